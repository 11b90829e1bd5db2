/*
 * Hosts a full-screen WebView that loads a URL taken from the launching Intent, styled by a theme,
 * a required screen orientation and several visibility flags. onCreate reads the extras, inflates
 * the layout and calls initView, which binds the views, configures the WebView and then either
 * starts loading, shows a no-connection panel, or shows a prompt to rotate the device. The
 * loading, no-connection, not-found, other-error and rotate panels are switched by the show*
 * methods, and each of them hides the others. The WebViewClient callbacks move between these
 * panels as pages finish or fail, and the isFirst flag they clear decides how the refresh controls
 * reload. A configuration change re-inflates the layout and runs initView again, and onDestroy
 * tears down the WebView and notifies the registered listener.
 */
package com.quadavio.webviewPlugin.miniWeb.view;

import android.annotation.SuppressLint;
import android.annotation.TargetApi;
import android.content.Intent;
import android.content.res.Configuration;
import android.graphics.Bitmap;
import android.graphics.Color;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.Button;
import android.widget.ImageView;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;

import com.quadavio.platform.sharesdk.util.ResourceUtils;
import com.quadavio.webviewPlugin.WebviewLoader;
import com.quadavio.webviewPlugin.miniWeb.MiniWebUtils;
import com.quadavio.webviewPlugin.miniWeb.bean.ScreenOrientation;
import com.quadavio.webviewPlugin.miniWeb.bean.ThemeStyle;
import com.quadavio.webviewPlugin.miniWeb.utils.SafeAreaUtils;
import com.quadavio.webviewPlugin.miniWeb.utils.Tools;

/**
 * 功能介绍：大WebView视图
 */
public class MiniWebActivity extends BaseActivity {
    /**
     * Starts as DARK, but onCreate overwrites it with the "theme_style" extra, which is null when
     * that extra is absent; initView then applies no theme because its switch is guarded by a null
     * check.
     */
    private ThemeStyle mThemeStyle = ThemeStyle.DARK;
    /**
     * Overwritten in onCreate from "screen_orientation". A null value (extra missing) falls into
     * the final else branches of initView and the refresh handler, so the page loads in whatever
     * orientation the device has.
     */
    private ScreenOrientation mScreenOrientation = ScreenOrientation.LANDSCAPE;
    /**
     * When false, initView forces the theme to TRANSPARENT, and the error and rotate panels bring
     * the title bar back into view.
     */
    private boolean isVisibleTitleBar = true;
    /**
     * Read only by showLoading; when false the loading panel is never made visible, but it is
     * still hidden by the other panels and by onPageFinished.
     */
    private boolean isVisibleLoadingBar = true;
    /**
     * This flag and the next are passed to hideUI in onCreate before the layout is inflated.
     */
    private boolean isVisibleStatusBar = false;
    private boolean isVisibleNavigationBar = false;
    /**
     * Used both as the page to load and as the substring that error callbacks look for, so
     * failures of unrelated sub-resources do not replace the page with an error panel.
     */
    private String url;
    private final String TAG = "MINI_WEB";

    private WebView mWebView;
    /**
     * Overlay panels and bars; the show* methods keep at most one of the loading, no-connection,
     * error and rotate panels visible at a time.
     */
    private RelativeLayout rlNetNoConnect, rlLoading, rlNetError, rlNetOtherError, rlNgBar, rlWebViewContent, rlWebViewDefault, rlScreenOr, rlTitleBar;
    private Button btnRefresh;
    private ImageView imClose, imBack, imRefresh, imTitleRightBg;
    private TextView tvTips, tvTitle;
    //区分是刷新还是新的url
    private boolean isFirst = true;

    /**
     * Must run after setContentView, because every view is looked up in the freshly inflated
     * layout. The clients are attached before any loadUrl call so that the first page already
     * reports its start, finish and errors. The theme is applied last because showLightView and
     * showTransparentView use the buttons and title image that are bound only further down.
     */
    @SuppressLint("SetJavaScriptEnabled")
    private void initView() {

        mWebView = findViewById(ResourceUtils.getInstance().getResourceId(this, "web_view"));
        mWebView.setWebChromeClient(webChromeClient);
        mWebView.setWebViewClient(webViewClient);

        mWebView.getSettings().setLoadsImagesAutomatically(true);
        // A fixed 100 percent text zoom keeps page text from following the system font-size
        // setting.
        mWebView.getSettings().setTextZoom(100);
        mWebView.getSettings().setDatabaseEnabled(true);
        mWebView.getSettings().setDomStorageEnabled(true);
        // 设置允许访问文件数据
        mWebView.getSettings().setAllowFileAccess(true);
        // 启用JS脚本
        mWebView.getSettings().setJavaScriptEnabled(true);
        // A minimum of 1 means the WebView does not enlarge small text.
        mWebView.getSettings().setMinimumFontSize(1);
        // Mixed-content mode exists only from API 21, so it lets an HTTPS page load HTTP resources
        // only on those versions.
        if (Build.VERSION.SDK_INT >= 21) {
            //5.0以上开启混合模式加载
            mWebView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_ALWAYS_ALLOW);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
            mWebView.getSettings().setPluginState(WebSettings.PluginState.ON);
        }
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
            mWebView.getSettings().setDisplayZoomControls(false);
        }
        // These two settings are available from API 16; both keep scripts in file: pages from
        // reading other origins.
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
            // 不允许文件 URL 中的脚本跨源读取数据
            mWebView.getSettings().setAllowFileAccessFromFileURLs(false);
            mWebView.getSettings().setAllowUniversalAccessFromFileURLs(false);
        }


        rlNetNoConnect = findViewById(ResourceUtils.getInstance().getResourceId(this, "mini_web_net_no_connect_ll"));
        rlLoading = findViewById(ResourceUtils.getInstance().getResourceId(this, "web_loading"));
        rlNetError = findViewById(ResourceUtils.getInstance().getResourceId(this, "mini_web_net_error_ll"));
        rlNetOtherError = findViewById(ResourceUtils.getInstance().getResourceId(this, "mini_web_net_other_error_ll"));
        tvTips = findViewById(ResourceUtils.getInstance().getResourceId(this, "mini_web_net_other_error_text"));

        tvTitle = findViewById(ResourceUtils.getInstance().getResourceId(this, "title"));
        rlNgBar = findViewById(ResourceUtils.getInstance().getResourceId(this, "web_view_ng_bar"));
        rlWebViewContent = findViewById(ResourceUtils.getInstance().getResourceId(this, "web_view_content"));
        rlWebViewDefault = findViewById(ResourceUtils.getInstance().getResourceId(this, "web_default"));
        rlScreenOr = findViewById(ResourceUtils.getInstance().getResourceId(this, "mini_web_screen_or_content"));
        rlTitleBar = findViewById(ResourceUtils.getInstance().getResourceId(this, "title_bar"));
        // With no title bar the theme is forced to TRANSPARENT, so the switch at the end of this
        // method calls showTransparentView. The new MATCH_PARENT params carry no layout rules, so
        // the content area fills the parent instead of staying positioned against the hidden bar.
        if (!isVisibleTitleBar) {
            mThemeStyle = ThemeStyle.TRANSPARENT;
            rlTitleBar.setVisibility(View.GONE);
            RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlWebViewContent.setLayoutParams(Params);
        }
        // Load decision: with no network only the no-connection panel is shown. For example, if
        // LANDSCAPE is requested while the device is in portrait, the rotate panel is shown and
        // nothing loads until onConfigurationChanged runs initView again in landscape.
        if (Tools.isNetConnection(this)) {
            int currentOrientation = getResources().getConfiguration().orientation;
            if (mScreenOrientation == ScreenOrientation.LANDSCAPE) {
                if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                    showScreenView();
                } else {
                    // An empty or missing URL loads nothing and leaves the panels as the layout
                    // defines them.
                    if (!TextUtils.isEmpty(url)) {
                        showLoading();
                        mWebView.loadUrl(url);
                    }
                }
            } else if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
                if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                    showScreenView();
                } else {
                    if (!TextUtils.isEmpty(url)) {
                        showLoading();
                        mWebView.loadUrl(url);
                    }
                }
            } else {
                if (!TextUtils.isEmpty(url)) {
                    showLoading();
                    mWebView.loadUrl(url);
                }
            }
        } else {
            showNetNoConnectView();
        }

        btnRefresh = findViewById(ResourceUtils.getInstance().getResourceId(this, "mini_web_refresh"));
        // Unlike the title-bar refresh icon, this button does not check orientation before
        // loading.
        btnRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isNetConnection(MiniWebActivity.this)) {
                    // isFirst stays true until onPageStarted first fires, so before any page has
                    // started this loads the original URL. After that, it reloads whatever page is
                    // current, which may be a page the user navigated to.
                    if (isFirst) {
                        if (!TextUtils.isEmpty(url)) {
                            showLoading();
                            mWebView.loadUrl(url);
                        }
                    } else {
                        showLoading();
                        // The javascript: URL runs in the current document and forces a reload of
                        // that document, instead of going back to the starting URL.
                        mWebView.loadUrl("javascript:window.location.reload(true)");
                    }
                } else {
                    showNetNoConnectView();
                }
            }
        });

        imClose = findViewById(ResourceUtils.getInstance().getResourceId(this, "bt_close"));
        imClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
            }
        });

        imBack = findViewById(ResourceUtils.getInstance().getResourceId(this, "bt_back"));
        // Steps back through the WebView history first and closes the activity only when there is
        // no earlier page.
        imBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (mWebView != null) {
                    if (mWebView.canGoBack()) {
                        mWebView.goBack();
                    } else {
                        finish();
                    }
                }
            }
        });

        imRefresh = findViewById(ResourceUtils.getInstance().getResourceId(this, "refresh"));
        // Follows the same network and orientation checks as the initial load in initView. In the
        // matching orientation it uses isFirst to choose between loading the original URL and
        // reloading the current page.
        imRefresh.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (Tools.isNetConnection(MiniWebActivity.this)) {
                    int currentOrientation = getResources().getConfiguration().orientation;
                    if (mScreenOrientation == ScreenOrientation.LANDSCAPE) {
                        if (currentOrientation == Configuration.ORIENTATION_PORTRAIT) {
                            showScreenView();
                        } else {
                            if (isFirst) {
                                if (!TextUtils.isEmpty(url)) {
                                    showLoading();
                                    mWebView.loadUrl(url);
                                }
                            } else {
                                showLoading();
                                mWebView.loadUrl("javascript:window.location.reload(true)");
                            }
                        }
                    } else if (mScreenOrientation == ScreenOrientation.PORTRAIT) {
                        if (currentOrientation == Configuration.ORIENTATION_LANDSCAPE) {
                            showScreenView();
                        } else {
                            if (isFirst) {
                                if (!TextUtils.isEmpty(url)) {
                                    showLoading();
                                    mWebView.loadUrl(url);
                                }
                            } else {
                                showLoading();
                                mWebView.loadUrl("javascript:window.location.reload(true)");
                            }
                        }
                    } else {
                        if (isFirst) {
                            if (!TextUtils.isEmpty(url)) {
                                showLoading();
                                mWebView.loadUrl(url);
                            }
                        } else {
                            showLoading();
                            mWebView.loadUrl("javascript:window.location.reload(true)");
                        }
                    }
                } else {
                    showNetNoConnectView();
                }
            }
        });

        imTitleRightBg = findViewById(ResourceUtils.getInstance().getResourceId(this, "web_view_ng_bar_bg"));

        // DARK changes nothing here and keeps the colors and icons the layout defines. LIGHT and
        // TRANSPARENT recolor or hide views bound above.
        if (mThemeStyle != null) {
            switch (mThemeStyle) {
                case LIGHT:
                    showLightView();
                    break;
                case DARK:
                    break;
                case TRANSPARENT:
                    showTransparentView();
                    break;
            }
        }
    }

    /**
     * Recolors the navigation bar, the title text, the three button backgrounds and every panel to
     * light colors. It reads tvTitle, imBack, imClose, imRefresh and imTitleRightBg without null
     * checks, so it is called only at the end of initView once they are bound.
     */
    private void showLightView() {
        if (rlNgBar != null) {
            rlNgBar.setBackgroundColor(Color.parseColor("#EEEEEE"));
        }
        tvTitle.setTextColor(Color.parseColor("#000000"));
        imBack.setBackgroundResource(ResourceUtils.getInstance().getDrawableId(this, "mini_web_icon_back_light"));
        imClose.setBackgroundResource(ResourceUtils.getInstance().getDrawableId(this, "mini_web_icon_close_light"));
        imRefresh.setBackgroundResource(ResourceUtils.getInstance().getDrawableId(this, "mini_web_icon_refresh_light"));
        imTitleRightBg.setBackgroundResource(ResourceUtils.getInstance().getDrawableId(this, "mini_web_icon_top_background_light"));
        if (mWebView != null) {
            mWebView.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
        if (rlLoading != null) {
            rlLoading.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
        if (rlNetNoConnect != null) {
            rlNetNoConnect.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
        if (rlNetOtherError != null) {
            rlNetOtherError.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
        if (rlNetError != null) {
            rlNetError.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
        if (rlWebViewContent != null) {
            rlWebViewContent.setBackgroundColor(Color.parseColor("#EFF0F2"));
            // Repeats the full-size layout that initView already applies when the title bar is
            // hidden.
            if (!isVisibleTitleBar) {
                RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
                rlWebViewContent.setLayoutParams(Params);
            }
        }
        if (rlWebViewDefault != null) {
            rlWebViewDefault.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
        if (rlScreenOr != null) {
            rlScreenOr.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
    }

    /**
     * Hides the navigation bar and title, switches the buttons to their transparent-theme icons,
     * and always stretches the content area to full size, whether or not the title bar is shown.
     */
    private void showTransparentView() {
        if (rlNgBar != null) {
            rlNgBar.setVisibility(View.GONE);
        }
        tvTitle.setVisibility(View.GONE);
        imBack.setBackgroundResource(ResourceUtils.getInstance().getDrawableId(this, "mini_web_icon_back_tr"));
        imClose.setBackgroundResource(ResourceUtils.getInstance().getDrawableId(this, "mini_web_icon_close_tr"));
        imRefresh.setBackgroundResource(ResourceUtils.getInstance().getDrawableId(this, "mini_web_icon_refresh_tr"));
        if (mWebView != null) {
            mWebView.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
        if (rlLoading != null) {
            rlLoading.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
        if (rlNetNoConnect != null) {
            rlNetNoConnect.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
        if (rlNetOtherError != null) {
            rlNetOtherError.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
        if (rlNetError != null) {
            rlNetError.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
        if (rlWebViewContent != null) {
            rlWebViewContent.setBackgroundColor(Color.parseColor("#EFF0F2"));
            RelativeLayout.LayoutParams Params = new RelativeLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.MATCH_PARENT);
            rlWebViewContent.setLayoutParams(Params);
        }
        if (rlWebViewDefault != null) {
            rlWebViewDefault.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
        if (rlScreenOr != null) {
            rlScreenOr.setBackgroundColor(Color.parseColor("#EFF0F2"));
        }
    }

    /**
     * Hides the WebView while a page loads. onPageFinished makes it visible again and hides the
     * loading panel.
     */
    private void showLoading() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        if (rlLoading != null) {
            if (isVisibleLoadingBar) {
                rlLoading.setVisibility(View.VISIBLE);
            }
        }
        if (rlNetNoConnect != null) {
            rlNetNoConnect.setVisibility(View.GONE);
        }
        if (rlNetOtherError != null) {
            rlNetOtherError.setVisibility(View.GONE);
        }
        if (rlNetError != null) {
            rlNetError.setVisibility(View.GONE);
        }
        if (rlScreenOr != null) {
            rlScreenOr.setVisibility(View.GONE);
        }
    }

    /**
     * Shown when an error callback reports code 404 for a request that contains url.
     */
    private void showNetErrorView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        if (rlLoading != null) {
            rlLoading.setVisibility(View.GONE);
        }
        if (rlNetNoConnect != null) {
            rlNetNoConnect.setVisibility(View.GONE);
        }
        if (rlNetOtherError != null) {
            rlNetOtherError.setVisibility(View.GONE);
        }
        if (rlNetError != null) {
            rlNetError.setVisibility(View.VISIBLE);
        }
        if (rlScreenOr != null) {
            rlScreenOr.setVisibility(View.GONE);
        }
        // The DARK and LIGHT themes already show the title bar. With it hidden (TRANSPARENT), this
        // re-shows rlTitleBar while keeping rlNgBar hidden.
        if (isVisibleTitleBar) {
            //DARK 、 LIGHT 时显示
        } else {
            //TRANSPARENT 时显示
            if (rlTitleBar != null) {
                rlTitleBar.setVisibility(View.VISIBLE);
            }
            if (rlNgBar != null) {
                rlNgBar.setVisibility(View.GONE);
            }
        }
    }

    private void showNetNoConnectView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        if (rlLoading != null) {
            rlLoading.setVisibility(View.GONE);
        }
        if (rlNetNoConnect != null) {
            rlNetNoConnect.setVisibility(View.VISIBLE);
        }
        if (rlNetOtherError != null) {
            rlNetOtherError.setVisibility(View.GONE);
        }
        if (rlNetError != null) {
            rlNetError.setVisibility(View.GONE);
        }
        if (rlScreenOr != null) {
            rlScreenOr.setVisibility(View.GONE);
        }
        if (isVisibleTitleBar) {
            //DARK 、 LIGHT 时显示
        } else {
            //TRANSPARENT 时显示
            if (rlTitleBar != null) {
                rlTitleBar.setVisibility(View.VISIBLE);
            }
            if (rlNgBar != null) {
                rlNgBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Shown for error codes other than 404 that match url; the code is shown to the user through
     * the tip text.
     */
    private void showNetOtherErrorView(int code) {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        if (rlLoading != null) {
            rlLoading.setVisibility(View.GONE);
        }
        if (rlNetNoConnect != null) {
            rlNetNoConnect.setVisibility(View.GONE);
        }
        if (rlNetOtherError != null) {
            rlNetOtherError.setVisibility(View.VISIBLE);
        }
        if (rlNetError != null) {
            rlNetError.setVisibility(View.GONE);
        }
        if (rlScreenOr != null) {
            rlScreenOr.setVisibility(View.GONE);
        }
        if (isVisibleTitleBar) {
            //DARK 、 LIGHT 时显示
        } else {
            //TRANSPARENT 时显示
            if (rlTitleBar != null) {
                rlTitleBar.setVisibility(View.VISIBLE);
            }
            if (rlNgBar != null) {
                rlNgBar.setVisibility(View.GONE);
            }
        }
        // Replaces the "{code}" placeholder in the tip text with the numeric code. For example,
        // "Error {code}" with code 500 becomes "Error 500". Text that has no placeholder is set
        // back unchanged.
        if (tvTips != null) {
            String content = tvTips.getText().toString();
            if (!TextUtils.isEmpty(content)) {
                content = content.replace("{code}", String.valueOf(code));
                if (!TextUtils.isEmpty(content)) {
                    tvTips.setText(content);
                }
            }
        }
    }

    /**
     * Shown when the device orientation does not match the one requested; it hides the WebView
     * until a configuration change reruns initView.
     */
    private void showScreenView() {
        if (mWebView != null) {
            mWebView.setVisibility(View.GONE);
        }
        if (rlLoading != null) {
            rlLoading.setVisibility(View.GONE);
        }
        if (rlNetNoConnect != null) {
            rlNetNoConnect.setVisibility(View.GONE);
        }
        if (rlNetOtherError != null) {
            rlNetOtherError.setVisibility(View.GONE);
        }
        if (rlNetError != null) {
            rlNetError.setVisibility(View.GONE);
        }
        if (rlScreenOr != null) {
            rlScreenOr.setVisibility(View.VISIBLE);
        }
        if (isVisibleTitleBar) {
            //DARK 、 LIGHT 时显示
        } else {
            //TRANSPARENT 时显示
            if (rlTitleBar != null) {
                rlTitleBar.setVisibility(View.VISIBLE);
            }
            if (rlNgBar != null) {
                rlNgBar.setVisibility(View.GONE);
            }
        }
    }

    /**
     * Only two callbacks are overridden: new-window requests and page titles.
     */
    private WebChromeClient webChromeClient = new WebChromeClient() {
        @Override
        public boolean onCreateWindow(WebView view, boolean isDialog, boolean isUserGesture, Message resultMsg) {
            // Hands mWebView to the transport, so a request to open a new window loads its content
            // in this same view instead of creating a second WebView. Returning true reports that
            // the request was handled.
            WebView.WebViewTransport transport = (WebView.WebViewTransport) resultMsg.obj;
            if (transport != null) {
                transport.setWebView(mWebView);
                resultMsg.sendToTarget();
            }
            return true;
        }

        @Override
        public void onReceivedTitle(WebView view, String title) {
            Log.d(TAG, "title:" + title);
            // Null or empty titles are ignored, so the previous title stays shown.
            if (tvTitle != null && !TextUtils.isEmpty(title)) {
                tvTitle.setText(title);
            }
        }
    };

    private WebViewClient webViewClient = new WebViewClient() {

        // Reveals the WebView and hides the loading panel after every finished page; the
        // visibility check that follows is always true just after setVisibility.
        @Override
        public void onPageFinished(WebView view, String url) {
            super.onPageFinished(view, url);
            mWebView.setVisibility(View.VISIBLE);
            if (mWebView.getVisibility() == View.VISIBLE) {
                rlLoading.setVisibility(View.GONE);
            }
            Log.d(TAG, "加载完成");
        }

        @Override
        public void onPageStarted(WebView view, String url, Bitmap favicon) {
            Log.d(TAG, "开始加载");
            // Any page start clears isFirst, so from then on both refresh controls reload the
            // current page through JavaScript instead of reloading url.
            isFirst = false;
        }

        @Override
        public void onReceivedError(WebView view, int errorCode, String description, String failingUrl) {
            super.onReceivedError(view, errorCode, description, failingUrl);
            Log.d(TAG, "加载报错 with onReceivedError for failingUrl:" + failingUrl);
            Log.d(TAG, "加载报错 with onReceivedError for mUrl:" + url);
            if (!TextUtils.isEmpty(failingUrl) && !TextUtils.isEmpty(url)) {
                if (failingUrl.contains(url)) {
                    if (errorCode == 404) {
                        showNetErrorView();
                    } else {
                        Log.d(TAG, "加载报错 with onReceivedError for showNetOtherErrorView:" + errorCode);
                        showNetOtherErrorView(errorCode);
                    }
                    Log.d(TAG, "加载报错 with onReceivedError for code:" + errorCode);
                }
            }
        }

        // Called for any failed request, including sub-resources, so the loading panel is hidden
        // even when the main page itself is still fine.
        @Override
        public void onReceivedError(WebView view, WebResourceRequest request, WebResourceError error) {
            super.onReceivedError(view, request, error);
            rlLoading.setVisibility(View.GONE);
            // WebResourceRequest and WebResourceError getters exist from API 23. Below that, only
            // the loading panel is hidden and no error panel is chosen.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String requestUrl = request.getUrl().toString();
                Log.d(TAG, "加载报错 with onReceived url:" + requestUrl);
                Log.d(TAG, "加载报错 with onReceived mUrl:" + url);
                if (!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(url)) {
                    if (requestUrl.contains(url)) {
                        int errorCode = error.getErrorCode();
                        if (errorCode == 404) {
                            showNetErrorView();
                        } else {
                            showNetOtherErrorView(errorCode);
                        }
                        Log.d(TAG, "加载报错:" + error.getErrorCode());
                    }
                }
            }
        }

        // Called for HTTP error statuses on any request. For example, a matching request that
        // returns 500 shows the other-error panel with 500, while a 404 shows the not-found panel.
        @Override
        public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
            super.onReceivedHttpError(view, request, errorResponse);
            rlLoading.setVisibility(View.GONE);
            Log.d(TAG, "加载报错 with onReceivedHttpError");
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
                String requestUrl = request.getUrl().toString();
                if (!TextUtils.isEmpty(requestUrl) && !TextUtils.isEmpty(url)) {
                    if (requestUrl.contains(url)) {
                        int responseCode = errorResponse.getStatusCode();
                        if (responseCode == 404) {
                            showNetErrorView();
                        } else {
                            showNetOtherErrorView(responseCode);
                        }
                        Log.d(TAG, "加载报错 with onReceivedHttpError for responseCode:" + errorResponse.getStatusCode());
                    }
                }
            }
        }

        // 对 favicon.ico 请求返回空响应
        @SuppressLint("NewApi")
        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, WebResourceRequest request) {
            // Only sub-frame requests whose path ends in "/favicon.ico" are answered with an empty
            // image/png response that has no data stream. Returning null lets the WebView fetch
            // every other request normally.
            if (!request.isForMainFrame()) {
                String str = request.getUrl().getPath();
                if (str.endsWith("/favicon.ico")) {
                    try {
                        WebResourceResponse response = new WebResourceResponse(
                                "image/png", null, null);
                        return response;
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                }
            }
            return null;
        }

        @Override
        public WebResourceResponse shouldInterceptRequest(WebView view, String url) {
            // This string-based variant lower-cases the URL and matches "/favicon.ico" anywhere in
            // it, for main-frame and sub-frame requests alike.
            if (url.toLowerCase().contains("/favicon.ico")) {
                try {
                    WebResourceResponse response = new WebResourceResponse(
                            "image/png", null, null);
                    return response;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            }
            return null;
        }

        // Returning true tells the WebView the navigation was handled here, and false lets the
        // WebView load the URL itself.
        @TargetApi(Build.VERSION_CODES.LOLLIPOP)
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, WebResourceRequest request) {
            super.shouldOverrideUrlLoading(view, request);
            Log.d(TAG, "页面内跳转拦截 for request");
            boolean action = false;
            String requestUrl = request.getUrl().toString();
            // mailto, tel and sms links are handed to system apps. If starting the activity
            // throws, for example when no app can handle it, the exception is printed, action
            // stays false, and the WebView tries the link itself.
            if (requestUrl.startsWith("mailto:")) {
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_SENDTO, Uri.parse(requestUrl));
                    MiniWebActivity.this.startActivity(intent);
                    action = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestUrl.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_DIAL, Uri.parse(requestUrl));
                    MiniWebActivity.this.startActivity(intent);
                    action = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestUrl.startsWith("sms:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    MiniWebActivity.this.startActivity(intent);
                    action = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                // The float alpha is truncated to an int, so only a fully opaque view (alpha 1.0)
                // gives 1. For example, an alpha of 0.99 truncates to 0, so the method returns
                // false and the WebView navigates on its own. At alpha 1.0 the link is loaded
                // explicitly into mWebView.
                if (((int) view.getAlpha()) == 1) {
                    Log.d(TAG, "源页面加载完成 for request:" + requestUrl);
                    mWebView.loadUrl(requestUrl);
                    action = true;
                } else {
                    Log.d(TAG, "尝试加载源页面 for request:" + requestUrl);
                }
            }
            return action;
        }

        // Pre-API 24 string variant; the scheme handling and alpha check match the request-based
        // method above.
        @Override
        public boolean shouldOverrideUrlLoading(WebView view, String requestUrl) {
            super.shouldOverrideUrlLoading(view, requestUrl);
            Log.d(TAG, "页面内跳转拦截 for url:" + requestUrl);
            boolean action = false;
            if (requestUrl.startsWith("mailto:")) {
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_SENDTO, Uri.parse(requestUrl));
                    MiniWebActivity.this.startActivity(intent);
                    action = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestUrl.startsWith("tel:")) {
                try {
                    Intent intent = new Intent(
                            Intent.ACTION_DIAL, Uri.parse(requestUrl));
                    MiniWebActivity.this.startActivity(intent);
                    action = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else if (requestUrl.startsWith("sms:")) {
                try {
                    Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestUrl));
                    intent.addCategory(Intent.CATEGORY_DEFAULT);
                    intent.addCategory(Intent.CATEGORY_BROWSABLE);
                    MiniWebActivity.this.startActivity(intent);
                    action = true;
                } catch (Exception e) {
                    e.printStackTrace();
                }
            } else {
                if (((int) view.getAlpha()) == 1) {
                    Log.d(TAG, "源页面加载完成 for url:" + requestUrl);
                    mWebView.loadUrl(requestUrl);
                    action = true;
                } else {
                    Log.d(TAG, "尝试加载源页面 for url:" + requestUrl);
                }
            }
            return action;
        }
    };

    /**
     * Detaches the WebView from its parent before stopping and destroying it. Setting the field to
     * null makes the null checks in the back handlers skip a destroyed view.
     */
    protected void cleanWeb() {
        if (mWebView != null) {
            ViewGroup parent = (ViewGroup) mWebView.getParent();
            if (parent != null) {
                parent.removeView(mWebView);
            }
            mWebView.stopLoading();
            mWebView.clearHistory();
            // With false, only the in-memory cache is cleared and cached files on disk are kept.
            mWebView.clearCache(false);
            mWebView.removeAllViews();
            mWebView.freeMemory();
            mWebView.destroy();
            mWebView = null;
        }
    }

    @Override
    public void onBackPressed() {
        // Hardware back navigates WebView history first, in the same way as the back icon, and
        // falls back to the default behaviour only when there is nothing to go back to.
        if (mWebView != null && mWebView.canGoBack()) {
            mWebView.goBack();
        } else {
            super.onBackPressed();
        }
    }

    /**
     * Re-inflates the layout and reruns initView, so the view lookup, clients, panels and theme
     * all start again from the new layout. For example, if LANDSCAPE is requested and the user
     * rotates from portrait to landscape, the rotate prompt gives way to the loading panel and url
     * is loaded. isFirst is not reset here.
     */
    @Override
    public void onConfigurationChanged(@NonNull Configuration newConfig) {
        super.onConfigurationChanged(newConfig);
        setContentView(ResourceUtils.getInstance().getLayoutId(this, "mini_webview_layout"));
        initView();
    }

    /**
     * The order matters: the Intent extras must be read before hideUI and initView use them. The
     * window flags are set before setContentView inflates the layout, and the safe-area adjustment
     * runs last, on the inflated views.
     */
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        final Intent intent = getIntent();
        // With no Intent, the field defaults (DARK, LANDSCAPE, visible title and loading bars,
        // hidden system bars, null url) stay in effect, and nothing is loaded because url is
        // empty.
        if (intent != null) {
            mThemeStyle = (ThemeStyle) intent.getSerializableExtra("theme_style");
            mScreenOrientation = (ScreenOrientation) intent.getSerializableExtra("screen_orientation");
            isVisibleTitleBar = intent.getBooleanExtra("is_visible_title_bar", true);
            isVisibleLoadingBar = intent.getBooleanExtra("is_visible_loading_bar", true);
            isVisibleStatusBar = intent.getBooleanExtra("is_visible_status_bar", false);
            isVisibleNavigationBar = intent.getBooleanExtra("is_visible_navigation_bar", false);
            url = intent.getStringExtra("url");
        }
        hideUI(isVisibleStatusBar, isVisibleNavigationBar);
        // Enables hardware acceleration for this window, which WebView video and animations rely
        // on.
        getWindow().setFlags(
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
                WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
        setContentView(ResourceUtils.getInstance().getLayoutId(this, "mini_webview_layout"));
        initView();
        SafeAreaUtils.getInstance().getPieScreenAdaptation(this);
    }

    @Override
    protected void onDestroy() {
        // Releases the WebView first, then clears the loader's isMiniOpen flag, and only then
        // calls the listener's onClose.
        cleanWeb();
        WebviewLoader.getInstance().isMiniOpen = false;
        if (MiniWebUtils.getInstance().getListener() != null) {
            MiniWebUtils.getInstance().getListener().onClose();
        }
        super.onDestroy();
    }
}
