/*
 * Runs Google sign-in for three account operations (login, link and unlink) and sends the
 * resulting Google account to the server. A caller first runs init to build a sign-in client from
 * the configured client id. Login, link or unlink then records the pending operation in action and
 * opens the sign-in screen through the shared content activity. The result comes back through
 * onActivityResult. It either passes the account to the matching GoogleHttpClient request or
 * builds an error map for Unity through ToUnityResult. The last account's id, token and email are
 * kept so relink can send them without a new sign-in.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.GoogleHttpClient;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.common.api.CommonStatusCodes;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;

import java.util.Map;

/**
 * 谷歌登录插件
 */
public class GoogleLoginPlugin implements CyLogin {

    /**
     * Created lazily by getInstance and shared by all callers that go through it.
     */
    private static GoogleLoginPlugin instance;
    /**
     * googleId, googleIdToken and googleName hold the id, ID token and email from the latest
     * successful sign-in; relink sends them as they are, so they stay null until a sign-in has
     * completed.
     */
    private String googleId;
    private String googleIdToken;
    private String googleName;
    private GoogleSignInOptions gso;
    /**
     * Pending operation code: login sets 10001, link 10002, unlink 10003 and relink 10004;
     * googleGo and handleSignInResult branch on it, so it must be set before the sign-in screen
     * opens. It starts as the login code.
     */
    private int action = 10001;
    /**
     * Request code attached to the sign-in intent; onActivityResult ignores any other request
     * code.
     */
    public final int RC_SIGN_IN = 121212;
    private GoogleSignInClient mGoogleSignInClient;

    public static GoogleLoginPlugin getInstance() {
        if (instance == null) {
            instance = new GoogleLoginPlugin();
        }
        return instance;

    }

    public GoogleLoginPlugin() {

    }

    /**
     * 拉起谷歌登录界面
     */
    private void goGoogle() {
        // The client is null when init found no client id or failed, and then this does nothing.
        // The intent is started from the content activity's static instance, so that activity
        // receives the result and must pass it to onActivityResult here.
        if (mGoogleSignInClient != null) {
            // Signing out first clears the remembered account, so each sign-in starts without the
            // previous one.
            mGoogleSignInClient.signOut();
            Intent signInIntent = mGoogleSignInClient.getSignInIntent();
            NorraViaContentActivity.instance.startActivityForResult(signInIntent, RC_SIGN_IN);
        }
    }

    /**
     * 根据当前操作(登录/绑定/解绑)请求服务端
     */
    private void googleGo(GoogleSignInAccount account) {
        // The ID token is filled only because init requested it with the client id, and the email
        // because init called requestEmail.
        String ID = account.getIdToken();
        String email = account.getEmail();
        String id = account.getId();
        googleId = id;
        googleIdToken = ID;
        googleName = email;

        // At most one branch runs; relink (10004) matches none of them, since relink calls the
        // server itself without a sign-in.
        if (action == 10001) {
            // The saved "isCreateNew" flag defaults to false and is sent as a string: true becomes
            // "1", false becomes "0", together with the device id.
            boolean isReg = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false);
            int isRegsiter;
            if (isReg) {
                isRegsiter = 1;
            } else {
                isRegsiter = 0;
            }
            GoogleHttpClient.getInstance().service_device_create_login(id, email, ID, NorraVia.getInstance().getDeviceId(NorraVia.instance),isRegsiter + "");
        }
        if (action == 10002) {
            GoogleHttpClient.getInstance().service_device_link(id, email, ID);
        }
        if (action == 10003) {
            GoogleHttpClient.getInstance().service_device_unlink(id, email, ID);
        }
    }

    /**
     * Must run before login, link or unlink, because it is the only place that builds the sign-in
     * client.
     */
    @Override
    public void init(Activity mainActivity) {
        try {
            // google登录配置(初始化)
            String GoogleClientId = (String) NorraViaUtils.getInstance().getInitParams().get("GOOGLE_CLIENT_ID");
            // A null or empty client id is logged, the content activity is marked inactive and
            // closed, and the method returns with no client, so later sign-in calls do nothing.
            if (TextUtils.isEmpty(GoogleClientId)) {
                LogUtil.e("GoogleClientId is null or null string");
                if (NorraViaContentActivity.instance != null) {
                    NorraViaContentActivity.instance.setIsActivityTrue(false);
                    NorraViaContentActivity.instance.finish();
                }

                return;
            }

            // Requests an ID token for the configured client id plus the email on top of the
            // default sign-in scopes.
            gso = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN).requestIdToken(GoogleClientId).requestEmail().build();
            mGoogleSignInClient = GoogleSignIn.getClient(mainActivity, gso);
        } catch (Exception e) {
            if (NorraViaContentActivity.instance != null) {
                NorraViaContentActivity.instance.setIsActivityTrue(false);
                NorraViaContentActivity.instance.finish();
            }
            LogUtil.e(e.toString());
        }

    }

    @Override
    public void login() {
        action = 10001;
        goGoogle();
    }

    /**
     * Google has no separate create-new flow, so this is left empty.
     */
    @Override
    public void createNew() {

    }

    @Override
    public void unlink() {
        action = 10003;
        goGoogle();
    }

    @Override
    public void link() {
        action = 10002;
        goGoogle();

    }

    @Override
    public void relink() {
        // No sign-in screen is shown. It reads the saved login token and uid (empty strings when
        // missing) and sends them with the Google fields cached from the last sign-in.
        action = 10004;
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        GoogleHttpClient.getInstance().service_device_relink(googleId, googleName, googleIdToken, uid, token);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        LogUtil.e(resultCode + "===========================");
        if (requestCode == RC_SIGN_IN) {
            // Turns the returned intent into a task whose getResult either yields the account or
            // throws ApiException.
            Task<GoogleSignInAccount> task = GoogleSignIn.getSignedInAccountFromIntent(data);
            handleSignInResult(task);
        }
    }



    /**
     * 登录后处理
     */
    private void handleSignInResult(Task<GoogleSignInAccount> t) {
        try {
            // getResult(ApiException.class) rethrows a failed sign-in as ApiException, so it lands
            // in the catch below.
            GoogleSignInAccount account = t.getResult(ApiException.class);
            if (account != null) {
                googleGo(account);
            }
            // 没有取到账号
            else {
                // The map defaults to loginResult(5) and is replaced by the unlink or link map for
                // those actions; any other action, such as relink, keeps the login map. A missing
                // account is reported as 100223.
                Map<String, Object> map = ToUnityResult.getInstance().loginResult(5);
                if (action == 10001) {
                    map = ToUnityResult.getInstance().loginResult(5);
                }
                if (action == 10003) {
                    map = ToUnityResult.getInstance().unlinkResult();
                }
                if (action == 10002) {
                    map = ToUnityResult.getInstance().linkResult();
                }
                map.put("R_CODE", 100223);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100223));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

        } catch (ApiException e) {
            // Picks the map by action as above, then sets R_CODE by status: cancelled gives
            // 100225, in progress 100226, failed 100227. Any other status gives 100223 with
            // getStatusMessage text plus the code, e.g. status 7 gives "A network error occurred.
            // Retrying should resolve the problem.error code:7".
            Map<String, Object> map = ToUnityResult.getInstance().loginResult(5);
            if (action == 10001) {
                map = ToUnityResult.getInstance().loginResult(5);
            }
            if (action == 10003) {
                map = ToUnityResult.getInstance().unlinkResult();
            }
            if (action == 10002) {
                map = ToUnityResult.getInstance().linkResult();
            }
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                map.put("R_CODE", 100225);
                map.put("R_MSG", "The sign in was cancelled by the user.");
                ToUnityResult.getInstance().setCallbackInfo(map);
            } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS) {
                map.put("R_CODE", 100226);
                map.put("R_MSG", "A sign in process is currently in progress and the current one cannot continue.");
                ToUnityResult.getInstance().setCallbackInfo(map);

            } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                map.put("R_CODE", 100227);
                map.put("R_MSG", "The sign in attempt didn't succeed with the current account.");
                ToUnityResult.getInstance().setCallbackInfo(map);

            } else {
                map.put("R_CODE", 100223);
                map.put("R_MSG", getInstance().getStatusMessage(e.getStatusCode())+"error code:"+e.getStatusCode());
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        }
    }

    /**
     * Tests the listed codes in order and returns a fixed sentence for each. Any other code falls
     * back to CommonStatusCodes.getStatusCodeString, e.g. 99 gets the library's text.
     */
    public String getStatusMessage(int code) {
        return code == 17 ? "The client attempted to call a method from an API that failed to connect." : (code == 16 ? "The result was canceled either due to client disconnect or cancel()." : (code == 10 ? "The application is misconfigured. This error is not recoverable and will be treated as fatal. The developer should look at the logs after this to determine more actionable information." : (code == 13 ? "The operation failed with no more detailed information." : (code == 8 ? "An internal error occurred. Retrying should resolve the problem." : (code == 14 ? "A blocking call was interrupted while waiting and did not run to completion." : (code == 5 ? "The client attempted to connect to the service with an invalid account name specified." : (code == 7 ? "A network error occurred. Retrying should resolve the problem." : (code == 6 ? "Completing the operation requires some form of resolution." : (code == 3 ? "The installed version of Google Play services has been disabled on this device." : (code == 2 ? "The installed version of Google Play services is out of date." : (code == 4 ? "The client attempted to connect to the service but the user is not signed in." : (code == 0 ? "The operation was successful." : (code == -1 ? "The operation was successful, but was used the device's cache." : (code == 15 ? "Timed out while awaiting the result." : CommonStatusCodes.getStatusCodeString(code)))))))))))))));
    }


    /**
     * Needs the client from init; the completion listener is empty, so nobody is told when
     * sign-out finishes.
     */
    public void signOut() {
        mGoogleSignInClient.signOut().addOnCompleteListener(NorraViaContentActivity.instance, new OnCompleteListener<Void>() {
            @Override
            public void onComplete(Task<Void> task) {
            }
        });
    }
}
