package com.quadavio.webviewPlugin.akWeb;

import android.annotation.SuppressLint;
import android.content.Context;
import android.util.Log;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * 公告页面预加载：用不显示的WebView加载页面以预热缓存，加载完成后回调，clean()释放
 */
public class WebviewCacheController {
    private static final WebviewCacheController s_instance = new WebviewCacheController();

    private WebView mWebView;

    public static synchronized WebviewCacheController getInstance() {
        return s_instance;
    }

    @SuppressLint("SetJavaScriptEnabled")
    public void initWebView(Context context) {
        clean();
        mWebView = new WebView(context);
        mWebView.getSettings().setJavaScriptEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        mWebView.getSettings().setDatabaseEnabled(true);
    }

    public void loadUrl(String url, final WebviewLoadingListener listener) {
        if (mWebView == null) {
            Log.d("HGUniWebview", "preload webview not init");
            return;
        }
        mWebView.setWebViewClient(new WebViewClient() {
            @Override
            public void onPageFinished(WebView view, String url) {
                Log.d("HGUniWebview", "preload finish for url:" + url);
                if (listener != null) {
                    listener.loadingFinishWithBusiness();
                }
            }
        });
        mWebView.loadUrl(url);
    }

    public void clean() {
        if (mWebView != null) {
            mWebView.stopLoading();
            mWebView.destroy();
            mWebView = null;
        }
    }
}
