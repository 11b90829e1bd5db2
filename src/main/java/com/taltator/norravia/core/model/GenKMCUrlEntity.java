/*
 * Carries one URL string, stored as given without parsing or validation.
 */
package com.taltator.norravia.core.model;

public class GenKMCUrlEntity {

    private String URL;

    public String getURL() {
        return URL;
    }

    public void setURL(String url) {
        this.URL = url;
    }
}
