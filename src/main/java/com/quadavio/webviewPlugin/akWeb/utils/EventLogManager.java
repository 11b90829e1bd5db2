/*
 * Holds one shared pair of event loggers. The first is built from an app id chosen by region and
 * debug flag and receives track calls. The second is the app-wide logger from
 * EventLog.getAppInstance and receives jsTrack calls. Until init runs, both track methods silently
 * drop events.
 */
package com.quadavio.webviewPlugin.akWeb.utils;

import android.content.Context;
import android.text.TextUtils;

import com.quadavio.eventlog.EventLog;

import java.util.HashMap;

public class EventLogManager {
    /**
     * Created eagerly, so getInstance only returns it. The public constructor still allows
     * separate instances.
     */
    private static final EventLogManager sInstance = new EventLogManager();

    public static synchronized EventLogManager getInstance() {
        return sInstance;
    }

    private EventLog mEventLog = null;
    private EventLog mGamesEventLog = null;
    private final String APP_ID = "YOUR_APP_ID";
    private final String APP_ID_TEST = "YOUR_APP_ID_TEST";
    private final String APP_ID_SG = "YOUR_APP_ID_SG";
    private final String APP_ID_SG_TEST = "YOUR_APP_ID_SG_TEST";

    private boolean isInit = false;

    public EventLogManager() {
    }

    /**
     * Passed to the region logger as its global properties. Entries put by init stay in the map
     * across repeated init calls.
     */
    private final HashMap<String, Object> globalProperties = new HashMap<>();

    // 初始化
    public void init(Context context, String region, boolean debug) {
        // Only the first init that yields a logger fixes it. Later calls skip selection but still
        // set the global properties and replace the app logger.
        if (mEventLog == null) {

            // A region other than "cn" or "sg" leaves appId empty, so no region logger is created
            // and track does nothing. A null region throws at equals.
            String appId = "";
            if (region.equals("cn")) {
                if (debug) {
                    appId = APP_ID_TEST;
                } else {
                    appId = APP_ID;
                }
            } else if (region.equals("sg")) {
                if (debug) {
                    appId = APP_ID_SG_TEST;
                } else {
                    appId = APP_ID_SG;
                }
            }
            if (!TextUtils.isEmpty(appId)) {
                mEventLog = EventLog.getInstance(context, appId, region);
            }
        }

        globalProperties.put("web_sdk_vn", "1.10.1");

        if (mEventLog != null) {
            mEventLog.setGlobalProperties(globalProperties);
        }
        // Reassigned on every init call, unlike mEventLog, and regardless of whether a region
        // logger was created.
        mGamesEventLog = EventLog.getAppInstance();
    }

    public void jsTrack(String eventName, HashMap<String, Object> properties) {
        if (mGamesEventLog != null) {
            mGamesEventLog.event(eventName, properties);
        }
    }

    public void track(String eventName, HashMap<String, Object> properties) {
        if (mEventLog != null) {
            mEventLog.event(eventName, properties);
        }
    }
}
