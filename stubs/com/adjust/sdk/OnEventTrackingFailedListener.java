package com.adjust.sdk;

/** Stand-in for Adjust's event-failure listener (current and older method name, as for success). */
public interface OnEventTrackingFailedListener {
    default void onEventTrackingFailed(AdjustEventFailure failure) {
    }

    default void onFinishedEventTrackingFailed(AdjustEventFailure failure) {
    }
}
