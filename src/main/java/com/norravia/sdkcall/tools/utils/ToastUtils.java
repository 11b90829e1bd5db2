package com.norravia.sdkcall.tools.utils;

import android.os.Handler;
import android.os.Looper;
import android.widget.Toast;

/**
 * 任意线程弹出 Toast
 */
public class ToastUtils {
    public static void showLong(final CharSequence text) {
        if (Utils.getApp() == null) return;
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            public void run() {
                Toast.makeText(Utils.getApp(), text, Toast.LENGTH_LONG).show();
            }
        });
    }
}
