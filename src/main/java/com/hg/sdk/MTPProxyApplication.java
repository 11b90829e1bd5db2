/*
 * Application listener whose create callback runs MTPSDK's two setup steps in order. The first
 * registers the info receiver and calls initEx, and the second registers the pause and resume
 * callbacks. The remaining callbacks are empty.
 */
package com.hg.sdk;

import android.content.Context;
import android.content.res.Configuration;

import com.u8.sdk.IApplicationListener;

/*
 *  This class inits the MTP SDK when the application is created.
 */
public class MTPProxyApplication implements IApplicationListener {

    public MTPProxyApplication(){
    }

    @Override
    public void onProxyCreate() {
        
        MTPSDK.getInstance().initSDKWhenAppCreate();
        MTPSDK.getInstance().initWhenActivityCreate();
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
