/*
 * Persists the SDK's logged-in user, guest identity, linked platform account names, quick-login
 * list, role details and Google Play Games data as key/value pairs through SPUtils, and rebuilds a
 * user object from them. Instances come from getCurrentUser, because the constructor is private.
 * Callers change the public fields and then call save or loginUpdate to write them back. Most
 * fields map to one fixed storage key, so the key strings in getCurrentUser, save, clear and the
 * remove methods must stay in step. The quick-login list is kept as one JSON map string, which is
 * parsed again from storage on every read and rewritten after every change.
 */
package com.taltator.norravia.core.config;

import android.text.TextUtils;

import com.taltator.norravia.core.model.LoginQuickItem;
import com.taltator.norravia.core.model.PGSOauthEntity;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.SPUtils;

import java.io.Serializable;
import java.util.LinkedHashMap;

/**
 *<p>Description: 保存，读取用户信息表 </p>
 */
public class UserConfig implements Serializable {
    public static final String SP_USER_EN = "norravia_user_info_en";
    public static final String SP_USER_JP = "norravia_user_info_jp";
    public static final String SP_USER_TW = "norravia_user_info_tw";
    public static final String SP_USER_MN = "norravia_user_info_mn";
    public static final String SP_USER_KR = "norravia_user_info_kr";
    public String loginUserName;  //登录用户名
    public String loginUid;        //登录用户名ID
    public String loginUid2;       //登录用户名ID
    public String loginToken;      //登录用户的Token
    /**
     * No method here reads or writes a storage key for this field, so it exists only on this
     * instance in memory.
     */
    public String accessToken;     //登录用户的accessToken
    /**
     * getCurrentUser defaults this to 0 when the key is missing, so an account whose platform was
     * never saved reads as a guest through isGuestUser.
     */
    public int loginPlatform;      //最后登录的方式，0=游客
    public String facebook_username; //fb登录用户名
    public String twitter_username; //tw登录用户名
    public String taltator_username; //yostar登录用户名
    public String taltator_username_second;
    public String taltator_username_second_key;
    public String google_username; //google 登录用户名
    public String apple_username; //apple 登录用户名
    public String apple_username_hk; //apple_username_hk 登录用户名
    public String apple_username_jp; //apple_username_jp 登录用户名
    public String amazon_username; //amazon 登录用户名
    public String steam_username; //steam 登录用户名
    public String loginGuestToken;  //游客登录用户Token
    public String loginGuestUid;    // 游客登录用户ID
    public String birth;  //用户生日

    /**
     * Holds the JSON of a LinkedHashMap from user name to LoginQuickItem. addLoginQuickItem and
     * removeLoginQuickItem keep this field and the login_quick key holding the same text.
     */
    public String loginQuick; //快速登录Json存储
    public long loginTime; //最后登录时间
    public boolean isTestAccount; //是否属于test账号
    public String taltatorPassID;
    public String taltatorPassName;

    //角色信息
    public String serverId;
    public String roleUid;
    public String roleName;
    public String tags;
    public String customField;

    private UserConfig() {
    }

    //获取当前用户
    public static UserConfig getCurrentUser() {
        String loginToken = SPUtils.getInstance().getString("login_token");
        String loginQuick = SPUtils.getInstance().getString("login_quick");
        String loginGuestToken = SPUtils.getInstance().getString("login_guest_token");
        // Any one of the three keys is enough to load all fields. For example, a stored
        // quick-login list with no token and no guest token still gives a fully read object. With
        // none of them present, the new object keeps null strings, platform 0, time 0 and the test
        // flag false.
        if (TextUtils.isEmpty(loginToken) && TextUtils.isEmpty(loginQuick) && TextUtils.isEmpty(loginGuestToken)) {
            return new UserConfig();
        } else {
            UserConfig userConfig = new UserConfig();
            // The platform names are read with an empty-string default, while the uid, token and
            // role fields use the one-argument getString.
            userConfig.apple_username = SPUtils.getInstance().getString("login_apple", "");
            userConfig.apple_username_hk = SPUtils.getInstance().getString("login_apple_hk", "");
            userConfig.apple_username_jp = SPUtils.getInstance().getString("login_apple_jp", "");
            userConfig.google_username = SPUtils.getInstance().getString("login_google", "");
            userConfig.facebook_username = SPUtils.getInstance().getString("login_facebook", "");
            userConfig.twitter_username = SPUtils.getInstance().getString("login_twitter", "");
            userConfig.taltator_username = SPUtils.getInstance().getString("login_taltator", "");
            userConfig.taltator_username_second = SPUtils.getInstance().getString("login_taltator_second", "");
            userConfig.taltator_username_second_key = SPUtils.getInstance().getString("login_taltator_second_key", "");
            userConfig.amazon_username = SPUtils.getInstance().getString("login_amazon", "");
            userConfig.steam_username = SPUtils.getInstance().getString("login_steam", "");

            userConfig.loginGuestUid = SPUtils.getInstance().getString("login_guest_uid", "");
            userConfig.loginGuestToken = SPUtils.getInstance().getString("login_guest_token", "");
            userConfig.loginUid = SPUtils.getInstance().getString("login_uid");
            userConfig.loginUid2 = SPUtils.getInstance().getString("login_uid2");
            userConfig.loginUserName = SPUtils.getInstance().getString("login_user");
            userConfig.loginToken = SPUtils.getInstance().getString("login_token");

            userConfig.loginPlatform = SPUtils.getInstance().getInt("login_platform", 0);
            userConfig.birth = SPUtils.getInstance().getString("birth");

            userConfig.loginQuick = SPUtils.getInstance().getString("login_quick");
            userConfig.loginTime = SPUtils.getInstance().getLong("login_time");

            userConfig.taltatorPassID = SPUtils.getInstance().getString("taltatorPass_ID");
            userConfig.taltatorPassName = SPUtils.getInstance().getString("taltatorPass_Name");
            userConfig.isTestAccount = SPUtils.getInstance().getBoolean("is_test_account");

            userConfig.serverId = SPUtils.getInstance().getString("serverId");
            userConfig.roleUid = SPUtils.getInstance().getString("roleUid");
            userConfig.roleName = SPUtils.getInstance().getString("roleName");
            userConfig.tags = SPUtils.getInstance().getString("tags");
            userConfig.customField = SPUtils.getInstance().getString("customField");

            return userConfig;
        }
    }


    //google play service 方法
    public static String getPGSID() {
        return SPUtils.getInstance().getString("pgs_id", "");
    }

    public static String getPGSName() {
        return SPUtils.getInstance().getString("pgs_display_name", "");
    }

    public static String getPGSToken() {
        return SPUtils.getInstance().getString("pgs_token", "");
    }

    public static void savePGS(PGSOauthEntity pgsOauthEntity) {
        // Each of the three keys takes the entity's value only when the entity is non-null and
        // that value is non-empty; otherwise it takes an empty string. Passing null therefore has
        // the same effect as removePGS.
        SPUtils.getInstance().put("pgs_token", pgsOauthEntity != null && !TextUtils.isEmpty(pgsOauthEntity.getPGSLocalToken())
                ? pgsOauthEntity.getPGSLocalToken() : "");
        SPUtils.getInstance().put("pgs_display_name", pgsOauthEntity != null && !TextUtils.isEmpty(pgsOauthEntity.getPGSDisplayName())
                ? pgsOauthEntity.getPGSDisplayName() : "");
        SPUtils.getInstance().put("pgs_id", pgsOauthEntity != null && !TextUtils.isEmpty(pgsOauthEntity.getPGSPlayerId())
                ? pgsOauthEntity.getPGSPlayerId() : "");
    }

    public static void removePGS() {
        // Stores empty strings instead of removing the keys, which matches the empty-string
        // default the three getters use.
        SPUtils.getInstance().put("pgs_token", "");
        SPUtils.getInstance().put("pgs_display_name", "");
        SPUtils.getInstance().put("pgs_id", "");
    }

    //获取设置公告栏
    public static String getViewAnnounce(String announceKey) {
        // The key is chosen by the caller and shares one store with the user keys, so it must not
        // equal one of them, such as login_token.
        return SPUtils.getInstance().getString(announceKey, "");
    }

    public static void setViewAnnounce(String announceKey, String announceValue) {
        SPUtils.getInstance().put(announceKey, announceValue);
    }

    //储存当前游客到快速登入本地缓存链表
    public void addLoginQuickItem(String userName, LoginQuickItem loginQuickItem) {
        // Reads the list from storage rather than from this.loginQuick, so entries written through
        // other instances are kept. Putting a user name that already exists replaces its item and
        // keeps its place in insertion order.
        LinkedHashMap linkedHashMap = this.getLoginQuick();
        // If parsing yields null, nothing is written and the field keeps its old value.
        if (null != linkedHashMap) {
            linkedHashMap.put(userName, loginQuickItem);
            // The field is set before the write so that this instance and storage hold the same
            // JSON.
            this.loginQuick = GsonUtils.gsonToString(linkedHashMap);
            SPUtils.getInstance().put("login_quick", loginQuick);
        }
    }

    //登录状态更新
    public void loginUpdate() {
        //清除旧的登录信息
        clear();
        //更新用户信息
        save();
    }

    //退出登录
    public void removeCurrentUser() {
        // Removes only the account uid, the second uid and the token. The guest keys, login_quick
        // and the profile keys stay, so getCurrentUser still loads an object while a guest token
        // or a quick-login list is stored, just without these three values.
        SPUtils.getInstance().remove("login_uid");
        SPUtils.getInstance().remove("login_uid2");
        SPUtils.getInstance().remove("login_token");
    }

    public void removeGuestUser() {
        // Removes only the guest identity; the account uid and token are left as they are.
        SPUtils.getInstance().remove("login_guest_uid");
        SPUtils.getInstance().remove("login_guest_token");
    }

    public void removeGuestAndCurrentUser() {
        SPUtils.getInstance().remove("login_guest_uid");
        SPUtils.getInstance().remove("login_guest_token");
        SPUtils.getInstance().remove("login_uid");
        SPUtils.getInstance().remove("login_uid2");
        SPUtils.getInstance().remove("login_token");
    }

    public LinkedHashMap getLoginQuick() {
        // Parses the stored JSON on each call, so changes made through another instance are
        // visible. Both callers check the result for null before using it.
        String loginQuick = SPUtils.getInstance().getString("login_quick");
        return GsonUtils.gsonToLinkedHashMaps(loginQuick);
    }

    //删除当前游客从快速登入本地缓存链表
    public void removeLoginQuickItem(String userName) {
        LinkedHashMap linkedHashMap = this.getLoginQuick();
        // An empty or null list is left untouched. Removing a name that is not present from a
        // non-empty list still writes the same JSON back.
        if (null != linkedHashMap && linkedHashMap.size() > 0) {
            linkedHashMap.remove(userName);
            this.loginQuick = GsonUtils.gsonToString(linkedHashMap);
            SPUtils.getInstance().put("login_quick", loginQuick);
        }
    }

    //删除角色信息
    public void removeRole() {
        // Removes the five role keys that save writes. clear leaves these keys alone, so they
        // remain until this method runs or save overwrites them.
        SPUtils.getInstance().remove("serverId");
        SPUtils.getInstance().remove("roleUid");
        SPUtils.getInstance().remove("roleName");
        SPUtils.getInstance().remove("tags");
        SPUtils.getInstance().remove("customField");
    }

    //保存用户信息
    public void save() {
        // Writes each persisted field exactly as it stands on this instance, null strings
        // included. loginPlatform, loginTime and isTestAccount are the only non-string values.
        SPUtils.getInstance().put("login_uid", loginUid);
        SPUtils.getInstance().put("login_uid2", loginUid2);
        SPUtils.getInstance().put("login_token", loginToken);
        SPUtils.getInstance().put("login_user", loginUserName);
        SPUtils.getInstance().put("login_guest_token", loginGuestToken);
        SPUtils.getInstance().put("login_guest_uid", loginGuestUid);

        SPUtils.getInstance().put("login_platform", loginPlatform);
        SPUtils.getInstance().put("login_facebook", facebook_username);
        SPUtils.getInstance().put("login_twitter", twitter_username);
        SPUtils.getInstance().put("login_taltator", taltator_username);
        SPUtils.getInstance().put("login_taltator_second", taltator_username_second);
        SPUtils.getInstance().put("login_taltator_second_key", taltator_username_second_key);
        SPUtils.getInstance().put("login_google", google_username);
        SPUtils.getInstance().put("login_apple", apple_username);
        SPUtils.getInstance().put("login_apple_hk", apple_username_hk);
        SPUtils.getInstance().put("login_apple_jp", apple_username_jp);
        SPUtils.getInstance().put("login_amazon", amazon_username);
        SPUtils.getInstance().put("login_steam", steam_username);

        SPUtils.getInstance().put("birth", birth);
        // Writes this instance's copy of the list, so a list changed through another instance
        // after this one was loaded is replaced by the loaded copy.
        SPUtils.getInstance().put("login_quick", loginQuick);
        SPUtils.getInstance().put("login_time", loginTime);

        SPUtils.getInstance().put("taltatorPass_ID", taltatorPassID);
        SPUtils.getInstance().put("taltatorPass_Name", taltatorPassName);
        SPUtils.getInstance().put("is_test_account", isTestAccount);

        SPUtils.getInstance().put("serverId", serverId);
        SPUtils.getInstance().put("roleUid", roleUid);
        SPUtils.getInstance().put("roleName", roleName);
        SPUtils.getInstance().put("tags", tags);
        SPUtils.getInstance().put("customField", customField);
    }

    public void clear() {
        // Removes the profile keys but keeps the uid, token, guest, login_quick and role keys.
        // loginUpdate relies on save rewriting those keys right after this runs.
        SPUtils.getInstance().remove("login_user");
        SPUtils.getInstance().remove("login_platform");
        SPUtils.getInstance().remove("login_facebook");
        SPUtils.getInstance().remove("login_twitter");
        SPUtils.getInstance().remove("login_taltator");
        SPUtils.getInstance().remove("login_taltator_second");
        SPUtils.getInstance().remove("login_taltator_second_key");
        SPUtils.getInstance().remove("login_google");
        SPUtils.getInstance().remove("login_apple");
        SPUtils.getInstance().remove("login_apple_hk");
        SPUtils.getInstance().remove("login_apple_jp");
        SPUtils.getInstance().remove("login_amazon");
        SPUtils.getInstance().remove("login_steam");
        SPUtils.getInstance().remove("birth");

        SPUtils.getInstance().remove("login_time");

        SPUtils.getInstance().remove("taltatorPass_ID");
        SPUtils.getInstance().remove("taltatorPass_Name");
        SPUtils.getInstance().remove("is_test_account");
        SPUtils.getInstance().remove("game_user_id");

        // save never writes these game_ keys, so after loginUpdate they stay absent.
        SPUtils.getInstance().remove("game_role_id");
        SPUtils.getInstance().remove("game_role_name");
        SPUtils.getInstance().remove("game_role_area_id");
        SPUtils.getInstance().remove("game_role_level");
        SPUtils.getInstance().remove("game_role_vip_level");
        SPUtils.getInstance().remove("game_role_sex");
    }

    public static boolean isGuestDefaultLogin() {
        // Returns true only when the store config, its LOGIN section and a non-empty DEFAULT all
        // exist and DEFAULT equals device. If any of these is missing, the result is false.
        if (null != SdkConfig.getStoreConfig() && null != SdkConfig.getStoreConfig().LOGIN && !TextUtils.isEmpty(SdkConfig.getStoreConfig().LOGIN.DEFAULT)) {
            return TextUtils.equals(SdkConfig.getStoreConfig().LOGIN.DEFAULT, "device");
        }
        return false;
    }

    public boolean isLoginLocalGuest() {
        // An empty loginUid returns false, so an empty account uid and an empty guest uid never
        // count as a match. For example, loginUid 123 with loginGuestUid 123 gives true.
        if (TextUtils.isEmpty(loginUid)) {
            return false;
        }
        return loginUid.equals(loginGuestUid);
    }

    public boolean isLoginLocalGuest(String loginGuestUid) {
        // Compares the given uid with the stored guest uid instead of the account uid. An empty
        // argument gives false.
        if (TextUtils.isEmpty(loginGuestUid)) {
            return false;
        }
        return loginGuestUid.equals(this.loginGuestUid);
    }

    public boolean isGuestUser() {
        return loginPlatform == 0;
    }

    public boolean isConfirmMinorAgreement() {
        // The flag is kept per account under the uid plus a suffix, and it defaults to false. For
        // example, uid 123 reads the key 123_MinorAgreement.
        return SPUtils.getInstance().getBoolean(loginUid +"_MinorAgreement", false);
    }

    public void ConfirmMinorAgreement() {
        // Sets the same per-uid key that isConfirmMinorAgreement reads. clear does not remove this
        // key, so the flag survives loginUpdate.
        SPUtils.getInstance().put(loginUid +"_MinorAgreement" , true);
    }
    public String getLoginUid() {
        return loginUid;
    }

    public String getLoginToken() {
        return loginToken;
    }

    public String getAccessToken() {
        return accessToken;
    }

    public String getLoginUserName() {
        return loginUserName;
    }

    public int getLoginPlatform() {
        return loginPlatform;
    }
}
