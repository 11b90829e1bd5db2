package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.norravia.sdkcall.NorraVia;
import com.taltator.norravia.core.utils.LogUtil;

import org.json.JSONObject;

import java.util.Iterator;

/**
 * Firebase Analytics 打点, 事件名与 Facebook 打点相同
 */
public class FirebaseAnalyticsPlugin {
    private static FirebaseAnalyticsPlugin instance;
    private FirebaseAnalytics analytics;

    public static FirebaseAnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new FirebaseAnalyticsPlugin();
        }
        return instance;
    }

    private FirebaseAnalyticsPlugin() {
        if (NorraVia.instance != null) {
            analytics = FirebaseAnalytics.getInstance(NorraVia.instance);
        }
    }

    private void log(String name, Bundle params) {
        if (analytics == null) return;
        params.putString("AIRI_UID", NorraVia.getInstance().getAiriUid());
        analytics.logEvent(name, params);
    }

    public void GTCaptcha(String rCode, String rMsg, String captchaId, String lotNumber) {
        Bundle bundle = new Bundle();
        bundle.putString("r_code", rCode);
        bundle.putString("r_msg", rMsg);
        bundle.putString("captcha_id", captchaId);
        bundle.putString("lot_number", lotNumber);
        log("behavior_verification_failed", bundle);
    }

    public void event(String name, String jsonParams) {
        Bundle bundle = new Bundle();
        if (!TextUtils.isEmpty(jsonParams)) {
            try {
                JSONObject object = new JSONObject(jsonParams);
                Iterator<String> keys = object.keys();
                while (keys.hasNext()) {
                    String key = keys.next();
                    bundle.putString(key, object.optString(key));
                }
            } catch (Exception e) {
                LogUtil.e("firebase event " + name + ": " + e.getMessage());
            }
        }
        log(name, bundle);
    }

    public void create() {
        log("account_create", new Bundle());
    }

    public void purchase(String orderId, String currency, String amount) {
        Bundle bundle = new Bundle();
        bundle.putString("transaction_id", orderId);
        bundle.putString("currency", currency);
        try {
            bundle.putDouble("value", Double.parseDouble(amount));
        } catch (Exception e) {
            bundle.putString("value", amount);
        }
        log("purchase", bundle);
    }

    public void retention_2d() {
        log("secondday_retention", new Bundle());
    }

    public void retention_7d() {
        log("seventhday_retention", new Bundle());
    }
}
