package com.taltator.norravia.core.model;

/**
 * 一条推送的回执状态 (1=收到, 2=点击), 以 notification_id 为键存于 SP push_notifications
 */
public class PushNotificationBeen {
    private String pid;
    private int status;

    public String getPid() {
        return pid;
    }

    public void setPid(String pid) {
        this.pid = pid;
    }

    public int getStatus() {
        return status;
    }

    public void setStatus(int status) {
        this.status = status;
    }
}
