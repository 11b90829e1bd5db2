/*
 * Works out, for a bulletin list fetched over HTTP, whether a red dot and a popup should be shown,
 * and records per-bulletin opened, read and popup flags. requestPopupAndRedDot fetches the JSON on
 * an OkHttp background thread, parses its "data" object into a BulletinVersionInfo and passes it
 * to checkRedDotAndPopupBulletinState. That check reads per-bulletin flags from the shared
 * BulletinCacheManager cache and the last stored popup version from preferences. The
 * updateBulletinStateWhen methods write flags back into the same cache, and setPopupVersionInfo
 * stores the popup version, so the next check sees both. init only forwards the Context to
 * BulletinCacheManager's init.
 */
package com.quadavio.webviewPlugin.akWeb.reddot;

import android.content.Context;
import android.text.TextUtils;

import androidx.annotation.NonNull;

import com.quadavio.webviewPlugin.akWeb.model.Bulletin;
import com.quadavio.webviewPlugin.akWeb.model.BulletinVersionInfo;
import com.quadavio.webviewPlugin.akWeb.model.JsSyncBulletinInfo;
import com.quadavio.webviewPlugin.akWeb.model.PopupVersionInfo;
import com.quadavio.webviewPlugin.utils.PreferenceUtils;
import com.quadavio.webviewPlugin.utils.log.ULog;

import java.io.IOException;
import java.util.List;

import okhttp3.Call;
import okhttp3.Callback;
import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;

import org.json.JSONException;
import org.json.JSONObject;

public class BulletinRedDotManager {

    /**
     * Values for redDotType: 0 decides the dot with BulletinCacheManager.checkBuiltinUnOpenState
     * on the online list, 1 with checkBuiltinUnReadState; any other value leaves the dot off.
     */
    public static final int RED_DOT_TYPE_DISMISS_BY_ONLY_OPEN = 0;
    public static final int RED_DOT_TYPE_DISMISS_BY_READ_ALL = 1;

    public static final String TAG = "RedDotManager";

    private BulletinRedDotManager() {
    }

    public static BulletinRedDotManager getInstance() {
        return SingletonHolder.INSTANCE;
    }

    /**
     * The holder class is loaded on the first getInstance call, so the single instance is created
     * lazily under the JVM's class-initialisation locking.
     */
    private static class SingletonHolder {
        private static final BulletinRedDotManager INSTANCE = new BulletinRedDotManager();
    }

    public void init(Context context) {
        BulletinCacheManager.getInstance().init(context);
    }

    /**
     * 请求公告列表版本,并获取弹出状态和红点状态
     *
     * @param redDotType 红点公告类型：only open or read all
     * @param url        需要请求的链接
     * @param callback   回调
     */
    public void requestPopupAndRedDot(Context context, String bulletinType, int redDotType, String url,
                                      BulletinRedDotCallback callback) {
        ULog.d(TAG, "requestPopupAndRedDot()");
        OkHttpClient client = new OkHttpClient();
        Request request = new Request.Builder().url(url).build();
        Call call = client.newCall(request);
        // The callback runs on an OkHttp worker thread, not the caller's thread. It reports code 0
        // with a result only when the body parses and has a "data" object; network errors, a
        // missing body, a missing "data" object or bad JSON all report -1 with null.
        call.enqueue(new Callback() {
            @Override
            public void onFailure(@NonNull Call call, @NonNull IOException e) {
                ULog.d(TAG, "requestPopupAndRedDot():request error:" + e.toString());
                callback.onResult(-1, null);
            }

            @Override
            public void onResponse(@NonNull Call call, @NonNull Response response) throws IOException {
                if (response.body() != null) {
                    // string() reads the whole body into memory, and an OkHttp body can be
                    // consumed only once.
                    String resultStr = response.body().string();
                    ULog.d(TAG, "requestPopupAndRedDot():response:" + resultStr);
                    try {
                        JSONObject jsonObject = new JSONObject(resultStr);
                        JSONObject jsonObjectData = jsonObject.optJSONObject("data");
                        if (jsonObjectData != null) {
                            // bulletinType is passed through to the parser; it is not used
                            // anywhere else in this class.
                            BulletinVersionInfo info = BulletinVersionInfo.parse(bulletinType, jsonObjectData);
                            BulletinRedDotResult result = checkRedDotAndPopupBulletinState(context, redDotType, info);
                            callback.onResult(0, result);
                        } else {
                            callback.onResult(-1, null);
                        }
                    } catch (JSONException e) {
                        callback.onResult(-1, null);
                    }

                } else {
                    callback.onResult(-1, null);
                }
                response.body().close();
            }
        });
    }

    /**
     * 获取所有已读的公告列表
     */
    public List<Bulletin> getAllReadBuiltin(JsSyncBulletinInfo syncBuiltinInfo) {
        // Returns null when the input is null. It also returns the popup result as it is, possibly
        // null, when the online lookup gives null.
        ULog.d(TAG, "getAllReadBuiltin()");
        if (syncBuiltinInfo == null) {
            return null;
        }
        List<Bulletin> readBulletinList = BulletinCacheManager.getInstance().getAllReadBuiltin(syncBuiltinInfo.onlineList);
        List<Bulletin> readBulletinPopupList = BulletinCacheManager.getInstance().getAllReadBuiltin(syncBuiltinInfo.popupList);
        if (readBulletinList == null) {
            return readBulletinPopupList;
        }
        // Popup results are appended to the list returned for the online lookup, which changes
        // that list. Bulletins found in both lists are not de-duplicated.
        if (readBulletinPopupList != null && !readBulletinPopupList.isEmpty()) {
            readBulletinList.addAll(readBulletinPopupList);
        }
        return readBulletinList;
    }

    /**
     * 更新点击弹出框的状态
     *
     * @param syncBuiltinInfo
     */
    public void updateBulletinStateWhenOpen(Context context, JsSyncBulletinInfo syncBuiltinInfo) {
        // For each bulletin, the cached copy is preferred so that its other flags, such as isRead,
        // are kept; a bulletin not cached yet is stored with the flags it arrived with.
        ULog.d(TAG, "updateBulletinList()");
        if (syncBuiltinInfo == null) {
            return;
        }
        if (syncBuiltinInfo.onlineList != null && !syncBuiltinInfo.onlineList.isEmpty()) {
            for (Bulletin itemBulletin : syncBuiltinInfo.onlineList) {
                Bulletin local = BulletinCacheManager.getInstance().get(itemBulletin.getKey());
                if (local == null) {
                    itemBulletin.isOpen = true;
                    BulletinCacheManager.getInstance().put(itemBulletin);
                } else {
                    local.isOpen = true;
                    BulletinCacheManager.getInstance().put(local);
                }
            }
        }
        if (syncBuiltinInfo.popupList != null && !syncBuiltinInfo.popupList.isEmpty()) {
            for (Bulletin itemBulletin : syncBuiltinInfo.popupList) {
                Bulletin local = BulletinCacheManager.getInstance().get(itemBulletin.getKey());
                if (local == null) {
                    itemBulletin.isOpen = true;
                    // Popup-list bulletins are also flagged isPopup, which
                    // checkBuiltinUnPopupState reads to decide on later popups.
                    itemBulletin.isPopup = true;
                    BulletinCacheManager.getInstance().put(itemBulletin);
                } else {
                    local.isOpen = true;
                    local.isPopup = true;
                    BulletinCacheManager.getInstance().put(local);
                }
            }
        }
        // Storing the server's popup version here means the version rule in
        // checkRedDotAndPopupBulletinState stays false until the server reports a higher version.
        BulletinRedDotManager.getInstance().setPopupVersionInfo(context, syncBuiltinInfo.popupVerisonInfo);
    }

    /**
     * 获取popup版本号对象
     */
    public PopupVersionInfo getPopupVersionInfo(Context context, String versionKey) {
        ULog.d(TAG, "getPopupVersionInfo()");
        // The version is stored as JSON under the preference named by versionKey. A missing or
        // empty value gives null, which the popup check treats as "never shown".
        String versionStr = PreferenceUtils.getString(context, versionKey, "");
        if (!TextUtils.isEmpty(versionStr)) {
            return PopupVersionInfo.parse(versionStr);
        } else {
            return null;
        }
    }

    /**
     * 设置popup已读版本号
     */
    public void setPopupVersionInfo(Context context, PopupVersionInfo popupVerisonInfo) {
        ULog.d(TAG, "setPopupVersion()");
        // Nothing is stored without a key, because the key is the preference name that
        // getPopupVersionInfo reads back.
        if (context != null && popupVerisonInfo != null && !TextUtils.isEmpty(popupVerisonInfo.key)) {
            PreferenceUtils.setString(context, popupVerisonInfo.key, popupVerisonInfo.toJson());
        }
    }

    /**
     * 更新公告状态
     */
    public void updateBulletinStateWhenRead(Bulletin readBulletin) {
        // readBulletin must not be null, because toString is called on it before any check.
        ULog.d(TAG, "updateBulletinReadState():bulletin=" + readBulletin.toString());
        Bulletin local = BulletinCacheManager.getInstance().get(readBulletin.getKey());
        if (local == null) {
            local = readBulletin;
        }
        // Only isRead is set, so the isOpen and isPopup flags of a cached copy are kept.
        local.isRead = true;
        BulletinCacheManager.getInstance().put(local);
    }


    /**
     * 检查红点和弹出公告状态
     */
    private BulletinRedDotResult checkRedDotAndPopupBulletinState(Context context, int redDotType, BulletinVersionInfo bulletinVersionInfo) {
        ULog.d(TAG, "requestPopupAndRedDot():redDotType:" + redDotType + ",bulletin:"
                + bulletinVersionInfo.toString());
        // The result is built from two independent parts: the red dot from the online list and the
        // chosen mode, and the popup from the popup version and the popup list.
        BulletinRedDotResult result = new BulletinRedDotResult();
        //红点
        switch (redDotType) {
            case RED_DOT_TYPE_DISMISS_BY_ONLY_OPEN:
                //点开后消失
                result.showRedDot = BulletinCacheManager.getInstance()
                        .checkBuiltinUnOpenState(bulletinVersionInfo.onlineList);
                break;
            case RED_DOT_TYPE_DISMISS_BY_READ_ALL:
                //全部阅读后消失
                result.showRedDot = BulletinCacheManager.getInstance()
                        .checkBuiltinUnReadState(bulletinVersionInfo.onlineList);
                break;
            default:
                result.showRedDot = false;
                break;
        }
        //popup
        boolean popupVersionOK = false;
        //1.判断弹框是否需要弹出：已读弹出窗口的版本号 和 请求的弹窗版本号 进行比较
        //从本地缓存中获取弹出框版本号
        if (bulletinVersionInfo.popupVerisonInfo != null) {
            PopupVersionInfo localPopupVersion = getPopupVersionInfo(context
                    , bulletinVersionInfo.popupVerisonInfo.key);
            // With no stored version, a popup is due only for a non-zero server version. For
            // example, server version 0 gives false and server version 2 gives true.
            if (localPopupVersion == null) {
                ULog.d(TAG, "requestPopupAndRedDot():localPopupVersion=null! return showPopup = true!:");
                if (bulletinVersionInfo.popupVerisonInfo.popupVersion != 0) {
                    popupVersionOK = true;
                }
            } else {
                ULog.d(TAG, "requestPopupAndRedDot():requestPopupVersion:" + bulletinVersionInfo.popupVerisonInfo.toString());
                ULog.d(TAG, "requestPopupAndRedDot():localPopupVersion:" + localPopupVersion.toString());
                // This comparison is strict: stored 3 against server 4 shows the popup, while
                // stored 3 against server 3 does not.
                if (bulletinVersionInfo.popupVerisonInfo.popupVersion > localPopupVersion.popupVersion) {
                    popupVersionOK = true;
                }
            }
        }
        //2.判断弹出公告列表中是否有未弹出的公告
        boolean unPopup = BulletinCacheManager.getInstance().checkBuiltinUnPopupState(bulletinVersionInfo.popupList);
        //满足任一条件即弹出
        if (popupVersionOK || unPopup) {
            // Either rule is enough. Even when the version is not newer, a popup-list bulletin not
            // yet flagged isPopup still triggers the popup.
            result.showPopup = true;
        } else {
            result.showPopup = false;
        }
        return result;
    }
}
