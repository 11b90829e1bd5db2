package com.taltator.norravia.core.net;

import android.os.Handler;
import android.os.Looper;

import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.TimeUnit;

import okhttp3.OkHttpClient;
import retrofit2.Retrofit;
import retrofit2.converter.gson.GsonConverterFactory;

/**
 * Retrofit 客户端管理: 一个 OkHttp 客户端 (502/504 重试), 每个 baseUrl 一个 Retrofit
 */
public class NetClientManage {
    private static NetClientManage instance;
    private final OkHttpClient okHttpClient;
    private final Map<String, Retrofit> retrofitMap = new HashMap<>();

    private NetClientManage() {
        okHttpClient = new OkHttpClient.Builder()
                .connectTimeout(15, TimeUnit.SECONDS)
                .readTimeout(15, TimeUnit.SECONDS)
                .writeTimeout(15, TimeUnit.SECONDS)
                .addInterceptor(new RetryInterceptor())
                .build();
    }

    public static synchronized NetClientManage getInstance() {
        if (instance == null) {
            instance = new NetClientManage();
        }
        return instance;
    }

    public synchronized Retrofit getRetrofit(String baseUrl) {
        if (!baseUrl.endsWith("/")) {
            baseUrl = baseUrl + "/";
        }
        Retrofit retrofit = retrofitMap.get(baseUrl);
        if (retrofit == null) {
            retrofit = new Retrofit.Builder()
                    .baseUrl(baseUrl)
                    .client(okHttpClient)
                    .addConverterFactory(GsonConverterFactory.create())
                    // answers on the main thread, as Retrofit does on Android (the callbacks update the screens)
                    .callbackExecutor(new Handler(Looper.getMainLooper())::post)
                    .build();
            retrofitMap.put(baseUrl, retrofit);
        }
        return retrofit;
    }
}
