/*
 * Persists SDK settings as key-value pairs through SPUtils, spread over several named stores.
 * FILE_NAME holds area, store and app settings, and the default SPUtils instance holds most
 * service and push values. Separate stores hold shared login fields, the first-init time,
 * spend-tier flags and per-user agreement values keyed by the current loginUid. Structured
 * settings such as the area config, app config, store config and push notifications are saved as
 * Gson JSON and parsed again on every read, so each read returns a new object. The stored pay
 * store id chooses which store block of the cached area config getCurrentAihelp reads.
 */
package com.taltator.norravia.core.config;

import android.content.Context;
import android.content.pm.ApplicationInfo;
import android.content.pm.PackageManager;
import android.os.Bundle;
import android.text.TextUtils;

import com.google.gson.Gson;
import com.google.gson.internal.LinkedTreeMap;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.PushNotificationBeen;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.SPUtils;

import java.util.HashMap;

public class SdkConfig {
  /**
   * Named store shared by the PID, URL, pay store, CP language and country, current area, app
   * config and store config keys.
   */
  public static final String FILE_NAME = "norravia_config_info_multi_area";
  private static final String SDK_PID = "sdk_pid";
  private static final String SDK_URL = "sdk_url";
  private static final String SDK_ERRORCODE_VERSION = "errorcode_version";
  private static final String PAY_STORE_ID = "pay_store_id";

  public static void setSdkPid(String query) {
    SPUtils.getInstance(FILE_NAME).put(SDK_PID, query);
  }

  public static void setSdkUrl(String url) {
    SPUtils.getInstance(FILE_NAME).put(SDK_URL, url);
  }

  public static String getSdkPid() {
    return SPUtils.getInstance(FILE_NAME).getString(SDK_PID);
  }

  public static String getSdkUrl() {
    return SPUtils.getInstance(FILE_NAME).getString(SDK_URL);
  }

  /**
   * Reads the preferences file named FILE_NAME directly from the given Context instead of through
   * SPUtils. It falls back to an empty string, while the no-argument overload falls back to the
   * Google Play store name.
   */
  public static String getPayStoreId(Context context) {
    return context.getSharedPreferences(FILE_NAME, Context.MODE_PRIVATE).getString(PAY_STORE_ID, "");
  }

  public static void setErrorcodeVersion(String version) {
    SPUtils.getInstance(FILE_NAME).put(SDK_ERRORCODE_VERSION, version);
  }

  public static String getErrorcodeVersion() {
    return SPUtils.getInstance(FILE_NAME).getString(SDK_ERRORCODE_VERSION);
  }

  public static void setPayStoreId(String storeType) {
    SPUtils.getInstance(FILE_NAME).put(PAY_STORE_ID, storeType);
  }

  /**
   * Falls back to "googleplay" when nothing is stored, so getCurrentAihelp treats an unset store
   * as Google Play.
   */
  public static String getPayStoreId() {
    return SPUtils.getInstance(FILE_NAME).getString(PAY_STORE_ID, PayChannel.GOOGLEPLAY.getPayStore());
  }

  public static final String FILE_NAME_SINGLE = "norravia_config_info";
  private static final String SDK_LANG = "sdk_lang"; // 用来存储此方案下的语言
  private static final String CP_LANGUAGE = "cp_language";
  private static final String CP_COUNTRY = "cp_country";
  private static final String EXTRA_DATA = "extraData";
  private static final String DELETE_EXTRA_DATA = "delete_extra_data";
  private static final String LOG_ENABLE = "log_enable_1";
  private static final String AUTO_ACCOUNT_RECOVERY = "auto_account_recovery";
  private static final String CUSTOMER_SERVICE_URL = "customer_service_url";
  private static final String NET_CHECK_URL = "net_check_url";
  private static final String AIHELP_APP_ID = "aihelp_app_id";
  private static final String AIHELP_APP_KEY = "aihelp_app_key";
  private static final String AIHELP_DOMAIN = "aihelp_domain";
  private static final String AIHELP_ENABLE = "aihelp_enable";
  private static final String ACCESS_KEY_ID = "accessKeyId";
  private static final String ACCESS_KEY_SECRET = "accessKeySecret";
  private static final String ACCOUNT_DELETE_NOTIFY_URL = "account_delete_notify_url";
  private static final String ACCOUNT_RECOVERED_NOTIFY_URL = "account_recovered_notify_url";
  private static final String APP_CONFIG = "app_config";
  private static final String STORE_CONFIG = "store_config";
  private static final String NEW_DEVICE = "new_device";

  /**
   * CP language and country go to FILE_NAME, not to the default SPUtils instance that the
   * extra-data and service keys below use.
   */
  public static void setCPLanguage(String language) {
    SPUtils.getInstance(FILE_NAME).put(CP_LANGUAGE, language);
  }

  public static void setCPCountry(String country) {
    SPUtils.getInstance(FILE_NAME).put(CP_COUNTRY, country);
  }

  public static String getCPLanguage() {
    return SPUtils.getInstance(FILE_NAME).getString(CP_LANGUAGE);
  }

  public static String getCPCountry() {
    return SPUtils.getInstance(FILE_NAME).getString(CP_COUNTRY);
  }

  /**
   * Extra data and the service settings that follow are kept in the default SPUtils instance and
   * read back as "" when unset.
   */
  public static void setExtraData(String extraData) {
    SPUtils.getInstance().put(EXTRA_DATA, extraData);
  }

  public static String getExtraData() {
    return SPUtils.getInstance().getString(EXTRA_DATA, "");
  }

  public static void setDeleteExtraData(String deleteExtraData) {
    SPUtils.getInstance().put(DELETE_EXTRA_DATA, deleteExtraData);
  }

  public static String getDeleteExtraData() {
    return SPUtils.getInstance().getString(DELETE_EXTRA_DATA, "");
  }

  /**
   * The flag is stored as the string "true" or "false". getLogEnable returns that string, or ""
   * when unset, so callers must parse it and treat empty as unset.
   */
  public static void setLogEnable(boolean logEnable) {
    SPUtils.getInstance().put(LOG_ENABLE, String.valueOf(logEnable));
  }

  public static String getLogEnable() {
    return SPUtils.getInstance().getString(LOG_ENABLE, "");
  }

  /**
   * Unlike the log flag, this is stored as a real boolean and reads false when unset.
   */
  public static void setAutoAccountRecovery(boolean autoAccountRecovery) {
    SPUtils.getInstance().put(AUTO_ACCOUNT_RECOVERY, autoAccountRecovery);
  }

  public static boolean getAutoAccountRecovery() {
    return SPUtils.getInstance().getBoolean(AUTO_ACCOUNT_RECOVERY, false);
  }

  public static void setCustomerServiceURL(String customerServiceURL) {
    SPUtils.getInstance().put(CUSTOMER_SERVICE_URL, customerServiceURL);
  }

  public static String getCustomerServiceURL() {
    return SPUtils.getInstance().getString(CUSTOMER_SERVICE_URL, "");
  }

  public static void setNetCheckUrl(String netCheckUrl) {
    SPUtils.getInstance().put(NET_CHECK_URL, netCheckUrl);
  }

  public static String getNetCheckUrl() {
    return SPUtils.getInstance().getString(NET_CHECK_URL, "");
  }

  public static void setAihelpAppID(String aihelpAppID) {
    SPUtils.getInstance().put(AIHELP_APP_ID, aihelpAppID);
  }

  public static String getAihelpAppID() {
    return SPUtils.getInstance().getString(AIHELP_APP_ID, "");
  }

  public static void setAihelpAppKey(String aihelpAppKey) {
    SPUtils.getInstance().put(AIHELP_APP_KEY, aihelpAppKey);
  }

  public static String getAihelpAppKey() {
    return SPUtils.getInstance().getString(AIHELP_APP_KEY, "");
  }

  public static void setAihelpDomain(String aihelpDomain) {
    SPUtils.getInstance().put(AIHELP_DOMAIN, aihelpDomain);
  }

  public static String getAihelpDomain() {
    return SPUtils.getInstance().getString(AIHELP_DOMAIN, "");
  }

  /**
   * Stored as a decimal string, so 1 becomes "1", and read back as "" when never set. This global
   * value is separate from the per-store switch that getCurrentAihelp reads.
   */
  public static void setAihelpEnable(int aihelpEnable) {
    SPUtils.getInstance().put(AIHELP_ENABLE, String.valueOf(aihelpEnable));
  }

  public static String getAihelpEnable() {
    return SPUtils.getInstance().getString(AIHELP_ENABLE, "");
  }

  // AIHelp switch of the current area's config for the current pay store; 0 for unknown stores
  public static int getCurrentAihelp() {
    // setCurrentAssetConfig must have run first, because getCurrentAssetConfig returns null until
    // an area is stored and each branch calls into its result. For example, store "amazon" reads
    // getAmazon().getAihelp_Enable(), while a store id outside these four, such as "", gives 0.
    String payStoreId = getPayStoreId();
    if (TextUtils.equals(payStoreId, PayChannel.ONESTORE.getPayStore())) {
      return getCurrentAssetConfig().getOneStore().getAihelp_Enable();
    } else if (TextUtils.equals(payStoreId, PayChannel.GOOGLEPLAY.getPayStore())) {
      return getCurrentAssetConfig().getGooglePlay().getAihelp_Enable();
    } else if (TextUtils.equals(payStoreId, PayChannel.AMAZON.getPayStore())) {
      return getCurrentAssetConfig().getAmazon().getAihelp_Enable();
    } else if (TextUtils.equals(payStoreId, PayChannel.SAMSUNG.getPayStore())) {
      return getCurrentAssetConfig().getSamsung().getAihelp_Enable();
    }
    return 0;
  }

  public static void setAccessKeyId(String accessKeyId) {
    SPUtils.getInstance().put(ACCESS_KEY_ID, accessKeyId);
  }

  public static String getAccessKeyId() {
    return SPUtils.getInstance().getString(ACCESS_KEY_ID, "");
  }

  public static void setAccessKeySecret(String accessKeySecret) {
    SPUtils.getInstance().put(ACCESS_KEY_SECRET, accessKeySecret);
  }

  public static String getAccessKeySecret() {
    return SPUtils.getInstance().getString(ACCESS_KEY_SECRET, "");
  }

  public static void setAccountDeleteNotifyUrl(String accountDeleteNotifyUrl) {
    SPUtils.getInstance().put(ACCOUNT_DELETE_NOTIFY_URL, accountDeleteNotifyUrl);
  }

  public static String getAccountDeleteNotifyUrl() {
    return SPUtils.getInstance().getString(ACCOUNT_DELETE_NOTIFY_URL, "");
  }

  public static void setAccountRecoveredNotifyUrl(String accountRecoveredNotifyUrl) {
    SPUtils.getInstance().put(ACCOUNT_RECOVERED_NOTIFY_URL, accountRecoveredNotifyUrl);
  }

  public static String getAccountRecoveredNotifyUrl() {
    return SPUtils.getInstance().getString(ACCOUNT_RECOVERED_NOTIFY_URL, "");
  }

  /**
   * Looks up a string under the given name in the manifest meta-data of the running package,
   * resolved through GameApplication.getApplication(). It returns null on NameNotFoundException or
   * when the key has no string value.
   */
  public static String getAppMateData(String name) {
    String apiKey = null;
    try {
      ApplicationInfo appInfo = null;
      appInfo = GameApplication.getApplication().getPackageManager()
        .getApplicationInfo(GameApplication.getApplication().getPackageName(), PackageManager.GET_META_DATA);
      Bundle bundle = appInfo.metaData;
      apiKey = bundle.getString(name);
    } catch (PackageManager.NameNotFoundException e) {
      e.printStackTrace();
    }
    return apiKey;
  }

  /**
   * Reads and parses SDKConfigSettings.json from the app assets on every call, with no caching. It
   * throws instead of returning null: IllegalArgumentException when there is no Application or the
   * asset text is empty, and ClassCastException when Gson yields null.
   */
  public static AssetConfigEntity getAssetConfig() {
    if (GameApplication.getApplication() == null) {
      throw new IllegalArgumentException("GameApplication is null!");
    }
    String configJson = GsonUtils.getAssetJson(GameApplication.getApplication(), "SDKConfigSettings.json");
    if (TextUtils.isEmpty(configJson)) {
      throw new IllegalArgumentException("SDKConfigSettings.json is null!");
    } else {
      AssetConfigEntity entity = GsonUtils.gsonToBean(configJson, AssetConfigEntity.class);
      if (entity == null) {
        throw new ClassCastException("SDKConfigSettings.json conversion exception!");
      } else {
        return entity;
      }
    }
  }

  /**
   * Returns the area block saved by setCurrentAssetConfig, parsed anew on each call, or null when
   * none is stored. Changing the returned object does not change the store until it is saved
   * again.
   */
  public static AssetConfigEntity.RegionsBean.AreaBean getCurrentAssetConfig() {
    String value = SPUtils.getInstance(FILE_NAME).getString("current_asset_config", "");
    if (!TextUtils.isEmpty(value)) {
      return GsonUtils.gsonToBean(value, AssetConfigEntity.RegionsBean.AreaBean.class);
    }
    return null;
  }

  /**
   * Writes the area name into the caller's bean before serializing, so the stored JSON and later
   * getCurrentAssetConfig results carry it. A null areaBean throws.
   */
  public static void setCurrentAssetConfig(AssetConfigEntity.RegionsBean.AreaBean areaBean, String area) {
    areaBean.setArea(area);
    Gson gson = new Gson();
    String value = gson.toJson(areaBean);
    SPUtils.getInstance(FILE_NAME).put("current_asset_config", value);
  }

  public static void setAppConfig(SettingEntity.AppConfig appConfig) {
    Gson gson = new Gson();
    String value = gson.toJson(appConfig);
    SPUtils.getInstance(FILE_NAME).put(APP_CONFIG, value);
  }

  /**
   * Never returns null for an absent key: an empty or unset value yields a default-constructed
   * AppConfig. Otherwise Gson parses the JSON that setAppConfig saved.
   */
  public static SettingEntity.AppConfig getAppConfig() {
    String value = SPUtils.getInstance(FILE_NAME).getString(APP_CONFIG, "");
    if (TextUtils.isEmpty(value)) {
      return new SettingEntity.AppConfig();
    } else {
      Gson gson = new Gson();
      return gson.fromJson(value, SettingEntity.AppConfig.class);
    }
  }

  /**
   * Agreement versions live in their own store, keyed by the current user's loginUid, so each
   * account on the device keeps its own accepted version. UserConfig.getCurrentUser() must return
   * a user.
   */
  public static String getCurrentUserAgreementVersion() {
    return SPUtils.getInstance(NORRAVIA_AGREEMENT_USER).getString(UserConfig.getCurrentUser().loginUid, "");
  }

  /**
   * Saves agreementVersion.getUser() as the accepted version for the current user;
   * agreementVersion must be non-null.
   */
  public static void setUserAgreement(AgreementVersion agreementVersion) {
    String version = SdkConfig.getAppConfig().USER_AGREEMENT;
    SPUtils.getInstance(NORRAVIA_AGREEMENT_USER).put(UserConfig.getCurrentUser().loginUid, agreementVersion.getUser());
  }

  /**
   * Compares case-insensitively against the stored version, reading a null agreement or user field
   * as "". For example, stored "1.2" against server "1.3" gives true, and a never-accepted ""
   * against a null agreement gives false.
   */
  public static boolean isUserAgreementUpdate(AgreementVersion agreementVersion) {
    String currentUserAgreementVersion = SdkConfig.getCurrentUserAgreementVersion();
    String user = "";
    if (agreementVersion != null && agreementVersion.getUser() != null) {
      user = agreementVersion.getUser();
    }
    return !currentUserAgreementVersion.equalsIgnoreCase(user);
  }

  /**
   * Follows the same per-user scheme as the user agreement, but in the privacy store.
   */
  public static String getCurrentPrivacyAgreementVersion() {
    return SPUtils.getInstance(NORRAVIA_AGREEMENT_PRIVACY).getString(UserConfig.getCurrentUser().loginUid, "");
  }

  /**
   * Stores agreementVersion.getPri() under the current user's loginUid.
   */
  public static void setPrivacyAgreement(AgreementVersion agreementVersion) {
    String version = SdkConfig.getAppConfig().PRIVACY_AGREEMENT;
    SPUtils.getInstance(NORRAVIA_AGREEMENT_PRIVACY).put(UserConfig.getCurrentUser().loginUid, agreementVersion.getPri());
  }

  /**
   * Uses the same case-insensitive check as isUserAgreementUpdate, applied to the privacy version.
   */
  public static boolean isPrivacyAgreementUpdate(AgreementVersion agreementVersion) {
    String currentPrivacyAgreementVersion = SdkConfig.getCurrentPrivacyAgreementVersion();
    String pri = "";
    if (agreementVersion != null && agreementVersion.getPri() != null) {
      pri = agreementVersion.getPri();
    }
    return !currentPrivacyAgreementVersion.equalsIgnoreCase(pri);
  }

  public static void setNewDevice(boolean newDevice) {
    SPUtils.getInstance(FILE_NAME).put(NEW_DEVICE, newDevice);
  }

  public static boolean isNewDevice() {
    return SPUtils.getInstance(FILE_NAME).getBoolean(NEW_DEVICE);
  }

  /**
   * The area checks compare AssetConfigEntity.CURRENT_AREA case-insensitively, so "JP" and "jp"
   * also match, and a null CURRENT_AREA makes every check false.
   */
  public static boolean isJpChannel() {
    return "Jp".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
  }

  public static boolean isEnChannel() {
    return "En".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
  }

  public static boolean isTwChannel() {
    return "Tw".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
  }

  public static boolean isKrChannel() {
    return "Kr".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
  }

  public static boolean isMnChannel(){
    return "Mn".equalsIgnoreCase(AssetConfigEntity.CURRENT_AREA);
  }
  public static void setStoreConfig(SettingEntity.StoreConfig storeConfig) {
    Gson gson = new Gson();
    String value = gson.toJson(storeConfig);
    SPUtils.getInstance(FILE_NAME).put(STORE_CONFIG, value);
  }

  /**
   * Like getAppConfig, falls back to a default-constructed StoreConfig when nothing is stored.
   */
  public static SettingEntity.StoreConfig getStoreConfig() {
    String value = SPUtils.getInstance(FILE_NAME).getString(STORE_CONFIG, "");
    if (TextUtils.isEmpty(value)) {
      return new SettingEntity.StoreConfig();
    } else {
      Gson gson = new Gson();
      return gson.fromJson(value, SettingEntity.StoreConfig.class);
    }
  }

  /**
   * Reads ADJUST_EVENTTOKENS from a newly parsed StoreConfig on each call.
   */
  public static LinkedTreeMap<String, String> getAdjustTokens() {
      return getStoreConfig().ADJUST_EVENTTOKENS;
  }

  public static final String NORRAVIA_SHARED = "norravia_shared";

  /**
   * The login uid and token live in the NORRAVIA_SHARED store and read "" when unset.
   */
  public static String getLoginUid2() {
    return SPUtils.getInstance(NORRAVIA_SHARED).getString("login_uid", "");
  }

  public static String getLoginToken2() {
    return SPUtils.getInstance(NORRAVIA_SHARED).getString("login_token", "");
  }

  /**
   * Both setters take no argument and only reset their key to "".
   */
  public static void setLoginUid2() {
    SPUtils.getInstance(NORRAVIA_SHARED).put("login_uid", "");
  }

  public static void setLoginToken2() {
    SPUtils.getInstance(NORRAVIA_SHARED).put("login_token", "");
  }

  /**
   * Per-uid flag in the default store: the uid is appended to the key, so uid "42" uses
   * "kr_14_checked_42". Unknown uids read false.
   */
  public static boolean getKR14Checked(String uid) {
    return SPUtils.getInstance().getBoolean("kr_14_checked_" + uid, false);
  }

  public static void setKR14Checked(String uid, boolean check) {
    SPUtils.getInstance().put("kr_14_checked_" + uid, check);
  }

  public static void setFirebaseToken(String firebaseToken) {
    SPUtils.getInstance().put("firebase_token", firebaseToken);
  }

  public static String getFirebaseToken() {
    return SPUtils.getInstance().getString("firebase_token", "");
  }

  public static void setSdkLang(String lang) {
    SPUtils.getInstance().put(SDK_LANG, lang);
  }

  public static String getSdkLang() {
    return SPUtils.getInstance().getString(SDK_LANG,"");
  }

  public static void setPushExtra(String lang) {
    SPUtils.getInstance().put("push_extra", lang);
  }

  public static String getPushExtra() {
    return SPUtils.getInstance().getString("push_extra","");
  }

  /**
   * A null map is replaced by an empty one, so an empty map rather than null is serialized to
   * JSON.
   */
  public static void setPushNotifications(HashMap<Integer, PushNotificationBeen> pushNotifications) {
    if(pushNotifications==null) pushNotifications = new HashMap<>();

    String json = GsonUtils.gsonToString(pushNotifications);

    SPUtils.getInstance().put("push_notifications", json);
  }

  /**
   * Reads with SPUtils's one-argument getString, so when nothing is stored the parser gets
   * whatever that overload returns for a missing key.
   */
  public static HashMap<Integer, PushNotificationBeen >  getPushNotifications() {
    String json = SPUtils.getInstance().getString("push_notifications");

    return GsonUtils.gsonToHashMaps(json);
  }

  public static final String NORRAVIA_FIRST_INIT = "first_init";
  public static boolean getENNews(String uid) {
    return SPUtils.getInstance().getBoolean("en_news_" + uid, false);
  }

  /**
   * Tells an explicit false apart from a value that was never set, which getENNews cannot do
   * because both read false.
   */
  public static boolean isContainENNews(String uid) {
    return SPUtils.getInstance().isContain("en_news_" + uid);
  }

  public static void setENNews(String uid, boolean havaChechek) {
    SPUtils.getInstance().put("en_news_" + uid, havaChechek);
  }

  /**
   * The store name and the key are both NORRAVIA_FIRST_INIT, and an unset time reads 0.
   */
  public static long getFirstInitTime() {
    return SPUtils.getInstance(NORRAVIA_FIRST_INIT).getLong(NORRAVIA_FIRST_INIT, 0);
  }

  public static void setFirstInitTime(long time) {
    SPUtils.getInstance(NORRAVIA_FIRST_INIT).put(NORRAVIA_FIRST_INIT, time);
  }

  /********************** 限额相关 *********************/
  public static final String NORRAVIA_CHARGE_JUNIOR = "charge_junior";
  public static final String NORRAVIA_CHARGE_MEDIUM = "charge_medium";
  public static final String NORRAVIA_CHARGE_SENIOR = "charge_senior";

  /**
   * Each tier flag lives in its own store whose name equals its key. The setters in this class
   * only ever write true, and an unset flag reads false.
   */
  public static boolean getR1() {
    return SPUtils.getInstance(NORRAVIA_CHARGE_JUNIOR).getBoolean(NORRAVIA_CHARGE_JUNIOR, false);
  }

  public static boolean getR2() {
    return SPUtils.getInstance(NORRAVIA_CHARGE_MEDIUM).getBoolean(NORRAVIA_CHARGE_MEDIUM, false);
  }

  public static boolean getR3() {
    return SPUtils.getInstance(NORRAVIA_CHARGE_SENIOR).getBoolean(NORRAVIA_CHARGE_SENIOR, false);
  }

  public static void setR1() {
    SPUtils.getInstance(NORRAVIA_CHARGE_JUNIOR).put(NORRAVIA_CHARGE_JUNIOR, true);
  }

  public static void setR2() {
    SPUtils.getInstance(NORRAVIA_CHARGE_MEDIUM).put(NORRAVIA_CHARGE_MEDIUM, true);
  }

  public static void setR3() {
    SPUtils.getInstance(NORRAVIA_CHARGE_SENIOR).put(NORRAVIA_CHARGE_SENIOR, true);
  }

  /************* 是否是欧盟 *****************/
  public static void setEuropeUnion(boolean isEurope) {
    SPUtils.getInstance(FILE_NAME).put("europeUnion", isEurope);
  }
  public static boolean getEuropeUnion() {
    return SPUtils.getInstance(FILE_NAME).getBoolean("europeUnion" , false);
  }

  /************* 横竖屏 *****************/
  public static void setIsPortrait(boolean isPortrait) {
    SPUtils.getInstance(FILE_NAME).put("is_portrait", isPortrait);
  }
  public static boolean getIsPortrait() {
    return SPUtils.getInstance(FILE_NAME).getBoolean("is_portrait" , false);
  }

  /************************ 协议 ****************************/
  public static final String NORRAVIA_AGREEMENT_USER = "norravia_agreement_user";
  public static final String NORRAVIA_AGREEMENT_PRIVACY = "norravia_agreement_privacy";
  public static final String NORRAVIA_AGREEMENT_CREDIT_INVESTIGATION = "norravia_agreement_credit_investigation";
  public static final String NORRAVIA_AGREEMENT_MINORS_SHOP = "norravia_agreement_minors_shop";

  private static final String USER_AGREEMENT_VERSION = "user_agreement_version";
  private static final String PRIVACY_AGREEMENT_VERSION = "privacy_agreement_version";
  private static final String CREDIT_AGREEMENT_VERSION = "credit_agreement_version";

  /**
   * Follows the same per-user scheme as the other agreements, using getCredit().
   */
  public static String getCurrentCreditAgreementVersion() {
    return SPUtils.getInstance(NORRAVIA_AGREEMENT_CREDIT_INVESTIGATION).getString(UserConfig.getCurrentUser().loginUid, "");
  }

  public static void setCreditAgreement(AgreementVersion agreementVersion) {
    String version = SdkConfig.getAppConfig().CREDIT_INVESTIGATION;
    SPUtils.getInstance(NORRAVIA_AGREEMENT_CREDIT_INVESTIGATION).put(UserConfig.getCurrentUser().loginUid, agreementVersion.getCredit());
  }

  /**
   * Uses the same case-insensitive comparison as the user and privacy checks, with a null credit
   * field read as "".
   */
  public static boolean isCreditAgreementUpdate(AgreementVersion agreementVersion) {
    String currentCreditAgreementVersion = SdkConfig.getCurrentCreditAgreementVersion();
    String credit = "";
    if (agreementVersion != null && agreementVersion.getCredit() != null) {
      credit = agreementVersion.getCredit();
    }
    return !currentCreditAgreementVersion.equalsIgnoreCase(credit);
  }

  /**
   * Per-user boolean keyed by loginUid in the minors-shop store. It reads false until
   * setUnderAgeAgrement records true, and this class has no setter for false.
   */
  public static boolean getUnderAgeAgrement() {
    return SPUtils.getInstance(NORRAVIA_AGREEMENT_MINORS_SHOP).getBoolean(UserConfig.getCurrentUser().loginUid, false);
  }

  public static void setUnderAgeAgrement() {
    SPUtils.getInstance(NORRAVIA_AGREEMENT_MINORS_SHOP).put(UserConfig.getCurrentUser().loginUid, true);
  }

  /**
   * The caller supplies the timestamp, and isOverLoginLinkEmail7 measures against it using the
   * same key suffix.
   */
  public static void setLoginLinkEmail7(String key , long time) {
    SPUtils.getInstance().put("login_link_email_time_" + key , time);
  }

  /**
   * True when more than seven days (604,800,000 ms, which still fits in an int) have passed since
   * the stored time. An unset key reads 0, so the first check is true.
   */
  public static boolean isOverLoginLinkEmail7(String key) {
    String lastKey = key;
    long lastTime = SPUtils.getInstance().getLong("login_link_email_time_" + lastKey, 0);
    long currentTime = System.currentTimeMillis();
    return currentTime - lastTime > 1000 * 60 * 60 * 24 * 7;
  }
  /**
   * The 1000L literal makes the product a long, because thirty days is 2,592,000,000 ms, which is
   * past int's 2,147,483,647. An unset time reads 0, so the check is true until setPGSBind30
   * stamps the current time.
   */
  public static boolean isOverPGSBind30() {
    long lastTime = SPUtils.getInstance().getLong("pgs_bind_30" , 0);
    long currentTime = System.currentTimeMillis();
    return currentTime - lastTime > 1000L * 60 * 60 * 24 * 30;
  }
  public static void setPGSBind30() {
    SPUtils.getInstance().put("pgs_bind_30", System.currentTimeMillis());
  }

  /**
   * Uses the same thirty-day window under its own key, so the bind and not-bind waits run
   * independently.
   */
  public static boolean isOverPGSNotbind30() {
    long lastTime = SPUtils.getInstance().getLong("pgs_notbind_30" , 0);
    long currentTime = System.currentTimeMillis();
    return currentTime - lastTime > 1000L * 60 * 60 * 24 * 30;
  }
  public static void setPGSNotbind30() {
    SPUtils.getInstance().put("pgs_notbind_30" , System.currentTimeMillis());
  }
}
