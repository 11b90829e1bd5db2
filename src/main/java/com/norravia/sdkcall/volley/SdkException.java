package com.norravia.sdkcall.volley;

/**
 * 请求失败: 错误码 + 说明
 */
public class SdkException extends Exception {
    private final int code;

    public SdkException(int code, String message) {
        super(message);
        this.code = code;
    }

    public int getCode() {
        return code;
    }
}
