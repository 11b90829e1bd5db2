package com.taltator.norravia.core.utils;

import android.app.Activity;
import android.content.Context;
import android.os.Build;
import android.os.Handler;
import android.os.Looper;
import android.telephony.TelephonyManager;
import android.text.TextUtils;

import java.util.Locale;

/**
 * 设备信息: 设备 ID (GetDeviceId 生成并缓存), 机型, 语言, 模拟器判断, 尺寸换算
 */
public class DeviceUtils {
    private static final String FILE_NAME = "sdk_device_id_config";
    private static final String DEVICE_ID = "device_id";
    private static String deviceId;

    /**
     * 生成(或读取)设备 ID, 完成后在主线程回调
     */
    public static void initDeviceId(Activity activity, GetDeviceId.Callback callback) {
        GetDeviceId.getDeviceId(activity, id -> {
            deviceId = id;
            new Handler(Looper.getMainLooper()).post(() -> callback.onSuccess(id));
        });
    }

    public static String getDeviceId() {
        if (TextUtils.isEmpty(deviceId)) {
            deviceId = SPUtils.getInstance(FILE_NAME).getString(DEVICE_ID, "");
        }
        return deviceId;
    }

    public static String getSystemModel() {
        return Build.MODEL;
    }

    /**
     * 系统语言代码, 如 "ko", "ja", "en"
     */
    public static String getAppLanguage() {
        return Locale.getDefault().getLanguage();
    }

    public static String getSimCountryIso(Context context) {
        TelephonyManager manager = (TelephonyManager) context.getSystemService(Context.TELEPHONY_SERVICE);
        return manager == null ? "" : manager.getSimCountryIso();
    }

    public static boolean isEmulator() {
        return Build.FINGERPRINT.startsWith("generic")
                || Build.FINGERPRINT.startsWith("unknown")
                || Build.FINGERPRINT.contains("robolectric")
                || Build.MODEL.contains("google_sdk")
                || Build.MODEL.contains("Emulator")
                || Build.MODEL.contains("Android SDK built for x86")
                || Build.MANUFACTURER.contains("Genymotion")
                || Build.HARDWARE.contains("goldfish")
                || Build.HARDWARE.contains("ranchu")
                || Build.PRODUCT.contains("sdk")
                || (Build.BRAND.startsWith("generic") && Build.DEVICE.startsWith("generic"));
    }

    public static int dip2px(Context context, float dpValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (dpValue * scale + 0.5f);
    }

    public static int px2dip(Context context, float pxValue) {
        float scale = context.getResources().getDisplayMetrics().density;
        return (int) (pxValue / scale + 0.5f);
    }
}
