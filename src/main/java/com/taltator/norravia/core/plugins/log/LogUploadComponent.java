/*
 * Sends key-value maps as entries to a remote log store through the SLS producer library, using
 * one shared client. init reads the endpoint, project and store from the current asset config. It
 * takes the access keys from SdkConfig or else from that config, runs any non-empty key through
 * AESUtils.aliyunDecrypt, and adds device and app tags to the client config. sendLog initializes
 * lazily once a device id exists, then queues the map as one entry; until a client exists, calls
 * are dropped silently.
 */
package com.taltator.norravia.core.plugins.log;

import android.content.Context;
import android.os.Build;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.utils.AESUtils;
import com.taltator.norravia.core.utils.DeviceUtils;

import java.util.Map;

public class LogUploadComponent {
    private static String TAG = "LogUploadComponent";
    /**
     * Double-checked locking: volatile makes the instance written inside the synchronized block
     * visible to threads that skip the lock.
     */
    private static volatile LogUploadComponent instance;
    private LogProducerClient client;
    /**
     * Set only after the client is built; once true, later init calls still build a config but
     * never replace client.
     */
    public static boolean isInit = false;

    public static LogUploadComponent getInstance() {
        if (instance == null) {
            synchronized (LogUploadComponent.class) {
                if (instance == null) {
                    instance = new LogUploadComponent();
                }
            }
        }
        return instance;
    }


    public void init(Context context) {
        AssetConfigEntity.RegionsBean.AreaBean areaBean = SdkConfig.getCurrentAssetConfig();
        if (areaBean != null && areaBean.getAli() != null && areaBean.getAli().getLog() != null) {
            AssetConfigEntity.RegionsBean.AreaBean.Ali.Log logConfig = areaBean.getAli().getLog();
            String ENDPOINT = logConfig.getEndpoint();
            String PROJECT = logConfig.getProject();
            String LOGSTORE = logConfig.getLogstore();
            String ACCESSKEY_ID = SdkConfig.getAccessKeyId();
            // SdkConfig keys take priority; the per-region config values are used only when
            // SdkConfig has none.
            if(TextUtils.isEmpty(ACCESSKEY_ID)){
                ACCESSKEY_ID = logConfig.getAccess_Key_Id();
            }

            // Decryption is skipped for an empty or null key, which then reaches LogProducerConfig
            // unchanged.
            if(!TextUtils.isEmpty(ACCESSKEY_ID)){
                ACCESSKEY_ID = AESUtils.aliyunDecrypt(TAG + " accesskeyid ", ACCESSKEY_ID);
            }

            String ACCESSKEY_SECRET = SdkConfig.getAccessKeySecret();
            if(TextUtils.isEmpty(ACCESSKEY_SECRET)){
                ACCESSKEY_SECRET = logConfig.getAccess_Key_Secret();
            }

            if(!TextUtils.isEmpty(ACCESSKEY_SECRET)) {
                ACCESSKEY_SECRET = AESUtils.aliyunDecrypt(TAG + " accesskeysecret ", ACCESSKEY_SECRET);
            }
            try {
                LogProducerConfig logConfigClient = new LogProducerConfig(ENDPOINT, PROJECT, LOGSTORE, ACCESSKEY_ID, ACCESSKEY_SECRET);
                logConfigClient.addTag("sdk_version", "4.14.0");
                logConfigClient.addTag("os_version", Build.VERSION.RELEASE);
                logConfigClient.addTag("device_id", DeviceUtils.getDeviceId());
                logConfigClient.addTag("channel", "android_official");
                logConfigClient.addTag("bundle_id", GameApplication.getApplication().getPackageName());
                if (!isInit) {
                    // The callback only writes the result code, request id, error text and raw and
                    // compressed sizes to the debug log.
                    client = new LogProducerClient(logConfigClient, new LogProducerCallback() {
                        @Override
                        public void onCall(int respCode, String requestId, String errorMessage, int rawSize, int compressedSize) {
                            Log.d("LogProducerCallback",
                                    String.format("%s %s %s %s %s",
                                            LogProducerResult.fromInt(respCode), requestId, errorMessage, rawSize, compressedSize));
                        }
                    });
                    isInit = true;
                }
            } catch (LogProducerException e) {
                // A config or client error leaves isInit false, so the next sendLog that has a
                // device id tries init again.
                e.printStackTrace();
            }
        }else{
            Log.e("NorraVia", "SDKConfigSetting.json Log is error！");
        }
    }


    public void sendLog(Map<String, String> map) {
        // Lazy init waits for a device id, which feeds the device_id tag; without one, entries are
        // dropped at the null-client check below.
        if (!isInit && !TextUtils.isEmpty(DeviceUtils.getDeviceId())) {
            init(GameApplication.getApplication());
        }
        // Null or empty maps are ignored rather than queued as empty entries.
        if (client == null || map == null || map.size() == 0) {
            return;
        }
        com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
        log.putContents(map);
        client.addLog(log, 0);
    }


}
