package com.taltator.norravia.core.config;

import com.taltator.norravia.core.model.GTCaptchaEntity;

/**
 * 进程内的临时数据: 本次登录的极验验证结果
 */
public class SdkData {
    private static final SdkData instance = new SdkData();
    private static GTCaptchaEntity gtCaptchaEntity;

    public static SdkData getInstance() {
        return instance;
    }

    public GTCaptchaEntity getGTCaptchaEntity() {
        return gtCaptchaEntity;
    }

    public static void setGTCaptchaEntity(GTCaptchaEntity entity) {
        gtCaptchaEntity = entity;
    }
}
