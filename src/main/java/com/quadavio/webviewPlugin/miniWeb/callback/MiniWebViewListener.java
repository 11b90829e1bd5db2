package com.quadavio.webviewPlugin.miniWeb.callback;

/**
 * mini webview 的结果回调
 */
public interface MiniWebViewListener {
    void onClose();

    void onResult(int code, String result);
}
