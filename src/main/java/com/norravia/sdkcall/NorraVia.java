package com.norravia.sdkcall;

import android.app.Activity;
import android.app.Application;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;

import androidx.core.content.FileProvider;

import com.norravia.sdkcall.notch.utils.RomUtils;
import com.norravia.sdkcall.tools.api.AiriAccountApi;
import com.norravia.sdkcall.tools.api.SDKStatus;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.api.UnityTools;
import com.norravia.sdkcall.tools.entity.GTCaptchaEntity;
import com.norravia.sdkcall.tools.entity.InitParams;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.net.FacebookClient;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.plugin.AppEvents.AdjustPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.AiHelpPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.FacebookAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.PushPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.AmazonStorePlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.DevicePlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.BillingUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonIapManager;
import com.norravia.sdkcall.tools.plugin.PayEvent.oneStore.OneStorePayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.twitch.prime.PrimeHttpRqe;
import com.norravia.sdkcall.tools.plugin.net.NetCheckComponent;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.norravia.sdkcall.tools.utils.DBUtils;
import com.norravia.sdkcall.tools.utils.GetDeviceId;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.norravia.sdkcall.tools.utils.ParameterUtils;
import com.taltator.norravia.core.utils.SPUtils;
import com.norravia.sdkcall.tools.utils.Utils;
import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.ProductDetails;
import com.geetest.captcha.GTCaptcha4Client;
import com.geetest.captcha.GTCaptcha4Config;
import com.google.android.gms.common.ConnectionResult;
import com.google.android.gms.common.GoogleApiAvailability;
import com.google.android.gms.tasks.OnSuccessListener;
import com.google.firebase.FirebaseApp;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.firebase.remoteconfig.FirebaseRemoteConfig;

import java.io.File;
import java.io.FileInputStream;
import java.io.FileNotFoundException;
import java.util.ArrayList;
import java.util.Currency;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import org.json.JSONArray;

/**
 * Sdk对接
 */
public class NorraVia {

    private static int loginPlatfrom;

    private final static NorraVia ourInstance = new NorraVia();

    public static boolean mSdkInitFlag;
    public static Activity instance;
    public static AmazonIapManager iapManager;
    public static final String VERSION = "2.5.1.1";
    public static SDKStatus status;
    public static boolean isFromStart = false;
    private String airiUid;
    private Activity activity;

    private NorraViaConnect.SDKInfoCallback sdkInfoCallback;

    public NorraViaConnect.SDKInfoCallback getSdkInfoCallback() {
        return sdkInfoCallback;
    }

    public void setSdkInfoCallback(NorraViaConnect.SDKInfoCallback sdkInfoCallback) {
        this.sdkInfoCallback = sdkInfoCallback;
    }

    private boolean isRelink;

    private NorraVia() {
    }

    //方便unity调用
    public static String GetPresentAccessToken() {
        ParameterUtils.printParameter("GetPresentAccessToken");
        return NorraViaUtils.getInstance().getAccessToken();
    }
    public static int updateUnityToken(String url,String token) {
        ParameterUtils.printParameter("updateUnityToken",url, token);
        if (!TextUtils.isEmpty(url)) {
            getInstance().setAiriUid(token);
            NorraViaUtils.getInstance().updateToken(url,token);
        }
        return 0;
    }

    public static String GetPresentUID() {
        ParameterUtils.printParameter("GetPresentUID");
        return (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
    }

    public static String GetSafeAreaImpl() {
        ParameterUtils.printParameter("GetSafeAreaImpl");
        LogUtil.e(RomUtils.getRomInfo().getName());
        return NorraViaUtils.getInstance().getNotchCallback();
    }


    public static String QueryRemoteConfig(String key) {
        ParameterUtils.printParameter("QueryRemoteConfig",key);
        FirebaseRemoteConfig mFirebaseRemoteConfig = getFirebaseRemoteConfig();
        mFirebaseRemoteConfig.fetchAndActivate();
        return mFirebaseRemoteConfig.getString(key);
    }

    public static void QuerySkuDetails(String id) {
        ParameterUtils.printParameter("QuerySkuDetails",id);
        Map<String, Object> payResult = ToUnityResult.getInstance().querySkuDetailsResult();
        if (TextUtils.isEmpty(id)) {
            ToUnityResult.getInstance().setCallbackInfo(payResult);
            return;
        }
        List<String> mapList;
        mapList = NorraViaUtils.getInstance().getGs().fromJson(id, List.class);
        NorraViaUtils.getInstance().removeProductsBeanList();
        PayHttpClient.getInstance().service_query_product(mapList, new PayHttpClient.QueryCallback() {
            @Override
            public void onSuccess(final List<SDKSkudetails> skuDetailsList) {
                if (skuDetailsList != null && skuDetailsList.size() > 0) {
                    List<String> productIds = new ArrayList<>();
                    final List<Map<String, String>> mapSkus = new ArrayList<>();
                    for (SDKSkudetails skudetails : skuDetailsList) {
                        productIds.add(skudetails.getProductStoreId());
                        Map<String, String> skuMap = new HashMap<>();
                        skuMap.put("ID", skudetails.getProductId());
                        skuMap.put("PRICE", skudetails.getPrice());
                        skuMap.put("CURRENCY", skudetails.getCurrency());
                        mapSkus.add(skuMap);
                    }
                    if (NorraViaUtils.getInstance().getPay_storeId().contains("google")) {
                        if (BillingUtils.getInstance().googleBillingUtil == null) {
                            GooglePayUtils.INSTANCE.initGooglePay();
                        }
                        BillingUtils.getInstance().queryProduct(productIds, new BillingUtils.QueryBillingCallback() {
                            @Override
                            public void onSuccess(List<ProductDetails> productDetailsList) {
                                List<Map<String, String>> mapSkusList = new ArrayList<>();
                                for (SDKSkudetails skudetails : skuDetailsList) {
                                    Map<String, String> skuMap = new HashMap<>();
                                    skuMap.put("ID", skudetails.getProductId());
                                    skuMap.put("PRICE", skudetails.getPrice());
                                    skuMap.put("CURRENCY", skudetails.getCurrency());

                                    if (productDetailsList.size() > 0) {
                                        for (ProductDetails productDetails : productDetailsList) {
                                            String productId = productDetails.getProductId();
                                            if (TextUtils.equals(skudetails.getProductStoreId(), productId)) {
                                                String productPrice = productDetails.getOneTimePurchaseOfferDetails().getFormattedPrice();
                                                Currency instance = Currency.getInstance(productDetails.getOneTimePurchaseOfferDetails().getPriceCurrencyCode());
                                                String currencySymbol = instance.getSymbol();
                                                skuMap.put("PRICE", productPrice.replace(currencySymbol, ""));
                                                skuMap.put("CURRENCY", currencySymbol);
                                                break;
                                            }

                                        }
                                    }
                                    mapSkusList.add(skuMap);
                                }
                                JSONArray skuArray = new JSONArray(mapSkusList);
                                payResult.put("R_CODE", 0);
                                payResult.put("R_MSG", "success.");
                                payResult.put("R_SKUS", skuArray);
                                ToUnityResult.getInstance().setCallbackInfo(payResult);
                            }

                            @Override
                            public void onFailure(int code) {
                                JSONArray skuArray = new JSONArray(mapSkus);
                                payResult.put("R_CODE", 0);
                                payResult.put("R_MSG", "success.");
                                payResult.put("R_SKUS", skuArray);
                                ToUnityResult.getInstance().setCallbackInfo(payResult);
                            }
                        });
                    } else {
                        payResult.put("R_CODE", 200130);
                        payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200130));
                        payResult.put("R_SKUS", "");
                        ToUnityResult.getInstance().setCallbackInfo(payResult);
                    }
                } else {
                    payResult.put("R_CODE", 200120);
                    payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200120));
                    payResult.put("R_SKUS", "");
                    ToUnityResult.getInstance().setCallbackInfo(payResult);
                }
            }

            @Override
            public void onFailure(int code) {
            }
        }, 10000);
    }

    public static void QuickLogin() {
        ParameterUtils.printParameter("QuickLogin");
        SDKLogin(11, "", "", false);
    }

    public static void SDKAuBuy(String productid, String serverNo, String extraData) {
        ParameterUtils.printParameter("SDKAuBuy",productid, serverNo, extraData);
        status = SDKStatus.PAY;
        Bundle mBundle = NorraVia.getInstance().getPayBundle(productid, serverNo, extraData);
        mBundle.putInt("LOGIN_PLATFORM", 100052);
        NorraVia.getInstance().startAiriActivity(mBundle);
    }


    public static void SDKBuy(String productid, String serverNo, String extraData) {
        ParameterUtils.printParameter("SDKBuy",productid, serverNo, extraData);
        if (ParameterUtils.hasNullCallback(ToUnityResult.getInstance().payResult(),productid,serverNo,extraData))return;
        PayPlugin.getInstance().setExtraData(extraData);
        PayPlugin.getInstance().setServerTag(serverNo);
        PayUtils.getInstance().setProductId(productid);


        status = SDKStatus.PAY;

        if (NorraViaUtils.getInstance().getLoacation().equals("kr") && NorraViaUtils.getInstance().getUnder()) {
            ToUnityResult.getInstance().setCallbackInfo(ToUnityResult.getInstance().payResult(200380));
            return;
        }


        if (SPUtils.getInstance().getString("extraData", "").equals(extraData)) {
            Map<String, Object> payResult = ToUnityResult.getInstance().payResult();
            payResult.put("R_CODE", 200370);
            payResult.put("R_MSG", "create order repeat.");
            payResult.put("EXTRADATA", extraData);
            ToUnityResult.getInstance().setCallbackInfo(payResult);
        } else {
            final InitParams.SettingsBean.DETECTIONADDRESS detectionaddress = NorraViaUtils.getInstance().getDetectionAddress();
            if (detectionaddress != null && detectionaddress.getENABLE() == 1) {
                NetCheckComponent.getInstance().autoCheck("pay");
            }
            SPUtils.getInstance().put("extraData", extraData);
            DBUtils.getInstance().creads(instance);
            if (NorraViaUtils.getInstance().getPay_storeId().contains("au")) {
                PayPlugin.getInstance().auBuyStar(productid,serverNo,extraData);
            } else if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                PayPlugin.getInstance().amazonPay(productid, serverNo, extraData);
            } else if (NorraViaUtils.getInstance().getPay_storeId().contains("samsung")) {
                PayPlugin.getInstance().samgsungPay(productid,serverNo,extraData);
            } else if (NorraViaUtils.getInstance().getPay_storeId().contains("onestore")) {
                PayPlugin.getInstance().oneStorePay(productid,serverNo,extraData);
            } else { //google store
                GooglePayUtils.INSTANCE.initGooglePay();
                PayPlugin.getInstance().googlePay(productid,serverNo,extraData);
            }
        }
    }

    public static void SDKCert(Activity activity) {
        ParameterUtils.printParameter("SDKCert",activity);
        DevicePlugin.getInstance().cert(activity);
    }

    public static void SDKClearAccount() {
        ParameterUtils.printParameter("SDKClearAccount");
        String device_token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_token", "");
        String device_uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("device_uid", "");
        NorraViaUtils.getInstance().getSp().clear();
        NorraViaUtils.getInstance().getSp().put("device_token", device_token);
        NorraViaUtils.getInstance().getSp().put("device_uid", device_uid);
        Map<String, Object> clearAccountMap = new HashMap<>();
        clearAccountMap.put("METHOD", "OnClearAccountInfoNotify");
        clearAccountMap.put("R_CODE", 0);
        clearAccountMap.put("R_MSG", "SUCCESS");
        ToUnityResult.getInstance().setCallbackInfo(clearAccountMap);
    }

    public static void SDKConfirmLinkGooglePlayGame() {
        ParameterUtils.printParameter("SDKConfirmLinkGooglePlayGame");
        if (NorraViaUtils.getInstance().getSDKForceLinkGooglePlayGames() != null) {
            NorraViaUtils.getInstance().getSDKForceLinkGooglePlayGames().onLink();
        }
    }

    public static void SDKConfirmUnLinkGooglePlayGame() {
        ParameterUtils.printParameter("SDKConfirmUnLinkGooglePlayGame");
        if (NorraViaUtils.getInstance().getSDKForceUnlinkGooglePlayGames()!= null) {
            NorraViaUtils.getInstance().getSDKForceUnlinkGooglePlayGames().onUnlink();
        }
    }

    public static void SDKConfrimUnder() {
        ParameterUtils.printParameter("SDKConfrimUnder");
        NorraViaUtils.getInstance().putUnderAgeAgreementInt(false);
    }

    public static void SDKConifrmAgreement() {
        ParameterUtils.printParameter("SDKConifrmAgreement");
        NorraViaUtils.getInstance().confirmAgreement();
    }

    public static void SDKDeleteAccount() {
        ParameterUtils.printParameter("SDKDeleteAccount");
        DevicePlugin.getInstance().DeleteAccount();
    }

    public static String SDKGetAgreement() {
        ParameterUtils.printParameter("SDKGetAgreement");
        return NorraViaUtils.getInstance().getAgreementUrl();
    }


    public static void SDKGetAgreementInfo() {
        ParameterUtils.printParameter("SDKGetAgreementInfo");
        FacebookClient.getArgement();
    }

    public static String SDKGetDeviceID() {
        ParameterUtils.printParameter("SDKGetDeviceID");
        return getInstance().getDeviceId(instance);
    }

    public static String SDKGetErrorCode(int errorCode) {
        ParameterUtils.printParameter("SDKGetErrorCode", errorCode);
        return NorraViaUtils.getInstance().getCode(errorCode);
    }


    public static String SDKGetFirebaseToken() {
        ParameterUtils.printParameter("SDKGetFirebaseToken");
        if (instance!=null)
            if (FirebaseApp.getApps(instance).isEmpty()) {
                FirebaseApp.initializeApp(instance);
            }
        final String token = SPUtils.getInstance().getString("fcm_token");
        try {
            FirebaseMessaging.getInstance().getToken()
                    .addOnSuccessListener(new OnSuccessListener<String>() {
                        @Override
                        public void onSuccess(String s) {
                            if (!s.equalsIgnoreCase(token)) {
                                SPUtils.getInstance().put("fcm_token", s);
                                LogUtil.d("FirebaseToken update:" + token);
                            }
                        }
                    });
        } catch (Exception e) {
            LogUtil.d(e.getMessage());
        }
        LogUtil.d("SDKGetFirebaseToken :" + token);
        return token;
    }

    public static void SDKGetPrime(String gameId) {
        ParameterUtils.printParameter("SDKGetPrime",gameId);
        PrimeHttpRqe.getInstance().initService();
        PrimeHttpRqe.getInstance().getGameIdJson(gameId);
    }

    public static void SDKGetShopAgreementInfo(String shopId) {
        ParameterUtils.printParameter("SDKGetShopAgreementInfo",shopId);
        if (ParameterUtils.hasNullCallback(ToUnityResult.getInstance().shopAgreementResult(),shopId)) return;
        FacebookClient.shopAgreement(shopId);
    }

    public static void SDKGetUnderAgeAgrement() {
        ParameterUtils.printParameter("SDKGetUnderAgeAgrement");
        LogUtil.e("Loacation:" + NorraViaUtils.getInstance().getLoacation());
        if (NorraViaUtils.getInstance().getLoacation().equals("kr") && NorraViaUtils.getInstance().getUnder()) {
            LogUtil.e("Loacation1:" + NorraViaUtils.getInstance().getLoacation());
            FacebookClient.shopAgreement("SHOP_AGREEMENT_3");
        } else {
            LogUtil.e("Loacation2:" + NorraViaUtils.getInstance().getLoacation());
            ToUnityResult.getInstance().setCallbackInfo(ToUnityResult.getInstance().shopUnderAgeAgreement(0, ""));
        }
    }

    public static void SDKInit(final String sdkUrl, final String payStoreId, final boolean isLog, final boolean isNewDevice) {
        ParameterUtils.printParameter("SDKInit",sdkUrl, payStoreId, isLog, isNewDevice);
        if (ParameterUtils.hasNullCallback(ToUnityResult.getInstance().initResult(),sdkUrl,payStoreId))return;

        if (UnityTools.getUnityClass() != null) {
            instance = UnityTools.getUnityInstance();
            if (instance != null) {
                App.setApplication(instance.getApplication());
            }
        }
        NorraViaUtils.getInstance().setNewDevice(isNewDevice);
        status = SDKStatus.Others;
        NorraViaUtils.getInstance().installGooglePlayServicesProvider(instance);
        instance.runOnUiThread(new Runnable() {
            @Override
            public void run() {
                if (Build.VERSION.SDK_INT >= 23)
                    instance.requestPermissions(new String[]{android.Manifest.permission.POST_NOTIFICATIONS}, 1);
                NorraViaUtils.getInstance().notchToSDK();
                Utils.init(instance);
                GetDeviceId.getDeviceStringId(instance, new GetDeviceId.Callback() {
                    @Override
                    public void onSuccess(final String deviceId) {
                        LogUtil.e("deviceID initSDK:" + deviceId);
                        if (TextUtils.isEmpty(NorraVia.getInstance().getDeviceId(instance)))
                            NorraViaUtils.getInstance().getSp().put("DeviceUuidFactory", deviceId);
                        AiriErrorUtils.getInstance().initErrorCode();
                        final String apiKey = NorraViaUtils.getInstance().getApplicationMateData(instance, "aihelp_apiKey");
                        final String domain = NorraViaUtils.getInstance().getApplicationMateData(instance, "aihelp_demain");
                        final String appId = NorraViaUtils.getInstance().getApplicationMateData(instance, "aihelp_appId");
                        AiHelpPlugin.init(instance, apiKey, domain, appId);
                        AiHelpPlugin.setFcmPushToken(NorraVia.SDKGetFirebaseToken());
                        FirebaseMessaging.getInstance().setDeliveryMetricsExportToBigQuery(true);
                        NorraVia.getInstance().getDeviceId(instance);
                        DBUtils.getInstance().creads(instance);
                        LogUtil.e("Welcome to norravia,sdk_url:" + sdkUrl + "\n payStoreId:" + payStoreId);
                        final AiriAccountApi mAccountApi = AiriAccountApi.getInstance();
                        mAccountApi.initSDK(instance, sdkUrl, payStoreId, isLog);
                    }
                });
            }
        });

        instance.getApplication().registerActivityLifecycleCallbacks(new Application.ActivityLifecycleCallbacks() {
            @Override
            public void onActivityCreated(Activity arg0, Bundle arg1) {
            }

            @Override
            public void onActivityDestroyed(Activity arg0) {
            }

            @Override
            public void onActivityPaused(Activity activity) {
            }

            @Override
            public void onActivityResumed(Activity activity) {
                if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                    try {
                        PurchasingService.getPurchaseUpdates(false);
                        isFromStart = true;
                    } catch (Throwable t) {
                    }
                }
            }

            @Override
            public void onActivitySaveInstanceState(Activity arg0, Bundle arg1) {
            }

            @Override
            public void onActivityStarted(Activity activity) {
                if (NorraViaUtils.getInstance().getPay_storeId().contains("amazon")) {
                    try {
                        PurchasingService.getPurchaseUpdates(false);
                        isFromStart = true;
                    } catch (Throwable t) {
                    }
                }
                LogUtil.e("AmazonRsult:" + loginPlatfrom);
                if (loginPlatfrom == 10) {
                    AmazonStorePlugin.getInstance().onStart();
                }

            }

            @Override
            public void onActivityStopped(Activity arg0) {
            }
        });
    }

    public static void SDKLink(int platfrom, String sdkCustomParams1, String sdkCustomParams2) {
        ParameterUtils.printParameter("SDKLink",sdkCustomParams1, sdkCustomParams2);
        if (platfrom == 4) {
            if (ParameterUtils.hasNullCallback(ToUnityResult.getInstance().linkResult(), sdkCustomParams1, sdkCustomParams2))
                return;
        }
        NorraViaUtils.getInstance().setLinkPlatfrom(platfrom);
        status = SDKStatus.LINK;
        loginPlatfrom = platfrom;
        if (platfrom == 3) {
            Bundle mBundle = NorraVia.getInstance().getLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", 3);
            NorraVia.getInstance().startAiriActivity(mBundle);
        }
        if (platfrom == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("action", 10002);
            bundle.putInt("platform", 2);
            ThirdContentActivity.startAct(instance,bundle);
        }
        if (platfrom == 4) {
            DevicePlugin.getInstance().TaltatorLink(sdkCustomParams1, sdkCustomParams2);
        }
        if (platfrom == 5) {
            Bundle mBundle = NorraVia.getInstance().getLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", 5);
            NorraVia.getInstance().startAiriActivity(mBundle);
        }

        if (platfrom == 8) {
            Bundle mBundle = NorraVia.getInstance().getLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", 8);
            NorraVia.getInstance().startAiriActivity(mBundle);
        }
        if (platfrom == 10) {
            AmazonStorePlugin.getInstance().init(instance);
            AmazonStorePlugin.getInstance().link();
        }
    }

    public static void SDKLogin(final int aiRiLoginPlatform, final String p1, final String p2, final boolean newAccount) {
        ParameterUtils.printParameter("SDKLogin", aiRiLoginPlatform, p1, p2, newAccount);
        if (aiRiLoginPlatform == 4) {
            if (ParameterUtils.hasNullCallback(ToUnityResult.getInstance().loginResult(aiRiLoginPlatform), p1, p2))
                return;
        }
        final InitParams.SettingsBean.DETECTIONADDRESS detectionaddress = NorraViaUtils.getInstance().getDetectionAddress();
        if (detectionaddress != null && detectionaddress.getENABLE() == 1) {
            NetCheckComponent.getInstance().autoCheck("login");
        }
        status = SDKStatus.LOGIN;

        if (aiRiLoginPlatform != 11) {
            loginPlatfrom = aiRiLoginPlatform;
        } else {
            loginPlatfrom = NorraViaUtils.getInstance().getSuccessPlatfrom();
        }
        String captchaId = "";
        double captchaEnable = 0;
        try {
            captchaId = (String) NorraViaUtils.getInstance().getInitParams().get("GEETEST_ID");
            captchaEnable = (Double) NorraViaUtils.getInstance().getInitParams().get("GEETEST_ENABLE");
        } catch (Exception e) {
            captchaId = "";
        }
        if (captchaId == null) {
            captchaId = "";
        }
        NorraViaUtils.getInstance().setGTCaptchaEntity(null);
        if (captchaEnable == 1) {
            final String finalCaptchaId = captchaId;
            instance.runOnUiThread(new Runnable() {
                @Override
                public void run() {
                    GTCaptcha4Config.Builder mBuilder = new GTCaptcha4Config.Builder();
                    if (NorraViaUtils.getInstance().getLoacation().equals("ja")) {
                        mBuilder.setLanguage("jpn");
                    } else if (NorraViaUtils.getInstance().getLoacation().equals("kr")) {
                        mBuilder.setLanguage("kor");
                    } else {
                        mBuilder.setLanguage("eng");
                    }
                    GTCaptcha4Config config = mBuilder
                            .setDebug(false)
                            .setTimeOut(10000)
                            .setCanceledOnTouchOutside(false)
                            .build();
                    GTCaptcha4Client.getClient(instance).init(finalCaptchaId, config)
                            .addOnSuccessListener(new GTCaptcha4Client.OnSuccessListener() {
                                @Override
                                public void onSuccess(boolean status, String response) {
                                    if (status) {
                                        GTCaptchaEntity entity = GsonUtils.gsonToBean(response, GTCaptchaEntity.class);
                                        NorraViaUtils.getInstance().setGTCaptchaEntity(entity);
                                        SDKLoginWithDeviceID(aiRiLoginPlatform, p1, p2, newAccount);
                                    } else {
                                        LogUtil.e("GTCaptcha4:status:" + status + ";response:" + response);
                                        Map<String, Object> loginResultMap = ToUnityResult.getInstance().loginResult(loginPlatfrom);
                                        loginResultMap.put("R_CODE", 100310);
                                        ToUnityResult.getInstance().setCallbackInfo(loginResultMap);
                                    }
                                }
                            }).addOnFailureListener(new GTCaptcha4Client.OnFailureListener() {
                                @Override
                                public void onFailure(String error) {
                                    LogUtil.e("GTCaptcha4:error:" + error);
                                    NorraViaAnalyticsPlugin.getInstance().GTCaptcha(String.valueOf(100310), error, finalCaptchaId, "");
                                    Map<String, Object> loginResultMap = ToUnityResult.getInstance().loginResult(loginPlatfrom);
                                    loginResultMap.put("R_CODE", 100310);
                                    loginResultMap.put("R_MSG", error);
                                    ToUnityResult.getInstance().setCallbackInfo(loginResultMap);
                                }
                            }).verifyWithCaptcha();
                }
            });
        } else {
            SDKLoginWithDeviceID(aiRiLoginPlatform, p1, p2, newAccount);
        }
    }


    public static void SDKLoginWithDeviceID(final int aiRiLoginPlatform, final String p1, final String p2, final boolean newAccount) {
        ParameterUtils.printParameter("SDKLoginWithDeviceID", aiRiLoginPlatform, p1, p2, newAccount);
        GetDeviceId.getDeviceStringId(instance, new GetDeviceId.Callback() {
            @Override
            public void onSuccess(final String deviceId) {
                NorraViaUtils.getInstance().getSp().put("isCreateNew", newAccount);
                NorraViaUtils.getInstance().getSp().put("isNew", 0);
                if (aiRiLoginPlatform == 11) {
                    NorraViaUtils.getInstance().setLoginPlatfrom(NorraViaUtils.getInstance().getSuccessPlatfrom());
                    DevicePlugin.getInstance().LoginWithLoginToken();
                }
                if (aiRiLoginPlatform == 0) {
                    DevicePlugin.getInstance().DeviceLogin();
                }
                if (aiRiLoginPlatform == 3) {
                    Bundle mBundle = NorraVia.getInstance().getLoginBundle();
                    mBundle.putInt("LOGIN_PLATFORM", 3);
                    NorraVia.getInstance().startAiriActivity(mBundle);
                }
                if (aiRiLoginPlatform == 2) {
                    Bundle bundle = new Bundle();
                    bundle.putInt("action", 10001);
                    bundle.putInt("platform", 2);
                    ThirdContentActivity.startAct(instance,bundle);
                }
                if (aiRiLoginPlatform == 1) {
                    DevicePlugin.getInstance().TransCodeLogin(p1, p2);
                }
                if (aiRiLoginPlatform == 4) {
                    DevicePlugin.getInstance().TaltatorLogin(p1, p2);
                }
                if (aiRiLoginPlatform == 10) {
                    AmazonStorePlugin.getInstance().init(instance);
                    AmazonStorePlugin.getInstance().login();
                }

                if (aiRiLoginPlatform == 5) {
                    if (GoogleApiAvailability.getInstance().isGooglePlayServicesAvailable(instance) == ConnectionResult.SUCCESS) {
                        Bundle mBundle = NorraVia.getInstance().getLoginBundle();
                        mBundle.putInt("LOGIN_PLATFORM", 5);
                        NorraVia.getInstance().startAiriActivity(mBundle);
                    } else {
                        Map<String, Object> loginResultMap = ToUnityResult.getInstance().loginResult(5);
                        loginResultMap.put("R_CODE", 100224);
                        loginResultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100224));
                        ToUnityResult.getInstance().setCallbackInfo(loginResultMap);
                    }

                }
            }
        });
    }

    public static void SDKNewAccountLink() {
        ParameterUtils.printParameter("SDKNewAccountLink");
        DevicePlugin.getInstance().TaltatorReLink();
    }

    public static void SDKNotify(String uuid) {
        ParameterUtils.printParameter("SDKNotify",uuid);
        AmazonStorePlugin.getInstance().notify(uuid);
    }

    public static void SDKOnPause() {
        ParameterUtils.printParameter("SDKOnPause");
        AdjustPlugin.getInstance().adjustOnPause();
    }

    public static void SDKOnResume() {
        ParameterUtils.printParameter("SDKOnResume");
        LogUtil.i("SDKOnResume");
        AdjustPlugin.getInstance().adjustOnResume();
        FacebookAnalyticsPlugin.getInstance().onRusume();
        if (NorraViaUtils.getInstance().getPay_storeId().contains("google")) {
            if (instance != null) {
                GooglePayUtils.INSTANCE.initGooglePay();
            }

        } else if (NorraViaUtils.getInstance().getPay_storeId().contains("onestore")) {
            if (instance != null) {
                OneStorePayPlugin.INSTANCE.checkOrder(instance);
            }
        } else if (NorraViaUtils.getInstance().getPay_storeId().contains("samsung")) {

        } else {

        }
    }

    public static void SDKRebornAccount() {
        ParameterUtils.printParameter("SDKRebornAccount");
        DevicePlugin.getInstance().rebornAccount();
    }

    public static void SDKRegistLogin(String transcode, String vercode) {
        ParameterUtils.printParameter("SDKRegistLogin",transcode,vercode);
        status = SDKStatus.LOGIN;
        DevicePlugin.getInstance().TaltatorLogin(transcode, vercode);
    }

    public static void SDKServerToServer(String orderId, String productId, String priceOfCents, String currencyIsoCode, String developerPayload) {
        ParameterUtils.printParameter("SDKServerToServer",orderId,productId,priceOfCents,currencyIsoCode,developerPayload);
        FacebookClient.GoogleServerToServer(orderId, productId, priceOfCents, currencyIsoCode, developerPayload);
    }

    public static void SDKSetBirth(String birthday) {
        ParameterUtils.printParameter("SDKSetBirth",birthday);
        if (ParameterUtils.hasNullCallback(ToUnityResult.getInstance().birthRsult(),birthday)) return;
        DevicePlugin.getInstance().setBirthDay(birthday);
    }

    public static void SDKStore() {
        ParameterUtils.printParameter("SDKStore");
        try {
            Uri uri = Uri.parse("market://details?id=" + instance.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW,uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            instance.startActivity(intent);
        }
        catch (Exception ex){}
    }

    public static int SDKToClipboard(String text) {
        ParameterUtils.printParameter("SDKToClipboard",text);
        try {
            ClipboardManager clipboard = (ClipboardManager) instance.getSystemService(Context.CLIPBOARD_SERVICE);
            ClipData clip = ClipData.newPlainText("NorraVia", text);
            clipboard.setPrimaryClip(clip);
            return 0;
        } catch (Exception e) {
            return -1;
        }
    }

    public static void SDKTranscodeReq() {
        ParameterUtils.printParameter("SDKTranscodeReq");
        DevicePlugin.getInstance().TranscodeRequest();
    }

    public static void SDKUnLink(int platfrom) {
        ParameterUtils.printParameter("SDKUnLink",platfrom);
        status = SDKStatus.UNLINK;
        loginPlatfrom = platfrom;
        NorraViaUtils.getInstance().setLinkPlatfrom(platfrom);
        if (platfrom == 3) {
            Bundle mBundle = NorraVia.getInstance().getUnLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", 3);
            NorraVia.getInstance().startAiriActivity(mBundle);
        }
        if (platfrom == 2) {
            Bundle bundle = new Bundle();
            bundle.putInt("action", 10003);
            bundle.putInt("platform", 2);
            ThirdContentActivity.startAct(instance,bundle);
        }
        if (platfrom == 5) {
            Bundle mBundle = NorraVia.getInstance().getUnLinkBundle();
            mBundle.putInt("LOGIN_PLATFORM", 5);
            NorraVia.getInstance().startAiriActivity(mBundle);
        }
        if (platfrom == 10) {
            AmazonStorePlugin.getInstance().init(instance);
            AmazonStorePlugin.getInstance().unlink();
        }
        if (platfrom == 8) {
            UnlinkHttpClient.getInstance().service_pgs_unlink();
        }
    }

    public static void SDKUnLink(int loginPlatform, String sdkCustomParams1, String sdkCustomParams2) {
        ParameterUtils.printParameter("SDKUnLink",sdkCustomParams1,sdkCustomParams2);
        if (loginPlatform == 4) {
            if (ParameterUtils.hasNullCallback(ToUnityResult.getInstance().unlinkResult(),sdkCustomParams1,sdkCustomParams2))
                return;
        }
        NorraViaUtils.getInstance().setLinkPlatfrom(loginPlatform);
        status = SDKStatus.UNLINK;
        loginPlatfrom = loginPlatform;
        LogUtil.e("AmazonRsult link:" + loginPlatfrom);
        if (loginPlatform == 4) {
            DevicePlugin.getInstance().TaltatorUnlink(sdkCustomParams1, sdkCustomParams2);
        }

        if (loginPlatform == 10) {
            AmazonStorePlugin.getInstance().init(instance);
        }
        if (TextUtils.isEmpty(sdkCustomParams1)) {
            SDKUnLink(loginPlatform);
        }
    }

    public static void SDKUserEventUpload(String event, String value) {
        ParameterUtils.printParameter("SDKUserEventUpload",event,value);
        NorraViaAnalyticsPlugin.getInstance().enventApplication(event, value + "");
    }

    public static void SDKVerificationCodeReq(String transcode) {
        ParameterUtils.printParameter("SDKVerificationCodeReq",transcode);
        if (ParameterUtils.hasNullCallback(ToUnityResult.getInstance().taltatorRequestResult(),transcode))return;
        DevicePlugin.getInstance().TaltatorRequestCode(transcode);
    }

    public static void ShowAiHelpFAQs(String id1, String chatId, String selectedAnswerId, String chatLogTag, String siteTag, int chatCountryDialCode, String country) {
        ParameterUtils.printParameter("ShowAiHelpFAQs",id1,chatId,selectedAnswerId,chatLogTag,siteTag,chatCountryDialCode,country);
       if(TextUtils.isEmpty(NorraViaUtils.getInstance().getCustomrService())) {
           AiHelpPlugin.showFAQs(id1,chatId, selectedAnswerId, chatLogTag, siteTag, chatCountryDialCode, NorraViaUtils.getInstance().getGs().fromJson(country, ArrayList.class));
       }
       else {
           Intent intent = new Intent(instance, WebCustormerServiceActivity.class);
           intent.putExtra(WebCustormerServiceActivity.WEB_URL, NorraViaUtils.getInstance().getCustomrService());
           intent.putExtra(WebCustormerServiceActivity.WEB_TYPE, WebCustormerServiceActivity.WEB_TYPE_CUSTOMER_SERVICE);
           instance.startActivity(intent);
       }
    }

    public static void ShowSurvey(Activity activity, String tag, String tag2, String tag3) {
        ParameterUtils.printParameter("ShowSurvey",activity,tag,tag2,tag3);
        if (ParameterUtils.hasNullCallback(ToUnityResult.getInstance().surveyResult(),activity,tag,tag2))return;
        DevicePlugin.getInstance().showSurvey(activity, tag, tag2, tag3);
    }

    public static void SystemShare(String message, String imgPath) {
        ParameterUtils.printParameter("SystemShare",message,imgPath);
        int code = 0;
        if (TextUtils.isEmpty(message) && TextUtils.isEmpty(imgPath)){
            Map<String, Object> systemShare = new HashMap<>();
            systemShare.put("METHOD", "OnSystemShareNotify");
            systemShare.put("R_CODE", 100600);
            systemShare.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100600));
            ToUnityResult.getInstance().setCallbackInfo(systemShare);
            return;
        }

        if (TextUtils.isEmpty(message)){
            message = "";
        }
        if (TextUtils.isEmpty(imgPath)){
            imgPath = "";
        }
        if (TextUtils.isEmpty(imgPath)){
            Intent textIntent=new Intent("android.intent.action.SEND");
            textIntent.setType("text/plain");
            textIntent.putExtra("android.intent.extra.TEXT", message);
            instance.startActivity(Intent.createChooser(textIntent, "Share Text"));
            Map<String, Object> systemShare = new HashMap<>();
            systemShare.put("METHOD", "OnSystemShareNotify");
            systemShare.put("R_CODE", code);
            systemShare.put("R_MSG", "Share success.");
            ToUnityResult.getInstance().setCallbackInfo(systemShare);
        } else {
            FileInputStream fis = null;
            try {
                fis = new FileInputStream(imgPath);
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            }
            Bitmap bitmap = BitmapFactory.decodeStream(fis);
            if (bitmap!=null){
                Uri imagePath = FileProvider.getUriForFile(instance, instance.getPackageName() + ".fileprovider", new File(imgPath));
                Intent shareIntent = new Intent();
                shareIntent.setAction(Intent.ACTION_SEND);
                shareIntent.putExtra(Intent.EXTRA_STREAM, imagePath);
                shareIntent.setType("image/*");
                instance.startActivity(Intent.createChooser(shareIntent, "Share Image"));
                Map<String, Object> systemShare = new HashMap<>();
                systemShare.put("METHOD", "OnSystemShareNotify");
                systemShare.put("R_CODE", code);
                systemShare.put("R_MSG", "Share success.");
                ToUnityResult.getInstance().setCallbackInfo(systemShare);
            } else {
                Map<String, Object> systemShare = new HashMap<>();
                systemShare.put("METHOD", "OnSystemShareNotify");
                systemShare.put("R_CODE", 300100);
                systemShare.put("R_MSG", "System sharing failed");
                ToUnityResult.getInstance().setCallbackInfo(systemShare);
            }
        }
    }

    public static void UpdateUserTag(String vipId, String vipId2, String country) {
        ParameterUtils.printParameter("UpdateUserTag",vipId,vipId2,country);
        final ArrayList<String> list = NorraViaUtils.getInstance().getGs().fromJson(country, ArrayList.class);
        AiHelpPlugin.setVIP(instance, vipId, vipId2, list);
    }

    private static FirebaseRemoteConfig getFirebaseRemoteConfig() {
        ParameterUtils.printParameter("getFirebaseRemoteConfig");
        return FirebaseRemoteConfig.getInstance();
    }
    //单例
    public static NorraVia getInstance() {
        return ourInstance;
    }

    public static String getPushToken() {
        ParameterUtils.printParameter("getPushToken");
        String pushToken = NorraVia.SDKGetFirebaseToken();
        if (pushToken == null) {
            pushToken = "";
        }
        return pushToken;
    }

    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        ParameterUtils.printParameter("onCreate",activity,savedInstanceState);
        if (activity!=null&&activity.getIntent()!=null)
        PushPlugin.getInstance().pushClick(activity, activity.getIntent().getExtras());
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        ParameterUtils.printParameter("onNewIntent",activity,intent);
        if (intent != null) {
            PushPlugin.getInstance().pushClick(activity, intent.getExtras());
        }
    }

    public Activity getActivity() {
        return activity;
    }

    public void setActivity(Activity activity) {
        this.activity = activity;
    }


    public String getAiriUid() {
        return airiUid;
    }

    public void setAiriUid(String airiUid) {
        this.airiUid = airiUid;
    }

    public String getDeviceId(Activity activity) {
        return (String) NorraViaUtils.getInstance().getSp().getSharedPreference("DeviceUuidFactory", null);
    }

    public Bundle getLinkBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", 10002);
        return bundle;
    }

    public Bundle getLoginBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", 10001);
        return bundle;
    }


    public Bundle getPayBundle(String id, String serverNo, String extraData) {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", 10005);
        bundle.putString("PRODUCTID", id);
        bundle.putString("EXTRADATA", extraData);
        bundle.putString("SERVERNO", serverNo);
        return bundle;
    }

    public Bundle getUnLinkBundle() {
        Bundle bundle = new Bundle();
        bundle.putInt("ACTION_KEY", 10003);
        return bundle;
    }

    public void startAiriActivity(Bundle bundle) {
        if (NorraViaContentActivity.instance != null) NorraViaContentActivity.instance.finish();
        Intent i = new Intent();
        i.putExtras(bundle);
        i.addFlags(Intent.FLAG_ACTIVITY_CLEAR_TASK);
        i.setClass(instance, NorraViaContentActivity.class);
        instance.startActivity(i);
    }


}
