/*
 * Process-wide share entry point. initSDK reads the local config mapping, builds the event logger,
 * loads the language and creates the platform set. Each requested channel then reports through
 * channelInitCallback until the init flag is set. After that, shareImg opens a headless share
 * fragment and waits for shareResult to deliver the outcome to the stored callback and clear the
 * busy flag, while shareImgWithApi hands the image straight to a platform whose ids contain the
 * given code. Activity and permission results are forwarded to every created platform, and share
 * calls made before init completes return a status code instead of sharing.
 */
package com.quadavio.platform.sharesdk;

import android.app.Activity;
import android.app.FragmentManager;
import android.app.FragmentTransaction;
import android.content.Context;
import android.content.Intent;
import android.text.TextUtils;

import androidx.annotation.NonNull;
import androidx.annotation.Nullable;

import com.quadavio.platform.sharesdk.contacts.HGShareData;
import com.quadavio.platform.sharesdk.contacts.ReceiveActivityResult;
import com.quadavio.platform.sharesdk.contacts.ReceivePermissionResult;
import com.quadavio.platform.sharesdk.contacts.SDKConst;
import com.quadavio.platform.sharesdk.fragment.HGShareFragment;
import com.quadavio.platform.sharesdk.language.Language;
import com.quadavio.platform.sharesdk.platform.BasePlatform;
import com.quadavio.platform.sharesdk.platform.Facebook;
import com.quadavio.platform.sharesdk.platform.Instagram;
import com.quadavio.platform.sharesdk.platform.SavePhoto;
import com.quadavio.platform.sharesdk.platform.Twitter;
import com.quadavio.platform.sharesdk.util.EventLogConfig;
import com.quadavio.platform.sharesdk.util.EventLogManager;
import com.quadavio.platform.sharesdk.util.Utils;

import java.io.File;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;
import java.util.Set;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public class HGShare {
    /**
     * Created when the class loads, so getInstance never returns null.
     */
    private static final HGShare s_Instance = new HGShare();
    public static synchronized HGShare getInstance(){
        return s_Instance;
    }
    /**
     * Null until initSDK reads a config mapping; then holds SavePhoto plus each channel built from
     * the requested list. It is a HashSet, so iteration order is not fixed.
     */
    private Set<BasePlatform> basePlatforms;
    public Set<BasePlatform> getBasePlatforms() {
        return basePlatforms;
    }
    private HGShareInitCallback hgShareInitCallback;
    /**
     * Requested channel names from the last accepted initSDK call; its size is the number of
     * channel reports needed to finish init, duplicates and unknown names included.
     */
    private ArrayList<String> platformStr;
    /**
     * Returns the live list, which initSDK clears at the start of each accepted call.
     */
    public ArrayList<String> getEnablePlatformStr() {
        return enablePlatformStr;
    }
    private EventLogManager eventLogManager;
    public EventLogManager getEventLog() {
        return eventLogManager;
    }
    /**
     * True from a shareImg that adds the fragment until shareResult; while set, further shareImg
     * calls get code 5.
     */
    private boolean isOpenShareView = false;
    /**
     * Names of channels actually constructed; facebook appears only when its appid and clientId
     * are both configured.
     */
    private final ArrayList<String> enablePlatformStr = new ArrayList<>();
    /**
     * Set only when the last channel report arrives and never reset here, so later initSDK calls
     * answer 0 at once.
     */
    private boolean _init = false;
    public synchronized boolean getInitStatus(){
        return _init;
    }
    /**
     * True while an accepted initSDK is collecting channel reports; a second initSDK meanwhile
     * gets code 1.
     */
    private boolean isInit = false;
    private int initCount = 0;
    // Counts finished channel inits; initialization completes once every requested channel has reported.
    private final HGShareChannelInitCallback channelInitCallback = new HGShareChannelInitCallback() {
        @Override
        public synchronized void  result(int code) {
            // Reports arriving when no init is in progress are dropped.
            if(isInit){
                if(code == 0){
                    initCount++;
                    if(platformStr != null){
                        // Example: for ["twitter", "facebook"] the count is 1 after twitter and 2
                        // after facebook, and 2 >= 2 completes init; for an empty list the single
                        // extra report gives 1 >= 0.
                        if(initCount>=platformStr.size()){
                            _init = true;
                            isInit = false;
                            if(hgShareInitCallback!=null){
                                hgShareInitCallback.result(0);
                            }
                            if(eventLogManager!=null){
                                HashMap<String, Object> eventData = new HashMap<>();
                                eventData.put("share_c_code",String.valueOf(0));
                                eventData.put("share_channel_list",new JSONArray(platformStr));
                                eventLogManager.track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_INIT_END,eventData);
                            }

                        }
                    }else {
                        if(hgShareInitCallback!=null){
                            hgShareInitCallback.result(2);
                        }
                        if(eventLogManager!=null){
                            HashMap<String, Object> eventData = new HashMap<>();
                            eventData.put("share_c_code",String.valueOf(2));
                            eventData.put("share_channel_list",new JSONArray(platformStr));
                            eventLogManager.track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_INIT_END,eventData);
                        }
                        isInit = false;
                    }
                }else {
                    // A non-zero channel code fails the whole init with 2 and ends the in-progress
                    // state, so later reports are ignored.
                    if(hgShareInitCallback!=null){
                        hgShareInitCallback.result(2);
                    }
                    if(eventLogManager!=null){
                        HashMap<String, Object> eventData = new HashMap<>();
                        eventData.put("share_c_code",String.valueOf(2));
                        eventData.put("share_channel_list",new JSONArray(platformStr));
                        eventLogManager.track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_INIT_END,eventData);
                    }
                    isInit = false;
                }
            }

        }
    };
    /**
     * Callback codes: 0 when already initialized, 1 while another init runs, 3 for a null context,
     * empty env or null list, 2 when the mapping is missing or malformed. Otherwise 0 arrives from
     * channelInitCallback once every entry has reported, which happens within this call.
     */
    public synchronized void initSDK(Context context, String env, ArrayList<String> platformStr, HGShareInitCallback hgShareInitCallback){
        // Removes the custom_data global property that shareImg sets, so it does not carry into
        // later events.
        if (eventLogManager != null) {
            String [] keys = {"custom_data"};
            eventLogManager.unSetGlobalProperties(keys);
        }
        // This answer and the in-progress one log the argument list, not the stored one.
        if(_init){
            hgShareInitCallback.result(0);
            if(eventLogManager!=null){
                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put("share_c_code",String.valueOf(0));
                eventData.put("share_channel_list",new JSONArray(platformStr));
                eventLogManager.track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_INIT_END,eventData);
            }
            return;
        }
        if(isInit){
            hgShareInitCallback.result(1);
            if(eventLogManager!=null){
                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put("share_c_code",String.valueOf(1));
                eventData.put("share_channel_list",new JSONArray(platformStr));
                eventLogManager.track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_INIT_END,eventData);
            }

            return;
        }
        if(context == null || TextUtils.isEmpty(env)){
            hgShareInitCallback.result(3);
            return;
        }
        if(platformStr == null){
            hgShareInitCallback.result(3);
            return;
        }
        // isInit must be true before any channel report, or channelInitCallback ignores it.
        isInit = true;
        initCount = 0;
        this.platformStr = platformStr;
        this.hgShareInitCallback = hgShareInitCallback;
        enablePlatformStr.clear();
        try {
            JSONObject platformObject = null;
            String languageCode = "en";
            JSONObject localInfo = null;
            // A null mapping takes the branch below that answers 2.
            localInfo = Utils.readLocalConfigMapping(context);
            if(localInfo!=null) {
                EventLogConfig eventLogConfig = new EventLogConfig();
                if (localInfo.has("eventLogConfig")) {
                    JSONObject eventConfig = localInfo.getJSONObject("eventLogConfig");
                    // regionCode and prod are read with getString, so a missing key throws and
                    // ends init with 2. The env token falls back to prod when absent or empty: env
                    // "test" without a test key uses the prod token.
                    String regionCode = eventConfig.getString("regionCode");
                    String envToken = eventConfig.optString(env);
                    eventLogConfig.setEventLogInfo(regionCode, TextUtils.isEmpty(envToken) ? eventConfig.getString("prod") : envToken);
                }
                // The game config follows the same env-then-prod fallback.
                if (localInfo.has(SDKConst.SDKKey.EVENT_LOG_GAME_CONFIG)) {
                    JSONObject gameConfig = localInfo.getJSONObject(SDKConst.SDKKey.EVENT_LOG_GAME_CONFIG);
                    String gameToken = gameConfig.optString(env);
                    eventLogConfig.setEventGameInfo(gameConfig.getString("regionCode"), TextUtils.isEmpty(gameToken) ? gameConfig.getString("prod") : gameToken);
                }
                // Created before the platform lookup, so a JSONException from a missing platform
                // object can still be tracked.
                eventLogManager = new EventLogManager(context, eventLogConfig, env);
                if (localInfo.has("language")) {
                    languageCode = localInfo.optString("language", languageCode);
                }
                Language.getInstance().getLanguage(context,languageCode);
                // getJSONObject throws when platform is absent, reaching the catch with code 2
                // before any channel is built.
                platformObject = localInfo.getJSONObject("platform");

                basePlatforms = new HashSet<>();
                // SavePhoto is always added and is never counted as a channel.
                basePlatforms.add(new SavePhoto());
                // Every entry, recognised or not, reports exactly once, so initCount follows the
                // position in the list.
                for (String index : platformStr) {

                    switch (index) {
                        case "twitter":
                            basePlatforms.add(new Twitter(context));
                            enablePlatformStr.add("twitter");
                            channelInitCallback.result(0);
                            break;
                        case "facebook":
                            // Without both credentials Facebook is skipped but still reports
                            // success, so a missing config does not fail init.
                            if(platformObject.has("facebook")){
                                JSONObject facebookObj = platformObject.getJSONObject("facebook");
                                String appId = facebookObj.optString("appid");
                                String clientToken = facebookObj.optString("clientId");
                                if(!TextUtils.isEmpty(appId) && !TextUtils.isEmpty(clientToken)){
                                    basePlatforms.add(new Facebook(context, appId, clientToken));
                                    enablePlatformStr.add("facebook");
                                }
                            }
                            channelInitCallback.result(0);
                            break;
                        case "instagram":
                            basePlatforms.add(new Instagram());
                            enablePlatformStr.add("instagram");
                            channelInitCallback.result(0);
                            break;
                        default:
                            channelInitCallback.result(0);
                            break;
                    }

                }


                // An empty list has no entries to report, so this one report passes the check with
                // 1 >= 0.
                if (platformStr.isEmpty()) {
                    channelInitCallback.result(0);
                }
            }else {
                isInit = false;
                hgShareInitCallback.result(2);
                if(eventLogManager!=null){
                    HashMap<String, Object> eventData = new HashMap<>();
                    eventData.put("share_c_code",String.valueOf(2));
                    eventData.put("share_channel_list",new JSONArray(platformStr));
                    eventLogManager.track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_INIT_END,eventData);
                }
            }


        } catch (JSONException e) {
            // A JSONException thrown partway through the loop also ends the in-progress state;
            // counts already made stay in initCount until the next accepted call resets it.
            e.printStackTrace();
            isInit = false;
            hgShareInitCallback.result(2);
            if(eventLogManager!=null){
                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put("share_c_code",String.valueOf(2));
                eventData.put("share_channel_list",new JSONArray(platformStr));
                eventLogManager.track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_INIT_END,eventData);
            }
        }
    }

    /**
     * Forwards to every created platform with kind 0; before initSDK builds the set this does
     * nothing.
     */
    public void onActivityResult(int requestCode, int resultCode, @Nullable Intent data) {
        if(basePlatforms!=null){
            ReceiveActivityResult receiveActivityResult = new ReceiveActivityResult(requestCode,resultCode,data);
            for (BasePlatform item : basePlatforms) {
                item.receiveResult(0,receiveActivityResult);
            }
        }

    }

    /**
     * Same fan-out for permission results, with kind 1.
     */
    public void onRequestPermissionResult(int requestCode, @NonNull String[] permissions, @NonNull int[] grantResults) {
        if(basePlatforms!=null){
            ReceivePermissionResult receivePermissionResult = new ReceivePermissionResult(requestCode,permissions,grantResults);
            for (BasePlatform item : basePlatforms) {
                item.receiveResult(1,receivePermissionResult);
            }
        }
    }
    /**
     * Callback of the open shareImg, called and cleared by shareResult.
     */
    private HGShareCallback hgShareCallback;
    /**
     * Codes: 5 while a share view is open, 4 before init, 2 when the image path is empty or the
     * file does not exist. On success nothing is returned here; the result comes later through
     * shareResult.
     */
    public synchronized void shareImg(Context context, HGShareData shareData, String data, HGShareCallback hgShareCallback){
        if (eventLogManager!=null){
            HashMap<String, Object> eventData = new HashMap<>();
            eventData.put("custom_data", data);
            eventLogManager.track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_SHARE_IMG_START, eventData);
        }
        if(isOpenShareView){
            hgShareCallback.result(5);
            if(eventLogManager!=null){
                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put("custom_data",data);
                eventData.put("share_c_code",String.valueOf(5));
                eventLogManager.track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_SHARE_IMG_END,eventData);

                HashMap<String, Object> returnMap = new HashMap<String, Object>();
                returnMap.put("status", 5);
                returnMap.put("params", data);
                eventLogManager.trackGame(SDKConst.EVENT_LOG_EVENT_KEY.RESULT_RETURN, returnMap);
            }
            return;
        }
        if(!_init){
            hgShareCallback.result(4);
            if(eventLogManager!=null){
                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put("custom_data",data);
                eventData.put("share_c_code",4);
                eventLogManager.track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_SHARE_IMG_END,eventData);

                HashMap<String, Object> returnMap = new HashMap<String, Object>();
                returnMap.put("status", String.valueOf(4));
                returnMap.put("params", data);
                eventLogManager.trackGame(SDKConst.EVENT_LOG_EVENT_KEY.RESULT_RETURN, returnMap);
            }
            return;
        }
        if(TextUtils.isEmpty(shareData.getImgPath()) || !new File(shareData.getImgPath()).exists()){
            hgShareCallback.result(2);
            if(eventLogManager!=null){
                HashMap<String, Object> eventData = new HashMap<>();
                eventData.put("custom_data",data);
                eventData.put("share_c_code",String.valueOf(2));
                eventLogManager.track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_SHARE_IMG_END,eventData);

                HashMap<String, Object> returnMap = new HashMap<String, Object>();
                returnMap.put("status", 2);
                returnMap.put("params", data);
                eventLogManager.trackGame(SDKConst.EVENT_LOG_EVENT_KEY.RESULT_RETURN, returnMap);
            }
            return;
        }

        // Later events carry the caller's data through these global properties; the next initSDK
        // removes custom_data.
        if(eventLogManager!=null){
            eventLogManager.setEventLogGlobalProperties("custom_data", data);
            eventLogManager.setEventLogGameGlobalProperties("params", data);
        }
        // The busy flag is set before the fragment is added, so another shareImg is refused with
        // 5.
        isOpenShareView = true;
        this.hgShareCallback = hgShareCallback;
        HGShareFragment hgShareFragment = HGShareFragment.getHGShareFragment(context, "image", shareData);
        // context must be an Activity; the fragment goes through the framework FragmentManager,
        // not the support one.
        Activity activity = (Activity)context;
        FragmentManager fm = activity.getFragmentManager();
        FragmentTransaction transaction = fm.beginTransaction();
        transaction.add(hgShareFragment, "hg_platform_share_fragment");
        // commitAllowingStateLoss lets the add proceed even after the activity saved its state, at
        // the cost of not restoring it.
        transaction.commitAllowingStateLoss();

    }

    /**
     * Direct share without the fragment: a null callback returns silently, 8 before init, 1 for
     * null context or data, 4 when no platform matches. Otherwise the platform reports through the
     * callback. isOpenShareView is neither checked nor set.
     */
    public synchronized void shareImgWithApi(Context context,int platformCode, HGShareData shareData, HGShareApiCallback hgShareApiCallback){

        if(hgShareApiCallback ==null){
            return;
        }
        if(!_init){
            hgShareApiCallback.result(8, 0);
            return;
        }
        if(context == null || shareData==null){
            hgShareApiCallback.result(1, 0);
            return;
        }
        BasePlatform basePlatform = null;
        // If several platforms contain the code, HashSet iteration order decides which one is
        // used.
        for (BasePlatform item : basePlatforms) {
            if (item.getPlatformId().contains(platformCode)) {
                basePlatform = item;
                break;
            }
        }
        if (basePlatform == null) {
            hgShareApiCallback.result(4, 0);
        } else {
            // The requested code is written into shareData before delegating, so the platform sees
            // which target was chosen.
            shareData.setShareCode(platformCode);
            basePlatform.share(context, "image", shareData, hgShareApiCallback);
        }
    }

    /**
     * Clears the busy flag first, then delivers the code to the stored callback once and drops it,
     * so a repeated call does not fire it again.
     */
    public synchronized void shareResult(int shareResultCode, int platformCode) {
        isOpenShareView = false;
        if (hgShareCallback != null) {
            hgShareCallback.result(shareResultCode);
            hgShareCallback = null;
        }
        if (eventLogManager != null) {
            HashMap<String, Object> eventData = new HashMap<>();
            eventData.put("share_c_code", String.valueOf(shareResultCode));
            // The channel is logged only for code 0.
            if(shareResultCode == 0){
                eventData.put("share_channel", platformCode);
            }
            eventLogManager.track(SDKConst.EVENT_LOG_EVENT_KEY.SHARE_C_SHARE_IMG_END, eventData);
        }
    }
}
