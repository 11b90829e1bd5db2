package com.taltator.norravia.core.plugins.analytics;

import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;

/**
 * 统计组件: 把打点分发给各统计服务 (Adjust / Firebase / Facebook)
 */
public interface IAnalyticsComponent {

    void initPlugin();

    void release();

    void create(String createType, String uid, String taltatorPassId);

    void eventUpload(String eventName, String paramValue);

    void getDeviceId(ResaultCallback resaultCallback);

    void purchase(String orderNo, String currency, String amount, String extraData, boolean isFirstPurchase,
                  TaltatorLogEventCommonPay logEventCommonPay);

    void retention_2d(String uid);

    void retention_7d(String uid);

    void role_info_upload();

    void yostarsdk_behavior_check(String status, String errorCode, String errorMessage, String source);

    void yostarsdk_user_paid_level(String paidLevel, String paymentType);

    void ysdk_account_bind(String type);

    void ysdk_cancle_del_account(String type);

    void ysdk_confirm_order_failed(String billingId, String sku, String reason);

    void ysdk_del_account(String type);

    void ysdk_del_account_intention();

    void ysdk_err(String reason);

    void ysdk_init();

    void ysdk_user_login(String platform, String uid, String isFirst);

    void ysdk_user_open_review();

    void ysdk_user_open_survey(String surveyId);

    void ysdk_user_pay_canceled(TaltatorLogEventCommonPay logEventCommonPay);

    void ysdk_user_pay_intention(TaltatorLogEventCommonPay logEventCommonPay);

    void ysdk_user_share(String shareType, String shareContent, String shareState);

    void ysdk_user_share_intention(String shareType, String shareContent);

    void ysdk_user_switch_account();

    void setAdjustConsentMode(boolean isConsentAllowed);
}
