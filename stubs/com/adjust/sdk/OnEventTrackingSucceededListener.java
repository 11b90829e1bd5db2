package com.adjust.sdk;

/**
 * Stand-in for Adjust's event-success listener. The new edition overrides the current name, the old
 * edition the older one: each is called, so each implementation gets it.
 */
public interface OnEventTrackingSucceededListener {
    default void onEventTrackingSucceeded(AdjustEventSuccess success) {
    }

    default void onFinishedEventTrackingSucceeded(AdjustEventSuccess success) {
    }
}
