/*
 * Holds static helpers for four requests that do not depend on a login platform: a conversion
 * event sent to the Google ad services endpoint, the agreement list, the error-code table and shop
 * agreements. All of them share the static baseUrl and params fields, so each call replaces params
 * and any callback that is still pending logs the newer map. The agreement and shop-agreement
 * requests report to ToUnityResult. The error-code request fills AiriErrorUtils, and the
 * conversion event only logs.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.AgreementEntity;
import com.norravia.sdkcall.tools.entity.CodeEntity;
import com.norravia.sdkcall.tools.entity.GoogleServerEntity;
import com.norravia.sdkcall.tools.entity.ShopAgreementEntity;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;
import com.google.gson.Gson;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.reflect.TypeToken;

import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class FacebookClient {

    /**
     * Read once, when the class is initialized, so a base URL that HttpClient changes later is not
     * seen here.
     */
    static String baseUrl = HttpClient.getInstance().getBaseUrl();

    static Map<String, Object> params;

    /**
     * Fire-and-forget. Both callbacks only log, and nothing is reported back through
     * ToUnityResult.
     */
    public static void GoogleServerToServer(String dev_token, String linkid, String event_name, String value, String currencyCode) {
        params = new HashMap<>();
        params.put("dev_token", dev_token);
        params.put("link_id", linkid);
        params.put("app_event_name", event_name);
        params.put("rdid", NorraViaUtils.getInstance().getGsID());
        params.put("app_version", NorraViaUtils.getInstance().getAppVersion());
        params.put("os_version", NorraViaUtils.getInstance().getOsVersion());
        params.put("timestamp", NorraViaUtils.getInstance().getTimesTamp());
        params.put("value", value);
        params.put("currency_code", currencyCode);//币种
        // The fixed query part of the URL is built in code. The request parameters come from
        // params, together with the device and app values read from NorraViaUtils.
        SdkClient.getInstance().get("https://www.googleadservices.com/pagead/conversion/app/1.0?" +
                        "&app_event_type=custom&id_type=advertisingid&lat=0&sdk_version=1.9.5r6",
                params, new SdkHttpCallback<GoogleServerEntity>() {
                    @Override
                    public void onFailed(SdkException e) {
                        LogUtil.e(e.toString());
                    }

                    @Override
                    public void onSuccess(GoogleServerEntity entity) {
                        if (entity != null) {
                            LogUtil.printSuccess("https://www.googleadservices.com/pagead/conversion/app/1.0?" +
                                            "&app_event_type=custom&id_type=advertisingid&lat=0&sdk_version=1.9.5r6"
                                    , GsonUtils.gsonToString(params), entity.toString());
                            LogUtil.e(entity.toString());
                        } else {
                            LogUtil.e("GoogleServerToServer == null");
                        }
                    }
                });
    }

    public static void getArgement() {
        params = new HashMap<>();
        // Result map sent to ToUnityResult. METHOD is set before the request so both callbacks
        // only add R_CODE, R_MSG and Agreements.
        final Map map = new HashMap();
        map.put("METHOD", "OnGetAgreementNotify");
        // params is an empty map here. It is sent and logged only because the SdkClient.get
        // signature takes it.
        SdkClient.getInstance().get(NorraViaUtils.getInstance().getAgreementUrl(), params, new SdkHttpCallback<AgreementEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map.put("R_CODE", 100404);
                map.put("R_MSG", "Net request error.Error info:" + Arrays.toString(e.getStackTrace()));
                map.put("Agreements", "");
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(AgreementEntity entity) {
                if (entity != null) {
                    LogUtil.printSuccess(NorraViaUtils.getInstance().getAgreementUrl(), GsonUtils.gsonToString(params), entity.toString());

                    List arrayList = entity.getData();
                    // Gson turns a null list into JsonNull, which is not an array. The next line
                    // then falls back to an empty array, so Agreements becomes "[]" instead of
                    // failing.
                    JsonElement jsonElement = new Gson().toJsonTree(arrayList, new TypeToken<List<String>>() {
                    }.getType());
                    JsonArray jsonArray = jsonElement.isJsonArray() ? jsonElement.getAsJsonArray() : new JsonArray();
                    LogUtil.e(jsonArray.toString());
                    map.put("R_CODE", 0);
                    map.put("R_MSG", "Get least agreement success.");
                    map.put("Agreements", jsonArray.toString());
                } else {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", "Net request error.");
                    map.put("Agreements", "");
                }
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });
    }

    public static void getCode(final String codestr,final String all) {
        params = new HashMap<>();
        params.put("codestr", codestr);
        params.put("all", all);
        final String codeUrl = baseUrl + "app/getCode";
        // Neither callback sends anything through ToUnityResult. A failed request, a null entity
        // or a non-zero result only logs, and the stored error texts stay unchanged.
        SdkClient.getInstance().post(codeUrl, params, new SdkHttpCallback<CodeEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
            }

            @Override
            public void onSuccess(CodeEntity entity) {

                if (entity != null) {
                    LogUtil.printSuccess(codeUrl, GsonUtils.gsonToString(params), entity.toString());
                    if (entity.getResult() == 0) {
                        List<CodeEntity.DataBean> list = entity.getData();
                        Map<Integer,String> map = new HashMap<>();
                        if (list != null && list.size() > 0) {
                            for (CodeEntity.DataBean bean : list) {
                                // Every codestr must parse as an int, or NumberFormatException
                                // stops the loop. If two entries share a code, the later message
                                // wins.
                                map.put(Integer.parseInt(bean.getCodestr()),bean.getCodemessage());
                            }
                            // all must be non-null. "1" replaces the whole error table through
                            // setErrorInfo, and any other value merges the entries through
                            // addErrorInfo.
                            if (all.equals("1")){
                                AiriErrorUtils.getInstance().setErrorInfo(map);
                            }else {
                                AiriErrorUtils.getInstance().addErrorInfo(map);
                            }
                        }
                    } else {
                        // Logs that the error codes are not configured yet.
                        LogUtil.e("错误码配置为空，错误码还没有配置.");
                    }
                }
            }
        });
    }

    public static void shopAgreement(String shop_agreement) {
        LogUtil.e("KEY:"+shop_agreement);
        Map<String, Object> map = ToUnityResult.getInstance().shopAgreementResult();
        boolean isSHOW = false;
        // shop_agreement must be non-null. Only SHOP_AGREEMENT_3 switches to the under-age result
        // map and later adds isSHOW = 1.
        if (shop_agreement.equals("SHOP_AGREEMENT_3")) {
            isSHOW = true;
            map = ToUnityResult.getInstance().shopUnderAgeAgreement(0, "");
        }
        params = new HashMap<>();
        params.put("q", shop_agreement);
        final String codeUrl = baseUrl + "other/agreement";
        // map and isSHOW are reassigned above, so they are not effectively final. Final copies are
        // made for the anonymous callback to capture.
        final Map finalMap = map;
        final boolean finalIs = isSHOW;
        SdkClient.getInstance().post(codeUrl, params, new SdkHttpCallback<ShopAgreementEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                finalMap.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(finalMap);
            }

            @Override
            public void onSuccess(ShopAgreementEntity entity) {

                if (entity != null) {
                    LogUtil.printSuccess(codeUrl, GsonUtils.gsonToString(params), entity.toString());
                    List<String> list = entity.getData();
                    // An empty or missing list still gives R_CODE 0, but without a SHOP_AGREEMENT
                    // key and without isSHOW.
                    if (list != null && !list.isEmpty() && list.size() > 0) {
                        finalMap.put("R_CODE", 0);
                        JsonArray jsonArray = new Gson().toJsonTree(list, new TypeToken<List<String>>() {
                        }.getType()).getAsJsonArray();
                        finalMap.put("SHOP_AGREEMENT", jsonArray.toString());
                        finalMap.put("R_MSG", "SUCCESS");
                        if (finalIs) {
                            finalMap.put("isSHOW", 1);
                        }
                    } else {
                        finalMap.put("R_CODE", 0);
                        finalMap.put("R_MSG", "argrement is empty.");
                    }
                } else {
                    finalMap.put("R_CODE", 100404);
                }
                ToUnityResult.getInstance().setCallbackInfo(finalMap);
            }
        });
    }
}
