/*
 * Singleton that prepares the SDK's networking. initSDK makes sure the server URL ends with a
 * slash, installs an SdkHttpLoader built from NorraVia.instance into SdkClient, and then passes
 * the same URL, the app key and the debug flag to HttpClient.
 */
package com.norravia.sdkcall.tools.api;

import android.app.Activity;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkHttpLoader;

public class AiriAccountApi {
    private AiriAccountApi() {
    }

    public static AiriAccountApi getInstance() {
        return ourInstance;
    }

    private static final AiriAccountApi ourInstance = new AiriAccountApi();

    public void initSDK(final Activity activity,String serverUrl,String appkey,boolean isDebug) {
        // Appends the slash only when it is missing, so both "api" and "api/" become "api/".
        if(!serverUrl.endsWith("/")){
            serverUrl = serverUrl + "/";
        }
        SdkClient.init(new SdkHttpLoader(NorraVia.instance));
        HttpClient.getInstance().initSDK(serverUrl);
        HttpClient.getInstance().service_init_norravia(activity,serverUrl,appkey,isDebug);
    }
}
