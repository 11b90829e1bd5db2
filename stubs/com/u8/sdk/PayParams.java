package com.u8.sdk;

/** Stand-in for the U8SDK framework's pay request, which the game hands to the pay plugin. */
public class PayParams {
    private final String orderID;
    private final String extension;

    public PayParams(String orderID, String extension) {
        this.orderID = orderID;
        this.extension = extension;
    }

    public String getOrderID() {
        return orderID;
    }

    public String getExtension() {
        return extension;
    }
}
