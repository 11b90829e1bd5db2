/*
 * Application listener that logs on attach and on create. On create it also hands the U8SDK
 * application object to HGShareSDK's app-create step, which only writes a log line.
 */
package com.hg.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.u8.sdk.IApplicationListener;
import com.u8.sdk.U8SDK;

public class HGShareProxyApplication implements IApplicationListener {

    private static final String TAG = "SG_Share";

    public HGShareProxyApplication(){
    }

    @Override
    public void onProxyCreate() {

        Log.d(TAG, "Is here :: application initialization");

        // HGShareSDK.initSDKWhenAppCreate does not read the context argument.
        HGShareSDK.getInstance().initSDKWhenAppCreate(U8SDK.getInstance().getApplication());
    }

    @Override
    public void onProxyConfigurationChanged(Configuration config) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {
        
        Log.d(TAG, "Is here :: application initialization with base context");
    }

    @Override
    public void onProxyTerminate() {

    }
}
