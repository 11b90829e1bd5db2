/*
 * Looks up a system property through up to three sources in turn, moving on while the result is
 * empty: the native bridge held by DeviceInfo, then the build.prop file in the system root
 * directory, then reflection on android.os.SystemProperties. Each step reports failure as an empty
 * string rather than throwing.
 */
package com.dravovik.crashsight.proguard;

import android.os.Build;
import android.os.Environment;
import android.text.TextUtils;

import com.dravovik.crashsight.crashreport.common.info.DeviceInfo;

import java.io.File;
import java.io.FileInputStream;
import java.lang.reflect.Method;
import java.util.Properties;

final class SystemProps {
    static String getProperty(String key) {
        DeviceInfo deviceInfo = DeviceInfo.getInstance();
        String value;
        if (deviceInfo != null && deviceInfo.nativeBridge != null) {
            value = deviceInfo.nativeBridge.getSystemPropertyFromNative(key);
        } else {
            value = "";
        }
        if (TextUtils.isEmpty(value)) {
            value = readBuildProp(key);
            // The reflection fallback is tried only below API level 28.
            if (TextUtils.isEmpty(value) && Build.VERSION.SDK_INT < 28) {
                value = readReflectedProp(key);
            }
        }
        return value;
    }

    private static String readBuildProp(String key) {
        FileInputStream fis = null;
        String value;
        try {
            Properties p = new Properties();
            fis = new FileInputStream(new File(Environment.getRootDirectory(), "build.prop"));
            p.load(fis);
            // A missing key yields the empty default instead of null.
            value = p.getProperty(key, "");
        } catch (Throwable e) {
            value = "";
        } finally {
            try {
                fis.close();
            } catch (Throwable e) {
            }
        }
        return value;
    }

    private static String readReflectedProp(String key) {
        try {
            Class<?> cls = Class.forName("android.os.SystemProperties");
            Method method = cls.getMethod("get", new Class[]{String.class, String.class});
            // The receiver argument is ignored because get is invoked as a static method; the
            // empty second argument is the default value.
            return (String) method.invoke(cls, new Object[]{key, ""});
        } catch (Exception e) {
            return "";
        }
    }
}
