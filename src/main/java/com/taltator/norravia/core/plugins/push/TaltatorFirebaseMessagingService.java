package com.taltator.norravia.core.plugins.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.utils.LogUtil;

/**
 * 新版 FCM 接收: 收到的推送交给 PushComponent (回执 status 1), 新 token 存下并上报推送服务
 */
public class TaltatorFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtil.d("TaltatorSDK:onMessageReceived");
        if (remoteMessage != null) {
            PluginManage.loadPushComponent().onPushReceived(remoteMessage.getData());
        }
    }

    @Override
    public void onNewToken(String pushToken) {
        super.onNewToken(pushToken);
        LogUtil.d("firebase_token:onNewToken:" + pushToken);
        SdkConfig.setFirebaseToken(pushToken);
        PluginManage.loadPushComponent().onPushCommit();
    }
}
