/*
 * Order detail reply holding two flags and a level string, each with a plain accessor.
 */
package com.taltator.norravia.core.model.gmo;

public class GmoOrderDetailResp {

    /**
     * Primitive booleans, so both flags read false when never set rather than null.
     */
    private boolean Delivered;
    private boolean FirstPurchase;

    private String Level;

    public String getLevel() {
        return Level;
    }

    public boolean isDelivered() {
        return Delivered;
    }

    public boolean isFirstPurchase() {
        return FirstPurchase;
    }

    public void setDelivered(boolean delivered) {
        Delivered = delivered;
    }

    public void setFirstPurchase(boolean firstPurchase) {
        FirstPurchase = firstPurchase;
    }

    public void setLevel(String level) {
        Level = level;
    }
}
