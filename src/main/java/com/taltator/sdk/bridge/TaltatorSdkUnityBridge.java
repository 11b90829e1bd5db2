/*
 * Static entry points that Unity calls to reach the SDK. Most methods post their work to the
 * activity's UI thread and return at once. The callback registered in init is how SDK callback
 * data reaches the game: each map is serialized to JSON and sent to Unity's CallBack method. A few
 * query methods instead run on the calling thread and return their value directly. Private helpers
 * parse the JSON strings that come from Unity, swallow parse errors and fall back to empty
 * collections.
 */
package com.taltator.sdk.bridge;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GMOPayMethod;
import com.taltator.norravia.core.config.PaymentMode;
import com.taltator.norravia.core.plugins.share.BaseShareContent;
import com.taltator.norravia.core.plugins.share.ShareImage;
import com.taltator.norravia.core.plugins.share.ShareUrl;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class TaltatorSdkUnityBridge extends AbsSDKUnityBridge{
    /**
     * Performs the same forwarding as the player activity, but posts it to the UI thread.
     */
    public static void onCreate(final Activity activity, final Bundle bundle){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.onCreate(activity,bundle);
            }
        });
    }

    public static void onNewIntent(final Activity activity, final Intent intent){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.onNewIntent(activity,intent);
            }
        });
    }

    public static void init(final Activity gameAct, final String storeId, final String zone, final String channel, final String gameServerUrl){
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The forwarder is registered before TaltaTorSDK.init runs, so it is already in
                // place for any callback the SDK fires during or after init.
                TaltaTorSDK.setCallBack(new TaltaTorSDK.SdkCallBack() {
                    @Override
                    public void onCallBack(HashMap<String, Object> callbackData) {
                        // The map becomes one JSON object, e.g. a map holding code=0 gives
                        // {"code":0}, and its text is sent as a single string payload.
                        JSONObject jsonObject = new JSONObject(callbackData);
                        // 打印日志方便查看调试
                        LogUtil.d("CallBack: " + jsonObject.toString());
                        sendMessageToUnity(gameAct, "CallBack", jsonObject.toString());
                    }
                });
                TaltaTorSDK.init(gameAct, storeId, zone, channel, gameServerUrl);
            }
        });
    }


    public static void login(final Activity gameAct) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.login(gameAct);
            }
        });
    }


    /**
     * Runs synchronously on the caller's thread, unlike the posted methods, because its result is
     * returned to Unity.
     */
    public static boolean checkUserCacheExist(final Activity gameAct){
        return TaltaTorSDK.checkUserCacheExist(gameAct);
    }

    public static void pay(final Activity gameAct, final String productId, 
                           final String notifyUrl, final String tokenId) {
        gameAct.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.pay(gameAct,productId,notifyUrl,tokenId);
            }
        });
    }

    public static String queryRemoteConfig(final Activity gameAct, String key){
        // Synchronous lookup whose value goes straight back to the caller.
        final String value = TaltaTorSDK.queryRemoteConfig(key);
        return value;
    }


    public static String queryErrorMsg(final Activity gameAct, int langIndex){
        final String value = TaltaTorSDK.queryErrorMsg(gameAct, langIndex);
        return value;
    }

    /**
     * 查询商品详情
     * @param skuJson json格式商品ID列表
     */
    public static void querySkuDetails(final Activity activity, String skuJson){
        // The SKU JSON string is passed through to the SDK without being parsed here.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.querySkuDetails(activity, skuJson);
            }
        });
    }

    /**
     * 分享功能
     * @param json 内容如下：
     *             imageData（仅图片形式分享有效）
     *             webpageUrl（仅链接形式分享有效）
     *             structType 分享类型：image-图片链接分享 webpage-图文链接分享
     */
    public static void share(final Activity activity, String json){
        // Parsing happens on the calling thread; only valid share content is posted to the UI
        // thread.
        JSONObject jsonData = null;
        BaseShareContent content = null;
        try {
            jsonData = new JSONObject(json);
            String structType = jsonData.optString("structType");
            // structType is matched case-insensitively, e.g. "IMAGE" builds a ShareImage from
            // imageData; optString gives "" for a missing field rather than failing.
            if ("image".equalsIgnoreCase(structType)) {
                content = new ShareImage(jsonData.optString("imageData"));
            } else if ("webpage".equalsIgnoreCase(structType)) {
                content = new ShareUrl(jsonData.optString("webpageUrl"));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // Malformed JSON, or any structType other than image or webpage, leaves content null, and
        // the share is silently dropped.
        if (content == null) {
            return;
        }
        // A final copy is needed because content is reassigned above, and the anonymous Runnable
        // can only capture effectively final locals.
        final BaseShareContent finalContent = content;
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.share(activity, finalContent);
            }
        });
    }

    /**
     * 系统内置分享
     * @param strShareText 分享的文本内容
     * @param imgPath 图片路径
     */
    public static void systemShare(final Activity activity, String strShareText, String imgPath){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.systemShare(activity,strShareText,imgPath);
            }
        });
    }

    /**
     * 账号换区登录
     * @param activity
     */
    public static void showSwitchAccount(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showSwitchAccount(activity);
            }
        });
    }

    public static void setBirthday(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.setBirthday(activity);
            }
        });
    }


    /**
     * 通用附加信息提交
     * @param apiKey 事件名称
     * @param jsonValue json格式内容
     */
    public static void userEventUpload(final Activity activity,String apiKey, String jsonValue){
        // apiKey and jsonValue reach the SDK as raw strings; the activity is used only to get onto
        // the UI thread.
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.userEventUpload(apiKey,jsonValue);
            }
        });
    }

    public static void showWebView(final Activity activity, String title, String url, String params){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showWebView(activity,title,url,params);
            }
        });
    }

    public static void showAiHelp(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showAiHelp(activity);
            }
        });
    }
    
    public static void showNetworkTest(final Activity activity, String host) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showNetworkTest(activity, host);
            }
        });
    }

    public static void roleInfoUpload(final Activity activity, final String serverId, final String roleUid, final String roleName, final String tagsJson, final String customFieldJson){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // The tag array and the custom field object are parsed inside the runnable;
                // malformed JSON gives an empty list or map rather than an error.
                TaltaTorSDK.roleInfoUpload(serverId, roleUid, roleName, jsonToList(tagsJson), jsonToMap(customFieldJson));
            }
        });
    }


    public static void showUserCenter(final Activity activity, final String delAccountNotifyUrl, final String recoverAccountNotifyUrl, final String accountInfo){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showUserCenter(activity, delAccountNotifyUrl, recoverAccountNotifyUrl, accountInfo);
            }
        });
    }

    public static void showSurvey(final Activity activity, final String activityId, final String notifyUrl, String accountInfo, String reinforcedInfo){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showSurvey(activity, activityId, notifyUrl, accountInfo, reinforcedInfo);
            }
        });
    }

    public static void showAgreement(final Activity activity, String json){
        // Parsed before posting; malformed JSON gives an empty array, never null.
        final String[] args = jsonToArray(json);
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showAgreement(activity, args);
            }
        });

    }

    public static void queryTextLegality(final Activity activity, final String content){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.queryTextLegality(activity, content);
            }
        });
    }

    /**
     * delayTime is passed through exactly as given; no unit conversion happens here.
     */
    public static void buildLocalNotification(final Activity activity, final int msgId, final String contentTitle, final String contentText, final long delayTime){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.buildLocalNotification(activity, msgId, contentTitle, contentText, delayTime);
            }
        });
    }

    public static void deleteLocalNotification(final Activity activity, String jsonLocalNotifyIds){
        // The ids are unboxed into an int array before posting, e.g. "[3,7]" gives {3, 7};
        // malformed JSON gives an empty array, which is still passed to the SDK.
        ArrayList<Integer> notifyIds = jsonToIntegerList(jsonLocalNotifyIds);
        final int[] localNotificationIds = new int[notifyIds.size()];
        for (int i = 0; i < notifyIds.size(); i++) {
            localNotificationIds[i] = notifyIds.get(i);
        }
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.deleteLocalNotification(activity, localNotificationIds);
            }
        });
    }

    /**
     * Unlike the pay overload below, this one converts its two int arguments into PaymentMode and
     * GMOPayMethod values before calling the SDK.
     */
    public static void onlinePay(final Activity activity,
                                 String sku,
                                 String eurl,
                                 double amount,
                                 String orderNo,
                                 String goodsName,
                                 int paymentTermDay,
                                 int paymentExpiryDateTime){
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                // GMO takes (productId, productName, price, notifyUrl, extraData): the goods name, notify URL and order number in those places
                TaltaTorSDK.pay(activity, sku, goodsName, amount, eurl, orderNo, PaymentMode.fromInt(paymentTermDay)
                        , GMOPayMethod.fromInt(paymentExpiryDateTime));
            }
        });
    }

    /**
     * Passes both int arguments to the SDK unchanged and leaves their interpretation to
     * TaltaTorSDK.
     */
    public static void pay(final Activity activity,
                           final String productId,
                           final String productName,
                           final double productPrice,
                           final String payNotifyUrl,
                           final String extraData,
                           final int paymentTermDay,
                           final int paymentExpiryDateTime){
        activity.runOnUiThread(new Runnable() {

            @Override
            public void run() {
                TaltaTorSDK.pay(activity, productId, productName, productPrice, payNotifyUrl, extraData, paymentTermDay,
                        paymentExpiryDateTime);
            }
        });
    }

    public static void fetchDeviceTrackingID(final Activity activity){
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.fetchDeviceTrackingID(activity);
            }
        });
    }

    /**
     * Forwards the purchase data strings unchanged; the activity is used only to get onto the UI
     * thread.
     */
    public static void googleServerToServer(final Activity activity, final String customId, final String originalJson, final String orderId, final String currency, final String price) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.googleServerToServer(customId, originalJson, orderId, currency, price);
            }
        });
    }

    /**
     * Synchronous, returning the area server straight to Unity.
     */
    public static String getAreaServer(final Activity activity) {
        return TaltaTorSDK.getAreaServer(activity);
    }

    public static void crashTest(final Activity activity) {
        // Runs directly on the calling thread instead of being posted to the UI thread.
        TaltaTorSDK._crashTest();
    }

    public static void showAccountCenter(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                TaltaTorSDK.showAccountCenter(activity);
            }
        });
    }

    public static void requestStoreReview(final Activity activity) {
        activity.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                // 请求系统应用商店评价
                TaltaTorSDK.requestStoreReview(activity);
            }
        });
    }

    /**
     * Copies every top-level key with its value turned into a string by optString, e.g. {"vip":3}
     * gives vip="3"; malformed input gives an empty map.
     */
    private static HashMap<String, String> jsonToMap(String jsonString) {
        HashMap<String, String> map = new HashMap<>();
        try {
            JSONObject json = new JSONObject(jsonString);
            Iterator<String> iterator = json.keys();
            while (iterator.hasNext()) {
                String key = iterator.next();
                map.put(key, json.optString(key));
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return map;
    }

    private static String[] jsonToArray(String jsonString){
        String[] array = null;
        try {
            JSONArray jsonArray = new JSONArray(jsonString);
            array = new String[jsonArray.length()];
            for (int i = 0; i < array.length; i++) {
                array[i] = jsonArray.getString(i);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        // A failed parse leaves array null, so it is replaced by an empty array and callers never
        // receive null.
        if (array == null) {
            array = new String[0];
        }
        return array;
    }


    private static ArrayList<Integer> jsonToIntegerList(String jsonString){
        ArrayList<Integer> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonString);
            // Entries are added one at a time, so a bad entry stops parsing but keeps the ones
            // before it, e.g. [1,"x",3] gives [1].
            for (int i = 0; i < array.length(); i++) {
                int localNotificationId = array.getInt(i);
                list.add(localNotificationId);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

    /**
     * Same partial-result behaviour as jsonToIntegerList, with each entry read through getString.
     */
    private static ArrayList<String> jsonToList(String jsonString){
        ArrayList<String> list = new ArrayList<>();
        try {
            JSONArray array = new JSONArray(jsonString);
            for (int i = 0; i < array.length(); i++) {
                String tag = array.getString(i);
                list.add(tag);
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
        return list;
    }

}
