package com.norravia.sdkcall.volley;

public interface HttpCallbackListener {
    void onFinish(String response);

    void onError(Exception e);
}
