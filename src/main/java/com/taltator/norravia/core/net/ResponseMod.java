package com.taltator.norravia.core.net;

/**
 * 接口结果: code (0 = 成功), msg, data
 */
public class ResponseMod<T> {
    public int code;
    public String msg;
    public T data;

    public ResponseMod(int code, String msg, T data) {
        this.code = code;
        this.msg = msg;
        this.data = data;
    }
}
