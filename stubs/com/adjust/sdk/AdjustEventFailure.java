package com.adjust.sdk;

/** Stand-in for Adjust's answer for an event that could not be tracked. */
public class AdjustEventFailure {
    public final String eventToken;
    public final String message;

    AdjustEventFailure(String eventToken, String message) {
        this.eventToken = eventToken;
        this.message = message;
    }

    @Override
    public String toString() {
        return "Event Failure event token:" + eventToken + " message:" + message;
    }
}
