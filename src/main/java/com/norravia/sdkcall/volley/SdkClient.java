package com.norravia.sdkcall.volley;

import com.google.gson.Gson;
import com.norravia.sdkcall.App;

import java.util.HashMap;
import java.util.Map;

/**
 * http 客户端: 把请求交给 IHttpLoader, 把响应解析成回调的泛型类型
 */
public class SdkClient {
    private static final String TAG = "SdkClient";
    private static SdkClient instance;
    private final IHttpLoader loader;
    private final Gson gson = new Gson();

    private SdkClient(IHttpLoader loader) {
        this.loader = loader;
    }

    public static void init(IHttpLoader loader) {
        instance = new SdkClient(loader);
    }

    public static SdkClient getInstance() {
        if (instance == null) { // before SDKInit, e.g. the ack of a push that started the game
            init(new SdkHttpLoader(App.getApplication()));
        }
        return instance;
    }

    public <T> void get(String url, Map<String, Object> params, SdkHttpCallback<T> callback) {
        loader.get(url, params, wrap(url, callback));
    }

    public <T> void get(String url, Map<String, Object> params, Map<String, String> headers, SdkHttpCallback<T> callback) {
        loader.get(url, params, new HashMap<String, Object>(headers), wrap(url, callback));
    }

    public <T> void post(String url, Map<String, Object> params, SdkHttpCallback<T> callback) {
        loader.post(url, params, wrap(url, callback));
    }

    public <T> void postJson(String url, Map<String, Object> body, Map<String, Object> headers, SdkHttpCallback<T> callback) {
        loader.postJson(url, gson.toJson(body), headers, wrap(url, callback));
    }

    private <T> IHttpCallback wrap(final String url, final SdkHttpCallback<T> callback) {
        return new IHttpCallback() {
            @Override
            public void onSuccess(String response) {
                LogTool.d(TAG, url + " -> " + response);
                callback.onSuccess(SdkClient.this.<T>parse(response, callback));
            }

            @Override
            public void onFailed(SdkException e) {
                LogTool.d(TAG, url + " -> " + e.getCode() + " " + e.getMessage());
                callback.onFailed(e);
            }
        };
    }

    @SuppressWarnings("unchecked")
    private <T> T parse(String response, SdkHttpCallback<T> callback) {
        if (callback.getType() == String.class) {
            return (T) response;
        }
        try {
            return gson.fromJson(response, callback.getType());
        } catch (Exception e) {
            LogTool.d(TAG, "parse: " + e.getMessage());
            return null;
        }
    }
}
