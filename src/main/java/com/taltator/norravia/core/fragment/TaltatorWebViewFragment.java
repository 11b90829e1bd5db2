/*
 * Hosts a full-screen WebView that loads a URL passed in the fragment arguments and turns page
 * navigation and JavaScript calls into SDK results. initView reads the arguments, styles the
 * progress bar per channel, may append a mode query for known channel base URLs, records the
 * starting host and loads the page. Links with the ysgmo scheme are intercepted and parsed by
 * handleGmoUrl, which reports pay results through SdkCallBackManager and the analytics plugin.
 * Closing, from the back arrow or close icon, goes through closwWebView, whose behavior depends on
 * webviewType. The JsBridge methods act only while the current page host equals the host of the
 * first loaded URL.
 */
package com.taltator.norravia.core.fragment;

import android.content.Intent;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.KeyEvent;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.JavascriptInterface;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceRequest;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.ProgressBar;
import android.widget.RelativeLayout;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.model.gmo.GmoOrderDetailResp;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.pay.gmo.PayGmoService;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.Arrays;
import java.util.HashMap;

public class TaltatorWebViewFragment extends AbsFragment {

    /**
     * Argument keys read in initView; the WEBVIEW_TYPE_* values select the close behavior in
     * closwWebView.
     */
    public static final String WEBVIEW_IS_SHOW_BACK = "WEBVIEW_IS_SHOW_BACK";
    public static final String WEBVIEW_TITLE = "WEBVIEW_TITLE";
    public static final String WEBVIEW_URL = "WEBVIEW_URL";
    public static final String WEBVIEW_TYPE = "WEBVIEW_TYPE";
    public static final String WEBVIEW_TYPE_PAY = "WEBVIEW_TYPE_PAY";
    public static final String WEBVIEW_TYPE_KMC = "WEBVIEW_TYPE_KMC";
    public static final String WEBVIEW_TYPE_ACCOUNT_RECOVERY = "WEBVIEW_TYPE_ACCOUNT_RECOVERY";
    /**
     * The constant name and its string value differ; the value is the key of the boolean argument
     * read into isAutoRecovery.
     */
    public static final String WEBVIEW_TYPE_IS_AUTO_RECOVERY = "WEBVIEW_IS_AUTO_RECOVERY";

    private static final int REQUEST_CODE_FILE_CHOOSER = 1000;
    private boolean isShowBack, isAutoRecovery;
    private String title, webviewType;
    private String url;
    /**
     * Pay context read from arguments under literal keys, then echoed into pay results and
     * analytics events; each string defaults to "" when the key is absent.
     */
    private String extraData, gameProductId, productName, currencyCode, orderId, partner;
    private double productPrice;
    private WebView mWebView;
    private ProgressBar progressBar;
    /**
     * Must be set through setProcessCallback before a KMC-type page is closed, because
     * closwWebView calls it without a null check.
     */
    private BaseThirdChannel.OnProcessCallback callback;
    /**
     * Must be set through setResaultCallback before an account-recovery page is closed; it
     * receives mWebToken.
     */
    private ResaultCallback onResaultCallback;

    /**
     * Set only by JsBridge.retrieveAccount; stays null if the page never sends a non-empty token,
     * and that null is passed on at close.
     */
    private String mWebToken;
    /**
     * Host of the URL as it stood when loaded in initView; it does not change afterwards.
     */
    private String mTrustedHost;
    /**
     * Written by onPageStarted on the UI thread and read by JsBridge methods, which WebView calls
     * on its own background thread, so volatile makes the latest value visible there.
     */
    private volatile String mPageHost;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_taltator_webview;
    }

    /**
     * Per-channel base URLs; initView checks the loaded URL against the list for the active
     * channel to decide whether to append the mode query.
     */
    private String[] urlEN = {"https://test-web-account.sample-en.example", "https://uat-web-account.sample-en.example", "https://account.sample-en.example",
            "https://test-payment.sample-en.example", "https://staging-payment.sample-en.example", "https://payment.sample-en.example"};
    private String[] urlJP = {"https://test-web-account.sample-jp.example", "https://uat-web-account.sample-jp.example", "https://account.sample-jp.example",
            "https://test-payment.sample-jp.example", "https://staging-payment.sample-jp.example", "https://payment.sample-jp.example"};
    private String[] urlKR = {"https://test-web-account.sample-kr.example", "https://uat-web-account.sample-kr.example", "https://account.sample-kr.example",
            "https://test-payment.sample-kr.example", "https://staging-payment.sample-kr.example", "https://payment.sample-kr.example"};
    private String[] urlTW = {
            "https://test-payment.sample-tw.example", "https://staging-payment.sample-tw.example", "https://payment.sample-tw.example"};

    @Override
    protected void initView(View view) {
        // With no arguments every field keeps its default (null strings, false flags, zero price),
        // and the null url makes the method return before loading.
        if (bundleArguments != null) {
            // The back arrow is shown unless the caller explicitly passes false.
            isShowBack = bundleArguments.getBoolean(WEBVIEW_IS_SHOW_BACK, true);
            title = bundleArguments.getString(WEBVIEW_TITLE, "");
            url = bundleArguments.getString(WEBVIEW_URL, "");
            webviewType = bundleArguments.getString(WEBVIEW_TYPE, "");

            extraData = bundleArguments.getString("ExtraData", "");
            gameProductId = bundleArguments.getString("GameProductId", "");
            productName = bundleArguments.getString("ProductName", "");
            currencyCode = bundleArguments.getString("CurrencyCode", "");
            productPrice = bundleArguments.getDouble("ProductPrice", 0);

            orderId = bundleArguments.getString("OrderId", "");
            partner = bundleArguments.getString("Payment_Partner", "");
            isAutoRecovery = bundleArguments.getBoolean(WEBVIEW_TYPE_IS_AUTO_RECOVERY, false);
        }

        // Runs after isShowBack and title are read, since setTopLayout uses both.
        setTopLayout();

        progressBar = view.findViewById(R.id.progress_bar);
        // TW is checked before MN; any other channel gets the default drawable.
        if (SdkConfig.isTwChannel()) {
            progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_webview_tw));
        } else {
            if (SdkConfig.isMnChannel()) {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_webview_mn));
            } else {
                progressBar.setProgressDrawable(getResources().getDrawable(R.drawable.progress_bar_webview));
            }
        }

        mWebView = view.findViewById(R.id.webView);
        // Stretches the shared content container to fill its parent in both directions, so the
        // WebView is full-screen.
        RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) contentParent.getLayoutParams();
        layoutParams.height = ViewGroup.LayoutParams.MATCH_PARENT;
        layoutParams.width = ViewGroup.LayoutParams.MATCH_PARENT;
        contentParent.setLayoutParams(layoutParams);

        // Returning here skips setWebViewSetting, so the WebView gets no settings and the back and
        // close icons get no click listeners.
        if (TextUtils.isEmpty(url)) {
            return;
        }
        setWebViewSetting();
        // Arrays.toString joins a list into "[a, b, ...]" and contains is a substring test, so a
        // URL equal to a listed base URL matches; a URL with a path or query is not found in that
        // text and loads unchanged.
        if ((SdkConfig.isEnChannel() && Arrays.toString(urlEN).contains(url))
                || (SdkConfig.isJpChannel() && Arrays.toString(urlJP).contains(url))
                || (SdkConfig.isKrChannel() && Arrays.toString(urlKR).contains(url))
                || (SdkConfig.isTwChannel() && Arrays.toString(urlTW).contains(url))) {
            // A matched URL is a substring of query-free entries, so it has no "?" of its own and
            // the new query starts cleanly.
            url += "?mode=sdk";
        }
        LogUtil.i("TaltatorWebViewFragment_url:" + url);
        // Both hosts are set from the final URL before loading, so JsBridge calls pass the host
        // check on the first page even before onPageStarted runs.
        mPageHost = mTrustedHost = Uri.parse(url).getHost();
        mWebView.loadUrl(url);
    }

    private void setTopLayout() {

        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);

        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);

        if (!isShowBack) {
            ivBack.setVisibility(View.INVISIBLE);
        }
        tvTitle.setText(title);
    }

    private void setWebViewSetting() {
        WebSettings settings = mWebView.getSettings();
        // 启用JS
        settings.setJavaScriptEnabled(true);
        settings.setJavaScriptCanOpenWindowsAutomatically(true);
        settings.setSupportZoom(true);
        settings.setBuiltInZoomControls(true);
        settings.setDisplayZoomControls(false);
        settings.setUseWideViewPort(true);
        settings.setLoadWithOverviewMode(true);
        settings.setDomStorageEnabled(true);
        settings.setDefaultTextEncodingName("UTF-8");
        settings.setAllowContentAccess(true);
        settings.setAllowFileAccess(true);
        // Page scripts reach the JsBridge methods as window.Android; each method first checks
        // isTrustedPage.
        mWebView.addJavascriptInterface(new JsBridge(), "Android");
        mWebView.setWebChromeClient(new WebChromeClient() {

            @Override
            public void onProgressChanged(WebView view, int newProgress) {
                // The bar hides at 100 and shows again for any lower value, so it reappears when
                // the next navigation starts.
                if (newProgress == 100) {
                    progressBar.setVisibility(View.GONE);
                } else {
                    progressBar.setVisibility(View.VISIBLE);
                    progressBar.setProgress(newProgress);
                }
                super.onProgressChanged(view, newProgress);
            }
        });
        mWebView.setWebViewClient(new WebViewClient() {

            // Returning true cancels the load, so the WebView never tries to open the ysgmo scheme
            // itself; false lets the WebView load the URL normally.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {

                String url = request.getUrl().toString();
                if (url.startsWith("ysgmo://")) {
                    handleGmoUrl(url);
                    return true;
                }
                return false;
            }

            @Override
            public void onPageStarted(WebView view, String url, Bitmap favicon) {
                // Tracks the host of each navigation, so after moving to a page on another host
                // the bridge methods do nothing until a page on the first host starts again.
                mPageHost = url == null ? null : Uri.parse(url).getHost();
                super.onPageStarted(view, url, favicon);
            }

            // Older overload with the same logic, kept so the scheme is caught on platform
            // versions that only call the String form.
            @Override
            public boolean shouldOverrideUrlLoading(WebView view, String url) {
                if (url.startsWith("ysgmo://")) {
                    handleGmoUrl(url);
                    return true;
                }
                return false;
            }
        });

        // The hardware back key steps back in page history first; returning false when there is no
        // history leaves the key to the host activity.
        mWebView.setOnKeyListener(new View.OnKeyListener() {
            @Override
            public boolean onKey(View v, int keyCode, KeyEvent event) {
                if (event.getAction() == KeyEvent.ACTION_DOWN) {
                    if (keyCode == KeyEvent.KEYCODE_BACK) {
                        if (mWebView.canGoBack()) {
                            mWebView.goBack();
                            return true;
                        }
                    }
                }
                return false;
            }
        });

        // The back arrow also walks page history and only closes the page once history is empty.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView.canGoBack()) {
                    mWebView.goBack();
                } else {
                    closwWebView();
                }
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                closwWebView();
            }
        });
    }

    private void handleGmoUrl(String url) {
        LogUtil.i("gmo_callback_url:" + url);
        Uri uri = Uri.parse(url);
        String code = uri.getQueryParameter("code");
        String orderID = uri.getQueryParameter("orderID");
        String type = uri.getQueryParameter("type");
        String firstPurchase = uri.getQueryParameter("firstPurchase");
        HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
        if (TextUtils.equals(code, "200")) {
            // The fragment is finished before the callback so the game receives the pending result
            // with the page already gone.
            finish();
            resultMap.put("R_CODE", 200180);
            resultMap.put("R_MSG", "the relevant request is in progress and takes a long time to notify the client to poll");
            resultMap.put("EXTRA_DATA", extraData);
            resultMap.put("ORDER_ID", orderID);
            SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
            // Runs asynchronously; its outcome does not affect the result already sent.
            getLevel(orderID);

            IAnalyticsComponent analytics = PluginManage.loadAnalyticsComponent();
            if (analytics != null && TextUtils.equals(type, "pay")){
                TaltatorLogEventCommonPay pay = new TaltatorLogEventCommonPay();
                pay.setProduct_id(gameProductId);
                pay.setOrder_no(orderID);
                pay.setProduct_name(productName);
                pay.setCurrency(currencyCode);
                // The amount comes from String.valueOf on a double, so a price of 4.99 becomes
                // "4.99" and the default 0 becomes "0.0".
                pay.setAmount(String.valueOf(productPrice));
                pay.setPartner(partner);
                // Only the exact value "1" counts as a first purchase; a missing parameter gives
                // false.
                boolean isFirstPurchase = TextUtils.equals(firstPurchase, "1");
                analytics.purchase(orderID, currencyCode, String.valueOf(productPrice), extraData, isFirstPurchase, pay);
            }
        } else if (TextUtils.equals(code, "200154")) {
            // This code is handled like a user close, so for a pay page it reports the 200340
            // cancel result.
            closwWebView();
        } else {
            // Any other code is treated as a numeric error code and shown to the user instead of
            // closing the page.
            int errorCode = Integer.parseInt(code);
            String errorMag = TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errorCode);
            resultMap.put("R_CODE", errorCode);
            resultMap.put("R_MSG", errorMag);
            resultMap.put("EXTRA_DATA", extraData);
            resultMap.put("ORDER_ID", orderID);
            TipErrorFragment tipErrorFragment = new TipErrorFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("TipErrorFragmentCode", errorCode);
            // Falls back to the default network error text when the SDK lookup returns an empty
            // message.
            bundle.putString("TipErrorFragmentMsg",
                    TextUtils.isEmpty(errorMag) ? mActivity.getString(R.string.net_error_default) : errorMag);
            bundle.putSerializable("TipErrorFragmentMap", resultMap);
            tipErrorFragment.setArguments(bundle);
            TipUtil.getInstance().showError(errorCode, errorMag, resultMap, tipErrorFragment);
        }
    }


    /**
     * Dispatches on webviewType; pay, KMC and account-recovery pages each report something, and
     * any other type just goes back.
     */
    private void closwWebView() {
        if (TextUtils.equals(webviewType, WEBVIEW_TYPE_PAY)) {
            // The pay page is blanked, detached from its client, stopped and destroyed before
            // finishing; mWebView is set to null, so later code must not assume it exists.
            if (mWebView != null) {
                mWebView.loadUrl("about:blank");
                mWebView.setWebViewClient(null);
                mWebView.stopLoading();
                mWebView.destroy();
                mWebView = null;
            }
            finish();
            HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
            resultMap.put("R_CODE", 200340);
            resultMap.put("EXTRA_DATA", extraData);
            resultMap.put("R_MSG", "Payment canceled");
            // Uses orderId from the arguments, not the orderID carried by a ysgmo URL.
            resultMap.put("ORDER_ID", orderId);
            SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
            IAnalyticsComponent analytics = PluginManage.loadAnalyticsComponent();
            if (analytics != null){
                TaltatorLogEventCommonPay pay = new TaltatorLogEventCommonPay();
                pay.setProduct_id(gameProductId);
                pay.setOrder_no(orderId);
                pay.setProduct_name(productName);
                pay.setCurrency(currencyCode);
                pay.setPartner(partner);
                pay.setAmount(String.valueOf(productPrice));
                analytics.ysdk_user_pay_canceled(pay);
            }
        } else if (TextUtils.equals(webviewType, WEBVIEW_TYPE_KMC)) {
            // With one back-stack entry the stack is popped and the fragment finished, with more
            // it is only popped, with none it is only finished; every branch then calls
            // onProcessNext, and nothing happens when there is no fragment manager.
            if (getFragmentManager() != null) {
                int backStackEntryCount = getFragmentManager().getBackStackEntryCount();
                if (backStackEntryCount == 1) {
                    getFragmentManager().popBackStack();
                    finish();
                    callback.onProcessNext();
                } else if (backStackEntryCount > 1) {
                    getFragmentManager().popBackStack();
                    callback.onProcessNext();
                } else {
                    finish();
                    callback.onProcessNext();
                }
            }
        } else if (TextUtils.equals(webviewType, WEBVIEW_TYPE_ACCOUNT_RECOVERY)) {
            // The auto-recovery flag is only ever set to true here, never cleared.
            if (isAutoRecovery) {
                SdkConfig.setAutoAccountRecovery(true);
            }
            onBackPressed();
            onResaultCallback.onResault(mWebToken);
        } else {
            onBackPressed();
        }
    }

    /**
     * Fetches the order detail for orderID; a failure is ignored, and on success a non-empty level
     * is logged to analytics together with the partner.
     */
    public void getLevel(String orderID) {
        new PayGmoService().getOrderDetail(mActivity, orderID, extraData, new LoginCallBack<GmoOrderDetailResp>() {
            @Override
            public void onFail(NetResponseMod<GmoOrderDetailResp> responseMod) {

            }

            @Override
            public void onSuccess(NetResponseMod<GmoOrderDetailResp> responseMod) {
                // A missing response or empty data ends the callback without logging.
                if (responseMod == null || responseMod.data == null) return;
                GmoOrderDetailResp data = responseMod.data;
                IAnalyticsComponent analytics = PluginManage.loadAnalyticsComponent();
                if (analytics != null) {
                    String level = data.getLevel();
                    if (!TextUtils.isEmpty(level)) {
                        analytics.yostarsdk_user_paid_level(level, partner);
                    }
                }
            }
        });
    }

    private void clearUploadMessage() {
    }

    private void showFileChooser() {
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void onRequestPermissionsResult(int requestCode, String[] permissions, int[] grantResults) {
        if (requestCode == REQUEST_CODE_FILE_CHOOSER) {
            for (int i = 0, size = grantResults.length; i < size && grantResults[i] == PackageManager.PERMISSION_GRANTED; i++) {
            }
        }
    }


    public void setProcessCallback(BaseThirdChannel.OnProcessCallback callback) {
        this.callback = callback;
    }

    public void setResaultCallback(ResaultCallback callback) {
        this.onResaultCallback = callback;
    }

    /**
     * False whenever the first URL had no host, and otherwise true only while the current page
     * host is the same string as that first host.
     */
    private boolean isTrustedPage() {
        return mTrustedHost != null && TextUtils.equals(mTrustedHost, mPageHost);
    }

    /**
     * Methods here are invoked by page JavaScript on a WebView background thread, not on the UI
     * thread.
     */
    public class JsBridge {
        @JavascriptInterface
        public void retrieveAccount(String token) {
            LogUtil.d("JsBridge_retrieveAccount");
            if (!isTrustedPage()) {
                return;
            }
            if (!TextUtils.isEmpty(token)) {
                mWebToken = token;
            } else {
                LogUtil.e("JsBridge_retrieveAccount: Web token is empty");
            }
        }

        @JavascriptInterface
        public void showBrowser(String url) {
            LogUtil.d("JsBridge_showBrowser:" + url);
            if (!isTrustedPage()) {
                return;
            }
            if (!TextUtils.isEmpty(url)) {
                CoreComponent.getInstance().showBrowser(mActivity, url);
            }
        }
    }
}
