/*
 * Static entry point that game code calls for everything the SDK does, with all state held in
 * static config classes rather than in instances. The expected order is: setCallBack to register
 * the listener that receives every result map, optionally getAreaServer to learn which regions are
 * configured, then one of the init overloads. init selects a region's asset config, records
 * orientation, store id and PID, starts the core and pay plugins, and finally sets the flag that
 * isInit reads. Most other methods return at once until that flag is set; after it they check
 * arguments and hand the work to the core, pay, analytics or push plugin. Argument failures are
 * reported as HashMaps carrying R_CODE and R_MSG through SdkCallBackManager.
 */
package com.taltator.norravia.core;

import android.Manifest;
import android.app.Activity;
import android.content.ClipData;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageManager;
import android.content.res.Configuration;
import android.net.Uri;
import android.os.Bundle;
import android.os.Handler;
import android.os.Looper;
import android.text.TextUtils;

import androidx.core.app.ActivityCompat;

import com.taltator.norravia.core.config.GMOPayMethod;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.PaymentMode;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AreaInfoEntity;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.callback.ResaultCallback;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.plugins.pay.IPayComponent;
import com.taltator.norravia.core.plugins.pay.gmo.PayGmoComponent;
import com.taltator.norravia.core.plugins.share.BaseShareContent;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.CheckUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GameBlurBgManager;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ParameterUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.math.BigDecimal;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.Locale;

/**
 * 调用入口
 */
public class TaltaTorSDK {
    /**
     * Only the last statement of the five-argument init sets this to true, and nothing in this
     * class sets it back. Any early return or exception in init therefore leaves every
     * isInit-gated method as a logged no-op.
     */
    private static boolean mSdkInitFlag = false;
    public static final String VERSION = "4.14.0";

    /**
     * 设置 SDK 回调
     *
     * @param callback SDK 回调
     */
    public static void setCallBack(SdkCallBack callback) {
        ParameterUtils.printParameter("setCallBack", callback);
        // When the check reports a missing listener, the method returns before SdkCallBackManager
        // is touched, so any callback already stored stays in place.
        if (ParameterUtils.hasNull(callback)) {
            return;
        }
        SdkCallBackManager.setCallBack(callback);
    }

    /**
     * 初始化 Taltator SDK (单地区配置)
     *
     * @param activity      上下文
     * @param merId         当前商户号, 不可为空
     * @param adid          SDK PID
     * @param customSetting 自定义数据
     */
    public static void init(Activity activity, String merId, String adid, String customSetting) {
        ParameterUtils.printParameter("init", activity, merId, customSetting);
        // The area comes from getAreaServer's JSON, and this overload accepts only a configuration
        // with exactly one supported server. For example,
        // {"CURRENT_SERVER":"En","SUPPORT_SERVERS":["En"]} passes, while SUPPORT_SERVERS
        // ["En","Kr"] throws, so multi-region games must call the five-argument overload with an
        // explicit area.
        AreaInfoEntity entity = GsonUtils.gsonToBean(getAreaServer(activity), AreaInfoEntity.class);
        if (entity != null && !TextUtils.isEmpty(entity.getCURRENT_SERVER()) && entity.getSUPPORT_SERVERS() != null
                && entity.getSUPPORT_SERVERS().size() == 1
                && !TextUtils.isEmpty(entity.getSUPPORT_SERVERS().get(0))) {
            init(activity, merId, entity.getCURRENT_SERVER(), adid, customSetting);
        } else {
            throw new IllegalArgumentException("SDKConfigSettings.json is error!(single area)");
        }
    }

    public static void init(Activity activity, String merId, String area, String adid, String customSetting) {
        ParameterUtils.printParameter("init", activity, merId, area, customSetting);
        // The application is taken from the activity only when none is registered yet, unlike
        // getAreaServer, which overwrites it every time.
        if (GameApplication.getApplication() == null) {
            GameApplication.setApplication(activity);
        }
        AssetConfigEntity entity = SdkConfig.getAssetConfig();
        // Area codes are compared exactly and case-sensitively, so "en" or "EN" reaches the
        // throwing else branch. Each branch writes both the static CURRENT_AREA and the current
        // asset config, so readers of either see the same region.
        if (TextUtils.equals(area, "En")) {
            AssetConfigEntity.CURRENT_AREA = "En";
            SdkConfig.setCurrentAssetConfig(entity.getRegions().getEn(), "En");
        } else if (TextUtils.equals(area, "Kr")) {
            AssetConfigEntity.CURRENT_AREA = "Kr";
            SdkConfig.setCurrentAssetConfig(entity.getRegions().getKr(), "Kr");
        } else if (TextUtils.equals(area, "Jp")) {
            AssetConfigEntity.CURRENT_AREA = "Jp";
            SdkConfig.setCurrentAssetConfig(entity.getRegions().getJp(), "Jp");
        } else if (TextUtils.equals(area, "Tw")) {
            AssetConfigEntity.CURRENT_AREA = "Tw";
            SdkConfig.setCurrentAssetConfig(entity.getRegions().getTw(), "Tw");
        } else if (TextUtils.equals(area, "Mn")) {
            AssetConfigEntity.CURRENT_AREA = "Mn";
            SdkConfig.setCurrentAssetConfig(entity.getRegions().getMn(), "Mn");
        } else {
            throw new IllegalArgumentException("init(area) is error!");
        }
        // Orientation is sampled once here; a later rotation does not update SdkConfig unless init
        // runs again.
        if (activity.getResources().getConfiguration().orientation == Configuration.ORIENTATION_PORTRAIT) {
            SdkConfig.setIsPortrait(true);
        } else {
            SdkConfig.setIsPortrait(false);
        }
        // The SDK base URL is read from the region chosen just above, so this line must stay after
        // the area branches.
        SdkConfig.setSdkUrl(SdkConfig.getCurrentAssetConfig().getSdk_Url());
        SdkConfig.setPayStoreId(merId);
        SdkConfig.setNewDevice(false);

        //初始化客服
        ICustomerServiceComponent customService = PluginManage.loadHelpshiftComponent();
        if (customService != null) {
            customService.init(activity);
        }
        MyActivityManager.getInstance().setCurrentActivity(activity);
        // A locally stored detection address decides through its ENABLE field. The region's
        // Auto_Detect_Enable value of 1 is used only when no address is stored. The same rule is
        // repeated in login and in every pay overload.
        SettingEntity.DetectionAddress initDetectionAddress = NetCheckComponent.getInstance().getLocalInitUrl();
        boolean isDetectionEnable = initDetectionAddress != null ? initDetectionAddress.ENABLE : SdkConfig.getCurrentAssetConfig().getAli().getAuto_Detect_Enable() == 1;
        if (isDetectionEnable) {
            //启动dns-预检测
            NetCheckComponent.getInstance().autoCheck();
        }
        // This check runs after the region and config writes above. A null adid, merId or
        // customSetting therefore leaves those settings applied, but returns before the init flag
        // is set.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildInitResult(), activity, adid, merId, area, customSetting)) {
            return;
        }
        if (!CheckUtils.checkPID(adid)) {
            // A malformed PID is shown as an on-screen error tip and also delivered to the
            // registered callback with R_CODE 100601. The PID is not stored, and the SDK stays
            // uninitialised.
            String errorMsg = queryErrorMsg(GameApplication.getApplication(), 100601);
            TipUtil.getInstance().showError(100601, errorMsg);
            HashMap<String, Object> result = ToUnityResult.buildInitResult();
            result.put("R_CODE", 100601);
            result.put("R_MSG", "PID format is wrong");
            SdkCallBackManager.getCallBack(result).onCallBack(result);
            return;
        }
        SdkConfig.setSdkPid(adid);
        // The first-init timestamp is written only while the stored value is 0. It keeps the
        // earliest successful init across repeated calls and app launches, as far as SdkConfig
        // persists it.
        if (SdkConfig.getFirstInitTime() == 0) {
            SdkConfig.setFirstInitTime(System.currentTimeMillis());
        }
        GameBlurBgManager.deleteBitmap(activity);
        //初始化支付
        PluginManage.loadPayComponent();
        // 初始化Core
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.initSdk(activity, customSetting);
        // 申请通知权限
        if (ActivityCompat.checkSelfPermission(activity,
                Manifest.permission.POST_NOTIFICATIONS) != PackageManager.PERMISSION_GRANTED) {
            activity.requestPermissions(new String[]{Manifest.permission.POST_NOTIFICATIONS}, 1);
        }
        // The flag is set last, so every return or throw above leaves the SDK marked
        // uninitialised.
        mSdkInitFlag = true;
    }

    /**
     * 调用登录
     *
     * @param activity 上下文
     */
    public static void login(Activity activity) {
        // Unlike init, login checks isInit before it logs its parameters, so calls made before
        // init leave only the "not initialised" log line.
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("login", activity);
        SettingEntity.DetectionAddress initDetectionAddress = NetCheckComponent.getInstance().getLocalInitUrl();
        boolean isDetectionEnable = initDetectionAddress != null ? initDetectionAddress.ENABLE : SdkConfig.getCurrentAssetConfig().getAli().getAuto_Detect_Enable() == 1;
        if (isDetectionEnable) {
            //启动dns-预检测
            NetCheckComponent.getInstance().autoCheck();
        }
        // A null activity is reported using the login result template built with -1, and returns
        // before the core plugin is loaded.
        if (ParameterUtils.hasNullCallback(
                ToUnityResult.buildLoginResult(-1),
                activity)) {
            return;
        }
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.login(activity);
    }

    /**
     * 调用支付
     *
     * @param activity   上下文
     * @param orderId    订单号
     * @param productId  商品 ID
     * @param fee        价格
     * @param goodsName  商品名称
     * @param extra      扩展信息
     * @param payProduct 支付商品类型
     * @param payMethod  支付方式
     */
    public static void pay(Activity activity, String orderId, String productId, double fee, String goodsName, String extra, int payProduct, int payMethod) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("pay3", activity, orderId, productId, fee, goodsName, extra, payProduct, payMethod);
        //处理后数据
        BigDecimal b = new BigDecimal(fee);
        //取小数点后两位
        double productPrice = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        LogUtil.i("pay3_productPrice" + productPrice);
        SettingEntity.DetectionAddress initDetectionAddress = NetCheckComponent.getInstance().getLocalInitUrl();
        boolean isDetectionEnable = initDetectionAddress != null ? initDetectionAddress.ENABLE : SdkConfig.getCurrentAssetConfig().getAli().getAuto_Detect_Enable() == 1;
        if (isDetectionEnable) {
            //启动dns-预检测
            NetCheckComponent.getInstance().autoCheck();
        }
        // Without an order id, productId, price, goodsName and extra are all required. With an
        // order id, only activity, goodsName and extra are checked, because the order already
        // identifies the product.
        if (TextUtils.isEmpty(orderId)) {
            if (ParameterUtils.hasNullCallback(ToUnityResult.buildPayResult(), activity, productId, productPrice, goodsName, extra)) {
                return;
            }
        } else {
            if (ParameterUtils.hasNullCallback(ToUnityResult.buildPayResult(), activity, goodsName, extra)) {
                return;
            }
        }
        //Gmo支付
        PayGmoComponent.getInstance().pay(activity, orderId, productId, productPrice, goodsName, extra, payProduct, payMethod);
    }

    /**
     * 调用支付
     *
     * @param activity       上下文
     * @param uid            不需要传值为""
     * @param orderId        订单号
     * @param fee            商品价格
     * @param productId      商品 ID
     * @param paymentNumber  商品价格 对应下标值
     * @param buyLimitType   支付模式, 不可为空
     * @param paymentVersion 支付方式, 为 null 时使用 Instant
     */
    public static void pay(Activity activity, String uid, String orderId, double fee, String productId, String paymentNumber, PaymentMode buyLimitType, GMOPayMethod paymentVersion) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("pay2", activity, uid, orderId, fee, productId, paymentNumber, buyLimitType, paymentVersion);
        //处理后数据
        BigDecimal b = new BigDecimal(fee);
        //取小数点后两位
        double productPrice = b.setScale(2, BigDecimal.ROUND_HALF_UP).doubleValue();
        LogUtil.i("pay2_productPrice" + productPrice);
        SettingEntity.DetectionAddress initDetectionAddress = NetCheckComponent.getInstance().getLocalInitUrl();
        boolean isDetectionEnable = initDetectionAddress != null ? initDetectionAddress.ENABLE : SdkConfig.getCurrentAssetConfig().getAli().getAuto_Detect_Enable() == 1;
        if (isDetectionEnable) {
            //启动dns-预检测
            NetCheckComponent.getInstance().autoCheck();
        }
        // Without a uid, orderId, price, productId, paymentNumber and buyLimitType are required.
        // With a uid, only productId, paymentNumber and buyLimitType are checked. buyLimitType is
        // checked in both branches, which guards the getIndex call below.
        if (TextUtils.isEmpty(uid)) {
            if (ParameterUtils.hasNullCallback(ToUnityResult.buildPayResult(), activity, orderId, productPrice, productId, paymentNumber, buyLimitType)) {
                return;
            }
        } else {
            if (ParameterUtils.hasNullCallback(ToUnityResult.buildPayResult(), activity, productId, paymentNumber, buyLimitType)) {
                return;
            }
        }
        // A null payment method falls back to GMOPayMethod.Instant, so
        // paymentVersion.getPayMethod() below always has a receiver.
        if (paymentVersion == null) {
            paymentVersion = GMOPayMethod.Instant;
        }
        //Gmo支付
        PayGmoComponent.getInstance().pay(activity, paymentVersion.getPayMethod(), buyLimitType.getIndex(), uid, orderId, productPrice, productId, paymentNumber);
    }

    /**
     * 调用支付
     *
     * @param activity 上下文
     * @param info     支付信息
     * @param extra    扩展信息
     */
    public static void pay(Activity activity, String info, String orderId, String extra) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("pay", activity, info, orderId, extra);
        SettingEntity.DetectionAddress initDetectionAddress = NetCheckComponent.getInstance().getLocalInitUrl();
        boolean isDetectionEnable = initDetectionAddress != null ? initDetectionAddress.ENABLE : SdkConfig.getCurrentAssetConfig().getAli().getAuto_Detect_Enable() == 1;
        if (isDetectionEnable) {
            //启动dns-预检测
            NetCheckComponent.getInstance().autoCheck();
        }
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildPayResult(), activity, info, orderId, extra)) {
            return;
        }
        // If no pay plugin can be loaded, the call ends silently with no callback.
        IPayComponent payComponent = PluginManage.loadPayComponent();
        if (payComponent != null) {
            payComponent.pay(activity, info, orderId, extra);
        }
    }

    /**
     * 上传角色信息
     *
     * @param serverId     服务器 ID
     * @param roleId       角色 ID
     * @param roleName     角色昵称
     * @param tags         角色标签
     * @param customParams 扩展参数
     */
    public static void roleInfoUpload(String serverId, String roleId, String roleName, ArrayList<String> tags, HashMap<String, String> customParams) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("roleInfoUpload", serverId, roleId, roleName, tags, customParams);
        // The role fields are written into the shared current-user object and persisted with save
        // before the analytics plugin is notified. role_info_upload takes no arguments, so it has
        // to read the saved user, and the order must stay.
        UserConfig userEntity = UserConfig.getCurrentUser();
        userEntity.serverId = serverId;
        userEntity.roleUid = roleId;
        userEntity.roleName = roleName;
        // Tags and custom parameters are stored as JSON strings, not as collections; a
        // ["vip","guild"] list is stored as the text ["vip","guild"].
        userEntity.tags = GsonUtils.gsonToString(tags);
        userEntity.customField = GsonUtils.gsonToString(customParams);
        userEntity.save();
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.role_info_upload();
        }
    }

    /**
     * 调用商品信息查询
     *
     * @param activity 上下文
     * @param pids     商品码
     */
    public static void querySkuDetails(Activity activity, String pids) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("querySkuDetails", activity, pids);
        // Both the activity and the product-code string must be present. Otherwise the result
        // template for the SKU query is used to report the failure, and the pay plugin is never
        // called.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildQuerySkuDetailsResult(), activity, pids)) {
            return;
        }
        IPayComponent payComponent = PluginManage.loadPayComponent();
        if (payComponent != null) {
            payComponent.querySkuDetails(activity, pids);
        }
    }

    /**
     * 查询购买协议
     *
     * @param activity 上下文
     * @param args     要查询的协议编号
     */
    public static void showAgreement(Activity activity, String[] args) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("showAgreement", activity, args);
        // No argument check here: a null args array is passed straight to the pay plugin.
        IPayComponent payComponent = PluginManage.loadPayComponent();
        if (payComponent != null) {
            payComponent.showAgreement(activity, args);
        }
    }

    /**
     * 补单, 已废弃, 不做任何处理
     */
    @Deprecated
    public static void googleServerToServer(String orderId, String productId, String purchaseToken, String channelOrderNumber, String signature) {

    }

    /**
     * 查询 SDK 错误码信息
     *
     * @param context 上下文
     * @param code    错误码
     * @return 错误码对应信息
     */
    public static String queryErrorMsg(Context context, int code) {
        // Before init this returns an empty string without consulting the core plugin.
        if (!isInit()) {
            return "";
        }
        ParameterUtils.printParameter("queryErrorMsg", context, code);
        String msg = "";
        try {
            // The code is turned into its decimal text (100601 becomes "100601"), and that string
            // is the lookup key the core plugin receives.
            msg = String.valueOf(code);
        } catch (Exception e) {
            e.printStackTrace();
        }
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        return coreComponent.getErrorMsg(context, msg);
    }

    /**
     * 调用防沉迷实名认证
     *
     * @param activity 上下文
     */
    public static void setBirthday(Activity activity) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("setBirthday", activity);
        // Only the activity is validated. The age-verification flow itself runs inside the core
        // plugin's setBirth.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildSetBirthdayResult(), activity)) {
            return;
        }
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.setBirth(activity);
    }

    /**
     * 调用用户问卷调查
     *
     * @param activity 上下文
     * @param surveyId 用户问卷ID, 不可为空
     * @param slideOut 参数, 不可为空
     * @param userId   参数(cp用户id)
     * @param extra    参数
     */
    public static void showSurvey(Activity activity, String surveyId, String slideOut, String userId, String extra) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("showSurvey", activity, surveyId, slideOut, userId, extra);
        // surveyId and slideOut are required, while userId and extra may be null. Note the
        // argument order change: the core receives userId before slideOut.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildUserSurveyResult(), activity, surveyId, slideOut)) {
            return;
        }
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.getSurvey(activity, surveyId, userId, slideOut, extra);
    }

    /**
     * 跳转至应用商店内应用页
     *
     * @param activity 上下文
     */
    public static void requestStoreReview(Activity activity) {
        // There is no isInit gate, so the store page can be opened before init.
        ParameterUtils.printParameter("requestStoreReview", activity);
        try {
            Uri uri = Uri.parse("market://details?id=" + activity.getPackageName());
            Intent intent = new Intent(Intent.ACTION_VIEW, uri);
            intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
            activity.startActivity(intent);
            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
            if (analyticsComponent != null) {
                analyticsComponent.ysdk_user_open_review();
            }
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    /**
     * 查询文本合法性
     *
     * @param activity   上下文
     * @param searchText 要查询的文字
     */
    public static void queryTextLegality(Activity activity, String searchText) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("queryTextLegality", activity, searchText);
        // The result template is built with the searched text, so a failure report can carry the
        // text the caller passed in.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildQueryTextLegalityResult(searchText), activity, searchText)) {
            return;
        }
        // This takes the core singleton directly instead of going through PluginManage, as the two
        // notification methods below also do.
        CoreComponent coreComponent = CoreComponent.getInstance();
        coreComponent.queryTextLegality(activity, searchText);
    }

    /**
     * 推送本地通知
     *
     * @param activity   上下文
     * @param notifyId   通知 ID, 用于后续删除通知
     * @param title      通知标题
     * @param content    通知内容
     * @param notifyTime 通知时间
     */
    public static void buildLocalNotification(Activity activity, int notifyId, String title, String content, long notifyTime) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("buildLocalNotification", activity, notifyId, title, content, notifyTime);
        // notifyId is the caller's handle for deleteLocalNotification. The value of notifyTime is
        // passed to the core plugin unchanged.
        CoreComponent coreComponent = CoreComponent.getInstance();
        coreComponent.pushLocalNotification(activity, notifyId, title, content, notifyTime);
    }

    /**
     * 删除本地通知
     *
     * @param activity 上下文
     * @param notifyId 通知 ID, 在创建本地通知时传入
     */
    public static void deleteLocalNotification(Activity activity, int[] notifyId) {
        if (!isInit()) {
            return;
        }
        // A null or empty id array returns silently, without logging the parameters or producing a
        // callback.
        if (notifyId == null || notifyId.length == 0) {
            return;
        }
        ParameterUtils.printParameter("deleteLocalNotification", activity, notifyId);
        CoreComponent coreComponent = CoreComponent.getInstance();
        coreComponent.deleteLocalNotification(activity, notifyId);
    }

    /**
     * 检查当前用户是否有账号缓存
     *
     * @param activity 上下文
     * @return true 有缓存, false 无缓存
     */
    public static boolean checkUserCacheExist(Activity activity) {
        // There is no isInit gate. The result depends only on whether the persisted current user
        // has a non-empty loginToken, so it can be checked before init to decide whether to offer
        // auto-login.
        ParameterUtils.printParameter("checkUserCacheExist", activity);
        UserConfig userEntity = UserConfig.getCurrentUser();
        return !TextUtils.isEmpty(userEntity.loginToken);
    }

    /**
     * 获取支持的区域服务器地址
     *
     * @param activity 上下文
     * @return json 内容, 例:
     * {"CURRENT_SERVER":"En","SUPPORT_SERVERS":["En","Kr"]}
     */
    public static String getAreaServer(Activity activity) {
        // This method is meant to run before init (the four-argument init calls it), so it is not
        // gated by isInit. A null activity yields an empty string, not JSON.
        ParameterUtils.printParameter("setCallBack", activity);
        if (ParameterUtils.hasNull(activity)) {
            return "";
        }
        // The application is set unconditionally here, replacing any earlier one.
        GameApplication.setApplication(activity);
        AreaInfoEntity areaInfoEntity = new AreaInfoEntity();
        AssetConfigEntity.RegionsBean regions = SdkConfig.getAssetConfig().getRegions();
        // 配置了 sdk 地址的地区才可使用
        ArrayList<String> areaList = new ArrayList<>();
        if (regions != null) {
            if (regions.getEn() != null && !TextUtils.isEmpty(regions.getEn().getSdk_Url())) {
                areaList.add("En");
            }
            if (regions.getKr() != null && !TextUtils.isEmpty(regions.getKr().getSdk_Url())) {
                areaList.add("Kr");
            }
            if (regions.getJp() != null && !TextUtils.isEmpty(regions.getJp().getSdk_Url())) {
                areaList.add("Jp");
            }
            if (regions.getTw() != null && !TextUtils.isEmpty(regions.getTw().getSdk_Url())) {
                areaList.add("Tw");
            }
            if (regions.getMn() != null && !TextUtils.isEmpty(regions.getMn().getSdk_Url())) {
                areaList.add("Mn");
            }
        }
        // When no region has an SDK URL, this throws instead of returning an empty list.
        if (areaList.size() == 0) {
            throw new IllegalArgumentException("SDKConfigSettings.json is error!");
        }
        areaInfoEntity.setSUPPORT_SERVERS(areaList);
        // A region selected by an earlier init is kept as current, as long as it is still in the
        // supported list.
        AssetConfigEntity.RegionsBean.AreaBean areaBean = SdkConfig.getCurrentAssetConfig();
        if (areaBean != null) {
            for (String area : areaList) {
                if (TextUtils.equals(areaBean.getArea(), area)) {
                    areaInfoEntity.setCURRENT_SERVER(areaBean.getArea());
                    break;
                }
            }
        }

        // The fallback order is: a single region wins outright. Otherwise the system language
        // picks Kr for "ko" and Jp for "ja"; Locale.TAIWAN's language is "zh", so any Chinese
        // system language picks Tw; if none of these applies, En is used when present. For
        // example, ["Kr","Jp"] on a French device yields CURRENT_SERVER "".
        if (TextUtils.isEmpty(areaInfoEntity.getCURRENT_SERVER())) {
            //只有一个地区时直接使用该地区
            if (areaList.size() == 1) {
                areaInfoEntity.setCURRENT_SERVER(areaList.get(0));
            } else {
                if (TextUtils.equals(AppUtils.getSysLanguage(), Locale.KOREAN.getLanguage()) && areaList.contains("Kr")) {
                    areaInfoEntity.setCURRENT_SERVER("Kr");
                } else if (TextUtils.equals(AppUtils.getSysLanguage(), Locale.JAPANESE.getLanguage()) && areaList.contains("Jp")) {
                    areaInfoEntity.setCURRENT_SERVER("Jp");
                } else if (TextUtils.equals(AppUtils.getSysLanguage(), Locale.TAIWAN.getLanguage()) && areaList.contains("Tw")) {
                    areaInfoEntity.setCURRENT_SERVER("Tw");
                } else {
                    if (areaList.contains("En")) {
                        areaInfoEntity.setCURRENT_SERVER("En");
                    } else {
                        areaInfoEntity.setCURRENT_SERVER("");
                    }
                }
            }
        }
        // The JSON has the shape {"CURRENT_SERVER":"Kr","SUPPORT_SERVERS":["En","Kr"]}, which is
        // the form the four-argument init parses back.
        String result = GsonUtils.gsonToString(areaInfoEntity);
        LogUtil.d("NorraVia 收到回调: " + result);
        return result;
    }

    /**
     * 调用 系统分享
     *
     * @param activity    上下文
     * @param title       分享标题
     * @param shareCotent 分享内容
     */
    public static void systemShare(Activity activity, String title, String shareCotent) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("systemShare", activity, title, shareCotent);
        // The call fails only when both title and content are empty; either one alone is enough.
        // The failure is delivered to the callback with R_CODE 100600.
        if (TextUtils.isEmpty(title) && TextUtils.isEmpty(shareCotent)) {
            HashMap<String, Object> result = ToUnityResult.buildSystemShareResult();
            result.put("R_CODE", 100600);
            result.put("R_MSG", "There is a problem with the parameters");
            SdkCallBackManager.getCallBack(result).onCallBack(result);
            return;
        }
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.systemShare(activity, title, shareCotent);
    }

    /**
     * Receives every asynchronous result as a map. The keys set in this class are R_CODE, R_MSG
     * and DATA, on top of whatever the ToUnityResult template already contains.
     */
    public interface SdkCallBack {
        void onCallBack(HashMap<String, Object> map);
    }

    /**
     * 弹出分享界面
     *
     * @param activity     上下文
     * @param shareContent 分享内容
     */
    public static void share(Activity activity, BaseShareContent shareContent) {
        if (!isInit()) {
            return;
        }
        // shareContent may be null; it is logged as null and passed to the core plugin unchanged.
        ParameterUtils.printParameter("share", activity, shareContent != null ? shareContent.toString() : null);
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.thirdShare(activity, shareContent);
    }

    /**
     * 打开账号中心, 台湾和蒙古渠道不支持
     *
     * @param activity 上下文
     */
    public static void showAccountCenter(Activity activity) {
        if (!isInit()) {
            return;
        }
        // On the Tw and Mn channels the call is silently ignored, with no callback, even after
        // init.
        if (!SdkConfig.isTwChannel() && !SdkConfig.isMnChannel()) {
            ParameterUtils.printParameter("showAccountCenter", activity);
            if (ParameterUtils.hasNullCallback(ToUnityResult.buildTaltatorPassTokenResult(), activity)) {
                return;
            }
            CoreComponent coreComponent = PluginManage.loadCoreComponent();
            coreComponent.openTaltatorPass(activity);
        }
    }

    /**
     * 打开客服
     *
     * @param activity 上下文
     */
    public static void showAiHelp(Activity activity) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("showAiHelp", activity);
        // 优先使用设置的开关, 未设置时使用当前地区配置
        boolean isAihelpDisabled = !TextUtils.isEmpty(SdkConfig.getAihelpEnable())
                ? Integer.parseInt(SdkConfig.getAihelpEnable()) == 0
                : SdkConfig.getCurrentAihelp() == 0;
        if (isAihelpDisabled) {
            // The disabled case is reported as on-screen error 101603 only, not through the
            // callback. Because init has completed by this point, queryErrorMsg resolves the text
            // through the core plugin.
            TipUtil.getInstance().showError(101603, queryErrorMsg(activity, 101603));
            return;
        }
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.showAiHelp(activity, "", false, false);
    }

    /**
     * 打开网络检测
     *
     * @param activity 上下文
     */
    public static void showNetworkTest(Activity activity, String param) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("showNetworkTest", activity, param);
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        // param is forwarded as given, and the trailing false is a fixed flag of the core call.
        coreComponent.showNetworkTest(activity, param, false);
    }

    /**
     * 切换账号
     *
     * @param activity 上下文
     */
    public static void showSwitchAccount(Activity activity) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("showSwitchAccount", activity);
        // A null activity is reported with the logout result template, which is the same result
        // that account switching uses.
        if (ParameterUtils.hasNullCallback(ToUnityResult.buildLogoutAccountResult(), activity)) {
            return;
        }
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.switchAccount(activity);
    }

    /**
     * 打开用户中心
     *
     * @param activity 上下文
     */
    public static void showUserCenter(Activity activity, String param1, String param2, String param3) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("showUserCenter", activity, param1, param2, param3);
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.openUserCenter(activity, param1, param2, param3);
    }

    /**
     * 打开网页
     *
     * @param activity 上下文
     * @param webUrl   网页地址, 不可为空
     */
    public static void showWebView(Activity activity, String pid, String webUrl, String extra) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("showWebView", activity, pid, webUrl, extra);
        // An empty URL is only logged: no callback is sent and the web view is not opened. pid and
        // extra are not checked.
        if (TextUtils.isEmpty(webUrl)) {
            LogUtil.e("webUrl is not valid");
            return;
        }
        CoreComponent coreComponent = PluginManage.loadCoreComponent();
        coreComponent.showWebViewPid(activity, pid, webUrl, extra, true);
    }

    /**
     * 用户行为数据上传
     *
     * @param action 事件
     * @param json   事件数据
     */
    public static void userEventUpload(String action, String json) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("userEventUpload", action, json);
        // If no analytics plugin can be loaded, the event is dropped silently.
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            analyticsComponent.eventUpload(action, json);
        }
    }

    /**
     * 获取 Device Tracking ID (DeviceID)
     *
     * @param activity 上下文
     */
    public static void fetchDeviceTrackingID(Activity activity) {
        if (!isInit()) {
            return;
        }
        ParameterUtils.printParameter("fetchDeviceTrackingID", activity);
        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
        if (analyticsComponent != null) {
            // The device id arrives asynchronously. Each time the callback fires, the string is
            // placed under DATA in a fresh result map and delivered to the registered callback.
            analyticsComponent.getDeviceId(new ResaultCallback() {
                @Override
                public void onResault(String obj) {
                    HashMap<String, Object> result = ToUnityResult.buildAdjustIDResult();
                    result.put("DATA", obj);
                    SdkCallBackManager.getCallBack(result).onCallBack(result);
                }
            });
        }
    }

    /**
     * Not gated by isInit. This forwards the launching intent's extras to the push plugin, so a
     * notification tap that started the activity is handled. onNewIntent below covers taps
     * delivered to an activity that is already running.
     */
    public static void onCreate(Activity activity, Bundle savedInstanceState) {
        LogUtil.i("TaltatorSDK:onCreate");
        if (activity == null || activity.getIntent() == null) {
            return;
        }
        PluginManage.loadPushComponent().onPushClick(activity, activity.getIntent().getExtras());
    }

    public static void onNewIntent(Activity activity, Intent intent) {
        LogUtil.i("TaltatorSDK:onNewIntent");
        if (intent == null) {
            return;
        }
        // Uses the new intent's extras, not activity.getIntent(), because the activity's stored
        // intent is not replaced automatically.
        PluginManage.loadPushComponent().onPushClick(activity, intent.getExtras());
    }

    /**
     * 复制到剪切板
     *
     * @param activity 上下文
     * @param copyData 要复制的文字
     * @return 0 success, -1 error
     */
    @Deprecated
    public static int copyToClipboard(Activity activity, String copyData) {
        // Returns 0 on success and -1 when the clipboard service is unavailable or any exception
        // is thrown. The clip label is fixed and the text is copied as plain text.
        try {
            // 获取系统剪贴板
            ClipboardManager clipboard = (ClipboardManager) activity.getSystemService(Context.CLIPBOARD_SERVICE);
            if (clipboard == null) {
                return -1;
            }
            // 创建一个剪贴数据集，包含一个普通文本数据条目（需要复制的数据）
            ClipData clip = ClipData.newPlainText("NorraVia", copyData);

            // 把数据集设置（复制）到剪贴板
            clipboard.setPrimaryClip(clip);
            return 0;
        } catch (Exception e) {
            return -1;
        }

    }

    /**
     * 获取设备ID
     */
    @Deprecated
    public static String getDeviceId() {
        // Before init this returns an empty string. After init it returns whatever DeviceUtils
        // computes.
        if (!isInit()) {
            return "";
        }
        String deviceId = DeviceUtils.getDeviceId();
        return deviceId;
    }

    /**
     * 获取云端配置项
     */
    @Deprecated
    public static String queryRemoteConfig(String filter) {
        // No init gate: the query goes straight to the core component's static lookup.
        return CoreComponent.queryRemoteConfig(filter);
    }

    /**
     * 在主线程触发崩溃, 用于测试
     */
    @Deprecated
    public static String _crashTest() {
        // The runnable is posted to the main looper, so the ArithmeticException from the integer
        // division by zero is thrown later on the main thread, after this method has already
        // returned "".
        Handler handler = new Handler(Looper.getMainLooper());
        handler.post(new Runnable() {
            @Override
            public void run() {
                int i = 4 / 0;
            }
        });
        return "";
    }

    /**
     * Each call made while the SDK is uninitialised logs an error line. Callers use the result to
     * return early.
     */
    public static boolean isInit() {
        if (!mSdkInitFlag) {
            LogUtil.e("AiriSDK未初始化");
        }
        return mSdkInitFlag;
    }
}
