/*
 * Lazily created singleton whose only active job is to register an activity callback with U8SDK.
 * That callback forwards activity create and destroy to HGDownloadSDK and looks up the current
 * U8SDK context each time. The getData and setData entry points accept any code but only log an
 * error, and getData answers "NOT_IMPL" for every input.
 */
package com.hg.sdk;

import android.content.Context;
import android.util.Log;

import com.quadavio.download.HGDownloadSDK;
import com.u8.sdk.ActivityCallbackAdapter;
import com.u8.sdk.U8SDK;

public class DynamicPermissionSDK {

    private static final String TAG = "HG_PermissionRequest";

    private static DynamicPermissionSDK instance;

    /**
     * The first call creates the instance and later calls return that same object, so every caller
     * shares it.
     */
    public static DynamicPermissionSDK getInstance(){
        if (instance == null) {
            instance = new DynamicPermissionSDK();
        }
        return instance;
    }

    public String getData(int code, String param) {

        Log.e(TAG, "unsupported type of getData");

        return "NOT_IMPL";
    }

    public void initSDKWhenAppCreate(Context context) {

        Log.d(TAG, "init sdk when app create");
    }

    public void initWhenActivityCreate(){

        Log.d(TAG, "init sdk when activity create");
        // The adapter overrides only onCreate and onDestroy, and the context is fetched when each
        // event fires, not at registration.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onCreate() {
                Log.d("HGDownloadSDK", "app create");
                HGDownloadSDK.getInstance().onCreate(U8SDK.getInstance().getContext());
            }

            @Override
            public void onDestroy() {
                Log.d("HGDownloadSDK", "app destroy");
                HGDownloadSDK.getInstance().onDestroy(U8SDK.getInstance().getContext());
            }
        });
    }

    public void setData(int code, String param) {

        Log.e(TAG, "unsupported type of setData");
    }
}
