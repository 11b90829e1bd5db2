/*
 * Keeps one process-wide link to the EventLog analytics client plus three local property maps.
 * init must run first: until then the client reference is null, so events and global-property
 * updates are dropped without error, while the local maps still change. Global properties are
 * merged here and the whole merged map is pushed to the client on each set. The temp and pay-temp
 * maps are only stored here, and track sends just the map it is given.
 */
package com.quadavio.download.contacts;

import android.content.Context;

import com.quadavio.eventlog.EventLog;

import java.util.HashMap;

public class EventLogManager {
    /**
     * Created eagerly, so getInstance never returns null.
     */
    private static final EventLogManager s_Instance = new EventLogManager();
    private EventLog s_eventLog;
    /**
     * Guards init so the client is fetched once; later calls, even with another Context, change
     * nothing.
     */
    private boolean isInit = false;
    /**
     * Created lazily and cleared to null rather than emptied; getGlobalProperty or
     * setGlobalProperty rebuild it as an empty map.
     */
    private HashMap<String, Object> globalProperty;
    private HashMap<String, Object> tempProperty;
    private HashMap<String, Object> payTempProperty;

    public static synchronized EventLogManager getInstance() {
        return s_Instance;
    }

    /**
     * Removes each key locally and then from the client. The array must be non-null or the loop
     * throws.
     */
    public void UnsetGlobalProperty(String[] prames) {
        for (String s : prames) {
            if (globalProperty != null) {
                globalProperty.remove(s);
            }
        }
        if (s_eventLog != null) {
            s_eventLog.unsetGlobalProperties(prames);
        }
    }

    public void clearGlobalProperty() {
        globalProperty = null;
        if (s_eventLog != null) {
            s_eventLog.clearGlobalProperties();
        }

    }

    public void clearTempProperty() {
        if (tempProperty != null) {
            tempProperty.clear();
        }
    }

    public HashMap<String, Object> getGlobalProperty() {
        if (globalProperty == null) {
            globalProperty = new HashMap<>();
        }
        return globalProperty;
    }

    public void init(Context context) {
        if (!isInit) {
            isInit = true;

            s_eventLog = EventLog.getInstance(context,
                    "YOUR_EVENTLOG_APP_ID", "sg");

        }


    }

    /**
     * putAll adds or overwrites keys, so {a=1} plus {a=2, b=3} gives {a=2, b=3}, and that full map
     * is sent, not just the new entries; the argument must be non-null.
     */
    public void setGlobalProperty(HashMap<String, Object> property) {
        if (globalProperty == null) {
            globalProperty = new HashMap<>();
        }
        globalProperty.putAll(property);
        if (s_eventLog != null) {
            s_eventLog.setGlobalProperties(globalProperty);
        }
    }

    public void setPayTempProperty(HashMap<String, Object> payProperty) {

        if (payTempProperty == null) {
            payTempProperty = new HashMap<>();
        }
        payTempProperty.putAll(payProperty);
    }

    public void setTempProperty(HashMap<String, Object> property) {
        if (tempProperty == null) {
            tempProperty = new HashMap<>();
        }
        tempProperty.putAll(property);
    }

    public void track(String eventName, HashMap<String, Object> pramas) {
        if (s_eventLog != null) {
            s_eventLog.event(eventName, pramas);
        }

    }

}
