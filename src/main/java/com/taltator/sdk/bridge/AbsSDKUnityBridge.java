/*
 * Shared helpers for the Unity bridge: they send a string message to the Unity GameObject named
 * TaltatorSDKBridge and store a camera name in private shared preferences.
 */
package com.taltator.sdk.bridge;

import android.app.Activity;
import android.content.Context;
import android.content.SharedPreferences;

import com.unity3d.player.UnityPlayer;

public abstract class  AbsSDKUnityBridge {
    protected static void sendMessageToUnity(Activity activity, String method, String msg) {
        UnityPlayer.UnitySendMessage("TaltatorSDKBridge", method, msg);
    }


    protected static String getCameraName(Context context) {
        SharedPreferences preferences = context.getSharedPreferences("SzSDK_UnityBridge", Context.MODE_PRIVATE);
        // Reads the SzSDK_UnityBridge preferences file under the key camera and returns an empty
        // string when nothing has been saved.
        String myCamera = preferences.getString("camera","");
        return myCamera;
    }

    protected static void setCameraName(Context context, String cameraName) {
        SharedPreferences preferences = context.getSharedPreferences("SzSDK_UnityBridge", Context.MODE_PRIVATE);
        // apply updates the in-memory preferences at once and writes to disk in the background, so
        // getCameraName sees the new value immediately.
        preferences.edit().putString("camera", cameraName).apply();
    }



}
