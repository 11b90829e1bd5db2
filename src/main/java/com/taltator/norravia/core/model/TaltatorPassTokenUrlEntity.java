/*
 * Wraps a single LoginURL string, which is null until setLoginURL stores a value.
 */
package com.taltator.norravia.core.model;

public class TaltatorPassTokenUrlEntity {

    private String LoginURL;

    public String getLoginURL() {
        return LoginURL;
    }

    public void setLoginURL(String LoginURL) {
        this.LoginURL = LoginURL;
    }
}
