/*
 * Parses a bulletin version JSON object into topic metadata, a PopupVersionInfo and two bulletin
 * lists. The popup key, popupVersion and updatedAt fields go into a nested PopupVersionInfo. The
 * onlineList and popupList arrays are parsed by Bulletin.parse. The caller's type string, not the
 * JSON "type" number, becomes each bulletin's type and so part of its cache key.
 */
package com.quadavio.webviewPlugin.akWeb.model;

import com.quadavio.webviewPlugin.utils.log.ULog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class BulletinVersionInfo {
    public String topicCid;
    public int type;
    public String platform;
    public String channel;
    public String region;
    public String language;
    public String version;

    public PopupVersionInfo popupVerisonInfo;
    public List<Bulletin> onlineList;
    public List<Bulletin> popupList;

    /**
     * The instance is created before any field is read, so a null jsonObject throws at the first
     * optString and returns an empty instance whose fields and popupVerisonInfo are all null or
     * zero, not null itself.
     */
    public static BulletinVersionInfo parse(String type,JSONObject jsonObject){
        BulletinVersionInfo bulletinVersionInfo = null;
        try {
            bulletinVersionInfo = new BulletinVersionInfo();
            bulletinVersionInfo.topicCid = jsonObject.optString("topicCid");
            bulletinVersionInfo.type = jsonObject.optInt("type");
            bulletinVersionInfo.platform = jsonObject.optString("platform");
            bulletinVersionInfo.channel = jsonObject.optString("channel");
            bulletinVersionInfo.region = jsonObject.optString("region");
            // The JSON field is named "lang" while the Java field is language.
            bulletinVersionInfo.language = jsonObject.optString("lang");
            bulletinVersionInfo.version = jsonObject.optString("version");
            bulletinVersionInfo.popupVerisonInfo = new PopupVersionInfo();
            bulletinVersionInfo.popupVerisonInfo.key = jsonObject.optString("key");
            // optLong gives 0 when the field is missing or not numeric. The same holds for
            // updatedAt.
            bulletinVersionInfo.popupVerisonInfo.popupVersion = jsonObject.optLong("popupVersion");
            bulletinVersionInfo.popupVerisonInfo.updatedTime = jsonObject.optLong("updatedAt");
            //online list
            JSONArray onlineJsonArray = jsonObject.optJSONArray("onlineList");
            // A missing or non-array "onlineList" leaves the field null, while an empty array
            // gives an empty list. Callers must therefore check for null.
            if(onlineJsonArray != null){
                bulletinVersionInfo.onlineList = Bulletin.parse(type, onlineJsonArray);
            }
            //popup list
            JSONArray popupJsonArray = jsonObject.optJSONArray("popupList");
            if(popupJsonArray != null){
                bulletinVersionInfo.popupList = Bulletin.parse(type, popupJsonArray);
            }
        } catch (Exception e) {
            ULog.e(e.toString());
        }
        return bulletinVersionInfo;
    }

    @Override
    public String toString() {
        return "BulletinVersionInfo{" +
                "topicCid='" + topicCid +
                ", type=" + type +
                ", platform='" + platform +
                ", channel='" + channel  +
                ", region='" + region +
                ", version='" + version  +
                ", language='" + language +
                ", key='" + popupVerisonInfo.key +
                ", popupVersion='" + popupVerisonInfo.popupVersion  +
                ", updatedTime='" + popupVerisonInfo.updatedTime +
                "}";
    }
}
