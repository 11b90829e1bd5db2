/*
 * Holds Token2 with UID2; UID2 is a primitive long that reads 0 until set and is never null, while
 * Token2 starts null.
 */
package com.taltator.norravia.core.model;

public class TokenMigrateReq {

    private String Token2;
    private long UID2;

    public String getToken2() {
        return Token2;
    }

    public long getUID2() {
        return UID2;
    }

    public void setToken2(String token2) {
        Token2 = token2;
    }

    public void setUID2(long UID2) {
        this.UID2 = UID2;
    }
}
