/*
 * Forwards the host program's analytics calls to the Adjust SDK, each as an event whose token
 * comes from the table in SdkConfig.getAdjustTokens(). init, which the constructor calls, must run
 * first: it starts the SDK, loads that token table and hooks activity resume and pause into the
 * SDK. Each event method looks up its own key in the table and sends nothing when the table is
 * null or the key is absent. Most events share the helpers common_fields, account_fields,
 * addRoleInfo and payment_fields, which read the current UserConfig and SdkConfig when the event
 * is built, so the values match the signed-in user at send time.
 */
package com.taltator.norravia.plugins.analytics.adjust;

import android.app.Activity;
import android.app.Application;
import android.os.Bundle;
import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.LogLevel;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.google.gson.reflect.TypeToken;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;
import com.taltator.norravia.core.utils.LogUtil;

/**
 * Holds the token table and the registered lifecycle callbacks between calls, so one instance
 * should serve the whole process; a second instance would start the SDK again and register its own
 * callbacks.
 */
public class AdjustAnalyticsService implements AnalyticsServiceInterface {
    /**
     * Prefix for the log line written after each event is sent, followed by the event's callback
     * parameters.
     */
    private String LOG_POINTS = "LOG_POINTS_ADJUST:";
    /**
     * False until the first init; it stops later init calls from resuming the SDK by hand a second
     * time.
     */
    private boolean initFlag = false;
    /**
     * Maps an event code (such as "purchase" or "yostarsdk_init") to the Adjust event token sent
     * for it; null before init, which makes every event method return without sending.
     */
    private LinkedTreeMap<String, String> adjustTokens = null;


    /**
     * The callbacks registered by the latest init, kept so that the next init can unregister them
     * before registering new ones.
     */
    private Application.ActivityLifecycleCallbacks activityLifecycleCallbacks;

    /**
     * Starts the SDK at construction, so an instance is usable for events as soon as it exists.
     */
    public AdjustAnalyticsService() {
        init();
    }

    /**
     * Sends a generic event under the given Adjust token with the common and account fields plus
     * each key and value of extra. extra must be a JSON object whose values read as strings, e.g.
     * {"stage":"3"} adds callback parameter stage=3; malformed JSON makes Gson throw before
     * anything is sent.
     */
    private void eventWithId(String key, String extra) {
        UserConfig.getCurrentUser();

        AdjustEvent event = new AdjustEvent(key);

        common_fields(event);
        account_fields(event);

        // Empty or null extra skips parsing, so the event goes out with only the common and
        // account fields.
        if (!TextUtils.isEmpty(extra)) {
            LinkedTreeMap<String, String> map = new Gson().fromJson(extra, new TypeToken<LinkedTreeMap<String, String>>() {}.getType());
            for (String s : map.keySet()) {
                event.addCallbackParameter(s, map.get(s));
            }
        }

        // Parameters from extra are added after the common and account fields, so a key in extra
        // such as "PID" is set again on the same event.
        Adjust.trackEvent(event);
        LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
    }

    /**
     * Adds the signed-in user's login uid and pass id; does nothing for a null event, but expects
     * UserConfig.getCurrentUser() to return a user.
     */
    public void account_fields(AdjustEvent event) {
        if (event != null) {
            UserConfig user = UserConfig.getCurrentUser();
            event.addCallbackParameter("AIRI_UID", user.loginUid);
            event.addCallbackParameter("Taltator_ID", user.taltatorPassID);
        }
    }

    /**
     * Same as the one-argument form, except the caller's customUid goes under AIRI_UID in place of
     * the current user's loginUid; ysdk_cancle_del_account uses it to pass its own value.
     */
    public void account_fields(AdjustEvent event, String customUid) {
        if (event != null) {
            UserConfig user = UserConfig.getCurrentUser();
            event.addCallbackParameter("AIRI_UID", customUid);
            event.addCallbackParameter("Taltator_ID", user.taltatorPassID);
        }
    }

    /**
     * Adds the game role id and name from the given user; a null user adds nothing, and unlike the
     * other helpers the event itself is not checked for null.
     */
    public void addRoleInfo(AdjustEvent event, UserConfig user) {
        if (user != null) {
            event.addCallbackParameter("game_role_id", user.roleUid);
            event.addCallbackParameter("game_role_name", user.roleName);
        }

    }

    /**
     * Fields added to almost every event: a fixed SDK version string, the PID and the pay store id
     * as channel_id, all read when the event is built.
     */
    public void common_fields(AdjustEvent event) {
        if (event != null) {
            event.addCallbackParameter("sdk_version", "4.14.0");
            event.addCallbackParameter("PID", SdkConfig.getSdkPid());
            event.addCallbackParameter("channel_id", SdkConfig.getPayStoreId());
        }
    }

    /**
     * Account creation takes uid and pass id from its arguments instead of account_fields, because
     * the current UserConfig may not yet hold the new account; no role info is added.
     */
    @Override
    public void create(String create_type, String uid, String taltatorPassId) {
        LogUtil.d("AdjustAnalyticsService account_create");
        // Every event method keeps this guard: with no token table or no token for the code, the
        // call is dropped without any error.
        if (adjustTokens != null && adjustTokens.containsKey("account_create")) {
            String s = String.valueOf(adjustTokens.get("account_create"));

            AdjustEvent event = new AdjustEvent(s);

            event.addCallbackParameter("event_type", "account_create");
            common_fields(event);

            // These two keys match the ones account_fields writes, so receivers see the same field
            // names across events.
            event.addCallbackParameter("AIRI_UID", uid);
            event.addCallbackParameter("Taltator_ID", taltatorPassId);
            event.addCallbackParameter("create_type", create_type);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Generic entry point: eventCode is looked up in the token table, and its token plus the JSON
     * extra go to eventWithId; unknown codes are only logged.
     */
    @Override
    public void eventUpload(String eventCode, String extra) {
        LogUtil.d("AdjustAnalyticsService eventUpload：" + eventCode + " " + extra);
        if (adjustTokens != null && adjustTokens.containsKey(eventCode)) {
            String id = String.valueOf(adjustTokens.get(eventCode));
            eventWithId(id, extra);
        }
    }

    /**
     * Builds the SDK config from the store and app config, starts the SDK, loads the token table
     * and registers lifecycle callbacks. It may run more than once (constructor and interface
     * caller); the flag and the unregister step below keep a repeat from resuming twice or leaving
     * two sets of callbacks.
     */
    @Override
    public void init() {
        LogUtil.d("AdjustAnalyticsService init");

        String appId = SdkConfig.getStoreConfig().ADJUST_APPID;
        // Only ADJUST_ISDEBUG == 1 selects the sandbox; 0 or any other value sends to production.
        String env = SdkConfig.getStoreConfig().ADJUST_ISDEBUG == 1 ? AdjustConfig.ENVIRONMENT_SANDBOX : AdjustConfig.ENVIRONMENT_PRODUCTION;

        AdjustConfig config = new AdjustConfig(GameApplication.getApplication(), appId, env);
        // Verbose SDK logging is set on every build, not only when APP_DEBUG is 1.
        config.setLogLevel(LogLevel.VERBOSE);
        config.enableSendingInBackground();

        // The Fb app id is passed only when configured; an empty or null value leaves it unset on
        // the config.
        String fbAppid = SdkConfig.getStoreConfig().FACEBOOK_APPID;
        if (!TextUtils.isEmpty(fbAppid)) {
            config.setFbAppId(fbAppid);
        }

        // Success and failure callbacks only log the SDK's response, and are attached only when
        // APP_DEBUG is 1.
        if (SdkConfig.getAppConfig().APP_DEBUG == 1) {
            config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
                @Override
                public void onEventTrackingSucceeded(AdjustEventSuccess eventSuccessResponseData) {
                    LogUtil.d("EventTrackingSucceeded: " + eventSuccessResponseData.toString());
                }
            });

            config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
                @Override
                public void onEventTrackingFailed(AdjustEventFailure eventFailureResponseData) {
                    LogUtil.d("EventTrackingFailed: " + eventFailureResponseData.toString());
                }
            });
        }

        // The SDK must be started before the resume call, token loading and push token below,
        // which all go through the Adjust singleton.
        Adjust.initSdk(config);

        // Lifecycle callbacks registered later do not fire for an activity that is already
        // resumed, so the first init resumes the SDK directly; repeat inits rely on the callbacks
        // instead.
        if (!initFlag) {
            Adjust.onResume();
        }

        initFlag = true;

        // The token table is loaded only here, so events sent before init (or with a null table
        // from SdkConfig) are dropped by the guards in each method.
        adjustTokens = SdkConfig.getAdjustTokens();

        // A non-empty Firebase token is handed to the SDK as its push token; without one no push
        // token is set.
        String token = SdkConfig.getFirebaseToken();
        if (!TextUtils.isEmpty(token)) {
            Adjust.setPushToken(token, GameApplication.getApplication());
        }

        // Removing the previous callbacks first keeps a second init from pairing each activity
        // resume or pause with two SDK calls.
        if (activityLifecycleCallbacks != null) {
            GameApplication.getApplication().unregisterActivityLifecycleCallbacks(activityLifecycleCallbacks);
        }
        // Only the resumed and paused hooks act, keeping the SDK's active state in step with
        // whichever activity is in the foreground.
        activityLifecycleCallbacks = new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity activity, Bundle savedInstanceState) {

            }

            @Override
            public void onActivityStarted(Activity activity) {

            }

            // Resuming the SDK here, for any activity of the application, marks the app active for
            // session tracking.
            @Override
            public void onActivityResumed(Activity activity) {
                LogUtil.d("ActivityLifecycleCallbacks  onActivityResumed");
                Adjust.onResume();
            }

            // Pausing on each activity pause; switching between activities gives a pause followed
            // by a resume.
            @Override
            public void onActivityPaused(Activity activity) {
                LogUtil.d("ActivityLifecycleCallbacks  onActivityPaused");
                Adjust.onPause();
            }

            @Override
            public void onActivityStopped(Activity activity) {

            }

            @Override
            public void onActivitySaveInstanceState(Activity activity, Bundle outState) {

            }

            @Override
            public void onActivityDestroyed(Activity activity) {

            }
        };

        // Registration is on the Application, so it covers every activity started after init.
        GameApplication.getApplication().registerActivityLifecycleCallbacks(activityLifecycleCallbacks);
    }

    /**
     * Copies order, product, amount, currency and partner values, with their original_
     * counterparts, from paymentData; a null event or null paymentData adds nothing.
     */
    public void payment_fields(AdjustEvent event, TaltatorLogEventCommonPay paymentData) {
        if (event != null && paymentData != null) {
            // The order number goes under ORDER_ID; purchase later sets ORDER_ID again from its
            // orderId argument.
            event.addCallbackParameter("ORDER_ID", paymentData.getOrder_no());

            event.addCallbackParameter("original_order_no", paymentData.getOriginal_order_no());

            event.addCallbackParameter("product_id", paymentData.getProduct_id());
            event.addCallbackParameter("original_product_id", paymentData.getOriginal_product_id());

            event.addCallbackParameter("product_name", paymentData.getProduct_name());
            event.addCallbackParameter("original_product_name", paymentData.getOriginal_product_name());

            event.addCallbackParameter("amount", paymentData.getAmount());
            event.addCallbackParameter("original_amount", paymentData.getOriginal_amount());

            event.addCallbackParameter("currency", paymentData.getCurrency());
            event.addCallbackParameter("original_currency", paymentData.getOriginal_currency());

            event.addCallbackParameter("partner", paymentData.getPartner());
        }
    }

    /**
     * Sends up to two events: a first-purchase event when isFirst is true, then the purchase event
     * carrying revenue. Each is sent only if its token is in the table, and a missing token is
     * logged.
     */
    @Override
    public void purchase(String orderId, String currencyCode, String price, String extra, boolean isFirst, TaltatorLogEventCommonPay dataNew) {
        // Unlike the other methods, this one logs a null table before returning.
        if (adjustTokens == null) {
            LogUtil.d("adjustTokens is null");
            return;
        }

        LogUtil.d("purchase:  orderId:" + orderId + "   currency:" + currencyCode + "   price:" + price + "   extra:" + extra + "   isFirstPurchase:" + isFirst);

        // A null dataNew is swapped for a new empty payment object, so payment_fields still runs
        // and adds whatever that object's getters return.
        TaltatorLogEventCommonPay paymentData = dataNew == null ? new TaltatorLogEventCommonPay() : dataNew;

        // The first-purchase event carries the same fields as the purchase event but no revenue or
        // Adjust order id, so revenue is counted once, on the purchase event.
        if (isFirst) {
            if (adjustTokens.containsKey("first_purchase_sdk")) {
                String s = String.valueOf(adjustTokens.get("first_purchase_sdk"));

                AdjustEvent event = new AdjustEvent(s);

                event.addCallbackParameter("event_type", "first_purchase_sdk");
                common_fields(event);
                account_fields(event);
                addRoleInfo(event, UserConfig.getCurrentUser());
                payment_fields(event, paymentData);
                // orderId and extra are added after payment_fields, under ORDER_ID and EXTRADATA,
                // on top of the values from paymentData.
                event.addCallbackParameter("ORDER_ID", orderId);
                event.addCallbackParameter("EXTRADATA", extra);

                Adjust.trackEvent(event);
                LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
            } else {
                LogUtil.d("adjustTokens have not contains The key  first_purchase_sdk");
            }
        }

        // This event is sent whether or not isFirst is true, so a first purchase produces two
        // events.
        if (adjustTokens.containsKey("purchase")) {
            String s = String.valueOf(adjustTokens.get("purchase"));

            AdjustEvent event = new AdjustEvent(s);

            event.addCallbackParameter("event_type", "purchase");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            payment_fields(event, paymentData);

            event.addCallbackParameter("ORDER_ID", orderId);
            event.addCallbackParameter("EXTRADATA", extra);

            // price must parse as a double: e.g. "4.99" with currencyCode "USD" sets revenue 4.99
            // USD; a null or non-numeric price throws here, before trackEvent, so no purchase
            // event is sent.
            double v = Double.parseDouble(price);
            event.setRevenue(v, currencyCode);
            // orderId is also set as the Adjust order id on the event, apart from the ORDER_ID
            // callback parameter.
            event.setOrderId(orderId);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        } else {
            LogUtil.d("adjustTokens have not contains The key  purchase");
        }
    }

    /**
     * Retention event for the second day: common fields and role info only, without the account
     * fields that most other events carry.
     */
    @Override
    public void retention_2d(String extra) {
        LogUtil.d("AdjustAnalyticsService retention_2d");

        if (adjustTokens != null && adjustTokens.containsKey("secondday_retention")) {
            String s = String.valueOf(adjustTokens.get("secondday_retention"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "secondday_retention");
            common_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());
            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Retention event for the seventh day, built like retention_2d under its own token key.
     */
    @Override
    public void retention_7d(String extra) {
        LogUtil.d("AdjustAnalyticsService retention_7d");
        if (adjustTokens != null && adjustTokens.containsKey("seventhday_retention")) {
            String s = String.valueOf(adjustTokens.get("seventhday_retention"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "seventhday_retention");
            common_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());
            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Sends the current user's account and role fields with no extra parameters, so receivers get
     * the role id and name once they are known.
     */
    @Override
    public void role_info_upload() {
        LogUtil.d("AdjustAnalyticsService role_info_upload");
        if (adjustTokens != null && adjustTokens.containsKey("role_info_upload")) {
            String s = String.valueOf(adjustTokens.get("role_info_upload"));
            AdjustEvent event = new AdjustEvent(s);

            event.addCallbackParameter("event_type", "role_info_upload");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Adds the four check results (err_code, err_msg, captcha_id, lot_number) under their own
     * names after the usual common, account and role fields.
     */
    @Override
    public void yostarsdk_behavior_check(String err_code, String err_msg, String captcha_id, String lot_number) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_behavior_check");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_behavior_check")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_behavior_check"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_behavior_check");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            event.addCallbackParameter("err_code", err_code);
            event.addCallbackParameter("err_msg", err_msg);
            event.addCallbackParameter("captcha_id", captcha_id);
            event.addCallbackParameter("lot_number", lot_number);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Reports the paid level and partner together with the usual account and role fields.
     */
    @Override
    public void yostarsdk_user_paid_level(String level, String partner) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_paid_level");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_paid_level")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_user_paid_level"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_user_paid_level");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            event.addCallbackParameter("paid_level", level);
            event.addCallbackParameter("partner", partner);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * The interface method is named ysdk_account_bind, but the token key and event_type are
     * yostarsdk_account_bind; bind_type is added as given.
     */
    @Override
    public void ysdk_account_bind(String bind_type) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_account_bind");

        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_account_bind")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_account_bind"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_account_bind");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            event.addCallbackParameter("bind_type", bind_type);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Account-deletion cancel: the parameter goes under AIRI_UID through the two-argument
     * account_fields, and no role info is added.
     */
    @Override
    public void ysdk_cancle_del_account(String parameter) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_cancle_del_account");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_cancle_del_account")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_cancle_del_account"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_cancle_del_account");
            common_fields(event);

            // Uses the caller's value for AIRI_UID while Taltator_ID still comes from the current
            // user.
            account_fields(event, parameter);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Account deletion, sent with the current user's account and role fields; the parameter
     * argument is not added to the event.
     */
    @Override
    public void ysdk_del_account(String parameter) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_del_account");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_del_account")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_del_account"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_del_account");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Intention to delete the account, sent with account and role fields and no other parameters.
     */
    @Override
    public void ysdk_del_account_intention() {
        LogUtil.d("AdjustAnalyticsService yostarsdk_del_account_intention");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_del_account_intention")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_del_account_intention"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_del_account_intention");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Reports an error message under err_msg with the usual account and role fields.
     */
    @Override
    public void ysdk_err(String error_msg) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_err");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_err")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_err"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_err");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            event.addCallbackParameter("err_msg", error_msg);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Sends only event_type and the common fields, with no user data.
     */
    @Override
    public void ysdk_init() {
        LogUtil.d("AdjustAnalyticsService yostarsdk_init");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_init")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_init"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_init");
            common_fields(event);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Login event: account_fields first adds the current user's ids, then uid and taltatorPassId
     * from the arguments are added under the same two keys, followed by login_type; no role info.
     */
    @Override
    public void ysdk_user_login(String login_type, String uid, String taltatorPassId) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_login");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_login")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_user_login"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_user_login");
            common_fields(event);
            account_fields(event);

            // These arguments are added last, after the values account_fields wrote under the same
            // keys.
            event.addCallbackParameter("AIRI_UID", uid);
            event.addCallbackParameter("Taltator_ID", taltatorPassId);
            event.addCallbackParameter("login_type", login_type);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Sent when the review is opened, with account and role fields only.
     */
    @Override
    public void ysdk_user_open_review() {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_open_review");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_open_review")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_user_open_review"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_user_open_review");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Adds survey_id to the usual account and role fields.
     */
    @Override
    public void ysdk_user_open_survey(String survey_id) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_open_survey");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_open_survey")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_user_open_survey"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_user_open_survey");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            event.addCallbackParameter("survey_id", survey_id);
            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Payment cancel: payment fields come from paymentData, and a null paymentData leaves them
     * out, since payment_fields checks it.
     */
    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay paymentData) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_pay_canceled");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_pay_canceled")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_user_pay_canceled"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_user_pay_canceled");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            // No revenue is set here; only the payment fields are sent as callback parameters.
            payment_fields(event, paymentData);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Payment intention, built the same way as ysdk_user_pay_canceled under its own token key.
     */
    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay paymentData) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_pay_intention");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_pay_intention")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_user_pay_intention"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_user_pay_intention");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            payment_fields(event, paymentData);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Share event: approach goes under share_type, conditons under content_type and content under
     * link, with open_type fixed to click.
     */
    @Override
    public void ysdk_user_share(String approach, String conditons, String content) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_share");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_share")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_user_share"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_user_share");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            // open_type is always "click" here and in ysdk_user_share_intention, whatever the
            // arguments.
            event.addCallbackParameter("open_type", "click");
            event.addCallbackParameter("share_type", approach);
            event.addCallbackParameter("content_type", conditons);
            event.addCallbackParameter("link", content);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Like ysdk_user_share but without share_type: conditons goes under content_type and content
     * under link.
     */
    @Override
    public void ysdk_user_share_intention(String conditons, String content) {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_share_intention");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_share_intention")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_user_share_intention"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_user_share_intention");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            event.addCallbackParameter("open_type", "click");
            event.addCallbackParameter("content_type", conditons);
            event.addCallbackParameter("link", content);

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }

    /**
     * Account switch, sent with the account and role fields of whichever user is current when the
     * call is made.
     */
    @Override
    public void ysdk_user_switch_account() {
        LogUtil.d("AdjustAnalyticsService yostarsdk_user_switch_account");
        if (adjustTokens != null && adjustTokens.containsKey("yostarsdk_user_switch_account")) {
            String s = String.valueOf(adjustTokens.get("yostarsdk_user_switch_account"));
            AdjustEvent event = new AdjustEvent(s);
            event.addCallbackParameter("event_type", "yostarsdk_user_switch_account");
            common_fields(event);
            account_fields(event);
            addRoleInfo(event, UserConfig.getCurrentUser());

            Adjust.trackEvent(event);
            LogUtil.d(LOG_POINTS + event.getCallbackParameters().toString());
        }
    }
}
