/*
 * Holds a popup version key, a version number and an update time. It converts them to and from
 * JSON under the names key, popupVersion and updatedAt. updatedTime is written as "updatedAt", so
 * parse and toJson read and write the same format.
 */
package com.quadavio.webviewPlugin.akWeb.model;

import com.quadavio.webviewPlugin.utils.log.ULog;

import java.io.Serializable;

import org.json.JSONObject;

public class PopupVersionInfo implements Serializable {
    public String key;
    public long popupVersion;
    public long updatedTime;

    /**
     * Invalid or null JSON throws in the JSONObject constructor before the instance exists, so
     * null is returned. Valid JSON with missing fields gives key "" and zero numbers.
     */
    public static PopupVersionInfo parse(String json){
        PopupVersionInfo popupVersionInfo = null;
        try {
            JSONObject jsonObject = new JSONObject(json);
            popupVersionInfo = new PopupVersionInfo();
            popupVersionInfo.key = jsonObject.optString("key");
            popupVersionInfo.popupVersion = jsonObject.optLong("popupVersion");
            popupVersionInfo.updatedTime = jsonObject.optLong("updatedAt");
        } catch (Exception e) {
            ULog.e(e.toString());
        }
        return popupVersionInfo;
    }

    /**
     * Returns null only when building the object throws; otherwise it returns the compact JSON
     * text.
     */
    public String toJson() {
        JSONObject jsonObject = null;
        String jsonString = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("key", key);
            jsonObject.put("popupVersion", popupVersion);
            jsonObject.put("updatedAt", updatedTime);
            jsonString = jsonObject.toString();
        } catch (Exception e) {
            ULog.e(e.toString());
        }
        return jsonString;
    }

    @Override
    public String toString() {
        return "PopupVersionInfo{" +
                "key=" + key +
                ", popupVersion=" + popupVersion +
                ", updatedTime=" + updatedTime +
                '}';
    }
}
