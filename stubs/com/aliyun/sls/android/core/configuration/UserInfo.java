package com.aliyun.sls.android.core.configuration;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for the Aliyun SLS user info: extra fields added to each report. */
public class UserInfo {
    final Map<String, String> ext = new LinkedHashMap<>();

    public void addExt(String key, String value) {
        ext.put(key, value);
    }

    @Override
    public String toString() {
        return ext.toString();
    }
}
