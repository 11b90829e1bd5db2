/*
 * Declares the five user-facing message texts that every language set must supply to Language.
 */
package com.quadavio.platform.sharesdk.language;

public interface LocalLanguage {
    public String getShareFailed();

    public String getNotInstall();

    public String getSaveFailed();

    public String getSaveSuccess();

    public String getRequestPermissionFailed();
}
