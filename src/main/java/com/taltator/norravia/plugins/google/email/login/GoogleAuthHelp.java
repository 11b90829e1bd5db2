/*
 * Runs Google sign-in and reports the account as a ThirdAuthBean of id, ID token and email. init
 * builds sign-in options for the configured client id and a client bound to the application
 * context. requestAuthToken stores the callback and launches the sign-in intent under RC_SIGN_IN.
 * The host must forward onActivityResult, which turns the returned intent into a task and reports
 * success or a fail code picked from the Google status code. After a success the client is signed
 * out. release signs out and clears the client, callback and task.
 */
package com.taltator.norravia.plugins.google.email.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.google.android.gms.auth.api.signin.GoogleSignIn;
import com.google.android.gms.auth.api.signin.GoogleSignInAccount;
import com.google.android.gms.auth.api.signin.GoogleSignInClient;
import com.google.android.gms.auth.api.signin.GoogleSignInOptions;
import com.google.android.gms.auth.api.signin.GoogleSignInStatusCodes;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.utils.LogUtil;

public class GoogleAuthHelp extends BaseThirdAuthHelp {

    /**
     * Used both to launch sign-in and to pick out its result; results with any other request code
     * are ignored.
     */
    private final int RC_SIGN_IN = 60011;
    private GoogleSignInOptions mGoogleSignInOptions;
    /**
     * Null when no client id is configured, or after release; requestAuthToken then fails with
     * code 100223.
     */
    private GoogleSignInClient mGoogleSignInClient;
    /**
     * Holds the last sign-in result task until release clears it.
     */
    private Task<GoogleSignInAccount> task;
    private CallBack<ThirdAuthBean> mAuthCallback;

    public GoogleAuthHelp() {
        // Unlike FBAuthHelp, init runs on every construction without a null check.
        init();
    }

    @Override
    public int getThirdPlatformType() {
        return 5;
    }

    @Override
    public void init() {
        String googleClientId = SdkConfig.getStoreConfig().GOOGLE_CLIENT_ID;
        // Covers both a null and an empty client id.
        if (TextUtils.isEmpty(googleClientId)) {
            LogUtil.e("GoogleClientId is null or null string");
            return;
        }
        // Asking for an ID token for this client id is what lets account.getIdToken() return a
        // value later; requestEmail does the same for getEmail().
        mGoogleSignInOptions = new GoogleSignInOptions.Builder(GoogleSignInOptions.DEFAULT_SIGN_IN)
                .requestIdToken(googleClientId)
                .requestEmail()
                .build();
        // Built from the application, not from an activity, so the client is not tied to one
        // screen.
        mGoogleSignInClient = GoogleSignIn.getClient(GameApplication.getApplication(), mGoogleSignInOptions);
    }

    @Override
    public void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> authCallBack) {
        // Stored before the null check, but the failure below is sent through the argument
        // directly.
        mAuthCallback = authCallBack;
        if (mGoogleSignInClient == null) {
            LogUtil.e("mGoogleSignInClient is null");
            authCallBack.onFail(new ResponseMod<ThirdAuthBean>(100223,
                    "Google Auth init fail", null));
            return;
        }
        // The launch always uses RC_SIGN_IN, not the requestCode argument, so onActivityResult
        // matches on that constant.
        activity.startActivityForResult(mGoogleSignInClient.getSignInIntent(), RC_SIGN_IN);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == RC_SIGN_IN) {
            // The task is read at once in signInResult, with no listener attached.
            task = GoogleSignIn.getSignedInAccountFromIntent(data);
            signInResult(task);
        }
    }

    // 将Google授权返回的结果，封装成  ThirdAuthBean，回调给登录组件
    private void signInResult(Task<GoogleSignInAccount> task) {
        // 获取账户信息，得到的是基本信息
        try {
            // getResult rethrows a failed sign-in as ApiException, which the catch below maps to a
            // fail code.
            GoogleSignInAccount account = task.getResult(ApiException.class);
            if (account == null) {
                // A null account uses 100227, the same code as SIGN_IN_FAILED.
                mAuthCallback.onFail(new ResponseMod<ThirdAuthBean>(100227, "Google Auth failed.", null));
                return;
            }

            String tokenId = account.getIdToken();
            String emil = account.getEmail();
            String id = account.getId();

            // 这里调一次登出
            mGoogleSignInClient.signOut();

            // The sign-out above is not awaited; the id, token and email were already read from
            // the account.
            mAuthCallback.onSuccess(new ResponseMod<ThirdAuthBean>(0, "Success",
                    new ThirdAuthBean(id, tokenId, emil)));

        } catch (ApiException e) {
            // Cancelled maps to 100220, in progress to 100226, failed to 100227, and anything else
            // to 100223 with text such as "Google Auth failed,Google code:X,Google failed
            // message:NAME", with no spaces after the commas.
            if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CANCELLED) {
                mAuthCallback.onFail(new ResponseMod<ThirdAuthBean>(100220,
                        "The sign in was cancelled by the user.", null));

            } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_CURRENTLY_IN_PROGRESS) {
                mAuthCallback.onFail(new ResponseMod<ThirdAuthBean>(100226,
                        "A sign in process is currently in progress and the current one cannot continue.", null));
            } else if (e.getStatusCode() == GoogleSignInStatusCodes.SIGN_IN_FAILED) {
                mAuthCallback.onFail(new ResponseMod<ThirdAuthBean>(100227,
                        "The sign in attempt didn't succeed with the current account.", null));
            } else {
                mAuthCallback.onFail(new ResponseMod<ThirdAuthBean>(100223,
                        "Google Auth failed," +
                                "Google code:" + e.getStatusCode() + "," +
                                "Google failed message:" + GoogleSignInStatusCodes.getStatusCodeString(e.getStatusCode()), null));
            }
        }
    }

    @Override
    public void release() {
        // The sign-out runs in the background, and its listener only logs.
        if (mGoogleSignInClient != null) {
            mGoogleSignInClient.signOut()
                    .addOnCompleteListener(new OnCompleteListener<Void>() {
                        @Override
                        public void onComplete(Task<Void> task) {
                            LogUtil.e("Google email sign out .");
                        }
                    });
        }

        // With the client cleared, requestAuthToken reports "Google Auth init fail" until init is
        // called again.
        mGoogleSignInClient = null;
        mAuthCallback = null;
        task = null;
    }
}
