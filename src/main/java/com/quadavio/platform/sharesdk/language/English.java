/*
 * Supplies the English texts for the five share and save messages. Language picks this set for any
 * code other than "jp" or "kr".
 */
package com.quadavio.platform.sharesdk.language;

public class English implements LocalLanguage {
    @Override
    public String getShareFailed() {
        return "Share failed";
    }

    @Override
    public String getNotInstall() {
        return "Please share after installing the app";
    }

    @Override
    public String getSaveFailed() {
        return "Save failed";
    }

    @Override
    public String getSaveSuccess() {
        return "Save successful";
    }

    @Override
    public String getRequestPermissionFailed() {
        return "Failed to obtain album permissions";
    }
}
