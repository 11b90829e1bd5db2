package com.norravia.sdkcall.tools.plugin.AppEvents;

import com.google.firebase.remoteconfig.FirebaseRemoteConfig;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Map;

/**
 * 服务端 REMOTE_CONFIG: [{config_key, event_name}], Firebase 远程配置里 config_key 为 true 时上报 event_name
 */
public class RemoteConfigPlugin {

    public static void fetchData(ArrayList remoteConfigList) {
        if (remoteConfigList == null) {
            return;
        }
        for (Object item : remoteConfigList) {
            if (!(item instanceof Map)) continue;
            Object key = ((Map) item).get("config_key");
            Object eventName = ((Map) item).get("event_name");
            if (key == null || eventName == null) continue;
            if (FirebaseRemoteConfig.getInstance().getBoolean(key.toString())) {
                LogUtil.d("remote config " + key + " -> " + eventName);
                NorraViaAnalyticsPlugin.getInstance().enventApplication(eventName.toString(), "");
            }
        }
    }
}
