/*
 * Lazily created singleton that turns setData code 35 requests into image shares through HGShare.
 * It starts HGShare initialization on first use and queues requests in cacheList until HGShare
 * reports ready. Every outcome goes back to the game as JSON through U8SDK.onResult with code 54,
 * wrapped as {"code":8,"msg":...}. isInited keeps a second initialization from starting while one
 * is pending, and cacheList holds requests until the init callback replays or drops them.
 */
package com.hg.sdk;

import android.content.Context;
import android.content.Intent;
import android.util.Log;

import com.quadavio.platform.sharesdk.HGShare;
import com.quadavio.platform.sharesdk.HGShareCallback;
import com.quadavio.platform.sharesdk.HGShareInitCallback;
import com.quadavio.platform.sharesdk.contacts.HGShareData;
import com.u8.sdk.ActivityCallbackAdapter;
import com.u8.sdk.CommonUtil;
import com.u8.sdk.U8SDK;

import java.util.ArrayList;

import org.json.JSONException;
import org.json.JSONObject;

public class HGShareSDK {

    private static final String TAG = "SG_Share";

    /**
     * Outer code of every result message this class sends.
     */
    private static final int SHARE_RESULT = 8;

    private static HGShareSDK instance;

    /**
     * Set before initSDK is called, and reset only when init reports a code other than 0 or 1,
     * which lets the next request retry.
     */
    private boolean isInited = false;

    /**
     * Raw param JSON strings of requests made while HGShare was not ready, kept in arrival order.
     */
    private ArrayList<String> cacheList = new ArrayList<String>();

    public static HGShareSDK getInstance(){
        if (instance == null) {
            instance = new HGShareSDK();
        }
        return instance;
    }

    /**
     * Sends one failure message, {"code":8,"msg":{"code":2,"msg":{"errorCode":0}}}, for the init
     * attempt as a whole rather than one per queued request. The queued requests are then
     * discarded.
     */
    private void notifyInitFailure() {

        try {

            JSONObject extras = new JSONObject();
            extras.put("errorCode", 0);

            JSONObject result = new JSONObject();
            result.put("code", 2);
            result.put("msg", extras);

            JSONObject obj = new JSONObject();
            obj.put("code", SHARE_RESULT);
            obj.put("msg", result);

            U8SDK.getInstance().onResult(54, obj.toString());

        } catch (JSONException e) {

            Log.e(TAG, CommonUtil.parseExceptionInfo(e));
        }

        cacheList.clear();
    }

    /**
     * Replays queued requests in arrival order. shareImg only posts work to the main thread, so
     * the list is not changed during the loop and is cleared after it.
     */
    private void notifyInitSuccess() {

        for (String paramJson : cacheList) {

            Log.d(TAG, "Load cache share img as:" + paramJson);

            shareImg(paramJson);
        }

        cacheList.clear();
    }

    /**
     * The work runs on the main thread, so this returns before the share starts. param must be
     * JSON with string fields imgPath and extraData. A parse failure or a missing field sends an
     * errorCode -1 failure message instead of sharing.
     */
    private void shareImg(String paramJson) {

        U8SDK.getInstance().runOnMainThread(new Runnable() {
            @Override
            public void run() {

                try {

                    JSONObject params = new JSONObject(paramJson);
                    String imgPath = params.getString("imgPath");
                    String extraData = params.getString("extraData");

                    HGShareData shareData = new HGShareData().setImgPath(imgPath);
                    HGShare.getInstance().shareImg(U8SDK.getInstance().getContext(), shareData, extraData, new HGShareCallback() {

                        @Override
                        public void result(int i) {

                            // Callback code 0 becomes {"code":8,"msg":{"code":0}} and code 1
                            // becomes {"code":8,"msg":{"code":1}}. Every other code becomes a code
                            // 2 message carrying an errorCode.
                            if (i == 0) {

                                try {

                                    JSONObject data = new JSONObject();
                                    data.put("code", 0);

                                    JSONObject content = new JSONObject();
                                    content.put("code", SHARE_RESULT);
                                    content.put("msg", data);

                                    U8SDK.getInstance().onResult(54, content.toString());

                                } catch (JSONException e) {

                                    Log.e(TAG, CommonUtil.parseExceptionInfo(e));
                                }
                            }

                            else if (i == 1) {

                                try {

                                    JSONObject msg = new JSONObject();
                                    msg.put("code", 1);

                                    JSONObject obj = new JSONObject();
                                    obj.put("code", SHARE_RESULT);
                                    obj.put("msg", msg);

                                    U8SDK.getInstance().onResult(54, obj.toString());

                                } catch (JSONException e) {

                                    Log.e(TAG, CommonUtil.parseExceptionInfo(e));
                                }
                            }

                            else {

                                // the errorCode field stands for detail information for error
                                int errorCode = -1;

                                // Maps the callback code to the game's errorCode: 2 to 3, 3 to 4,
                                // 4 to 0, 5 to 2, 6 to 1; 7 and any unlisted code keep -1. For
                                // example, result(5) sends
                                // {"code":8,"msg":{"code":2,"msg":{"errorCode":2}}}.
                                switch (i)
                                {
                                    case 2:
                                        errorCode = 3;
                                        break;

                                    case 3:
                                        errorCode = 4;
                                        break;

                                    case 4:
                                        errorCode = 0;
                                        break;

                                    case 5:
                                        errorCode = 2;
                                        break;

                                    case 6:
                                        errorCode = 1;
                                        break;

                                    case 7:
                                    default:
                                        break;
                                }

                                try {

                                    JSONObject extras = new JSONObject();
                                    extras.put("errorCode", errorCode);

                                    JSONObject result = new JSONObject();
                                    result.put("code", 2);
                                    result.put("msg", extras);

                                    JSONObject obj = new JSONObject();
                                    obj.put("code", SHARE_RESULT);
                                    obj.put("msg", result);

                                    U8SDK.getInstance().onResult(54, obj.toString());

                                } catch (JSONException e) {

                                    Log.e(TAG, CommonUtil.parseExceptionInfo(e));
                                }

                            }
                        }
                    });

                } catch (Exception e) {
                    // Reached when parsing or the shareImg call throws. The errorCode -1 sent here
                    // is the same value used for unmapped callback codes.
                    Log.e(TAG, CommonUtil.parseExceptionInfo(e));

                    try {

                        JSONObject extras = new JSONObject();
                        extras.put("errorCode", -1);

                        JSONObject result = new JSONObject();
                        result.put("code", 2);
                        result.put("msg", extras);

                        JSONObject obj = new JSONObject();
                        obj.put("code", SHARE_RESULT);
                        obj.put("msg", result);

                        U8SDK.getInstance().onResult(54, obj.toString());

                    } catch (JSONException ex) {

                        Log.e(TAG, CommonUtil.parseExceptionInfo(ex));
                    }
                }

            }
        });

    }

    /**
     * Answers "NOT_IMPL" for every type and param.
     */
    public String getData(int type, String param) {

        return "NOT_IMPL";
    }

    public void initSDKWhenAppCreate(Context context) {

        Log.d(TAG, "init sdk when app create");
    }

    public void initWhenActivityCreate() {

        Log.d(TAG, "init sdk when activity create");

        // Only these two events are overridden, and each is handed to HGShare unchanged.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onActivityResult(int requestCode, int resultCode, Intent data) {

                HGShare.getInstance().onActivityResult(requestCode, resultCode, data);
            }

            @Override
            public void onRequestPermissionResult(int requestCode, String[] permissions, int[] grantResults){

                HGShare.getInstance().onRequestPermissionResult(requestCode, permissions, grantResults);
            }
        });
    }

    public void setData(int type, String param) {

        if (type == 35) {

            // The environment and the one-entry platform list reach initSDK only when a new
            // initialization starts.
            String env = U8SDK.getInstance().getGlobalEnv();

            ArrayList<String> list = new ArrayList<String>();
            list.add("twitter");

            // Setting isInited before calling initSDK keeps a request that arrives while init is
            // pending from starting another initialization.
            if (!isInited) {

                isInited = true;

                HGShare.getInstance().initSDK(U8SDK.getInstance().getContext(), env, list, new HGShareInitCallback() {

                    @Override
                    public void result(int code) {

                        // Code 1 changes nothing, so queued requests stay queued and isInited
                        // stays set.
                        if (code == 0) {

                            notifyInitSuccess();
                        }

                        else if (code == 1) {

                            // Do nothing
                        }

                        else {

                            isInited = false;

                            notifyInitFailure();
                        }
                    }
                });
            }

            // Readiness comes from HGShare itself, not from isInited, which is already true while
            // init is pending. For example, if init has not yet reported success, the request is
            // queued and later replayed by notifyInitSuccess or dropped by notifyInitFailure.
            if (HGShare.getInstance().getInitStatus()) {
                
                Log.d(TAG, "SDK has been inited");

                shareImg(param);
            }
            
            else {

                cacheList.add(param);
            }
        }

        else {

            Log.e(TAG, "unsupported type of setData");
        }
    }

}
