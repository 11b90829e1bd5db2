/*
 * Holds one value, WjUrl, through a plain getter and setter.
 */
package com.taltator.norravia.core.model;

public class SurveyEntity {
    private String WjUrl;

    public String getWjUrl() {
        return WjUrl;
    }

    public void setWjUrl(String wjUrl) {
        WjUrl = wjUrl;
    }
}
