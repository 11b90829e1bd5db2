/*
 * Holds the download directory for a task, set directly or read from the "downloadPath" value of a
 * JSON object.
 */
package com.quadavio.download.contacts;

import com.quadavio.download.contacts.HGDownloadConst.DownloadTaskKey;

import org.json.JSONException;
import org.json.JSONObject;

public class HGDownloadConfig {
    private String downloadPath;

    public HGDownloadConfig() {

    }

    public HGDownloadConfig(String downloadPath) {
        this.downloadPath = downloadPath;
    }

    /**
     * Overwrites this instance and returns it for chaining; a missing key throws JSONException to
     * the caller.
     */
    public HGDownloadConfig byJson(JSONObject json) throws JSONException {
        this.downloadPath = json.getString(DownloadTaskKey.DOWNLOAD_PATH);
        return this;
    }

    public String getDownloadPath() {
        return this.downloadPath;
    }
}
