package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.app.Activity;
import android.os.Build;
import android.os.Bundle;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.base.CallBack;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.PushResaultEntity;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.cpp.NativeLib;
import com.taltator.norravia.core.model.PushNotificationBeen;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.RSAUtils;
import com.taltator.norravia.core.utils.SPUtils;

import java.util.Date;
import java.util.HashMap;
import java.util.LinkedHashMap;
import java.util.Map;

/**
 * 推送: 收到 (status 1) 与点击 (status 2) 记入 SP push_notifications 并回执推送服务, 点击的内容发给 Unity (未初始化时存 push_extra)
 */
public class PushPlugin {
    private static PushPlugin instance;

    public static PushPlugin getInstance() {
        if (instance == null) {
            instance = new PushPlugin();
        }
        return instance;
    }

    public void pushClick(Activity activity, Bundle bundle) {
        if (bundle == null) {
            return;
        }
        String pid = bundle.getString("pid");
        String extra = bundle.getString("extend_msg", "");
        String notification_id = bundle.getString("notification_id");
        if (pid == null || notification_id == null) {
            return;
        }
        int notificationId;
        try {
            notificationId = Integer.parseInt(notification_id);
        } catch (NumberFormatException e) {
            LogUtil.e("pushClick: " + e.getMessage());
            return;
        }
        if (NorraVia.mSdkInitFlag) {
            Map<String, Object> pushResult = ToUnityResult.getInstance().pushResult();
            pushResult.put("NOTIFICATION_ID", notification_id);
            pushResult.put("EXTRA", extra);
            ToUnityResult.getInstance().setCallbackInfo(pushResult);
        } else {
            PushResaultEntity entity = new PushResaultEntity();
            entity.setNotificationID(notification_id);
            entity.setExtra(extra);
            SPUtils.getInstance().put("push_extra", GsonUtils.gsonToString(entity));
        }
        addPush(notificationId, pid, 2);
    }

    public void onPushReceived(Map<String, String> data) {
        if (data == null || data.get("notification_id") == null || data.get("pid") == null) {
            return;
        }
        try {
            addPush(Integer.parseInt(data.get("notification_id")), data.get("pid"), 1);
        } catch (NumberFormatException e) {
            LogUtil.e("onPushReceived: " + e.getMessage());
        }
    }

    private void addPush(int notificationId, String pid, int status) {
        HashMap<Integer, PushNotificationBeen> mapPush = GsonUtils.gsonToHashMaps(SPUtils.getInstance().getString("push_notifications"));
        PushNotificationBeen been = new PushNotificationBeen();
        been.setPid(pid);
        been.setStatus(status);
        mapPush.put(notificationId, been);
        SPUtils.getInstance().put("push_notifications", GsonUtils.gsonToString(mapPush));
        onPushCallBack(mapPush);
    }

    /**
     * 回执每条未确认的推送, 服务端确认后移除
     */
    public void onPushCallBack(final HashMap<Integer, PushNotificationBeen> mapPush) {
        for (Map.Entry<Integer, PushNotificationBeen> entry : new HashMap<>(mapPush).entrySet()) {
            HttpClient.getInstance().pushCallBack(entry.getKey(), entry.getValue().getStatus(), new CallBack<Integer>() {
                @Override
                public void onSuccess(Integer notificationId) {
                    HashMap<Integer, PushNotificationBeen> stored = GsonUtils.gsonToHashMaps(SPUtils.getInstance().getString("push_notifications"));
                    if (stored.remove(notificationId) != null) {
                        SPUtils.getInstance().put("push_notifications", GsonUtils.gsonToString(stored));
                    }
                }
            });
        }
    }

    /**
     * 推送服务的请求头: Authorization = {Head, Sign}, Sign 为 Head 与请求体的 RSA 签名
     */
    public Map<String, Object> getHeaders(Map<String, Object> body) {
        Map<String, Object> mapHead = new LinkedHashMap<>();
        mapHead.put("UID", NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", ""));
        mapHead.put("Channel", NorraViaUtils.getInstance().getPay_storeId());
        mapHead.put("Platform", "android");
        mapHead.put("Version", NorraVia.VERSION);
        mapHead.put("Lang", DeviceUtils.getAppLanguage());
        mapHead.put("DeviceID", NorraVia.getInstance().getDeviceId(NorraVia.instance));
        mapHead.put("DeviceModel", Build.MODEL);
        mapHead.put("Time", new Date().getTime() / 1000);
        String headJson = GsonUtils.gsonToString(mapHead);
        String sign = "";
        try {
            sign = RSAUtils.rsaSignature(new NativeLib().getPushKey(), headJson + GsonUtils.gsonToString(body));
        } catch (Throwable e) {
            LogUtil.e("push sign: " + e);
        }
        Map<String, Object> auth = new HashMap<>();
        auth.put("Head", mapHead);
        auth.put("Sign", sign);
        Map<String, Object> headers = new HashMap<>();
        headers.put("Authorization", GsonUtils.gsonToString(auth));
        return headers;
    }
}
