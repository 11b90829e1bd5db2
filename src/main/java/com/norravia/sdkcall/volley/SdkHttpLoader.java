/*
 * Adapts HttpUtils to the IHttpLoader interface for one Context, whose main looper receives every
 * callback. Each method logs the URL and its input, turns header values into strings, forwards the
 * call to the HttpUtils singleton and relays the result. A success string passes straight to
 * onSuccess, while any failure becomes an SdkException with code 100404 and the original
 * exception's message. GET and form POST send params as URL-encoded pairs, while postJson sends
 * the body string unchanged.
 */
package com.norravia.sdkcall.volley;

import android.content.Context;
import android.util.Log;

import java.util.HashMap;
import java.util.Map;

public class SdkHttpLoader implements IHttpLoader {
    /**
     * The full class name serves as the log tag.
     */
    private final static String TAG = SdkHttpLoader.class.getName();
    /**
     * Kept for the life of the loader and passed with every request; its main looper is where
     * callbacks run.
     */
    private Context context;

    public SdkHttpLoader(Context context) {
        this.context = context;
    }

    @Override
    public void get(String url, Map<String, Object> params, final IHttpCallback callback) {
        // Params are logged with their raw values, before any encoding, one line per entry.
        Log.d(TAG, "==============================================================================================");
        Log.d(TAG, "url:" + url + "\n");
        if (params != null) {
            for (String key : params.keySet()) {
                Log.d(TAG, "Params: " + key + " = " + params.get(key) + "\n");
            }
        } else {
            Log.d(TAG, "Params = null");
        }
        Log.d(TAG, "==============================================================================================");
        HttpUtils.getInstance().httpGet(context, url, params, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(Exception e) {
                // Only the failure's message is kept, and it may be null. Its type is not passed
                // on, so a timeout and a non-200 status look alike, and every error gets the same
                // code.
                callback.onFailed(new SdkException(100404, e.getMessage()));
            }
        });
    }

    @Override
    public void get(String url, Map<String, Object> params, Map<String, Object> headers, final IHttpCallback callback) {
        Log.d(TAG, "==============================================================================================");
        Log.d(TAG, "url:" + url + "\n");
        if (params != null) {
            for (String key : params.keySet()) {
                Log.d(TAG, "Params: " + key + " = " + params.get(key) + "\n");
            }
        } else {
            Log.d(TAG, "Params = null");
        }
        Log.d(TAG, "==============================================================================================");
        // HttpUtils takes String header values, so each value is converted with String.valueOf; a
        // null value becomes the text "null".
        Map<String, String> myHeaders = new HashMap<>();
        for (String key : headers.keySet()) {
            myHeaders.put(key, String.valueOf(headers.get(key)));
        }
        HttpUtils.getInstance().httpGet(context, url, params, myHeaders, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(Exception error) {
                callback.onFailed(new SdkException(100404, error.getMessage()));
            }
        });
    }

    @Override
    public void post(String url, Map<String, Object> params, final IHttpCallback callback) {
        Log.d(TAG, "==============================================================================================");
        Log.d(TAG, "url:" + url + "\n");
        if (params != null) {
            for (String key : params.keySet()) {
                Log.d(TAG, "Params: " + key + " = " + params.get(key) + "\n");
            }
        } else {
            Log.d(TAG, "Params = null");
        }
        Log.d(TAG, "==============================================================================================");

        // Delegates to the headerless form POST, so the pairs go in the request body and not in
        // the URL.
        HttpUtils.getInstance().httpPost(context, url, params, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(Exception error) {
                callback.onFailed(new SdkException(100404, error.getMessage()));
            }
        });
    }

    @Override
    public void post(String url, Map<String, Object> params, Map<String, Object> headers, final IHttpCallback callback) {
        Log.d(TAG, "==============================================================================================");
        Log.d(TAG, "url:" + url + "\n");
        if (params != null) {
            for (String key : params.keySet()) {
                Log.d(TAG, "Params: " + key + " = " + params.get(key) + "\n");
            }
        } else {
            Log.d(TAG, "Params = null");
        }
        Log.d(TAG, "==============================================================================================");
        // Uses the same header conversion as the header-taking get before handing off to the form
        // POST.
        Map<String, String> myHeaders = new HashMap<>();
        for (String key : headers.keySet()) {
            myHeaders.put(key, String.valueOf(headers.get(key)));
        }
        HttpUtils.getInstance().httpPost(context, url, params, myHeaders, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(Exception error) {
                callback.onFailed(new SdkException(100404, error.getMessage()));
            }
        });
    }

    @Override
    public void postJson(String url, String body, Map<String, Object> headers, final IHttpCallback callback) {
        // Logs the whole body in one line, where the form methods log each param separately.
        Log.d(TAG, "url:" + url + "\nbody: " + body);
        Map<String, String> myHeaders = new HashMap<>();
        // The JSON type is put first, so a caller's entry spelled exactly "Content-Type" replaces
        // it in the map; with null headers only this default is sent.
        myHeaders.put("Content-Type", "application/json; charset=utf-8");
        if (headers != null) {
            for (String key : headers.keySet()) {
                myHeaders.put(key, String.valueOf(headers.get(key)));
            }
        }
        // httpPostBody writes the body unchanged in UTF-8, with none of the URL encoding that post
        // applies.
        HttpUtils.getInstance().httpPostBody(context, url, body, myHeaders, new HttpCallbackListener() {
            @Override
            public void onFinish(String response) {
                callback.onSuccess(response);
            }

            @Override
            public void onError(Exception error) {
                callback.onFailed(new SdkException(100404, error.getMessage()));
            }
        });
    }
}
