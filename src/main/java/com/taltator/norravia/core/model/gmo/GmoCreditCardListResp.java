/*
 * Response listing saved cards, where each entry gives a card number, card sequence, expiry and
 * holder name, all read as strings from capitalized keys.
 */
package com.taltator.norravia.core.model.gmo;

import com.google.gson.annotations.SerializedName;

import java.util.List;

public class GmoCreditCardListResp {

    /**
     * Null when the response has no List key and empty when that key holds no cards, and getList
     * returns this list itself rather than a copy.
     */
    @SerializedName("List")
    private List<ListDTO> list;

    public List<ListDTO> getList() {
        return list;
    }

    public void setList(List<ListDTO> list) {
        this.list = list;
    }

    public static class ListDTO {
        @SerializedName("CardNo")
        private String cardNo;
        /**
         * GmoCreditCardDeleteReq and the saved-card payment request send this same CardSeq key.
         */
        @SerializedName("CardSeq")
        private String cardSeq;
        @SerializedName("Expire")
        private String expire;
        @SerializedName("HolderName")
        private String holderName;

        public String getCardNo() {
            return cardNo;
        }

        public String getCardSeq() {
            return cardSeq;
        }

        public String getExpire() {
            return expire;
        }

        public String getHolderName() {
            return holderName;
        }

        public void setCardNo(String cardNo) {
            this.cardNo = cardNo;
        }

        public void setCardSeq(String cardSeq) {
            this.cardSeq = cardSeq;
        }

        public void setExpire(String expire) {
            this.expire = expire;
        }

        public void setHolderName(String holderName) {
            this.holderName = holderName;
        }
    }
}
