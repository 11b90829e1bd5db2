package com.quadavio.eventlog;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

/**
 * Stand-in for the event-log (analytics) client that the download, webview and share SDKs report to.
 * The real client is not served by any registry: this one keeps each instance's global properties and
 * writes every event, with them, to the log instead of sending it.
 */
public class EventLog {
    private static final String TAG = "EventLog";
    private static final Map<String, EventLog> INSTANCES = new HashMap<>();
    private static EventLog appInstance;
    private static String environment = "release";

    private final String appId;
    private final String region;
    private final HashMap<String, Object> globalProperties = new HashMap<>();

    private EventLog(String appId, String region) {
        this.appId = appId;
        this.region = region;
    }

    public static void setEnvironment(String env) {
        environment = env;
    }

    /** One instance per app id; the first one created is the app's own (see {@link #getAppInstance()}). */
    public static synchronized EventLog getInstance(Context context, String appId, String region) {
        EventLog log = INSTANCES.get(appId);
        if (log == null) {
            log = new EventLog(appId, region);
            INSTANCES.put(appId, log);
            if (appInstance == null) {
                appInstance = log;
            }
        }
        return log;
    }

    public static synchronized EventLog getAppInstance() {
        return appInstance;
    }

    public synchronized void setGlobalProperties(Map<String, Object> properties) {
        if (properties != null) {
            globalProperties.putAll(properties);
        }
    }

    public synchronized void unsetGlobalProperties(String[] keys) {
        for (String key : keys) {
            globalProperties.remove(key);
        }
    }

    public synchronized void clearGlobalProperties() {
        globalProperties.clear();
    }

    public synchronized HashMap<String, Object> getGlobalProperties() {
        return new HashMap<>(globalProperties);
    }

    public synchronized void event(String eventName, Map<String, Object> properties) {
        HashMap<String, Object> all = new HashMap<>(globalProperties);
        if (properties != null) {
            all.putAll(properties);
        }
        Log.i(TAG, "[" + environment + "/" + region + "/" + appId + "] " + eventName + " " + all);
    }
}
