package com.quadavio.webviewPlugin.miniWeb.utils;

import android.app.Activity;

import com.quadavio.webviewPlugin.akWeb.utils.Android15Utils;

/**
 * 刘海屏（Android 9+）适配
 */
public class SafeAreaUtils {
    private SafeAreaUtils() {
    }

    public static SafeAreaUtils getInstance() {
        return Holder.INSTANCE;
    }

    private static class Holder {
        private static final SafeAreaUtils INSTANCE = new SafeAreaUtils();
    }

    public void getPieScreenAdaptation(Activity activity) {
        if (activity != null) {
            Android15Utils.setImmersiveDisplayCutoutMode(activity.getWindow());
        }
    }
}
