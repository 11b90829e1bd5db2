package com.u8.sdk;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the U8SDK framework's pay success result, passed to the game as JSON. */
public class U8PayResult {
    public int status;
    public String outTradeNo;
    public String extension;

    public String toJson() {
        try {
            JSONObject json = new JSONObject();
            json.put("status", status);
            json.put("outTradeNo", outTradeNo);
            json.put("extension", extension);
            return json.toString();
        } catch (JSONException e) {
            return "{}";
        }
    }
}
