/*
 * Parses a JSON object holding only popup version data and the two cid lists, without the topic
 * metadata that BulletinVersionInfo reads. The key, popupVersion and updatedAt fields fill a
 * nested PopupVersionInfo. onlineList and popupList go through Bulletin.parse with the caller's
 * type.
 */
package com.quadavio.webviewPlugin.akWeb.model;

import com.quadavio.webviewPlugin.utils.log.ULog;

import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class JsSyncBulletinInfo {
    public PopupVersionInfo popupVerisonInfo;
    public List<Bulletin> onlineList;
    public List<Bulletin> popupList;

    /**
     * With a null jsonObject the first optString throws after popupVerisonInfo is created. The
     * result then has a PopupVersionInfo with a null key and zero numbers, and both lists are
     * null.
     */
    public static JsSyncBulletinInfo parse(String type,JSONObject jsonObject){
        JsSyncBulletinInfo jsSyncBulletinInfo = null;
        try {
            jsSyncBulletinInfo = new JsSyncBulletinInfo();
            jsSyncBulletinInfo.popupVerisonInfo = new PopupVersionInfo();
            jsSyncBulletinInfo.popupVerisonInfo.key = jsonObject.optString("key");
            jsSyncBulletinInfo.popupVerisonInfo.popupVersion = jsonObject.optLong("popupVersion");
            jsSyncBulletinInfo.popupVerisonInfo.updatedTime = jsonObject.optLong("updatedAt");
            //online list
            JSONArray onlineJsonArray = jsonObject.optJSONArray("onlineList");
            // A missing list stays null rather than empty, as in BulletinVersionInfo.
            if(onlineJsonArray != null){
                jsSyncBulletinInfo.onlineList = Bulletin.parse(type, onlineJsonArray);
            }
            //popup list
            JSONArray popupJsonArray = jsonObject.optJSONArray("popupList");
            if(popupJsonArray != null){
                jsSyncBulletinInfo.popupList = Bulletin.parse(type, popupJsonArray);
            }
        } catch (Exception e) {
            ULog.e(e.toString());
        }
        return jsSyncBulletinInfo;
    }

    @Override
    public String toString() {
        return "JsSyncBulletinInfo{" +
                "key='" + popupVerisonInfo.key +
                ", popupVersion='" + popupVerisonInfo.popupVersion  +
                ", updatedTime='" + popupVerisonInfo.updatedTime +
                "}";
    }
}
