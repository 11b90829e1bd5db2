/*
 * Routes game-facing SDK requests to screens, network calls and system services: start-up
 * settings, login, account and web pages, birthday entry, local notifications, customer service
 * and sharing. Most paths finish by building a result map with ToUnityResult and handing it to
 * SdkCallBackManager.getCallBack(map).onCallBack(map). Every login path ends in onLoginSuccess or
 * onLoginFail. Except for thirdLogin and transcodeLogin, each builds its BaseThirdChannel from the
 * first matching region check in SdkConfig, in the order Kr, Jp, Tw, Mn, with En as the fallback.
 * State is shared through static singletons (this instance, a CoreService, UserConfig, SdkConfig)
 * and through loginActivity, which login sets and loginAuto later reads.
 */
package com.taltator.norravia.core.plugins.core;

import android.app.Activity;
import android.app.AlarmManager;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.browser.customtabs.CustomTabsIntent;
import androidx.core.content.FileProvider;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.PayChannel;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.db.DbService;
import com.taltator.norravia.core.fragment.AbsFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.BirthdayFragment;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.InitDialog;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.norravia.core.fragment.LoginFragment;
import com.taltator.norravia.core.fragment.LoginGuestFragment;
import com.taltator.norravia.core.fragment.LoginQuickFragment;
import com.taltator.norravia.core.fragment.NetCheckFragment;
import com.taltator.norravia.core.fragment.NetCheckPortraitFragment;
import com.taltator.norravia.core.fragment.NullFragment;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TipErrorFragment;
import com.taltator.norravia.core.fragment.UserCenterFragment;
import com.taltator.norravia.core.fragment.UserCenterPortraitFragment;
import com.taltator.norravia.core.fragment.TaltatorWebViewFragment;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.CheckTextEntity;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.model.EuropeanUnionEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.SurveyEntity;
import com.taltator.norravia.core.model.TokenMigrateEntity;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.model.TaltatorPassTokenUrlEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.plugins.share.BaseShareContent;
import com.taltator.norravia.core.plugins.share.ShareImage;
import com.taltator.norravia.core.plugins.share.ShareUrl;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.plugins.third.GuestAuthHelp;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelEn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelJp;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelKr;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelMn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelTw;
import com.taltator.norravia.core.plugins.third.email.login.TaltatorAuthHelper;
import com.taltator.norravia.core.receiver.NotificationReceiver;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.SPUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.HashMap;
import java.util.Locale;

/**
 * Lazily created singleton with a private constructor. Its only instance field is loginActivity;
 * everything else it uses is static or read on demand from SdkConfig and UserConfig.
 */
public class CoreComponent {

    /**
     * Created on the first getInstance call and returned unchanged on every later call.
     */
    private static CoreComponent mCoreComponent;
    /**
     * Serves the settings, error-message, EU-region and text-check requests. It is assigned only
     * inside getInstance, so it stays null until getInstance has run at least once.
     */
    private static CoreService mCoreService;
    /*当前登录页面的activity*/
    private Activity loginActivity;

    /**
     * Private so that instances can come only from getInstance.
     */
    private CoreComponent() {
    }

    /**
     * Creates the single instance on first use and returns it afterwards. There is no locking, so
     * the first call should come from one thread.
     */
    public static CoreComponent getInstance() {
        if (mCoreComponent == null) {
            mCoreComponent = new CoreComponent();
        }
        mCoreService = new CoreService();
        return mCoreComponent;
    }

    //获取远程配置的字符串
    public static String queryRemoteConfig(String key) {
        // Goes through the library's shared instance. getString returns whatever value is
        // currently active for the key.
        FirebaseRemoteConfig remoteConfig = FirebaseRemoteConfig.getInstance();
        remoteConfig.fetchAndActivate();
        return remoteConfig.getString(key);
    }

    //远程配置开关打开时上报事件
    public static void queryRemoteConfig(String key, String eventName) {
        // Sends the analytics event only when the remote boolean flag for key is true. If no
        // analytics component loads, nothing is sent. The event is sent with an empty string as
        // its second argument.
        if (FirebaseRemoteConfig.getInstance().getBoolean(key)) {
            IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
            if (iAnalyticsComponent != null) {
                iAnalyticsComponent.eventUpload(eventName, "");
            }
        }
    }

    /**
     * 初始化sdk，从服务端获取配置信息
     */
    public void initSdk(Activity activity, String gameServerUrl) {
        // The settings request runs only after initDeviceId calls back, so the device ID is set up
        // first. The key the callback receives is not used here.
        DeviceUtils.initDeviceId(activity, key -> {
            TipUtil.getInstance().showProgressView();
            // The progress view shown here is dismissed in both the success and the failure branch
            // below.
            mCoreService.getSettings(activity, new CallBack<HashMap<String, Object>>() {

                @Override
                public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                    // Analytics are loaded on success and on failure alike, so the analytics
                    // plugin is set up whatever the settings result.
                    PluginManage.loadAnalyticsComponent();
                    TipUtil.getInstance().dismissProgressView();
                    // The EU-region refresh and the pending-order check both start before the game
                    // gets the settings map. Neither blocks the callback, because getEuropeanUnion
                    // is asynchronous and checkOder only resumes the pay plugin.
                    getEuropeanUnion();
                    checkOder();
                    // Forwards the raw settings map from the server as the init result; the
                    // callback is looked up from that same map.
                    SdkCallBackManager.getCallBack(response.data).onCallBack(response.data);
                }

                @Override
                public void onFail(ResponseMod<HashMap<String, Object>> response) {
                    PluginManage.loadAnalyticsComponent();
                    TipUtil.getInstance().dismissProgressView();
                    // Failure shows a dialog whose retry button calls initSdk again with the same
                    // activity and game server URL, so a failed init can be repeated any number of
                    // times.
                    showRetryDialog(activity, gameServerUrl, response.code, response.msg);
                }
            }, SdkConfig.getSdkPid());
        });
    }

    //检查未结束的订单
    private void checkOder() {
        // Resumes the pay plugin on the current foreground activity from MyActivityManager, not on
        // any activity passed in by the caller. Nothing happens when no pay plugin loads. Called
        // after settings load and after every successful login.
        IPayComponent payComponent = PluginManage.loadPayComponent();
        if (payComponent != null) {
            payComponent.onResume(MyActivityManager.getInstance().getCurrentActivity());
        }
    }

    //调用默认的sdk界面
    public void openAccountCenter(Activity activity) {
        // Falls back to UserConfig.isGuestDefaultLogin to decide between the guest screen and the
        // email screen.
        boolean isGuest = UserConfig.isGuestDefaultLogin();
        openAccountCenter(activity, isGuest);
    }

    //调用默认的sdk界面
    public void openAccountCenter(Activity activity, boolean isGuest) {
        // Set before the new screen opens so LoginActivity drops callbacks left by an earlier
        // login screen. onLoginSuccess sets it back to false.
        LoginActivity.isDestroyCallBcak = true;//防止重复拉起界面，取消之前的回调
        UserConfig userConfig = UserConfig.getCurrentUser();
        LoginFragment fragment;
        // Saved quick-login accounts take priority, then guest, then email. A non-empty loginQuick
        // string whose parsed list is empty falls through to the guest or email choice.
        if (!TextUtils.isEmpty(userConfig.loginQuick) && userConfig.getLoginQuick().size() > 0) {
            fragment = new LoginQuickFragment();
        } else if (isGuest) {
            fragment = new LoginGuestFragment();
        } else {
            fragment = new LoginEmailFragment();
        }
        // Starts LoginActivity with the chosen fragment. reopenAccountCenter, by contrast, swaps
        // the fragment inside an already open login screen.
        LoginActivity.showFragment(activity, fragment);
    }

    /**
     * 游戏方登录调用的接口，有本地账号时调用Session接口校验
     */
    public void login(Activity activity) {
        // Kept so loginAuto can show the welcome banner on this activity after a successful login.
        // Login paths that do not pass through here reuse whatever activity an earlier call
        // stored.
        loginActivity = activity;
        UserConfig userConfig = UserConfig.getCurrentUser();
        // Checks run in order: a stored uid and token go to session login; otherwise a stored
        // legacy uid and token go to migration; otherwise the recovery page (at most once, per its
        // flag) or guest creation follows.
        if (!TextUtils.isEmpty(userConfig.loginUid) && !TextUtils.isEmpty(userConfig.loginToken)) {
            //有账号调用session
            sessionLogin(activity, userConfig.loginPlatform, userConfig.loginUid, userConfig.loginToken);
        } else {
            //无账号，判断是否有UID3、TOKEN3
            String uid3 = SdkConfig.getLoginUid2();
            String token3 = SdkConfig.getLoginToken2();
            // Migration needs both legacy values to be non-empty. A uid without a token, or the
            // reverse, is treated as no legacy account.
            if (!TextUtils.isEmpty(uid3) && !TextUtils.isEmpty(token3)) {
                //有账号3，调用token转换。
                goTokenMigrate(activity, userConfig.loginPlatform, userConfig.loginUid, userConfig.loginToken, uid3, token3);
            } else {
                // 判断是否需要弹框询问账号恢复
                boolean needAccountRecovery = SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL != null && SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL.FIRST_LOGIN_POPUP;
                // 是否已经弹过账号恢复框
                boolean isAutoAccountRecovery = SdkConfig.getAutoAccountRecovery();
                // 如果需要询问并且还没有弹过框
                if (needAccountRecovery && !isAutoAccountRecovery) {
                    // 弹账号恢复页
                    accountRecovery(activity, userConfig, true);
                } else {
                    // Reached when recovery prompting is off in config, or when the auto-recovery
                    // flag says the prompt has already been shown.
                    createGuestUser(activity, userConfig);
                }
            }
        }
    }

    /**
     * 创建游客账号
     */
    private void createGuestUser(Activity activity, UserConfig userConfig) {
        // 是否包含快速登录
        boolean isQuickLogin = !TextUtils.isEmpty(userConfig.loginQuick) && !userConfig.getLoginQuick().isEmpty();
        // SORT中是否包含 device
        boolean isGuestDefaultLogin = false;
        // A SORT list holding the literal "device" counts as guest-by-default. A null LOGIN, a
        // null SORT or an empty SORT leaves the flag false. Example: SORT [email, device] sets it
        // true on the second entry and stops.
        if (SdkConfig.getStoreConfig().LOGIN != null && SdkConfig.getStoreConfig().LOGIN.SORT != null && !SdkConfig.getStoreConfig().LOGIN.SORT.isEmpty()) {
            for (String i : SdkConfig.getStoreConfig().LOGIN.SORT) {
                if (TextUtils.equals(i, "device")) {
                    isGuestDefaultLogin = true;
                    break;
                }
            }
        }
        //安卓默认游客或sort包含device，且后台配置游客自动创建，且无快速登录
        if ((UserConfig.isGuestDefaultLogin() || isGuestDefaultLogin)&& SdkConfig.getStoreConfig().GUEST_CREATE_METHOD==1 && !isQuickLogin) {
            // Creates a guest account automatically only when three things hold: guest is the
            // default (locally or through SORT), GUEST_CREATE_METHOD equals 1, and there are no
            // quick-login accounts. Any other GUEST_CREATE_METHOD, such as 0, opens the login
            // screen instead.
            guestLoginPrepare(activity);
        } else {
            //无账号，也无账号3，无自动登录
            openAccountCenter(activity);
        }
    }

    /**
     * CP使用内嵌的openId调用登录服务端接口
     */
    public void sessionLogin(Activity activity, int channelType, String openId, String token) {
        // Builds the region channel with a null auth helper, unlike the email and guest paths, and
        // checks the stored openId and token with the server.
        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();
        BaseThirdChannel iThirdChannel;
        if (SdkConfig.isKrChannel()) {
            iThirdChannel = new ThirdChannelKr(activity, null, callBack);
        } else {
            if (SdkConfig.isJpChannel()) {
                iThirdChannel = new ThirdChannelJp(activity, null, callBack);
            } else {
                if (SdkConfig.isTwChannel()) {
                    iThirdChannel = new ThirdChannelTw(activity, null, callBack);
                } else {
                    if (SdkConfig.isMnChannel()) {
                        iThirdChannel = new ThirdChannelMn(activity, null, callBack);
                    } else {
                        iThirdChannel = new ThirdChannelEn(activity, null, callBack);
                    }
                }
            }
        }
        // The result comes back through the common login callback, so it ends in onLoginSuccess or
        // onLoginFail.
        iThirdChannel.sessionLogin(channelType, openId, token);
    }


    //调用第三方登录
    public void thirdLogin(Activity activity, IThirdComponent iThirdComponent) {
        // init must come before login so the component has its callback before the flow starts.
        // Unlike the common callback, this one also dismisses the progress view in both outcomes.
        iThirdComponent.init(activity, new CallBack<HashMap<String, Object>>() {

            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                TipUtil.getInstance().dismissProgressView();
                onLoginSuccess(response);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> response) {
                TipUtil.getInstance().dismissProgressView();
                onLoginFail(response);
            }
        });
        iThirdComponent.login();
    }

    /**
     * Uses the same region chain as sessionLogin, but each channel gets a fresh
     * TaltatorAuthHelper. The calling fragment is handed to emailLogin, and the result goes
     * through the common login callback.
     */
    public void emailLoginPrepare(Activity activity, AbsFragment fragment) {
        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();
        BaseThirdChannel iThirdChannel;
        if (SdkConfig.isKrChannel()) {
            iThirdChannel = new ThirdChannelKr(activity, new TaltatorAuthHelper(), callBack);
        } else {
            if (SdkConfig.isJpChannel()) {
                iThirdChannel = new ThirdChannelJp(activity, new TaltatorAuthHelper(), callBack);
            } else {
                if (SdkConfig.isTwChannel()) {
                    iThirdChannel = new ThirdChannelTw(activity, new TaltatorAuthHelper(), callBack);
                } else {
                    if (SdkConfig.isMnChannel()) {
                        iThirdChannel = new ThirdChannelMn(activity, new TaltatorAuthHelper(), callBack);
                    } else {
                        iThirdChannel = new ThirdChannelEn(activity, new TaltatorAuthHelper(), callBack);
                    }
                }
            }
        }
        iThirdChannel.emailLogin(fragment);
    }


    /**
     * Uses the same region chain with a fresh GuestAuthHelp. createGuestUser reaches it when guest
     * accounts are created automatically.
     */
    public void guestLoginPrepare(Activity activity) {
        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();
        BaseThirdChannel iThirdChannel;
        if (SdkConfig.isKrChannel()) {
            iThirdChannel = new ThirdChannelKr(activity, new GuestAuthHelp(), callBack);
        } else {
            if (SdkConfig.isJpChannel()) {
                iThirdChannel = new ThirdChannelJp(activity, new GuestAuthHelp(), callBack);
            } else {
                if (SdkConfig.isTwChannel()) {
                    iThirdChannel = new ThirdChannelTw(activity, new GuestAuthHelp(), callBack);
                } else {
                    if (SdkConfig.isMnChannel()) {
                        iThirdChannel = new ThirdChannelMn(activity, new GuestAuthHelp(), callBack);
                    } else {
                        iThirdChannel = new ThirdChannelEn(activity, new GuestAuthHelp(), callBack);
                    }
                }
            }
        }
        iThirdChannel.guestLogin();
    }

    /**
     * Returns a new callback on each call that forwards straight to onLoginSuccess or onLoginFail.
     * It does not touch the progress view; any caller that showed one must dismiss it itself.
     */
    private CallBack<HashMap<String, Object>> getCommonLoginCallBack() {
        return new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> response) {
                onLoginSuccess(response);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> response) {
                onLoginFail(response);
            }
        };
    }

    /**
     * Order matters: resume pending orders, reset the callback flag, close all SDK fragments,
     * start the welcome-banner request, then pass the login data to the game. loginAuto only
     * starts a network request here, so the game callback is not held back by it.
     */
    private void onLoginSuccess(ResponseMod<HashMap<String, Object>> response) {
        checkOder();
        LoginActivity.isDestroyCallBcak = false;//走到成功回调，重置，避免用户从webview关闭界面，下次进入登录界面不会回调
        FragmentOperateManager.getInstance().closeAllFragment();
        loginAuto();
        SdkCallBackManager.getCallBack(response.data).onCallBack(response.data);
    }

    private void onLoginFail(ResponseMod<HashMap<String, Object>> response) {
        // Only code 100220 uses the locally stored message for its code. Every other code shows
        // the server's msg exactly as received.
        if (response.code == 100220) {
            TipUtil.getInstance().showError(response.code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), response.code));
        } else {
            TipUtil.getInstance().showError(response.code, response.msg);
        }
    }


    // 交易码登录游戏的接口
    public void transcodeLogin(Activity activity, String transcode, String transcodeToken) {
        // Always uses the Jp channel, whatever the region settings. The transcode pair goes
        // straight to its transcodeLogin.
        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();
        ThirdChannelJp iThirdChannel;
        iThirdChannel = new ThirdChannelJp(activity, null, callBack);
        iThirdChannel.transcodeLogin(transcode, transcodeToken);
    }

    //登录成功后显示欢迎弹窗
    private void loginAuto() {
        // Shows no banner unless login(Activity) has stored an activity. The field is never
        // cleared here, so a later login reuses the last stored activity.
        if (loginActivity == null) {
            return;
        }
        View view = loginActivity.getLayoutInflater().inflate(R.layout.fragment_login_auto, null);
        // Not focusable, and touches outside do not dismiss it. The countdown timer below is what
        // closes it.
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);
        UserConfig userConfig = UserConfig.getCurrentUser();
        BaseUserService baseUserService = new BaseUserService();
        TipUtil.getInstance().showProgressView();
        // The banner waits for the user-detail request. On failure the progress view is dismissed,
        // the error is shown and no banner appears.
        baseUserService.userDetail(userConfig.loginPlatform, userConfig.loginUid, userConfig.loginToken, new LoginCallBack<UserDetailEntity>() {

            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> response) {
                TipUtil.getInstance().dismissProgressView();
                LinearLayout linearLayout = view.findViewById(R.id.ll_login);
                // Tw and Mn channels use the rounded white background; every other region uses the
                // plain grey one.
                if (SdkConfig.isTwChannel() || SdkConfig.isMnChannel()) {
                    linearLayout.setBackgroundResource(R.drawable.bg_ffffff_radius_24);
                } else {
                    linearLayout.setBackgroundResource(R.drawable.bg_f5f5f5);
                }

                ImageView imageView = view.findViewById(R.id.iv_login_logo);
                TextView textView = view.findViewById(R.id.tv_login_name);
                String name;
                UserConfig userConfig = UserConfig.getCurrentUser();

                // Switches to the SDK's language only while the banner strings are read, then
                // setCPLanguage below restores the game's language. Resource lookups in between
                // therefore use the SDK language.
                AppUtils.setAppLanguage(loginActivity);
                // Guests see the guest label followed by their uid. Other users see
                // taltatorPassName and an icon picked by region: Tw, Mn, or the default.
                if (UserConfig.getCurrentUser().isGuestUser()) {
                    name = loginActivity.getString(R.string.guest_id) + userConfig.loginUid;
                    imageView.setImageResource(R.drawable.icon_guest);
                } else {
                    name = userConfig.taltatorPassName;
                    if (SdkConfig.isTwChannel()) {
                        imageView.setImageResource(R.drawable.icon_taltator_tw);
                    } else {
                        if (SdkConfig.isMnChannel()) {
                            imageView.setImageResource(R.drawable.icon_taltator_mn);
                        } else {
                            imageView.setImageResource(R.drawable.icon_taltator);
                        }
                    }
                }
                String languageStr = AppUtils.getAppLanguageSame();
                String userCustomName;
                // Word order follows the language. Japanese puts the greeting first with "、";
                // English puts it first with ","; Korean puts the name first with the full-width
                // "，"; any other language puts the name first with ",". Example: English and name
                // Ann give the greeting, then ",Ann!".
                if (TextUtils.equals(Locale.JAPANESE.getLanguage(), languageStr)) {
                    userCustomName = loginActivity.getString(R.string.welcome) + "、" + name + "!";
                } else if (TextUtils.equals(Locale.ENGLISH.getLanguage(), languageStr)) {
                    userCustomName = loginActivity.getString(R.string.welcome) + "," + name + "!";
                } else if (TextUtils.equals(Locale.KOREAN.getLanguage(), languageStr)) {
                    userCustomName = name + "，" + loginActivity.getString(R.string.welcome) + "!";
                } else {
                    userCustomName = name + "," + loginActivity.getString(R.string.welcome) + "!";
                }
                AppUtils.setCPLanguage(loginActivity);
                textView.setText(userCustomName);
                popupWindow.showAtLocation(view, Gravity.TOP, 0, 0);
                // Runs for 2000 ms and ticks every 1000 ms with no tick work. onFinish dismisses
                // the banner if it is still showing, so it stays up for about two seconds.
                new CountDownTimer(2000, 1000) {

                    @Override
                    public void onTick(long i) {

                    }

                    @Override
                    public void onFinish() {
                        if (popupWindow != null && popupWindow.isShowing()) {
                            cancel();
                            popupWindow.dismiss();
                        }
                    }

                }.start();
            }

            @Override
            public void onFail(NetResponseMod<UserDetailEntity> response) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(response.code, response.msg);
            }
        });
    }

    //旧账号token迁移后登录
    private void goTokenMigrate(Activity activity, int platform, String uid2, String token2, String uid3, String token3) {
        // A legacy uid that is not a number makes parseLong throw. The login screen then opens
        // without any server call, and the stored legacy values are left in place.
        try {
            long uid3Long = Long.parseLong(uid3);
            TipUtil.getInstance().showProgressView();
            new BaseUserService().tokenMigrate(platform, uid3Long, token3, new LoginCallBack<TokenMigrateEntity>() {

                @Override
                public void onSuccess(NetResponseMod<TokenMigrateEntity> response) {
                    TipUtil.getInstance().dismissProgressView();
                    // The legacy values are cleared on success and on failure alike, so each
                    // stored pair reaches the server at most once.
                    SdkConfig.setLoginUid2();
                    SdkConfig.setLoginToken2();
                    TokenMigrateEntity data = response.data;
                    String newId = String.valueOf(data.getUID4());
                    String newToken = String.valueOf(data.getToken4());
                    // The new uid and token from the response feed the normal session login with
                    // the original platform. That login then ends in onLoginSuccess or onLoginFail
                    // as usual.
                    sessionLogin(activity, platform, newId, newToken);
                }

                @Override
                public void onFail(NetResponseMod<TokenMigrateEntity> response) {
                    // 无论失败还是成功都要移除uid3,token3
                    SdkConfig.setLoginUid2();
                    SdkConfig.setLoginToken2();
                    TipUtil.getInstance().dismissProgressView();
                    TipUtil.getInstance().showError(response.code, response.msg);
                }
            });
        } catch (NumberFormatException e) {
            openAccountCenter(activity);
        }
    }

    /**
     * 登出
     */
    public void logOut(int code) {
        // Reports a logout to the game with the given code and the locally stored message for it.
        // This method clears no account data itself; switchAccount removes the user before calling
        // it.
        HashMap<String, Object> resultMap = ToUnityResult.buildLogoutAccountResult();
        resultMap.put("R_CODE", code);
        resultMap.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code));
        SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
    }

    /**
     * On success with a non-empty survey URL, picks the browser or the in-SDK web view. The
     * open-survey analytics event is sent even when the URL is empty. On failure the error is
     * shown and the response's resultMap goes to the game.
     */
    public void getSurvey(Activity activity, String activityID, String surveyType, String surveyLang, String surveyExtra) {
        new BaseUserService().getSurvey(activity, activityID, surveyType, surveyLang, surveyExtra, new LoginCallBack<SurveyEntity>() {

            @Override
            public void onSuccess(NetResponseMod<SurveyEntity> response) {
                String wjUrl = response.data.getWjUrl();
                if (!TextUtils.isEmpty(wjUrl)) {
                    // The title is read in the SDK language, then the game's language is restored
                    // before any screen opens.
                    AppUtils.setAppLanguage(activity);
                    String title = activity.getString(R.string.survey);
                    AppUtils.setCPLanguage(activity);
                    // The external browser is used only when SURVEY_POPUP_TYPE is set and differs
                    // from "Webview" exactly. Example: null or "Webview" opens the web view, and
                    // "Browser" opens the browser. The comparison is case-sensitive, so "WebView"
                    // also opens the browser.
                    boolean isOtherBrowser = SdkConfig.getAppConfig().SURVEY_POPUP_TYPE != null && !TextUtils.equals(SdkConfig.getAppConfig().SURVEY_POPUP_TYPE, "Webview");
                    if (isOtherBrowser) {
                        showBrowser(activity, wjUrl);
                    } else {
                        showWebView(activity, title, wjUrl, true);
                    }
                }
                IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                if (iAnalyticsComponent != null) {
                    iAnalyticsComponent.ysdk_user_open_survey(activityID);
                }
            }

            @Override
            public void onFail(NetResponseMod<SurveyEntity> response) {
                TipUtil.getInstance().showError(response.code, response.msg);
                SdkCallBackManager.getCallBack(response.resultMap).onCallBack(response.resultMap);
            }
        });
    }

    public void openUserCenter(Activity activity, String deleteNotifyUrl, String recoveredNotifyUrl, String deleteExtraData) {
        // The notify URLs and extra data are stored in SdkConfig before the screen opens, so the
        // user-center screen can read them from there. The fragment itself receives only an empty
        // Bundle.
        SdkConfig.setAccountDeleteNotifyUrl(deleteNotifyUrl);
        SdkConfig.setAccountRecoveredNotifyUrl(recoveredNotifyUrl);
        SdkConfig.setDeleteExtraData(deleteExtraData);
        AbsFragment fragment;
        // Portrait configuration picks the portrait layout; otherwise the landscape user center is
        // shown, hosted in a BackgroundAct.
        if (SdkConfig.getIsPortrait()) {
            fragment = new UserCenterPortraitFragment();
        } else {
            fragment = new UserCenterFragment();
        }
        fragment.setArguments(new Bundle());
        BackgroundAct.showFragment(activity, fragment);
    }

    /**
     * A user with no login token gets the logged-out token request; a logged-in user gets the
     * token request with empty url and pid. A non-empty login URL opens in the SDK web view; an
     * empty one does nothing.
     */
    public void openTaltatorPass(Activity activity) {
        LoginCallBack loginCallBack = new LoginCallBack<TaltatorPassTokenUrlEntity>() {

            @Override
            public void onSuccess(NetResponseMod<TaltatorPassTokenUrlEntity> response) {
                String loginUrl = response.data.getLoginURL();
                if (!TextUtils.isEmpty(loginUrl)) {
                    AppUtils.setAppLanguage(activity);
                    String title = activity.getString(R.string.taltator_pass_title);
                    AppUtils.setCPLanguage(activity);
                    showWebView(activity, title, loginUrl, true);
                }
            }

            @Override
            public void onFail(NetResponseMod<TaltatorPassTokenUrlEntity> response) {
                TipUtil.getInstance().showError(response.code, response.msg);
                SdkCallBackManager.getCallBack(response.resultMap).onCallBack(response.resultMap);
            }
        };
        BaseUserService baseUserService = new BaseUserService();
        if (TextUtils.isEmpty(UserConfig.getCurrentUser().loginToken)) {
            baseUserService.taltatorPassTokenUnlogin(loginCallBack);
        } else {
            baseUserService.taltatorPassToken("", "", loginCallBack);
        }
    }


    public void setBirth(Activity activity) {
        HashMap<String, Object> resultMapFail = ToUnityResult.buildSetBirthdayResult();
        // Fails with code 101600 unless the Jp channel is active, a login token exists, and
        // RECHARGE_LIMIT is null or enabled. A null RECHARGE_LIMIT passes this check.
        if (!SdkConfig.isJpChannel() || TextUtils.isEmpty(UserConfig.getCurrentUser().loginToken)
                || (SdkConfig.getAppConfig().RECHARGE_LIMIT != null && !SdkConfig.getAppConfig().RECHARGE_LIMIT.Enable)) {
            resultMapFail.put("R_CODE", 101600);
            resultMapFail.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 101600));
            String msg = TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 101600);
            TipErrorFragment fragment = new TipErrorFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("TipErrorFragmentCode", 101600);
            bundle.putString("TipErrorFragmentMsg", msg);
            bundle.putSerializable("TipErrorFragmentMap", resultMapFail);
            fragment.setArguments(bundle);
            // The failure map and the error fragment (whose arguments hold the same code, message
            // and map) go to TipUtil.showError. This branch does not call the game callback
            // directly.
            TipUtil.getInstance().showError(101600, msg, resultMapFail, fragment);
            return;
        }
        // A stored birthday is resent at once. Without one, the user enters it in BirthdayFragment
        // and confirms in a second step.
        String birth = UserConfig.getCurrentUser().birth;
        if (!TextUtils.isEmpty(birth)) {
            // 日本，有旧生日，直接调用服务器SetBirthday
            TipUtil.getInstance().showProgressView();
            // The resend uses false as the first argument. The success branch does nothing when
            // data is null; with data, it shows a notice built from the limit info and the stored
            // birthday.
            new BaseUserService().setBirthday(false, birth, new CallBack<BirthdayLimit>() {
                @Override
                public void onSuccess(ResponseMod<BirthdayLimit> response) {
                    TipUtil.getInstance().dismissProgressView();
                    BirthdayLimit data = response.data;
                    if (data != null) {
                        // The notice is hosted in a BackgroundAct. Closing it cancels the dialog,
                        // finishes that activity and reports the stored birthday to the game.
                        BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
                            @Override
                            public void onShowDialogFragment(BackgroundAct act) {
                                new TipErrorDialog.Builder(act)
                                        .setTitle(act.getString(R.string.delete_notice))
                                        .setText(AiRiUtils.getNetBirthdayTwiceTip(act, true, data, birth))
                                        .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                            @Override
                                            public void onCloseClick(TipErrorDialog dialog) {
                                                dialog.cancel();
                                                act.finish();
                                                HashMap<String, Object> resultMapSuccess = ToUnityResult.buildSetBirthdayResult();
                                                resultMapSuccess.put("BIRTH", birth);
                                                SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
                                            }
                                        })
                                        .build().show();
                            }
                        });
                    }
                }

                @Override
                public void onFail(ResponseMod<BirthdayLimit> response) {
                    TipUtil.getInstance().dismissProgressView();
                    // A failed resend still reports the stored birthday to the game as the result,
                    // since the server already had it.
                    HashMap<String, Object> resultMapSuccess = ToUnityResult.buildSetBirthdayResult();
                    resultMapSuccess.put("BIRTH", birth);
                    SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
                }
            });
        } else {
            //日本，本地无旧生日
            BirthdayFragment fragment = new BirthdayFragment();
            // onNext with an empty birthday string returns without any request, leaving the picker
            // open.
            fragment.setOnNextCallBack("interface", "", new BirthdayFragment.OnNextCallBack() {
                @Override
                public void onNext(String birthStr, String islimit) {
                    if (TextUtils.isEmpty(birthStr)) {
                        return;
                    }
                    TipUtil.getInstance().showProgressView();
                    // Two-step flow: this call with false returns limit info for a confirm dialog.
                    // Only the confirm button sends a second call with true, which saves the
                    // birthday. Cancel and close just dismiss the dialog, with no game callback.
                    new BaseUserService().setBirthday(false, birthStr, new CallBack<BirthdayLimit>() {
                        @Override
                        public void onSuccess(ResponseMod<BirthdayLimit> response) {
                            TipUtil.getInstance().dismissProgressView();
                            BirthdayLimit data = response.data;
                            if (data != null) {
                                new TipErrorDialog.Builder(activity)
                                        .setTitle(activity.getString(R.string.delete_notice))
                                        .setText(AiRiUtils.getNetBirthdayTwiceTip(activity, false, data, birthStr))
                                        .setOnCloseClickListener(true, new TipErrorDialog.OnCloseClickCallBack() {
                                            @Override
                                            public void onCloseClick(TipErrorDialog dialog) {
                                                dialog.cancel();
                                            }
                                        })
                                        .setOnLeftClickListener(activity.getResources().getText(R.string.cancel).toString(), new TipErrorDialog.OnLeftClickCallBack() {
                                            @Override
                                            public void onLeftClick(TipErrorDialog dialog) {
                                                dialog.cancel();
                                            }
                                        })
                                        .setOnRightClickListener(activity.getResources().getText(R.string.confirm).toString(), new TipErrorDialog.OnRightClickCallBack() {
                                            @Override
                                            public void onRightClick(TipErrorDialog dialog) {
                                                dialog.cancel();
                                                if (!TextUtils.isEmpty(birthStr)) {
                                                    TipUtil.getInstance().showProgressView();
                                                    new BaseUserService().setBirthday(true, birthStr, new CallBack<BirthdayLimit>() {
                                                        @Override
                                                        public void onSuccess(ResponseMod<BirthdayLimit> response) {
                                                            TipUtil.getInstance().dismissProgressView();
                                                            // Only code 0 counts as saved. Any other code in a
                                                            // success response is shown as an error, and nothing
                                                            // is stored locally.
                                                            if (response.code == 0) {
                                                                //设置成功，保存生日到本地
                                                                UserConfig userConfig = UserConfig.getCurrentUser();
                                                                userConfig.birth = birthStr;
                                                                // The birthday is saved locally only after the
                                                                // server accepts it, so a later setBirth takes the
                                                                // resend branch.
                                                                userConfig.save();
                                                                // Closes the birthday picker and the rest of the SDK
                                                                // fragments before the game gets the new birthday.
                                                                FragmentOperateManager.getInstance().closeAllFragment();
                                                                HashMap<String, Object> resultMapSuccess = ToUnityResult.buildSetBirthdayResult();
                                                                resultMapSuccess.put("BIRTH", birthStr);
                                                                SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
                                                            } else {
                                                                TipUtil.getInstance().showError(response.code, response.msg);
                                                            }
                                                        }

                                                        @Override
                                                        public void onFail(ResponseMod<BirthdayLimit> response) {
                                                            TipUtil.getInstance().dismissProgressView();
                                                            TipUtil.getInstance().showError(response.code, response.msg);
                                                        }
                                                    });
                                                }
                                            }
                                        })
                                        .build().show();
                            }
                        }

                        @Override
                        public void onFail(ResponseMod<BirthdayLimit> response) {
                            TipUtil.getInstance().dismissProgressView();
                            TipUtil.getInstance().showError(response.code, response.msg);
                        }
                    });
                }
            });
            // Added through FragmentOperateManager, while the stored-birthday branch uses a
            // BackgroundAct dialog instead.
            FragmentOperateManager.getInstance().addFragment(fragment);
        }
    }

    /**
     * Schedules a one-shot alarm at timeStamp (wall-clock milliseconds, RTC_WAKEUP) that
     * broadcasts the title, content and id to NotificationReceiver. The game is told about success
     * as soon as the alarm is scheduled, not when the notification appears.
     */
    public void pushLocalNotification(Activity activity, int identifier, String title, String msg, long timeStamp) {
        HashMap<String, Object> resultMapSuccess = ToUnityResult.buildLocalPushResult();
        Context context = GameApplication.getApplication();
        NotificationManager notificationManager = context.getSystemService(NotificationManager.class);
        //获取系统全局通知推送开关
        boolean enabledAll = notificationManager.areNotificationsEnabled();
        //获取单个通知推送开关，默认全局通知的同时也要保证本地通知的权限。如果用户手动关闭本地通知的权限，则通知不会被发送
        boolean enabledLocal = true;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {//8.0以上检查本地通知渠道是否被关闭
            // Importance NONE means this channel is turned off in system settings. Any other
            // importance keeps local sending on.
            NotificationChannel notificationChannel = notificationManager.getNotificationChannel("LOCAL_NOTIFICATION");
            int importance = notificationChannel.getImportance();
            if (importance == NotificationManager.IMPORTANCE_NONE) {
                enabledLocal = false;
            }
        }
        if (enabledAll && enabledLocal) {
            Intent intent = new Intent(activity, NotificationReceiver.class);
            intent.putExtra("NOTIFICATION_TITLE", title);
            intent.putExtra("NOTIFICATION_CONTENT", msg);
            intent.putExtra("NOTIFICATION_ID", identifier);
            // identifier doubles as the PendingIntent request code. Scheduling the same id again
            // replaces the earlier alarm and, through FLAG_UPDATE_CURRENT, its extras;
            // deleteLocalNotification cancels by that same id.
            PendingIntent pi = PendingIntent.getBroadcast(activity, identifier, intent, PendingIntent.FLAG_IMMUTABLE | PendingIntent.FLAG_UPDATE_CURRENT);
            AlarmManager alarmManager = (AlarmManager) GameApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
            // set is inexact on newer platform versions, so the alarm may fire somewhat after
            // timeStamp. A timeStamp already in the past makes the alarm fire right away.
            alarmManager.set(AlarmManager.RTC_WAKEUP, timeStamp, pi);
            resultMapSuccess.put("IDENTIFIER", identifier);
            SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
        } else {
            LogUtil.i("LOCAL_NOTIFICATION-enabledAll:" + enabledAll + "-enabledLocal:" + enabledLocal + "-Notification switch not turned on");
            // When notifications are off, the game still gets a result with code 301000 and the
            // IDENTIFIER, and the locally stored message for that code is shown to the user.
            String msgFail = TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 301000);
            resultMapSuccess.put("R_CODE", 301000);
            resultMapSuccess.put("R_MSG", "notification Permission Not Trun On");
            resultMapSuccess.put("IDENTIFIER", identifier);
            SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
            TipUtil.getInstance().showError(301000, msgFail);
        }
    }

    public void deleteLocalNotification(Activity activity, int[] identifier) {
        // Builds an Intent for the same receiver component for each id, so the PendingIntent
        // matches the scheduled one. Extras and flags are not part of matching.
        AlarmManager am = (AlarmManager) GameApplication.getApplication().getSystemService(Context.ALARM_SERVICE);
        Intent intent = new Intent(activity, NotificationReceiver.class);
        // An empty array cancels nothing. An id with no alarm scheduled also cancels nothing.
        for (int id : identifier) {
            PendingIntent pi = PendingIntent.getBroadcast(activity, id, intent, PendingIntent.FLAG_IMMUTABLE);
            am.cancel(pi);
        }
    }

    //展示助手系统
    public void showAiHelp(Activity activity, String faqs, boolean canGoBack, boolean externalBrowser) {
        // Any exception from building or opening the page is printed and swallowed, so the caller
        // gets no error.
        try {
            String url = getAiHelpUrl();
            // With a URL, opens a browser or the in-SDK page. Without one, falls back to the
            // customer-service plugin with the faqs argument, and does nothing if that plugin does
            // not load.
            if (!TextUtils.isEmpty(url)) {
                AppUtils.setAppLanguage(activity);
                String title = activity.getString(R.string.contact_customer_service);
                AppUtils.setCPLanguage(activity);
                // The external browser is used when externalBrowser is set, or when AI_HELP exists
                // and its DisplayType is anything but "WebView". Example: externalBrowser false
                // with DisplayType "Browser" opens the browser, while a null AI_HELP opens the
                // in-SDK page.
                boolean isJumpBrowser = externalBrowser || (SdkConfig.getStoreConfig().AI_HELP != null && !TextUtils.equals(SdkConfig.getStoreConfig().AI_HELP.DisplayType, "WebView"));
                if (isJumpBrowser) {
                    showBrowser(activity, url);
                } else {
                    // canGoBack swaps out the current fragment with replaceWebView; otherwise
                    // showWebView adds the page on top of the stack.
                    if (canGoBack) {
                        replaceWebView(activity, title, url, true);
                    } else {
                        showWebView(activity, title, url, true);
                    }
                }
            } else {
                ICustomerServiceComponent iHelpshiftComponent = PluginManage.loadHelpshiftComponent();
                if (iHelpshiftComponent != null) {
                    iHelpshiftComponent.showAiHelpFAQs(activity, faqs);
                }
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public String getErrorType(Context context, String errorCode) {
        // Looks the code up in the local error table. A miss starts a reload of all error messages
        // and returns "pop" as the default type, so a later call may find the entry.
        ErrorCodeEntity.DataBean dataBean = DbService.queryErrorMsg(context, errorCode);
        if (dataBean == null) {
            mCoreService.initAllErrorMsg();
            return "pop";
        } else {
            return dataBean.getType();
        }
    }

    public String getErrorMsg(Context context, String errorCode) {
        // Same lookup as getErrorType. A miss starts the same reload and returns an empty string.
        ErrorCodeEntity.DataBean dataBean = DbService.queryErrorMsg(context, errorCode);
        if (dataBean == null) {
            mCoreService.initAllErrorMsg();
            return "";
        } else {
            return dataBean.getCodemessage();
        }
    }

    public void showBrowser(Activity activity, String url) {
        // Opens the URL in whatever app handles ACTION_VIEW. With no handler, the exception is
        // printed and nothing else happens.
        Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
        try {
            activity.startActivity(intent);
        } catch (ActivityNotFoundException e) {
            e.printStackTrace();
        }
    }

    public void showCustomTab(Activity activity, String url) {
        CustomTabsIntent intent = new CustomTabsIntent.Builder().build();
        intent.launchUrl(activity, Uri.parse(url));
    }

    public void showWebView(Activity activity, String title, String url, boolean showRightImage) {
        // The URL, title and back flag go in under fixed Bundle keys, with showRightImage stored
        // as WEBVIEW_IS_SHOW_BACK. The page is added on top of the fragment stack.
        TaltatorWebViewFragment fragment = new TaltatorWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", showRightImage);
        fragment.setArguments(bundle);
        FragmentOperateManager.getInstance().addFragment(fragment);
    }

    public void replaceWebView(Activity activity, String title, String url, boolean showRightImage) {
        // Takes the same arguments and keys as showWebView, but replaces the current fragment
        // instead of adding one.
        TaltatorWebViewFragment fragment = new TaltatorWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", showRightImage);
        fragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    public void showWebViewPid(Activity activity, String title, String url, String pid, boolean showRightImage) {
        //判断是否有token
        if (TextUtils.isEmpty(UserConfig.getCurrentUser().loginToken) || TextUtils.isEmpty(pid)) {
            showWebView(activity, title, url, showRightImage);
        } else {
            // 跳转后台url
            new BaseUserService().taltatorPassToken(url, pid, new LoginCallBack<TaltatorPassTokenUrlEntity>() {
                @Override
                public void onSuccess(NetResponseMod<TaltatorPassTokenUrlEntity> response) {
                    String loginUrl = response.data.getLoginURL();
                    if (!TextUtils.isEmpty(loginUrl)) {
                        showWebView(activity, title, loginUrl, showRightImage);
                    }
                }

                @Override
                public void onFail(NetResponseMod<TaltatorPassTokenUrlEntity> response) {
                    TipUtil.getInstance().showError(response.code, response.msg);
                    SdkCallBackManager.getCallBack(response.resultMap).onCallBack(response.resultMap);
                }
            });
        }
    }

    public void replacePayWebView(Activity activity, String title, String url, boolean showRightImage, String extraData, String itemCode, String productName, String currencyName, double productCost, String cpBillNo, String payChannel) {
        // Pay page: adds type WEBVIEW_TYPE_PAY and the order fields (extra data, item code, name,
        // currency, price, bill number, pay channel) to the usual web view keys.
        TaltatorWebViewFragment fragment = new TaltatorWebViewFragment();
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", showRightImage);
        bundle.putString("WEBVIEW_TYPE", "WEBVIEW_TYPE_PAY");
        bundle.putString("ExtraData", extraData);
        bundle.putString("GameProductId", itemCode);
        bundle.putString("ProductName", productName);
        bundle.putString("CurrencyCode", currencyName);
        bundle.putDouble("ProductPrice", productCost);
        bundle.putString("OrderId", cpBillNo);
        bundle.putString("Payment_Partner", payChannel);
        fragment.setArguments(bundle);
        // Uses replaceFragmentNotBack, unlike the other web view openers, which add the page or
        // use plain replaceFragment.
        FragmentOperateManager.getInstance().replaceFragmentNotBack(fragment);
    }

    public void accountRecovery(Activity activity, UserConfig userConfig, boolean isAutoRecovery) {
        TaltatorWebViewFragment fragment = new TaltatorWebViewFragment();
        // A non-empty code logs in through webTokenLogin. An empty code on an automatic prompt
        // continues to guest creation, which can still open the login screen. An empty code on a
        // manual open does nothing.
        fragment.setResaultCallback(new ResaultCallback() {
            @Override
            public void onResault(String code) {
                if (!TextUtils.isEmpty(code)) {//账号恢复登录
                    webTokenLogin(activity, code);
                } else {
                    if (isAutoRecovery) {//忽略恢复，自动创建设备登录
                        createGuestUser(activity, userConfig); 
                    }
                }
            }
        });
        Bundle bundle = new Bundle();
        // Appends pid and platform=android as a query to PAGE_URL; a null ACCOUNT_RETRIEVAL gives
        // an empty URL. Example: PAGE_URL P and pid 7 give P?pid=7&platform=android.
        String url = SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL != null
                ? SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL.PAGE_URL + "?pid=" + SdkConfig.getSdkPid() + "&platform=android"
                : "";
        AppUtils.setAppLanguage(activity);
        String title = activity.getString(R.string.account_recovery);
        AppUtils.setCPLanguage(activity);
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", true);
        // Lets the page know whether it was opened automatically at first login or on request.
        bundle.putBoolean("WEBVIEW_IS_AUTO_RECOVERY", isAutoRecovery);
        bundle.putString("WEBVIEW_TYPE", "WEBVIEW_TYPE_ACCOUNT_RECOVERY");
        fragment.setArguments(bundle);
        FragmentOperateManager.getInstance().addFragment(fragment);
    }

    /**
     * 使用网页返回的token登录
     */
    public void webTokenLogin(Activity activity, String token) {
        // Uses the same region chain as sessionLogin with no auth helper. The token returned by
        // the recovery page goes to the channel's webTokenLogin and then through the common login
        // callback.
        CallBack<HashMap<String, Object>> callBack = getCommonLoginCallBack();
        BaseThirdChannel iThirdChannel;
        if (SdkConfig.isKrChannel()) {
            iThirdChannel = new ThirdChannelKr(activity, null, callBack);
        } else {
            if (SdkConfig.isJpChannel()) {
                iThirdChannel = new ThirdChannelJp(activity, null, callBack);
            } else {
                if (SdkConfig.isTwChannel()) {
                    iThirdChannel = new ThirdChannelTw(activity, null, callBack);
                } else {
                    if (SdkConfig.isMnChannel()) {
                        iThirdChannel = new ThirdChannelMn(activity, null, callBack);
                    } else {
                        iThirdChannel = new ThirdChannelEn(activity, null, callBack);
                    }
                }
            }
        }
        iThirdChannel.webTokenLogin(token);
    }


    public void reopenAccountCenter(boolean isGuest) {
        // Uses the same callback flag and screen choice as openAccountCenter. Instead of starting
        // LoginActivity, it swaps the fragment inside the open login screen.
        LoginActivity.isDestroyCallBcak = true;
        LoginFragment fragment;
        UserConfig userConfig = UserConfig.getCurrentUser();
        if (!TextUtils.isEmpty(userConfig.loginQuick) && userConfig.getLoginQuick().size() > 0) {
            fragment = new LoginQuickFragment();
        } else if (isGuest) {
            fragment = new LoginGuestFragment();
        } else {
            fragment = new LoginEmailFragment();
        }
        FragmentOperateManager.getInstance().replaceFragmentLogin(fragment);
    }

    public String getAiHelpUrl() {
        // Prefers the customer-service URL sent by the server. When it is empty, the help page is
        // taken from the asset config entry that matches the pay store id.
        String custumUrl = SdkConfig.getCustomerServiceURL();
        if (TextUtils.isEmpty(custumUrl)) {//配置未下发，取默认
            String payStoreId = SdkConfig.getPayStoreId();
            // The store id is compared with each PayChannel value in turn. Example: an id equal to
            // PayChannel.AMAZON.getPayStore() reads getAmazon().getHelp_Page_Url().
            custumUrl = (TextUtils.equals(payStoreId, PayChannel.ONESTORE.getPayStore())
                    ? SdkConfig.getCurrentAssetConfig().getOneStore()
                    : TextUtils.equals(payStoreId, PayChannel.GOOGLEPLAY.getPayStore())
                    ? SdkConfig.getCurrentAssetConfig().getGooglePlay()
                    : TextUtils.equals(payStoreId, PayChannel.AMAZON.getPayStore())
                    ? SdkConfig.getCurrentAssetConfig().getAmazon()
                    : TextUtils.equals(payStoreId, PayChannel.SAMSUNG.getPayStore())
                    ? SdkConfig.getCurrentAssetConfig().getSamsung() : null).getHelp_Page_Url();
        }
        return custumUrl;
    }

    public void showNetworkTest(Activity activity, String gameServerUrl, Boolean onlyCloseThis) {
        SettingEntity.DetectionAddress localDetAdr = NetCheckComponent.getInstance().getLocalInitUrl();
        // && binds tighter than ||, so this reads as (a local address exists with manual checks
        // off) or (no local address and the asset config's manual flag is 0). Either case shows
        // 101602 and returns.
        if (localDetAdr != null && !localDetAdr.ENABLE_MANUAL || (localDetAdr == null && SdkConfig.getCurrentAssetConfig().getAli().getManual_Detect_Enable() == 0)) {
            //不可手动检测网络
            TipUtil.getInstance().showError(101602, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 101602));
            return;
        }
        AbsFragment fragment;
        // Picks the portrait or landscape check screen. gameServerUrl and onlyCloseThis are passed
        // as arguments, and the screen replaces the current fragment.
        if (SdkConfig.getIsPortrait()) {
            fragment = new NetCheckPortraitFragment();
        } else {
            fragment = new NetCheckFragment();
        }
        Bundle bundle = new Bundle();
        bundle.putString("GameServerUrl", gameServerUrl);
        bundle.putBoolean("onlyCloseThis", onlyCloseThis);
        fragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    private void showRetryDialog(Activity activity, String url, int code, String msg) {
        BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
            @Override
            public void onShowDialogFragment(BackgroundAct fragmentActivity) {
                InitDialog.Builder builder = new InitDialog.Builder(fragmentActivity);
                // Shows "code:msg", or the code followed by the generic init-failed text when msg
                // is empty. Example: code 500 with an empty msg gives "500:" followed by that
                // text.
                String msg_sum = code + ":" + (TextUtils.isEmpty(msg) ? fragmentActivity.getString(R.string.text_init_failed) : msg);
                builder.setClose(true)
                        .setText(msg_sum)
                        .setOnLeftClickListener(fragmentActivity.getString(R.string.connection_check), new InitDialog.OnLeftClickCallBack() {
                            @Override
                            public void onLeftClick(InitDialog dialog) {
                                dialog.cancel();
                                // The connection check opens with onlyCloseThis set to true, using
                                // the same game server URL the init was given.
                                showNetworkTest(fragmentActivity, url, true);
                            }
                        })
                        .setOnRightClickListener(fragmentActivity.getString(R.string.retry), new InitDialog.OnRightClickCallBack() {
                            @Override
                            public void onRightClick(InitDialog dialog) {
                                dialog.cancel();
                                // Finishes the dialog's host BackgroundAct first. initSdk then
                                // runs again with the original activity, not the dialog host.
                                fragmentActivity.finish();
                                initSdk(activity, url);
                            }
                        })
                        .setOnBottomClickListener(new InitDialog.OnBottomClickCallBack() {
                            @Override
                            public void onBottomClick(InitDialog dialog) {
                                // The help button forces the external browser, with canGoBack
                                // true, and leaves the retry dialog open.
                                showAiHelp(activity, "", true, true);
                            }
                        })
                        .build().show();
            }
        });
    }

    // 获取并更新是否是欧盟地区
    private void getEuropeanUnion() {
        // Updates the EU flag in SdkConfig only on success with data. Failure, or a null body,
        // keeps whatever value was set before.
        mCoreService.getEuropeanUnion(new CallBack<EuropeanUnionEntity>() {
            @Override
            public void onSuccess(ResponseMod<EuropeanUnionEntity> response) {
                EuropeanUnionEntity europeanUnion = response.data;
                if (europeanUnion != null) {
                    SdkConfig.setEuropeUnion(europeanUnion.isEuropeUnion());
                }
            }

            @Override
            public void onFail(ResponseMod<EuropeanUnionEntity> response) {

            }
        });
    }

    //查询文本的合法性
    public void queryTextLegality(Activity activity, String content) {
        // One result map is built up front and filled in by whichever callback runs, so the game
        // gets exactly one answer per query.
        HashMap<String, Object> resultMapSuccess = ToUnityResult.buildQueryTextLegalityResult(content);
        mCoreService.checkText(activity, content, new CallBack<CheckTextEntity>() {
            @Override
            public void onSuccess(ResponseMod<CheckTextEntity> response) {
                CheckTextEntity checkTextEntity = response.data;
                resultMapSuccess.put("R_CODE", 0);
                resultMapSuccess.put("R_MSG", "success");
                // LEGALITY is true only on success with data whose isSafe() returns true.
                // SOURCE_TEXT falls back to the input, and CENSORED_TEXT to an empty string, when
                // the data lacks them.
                resultMapSuccess.put("LEGALITY", checkTextEntity != null && checkTextEntity.isSafe());
                resultMapSuccess.put("SOURCE_TEXT", (checkTextEntity != null && checkTextEntity.getRawInput() != null) ? checkTextEntity.getRawInput() : content);
                resultMapSuccess.put("CENSORED_TEXT", (checkTextEntity != null && checkTextEntity.getFilteredText() != null) ? checkTextEntity.getFilteredText() : "");
                SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
            }

            @Override
            public void onFail(ResponseMod<CheckTextEntity> response) {
                CheckTextEntity checkTextEntity = response.data;
                // Failure passes on the server's code and msg and marks the text as not legal,
                // with the same fallbacks for the source and filtered text.
                resultMapSuccess.put("R_CODE", response.code);
                resultMapSuccess.put("R_MSG", response.msg);
                resultMapSuccess.put("LEGALITY", false);
                resultMapSuccess.put("SOURCE_TEXT", (checkTextEntity != null && checkTextEntity.getRawInput() != null) ? checkTextEntity.getRawInput() : content);
                resultMapSuccess.put("CENSORED_TEXT", (checkTextEntity != null && checkTextEntity.getFilteredText() != null) ? checkTextEntity.getFilteredText() : "");
                SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
            }
        });
    }


    public void switchAccount(Activity activity) {
        // The confirm dialog is hosted in a BackgroundAct. Cancel only closes it. Confirm clears
        // local account data, then reports a logout with code 0 to the game.
        BackgroundAct.showDialogFragment(activity, new NullFragment.DialogFragmentCallback() {
            @Override
            public void onShowDialogFragment(BackgroundAct activity1) {
                new TipDialog.Builder(activity1)
                        .setClose(false)
                        .setText(activity1.getString(R.string.switch_account_tip))
                        .setOnLeftClickListener(activity1.getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                            @Override
                            public void onLeftClick(TipDialog dialog) {
                                dialog.cancel();
                                activity1.finish();
                            }
                        })
                        .setOnRightClickListener(activity1.getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                            @Override
                            public void onRightClick(TipDialog dialog) {
                                dialog.cancel();

                                // 切换账号,则清除Yostar_pass平台的ID，WEB端并未退出，仍然会显示账号恢复页面问题；
                                IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                                if (iAnalyticsComponent != null) {
                                    iAnalyticsComponent.ysdk_user_switch_account();
                                    SPUtils spUtils1 = SPUtils.getInstance();
                                    // The stored pass id is removed only inside this branch, so it
                                    // stays when no analytics component loads.
                                    spUtils1.remove("taltatorPass_ID");
                                }

                                // The user and role are removed before logOut runs, so anything
                                // the game does on the logout callback already sees no stored
                                // account.
                                UserConfig.getCurrentUser().removeCurrentUser();//清除本地账号
                                UserConfig.getCurrentUser().removeRole();
                                PluginManage.loadCoreComponent().logOut(0);
                                activity1.finish();
                            }
                        })
                        .build().show();
            }
        });
    }

    public void showKMCWebView(Activity activity, String title, String url, boolean showRightImage, BaseThirdChannel.OnProcessCallback onProcessCallback) {
        // Hands onProcessCallback to the fragment and marks the page as WEBVIEW_TYPE_KMC. The page
        // replaces the current fragment.
        TaltatorWebViewFragment fragment = new TaltatorWebViewFragment();
        fragment.setProcessCallback(onProcessCallback);
        Bundle bundle = new Bundle();
        bundle.putString("WEBVIEW_URL", url);
        bundle.putString("WEBVIEW_TITLE", title);
        bundle.putBoolean("WEBVIEW_IS_SHOW_BACK", showRightImage);
        bundle.putString("WEBVIEW_TYPE", "WEBVIEW_TYPE_KMC");
        fragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragment(fragment);
    }

    //系统分享
    public void systemShare(Activity activity, String textUrl, String textImage) {
        // Null inputs become empty strings. An empty image path shares text, and a non-empty path
        // shares the image instead, even when text is also given.
        String textUrl2 = TextUtils.isEmpty(textUrl) ? "" : textUrl;
        String textImage2 = TextUtils.isEmpty(textImage) ? "" : textImage;
        // 判断哪个字段不为空则分享哪个文字或图片
        if (TextUtils.isEmpty(textImage2)){
            Intent share_intent = new Intent();
            share_intent.setAction(Intent.ACTION_SEND);//设置分享行为
            share_intent.setType("text/plain"); //设置分享类型为文本
            share_intent.putExtra(Intent.EXTRA_TEXT, textUrl2);
            share_intent = Intent.createChooser(share_intent, "Share Text");//设置分享对话框标题
            // Success is reported as soon as the chooser starts, not after the user picks a
            // target.
            activity.startActivity(share_intent);
            HashMap<String, Object> resultMapSuccess = ToUnityResult.buildSystemShareResult();
            resultMapSuccess.put("R_CODE", 0);
            resultMapSuccess.put("R_MSG", "Share success.");
            SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
        } else{
            FileInputStream fileInputStream = null;
            try {
                // A missing file leaves the stream null. decodeStream then returns null, so the
                // failure branch below reports 300100.
                fileInputStream = new FileInputStream(textImage2);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            // The path is decoded as a bitmap only to check that it is a readable image. The
            // bitmap itself is not shared.
            Bitmap bitmap = BitmapFactory.decodeStream(fileInputStream);
            if (bitmap == null){
                HashMap<String, Object> resultMapSuccess = ToUnityResult.buildSystemShareResult();
                resultMapSuccess.put("R_CODE", 300100);
                resultMapSuccess.put("R_MSG", "Share fail.");
                SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
            } else{
                // The authority is the package name plus ".fileprovider". It must match a provider
                // the app declares, and the file must lie in a path that provider exposes, or
                // getUriForFile throws.
                Uri contentUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", new File(textImage2));
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_SEND);//设置分享行为
                intent.putExtra(Intent.EXTRA_STREAM, contentUri);
                intent.setType("image/*");  //设置分享内容的类型
                activity.startActivity(Intent.createChooser(intent, "Share Image"));
                HashMap<String, Object> resultMapSuccess = ToUnityResult.buildSystemShareResult();
                resultMapSuccess.put("R_CODE", 0);
                resultMapSuccess.put("R_MSG", "System sharing success");
                SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
            }
        }
    }

    // 第三方分享
    public void thirdShare(Activity activity, BaseShareContent shareContent) {
        // Builds a bottom popup with one button for each enabled share target, using a URL as text
        // for ShareUrl and a content URI for ShareImage. Any other content type returns at once,
        // with no callback and no popup.
        boolean isShowImage = false;
        String text = "";
        Uri imageUri = null;
        if (shareContent instanceof ShareUrl) {
            ShareUrl urlShare = (ShareUrl) shareContent;
            text = !TextUtils.isEmpty(urlShare.getUrl()) ? urlShare.getUrl() : "";
        } else if (shareContent instanceof ShareImage) {
            isShowImage = true;
            ShareImage imageShare = (ShareImage) shareContent;
            String textImage = !TextUtils.isEmpty(imageShare.getImagePath()) ? imageShare.getImagePath() : "";
            try {
                // 校验图片文件是否存在
                new FileInputStream(textImage);
                File image = new File(textImage);
                imageUri = FileProvider.getUriForFile(activity, activity.getPackageName() + ".fileprovider", image);
            } catch (Exception e) {
                e.printStackTrace();
            }
        } else{
            return;
        }
        // The layout is inflated in the SDK language, so its strings come from the SDK's
        // resources, and the game's language is restored right after.
        AppUtils.setAppLanguage(activity);
        View view = activity.getLayoutInflater().inflate(R.layout.pop_share, null);
        AppUtils.setCPLanguage(activity);
        LinearLayout linearLayout = view.findViewById(R.id.ll_share);
        if (SdkConfig.isTwChannel() || SdkConfig.isMnChannel()) {
            linearLayout.setBackgroundResource(R.drawable.bg_ffffff_radius_27);
        } else {
            linearLayout.setBackgroundResource(R.drawable.bg_ffffff_radius);
        }
        // Every added button shares one set of layout params: a 32dp square with a 20dp left
        // margin.
        LinearLayout.LayoutParams linearParams = new LinearLayout.LayoutParams((int) activity.getResources().getDimension(R.dimen.dp32), (int) activity.getResources().getDimension(R.dimen.dp32));
        linearParams.setMargins((int) activity.getResources().getDimension(R.dimen.dp20), 0, 0, 0);
        ImageView imageView = view.findViewById(R.id.iv_close);
        if (SdkConfig.isTwChannel() || SdkConfig.isMnChannel()) {
            imageView.setImageResource(R.drawable.icon_close_tw);
        } else {
            imageView.setImageResource(R.drawable.icon_close);
        }
        PopupWindow popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);
        // Closing reports 300103 to the game and shows the stored message for that code. Tapping
        // close has no effect once the window is gone.
        imageView.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                if (popupWindow != null && popupWindow.isShowing()) {
                    popupWindow.dismiss();
                    HashMap<String, Object> resultMapSuccess = ToUnityResult.buildSystemShareResult();
                    resultMapSuccess.put("R_CODE", 300103);
                    resultMapSuccess.put("R_MSG", "Share cancel.");
                    SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
                    TipUtil.getInstance().showError(300103, TaltaTorSDK.queryErrorMsg(activity, 300103));
                }
            }
        });

        // With SHARE null, no target buttons are added, and the popup shows only its close
        // control.
        if (SdkConfig.getAppConfig().SHARE != null) {
            // 如果分享图片，且未开启ins、且未开启Facebook，且未开启Twitter，分享关闭
            if ((isShowImage && (SdkConfig.getAppConfig().SHARE.Instagram == null || !SdkConfig.getAppConfig().SHARE.Instagram.Enabled)
                    && (SdkConfig.getAppConfig().SHARE.Facebook == null || !SdkConfig.getAppConfig().SHARE.Facebook.Enabled)
                    && (SdkConfig.getAppConfig().SHARE.Twitter == null || !SdkConfig.getAppConfig().SHARE.Twitter.Enabled))
                    // 如果分享文本，且未开启Facebook，且未开启Twitter，分享关闭
                    || (!isShowImage && (SdkConfig.getAppConfig().SHARE.Facebook == null || !SdkConfig.getAppConfig().SHARE.Facebook.Enabled)
                    && (SdkConfig.getAppConfig().SHARE.Twitter == null || !SdkConfig.getAppConfig().SHARE.Twitter.Enabled))) {
                // 回调Unity
                HashMap<String, Object> resultMapSuccess = ToUnityResult.buildSystemShareResult();
                // The all-disabled case reports 300101 and shows its message, then returns before
                // the popup appears.
                resultMapSuccess.put("R_CODE", 300101);
                resultMapSuccess.put("R_MSG", "sharing unenable");
                SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
                // 气泡弹出
                TipUtil.getInstance().showError(300101, TaltaTorSDK.queryErrorMsg(activity, 300101));
                return;
            }
            // twitter
            if (SdkConfig.getAppConfig().SHARE.Twitter != null && SdkConfig.getAppConfig().SHARE.Twitter.Enabled) {
                ImageView imageViewT = new ImageView(activity);
                imageViewT.setLayoutParams(linearParams);
                imageViewT.setImageResource(R.drawable.icon_twitter_x);
                // Each enabled target inserts its button at index 1, so the block that runs last
                // sits first after index 0. With all three on, the order there is Facebook,
                // Instagram, Twitter.
                linearLayout.addView(imageViewT, 1);
                // Copied into effectively final locals so the click listener can capture them.
                boolean finalIsShowImage = isShowImage;
                Uri finalImageUri = imageUri;
                String finalText = text;
                imageViewT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, Object> resultMapSuccess = ToUnityResult.buildSystemShareResult();
                        // 未安装APP
                        if (!AppUtils.checkInstalled(activity, "com.twitter.android")) {
                            resultMapSuccess.put("R_CODE", 300102);
                            resultMapSuccess.put("R_MSG", "app not installed");
                            SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
                            TipUtil.getInstance().showError(300102, TaltaTorSDK.queryErrorMsg(activity, 300102));
                            return;
                        }
                        // 回调Unity
                        resultMapSuccess.put("R_CODE", 0);
                        resultMapSuccess.put("R_MSG", "sharing success");
                        SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
                        // 上报
                        IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (finalIsShowImage) {
                            if (finalImageUri != null) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);//设置分享行为
                                intent.putExtra(Intent.EXTRA_STREAM, finalImageUri);
                                intent.setType("image/*");  //设置分享内容的类型
                                // setPackage limits the share to the target app, so the chooser
                                // shows only that app.
                                intent.setPackage("com.twitter.android");
                                activity.startActivity(Intent.createChooser(intent, ""));
                                if (iAnalyticsComponent != null) {
                                    iAnalyticsComponent.ysdk_user_share("twitter", "shareimage", "");
                                }
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);//设置分享行为
                            intent.putExtra(Intent.EXTRA_TEXT, finalText);
                            intent.setType("text/plain"); //设置分享类型为文本
                            intent.setPackage("com.twitter.android");
                            activity.startActivity(Intent.createChooser(intent, ""));
                            if (iAnalyticsComponent != null) {
                                iAnalyticsComponent.ysdk_user_share("twitter", "shareurl", finalText);
                            }
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
            // ins
            if (SdkConfig.getAppConfig().SHARE.Instagram != null && SdkConfig.getAppConfig().SHARE.Instagram.Enabled && isShowImage) {
                ImageView imageViewT = new ImageView(activity);
                imageViewT.setLayoutParams(linearParams);
                imageViewT.setImageResource(R.drawable.icon_share_ins);
                linearLayout.addView(imageViewT, 1);
                boolean finalIsShowImage1 = isShowImage;
                Uri finalImageUri1 = imageUri;
                String finalText1 = text;
                imageViewT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, Object> resultMapSuccess = ToUnityResult.buildSystemShareResult();
                        // 未安装APP
                        if (!AppUtils.checkInstalled(activity, "com.instagram.android")) {
                            resultMapSuccess.put("R_CODE", 300102);
                            resultMapSuccess.put("R_MSG", "app not installed");
                            SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
                            TipUtil.getInstance().showError(300102, TaltaTorSDK.queryErrorMsg(activity, 300102));
                            return;
                        }
                        // 回调Unity
                        resultMapSuccess.put("R_CODE", 0);
                        resultMapSuccess.put("R_MSG", "sharing success");
                        SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
                        // 上报
                        IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (finalIsShowImage1){
                            if (finalImageUri1 != null) {
                                Intent intent = new Intent();
                                intent.setAction(Intent.ACTION_SEND);//设置分享行为
                                intent.putExtra(Intent.EXTRA_STREAM, finalImageUri1);
                                intent.setType("image/*");  //设置分享内容的类型
                                intent.setPackage("com.instagram.android");
                                activity.startActivity(Intent.createChooser(intent, ""));
                                if (iAnalyticsComponent != null) {
                                    iAnalyticsComponent.ysdk_user_share("instagram", "shareimage", "");
                                }
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);//设置分享行为
                            intent.putExtra(Intent.EXTRA_TEXT, finalText1);
                            intent.setType("text/plain"); //设置分享类型为文本
                            intent.setPackage("com.instagram.android");
                            activity.startActivity(Intent.createChooser(intent, ""));
                            if (iAnalyticsComponent != null) {
                                iAnalyticsComponent.ysdk_user_share("instagram", "shareurl", finalText1);
                            }
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
            // Facebook
            if (SdkConfig.getAppConfig().SHARE.Facebook != null && SdkConfig.getAppConfig().SHARE.Facebook.Enabled) {
                ImageView imageViewT = new ImageView(activity);
                imageViewT.setLayoutParams(linearParams);
                imageViewT.setImageResource(R.drawable.icon_facebook);
                linearLayout.addView(imageViewT, 1);
                boolean finalIsShowImage2 = isShowImage;
                Uri finalImageUri2 = imageUri;
                String finalText2 = text;
                imageViewT.setOnClickListener(new View.OnClickListener() {
                    @Override
                    public void onClick(View view) {
                        HashMap<String, Object> resultMapSuccess = ToUnityResult.buildSystemShareResult();
                        // 未安装APP
                        if (!AppUtils.checkInstalled(activity, "com.facebook.katana")) {
                            resultMapSuccess.put("R_CODE", 300102);
                            resultMapSuccess.put("R_MSG", "app not installed");
                            SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
                            TipUtil.getInstance().showError(300102, TaltaTorSDK.queryErrorMsg(activity, 300102));
                            return;
                        }
                        // 回调Unity
                        resultMapSuccess.put("R_CODE", 0);
                        resultMapSuccess.put("R_MSG", "sharing success");
                        SdkCallBackManager.getCallBack(resultMapSuccess).onCallBack(resultMapSuccess);
                        // 上报
                        IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (finalIsShowImage2){
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);//设置分享行为
                            intent.putExtra(Intent.EXTRA_STREAM, finalImageUri2);
                            intent.setType("image/*");  //设置分享内容的类型
                            intent.setPackage("com.facebook.katana");
                            activity.startActivity(Intent.createChooser(intent, ""));
                            if (iAnalyticsComponent != null) {
                                iAnalyticsComponent.ysdk_user_share("facebook", "shareimage", "");
                            }
                        } else {
                            Intent intent = new Intent();
                            intent.setAction(Intent.ACTION_SEND);//设置分享行为
                            intent.putExtra(Intent.EXTRA_TEXT, finalText2);
                            intent.setType("text/plain"); //设置分享类型为文本
                            intent.setPackage("com.facebook.katana");
                            activity.startActivity(Intent.createChooser(intent, ""));
                            if (iAnalyticsComponent != null) {
                                iAnalyticsComponent.ysdk_user_share("facebook", "shareurl", finalText2);
                            }
                        }
                        if (popupWindow != null && popupWindow.isShowing()) {
                            popupWindow.dismiss();
                        }
                    }
                });
            }
        }
        // Shown at the bottom only after every enabled button has been added.
        popupWindow.showAtLocation(view, Gravity.BOTTOM, 0, 0);
        // 上报分享意图
        IAnalyticsComponent iAnalyticsComponent = PluginManage.loadAnalyticsComponent();
        if (iAnalyticsComponent != null) {
            iAnalyticsComponent.ysdk_user_share_intention(isShowImage ? "shareimage" : "shareurl", text);
        }
    }

    //回调函数
    public interface OnProcessCallback {
        void onProcessNext(String str);
    }

}
