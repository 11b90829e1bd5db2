/*
 * Sends key/value maps as log entries through one SLS LogProducerClient built from the current
 * asset config. init must run first: it reads endpoint, project, logstore and access credentials
 * from the config, sets fixed tags on the producer config (SDK version, package name, stored
 * device id, base URL, store id), and builds the client. sendLog then queues each non-empty map as
 * one entry. Until init succeeds, client stays null and sendLog does nothing.
 */
package com.norravia.sdkcall.tools.plugin.log;

import android.content.Context;
import android.util.Log;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.config.SdkConfig;
import com.norravia.sdkcall.tools.entity.AssetConfigEntity;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.aliyun.sls.android.producer.LogProducerCallback;
import com.aliyun.sls.android.producer.LogProducerClient;
import com.aliyun.sls.android.producer.LogProducerConfig;
import com.aliyun.sls.android.producer.LogProducerException;
import com.aliyun.sls.android.producer.LogProducerResult;

import java.util.Map;

public class LogUploadComponent {
    private static String TAG = LogUploadComponent.class.getSimpleName();

    /**
     * Volatile so that a thread passing the unsynchronized check in getInstance sees a fully built
     * object.
     */
    private static volatile LogUploadComponent instance;
    //双重锁定单例模式
    public static LogUploadComponent getInstance() {
        // The outer check skips locking once the instance exists; the inner check under the lock
        // stops two threads that both passed the outer check from each creating an instance.
        if (instance == null) {
            synchronized (LogUploadComponent.class) {
                if (instance == null) {
                    instance = new LogUploadComponent();
                }
            }
        }
        return instance;
    }

    /**
     * Null until init builds it; sendLog tests it before every use.
     */
    private LogProducerClient client;
    /**
     * Set true only after the client is built; stays false when config is missing or
     * LogProducerException is thrown.
     */
    public static boolean isInit=false;

    /**
     * 初始化log
     * @param context
     */
    public void init(Context context){
        AssetConfigEntity assetConfig=SdkConfig.getCurrentAssetConfig();
        // A missing level anywhere in the ali.log config path returns before the library is
        // touched, leaving client null.
        if (assetConfig==null || assetConfig.getAli()==null || assetConfig.getAli().getLog()==null){
            Log.e("NorraVia","SDKThirdPart.json Log is error！");
            return;
        }
        String endPoint=assetConfig.getAli().getLog().getEndpoint();
        String project=assetConfig.getAli().getLog().getProject();
        String log=assetConfig.getAli().getLog().getLogstore();
        String ali_access=assetConfig.getAli().getLog().getAccess_Key_Id();
        String ali_access_secret=assetConfig.getAli().getLog().getAccess_Key_Secret();
        try {
            LogProducerConfig config = new LogProducerConfig(endPoint, project, log, ali_access, ali_access_secret);
            config.addTag("sdk_version", "2.5.1.1");
            // Tags are set on the config before the client is built from it.
            config.addTag("bundle_id", NorraVia.instance.getPackageName());
            config.addTag("device_id", (String) NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory",""));
            config.addTag("env", NorraViaUtils.getInstance().getBaseUrl());
            config.addTag("channel", NorraViaUtils.getInstance().getPay_storeId());

            // 创建一个可重用的日志客户端实例
            client = new LogProducerClient(config, new LogProducerCallback() {
                @Override
                public void onCall(int respCode, String requestID, String respMessage, int logBytes, int compressedBytes) {
                    Log.d("LogProducerCallback", String.format("%s %s %s %s %s",
                                    LogProducerResult.fromInt(respCode), requestID, respMessage, logBytes, compressedBytes));
                }
            });

            isInit=true;
        } catch (LogProducerException e) {
            e.printStackTrace();
        }
    }

    /**
     * 上传数据
     * @param contentMap 消息（eg:最终返回的map）
     */
    public void sendLog(Map<String, String> contentMap ) {
        //上报MAP
        if (client != null && contentMap!=null && contentMap.size()!=0) {
            final com.aliyun.sls.android.producer.Log log = new com.aliyun.sls.android.producer.Log();
            log.putContents(contentMap);
            client.addLog(log, 0);
        }
    }
}
