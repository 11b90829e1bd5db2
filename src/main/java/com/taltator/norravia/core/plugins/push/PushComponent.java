/*
 * Keeps track of push notifications and reports their state to the server through PushService.
 * Both the receive path and the click path parse notification_id and pid, then call addPush.
 * addPush stores the entry in the map held by SdkConfig and resends every pending entry. An entry
 * leaves the map only when the server acknowledges it. A click is also forwarded to the SDK
 * callback if the SDK is initialized; otherwise the click data is saved in SdkConfig as JSON.
 */
package com.taltator.norravia.core.plugins.push;

import android.app.Activity;
import android.os.Bundle;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.PushService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.PushCallbackEntity;
import com.taltator.norravia.core.model.PushNotificationBeen;
import com.taltator.norravia.core.model.PushResaultEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;
import java.util.Map;

public class PushComponent {

    private Activity mActivity;
    /**
     * Holds the single shared instance, created on first use by getInstance.
     */
    private static PushComponent mPushComponent;
    /**
     * Created eagerly here, and recreated in onPushCallBack if it is ever null.
     */
    private PushService mPushService = new PushService();

    private PushComponent() {
    }

    /**
     * Returns the same instance on every call after the first one creates it.
     */
    public static PushComponent getInstance() {
        if (mPushComponent == null) {
            mPushComponent = new PushComponent();
        }
        return mPushComponent;
    }


    /**
     * 添加推送信息并回调
     *
     * @param notificationId
     * @param pid
     * @param status
     */
    public void addPush(int notificationId, String pid, int status,String extra) {
        LogUtil.i("TaltatorSDK:onPush:"+"notificationId:"+notificationId+"pid:"+pid+"status:"+status+"extra:"+extra);
        // This map is the persisted set of pending notifications, keyed by notification id.
        HashMap<Integer, PushNotificationBeen> mapPush = SdkConfig.getPushNotifications();
        PushNotificationBeen pushNotificationBeen = new PushNotificationBeen();
        pushNotificationBeen.setPid(pid);
        pushNotificationBeen.setStatus(status);
        // put replaces any entry that has the same id. A click on a notification already received
        // therefore overwrites status 1 with status 2 instead of adding a second entry.
        mapPush.put(notificationId, pushNotificationBeen);
        SdkConfig.setPushNotifications(mapPush);
        // All pending entries are resent, not only the new one, so entries whose earlier reports
        // failed get sent again.
        onPushCallBack(mapPush);
    }


    /**
     * 推送回调
     *
     * @param mapPush
     */
    public void onPushCallBack(HashMap<Integer, PushNotificationBeen> mapPush) {
        if (mPushService == null) {
            mPushService = new PushService();
        }
        // One pushCallBack request is sent for each entry. onFail does nothing, so an entry that
        // fails stays in the map until a later addPush retries it.
        for (Map.Entry<Integer, PushNotificationBeen> entry : mapPush.entrySet()) {
            mPushService.pushCallBack(entry.getValue().getPid(), entry.getKey(), entry.getValue().getStatus(), new CallBack<PushCallbackEntity>() {
                @Override
                public void onFail(ResponseMod<PushCallbackEntity> resp) {

                }

                @Override
                public void onSuccess(ResponseMod<PushCallbackEntity> resp) {
                    // The entry removed is the one whose id the server returns in its response,
                    // not the key the request was sent for.
                    int notificationId = resp.data.getNotificationId();
                    if (mapPush.containsKey(notificationId)) {
                        mapPush.remove(notificationId);
                        // The map is saved again after each removal, so the acknowledged id is not
                        // resent.
                        SdkConfig.setPushNotifications(mapPush);
                    }
                }
            });
        }

    }

    /**
     * push点击事件
     */
    public void onPushClick(Activity activity, Bundle bundle) {
        // A null bundle means there is no push payload, so the click is only logged.
        if(bundle == null){
            LogUtil.d("TaltatorSDK:onPush:"+"bundlenull");
            return;
        }
        String pid = bundle.getString("pid");
        // extend_msg defaults to an empty string, so the value passed on is never null on this
        // path.
        String extra = bundle.getString("extend_msg","");
        String notification_id = bundle.getString("notification_id");
        int notificationId;
        // Both pid and notification_id are required; if either is missing, nothing is reported or
        // stored.
        if (pid == null || notification_id == null) {
            return;
        }
        try {
            // A non-numeric notification_id, such as "abc", is logged and the click is dropped.
            notificationId = Integer.parseInt(notification_id);
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }
        // When the SDK is initialized, the click goes straight to the SDK callback as a push
        // result. Otherwise it is saved as JSON in SdkConfig. NOTIFICATION_ID is kept as the
        // original string.
        if (TaltaTorSDK.isInit()) {
            HashMap<String, Object> pushResult = ToUnityResult.buildPushResult();
            pushResult.put("NOTIFICATION_ID", notification_id);
            pushResult.put("EXTRA", extra);
            SdkCallBackManager.getCallBack(pushResult).onCallBack(pushResult);
        } else {
            PushResaultEntity pushResaultEntity = new PushResaultEntity();
            pushResaultEntity.setNotificationID(notification_id);
            pushResaultEntity.setExtra(extra);
            SdkConfig.setPushExtra(GsonUtils.gsonToString(pushResaultEntity));
        }

        // Clicks are recorded with status 2, while received pushes use status 1.
        addPush(notificationId, pid, 2,extra);

    }

    public void onPushCommit() {
        // Both outcomes are ignored, so this call has no effect beyond sending the request.
        mPushService.pushCommit(new CallBack<HashMap<String, Object>>() {
            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> resp) {

            }

            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> resp) {

            }
        });
    }

    public void onPushReceived(Map<String, String> dataContent) {
        // Requires a non-empty map that has both notification_id and pid; anything else is
        // silently ignored.
        if (dataContent == null || dataContent.size() <= 0
                || dataContent.get("notification_id") == null
                || dataContent.get("pid") == null) {
            return;
        }
        String pid = dataContent.get("pid");
        // Unlike the click path, extend_msg is not defaulted here and may be null.
        String extra = dataContent.get("extend_msg");
        int notificationId;
        try {
            notificationId = Integer.parseInt(dataContent.get("notification_id"));
        } catch (NumberFormatException e) {
            e.printStackTrace();
            return;
        }

        // Received pushes are recorded with status 1, and the entry is then reported together with
        // any other pending entries.
        addPush(notificationId, pid, 1,extra);
    }


}
