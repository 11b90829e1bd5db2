package com.gamesafe.ano;

import android.os.Handler;
import android.os.Looper;
import android.util.Base64;
import android.util.Log;

import org.json.JSONException;
import org.json.JSONObject;

import java.nio.charset.StandardCharsets;

/**
 * Stand-in for the gamesafe anti-cheat engine. There is no engine here: it scans nothing, and when the
 * game sets its user it publishes one report (type 1, for the game server) saying the stand-in found
 * nothing, "encrypted" as Base64 of its JSON; decAnoInfo turns such a report back into the JSON ("-1"
 * for anything else).
 */
public final class AnoSdk {
    private static final String TAG = "AnoSdk";
    private static AnoInfoPublisher.AnoInfoReceiver receiver;
    private static int appId;

    private AnoSdk() {
    }

    public static synchronized void registAnoInfoReceiver(AnoInfoPublisher.AnoInfoReceiver infoReceiver) {
        receiver = infoReceiver;
    }

    public static synchronized void initEx(int gameId, String appKey) {
        appId = gameId;
        Log.i(TAG, "init game " + gameId);
    }

    public static void onPause() {
        Log.d(TAG, "pause");
    }

    public static void onResume() {
        Log.d(TAG, "resume");
    }

    public static void setUserInfo(int accountType, String userId) {
        final AnoInfoPublisher.AnoInfoReceiver r;
        final JSONObject report = new JSONObject();
        synchronized (AnoSdk.class) {
            r = receiver;
            try {
                report.put("game_id", appId);
                report.put("account_type", accountType);
                report.put("user_id", userId);
                report.put("time", System.currentTimeMillis() / 1000);
                report.put("result", "standin: nothing scanned");
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        }
        Log.i(TAG, "user " + userId + " (" + accountType + ")");
        if (r == null) {
            return;
        }
        final String info = Base64.encodeToString(report.toString().getBytes(StandardCharsets.UTF_8), Base64.NO_WRAP);
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                r.onReceive(1, info);
            }
        });
    }

    public static String decAnoInfo(String info) {
        try {
            String json = new String(Base64.decode(info, Base64.NO_WRAP), StandardCharsets.UTF_8);
            return new JSONObject(json).toString();
        } catch (IllegalArgumentException | JSONException | NullPointerException e) {
            return "-1";
        }
    }
}
