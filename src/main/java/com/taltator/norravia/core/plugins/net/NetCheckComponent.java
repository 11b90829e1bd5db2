/*
 * Runs network diagnostics (HTTP, ping, TCP ping, DNS and MTR probes) through the SLS network
 * diagnosis SDK and tags each probe with user, device and app fields. Targets and SDK settings
 * come first from a detection address saved as JSON in SdkConfig, with the current asset config as
 * fallback. init must run before probes: the first successful call initializes SLSAndroid and
 * later calls only swap credentials, and autoCheck and pingCallBack call it on demand. Each probe
 * sets the SDK's global user info just before it starts, and autoCheck passes one trace id to
 * every probe of a run.
 */
package com.taltator.norravia.core.plugins.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;
import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis;
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AliPingEntity;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.utils.AESUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ThreadUtils;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.LinkedHashMap;

public class NetCheckComponent {

    private static String TAG = "NetCheckComponent";
    private static volatile NetCheckComponent instance;


    /**
     * Per instance; true once SLSAndroid.initialize has run, after which init only calls
     * setCredentials.
     */
    private boolean isInit = false;

    /**
     * pingCallBack reports the parsed average through onSuccess, or 0 when the result cannot be
     * parsed.
     */
    public interface PingCallback {
        void onSuccess(Double avg);
    }

    public static NetCheckComponent getInstance() {
        if (instance == null) {
            synchronized (NetCheckComponent.class) {
                if (instance == null) {
                    instance = new NetCheckComponent();
                }
            }
        }
        return instance;
    }

    /**
     * Target lists are read once per run; an empty list skips that probe type. Probes are
     * submitted from one pooled thread in the order HTTP, ping, TCP, DNS, MTR.
     */
    public void autoCheck() {
        if (!isInit) {
            // A failed init leaves isInit false, so the next autoCheck tries it again.
            init(GameApplication.getApplication());
        }
        ThreadUtils.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                // A single timestamp id shared by every probe in this run.
                String traceId = getTraceId();
                SettingEntity.DetectionAddress localDetectionAddress = getLocalInitUrl();
                ArrayList<String> httpList = getHttpURL(localDetectionAddress);
                for (String url : httpList) {
                    http(url, traceId);
                }

                ArrayList<String> pingList = getPingURL(localDetectionAddress);
                for (String url : pingList) {
                    ping(url, traceId);
                }

                ArrayList<String> tcpPingList = getTcpPingURL(localDetectionAddress);
                for (String url : tcpPingList) {
                    tcpping(url, traceId);
                }

                ArrayList<String> dnsList = getDNSURL(localDetectionAddress);
                for (String url : dnsList) {
                    dns(url, traceId);
                }

                ArrayList<String> mtrList = getMTRURL(localDetectionAddress);
                for (String url : mtrList) {
                    mtr(url, traceId);
                }
            }
        });
    }

    public void init(Context context) {
        // Five values are needed: the saved address supplies the secret key, endpoint and project,
        // while both access keys come from SdkConfig.
        SettingEntity.DetectionAddress localDetectionAddress = NetCheckComponent.getInstance().getLocalInitUrl();
        String NETWORK_SECRET_KEY = null;
        String NETWORK_ENDPORINT = null;
        String NETWORK_PROJECT = null;
        String NETWORK_ACCESSKEY_ID = null;
        String NETWORK_ACCESSKEY_SECRET = null;

        if (localDetectionAddress != null) {
            NETWORK_SECRET_KEY = localDetectionAddress.NETWORK_SECRET_KEY;
            NETWORK_ENDPORINT = localDetectionAddress.NETWORK_ENDPORINT;
            NETWORK_PROJECT = localDetectionAddress.NETWORK_PROJECT;
            NETWORK_ACCESSKEY_ID = SdkConfig.getAccessKeyId();
            NETWORK_ACCESSKEY_SECRET = SdkConfig.getAccessKeySecret();
        }

        // If any of the five is empty and the asset config has an Internet_Detection block, all
        // five are replaced together from its init block.
        if (TextUtils.isEmpty(NETWORK_SECRET_KEY) || TextUtils.isEmpty(NETWORK_ENDPORINT) || TextUtils.isEmpty(NETWORK_PROJECT) || TextUtils.isEmpty(NETWORK_ACCESSKEY_ID) || TextUtils.isEmpty(NETWORK_ACCESSKEY_SECRET)) {
            if (SdkConfig.getCurrentAssetConfig() != null && SdkConfig.getCurrentAssetConfig().getAli() != null && SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection() != null) {
                AssetConfigEntity.RegionsBean.AreaBean.Ali.InternetDetection.Init initConfig = SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getInit();
                NETWORK_SECRET_KEY = initConfig.getSecret_Key();
                NETWORK_ENDPORINT = initConfig.getEndpoint();
                NETWORK_PROJECT = initConfig.getProject();
                NETWORK_ACCESSKEY_ID = initConfig.getAccess_Key_Id();
                NETWORK_ACCESSKEY_SECRET = initConfig.getAccess_Key_Secret();
            } else {
                Log.e("NorraVia", "SDKConfigSetting.json Internet_Detection is error！");
            }
        }

        // Only the two access keys are decrypted; the secret key, endpoint and project are used as
        // stored.
        if (!TextUtils.isEmpty(NETWORK_SECRET_KEY) && !TextUtils.isEmpty(NETWORK_ENDPORINT) && !TextUtils.isEmpty(NETWORK_PROJECT) && !TextUtils.isEmpty(NETWORK_ACCESSKEY_ID) && !TextUtils.isEmpty(NETWORK_ACCESSKEY_SECRET)) {
            NETWORK_ACCESSKEY_ID = AESUtils.aliyunDecrypt(TAG + " accesskeyid ", NETWORK_ACCESSKEY_ID);
            NETWORK_ACCESSKEY_SECRET = AESUtils.aliyunDecrypt(TAG + " accesskeysecret ", NETWORK_ACCESSKEY_SECRET);
            // 构造 SLSAndroid 需要的 Credentials
            Credentials credentials = new Credentials();
            Credentials.NetworkDiagnosisCredentials networkDiagnosisCredentials = credentials.getNetworkDiagnosisCredentials();
            networkDiagnosisCredentials.secretKey = NETWORK_SECRET_KEY;
            networkDiagnosisCredentials.endpoint = NETWORK_ENDPORINT;
            networkDiagnosisCredentials.project = NETWORK_PROJECT;
            networkDiagnosisCredentials.accessKeyId = NETWORK_ACCESSKEY_ID;
            networkDiagnosisCredentials.accessKeySecret = NETWORK_ACCESSKEY_SECRET;
            // 首次初始化 SLSAndroid，之后只更新凭证
            if (!isInit) {
                SLSAndroid.initialize(context, credentials, configuration -> {
                    configuration.enableNetworkDiagnosis = true;
                    // The initial user info carries an empty trace id; each probe later replaces
                    // it through SLSAndroid.setUserInfo.
                    configuration.userInfo = setUserInfoExt(new UserInfo(), "");
                });
                isInit = true;
            } else {
                SLSAndroid.setCredentials(credentials);
            }
            // 设置全局回调监听
            final NetworkDiagnosis networkDiagnosis = NetworkDiagnosis.getInstance();
            networkDiagnosis.setMultiplePortsDetect(false);
            // Each successful init registers this logging callback again on the shared
            // NetworkDiagnosis instance.
            networkDiagnosis.registerCallback(response -> LogUtil.d(String.format(TAG + " result global : {error: %s, type: %s, context: %s, ret: %s}", response.error, response.type.value, response.context, response.content)));

        } else {
            Log.e("NorraVia", TAG + " init params is error！");
        }
    }


    /**
     * Header-only request with multi-port detection off; unlike the other probes, the domain is
     * the full URL as given rather than its host.
     */
    public void http(String url, String traceId) {
        INetworkDiagnosis.HttpRequest httpRequest = new INetworkDiagnosis.HttpRequest();
        httpRequest.headerOnly = true;
        httpRequest.downloadBytesLimit = 1024;
        httpRequest.domain = url;
        httpRequest.multiplePortsDetect = false;
        UserInfo newExt = setUserInfoExt(new UserInfo(), traceId);
        SLSAndroid.setUserInfo(newExt);
        NetworkDiagnosis.getInstance().http(httpRequest);
    }

    /**
     * With a scheme only the host is kept, dropping port and path; a value without one, such as a
     * bare host name, makes new URL throw, so the raw string becomes the target.
     */
    public void ping(String url, String traceId) {
        INetworkDiagnosis.PingRequest pingRequest = new INetworkDiagnosis.PingRequest();
        try {
            URL urlObj = new URL(url);
            String host = urlObj.getHost();
            pingRequest.domain = host;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            pingRequest.domain = url;
        }
        pingRequest.multiplePortsDetect = false;
        UserInfo newExt = setUserInfoExt(new UserInfo(), traceId);
        SLSAndroid.setUserInfo(newExt);
        NetworkDiagnosis.getInstance().ping(pingRequest);
    }

    /**
     * Unlike the plain ping, this initializes on demand and returns its result through callback.
     */
    public void pingCallBack(String url, String traceId, PingCallback callback) {
        if (!isInit) {
            init(GameApplication.getApplication());
        }
        INetworkDiagnosis.PingRequest pingRequest = new INetworkDiagnosis.PingRequest();
        // Example of the fallback: "host:8080/path" has no known scheme, so new URL throws and
        // splitting on ':' or '/' keeps "host".
        try {
            URL urlObj = new URL(url);
            String host = urlObj.getHost();
            pingRequest.domain = host;
        } catch (MalformedURLException e) {
            // the net-check screens pass the url without its scheme: ping its host
            pingRequest.domain = url.split("[:/]")[0];
        }
        pingRequest.multiplePortsDetect = false;
        UserInfo newExt = setUserInfoExt(new UserInfo(), traceId);
        SLSAndroid.setUserInfo(newExt);
        NetworkDiagnosis.getInstance().ping(pingRequest, response -> {
            LogUtil.d(String.format(TAG + " result ping: %s", response.content));
            try {
                // Any parse or callback error reports 0 instead of propagating.
                AliPingEntity aliPingEntity = GsonUtils.gsonToBean(response.content, AliPingEntity.class);
                callback.onSuccess(aliPingEntity.getAvg());
            } catch (Exception e) {
                e.printStackTrace();
                callback.onSuccess(0d);
            }
        });
    }

    public void tcpping(String url, String traceId) {
        INetworkDiagnosis.TcpPingRequest pingRequest = new INetworkDiagnosis.TcpPingRequest();
        String host = url;
        int port = -1;

        // Only values containing "http" are parsed; any other value keeps the raw string as host
        // and port -1.
        if (!TextUtils.isEmpty(url) && url.contains("http")) {
            try {
                URL urlObj = new URL(url);
                host = urlObj.getHost();
                port = urlObj.getPort();
                // No explicit port gives 443 for https and 80 for any other protocol; an http URL
                // with port 8080 keeps 8080.
                if (port == -1) {
                    if ("https".equals(urlObj.getProtocol())) {
                        port = 443;
                    } else {
                        port = 80;
                    }
                }
            } catch (MalformedURLException e) {
                // host and port are assigned only after new URL succeeds, so a parse failure
                // leaves the raw string and -1.
                e.printStackTrace();
            }
        }

        pingRequest.domain = host;
        pingRequest.port = port;
        pingRequest.multiplePortsDetect = false;
        UserInfo newExt = setUserInfoExt(new UserInfo(), traceId);
        SLSAndroid.setUserInfo(newExt);
        NetworkDiagnosis.getInstance().tcpPing(pingRequest);
    }

    /**
     * Same host extraction and raw-string fallback as ping.
     */
    public void dns(String url, String traceId) {
        INetworkDiagnosis.DnsRequest dnsRequest = new INetworkDiagnosis.DnsRequest();
        try {
            URL urlObj = new URL(url);
            String host = urlObj.getHost();
            dnsRequest.domain = host;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            dnsRequest.domain = url;
        }
        dnsRequest.multiplePortsDetect = false;
        UserInfo newExt = setUserInfoExt(new UserInfo(), traceId);
        SLSAndroid.setUserInfo(newExt);
        NetworkDiagnosis.getInstance().dns(dnsRequest);
    }


    /**
     * Same host extraction and raw-string fallback as ping, applied to the route trace.
     */
    public void mtr(String url, String traceId) {
        INetworkDiagnosis.MtrRequest mtrRequest = new INetworkDiagnosis.MtrRequest();
        try {
            URL urlObj = new URL(url);
            String host = urlObj.getHost();
            mtrRequest.domain = host;
        } catch (MalformedURLException e) {
            e.printStackTrace();
            mtrRequest.domain = url;
        }
        mtrRequest.multiplePortsDetect = false;
        UserInfo newExt = setUserInfoExt(new UserInfo(), traceId);
        SLSAndroid.setUserInfo(newExt);
        NetworkDiagnosis.getInstance().mtr(mtrRequest);
    }

    /**
     * Uses the saved address's AUTO.HTTP list when an address is saved, else the asset config's
     * Auto_Url HTTP list. A null anywhere along either chain is caught and, like a null list,
     * yields an empty list. A saved address without AUTO does not fall back to the asset config.
     */
    public ArrayList<String> getHttpURL(SettingEntity.DetectionAddress detectionAddress) {
        ArrayList<String> httpList = null;
        try {
            if(detectionAddress !=null){
              httpList =  detectionAddress.AUTO.HTTP;
            }else{
                httpList= SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getHTTP();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (httpList == null) {
            httpList = new ArrayList<>();
        }
        return httpList;
    }

    /**
     * Same source order and empty-list fallback as getHttpURL, for the PING lists.
     */
    public ArrayList<String> getPingURL(SettingEntity.DetectionAddress detectionAddress) {
        ArrayList<String> pingList = null;
        try {
            if(detectionAddress !=null){
                pingList =  detectionAddress.AUTO.PING;
            }else{
                pingList= SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getPING();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (pingList == null) {
            pingList = new ArrayList<>();
        }
        return pingList;
    }

    /**
     * Same as getHttpURL, reading AUTO.TCP from the saved address and TCPPING from the asset
     * config.
     */
    public ArrayList<String> getTcpPingURL(SettingEntity.DetectionAddress detectionAddress) {
        ArrayList<String> tcpPingList = null;
        try {
            if(detectionAddress!=null){
                tcpPingList =  detectionAddress.AUTO.TCP;
            }else{
                tcpPingList= SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getTCPPING();
            }
          } catch (Exception e) {
            e.printStackTrace();
        }
        if (tcpPingList == null) {
            tcpPingList = new ArrayList<>();
        }
        return tcpPingList;
    }

    /**
     * Same source order and empty-list fallback as getHttpURL, for the DNS lists.
     */
    public ArrayList<String> getDNSURL(SettingEntity.DetectionAddress detectionAddress) {
        ArrayList<String> dnsList = null;
        try {
            if(detectionAddress !=null){
                dnsList=  detectionAddress.AUTO.DNS;
            }else{
                dnsList = SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getDNS();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (dnsList == null) {
            dnsList = new ArrayList<>();
        }
        return dnsList;
    }

    /**
     * Same source order and empty-list fallback as getHttpURL, for the MTR lists.
     */
    public ArrayList<String> getMTRURL(SettingEntity.DetectionAddress detectionAddress) {
        ArrayList<String> mtrList = null;
        try {
            if(detectionAddress!=null){
                mtrList=  detectionAddress.AUTO.MTR;
            }else{
                mtrList = SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getMTR();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (mtrList == null) {
            mtrList = new ArrayList<>();
        }
        return mtrList;
    }

    /**
     * Parses the saved address on each check; returns "" when neither source gives a value or a
     * lookup throws.
     */
    public String getInternetURL() {
        String internetURL = null;
        try {
            if(getLocalInitUrl()!=null){
                internetURL = getLocalInitUrl().INTERNET;
            }else{
                internetURL= SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getInternet_Url();
            }

        } catch (Exception e) {
            e.printStackTrace();
        }
        if (internetURL == null) {
            internetURL = "";
        }
        return internetURL;
    }

    /**
     * Fills and returns the passed UserInfo; apart from trace_id, each field is read fresh on
     * every call, so a new login or config shows up on the next probe.
     */
    public UserInfo setUserInfoExt(UserInfo newExt, String traceId) {
        newExt.addExt("trace_id", traceId);
        newExt.addExt("sdk_uid", UserConfig.getCurrentUser().getLoginUid());
        newExt.addExt("device_id", DeviceUtils.getDeviceId());
        newExt.addExt("pid", SdkConfig.getSdkPid());
        newExt.addExt("env", SdkConfig.getCurrentAssetConfig().getSdk_Url());
        newExt.addExt("channel", "android_official");
        newExt.addExt("bundle_id", GameApplication.getApplication().getPackageName());
        return newExt;
    }

    /**
     * Same fields as setUserInfoExt except bundle_id, kept in insertion order in a plain map.
     */
    public LinkedHashMap<String, String> getExtensions(String traceId) {
        LinkedHashMap<String, String> extensions = new LinkedHashMap<>();
        extensions.put("trace_id", traceId);
        extensions.put("sdk_uid", UserConfig.getCurrentUser().getLoginUid());
        extensions.put("device_id", DeviceUtils.getDeviceId());
        extensions.put("pid", SdkConfig.getSdkPid());
        extensions.put("env", SdkConfig.getCurrentAssetConfig().getSdk_Url());
        extensions.put("channel", "android_official");
        return extensions;
    }

    /**
     * Milliseconds since the epoch as a decimal string.
     */
    public String getTraceId() {
        return String.valueOf(new Date().getTime());
    }

    /**
     * Deserializes the JSON stored by saveInitUrl; callers treat a null result as no saved address
     * and fall back to the asset config.
     */
    public SettingEntity.DetectionAddress getLocalInitUrl() {
        SettingEntity.DetectionAddress initAddress = GsonUtils.gsonToBean(SdkConfig.getNetCheckUrl(), SettingEntity.DetectionAddress.class);
        return initAddress;
    }

    /**
     * Stored as JSON in SdkConfig; the URL getters read it on their next call, and init picks up
     * the new values the next time it runs.
     */
    public void saveInitUrl(SettingEntity.DetectionAddress initAddress) {
        SdkConfig.setNetCheckUrl(GsonUtils.gsonToString(initAddress));
    }
}
