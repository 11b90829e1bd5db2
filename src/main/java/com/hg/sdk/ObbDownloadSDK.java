package com.hg.sdk;

import android.app.Activity;
import android.util.Log;

import com.u8.sdk.CommonUtil;
import com.u8.sdk.U8SDK;

import java.io.File;

import org.json.JSONException;
import org.json.JSONObject;

/*
 *  The OBB (expansion file) side of the download plugin: checks the game's main expansion file and
 *  joins the download SDK's lifecycle helper.
 */
public class ObbDownloadSDK {

    private static final String TAG = "HG_OBB";

    private static final int OBB_CHECK_RESULT = 9;

    private static ObbDownloadSDK instance;

    public static ObbDownloadSDK getInstance(){
        if (instance == null) {
            instance = new ObbDownloadSDK();
        }
        return instance;
    }

    public void initSDKWhenAppCreate() {

        Log.d(TAG, "init sdk when app create");

        DynamicPermissionSDK.getInstance().initSDKWhenAppCreate(U8SDK.getInstance().getApplication());
    }

    public void initWhenActivityCreate(){

        Log.d(TAG, "init sdk when activity create");

        DynamicPermissionSDK.getInstance().initWhenActivityCreate();
    }

    // status 0: the main expansion file is there with its size; 1: missing or of another size;
    // 2: missing, and its storage has less room than the decompressed size
    public void checkObb(Activity activity, int obbVersionCode, long obbSize, long obbDecompressedSize, boolean isForcedUpdate) {

        File obbDir = activity.getObbDir();
        File obb = new File(obbDir, "main." + obbVersionCode + "." + activity.getPackageName() + ".obb");

        int status = 0;
        if (obbDir == null || !obb.isFile() || obb.length() != obbSize) {
            status = obbDir != null && obbDir.getUsableSpace() < obbDecompressedSize ? 2 : 1;
        }

        Log.d(TAG, "check obb " + obb.getPath() + " status " + status);

        try {

            JSONObject msg = new JSONObject();
            msg.put("status", status);
            msg.put("path", obb.getPath());
            msg.put("forced", isForcedUpdate);

            JSONObject obj = new JSONObject();
            obj.put("code", OBB_CHECK_RESULT);
            obj.put("msg", msg);

            U8SDK.getInstance().onResult(54, obj.toString());

        } catch (JSONException e) {

            Log.e(TAG, CommonUtil.parseExceptionInfo(e));
        }
    }

    public String getData(int type, String param) {

        Log.e(TAG, "unsupported type of getData");

        return "NOT_IMPL";
    }

    public void setData(int type, String param) {

        Log.e(TAG, "unsupported type of setData");
    }
}
