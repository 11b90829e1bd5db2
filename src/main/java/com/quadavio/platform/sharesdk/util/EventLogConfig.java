/*
 * Holds two event-log settings, each an app id with its region tag: one for the SDK's own log and
 * one for a game log. Each setter writes both halves of its pair together.
 */
package com.quadavio.platform.sharesdk.util;

public class EventLogConfig {
    private String EventLogAppId;
    private String EventLogRegionTag;
    private String EventLogGameRegionTag;
    private String EventLogGameAppId;
    public String getEventLogAppId(){
        return EventLogAppId;
    }
    public String getEventLogGameAppId(){
        return EventLogGameAppId;
    }
    public String getEventLogGameRegionTag(){
        return EventLogGameRegionTag;
    }
    public String getEventLogRegionTag(){
        return EventLogRegionTag;
    }
    public void setEventGameInfo(String gameRegionTag,String gameAppId){
        EventLogGameRegionTag=gameRegionTag;
        EventLogGameAppId=gameAppId;
    }
    public void setEventLogInfo(String regionTag,String appId){
        EventLogRegionTag=regionTag;
        EventLogAppId=appId;
    }
}
