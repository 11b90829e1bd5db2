/*
 * IExtConfig adapter that runs both ExtConfigSDK setup steps in its constructor. It then logs
 * every getData and setData call and delegates it, with the same type and param, to the shared
 * ExtConfigSDK instance.
 */
package com.hg.sdk;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.IExtConfig;

public class ExtConfigImp implements IExtConfig {

    private static final String TAG = "HG_ExtConfig";

    // Declare the supported methods
    private String[] SUPPORTED_METHODS = new String[]{
        ""
    };

    public ExtConfigImp(Activity context) {

        Log.d(TAG, "Is here :: ExtConfigImp construction");

        // Loads the configured values before any getData call through this object can read them.
        // If loading fails, the field defaults in ExtConfigSDK apply.
        ExtConfigSDK.getInstance().initSDKWhenAppCreate();
        ExtConfigSDK.getInstance().initWhenActivityCreate();
    }

    @Override
    public String getData(int type, String param){

        Log.d(TAG, "getData extension with #code = " + type + ", #param = " + param);

        return ExtConfigSDK.getInstance().getData(type, param);
    }

    @Override
    public boolean isSupportMethod(String method) {

        // Each entry is compared with String.equals, so a null method name returns false rather
        // than throwing.
        for (String support : SUPPORTED_METHODS) {
            if (support.equals(method)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public void setData(int type, String param){

        Log.d(TAG, "setData extension with #code = " + type + ", #param = " + param);

        ExtConfigSDK.getInstance().setData(type, param);
    }

}
