/*
 * Wraps the Twitter kit's authorization for the SDK's third-party login. The constructor
 * initializes Twitter from the store config keys and, only when both are present, creates the auth
 * client and one session callback. requestAuthToken stores the caller's callback and starts
 * authorization. The shared session callback later turns the Twitter session into a ThirdAuthBean
 * or a failure response and reports to whichever callback was stored last. The host must pass
 * activity results through onActivityResult for authorization to complete.
 */
package com.taltator.norravia.plugins.twitter.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;

public class TWAuthHelp extends BaseThirdAuthHelp {

    /**
     * Set by init; true only when the consumer key and secret are both non-empty and Twitter was
     * initialized.
     */
    private boolean initFlag = false;
    private volatile TwitterAuthClient mTwitterAuthClient;

    /**
     * Callback from the most recent requestAuthToken call; the session callback reads it when
     * authorization completes, not when it was requested.
     */
    private CallBack<ThirdAuthBean> mAuthCallback;

    private volatile Callback<TwitterSession> sessionCallback;

    public TWAuthHelp() {
        // init runs first because the client and the session callback are created only after
        // Twitter has been initialized successfully.
        init();
        if (!initFlag) {
            return;
        }
        if (mTwitterAuthClient == null) {
            synchronized (TWAuthHelp.class) {
                if (mTwitterAuthClient == null) {
                    mTwitterAuthClient = new TwitterAuthClient();
                }
            }
        }
        callback();
    }


    /**
     * Builds the session callback once; both of its outcomes do nothing when no auth callback has
     * been stored yet.
     */
    private void callback() {
        if (sessionCallback == null) {
            synchronized (TWAuthHelp.class) {
                if (sessionCallback == null) {
                    sessionCallback = new Callback<TwitterSession>() {
                        @Override
                        public void success(Result<TwitterSession> result) {
                            if (mAuthCallback != null) {
                                long id = result.data.getId();
                                String userName = result.data.getUserName();
                                String user_secret = result.data.getAuthToken().secret;
                                String user_token = result.data.getAuthToken().token;
                                // The numeric user id becomes a string, e.g. 12345 gives "12345";
                                // the token and user name go into the bean, and the secret is
                                // added separately.
                                ThirdAuthBean bean = new ThirdAuthBean(id + "", user_token, userName);
                                bean.setTwitterAuthSecret(user_secret);
                                mAuthCallback.onSuccess(new ResponseMod<ThirdAuthBean>(0, "Twitter auth success.", bean));
                            }

                        }

                        @Override
                        public void failure(TwitterException e) {
                            if (mAuthCallback != null) {
                                // Failures use code 100220 and append the Twitter exception
                                // message to the text.
                                mAuthCallback.onFail(new ResponseMod<ThirdAuthBean>(100220, "Twitter auth failed." + e.getMessage(), null));
                            }
                        }
                    };
                }
            }
        }
    }

    @Override
    public int getThirdPlatformType() {
        return 2;
    }

    @Override
    protected void init() {
        String consumerKey = SdkConfig.getStoreConfig().TWITTER_KEY;
        String consumerSecret = SdkConfig.getStoreConfig().TWITTER_SECRET;
        // TextUtils.isEmpty treats null and "" alike, so a missing key or secret leaves Twitter
        // uninitialized and initFlag false.
        if (TextUtils.isEmpty(consumerKey) || TextUtils.isEmpty(consumerSecret)) {
            initFlag = false;
        } else {
            TwitterAuthConfig authConfig = new TwitterAuthConfig(consumerKey, consumerSecret);
            // Initializes the Twitter kit against the application context, with INFO-level logging
            // and debug mode off.
            Twitter.initialize(new TwitterConfig.Builder(GameApplication.getApplication())
                    .logger(new DefaultLogger(Log.INFO))
                    .twitterAuthConfig(authConfig)
                    .debug(false)
                    .build());
            initFlag = true;
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (mTwitterAuthClient != null) {
            mTwitterAuthClient.onActivityResult(requestCode, resultCode, data);
        }
    }

    @Override
    protected void release() {
    }

    @Override
    public void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> mAuthCallback) {
        // Without a successful init, the caller gets the same 100220 code with an init-failed
        // message instead of an authorization attempt.
        if (!initFlag && mAuthCallback != null) {
            mAuthCallback.onFail(new ResponseMod<ThirdAuthBean>(100220, "Twitter init failed.", null));
            return;
        }
        // Any authorization already running is cancelled, so only the new request is in flight.
        if (mTwitterAuthClient != null && mTwitterAuthClient.isAuthorizeInProgress()) {
            mTwitterAuthClient.cancelAuthorize();
        }
        // Stored before authorize so that the session callback reports to this caller.
        this.mAuthCallback = mAuthCallback;
        mTwitterAuthClient.authorize(activity, sessionCallback);

    }
}
