/*
 * Picks the two notification texts a download shows, one while running and one while paused. The
 * text comes from a custom pair once setNotificationTitle has stored one. Otherwise it comes from
 * a built-in language chosen by init from the device locale or by setLanguageType, and from
 * English if neither has run. Both choices are static fields behind a singleton, so every caller
 * sees the same texts, and a stored custom pair keeps winning because nothing in this class clears
 * it.
 */
package com.quadavio.download.contacts;

import android.content.Context;
import android.os.Build;

import java.util.Locale;

import org.json.JSONException;
import org.json.JSONObject;

public class HGLanguageConfig {
    private static final HGLanguageConfig s_instance = new HGLanguageConfig();
    /**
     * Built-in language; null until init, setLanguageType or the first text lookup sets it.
     */
    private static HGLanguageConfig.LANGUAGE language;
    private static HGLanguageConfig.LANGUAGE customLanguage;

    /**
     * The base class returns empty text, and each language subclass overrides both getters with
     * fixed strings. These are inner, not static, classes, so they are created from the
     * singleton's instance methods.
     */
    private class LANGUAGE {
        public String getDOWNLOADING() {
            return "";
        }

        public String getDOWNLOAD_PAUSED() {
            return "";
        }
    }

    private class ZH_CN extends HGLanguageConfig.LANGUAGE {
        private final String DOWNLOADING = "资源下载中...";
        private final String DOWNLOAD_PAUSED = "资源下载暂停";

        @Override
        public String getDOWNLOADING() {
            return DOWNLOADING;
        }

        @Override
        public String getDOWNLOAD_PAUSED() {
            return DOWNLOAD_PAUSED;
        }
    }

    private class ZH_TW extends HGLanguageConfig.LANGUAGE {
        private final String DOWNLOADING = "檔案下載中...";
        private final String DOWNLOAD_PAUSED = "檔案下載暫停";

        @Override
        public String getDOWNLOADING() {
            return DOWNLOADING;
        }

        @Override
        public String getDOWNLOAD_PAUSED() {
            return DOWNLOAD_PAUSED;
        }
    }

    private class EN extends HGLanguageConfig.LANGUAGE {
        private final String DOWNLOADING = "Resource downloading...";
        private final String DOWNLOAD_PAUSED = "Resource download paused";

        @Override
        public String getDOWNLOADING() {
            return DOWNLOADING;
        }

        @Override
        public String getDOWNLOAD_PAUSED() {
            return DOWNLOAD_PAUSED;
        }
    }

    private class JP extends HGLanguageConfig.LANGUAGE {
        private final String DOWNLOADING = "ダウンロード中…";
        private final String DOWNLOAD_PAUSED = "ダウンロードを一時停止";

        @Override
        public String getDOWNLOADING() {
            return DOWNLOADING;
        }

        @Override
        public String getDOWNLOAD_PAUSED() {
            return DOWNLOAD_PAUSED;
        }
    }

    private class KO extends HGLanguageConfig.LANGUAGE {
        private final String DOWNLOADING = "리소스 다운로드 중...";
        private final String DOWNLOAD_PAUSED = "리소스 다운로드 일시 정지";

        @Override
        public String getDOWNLOADING() {
            return DOWNLOADING;
        }

        @Override
        public String getDOWNLOAD_PAUSED() {
            return DOWNLOAD_PAUSED;
        }
    }

    /**
     * Holds the caller's texts after setNotificationTitle has checked their length.
     */
    private class CUSTOM extends HGLanguageConfig.LANGUAGE {
        private String DOWNLOADING = "";
        private String DOWNLOAD_PAUSED = "";

        CUSTOM(String downloading, String downloadPaused) {
            this.DOWNLOADING = downloading;
            this.DOWNLOAD_PAUSED = downloadPaused;
        }

        @Override
        public String getDOWNLOADING() {
            return DOWNLOADING;
        }

        @Override
        public String getDOWNLOAD_PAUSED() {
            return DOWNLOAD_PAUSED;
        }
    }

    public static synchronized HGLanguageConfig getInstance() {
        return s_instance;
    }

    /**
     * A custom text takes precedence; otherwise English is filled in lazily, so the lookup never
     * reads a null language.
     */
    public String getDownloadPausedText() {
        if (customLanguage != null) {
            return customLanguage.getDOWNLOAD_PAUSED();
        }
        if (language == null) {
            language = new EN();
        }
        return language.getDOWNLOAD_PAUSED();
    }

    public String getDownloadingText() {
        if (customLanguage != null) {
            return customLanguage.getDOWNLOADING();
        }
        if (language == null) {
            language = new EN();
        }
        return language.getDOWNLOADING();
    }

    public void init(Context context) {
        Locale locale;
        // Android 7.0 (API 24) added a locale list, and its first entry is the user's top
        // preference; older versions expose only the single locale field.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
            locale = context.getResources().getConfiguration().getLocales().get(0);
        } else {
            locale = context.getResources().getConfiguration().locale;
        }
        switch (locale.getLanguage()) {
            case "zh":
                // The country is checked in both letter cases. China and Singapore get simplified
                // Chinese, and every other Chinese locale, including one with no country, gets
                // traditional: zh-SG gives ZH_CN, zh-HK gives ZH_TW.
                if (locale.getCountry().equals("cn") || locale.getCountry().equals("sg")
                        || locale.getCountry().equals("CN") || locale.getCountry().equals("SG")) {
                    language = new ZH_CN();
                } else {
                    language = new ZH_TW();
                }
                break;
            case "ko":
                language = new KO();
                break;
            case "ja":
                language = new JP();
                break;
            // Any other language, such as fr, falls back to English.
            default:
                language = new EN();
                break;
        }
    }

    /**
     * Maps 0 to 4 onto simplified Chinese, traditional Chinese, English, Japanese and Korean. Any
     * other value leaves the current language unchanged and returns -302, the value of
     * errorCode.INVALID_LANGUAGE_CODE. It does not replace a stored custom pair.
     */
    public int setLanguageType(int languageType) {
        int code = 0;
        switch (languageType) {
            case 0:
                language = new ZH_CN();
                break;
            case 1:
                language = new ZH_TW();
                break;
            case 2:
                language = new EN();
                break;
            case 3:
                language = new JP();
                break;
            case 4:
                language = new KO();
                break;
            default:
                code = -302;
                break;
        }
        return code;
    }

    /**
     * Expects JSON with the keys "downloading" and "pause", and each text must hold 1 to 20 Java
     * chars (UTF-16 units). {"downloading":"Fetching","pause":"Paused"} stores both and returns 0.
     * An empty or 21-char text returns -109, and unreadable JSON or a missing key returns -108;
     * after either error the earlier custom pair stays in place.
     */
    public int setNotificationTitle(String titleStr) {
        int code = 0;
        JSONObject title = null;
        try {
            title = new JSONObject(titleStr);
            String downloading = title.getString("downloading");
            String downloadPause = title.getString("pause");
            if (downloading.length() == 0 ||
                    downloading.length() > 20 ||
                    downloadPause.length() == 0 ||
                    downloadPause.length() > 20) {
                code = -109;
            } else {
                customLanguage = new CUSTOM(downloading, downloadPause);
            }
        } catch (JSONException e) {
            e.printStackTrace();
            code = -108;
        }
        return code;
    }
}
