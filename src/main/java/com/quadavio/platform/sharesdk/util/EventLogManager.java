/*
 * Wraps up to two EventLog clients, one for the SDK's own events and one for game events. Each
 * client is created only when its config gives both an app id and a region tag. Global properties
 * are kept in local maps, and the whole map is pushed to the client after every change, so the
 * client receives the full set each time. Calls for a client that was not created are dropped.
 */
package com.quadavio.platform.sharesdk.util;

import android.content.Context;
import android.util.Log;

import com.quadavio.eventlog.EventLog;

import java.util.HashMap;
import java.util.Map;
import java.util.UUID;

public class EventLogManager {
    
    private final EventLog eventLogGame;
    private final EventLog eventLog;
    private HashMap<String,Object> eventLogGlobalProperties=new HashMap<>();
    private HashMap<String,Object> eventLogGameGlobalProperties=new HashMap<>();
    public EventLogManager(Context context, EventLogConfig logConfig, String buildType){
        EventLog.setEnvironment(buildType);
        eventLogGlobalProperties.clear();
        eventLogGameGlobalProperties.clear();
        eventLogGlobalProperties.put("sharesdk_vn", "1.1.3");
        eventLogGlobalProperties.put("sharesdk_vc", "113");
        // A new random id per manager, so every event sent through one manager instance carries
        // the same track id.
        eventLogGlobalProperties.put("sharesdk_track_id", UUID.randomUUID().toString());
        if(logConfig.getEventLogAppId()!=null&&logConfig.getEventLogRegionTag()!=null){
            eventLog =EventLog.getInstance(context,logConfig.getEventLogAppId(),logConfig.getEventLogRegionTag());
            if(eventLog !=null)eventLog.setGlobalProperties(eventLogGlobalProperties);
        }else {
            eventLog =null;
        }
        if(logConfig.getEventLogGameAppId()!=null&&logConfig.getEventLogGameRegionTag()!=null){
            // Unlike the main client, the game client gets no global properties here; its map
            // stays empty until setEventLogGameGlobalProperties is called.
            eventLogGame =EventLog.getInstance(context,logConfig.getEventLogGameAppId(),logConfig.getEventLogGameRegionTag());
        }else {
            eventLogGame =null;
        }
    }
    public void setEventLogGameGlobalProperties(String key, Object value){
        if(eventLogGameGlobalProperties !=null){
            eventLogGameGlobalProperties.put(key,value);
        }
        if(eventLogGame !=null){
            eventLogGame.setGlobalProperties(eventLogGameGlobalProperties);
        }
    }
    public void setEventLogGlobalProperties(String key, Object value){
        if(eventLogGlobalProperties !=null){
            eventLogGlobalProperties.put(key,value);
        }
        if(eventLog !=null){
            eventLog.setGlobalProperties(eventLogGlobalProperties);
        }
    }
    public void track(String eventName, Map<String, Object> properties){
        if(eventLog !=null){
            eventLog.event(eventName,properties);
        }else{
            // Main-log events with no client are only noted in the debug log, while trackGame
            // drops them silently.
            Log.d("HGEventLog","EVENTLOGISNULL");
        }
    }
    public void trackGame(String eventName, Map<String, Object> properties){
        if(eventLogGame !=null){
            eventLogGame.event(eventName,properties);
        }
    }

    /**
     * Removes keys from the main log's map and client only; game-log properties are left
     * untouched.
     */
    public void unSetGlobalProperties(String[] propertunKeys){
        if(eventLogGlobalProperties !=null){
            for (String key:propertunKeys
                 ) {
                eventLogGlobalProperties.remove(key);
            }
        }
        if(eventLog !=null){
            eventLog.unsetGlobalProperties(propertunKeys);
        }

    }


}
