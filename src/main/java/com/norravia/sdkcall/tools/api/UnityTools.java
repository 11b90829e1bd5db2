/*
 * Reaches com.unity3d.player.UnityPlayer only through reflection. getUnityClass loads the class or
 * logs and returns null, getUnityInstance reads its static currentActivity field, and
 * sendUnityMessage invokes UnitySendMessage with a target object name, a method name and a string
 * payload.
 */
package com.norravia.sdkcall.tools.api;

import android.app.Activity;

import com.taltator.norravia.core.utils.LogUtil;

import java.lang.reflect.Field;
import java.lang.reflect.InvocationTargetException;
import java.lang.reflect.Method;

public class UnityTools {

    public static Class getUnityClass() {
        Class<?> cls;
        try {
            cls = Class.forName("com.unity3d.player.UnityPlayer");
            return cls;
        } catch (ClassNotFoundException e) {
            LogUtil.e(e.getMessage() + "");
            return null;
        }
    }

    public static Activity getUnityInstance() {
        LogUtil.e("sendUnityMessage - method getInstance");
        Class unityClass = getUnityClass();
        try {
            // If getUnityClass returned null, unityClass is null here and getField throws
            // NullPointerException. Neither catch block handles that exception, so it propagates
            // to the caller.
            Field field = unityClass.getField("currentActivity");
            LogUtil.e(field.getName());
            // The argument to get is ignored for a static field, so passing the Class object works
            // the same as passing null.
            return (Activity) field.get(unityClass);
        } catch (NoSuchFieldException e2) {
            LogUtil.e(e2.getMessage() + "");
            return null;
        } catch (IllegalAccessException e) {
            LogUtil.e(e.getMessage() + "");
            e.printStackTrace();
            return null;
        }
    }

    public static void sendUnityMessage(String name1, String name2, String name3) {

        LogUtil.e("NorraViaStatus - method call:"+name3);
        // Invokes every public method named UnitySendMessage with a null receiver, as for a static
        // call. Invocation errors are logged and not rethrown. If the Unity class is missing,
        // getMethods throws NullPointerException to the caller.
        for (Method aMethod : getUnityClass().getMethods()) {
            if (aMethod.getName().equals("UnitySendMessage")) {
                LogUtil.e("sendUnityMessage - method get");
                try {
                    aMethod.invoke(null, new Object[]{name1, name2, name3});
                } catch (IllegalAccessException e) {
                    LogUtil.e(e.getMessage() + "");
                    e.printStackTrace();
                } catch (InvocationTargetException e2) {
                    LogUtil.e(e2.getMessage() + "");
                    e2.printStackTrace();
                }
            }
        }
    }
}
