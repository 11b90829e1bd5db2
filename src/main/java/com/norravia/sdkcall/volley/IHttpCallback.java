package com.norravia.sdkcall.volley;

public interface IHttpCallback {
    void onSuccess(String response);

    void onFailed(SdkException e);
}
