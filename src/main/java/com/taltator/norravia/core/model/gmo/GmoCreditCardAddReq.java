package com.taltator.norravia.core.model.gmo;

import com.google.gson.annotations.SerializedName;

public class GmoCreditCardAddReq {

    @SerializedName("Token")
    private String token;

    public String getToken() {
        return token;
    }

    public void setToken(String token) {
        this.token = token;
    }
}
