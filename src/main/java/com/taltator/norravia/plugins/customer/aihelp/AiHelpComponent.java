/*
 * Wraps the AIHelp customer-support SDK as a lazily created singleton. init first checks
 * enablement in SdkConfig, then takes the credentials from SdkConfig or from the asset config of
 * the current pay store. It then sets the SDK language, starts the SDK and registers a callback
 * that sets mInitFlag. showAiHelpFAQs does nothing until that callback has fired. After that it
 * sends the user identity to AIHelp and opens the FAQ sections, so init must run first. The
 * identity is either an anonymous device-based user or a role-based user with tags and JSON custom
 * data.
 */
package com.taltator.norravia.plugins.customer.aihelp;

import android.app.Activity;
import android.text.TextUtils;

import com.taltator.norravia.core.config.PayChannel;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.utils.DeviceUuidFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AiHelpComponent implements ICustomerServiceComponent {

    /**
     * volatile lets double-checked locking publish the instance fully built across threads.
     */
    private volatile static AiHelpComponent component;

    public static AiHelpComponent getInstance() {
        if (component == null) {
            synchronized (AiHelpComponent.class) {
                if (component == null) {
                    component = new AiHelpComponent();
                }
            }
        }
        return component;
    }

    private AiHelpComponent() {
    }

    /**
     * Set to true only by the SDK's initialized callback and never reset. It gates showAiHelpFAQs.
     */
    private boolean mInitFlag = false;

    /**
     * 设置初始化
     *
     * @param context
     */
    @Override
    public void init(Activity context) {
        // A non-empty getAihelpEnable value is parsed as an int, so it must be numeric because
        // parseInt throws on other text. Zero disables the component. Only when that value is
        // empty does getCurrentAihelp decide, again with 0 meaning disabled.
        if (!TextUtils.isEmpty(SdkConfig.getAihelpEnable())) {
            if (Integer.parseInt(SdkConfig.getAihelpEnable()) == 0) {
                LogUtil.e("AiHelpComponent init:  not enable");
                return;
            }
        } else {
            if (SdkConfig.getCurrentAihelp() == 0) {
                LogUtil.e("AiHelpComponent init:  not enable");
                return;
            }
        }

        // These starting values never reach AIHelpSupport.init, because each branch below either
        // overwrites all three or returns.
        String AppKey = "sdk from remote server";
        String DomainName = "sdk from remote server";
        String AppId = "sdk from remote server";
        // All three SdkConfig values must be non-empty. If any one is empty, all three come from
        // the store asset config instead.
        if (!TextUtils.isEmpty(SdkConfig.getAihelpAppKey()) &&
                !TextUtils.isEmpty(SdkConfig.getAihelpDomain()) &&
                !TextUtils.isEmpty(SdkConfig.getAihelpAppID())) {
            AppKey = SdkConfig.getAihelpAppKey();
            DomainName = SdkConfig.getAihelpDomain();
            AppId = SdkConfig.getAihelpAppID();
        } else {
            LogUtil.e("AiHelpComponent init:  net is not set");
            AssetConfigEntity.RegionsBean.AreaBean.StoreBean mAware = null;
            // The store is picked by comparing the pay store id with ONESTORE, GOOGLEPLAY, AMAZON
            // and SAMSUNG. Any other id leaves mAware null, and init returns without starting the
            // SDK.
            if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.ONESTORE.getPayStore())) {
                mAware = SdkConfig.getCurrentAssetConfig().getOneStore();
            } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.GOOGLEPLAY.getPayStore())) {
                mAware = SdkConfig.getCurrentAssetConfig().getGooglePlay();
            } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.AMAZON.getPayStore())) {
                mAware = SdkConfig.getCurrentAssetConfig().getAmazon();
            } else if (TextUtils.equals(SdkConfig.getPayStoreId(), PayChannel.SAMSUNG.getPayStore())) {
                mAware = SdkConfig.getCurrentAssetConfig().getSamsung();
            }
            if (mAware == null) {
                LogUtil.e("AiHelpComponent init:  auth is null");
                return;
            } else {
                AppKey = mAware.getAihelp_Api_Key();
                DomainName = mAware.getAihelp_Domain();
                AppId = mAware.getAihelp_Appid();
            }
        }
        // Values from the asset config can still be empty, so all three are checked again before
        // init.
        if (TextUtils.isEmpty(AppKey) ||
                TextUtils.isEmpty(DomainName) ||
                TextUtils.isEmpty(AppId)
        ) {
            LogUtil.e("AiHelpComponent init:  config is not set");
            return;
        }
        String language = AppUtils.getAppLanguageSame();

        // Only "zh" is remapped, to "zh-TW". Other codes such as "ja" pass through unchanged.
        String mAihelpLanguage = TextUtils.equals(language, "zh") ? "zh-TW" : language;
        AIHelpSupport.updateSDKLanguage(mAihelpLanguage);
        AIHelpSupport.init(context, AppKey, DomainName, AppId);
        // The callback is registered after init and flips mInitFlag when it fires, possibly after
        // this method has returned.
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized() {
                mInitFlag = true;
            }
        });

        // The token is sent here even if the SDK has not yet reported init. showAiHelpFAQs sends
        // it again each time it opens.
        setFcmPushToken(SdkConfig.getFirebaseToken());
    }

    /**
     * 传递FirebaseToken
     *
     * @param firebaseToken
     */
    @Override
    public void setFcmPushToken(String firebaseToken) {
        LogUtil.d("setPushToken: " + firebaseToken);
        AIHelpSupport.setPushTokenAndPlatform(firebaseToken, PushPlatform.FIREBASE);
    }


    /**
     * 显示在线客服界面
     *
     * @param context
     */
    @Override
    public void showAiHelpFAQs(Activity context, String title) {
        // Before the SDK reports init, the call returns after only an info log, and no UI opens.
        if (!mInitFlag) {
            LogUtil.i("AiHelpComponent have not init");
            return;
        }
        setFcmPushToken(SdkConfig.getFirebaseToken());
        // Mode stays "" when the store config has no AI_HELP entry or no Mode value. Only the
        // value "robot" later selects the bot page.
        SettingEntity.AiHelp mAiHelp = SdkConfig.getStoreConfig().AI_HELP;
        String Mode = "";
        if (mAiHelp != null && SdkConfig.getStoreConfig().AI_HELP.Mode != null) {
            Mode = SdkConfig.getStoreConfig().AI_HELP.Mode;
        }
        UserConfig mUserConfig = UserConfig.getCurrentUser();
        String loginServerId = mUserConfig.serverId;//服务器id
        String roleUid = mUserConfig.roleUid;//角色uid
        String loginRoleName = mUserConfig.roleName;//角色名
        // tags and customField are stored on the user as JSON text and parsed here. A parse result
        // of null is handled below.
        List<String> tags = GsonUtils.gsonToBean(mUserConfig.tags, ArrayList.class);//标签
        Map<String, Object> customField = GsonUtils.gsonToBean(mUserConfig.customField, HashMap.class);//自定义字段

        // The literal text "null" counts as no role, so such users take the anonymous path.
        if (TextUtils.equals(roleUid, "null")) {
            roleUid = "";
            LogUtil.i("AiHelpComponent roleUid is null string");
        }

        if (TextUtils.isEmpty(roleUid)) {
            // Anonymous users are identified by device id with server "-1" and name "anonymous".
            // No tags or custom data are sent.
            net.aihelp.config.UserConfig aihelpUserConfig = new net.aihelp.config.UserConfig.Builder()
                    //用户唯一ID
                    .setUserId(DeviceUuidFactory.id(context))
                    .setServerId("-1")
                    .setUserName("anonymous")
                    .build();
            AIHelpSupport.updateUserInfo(aihelpUserConfig);
        } else {
            if (tags == null) {
                tags = new ArrayList<>();
            }
            // The login server id is appended as an extra tag. With tags ["vip"] and server "s1",
            // userTags becomes "vip,s1".
            tags.add(loginServerId);
            String userTags = listToString(tags, ",");
            // Key precedence: the link fields from buildCustomData come first, then role-uid and
            // sdk-version. customField entries follow and overwrite any matching keys. trace-id
            // from a non-empty title is written last, so it wins.
            JSONObject jsonObject = buildCustomData();
            try {
                jsonObject.put("role-uid", roleUid);
                jsonObject.put("sdk-version", "4.14.0");
                if (customField != null) {
                    for (Map.Entry<String, Object> entry : customField.entrySet()) {
                        jsonObject.put(entry.getKey(), entry.getValue());
                    }
                }
                if (!TextUtils.isEmpty(title)) {
                    jsonObject.put("trace-id", title);
                }
            } catch (JSONException e) {
                // A JSONException stops the remaining puts, but the partly filled object is still
                // sent.
                e.printStackTrace();
            }
            String customData = jsonObject.toString();
            net.aihelp.config.UserConfig aihelpUserConfig = new net.aihelp.config.UserConfig.Builder()
                    //用户唯一ID
                    .setUserId(roleUid)
                    .setUserName(loginRoleName)
                    .setServerId(loginServerId)
                    .setUserTags(userTags)
                    .setCustomData(customData)
                    //FCM推送
                    .setPushPlatform(PushPlatform.FIREBASE)
                    //FCM Push Token
                    .setPushToken(SdkConfig.getFirebaseToken())
                    .build();
            AIHelpSupport.updateUserInfo(aihelpUserConfig);
        }
        // The human-support button always shows on the bot page. The opening page is the bot when
        // Mode is "robot" and human support otherwise.
        ConversationConfig conversationConfig = new ConversationConfig.Builder()
                .setAlwaysShowHumanSupportButtonInBotPage(true)//在机器人界面显示转人工客服的按钮
                .setConversationIntent(TextUtils.equals(Mode, "robot") ? ConversationIntent.BOT_SUPPORT : ConversationIntent.HUMAN_SUPPORT)//打开哪个界面，转人工界面或者机器人
                .build();
        // ShowConversationMoment.ALWAYS keeps the conversation entry visible in the FAQ view.
        FaqConfig faqConfig = new FaqConfig.Builder()
                .setShowConversationMoment(ShowConversationMoment.ALWAYS)
                .setConversationConfig(conversationConfig)
                .build();
        AIHelpSupport.showAllFAQSections(faqConfig);
    }

    /**
     * Returns "" for a null or empty list or a null separator. It strips only one trailing
     * character, which matches the one-character "," used here. For example, ["a","b"] builds
     * "a,b," and returns "a,b".
     */
    private static String listToString(List<String> list, String separator) {
        if (null == list || list.size() == 0 || null == separator) {
            return "";
        }

        StringBuilder builder = new StringBuilder();
        for (String s : list) {
            builder.append(s).append(separator);
        }
        return builder.substring(0, builder.length() - 1);
    }

    /**
     * Returns an empty object when there is no current user. The "" + prefix turns a null name
     * field into the text "null" rather than leaving the key out.
     */
    private static JSONObject buildCustomData() {
        JSONObject jsonObject = new JSONObject();
        UserConfig mUserConfig = UserConfig.getCurrentUser();
        if (null != mUserConfig) {
            try {
                jsonObject.put("sdk-uid", "" + mUserConfig.loginUid);
                jsonObject.put("link-fb", "" + mUserConfig.facebook_username);
                jsonObject.put("link-tw", "" + mUserConfig.twitter_username);
                jsonObject.put("link-taltator", "" + mUserConfig.taltator_username);
                jsonObject.put("link-gmail", "" + mUserConfig.google_username);
                jsonObject.put("link-apple", "" + mUserConfig.apple_username);
                jsonObject.put("link-apple_hk", "" + mUserConfig.apple_username_hk);
                jsonObject.put("link-apple_jp", "" + mUserConfig.apple_username_jp);
                jsonObject.put("link-amazon", "" + mUserConfig.amazon_username);
                jsonObject.put("link-steam", "" + mUserConfig.steam_username);
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        return jsonObject;
    }
}
