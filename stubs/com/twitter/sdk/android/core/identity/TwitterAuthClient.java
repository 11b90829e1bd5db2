package com.twitter.sdk.android.core.identity;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Handler;
import android.os.Looper;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.Twitter;
import com.twitter.sdk.android.core.TwitterAuthConfig;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken;
import com.twitter.sdk.android.core.TwitterConfig;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;
import com.twitter.sdk.android.core.internal.oauth.OAuth2Service;

import java.util.UUID;

/**
 * Stand-in for Twitter Kit's sign-in client (modified OAuth2 variant). It runs the project's
 * OAuthController2 in a web view of the calling Activity; as Twitter's sign-in page is not reachable,
 * the stand-in approves at once: it redirects that web view to the complete URL with the sign-in page's
 * state and an authorization code for a stand-in user (derived from the client id and package name).
 * The session, or the error, reaches the callback on the main thread. An Activity result for the
 * sign-in request code (140) that comes back while the sign-in is open ends it the same way.
 */
public class TwitterAuthClient {
    private static final int REQUEST_CODE = 140;
    private static final String COMPLETE_URL = "twittersdk://";

    private Callback<TwitterSession> callback;

    public synchronized boolean isAuthorizeInProgress() {
        return callback != null;
    }

    public synchronized void cancelAuthorize() {
        callback = null;
    }

    public void authorize(Activity activity, Callback<TwitterSession> cb) {
        TwitterConfig config = Twitter.getConfig();
        TwitterAuthConfig authConfig = config == null ? null : config.getTwitterAuthConfig();
        if (authConfig == null) {
            cb.failure(new TwitterAuthException("Twitter is not initialized with an auth config"));
            return;
        }
        synchronized (this) {
            if (callback != null) {
                cb.failure(new TwitterAuthException("Authorize already in progress"));
                return;
            }
            callback = cb;
        }
        final WebView webView = new WebView(activity);
        OAuthController2 controller = new OAuthController2(new ProgressBar(activity), webView, authConfig,
                new OAuth2Service(), new OAuthController2.Listener() {
            @Override
            public void onComplete(int resultCode, Intent data) {
                finish(resultCode, data);
            }
        });
        controller.startAuth();
        String client = Twitter.clientID != null ? Twitter.clientID : authConfig.getConsumerKey();
        long userId = 1000000000L + ((client + ":" + activity.getPackageName()).hashCode() & 0x7fffffffL);
        final String code = userId + "." + UUID.randomUUID();
        new Handler(Looper.getMainLooper()).post(new Runnable() {
            @Override
            @SuppressWarnings("deprecation")
            public void run() {
                WebViewClient client = webView.getWebViewClient();
                if (client != null) {
                    String state = Uri.parse(webView.getUrl()).getQueryParameter("state");
                    client.shouldOverrideUrlLoading(webView, COMPLETE_URL + "?state=" + state + "&code=" + code);
                }
            }
        });
    }

    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (requestCode == REQUEST_CODE) {
            finish(resultCode, data);
        }
    }

    private void finish(int resultCode, Intent data) {
        Callback<TwitterSession> cb;
        synchronized (this) {
            cb = callback;
            callback = null;
        }
        if (cb == null) {
            return;
        }
        if (resultCode == Activity.RESULT_OK && data != null && data.getStringExtra("user_id") != null) {
            TwitterAuthToken token = new TwitterAuthToken(data.getStringExtra("tk"), data.getStringExtra("ts"));
            cb.success(new Result<>(new TwitterSession(token, Long.parseLong(data.getStringExtra("user_id")),
                    data.getStringExtra("screen_name"))));
            return;
        }
        Object error = data == null ? null : data.getSerializableExtra("auth_error");
        cb.failure(error instanceof TwitterException ? (TwitterException) error
                : new TwitterAuthException("Authorize failed."));
    }
}
