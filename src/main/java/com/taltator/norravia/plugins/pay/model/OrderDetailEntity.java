/*
 * Order detail with a level string and two flags, delivered and first purchase; unlike the other
 * result types here, it does not extend BaseEntity.
 */
package com.taltator.norravia.plugins.pay.model;

public class OrderDetailEntity {

    private String Level;


    /**
     * Both flags default to false when never set.
     */
    private boolean Delivered;

    private boolean FirstPurchase;

    public String getLevel() {
        return Level;
    }

    public boolean isDelivered() {
        return Delivered;
    }

    public boolean isFirstPurchase() {
        return FirstPurchase;
    }

    public void setLevel(String level) {
        Level = level;
    }

    public void setDelivered(boolean delivered) {
        Delivered = delivered;
    }

    public void setFirstPurchase(boolean firstPurchase) {
        FirstPurchase = firstPurchase;
    }
}
