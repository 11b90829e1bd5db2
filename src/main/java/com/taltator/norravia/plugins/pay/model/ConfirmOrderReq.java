/*
 * Request holder for confirming an order, with an order ID, raw data and a receipt string, each
 * stored and returned as given.
 */
package com.taltator.norravia.plugins.pay.model;

public class ConfirmOrderReq {


    //订单id
    private String ID;

    private String RawData;

    /**
     * No parsing or check happens here, so an empty or null receipt passes through unchanged.
     */
    private String Receipt;

    public String getID() {
        return ID;
    }

    public String getRawData() {
        return RawData;
    }

    public String getReceipt() {
        return Receipt;
    }

    public void setID(String ID) {
        this.ID = ID;
    }

    public void setRawData(String rawData) {
        RawData = rawData;
    }

    public void setReceipt(String receipt) {
        Receipt = receipt;
    }
}
