package com.u8.sdk;

import android.text.TextUtils;

import java.io.PrintWriter;
import java.io.StringWriter;

import org.json.JSONException;
import org.json.JSONObject;

/** Stand-in for the U8SDK framework's helpers that the plugins call. */
public class CommonUtil {

    public static boolean isNullOrEmpty(String value) {
        return value == null || value.trim().isEmpty();
    }

    /** The exception with its stack trace, for the log. */
    public static String parseExceptionInfo(Exception e) {
        StringWriter writer = new StringWriter();
        e.printStackTrace(new PrintWriter(writer));
        return writer.toString();
    }

    /**
     * Flat data as a parameter value holds it, "key1=value1&key2=value2", as a JSON object of strings;
     * null for empty input or when a pair has no '='.
     */
    public static JSONObject parseFlatDataToJson(String data) {
        if (isNullOrEmpty(data)) {
            return null;
        }
        JSONObject json = new JSONObject();
        try {
            for (String pair : data.split("&")) {
                int eq = pair.indexOf('=');
                if (eq <= 0) {
                    return null;
                }
                json.put(pair.substring(0, eq).trim(), pair.substring(eq + 1).trim());
            }
        } catch (JSONException e) {
            return null;
        }
        return json;
    }
}
