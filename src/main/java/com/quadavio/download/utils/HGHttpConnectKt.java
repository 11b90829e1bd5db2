/*
 * Builds one OkHttpClient per instance, tuned for long downloads, and hands it out through
 * getOkHttpClient. Each new instance builds a separate client with its own dispatcher and
 * connection pool.
 */
package com.quadavio.download.utils;

import java.util.LinkedList;
import java.util.List;
import java.util.concurrent.TimeUnit;

import okhttp3.ConnectionPool;
import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;
import okhttp3.Protocol;
import okhttp3.logging.HttpLoggingInterceptor;

public class HGHttpConnectKt {
    private OkHttpClient okHttpClient;
    private HttpLoggingInterceptor httpLoggingInterceptor;
    private Dispatcher dispatcher;

    private int MAX_REQUEST_INT = 20;   // 最大并发请求数

    public HGHttpConnectKt() {
        // The client has a 10-second connect timeout and 60-minute read and write timeouts for
        // large bodies. It keeps up to 32 idle connections for 10 minutes and retries failed
        // connections.
        if (okHttpClient == null) {
            // 最大并发请求数
            dispatcher = new Dispatcher();
            // The per-host limit equals the overall limit of 20, so all concurrent calls may go to
            // a single server.
            dispatcher.setMaxRequestsPerHost(MAX_REQUEST_INT);
            dispatcher.setMaxRequests(MAX_REQUEST_INT);

            // 支持http2.0
            List<Protocol> protocols = new LinkedList<>();
            // List order sets preference: HTTP/2 where the server offers it, otherwise HTTP/1.1.
            protocols.add(Protocol.HTTP_2);
            protocols.add(Protocol.HTTP_1_1);

            // 关闭Log
            httpLoggingInterceptor = new HttpLoggingInterceptor(new HttpLogger());

            // HttpClient 创建
            okHttpClient = new OkHttpClient()
                .newBuilder()
                .dispatcher(dispatcher)
                .connectTimeout(10, TimeUnit.SECONDS)
                .writeTimeout(60, TimeUnit.MINUTES)
                .readTimeout(60, TimeUnit.MINUTES)
                .connectionPool(new ConnectionPool(32, 10, TimeUnit.MINUTES))
                .protocols(protocols)
                .retryOnConnectionFailure(true)
                .addInterceptor(httpLoggingInterceptor)
                .build();
        }
    }

    /**
     * 获取 OkHttpClient
     *
     * @return OkHttpClient
     */
    public OkHttpClient getOkHttpClient() {
        return okHttpClient;
    }

}
