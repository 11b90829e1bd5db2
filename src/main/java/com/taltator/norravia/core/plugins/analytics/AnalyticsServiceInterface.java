package com.taltator.norravia.core.plugins.analytics;

import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;

/**
 * Every method returns void, so a caller gets no signal whether an event was actually recorded.
 */
public interface AnalyticsServiceInterface {

    /**
     * The parameter names here, and in the other first/second/third methods, carry no meaning.
     * Argument order is the only contract, so it must stay matched to each implementation.
     */
    void yostarsdk_user_paid_level(String first, String second);


    void yostarsdk_behavior_check(String first, String second, String third, String fourth);



    void role_info_upload();

    //注册账号成功后的第二天 留存打点
    void retention_2d(String value);


    // 注册账号成功后的第七天 留存打点
    void retention_7d(String value);

    void create(String first, String second, String third);


    void init();


    void eventUpload(String eventKey, String eventValue);


    /**
     * @param orderId          码单号
     * @param purchaseQuantity 购买数量
     * @param price            商品价格 包含货币符号
     * @param currency         货币单位 USD
     * @param purchaseFlag     //购买状态  成功则为true
     * @param logEventCommonPay
     */
    void purchase(String orderId, String purchaseQuantity, String price, String currency, boolean purchaseFlag,
                  TaltatorLogEventCommonPay logEventCommonPay);

    //错误打点
    void ysdk_err(String message);

    //发送分享文件后打点
    void ysdk_user_share(String cancelType, String successType, String enterPoint);

    // 添加分享意图打点
    void ysdk_user_share_intention(String qYBridgeType, String shareTarget);

    // 用户支付取消打点
    void ysdk_user_pay_canceled(TaltatorLogEventCommonPay logEventCommonPay);

    //用户添加支付意图打点
    void ysdk_user_pay_intention(TaltatorLogEventCommonPay logEventCommonPay);

    //用户绑定账号后打点
    void ysdk_account_bind(String userId);

    //用户登录成功打点
    void ysdk_user_login(String accountType, String accountType2, String changeAccountStatus);

    //sdk初始化时调用
    void ysdk_init();

    // 跳转游戏内评价页面时发送打点
    void ysdk_user_open_review();

    //跳转问卷时的打点
    void ysdk_user_open_survey(String time);

    //添加注销意图时打点
    void ysdk_del_account_intention();


    //提交注销申请后服务器返回成功打点
    void ysdk_del_account(String accountType);

    //用户清空账号撤销注销意图
    void ysdk_cancle_del_account(String accountType);

    //切换账号打点(成功切换角色时打点即可)
    void ysdk_user_switch_account();


}
