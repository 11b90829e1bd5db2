package com.u8.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the U8SDK framework's pay failure message, passed to the game as JSON. */
public class U8PayFailMsg {
    private final int code;
    private final String msg;

    public U8PayFailMsg(int code, String msg) {
        this.code = code;
        this.msg = msg;
    }

    @Override
    public String toString() {
        try {
            JSONObject json = new JSONObject();
            json.put("code", code);
            json.put("msg", msg == null ? "" : msg);
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
