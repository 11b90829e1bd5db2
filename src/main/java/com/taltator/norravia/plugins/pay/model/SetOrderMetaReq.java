/*
 * Request carrying an order ID and an error message for that order, both stored as plain strings
 * without checks.
 */
package com.taltator.norravia.plugins.pay.model;

public class SetOrderMetaReq {

    //订单id
    private String ID;

    //错误信息
    private String Error;

    public String getError() {
        return Error;
    }

    public String getID() {
        return ID;
    }

    public void setError(String error) {
        Error = error;
    }

    public void setID(String ID) {
        this.ID = ID;
    }
}
