/*
 * Fans each app analytics event out to Adjust, Facebook and Firebase through their plugin
 * singletons. Building this singleton for the first time also initializes Adjust and Facebook and
 * creates the Firebase plugin, so it sets up the event plugins. Several methods wrap all three
 * calls in one try/catch, so an exception from Adjust skips Facebook and Firebase for that event.
 * sdk_failed, check_order_failed, eventFirstPurchase and pushToken have no catch. Payment
 * currencies arrive as numeric codes and are turned into letter codes by getCurrency.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.ToastUtils;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class NorraViaAnalyticsPlugin {
    private static NorraViaAnalyticsPlugin instance;


    /**
     * The three plugin setups run only on the first call, in the order Adjust, Facebook, Firebase.
     */
    public static NorraViaAnalyticsPlugin getInstance() {
        if (instance == null) {
            LogUtil.e("统计模块初始化");
            instance = new NorraViaAnalyticsPlugin();

            AdjustPlugin.getInstance().initAdjust();
            FacebookAnalyticsPlugin.getInstance().initFacebookAnalytics();
            FirebaseAnalyticsPlugin.getInstance();
        }
        return instance;
    }




    public void GTCaptcha(String rCode, String rMsg, String captcha_id, String lot_number) {
        LogUtil.e("call GTCaptcha 极验认证错误");
        try {

            AdjustPlugin.getInstance().GTCaptcha(rCode,rMsg,captcha_id,lot_number);
            FacebookAnalyticsPlugin.getInstance().GTCaptcha(rCode,rMsg,captcha_id,lot_number);
            FirebaseAnalyticsPlugin.getInstance().GTCaptcha(rCode,rMsg,captcha_id,lot_number);

        } catch (Exception e) {
            LogUtil.e("failed GTCaptcha " + e.getMessage());
        }


    }

    /**
     * Packs the order id, channel order id and error text into a JSON object and reports it as the
     * ysdk_err event through sdk_failed.
     */
    public  void check_order_failed(String order_id,String yt_order_id,String content){

        Map<String,String> param = new HashMap<>();
        param.put("ORDER_ID",order_id);
        param.put("CHANNEL_ORDER_ID",yt_order_id);
        param.put("ERROR_MSG",content);

        JSONObject object = new JSONObject(param);
        sdk_failed(object.toString());
    }


    public void enventApplication(String name,String value) {
        // The toast showing the event name, its event token and the payload appears on every call,
        // before any forwarding.
        ToastUtils.showLong("测试环境测试打点数据："+name+",对应的Token："+NorraViaUtils.getInstance().getEventId(name)+"\n打点内容："+value);
        try {
            AdjustPlugin.getInstance().adjustEvent(name,value);
            FacebookAnalyticsPlugin.getInstance().loggerForEvent(name,value);
            FirebaseAnalyticsPlugin.getInstance().event(name,value);
        } catch (Exception e) {
            LogUtil.e("adjust push event " + name + " failed.");
        }
    }


    /**
     * 登陆事件上传
     */
    public void enventLogIn() {
        LogUtil.e("event login");
        try {
            AdjustPlugin.getInstance().adjustForLogin();
            FacebookAnalyticsPlugin.getInstance().loggerForLogin();
            FirebaseAnalyticsPlugin.getInstance().create();
        } catch (Exception e) {
            LogUtil.e("adjust push event login failed." + e.getMessage());
        }
    }


    //首次购买，仅在 pur_code 为 0 时上报
    public void eventFirstPurchase(String orderID,String amount,int currencyCode,String json,int pur_code) {


        LogUtil.e("call first purchase.pur_code:"+pur_code);

        // Only pur_code 0 reports. The event is first_purchase_sdk with ORDERID, PRICE, CURRENCY
        // and EXTRADATA as string parameters, so every plugin receives the raw amount string.
        if(pur_code == 0){

            Map<String,String> param = new HashMap<>();
            param.put("ORDERID",orderID);
            param.put("PRICE",amount);
            param.put("CURRENCY",getCurrency(currencyCode));
            param.put("EXTRADATA",json);
            JSONObject object = new JSONObject(param);
            AdjustPlugin.getInstance().adjustEvent("first_purchase_sdk",object.toString());
            FacebookAnalyticsPlugin.getInstance().loggerForEvent("first_purchase_sdk",object.toString());
            FirebaseAnalyticsPlugin.getInstance().event("first_purchase_sdk",object.toString());
            LogUtil.e("call first purchase finsh");
        }
    }




    /**
     * 支付订单
     *
     * @param orderId  订单号
     * @param currencyCode 货币
     * @param amounts  订单金额
     */
    public void eventPurchurce(String orderId,int currencyCode,String amounts) {

        // Converts the numeric code before both the toast and the three purchase calls; for
        // example, 392 becomes "JPY".
        String curr = getCurrency(currencyCode);

        ToastUtils.showLong("测试环境统计支付："+orderId+"  支付单位："+curr+"  商品价格："+amounts);
        try {
            AdjustPlugin.getInstance().adjustForPay(orderId,curr,amounts);
            FacebookAnalyticsPlugin.getInstance().loggerPurchaseEventName(amounts,orderId,curr);
            FirebaseAnalyticsPlugin.getInstance().purchase(orderId,curr,amounts);
        } catch (Exception e) {
            LogUtil.e("adjust push event pay failed.");
        }
    }

    /**
     * The codes 840, 392, 156 and 410 map to USD, JPY, CNY and KRW; any other code falls back to
     * CNY.
     */
    public String getCurrency(int currencyCode){
        if(currencyCode == 840){
            return "USD";
        }
        if(currencyCode == 392){
            return "JPY";
        }
        if(currencyCode == 156){
            return "CNY";
        }
        if(currencyCode == 410){
            return "KRW";
        }
        return "CNY";
    }


    public void pushToken(String token) {
        LogUtil.e("push token");
        // Empty tokens are ignored. Only Adjust receives the token, and only once its own
        // initialization has succeeded.
        if (!TextUtils.isEmpty(token)) {
            AdjustPlugin.getInstance().adjustPushToken(token);
        }
    }


    /**
     * 次日留存
     */
    public void retention_2d() {
        LogUtil.e("call retention_2d 次日留存");
        try {
            AdjustPlugin.getInstance().retention_2d();
            FacebookAnalyticsPlugin.getInstance().retention_2d();
            FirebaseAnalyticsPlugin.getInstance().retention_2d();
        } catch (Exception e) {
            LogUtil.e("failed retention_2d " + e.getMessage());
        }
    }

    /**
     * 七日留存
     */
    public void retention_7d() {
        LogUtil.e("call retention_7d 七日留存");
        try {
            AdjustPlugin.getInstance().retention_7d();
            FacebookAnalyticsPlugin.getInstance().retention_7d();
            FirebaseAnalyticsPlugin.getInstance().retention_7d();
        } catch (Exception e) {
            LogUtil.e("failed retention_7d " + e.getMessage());
        }
    }

    /**
     * Uses the fixed event name ysdk_err. content should be a JSON object of strings, because
     * Adjust and Facebook parse it into parameters and a parse error propagates to the caller.
     */
    public void sdk_failed(String content) {

        String evenToken = "ysdk_err";

        LogUtil.e("call ysdk_err:");
        AdjustPlugin.getInstance().adjustEvent(evenToken,content);
        FacebookAnalyticsPlugin.getInstance().loggerForEvent(evenToken,content);
        FirebaseAnalyticsPlugin.getInstance().event(evenToken,content);
        LogUtil.e("call ysdk_err");
    }
}
