/*
 * Holds a push notification's id and extra payload as two strings, both null until set. It has no
 * toString of its own.
 */
package com.norravia.sdkcall.tools.entity;

public class PushResaultEntity {

    private String notificationID;
    private String extra;

    public String getExtra() {
        return extra;
    }

    public String getNotificationID() {
        return notificationID;
    }

    public void setExtra(String extra) {
        this.extra = extra;
    }

    public void setNotificationID(String notificationID) {
        this.notificationID = notificationID;
    }
}
