package com.twitter.sdk.android.core.identity;

import android.webkit.WebChromeClient;

/** Stand-in for Twitter Kit's chrome client of the sign-in web view (nothing to add to the default). */
public class OAuthWebChromeClient extends WebChromeClient {
}
