/*
 * Wraps Facebook login as a third-party auth helper that reports results as ThirdAuthBean values.
 * init sets up the Facebook SDK from the store config app id, if the SDK is not yet set up, then
 * creates a CallbackManager and registers login callbacks on the shared LoginManager.
 * requestAuthToken stores the caller's callback, logs out any earlier session and starts a
 * read-permission login. The host must forward onActivityResult so the CallbackManager can deliver
 * the outcome. On success a Graph request fetches profile fields before the callback fires; cancel
 * and error become fail codes.
 */
package com.taltator.norravia.plugins.facebook.login;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.AccessToken;
import com.facebook.CallbackManager;
import com.facebook.FacebookCallback;
import com.facebook.FacebookException;
import com.facebook.FacebookSdk;
import com.facebook.GraphRequest;
import com.facebook.GraphResponse;
import com.facebook.login.LoginManager;
import com.facebook.login.LoginResult;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;

import java.util.Arrays;
import java.util.List;

import org.json.JSONException;
import org.json.JSONObject;

public class FBAuthHelp extends BaseThirdAuthHelp {

    /**
     * Set by each requestAuthToken call and read by the login callbacks registered in init, so it
     * must be set before a login result arrives.
     */
    private CallBack<ThirdAuthBean> mAuthCallback;
    /**
     * Stays null when the SDK is not set up and no app id is configured, because init returns
     * before creating it; the constructor and requestAuthToken retry init in that case.
     */
    private CallbackManager mCallbackManager;

    public FBAuthHelp() {
        // A new instance always has a null manager here, so construction always runs init.
        if (mCallbackManager == null) {
            init();
        }
    }

    @Override
    public int getThirdPlatformType() {
        return 3;
    }

    @Override
    protected void init() {
        // SDK configuration is skipped when it is already set up, so repeated init calls do not
        // reconfigure it.
        if (!FacebookSdk.isInitialized()) {
            SettingEntity.StoreConfig storeConfig = SdkConfig.getStoreConfig();
            // A null app id is treated like an empty one; either way init stops here,
            // mCallbackManager stays null, and requestAuthToken then fails with "fb init fail".
            String fbAppId = storeConfig.FACEBOOK_APPID == null ? "" : storeConfig.FACEBOOK_APPID;
            if (TextUtils.isEmpty(fbAppId)) {
                return;
            }
            FacebookSdk.setApplicationId(fbAppId);
            FacebookSdk.sdkInitialize(GameApplication.getApplication());
            FacebookSdk.setAutoLogAppEventsEnabled(true);
            FacebookSdk.setAdvertiserIDCollectionEnabled(true);
            // Debug logging is on only when APP_DEBUG is exactly 1.
            FacebookSdk.setIsDebugEnabled(SdkConfig.getAppConfig().APP_DEBUG == 1 ? true : false);
            FacebookSdk.fullyInitialize();
        }

        mCallbackManager = CallbackManager.Factory.create();

        // Callback registration
        LoginManager.getInstance().registerCallback(mCallbackManager, new FacebookCallback<LoginResult>() {
            @Override
            public void onSuccess(final LoginResult loginResult) {
                // Requests the Graph node of the logged-in user's id, using the current access
                // token.
                GraphRequest request = GraphRequest.newGraphPathRequest(
                        AccessToken.getCurrentAccessToken(),
                        loginResult.getAccessToken().getUserId(),
                        new GraphRequest.Callback() {
                            @Override
                            public void onCompleted(GraphResponse object) {
                                // Defaults are a single space for name and an empty email.
                                // getString throws on a missing key, so with {"name":"A"} name
                                // becomes "A", email stays "" and "A" is reported.
                                String name = " ";
                                String email = "";
                                JSONObject json = object.getJSONObject();
                                if (json != null) {
                                    try {
                                        name = json.getString("name");
                                        email = json.getString("email");
                                    } catch (JSONException e) {
                                    }
                                }
                                // Id and token come from the login result, not the Graph response,
                                // so success is still reported when the Graph call returns no
                                // JSON.
                                String userId = loginResult.getAccessToken().getUserId();
                                String token = loginResult.getAccessToken().getToken();
                                // The third field is the email when one was read, otherwise the
                                // name.
                                mAuthCallback.onSuccess(new ResponseMod<ThirdAuthBean>(0,
                                        "Facebook auth token success.", new ThirdAuthBean(userId, token, TextUtils.isEmpty(email) ? name : email)));
                            }
                        });
                Bundle parameters = new Bundle();
                // The email field can only be read when the "email" read permission was granted.
                parameters.putString("fields", "id,first_name,name,email");
                request.setParameters(parameters);
                // Runs off the caller's thread; the success callback fires only when onCompleted
                // runs.
                request.executeAsync();
            }

            @Override
            public void onCancel() {
                // Cancel uses code 100220, the same code GoogleAuthHelp uses for a cancelled
                // sign-in.
                mAuthCallback.onFail(new ResponseMod<ThirdAuthBean>(100220,
                        "cancel authentication", null));
            }

            @Override
            public void onError(FacebookException exception) {
                // Appending "" turns a null exception message into the text "null".
                mAuthCallback.onFail(new ResponseMod<ThirdAuthBean>(100221,
                        exception.getMessage() + "", null));
            }
        });
    }

    @Override
    protected void release() {

    }

    @Override
    protected void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> authCallback) {
        // Stored before the checks so the failure below reaches this caller.
        mAuthCallback = authCallback;
        if (mCallbackManager == null) {
            init();
        }
        // Still not set up after init means no app id was configured.
        if (!FacebookSdk.isInitialized()) {
            mAuthCallback.onFail(new ResponseMod<ThirdAuthBean>(100221,
                    "fb init fail", null));
            return;
        }

        // Set permissions
        LoginManager.getInstance().logOut();
        // The logout just before this clears any cached session; the result comes back through
        // onActivityResult into the callback registered in init.
        LoginManager.getInstance().
                logInWithReadPermissions(activity, readPermission());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Results are dropped when init never created the manager.
        if (mCallbackManager != null) {
            mCallbackManager.onActivityResult(requestCode, resultCode, data);
        }
    }

    private static List<String> readPermission() {
        // Both permissions are requested on every login.
        return Arrays.asList("public_profile", "email");
    }
}
