/*
 * Wraps the Twitter SDK sign-in. initTwitter builds the SDK configuration from the key and secret
 * in the init params and records whether that worked. startTwitter runs an authorization through
 * NorraViaContentActivity and sends the session to the login, link or unlink request chosen by an
 * action code. Failures become a result map handed to ToUnityResult. One lazily created
 * TwitterAuthClient serves every authorize call and onActivityResult. onActivityResult forwards
 * activity results to that client only after a successful init.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.util.Log;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkException;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.DefaultLogger;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.identity.TwitterAuthClient;

import java.util.Map;

public class TwitterPlugin {
    /**
     * Volatile so that the double-checked creation in getTwitterAuthClient gives other threads a
     * fully built client.
     */
    volatile TwitterAuthClient authClient;
    /**
     * Set only by initTwitter; onActivityResult forwards results only while it is true.
     */
    private boolean isInit = false;
    /**
     * Set true when startTwitter begins; callers change it through setLoging.
     */
    private boolean isLoging = false;
    private static TwitterPlugin instance = null;
    private TwitterPlugin() {
    }

    public static TwitterPlugin getInstance() {
        if (instance == null) {
            instance = new TwitterPlugin();
        }
        return instance;
    }

    /**
     * Double-checked lazy creation that locks on NorraVia.class, so it shares that lock with any
     * other code synchronizing on NorraVia.class.
     */
    TwitterAuthClient getTwitterAuthClient() {
        if (authClient == null) {
            synchronized (NorraVia.class) {
                if (authClient == null) {
                    authClient = new TwitterAuthClient();
                }
            }
        }
        return authClient;
    }


    /**
     * Any exception is caught, logged and turned into a false return, and isInit is left false.
     * This includes null init params or a missing TWITTER_KEY or TWITTER_SECRET, where toString on
     * null throws.
     */
    public boolean initTwitter(Activity activity) {
        try {
            TwitterConfig.Builder builder = new TwitterConfig.Builder(activity);
            builder.logger(new DefaultLogger(Log.INFO));
            Map mapParmas = NorraViaUtils.getInstance().getInitParams();
            String twitter_key = mapParmas.get("TWITTER_KEY").toString();
            String twitter_secret = mapParmas.get("TWITTER_SECRET").toString();
            TwitterAuthConfig myConfig = new TwitterAuthConfig(twitter_key, twitter_secret);//pass the created app Consumer KEY and Secret also called API Key and Secret
            builder.twitterAuthConfig(myConfig);
            builder.debug(false);
            //finally initialize twitter with created configs
            Twitter.initialize(builder.build());
            isInit = true;
            LogUtil.i("twitter init config finish");
        } catch (Exception e) {
            isInit = false;
            LogUtil.e(e.toString());
        }
        return isInit;
    }

    public boolean isLoging() {
        return isLoging;
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e("twitter init onActivityResult" + isInit);
        if (isInit) {
            getTwitterAuthClient().onActivityResult(requestCode, resultCode, data);
        }
    }

    public void setLoging(boolean loging) {
        isLoging = loging;
    }
    /**
     * action selects what a successful session is used for: 10001 login, 10002 link, 10003 unlink.
     */
    public void startTwitter(int action) {
        setLoging(true);
        LogUtil.e(" ------ twitter login call" + " " + "authorize");
        // Cancels any authorization still pending on the shared client before a new one starts.
        getTwitterAuthClient().cancelAuthorize();
        getTwitterAuthClient().authorize(NorraViaContentActivity.instance, new com.twitter.sdk.android.core.Callback<TwitterSession>() {
            @Override
            public void success(Result<TwitterSession> twitterSessionResult) {
                // The numeric user id is turned into a string; the screen name and both tokens
                // come from the same session.
                final String Id = String.valueOf(twitterSessionResult.data.getData().id);
                final String ScreenName = twitterSessionResult.data.getData().username;
                final String RefreshToken = twitterSessionResult.data.getAuthToken().refresh_token;
                final String AuthToken = twitterSessionResult.data.getAuthToken().access_token;
                if (action == 10001) {
                    // Only the login path stores the whole session result in NorraViaUtils.
                    NorraViaUtils.getInstance().setTwitterResult(twitterSessionResult);
                    HttpClient.getInstance().service_device_twitter_create_login(Id + "", ScreenName, AuthToken, RefreshToken);
                }
                if (action == 10002) {
                    LinkHttpClient.getInstance().service_twitter_link(Id + "", ScreenName, AuthToken, RefreshToken);
                }
                if (action == 10003) {
                    UnlinkHttpClient.getInstance().service_twiiter_unlink(Id + "", ScreenName, AuthToken, RefreshToken, false);
                }
                // The activity is finished after dispatch even when action matches none of the
                // three codes, in which case no request is sent.
                NorraViaContentActivity.instance.finish();
            }

            @Override
            public void failure(TwitterException e) {
                // Defaults to the login result map, so an unmatched action is reported as a login
                // failure.
                Map map = ToUnityResult.getInstance().loginResult(2);
                if (action == 10001) {
                    map = ToUnityResult.getInstance().loginResult(2);
                }
                if (action == 10002) {
                    map = ToUnityResult.getInstance().linkResult();
                }
                if (action == 10003) {
                    map = ToUnityResult.getInstance().unlinkResult();
                }
                // Every action gets code 100222, with a message made of that code's error text, a
                // colon and the SDK exception message.
                map.put("R_CODE", 100222);

                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100222) + ":" + e.getMessage());
                ToUnityResult.getInstance().setCallbackInfo(map);
                NorraViaContentActivity.instance.finish();
            }
        });
    }


    /**
     * Needs TWITTER_CLIENT_ID in the init params and copies it into the static Twitter.clientID
     * before authorizing. Without it, the callback's failure is called at once with the error text
     * for 100190 and no authorization starts.
     */
    public void startTwitterAuth(Activity activity, Callback<TwitterSession> callback) {
        if (NorraViaUtils.getInstance().getInitParams() != null && NorraViaUtils.getInstance().getInitParams().get("TWITTER_CLIENT_ID") != null) {
            String getTwitterClientID = NorraViaUtils.getInstance().getInitParams().get("TWITTER_CLIENT_ID").toString();
            Twitter.clientID = getTwitterClientID;
            LogUtil.i("startTwitterAuth");
            getTwitterAuthClient().cancelAuthorize();
            getTwitterAuthClient().authorize(activity, callback);
        } else {
            callback.failure(new TwitterException(AiriErrorUtils.getInstance().getErrorInfo(100_190)));
        }
    }
}
