package com.aliyun.sls.android.core;

import android.content.Context;
import android.util.Log;

import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;

/** Stand-in for the Aliyun SLS SDK's set-up: keeps the options and the user info that reports carry. */
public final class SLSAndroid {
    public interface OptionConfiguration {
        void onConfiguration(Configuration configuration);
    }

    private static final Configuration CONFIGURATION = new Configuration();
    private static Credentials credentials;

    private SLSAndroid() {
    }

    public static synchronized boolean initialize(Context context, Credentials creds, OptionConfiguration option) {
        credentials = creds;
        if (option != null) {
            option.onConfiguration(CONFIGURATION);
        }
        Log.i("SLSAndroid", "initialized, network diagnosis " + CONFIGURATION.enableNetworkDiagnosis);
        return true;
    }

    public static synchronized void setCredentials(Credentials creds) {
        credentials = creds;
    }

    public static synchronized void setUserInfo(UserInfo userInfo) {
        CONFIGURATION.userInfo = userInfo;
    }

    /** The user info that reports carry (set at initialize or by setUserInfo). */
    public static synchronized UserInfo getUserInfo() {
        return CONFIGURATION.userInfo;
    }
}
