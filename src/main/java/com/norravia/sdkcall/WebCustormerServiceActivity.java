/*
 * Opens a URL from the intent extras in a Custom Tab. For the certificate type it launches the tab
 * for a result and, when request code 1000 returns, asks HttpClient.cert to poll and then
 * finishes. Every other type launches the tab and finishes immediately.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.browser.customtabs.CustomTabsIntent;

import com.norravia.sdkcall.tools.net.HttpClient;

public class WebCustormerServiceActivity extends Activity {

    public static String WEB_URL = "WEB_URL";
    public static String WEB_TYPE = "WEB_TYPE";
    public static String WEB_TYPE_SURVEY = "WEB_TYPE_SURVEY";           //精准调查
    public static String WEB_TYPE_CUSTOMER_SERVICE = "WEB_TYPE_CUSTOMER_SERVICE";   //客服中心
    public static String WEB_TYPE_CERT = "WEB_TYPE_CERT";   //认证使用
    public static int REQUESTCODE_CERT = 1000;

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only the certificate request code triggers the poll and finish; other results leave the
        // screen open.
        if (requestCode == REQUESTCODE_CERT){
            //认证请求后轮询
            HttpClient.getInstance().cert(this, false);
            finish();
        }

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        Intent intent = getIntent();
        String url = intent.getStringExtra(WEB_URL);
        String webType = intent.getStringExtra(WEB_TYPE);

        CustomTabsIntent customTabsIntent = new CustomTabsIntent.Builder()
                .build();

        // TextUtils.equals accepts a null webType, which falls through to the else branch.
        if (TextUtils.equals(webType,WEB_TYPE_CERT)){
            //认证使用.
            customTabsIntent.intent.setData(Uri.parse(url));
            // startActivityForResult is used instead of launchUrl, so onActivityResult fires when
            // the tab returns.
            this.startActivityForResult(customTabsIntent.intent, REQUESTCODE_CERT);
        }
        else {
            customTabsIntent.launchUrl(this, Uri.parse(url));
            finish();
        }

    }

}
