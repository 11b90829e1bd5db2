/*
 * Mutable record of one task's result code, state and file id, all zero when new or after clear.
 * set copies another instance's three values into this one, so one object can be reused. toString
 * renders the record as JSON text, such as {"code":0,"state":101,"fileId":3}.
 */
package com.quadavio.download.contacts;

import org.json.JSONException;
import org.json.JSONObject;

public class HGDownloadTaskInfo {
    private int code;
    private int state;
    private int fileId;

    /**
     * Key names used only by toString.
     */
    final String CODE = "code";
    final String STATE = "state";
    final String FILE_ID = "fileId";

    public HGDownloadTaskInfo() {
        this.code = 0;
        this.state = 0;
        this.fileId = 0;
    }

    public void clear() {
        this.code = 0;
        this.fileId = 0;
        this.state = 0;
    }

    public int getCode() {
        return this.code;
    }

    public int getFileId() {
        return this.fileId;
    }

    public int getState() {
        return this.state;
    }

    /**
     * info must be non-null; all three fields are replaced together.
     */
    public void set(HGDownloadTaskInfo info) {
        this.code = info.getCode();
        this.state = info.getState();
        this.fileId = info.fileId;
    }

    public void setCode(int code) {
        this.code = code;
    }

    public void setFileId(int fileId) {
        this.fileId = fileId;
    }

    public void setState(int state) {
        this.state = state;
    }

    @Override
    public String toString() {
        // If building the JSON fails, the trace is printed and this empty string is returned
        // instead of partial text.
        String str = "";
        try {
            JSONObject json = new JSONObject();
            json.put(CODE, this.code);
            json.put(STATE, this.state);
            json.put(FILE_ID, this.fileId);
            str = json.toString();
        } catch (JSONException exception) {
            exception.printStackTrace();
        }
        return str;
    }
}
