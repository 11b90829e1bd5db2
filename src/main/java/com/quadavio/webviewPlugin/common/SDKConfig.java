/*
 * Keeps the process-wide language and region strings behind one lazily created instance. It also
 * fills the platform and language placeholders in URLs.
 */
package com.quadavio.webviewPlugin.common;

import android.text.TextUtils;

public class SDKConfig {
    private static final String KEY_LANGUAGE = "key_language";
    private static final String KEY_REGION = "key_region";
    public String mLanguage;
    public String mRegion;


    private static SDKConfig sInstance;

    /**
     * The first call creates the instance. Because the method is synchronized, concurrent first
     * calls all receive the same object.
     */
    public static synchronized SDKConfig getInstance() {
        if (sInstance == null) {
            synchronized (SDKConfig.class) {
                if (sInstance == null) {
                    sInstance = new SDKConfig();
                }
            }
        }

        return sInstance;
    }


    public String getLanguage() {
        return mLanguage;
    }

    public String getRegion() {
        return mRegion;
    }

    /**
     * 将 {platform} 替换为 Android，语言不为空时将 {lang} 替换为当前语言
     */
    public String parseUrlWithPlatformLanguage(String url) {
        // Every {platform} becomes "Android". The language is read from the shared instance, not
        // from this object. If it is null or empty, {lang} is left as is. Example:
        // "/{platform}/{lang}" with language "en" gives "/Android/en". A null url throws.
        url = url.replace("{platform}", "Android");
        String language = SDKConfig.getInstance().getLanguage();
        if (!TextUtils.isEmpty(language)) {
            url = url.replace("{lang}", language);
        }
        return url;
    }

    public void setLanguage(String mLanguage) {
        this.mLanguage = mLanguage;
    }

    public void setRegion(String mRegion) {
        this.mRegion = mRegion;
    }


}
