/*
 * Mutable parameter holder that describes one network detection task. Callers set the public
 * fields directly or through the setters. The protocol preference is stored as an int ordinal, and
 * extensions are stored as a JSONObject built from a string map.
 */
package com.alibaba.netspeed.network;

import java.util.Map;

import org.json.JSONObject;

public class DetectConfig {

    /**
     * 诊断目标地址.
     */
    public String domain;

    /**
     * 由业务指定的任务 id.
     */
    public String taskId;

    /**
     * 任务上下文，用于存储任务相关信息
     */
    public Object context;

    /**
     * 任务重试最大次数
     */
    public int maxTimes;

    /**
     * 任务重试时间间隔.
     */
    public int interval;

    /**
     * 任务超时时间
     */
    public int timeout;

    /**
     * ipv4 / ipv6偏好
     */
    public int prefer;

    /**
     * 是否将ipv4和ipv6的检测结果组合到一次任务结果
     */
    public boolean combineCallback;

    /**
     * 是否检测多个端口
     */
    public boolean multiplePortsDetect;

    /**
     * 来源
     */
    public String src;

    /**
     * 节点兜底策略
     */
    public boolean enablePolicyCallback;
    /**
     * Extra context string that goes with enablePolicyCallback.
     */
    public String policyContext;

    /**
     * 任务结果自定义处理callback
     */
    public DetectCallback callback;

    /**
     * 扩展参数
     */
    public JSONObject detectExtension;

    /**
     * 链路检测流程参数
     */
    public FlowNode flowNode;

    /**
     * Declaration order matters, because setPrefer stores the ordinal: PREFER_IPV4=0,
     * PREFER_IPV6=1, ONLY_IPV4=2, ONLY_IPV6=3. Reordering the constants changes the stored values.
     */
    public enum PROTOCOL_PREFER {
        PREFER_IPV4,
        PREFER_IPV6,
        ONLY_IPV4,
        ONLY_IPV6,
    }

    public void setCombineCallback(boolean combine) {
        combineCallback = combine;
    }

    /**
     * A new JSONObject replaces the old one only after every entry is copied. If the map is null
     * or has a null key, the exception is printed and the previous detectExtension stays.
     */
    public void setDetectExtension(Map<String, String> ext) {
        try {
            JSONObject json = new JSONObject();
            for (String key : ext.keySet()) {
                json.put(key, ext.get(key));
            }
            detectExtension = json;
        } catch (Throwable th) {
            th.printStackTrace();
        }
    }

    public void setFlowNode(FlowNode node) {
        flowNode = node;
    }

    public void setMultiplePortsDetect(boolean detectMultiplePorts) {
        multiplePortsDetect = detectMultiplePorts;
    }

    /**
     * A null argument throws NullPointerException here.
     */
    public void setPrefer(PROTOCOL_PREFER p) {
        prefer = p.ordinal();
    }

    public void setSrc(String source) {
        src = source;
    }
}
