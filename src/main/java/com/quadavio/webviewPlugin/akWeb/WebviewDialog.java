/*
 * Shows a full-screen immersive dialog that loads a URL in a WebView and reports its lifecycle to
 * Unity through WebviewLoader and to EventLogManager. The constructor configures the WebView, and
 * onCreate builds the layout, starts a 10 second timeout and then loads the page. The page must
 * then lead to loadingFinishWithBusiness, which cancels the timeout and only then attaches the
 * WebView to the visible layout; if the timeout fires first, the dialog reports an error and
 * dismisses. onStop tears everything down and reports the close. Scripts are pushed into the page
 * on the main thread, and the WebViewClient sends each navigation to a system intent, to Unity or
 * to the WebView itself.
 */
package com.quadavio.webviewPlugin.akWeb;

import android.annotation.SuppressLint;
import android.app.Dialog;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.os.Message;
import android.text.TextUtils;
import android.util.Log;
import android.view.View;
import android.view.ViewGroup;
import android.view.WindowManager;
import android.view.animation.Animation;
import android.view.animation.AnimationUtils;
import android.webkit.WebChromeClient;
import android.webkit.WebResourceError;
import android.webkit.WebResourceRequest;
import android.webkit.WebResourceResponse;
import android.webkit.WebSettings;
import android.webkit.WebView;
import android.webkit.WebViewClient;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;

import androidx.annotation.NonNull;
import androidx.annotation.RequiresApi;

import com.quadavio.webviewPlugin.WebviewLoader;
import com.quadavio.webviewPlugin.akWeb.jsbridge.WebViewJsBridge;
import com.quadavio.webviewPlugin.akWeb.utils.Android15Utils;
import com.quadavio.webviewPlugin.akWeb.utils.EventLogManager;

import java.util.HashMap;
import java.util.Timer;
import java.util.TimerTask;
import java.util.UUID;

import org.json.JSONException;
import org.json.JSONObject;

public class WebviewDialog extends Dialog {

  /**
   * Sub-type given at construction; it is only read back through getBulletinType.
   */
  private String mCurBulletinType = "";
  /**
   * Container the WebView joins once the page is ready; it is looked up in onCreate, so it is null
   * before then.
   */
  private RelativeLayout bgLayout;

  /**
   * Shown while the page loads; loadingFinishWithBusiness clears its animation and hides it,
   * together with animationLayout.
   */
  private RelativeLayout animationBgLayout;

  private RelativeLayout animationLayout;

  /**
   * Created in the constructor and set to null by cleanWebView in onStop; later uses check for
   * null, so calls that arrive after teardown do nothing.
   */
  private WebView webView;

  /**
   * Sent with every tracking call: the target URL and this dialog's random track id.
   */
  private HashMap<String, Object> properties;

  /**
   * Drives the loading timeout scheduled in onCreate; it is cancelled on page ready and cancelled
   * and nulled in onStop, and a cancelled Timer can't be scheduled again.
   */
  private Timer waitingTimer = new Timer();
  /**
   * Moves the timeout from the Timer's background thread to the main looper, where the dialog and
   * its views are handled.
   */
  private Handler waitingHandler = new Handler(Looper.getMainLooper()) {
    @Override
    public void handleMessage(@NonNull Message msg) {
      Log.d("HGUniWebview", "loading timeout");
      EventLogManager.getInstance().track("hg_wv_page_timeout", properties);
      try {
        JSONObject errorJson = new JSONObject();
        errorJson.put("errorCode", 1);
        //loading timeout use error status == 2
        errorJson.put("errorStatus", 2);

        // The Unity message for a timeout is code 1 with msg {"errorCode":1,"errorStatus":2}.
        JSONObject desObject = new JSONObject();
        desObject.put("code", 1);
        desObject.put("msg", errorJson);
        WebviewLoader.getInstance().sendUnityMessage(desObject.toString());
      } catch (Exception e) {
        e.printStackTrace();
      }

      //dismiss dialog
      WebviewDialog.this.dismiss();
    }
  };
  /**
   * Runs once after the delay given in onCreate and only posts message 1; the handler does the
   * same work whatever the message code.
   */
  private TimerTask waitingTask = new TimerTask() {
    @Override
    public void run() {
      waitingHandler.obtainMessage(1).sendToTarget();
    }
  };

  /**
   * Shared by every event this instance tracks, including the separate error maps built in
   * onReceivedError.
   */
  private String track_Id;
  private String targetUrl;

  /**
   * Sets up the WebView but loads nothing; loading starts in onCreate. The theme is the style
   * resource named HGWebViewTheme, found by name at runtime, and the JS bridge is exposed to page
   * scripts as window.HGSDK.
   */
  @SuppressLint({"SetJavaScriptEnabled", "AddJavascriptInterface"})
  public WebviewDialog(Context context, String subType, String url) {
    super(context, context.getResources().getIdentifier("HGWebViewTheme", "style", context.getPackageName()));
    mCurBulletinType = subType;

    webView = new WebView(context);
    LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT
        , ViewGroup.LayoutParams.MATCH_PARENT);
    webView.setLayoutParams(layoutParams);
    // Fully transparent, so the dialog shows no WebView background while the page has not drawn.
    webView.setBackgroundColor(0x00ffffff);
    webView.setWebChromeClient(webChromeClient);

    webView.setWebViewClient(webViewClient);
    webView.getSettings().setLoadsImagesAutomatically(true);
    webView.getSettings().setTextZoom(100);
    webView.getSettings().setDatabaseEnabled(true);
    webView.getSettings().setDomStorageEnabled(true);
    webView.getSettings().setAllowFileAccess(true);
    webView.getSettings().setJavaScriptEnabled(true);
    webView.getSettings().setMinimumFontSize(1);
    webView.getSettings().setMediaPlaybackRequiresUserGesture(false);
    webView.addJavascriptInterface(new WebViewJsBridge(context), "HGSDK");

    // Each setting below is applied only on the API levels that provide it.
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.LOLLIPOP) {
      webView.getSettings().setMixedContentMode(WebSettings.MIXED_CONTENT_COMPATIBILITY_MODE);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.FROYO) {
      webView.getSettings().setPluginState(WebSettings.PluginState.ON);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.HONEYCOMB) {
      webView.getSettings().setDisplayZoomControls(false);
    }

    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.JELLY_BEAN) {
      // Scripts in file: pages get no access to other file URLs or other origins, while
      // setAllowFileAccess above still lets the WebView open file URLs.
      webView.getSettings().setAllowFileAccessFromFileURLs(false);
      webView.getSettings().setAllowUniversalAccessFromFileURLs(false);
    }

    // Appends the SDK tag to the default agent, giving e.g. "Mozilla/5.0 ... HGWebAndroid/1.10.1";
    // an empty default is left unchanged.
    String userAgent = webView.getSettings().getUserAgentString();
    if (!TextUtils.isEmpty(userAgent)) {
      String sdkAgent = userAgent + " HGWebAndroid/1.10.1";
      webView.getSettings().setUserAgentString(sdkAgent);
    }

    // Fixed here, so every event this dialog tracks carries the same url and track id.
    targetUrl = url;
    track_Id = UUID.randomUUID().toString();
    properties = new HashMap<>();
    properties.put("url", targetUrl);
    properties.put("web_sdk_track_id", track_Id);
  }

  /**
   * Detaches the WebView from its parent before destroying it, then nulls the field, which turns
   * later evaluateJSSafely, onBackPressed and onCreate WebView calls into no-ops.
   */
  private void cleanWebView() {
    if (webView != null) {
      ViewGroup parentView = (ViewGroup) webView.getParent();
      if (parentView != null) {
        parentView.removeView(webView);
      }

      webView.stopLoading();
      webView.clearHistory();
      webView.clearCache(false);
      webView.removeAllViews();
      webView.freeMemory();
      webView.destroy();
      webView = null;
    }
  }

  /**
   * Posts dismiss to the main looper so it can be called from any thread, such as a JS bridge
   * callback; it runs after work already queued there.
   */
  private void finish() {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        WebviewDialog.this.dismiss();
      }
    });
  }

  /**
   * Below KitKat only the status bar is hidden; from KitKat on, the navigation bar is hidden too,
   * the layout extends behind both bars, and the immersive flag keeps them hidden until the user
   * swipes them in.
   */
  private void hideUI() {
    int visibilityFlag = View.SYSTEM_UI_FLAG_FULLSCREEN;
    if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
      visibilityFlag = View.SYSTEM_UI_FLAG_LAYOUT_STABLE | View.SYSTEM_UI_FLAG_LAYOUT_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_LAYOUT_FULLSCREEN | View.SYSTEM_UI_FLAG_HIDE_NAVIGATION
          | View.SYSTEM_UI_FLAG_FULLSCREEN | View.SYSTEM_UI_FLAG_IMMERSIVE;
    } //check KITKAT

    getWindow().getDecorView().setSystemUiVisibility(visibilityFlag);
  }

  /**
   * Public close entry point; it only schedules the dismiss, and onStop does the teardown.
   */
  public void closeWebview() {
    finish();
  }

  /**
   * Runs the script on the main looper and skips it if the WebView is already destroyed. From
   * KitKat on, evaluateJavascript runs the text as script; below KitKat loadUrl is used, which
   * runs script only for javascript: URLs such as those toastInsideWebView builds.
   */
  public void evaluateJSSafely(String target) {
    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (webView != null) {
          if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.KITKAT) {
            webView.evaluateJavascript(target, null);
          } else {
            webView.loadUrl(target);
          }
        }
      }
    });
  }

  public String getBulletinType() {
    return mCurBulletinType;
  }

  /**
   * Tracks page ready at once on the calling thread, then on the main looper cancels the timeout,
   * hides the loading layouts, attaches the WebView and reports success to Unity with result 1 and
   * error code 0. It must come after onCreate, since the layouts are null before it.
   */
  public void loadingFinishWithBusiness() {
    Log.d("HGUniWebview", "finish loading with business");
    EventLogManager.getInstance().track("hg_wv_page_ready", properties);

    new Handler(Looper.getMainLooper()).post(new Runnable() {
      @Override
      public void run() {
        if (waitingTimer != null) {
          waitingTimer.cancel();
        }
        if (waitingTask != null) {
          waitingTask.cancel();
        }

        EventLogManager.getInstance().track("hg_wv_page_show", properties);

        animationLayout.clearAnimation();
        animationLayout.setVisibility(View.GONE);

        animationBgLayout.clearAnimation();
        animationBgLayout.setVisibility(View.GONE);

        // The WebView first enters the view tree here, so until this runs it loads off screen.
        if (webView != null) {
          bgLayout.addView(webView);
        }

        JSONObject callbackJson = WebviewLoader.getInstance().obtainErrorCodeJson(0);
        WebviewLoader.getInstance().notifyUnityResult(1, callbackJson);
      }
    });
  }

  @Override
  public void onBackPressed() {
    // Steps back through the page's history; with no history left, it dismisses the dialog.
    if (webView != null && webView.canGoBack()) {
      webView.goBack();
    } else {
      finish();
    }
  }

  /**
   * Builds the layout, makes the window full screen and transparent, then schedules the timeout
   * before loading, so a page that never reports ready still closes the dialog after 10000 ms.
   */
  @Override
  protected void onCreate(Bundle savedInstanceState) {
    super.onCreate(savedInstanceState);

    WebviewLayout webviewLayout = new WebviewLayout(getContext());
    setContentView(webviewLayout);
    // The three containers are found using framework attribute ints as view ids; the casts require
    // the layout to hold RelativeLayouts under exactly those ids.
    bgLayout = (RelativeLayout) findViewById(android.R.attr.theme);
    animationBgLayout = (RelativeLayout) findViewById(android.R.attr.label);
    animationLayout = (RelativeLayout) findViewById(android.R.attr.icon);

    getWindow().setLayout(WindowManager.LayoutParams.MATCH_PARENT, WindowManager.LayoutParams.MATCH_PARENT);
    // A dim amount of 0 leaves whatever is behind the dialog undimmed.
    getWindow().setDimAmount(0f);
    getWindow().setFlags(WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED,
        WindowManager.LayoutParams.FLAG_HARDWARE_ACCELERATED);
    getWindow().setFlags(1024, 1024);
    getWindow().setWindowAnimations(getContext().getResources().getIdentifier("HGWebViewDialogAnimation", "style", getContext().getPackageName()));
    Android15Utils.setImmersiveDisplayCutoutMode(getWindow());

    Animation alphaAnimation = AnimationUtils.loadAnimation(getContext(),
        getContext().getResources().getIdentifier("hg_wv_dialog_enter", "anim", getContext().getPackageName()));
    // Fill-after keeps the WebView in the animation's final state once it ends.
    alphaAnimation.setFillAfter(true);
    if (webView != null) {
      webView.setAnimation(alphaAnimation);
    }

    // Null only after onStop, so an onCreate after teardown schedules no timeout.
    if (waitingTimer != null) {
      //loading waiting when creating
      waitingTimer.schedule(waitingTask, 10 * 1000);
    }

    EventLogManager.getInstance().track("hg_wv_load_url", properties);
    if (webView != null) {
      // resumeTimers acts on all WebViews in the process, so timers paused elsewhere restart
      // before the load.
      webView.resumeTimers();
      webView.loadUrl(targetUrl);
    }
  }

  @Override
  protected void onStop() {
    Log.d("HGUniWebview", "on stop");

    // Runs before teardown, while the shared properties are still intact.
    EventLogManager.getInstance().track("hg_wv_page_close", properties);

    super.onStop();
    // Stopping the timeout first keeps it from firing and dismissing after the WebView is
    // destroyed.
    if (waitingTimer != null) {
      waitingTimer.cancel();
      waitingTimer = null;
    }
    if (waitingTask != null) {
      waitingTask.cancel();
      waitingTask = null;
    }

    //clean webView
    cleanWebView();

    //remove webview
    WebviewManager.getInstance().removeTargetWebview("HGUniWebview");

    // After teardown the dialog is unregistered under "HGUniWebview", WebviewLoader is marked
    // closed and Unity gets {"code":3}.
    WebviewLoader.getInstance().isOpen = false;
    try {
      JSONObject closeJson = new JSONObject();
      closeJson.put("code", 3);
      WebviewLoader.getInstance().sendUnityMessage(closeJson.toString());
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void onWindowFocusChanged(boolean hasFocus) {
    super.onWindowFocusChanged(hasFocus);
    // Re-applies hideUI each time focus returns, since the system bars can come back while the
    // dialog is unfocused.
    if (hasFocus) {
      hideUI();
    }
  }

  /**
   * Sets window.HgGameJsBridgeConfig to a one-key object: key "port" with value 51596 yields
   * (function(){window.HgGameJsBridgeConfig={"port":51596}})(). Each call replaces the whole
   * object, so only the last key sent survives.
   */
  public void sendNoticeInfo(String key, int value) {
    try {
      JSONObject object = new JSONObject();
      object.put(key, value);
      String targetInfo = object.toString();

      String injectJS = "(function(){window.HgGameJsBridgeConfig=TARGET_INFO})()"
          .replace("TARGET_INFO", targetInfo);

      Log.d("HGUniWebview", "send notice info with js:" + injectJS);
      evaluateJSSafely(injectJS);
    } catch (Exception e) {
      e.printStackTrace();
    }
  }

  @Override
  public void show() {
    // Window flag 8 is set before super.show() and cleared only after hideUI, so the window is
    // first shown with it set and with the system UI flags already applied.
    getWindow().setFlags(8, 8);
    super.show();
    hideUI();
    getWindow().clearFlags(8);
  }

  /**
   * Type 1 maps to warn, 2 to error, and 0 or any other value to info. For (1, "hi") the JSON is
   * {"type":"warn","message":"hi"}, passed as a quoted string, so the page's toast receives JSON
   * text, not an object. The javascript: prefix lets the pre-KitKat loadUrl path run it; under
   * evaluateJavascript it parses as a statement label.
   */
  public void toastInsideWebView(int toastType, String message) {
    try {
      JSONObject object = new JSONObject();
      switch (toastType) {
        case 1:
          object.put("type", "warn");
          break;
        case 2:
          object.put("type", "error");
          break;
        case 0:
        default:
          object.put("type", "info");
          break;
      }
      object.put("message", message);
      String json = object.toString();

      // pass the JSON text as a properly quoted JS string literal
      String javascript = "javascript:window.HgGameJsBridge.API.toast(" + JSONObject.quote(json) + ")";
      Log.d("HGUniWebview", "toast inside webview with js:" + javascript);
      evaluateJSSafely(javascript);
    } catch (JSONException e) {
      e.printStackTrace();
    }
  }

  private WebChromeClient webChromeClient = new WebChromeClient() {
    @Override
    public void onReceivedTitle(WebView view, String title) {
      // Titles are only logged, and only below Android M.
      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.M) {
        Log.d("HGUniWebview", "title:" + title);
      }
    }
  };

  private WebViewClient webViewClient = new WebViewClient() {
    @Override
    public void onPageFinished(WebView webView, String content) {
      Log.d("HGUniWebview", "加载完成");
      EventLogManager.getInstance().track("hg_wv_page_finish", properties);
    }

    @Override
    public void onPageStarted(WebView webView, String url, Bitmap bitmap) {
      Log.d("HGUniWebview", "开始加载");

      EventLogManager.getInstance().track("hg_wv_page_start", properties);

      // Injects the local server port into each page as HgGameJsBridgeConfig.port; WebViewUserData
      // holds the port that WebviewHttpServer stores from its own thread.
      com.quadavio.webviewPlugin.akWeb.WebviewDialog.this.sendNoticeInfo("port", WebViewUserData.getInstance().getPortNum());
    }

    @Override
    public void onReceivedError(WebView webView, WebResourceRequest request, WebResourceError error) {
      super.onReceivedError(webView, request, error);
      // The error is only read from Android M on, and errors with code -1 are not tracked. A local
      // map is built, so the shared properties keep only url and track id.
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        int errorCode = error.getErrorCode();
        Log.d("HGUniWebview", "加载报错:" + errorCode);

        if (errorCode != -1) {
          HashMap<String, Object> properties = new HashMap<>();
          properties.put("error_code", errorCode);
          properties.put("web_sdk_track_id", track_Id);
          properties.put("url", targetUrl);

          EventLogManager.getInstance().track("hg_wv_page_error", properties);
        }
      }
    }

    @Override
    public void onReceivedHttpError(WebView view, WebResourceRequest request, WebResourceResponse errorResponse) {
      super.onReceivedHttpError(view, request, errorResponse);
      Log.d("HGUniWebview", "加载 Http 报错");
      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.M) {
        Log.d("HGUniWebview", "加载 Http 报错 with responseCode:" + errorResponse.getStatusCode());
      }
    }

    @SuppressLint("NewApi")
    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, WebResourceRequest request) {
      // Sub-resource requests whose path ends in /favicon.ico get an empty image/png response with
      // no data, so the icon is not fetched; everything else loads normally.
      if (!request.isForMainFrame()) {
        String path = request.getUrl().getPath();
        if (path.endsWith("/favicon.ico")) {
          try {
            return new WebResourceResponse("image/png", null, null);
          } catch (Exception e) {
            e.printStackTrace();
          }
        }
      }

      return null;
    }

    @Override
    public WebResourceResponse shouldInterceptRequest(WebView webView, String content) {
      // The URL-string variant matches /favicon.ico anywhere in the lowercased URL and, unlike the
      // request variant, also for main-frame loads.
      if (content.toLowerCase().contains("/favicon.ico")) {
        try {
          return new WebResourceResponse("image/png", null, null);
        } catch (Exception e) {
          e.printStackTrace();
        }
      }

      return null;
    }

    @RequiresApi(api = Build.VERSION_CODES.N)
    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, WebResourceRequest webResourceRequest) {
      super.shouldOverrideUrlLoading(webView, webResourceRequest);

      boolean interceptResult = false;
      String requestStr = webResourceRequest.getUrl().toString();
      Log.d("HGUniWebview", "页面内跳转拦截 for request:" + requestStr);

      if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.N) {
        if (requestStr.startsWith("mailto:")) {
          interceptResult = true;
          Uri mailUri = Uri.parse(requestStr);
          Intent intent = new Intent(Intent.ACTION_SENDTO, mailUri);
          Context context = WebviewLoader.getInstance().mContext;
          try {
            context.startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (requestStr.startsWith("tel:")) {
          interceptResult = true;
          Uri telUri = Uri.parse(requestStr);
          Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
          Context context = WebviewLoader.getInstance().mContext;
          try {
            context.startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (requestStr.startsWith("sms:")) {
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(requestStr));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Context context = WebviewLoader.getInstance().mContext;
            context.startActivity(intent);
            interceptResult = true;
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          if ((int) webView.getAlpha() == 1) {
            Log.d("HGUniWebview", "源页面加载完成 for request:" + requestStr);
            if (requestStr.startsWith("uniwebview://")) {
              try {
                JSONObject schemeJson = new JSONObject();
                schemeJson.put("scheme", requestStr);

                JSONObject desObject = new JSONObject();
                desObject.put("code", 5);
                desObject.put("msg", schemeJson);
                WebviewLoader.getInstance().sendUnityMessage(desObject.toString());
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(requestStr);
                intent.setData(uri);
                getContext().startActivity(intent);
              } catch (Exception e) {
                e.printStackTrace();
                Log.d("HGUniWebview", "无法加载源页面 url:" + requestStr);
              }
            }

            interceptResult = true;
          } else {
            Log.d("HGUniWebview", "尝试加载源页面 request:" + requestStr);
          }
        }
      }

      return interceptResult;
    }

    @Override
    public boolean shouldOverrideUrlLoading(WebView webView, String url) {
      super.shouldOverrideUrlLoading(webView, url);

      boolean interceptResult = false;
      Log.d("HGUniWebview", "页面内跳转拦截 for url:" + url);

      if (Build.VERSION.SDK_INT < Build.VERSION_CODES.N) {
        if (url.startsWith("mailto:")) {
          interceptResult = true;
          Uri mailUri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_SENDTO, mailUri);
          Context context = WebviewLoader.getInstance().mContext;
          try {
            context.startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (url.startsWith("tel:")) {
          interceptResult = true;
          Uri telUri = Uri.parse(url);
          Intent intent = new Intent(Intent.ACTION_DIAL, telUri);
          Context context = WebviewLoader.getInstance().mContext;
          try {
            context.startActivity(intent);
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else if (url.startsWith("sms:")) {
          try {
            Intent intent = new Intent(Intent.ACTION_VIEW, Uri.parse(url));
            intent.addCategory(Intent.CATEGORY_DEFAULT);
            intent.addCategory(Intent.CATEGORY_BROWSABLE);
            Context context = WebviewLoader.getInstance().mContext;
            context.startActivity(intent);
            interceptResult = true;
          } catch (Exception e) {
            e.printStackTrace();
          }
        } else {
          // Same opacity rule as the request overload: 0.5 truncates to 0 and leaves the load to
          // the WebView.
          if ((int) webView.getAlpha() == 1) {
            Log.d("HGUniWebview", "源页面加载完成 for url:" + url);
            if (url.startsWith("uniwebview://")) {
              try {
                JSONObject schemeJson = new JSONObject();
                schemeJson.put("scheme", url);

                JSONObject desObject = new JSONObject();
                desObject.put("code", 5);
                desObject.put("msg", schemeJson);
                WebviewLoader.getInstance().sendUnityMessage(desObject.toString());
              } catch (Exception e) {
                e.printStackTrace();
              }
            } else {
              try {
                Intent intent = new Intent();
                intent.setAction(Intent.ACTION_VIEW);
                Uri uri = Uri.parse(url);
                intent.setData(uri);
                getContext().startActivity(intent);
              } catch (Exception e) {
                e.printStackTrace();
                Log.d("HGUniWebview", "无法加载源页面 url:" + url);
              }
            }

            interceptResult = true;
          } else {
            Log.d("HGUniWebview", "尝试加载源页面 url:" + url);
          }
        }
      }

      return interceptResult;
    }
  };
}
