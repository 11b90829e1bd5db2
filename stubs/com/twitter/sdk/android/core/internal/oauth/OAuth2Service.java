package com.twitter.sdk.android.core.internal.oauth;

import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterAuthToken2;
import com.twitter.sdk.android.core.TwitterMe2;

/**
 * Stand-in for the OAuth2 token and users/me endpoints of the modified Twitter kit. Twitter's servers
 * are not reachable here: an authorization code "userId.nonce" (as the stand-in sign-in page gives it)
 * is exchanged for an access and a refresh token, and the access token names its user.
 */
public class OAuth2Service {
    private static final String ACCESS = "at.";
    private static final String REFRESH = "rt.";

    public void requestAccessToken(Callback<TwitterAuthToken2> callback, String code) {
        if (code == null || code.indexOf('.') <= 0) {
            callback.failure(new TwitterAuthException("invalid authorization code"));
            return;
        }
        callback.success(new Result<>(new TwitterAuthToken2(ACCESS + code, REFRESH + code)));
    }

    public void getMe(TwitterAuthToken2 token, Callback<OAuthResponse2> callback) {
        String accessToken = token == null ? null : token.access_token;
        if (accessToken == null || !accessToken.startsWith(ACCESS)) {
            callback.failure(new TwitterAuthException("invalid access token"));
            return;
        }
        String userId = accessToken.substring(ACCESS.length(), accessToken.indexOf('.', ACCESS.length()));
        callback.success(new Result<>(new OAuthResponse2(token, new TwitterMe2(userId, "standin_" + userId))));
    }
}
