/*
 * Connects the app to the AIHelp customer-support SDK through static methods. init starts AIHelp,
 * and mInitFlag flips once the SDK reports that it is ready; showFAQs refuses to open until then.
 * Before showing the FAQ sections, showFAQs pushes a UserConfig. Without a role uid this is an
 * anonymous device-based user; otherwise it carries the role's id, name, server, tags and JSON
 * custom data built from the logged-in account. setVIP and setFcmPushToken update the user tags
 * and the Firebase push token on their own.
 */
package com.norravia.sdkcall.tools.plugin.AppEvents;

import android.app.Activity;
import android.text.TextUtils;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.tools.entity.AiriLoginEntity;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.ArrayList;
import java.util.Iterator;
import java.util.List;

import net.aihelp.config.ConversationConfig;
import net.aihelp.config.FaqConfig;
import net.aihelp.config.UserConfig;
import net.aihelp.config.enums.ConversationIntent;
import net.aihelp.config.enums.PushPlatform;
import net.aihelp.config.enums.ShowConversationMoment;
import net.aihelp.init.AIHelpSupport;
import net.aihelp.ui.listener.OnAIHelpInitializedCallback;
import net.aihelp.utils.DeviceUuidFactory;

import org.json.JSONException;
import org.json.JSONObject;

public class AiHelpPlugin {

    /**
     * Set only from the AIHelp initialized callback, so it may turn true some time after init
     * returns; nothing resets it.
     */
    private static boolean mInitFlag = false;


    /**
     * 用户自定义数据，包括SDK UID、关联三方账号等
     */
    private static JSONObject buildCustomData()
    {
        // Returns an empty object when no login entity is stored. Otherwise each linked-account
        // field is converted with "" +, so a null username appears as "null", and link-apple is
        // always an empty string.
        JSONObject customData = new JSONObject();
        AiriLoginEntity loginEntity = NorraViaUtils.getInstance().getLoginEntity();

        if(loginEntity!=null) {

            try {
                customData.put("sdk-uid", "" + loginEntity.getAiriUID());

                customData.put("link-fb", "" + loginEntity.getFacebook_username());

                customData.put("link-tw", "" + loginEntity.getTwitter_username());

                customData.put("link-taltator", "" + loginEntity.getTaltator_username());

                customData.put("link-gmail", "" + loginEntity.getGoogle_username());
                customData.put("link-apple", "");

            } catch (JSONException e) {
                e.printStackTrace();
            }
        }

        return customData;
    }


    /***
     * 初始化
     */
    public static void init(Activity a,String AihelpAppKey,String AihelpDomain,String AihelpAppld) {
        // A missing key, domain or app id skips initialization entirely, leaving mInitFlag false
        // so that showFAQs keeps returning early.
        if(TextUtils.isEmpty(AihelpAppKey) || TextUtils.isEmpty(AihelpDomain) || TextUtils.isEmpty(AihelpAppld)){
            return;
        }
        AIHelpSupport.init(a,AihelpAppKey, AihelpDomain,AihelpAppld);
        // The callback is registered after AIHelpSupport.init and is the only place that marks the
        // SDK as ready.
        AIHelpSupport.setOnAIHelpInitializedCallback(new OnAIHelpInitializedCallback() {
            @Override
            public void onAIHelpInitialized() {
                mInitFlag = true;
            }
        });
    }

    /**
     * Appends each item followed by the separator, then drops the final character, which removes
     * the trailing separator when it is one character long. For example, ["vip3","en"] with ","
     * gives "vip3,en". A null or empty list, or a null separator, returns "".
     */
    private static String listToString(List<String> list, String symbol) {
        if (list == null || list.size() == 0 || symbol == null) {
            return "";
        } else {
            StringBuilder builder = new StringBuilder();
            Iterator listIterator = list.iterator();

            while(listIterator.hasNext()) {
                builder.append((String)listIterator.next());
                builder.append(symbol);
            }

            return builder.substring(0, builder.length() - 1);
        }
    }

    /**
     * Sends the token to AIHelp as a Firebase token without checking mInitFlag.
     */
    public static void setFcmPushToken(String token)
    {
            LogUtil.d("setPushToken: " + token);
            AIHelpSupport.setPushTokenAndPlatform(token, PushPlatform.FIREBASE);

    }

    /**
     * The tags are the given VIP levels plus the app language and the SIM country. A non-null
     * vipLevel list is appended to in place, so the caller's list grows on every call.
     */
    public static void setVIP(Activity a,String roleUid,String roleName,ArrayList<String> vipLevel)
    {

        List<String> tagsList;
        if(vipLevel == null) {
            tagsList = new ArrayList<String>();
        }else{
            tagsList = vipLevel;
        }
        tagsList.add(DeviceUtils.getAppLanguage());
        tagsList.add(DeviceUtils.getSimCountryIso(a));
        String tagStr = listToString(tagsList, ",");

        LogUtil.d("setPushToken: " + NorraVia.SDKGetFirebaseToken());

        UserConfig userConfig = new UserConfig.Builder()
                .setUserId(roleUid)
                .setUserName(roleName)
                .setUserTags(tagStr)
                .setSyncCrmInfo(true)
                .setPushPlatform(PushPlatform.FIREBASE)
                .setPushToken(NorraVia.SDKGetFirebaseToken())
                .build();

        AIHelpSupport.updateUserInfo(userConfig);

    }


    /***
     * 显示全部FQA页面
     */
    public static void showFAQs(String sdk_window_type,String roleServer, String roleUid, String roleName, String role_create, int vip,ArrayList<String> vipLevel) {
        if (!mInitFlag) {
            LogUtil.e("AiHelpComponent have not init");
            return;
        }


        // Without a role uid, the user is registered anonymously under the device UUID, with
        // server id "-1" and name "anonymous".
        if(TextUtils.isEmpty(roleUid))
        {
            UserConfig userConfig = new UserConfig.Builder()
                    .setUserId(DeviceUuidFactory.id(null))
                    .setServerId("-1")
                    .setUserName("anonymous")
                    .build();

            AIHelpSupport.updateUserInfo(userConfig);
        }else
        {
            List<String> tagsList;
            if(vipLevel == null) {
                tagsList = new ArrayList<String>();
            }else{
                tagsList = vipLevel;
            }


            // The role server is appended as an extra tag; as in setVIP, a passed vipLevel list is
            // modified in place.
            tagsList.add(roleServer);

            String tagStr = "";

            tagStr = listToString(tagsList, ",");

            JSONObject customData = new JSONObject();

            try {
                // The object from buildCustomData replaces the empty one above, and the role
                // fields are added to it. purchase holds the vip value as a number.
                customData  = buildCustomData();
                customData.put("role-uid", roleUid);

                customData.put("role-create", role_create);

                customData.put("sdk-version", sdk_window_type);

                customData.put("purchase", vip);
            } catch (JSONException e) {
                e.printStackTrace();
            }

            UserConfig userConfig;
                LogUtil.d("setPushToken: " + NorraVia.SDKGetFirebaseToken());
            userConfig = new UserConfig.Builder()
                    .setUserId(roleUid)
                    .setUserName(roleName)
                    .setServerId(roleServer)
                    .setUserTags(tagStr)
                    .setCustomData(customData.toString())
                    .setPushPlatform(PushPlatform.FIREBASE)
                    .setPushToken(NorraVia.SDKGetFirebaseToken())
                    .build();

            AIHelpSupport.updateUserInfo(userConfig);

        }

        // Only an AIHELP_MODE value equal to 1 selects bot support. Any other value, a missing
        // key, or a non-Double value keeps human support, because the cast or unboxing throws and
        // is caught.
        int mode = 0;
        try {
            double dou =(Double) NorraViaUtils.getInstance().getInitParams().get("AIHELP_MODE");
            if(dou == 1){
                mode = 1;
            }
        }catch (Exception e){
            e.printStackTrace();
        }


        ConversationConfig cConfing = new ConversationConfig.Builder()
                .setAlwaysShowHumanSupportButtonInBotPage(true)
                .setConversationIntent(mode!=0?ConversationIntent.BOT_SUPPORT:ConversationIntent.HUMAN_SUPPORT)
                .build();

        FaqConfig fcfg = new FaqConfig.Builder()
                .setShowConversationMoment(ShowConversationMoment.ALWAYS)
                .setConversationConfig(cConfing)
                .build();

        AIHelpSupport.showAllFAQSections(fcfg);

    }

}
