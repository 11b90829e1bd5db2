/*
 * Carries one Token string, null until setToken stores a value.
 */
package com.taltator.norravia.core.model;

public class WebTokenLoginReq {
    private String Token;

    public String getToken() {
        return Token;
    }

    public void setToken(String token) {
        Token = token;
    }
}
