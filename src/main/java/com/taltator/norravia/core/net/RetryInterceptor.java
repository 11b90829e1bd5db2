/*
 * OkHttp interceptor that re-sends a request while the server answers 502 or 504. If the reply is
 * still one of those after the retries, it tries once more against a fallback base URL from the
 * asset config.
 */
package com.taltator.norravia.core.net;

import android.text.TextUtils;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.utils.LogUtil;

import java.io.IOException;

import okhttp3.Interceptor;
import okhttp3.Request;
import okhttp3.Response;

public class RetryInterceptor implements Interceptor {
    /**
     * Also read by HttpCallBack for timeouts; each tryRequest makes at most MAX_RETRY + 1 calls,
     * so 4 with the value 3.
     */
    public static int MAX_RETRY = 3;

    private boolean shouldRetry(Response response) {
        // 仅在502或504时重试
        int responseCode = response.code();
        return responseCode == 502 || responseCode == 504;
    }

    private Response tryRequest(Chain chain, Request request, int maxRetries) throws IOException {
        Response response = chain.proceed(request);
        LogUtil.i("RetryInterceptor:Origin:" + 0 + "-" + request.url() + "-" + response.code());
        int tryCount = 0;
        while (shouldRetry(response)) {
            if (tryCount >= maxRetries) {
                break;
            }
            tryCount++;
            // The earlier response is closed before proceeding again so its connection is
            // released.
            response.close();
            response = chain.proceed(request);
            LogUtil.i("RetryInterceptor:Retry:" + tryCount + "-" + request.url() + "-" + response.code());
        }
        return response;
    }

    @Override
    public Response intercept(Chain chain) throws IOException {
        Request request = chain.request();
        Response response = tryRequest(chain, request, MAX_RETRY);
        if (shouldRetry(response)) {
            // 尝试新 URL
            String lb_sdk_url = SdkConfig.getCurrentAssetConfig().getSdk_Url_LB();
            if (!TextUtils.isEmpty(lb_sdk_url)) {
                response.close();
                String old_sdk_url = SdkConfig.getCurrentAssetConfig().getSdk_Url();
                String requestUrl = request.url().toString();
                // The rewrite keeps everything after the first base-URL length characters, so base
                // plus "/user/login" becomes fallback plus "/user/login"; the length check ensures
                // a path is left.
                if (requestUrl.length() > old_sdk_url.length() && requestUrl.contains(old_sdk_url)) {
                    String uri = requestUrl.substring(old_sdk_url.length());
                    String newUrl = lb_sdk_url + uri;
                    request = request.newBuilder().url(newUrl).build();
                    response = tryRequest(chain, request, MAX_RETRY);
                }
            }
        }
        return response;
    }

}
