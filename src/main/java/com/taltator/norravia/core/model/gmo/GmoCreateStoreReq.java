/*
 * Request body for a store payment. The outer keys match the other payment requests, and the
 * nested GmoDTO adds a convenience code, a customer name and kana, a phone number and two integer
 * term values. Every nested field maps to a capitalized JSON key through @SerializedName.
 */
package com.taltator.norravia.core.model.gmo;

import com.google.gson.annotations.SerializedName;

public class GmoCreateStoreReq {

    @SerializedName("ExtraData")
    private String extraData;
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
         * Unlike the other requests, this amount is a primitive double, so an unset amount is 0.0
         * and is still written to the JSON rather than left out. The getter boxes it and never
         * returns null, while the setter takes a Double and unboxes it, so setAmount(null) throws
         * NullPointerException. For example, setAmount(500.0) stores 500.0 and getAmount() returns
         * Double 500.0.
         */
        @SerializedName("Amount")
        private double amount;
        @SerializedName("ConvenienceCode")
        private String convenienceCode;
        @SerializedName("CustomerKana")
        private String customerKana;
        @SerializedName("CustomerName")
        private String customerName;
        @SerializedName("PayType")
        private String payType;
        @SerializedName("ProductName")
        private String productName;
        /**
         * Stored as a String, so leading zeros and separators in the number are kept as given.
         */
        @SerializedName("TelNo")
        private String telNo;
        /**
         * Both term values are boxed Integers, so TermDay and TermExpiryAt can each be left null
         * and dropped under Gson's default settings, and no check ties one to the other.
         */
        @SerializedName("TermDay")
        private Integer termDay;
        @SerializedName("TermExpiryAt")
        private Integer termExpiryAt;

        public Double getAmount() {
            return amount;
        }

        public String getConvenienceCode() {
            return convenienceCode;
        }

        public String getCustomerKana() {
            return customerKana;
        }

        public String getCustomerName() {
            return customerName;
        }

        public String getPayType() {
            return payType;
        }

        public String getProductName() {
            return productName;
        }

        public String getTelNo() {
            return telNo;
        }

        public Integer getTermDay() {
            return termDay;
        }

        public Integer getTermExpiryAt() {
            return termExpiryAt;
        }

        public void setAmount(Double amount) {
            this.amount = amount;
        }

        public void setConvenienceCode(String convenienceCode) {
            this.convenienceCode = convenienceCode;
        }

        public void setCustomerKana(String customerKana) {
            this.customerKana = customerKana;
        }

        public void setCustomerName(String customerName) {
            this.customerName = customerName;
        }

        public void setPayType(String payType) {
            this.payType = payType;
        }

        public void setProductName(String productName) {
            this.productName = productName;
        }

        public void setTelNo(String telNo) {
            this.telNo = telNo;
        }

        public void setTermDay(Integer termDay) {
            this.termDay = termDay;
        }

        public void setTermExpiryAt(Integer termExpiryAt) {
            this.termExpiryAt = termExpiryAt;
        }
    }
}
