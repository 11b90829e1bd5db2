/*
 * Callback that post-processes a detection result string with its task context.
 */
package com.alibaba.netspeed.network;

public interface DetectCallback {
    /**
     * 自定义处理检测结果
     */
    int complete(Object context, String detectResult);
}
