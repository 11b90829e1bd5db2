/*
 * Runs an OAuth 2 authorization-code sign-in inside a WebView and reports the outcome to a
 * Listener as a result code plus an Intent. startAuth loads the authorize page, and the web view
 * client calls back onPageFinished, onSuccess or onError. On success the returned code is checked
 * against a per-instance state, exchanged for tokens through OAuth2Service, and the tokens are
 * then used to fetch the user; each step chains the next through a callback. The token callback
 * stores requestToken2, which the user callback later reads, so the two requests must run in that
 * order.
 */
package com.twitter.sdk.android.core.identity;

import android.content.Intent;
import android.os.Bundle;
import android.webkit.WebChromeClient;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken2;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterMe2;
import com.twitter.sdk.android.core.internal.oauth.OAuth2Service;
import com.twitter.sdk.android.core.internal.oauth.OAuthResponse2;

import java.util.UUID;

class OAuthController2
        implements OAuthWebViewClient.Listener {

    private final WebView webView;
    private final ProgressBar spinner;
    private final TwitterAuthConfig authConfig;
    /**
     * Stays null until the token exchange succeeds, and newGetMeCallback reads it when building
     * the result Intent.
     */
    private TwitterAuthToken2 requestToken2;
    private final OAuth2Service oAuth2Service;
    /**
     * Generated once per controller; the same value is sent in startAuth's URL and required back
     * in handleWebViewSuccess, so a redirect is accepted only by the instance that started it.
     */
    private final String state = UUID.randomUUID().toString();
    final Listener listener;

    OAuthController2(ProgressBar progressbar, WebView webview, TwitterAuthConfig twitterAuthConfig,OAuth2Service oa2Service,  Listener listener1) {
        spinner = progressbar;
        webView = webview;
        authConfig = twitterAuthConfig;
        oAuth2Service =oa2Service;

        listener = listener1;
    }

    private void dismissSpinner() {
        // 8 is View.GONE, which hides the spinner and frees its layout space.
        spinner.setVisibility(8);
    }

    private void dismissWebView() {
        // Stops any further loading once a result has been reported.
        webView.stopLoading();
        dismissSpinner();
    }

    private void handleWebViewError(WebViewException webviewexception) {
        Twitter.getLogger().e("Twitter", "OAuth web view completed with an error", webviewexception);
        handleAuthError(1, new TwitterAuthException("OAuth web view completed with an error"));
    }

    private void handleWebViewSuccess(Bundle bundle) {
        Twitter.getLogger().d("Twitter", "OAuth2 web view completed successfully");
        // A null bundle, a missing code, or a state mismatch all end in the same error with result
        // 1.
        if (bundle == null) {
            Twitter.getLogger().e("Twitter", (new StringBuilder()).append("Failed to get authorization, bundle incomplete ")
                    .append(bundle).toString(), null);
            handleAuthError(1, new TwitterAuthException("Failed to get authorization, bundle incomplete"));
            return;
        }
        String s = bundle.getString("code");
        // If state is "abc" and the bundle has no state entry, "abc".equals(null) is false, so the
        // flow fails instead of exchanging the code.
        if (s != null && state.equals(bundle.getString("state"))) {
            Twitter.getLogger().d("Twitter", "Converting the request token to an access token.");
            // The code is exchanged for tokens; the callback then starts the user lookup.
            oAuth2Service.requestAccessToken(newRequestAccessTokenCallback(), s);
            return;
        } else {
            Twitter.getLogger().e("Twitter", (new StringBuilder()).append("Failed to get authorization, bundle incomplete ").append(bundle).toString(), null);
            handleAuthError(1, new TwitterAuthException("Failed to get authorization, bundle incomplete"));
            return;
        }
    }

    /**
     * The exception travels in the Intent under "auth_error"; every caller in this class passes 1
     * as the result code.
     */
    protected void handleAuthError(int i, TwitterAuthException twitterauthexception) {
        Intent intent = new Intent();
        intent.putExtra("auth_error", twitterauthexception);
        listener.onComplete(i, intent);
    }

    Callback<OAuthResponse2> newGetMeCallback() {
        return new Callback<OAuthResponse2>() {
            public void failure(TwitterException twitterexception) {
                Twitter.getLogger().e("Twitter", "Failed to get access token", twitterexception);
                handleAuthError(1, new TwitterAuthException("Failed to get access token"));
            }

            public void success(Result<OAuthResponse2> result) {
                Intent intent = new Intent();
                // The user object sits one level down, in the data field of the OAuthResponse2
                // payload.
                TwitterMe2 tme = result.data.data;
                intent.putExtra("screen_name", tme.username);
                intent.putExtra("user_id", tme.id);
                // Access and refresh tokens come from requestToken2, saved by the earlier token
                // callback.
                intent.putExtra("tk", requestToken2.access_token);
                intent.putExtra("ts", requestToken2.refresh_token);
                // -1 marks success here, against 1 on every error path.
                listener.onComplete(-1, intent);
            }

        };
    }

    Callback<TwitterAuthToken2> newRequestAccessTokenCallback() {
        return new Callback<TwitterAuthToken2>() {
            public void failure(TwitterException twitterexception) {
                Twitter.getLogger().e("Twitter", "Failed to get access token", twitterexception);
                handleAuthError(1, new TwitterAuthException("Failed to get access token"));
            }

            public void success(Result<TwitterAuthToken2> result) {
                TwitterAuthToken2 tkt = (TwitterAuthToken2) result.data;
                String access_token = tkt.access_token;
                String ts = tkt.refresh_token;
                // Only the access and refresh token strings are carried into the stored token used
                // for getMe.
                requestToken2 = new TwitterAuthToken2(access_token, ts);
                oAuth2Service.getMe(requestToken2, newGetMeCallback());
            }
        };
    }

    void setUpWebView(WebView webview, WebViewClient webviewclient, String url, WebChromeClient wcc) {
        WebSettings websettings = webview.getSettings();
        // File access and saved form data are turned off, while JavaScript is turned on.
        websettings.setAllowFileAccess(false);
        websettings.setJavaScriptEnabled(true);
        websettings.setSaveFormData(false);
        webview.setVerticalScrollBarEnabled(false);
        webview.setHorizontalScrollBarEnabled(false);
        webview.setWebViewClient(webviewclient);
        webview.loadUrl(url);
        // The page is loaded hidden (4 is View.INVISIBLE); onPageFinished shows it and hides the
        // spinner.
        webview.setVisibility(4);
        webview.setWebChromeClient(wcc);
    }

    void startAuth() {
        String url = "https://twitter.com/i/oauth2/authorize?response_type=code&client_id=" + Twitter.clientID
                + "&redirect_uri=" + "twittersdk://&scope=tweet.read%20users.read"
                + "%20offline.access&state=" + state + "&code_challenge="
                + "challenge&code_challenge_method=plain";
        Twitter.getLogger().d("Twitter", "Redirecting user to web view to complete authorization flow(OAuth2)");
        setUpWebView(webView, new OAuthWebViewClient("twittersdk://", this), url, new OAuthWebChromeClient());
    }

    public void onError(WebViewException webviewexception) {
        // The error is reported to the listener first, then the view stops loading and the spinner
        // is hidden.
        handleWebViewError(webviewexception);
        dismissWebView();
    }

    public void onPageFinished(WebView webview, String s) {
        dismissSpinner();
        // 0 is View.VISIBLE, so the page appears only once it has finished loading.
        webview.setVisibility(0);
    }

    public void onSuccess(Bundle bundle) {
        handleWebViewSuccess(bundle);
        dismissWebView();
    }

    /**
     * Receives exactly one call per flow that reaches a result, with the result code and the
     * Intent carrying either the user data or "auth_error".
     */
    static interface Listener {

        public abstract void onComplete(int i, Intent intent);
    }

}
