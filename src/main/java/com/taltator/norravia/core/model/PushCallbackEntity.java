/*
 * Carries one int NotificationId, 0 until set, through plain accessors.
 */
package com.taltator.norravia.core.model;

public class PushCallbackEntity {

    private int NotificationId;

    public int getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(int NotificationId) {
        this.NotificationId = NotificationId;
    }
}
