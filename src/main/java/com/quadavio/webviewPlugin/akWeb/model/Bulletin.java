/*
 * Holds one bulletin, identified by a type and a cid, with three per-user flags: opened, read and
 * popped up. parse turns a JSON array of cid values into new entries with every flag false, and
 * getKey builds the cache key that the cache manager uses for both memory and disk.
 */
package com.quadavio.webviewPlugin.akWeb.model;

import com.quadavio.webviewPlugin.utils.log.ULog;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

import org.json.JSONArray;

public class Bulletin implements Serializable {
    public String cid;
    public boolean isOpen;
    public boolean isRead;
    public boolean isPopup;
    public String type;

    /**
     * Joins type and cid with an underscore, so type "notice" and cid "42" give "notice_42". A
     * null type becomes the text "null" through string concatenation.
     */
    public String getKey(){
        return type + "_" + cid;
    }
    
    public static List<Bulletin> parse(String type,JSONArray jsonArray){
        List<Bulletin> bulletinList = new ArrayList<Bulletin>();
        try {
            for(int i = 0; i < jsonArray.length(); i++){
                // optString turns a non-string entry into its string form, so a number 42 in the
                // array gives the cid "42".
                String cid = jsonArray.optString(i);
                Bulletin bulletin = new Bulletin();
                bulletin.cid = cid;
                bulletin.type = type;
                bulletin.isOpen = false;
                bulletin.isRead = false;
                bulletin.isPopup = false;
                bulletinList.add(bulletin);
            }
        } catch (Exception e) {
            // A null array throws at length() and ends up here, so the caller gets an empty list
            // rather than null. Entries parsed before a failure are kept.
            ULog.e(e.toString());
        }
        return bulletinList;
    }

    @Override
    public String toString() {
        return "Bulletin{" +
                "cid='" + cid +
                ", isOpen=" + isOpen +
                ", isRead=" + isRead +
                ", isPopup=" + isPopup +
                '}';
    }
}
