package com.taltator.norravia.core.net.volley;

public interface IHttpCallback {
    void onSuccess(String response);

    void onFailed(SdkException e);
}
