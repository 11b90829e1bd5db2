/*
 * Holds a push result as two strings, extra and notificationID, both null until set.
 */
package com.taltator.norravia.core.model;

public class PushResaultEntity {
    private String extra;
    /**
     * notificationID is a String here, while PushCallbackEntity stores its NotificationId as an
     * int.
     */
    private String notificationID;

    public String getExtra() {
        return extra;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public String getNotificationID() {
        return notificationID;
    }

    public void setNotificationID(String notificationID) {
        this.notificationID = notificationID;
    }
}
