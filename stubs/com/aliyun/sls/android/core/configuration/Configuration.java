package com.aliyun.sls.android.core.configuration;

/** Stand-in for the Aliyun SLS options the project sets. */
public class Configuration {
    public boolean enableNetworkDiagnosis;
    public UserInfo userInfo;
}
