package com.norravia.sdkcall.tools.utils;

import android.app.Activity;
import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Build;
import android.text.TextUtils;
import android.view.DisplayCutout;
import android.view.WindowInsets;

import com.facebook.login.LoginResult;
import com.google.android.gms.security.ProviderInstaller;
import com.google.gson.Gson;
import com.norravia.sdkcall.App;
import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaConnect;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.entity.GTCaptchaEntity;
import com.norravia.sdkcall.tools.entity.InitParams;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.entity.SDKSkudetails;
import com.norravia.sdkcall.tools.entity.TaltatorParams;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterSession;

import java.text.SimpleDateFormat;
import java.util.Calendar;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

/**
 * 旧版 SDK 的运行状态: 服务地址, 商店, 服务端配置 (app/getSettings 的 settings), 登录结果与各平台凭证, 商品
 * settings 里读取: LOCATION (kr/ja/...), AGREEMENT_URL, AGREEMENT_VERSION, CUSTOMER_SERVICE_URL
 */
public class NorraViaUtils {
    private static final NorraViaUtils instance = new NorraViaUtils();

    private SharedPreferencesHelper sp;
    private final Gson gs = new Gson();
    private String baseUrl;
    private String pay_storeId = "";
    private Map<String, Object> initParams = new HashMap<>();
    private Map<String, Object> settingMap = new HashMap<>();
    private Map<String, String> adjustEventTokens = new HashMap<>();
    private String detectionAddress;
    private int logEnable;
    private boolean newDevice;
    private String notch = "";
    private String gsID = "";
    private int loginPlatfrom;
    private int linkPlatfrom;
    private LoginResult facebookResult;
    private Result<TwitterSession> twitterResult;
    private TaltatorParams taltatorParams;
    private com.norravia.sdkcall.tools.entity.LoginResult loginResult = new com.norravia.sdkcall.tools.entity.LoginResult();
    private AiriLoginEntity loginEntity;
    private GTCaptchaEntity gtCaptchaEntity;
    private NorraViaConnect.SDKForceLinkGooglePlayGames forceLinkGooglePlayGames;
    private NorraViaConnect.SDKForceUnlinkGooglePlayGames forceUnlinkGooglePlayGames;
    private List<ProductBeans.ProductsBean> productsBeanList;
    private Map<String, Object> storeSkudetails = new HashMap<>();

    public static NorraViaUtils getInstance() {
        return instance;
    }

    /* storage and config */

    public SharedPreferencesHelper getSp() {
        if (sp == null) {
            sp = new SharedPreferencesHelper(App.getApplication(), "norravia_shared");
        }
        return sp;
    }

    public void setSp(SharedPreferencesHelper sp) {
        this.sp = sp;
    }

    public Gson getGs() {
        return gs;
    }

    public void setLogger(boolean isLog) {
        LogUtil.OPEN_LOG = isLog;
    }

    public String getBaseUrl() {
        return baseUrl;
    }

    public void setBaseUrl(String baseUrl) {
        this.baseUrl = baseUrl;
    }

    public String getPay_storeId() {
        return pay_storeId;
    }

    public void setPay_storeId(String pay_storeId) {
        this.pay_storeId = pay_storeId == null ? "" : pay_storeId;
    }

    public Map<String, Object> getInitParams() {
        return initParams;
    }

    public void setInitParams(Map<String, Object> initParams) {
        this.initParams = initParams;
    }

    public void setSettingMap(Map<String, Object> settingMap) {
        this.settingMap = settingMap;
    }

    public void setADJUST_EVENTTOKENS(Map<String, String> tokens) {
        adjustEventTokens = tokens == null ? new HashMap<String, String>() : tokens;
    }

    public Map<String, String> getAdjustEventTokens() {
        return adjustEventTokens;
    }

    public String getEventId(String eventName) {
        return adjustEventTokens.get(eventName);
    }

    public void setDetectionAddress(String json) {
        detectionAddress = json;
    }

    public InitParams.SettingsBean.DETECTIONADDRESS getDetectionAddress() {
        return GsonUtils.gsonToBean(detectionAddress, InitParams.SettingsBean.DETECTIONADDRESS.class);
    }

    public void setLogEnable(int logEnable) {
        this.logEnable = logEnable;
    }

    private String setting(String key) {
        Object value = initParams == null ? null : initParams.get(key);
        return value == null ? "" : value.toString();
    }

    public static String getMetaDataOfApplicaiton(String key) {
        return readMetaData(App.getApplication(), key);
    }

    public String getApplicationMateData(Activity activity, String key) {
        return readMetaData(activity, key);
    }

    private static String readMetaData(Context context, String key) {
        try {
            ApplicationInfo info = context.getPackageManager().getApplicationInfo(context.getPackageName(), PackageManager.GET_META_DATA);
            Object value = info.metaData == null ? null : info.metaData.get(key);
            return value == null ? "" : value.toString();
        } catch (Exception e) {
            LogUtil.e("meta-data " + key + ": " + e.getMessage());
            return "";
        }
    }

    /* device */

    public void setNewDevice(boolean newDevice) {
        this.newDevice = newDevice;
    }

    public boolean isNewDevice() {
        return newDevice;
    }

    public String getDeviceUid() {
        return (String) getSp().getSharedPreference("device_uid", "");
    }

    public String getDeviceToken() {
        return (String) getSp().getSharedPreference("device_token", "");
    }

    public void installGooglePlayServicesProvider(Activity activity) {
        try {
            ProviderInstaller.installIfNeeded(activity);
        } catch (Exception e) {
            LogUtil.e("installGooglePlayServicesProvider: " + e.getMessage());
        }
    }

    /* 安全区 (刘海) 边距, 像素: {"left","top","right","bottom"} */
    public void notchToSDK() {
        Map<String, Integer> safeArea = new HashMap<>();
        int left = 0, top = 0, right = 0, bottom = 0;
        if (NorraVia.instance != null && Build.VERSION.SDK_INT >= 28) {
            WindowInsets insets = NorraVia.instance.getWindow().getDecorView().getRootWindowInsets();
            DisplayCutout cutout = insets == null ? null : insets.getDisplayCutout();
            if (cutout != null) {
                left = cutout.getSafeInsetLeft();
                top = cutout.getSafeInsetTop();
                right = cutout.getSafeInsetRight();
                bottom = cutout.getSafeInsetBottom();
            }
        }
        safeArea.put("left", left);
        safeArea.put("top", top);
        safeArea.put("right", right);
        safeArea.put("bottom", bottom);
        notch = gs.toJson(safeArea);
    }

    public String getNotchCallback() {
        return notch;
    }

    public String getGsID() {
        return gsID;
    }

    public void setGsID(String gsID) {
        this.gsID = gsID;
    }

    public String getAppVersion() {
        try {
            Context context = App.getApplication();
            return context.getPackageManager().getPackageInfo(context.getPackageName(), 0).versionName;
        } catch (Exception e) {
            return "";
        }
    }

    public String getOsVersion() {
        return Build.VERSION.RELEASE;
    }

    public String getTimesTamp() {
        return String.valueOf(System.currentTimeMillis() / 1000);
    }

    public boolean checkAppInstalled(Context context, String pkgName) {
        try {
            context.getPackageManager().getPackageInfo(pkgName, 0);
            return true;
        } catch (PackageManager.NameNotFoundException e) {
            return false;
        }
    }

    /* login state */

    public String getAccessToken() {
        return loginResult.getAccessToken() == null ? "" : loginResult.getAccessToken();
    }

    public void updateToken(String url, String token) {
        getSp().put("unity_url", url);
        getSp().put("unity_token", token);
    }

    public int getLoginPlatfrom() {
        return loginPlatfrom;
    }

    public void setLoginPlatfrom(int loginPlatfrom) {
        this.loginPlatfrom = loginPlatfrom;
    }

    public int getSuccessPlatfrom() {
        return (int) getSp().getSharedPreference("login_success_platform", 0);
    }

    public void setLoginSuccessPlatfrom(int platfrom) {
        getSp().put("login_success_platform", platfrom);
    }

    public int getLinkPlatfrom() {
        return linkPlatfrom;
    }

    public void setLinkPlatfrom(int linkPlatfrom) {
        this.linkPlatfrom = linkPlatfrom;
    }

    public com.norravia.sdkcall.tools.entity.LoginResult getLoginResult() {
        return loginResult;
    }

    public void setLoginResult(com.norravia.sdkcall.tools.entity.LoginResult loginResult) {
        this.loginResult = loginResult == null ? new com.norravia.sdkcall.tools.entity.LoginResult() : loginResult;
    }

    /* 1: 本次登录选择了新建账号 (SDKLogin 的 newAccount) */
    public int isNewAccount() {
        return (boolean) getSp().getSharedPreference("isCreateNew", false) ? 1 : 0;
    }

    public AiriLoginEntity getLoginEntity() {
        return loginEntity;
    }

    public void setLoginEntity(AiriLoginEntity loginEntity) {
        this.loginEntity = loginEntity;
    }

    public LoginResult getFacebookResult() {
        return facebookResult;
    }

    public void setFacebookResult(LoginResult facebookResult) {
        this.facebookResult = facebookResult;
    }

    public Result<TwitterSession> getTwitterResult() {
        return twitterResult;
    }

    public void setTwitterResult(Result<TwitterSession> twitterResult) {
        this.twitterResult = twitterResult;
    }

    public TaltatorParams getTaltatorParams() {
        return taltatorParams;
    }

    public void setTaltatorParams(TaltatorParams taltatorParams) {
        this.taltatorParams = taltatorParams;
    }

    public GTCaptchaEntity getGTCaptchaEntity() {
        return gtCaptchaEntity;
    }

    public void setGTCaptchaEntity(GTCaptchaEntity gtCaptchaEntity) {
        this.gtCaptchaEntity = gtCaptchaEntity;
    }

    public NorraViaConnect.SDKForceLinkGooglePlayGames getSDKForceLinkGooglePlayGames() {
        return forceLinkGooglePlayGames;
    }

    public void setSDKForceLinkGooglePlayGames(NorraViaConnect.SDKForceLinkGooglePlayGames callback) {
        forceLinkGooglePlayGames = callback;
    }

    public NorraViaConnect.SDKForceUnlinkGooglePlayGames getSDKForceUnlinkGooglePlayGames() {
        return forceUnlinkGooglePlayGames;
    }

    public void setSDKForceUnlinkGooglePlayGames(NorraViaConnect.SDKForceUnlinkGooglePlayGames callback) {
        forceUnlinkGooglePlayGames = callback;
    }

    /* yyyyMMdd 加 plusDays 天, 空或无效返回 "" */
    public String getDayTime(String day, int plusDays) {
        if (TextUtils.isEmpty(day)) {
            return "";
        }
        SimpleDateFormat format = new SimpleDateFormat("yyyyMMdd", Locale.US);
        try {
            Calendar calendar = Calendar.getInstance();
            calendar.setTime(format.parse(day));
            calendar.add(Calendar.DAY_OF_MONTH, plusDays);
            return format.format(calendar.getTime());
        } catch (Exception e) {
            return "";
        }
    }

    /* products */

    public List<ProductBeans.ProductsBean> getProductsBeanList() {
        return productsBeanList;
    }

    public void setProductsBeanList(List<ProductBeans.ProductsBean> productsBeanList) {
        this.productsBeanList = productsBeanList;
    }

    public void removeProductsBeanList() {
        productsBeanList = null;
        storeSkudetails = new HashMap<>();
    }

    public void initProductSkuDetail() {
        storeSkudetails = new HashMap<>();
        if (productsBeanList == null) return;
        for (ProductBeans.ProductsBean bean : productsBeanList) {
            SDKSkudetails skudetails = new SDKSkudetails();
            skudetails.setProductId(bean.getProductId());
            skudetails.setProductStoreId(bean.getStoreProductId());
            skudetails.setPrice(String.valueOf(bean.getPrice()));
            skudetails.setCurrency(String.valueOf(bean.getCurrencyCode()));
            skudetails.setStore_id(bean.getStoreId());
            storeSkudetails.put(bean.getProductId(), skudetails);
        }
    }

    public Map<String, Object> getStoreSkudetails() {
        return storeSkudetails;
    }

    public String getGoogleStoreProductID(String productId) {
        ProductBeans.ProductsBean bean = getAuProductbean(productId);
        return bean == null ? productId : bean.getStoreProductId();
    }

    public ProductBeans.ProductsBean getAuProductbean(String productId) {
        if (productsBeanList == null) return null;
        for (ProductBeans.ProductsBean bean : productsBeanList) {
            if (TextUtils.equals(bean.getProductId(), productId)) return bean;
        }
        return null;
    }

    /* region, agreements, customer service */

    public String getLoacation() {
        return setting("LOCATION");
    }

    public boolean getUnder() {
        return (boolean) getSp().getSharedPreference("under_age_agreement", true);
    }

    public void putUnderAgeAgreementInt(boolean under) {
        getSp().put("under_age_agreement", under);
    }

    public String getAgreementUrl() {
        return setting("AGREEMENT_URL");
    }

    public String getAgentVersion() {
        return setting("AGREEMENT_VERSION");
    }

    public String getSpAgreementVersion() {
        return (String) getSp().getSharedPreference("agreement_version", "");
    }

    public void confirmAgreement() {
        getSp().put("agreement_version", getAgentVersion());
    }

    public String getCustomrService() {
        return setting("CUSTOMER_SERVICE_URL");
    }

    public String getCode(int errorCode) {
        return AiriErrorUtils.getInstance().getErrorInfo(errorCode);
    }
}
