/*
 * Receives JSON messages that the page's JavaScript posts through a JavascriptInterface bridge,
 * and acts on them according to their "type" field. Each message looks up the dialog registered
 * under "HGUniWebview" in WebviewManager. Depending on the type, it closes that dialog, finishes
 * its loading, or calls back into the page with the player token, the player info or the resource
 * server port. On "ready", a new thread either finishes loading at once for "ak_announcement", or
 * fetches the announcement version from WebviewLoader's currentVersionUrl. A fetched version is
 * stored in WebviewLoader's memory map and in AnnounceVersionCache, and a failed fetch is reported
 * to Unity. Exceptions thrown on the calling thread are printed and dropped, so a malformed
 * message has no effect.
 */
package com.quadavio.webviewPlugin.akWeb;

import android.app.Activity;
import android.content.Context;
import android.util.Log;
import android.webkit.JavascriptInterface;

import com.quadavio.webviewPlugin.WebviewLoader;
import com.quadavio.webviewPlugin.akWeb.tools.AnnounceVersionCache;
import com.quadavio.webviewPlugin.akWeb.tools.AnnounceVersionListener;
import com.quadavio.webviewPlugin.akWeb.tools.QueryAnnounceVersion;
import com.quadavio.webviewPlugin.akWeb.utils.EventLogManager;

import java.lang.ref.WeakReference;
import java.util.HashMap;
import java.util.Iterator;

import org.json.JSONObject;

public class WebviewInterface {

    /**
     * Read only when a version fetch succeeds, where it is cast to Activity to save the version
     * persistently, so a non-null value must be an Activity.
     */
    private Context mContext;

    WebviewInterface(Context c) {
        this.mContext = c;
    }

    @JavascriptInterface
    public void postMessage(String message) {
        try {
            // Held weakly so the asynchronous callbacks below do not keep the dialog alive. Every
            // use re-checks get() for null because the dialog may have been released meanwhile.
            WeakReference<WebviewDialog> dialog = new WeakReference<>(WebviewManager.getInstance().getTargetWebviewDialog("HGUniWebview"));
            JSONObject obj = new JSONObject(message);
            // A missing type becomes "", which matches no case, so the message is ignored.
            String type = obj.optString("type", "");
            switch (type) {
                case "ready":
                    Log.d("HGUniWebview", "web content load finish");
                    // A null version URL means the current announcement type is unsupported:
                    // nothing is fetched and the dialog is not told to finish loading.
                    if (WebviewLoader.getInstance().currentVersionUrl != null) {
                        Runnable r = new Runnable() {
                            @Override
                            public void run() {
                                if (WebviewLoader.getInstance().currentAnnType.equals("ak_announcement")) {
                                    // 官方公告无需审计版本号
                                    if (dialog.get() != null) {
                                        dialog.get().loadingFinishWithBusiness();
                                    }
                                } else {
                                    // The result arrives through exactly one of the two listener
                                    // methods below.
                                    QueryAnnounceVersion.getVersion(WebviewLoader.getInstance().currentVersionUrl, new AnnounceVersionListener() {
                                        @Override
                                        public void getVersionFailure(String msg) {
                                            Log.d("HGUniWebview", msg);
                                            try {
                                                // Sends
                                                // {"code":1,"msg":{"errorCode":1,"errorStatus":3}}
                                                // to Unity and then closes the dialog, so a failed
                                                // version lookup never shows the page.
                                                JSONObject errorStatus = new JSONObject();
                                                errorStatus.put("errorCode", 1);
                                                errorStatus.put("errorStatus", 3);
                                                JSONObject sendMsg = new JSONObject();
                                                sendMsg.put("code", 1);
                                                sendMsg.put("msg", errorStatus);
                                                WebviewLoader.getInstance().sendUnityMessage(sendMsg.toString());
                                            } catch (Exception e) {
                                                e.printStackTrace();
                                            }
                                            if (dialog.get() != null) {
                                                dialog.get().closeWebview();
                                            }
                                        }

                                        @Override
                                        public void getVersionSuccess(String version) {
                                            // 更新缓存中的内存数据
                                            WebviewLoader.getInstance().cacheVersionPairs.put(WebviewLoader.getInstance().currentAnnType, version);
                                            // With no context, only the in-memory map above is
                                            // updated.
                                            if (mContext != null) {
                                                // 更新缓存中的持久数据
                                                AnnounceVersionCache.getInstance().saveOpenVersion((Activity)mContext, version, WebviewLoader.getInstance().currentAnnType);
                                            }
                                            if (dialog.get() != null) {
                                                dialog.get().loadingFinishWithBusiness();
                                            }
                                        }
                                    });
                                }
                            }
                        };
                        // Runs the version check on its own thread so the call does not block the
                        // bridge thread that delivered the message.
                        new Thread(r).start();
                    } else {
                        Log.d("HGUniWebview", "unsupported ann type");
                    }
                    break;
                case "close":
                    if (dialog.get() != null) {
                        dialog.get().closeWebview();
                    }
                    break;
                case "getPlayerToken":
                {
                    // The page names its JavaScript callback function. With callback "cb" and
                    // token "abc", the script is javascript:cb('{"token":"abc"}'). With no token,
                    // it is javascript:cb(), so the page receives undefined.
                    String callback = obj.optString("callback", "");
                    String token = "";
                    if (WebviewUserData.getInstance().getUserConfig() != null) {
                        WebviewUserData.UserConfig us = WebviewUserData.getInstance().getUserConfig();
                        if (us.token != null && us.token.length() != 0) {
                            JSONObject callbackMsg = new JSONObject();
                            callbackMsg.put("token", us.token);
                            token = "'" + callbackMsg.toString() + "'";
                        }
                    }
                    String cb = "javascript:" + callback + "(" + token + ")";
                    if (dialog.get() != null) {
                        dialog.get().evaluateJSSafely(cb);
                    }
                }
                    break;
                case "getPlayerInfo":
                {
                    String callback = obj.optString("callback", "");
                    String playerInfo = "";
                    if (WebviewUserData.getInstance().getUserConfig() != null) {
                        WebviewUserData.UserConfig us = WebviewUserData.getInstance().getUserConfig();
                        if (us.playerInfo != null && us.playerInfo.length() != 0) {
                            // The stored player info must be valid JSON. A parse failure goes to
                            // the outer catch, and no callback is run at all.
                            JSONObject pInfo = new JSONObject(us.playerInfo);
                            playerInfo = "'" + pInfo.toString() + "'";
                        }
                    }
                    String cb = "javascript:" + callback + "(" + playerInfo + ")";
                    if (dialog.get() != null) {
                        dialog.get().evaluateJSSafely(cb);
                    }
                }
                    break;
                case "getResServerPort":
                {
                    String callback = obj.optString("callback", "");
                    String serverPort;
                    JSONObject pInfo = new JSONObject();
                    // For a port of 8080, the page receives the string '{"port":8080}'.
                    pInfo.put("port", WebviewUserData.getInstance().getPortNum());
                    serverPort = "'" + pInfo.toString() + "'";
                    String cb = "javascript:" + callback + "(" + serverPort + ")";
                    if (dialog.get() != null) {
                        dialog.get().evaluateJSSafely(cb);
                    }
                }
                    break;
                case "event":
                {
                    // Without "data" nothing is tracked. Without "property" the event is still
                    // tracked, with an empty map.
                    JSONObject data = obj.optJSONObject("data");
                    if (data != null) {
                        String name = data.optString("eventName", "");
                        JSONObject property = data.optJSONObject("property");
                        HashMap<String, Object> map = new HashMap<>();
                        if (property != null) {
                            for (Iterator itr = property.keys(); itr.hasNext();) {
                                String key = (String)itr.next();
                                // opt keeps each value's JSON type (String, Number, Boolean,
                                // nested JSONObject or JSONArray) in the map.
                                Object obj1 = property.opt(key);
                                map.put(key, obj1);
                            }
                        }
                        EventLogManager.getInstance().jsTrack(name, map);
                    }
                }
                    break;
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
