/*
 * Carries one notification id as an int, which defaults to 0.
 */
package com.norravia.sdkcall.tools.entity;

public class PushCallbackEntity {

    private int NotificationId;

    public PushCallbackEntity() {
    }

    public int getNotificationId() {
        return NotificationId;
    }

    public void setNotificationId(int NotificationId) {
        this.NotificationId = NotificationId;
    }

    @Override
    public String toString() {
        // Prints the int inside quotes, so id 5 gives
        // {"PushCallbackEntity":{"NotificationId":"5"}}.
        return "{" +
                "\"PushCallbackEntity\":{" +
                "\"NotificationId\":\"" + NotificationId +
                "\"}}";
    }
}
