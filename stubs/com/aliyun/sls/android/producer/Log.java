package com.aliyun.sls.android.producer;

import java.util.LinkedHashMap;
import java.util.Map;

/** Stand-in for one Aliyun SLS log entry: its key/value contents and time. */
public class Log {
    final Map<String, String> contents = new LinkedHashMap<>();
    final long time = System.currentTimeMillis() / 1000;

    public void putContents(Map<String, String> values) {
        if (values != null) {
            contents.putAll(values);
        }
    }
}
