package com.taltator.norravia.core.model;

import com.google.gson.annotations.SerializedName;

public class SettingReq {
    @SerializedName("StoreName")
    private String storeName;

    public String getStoreName() {
        return storeName;
    }

    public void setStoreName(String storeName) {
        this.storeName = storeName;
    }
}
