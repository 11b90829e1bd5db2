/*
 * Lazily created singleton around AnoSdk. It registers an info receiver, calls initEx with the app
 * ID and key from U8SDK's SDK params, forwards activity pause and resume, sets the user after
 * login, and answers getData code 2 with whether U8 detection is in use. Info the receiver gets
 * for types 1 and 2 goes through AnoSdk.decAnoInfo and is sent to the game through U8SDK.onResult
 * with code 54. setData code 8 repeats the initEx step with freshly read params.
 */
package com.hg.sdk;

import android.util.Log;

import com.gamesafe.ano.AnoInfoPublisher;
import com.gamesafe.ano.AnoSdk;
import com.u8.sdk.ActivityCallbackAdapter;
import com.u8.sdk.CommonUtil;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;

import org.json.JSONObject;

public class MTPSDK {

    private static final String TAG = "HG_MTP";

    private static final int UPLOAD_MTP = 1;

    /**
     * Created and registered once; the null check keeps repeated initSDKWhenAppCreate calls from
     * registering a second receiver.
     */
    private AnoInfoPublisher.AnoInfoReceiver mTssInfoReceiver;

    private static MTPSDK instance;

    /**
     * Overwritten from MTP_AppID and MTP_AppKey on each params read; appID must parse as a decimal
     * int.
     */
    private String appID = "";
    private String appKey = "";

    public static MTPSDK getInstance(){
        if (instance == null) {
            instance = new MTPSDK();
        }
        return instance;
    }

    public String getData(int type, String param) {

        String result = "NOT_IMPL";

        // Returns JSON such as {"code":0,"msg":"MTP included"} when U8SDK reports detection in
        // use, and otherwise code 1 with "MTP NOT included". It returns null if building the JSON
        // fails, and other types return "NOT_IMPL".
        if (type == 2) {

            String msg = "";
            int status = 1;
            if (U8SDK.getInstance().isUseU8Detection()) {
                status = 0;
                msg = "MTP included";
            } else {
                msg = "MTP NOT included";
            }

            try {
                JSONObject dataObj = new JSONObject();
                dataObj.put("code", status);
                dataObj.put("msg", msg);
                result = dataObj.toString();
            } catch (Exception e) {
                e.printStackTrace();
                result = null;
            }

        } else {

            Log.e(TAG, "unsupported type of getData");
        }

        return result;
    }

    public void initSDKWhenAppCreate() {

        Log.d(TAG, "init sdk when app create");

        try {

            if (mTssInfoReceiver == null) {
                // Create receiver
                mTssInfoReceiver = new MyTssInfoReceiver();
                // Add receiver to engine
                AnoSdk.registAnoInfoReceiver(mTssInfoReceiver);
            }

            SDKParams params = U8SDK.getInstance().getSDKParams();
            if (params == null) {
                Log.e(TAG, "mtp params not found");
            } else {
                // init sdk
                appID = params.getString("MTP_AppID");
                appKey = params.getString("MTP_AppKey");
                // Integer.valueOf needs a decimal string; for example, "1234" gives 1234. A
                // non-numeric or null ID throws, so initEx is skipped, the catch only prints the
                // trace, and appID and appKey keep the values just read.
                AnoSdk.initEx(Integer.valueOf(appID), appKey);
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void initWhenActivityCreate(){

        // Only pause and resume are overridden, each passed straight to the matching AnoSdk call.
        U8SDK.getInstance().setActivityCallback(new ActivityCallbackAdapter() {

            @Override
            public void onPause(){
                AnoSdk.onPause();
            }

            @Override
            public void onResume(){
                AnoSdk.onResume();
            }
        });
    }

    /**
     * Only type and gameUserID reach AnoSdk. Any exception is printed and the caller continues.
     */
    public void onUserLogin(int type, int gameCode, String channelUserID, String gameUserID) {

        try {
            // set game user Id
            AnoSdk.setUserInfo(type, gameUserID);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    public void setData(int type, String param) {

        // Repeats the params read and the initEx call from initSDKWhenAppCreate without touching
        // the receiver, and param is ignored. Any other code only logs.
        if (type == 8) {

            try {
                SDKParams params = U8SDK.getInstance().getSDKParams();
                if (params == null) {
                    Log.e(TAG, "mtp params not found");
                } else {
                    // init sdk
                    appID = params.getString("MTP_AppID");
                    appKey = params.getString("MTP_AppKey");
                    AnoSdk.initEx(Integer.valueOf(appID), appKey);
                }
            } catch (Exception e) {
                e.printStackTrace();
            }

        } else {

            Log.e(TAG, "unsupported type of setData");
        }
    }

    // Class for defining the invoking method once receiving the data about TSS
    private class MyTssInfoReceiver implements AnoInfoPublisher.AnoInfoReceiver {

        /**
         * Types 1 and 2 are handled alike and differ only in the type value sent back; other types
         * are ignored. A null result or the string "-1" from decAnoInfo is dropped. Otherwise the
         * game gets {"code":1,"msg":{"type":1,"info":...}} (or type 2) through onResult with code
         * 54.
         */
        @Override
        public void onReceive(int type, String info) {

            if (type == 1) {
                String result = AnoSdk.decAnoInfo(info);
                if (result != null && !result.equals("-1")) {
                    // decrypted data is forwarded to the game

                    try {

                        JSONObject msg = new JSONObject();
                        msg.put("type", UPLOAD_MTP);
                        msg.put("info", result);

                        JSONObject obj = new JSONObject();
                        obj.put("code", 1);
                        obj.put("msg", msg);

                        U8SDK.getInstance().onResult(54, obj.toString());

                    } catch (Exception e) {

                        Log.e(TAG, CommonUtil.parseExceptionInfo(e));
                    }
                }
            } else if (type == 2) {
                String result = AnoSdk.decAnoInfo(info);
                if (result != null && !result.equals("-1")) {
                    // decrypted data is forwarded to the game

                    try {

                        JSONObject msg = new JSONObject();
                        msg.put("type", 2);
                        msg.put("info", result);

                        JSONObject obj = new JSONObject();
                        obj.put("code", 1);
                        obj.put("msg", msg);

                        U8SDK.getInstance().onResult(54, obj.toString());

                    } catch (Exception e) {

                        Log.e(TAG, CommonUtil.parseExceptionInfo(e));
                    }
                }
            }
        }
    }

}
