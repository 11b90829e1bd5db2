package com.taltator.norravia.core.plugins.third.email.auth;

import retrofit2.Response;

/**
 * 一次成功请求的结果: 解析后的数据和原始回复
 */
public class Result<T> {
    public final T data;
    public final Response<T> response;

    public Result(T data, Response<T> response) {
        this.data = data;
        this.response = response;
    }
}
