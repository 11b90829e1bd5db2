package com.adjust.sdk;

/** Stand-in for Adjust's answer for a tracked event. */
public class AdjustEventSuccess {
    public final String eventToken;
    public final String adid;

    AdjustEventSuccess(String eventToken, String adid) {
        this.eventToken = eventToken;
        this.adid = adid;
    }

    @Override
    public String toString() {
        return "Event Success event token:" + eventToken + " adid:" + adid;
    }
}
