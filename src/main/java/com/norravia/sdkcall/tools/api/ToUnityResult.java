/*
 * Builds result maps for SDK notifications and delivers them. Each builder returns a fresh HashMap
 * with METHOD, R_CODE, R_MSG and its own method-specific keys, usually preset to a default code. A
 * caller may adjust these fields before passing the map to setCallbackInfo. setCallbackInfo
 * recomputes the message from the code and runs the purchase and login side effects. It then
 * clears the matching NorraVia.status, serializes the map to JSON and sends it to the registered
 * SDKInfoCallback, or to Unity if none is registered.
 */
package com.norravia.sdkcall.tools.api;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaConnect;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DeviceUuidFactory;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

public class ToUnityResult {
    private ToUnityResult() {
    }

    private static final ToUnityResult ourInstance = new ToUnityResult();

    public static ToUnityResult getInstance() {
        return ourInstance;
    }

    /**
     * Reports whether a cached login exists. When getCache() returns null, only ISCACHE 0,
     * R_VIRTUAL and METHOD are present, and there are no UID, platform or name keys.
     */
    public Map<String, Object> initResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_VIRTUAL", DeviceUuidFactory.isVirtual());
        result.put("METHOD", "OnInitNotify");
        LoginCache cache = new LoginCache().getCache();
        if (cache == null) {
            result.put("ISCACHE", 0);
        } else {
            result.put("ISCACHE", 1);
            result.put("LOGIN_UID", cache.login_uid);
            result.put("LOGIN_PLATFORM", cache.login_platfrom);
            // LOGIN_NAME takes the cached name field that matches the platform code. For example,
            // platform 2 reports login_twitter. A code with no branch, such as 1, falls back to
            // login_uid.
            if (cache.login_platfrom == 3) {
                result.put("LOGIN_NAME", cache.login_facebook);
            } else if (cache.login_platfrom == 2) {
                result.put("LOGIN_NAME", cache.login_twitter);
            } else if (cache.login_platfrom == 5) {
                result.put("LOGIN_NAME", cache.login_google);
            } else if (cache.login_platfrom == 4) {
                result.put("LOGIN_NAME", cache.login_taltator);
            } else if (cache.login_platfrom == 10) {
                result.put("LOGIN_NAME", cache.login_amazon);
            } else {
                result.put("LOGIN_NAME", cache.login_uid);
            }
        }
        return result;
    }

    /**
     * Template for OnLoginNotify with empty names and tokens and code 100100 with its message;
     * these defaults stand unless a caller replaces them. UID is read from the login_uid shared
     * preference and is "" when that preference is unset.
     */
    public Map<String, Object> loginResult(int platform) {
        Map<String, Object> result = new HashMap<>();
        result.put("R_VIRTUAL", DeviceUuidFactory.isVirtual());
        result.put("METHOD", "OnLoginNotify");
        result.put("LOGIN_PLATFORM", platform);
        result.put("ISCAN_BIND_GUEST", NorraViaUtils.getInstance().isNewAccount());
        result.put("SDK_NAME", "");
        result.put("FACEBOOK_NAME", "");
        result.put("TWITTER_NAME", "");
        result.put("GOOGLE_EMAIL", "");
        // ACCESS_TOKEN, the name fields and ISCAN_BIND_GUEST are read back by setCallbackInfo to
        // build the AiriLoginEntity, so they must remain Strings and an int respectively.
        result.put("ACCESS_TOKEN", "");
        result.put("MIGRATIONCODE", "");
        result.put("BIRTH", "");
        result.put("AMAZON_NAME", "");
        result.put("GOOGLE_PLAY_GAME_NAME", "");
        result.put("GOOGLE_PLAY_GAME_ID", "");
        result.put("KR_KMC_STATUS", 2);

        result.put("UID", NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", ""));
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100100));
        result.put("R_CODE", 100100);
        return result;
    }

    /**
     * Default purchase result with code 200120. ORDERID is empty, so a failure report sent from
     * setCallbackInfo carries an empty order id unless the caller fills one in.
     */
    public Map<String, Object> payResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 200120);
        result.put("METHOD", "OnBuyNotify");
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200120));
        result.put("ORDERID", "");
        result.put("EXTRADATA", "");
        return result;
    }

    /**
     * Same shape as the default purchase result, but with a caller-chosen code whose message is
     * looked up at build time. setCallbackInfo looks the message up again anyway.
     */
    public Map<String, Object> payResult(int error) {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", error);
        result.put("METHOD", "OnBuyNotify");
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(error));
        result.put("ORDERID", "");
        result.put("EXTRADATA", "");
        return result;
    }

    /**
     * The literal "success" here is replaced in setCallbackInfo by getErrorInfo(0), as happens for
     * every builder's R_MSG.
     */
    public Map<String, Object> certResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 0);
        result.put("R_MSG", "success");
        result.put("METHOD", "OnCertNotify");
        return result;
    }

    /**
     * LOGIN_PLATFORM is captured from getLinkPlatfrom when the map is built, not when it is sent.
     */
    public Map<String, Object> linkResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 100112);
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
        result.put("SOCAIL_NAME", "");
        result.put("ACCESS_TOKEN", "");
        result.put("LOGIN_PLATFORM", NorraViaUtils.getInstance().getLinkPlatfrom());
        result.put("METHOD", "OnLinkNotify");
        return result;
    }

    public Map<String, Object> unlinkResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 100112);
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
        result.put("SOCAIL_NAME", "");
        result.put("METHOD", "OnUnLinkNotify");
        result.put("LOGIN_PLATFORM", NorraViaUtils.getInstance().getLinkPlatfrom());
        return result;
    }

    public Map<String, Object> messageReceivedResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 0);
        result.put("R_MSG", "success");
        result.put("RECEIVED_MSG", "");
        result.put("METHOD", "OnMessageReceivedNotify");
        return result;
    }

    public Map<String, Object> pushResult() {
        Map<String, Object> pushResult = new HashMap<>();
        pushResult.put("R_CODE", 0);
        pushResult.put("R_MSG", "success");
        pushResult.put("METHOD", "OnPushMsgReceivedNotify");
        pushResult.put("NOTIFICATION_ID", "");
        pushResult.put("EXTRA", "");
        return pushResult;
    }

    /**
     * BIRTH is read from the current login result at build time; setCallbackInfo adds BIRTH again
     * only for OnLoginNotify.
     */
    public Map<String, Object> birthRsult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 100170);
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100170));
        result.put("METHOD", "OnSetBrithNotify");
        result.put("BIRTH", NorraViaUtils.getInstance().getLoginResult().getBirth());
        return result;
    }

    public Map<String, Object> transcodeResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("METHOD", "OnMigrationCodeNotify");
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
        result.put("R_CODE", 100140);
        result.put("MIGRATIONCODE", "");
        result.put("UID", "");
        return result;
    }

    public Map<String, Object> deleteResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 100110);
        result.put("METHOD", "OnDeleteAccountNotify");
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
        return result;
    }

    public Map<String, Object> rebornResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 100110);
        result.put("METHOD", "OnRebornAccountNotify");
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
        return result;
    }

    /**
     * R_CODE -1 means setCallbackInfo replaces "Unkonw message" with getErrorInfo(-1). offer_ids
     * starts as an empty String array.
     */
    public Map<String, Object> amazonResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", -1);
        result.put("METHOD", "OnAmazonPrimNotify");
        result.put("R_MSG", "Unkonw message");
        String[] ids = {};
        result.put("offer_ids", ids);
        return result;
    }

    public Map<String, Object> taltatorRequestResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100303));
        result.put("R_CODE", 100303);
        result.put("METHOD", "OnVerificationCodeNotify");
        return result;
    }

    public Map<String, Object> queryRemoteConfigResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("METHOD", "OnQueryRemotConfigNotify");
        result.put("R_CODE", 0);
        result.put("R_MSG", "success");
        return result;
    }

    public Map<String, Object> querySkuDetailsResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("METHOD", "OnQuerySkuDetailsNotify");
        result.put("R_CODE", 0);
        result.put("R_MSG", "success");
        result.put("R_SKUS", "");
        return result;
    }

    public Map<String, Object> surveyResult() {
        Map<String, Object> result = new HashMap<>();
        result.put("R_CODE", 0);
        result.put("R_MSG", "success");
        result.put("METHOD", "OnUserSurveyNotify");
        return result;
    }

    public Map<String, Object> shopAgreementResult(){
        Map<String, Object> result = new HashMap<>();
        result.put("METHOD", "OnGetShopAgreementNotify");
        result.put("R_CODE", 100404);
        // R_MSG holds the int 100404 here, but setCallbackInfo overwrites it with the String from
        // getErrorInfo(100404) before sending.
        result.put("R_MSG", 100404);
        result.put("SHOP_AGREEMENT", "");
        return result;
    }

    /**
     * Passes isShow and the agreement text through unchanged, with R_CODE 0.
     */
    public Map<String, Object> shopUnderAgeAgreement(int isShow,String agreement){
        Map<String, Object> result = new HashMap<>();
        result.put("METHOD", "OnGetUnderAgeAgreementNotify");
        result.put("R_CODE", 0);
        result.put("R_MSG", 0);
        result.put("isSHOW", isShow);
        result.put("SHOP_AGREEMENT", agreement);
        return result;
    }

    /**
     * Requires a non-null METHOD and an Integer R_CODE; otherwise the equals call or the (int)
     * casts throw. The steps are ordered: purchase failure reporting, message recompute, login
     * entity, status reset, delivery, and finally closing the content activity.
     */
    public void setCallbackInfo(Map<String, Object> result) {
        LogUtil.e("NorraViaStatus:" + NorraVia.status + " == " + result.get("METHOD") + " == " + result.get("R_CODE"));
        if (result.get("METHOD").equals("OnBuyNotify")) {
            // The paying flag is cleared on every OnBuyNotify, whether it succeeded or failed.
            GooglePayUtils.INSTANCE.setPaying(false);
            // A nonzero code while status is PAY reports ORDERID and the caller's R_MSG to the
            // order service and to analytics. This runs before the next step overwrites R_MSG.
            if (((int) result.get("R_CODE")) != 0) {
                if (NorraVia.status == SDKStatus.PAY) {
                    PayHttpClient.getInstance().service_set_order_meta((String) result.get("ORDERID"), (String) result.get("R_MSG"));
                    NorraViaAnalyticsPlugin.getInstance().check_order_failed((String) result.get("ORDERID"), "", (String) result.get("R_MSG"));
                }
            }
        }
        // R_MSG is always rebuilt from R_CODE, discarding any message set by a builder or caller.
        // For example, a certResult with R_CODE 0 goes out with getErrorInfo(0).
        result.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo((int) result.get("R_CODE")));
        // Clears the Twitter login-in-progress flag after every notification, whatever its METHOD.
        TwitterPlugin.getInstance().setLoging(false);

        // This log is written before BIRTH and ISNEW are added, so login logs lack those two keys.
        LogUtil.e(new JSONObject(result).toString());
        if (result.get("METHOD").equals("OnLoginNotify")) {
            // BIRTH and ISNEW are added only to login results. ISNEW defaults to 0 when the
            // preference is unset.
            result.put("BIRTH", NorraViaUtils.getInstance().getLoginResult().getBirth());
            result.put("ISNEW", NorraViaUtils.getInstance().getSp().getSharedPreference("isNew", 0));
            // Copies the login map into an AiriLoginEntity and stores it with NorraViaUtils.
            // SDK_NAME maps to the taltator username.
            AiriLoginEntity entity = new AiriLoginEntity();
            entity.setAccessToken((String) result.get("ACCESS_TOKEN"));
            entity.setAiriUID(NorraVia.getInstance().getAiriUid());
            // ISCAN_BIND_GUEST must be an Integer here; 1 allows binding the guest account, and
            // any other value disallows it.
            if ((int) result.get("ISCAN_BIND_GUEST") == 1) {
                entity.setCanBindGuest(true);
            } else {
                entity.setCanBindGuest(false);
            }
            entity.setFacebook_username((String) result.get("FACEBOOK_NAME"));
            entity.setTwitter_username((String) result.get("TWITTER_NAME"));
            entity.setGoogle_username((String) result.get("GOOGLE_EMAIL"));
            entity.setTaltator_username((String) result.get("SDK_NAME"));
            entity.setVirtual(DeviceUuidFactory.isVir());
            NorraViaUtils.getInstance().setLoginEntity(entity);
        }
        // The JSON is built after the login-only fields are added, so BIRTH and ISNEW are included
        // in the delivered payload.
        JSONObject jsonObject = new JSONObject(result);
        // Status is cleared only when it matches the notification type. For example, an
        // OnBuyNotify that arrives while status is LOGIN leaves LOGIN in place.
        if (result.get("METHOD").equals("OnBuyNotify")) {
            if (NorraVia.status == SDKStatus.PAY) {
                NorraVia.status = SDKStatus.Others;
            }
        } else if (result.get("METHOD").equals("OnLoginNotify")) {
            if (NorraVia.status == SDKStatus.LOGIN) {
                NorraVia.status = SDKStatus.Others;
            }
        } else if (result.get("METHOD").equals("OnLinkNotify")) {
            LogUtil.e("AmazonRsult:" + jsonObject.toString());
            if (NorraVia.status == SDKStatus.LINK) {
                NorraVia.status = SDKStatus.Others;
            }
        } else if (result.get("METHOD").equals("OnUnLinkNotify")) {
            if (NorraVia.status == SDKStatus.UNLINK) {
                NorraVia.status = SDKStatus.Others;
            }
        }
        // When an SDKInfoCallback is registered, it receives the JSON and Unity is not messaged.
        NorraViaConnect.SDKInfoCallback sdkcallBack=NorraVia.getInstance().getSdkInfoCallback();
        if(sdkcallBack==null){// no native callback registered: deliver through Unity
            // Any exception from Unity delivery is caught and printed. For instance, if
            // UnityPlayer is absent, getMethods on a null class throws, and the activity below is
            // still closed.
            try {
                UnityTools.sendUnityMessage("NorraViaNativeCallBack", "CallBack", jsonObject.toString());
            }catch (Exception ex){
                ex.printStackTrace();
            }

        }else{
            sdkcallBack.onSuccess(jsonObject.toString());
        }

        // Any open NorraViaContentActivity is closed after every notification, regardless of
        // METHOD or R_CODE.
        if (NorraViaContentActivity.instance != null)
            NorraViaContentActivity.instance.finish();
    }
}
