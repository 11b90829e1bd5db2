/*
 * Callback interface that receives a finished configuration as string key/value pairs.
 */
package com.alibaba.netspeed.network;

import java.util.Map;

public interface ConfigCallback {

    void complete(Map<String, String> config);

}
