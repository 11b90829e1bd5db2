/*
 * Shows a hosted captcha widget inside a WebView and returns its outcome to the caller through
 * setResult. initView builds an inline HTML page that loads the captcha script and creates a popup
 * widget with CAPTCHA_ID from the app config and the current app language. The page sends the
 * widget's result to JsBridge. JsBridge parses the JSON into CaptchaEntity. On ret 0 with a ticket
 * and randstr present, it finishes with RESULT_OK and the raw JSON; otherwise it finishes with no
 * result set, which callers receive as RESULT_CANCELED.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.graphics.Color;
import android.os.Bundle;
import android.webkit.JavascriptInterface;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.CaptchaEntity;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.GsonUtils;

public class CaptchaActivity extends Activity {

    /**
     * Extra key under which the raw captcha JSON is returned to the caller.
     */
    public static String CAPTCHA_ENTITY = "CAPTCHA_ENTITY";
    public static int CAPTCHA_RESULT = 10000;

    private WebView webview;
    private WebSettings webSettings;

    private void initView() {
        webview = findViewById(R.id.webview);
        webview.setBackgroundColor(Color.TRANSPARENT);
        webSettings = webview.getSettings();
        webSettings.setUseWideViewPort(true);
        webSettings.setLoadWithOverviewMode(true);
        webSettings.setCacheMode(WebSettings.LOAD_NO_CACHE);

        // Every link the page follows is loaded inside the same WebView instead of an outside
        // browser.
        webview.setWebViewClient(new WebViewClient() {
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                view.loadUrl(url);
                return true;
            }
        });
        webSettings.setJavaScriptEnabled(true);//设置支持javaScript
        // Exposes JsBridge to the page as the global object jsBridge, which the page's callback
        // function calls.
        webview.addJavascriptInterface(new JsBridge(), "jsBridge");

        /** 天御验证加载结果回调：callback({ret: 0,ticket: ticket,randstr: '@'+ randstr,'terror_1001_' + appid  + '_'} */
        String CAPTCHA_ID = SdkConfig.getAppConfig().CAPTCHA_ID;
        // If creating the widget throws, for example because the script failed to load,
        // loadErrorCallback builds a result itself. That result has ret 0, a ticket made of the
        // prefix, CAPTCHA_ID and the current Unix seconds, a random randstr starting with "@", and
        // errorCode 100310. Because ret, ticket and randstr are all set, it passes JsBridge's
        // check like a real result.
        String strHtml = "<!DOCTYPE html>\n" +
                "<html lang=\"en\">\n" +
                "    <head>\n" +
                "        <meta charset=\"UTF-8\">\n" +
                "        <meta http-equiv=\"X-UA-Compatible\" content=\"IE=edge\">\n" +
                "        <meta name=\"viewport\" content=\"width=device-width, initial-scale=1.0\">\n" +
                "        <script src=\"https://sg.captcha.qcloud.com/TCaptcha-global.js\"></script>\n" +
                "    </head>\n" +
                "    <body>\n" +
                "    </body>\n" +
                "    <script>\n" +
                "      function callback(res) {\n" +
                "          jsBridge.getData(JSON.stringify(res));\n" +
                "      }\n" +
                "      function loadErrorCallback() {\n" +
                "        var ticket = 'terror_1001_" + CAPTCHA_ID + "_' + Math.floor(new Date().getTime() / 1000);\n" +
                "        callback({\n" +
                "          ret: 0,\n" +
                "          randstr: '@'+ Math.random().toString(36).substr(2),\n" +
                "          ticket,\n" +
                "          errorCode: 100310,\n" +
                "          errorMessage: 'jsload_error',\n" +
                "        });\n" +
                "      }\n" +
                "    \n" +
                "      window.onload = function() {\n" +
                "          try {\n" +
                "            var captcha = new TencentCaptcha('" + CAPTCHA_ID + "', callback, {\"type\" : \"popup\", \"userLanguage\" : \""+AppUtils.getAppLanguageSame()+"\"});\n" +
                "            captcha.show();\n" +
                "          } catch (error) {\n" +
                "            loadErrorCallback();\n" +
                "          }\n" +
                "      }\n" +
                "    </script>\n" +
                "</html>";
        // The page is loaded from the string with no base URL; the script is fetched through its
        // absolute src.
        webview.loadDataWithBaseURL(null,strHtml,"text/html", "uft-8", null);
    }

    public class JsBridge {
        @JavascriptInterface
        public void getData(String json) {
            if (json == null) {
                finish();
            }
            CaptchaEntity entity = GsonUtils.gsonToBean(json, CaptchaEntity.class);
            // Unparseable JSON, a non-zero ret or a missing ticket or randstr all close the screen
            // without a result.
            if (entity != null && entity.getRet() == 0 && entity.getTicket() != null && entity.getRandstr() != null) {
                Intent intent = new Intent();
                intent.putExtra(CAPTCHA_ENTITY, json);
                setResult(RESULT_OK, intent);
                finish();
            } else {
                finish();
            }
        }
    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        // Hides the system navigation bar before the activity is created.
        AppUtils.hideBottomUIMenu(this);
        super.onCreate(savedInstanceState);
        setContentView(R.layout.activity_captcha);
        initView();
    }

    @Override
    public void onBackPressed() {

    }
}
