/*
 * Holds Token4 with UID4; UID4 is a primitive long, so an unset value reads 0 rather than null,
 * while Token4 starts null.
 */
package com.taltator.norravia.core.model;

public class TokenMigrateEntity {
    private String Token4;
    private long UID4;

    public String getToken4() {
        return Token4;
    }

    public long getUID4() {
        return UID4;
    }

    public void setToken4(String token4) {
        Token4 = token4;
    }

    public void setUID4(long UID4) {
        this.UID4 = UID4;
    }
}
