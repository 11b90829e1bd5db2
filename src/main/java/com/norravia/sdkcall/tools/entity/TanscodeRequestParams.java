/*
 * Keeps an int result and a transcode string, both unchecked. result starts at 0 and transcode at
 * null.
 */
package com.norravia.sdkcall.tools.entity;

/**
 * 转移码请求参数Entity
 */
public class TanscodeRequestParams {

    /**
     * result : 35
     * transcode : 活动结束或不存在
     */

    private int result;
    private String transcode;

    public int getResult() {
        return result;
    }

    public void setResult(int result) {
        this.result = result;
    }

    public String getTranscode() {
        return transcode;
    }

    public void setTranscode(String transcode) {
        this.transcode = transcode;
    }

    @Override
    public String toString() {
        // Quotes both values, so result 35 prints as "result":"35" inside a TanscodeRequestParams
        // wrapper.
        return "{" +
                "\"TanscodeRequestParams\":{" +
                "\"result\":\"" + result +
                "\", \"transcode\":\"" + transcode +
                "\"}}";
    }
}
