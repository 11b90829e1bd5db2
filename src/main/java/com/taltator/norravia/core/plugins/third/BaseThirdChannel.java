/*
 * Runs one sign-in session from obtaining credentials to a final success or failure callback.
 * Credentials can come from a third-party account, e-mail, a guest device, a web token or a stored
 * session. They then pass through server login, user detail, age checks, e-mail and PGS binding,
 * and agreement and nickname prompts. Each stage finishes asynchronously and starts the next
 * through an OnProcessCallback or a network callback, so the order of steps lives in the nested
 * callbacks rather than in one method body. The fields activity, loginService, authHelp and
 * callBack are shared by every stage and must stay set until the chain ends. Subclasses supply the
 * pre-payment step, the handling of bind-failure codes and the agreement screen, and may override
 * the other protected steps.
 */
package com.taltator.norravia.core.plugins.third;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;
import android.text.TextUtils;

import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.google.firebase.analytics.FirebaseAnalytics;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.SdkData;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.AbsFragment;
import com.taltator.norravia.core.fragment.AgreementBaseFragment;
import com.taltator.norravia.core.fragment.AgreementSelectFragment;
import com.taltator.norravia.core.fragment.AgreementViewFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.BirthdayKRFragment;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.KMCFragment;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.norravia.core.fragment.LoginLinkEmailFragment;
import com.taltator.norravia.core.fragment.LoginQuickFragment;
import com.taltator.norravia.core.fragment.NullFragment;
import com.taltator.norravia.core.fragment.OnLRClickCallBack;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TaltatorNicknameDialog;
import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.GTCaptchaEntity;
import com.taltator.norravia.core.model.LoginEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.core.CoreService;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.EnumMap;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/** 该类为第三方登录抽象类，在此实现登录以及登录后一系列后续操作的逻辑，
 * 方便各渠道实现自定义登录的同时，保证统一性。
 * 登录相关方法执行顺序为：
 *      {@link #jiyanAuth(int, String, OnProcessCallback)} ->
 *      {@link #realLogin(String, int, String, String, String, String, int)}  ->
 *      {@link #userDetail(int, LoginEntity, String)} ->
 *      {@link #handleQuickDetail(NetResponseMod)} ->
 *      {@link #bindEmail(NetResponseMod)} ->
 *      {@link #pgsBind(NetResponseMod)} ->
 *      {@link #onUserDetailSuccess(NetResponseMod)} ->
 *      {@link #updateAgreementVersion(OnProcessCallback)} ->
 *      {@link #enableShowAgreement(AgreementVersion, OnProcessCallback)} ->
 *      {@link #showNickname(OnProcessCallback)} ->
 *      登录成功回调
 */
public abstract class BaseThirdChannel {

    /**
     * Host activity used to start auth requests, build dialogs and initialise the captcha client;
     * both public constructors set it.
     */
    protected Activity activity;
    private boolean callBackWhenFail = false;
    /**
     * Created only by the three-argument constructor; the Activity-only constructor leaves this,
     * authHelp and callBack null, so the login, link and unlink methods need the three-argument
     * form.
     */
    protected BaseUserService loginService;
    /**
     * Receives the final outcome of login, link and unlink; login success reaches it only from
     * onUserDetailSuccess, while failures can arrive from several stages.
     */
    protected CallBack<HashMap<String, Object>> callBack;
    /**
     * Supplies the platform type, runs the third-party token request and receives forwarded
     * activity results.
     */
    protected BaseThirdAuthHelp authHelp;
    /**
     * Last credentials returned by authHelp or the e-mail fragment; it is read at once to build
     * the login request and is set to null again when the login auth fails.
     */
    protected ThirdAuthBean bufAuthBean;
    /**
     * Snapshot taken at construction: true when the current user already holds a non-empty login
     * token; nothing in this class updates it later.
     */
    protected boolean isCache;

    /**
     * Continuation used to chain asynchronous steps; a step calls onProcessNext once it is done,
     * and the chain stops if it never does.
     */
    public interface OnProcessCallback {
        void onProcessNext();
    }

    /**
     * Continuation variant that hands a typed result to the next step.
     */
    public interface OnParamProcessCallback<T> {
        void onParamProcessNext(ResponseMod<T> result);
    }

    /**
     * Keeps subclasses from bypassing the protected constructors, so an Activity is always
     * supplied.
     */
    private BaseThirdChannel() {}

    /** 只含Activity的SDK 子渠道统一构造 */
    protected BaseThirdChannel(Activity activity) {
        this.activity = activity;
    }

    /** 登录相关SDK 子渠道统一构造 */
    protected BaseThirdChannel(Activity activity, BaseThirdAuthHelp authHelp,
                               CallBack<HashMap<String, Object>> callBack) {
        this. activity = activity;
        this. callBack = callBack;
        this. authHelp = authHelp;
        this. loginService = new BaseUserService();
        // TextUtils.isEmpty treats both null and "" as empty, so either gives false.
        this. isCache = !TextUtils.isEmpty(UserConfig.getCurrentUser().loginToken);
    }

    public void needCallBackWhenFail(boolean callBackWhenFail) {
        this.callBackWhenFail = callBackWhenFail;
    }

    /**
     * Channel-specific step before a payment; its outcome goes to the callback passed in, not to
     * the callBack field.
     */
    public abstract void beforePay(String param, CallBack<HashMap<String, Object>> callBack);

    /**
     * Passes the host's activity result to authHelp unchanged; after release authHelp is null, so
     * this must not be called then.
     */
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        authHelp.onActivityResult(requestCode, resultCode, data);
    }

    /**
     * 第三方登录具体实现逻辑
     */
    public void thirdPlatformLogin() {
        // Request code 10001 marks login; linkSocial and unLinkSocial use 10002 and 10003. On
        // success the spinner is shown and the credentials are buffered, then userLogin is posted
        // through runOnUiThread. That way the captcha and progress views it may create are built
        // on the main thread whatever thread delivered the auth result.
        authHelp.requestAuthToken(10001, activity, new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> result) {
                TipUtil.getInstance().showProgressView();
                bufAuthBean = result.data;
                activity.runOnUiThread(new Runnable() {
                    @Override
                    public void run() {
                        // checkAccount is 1 only for the JP channel and 0 otherwise; the retry
                        // inside realLogin always resends 0.
                        userLogin(null, authHelp.getThirdPlatformType(), bufAuthBean.third_uid, bufAuthBean.third_token,
                                bufAuthBean.third_user, bufAuthBean.twitter_authSecret, SdkConfig.isJpChannel() ? 1 : 0);
                    }
                });
            }
            @Override
            public void onFail(ResponseMod<ThirdAuthBean> mod) {
                // Hides the spinner and drops stale credentials. The raw code and message from the
                // auth layer go into a login-shaped map under R_CODE and R_MSG, while the
                // ResponseMod message is the localized text looked up by code.
                TipUtil.getInstance().dismissProgressView();
                bufAuthBean = null;
                HashMap<String, Object> result = ToUnityResult.buildLoginResult(authHelp.getThirdPlatformType());
                result.put("R_CODE", mod.code);
                result.put("R_MSG", mod.msg);
                callBack.onFail(new ResponseMod<HashMap<String, Object>>(mod.code,
                        TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), mod.code), result));
            }
        });
    }

    /**
     * Only a LoginEmailFragment can drive e-mail login: its auth callback is wired so that
     * credentials it yields go through userLogin exactly like a third-party login. Any other
     * fragment only logs an error, and callBack hears nothing.
     */
    public void emailLogin(final AbsFragment fragment){
        if(fragment instanceof LoginEmailFragment){
            LoginEmailFragment loginEmailFragment = (LoginEmailFragment)fragment;
            loginEmailFragment. setAuthCallBack(new CallBack<ThirdAuthBean>() {
                @Override
                public void onSuccess(ResponseMod<ThirdAuthBean> result) {
                    bufAuthBean = result.data;
                    // Unlike thirdPlatformLogin, this path neither shows the spinner nor switches
                    // threads; userLogin runs on whatever thread the fragment delivers on.
                    userLogin(null, authHelp.getThirdPlatformType(), bufAuthBean.third_uid, bufAuthBean.third_token,
                            bufAuthBean.third_user, bufAuthBean.twitter_authSecret, SdkConfig.isJpChannel() ? 1 : 0);
                }
                @Override
                public void onFail(ResponseMod<ThirdAuthBean> mod) {
                    TipUtil.getInstance().dismissProgressView();
                    bufAuthBean = null;
                    HashMap<String, Object> result = ToUnityResult.buildLoginResult(authHelp.getThirdPlatformType());
                    result.put("R_CODE", mod.code);
                    result.put("R_MSG", mod.msg);
                    callBack.onFail(new ResponseMod<HashMap<String, Object>>(mod.code,
                            TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), mod.code), result));
                }
            });
        }else{
            LogUtil.e("emailDefaultLogin 参数错误");
        }
    }

    /**
     * Reuses the stored guest session only when both uid and token are non-empty, going through
     * sessionLogin and quick login. Otherwise it logs in with the device id as uid, an empty
     * token, the device model as name and checkAccount 0. For example, uid "abc" with an empty
     * token takes the device path.
     */
    public void guestLogin(){
        String uid = UserConfig.getCurrentUser().loginGuestUid;
        String token = UserConfig.getCurrentUser().loginGuestToken;
        if (!TextUtils.isEmpty(uid) && !TextUtils.isEmpty(token)) {
            sessionLogin(authHelp.getThirdPlatformType(), uid, token);
        } else {
            userLogin(null, authHelp.getThirdPlatformType(), DeviceUtils.getDeviceId(), "",
                    DeviceUtils.getSystemModel(), "", 0);
        }
    }

    /**
     * Uses the platform stored for the current user with empty third-party fields. Because
     * webToken is non-empty, jiyanAuth skips the captcha, and userDetail reports a new account
     * with registration type "migration".
     */
    public void webTokenLogin(final String webToken){
        userLogin(webToken, UserConfig.getCurrentUser().loginPlatform, "","","", "", 0);
    }

    /**
     * 用户账号体系登录
     *
     * @param uid   用户id
     * @param token 用户token
     */
    public void sessionLogin(final int platform, String uid, String token) {
        // Skips the login request entirely: quickLogin fetches user detail straight from the
        // stored uid and token and joins the shared chain at handleQuickDetail.
        quickLogin(platform, uid, token);
    }

    /**
     * Links another platform to the signed-in account: it takes a token with request code 10002
     * and sends it to linkUser. The server result is forwarded to callBack unchanged, and an auth
     * failure is reported with a link-shaped result map.
     */
    public void linkSocial() {
        authHelp.requestAuthToken(10002, activity, new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> result) {
                TipUtil.getInstance().showProgressView();
                bufAuthBean = result.data;
                loginService.linkUser(authHelp.getThirdPlatformType(), bufAuthBean, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                        TipUtil.getInstance().dismissProgressView();
                        callBack.onSuccess(result);
                        // The bind analytics event is sent only after callBack has been told of
                        // success; the analytics component is optional and is null when not
                        // loaded.
                        IAnalyticsComponent analyticsService = PluginManage.loadAnalyticsComponent();
                        if (analyticsService != null) {
                            analyticsService.ysdk_account_bind(AiRiUtils.transPlatform(authHelp.getThirdPlatformType()));
                        }
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                        TipUtil.getInstance().dismissProgressView();
                        callBack.onFail(mod);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod<ThirdAuthBean> mod) {
                TipUtil.getInstance().dismissProgressView();
                HashMap<String, Object> result = ToUnityResult.buildLinkResult(authHelp.getThirdPlatformType());
                result.put("R_CODE", mod.code);
                result.put("R_MSG", mod.msg);
                callBack.onFail(new ResponseMod<HashMap<String, Object>>(mod.code,
                        TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), mod.code), result));
            }
        });
    }

    /**
     * Mirror of linkSocial using request code 10003, unlinkUser and an unlink-shaped failure map;
     * no analytics event is sent.
     */
    public void unLinkSocial() {
        authHelp.requestAuthToken(10003, activity, new CallBack<ThirdAuthBean>() {
            @Override
            public void onSuccess(ResponseMod<ThirdAuthBean> result) {
                TipUtil.getInstance().showProgressView();
                bufAuthBean = result.data;
                loginService.unlinkUser(authHelp.getThirdPlatformType(), bufAuthBean, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> result) {
                        TipUtil.getInstance().dismissProgressView();
                        callBack.onSuccess(result);
                    }

                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                        TipUtil.getInstance().dismissProgressView();
                        callBack.onFail(mod);
                    }
                });
            }

            @Override
            public void onFail(ResponseMod<ThirdAuthBean> mod) {
                TipUtil.getInstance().dismissProgressView();
                HashMap<String, Object> result = ToUnityResult.buildUnlinkResult(authHelp.getThirdPlatformType());
                result.put("R_CODE", mod.code);
                result.put("R_MSG", mod.msg);
                callBack.onFail(new ResponseMod<HashMap<String, Object>>(mod.code,
                        TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), mod.code), result));
            }
        });
    }

    /**
     * Drops references so the host can be collected; it must be the last call, because nearly
     * every method here dereferences these fields and pending callbacks from earlier calls read
     * them too.
     */
    public void release() {
        authHelp = null;
        loginService = null;
        activity = null;
        callBack = null;
        bufAuthBean = null;
    }

    /**
     * 先进行极验验证，再执行登录
     *
     * @param webToken      web传来的登录令牌
     * @param platform      第三方渠道
     * @param uidThird      第三方id
     * @param tokenThird    第三方令牌
     * @param userName      第三方用户昵称
     * @param secret        twitter需要的authSecret参数
     */
    protected void userLogin(final String webToken, final int platform, final String uidThird, final String tokenThird,
                             final String userName, final String secret, int checkAccount) {
        // realLogin runs only after the captcha passes or is skipped; on captcha failure jiyanAuth
        // reports the error itself.
        jiyanAuth(platform, webToken, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                realLogin(webToken, platform, uidThird, tokenThird, userName, secret, checkAccount);
            }
        });
    }

    /**
     * Shows the spinner and sends the login request; on success the returned LoginEntity goes to
     * userDetail. On failure, codes 100900 and 100902 go to the subclass with a retry closure,
     * 100133 clears the local account and shows the quick-login page, and any other code is
     * forwarded to callBack.
     */
    private void realLogin(final String webToken, final int platform, final String uidThird, final String tokenThird,
                           String userName, String secret, int checkAccount) {
        TipUtil.getInstance().showProgressView();
        loginService.userLogin(webToken, platform, uidThird, tokenThird, userName, secret, checkAccount,
                new LoginCallBack<LoginEntity>() {
                    @Override
                    public void onSuccess(NetResponseMod<LoginEntity> result) {
                        LoginEntity loginEntity = result.data;
                        userDetail(platform, loginEntity, webToken);
                    }

                    @Override
                    public void onFail(NetResponseMod<LoginEntity> mod) {
                        TipUtil.getInstance().dismissProgressView();
                        if (mod.code == 100900 || mod.code == 100902) {
                            // The retry calls realLogin directly, so the captcha is not repeated,
                            // and it passes checkAccount 0. A JP login first sent with 1 is
                            // therefore resent with 0.
                            loginBindFail(() -> realLogin(webToken, platform, uidThird, tokenThird, userName, secret, 0));
                        } else if (mod.code == 100133) {
                            deleteAccountQuickLogin();
                        } else {
                            callBack.onFail(mod.toResponseMod());
                        }
                    }
                });
    }

    /**
     * Empty hook that subclasses may override.
     */
    protected void resultCancelLogin(){

    }

    /**
     * 登录返回100900或100902时由各渠道分情况处理，callback用于重新登录
     */
    protected abstract void loginBindFail(OnProcessCallback callback);

    /**
     * Fetches user detail with the id and token from the login response. On success it logs a
     * registration event for new accounts and a login event for every account, then continues to
     * handleQuickDetail. On failure the same events are logged with the login id and an empty pass
     * id, then the error code picks the branch.
     */
    protected void userDetail(final int platform, final LoginEntity loginEntity, final String webToken){
        TipUtil.getInstance().showProgressView();

        final String id = loginEntity.getUserInfo().getID();
        final String token = loginEntity.getUserInfo().getToken();
        loginService.userDetail(platform, id,token, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> result) {
                IAnalyticsComponent analyticsService = PluginManage.loadAnalyticsComponent();
                if(null != analyticsService) {
                    UserDetailEntity.TaltatorPass taltator = result.data.getTaltator();
                    // Falls back to "" when there is no pass or its ID is empty, so analytics
                    // never receives null.
                    String taltatorPassId = (null == taltator || TextUtils.isEmpty(taltator.getID())) ? "" : taltator.getID();
                    if (loginEntity.getIsNew() == 1) {
                        // An empty or null webToken gives the platform name from AiRiUtils; a web
                        // token gives "migration". toRebornAccount passes null, so a reborn
                        // account that is flagged new would be reported by platform name.
                        String regType = TextUtils.isEmpty(webToken) ? AiRiUtils.transPlatform(platform) : "migration";
                        analyticsService.create(regType, result.data.getUserInfo().getID(), taltatorPassId);
                    }
                    analyticsService.ysdk_user_login(AiRiUtils.transPlatform(platform), result.data.getUserInfo().getID(), taltatorPassId);
                }
                handleQuickDetail(result);
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> mod) {
                IAnalyticsComponent analyticsService = PluginManage.loadAnalyticsComponent();
                if(null != analyticsService) {
                    if (loginEntity.getIsNew() == 1) {
                        analyticsService.create(AiRiUtils.transPlatform(platform), id, "");
                    }
                    analyticsService.ysdk_user_login(AiRiUtils.transPlatform(platform), id, "");
                }
                TipUtil.getInstance().dismissProgressView();
                // Same local clear as in realLogin for 100133, but this branch also shows an error
                // tip.
                if (mod.code == 100133) {
                    deleteAccountQuickLogin();
                    TipUtil.getInstance().showError(mod.code, mod.msg);
                } else {
                    // Other codes go to onUserDetailFail with the login id and token, which a
                    // later reborn request reuses.
                    onUserDetailFail(platform, loginEntity.getUserInfo().getID(), loginEntity.getUserInfo().getToken(), mod);
                }
            }
        });
    }

    /**
     * Runs the captcha with a null web token, so only GEETEST_ENABLE decides whether it shows. The
     * quick login request returns UserDetailEntity directly, so realLogin and userDetail are
     * skipped and the registration event is never sent. Analytics records the login type as
     * "quicklogin".
     */
    protected void quickLogin(int platform, final String uid, final String token) {
        jiyanAuth(platform, null, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                TipUtil.getInstance().showProgressView();
                loginService.quickLogin(platform, uid, token, new LoginCallBack<UserDetailEntity>() {
                    @Override
                    public void onSuccess(NetResponseMod<UserDetailEntity> result) {
                        IAnalyticsComponent analyticsService = PluginManage.loadAnalyticsComponent();
                        if (null != analyticsService) {
                            UserDetailEntity.TaltatorPass taltator = result.data.getTaltator();
                            String taltatorPassId = (null == taltator || TextUtils.isEmpty(taltator.getID())) ? "" : taltator.getID();
                            analyticsService.ysdk_user_login("quicklogin", result.data.getUserInfo().getID(), taltatorPassId);
                        }
                        handleQuickDetail(result);
                    }

                    @Override
                    public void onFail(NetResponseMod<UserDetailEntity> mod) {
                        IAnalyticsComponent analyticsService = PluginManage.loadAnalyticsComponent();
                        if (null != analyticsService) {
                            analyticsService.ysdk_user_login("quicklogin", uid, "");
                        }
                        TipUtil.getInstance().dismissProgressView();
                        if (mod.code == 100133) {
                            // For 100133 the core component's error type picks the UI: "pop" opens
                            // a dialog whose buttons clear the account, and any other value shows
                            // a toast and clears at once.
                            String errorType = PluginManage.loadCoreComponent().getErrorType(activity, String.valueOf(mod.code));
                            if (TextUtils.equals(errorType, "pop")) {
                                // A BackgroundAct host gets the dialog directly, with both confirm
                                // and close clearing the account. Otherwise
                                // BackgroundAct.showDialogFragment supplies a host, and that
                                // dialog closes with its host and wires only the confirm button.
                                if (activity instanceof BackgroundAct) {
                                    new TipErrorDialog.Builder((BackgroundAct) activity).setTitle(activity.getString(R.string.delete_notice))
                                            .setText(mod.code + ":" + (TextUtils.isEmpty(mod.msg) ? activity.getString(R.string.net_error_default) : mod.msg))
                                            .setOnRightClickListener(activity.getResources().getText(R.string.sure).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                                @Override
                                                public void onRightClick(TipErrorDialog tipDialog) {
                                                    tipDialog.cancel();
                                                    deleteAccountQuickLogin();
                                                }
                                            }).setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                                @Override
                                                public void onCloseClick(TipErrorDialog tipDialog) {
                                                    tipDialog.cancel();
                                                    deleteAccountQuickLogin();
                                                }
                                            }).build().show();
                                } else if (activity instanceof Activity) {
                                    BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                                        @Override
                                        public void onShowDialogFragment(BackgroundAct backgroundAct) {
                                            new TipErrorDialog.Builder(backgroundAct)
                                                    .setClose(true)
                                                    .setCloseFinish(true)
                                                    .setTitle(backgroundAct.getString(R.string.delete_notice))
                                                    .setText(mod.code + ":" + (TextUtils.isEmpty(mod.msg) ? backgroundAct.getString(R.string.net_error_default) : mod.msg))
                                                    .setOnRightClickListener(backgroundAct.getResources().getText(R.string.sure).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                                        @Override
                                                        public void onRightClick(TipErrorDialog tipDialog) {
                                                            tipDialog.cancel();
                                                            deleteAccountQuickLogin();
                                                        }
                                                    }).build().show();
                                        }
                                    });
                                }
                            } else {
                                // Message format is "code:msg"; an empty msg is replaced by the
                                // default network error text, so 100133 with no msg reads
                                // "100133:" followed by that text.
                                TipUtil.getInstance().showToast(mod.code + ":" + (TextUtils.isEmpty(mod.msg) ? activity.getString(R.string.net_error_default) : mod.msg));
                                deleteAccountQuickLogin();
                            }
                        } else {
                            // Codes other than 100133 go to onUserDetailFail with the stored uid
                            // and token, so a reborn request retries with the same session.
                            onUserDetailFail(platform, uid, token, mod);
                        }
                    }
                });
            }
        });
    }

    /**
     * Junction where the full and quick login paths meet. Push and consent are set up first, then
     * age verification chooses the next screen. Method 1 with no stored birth opens the birthday
     * fragment, and method 2 opens the KMC fragment. Any other case, including method 1 with a
     * stored birth, goes straight to bindEmail. Both fragments resume at bindEmail, and the
     * spinner is hidden before they open because they wait for input.
     */
    private void handleQuickDetail(NetResponseMod<UserDetailEntity> result) {
        pushToken();
        setGoogleConsentMode();

        IAnalyticsComponent analyticsService = PluginManage.loadAnalyticsComponent();
        if (null != analyticsService) {
            // Called with true on every login regardless of region, whereas setGoogleConsentMode
            // acts only when SdkConfig.getEuropeUnion() is true.
            analyticsService.setAdjustConsentMode(true);
        }

        if (result.data.getAgeVerifyMethod() == 1 && TextUtils.isEmpty(UserConfig.getCurrentUser().birth)) {
            TipUtil.getInstance().dismissProgressView();
            showBirthdayKR(result);
        } else if (result.data.getAgeVerifyMethod() == 2) {
            TipUtil.getInstance().dismissProgressView();
            showKMC(result);
        } else {
            bindEmail(result);
        }
    }

    /**
     * With ENABLE_AGREEMENT on, the subclass agreement screen runs first and the nickname step
     * follows it; otherwise the nickname step runs at once. The callback is carried through to the
     * end of the nickname step.
     */
    protected void enableShowAgreement(AgreementVersion agreementVersion, final OnProcessCallback callback) {
        if (SdkConfig.getAppConfig().ENABLE_AGREEMENT) {
            showAgreement(agreementVersion, new OnProcessCallback() {
                @Override
                public void onProcessNext() {
                    showNickname(callback);
                }
            });
        } else {
            showNickname(callback);
        }
    }

    /**
     * Asks the server for the current versions of three agreement types and builds an
     * AgreementVersion whose values are a language prefix joined to each version. Success and
     * failure both hide the spinner and continue, so this step never stops login.
     */
    protected void updateAgreementVersion(final OnProcessCallback callback) {
        List<String> agreements = new ArrayList<>();
        agreements.add("user_agreement");
        agreements.add("privacy_agreement");
        agreements.add("credit_investigation");
        CoreService service = new CoreService();
        final AgreementVersion agreementVersion = new AgreementVersion();
        String lang_updated = null;
        // Multi-language mode uses the app's language; otherwise the language comes from the
        // lower-cased asset area, and "default" is replaced by "mn".
        if (SdkConfig.getAppConfig().ENABLE_MULTI_LANG_AGREEMENT) {
            lang_updated = AppUtils.getAppLanguageDiff();
        } else {
            Locale locale = AppUtils.getLocaleFromArea(SdkConfig.getCurrentAssetConfig().getArea().toLowerCase());
            lang_updated = locale.getLanguage();
            if (TextUtils.equals(lang_updated, "default")) {
                lang_updated = "mn";
            }
        }
        final String finalLang = lang_updated;
        service.getUserAgreement(agreements, true, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> result) {
                if (result.data != null && result.data.getAgreement() != null) {
                    List<AgreementEntity.Agreement> agreementList = result.data.getAgreement();
                    for (int i = 0; i < agreementList.size(); i++) {
                        AgreementEntity.Agreement agreement = agreementList.get(i);
                        if (agreement != null) {
                            String type = agreement.getType();
                            if (TextUtils.equals(type, "user_agreement")) {
                                // Plain concatenation: language "ja" with version "3" stores
                                // "ja3". Null entries and types outside the three are skipped, and
                                // a repeated type keeps the last version seen.
                                agreementVersion.setUser(finalLang + agreement.getVersion());
                            } else if (TextUtils.equals(type, "privacy_agreement")) {
                                agreementVersion.setPri(finalLang + agreement.getVersion());
                            } else if (TextUtils.equals(type, "credit_investigation")) {
                                agreementVersion.setCredit(finalLang + agreement.getVersion());
                            }
                        }
                    }
                }
                TipUtil.getInstance().dismissProgressView();
                enableShowAgreement(agreementVersion, callback);
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> error) {
                // When the request fails, the versions come from app config with the same language
                // prefix, so the later update checks still have values to compare.
                agreementVersion.setUser(finalLang + SdkConfig.getAppConfig().USER_AGREEMENT);
                agreementVersion.setPri(finalLang + SdkConfig.getAppConfig().PRIVACY_AGREEMENT);
                agreementVersion.setCredit(finalLang + SdkConfig.getAppConfig().CREDIT_INVESTIGATION);
                TipUtil.getInstance().dismissProgressView();
                enableShowAgreement(agreementVersion, callback);
            }
        });
    }

    /**
     * Subclass shows its agreement UI and must call callback.onProcessNext to let login continue.
     */
    protected abstract void showAgreement(AgreementVersion agreementVersion, final OnProcessCallback callback);

    /**
     * Helper for subclasses. When both user and privacy agreements changed, a select fragment
     * shows them together. When only one changed, a view fragment shows that type with its button
     * enabled. When neither changed, the method continues at once. Cancelling goes back to the
     * quick-login page and leaves the chain unfinished; confirming continues.
     */
    protected void showENAndJPAgreement(AgreementVersion agreementVersion, final OnProcessCallback callback) {
        if(SdkConfig.isUserAgreementUpdate(agreementVersion) || SdkConfig.isPrivacyAgreementUpdate(agreementVersion)) {
            Bundle bundle = new Bundle();
            AgreementBaseFragment fragment = null;
            if(SdkConfig.isUserAgreementUpdate(agreementVersion) && SdkConfig.isPrivacyAgreementUpdate(agreementVersion)) {
                fragment = new AgreementSelectFragment();
            }else if(SdkConfig.isUserAgreementUpdate(agreementVersion)) {
                fragment = new AgreementViewFragment();
                bundle.putBoolean("AGREEMENT_BTN_ENABLE", true);
                bundle.putString("agreement_type", "user_agreement");
            }else if(SdkConfig.isPrivacyAgreementUpdate(agreementVersion)) {
                fragment = new AgreementViewFragment();
                bundle.putBoolean("AGREEMENT_BTN_ENABLE", true);
                bundle.putString("agreement_type", "privacy_agreement");
            }
            if(fragment == null) {
                fragment = new AgreementSelectFragment();
            }
            // The fragment receives the version object that the update checks were run against.
            bundle.putSerializable("agreement_version", agreementVersion);
            fragment.setArguments(bundle);
            fragment.setOnLRClickCallBack(new OnLRClickCallBack() {
                @Override
                public void onLeftClick(AbsFragment fragment) {
                    //取消返回登录页面（一键登录）
                    LoginQuickFragment loginQuickFragment = new LoginQuickFragment();
                    FragmentOperateManager.getInstance().replaceFragment(loginQuickFragment);
                }

                @Override
                public void onRightClick(AbsFragment fragment) {
                    //确认，跳转到下一页
                    callback.onProcessNext();
                }
            });
            FragmentOperateManager.getInstance().replaceFragment(fragment);
        } else {
            callback.onProcessNext();
        }
    }

    /**
     * Prompts only when the user has a pass ID but no pass name; for example ID "123" with an
     * empty name prompts, while an empty ID continues at once. The host is chosen in order: a
     * running BackgroundAct, then a running LoginActivity, and otherwise
     * LoginActivity.showDialogFragment supplies a BackgroundAct.
     */
    protected void showNickname(final OnProcessCallback callback){
        UserConfig user = UserConfig.getCurrentUser();
        if (!TextUtils.isEmpty(user.taltatorPassID) && TextUtils.isEmpty(user.taltatorPassName)) {
            final Activity activity = MyActivityManager.getInstance().getCurrentActivity();
            if (activity instanceof BackgroundAct && !activity.isFinishing()) {   // a closing one would not show the dialog
                // The current screen is replaced by a NullFragment before the dialog opens; the
                // LoginActivity branch uses replaceFragmentLogin for the same swap.
                FragmentOperateManager.getInstance().replaceFragment(new NullFragment());
                getNicknameDialog(activity, callback).show();
            } else if (activity instanceof LoginActivity && !activity.isFinishing()) {
                FragmentOperateManager.getInstance().replaceFragmentLogin(new NullFragment());
                getNicknameDialog(activity, callback).show();
            } else {
                LoginActivity.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                    @Override
                    public void onShowDialogFragment(BackgroundAct backgroundAct) {
                        getNicknameDialog(backgroundAct, callback).show();
                    }
                });
            }
        } else {
            callback.onProcessNext();
        }
    }

    /**
     * The dialog has only the enter-game button, and that button is the only way it resumes the
     * chain.
     */
    public TaltatorNicknameDialog getNicknameDialog(Activity activity, final OnProcessCallback callback) {
        return new TaltatorNicknameDialog.Builder(activity).setOnLeftClickListener(activity.getString(R.string.enter_game), new TaltatorNicknameDialog.OnLeftClickCallBack() {
            @Override
            public void onLeftClick(TaltatorNicknameDialog tipDialog) {
                tipDialog.cancel();
                callback.onProcessNext();
            }
        }).build();
    }

    /**
     * The captcha runs only when GEETEST_ENABLE is on and no web token is given; otherwise the
     * method continues at once. The captcha language follows the app language ("ja", "zh", "ko"),
     * and anything else falls back to "eng". Success with status true stores the parsed result and
     * continues. A failure is reported with code 100310 to callBack and, outside BackgroundAct, to
     * SdkCallBackManager, and is also logged to analytics with the captcha id.
     */
    private void jiyanAuth(final int platform, final String webToken, final OnProcessCallback onProcessCallback) {
        if (SdkConfig.getAppConfig().GEETEST_ENABLE && TextUtils.isEmpty(webToken)) {
            final String id = SdkConfig.getAppConfig().GEETEST_ID;

            // Clears the entity from any earlier attempt before a new verification starts.
            SdkData.setGTCaptchaEntity(null);
            GTCaptcha4Config.Builder builder = new GTCaptcha4Config.Builder();
            switch (AppUtils.getAppLanguageSame()) {
                case "ja":
                    builder.setLanguage("jpn");
                    break;
                case "zh":
                    builder.setLanguage("zho-tw");
                    break;
                case "ko":
                    builder.setLanguage("kor");
                    break;
                default:
                    builder.setLanguage("eng");
                    break;
            }
            // Ten-second timeout, and a touch outside the view does not dismiss it.
            GTCaptcha4Config config = builder
                    .setDebug(false)
                    .setTimeOut(10000)
                    .setCanceledOnTouchOutside(false)
                    .build();

            GTCaptcha4Client.getClient(activity)
                    .init(id, config)
                    .addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                        @Override
                        public void onSuccess(boolean status, String response) {
                            if (status) {
                                // Stored in SdkData before onProcessNext runs, so it is already
                                // set when the continuation starts.
                                GTCaptchaEntity captchaEntity = GsonUtils.gsonToBean(response, GTCaptchaEntity.class);
                                SdkData.getInstance().setGTCaptchaEntity(captchaEntity);
                                onProcessCallback.onProcessNext();
                            } else {
                                LogUtil.e("GTCaptcha4:status:" + status + ";response:" + response);
                            }
                        }
                    }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                        @Override
                        public void onFailure(String error) {
                            TipUtil.getInstance().dismissProgressView();
                            LogUtil.e("GTCaptcha4:error:" + error);
                            HashMap<String, Object> result = ToUnityResult.buildLoginResult(platform);
                            result.put("R_CODE", 100310);
                            result.put("R_MSG", error);
                            callBack.onFail(new ResponseMod<HashMap<String, Object>>(100310,
                                    TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100310), result));
                            // The extra delivery through SdkCallBackManager happens only when the
                            // host is not a BackgroundAct.
                            if (!(activity instanceof BackgroundAct)) {
                                SdkCallBackManager.getCallBack(result).onCallBack(result);
                            }

                            IAnalyticsComponent analyticsService = PluginManage.loadAnalyticsComponent();
                            if (null != analyticsService) {
                                analyticsService.yostarsdk_behavior_check(String.valueOf(100310), error, id, "");
                            }
                        }
                    }).verifyWithCaptcha();
        } else {
            onProcessCallback.onProcessNext();
        }
    }

    /**
     * With MIGRATE_POPUP on, the account's keys are checked for a "taltator" entry. A null or
     * empty list, or a list without that entry, asks SdkConfig.isOverLoginLinkEmail7 about the
     * current loginUid. For example, keys holding only a "google" entry lead to that check. A true
     * answer shows the link-email fragment, whose success continues to pgsBind; otherwise the
     * login screens close and pgsBind runs at once.
     */
    protected void bindEmail(NetResponseMod<UserDetailEntity> result) {
        boolean isEmailLinkFrag = false;
        if (SdkConfig.getAppConfig().MIGRATE_POPUP) {
            List<UserDetailEntity.KeysBean> keys = result.data.getKeys();
            if (null == keys || keys.size() <= 0) {
                isEmailLinkFrag = SdkConfig.isOverLoginLinkEmail7(UserConfig.getCurrentUser().loginUid);
            } else {
                boolean hasBind = false;
                for (UserDetailEntity.KeysBean entity : keys) {
                    if (TextUtils.equals("taltator", entity.getType())) {
                        hasBind = true;
                        break;
                    }
                }
                if (!hasBind) {
                    isEmailLinkFrag = SdkConfig.isOverLoginLinkEmail7(UserConfig.getCurrentUser().loginUid);
                }
            }
        }

        if (isEmailLinkFrag) {
            TipUtil.getInstance().dismissProgressView();

            LoginLinkEmailFragment fragment = new LoginLinkEmailFragment();
            fragment.setAuthCallBack(new CallBack<ThirdAuthBean>() {
                @Override
                public void onFail(ResponseMod<ThirdAuthBean> error) {
                }

                @Override
                public void onSuccess(ResponseMod<ThirdAuthBean> mod) {
                    pgsBind(result);
                }
            });
            FragmentOperateManager.getInstance().replaceFragment(fragment);
        } else {
            // Set before closeAllFragment, so the flag already reads false while the login screens
            // close.
            LoginActivity.isDestroyCallBcak = false;
            FragmentOperateManager.getInstance().closeAllFragment();
            pgsBind(result);
        }
    }

    /**
     * Default failure handling: codes listed in userDetailFail get the reborn dialog, and every
     * other code is reported to callBack.
     */
    protected void onUserDetailFail(final int platform, final String uid, final String token, final NetResponseMod<UserDetailEntity> resultMod) {
        userDetailFail(platform, uid, token, resultMod, new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                callBack.onFail(resultMod.toResponseMod());
            }
        });
    }

    /**
     * Codes 100233, 101234 and 101235 show the reborn dialog; every other code runs the given
     * callback. The dialog's isTaltator flag is true only when the current host is a
     * BackgroundAct.
     */
    protected void userDetailFail(final int platform, final String uid, final String token, final NetResponseMod<UserDetailEntity> result, final OnProcessCallback callback) {
        switch (result.code) {
            case 100233:
            case 101234:
            case 101235:
                if(activity instanceof BackgroundAct) {
                    getTipDialog(activity, true, platform, uid, token, result);
                } else {
                    BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                        @Override
                        public void onShowDialogFragment(BackgroundAct backgroundAct) {
                            getTipDialog(backgroundAct, false, platform, uid, token, result);
                        }
                    });
                }
                break;
            default:
                callback.onProcessNext();
                break;
        }
    }

    /**
     * The text is chosen by which destroy records exist. With both records, the combined template
     * has both time tags replaced; with one record, that record's template has its own tag
     * replaced. A tag is replaced only when its time string is non-empty, otherwise it stays in
     * the text, and with no record the text is "". Cancel and close just dismiss inside a
     * BackgroundAct; elsewhere they finish the host and deliver 100132 with platform -1 through
     * SdkCallBackManager. Continue starts toRebornAccount.
     */
    private void getTipDialog(final Activity activity, final boolean isTaltator, final int platform, final String uid, final String token, final NetResponseMod<UserDetailEntity> result) {
        TipErrorDialog.Builder builder = new TipErrorDialog.Builder(activity);

        UserDetailEntity.DestroyBean destroyBean = result.data.getDestroy();
        UserDetailEntity.DestroyBean taltatorDestroyBean = result.data.getTaltatorDestroy();

        String text = "";
        if (destroyBean != null && taltatorDestroyBean != null) {
            String taltatorTime = taltatorDestroyBean.getDestroyAtStr();
            String time = destroyBean.getDestroyAtStr();
            text = activity.getResources().getText(R.string.text_delete_cool_login_both).toString();
            if (!TextUtils.isEmpty(taltatorTime) && !TextUtils.isEmpty(time)) {
                text = text.replace(activity.getResources().getText(R.string.text_delete_time_tag_taltator).toString(), taltatorTime).replace(activity.getResources().getText(R.string.text_delete_time_tag).toString(), time);
            }
        } else if (taltatorDestroyBean != null) {
            String taltatorTime = taltatorDestroyBean.getDestroyAtStr();
            text = activity.getResources().getText(R.string.text_delete_cool_login_taltator).toString();
            if (!TextUtils.isEmpty(taltatorTime)) {
                text = text.replace(activity.getResources().getText(R.string.text_delete_time_tag_taltator).toString(), taltatorTime);
            }
        } else if (destroyBean != null) {
            // Despite the variable name, this holds the destroyBean time and fills the plain time
            // tag.
            String taltatorTime = destroyBean.getDestroyAtStr();
            text = activity.getResources().getText(R.string.text_delete_cool_login).toString();
            if (!TextUtils.isEmpty(taltatorTime)) {
                text = text.replace(activity.getResources().getText(R.string.text_delete_time_tag).toString(), taltatorTime);
            }
        }

        builder.setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
            @Override
            public void onCloseClick(TipErrorDialog tipDialog) {
                tipDialog.cancel();
                if(!isTaltator) {
                    activity.finish();
                    HashMap<String, Object> result = ToUnityResult.buildLoginResult(-1);
                    result.put("R_CODE", 100132);
                    result.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100132));
                    SdkCallBackManager.getCallBack(result).onCallBack(result);
                }
            }
        }).setTitle(activity.getString(R.string.delete_notice))
                .setText(text)
                .setOnLeftClickListener(activity.getString(R.string.login_cancel), new TipErrorDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipErrorDialog tipDialog) {
                        tipDialog.cancel();
                        if(!isTaltator) {
                            //取消，返回登录页面
                            activity.finish();
                            HashMap<String, Object> result = ToUnityResult.buildLoginResult(-1);
                            result.put("R_CODE", 100132);
                            result.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100132));
                            SdkCallBackManager.getCallBack(result).onCallBack(result);
                        }
                    }
                }).setOnRightClickListener(activity.getString(R.string.login_continue), new TipErrorDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipErrorDialog tipDialog) {
                        tipDialog.cancel();
                        toRebornAccount(platform, uid, token);
                    }
                }).build().show();
    }

    /**
     * On success a LoginEntity is rebuilt with isNew 0 and the same uid and token, and userDetail
     * runs again with a null web token, so analytics logs a login but no registration. On failure
     * the error tip shows and the response data goes to SdkCallBackManager.
     */
    private void toRebornAccount(final int platform, final String uid, final String token) {
        TipUtil.getInstance().showProgressView();
        loginService.rebornAccount(uid, token, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> resultMod) {
                LoginEntity loginEntity = new LoginEntity();
                loginEntity.setIsNew(0);
                LoginEntity.UserInfoBean userInfoBean = new LoginEntity.UserInfoBean();
                userInfoBean.setID(uid);
                userInfoBean.setToken(token);
                loginEntity.setUserInfo(userInfoBean);
                userDetail(platform, loginEntity, null);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> resultMod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(resultMod.code, resultMod.msg);

                SdkCallBackManager.getCallBack(resultMod.data).onCallBack(resultMod.data);
            }
        });
    }

    /**
     * End of the login chain: callBack hears success only after the agreement and nickname steps
     * call through, and resultMap is passed as the data.
     */
    protected void onUserDetailSuccess(final NetResponseMod<UserDetailEntity> resultMod) {
        updateAgreementVersion(new OnProcessCallback() {
            @Override
            public void onProcessNext() {
                callBack.onSuccess(new ResponseMod<>(resultMod.code, resultMod.msg, resultMod.resultMap));
            }
        });
    }

    /**
     * Commits push registration through the push component on each successful detail fetch.
     */
    private void pushToken(){
        PluginManage.loadPushComponent().onPushCommit();
    }

    /**
     * The spinner was already hidden in handleQuickDetail; the fragment's next action continues to
     * bindEmail.
     */
    private void showKMC(final NetResponseMod<UserDetailEntity> result) {
        KMCFragment fragment = new KMCFragment();
        fragment.setOnNextCallBack(new KMCFragment.OnNextCallBack() {
            @Override
            public void onNext() {
                bindEmail(result);
            }
        });
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    /**
     * An empty birthday from the fragment is ignored. Otherwise a confirm dialog shows the tip and
     * LOGIN_AGE_LIMIT_MIN. Cancel and close only dismiss, leaving the fragment open for another
     * try. Confirm sends the birthday, and a result code of 0 saves it locally and continues to
     * bindEmail, while any other code shows an error and stays.
     */
    private void showBirthdayKR(final NetResponseMod<UserDetailEntity> result) {
        BirthdayKRFragment fragment = new BirthdayKRFragment();
        fragment.setOnNextCallBack(new BirthdayKRFragment.OnNextCallBack() {
            @Override
            public void onNext(final String birthdayStr, final String tip) {
                if (TextUtils.isEmpty(birthdayStr)) return;
                int ageLimit = SdkConfig.getAppConfig().LOGIN_AGE_LIMIT_MIN;
                new TipErrorDialog.Builder(activity)
                        .setTitle(activity.getString(R.string.delete_notice))
                        .setText(activity.getString(R.string.taltator_birthday_twice_tip_kr, tip, ageLimit))
                        .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                            @Override
                            public void onCloseClick(TipErrorDialog tipDialog) {
                                tipDialog.cancel();
                            }
                        }).setOnLeftClickListener(activity.getResources().getText(R.string.cancel).toString(), new TipErrorDialog.OnLeftClickCallBack() {
                            @Override
                            public void onLeftClick(TipErrorDialog tipDialog) {
                                tipDialog.cancel();
                            }
                        }).setOnRightClickListener(activity.getResources().getText(R.string.confirm).toString(), new TipErrorDialog.OnRightClickCallBack() {
                            @Override
                            public void onRightClick(TipErrorDialog tipDialog) {
                                tipDialog.cancel();
                                if (!TextUtils.isEmpty(birthdayStr)) {
                                    TipUtil.getInstance().showProgressView();
                                    BaseUserService service = new BaseUserService(); service.setBirthday(true, birthdayStr, new CallBack<BirthdayLimit>() {
                                        @Override
                                        public void onSuccess(ResponseMod<BirthdayLimit> resultMod) {
                                            TipUtil.getInstance().dismissProgressView();
                                            if (resultMod.code == 0) {
                                                UserConfig currentUser = UserConfig.getCurrentUser();
                                                // Saved locally because handleQuickDetail skips the
                                                // birthday fragment once UserConfig holds a birth
                                                // value.
                                                currentUser.birth = birthdayStr;
                                                currentUser.save();

                                                bindEmail(result);
                                            } else {
                                                TipUtil.getInstance().showError(resultMod.code, resultMod.msg);
                                            }
                                        }

                                        @Override
                                        public void onFail(ResponseMod<BirthdayLimit> error) {
                                            TipUtil.getInstance().dismissProgressView();
                                            if (error.code == 100133) {
                                                // Same local clear as other 100133 branches,
                                                // followed by the error tip.
                                                deleteAccountQuickLogin();
                                            }
                                            TipUtil.getInstance().showError(error.code, error.msg);
                                        }
                                    });
                                }
                            }
                        }).build().show();
            }
        });
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    /**
     * A local guest loses both guest and current user records; anyone else loses only the current
     * user. The quick-login page then replaces the screen through replaceFragmentNotBack, and
     * callers do not report anything to callBack after this.
     */
    private void deleteAccountQuickLogin() {
        UserConfig config = UserConfig.getCurrentUser();
        if (config.isLoginLocalGuest()) {
            config.removeGuestAndCurrentUser();
        } else {
            config.removeCurrentUser();
        }
        LoginQuickFragment loginFragment = new LoginQuickFragment();
        FragmentOperateManager.getInstance().replaceFragmentNotBack(loginFragment);
    }

    /**
     * A stored PGS token triggers a bind request; with no token the chain finishes at once.
     */
    private void pgsBind(final NetResponseMod<UserDetailEntity> result) {
        String pgsToken = UserConfig.getPGSToken();
        if (!TextUtils.isEmpty(pgsToken)) {
            pgsBind(pgsToken, result);
        } else {
            onUserDetailSuccess(result);
        }
    }

    /**
     * After a successful bind, a pending bind notice shows the agreement dialog and otherwise the
     * chain finishes. Either way the bind analytics event is sent with platform 104. Codes 400138,
     * 400200 and 400201 open the conflict dialog and wait for the user. Code 400137 shows the
     * cannot-bind notice when isOverPGSNotbind30 is true and finishes otherwise. Any other failure
     * finishes login anyway.
     */
    private void pgsBind(final String pgsToken, final NetResponseMod<UserDetailEntity> result) {
        loginService.pgsBind(pgsToken, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> resultMod) {
                if (SdkConfig.isOverPGSBind30()) {
                    TipUtil.getInstance().dismissProgressView();
                    showPGSAgreementDialog(false, result);
                } else {
                    onUserDetailSuccess(result);
                }

                IAnalyticsComponent analyticsService = PluginManage.loadAnalyticsComponent();
                if (null != analyticsService) {
                    analyticsService.ysdk_account_bind(AiRiUtils.transPlatform(104));
                }
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> error) {
                switch (error.code) {
                    case 400138:
                    case 400200:
                    case 400201:
                        TipUtil.getInstance().dismissProgressView();
                        showPGSConflictDialog(error.code, result);
                        break;
                    case 400137:
                        if (SdkConfig.isOverPGSNotbind30()) {
                            TipUtil.getInstance().dismissProgressView();
                            showPGSAgreementDialog(true, result);
                        } else {
                            onUserDetailSuccess(result);
                        }
                        break;
                    default:
                        onUserDetailSuccess(result);
                        break;
                }
            }
        });
    }

    /**
     * Reached from the conflict dialog's continue button. It retries binding with the stored token
     * and shows the spinner while the request runs. A successful rebind behaves like a successful
     * bind, and a failed rebind still finishes login.
     */
    private void PGSReBind(final NetResponseMod<UserDetailEntity> result) {
        String pgsToken = UserConfig.getPGSToken();
        if(!TextUtils.isEmpty(pgsToken)) {
            TipUtil.getInstance().showProgressView();
            loginService.pgsReBind(pgsToken, new CallBack<HashMap<String, Object>>() {
                @Override
                public void onSuccess(ResponseMod<HashMap<String, Object>> resultMod) {
                    if (SdkConfig.isOverPGSBind30()) {
                        TipUtil.getInstance().dismissProgressView();
                        showPGSAgreementDialog(false, result);
                    } else {
                        onUserDetailSuccess(result);
                    }

                    IAnalyticsComponent analyticsService = PluginManage.loadAnalyticsComponent();
                    if (null != analyticsService) {
                        analyticsService.ysdk_account_bind(AiRiUtils.transPlatform(104));
                    }
                }

                @Override
                public void onFail(ResponseMod<HashMap<String, Object>> error) {
                    onUserDetailSuccess(result);
                }
            });
        }
    }

    /**
     * Uses the current BackgroundAct when it is running; otherwise
     * LoginActivity.showDialogFragment supplies a BackgroundAct to host the dialog.
     */
    private void showPGSAgreementDialog(final boolean isNotbind30, final NetResponseMod<UserDetailEntity> result) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof BackgroundAct && !activity.isFinishing()) {
            getPGSAgreementDialog(activity, isNotbind30, result).show();
        } else {
            LoginActivity.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                @Override
                public void onShowDialogFragment(BackgroundAct backgroundAct) {
                    getPGSAgreementDialog(backgroundAct, isNotbind30, result).show();
                }
            });
        }
    }

    private void showPGSConflictDialog(final int errCode, final NetResponseMod<UserDetailEntity> result) {
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        if (activity instanceof BackgroundAct && !activity.isFinishing()) {
            TipDialog dialog = getPGSConflictDialog(activity, errCode, result);
            dialog.show();
        } else {
            LoginActivity.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                @Override
                public void onShowDialogFragment(BackgroundAct backgroundAct) {
                    TipDialog dialog = getPGSConflictDialog(backgroundAct, errCode, result);
                    dialog.show();
                }
            });
        }
    }

    /**
     * Not closable, with one button. If the agreement box is checked, the matching flag is saved
     * in SdkConfig: not-bind or bind depending on isNotbind30. Checked or not, the spinner is
     * shown and login finishes.
     */
    private TipDialog getPGSAgreementDialog(Activity activity, boolean isNotbind30, final NetResponseMod<UserDetailEntity> result) {
        return new TipDialog.Builder(activity).setClose(false)
                .setText(activity.getString(isNotbind30 ? R.string.pgs_cannot_bind_tip : R.string.pgs_bind_tip))
                .setAgreement(activity.getString(R.string.pgs_agreement_tip))
                .setOnRightClickListener(activity.getString(R.string.pgs_got_it), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog tipDialog) {
                        if (tipDialog.isCheckAgreement()) {
                            if (isNotbind30) {
                                SdkConfig.setPGSNotbind30();
                            } else {
                                SdkConfig.setPGSBind30();
                            }
                        }
                        tipDialog.cancel();
                        TipUtil.getInstance().showProgressView();
                        onUserDetailSuccess(result);
                    }
                }).build();
    }

    /**
     * The text depends on the conflict code, and a code outside the three cases leaves it empty.
     * Cancel clears the local account the same way deleteAccountQuickLogin does and reopens the
     * account center; continue runs PGSReBind.
     */
    private TipDialog getPGSConflictDialog(Activity activity, final int errCode, final NetResponseMod<UserDetailEntity> result) {
        TipDialog.Builder builder = new TipDialog.Builder(activity);

        String tip = "";
        switch (errCode) {
            case 400138:
                tip = activity.getString(R.string.taltator_pgs_has_bind);
                break;
            case 400200:
                tip = activity.getString(R.string.pgs_has_bind);
                break;
            case 400201:
                tip = activity.getString(R.string.yostarpass_has_bind);
                break;
        }

        return builder.setClose(false)
                .setText(tip)
                .setOnLeftClickListener(activity.getString(R.string.login_cancel_1), new TipDialog.OnLeftClickCallBack() {
                    @Override
                    public void onLeftClick(TipDialog tipDialog) {
                        tipDialog.cancel();

                        UserConfig config = UserConfig.getCurrentUser();
                        if (config.isLoginLocalGuest()) {
                            config.removeGuestAndCurrentUser();
                        } else {
                            config.removeCurrentUser();
                        }
                        CoreComponent.getInstance().reopenAccountCenter(UserConfig.isGuestDefaultLogin());
                    }
                }).setOnRightClickListener(activity.getString(R.string.login_continue_1), new TipDialog.OnRightClickCallBack() {
                    @Override
                    public void onRightClick(TipDialog tipDialog) {
                        tipDialog.cancel();
                        PGSReBind(result);
                    }
                }).build();
    }

    /**
     * Only when SdkConfig.getEuropeUnion() is true, all four Firebase consent types are set to
     * GRANTED for the activity's analytics instance; otherwise the consent state is left
     * untouched.
     */
    private void setGoogleConsentMode() {
        if (SdkConfig.getEuropeUnion()) {
            Map<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus> consentSettings = new EnumMap<FirebaseAnalytics.ConsentType, FirebaseAnalytics.ConsentStatus>(
                    FirebaseAnalytics.ConsentType.class);
            consentSettings.put(FirebaseAnalytics.ConsentType.ANALYTICS_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_STORAGE, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_USER_DATA, FirebaseAnalytics.ConsentStatus.GRANTED);
            consentSettings.put(FirebaseAnalytics.ConsentType.AD_PERSONALIZATION, FirebaseAnalytics.ConsentStatus.GRANTED);
            FirebaseAnalytics panalytics = FirebaseAnalytics.getInstance(activity);
            panalytics.setConsent(consentSettings);
        }
    }
}
