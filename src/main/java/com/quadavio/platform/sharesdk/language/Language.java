/*
 * Holds one process-wide message set and forwards each message request to it, choosing the set by
 * a short language code. getLanguage must run before the getters return any text; until then each
 * getter yields an empty string.
 */
package com.quadavio.platform.sharesdk.language;

import android.content.Context;

public class Language {
    /**
     * Created eagerly when the class loads, so getInstance never returns null.
     */
    private static Language s_Instance = new Language();
    private LocalLanguage localLanguage;

    public static Language getInstance() {
        return s_Instance;
    }

    /**
     * Replaces the active set instead of returning one: "jp" selects Japanese, "kr" Korean, and
     * anything else, such as "en" or "", English. A null code throws NullPointerException from the
     * string switch, and the context is not read.
     */
    public synchronized void getLanguage(Context context, String language) {
        switch (language) {
            case "jp": {
                localLanguage = new Japanese();
            }
            break;
            case "kr": {
                localLanguage = new Korean();
            }
            break;
            default: {
                localLanguage = new English();
            }
            break;
        }
    }

    public String getShareFailed() {
        String due = "";
        if (localLanguage != null) {
            due = localLanguage.getShareFailed();
        }
        return due;
    }

    public String getNotInstall() {
        String due = "";
        if (localLanguage != null) {
            due = localLanguage.getNotInstall();
        }
        return due;
    }

    public String getSaveFailed() {
        String due = "";
        if (localLanguage != null) {
            due = localLanguage.getSaveFailed();
        }
        return due;
    }

    public String getSaveSuccess() {
        String due = "";
        if (localLanguage != null) {
            due = localLanguage.getSaveSuccess();
        }
        return due;
    }

    public String getRequestPermissionFailed() {
        String due = "";
        if (localLanguage != null) {
            due = localLanguage.getRequestPermissionFailed();
        }
        return due;
    }
}
