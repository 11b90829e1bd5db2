/*
 * Lazily created singleton that holds string settings read from U8SDK's SDK params and answers
 * numbered getData queries with them or with device facts. It also handles one setData code, which
 * copies text to the clipboard. initSDKWhenAppCreate has to run before getData, or the fields
 * still carry their defaults; ExtConfigImp's constructor makes that call.
 */
package com.hg.sdk;

import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.ContentResolver;
import android.content.Context;
import android.os.Build;
import android.provider.Settings;
import android.util.Log;

import com.u8.sdk.CommonUtil;
import com.u8.sdk.SDKParams;
import com.u8.sdk.U8SDK;

import java.lang.reflect.Method;

import org.json.JSONObject;

public class ExtConfigSDK {

    private static final String TAG = "HG_ExtConfig";

    private static ExtConfigSDK instance;

    /**
     * getData(6, any) returns this default until initSDKWhenAppCreate replaces it with the
     * PAYMENT_PLATFORM param.
     */
    private String overseas_payment_platform = "GooglePlay";

    private String overseas_announce_tag = "Android";

    /**
     * Empty until UPDATE_URL is loaded; getData(9, any) returns it as it is.
     */
    private String overseas_update_url = "";

    private String uploadUrl_for_crashsight = "";

    private String appId_for_crashsight = "";

    public static ExtConfigSDK getInstance(){
        if (instance == null) {
            instance = new ExtConfigSDK();
        }
        return instance;
    }

    /**
     * Calls the hidden SystemProperties.get(key, default) through reflection, with an empty
     * default. The method is static, so the Class object passed as receiver is ignored. Any
     * failure, such as the class or method being absent, yields an empty string.
     */
    private String getMuMuProperties(String key) {

        try {

            Class<?> c = Class.forName("android.os.SystemProperties");
            Method get = c.getMethod("get", String.class, String.class);
            String value = (String) get.invoke(c, key, "");
            return value;

        } catch (Exception e) {}

        return "";
    }

    /**
     * The answer depends on the type code alone, and param is never read. Unlisted codes keep the
     * initial "NOT_IMPL" and log an error; for example, getData(12, x) returns "NOT_IMPL".
     */
    public String getData(int type, String param) {

        String result = "NOT_IMPL";

        if (type == 6) {

            result = overseas_payment_platform;

        } else if (type == 7) {

            result = "";

        } else if (type == 8) {

            result = overseas_announce_tag;

        } else if (type == 9) {

            result = overseas_update_url;

        } else if (type == 11) {

            // Requires U8SDK to hold a current activity, because this branch has no try block
            // around the lookup.
            Activity context = U8SDK.getInstance().getContext();
            ContentResolver contentResolver = context.getContentResolver();
            result = Settings.System.getString(contentResolver, Settings.Secure.ANDROID_ID);

        } else if (type == 13) {

            // Build.SOC_MODEL exists only from API level 31, so older devices get an empty string.
            if (Build.VERSION.SDK_INT >= 31) {

                result = Build.SOC_MODEL;

            } else {

                result = "";
            }

        } else if (type == 100) {

            result = uploadUrl_for_crashsight;
        }

        else if (type == 101) {

            result = appId_for_crashsight;
        }

        else if (type == 200) {

            result = getMuMuProperties("nemud.player_version");
        } 

        else {

            Log.e(TAG, "unsupported type of getData");
        }

        return result;
    }

    public void initSDKWhenAppCreate() {

        Log.d(TAG, "init sdk when app create");

        try {

            SDKParams params = U8SDK.getInstance().getSDKParams();
            // Without params, every field keeps its default.
            if (params == null) {

                Log.e(TAG, "extConfig params not found");

            } else {

                // These reads run in order. If one throws, the fields assigned before it keep
                // their new values and the rest keep their defaults, because the catch only prints
                // the trace.
                this.overseas_payment_platform = params.getString("PAYMENT_PLATFORM");
                
                this.overseas_announce_tag = params.getString("ANNOUNCE_TAG");

                this.overseas_update_url = params.getString("UPDATE_URL");

                this.uploadUrl_for_crashsight = params.getString("CS_UPLOAD_URL");

                this.appId_for_crashsight = params.getString("CS_APPID");
            }

        } catch (Exception e) {

            e.printStackTrace();
        }
    }

    public void initWhenActivityCreate(){

        Log.d(TAG, "init sdk when activity create");
    }

    public void setData(int type, String param) {

        if (type == 15) {

            try {

                // param must be JSON with a string pasteContent; for example,
                // {"pasteContent":"abc"} puts abc on the clipboard as a plain-text clip. Malformed
                // input or a missing key is logged, and the clipboard is left unchanged.
                JSONObject jsonObject = new JSONObject(param);
                String pasteContent = jsonObject.getString("pasteContent");
                ClipboardManager clipboard = (ClipboardManager) U8SDK.getInstance().getContext().getSystemService(Context.CLIPBOARD_SERVICE);
                ClipData clip = ClipData.newPlainText("Label", pasteContent);
                clipboard.setPrimaryClip(clip);

            } catch (Exception e) {

                Log.e(TAG, CommonUtil.parseExceptionInfo(e));
            }

        } else {

            Log.e(TAG, "unsupported type of setData");
        }
    }

}
