package com.taltator.norravia.core.plugins.analytics;

import android.os.Bundle;
import android.text.TextUtils;

import com.google.firebase.analytics.FirebaseAnalytics;
import com.google.gson.GsonBuilder;
import com.google.gson.ToNumberPolicy;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.LinkedHashMap;
import java.util.Map;

/**
 * Firebase Analytics 打点
 */
public class FirebaseAnalyticsService implements AnalyticsServiceInterface {
    private static final String LOG_POINTS = "LOG_POINTS_FIREBASE:";
    private FirebaseAnalytics firebaseAnalytics;

    public FirebaseAnalyticsService() {
        init();
    }

    @Override
    public void init() {
        LogUtil.d("FirebaseAnalyticsService init");
        firebaseAnalytics = FirebaseAnalytics.getInstance(GameApplication.getApplication());
    }

    private Bundle fields(boolean withAccount) {
        Bundle bundle = new Bundle();
        bundle.putString("sdk_version", "4.14.0");
        bundle.putString("PID", SdkConfig.getSdkPid());
        bundle.putString("channel_id", SdkConfig.getPayStoreId());
        if (withAccount) {
            UserConfig user = UserConfig.getCurrentUser();
            bundle.putString("AIRI_UID", user.loginUid);
            bundle.putString("Taltator_ID", user.taltatorPassID);
            bundle.putString("game_role_id", user.roleUid);
            bundle.putString("game_role_name", user.roleName);
        }
        return bundle;
    }

    private void payment(Bundle bundle, TaltatorLogEventCommonPay commonPay) {
        if (commonPay != null) {
            bundle.putString("ORDER_ID", commonPay.getOrder_no());
            bundle.putString("product_id", commonPay.getProduct_id());
            bundle.putString("product_name", commonPay.getProduct_name());
            bundle.putString("amount", commonPay.getAmount());
            bundle.putString("currency", commonPay.getCurrency());
            bundle.putString("partner", commonPay.getPartner());
        }
    }

    private void log(String event, Bundle bundle) {
        if (firebaseAnalytics == null) {
            return;
        }
        bundle.putString("event_type", event);
        firebaseAnalytics.logEvent(event, bundle);
        LogUtil.d(LOG_POINTS + event + " " + bundle);
    }

    @Override
    public void yostarsdk_user_paid_level(String paidLevel, String paymentType) {
        Bundle bundle = fields(true);
        bundle.putString("paid_level", paidLevel);
        bundle.putString("partner", paymentType);
        log("yostarsdk_user_paid_level", bundle);
    }

    @Override
    public void yostarsdk_behavior_check(String errCode, String errMsg, String captchaId, String lotNumber) {
        Bundle bundle = fields(true);
        bundle.putString("err_code", errCode);
        bundle.putString("err_msg", errMsg);
        bundle.putString("captcha_id", captchaId);
        bundle.putString("lot_number", lotNumber);
        log("yostarsdk_behavior_check", bundle);
    }

    @Override
    public void role_info_upload() {
        log("role_info_upload", fields(true));
    }

    @Override
    public void retention_2d(String value) {
        log("secondday_retention", fields(true));
    }

    @Override
    public void retention_7d(String value) {
        log("seventhday_retention", fields(true));
    }

    @Override
    public void create(String createType, String uid, String taltatorId) {
        Bundle bundle = fields(false);
        bundle.putString("AIRI_UID", uid);
        bundle.putString("Taltator_ID", taltatorId);
        bundle.putString("create_type", createType);
        log("account_create", bundle);
    }

    @Override
    public void eventUpload(String eventKey, String eventValue) {
        Bundle bundle = fields(true);
        if (!TextUtils.isEmpty(eventValue)) {
            try {
                LinkedHashMap<?, ?> map = new GsonBuilder().setObjectToNumberStrategy(ToNumberPolicy.LAZILY_PARSED_NUMBER).create()
                        .fromJson(eventValue, LinkedHashMap.class);
                for (Map.Entry<?, ?> entry : map.entrySet()) {
                    bundle.putString(String.valueOf(entry.getKey()), String.valueOf(entry.getValue()));
                }
            } catch (Exception e) {
                LogUtil.e("FirebaseAnalyticsService eventUpload: " + e.getMessage());
            }
        }
        log(eventKey, bundle);
    }

    @Override
    public void purchase(String orderNo, String currency, String amount, String extraData, boolean isFirstPurchase,
                         TaltatorLogEventCommonPay logEventCommonPay) {
        Bundle bundle = fields(true);
        payment(bundle, logEventCommonPay);
        bundle.putString("ORDER_ID", orderNo);
        bundle.putString("currency", currency);
        bundle.putString("amount", amount);
        bundle.putString("EXTRADATA", extraData);
        log(isFirstPurchase ? "first_purchase_sdk" : "purchase", bundle);
    }

    @Override
    public void ysdk_err(String message) {
        Bundle bundle = fields(true);
        bundle.putString("err_msg", message);
        log("yostarsdk_err", bundle);
    }

    @Override
    public void ysdk_user_share(String shareType, String shareContent, String shareState) {
        Bundle bundle = fields(true);
        bundle.putString("share_type", shareType);
        bundle.putString("share_content", shareContent);
        bundle.putString("share_state", shareState);
        log("yostarsdk_user_share", bundle);
    }

    @Override
    public void ysdk_user_share_intention(String shareType, String shareContent) {
        Bundle bundle = fields(true);
        bundle.putString("share_type", shareType);
        bundle.putString("share_content", shareContent);
        log("yostarsdk_user_share_intention", bundle);
    }

    @Override
    public void ysdk_user_pay_canceled(TaltatorLogEventCommonPay logEventCommonPay) {
        Bundle bundle = fields(true);
        payment(bundle, logEventCommonPay);
        log("yostarsdk_user_pay_canceled", bundle);
    }

    @Override
    public void ysdk_user_pay_intention(TaltatorLogEventCommonPay logEventCommonPay) {
        Bundle bundle = fields(true);
        payment(bundle, logEventCommonPay);
        log("yostarsdk_user_pay_intention", bundle);
    }

    @Override
    public void ysdk_account_bind(String bindType) {
        Bundle bundle = fields(true);
        bundle.putString("bind_type", bindType);
        log("yostarsdk_account_bind", bundle);
    }

    @Override
    public void ysdk_user_login(String loginType, String uid, String taltatorId) {
        Bundle bundle = fields(false);
        bundle.putString("AIRI_UID", uid);
        bundle.putString("Taltator_ID", taltatorId);
        bundle.putString("login_type", loginType);
        log("yostarsdk_user_login", bundle);
    }

    @Override
    public void ysdk_init() {
        log("yostarsdk_init", fields(false));
    }

    @Override
    public void ysdk_user_open_review() {
        log("yostarsdk_user_open_review", fields(true));
    }

    @Override
    public void ysdk_user_open_survey(String surveyId) {
        Bundle bundle = fields(true);
        bundle.putString("survey_id", surveyId);
        log("yostarsdk_user_open_survey", bundle);
    }

    @Override
    public void ysdk_del_account_intention() {
        log("yostarsdk_del_account_intention", fields(true));
    }

    @Override
    public void ysdk_del_account(String accountType) {
        log("yostarsdk_del_account", fields(true));
    }

    @Override
    public void ysdk_cancle_del_account(String accountType) {
        log("yostarsdk_cancle_del_account", fields(true));
    }

    @Override
    public void ysdk_user_switch_account() {
        log("yostarsdk_user_switch_account", fields(true));
    }
}
