package com.taltator.norravia.core.plugins.push;

import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.utils.LogUtil;

/**
 * 新版 FCM 接收: 收到的推送交给 PushComponent (回执 status 1)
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
}
