/*
 * Receives Firebase Cloud Messaging callbacks. Each incoming message's data map is handed to
 * PushPlugin. Each new registration token is saved under the fcm_token key and then passed to the
 * AiHelp and Adjust plugins.
 */
package com.norravia.sdkcall.tools.firebase;

import com.norravia.sdkcall.tools.plugin.AppEvents.AdjustPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.AiHelpPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.PushPlugin;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.SPUtils;
import com.google.firebase.messaging.FirebaseMessagingService;
import com.google.firebase.messaging.RemoteMessage;

import java.util.Map;

public class MyFirebaseMessagingService extends FirebaseMessagingService {

    @Override
    public void onCreate() {
        super.onCreate();
    }

    @Override
    public void onMessageReceived(RemoteMessage remoteMessage) {
        super.onMessageReceived(remoteMessage);
        LogUtil.d("onMessageReceived");
        // A message without a data map is only logged and is otherwise ignored.
        if (null != remoteMessage) {
            if (remoteMessage.getData() != null) {
                Map<String, String> mapData = remoteMessage.getData();
                PushPlugin.getInstance().onPushReceived(mapData);
            }
        }
    }

    @Override
    public void onNewToken(String pushToken) {
        super.onNewToken(pushToken);
        LogUtil.d("onNewToken: " + pushToken);
        // The token is stored before the plugin calls, so it is kept even if one of those calls
        // throws.
        SPUtils.getInstance().put("fcm_token", pushToken);
        AiHelpPlugin.setFcmPushToken(pushToken);
        AdjustPlugin.getInstance().adjustPushToken(pushToken);
    }
}
