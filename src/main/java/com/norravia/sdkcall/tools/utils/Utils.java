package com.norravia.sdkcall.tools.utils;

import android.app.Application;
import android.content.Context;

/**
 * 工具类的 Application 持有者 (SDKInit 时初始化)
 */
public class Utils {
    private static Application app;

    public static void init(Context context) {
        app = (Application) context.getApplicationContext();
    }

    public static Application getApp() {
        return app;
    }
}
