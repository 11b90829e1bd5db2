/*
 * Holds a URL and an AuthPID string; both start null and are read and written through plain
 * accessors.
 */
package com.taltator.norravia.core.model;

public class TaltatorPassTokenReq {

    private String URL;
    private String AuthPID;

    public String getAuthPID() {
        return AuthPID;
    }

    public String getURL() {
        return URL;
    }

    public void setAuthPID(String AuthPID) {
        this.AuthPID = AuthPID;
    }

    public void setURL(String URL) {
        this.URL = URL;
    }
}
