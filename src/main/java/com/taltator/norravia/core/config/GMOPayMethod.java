/*
 * Maps a stored integer index to one of two payment modes, each carrying a method string that can
 * be read back.
 */
package com.taltator.norravia.core.config;

public enum  GMOPayMethod {
    Instant(0,"CAPTURE"),
    Prepaid(1,"AUTH");
    private int index;
    private String payMethod;

    GMOPayMethod(int index,String payMethod){
        this.index = index;
        this.payMethod = payMethod;
    }
    /**
     * Any value other than 0 or 1, negatives included, falls back to Instant instead of throwing.
     */
    public static GMOPayMethod fromInt(int value){
        switch (value){
            case 0:
                return Instant;
            case 1:
                return Prepaid;
            default:
                return Instant;
        }

    }

    public int getIndex() {
        return index;
    }

    public String getPayMethod() {
        return payMethod;
    }
}
