/*
 * Connects Unity to the Android web bulletin features through one shared instance. The instance
 * holds a JSON mapping read from a bundled asset, keyed by bulletin type, where each entry
 * supplies a versionUrl and a contentUrl. Unity-facing methods look up a type, expand its URLs
 * through SDKConfig and GenerateTargetUrl, and then do one of four things: fetch the remote
 * version on a background thread, show a WebviewDialog on the UI thread, preload into
 * WebviewCacheController, or ask BulletinRedDotManager for red-dot and popup state. Results go
 * back through notifyUnityResult with a business code (1 load, 2 isNew, 3 close, 4 isNewByCache, 6
 * mini webview, 7 red dot). The mapping must be loaded by initWebviewV2 or preloadWebview first,
 * otherwise each type is rejected.
 */
package com.quadavio.webviewPlugin;

import android.annotation.SuppressLint;
import android.app.Activity;
import android.content.Context;
import android.content.res.AssetManager;
import android.text.TextUtils;
import android.util.Log;

import com.quadavio.webviewPlugin.akWeb.WebViewUserData;
import com.quadavio.webviewPlugin.akWeb.WebviewCacheController;
import com.quadavio.webviewPlugin.akWeb.WebviewDialog;
import com.quadavio.webviewPlugin.akWeb.WebviewHttpServer;
import com.quadavio.webviewPlugin.akWeb.WebviewLoadingListener;
import com.quadavio.webviewPlugin.akWeb.WebviewManager;
import com.quadavio.webviewPlugin.akWeb.reddot.BulletinRedDotCallback;
import com.quadavio.webviewPlugin.akWeb.reddot.BulletinRedDotManager;
import com.quadavio.webviewPlugin.akWeb.reddot.BulletinRedDotResult;
import com.quadavio.webviewPlugin.akWeb.tools.AnnounceVersionCache;
import com.quadavio.webviewPlugin.akWeb.tools.AnnounceVersionListener;
import com.quadavio.webviewPlugin.akWeb.tools.GenerateTargetUrl;
import com.quadavio.webviewPlugin.akWeb.tools.QueryAnnounceVersion;
import com.quadavio.webviewPlugin.akWeb.utils.EventLogManager;
import com.quadavio.webviewPlugin.common.SDKConfig;
import com.quadavio.webviewPlugin.miniWeb.MiniWebUtils;
import com.quadavio.webviewPlugin.miniWeb.bean.Builder;
import com.quadavio.webviewPlugin.miniWeb.bean.ScreenOrientation;
import com.quadavio.webviewPlugin.miniWeb.bean.ThemeStyle;
import com.quadavio.webviewPlugin.miniWeb.callback.MiniWebViewListener;
import com.quadavio.webviewPlugin.utils.ThreadUtils;
import com.quadavio.webviewPlugin.utils.log.ULog;
import com.unity3d.player.UnityPlayer;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * @brief 总入口，用于和unity进行交流；包括读取web列表配置，处理来自unity的消息，向unity发消息等
 */
public class WebviewLoader {
    public static final String TAG = "WebviewLoader";
    /**
     * Last context handed to isNew, isNewByCache, load or loadMiniWebview; each such call
     * overwrites it, so it reflects the most recent caller only.
     */
    public Context mContext;

    /**
     * @brief Web侧版本号的url映射(本地json)，根据公告类型去索取当前公告的Web侧版本号url和内容url
     */
    public JSONObject localUrlMapping = null;

    /**
     * @brief 当次会话的Web侧版本号的url映射
     */
    public JSONObject currentAnnUrlMapping = null;
    /**
     * @brief 当次会话的Web公告类型
     */
    public String currentAnnType = null;

    /**
     * @brief 当次会话的Web侧版本号url(可能包含动态url参数)
     */
    public String currentVersionUrl = null;

    /**
     * @brief 公告是否为预加载状态
     */
    public boolean isPreLoading = false;

    /**
     * @brief 用于缓存各公告类型最新版本号的列表
     */
    public Map<String, String> cacheVersionPairs = new HashMap<>();

    /**
     * @brief 当前Webview公告是否已打开
     */
    public boolean isOpen = false;

    /**
     * @brief mini轻webview是否显示
     */
    public boolean isMiniOpen = false;

    /**
     * Private so that the holder below creates the only instance; callers reach it through
     * getInstance.
     */
    private WebviewLoader() {

    }

    /**
     * Holder idiom: the JVM initializes this nested class, and thus builds the instance, on the
     * first getInstance call, and class initialization guarantees a single construction even with
     * concurrent callers.
     */
    private static class SingletonHolder {
        /**
         * The singleton keeps a Context in mContext for the life of the process, which lint
         * reports as a static field leak; the annotation silences that report.
         */
        @SuppressLint("StaticFieldLeak")
        private static final WebviewLoader INSTANCE = new WebviewLoader();
    }

    /**
     * Returns the same instance on every call, so all fields below act as process-wide state
     * shared by Unity calls, UI-thread runnables and background callbacks.
     */
    public static WebviewLoader getInstance() {
        return SingletonHolder.INSTANCE;

    }

    /**
     * Loads the asset into localUrlMapping; called by initWebviewV2 and again by every
     * preloadWebview, so each call re-reads the file.
     */
    private void readLocalUrlMapping(Context context) {
        StringBuilder mappingStr = new StringBuilder();
        try {
            /**
             * 1. 读取本地配置档
             */
            AssetManager assets = context.getAssets();
            // Any failure here or below (missing asset, I/O error, malformed JSON) is caught and
            // only logged.
            BufferedReader bf = new BufferedReader(new InputStreamReader(assets.open("HGUniWebUrlMapping.json")));
            String line;
            // readLine strips line terminators and the lines are joined with no separator, which
            // is harmless for JSON because raw newlines cannot appear inside JSON string values.
            while ((line = bf.readLine()) != null) {
                mappingStr.append(line);
            }
            // The field is assigned only after a full successful parse, so a failed re-read keeps
            // the previously loaded mapping, or leaves null if none was ever loaded.
            localUrlMapping = new JSONObject(mappingStr.toString());

        } catch (Exception e) {
            ULog.e(TAG, e);
        }
    }

    /**
     * *********************************************************
     * <p/>
     * 以下部分用于接收来自于unity的指令
     */

    public void initWebview(Context context, String initType) {

    }

    /**
     * @param context
     * @brief 初始化Webview环境。
     */
    public void initWebviewV2(Context context) {
        // Must run before isNew, load or requestPopupAndRedDot, because all of them reject every
        // type while localUrlMapping is null.
        ULog.d(TAG, "initWebviewV2()");
        if (context == null) {
            ULog.e(TAG, "initWebviewV2():context is null!");
            return;
        }
        // Any exception from the setup steps is logged with a generic message and not reported to
        // Unity; the mapping read handles its own errors first.
        try {
            /**
             * 1. 读取本地配置档
             */
            readLocalUrlMapping(context);

            // The region comes from SDKConfig, so setRegion must be called before this method for
            // event logging to be set up.
            String regionName = SDKConfig.getInstance().getRegion();
            // Event logging is initialized only for the "cn" and "sg" regions; for any other
            // region the tracking calls in this class go to an EventLogManager that this method
            // never initialized.
            if ("cn".equals(regionName) || "sg".equals(regionName)) {
                EventLogManager.getInstance().init(context, regionName, false);
            }
            // The red-dot manager is initialized for every region, after the mapping read.
            BulletinRedDotManager.getInstance().init(context);
        } catch (Exception e) {
            ULog.e(TAG, "initWebview(): init webview sdk failed!");
        }
    }


    /**
     * @param context
     * @param type
     * @brief 判断type对应的类型是否是最新的。
     */
    public void isNew(final Context context, final String type) {
        // Reports one flag to Unity under code 2. The flag is -1 for a null context, an unknown
        // type or a missing versionUrl; 2 when the version request fails; 0 when the fetched
        // version equals the version recorded as opened; 1 otherwise. The start event is tracked
        // before any check, and each exit path shown also tracks an end event carrying the same
        // flag.
        ULog.d(TAG, "isNew():type: " + type);
        trackNewStartEvent(type);
        if (context == null) {
            ULog.e(TAG, "isNew():context is null!");
            notifyUnityResult(2, obtainFlagTypeJson(-1, type));
            trackNewEndEvent(type, -1);
            return;
        }
        // Validation happens synchronously on the caller's thread; only the network query is moved
        // off it.
        mContext = context;
        // The type must be a top-level key of the mapping; nested or differently cased names count
        // as unsupported.
        if (localUrlMapping == null || !localUrlMapping.has(type)) {
            Log.d("HGUniWebview", "isNew():unsupported ann type");
            notifyUnityResult(2, obtainFlagTypeJson(-1, type));
            trackNewEndEvent(type, -1);
            return;
        }
        try {
            /**
             * 2. 获取当前公告的版本url映射
             */
            JSONObject mapping = localUrlMapping.getJSONObject(type);
            // getString throws JSONException when the entry has no versionUrl, which lands in the
            // catch below and yields flag -1.
            String versionUrl = mapping.getString("versionUrl");
            // Declared final so the anonymous runnable and listener can capture it.
            final String targetUrl = SDKConfig.getInstance().parseUrlWithPlatformLanguage(versionUrl);

            /**
             * 3. 去调用http接口真实访问数据源
             */
            ThreadUtils.postOnAsync(new Runnable() {
                @Override
                public void run() {
                    // The HTTP query runs inside the async runnable, and its listener methods
                    // report the result without switching back to the UI thread.
                    QueryAnnounceVersion.getVersion(targetUrl, new AnnounceVersionListener() {
                        @Override
                        public void getVersionSuccess(String returnBody) {
                            ULog.d(TAG, "isNew():getVersionSuccess():version:" + returnBody);
                            // Caches the fetched version per type so that isNewByCache can answer
                            // later without a network request; a null body is stored as null and
                            // later reads as "new".
                            cacheVersionPairs.put(type, returnBody);
                            // The context is cast to Activity, so callers must pass an Activity;
                            // any other Context throws ClassCastException inside the background
                            // callback, and no flag is sent.
                            String openVersion = AnnounceVersionCache.getInstance().getOpenVersion((Activity) context, type);
                            int flag;
                            // Example: fetched "12" with open version "12" gives flag 0; open
                            // version "11" or no recorded open version gives flag 1; a null body
                            // also gives 1.
                            if (returnBody != null && returnBody.equals(openVersion)) {
                                flag = 0;
                            } else {
                                flag = 1;
                            }
                            notifyUnityResult(2, obtainFlagTypeJson(flag, type));
                            trackNewEndEvent(type, flag);
                        }

                        @Override
                        public void getVersionFailure(String errorMsg) {
                            // Network or server failure is reported as flag 2, distinct from the
                            // -1 used for local configuration problems.
                            ULog.d(TAG, "isNew():getVersionFailure():msg:" + errorMsg);
                            notifyUnityResult(2, obtainFlagTypeJson(2, type));
                            trackNewEndEvent(type, 2);
                        }
                    });
                }
            });

        } catch (JSONException e) {
            // Reached when the mapping entry cannot supply a versionUrl; the async request is
            // never posted in this case.
            notifyUnityResult(2, obtainFlagTypeJson(-1, type));
            trackNewEndEvent(type, -1);
            ULog.d(TAG, "isNew():ann version url parse failed");
            ULog.e(TAG, e);
            return;
        }
    }

    /**
     * @param context
     * @param type
     * @brief 判断type对应的类型是否是最新的。type对应web端进行查询
     */
    public void isNew(final Context context, final String type, String versionParams) {
        // Same flow and flag values as the two-argument isNew, except that versionParams is merged
        // into the version URL before the request.
        ULog.d(TAG, "isNew():type: " + type);
        trackNewStartEvent(type);
        if (context == null) {
            ULog.e(TAG, "isNew():context is null!");
            notifyUnityResult(2, obtainFlagTypeJson(-1, type));
            trackNewEndEvent(type, -1);
            return;
        }
        mContext = context;
        if (localUrlMapping == null || !localUrlMapping.has(type)) {
            ULog.d(TAG, "isNew():unsupported ann type");
            notifyUnityResult(2, obtainFlagTypeJson(-1, type));
            trackNewEndEvent(type, -1);
            return;
        }

        try {
            /**
             * 2. 获取当前公告的版本url映射
             */
            JSONObject mapping = localUrlMapping.getJSONObject(type);
            String versionUrl = mapping.getString("versionUrl");
            versionUrl = SDKConfig.getInstance().parseUrlWithPlatformLanguage(versionUrl);

            // GenerateTargetUrl combines the language-expanded URL with the caller's parameters;
            // the result is what is fetched and what appears in the log.
            final String targetUrl = GenerateTargetUrl.getTargetUrl(versionUrl, versionParams);
            ULog.d(TAG, "isNew():get target url as:" + targetUrl);
            /**
             * 3. 去调用http接口真实访问数据源
             */
            ThreadUtils.postOnAsync(new Runnable() {
                @Override
                public void run() {
                    QueryAnnounceVersion.getVersion(targetUrl, new AnnounceVersionListener() {
                        @Override
                        public void getVersionSuccess(String returnBody) {
                            ULog.d(TAG, "isNew():getVersionSuccess():version:" + returnBody);
                            // The cache key is only the type, so a query with different
                            // versionParams for the same type overwrites the earlier cached
                            // version.
                            cacheVersionPairs.put(type, returnBody);
                            // Same Activity requirement as in the other isNew overload.
                            String openVersion = AnnounceVersionCache.getInstance().getOpenVersion((Activity) context, type);
                            int flag;
                            if (returnBody != null && returnBody.equals(openVersion)) {
                                flag = 0;
                            } else {
                                flag = 1;
                            }
                            notifyUnityResult(2, obtainFlagTypeJson(flag, type));
                            trackNewEndEvent(type, flag);

                        }

                        @Override
                        public void getVersionFailure(String errorMsg) {
                            ULog.d(TAG, "isNew():getVersionFailure():msg:" + errorMsg);
                            notifyUnityResult(2, obtainFlagTypeJson(2, type));
                            trackNewEndEvent(type, 2);
                        }
                    });
                }
            });

        } catch (JSONException e) {
            notifyUnityResult(2, obtainFlagTypeJson(-1, type));
            trackNewEndEvent(type, -1);
            // As in the other overload, parse failure reports -1 and stops before any network
            // work.
            ULog.e(TAG, "isNew():ann version url parse failed");
            ULog.e(TAG, e);
            return;
        }
    }


    /**
     * @param context
     * @param type
     * @brief 根据缓存的版本号，检查type对应的类型是否是最新的。
     */
    public void isNewByCache(final Context context, final String type) {
        // Answers under code 4, using only the version cached by an earlier successful isNew and
        // the locally recorded open version.
        ULog.d(TAG, "isNewByCache():type: " + type);
        if (context == null) {
            ULog.e(TAG, "isNewByCache():context is null!");
            notifyUnityResult(4, obtainFlagTypeJson(-1, type));
            return;
        }
        mContext = context;

        // Runs on the async thread even though no network call is made, presumably because
        // getOpenVersion reads local storage; the result reaches Unity asynchronously either way.
        ThreadUtils.postOnAsync(new Runnable() {
            @Override
            public void run() {
                int flag;
                /**
                 * 1. 获取当前类型的版本url映射
                 */
                if (localUrlMapping == null || !localUrlMapping.has(type)) {
                    flag = -1;
                } else {
                    String newestVersion = cacheVersionPairs.get(type);
                    // With no cached version (isNew never succeeded for this type in this
                    // process), the type is treated as new: flag 1.
                    if (newestVersion == null) {
                        flag = 1;
                    } else {
                        // Casts the context to Activity, so only an Activity is accepted here as
                        // well.
                        String openVersion = AnnounceVersionCache.getInstance().getOpenVersion((Activity) context, type);
                        // Equal strings give 0 (already seen); a different or missing open version
                        // gives 1.
                        if (newestVersion.equals(openVersion)) {
                            flag = 0;
                        } else {
                            flag = 1;
                        }
                    }
                }
                notifyUnityResult(4, obtainFlagTypeJson(flag, type));
            }
        });
    }

    /**
     * @param context
     * @param type
     * @param jsonMsg 数据体内容，json类型
     * @brief 加载type对应的webview公告页面
     * unity -> android加载指定新聞
     */
    public void load(final Context context, final String type, final String jsonMsg) {
        // Reports to Unity under code 1, with errorCode -1 for a null context, an unknown type or
        // a broken mapping entry, and 2 when a bulletin is already open. On success this method
        // sends nothing itself.
        ULog.d(TAG, "load():type: " + type + ", userData:" + jsonMsg);
        // The load request is tracked before validation, so rejected calls are tracked too.
        trackLoadWebViewEvent(type, jsonMsg, "");
        if (context == null) {
            ULog.d(TAG, "load():context is null!");
            notifyUnityResult(1, obtainErrorCodeJson(-1));
            return;
        }
        mContext = context;
        // Checks and dialog creation run on the UI thread, where Android dialogs must be built and
        // shown; posted loads run one after another, so the isOpen check below sees the outcome of
        // earlier loads.
        ThreadUtils.postOnUi(new Runnable() {
            @Override
            public void run() {
                // Only one bulletin dialog may be open at a time; a second request is refused with
                // errorCode 2 instead of replacing the first.
                if (isOpen) {
                    ULog.d(TAG, "load():isOpen=true!");
                    notifyUnityResult(1, obtainErrorCodeJson(2));
                    return;
                }
                // The mapping is read on the UI thread here, so a preloadWebview re-read that
                // completes earlier on the same thread is visible.
                if (localUrlMapping == null || !localUrlMapping.has(type)) {
                    Log.d("HGUniWebview", "load():unsupported ann type");
                    notifyUnityResult(1, obtainErrorCodeJson(-1));
                    return;
                }
                try {
                    /**
                     * 1. 获取本次的公告类型，公告内容url 和 版本号url
                     */
                    currentAnnUrlMapping = localUrlMapping.getJSONObject(type);
                    currentAnnType = type;
                    // currentAnnType is already set when this getString runs, so a missing
                    // versionUrl leaves the new type next to the previous session's URL while
                    // isOpen stays false.
                    currentVersionUrl = currentAnnUrlMapping.getString("versionUrl");
                    // Only the version URL is kept on the instance; the content URL stays local to
                    // this call.
                    currentVersionUrl = SDKConfig.getInstance().parseUrlWithPlatformLanguage(currentVersionUrl);
                    String contentUrl = currentAnnUrlMapping.getString("contentUrl");
                    String targetUrl = SDKConfig.getInstance().parseUrlWithPlatformLanguage(contentUrl);
                    /**
                     * 2. set current user data
                     */
                    isOpen = true;
                    // isOpen is raised just above, before user data is set and the dialog is
                    // built, so a load queued behind this one is refused with errorCode 2.
                    WebViewUserData.getInstance().init(jsonMsg);
                    WebViewUserData.getInstance().setCurrentBulletinType(type);
                    WebviewDialog webview = new WebviewDialog(context, type, targetUrl);
                    /**
                     * 3. show web dialog
                     */
                    WebviewManager.getInstance().setTargetWebview("HGUniWebview", webview);
                    // The dialog is registered under "HGUniWebview" before being shown, and close
                    // and toastInsideWebView later look it up under that same key.
                    webview.show();

                } catch (JSONException e) {
                    notifyUnityResult(1, obtainErrorCodeJson(-1));
                    ULog.d(TAG, "load():ann content url parse failed");
                    ULog.e(TAG, e);
                    return;
                }
            }
        });
    }


    /**
     * @param context
     * @param type
     * @brief 加载type对应的webview公告页面，url附加urlComps参数
     * unity -> android加载指定新聞
     */
    public void load(final Context context, final String type, final String userData, final String urlComps) {
        // Same as the three-argument load, except that urlComps is merged into both the version
        // URL and the content URL, and a null context is logged at error level.
        ULog.d(TAG, "load():type: " + type + ", userData:" + userData + ", urlParams:" + urlComps);
        // The argument is passed as "url_params" only when non-empty; the three-argument load
        // passes "" so its event carries no url_params.
        trackLoadWebViewEvent(type, userData, urlComps);
        if (context == null) {
            ULog.e(TAG, "load():context is null!");
            notifyUnityResult(1, obtainErrorCodeJson(-1));
            return;
        }
        mContext = context;
        ThreadUtils.postOnUi(new Runnable() {
            @Override
            public void run() {
                if (isOpen) {
                    ULog.d(TAG, "load():isOpen=true!");
                    notifyUnityResult(1, obtainErrorCodeJson(2));
                    return;
                }
                if (localUrlMapping == null || !localUrlMapping.has(type)) {
                    Log.d("HGUniWebview", "load():unsupported ann type");
                    notifyUnityResult(1, obtainErrorCodeJson(-1));
                    return;
                }
                try {
                    currentAnnUrlMapping = localUrlMapping.getJSONObject(type);
                    currentAnnType = type;
                    currentVersionUrl = currentAnnUrlMapping.getString("versionUrl");
                    currentVersionUrl = SDKConfig.getInstance().parseUrlWithPlatformLanguage(currentVersionUrl);
                    // The stored session version URL carries the same extra parameters as the page
                    // URL, so both refer to the same request context.
                    currentVersionUrl = GenerateTargetUrl.getTargetUrl(currentVersionUrl, urlComps);
                    String contentUrl = currentAnnUrlMapping.getString("contentUrl");
                    contentUrl = SDKConfig.getInstance().parseUrlWithPlatformLanguage(contentUrl);
                    // Example flow: contentUrl is first expanded with platform and language, then
                    // urlComps is applied, and the result is the page the dialog opens.
                    String targetUrl = GenerateTargetUrl.getTargetUrl(contentUrl, urlComps);
                    Log.d("HGUniWebview", "get target url as:" + targetUrl);
                    /**
                     * 1. set current user data
                     */
                    isOpen = true;
                    WebViewUserData.getInstance().init(userData);
                    WebViewUserData.getInstance().setCurrentBulletinType(type);
                    WebviewDialog webview = new WebviewDialog(context, type, targetUrl);
                    // Registered under the shared key before show, as in the other load overload.
                    WebviewManager.getInstance().setTargetWebview("HGUniWebview", webview);
                    /**
                     * 2. show web dialog
                     */
                    webview.show();

                } catch (JSONException e) {
                    notifyUnityResult(1, obtainErrorCodeJson(-1));
                    ULog.d(TAG, "load():ann content url parse failed");
                    ULog.e(TAG, e);
                    return;
                }
            }
        });
    }

    /**
     * @param context
     * @brief 关闭当前的webview公告；未打开时直接通知unity
     */
    public void close(final Context context) {
        // The close request is tracked before the UI-thread work runs, even when nothing is open.
        ULog.d(TAG, "close()");
        trackCloseWebViewEvent();
        // Runs on the UI thread so it is ordered after any pending load; a load posted just before
        // it has already set isOpen when this check runs.
        ThreadUtils.postOnUi(new Runnable() {
            @Override
            public void run() {
                // With no bulletin open, Unity gets code 3 with no msg at once, i.e. {"code":3};
                // when a dialog is open, this method sends no result itself.
                if (!isOpen) {
                    notifyUnityResult(3, null);
                    return;
                }
                // Looks up the dialog under the key that load used when registering it.
                WebviewDialog targetWebviewDialog = WebviewManager.getInstance().getTargetWebviewDialog("HGUniWebview");
                WeakReference<WebviewDialog> wrf = new WeakReference<>(targetWebviewDialog);
                // When the manager holds no dialog under that key, nothing is closed and nothing
                // is reported.
                if (wrf.get() != null) {
                    wrf.get().closeWebview();
                }
            }
        });
    }

    /**
     * @brief 设置SDK区域
     */
    public void setRegion(Context context, String regionName) {
        // A region is required; an empty or null region is ignored and the previous region stays.
        ULog.d(TAG, "setRegion()：region：" + regionName);
        if (context == null) {
            ULog.e(TAG, "setRegion():context is null!");
            return;
        }
        if (TextUtils.isEmpty(regionName)) {
            ULog.e(TAG, "setRegion():region is empty!");
            return;
        }
        String language = SDKConfig.getInstance().getLanguage();
        // The language is defaulted only when none is set: "cn" gives "zh-cn" and "sg" gives
        // "en-us". Calling setLanguage first keeps the explicit language.
        if (TextUtils.equals(regionName, "cn") && TextUtils.isEmpty(language)) {
            SDKConfig.getInstance().setLanguage("zh-cn");
        }

        if (TextUtils.equals(regionName, "sg") && TextUtils.isEmpty(language)) {
            SDKConfig.getInstance().setLanguage("en-us");
        }

        // Any non-empty region is stored, including ones other than cn and sg; initWebviewV2 reads
        // it later to decide whether event logging is enabled.
        SDKConfig.getInstance().setRegion(regionName);
    }

    /**
     * @brief 设置SDK语言
     */
    public void setLanguage(Context context, String language) {
        // Rejects a null context and an empty language, leaving the current SDKConfig language
        // unchanged in both cases.
        if (context == null) {
            Log.e("HGUniWebview", "setLanguage():context is null!");
            return;
        }
        if (TextUtils.isEmpty(language)) {
            Log.e("HGUniWebview", "setLanguage():language is empty!");
            return;
        }
        SDKConfig.getInstance().setLanguage(language);
    }


    /**
     * @param type
     * @brief 预加载type对应的公告页面
     */
    public void preloadWebview(final Context context, final String type) {
        // The preload request is tracked before the context check, so a call with a null context
        // is still tracked.
        ULog.d(TAG, "preloadWebView():type:" + type);
        trackPreloadEvent(type);
        if (context == null) {
            ULog.e(TAG, "preloadWebView():context is null!");
            return;
        }
        // Set synchronously before posting, so a getPreloadStatus poll right after this call
        // already returns 1. It drops back to 0 on an unknown type, a parse failure or when
        // loading finishes; a null context returns before this line and leaves the status
        // unchanged.
        isPreLoading = true;
        ThreadUtils.postOnUi(new Runnable() {
            @Override
            public void run() {
                /**
                 * 1. 读取本地配置表
                 */
                readLocalUrlMapping(context);
                // The mapping is re-read from the asset here, so preloading works even when
                // initWebviewV2 has not run.
                if (localUrlMapping == null || !localUrlMapping.has(type)) {
                    Log.d("HGUniWebview", "preloadWebView():unsupported preload type");
                    isPreLoading = false;
                    return;
                }
                try {
                    /**
                     * 2. 获取预加载url
                     */
                    currentAnnUrlMapping = localUrlMapping.getJSONObject(type);
                    // Only currentAnnUrlMapping is overwritten by a preload; currentAnnType and
                    // currentVersionUrl keep the values from the last load.
                    String contentUrl = currentAnnUrlMapping.getString("contentUrl");
                    contentUrl = SDKConfig.getInstance().parseUrlWithPlatformLanguage(contentUrl);
                    ULog.d(TAG, "preloadWebView():get preload url as:" + contentUrl);
                    /**
                     * 3. 开始预加载
                     */
                    WebviewCacheController.getInstance().initWebView(context);
                    WebviewCacheController.getInstance().loadUrl(contentUrl, new WebviewLoadingListener() {
                        @Override
                        public void loadingFinishWithBusiness() {
                            // When loading finishes, the status flag is cleared and the cached
                            // webview is released through clean().
                            isPreLoading = false;
                            WebviewCacheController.getInstance().clean();
                        }
                    });
                } catch (JSONException e) {
                    ULog.e(TAG, "preloadWebView():preload url parse failed");
                    ULog.e(TAG, e);
                    isPreLoading = false;
                    return;
                }
            }
        });
    }

    /**
     * @brief 获取当前预加载webview的状态；是否在预加载中
     * @note poll性质的请求，轮询状态用
     */
    public int getPreloadStatus() {
        // Maps the flag to an int for Unity polling: 1 while a preload is in progress, 0
        // otherwise.
        return isPreLoading ? 1 : 0;
    }

    /**
     * @param typeName    公告类型名称
     * @param versionComp 版本号url参数
     * @brief 用于向web请求pop和red的数据
     */
    public void requestPopupAndRedDot(final Context context, final String typeName, String versionComp) {
        // Every outcome goes to Unity under code 7 with msg {"type", "showReddot", "showPopup"}.
        // Every failure path reports both flags as false, and type is "" when typeName is empty or
        // the context is null.
        if (context == null || TextUtils.isEmpty(typeName)) {
            ULog.e(TAG, "requestPopupAndRedDot():context is null or type is null!");
            notifyUnityResult(7, obtainRedDotAndPopupMsgJson("", false, false));
            return;
        }
        // An unknown type, or a mapping that was never loaded, returns false and false without a
        // request.
        if (localUrlMapping == null || !localUrlMapping.has(typeName)) {
            notifyUnityResult(7, obtainRedDotAndPopupMsgJson(typeName, false, false));
            return;
        }
        try {
            /**
             * 1. 获取本地配置表
             */
            JSONObject mapping = localUrlMapping.getJSONObject(typeName);
            String versionUrl = mapping.getString("versionUrl");
            versionUrl = SDKConfig.getInstance().parseUrlWithPlatformLanguage(versionUrl);
            // versionComp is merged into the expanded version URL, as in the three-argument isNew.
            String targetUrl = GenerateTargetUrl.getTargetUrl(versionUrl, versionComp);
            // The red-dot type read next comes from the top level of the mapping, not from this
            // type's entry; optInt yields 0 when that key is missing or not numeric.
            ULog.d(TAG, "requestPopupAndRedDot():targetUrl:" + targetUrl);
            /**
             * 2. 获取红点类型，地址在配置表
             */
            int redDotType = localUrlMapping.optInt("reddot_type");
            /**
             * 3. request popup & red dot
             */
            BulletinRedDotManager.getInstance().requestPopupAndRedDot(context, typeName, redDotType, targetUrl, new BulletinRedDotCallback() {
                @Override
                public void onResult(int code, BulletinRedDotResult result) {
                    ULog.d(TAG, "requestPopupAndRedDot():onResult():resultCode:" + code);
                    JSONObject jsonObject = null;
                    // Code 0 means success and passes the manager's flags through; any other code
                    // reports both flags as false.
                    if (code == 0) {
                        jsonObject = obtainRedDotAndPopupMsgJson(typeName, result.showRedDot, result.showPopup);
                    } else {
                        jsonObject = obtainRedDotAndPopupMsgJson(typeName, false, false);
                    }
                    notifyUnityResult(7, jsonObject);
                }
            });
        } catch (Exception e) {
            // Catches a missing versionUrl as well as any exception thrown synchronously by the
            // red-dot manager, reporting false and false.
            notifyUnityResult(7, obtainRedDotAndPopupMsgJson(typeName, false, false));
            ULog.e(TAG, e);
        }

    }


    /**
     * @brief 启动本地http服务，为Web提供sdk能力支持
     */
    public void startWebSupport(Context context) {
        // The context is handed to the server before it starts, so the server has a context as
        // soon as it runs.
        ULog.d(TAG, "startWebSupport()");
        if (context == null) {
            ULog.e(TAG, "null context!!!");
            return;
        }
        WebviewHttpServer.getInstance().setCurrentContext(context);
        WebviewHttpServer.getInstance().startServer();
    }

    /**
     * @brief 停止本地http服务
     */
    public void stopWebSupport(Context context) {
        // A null context blocks the stop, although the context is not passed to stopServer.
        ULog.d(TAG, "stopWebSupport()");
        if (context == null) {
            ULog.e(TAG, "null context!!!");
            return;
        }
        WebviewHttpServer.getInstance().stopServer();
    }

    /**
     * @param msg 消息内容,json
     * @brief 用于向unity发送json格式的信息
     */
    public void sendUnityMessage(String msg) {
        // Sends the caller's string unchanged to the same Unity object and method as
        // notifyUnityResult, with no code wrapper.
        UnityPlayer.UnitySendMessage("(hgwebview_callback)", "OnExtraInfo", msg);
    }

    /**
     * 以上部分用于接收来自于unity的指令
     * *********************************************************
     */

    /**
     * 以下部分用于发送数据给unity
     * *********************************************************
     */

    public void notifyUnityResult(int busCode, JSONObject msgJson) {
        // Wraps the result as {"code":busCode,"msg":msgJson}, leaving "msg" out when msgJson is
        // null. Example: isNew reporting flag 0 for "news" sends
        // {"code":2,"msg":{"flag":0,"type":"news"}}. Failures are logged at debug level and
        // nothing is sent.
        try {
            JSONObject callbackJson = new JSONObject();
            callbackJson.put("code", busCode);
            if (msgJson != null) {
                callbackJson.put("msg", msgJson);

            }
            ULog.d(TAG, "notifyUnityResult():callbackJson:" + callbackJson.toString());
            UnityPlayer.UnitySendMessage("(hgwebview_callback)", "OnExtraInfo", callbackJson.toString());
        } catch (Exception e) {
            ULog.d(TAG, e);
        }
    }


    /**
     * 以下部分用于构造data给unity
     * *********************************************************
     */

    public JSONObject obtainErrorCodeJson(int errorCode) {
        // Builds {"errorCode":n}. On JSONException it returns null, which notifyUnityResult treats
        // as "no msg".
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("errorCode", errorCode);
        } catch (JSONException e) {
            ULog.e(TAG, e.toString());
            jsonObject = null;
        }
        return jsonObject;

    }

    /**
     * Builds {"flag":n,"type":type}; with a null type, org.json drops the key, so the message
     * carries only the flag.
     */
    public JSONObject obtainFlagTypeJson(int flag, String type) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("flag", flag);
            jsonObject.put("type", type);
        } catch (JSONException e) {
            ULog.e(TAG, e.toString());
            jsonObject = null;
        }
        return jsonObject;
    }


    /**
     * Builds the red-dot payload; note that the key is spelled "showReddot" while the popup key is
     * "showPopup".
     */
    public JSONObject obtainRedDotAndPopupMsgJson(String type, boolean isShowRedDot, boolean isShowPopup) {
        JSONObject jsonObject = null;
        try {
            jsonObject = new JSONObject();
            jsonObject.put("type", type);
            jsonObject.put("showReddot", isShowRedDot);
            jsonObject.put("showPopup", isShowPopup);
        } catch (JSONException e) {
            ULog.e(TAG, e.toString());
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * 以上部分用于构造data给unity
     * *********************************************************
     */

    /**********************************************************
     * 以下部分是打点
     */
    /**
     * @brief 打点：webview内toast请求
     */
    private void trackToastEvent(int level,String message){
        // The toast level and message are tracked as given, whether or not a dialog is open.
        HashMap<String,Object> extraBody = new HashMap<>();
        extraBody.put("level",level);
        extraBody.put("message",message);
        EventLogManager.getInstance().track("hg_c_toast_in_wv",extraBody);

    }

    /**
     * @brief 打点：关闭webview公告请求
     */
    private void trackCloseWebViewEvent(){
        // The close event carries no extra fields.
        EventLogManager.getInstance().track("hg_c_close_wv",null);
    }

    /**
     * @brief 打点：预加载webview公告请求
     */
    private void trackPreloadEvent(String type){
        // The preload event records only the bulletin type.
        HashMap<String,Object> extraBody = new HashMap<>();
        extraBody.put("bulletin_type",type);
        EventLogManager.getInstance().track("hg_c_preload_wv",extraBody);
    }


    /**
     * @brief 打点：isnew:开始打点
     */
    private void trackNewStartEvent(String type){
        // Paired with trackNewEndEvent; both tag the event with bulletin_type so start and end can
        // be matched per type.
        HashMap<String,Object> extraBody = new HashMap<>();
        extraBody.put("bulletin_type",type);
        EventLogManager.getInstance().track("hg_c_isnew_start",extraBody);
    }

    /**
     * @brief 打点：isnew:结束打点
     */
    private void trackNewEndEvent(String type,int flag){
        // The end event also records the flag sent to Unity: -1, 0, 1 or 2.
        HashMap<String,Object> extraBody = new HashMap<>();
        extraBody.put("bulletin_type",type);
        extraBody.put("flag",flag);
        EventLogManager.getInstance().track("hg_c_isnew_end",extraBody);
    }

    /**
     * @brief 打点：加载webview公告请求
     */
    private void trackLoadWebViewEvent(String type,String userData,String params){
        // Only non-empty values are added, so a null or empty field leaves its key out instead of
        // sending an empty string.
        HashMap<String,Object> extraBody = new HashMap<>();
        if(!TextUtils.isEmpty(userData)){
          extraBody.put("user_data",userData);
        }

        // A null or empty type is likewise left out of the event.
        if(!TextUtils.isEmpty(type))
        extraBody.put("bulletin_type",type);

        if(!TextUtils.isEmpty(params))
            extraBody.put("url_params",params);
        EventLogManager.getInstance().track("hg_c_load_wv",extraBody);

    }

    /**
     * @brief 在webview内显示Toast
     */
    public void toastInsideWebView(int level,String message){
        // Unlike close, this runs on the caller's thread without posting to the UI thread, and it
        // forwards the toast only while isOpen is true and a dialog is registered.
        ULog.d(TAG,"toastInsideWebView():level:"+level+",message:"+message);
        trackToastEvent(level,message);
        if(isOpen){
            WebviewDialog targetWebviewDialog = WebviewManager.getInstance().getTargetWebviewDialog("HGUniWebview");
            WeakReference<WebviewDialog> wrf = new WeakReference<>(targetWebviewDialog);
            if(wrf.get() != null){
                wrf.get().toastInsideWebView(level,message);
            }
        }
    }

    /**
     * @brief 加载mini轻webview
     */

    public void loadMiniWebview(Context context, String urlInfo, String userData, String jsonStyle) {
        // Reports under code 6. errorCode 1 means a mini webview is already open; this is checked
        // before input validation. -1 means a null context or an empty URL. 0 means the page
        // closed, and other values come from the listener's onResult code.
        ULog.d(TAG, "loadMiniWebview():url:" + urlInfo + ",userData:" + userData + " ,customStyle:" + jsonStyle);
        if (isMiniOpen) {
            notifyUnityResult(6, obtainErrorCodeJson(1));
            return;
        }
        if (context == null || TextUtils.isEmpty(urlInfo)) {
            ULog.e(TAG, "loadMiniWebview():context or url is null!");
            notifyUnityResult(6, obtainErrorCodeJson(-1));
            return;
        }
        mContext = context;
        Builder builder = new Builder();
        builder.setUrl(urlInfo);
        // Style JSON is optional; a null or empty string leaves every Builder default in place.
        if (!TextUtils.isEmpty(jsonStyle)) {
            try {
                JSONObject customStyle = new JSONObject(jsonStyle);
                if (customStyle.has("themeStyle")) {
                    // Maps 0 to TRANSPARENT, 1 to DARK and 2 to LIGHT; any other number leaves the
                    // builder's theme unchanged.
                    int themeStyle = customStyle.optInt("themeStyle", 1);
                    switch (themeStyle) {
                        case 0:
                            builder.setThemeStyle(ThemeStyle.TRANSPARENT);
                            break;
                        case 1:
                            builder.setThemeStyle(ThemeStyle.DARK);
                            break;
                        case 2:
                            builder.setThemeStyle(ThemeStyle.LIGHT);
                            break;
                        default:
                            break;

                    }
                }
                if (customStyle.has("screenOrientation")) {
                    // Maps 0 to LANDSCAPE, 1 to PORTRAIT and 2 to SENSOR; other values keep the
                    // default orientation.
                    int screenOrientation = customStyle.optInt("screenOrientation", 0);
                    switch (screenOrientation) {
                        case 0:
                            builder.setScreenOrientation(ScreenOrientation.LANDSCAPE);
                            break;
                        case 1:
                            builder.setScreenOrientation(ScreenOrientation.PORTRAIT);
                            break;
                        case 2:
                            builder.setScreenOrientation(ScreenOrientation.SENSOR);
                            break;
                        default:
                            break;

                    }
                }

                if (customStyle.has("isVisibleTitleBar")) {
                    int isVisibleTitleBar = customStyle.optInt("isVisibleTitleBar", 0);
                    // The flag is inverted: 0 means visible and any other number hidden, so
                    // {"isVisibleTitleBar":1} calls setVisibleTitleBar(false). The optInt fallback
                    // applies only when the value is not numeric, since has() already succeeded.
                    builder.setVisibleTitleBar(isVisibleTitleBar == 0);
                }

                if (customStyle.has("isVisibleLoadingBar")) {
                    int isVisibleLoadingBar = customStyle.optInt("isVisibleLoadingBar", 0);
                    // Same inverted rule as the title bar: 0 shows the loading bar and any other
                    // number hides it.
                    builder.setVisibleLoadingBar(isVisibleLoadingBar == 0);
                }

                if (customStyle.has("isVisibleStatusBar")) {
                    // For the status bar, a non-numeric value falls back to 1, which hides it.
                    int isVisibleStatusBar = customStyle.optInt("isVisibleStatusBar", 1);
                    builder.setVisibleStatusBar(isVisibleStatusBar == 0);
                }

                if (customStyle.has("isVisibleNavigationBar")) {
                    // For the navigation bar, the non-numeric fallback is also 1, which hides it.
                    int isVisibleNavigationBar = customStyle.optInt("isVisibleNavigationBar", 1);
                    builder.setVisibleNavigationBar(isVisibleNavigationBar == 0);
                }


            } catch (JSONException e) {
                // Only the JSONObject constructor can throw here, because the optInt calls do not
                // throw; malformed style JSON therefore drops every style setting while the page
                // still loads.
                ULog.e(TAG, e);
            }
        }
        // The listener replaces any earlier one on the shared MiniWebUtils instance, and it is set
        // before loading so that close or result events from this page reach Unity.
        MiniWebUtils.getInstance().setListener(new MiniWebViewListener() {
            @Override
            public void onClose() {
                notifyUnityResult(6, obtainErrorCodeJson(0));
            }

            @Override
            public void onResult(int code, String result) {
                notifyUnityResult(6, obtainErrorCodeJson(code));
            }
        });
        // Raised before the load call, so a second loadMiniWebview from here on is refused with
        // errorCode 1.
        isMiniOpen = true;
        MiniWebUtils.getInstance().LoadWebView(context, builder);
    }

}
