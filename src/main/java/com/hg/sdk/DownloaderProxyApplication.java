/*
 * Application listener that, when the proxy is created, runs both ObbDownloadSDK setup steps one
 * after the other. The configuration, base-context and terminate callbacks do nothing.
 */
package com.hg.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.u8.sdk.IApplicationListener;

/*
  *  This class inits the OBB download SDK when the application is created.
  */
public class DownloaderProxyApplication implements IApplicationListener {

    public DownloaderProxyApplication(){
    }

    @Override
    public void onProxyCreate() {

        ObbDownloadSDK.getInstance().initSDKWhenAppCreate();
        // The activity-stage step runs right after the app-create step inside this application
        // callback, and no activity is handed to it.
        ObbDownloadSDK.getInstance().initWhenActivityCreate();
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
