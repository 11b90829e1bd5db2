package com.taltator.norravia.core.model;

public class PushCommitReq {
    private String fcmtoken;

    public void setFcmtoken(String fcmtoken) {
        this.fcmtoken = fcmtoken;
    }
}
