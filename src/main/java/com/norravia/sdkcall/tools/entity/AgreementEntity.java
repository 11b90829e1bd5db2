/*
 * Holds a version string and a list of strings with plain accessors, and prints itself as
 * JSON-like text nested under an "AgreementEntity" key.
 */
package com.norravia.sdkcall.tools.entity;

import java.util.List;

public class AgreementEntity {

    private List<String> data;
    private String version;

    public List<String> getData() {
        return data;
    }

    public String getVersion() {
        return version;
    }

    public void setData(List<String> data) {
        this.data = data;
    }

    public void setVersion(String version) {
        this.version = version;
    }

    @Override
    public String toString() {
        // Only version is wrapped in quotes; data goes in through the list's toString, and a null
        // field prints as null.
        return "{" +
                "\"AgreementEntity\":{" +
                "\"version\":\"" + version + "\", " +
                "\"data\":" + data +
                "}" +
                "}";
    }
}
