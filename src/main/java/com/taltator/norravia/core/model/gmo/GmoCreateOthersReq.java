/*
 * Request body for a payment that carries no card data. The outer keys match the card requests,
 * and the nested GmoDTO keeps only the amount, pay type, product name and type. The payment method
 * is carried only in the PayType and Type strings, and this class does not check them.
 */
package com.taltator.norravia.core.model.gmo;

import com.google.gson.annotations.SerializedName;

public class GmoCreateOthersReq {

    @SerializedName("ExtraData")
    private String extraData;
    /**
     * Serialized under the Gmo key, and under Gson's default settings a null here leaves the whole
     * nested object out of the JSON.
     */
    @SerializedName("Gmo")
    private GmoDTO gmo;
    @SerializedName("NotifyURL")
    private String notifyURL;
    @SerializedName("ProductId")
    private String productId;

    public String getExtraData() {
        return extraData;
    }

    public GmoDTO getGmo() {
        return gmo;
    }

    public String getNotifyURL() {
        return notifyURL;
    }

    public String getProductId() {
        return productId;
    }

    public void setExtraData(String extraData) {
        this.extraData = extraData;
    }

    public void setGmo(GmoDTO gmo) {
        this.gmo = gmo;
    }

    public void setNotifyURL(String notifyURL) {
        this.notifyURL = notifyURL;
    }

    public void setProductId(String productId) {
        this.productId = productId;
    }

    public static class GmoDTO {
        /**
         * Boxed Double, so it can be null when unset, and the setters store values as given with
         * no rounding or range checks.
         */
        @SerializedName("Amount")
        private Double amount;
        @SerializedName("PayType")
        private String payType;
        @SerializedName("ProductName")
        private String productName;
        @SerializedName("Type")
        private String type;

        public Double getAmount() {
            return amount;
        }

        public String getPayType() {
            return payType;
        }

        public String getProductName() {
            return productName;
        }

        public String getType() {
            return type;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setType(String type) {
            this.type = type;
        }
    }
}
