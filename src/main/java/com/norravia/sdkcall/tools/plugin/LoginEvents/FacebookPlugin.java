/*
 * Runs Facebook login for the login, link and unlink actions and forwards the account to the
 * backend. init sets the app id, initializes the SDK and event logger, and creates the
 * CallbackManager. startFacebook registers a callback on that manager, logs out, and starts a
 * read-permission login from NorraViaContentActivity. On success, a Graph request fetches the
 * display name, then the uid and token go to HttpClient, LinkHttpClient or UnlinkHttpClient
 * depending on the action. Cancel and error send an R_CODE result to Unity.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookAuthorizationException;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.LoggingBehavior;
import com.facebook.ProfileTracker;
import com.facebook.appevents.AppEventsLogger;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;

import java.util.Arrays;
import java.util.Map;

public class FacebookPlugin implements CyLogin {
    private static FacebookPlugin instance;
    private CallbackManager callbackManager;
    /**
     * Null until init runs; handed out through getLogger.
     */
    private AppEventsLogger logger;

    private FacebookPlugin() {

    }

    public static FacebookPlugin getInstance() {
        if (instance == null) {
            instance = new FacebookPlugin();
        }
        return instance;
    }


    @Override
    public void createNew() {

    }

    public AppEventsLogger getLogger() {
        return logger;
    }

    @Override
    public void init(final Activity act) {
        // A value is put under FACEBOOK_APPID when the key is missing, so the get(...).toString()
        // below has something to read.
        if (!NorraViaUtils.getInstance().getInitParams().containsKey("FACEBOOK_APPID")) {
            NorraViaUtils.getInstance().getInitParams().put("FACEBOOK_APPID", "YOUR_FACEBOOK_APP_ID");
        }

        FacebookSdk.setApplicationId(NorraViaUtils.getInstance().getInitParams().get("FACEBOOK_APPID").toString());
        FacebookSdk.sdkInitialize(NorraVia.instance);
        logger=AppEventsLogger.newLogger(NorraVia.instance);
        FacebookSdk.setIsDebugEnabled(true);
        FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
        // Must exist before startFacebook registers its callback and before any activity result is
        // forwarded.
        callbackManager = CallbackManager.Factory.create();
    }

    @Override
    public void link() {
        startFacebook(10002);
    }

    @Override
    public void login() {
        startFacebook(10001);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // The hosting activity must forward its results here; without this the callback registered
        // in startFacebook never fires.
        callbackManager.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void relink() {

    }

    /**
     * The action code picks the flow: login passes 10001, link 10002 and unlink 10003. Every call
     * registers a new callback on the shared CallbackManager before starting the login.
     */
    public void startFacebook(final int action) {
        LoginManager.getInstance().registerCallback(callbackManager, new FacebookCallback<LoginResult>() {
            private ProfileTracker mProfileTracker;

            @Override
            public void onSuccess(final LoginResult loginResult) {

                // A one-element array so the Graph callback can write the name; it stays empty if
                // the response lacks a name or cannot be read.
                final String[] facebookName = {""};

                GraphRequest request = GraphRequest.newGraphPathRequest(
                        AccessToken.getCurrentAccessToken(),
                        loginResult.getAccessToken().getUserId(),
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse response) {

                                try {
                                    facebookName[0] = response.getJSONObject().getString("name");
                                    String email = response.getJSONObject().getString("email");
                                } catch (Throwable i) {
                                }

                                // The uid and token come from the login result, not from the Graph
                                // response, so a failed Graph lookup still forwards them.
                                String token = loginResult.getAccessToken().getToken();
                                String uid = loginResult.getAccessToken().getUserId();
                                // Only the login action stores the Facebook result in
                                // NorraViaUtils, which TaltatorReLink later reads for platform
                                // index 3.
                                if (action == 10001) {
                                    //通知服务器
                                    NorraViaUtils.getInstance().setFacebookResult(loginResult);
                                    HttpClient.getInstance().service_divce_facebook_create_login(uid, token);
                                }

                                if (action == 10002) {
                                    LinkHttpClient.getInstance().service_facebook_link(uid, token, facebookName[0]);
                                }

                                if (action == 10003) {
                                    UnlinkHttpClient.getInstance().service_facebook_unlink(uid, token, facebookName[0], false);
                                }

                                //finish
                                NorraViaContentActivity.instance.finish();
                            }
                        });

                Bundle parameters = new Bundle();
                // Asks for id, first_name, name and email; only name is used by the callback
                // above.
                parameters.putString("fields", "id,first_name,name,email");
                request.setParameters(parameters);
                request.executeAsync();
            }

            @Override
            public void onCancel() {

                // Starts as the login map and is replaced when the action is link or unlink;
                // 100220 is the code sent for a cancellation.
                Map<String, Object> resDict = ToUnityResult.getInstance().loginResult(3);
                if (action == 10001) {
                    resDict = ToUnityResult.getInstance().loginResult(3);
                }
                if (action == 10002) {
                    resDict = ToUnityResult.getInstance().linkResult();
                }
                if (action == 10003) {
                    resDict = ToUnityResult.getInstance().unlinkResult();
                }

                resDict.put("R_CODE", 100220);
                resDict.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100220));
                ToUnityResult.getInstance().setCallbackInfo(resDict);

                if (NorraViaContentActivity.instance != null) {
                    NorraViaContentActivity.instance.finish();
                }
            }

            @Override
            public void onError(FacebookException error) {

                // Chooses the result map the same way as onCancel; 100221 marks a failure, and the
                // SDK message is appended to the error text.
                Map<String, Object> resDict = ToUnityResult.getInstance().loginResult(3);
                if (action == 10001) {
                    resDict = ToUnityResult.getInstance().loginResult(3);
                }
                if (action == 10002) {
                    resDict = ToUnityResult.getInstance().linkResult();
                }
                if (action == 10003) {
                    resDict = ToUnityResult.getInstance().unlinkResult();
                }


                resDict.put("R_CODE", 100221);
                resDict.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100221) + ":" + error.getMessage());

                // For an authorization error while a token is still current, the session is
                // cleared and login is retried with public_profile only. No result is sent in that
                // case, and the outcome comes back through this same callback.
                if (error instanceof FacebookAuthorizationException) {
                    if (AccessToken.getCurrentAccessToken() != null) {
                        LoginManager.getInstance().logOut();
                        LoginManager.getInstance().logInWithReadPermissions(NorraViaContentActivity.instance, (Arrays.asList("public_profile")));
                    } else {
                        ToUnityResult.getInstance().setCallbackInfo(resDict);
                    }
                } else {
                    ToUnityResult.getInstance().setCallbackInfo(resDict);
                    NorraViaContentActivity.instance.finish();
                }
            }
        });
        //start(login/link/unlink)
        LoginManager.getInstance().logOut();
        LoginManager.getInstance().logInWithReadPermissions(NorraViaContentActivity.instance, Arrays.asList("public_profile", "email"));
    }

    @Override
    public void unlink() {
        startFacebook(10003);
    }
}
