package com.taltator.norravia.core.net.volley;

public interface HttpCallbackListener {
    void onFinish(String response);

    void onError(Exception e);
}
