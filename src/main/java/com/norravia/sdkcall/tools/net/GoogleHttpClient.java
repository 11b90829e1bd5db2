/*
 * Sends Google account login, create-login and relink requests to the server and turns each reply
 * into a result map that ToUnityResult delivers. Each request method builds a new map in the
 * shared params field, posts it through SdkClient, and in the callback turns the server's numeric
 * result into an R_CODE and message. When the result is 0, control passes to
 * HttpClient.service_norravia_login with the returned uid and token, so this class reports nothing
 * on success. Linking and unlinking go straight to LinkHttpClient and UnlinkHttpClient.
 */
package com.norravia.sdkcall.tools.net;

import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.CreateLoginParams;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * The inherited YClient state (isInit, baseUrl, initSDK) supplies the server root that every
 * request path here is appended to.
 */
public class GoogleHttpClient extends YClient{

    /**
     * Created lazily by getInstance on first use and then reused, so every caller shares the same
     * params field.
     */
    private static GoogleHttpClient instance = null;
    /**
     * Holds the parameters of the latest request. Each request method replaces it, and the success
     * callbacks read it again when they log.
     */
    private Map<String, Object> params;

    public GoogleHttpClient(){
        // Runs initSDK only when no earlier setup has happened, so baseUrl is taken from
        // NorraViaUtils once and later instances keep it.
        if(!isInit){
            initSDK(NorraViaUtils.getInstance().getBaseUrl());
        }
    }

    public static GoogleHttpClient getInstance() {
        if (instance == null) {
            instance = new GoogleHttpClient();
        }
        return instance;
    }

    /**
     * Google 账号登录，必要时创建新账号
     * @param strings google_id,google_username,google_idToken,deviceId,createNew
     */
    @Override
    public void service_device_create_login(String...strings){
        // The map is taken before the request is sent and is captured by both callbacks. It only
        // gets R_CODE and R_MSG on error paths, because success is passed on instead.
        Map loginResult = ToUnityResult.getInstance().loginResult(5);
        params = new HashMap<>();
        // Expects at least five strings in the documented order. A shorter array throws
        // ArrayIndexOutOfBoundsException before any request is sent.
        params.put("google_id", strings[0]);
        params.put("google_username", strings[1]);
        params.put("google_idToken", strings[2]);
        params.put("deviceId", strings[3]);
        // createNew is sent as a number. A non-numeric fifth string throws NumberFormatException
        // here.
        params.put("createNew",Integer.parseInt(strings[4]));

        String pay_storeId = NorraViaUtils.getInstance().getPay_storeId();
        // channelId is added only when a store id is set, so the server sees no key at all rather
        // than an empty value.
        if(!TextUtils.isEmpty(pay_storeId)){
            params.put("channelId", pay_storeId);
        }

        String url = baseUrl + "user/googleplay_createlogin";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>(){
            @Override
            public void onFailed(SdkException e) {
                // A network or parse failure reports the same 100404 code as a null body does.
                LogUtil.e(e.toString());
                loginResult.put("R_CODE", 100404);
                loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
            }

            @Override
            public void onSuccess(CreateLoginParams createLoginParams) {
                if(createLoginParams == null){
                    loginResult.put("R_CODE", 100404);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                }else {
                    LogUtil.printSuccess(url,GsonUtils.gsonToString(params), createLoginParams.toString());
                    // Result 0 is the only success case. The other results below become error
                    // codes in the captured map.
                    if (createLoginParams.getResult() == 0) {
                        // isNew is saved to preferences whatever its value, but only a value of 1
                        // also sets the uid and logs the login event.
                        NorraViaUtils.getInstance().getSp().put("isNew",createLoginParams.getIsNew());
                        if(createLoginParams.getIsNew() == 1){
                            NorraVia.getInstance().setAiriUid(createLoginParams.getUid());
                            NorraViaAnalyticsPlugin.getInstance().enventLogIn();
                        }
                        NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.GOOGLE.getIndex());
                        // The login is completed by service_norravia_login with the 5 used for the
                        // result map. No callback is sent from here on this path.
                        HttpClient.getInstance().service_norravia_login(5,createLoginParams.getUid(),createLoginParams.getToken());
                    } else if (createLoginParams.getResult() == 1) {
                        // Result 1 maps to 100111, 2 to 100190, 3 to 100180 and 1000 to 100112.
                        // Each sends the map at once.
                        loginResult.put("R_CODE", 100111);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100111));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (createLoginParams.getResult() == 2) {
                        loginResult.put("R_CODE", 100190);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (createLoginParams.getResult() == 3) {
                        loginResult.put("R_CODE", 100180);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    }else if (createLoginParams.getResult() == 1000) {
                        loginResult.put("R_CODE", 100112);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else {
                        // Any other result, for example 7, gives -1 and also reports
                        // "user/googleplay_createlogin error code:7" through client_info_submit.
                        loginResult.put("R_CODE", -1);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                        HttpClient.getInstance().client_info_submit(false, "user/googleplay_createlogin error code:"+createLoginParams.getResult());
                    }
                }
            }
        });

    }

    /**
     * Google 账号登录
     * @param strings google_id，google_username,google_idToken
     */
    @Override
    public void service_device_login(String... strings) {
        // Needs only the first three strings. The map is set up the same way as in the
        // create-login path.
        Map loginResult = ToUnityResult.getInstance().loginResult(5);
        params = new HashMap<>();
        params.put("google_id", strings[0]);
        params.put("google_username", strings[1]);
        params.put("google_idToken", strings[2]);

        String url = baseUrl + "user/googleplay_login";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>(){
            @Override
            public void onFailed(SdkException e) {
                loginResult.put("R_CODE", 100404);
                loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(loginResult);
                LogUtil.e(e.toString());            }

            @Override
            public void onSuccess(DeviceCrateEntity deviceCrateEntity) {
                if(deviceCrateEntity == null){
                    loginResult.put("R_CODE", 100404);
                    loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(loginResult);
                }else {
                    LogUtil.printSuccess(url,GsonUtils.gsonToString(params), deviceCrateEntity.toString());
                    // Unlike create-login, success here records Google as both the login-success
                    // platform and the login platform before passing on.
                    if (deviceCrateEntity.getResult() == 0) {
                        NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.GOOGLE.getIndex());
                        NorraViaUtils.getInstance().setLoginPlatfrom(Platform.GOOGLE.getIndex());
                        HttpClient.getInstance().service_norravia_login(5,deviceCrateEntity.getUid(),deviceCrateEntity.getToken());
                    } else if (deviceCrateEntity.getResult() == 1) {
                        // The codes differ from create-login: result 1 maps to 100180 here, not
                        // 100111. Unknown results give -1 without a client_info_submit report.
                        loginResult.put("R_CODE", 100180);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else if (deviceCrateEntity.getResult() == 2) {
                        loginResult.put("R_CODE", 100190);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    } else {
                        loginResult.put("R_CODE", -1);
                        loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(loginResult);
                    }
                }
            }
        });
    }

    /**
     * 绑定 Google 账号，交由 LinkHttpClient 处理
     */
    @Override
    public void service_device_link(String... strings) {
        // The arguments are forwarded unchanged, so their order follows google_link.
        LinkHttpClient.getInstance().google_link(strings);
    }

    /**
     * 重新绑定 Google 账号
     * @param strings google_id,google_username,google_idToken,uid,token
     */
    @Override
    public void service_device_relink(String... strings) {
        // A link-result map is used instead of a login-result map, so errors from relinking reach
        // the caller as link results.
        Map map_linkResult = ToUnityResult.getInstance().linkResult();
        params = new HashMap<>();
        params.put("google_id", strings[0]);
        params.put("google_username", strings[1]);
        params.put("google_idToken", strings[2]);
        // uid and token are the fourth and fifth strings. A shorter array throws before the
        // request is sent.
        params.put("uid", strings[3]);
        params.put("token", strings[4]);

        String url = baseUrl + "user/googleplay_re_link";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>(){
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map_linkResult.put("R_CODE", 100404);
                map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
            }

            @Override
            public void onSuccess(CreateLoginParams createLoginParams) {
                if(createLoginParams == null){
                    map_linkResult.put("R_CODE", 100404);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                }else {
                    LogUtil.printSuccess(url,GsonUtils.gsonToString(params), createLoginParams.toString());
                    if (createLoginParams.getResult() == 0) {
                        // Success continues through the four-argument overload with an extra
                        // 10004, which the two login paths do not pass.
                        HttpClient.getInstance().service_norravia_login(5,createLoginParams.getUid(),createLoginParams.getToken(),10004);
                    } else if (createLoginParams.getResult() == 1) {
                        // Result 1 maps to 100210, 2 to 100190, 3 to 100110 and 5 to 100228. A
                        // result of 4 is not matched and falls through to -1.
                        map_linkResult.put("R_CODE", 100210);
                        map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    } else if (createLoginParams.getResult() == 2) {
                        map_linkResult.put("R_CODE", 100190);
                        map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    }else if (createLoginParams.getResult() == 3) {
                        map_linkResult.put("R_CODE", 100110);
                        map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
                        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    }
                    else if (createLoginParams.getResult() == 5) {
                        map_linkResult.put("R_CODE", 100228);
                        map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    } else {
                        map_linkResult.put("R_CODE", -1);
                        map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    }
                }
            }
        });
    }

    /**
     * 解绑
     */
    @Override
    public void service_device_unlink(String... strings){
        // The strings are forwarded with a leading false. What that flag does is decided inside
        // google_unlink.
        UnlinkHttpClient.getInstance().google_unlink(false,strings);
    }

}
