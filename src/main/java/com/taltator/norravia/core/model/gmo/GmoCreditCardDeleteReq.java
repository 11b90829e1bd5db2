/*
 * Request body naming one saved card to delete by CardSeq, the same key each GmoCreditCardListResp
 * entry carries.
 */
package com.taltator.norravia.core.model.gmo;

import com.google.gson.annotations.SerializedName;

public class GmoCreditCardDeleteReq {

    @SerializedName("CardSeq")
    private String cardSeq;

    public String getCardSeq() {
        return cardSeq;
    }

    public void setCardSeq(String cardSeq) {
        this.cardSeq = cardSeq;
    }
}
