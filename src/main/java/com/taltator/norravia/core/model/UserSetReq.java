/*
 * Sends one Key/Value change with a Confirmed flag, which stays false until setConfirmed(true).
 */
package com.taltator.norravia.core.model;

public class UserSetReq {
    /**
     * Ready-made Key values; setKey accepts any string, so using these two is not enforced.
     */
    public static final String NICKNAME_KEY = "Nickname";
    public static final String BIRTHDAY_KEY = "Birthday";
    private String Key;

    private String Value;
    private boolean Confirmed;

    public String getKey() {
        return Key;
    }

    public String getValue() {
        return Value;
    }

    public boolean isConfirmed() {
        return Confirmed;
    }

    public void setConfirmed(boolean confirmed) {
        Confirmed = confirmed;
    }

    public void setKey(String key) {
        Key = key;
    }

    public void setValue(String value) {
        Value = value;
    }
}
