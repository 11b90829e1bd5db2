package com.twitter.sdk.android.core.identity;

import android.net.Uri;
import android.os.Bundle;
import android.webkit.WebView;
import android.webkit.WebViewClient;

/**
 * Stand-in for Twitter Kit's client of the sign-in web view: when the page redirects to the complete
 * URL, it hands the redirect's query parameters (the authorization code) to the listener.
 */
public class OAuthWebViewClient extends WebViewClient {
    public interface Listener {
        void onPageFinished(WebView webView, String url);

        void onSuccess(Bundle bundle);

        void onError(WebViewException exception);
    }

    private final String completeUrl;
    private final Listener listener;

    public OAuthWebViewClient(String completeUrl, Listener listener) {
        this.completeUrl = completeUrl;
        this.listener = listener;
    }

    @Override
    public void onPageFinished(WebView view, String url) {
        super.onPageFinished(view, url);
        listener.onPageFinished(view, url);
    }

    @Override
    @SuppressWarnings("deprecation")
    public boolean shouldOverrideUrlLoading(WebView view, String url) {
        if (url == null || !url.startsWith(completeUrl)) {
            return false;
        }
        Uri uri = Uri.parse(url);
        Bundle bundle = new Bundle();
        for (String name : uri.getQueryParameterNames()) {
            bundle.putString(name, uri.getQueryParameter(name));
        }
        listener.onSuccess(bundle);
        return true;
    }

    @Override
    @SuppressWarnings("deprecation")
    public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
        super.onReceivedError(view, errorCode, description, failingUrl);
        listener.onError(new WebViewException(errorCode, description, failingUrl));
    }
}
