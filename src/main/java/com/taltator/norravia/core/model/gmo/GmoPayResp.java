/*
 * Result of a pay call: an int code and an order id string.
 */
package com.taltator.norravia.core.model.gmo;

public class GmoPayResp {

    /**
     * Primitive int, so an unset code reads 0.
     */
    private int code;

    private String orderID;

    public int getCode() {
        return code;
    }

    public String getOrderID() {
        return orderID;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setOrderID(String orderID) {
        this.orderID = orderID;
    }
}
