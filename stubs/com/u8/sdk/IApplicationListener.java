package com.u8.sdk;

import android.content.Context;
import android.content.res.Configuration;

/**
 * Stand-in for the U8SDK framework's application proxy: the classes named in the manifest meta-data
 * U8_APPLICATION_PROXY_NAME implement it, and U8SDK creates them by name and calls them from the
 * Application's own lifecycle.
 */
public interface IApplicationListener {
    void onProxyCreate();

    void onProxyConfigurationChanged(Configuration config);

    void onProxyAttachBaseContext(Context base);

    void onProxyTerminate();
}
