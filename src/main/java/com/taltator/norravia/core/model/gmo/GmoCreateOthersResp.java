/*
 * Response to a payment creation, read as two nested parts from the Gmo and Order keys. GmoDTO
 * holds payment-side values as strings: confirmation and receipt numbers, the convenience value,
 * the payment term, a redirect URL and a transaction date. OrderDTO holds the order record: its
 * ID, store name, store product id, game extra data and a numeric CreatedAt. Either part stays
 * null when its key is absent from the JSON, so callers must check it before reading its fields.
 */
package com.taltator.norravia.core.model.gmo;

import com.google.gson.annotations.SerializedName;

public class GmoCreateOthersResp {

    @SerializedName("Gmo")
    private GmoDTO gmo;
    @SerializedName("Order")
    private OrderDTO order;

    public GmoDTO getGmo() {
        return gmo;
    }

    public OrderDTO getOrder() {
        return order;
    }

    public void setGmo(GmoDTO gmo) {
        this.gmo = gmo;
    }

    public void setOrder(OrderDTO order) {
        this.order = order;
    }

    public static class GmoDTO {
        /**
         * Every field here is a String, so dates and terms are kept as the received text with no
         * parsing or format check.
         */
        @SerializedName("ConfNo")
        private String confNo;
        @SerializedName("Convenience")
        private String convenience;
        @SerializedName("PaymentTerm")
        private String paymentTerm;
        @SerializedName("ReceiptNo")
        private String receiptNo;
        /**
         * Null unless the response includes RedirectURL, since nothing here requires the key.
         */
        @SerializedName("RedirectURL")
        private String redirectURL;
        @SerializedName("TranDate")
        private String tranDate;

        public String getConfNo() {
            return confNo;
        }

        public String getConvenience() {
            return convenience;
        }

        public String getPaymentTerm() {
            return paymentTerm;
        }

        public String getReceiptNo() {
            return receiptNo;
        }

        public String getRedirectURL() {
            return redirectURL;
        }

        public String getTranDate() {
            return tranDate;
        }

        public void setConfNo(String confNo) {
            this.confNo = confNo;
        }

        public void setConvenience(String convenience) {
            this.convenience = convenience;
        }

        public void setPaymentTerm(String paymentTerm) {
            this.paymentTerm = paymentTerm;
        }

        public void setReceiptNo(String receiptNo) {
            this.receiptNo = receiptNo;
        }

        public void setRedirectURL(String redirectURL) {
            this.redirectURL = redirectURL;
        }

        public void setTranDate(String tranDate) {
            this.tranDate = tranDate;
        }
    }

    public static class OrderDTO {
        @SerializedName("CreatedAt")
        private Integer createdAt;
        @SerializedName("GameExtraData")
        private String gameExtraData;
        /**
         * The field is spelled iD and the accessors are getID and setID, but the annotation
         * decides the JSON key, so "ID" is what is read and written.
         */
        @SerializedName("ID")
        private String iD;
        @SerializedName("StoreName")
        private String storeName;
        @SerializedName("StoreProductID")
        private String storeProductID;

        public Integer getCreatedAt() {
            return createdAt;
        }

        public String getGameExtraData() {
            return gameExtraData;
        }

        public String getID() {
            return iD;
        }

        public String getStoreName() {
            return storeName;
        }

        public String getStoreProductID() {
            return storeProductID;
        }

        public void setCreatedAt(Integer createdAt) {
            this.createdAt = createdAt;
        }

        public void setGameExtraData(String gameExtraData) {
            this.gameExtraData = gameExtraData;
        }

        public void setID(String iD) {
            this.iD = iD;
        }

        public void setStoreName(String storeName) {
            this.storeName = storeName;
        }

        public void setStoreProductID(String storeProductID) {
            this.storeProductID = storeProductID;
        }
    }
}
