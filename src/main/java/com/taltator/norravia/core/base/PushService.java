/*
 * Sends push-notification requests to a separate push server whose URL comes from the asset
 * config. pushInit creates the Retrofit client lazily, and each request method calls it again if
 * the client is still missing. Every request body is serialized to JSON. getPushHeaderAuth then
 * signs the head JSON joined with that body, using RSA and a key from the native library.
 * pushCallBack reports the status of one notification back through a CallBack. pushCommit uploads
 * the current FCM token.
 */
package com.taltator.norravia.core.base;

import android.text.TextUtils;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.cpp.NativeLib;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.PushCallbackEntity;
import com.taltator.norravia.core.model.PushCallbackReq;
import com.taltator.norravia.core.model.PushCommitReq;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.NetClientManage;
import com.taltator.norravia.core.net.PushServiceApi;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.RSAUtils;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Retrofit;

public class PushService {

    /**
     * Null until pushInit finds a non-empty push URL. Both request methods test it before using
     * it.
     */
    private PushServiceApi mApiServicePush;

    protected Retrofit retrofit2Push;

    public PushService() {
        pushInit();
    }

    /**
     * Does nothing once the client exists. It leaves both fields null when the asset config or its
     * push URL is missing, so a later call can try again.
     */
    private void pushInit() {
        if(retrofit2Push == null){
            if (SdkConfig.getCurrentAssetConfig() != null) {
                String push_sdk_url = SdkConfig.getCurrentAssetConfig().getPush_Sdk_Url();
                if(!TextUtils.isEmpty(push_sdk_url)){
                    retrofit2Push = NetClientManage.getInstance().getRetrofit(push_sdk_url);
                    mApiServicePush = retrofit2Push.create(PushServiceApi.class);
                    LogUtil.d("PushService pushInit");
                }
            }
        }
    }

    /**
     * Unlike BaseService, this method signs the plain concatenation of head JSON and body with an
     * RSA key. For example, head {"PID":…} and body {"fcmtoken":…} are signed as one string with
     * nothing between them.
     */
    public String getPushHeaderAuth(String reqBody, String pushId) {
        Map<String, Object> mapHead = new LinkedHashMap<>();
        // The PID comes from the caller, so the push pid can differ from the SDK pid.
        mapHead.put("PID", pushId);
        mapHead.put("UID", UserConfig.getCurrentUser().loginUid);
        mapHead.put("Channel", SdkConfig.getPayStoreId());
        mapHead.put("Platform", "android");
        mapHead.put("Version", "4.14.0");
        mapHead.put("Lang", AppUtils.getAppLanguageSame());
        mapHead.put("DeviceID", DeviceUtils.getDeviceId());
        mapHead.put("DeviceModel", DeviceUtils.getSystemModel());
        mapHead.put("Time", new Date().getTime() / 1000);
        String headJson = GsonUtils.gsonToString(mapHead);
        NativeLib nativeLib = new NativeLib();
        String pushKey = nativeLib.getPushKey();
        String textStr = headJson + reqBody;
        String signature = RSAUtils.rsaSignature(pushKey, textStr);
        Map<String, Object> mapAuth = new HashMap<>();
        mapAuth.put("Head", mapHead);
        mapAuth.put("Sign", signature);
        return GsonUtils.gsonToString(mapAuth);
    }

    /**
     * Reports a notification's status. A missing push URL fails at once with code 100404.
     * Otherwise, the server result is mapped to onSuccess for code 200 or to onFail.
     */
    public void pushCallBack(String pushId, final int notificationId, final int status, final CallBack<PushCallbackEntity> callBack) {
        if(mApiServicePush == null) {
            pushInit();
        }
        if (mApiServicePush == null) {
            callBack.onFail(new ResponseMod<>(100404, "Push_Sdk_Url is empty", null));
            return;
        }
        PushCallbackReq pushCallbackReq = new PushCallbackReq();
        pushCallbackReq.setNotification_id(notificationId);
        pushCallbackReq.setStatus(status);
        String reqBodyStr = GsonUtils.gsonToString(pushCallbackReq);
        String headerAuth = getPushHeaderAuth(reqBodyStr, pushId);
        // HttpCallBack receives the current login uid, captured when the request is enqueued.
        mApiServicePush.pushCallback(headerAuth, pushCallbackReq).enqueue(new HttpCallBack<BaseResposeEntity<PushCallbackEntity>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String message) {
                // The callback message is looked up from the error code through queryErrorMsg, so
                // the message argument, including any stack trace, is not passed on.
                callBack.onFail(new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null));
            }

            @Override
            public void onResponse(BaseResposeEntity data) {
                int code = data.Code;
                try {
                    // Only server code 200 counts as success, and it is reported to the caller as
                    // code 0 with "success".
                    if (code == 200) {
                        PushCallbackEntity pushCallbackEntity = (PushCallbackEntity) data.Data;
                        callBack.onSuccess(new ResponseMod<PushCallbackEntity>(0, "success", pushCallbackEntity));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }
        });
    }

    /**
     * Returns without invoking the callback when the push client or the FCM token is missing; only
     * a log line records it.
     */
    public void pushCommit(final CallBack<HashMap<String, Object>> callBack) {
        if(mApiServicePush == null) {
            pushInit();
        }
        if (mApiServicePush == null) {
            LogUtil.e("pushCommit: Push_Sdk_Url is empty");
            return;
        }
        if (TextUtils.isEmpty(SdkConfig.getFirebaseToken())) {
            LogUtil.e("firebase_token:" + "fcmtoken is null");
            return;
        }
        //设备及身份信息上报
        PushCommitReq pushCommitReq = new PushCommitReq();
        pushCommitReq.setFcmtoken(SdkConfig.getFirebaseToken());
        String reqBodyStr = GsonUtils.gsonToString(pushCommitReq);
        // The SDK pid is used as the push id here, whereas pushCallBack receives its id from the
        // caller.
        String pushId = SdkConfig.getSdkPid();
        String headerAuth = getPushHeaderAuth(reqBodyStr, pushId);
        mApiServicePush.pushCommit(headerAuth, pushCommitReq).enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String message) {
                callBack.onFail(new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null));
            }

            @Override
            public void onResponse(BaseResposeEntity data) {
                int code = data.Code;
                try {
                    // Only a non-200 code reaches the callback, through onFailure; a 200 response
                    // invokes no callback.
                    if (code != 200) {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }
        });
    }
}
