/*
 * Builds the shared network setup and signed request headers for SDK service classes. The
 * constructor creates a Retrofit client and API proxy for the main SDK URL, plus a second pair
 * when a secondary URL is configured. It also caches the device model string and the app version
 * code. getHeaderAuth overloads fill in the user, token and pid step by step, then produce a JSON
 * object holding a "Head" map and a native-computed "Sign". postLog sends a log entry through the
 * main API and retries once through the secondary API on error code 100610.
 */
package com.taltator.norravia.core.base;

import android.os.Build;
import android.text.TextUtils;

import com.jaredrummler.android.device.DeviceName;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.cpp.NativeLib;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.LogEntity;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.NetClientManage;
import com.taltator.norravia.core.plugins.base.BaseServiceApi;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;

import java.io.UnsupportedEncodingException;
import java.net.URLEncoder;
import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

import retrofit2.Call;
import retrofit2.Retrofit;

public abstract class BaseService {
    protected Retrofit retrofit2;
    /**
     * Stays null unless the asset config gives a non-empty secondary URL; mBaseServiceApiBL
     * follows the same rule.
     */
    protected Retrofit retrofit2BL;
    protected String pid;
    private String versionCode;
    protected String deviceModel;
    protected BaseServiceApi mBaseServiceApi;
    protected BaseServiceApi mBaseServiceApiBL;

    public BaseService(){
        if (retrofit2 == null) {
            retrofit2 = NetClientManage.getInstance().getRetrofit(SdkConfig.getSdkUrl());
        }
        if (retrofit2BL == null) {
            String sdk_Url_LB = SdkConfig.getCurrentAssetConfig().getSdk_Url_LB();
            if (!TextUtils.isEmpty(sdk_Url_LB)) {
                retrofit2BL = NetClientManage.getInstance().getRetrofit(sdk_Url_LB);
            }
        }
        // The model string is brand, a space, the URL-encoded device name, then the build model in
        // parentheses. For example, brand "Acme", name "Acme One" and model "AC-1" give "Acme
        // Acme+One(AC-1)", because URLEncoder turns spaces into '+'.
        if (TextUtils.isEmpty(deviceModel)) {
            deviceModel = Build.BRAND + " ";
            try {
                deviceModel += URLEncoder.encode(DeviceName.getDeviceName(), "UTF-8");
            } catch (UnsupportedEncodingException e) {
                deviceModel += Build.DEVICE;
            }
            deviceModel += "(" + Build.MODEL + ")";
        }
        mBaseServiceApi = retrofit2.create(BaseServiceApi.class);
        if (retrofit2BL != null) {
            // Code that uses mBaseServiceApiBL must check it for null, because no secondary proxy
            // exists without a secondary URL.
            mBaseServiceApiBL = retrofit2BL.create(BaseServiceApi.class);
        }
        this.versionCode = String.valueOf(AppUtils.getVersionCode(GameApplication.getApplication()));
    }

    /**
     * Takes the uid and token of the current user, then passes through the overload chain, which
     * adds the SDK pid.
     */
    protected String getHeaderAuth(String reqBody) {
        String uid = UserConfig.getCurrentUser().loginUid;
        String token = UserConfig.getCurrentUser().loginToken;
        return getHeaderAuth(uid, token, reqBody);
    }

    protected String getHeaderAuth(String uid, String reqBody) {
        // Sends an empty token, for requests made before a login token exists.
        return getHeaderAuth(uid, "", reqBody);
    }

    protected String getHeaderAuth(String uid, String token, String reqBody) {
        String pid = SdkConfig.getSdkPid();
        return getHeaderAuth(pid, uid, token, reqBody);
    }

    /**
     * A LinkedHashMap keeps the insertion order, so the Head embedded in the result serializes
     * with the same key order as the JSON string that was signed.
     */
    protected String getHeaderAuth(String pid, String uuid, String utoken, String reqBody) {
        Map<String, Object> mapHead = new LinkedHashMap<>();
        mapHead.put("PID", pid);
        mapHead.put("Channel", SdkConfig.getPayStoreId());
        mapHead.put("Platform", "android");
        mapHead.put("Version", "4.14.0");
        mapHead.put("GVersionNo", versionCode);
        mapHead.put("GBuildNo", "");
        String lan = AppUtils.getAppLanguageDiff();
        // Maps the app language to the form the header expects: "zh" becomes "zh-Hant", "mn"
        // becomes "en_mn", and any other value passes through unchanged.
        if (TextUtils.equals(lan, "zh")) {
            lan = "zh-Hant";
        } else if (TextUtils.equals(lan, "mn")) {
            lan = "en_mn";
        }
        mapHead.put("Lang", lan);
        mapHead.put("DeviceID", DeviceUtils.getDeviceId());
        mapHead.put("DeviceModel", deviceModel);
        mapHead.put("UID", uuid);
        mapHead.put("Token", utoken);
        // Epoch seconds, because integer division drops the milliseconds: 1700000000123 ms becomes
        // 1700000000.
        mapHead.put("Time", new Date().getTime() / 1000);

        String headJson = GsonUtils.gsonToString(mapHead);
        NativeLib nativeLib = new NativeLib();
        // The head JSON and the raw request body go to the native signer as separate arguments, so
        // the body string must match the bytes actually sent.
        String signature = nativeLib.getJsonSign(headJson, reqBody);

        Map<String, Object> mapAuth = new HashMap<>();
        mapAuth.put("Head", mapHead);
        mapAuth.put("Sign", signature);
        return GsonUtils.gsonToString(mapAuth);
    }

    protected void postLog(int level, String tag, String msg){
        postLog(level, tag, msg, false);
    }

    /**
     * The log payload is JSON serialized into a string field of LogEntity. The signature is
     * computed over the serialized LogEntity, the same object passed as the request body.
     */
    protected void postLog(final int level, final String tag, final String msg, final boolean isTry){
        Map<String, Object> data = new LinkedHashMap<>();
        UserConfig currentUser = UserConfig.getCurrentUser();
        data.put("imp_name", tag);
        data.put("error_msg", msg);
        data.put("device_id", DeviceUtils.getDeviceId());
        data.put("user_id", currentUser.loginUid);
        data.put("taltator_id", currentUser.loginUid);
        String dStr = GsonUtils.gsonToString(data);
        LogEntity logEntity = new LogEntity();
        logEntity.setCode(String.valueOf(level));
        logEntity.setData(dStr);
        String strLog = GsonUtils.gsonToString(logEntity);

        Call<BaseResposeEntity<Object>> call;
        if (isTry) {
            // The retry path uses the secondary proxy. Before calling back with isTry true,
            // onFailure checks that this proxy is non-null.
            call = mBaseServiceApiBL.postLog(getHeaderAuth(strLog), logEntity);
        } else {
            call = mBaseServiceApi.postLog(getHeaderAuth(strLog), logEntity);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>() {

            @Override
            public void onFailure(int code, String message) {
                // The retry passes isTry=true, so a second 100610 falls to the else branch and is
                // logged. Each message is retried at most once.
                if (code == 100610 && !isTry && mBaseServiceApiBL != null) {  //请求域名错误,再使用黑名单域名试试
                    postLog(level, tag, msg, true);
                } else {
                    LogUtil.e("common/log-" + "error_code:" + code + "message:" + message);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity data) {
                LogUtil.i("common/log-" + "code:" + data.Code);
            }
        });
    }
    /**
     * The getHeaderAuth overloads shown here take the pid from SdkConfig or from an argument, not
     * from this field.
     */
    protected void setPid(String pid) {
        this.pid = pid;
    }
}
