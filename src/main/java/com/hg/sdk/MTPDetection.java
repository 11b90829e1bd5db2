/*
 * IDetection adapter that forwards user login, getData and setData calls unchanged to the shared
 * MTPSDK. Only "onUserLogin" is reported as supported, and the constructor keeps no reference to
 * the activity.
 */
package com.hg.sdk;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.IDetection;

public class MTPDetection implements IDetection {

    private static final String TAG = "HG_MTP";

    // Declare the supported methods
    private String[] SUPPORTED_METHODS = new String[]{
        "onUserLogin"
    };

    public MTPDetection(Activity context) {
        Log.d(TAG, "Is here :: MTPDetection construction");
    }

    @Override
    public void onUserLogin(int type, int gameCode, String channelUserID, String gameUserID){

        // MTPSDK passes only type and gameUserID on; gameCode and channelUserID are not used
        // there.
        MTPSDK.getInstance().onUserLogin(type, gameCode, channelUserID, gameUserID);
    }

    @Override
    public boolean isSupportMethod(String method) {

        for (String support : SUPPORTED_METHODS) {
            if (support.equals(method)) {
                return true;
            }
        }

        return false;
    }

    @Override
    public String getData(int type, String param){

        return MTPSDK.getInstance().getData(type, param);
    }

    @Override
    public void setData(int type, String param){

        MTPSDK.getInstance().setData(type, param);
    }

}
