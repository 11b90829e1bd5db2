/*
 * Describes one file in a download list: source URL, expected size, numeric id, local file name
 * and path. It converts to and from a JSON object with the DownloadTaskKey names, so toJson output
 * can be read back by byJson.
 */
package com.quadavio.download.contacts;

import com.quadavio.download.contacts.HGDownloadConst.DownloadTaskKey;

import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class HGDownloadFile {
    public String url;
    public long size;
    public int fileId;
    public String fileName;
    public String path;

    public HGDownloadFile() {

    }

    /**
     * Gives the file a random UUID name, so two entries for the same URL still get different
     * names.
     */
    public HGDownloadFile(String url, long size, int fileId, String path) {
        this.url = url;
        this.size = size;
        this.fileId = fileId;
        this.fileName = UUID.randomUUID().toString();

        this.path = path;
    }

    public HGDownloadFile(String url, long size, int fileId, String fileName, String path) {
        this.url = url;
        this.size = size;
        this.fileId = fileId;
        this.fileName = fileName;

        this.path = path;
    }

    /**
     * url, size and fileId are required: if any is missing or has the wrong type the method
     * returns null, but fields read before the failure stay changed on this object. When absent,
     * fileName falls back to a new random UUID and path to an empty string.
     */
    public HGDownloadFile byJson(JSONObject json)  {
        try {
            this.url = json.getString(DownloadTaskKey.URL);
            this.size = json.getLong(DownloadTaskKey.SIZE);
            this.fileId = json.getInt(DownloadTaskKey.FILE_ID);
            this.fileName = json.optString(DownloadTaskKey.FILE_NAME, UUID.randomUUID().toString());
            this.path = json.optString(DownloadTaskKey.PATH);
        } catch (JSONException exception) {
            return null;
        }
        return this;
    }

    public int getFileId() {
        return this.fileId;
    }

    public String getFileName() {
        return this.fileName;
    }

    public String getPath() {
        return this.path;
    }

    public long getSize() {
        return this.size;
    }

    public String getUrl() {
        return this.url;
    }

    /**
     * Returns null instead of throwing if the JSON library rejects a value.
     */
    public JSONObject toJson() {
        JSONObject json = null;
        try {
            json = new JSONObject();
            json.put(DownloadTaskKey.URL, this.url);
            json.put(DownloadTaskKey.SIZE, this.size);
            json.put(DownloadTaskKey.FILE_ID, this.fileId);
            json.put(DownloadTaskKey.FILE_NAME, this.fileName);
            json.put(DownloadTaskKey.PATH, this.path);
        } catch (JSONException exception) {
            return null;
        }
        return json;
    }
}
