/*
 * Fetches an announcement version over HTTP and reports it through AnnounceVersionListener. The
 * response must be JSON whose "data" value is an object with a non-empty "version" string. That
 * string goes to getVersionSuccess. Every other outcome calls getVersionFailure with a short
 * reason, and all of this happens on OkHttp's worker thread.
 */
package com.quadavio.webviewPlugin.akWeb.tools;

import android.util.Log;

import androidx.annotation.NonNull;

import java.io.IOException;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class QueryAnnounceVersion {
    public static void getVersion(String versionUrl, AnnounceVersionListener listener) {
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(versionUrl).build();
        Call call = client.newCall(request);
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                Log.d("HGUniWebview", "get announce version failed with error:" + call.toString());
                listener.getVersionFailure("request failed");
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    String resultStr = response.body().string();
                    Log.d("HGUniWebview", "get announce version succeeded with response:" + resultStr);
                    try {
                        JSONObject j = new JSONObject(resultStr);
                        // get throws JSONException when "data" is absent, which reports "version
                        // parse exception". A non-object value reports "invalid version obj"
                        // instead.
                        Object r = j.get("data");
                        if (r instanceof JSONObject) {
                            JSONObject j2 = (JSONObject)r;
                            // optString returns an empty string for a missing key, so a missing
                            // version reaches the failure branch below.
                            String version = j2.optString("version");
                            Log.d("HGUniWebview", "get version as:" + version);
                            if (version == null || version.length() == 0) {
                                listener.getVersionFailure("version is null");
                            } else {
                                listener.getVersionSuccess(version);
                            }
                        } else {
                            listener.getVersionFailure("invalid version obj");
                        }
                    } catch (JSONException e) {
                        e.printStackTrace();
                        listener.getVersionFailure("version parse exception");
                    }
                } else {
                    listener.getVersionFailure("empty body");
                }
                response.body().close();
            }
        });
    }

}
