package com.norravia.sdkcall;

import android.app.Application;

/**
 * 当前 Application (SDKInit 时由 Unity 的 Activity 设置)
 */
public class App {
    private static Application application;

    public static void setApplication(Application app) {
        application = app;
    }

    public static Application getApplication() {
        if (application == null) {
            try {
                application = (Application) Class.forName("android.app.ActivityThread")
                        .getMethod("currentApplication").invoke(null);
            } catch (Exception e) {
                return null;
            }
        }
        return application;
    }
}
