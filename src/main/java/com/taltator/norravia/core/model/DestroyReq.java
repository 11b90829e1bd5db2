/*
 * Request body with two URL strings and an extra-data string, read and written through plain
 * accessors.
 */
package com.taltator.norravia.core.model;

public class DestroyReq {

    /**
     * URLs are plain strings; nothing here parses or validates them, so malformed values pass
     * through unchanged.
     */
    private String AfterDestroyURL;
    private String AfterRestoreURL;
    /**
     * The setter stores ExtraData unchanged, with no length or format check.
     */
    private String ExtraData;

    public String getAfterDestroyURL() {
        return AfterDestroyURL;
    }

    public String getAfterRestoreURL() {
        return AfterRestoreURL;
    }

    public String getExtraData() {
        return ExtraData;
    }

    public void setAfterDestroyURL(String afterDestroyURL) {
        AfterDestroyURL = afterDestroyURL;
    }

    public void setAfterRestoreURL(String afterRestoreURL) {
        AfterRestoreURL = afterRestoreURL;
    }

    public void setExtraData(String extraData) {
        ExtraData = extraData;
    }
}
