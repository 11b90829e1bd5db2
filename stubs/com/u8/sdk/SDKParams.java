package com.u8.sdk;

import java.util.Properties;

/**
 * Stand-in for the U8SDK framework's SDK parameters: the developer's key/value settings, which U8SDK
 * reads from the asset developer_config.properties. A missing key reads as null.
 */
public class SDKParams {
    private final Properties values;

    public SDKParams(Properties values) {
        this.values = values;
    }

    public String getString(String key) {
        return values.getProperty(key);
    }
}
