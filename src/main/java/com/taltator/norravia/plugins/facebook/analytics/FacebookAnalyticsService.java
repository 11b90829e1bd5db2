/*
 * Turns SDK lifecycle, account, payment and share events into Facebook App Events, each with a
 * fixed event name and a Bundle of string parameters. Every event method builds a fresh Bundle,
 * fills it using some of the shared helpers common_fields, account_fields, addRoleInfo and
 * payment_fields, and adds its own keys. It then hands the Bundle to the single AppEventsLogger
 * and writes it to the debug log. The logger is created only by init, which the constructor calls,
 * so when no Facebook app id is configured the logger stays null and every event is skipped.
 * Account and role values are read from UserConfig.getCurrentUser() at the moment each event is
 * built.
 */
package com.taltator.norravia.plugins.facebook.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.facebook.FacebookSdk;
import com.facebook.appevents.AppEventsLogger;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;
import com.taltator.norravia.core.utils.LogUtil;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.LinkedHashMap;
import java.util.Objects;
import java.util.Set;

public class FacebookAnalyticsService implements AnalyticsServiceInterface {
    /**
     * Prefix put in front of every sent Bundle in the debug log, so this service's entries can be
     * found together.
     */
    private String LOG_POINTS = "LOG_POINTS_FACEBOOK:";

    /**
     * Stays null until init completes its setup. Every event method checks it first, so events are
     * skipped rather than failing when setup did not happen.
     */
    private AppEventsLogger logger = null;

    public FacebookAnalyticsService() {
        init();
    }

    /**
     * 账号系统基础方法，从缓存里取yostarpass_id 和 uid
     *
     * @param bundle bundle
     */
    public void account_fields(Bundle bundle) {
        // A null bundle skips the work entirely, including the UserConfig lookup. Otherwise these
        // puts replace any values already stored under the same keys, so call order decides which
        // value wins.
        if (bundle != null) {
            UserConfig currentUser = UserConfig.getCurrentUser();
            bundle.putString("AIRI_UID", currentUser.loginUid);
            bundle.putString("Taltator_ID", currentUser.taltatorPassID);
        }
    }

    /**
     * 账号系统基础方法，从缓存里取yostarpass_id，uid用传进来的
     *
     * @param bundle bundle
     * @param uid    uid
     */
    public void account_fields(Bundle bundle, String uid) {
        // Writes the same keys as the one-argument overload, but AIRI_UID takes the caller's uid
        // instead of the cached login uid. ysdk_cancle_del_account uses this to record its
        // argument.
        if (bundle != null) {
            UserConfig currentUser = UserConfig.getCurrentUser();
            bundle.putString("AIRI_UID", uid);
            bundle.putString("Taltator_ID", currentUser.taltatorPassID);
        }
    }

    /**
     * 添加角色信息
     *
     * @param bundle     bundle
     * @param userConfig userConfig
     */
    public void addRoleInfo(Bundle bundle, UserConfig userConfig) {
        // Only the user is null-checked, so callers must pass a non-null bundle. A null user
        // simply adds no role keys.
        if (userConfig != null) {
            bundle.putString("game_role_id", userConfig.roleUid);
            bundle.putString("game_role_name", userConfig.roleName);
        }
    }

    /**
     * 所有数据都应该有的通用参数
     *
     * @param bundle bundle
     */
    public void common_fields(Bundle bundle) {
        if (bundle != null) {
            // The version is a fixed literal, while PID and channel_id are read from SdkConfig on
            // every call and so follow any config change made after construction.
            bundle.putString("sdk_version", "4.14.0");
            bundle.putString("PID", SdkConfig.getSdkPid());
            bundle.putString("channel_id", SdkConfig.getPayStoreId());
        }
    }



    @Override
    public void create(String loginType, String uid, String taltatorId) {

        LogUtil.d("FacebookAnalyticsService account_create.");
        // The uid and pass id come from the arguments rather than from account_fields, and no role
        // info is added.
        if (null != logger) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "account_create");
            common_fields(bundle);
            bundle.putString("AIRI_UID", uid);
            bundle.putString("Taltator_ID", taltatorId);
            bundle.putString("create_type", loginType);
            logger.logEvent("account_create", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }


    }

    @Override
    public void eventUpload(String event_name, String data) {
        LogUtil.d("FacebookAnalyticsService eventUpload: " + " " + event_name + "  " + data);
        if (null != logger) {
            String uid = UserConfig.getCurrentUser().getLoginUid();
            Bundle bundle = new Bundle();

            common_fields(bundle);
            // The ids come from the cached user here, but keys from data are written afterwards
            // and can replace them.
            account_fields(bundle);

            // data must be a JSON object; each entry becomes an extra string parameter. A null or
            // empty string adds nothing, and invalid JSON makes Gson throw JsonSyntaxException
            // before any event is sent.
            if(!TextUtils.isEmpty(data)){
                // LAZILY_PARSED_NUMBER keeps numbers as they were written. With data {"level":5},
                // the level parameter becomes "5", whereas Gson's default double mapping would
                // turn it into "5.0".
                Gson gson = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create();
                LinkedHashMap map = gson.fromJson(data, LinkedHashMap.class);
                Set<String> set = map.keySet();
                for (String key : set) {
                    // A JSON null becomes a null string parameter. Nested objects or arrays are
                    // stored as the toString text of the Map or List that Gson built. A key such
                    // as PID replaces the common value written earlier.
                    String value = Objects.toString(map.get(key), null);
                    bundle.putString(key, value);
                }
            }
            logger.logEvent(event_name, bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void init() {
        LogUtil.d("FacebookAnalyticsService init.");
        // Setup runs only while the Facebook SDK is not yet initialized. If it already is, logger
        // is left as it was.
        if (!FacebookSdk.isInitialized()) {
            SettingEntity.StoreConfig storeConfig = SdkConfig.getStoreConfig();
            // A null FACEBOOK_APPID is turned into "", so both null and empty ids skip setup and
            // leave logger null.
            String appId = storeConfig.FACEBOOK_APPID == null ? "" : storeConfig.FACEBOOK_APPID;
            if (!TextUtils.isEmpty(appId)) {
                // The app id is set before sdkInitialize so the SDK starts with the id from the
                // store config.
                FacebookSdk.setApplicationId(appId);
                FacebookSdk.sdkInitialize(GameApplication.getApplication());
                FacebookSdk.setAutoLogAppEventsEnabled(true);
                FacebookSdk.setAdvertiserIDCollectionEnabled(true);
                // Facebook SDK debug logging is on only when APP_DEBUG equals 1.
                FacebookSdk.setIsDebugEnabled(SdkConfig.getAppConfig().APP_DEBUG == 1);
                FacebookSdk.fullyInitialize();
                // The logger is created last, bound to the application context, so it exists only
                // after every setup step above has run.
                logger = AppEventsLogger.newLogger(GameApplication.getApplication());
            }
        }
    }

    /**
     * 充值相关方法的公共参数部分
     *
     * @param bundle    bundle
     * @param commonPay commonPay
     */
    public void payment_fields(Bundle bundle, TaltatorLogEventCommonPay commonPay) {
        // Both arguments are null-checked, so a null commonPay adds no payment keys. Each getter's
        // value is stored as returned, including null.
        if (bundle!=null && commonPay != null) {
            bundle.putString("ORDER_ID", commonPay.getOrder_no());
            bundle.putString("original_order_no", commonPay.getOriginal_order_no());
            bundle.putString("product_id", commonPay.getProduct_id());
            bundle.putString("original_product_id", commonPay.getOriginal_product_id());
            bundle.putString("product_name", commonPay.getProduct_name());
            bundle.putString("original_product_name", commonPay.getOriginal_product_name());
            bundle.putString("amount", commonPay.getAmount());
            bundle.putString("original_amount", commonPay.getOriginal_amount());
            bundle.putString("currency", commonPay.getCurrency());
            bundle.putString("original_currency", commonPay.getOriginal_currency());
            bundle.putString("partner", commonPay.getPartner());

        }
    }


    @Override
    public void purchase(String order_no, String currency_type, String amount, String extradata, boolean isFirstPurchase, TaltatorLogEventCommonPay commonPay) {
        if (null == logger) {
            LogUtil.d("logger is null");
            return;
        }

        LogUtil.d("purchase: " + " orderId:" + order_no + "   currency:" + currency_type + "   price:" + amount
                + "   extra:" + extradata + "   isFirstPurchase:" + isFirstPurchase);

        // Substituting a default object means payment_fields writes its keys from that object
        // instead of skipping them.
        if (commonPay ==null){
            commonPay = new TaltatorLogEventCommonPay();
        }

        // A first purchase sends two events, first_purchase_sdk here and the regular purchase
        // below, each with its own Bundle.
        if (isFirstPurchase) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "first_purchase_sdk");
            common_fields(bundle);
            account_fields(bundle);
            addRoleInfo(bundle, UserConfig.getCurrentUser());
            payment_fields(bundle,commonPay);

            // Replaces the ORDER_ID that payment_fields took from commonPay, so the order_no
            // argument wins.
            bundle.putString("ORDER_ID", order_no);
            bundle.putString("EXTRADATA", extradata);
            logger.logEvent("first_purchase_sdk", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }

        Bundle bundle = new Bundle();
        bundle.putString("event_type", "purchase");
        common_fields(bundle);
        account_fields(bundle);
        addRoleInfo(bundle, UserConfig.getCurrentUser());
        payment_fields(bundle,commonPay);

        bundle.putString("fb_currency", currency_type);// 按照传递进来的币种传值，不换算为美元
        bundle.putString("fb_content_type", "product");
        // The order number is used as both fb_content_id and ORDER_ID.
        bundle.putString("fb_content_id", order_no);
        bundle.putString("ORDER_ID", order_no);
        bundle.putString("EXTRADATA", extradata);

        // amount must be a decimal string. For example, "4.99" parses to 4.99 and
        // BigDecimal.valueOf keeps it as 4.99, but null or "abc" throws before the purchase event
        // is sent. currency_type must be an ISO 4217 code such as USD, or Currency.getInstance
        // throws IllegalArgumentException. In both cases a first_purchase_sdk event has already
        // gone out.
        BigDecimal bigDecimal = BigDecimal.valueOf(Double.parseDouble(amount));
        LogUtil.d("FacebookAnalyticsService. ddd "+bigDecimal.toString()+"   "+Currency.getInstance(currency_type));
        logger.logPurchase(bigDecimal, Currency.getInstance(currency_type), bundle);
        LogUtil.d(LOG_POINTS + bundle);


    }

    @Override
    public void retention_2d(String description) {

        LogUtil.d("FacebookAnalyticsService retention_2d.");
        if (null != logger) {
            String uid = UserConfig.getCurrentUser().getLoginUid();
            Bundle bundle = new Bundle();
            // Retention events carry only common fields and role info, with no account keys.
            bundle.putString("event_type", "secondday_retention");
            common_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());
            logger.logEvent("secondday_retention", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void retention_7d(String description) {

        LogUtil.d("FacebookAnalyticsService retention_7d.");
        if (null != logger) {
            String uid = UserConfig.getCurrentUser().getLoginUid();
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "seventhday_retention");
            common_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());
            logger.logEvent("seventhday_retention", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void role_info_upload() {

        LogUtil.d("FacebookAnalyticsService role_info_upload.");
        if (null != logger) {
            Bundle bundle = new Bundle();
            // Carries common, account and role fields and nothing else, so it reflects whatever
            // role UserConfig holds at call time.
            bundle.putString("event_type", "role_info_upload");
            common_fields(bundle);
            account_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());

            logger.logEvent("role_info_upload", bundle);
            LogUtil.d(LOG_POINTS + bundle);

        }
    }

    @Override
    public void yostarsdk_behavior_check(String err_code, String err_msg, String captcha_id, String lot_number) {

        LogUtil.d("FacebookAnalyticsService yostarsdk_behavior_check.");
        if (null != logger) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "yostarsdk_behavior_check");
            common_fields(bundle);
            account_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());
            // The four arguments are stored as given, after the common, account and role fields.
            bundle.putString("err_code", err_code);
            bundle.putString("err_msg", err_msg);
            bundle.putString("captcha_id", captcha_id);
            bundle.putString("lot_number", lot_number);

            logger.logEvent("yostarsdk_behavior_check", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void yostarsdk_user_paid_level(String user_paid_level, String payment_type) {

        LogUtil.d("FacebookAnalyticsService yostarsdk_user_paid_level");
        if (null != logger) {
            Bundle bundle = new Bundle();

            bundle.putString("event_type", "yostarsdk_user_paid_level");
            common_fields(bundle);
            account_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());

            bundle.putString("paid_level", user_paid_level);
            // payment_type is stored under partner, the same key that payment_fields uses for the
            // payment partner.
            bundle.putString("partner", payment_type);


            logger.logEvent("yostarsdk_user_paid_level", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_account_bind(String bind_type) {

        LogUtil.d("FacebookAnalyticsService yostarsdk_account_bind");
        if (null != logger) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "yostarsdk_account_bind");
            common_fields(bundle);
            account_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());

            // Stores the caller's bind type after the shared fields; the event name and event_type
            // differ from the method name.
            bundle.putString("bind_type", bind_type);

            logger.logEvent("yostarsdk_account_bind", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_cancle_del_account(String yostarpass_id) {

        LogUtil.d("FacebookAnalyticsService yostarsdk_cancle_del_account");
        if (null != logger) {
            Bundle bundle = new Bundle();

            common_fields(bundle);
            // The yostarpass_id argument goes through the uid overload, so it is stored under
            // AIRI_UID, while Taltator_ID holds the cached user's pass id. No role info is added.
            account_fields(bundle, yostarpass_id);
            bundle.putString("event_type", "yostarsdk_cancle_del_account");


            logger.logEvent("yostarsdk_cancle_del_account", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_del_account(String description) {

        LogUtil.d("FacebookAnalyticsService yostarsdk_del_account");
        if (null != logger) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            account_fields(bundle);
            // This event carries only common, account and role fields.
            addRoleInfo(bundle,UserConfig.getCurrentUser());
            bundle.putString("event_type", "yostarsdk_del_account");

            logger.logEvent("yostarsdk_del_account", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_del_account_intention() {

        LogUtil.d("FacebookAnalyticsService yostarsdk_del_account_intention");
        if (null != logger) {
            Bundle bundle = new Bundle();
            common_fields(bundle);
            account_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());

            bundle.putString("event_type", "yostarsdk_del_account_intention");

            logger.logEvent("yostarsdk_del_account_intention", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_err(String description) {

        LogUtil.d("FacebookAnalyticsService yostarsdk_err");
        if (null != logger) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "yostarsdk_err");
            common_fields(bundle);
            account_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());

            bundle.putString("err_msg", description);

            logger.logEvent("yostarsdk_err", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_init() {

        LogUtil.d("FacebookAnalyticsService yostarsdk_init");
        if (null != logger) {
            Bundle bundle = new Bundle();
            // Only common fields are sent, and UserConfig is never read, so this event can fire
            // before any login.
            common_fields(bundle);
            bundle.putString("event_type", "yostarsdk_init");

            logger.logEvent("yostarsdk_init", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_user_login(String login_type, String description, String yostarpass_id) {

        LogUtil.d("FacebookAnalyticsService yostarsdk_user_login");
        if (null != logger) {
            Bundle bundle = new Bundle();

            bundle.putString("event_type", "yostarsdk_user_login");

            common_fields(bundle);
            // AIRI_UID comes from the cached user, while Taltator_ID comes from the argument; role
            // info is not added.
            bundle.putString("AIRI_UID", UserConfig.getCurrentUser().loginUid);
            bundle.putString("Taltator_ID", yostarpass_id);
            bundle.putString("login_type", login_type);

            logger.logEvent("yostarsdk_user_login", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_user_open_review() {

        LogUtil.d("FacebookAnalyticsService yostarsdk_user_open_review");
        if (null != logger) {
            Bundle bundle = new Bundle();

            common_fields(bundle);
            account_fields(bundle);
            // Carries only the shared account and role fields alongside the event type.
            addRoleInfo(bundle,UserConfig.getCurrentUser());
            bundle.putString("event_type", "yostarsdk_user_open_review");

            logger.logEvent("yostarsdk_user_open_review", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_user_open_survey(String survey_id) {

        LogUtil.d("FacebookAnalyticsService yostarsdk_user_open_survey");
        if (null != logger) {
            Bundle bundle = new Bundle();

            common_fields(bundle);
            account_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());
            // survey_id is stored as given, after the shared fields.
            bundle.putString("survey_id", survey_id);
            bundle.putString("event_type", "yostarsdk_user_open_survey");

            logger.logEvent("yostarsdk_user_open_survey", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay commonPay) {

        LogUtil.d("FacebookAnalyticsService yostarsdk_user_pay_canceled");
        if (null != logger) {
            Bundle bundle = new Bundle();

            common_fields(bundle);
            account_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());
            // payment_fields skips a null commonPay here, so the event then has no payment keys,
            // unlike purchase, which substitutes a default object.
            payment_fields(bundle,commonPay);
            bundle.putString("event_type", "yostarsdk_user_pay_canceled");

            logger.logEvent("yostarsdk_user_pay_canceled", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay commonPay) {

        LogUtil.d("FacebookAnalyticsService yostarsdk_user_pay_intention");
        if (null != logger) {
            Bundle bundle = new Bundle();

            common_fields(bundle);
            account_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());
            // Handles a null commonPay the same way as the cancel event.
            payment_fields(bundle,commonPay);
            bundle.putString("event_type", "yostarsdk_user_pay_intention");

            logger.logEvent("yostarsdk_user_pay_intention", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_user_share(String share_type, String content_type, String link) {

        LogUtil.d("FacebookAnalyticsService yostarsdk_user_share");
        if (null != logger) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "yostarsdk_user_share");
            common_fields(bundle);
            account_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());

            // The three arguments are stored under keys of the same names after the shared fields.
            bundle.putString("share_type", share_type);
            bundle.putString("content_type", content_type);
            bundle.putString("link", link);

            logger.logEvent("yostarsdk_user_share", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_user_share_intention(String content_type, String link) {

        LogUtil.d("FacebookAnalyticsService yostarsdk_user_share_intention");
        if (null != logger) {
            Bundle bundle = new Bundle();
            bundle.putString("event_type", "yostarsdk_user_share_intention");
            common_fields(bundle);
            account_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());

            // open_type is always the fixed value click; only content_type and link come from the
            // caller.
            bundle.putString("open_type", "click");
            bundle.putString("content_type", content_type);
            bundle.putString("link", link);

            logger.logEvent("yostarsdk_user_share_intention", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }
    }

    @Override
    public void ysdk_user_switch_account() {
        LogUtil.d("FacebookAnalyticsService yostarsdk_user_switch_account");
        if (null != logger) {

            Bundle bundle = new Bundle();
            common_fields(bundle);
            // The ids are read from the cached user at call time, so whether the old or new
            // account is recorded depends on when the caller invokes this relative to the switch.
            account_fields(bundle);
            addRoleInfo(bundle,UserConfig.getCurrentUser());

            bundle.putString("event_type", "yostarsdk_user_switch_account");

            logger.logEvent("yostarsdk_user_switch_account", bundle);
            LogUtil.d(LOG_POINTS + bundle);
        }

    }
}
