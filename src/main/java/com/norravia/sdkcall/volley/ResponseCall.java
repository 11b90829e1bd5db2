/*
 * Carries a request's outcome from a background thread to the context's main looper and calls the
 * listener there. A message with what 0 and a String goes to onFinish, a message with what 1 and
 * an Exception goes to onError, and other codes are ignored.
 */
package com.norravia.sdkcall.volley;

import android.content.Context;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;

/**
 * http请求返回数据的处理
 */

public class ResponseCall {

    private Handler mHandler;

    public ResponseCall(Context ct, final HttpCallbackListener l){
        Looper looper = ct.getMainLooper();
        mHandler = new Handler(looper) {
            @Override
            public void handleMessage(Message msg) {
                super.handleMessage(msg);
                if (msg.what == 0) {
                    l.onFinish((String) msg.obj);
                }else if(msg.what==1){
                    l.onError((Exception) msg.obj);
                }
            }
        };
    }

    public void doFail(Exception e){
        // Message.obtain reuses a pooled message instead of allocating a new one.
        Message msg = Message.obtain();
        msg.obj = e;
        msg.what = 1;
        mHandler.sendMessage(msg);
    }

    public void doSuccess(String response){
        Message msg = Message.obtain();
        msg.obj = response;
        msg.what = 0;
        mHandler.sendMessage(msg);
    }


}
