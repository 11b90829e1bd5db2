/*
 * Sends the app's analytics events to the Facebook App Events logger through a lazily created
 * singleton. initFacebookAnalytics configures the Facebook SDK from FACEBOOK_APPID in
 * NorraViaUtils' init parameters and creates the logger. Every event method then logs only while
 * isInit is true. Each event carries AIRI_UID in a Bundle, plus extra string parameters, purchase
 * data or captcha details depending on the method.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.os.Bundle;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.facebook.FacebookSdk;
import com.facebook.LoggingBehavior;
import com.facebook.appevents.AppEventsConstants;
import com.facebook.appevents.AppEventsLogger;

import java.math.BigDecimal;
import java.util.Currency;
import java.util.Iterator;
import java.util.Map;
import com.google.gson.reflect.TypeToken;

public class FacebookAnalyticsPlugin {
    private AppEventsLogger logger;
    private static FacebookAnalyticsPlugin instance;
    /**
     * Set at the start of initFacebookAnalytics and cleared if setup throws; it gates every event
     * method.
     */
    private boolean isInit = false;


    /**
     * Creates the shared instance on the first call; later calls return that same object.
     */
    public static FacebookAnalyticsPlugin getInstance() {
        if (instance == null) {
            instance = new FacebookAnalyticsPlugin();
        }
        return instance;
    }



    /**
     * Logs behavior_verification_failed with the captcha result code, message, captcha id and lot
     * number as bundle strings.
     */
    public void GTCaptcha(String rCode, String rMsg, String captcha_id, String lot_number){
        if (isInit) {
            Bundle bundle = new Bundle();
            bundle.putString("AIRI_UID",NorraVia.getInstance().getAiriUid());
            bundle.putString("R_CODE",rCode);
            bundle.putString("R_MSG",rMsg);
            bundle.putString("captcha_id",captcha_id);
            bundle.putString("lot_number",lot_number);
            logger.logEvent("behavior_verification_failed",bundle);
        }
    }

    public AppEventsLogger getLogger() {
        return logger;
    }

    /**
     * Replaces the logger that all event methods use; isInit is left unchanged.
     */
    public void setLogger(AppEventsLogger logger) {
        this.logger = logger;
    }

    public void initFacebookAnalytics() {
        isInit = true;
        try {
            // The SDK is configured only when FACEBOOK_APPID is present. Debug output and
            // APP_EVENTS logging behavior are then switched on regardless of environment.
            if (NorraViaUtils.getInstance().getInitParams().containsKey("FACEBOOK_APPID")) {
                FacebookSdk.setApplicationId(NorraViaUtils.getInstance().getInitParams().get("FACEBOOK_APPID").toString());
                FacebookSdk.sdkInitialize(NorraVia.instance);
                FacebookSdk.setAutoLogAppEventsEnabled(true);

                logger = AppEventsLogger.newLogger(NorraVia.instance);

                FacebookSdk.setIsDebugEnabled(true);
                FacebookSdk.addLoggingBehavior(LoggingBehavior.APP_EVENTS);
            }
        } catch (Exception e) {
            LogUtil.e(e.getMessage());
            isInit = false;
        }
    }


    public void onRusume(){}

    /**
     * evenToken is used directly as the Facebook event name. A non-empty evenParam must be a JSON
     * object of strings, and each entry becomes an extra bundle string.
     */
    public void loggerForEvent(String evenToken, String evenParam){
        if (isInit) {
            Bundle params = new Bundle();
            params.putString("AIRI_UID",NorraVia.getInstance().getAiriUid());

            if (!TextUtils.isEmpty(evenParam)) {
                Map<String, String> mapAppEvent = NorraViaUtils.getInstance().getGs().fromJson(evenParam, new TypeToken<Map<String, String>>() {}.getType());
                Iterator<String> it = mapAppEvent.keySet().iterator();
                while (it.hasNext()) {
                    String key = it.next();
                    params.putString(key, mapAppEvent.get(key));
                }
            }

            logger.logEvent(evenToken,params);
        }
    }

    public void loggerForLogin(){
        if (isInit) {
            Bundle params = new Bundle();
            params.putString("AIRI_UID",NorraVia.getInstance().getAiriUid());
            logger.logEvent("account_create",params);
        }
    }

    public void retention_2d(){
        if (isInit) {
            Bundle params = new Bundle();
            params.putString("AIRI_UID",NorraVia.getInstance().getAiriUid());
            logger.logEvent("secondday_retention",params);
        }
    }

    public void retention_7d(){
        if (isInit) {
            Bundle params = new Bundle();
            params.putString("AIRI_UID",NorraVia.getInstance().getAiriUid());
            logger.logEvent("seventhday_retention",params);
        }
    }

    /**
     * The amount is logged even when not initialized. When initialized, it is parsed to a double
     * and then a BigDecimal. currency must be a code that Currency.getInstance accepts, such as
     * "USD", and the order id is sent both as the content id and as ORDER_ID.
     */
    public void loggerPurchaseEventName(String amount, String orderID,String currency){
        LogUtil.e("price:"+amount);
        if (isInit) {
            Bundle params = new Bundle();
            params.putString(AppEventsConstants.EVENT_PARAM_CURRENCY,currency);
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_TYPE,"product");
            params.putString(AppEventsConstants.EVENT_PARAM_CONTENT_ID,orderID);
            params.putString("AIRI_UID",NorraVia.getInstance().getAiriUid());
            params.putString("ORDER_ID",orderID);
            logger.logPurchase(BigDecimal.valueOf(Double.parseDouble(amount)), Currency.getInstance(currency), params);
        }
    }
}
