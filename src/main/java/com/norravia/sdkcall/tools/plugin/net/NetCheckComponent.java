/*
 * Runs network diagnostics (HTTP, ping, TCP ping, DNS, MTR) through the SLS network diagnosis SDK
 * and tags each run with user and device data. init fills diagnosis credentials from the asset
 * config, initializes SLSAndroid with diagnosis enabled, and registers the callback that logs
 * every response. Each probe method turns the URL into a host (plus a port for TCP), replaces the
 * SDK-wide user info via the static SLSAndroid.setUserInfo with one carrying the event type, then
 * issues the request. autoCheck runs each configured probe list on a background thread in the
 * order http, ping, tcp, dns, mtr, taking addresses from the detection settings or, when those are
 * null, from the local asset config.
 */
package com.norravia.sdkcall.tools.plugin.net;

import android.content.Context;
import android.text.TextUtils;
import android.util.Log;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.config.SdkConfig;
import com.norravia.sdkcall.tools.entity.AssetConfigEntity;
import com.norravia.sdkcall.tools.entity.InitParams;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.aliyun.sls.android.core.SLSAndroid;
import com.aliyun.sls.android.core.configuration.Configuration;
import com.aliyun.sls.android.core.configuration.Credentials;
import com.aliyun.sls.android.core.configuration.UserInfo;
import com.aliyun.sls.android.network_diagnosis.INetworkDiagnosis;
import com.aliyun.sls.android.network_diagnosis.NetworkDiagnosis;

import java.net.MalformedURLException;
import java.net.URL;
import java.util.ArrayList;
import java.util.Date;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

public class NetCheckComponent {
    private static String TAG = NetCheckComponent.class.getSimpleName();
    //双重锁定单例模式
    private static volatile NetCheckComponent instance;
    public static NetCheckComponent getInstance() {
        // Same double-checked locking as LogUploadComponent: the volatile field plus the second
        // check under the lock give one instance across threads.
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
     * 阿里云网络探测初始化
     * @param context
     */
    public void init(Context context){
        // The credentials object is built before the config check, so when the check fails its
        // diagnosis credentials keep their defaults and SLSAndroid.initialize still runs.
        Credentials credentials = new Credentials();
        Credentials.NetworkDiagnosisCredentials networkDiagnosisCredentials = credentials.getNetworkDiagnosisCredentials();

        AssetConfigEntity assetConfig=SdkConfig.getCurrentAssetConfig();
        if (assetConfig==null || assetConfig.getAli()==null || assetConfig.getAli().getInternet_Detection()==null || assetConfig.getAli().getInternet_Detection().getInit()==null){
            Log.e("NorraVia","SDKConfigSetting.json Internet_Detection is error！");
        } else {
            AssetConfigEntity.Ali.InternetDetection.Init mAli_Internet = assetConfig.getAli().getInternet_Detection().getInit();
            networkDiagnosisCredentials.secretKey =mAli_Internet.getSecret_Key();
            networkDiagnosisCredentials.endpoint = mAli_Internet.getEndpoint();
            networkDiagnosisCredentials.project = mAli_Internet.getProject();
            networkDiagnosisCredentials.accessKeyId = mAli_Internet.getAccess_Key_Id();
            networkDiagnosisCredentials.accessKeySecret = mAli_Internet.getAccess_Key_Secret();
        }


        // The option callback turns diagnosis on and sets starting user info whose event_type is
        // an empty string; each probe later replaces it.
        SLSAndroid.initialize(context, credentials, new SLSAndroid.OptionConfiguration() {
            @Override
            public void onConfiguration(Configuration configuration) {
                configuration.enableNetworkDiagnosis = true;
                configuration.userInfo = setUserInfoExt(new UserInfo(),"");
            }
        });
        NetworkDiagnosis networkDiagnosis = NetworkDiagnosis.getInstance();
        // Multiple-port detection is turned off here and again on every request object below.
        networkDiagnosis.setMultiplePortsDetect(false);
        // This one callback receives the responses of all probes issued through
        // NetworkDiagnosis.getInstance(), so results reach only the debug log.
        networkDiagnosis.registerCallback(new INetworkDiagnosis.Callback2() {

            @Override
            public void onComplete(INetworkDiagnosis.Response response) {
                LogUtil.d(String.format(TAG +" result global : {error: %s, type: %s, context: %s, ret: %s}",
                        response.error,
                        response.type.value,
                        response.context,
                        response.content));
            }
        });

    }

    /**
     * The URL goes in as the domain unchanged, unlike the other probes; headerOnly and the
     * 1024-byte download limit keep the probe small.
     */
    public void http(String url ,String eventType){
        INetworkDiagnosis.HttpRequest httpRequest = new INetworkDiagnosis.HttpRequest();
        httpRequest.headerOnly = true;
        httpRequest.downloadBytesLimit = 1024;
        httpRequest.domain = url;
        httpRequest.multiplePortsDetect = false;
        UserInfo userInfo=new UserInfo();
        SLSAndroid.setUserInfo(setUserInfoExt(userInfo,eventType));
        NetworkDiagnosis.getInstance().http(httpRequest);
    }

    public void tcpping(String url ,String eventType){
        INetworkDiagnosis.TcpPingRequest tcpPingRequest = new INetworkDiagnosis.TcpPingRequest();
        String domain=url;
        int port = -1;
        if (!TextUtils.isEmpty(url) && url.contains("http")) {
            try {
                URL myurl = new URL(url);
                domain = myurl.getHost();
                port = myurl.getPort();
                if (port==-1){
                    if ("https".equals(myurl.getProtocol())){
                        port=443;
                    }else {
                        port=80;
                    }
                }
            } catch (MalformedURLException e) {
                e.printStackTrace();
            }
        }
        tcpPingRequest.domain = domain;
        tcpPingRequest.port = port;
        tcpPingRequest.multiplePortsDetect = false;
        UserInfo userInfo=new UserInfo();
        SLSAndroid.setUserInfo(setUserInfoExt(userInfo,eventType));
        NetworkDiagnosis.getInstance().tcpPing(tcpPingRequest);
    }

    public void dns(String url ,String eventType){
        INetworkDiagnosis.DnsRequest dnsRequest = new INetworkDiagnosis.DnsRequest();
        String domain = url;
        try {
            URL myurl = new URL(domain);
            domain =myurl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        dnsRequest.domain = domain;
        dnsRequest.multiplePortsDetect = false;
        UserInfo userInfo=new UserInfo();
        SLSAndroid.setUserInfo(setUserInfoExt(userInfo,eventType));
        NetworkDiagnosis.getInstance().dns(dnsRequest);
    }

    public void ping(String url ,String eventType){
        INetworkDiagnosis.PingRequest pingRequest = new INetworkDiagnosis.PingRequest();
        String domain = url;
        // Same host extraction as dns: a full URL is reduced to its host and anything unparsable
        // is passed on as given.
        try {
            URL myurl = new URL(domain);
            domain =myurl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        pingRequest.domain = domain;
        pingRequest.multiplePortsDetect = false;
        UserInfo userInfo=new UserInfo();
        SLSAndroid.setUserInfo(setUserInfoExt(userInfo,eventType));
        NetworkDiagnosis.getInstance().ping(pingRequest);
    }

    public void mtr(String url,String eventType ){
        INetworkDiagnosis.MtrRequest mtrRequest = new INetworkDiagnosis.MtrRequest();
        String domain = url;
        // Same host extraction as dns and ping.
        try {
            URL myurl = new URL(domain);
            domain =myurl.getHost();
        } catch (MalformedURLException e) {
            e.printStackTrace();
        }
        mtrRequest.domain = domain;
        mtrRequest.multiplePortsDetect = false;
        UserInfo userInfo=new UserInfo();
        SLSAndroid.setUserInfo(setUserInfoExt(userInfo,eventType));
        NetworkDiagnosis.getInstance().mtr(mtrRequest);
    }

    /**
     * Mutates and returns the object passed in. Login uid and device id come from shared
     * preferences with an empty-string default; env comes from HttpClient's base URL.
     */
    public UserInfo setUserInfoExt(UserInfo userInfo,String eventType){
            userInfo.addExt("sdk_uid", (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid",""));
            userInfo.addExt("device_id", (String) NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory",""));
            userInfo.addExt("bundle_id",NorraVia.instance.getPackageName());
            userInfo.addExt("env", HttpClient.getInstance().getBaseUrl());
            userInfo.addExt("channel", NorraViaUtils.getInstance().getPay_storeId());
            userInfo.addExt("event_type",eventType);
        return userInfo;
    }

    /**
     * Current time in milliseconds since the epoch as decimal text; two calls in the same
     * millisecond return the same value.
     */
    public String getTraceId(){
        return new Date().getTime()+"";
    }




    /**
     * Each call creates its own cached thread pool and submits one task, so the caller's thread
     * returns at once. The probe calls only issue requests; their results arrive through the
     * callback registered in init.
     */
    public void autoCheck(String eventType){
        //线程池
        ExecutorService pool = Executors.newCachedThreadPool();
        pool.execute(new Runnable() {
            @Override
            public void run() {
                //http请求
                InitParams.SettingsBean.DETECTIONADDRESS mAuto_url= NorraViaUtils.getInstance().getDetectionAddress();
                ArrayList<String> httpStringList = getHttpURL(mAuto_url);
                for (String s : httpStringList){
                    http(s,eventType);
                }
                //ping请求
                ArrayList<String> urlStringList = getPingURL(mAuto_url);
                for (String s : urlStringList){
                    ping(s,eventType);
                }
                //tcp
                ArrayList<String> TcpPingStringList = getTcpPingURL(mAuto_url);
                for (String s : TcpPingStringList){
                    tcpping(s,eventType);
                }
                //dns
                ArrayList<String> dnsStringList = getDNSURL(mAuto_url);
                for (String s : dnsStringList){
                    dns(s,eventType);
                }
                //mtr
                ArrayList<String> mtrStringList = getMTRURL(mAuto_url);
                for (String s : mtrStringList){
                    mtr(s,eventType);
                }
            }
        });
    }

    /**
     * A non-null argument is used as the only source: if its AUTO part is null the resulting
     * exception is caught and an empty list is returned, with no fallback to the asset config. A
     * null argument reads the local asset config instead. Any exception or null result ends as an
     * empty list, never null, so the loops in autoCheck need no null check.
     */
    public ArrayList<String> getHttpURL(InitParams.SettingsBean.DETECTIONADDRESS mAuto_url) {
        ArrayList<String> httpStringList = null;
        try {
            if (mAuto_url!=null){
                httpStringList =mAuto_url.getAUTO().getHTTP();
            }else {
                httpStringList =SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getHTTP();
            }

        }catch (Exception e){
            e.printStackTrace();
            httpStringList=null;
        }
        if (httpStringList==null){
            httpStringList=new ArrayList<>();
        }
        return httpStringList;

    }

    /**
     * Same source choice and empty-list fallback as getHttpURL, reading the PING lists.
     */
    public ArrayList<String> getPingURL(InitParams.SettingsBean.DETECTIONADDRESS mAuto_url) {
        ArrayList<String> httpStringList = null;
        try {
            if (mAuto_url!=null){
                httpStringList =mAuto_url.getAUTO().getPING();
            }else {
                httpStringList =SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getPING();
            }

        }catch (Exception e){
            e.printStackTrace();
            httpStringList=null;
        }
        if (httpStringList==null){
            httpStringList=new ArrayList<>();
        }
        return httpStringList;

    }

    /**
     * Same pattern as getHttpURL; the detection settings use getTCP while the asset config uses
     * getTCPPING for the same list.
     */
    public ArrayList<String> getTcpPingURL(InitParams.SettingsBean.DETECTIONADDRESS mAuto_url) {
        ArrayList<String> httpStringList = null;
        try {
            if (mAuto_url!=null){
                httpStringList =mAuto_url.getAUTO().getTCP();
            }else {
                httpStringList =SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getTCPPING();
            }

        }catch (Exception e){
            e.printStackTrace();
            httpStringList=null;
        }
        if (httpStringList==null){
            httpStringList=new ArrayList<>();
        }
        return httpStringList;

    }

    /**
     * Same pattern as getHttpURL, reading the DNS lists.
     */
    public ArrayList<String> getDNSURL(InitParams.SettingsBean.DETECTIONADDRESS mAuto_url) {
        ArrayList<String> httpStringList = null;
        try {
            if (mAuto_url!=null){
                httpStringList =mAuto_url.getAUTO().getDNS();
            }else {
                httpStringList =SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getDNS();
            }

        }catch (Exception e){
            e.printStackTrace();
            httpStringList=null;
        }
        if (httpStringList==null){
            httpStringList=new ArrayList<>();
        }
        return httpStringList;

    }

    /**
     * Same pattern as getHttpURL, reading the MTR lists.
     */
    public ArrayList<String> getMTRURL(InitParams.SettingsBean.DETECTIONADDRESS mAuto_url) {
        ArrayList<String> httpStringList = null;
        try {
            if (mAuto_url!=null){
                httpStringList =mAuto_url.getAUTO().getMTR();
            }else {
                httpStringList =SdkConfig.getCurrentAssetConfig().getAli().getInternet_Detection().getAuto_Url().getMTR();
            }

        }catch (Exception e){
            e.printStackTrace();
            httpStringList=null;
        }
        if (httpStringList==null){
            httpStringList=new ArrayList<>();
        }
        return httpStringList;

    }

    /**
     * Callback that receives a minimum round-trip time as a boxed Double.
     */
    public interface PingCallback {
        void onSuccess(Double minRtt);
    }
}
