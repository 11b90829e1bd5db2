/*
 * Runs Login with Amazon authorization for several flows: login (also used by createNew), link,
 * unlink, a Prime check and an offer notify. Each flow method sets `status` and a fresh `resDict`,
 * then calls startAmazon. The listener registered in init passes the token to onSuccessToken,
 * which fetches the Amazon profile, picks the backend call that matches `status`, and then resets
 * `status`. Cancel and failure paths put a result code into `resDict` and send it to Unity.
 * onResume and onStart also fetch a cached token silently, after a delay.
 */
package com.norravia.sdkcall.tools.plugin.LoginEvents;

import android.app.Activity;
import android.content.Intent;
import android.os.Handler;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.AmazonClient;
import com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime.PrimeHttpRqe;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.Scope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;

import java.util.Map;

public class AmazonStorePlugin implements CyLogin {

    /**
     * Volatile, so the double-checked locking in getInstance never hands out a partly built
     * instance.
     */
    private static volatile AmazonStorePlugin INSTANCE = null;
    private RequestContext requestContext = null;
    /**
     * Result map from ToUnityResult that each flow replaces; it stays null until a flow has run,
     * so the cancel and fail callbacks do nothing before then.
     */
    private Map<String, Object> resDict;
    private Activity mActivity;
    /**
     * Picks which backend call onSuccessToken makes; it goes back to Default after dispatch or
     * failure.
     */
    private Status status;
    /**
     * Last token seen by onSuccessToken; it is null until one arrives, and notify and relink reuse
     * it.
     */
    private String amazonAccessToken;
    private String offerId;

    public static AmazonStorePlugin getInstance() {
        if (INSTANCE == null)
            synchronized (AmazonStorePlugin.class) {
                if (INSTANCE == null)
                    INSTANCE = new AmazonStorePlugin();
            }
        return INSTANCE;
    }

    /**
     * Reports code 100220 to Unity and clears the flow, so later tokens trigger nothing.
     */
    private void onCanceled() {
        status = Status.Default;
        if (resDict == null) {
            return;
        }
        resDict.put("R_CODE", 100220);
        ToUnityResult.getInstance().setCallbackInfo(resDict);
    }

    /**
     * Same as onCanceled but with code 100221; used for authorization errors, profile fetch errors
     * and exceptions thrown by startAmazon.
     */
    private void onFailed() {
        status = Status.Default;
        if (resDict == null) {
            return;
        }
        resDict.put("R_CODE", 100221);
        ToUnityResult.getInstance().setCallbackInfo(resDict);
    }

    private void onSuccessToken(final String accessToken, String extra) {
        amazonAccessToken = accessToken;
        User.fetch(NorraVia.instance, new Listener<User, AuthError>() {
            @Override
            public void onSuccess(User user) {
                String userId;
                // The id sent to the backend is the user name, else the email, else the Amazon
                // user id. For example, an empty name with email "a@b" gives "a@b".
                if (TextUtils.isEmpty(user.getUserName())) {
                    if (TextUtils.isEmpty(user.getUserEmail())) {
                        userId = user.getUserId();
                    } else {
                        userId = user.getUserEmail();
                    }
                } else {
                    userId = user.getUserName();
                }
                //login create new
                if (status == Status.LOGIN) {
                    // The shared-preference flag "isCreateNew" becomes the release_media string:
                    // "1" when true, "0" otherwise.
                    boolean creteNew = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false);
                    int release_media = 0;
                    if (creteNew) {
                        release_media = 1;
                    }
                    AmazonClient.getInstance().service_device_create_login(accessToken, NorraVia.SDKGetDeviceID(), "" + release_media, userId);
                }
                if (status == Status.LINK) {
                    //link
                    AmazonClient.getInstance().service_device_link(accessToken, NorraViaUtils.getInstance().getAccessToken(), userId);
                }
                if (status == Status.UNLINK) {
                    LogUtil.e("+++ userId unlink");
                    //unlink
                    AmazonClient.getInstance().service_device_unlink(accessToken, NorraViaUtils.getInstance().getAccessToken(), userId);
                }
                if (status == Status.PRIME) {
                    PrimeHttpRqe.getInstance().checkPrimeFaceID(accessToken);
                }
                if (status == Status.notify) {
                    // Reached when notify had no stored token; offerId was saved by notify before
                    // authorization began.
                    PrimeHttpRqe.getInstance().notfiy_prime(accessToken, offerId);
                }
                // Resetting here means a later silent token from onStart, with status Default,
                // matches no branch and repeats no action.
                status = Status.Default;

            }

            @Override
            public void onError(AuthError ae) {
                onFailed();
            }
        });
    }

    /**
     * Only starts the flow; the result comes back through the listener registered in init. Only
     * exceptions thrown during this call reach the catch. It needs init to have set
     * requestContext.
     */
    private void startAmazon() {
        try {
            AuthorizationManager.authorize
                    (
                            new AuthorizeRequest.Builder(requestContext)
                                    .addScopes(ProfileScope.profile(), ProfileScope.postalCode(), ProfileScope.userId())
                                    .build()
                    );

        } catch (final Exception e) {
            LogUtil.e("onFailed:" + e.getMessage());
            onFailed();
        }
    }

    @Override
    public void createNew() {
        status = Status.LOGIN;
        // createNew behaves the same as login; whether a new account is made depends on the
        // "isCreateNew" preference read later.
        resDict = ToUnityResult.getInstance().loginResult(10);
        startAmazon();
    }

    @Override
    public void init(Activity activity) {
        mActivity = activity;
        status = Status.INIT;
        // The listener is registered once; later init calls only replace the activity and set
        // status to INIT.
        if (requestContext != null) {
            return;
        }
        // Built from the application context, so the request context is not bound to the first
        // activity.
        requestContext = RequestContext.create(activity.getApplicationContext());

        requestContext.registerListener(new AuthorizeListener() {

            /* Authorization was completed successfully. */
            @Override
            public void onSuccess(AuthorizeResult authorizeResult) {

                String accessToken = authorizeResult.getAccessToken();

                LogUtil.e("AmazonRsult onSuccess:" + accessToken);

                onSuccessToken(accessToken, "");

            }

            /* There was an error during the attempt to authorize the
             * application. */
            @Override
            public void onError(AuthError ae) {
                onFailed();
            }

            /* Authorization was cancelled before it could be completed. */
            @Override
            public void onCancel(AuthCancellation cancellation) {
                onCanceled();
            }
        });
    }

    @Override
    public void link() {
        status = Status.LINK;
        resDict = ToUnityResult.getInstance().linkResult();
        startAmazon();
    }

    @Override
    public void login() {
        status = Status.LOGIN;
        resDict = ToUnityResult.getInstance().loginResult(10);
        startAmazon();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }

    /**
     * Forwards resume to the request context, which Login with Amazon needs to deliver results
     * when the user comes back from sign-in, and then starts a silent token check.
     */
    public void onResume() {
        if (requestContext != null) {
            requestContext.onResume();
            onStart();
        }
    }

    public void onStart() {
        // The silent token check runs only when the pay store id contains "amazon".
        if (!NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
            return;
        }
        try {
            // Waits 2500 ms before asking for a cached token. Any Throwable while scheduling is
            // ignored.
            new Handler().postDelayed(new Runnable() {
                @Override
                public void run() {
                    final Scope getProfile = ProfileScope.profile();
                    final Scope getPostalCode = ProfileScope.postalCode();
                    // Asks only for the profile and postal code scopes, not the userId scope that
                    // startAmazon requests.
                    final Scope[] scopeArray = {getProfile, getPostalCode};
                    AuthorizationManager.getToken(mActivity, scopeArray, new Listener<AuthorizeResult, AuthError>() {

                        @Override
                        public void onSuccess(AuthorizeResult ar) {
                            LogUtil.e("AmazonRsult onStart:" + ar.getAccessToken());
                            // A null token here means there is no cached authorization; it is
                            // reported as a cancel (code 100220) if a flow is pending.
                            if (ar.getAccessToken() != null) {
                                onSuccessToken(ar.getAccessToken(), "");
                            } else {
                                onCanceled();
                            }
                        }

                        @Override
                        public void onError(AuthError ae) {
                            onFailed();
                        }
                    });
                }
            }, 2500);
        } catch (Throwable e) {

        }

    }

    public void notify(String offerId) {
        status = Status.notify;
        resDict = ToUnityResult.getInstance().amazonResult();
        this.offerId = offerId;
        // Reuses the stored token when it has one; otherwise it authorizes first and sends the
        // notify from onSuccessToken.
        if (TextUtils.isEmpty(amazonAccessToken)) {
            startAmazon();
        } else {
            PrimeHttpRqe.getInstance().notfiy_prime(amazonAccessToken, offerId);

        }
    }

    public void prime() {
        status = Status.PRIME;
        resDict = ToUnityResult.getInstance().amazonResult();

        startAmazon();

    }

    @Override
    public void relink() {
        // Starts no authorization and sets no resDict. It sends the stored token and saved device
        // values, each of which defaults to an empty string when not saved.
        status = Status.RELINK;

        String device_token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String device_uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        String device_name = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("SHARED_DEVICE_AMAZON_NAME", "");

        AmazonClient.getInstance().service_device_relink(amazonAccessToken, device_uid, device_token, device_name);
    }

    @Override
    public void unlink() {
        LogUtil.e("call unlink");
        status = Status.UNLINK;
        resDict = ToUnityResult.getInstance().unlinkResult();
        startAmazon();
    }

    /**
     * INIT and RELINK are set but have no branch in onSuccessToken; `notify` sends the offer id
     * from notify.
     */
    enum Status {
        Default,
        INIT,
        LOGIN,
        LINK,
        UNLINK,
        RELINK, PRIME, notify,
    }


}
