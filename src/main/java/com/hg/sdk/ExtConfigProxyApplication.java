/*
 * Application listener whose create callback only writes a log line, and whose other three
 * callbacks are empty. ExtConfigSDK setup is left to ExtConfigImp's constructor.
 */
package com.hg.sdk;

import android.content.Context;
import android.content.res.Configuration;
import android.util.Log;

import com.u8.sdk.IApplicationListener;

public class ExtConfigProxyApplication implements IApplicationListener {

    private static final String TAG = "HG_ExtConfig";

    public ExtConfigProxyApplication(){
    }

    @Override
    public void onProxyCreate() {

        Log.d(TAG, "Is here :: application initialization");
    }

    @Override
    public void onProxyConfigurationChanged(Configuration config) {

    }

    @Override
    public void onProxyAttachBaseContext(Context base) {

    }

    @Override
    public void onProxyTerminate() {

    }
}
