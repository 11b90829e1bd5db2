/*
 * Forwards app analytics events to the Adjust SDK through a lazily created singleton. initAdjust
 * reads NorraViaUtils' init parameters to choose sandbox or production, builds an AdjustConfig
 * with logging listeners, starts Adjust, and stores the Google advertising id back into
 * NorraViaUtils. Each tracking method looks up an event token, either from the token map under a
 * fixed key or through getEventId. It then attaches the user's AIRI_UID and any extra callback
 * parameters, and hands the event to Adjust.trackEvent. isInitAdjust gates only the lifecycle and
 * push-token calls; the tracking methods send regardless of it.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.text.TextUtils;

import com.adjust.sdk.Adjust;
import com.adjust.sdk.AdjustAttribution;
import com.adjust.sdk.AdjustConfig;
import com.adjust.sdk.AdjustEvent;
import com.adjust.sdk.AdjustEventFailure;
import com.adjust.sdk.AdjustEventSuccess;
import com.adjust.sdk.OnAttributionChangedListener;
import com.adjust.sdk.OnDeviceIdsRead;
import com.adjust.sdk.OnEventTrackingFailedListener;
import com.adjust.sdk.OnEventTrackingSucceededListener;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.ToastUtils;

import java.util.Iterator;
import java.util.Map;
import com.google.gson.reflect.TypeToken;

public class AdjustPlugin
{

    /**
     * Set only by initAdjust. It is true unless ADJUST_APPID is empty or "none" or setup throws,
     * and it gates onResume, onPause and push-token forwarding.
     */
    private boolean isInitAdjust = false;
    private static AdjustPlugin instance;

    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static AdjustPlugin getInstance(){
        if(instance == null){
            instance = new AdjustPlugin();
        }
        return instance;
    }

    /**
     * Reports a failed behavior-verification event with the result code, message, captcha id and
     * lot number. It returns silently when no token is configured under
     * behavior_verification_failed.
     */
    public void GTCaptcha(String rCode, String rMsg, String captcha_id, String lot_number){
        String su = NorraViaUtils.getInstance().getAdjustEventTokens().get("behavior_verification_failed");
        if (su == null) {
            return;
        }
        AdjustEvent event = new AdjustEvent(su.toString());
        event.addCallbackParameter("AIRI_UID",NorraVia.getInstance().getAiriUid());
        event.addCallbackParameter("R_CODE",rCode);
        event.addCallbackParameter("R_MSG",rMsg);
        event.addCallbackParameter("captcha_id",captcha_id);
        event.addCallbackParameter("lot_number",lot_number);

        Adjust.trackEvent(event);
    }

    /**
     * Tracks a named event whose token comes from NorraViaUtils.getEventId; nothing is sent when
     * the name has no token. A non-empty param must be a JSON object of string values: for example
     * {"level":"5"} adds the callback parameter level=5 alongside AIRI_UID.
     */
    public void adjustEvent(String evenName, String param){
        String token = NorraViaUtils.getInstance().getEventId(evenName);

        if(!TextUtils.isEmpty(token)) {
            AdjustEvent adjustEvent = new AdjustEvent(token);
            adjustEvent.addCallbackParameter("AIRI_UID",NorraVia.getInstance().getAiriUid());

            if (!TextUtils.isEmpty(param)) {
                // Gson turns the JSON into a string map, and a malformed string throws out of this
                // method to the caller.
                Map<String, String> mapAppEvent = NorraViaUtils.getInstance().getGs().fromJson(param, new TypeToken<Map<String, String>>() {}.getType());
                LogUtil.e("adjust:"+mapAppEvent.toString());
                Iterator<String> it = mapAppEvent.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    adjustEvent.addCallbackParameter(key, mapAppEvent.get(key));
                }
            }
            LogUtil.e("adjust: event:"+evenName);
            Adjust.trackEvent(adjustEvent);
        }

    }
    /**
     * Tracks account creation with the token stored under account_create. When ADJUST_ISDEBUG is 1
     * it first shows a long toast containing the UID.
     */
    public void adjustForLogin(){
        String evenToken = "account_create";
        if (isAdjustDebug()) {
            ToastUtils.showLong("测试环境统计创建:" + NorraVia.getInstance().getAiriUid());
        }
        LogUtil.e("adjustForLogin:UID:" + NorraVia.getInstance().getAiriUid());
        String su = NorraViaUtils.getInstance().getAdjustEventTokens().get(evenToken);
        AdjustEvent event = new AdjustEvent(su.toString());
        event.addCallbackParameter("AIRI_UID",NorraVia.getInstance().getAiriUid());
        Adjust.trackEvent(event);
    }

    /**
     * Returns true only when ADJUST_ISDEBUG parses as the number 1, so both "1" and "1.0" qualify.
     * A missing or non-numeric value yields false instead of throwing.
     */
    private boolean isAdjustDebug(){
        try {
            Object flag = NorraViaUtils.getInstance().getInitParams().get("ADJUST_ISDEBUG");
            return flag != null && Double.parseDouble(flag.toString()) == 1;
        } catch (Exception e) {
            return false;
        }
    }

    /**
     * Tracks second-day retention using the token stored under secondday_retention, with only
     * AIRI_UID attached.
     */
    public void retention_2d(){
        String evenToken = "secondday_retention";
        String su = NorraViaUtils.getInstance().getAdjustEventTokens().get(evenToken);
        AdjustEvent event = new AdjustEvent(su.toString());
        event.addCallbackParameter("AIRI_UID",NorraVia.getInstance().getAiriUid());
        Adjust.trackEvent(event);
    }

    /**
     * Same as retention_2d, but with the seventhday_retention token.
     */
    public void retention_7d(){
        String evenToken = "seventhday_retention";
        String su = NorraViaUtils.getInstance().getAdjustEventTokens().get(evenToken);
        AdjustEvent event = new AdjustEvent(su.toString());
        event.addCallbackParameter("AIRI_UID",NorraVia.getInstance().getAiriUid());
        Adjust.trackEvent(event);
    }

    /**
     * Tracks a purchase. The amount string is parsed as a double for revenue in the given
     * currency, and order_id is sent both as a callback parameter and as the Adjust order id. For
     * example, ("A1","USD","4.99") records 4.99 USD of revenue for order A1.
     */
    public void adjustForPay(String order_id,String currency,String amount){
        String evenToken = "purchase";
        String su = NorraViaUtils.getInstance().getAdjustEventTokens().get(evenToken);

        AdjustEvent event = new AdjustEvent(su.toString());
        event.addCallbackParameter("AIRI_UID",NorraVia.getInstance().getAiriUid());
        event.addCallbackParameter("ORDER_ID",order_id);
        event.setRevenue(Double.parseDouble(amount), currency);
        event.setOrderId(order_id);
        Adjust.trackEvent(event);
    }

    /**
     * Forwards the resume and pause lifecycle calls to Adjust only after initAdjust has left
     * isInitAdjust true.
     */
    public void adjustOnResume(){
        if(isInitAdjust) {
            LogUtil.e("adjustOnResume");
            Adjust.onResume();
        }
    }

    public void adjustOnPause(){
        if(isInitAdjust) {
            LogUtil.e("adjustOnPause");
            Adjust.onPause();
        }
    }

    /**
     * Passes the push token to Adjust together with the NorraVia.instance context, and only once
     * initialization has succeeded.
     */
    public void adjustPushToken(String token){
        if(isInitAdjust) {
            LogUtil.e("adjustPushToken");
            Adjust.setPushToken(token, NorraVia.instance);
        }
    }


    /**
     * NorraViaAnalyticsPlugin.getInstance calls this once, when the analytics singleton is first
     * built; until then the lifecycle and push methods do nothing.
     */
    public void initAdjust() {



        try {
            String environment;



            // ADJUST_ISDEBUG must be present and numeric here. Otherwise the exception is caught
            // at the end, and Adjust is not started.
            if (Double.parseDouble(NorraViaUtils.getInstance().getInitParams().get("ADJUST_ISDEBUG").toString())==1) {
                environment = AdjustConfig.ENVIRONMENT_SANDBOX;
            } else {
                environment = AdjustConfig.ENVIRONMENT_PRODUCTION;
            }

            // The flag is raised before the app-id checks, which lower it for an empty id or
            // "none"; the config is still built and Adjust.onCreate still runs in those cases.
            isInitAdjust = true;

            if(TextUtils.isEmpty((String)NorraViaUtils.getInstance().getInitParams().get("ADJUST_APPID"))){
                isInitAdjust = false;
            }else if(((String)NorraViaUtils.getInstance().getInitParams().get("ADJUST_APPID")).equals("none")){
                isInitAdjust = false;
            }

            AdjustConfig config = new AdjustConfig(NorraVia.instance,(String)NorraViaUtils.getInstance().getInitParams().get("ADJUST_APPID"),environment);
            config.setOnAttributionChangedListener(new OnAttributionChangedListener() {
                @Override
                public void onAttributionChanged(AdjustAttribution adjustAttribution) {
                    LogUtil.i("Adjust:setOnAttributionChangedListener: " + adjustAttribution.toString());
                }
            });

            config.setOnEventTrackingFailedListener(new OnEventTrackingFailedListener() {
                @Override
                public void onFinishedEventTrackingFailed(AdjustEventFailure adjustEventFailure) {
                    LogUtil.i("Adjust:onFinishedEventTrackingFailed: " + adjustEventFailure.eventToken + "  " +adjustEventFailure.toString());
                }
            });

            config.setOnEventTrackingSucceededListener(new OnEventTrackingSucceededListener() {
                @Override
                public void onFinishedEventTrackingSucceeded(AdjustEventSuccess adjustEventSuccess) {
                    LogUtil.i("Adjust:onFinishedEventTrackingSucceeded: " + adjustEventSuccess.eventToken + "  " +adjustEventSuccess.toString());
                }
            });





            // The optional app_adjust_init_script entry holds a per-platform map. Its android
            // entry supplies a secret id and four info parts as numeric strings, each read with
            // Long.parseLong, so a missing or non-numeric part aborts setup through the catch.
            if(NorraViaUtils.getInstance().getInitParams().containsKey("app_adjust_init_script")) {
                Map<String, String> mapData = ((Map<String, Map<String, String>>) NorraViaUtils.getInstance().getInitParams().get("app_adjust_init_script")).get("android");

                String secretId = mapData.get("secretId");
                String info1 = mapData.get("info1");
                String info2 = mapData.get("info2");
                String info3 = mapData.get("info3");
                String info4 = mapData.get("info4");
                config.setAppSecret(Long.parseLong(secretId), Long.parseLong(info1), Long.parseLong(info2), Long.parseLong(info3), Long.parseLong(info4));
            }
            // Lets Adjust keep sending queued events while the app is in the background.
            config.setSendInBackground(true);


            Adjust.onCreate(config);

            // Reads the Google advertising id asynchronously and stores it in NorraViaUtils; the
            // "" + concatenation turns a null id into the string "null".
            Adjust.getGoogleAdId(NorraVia.instance, new OnDeviceIdsRead() {
                @Override
                public void onGoogleAdIdRead(String s) {
                    LogUtil.e("Adjust:" + s);
                    NorraViaUtils.getInstance().setGsID("" + s);
                }
            });

        }catch (Exception e){
            // Any failure during setup clears the flag, which disables the lifecycle and
            // push-token forwarding.
            isInitAdjust = false;
            LogUtil.e("---------");
        }
    }
}
