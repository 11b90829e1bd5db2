/*
 * IWbAdsTrack adapter that registers HGShareSDK's activity callbacks when it is constructed. After
 * that it logs and forwards every getData and setData call to the shared HGShareSDK, where setData
 * code 35 starts an image share.
 */
package com.hg.sdk;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.IWbAdsTrack;

public class HGShareImpl implements IWbAdsTrack {

    private static final String TAG = "SG_Share";

    // Declare the supported methods
    private String[] SUPPORTED_METHODS = new String[]{
        ""
    };

    public HGShareImpl(Activity context) {

        Log.d(TAG, "Is here :: HGShareImpl construction");

        // Only the activity-stage step runs here; HGShareProxyApplication calls the app-create
        // step.
        HGShareSDK.getInstance().initWhenActivityCreate();
    }

    @Override
    public String getData(int type, String param){

        Log.d(TAG, "getData extension with #code = " + type + ", #param = " + param);

        return HGShareSDK.getInstance().getData(type, param);
    }

    @Override
    public boolean isSupportMethod(String method) {

        // An exact, case-sensitive match is required, and a null method yields false.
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

        HGShareSDK.getInstance().setData(type, param);
    }

}
