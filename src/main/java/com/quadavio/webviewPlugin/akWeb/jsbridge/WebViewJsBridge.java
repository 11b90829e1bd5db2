/*
 * Receives messages from page JavaScript through postMessage, the one method exposed with
 * @JavascriptInterface, and dispatches each by its type field to a private handler. A message is a
 * JSON object with a type, optional data and an optional callback name. Handlers that answer build
 * a javascript: URL calling that callback with a single-quoted JSON string and run it through the
 * WebviewDialog registered in WebviewManager under Constants.HG_DEFAULT_WEBVIEW_NAME. ready,
 * syncInfo and readBulletin move their work off the calling thread with ThreadUtils.postOnAsync;
 * the other handlers are called on the thread that delivered the message.
 */
package com.quadavio.webviewPlugin.akWeb.jsbridge;

import android.app.Activity;
import android.content.Context;
import android.text.TextUtils;
import android.webkit.JavascriptInterface;

import com.quadavio.webviewPlugin.WebviewLoader;
import com.quadavio.webviewPlugin.akWeb.WebViewUserData;
import com.quadavio.webviewPlugin.akWeb.WebviewDialog;
import com.quadavio.webviewPlugin.akWeb.WebviewManager;
import com.quadavio.webviewPlugin.akWeb.base.Constants;
import com.quadavio.webviewPlugin.akWeb.model.Bulletin;
import com.quadavio.webviewPlugin.akWeb.model.JsSyncBulletinInfo;
import com.quadavio.webviewPlugin.akWeb.reddot.BulletinRedDotManager;
import com.quadavio.webviewPlugin.akWeb.tools.AnnounceVersionCache;
import com.quadavio.webviewPlugin.akWeb.tools.AnnounceVersionListener;
import com.quadavio.webviewPlugin.akWeb.tools.QueryAnnounceVersion;
import com.quadavio.webviewPlugin.akWeb.utils.EventLogManager;
import com.quadavio.webviewPlugin.utils.ThreadUtils;
import com.quadavio.webviewPlugin.utils.log.ULog;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;
import java.util.List;

import org.json.JSONArray;
import org.json.JSONObject;

public class WebViewJsBridge {
    public static final String TAG = "WebViewJsBridge";
    /**
     * Keys of the incoming message object, e.g. {"type":"getPlayerToken","callback":"onToken"}.
     */
    public static final String JS_METHOD_TYPE = "type";
    public static final String JS_METHOD_DATA = "data";
    public static final String JS_METHOD_CALLBACK = "callback";

    /**
     * Values of the type key that postMessage recognises; any other value is ignored.
     */
    public static final String JS_METHOD_READY = "ready";
    public static final String JS_METHOD_CLOSE = "close";
    public static final String JS_METHOD_GET_PLAYER_INFO = "getPlayerInfo";
    public static final String JS_METHOD_GET_PLAYER_TOKEN = "getPlayerToken";
    public static final String JS_METHOD_GET_RES_SERVER_PORT = "getResServerPort";
    public static final String JS_METHOD_EVENT = "event";
    public static final String JS_METHOD_SYNC_INFO = "syncInfo";
    public static final String JS_METHOD_READ_BULLETIN = "readBulletin";

    /**
     * Cast to Activity in ready() when the opened version is saved, so the context passed in must
     * be an Activity for that save to succeed.
     */
    private Context mContext;
    
    public WebViewJsBridge(Context context) {
        mContext = context;
    }

    /**
     * js调用该方法将webview关闭
     */
    private void close() {
        // Does nothing when no dialog is registered under the default name.
        ULog.d(TAG, "close()");
        if (getWebView() != null) {
            getWebView().closeWebview();
        }
    }

    /**
     * 获取玩家信息
     * @param callback
     */
    private void getPlayerInfo(String callback) {
        ULog.d(TAG, "getPlayerInfo()");
        try {
            // An empty result makes the reply a call to the callback with no argument; this
            // happens when there is no user config or no player info.
            String result = "";

            if (WebViewUserData.getInstance().getUserConfig() != null) {
                WebViewUserData.UserConfig config = WebViewUserData.getInstance().getUserConfig();

                if (config.playerInfo !=null && !config.playerInfo.isEmpty()) {
                    // playerInfo must be JSON object text. Otherwise the constructor throws, the
                    // catch logs it and no reply is sent. Parsing and printing it again also
                    // normalises its formatting.
                    JSONObject jsonObject = new JSONObject(config.playerInfo);
                    // The single quotes make the callback receive a string literal holding the
                    // JSON, not an object.
                    result = "'"+jsonObject.toString()+"'";
                }
            }

            notifyJsCallback(callback, result);
        } catch (Exception ex) {
            ULog.e(ex.toString());
        }
    }

    /**
     * 获取token
     * @param callback
     */
    private void getPlayerToken(String callback) {
        ULog.d(TAG, "getPlayerToken()");
        try {
            String result = "";

            if (WebViewUserData.getInstance().getUserConfig() != null) {
                WebViewUserData.UserConfig config = WebViewUserData.getInstance().getUserConfig();

                // Only the token is sent; for example, a token abc gives the argument
                // '{"token":"abc"}'.
                if (config.token !=null && !config.token.isEmpty()) {
                    JSONObject jsonObject = new JSONObject();
                    jsonObject.put("token", config.token);
                    result = "'"+jsonObject.toString()+"'";
                }
            }

            notifyJsCallback(callback, result);
        } catch (Exception ex) {
            ULog.e(ex.toString());
        }
    }

    /**
     * 获取资源服务器的端口
     * @param callback
     */
    private void getResServerPort(String callback) {
        ULog.d(TAG, "getResServerPort()");
        try {
            JSONObject jsonObject = new JSONObject();
            // Unlike the two handlers above, this one replies on every call unless building the
            // object throws.
            jsonObject.put("port", WebViewUserData.getInstance().getPortNum());
            String result = "'"+jsonObject.toString()+"'";

            notifyJsCallback(callback, result);
        } catch (Exception ex) {
            ULog.e(ex.toString());
        }
    }

    /**
     * 埋点
     * @param data
     */
    private void event(JSONObject data) {
        ULog.d(TAG, "event()");
        if (data != null) {
            try {
                // A missing eventName is logged as an empty string, and a missing or non-object
                // property gives an empty map.
                String eventName = data.optString("eventName", "");
                JSONObject property = data.optJSONObject("property");
                HashMap<String, Object> eventMap = new HashMap<>();

                if (property != null) {
                    // Copies every top-level property entry as is, so nested values stay
                    // JSONObject or JSONArray instances in the map.
                    Iterator<String> iterator = property.keys();
                    while (iterator.hasNext()) {
                        String key = iterator.next();
                        Object param = property.opt(key);
                        eventMap.put(key, param);
                    }
                }

                EventLogManager.getInstance().jsTrack(eventName, eventMap);
            } catch (Exception ex) {
                ULog.e(ex.toString());
            }
        }
    }

    /**
     * 读取公告，公告已读
     * @param data
     */
    private void readBulletin(final JSONObject data) {
        ULog.d(TAG, "readBulletin()");

        // Runs off the calling thread; any exception inside is only logged, and nothing is sent
        // back to the page.
        ThreadUtils.postOnAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (data != null) {
                        Bulletin bulletin = new Bulletin();
                        bulletin.cid = data.optString("cid", "");
                        // The bulletin type comes from the current dialog, so the read mark is
                        // stored against whichever bulletin kind that dialog reports.
                        bulletin.type = getWebView().getBulletinType();
                        bulletin.isRead = true;
                        BulletinRedDotManager.getInstance().updateBulletinStateWhenRead(bulletin);
                    }
                } catch (Exception e) {
                    ULog.e(e.toString());
                }
            }
        });
    }

    /**
     * 加载完成
     */
    private void ready() {
        ULog.d(TAG, "ready():web content load finish");
        // Nothing beyond logging happens unless WebviewLoader has a current version URL.
        if (WebviewLoader.getInstance().currentVersionUrl != null) {
            ThreadUtils.postOnAsync(new Runnable() {
                @Override
                public void run() {
                    if (getWebView() != null) {
                        // Tells the dialog its page is ready before the version query starts.
                        getWebView().loadingFinishWithBusiness();
                    }
                    // 记录已打开的公告版本号
                    final String annType = WebviewLoader.getInstance().currentAnnType;
                    QueryAnnounceVersion.getVersion(WebviewLoader.getInstance().currentVersionUrl, new AnnounceVersionListener() {
                        @Override
                        public void getVersionSuccess(String version) {
                            // Records the version both in the in-memory map keyed by announcement
                            // type and in persistent storage through AnnounceVersionCache.
                            WebviewLoader.getInstance().cacheVersionPairs.put(annType, version);
                            AnnounceVersionCache.getInstance().saveOpenVersion((Activity) mContext, version, annType);
                        }

                        @Override
                        public void getVersionFailure(String errorDetail) {
                            // On failure nothing is cached, so the opened version stays
                            // unrecorded.
                            ULog.d(TAG, "ready():get open version failed:" + errorDetail);
                        }
                    });
                }
            });
        }else {
            ULog.d(TAG, "ready():unsupported ann type");
        }
    }

    /**
     * js调用该方法，请求同步公告信息
     * @param data
     * @param jsCallback
     */
    private void syncInfo(final JSONObject data, final String jsCallback) {
        ULog.d(TAG, "openBulletin()");
        ThreadUtils.postOnAsync(new Runnable() {
            @Override
            public void run() {
                try {
                    if (data != null) {
                        //页面存储公告类型和当前的web状态
                        String bulletinType = getWebView().getBulletinType();
                        ULog.d(TAG, "openBulletin()：bulletinType:" + bulletinType);
                        // Parses the page's data together with the dialog's bulletin type, records
                        // those bulletins as opened, then reads back the ones already marked read.
                        JsSyncBulletinInfo jsSyncInfo = JsSyncBulletinInfo.parse(bulletinType, data);
                        BulletinRedDotManager.getInstance().updateBulletinStateWhenOpen(getWebView().getContext(), jsSyncInfo);
                        List<Bulletin> list = BulletinRedDotManager.getInstance().getAllReadBuiltin(jsSyncInfo);
                        JSONArray jsonArray = new JSONArray();
                        if (list != null && !list.isEmpty()) {
                            for (Bulletin bulletin : list) {
                                jsonArray.put(bulletin.cid);
                            }
                        }

                        JSONObject jsonResult = new JSONObject();
                        jsonResult.put("list", jsonArray);
                        // The reply holds only the ids: two read bulletins a and b give
                        // '{"list":["a","b"]}', and none gives '{"list":[]}'.
                        String result = "'"+jsonResult.toString()+"'";

                        notifyJsCallback(jsCallback, result);
                    }
                } catch (Exception ex) {
                    ULog.e(ex.toString());
                }
            }
        });
    }

    /**
     * The WebView calls this from JavaScript on one of its own background threads, not the UI
     * thread. Malformed JSON and any handler exception are caught and logged, so nothing
     * propagates back to the page.
     */
    @JavascriptInterface
    public void postMessage(String message) {
        ULog.d(TAG, "postMessage():message:" + message);
        try {
            JSONObject msgJson = new JSONObject(message);

            String type = msgJson.optString(JS_METHOD_TYPE, "");
            // data defaults to an empty object when absent. If it is present but not an object,
            // optJSONObject gives null, which event, syncInfo and readBulletin each skip.
            JSONObject data = new JSONObject();
            if (msgJson.has(JS_METHOD_DATA)) {
                data = msgJson.optJSONObject(JS_METHOD_DATA);
            }
            // Without a callback, handlers that reply send nothing, because notifyJsCallback
            // returns early on an empty name.
            String callback = "";
            if (msgJson.has(JS_METHOD_CALLBACK)) {
                callback = msgJson.optString(JS_METHOD_CALLBACK, "");
            }
            // A missing type becomes an empty string, which matches no case, so the message is
            // ignored.
            switch (type) {
                case JS_METHOD_READY:
                    ready();
                    break;
                case JS_METHOD_CLOSE:
                    close();
                    break;
                case JS_METHOD_GET_PLAYER_INFO:
                    getPlayerInfo(callback);
                    break;
                case JS_METHOD_GET_PLAYER_TOKEN:
                    getPlayerToken(callback);
                    break;
                case JS_METHOD_GET_RES_SERVER_PORT:
                    getResServerPort(callback);
                    break;
                case JS_METHOD_EVENT:
                    event(data);
                    break;
                case JS_METHOD_SYNC_INFO:
                    syncInfo(data, callback);
                    break;
                case JS_METHOD_READ_BULLETIN:
                    readBulletin(data);
                    break;

            }
        } catch (Exception ex) {
            ULog.e(ex.toString());
        }
    }

    /**
     * Looks the dialog up afresh on every call and returns null when none is registered under the
     * default name.
     */
    private WebviewDialog getWebView() {
        return new WeakReference<>(WebviewManager.getInstance().getTargetWebviewDialog(
                Constants.HG_DEFAULT_WEBVIEW_NAME)).get();
    }

    private void notifyJsCallback(String jsCallback, String data) {
        if (TextUtils.isEmpty(jsCallback)) {
            return;
        }

        // For example, callback onToken with data '{"token":"abc"}' gives
        // javascript:onToken('{"token":"abc"}'), and empty data gives javascript:onToken().
        String script = "javascript:" + jsCallback + "(" + data + ")";
        ULog.d(TAG, "notifyJsCallback():jsCallback=" + script);

        // If the dialog is gone, the reply is dropped without error.
        if (getWebView() != null) {
            getWebView().evaluateJSSafely(script);
        }
    }
}
