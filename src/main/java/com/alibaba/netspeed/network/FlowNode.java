/*
 * One span node in a traced call flow, linked to its parent by span id.
 */
package com.alibaba.netspeed.network;

import java.util.Map;

public class FlowNode {

    /**
     * The constructor does not set this, so it stays null until assigned.
     */
    public Map<String, String> tags;

    public String traceId;
    public String spanId;
    public String parentSpanId;
    public String nodeName;

    /**
     * 链路调用流程节点
     */
    public FlowNode(String name, String tid, String sid, String pSid) {
        traceId = tid;
        spanId = sid;
        parentSpanId = pSid;
        nodeName = name;
    }
}
