package com.taltator.norravia.core.model;

/**
 * 推送回执: status 1 = 收到, 2 = 点击
 */
public class PushCallbackReq {
    private int notification_id;
    private int status;

    public void setNotification_id(int notification_id) {
        this.notification_id = notification_id;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
