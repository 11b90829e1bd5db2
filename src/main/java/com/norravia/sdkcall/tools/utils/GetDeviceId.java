/*
 * Produces a device identifier string and caches it in a shared preference under the key
 * DeviceUuidFactory. getDeviceStringId returns the cached value at once when there is one.
 * Otherwise getGpsAdId fetches the advertising id on a new thread, and the Android ID stands in
 * when that id is empty. The suffix from getTemp is appended, the value is stored, and it is
 * passed to the callback on that background thread.
 */
package com.norravia.sdkcall.tools.utils;

import com.taltator.norravia.core.utils.LogUtil;
import android.annotation.SuppressLint;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.text.TextUtils;

import com.google.android.gms.ads.identifier.AdvertisingIdClient;

import java.util.UUID;

public class GetDeviceId {
    @SuppressLint("HardwareIds")
    public static String getAndroidId(Context context) {
        @SuppressLint("HardwareIds")
        String ANDROID_ID = Settings.Secure.getString(
                context.getContentResolver(), Settings.Secure.ANDROID_ID);
        // When the Android ID contains this fixed value, a random UUID with its dashes removed
        // replaces it, so the result then differs on each call.
        if (ANDROID_ID.contains("9774d56d682e549c")) {
            ANDROID_ID = UUID.randomUUID().toString().replace("-", "");
        }
        return ANDROID_ID;
    }

    /**
     * Returns the current time in milliseconds as text on an emulator or when NorraViaUtils
     * reports a new device, and an empty string otherwise. For example, advertising id abc with
     * suffix 1234 is stored as abc1234.
     */
    public static String getTemp() {
        if (DeviceUuidFactory.isVirtual() == 1) {
            return "" + System.currentTimeMillis();
        }
        LogUtil.e("OnLoginNotify deviceID is new device:" + NorraViaUtils.getInstance().isNewDevice());
        if (NorraViaUtils.getInstance().isNewDevice()) {
            return "" + System.currentTimeMillis();
        }
        return "";
    }

    public static void getDeviceStringId(Context context, Callback callback) {
        // A non-empty cached id skips the lookup, and the callback then runs on the caller's
        // thread.
        if (!TextUtils.isEmpty((String) NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory", null))) {
            callback.onSuccess((String) NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory", null));
            return;
        }
        getGpsAdId(context, new Callback() {
            @Override
            public void onSuccess(String uuid) {
                String temp = getTemp();
                LogUtil.e("OnLoginNotify deviceID:" + temp);
                if (TextUtils.isEmpty(uuid)) {
                    NorraViaUtils.getInstance().getSp().put("DeviceUuidFactory", getAndroidId(context) + temp);
                    callback.onSuccess(getAndroidId(context) + temp);
                } else {
                    NorraViaUtils.getInstance().getSp().put("DeviceUuidFactory", uuid + temp);
                    callback.onSuccess(uuid + temp);
                }
            }
        });
    }

    public static void getGpsAdId(Context context, Callback callback) {
        new Thread(new Runnable() {
            @Override
            public void run() {
                try {
                    AdvertisingIdClient.Info adInfo = AdvertisingIdClient.getAdvertisingIdInfo(context);
                    boolean isLAT = adInfo.isLimitAdTrackingEnabled();
                    String gpsAdId = adInfo.getId();
                    // Null ids, limit-ad-tracking ids on API level 31 and up, and the all-zero id
                    // string in any letter case all become empty. An empty id makes
                    // getDeviceStringId fall back to the Android ID.
                    if (gpsAdId == null) {
                        gpsAdId = "";
                    }
                    if (Build.VERSION.SDK_INT >= 31) {
                        if (isLAT) gpsAdId = "";
                    }
                    if (gpsAdId.equalsIgnoreCase("00000000-0000-0000-0000-000000000000")) {
                        gpsAdId = "";
                    }
                    callback.onSuccess(gpsAdId);
                } catch (Exception e) {
                    callback.onSuccess("");
                }
            }
        }).start();
    }

    public interface Callback {
        void onSuccess(String id);
    }
}
