package com.norravia.sdkcall.volley;

import java.util.Map;

/**
 * http 请求加载器
 */
public interface IHttpLoader {
    void get(String url, Map<String, Object> params, IHttpCallback callback);

    void get(String url, Map<String, Object> params, Map<String, Object> headers, IHttpCallback callback);

    void post(String url, Map<String, Object> params, IHttpCallback callback);

    void post(String url, Map<String, Object> params, Map<String, Object> headers, IHttpCallback callback);

    void postJson(String url, String body, Map<String, Object> headers, IHttpCallback callback);
}
