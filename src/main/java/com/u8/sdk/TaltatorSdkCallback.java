/*
 * Converts each SDK notification map into a U8SDK result. The map is copied into JSON, R_CODE and
 * METHOD are read, and METHOD, compared case-insensitively, picks how the payload is rebuilt.
 * Init, delete-account, logout and SKU-query outcomes are wrapped as {code, msg} and sent as
 * result 54. Login success goes to onLoginResult and login failure to result 5, while pay outcomes
 * go to 10 or 11. Unrecognised methods send nothing. A missing required field throws JSONException
 * before that branch's result is sent, and the exception is only printed.
 */
package com.u8.sdk;

import android.util.Log;

import com.taltator.norravia.core.TaltaTorSDK;

import java.util.HashMap;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

class TaltatorSdkCallback implements TaltaTorSDK.SdkCallBack {
    @Override
    public void onCallBack(HashMap<String, Object> maps) {
        try {
            JSONObject jsonObject = new JSONObject(maps);
            Log.d("TaltatorSDK", "YosatrResult"+jsonObject);
            // getInt and getString throw if R_CODE or METHOD is absent, or if R_CODE is not
            // numeric.
            int result = jsonObject.getInt("R_CODE");
            String method = jsonObject.getString("METHOD");
            // Example: R_CODE 0 and SDK_PID "p1" with no login fields gives
            // {"code":1000,"msg":{"result":0,"PID":"p1"}}. On a non-zero code, R_MSG is sent under
            // "error" instead.
            if(method.equalsIgnoreCase("OnInitNotify")){
                JSONObject rst = new JSONObject();
                rst.put("code",1000);
                JSONObject msg = new JSONObject();
                msg.put("result", result);
                if (result == 0) {
                    // get throws when SDK_PID is absent, so a success without it sends no init
                    // result.
                    msg.put("PID",jsonObject.get("SDK_PID"));
                    if (jsonObject.has("LOGIN_UID")) {
                        msg.put("LOGIN_UID", jsonObject.get("LOGIN_UID"));
                    }
                    if (jsonObject.has("LOGIN_UID_2")) {
                        msg.put("LOGIN_UID_2", jsonObject.get("LOGIN_UID_2"));
                    }
                    if (jsonObject.has("LOGIN_NAME")) {
                        msg.put("LOGIN_NAME", jsonObject.get("LOGIN_NAME"));
                    }
                    if (jsonObject.has("LOGIN_PLATFORM")) {
                        msg.put("LOGIN_PLATFORM", jsonObject.get("LOGIN_PLATFORM"));
                    }

                } else {
                    msg.put("error", jsonObject.getString("R_MSG"));
                }
                rst.put("msg", msg);
                U8SDK.getInstance().onResult(54, rst.toString());
            } else if (method.equalsIgnoreCase("OnLoginNotify")) {
                JSONObject object = new JSONObject();
                if (result == 0) {
                    object.put("type", 1);
                    if (jsonObject.has("LOGIN_UID")){
                        object.put("uid",jsonObject.get("LOGIN_UID"));
                    }
                    if (jsonObject.has("LOGIN_UID_2")) {
                        // LOGIN_UID_2 is forwarded under the name old_uid.
                        object.put("old_uid",jsonObject.get("LOGIN_UID_2"));
                    }
                    if (jsonObject.has("LOGIN_TOKEN")) {
                        object.put("token",jsonObject.get("LOGIN_TOKEN"));
                    }
                    U8SDK.getInstance().onLoginResult(object.toString());

                } else if (result == 100132) {
                    U8SDK.getInstance().onResult(5, "");
                } else {
                    // getString throws if R_MSG is missing, which drops the failure result
                    // entirely.
                    String errorMsg = jsonObject.getString("R_MSG");
                    object.put("errorCode", result);
                    object.put("errorMsg", errorMsg);
                    U8SDK.getInstance().onResult(5, object.toString());
                }
            } else if (method.equalsIgnoreCase("OnDeleteAccountNotify")) {
                JSONObject retMsg = new JSONObject();
                JSONObject infoMsg = new JSONObject();
                // On success, info stays an empty object. Example failure with code 7:
                // {"code":3000,"msg":{"flag":1,"info":{"errorCode":7,"errorMsg":...}}}.
                if (result == 0) {
                    retMsg.put("flag", 0);
                } else {
                    infoMsg.put("errorCode", result);
                    infoMsg.put("errorMsg", jsonObject.getString("R_MSG"));
                    retMsg.put("flag", 1);
                }
                retMsg.put("info", infoMsg);
                JSONObject object = new JSONObject();
                object.put("code", 3000);
                object.put("msg", retMsg);
                U8SDK.getInstance().onResult(54, object.toString());
            } else if (method.equalsIgnoreCase("OnLogoutNotify")) {
                // R_CODE is not checked here; logout is reported with flag 0 whatever the code.
                JSONObject object = new JSONObject();
                object.put("flag", 0);
                JSONObject msg = new JSONObject();
                msg.put("code", 1001);
                msg.put("msg", object);
                U8SDK.getInstance().onResult(54, msg.toString());
            } else if (method.equalsIgnoreCase("OnPayNotify")) {
                if (result == 0) {
                    U8PayResult payResult = new U8PayResult();
                    payResult.status = 0;
                    // The order ID comes back in EXTRA_DATA, which pay passed as the order ID.
                    // getString throws if it is absent.
                    payResult.outTradeNo = jsonObject.getString("EXTRA_DATA");
                    payResult.extension = "";

                    U8SDK.getInstance().onResult(10, payResult.toJson());
                } else if (result == 200180) {
                    JSONObject object = new JSONObject();
                    // optString yields "" when R_MSG is missing, so this failure is still
                    // reported.
                    String errorMsg = jsonObject.optString("R_MSG");
                    object.put("errorCode", result);
                    object.put("errorMsg", errorMsg);

                    U8PayFailMsg ret = new U8PayFailMsg(2, object.toString());
                    U8SDK.getInstance().onResult(11, ret.toString());
                } else {
                    // Any other failure code is posted to the main thread through PayFailRunnable
                    // as a type-1 failure with no detail.
                    U8SDK.getInstance().runOnMainThread(new  PayFailRunnable(TaltatorSdkCallback.this));
                }
            } else if (method.equalsIgnoreCase("OnQuerySkuDetailsNotify")) {
                JSONObject ret = new JSONObject();
                JSONObject skus = new JSONObject();
                ret.put("result",result);
                if(result == 0){
                    JSONArray array = jsonObject.optJSONArray("SKUS");
                    ret.put("flag", 0);
                    // Missing or non-array SKUS leaves desc empty while flag stays 0.
                    if (jsonObject.has("SKUS") && null !=array){
                        for (int index = 0; index < array.length(); index ++){
                            JSONObject obj = array.getJSONObject(index);
                            // Any missing field in an item throws, and the whole SKU result is
                            // dropped.
                            String key = obj.getString("GAMEA_PRODUCT_ID");
                            String currency = obj.getString("CURRENCY");
                            String price = obj.getString("PRICE");
                            JSONObject item = new JSONObject();
                            item.put("amount",price);
                            item.put("cur",currency);
                            // Example: CURRENCY "USD" and PRICE "0.99" for product "g1" gives desc
                            // {"g1":{"amount":"0.99","cur":"USD","displayPrice":"USD0.99"}}. A
                            // repeated product id overwrites the earlier entry.
                            item.put("displayPrice",currency + price);
                            skus.put(key,  item);
                        }
                    }
                } else {
                    ret.put("flag", -1);
                }
                ret.put("desc", skus);
                JSONObject rst = new JSONObject();
                rst.put("code", 4);
                rst.put("msg", ret);
                U8SDK.getInstance().onResult(54, rst.toString());
            }
        } catch (JSONException e) {
            e.printStackTrace();
        }
    }
}
