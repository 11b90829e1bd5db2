/*
 * Nests the app's remote settings in two groups, AppConfig and StoreConfig, each a tree of plain
 * public fields with no logic beyond the two getters. When Gson binds it by reflection, each field
 * name is its JSON key exactly as written, so renaming a field silently stops it from being
 * filled. Absent keys leave Java defaults: 0 for int, false for boolean, and null for objects and
 * boxed types. APP_GL is the one field with a starting value, "en". Map fields use Gson's
 * LinkedTreeMap, which keeps keys in insertion order.
 */
package com.taltator.norravia.core.model;

import com.google.gson.internal.LinkedTreeMap;

import java.util.ArrayList;
import java.util.List;

public class SettingEntity {
    /**
     * The field shares its name with its type; Java keeps variable and type names apart, so
     * getAppConfig's return type still means the nested class.
     */
    public AppConfig AppConfig;

    public AppConfig getAppConfig() {
        return AppConfig;
    }

    public StoreConfig StoreConfig;

    public StoreConfig getStoreConfig() {
        return StoreConfig;
    }

    /**
     * App-level switches and texts; some flags are int rather than boolean (APP_DEBUG,
     * DESTROY_USER_ENABLE), so readers compare numbers for those.
     */
    public static class AppConfig {
        public int APP_DEBUG;
        /**
         * Stays "en" only when the key is absent; an explicit value replaces it.
         */
        public String APP_GL = "en";
        public AdjustInitScript APP_ADJUST_INIT_SCRIPT;
        //客户端支持的语言
        public ArrayList<String> APP_CLIENT_LANG;
        public String TALTATOR_PREFIX;
        public String FILE_DOMAIN;
        public boolean GEETEST_ENABLE;
        public String GEETEST_ID;
        public DetectionAddress DETECTION_ADDRESS;
        public NicknameTitle POPUP;
        public String NICKNAME_REG;
        public SLSAliLog SLS;
        public AccountRetrieval ACCOUNT_RETRIEVAL;
        public boolean ENABLE_AGREEMENT;
        public String AGREEMENT_POPUP_TYPE;
        //用户协议
        public String USER_AGREEMENT;
        //隐私协议
        public String PRIVACY_AGREEMENT;
        public String CREDIT_INVESTIGATION;
        public RechargeLimit RECHARGE_LIMIT;
        public Share SHARE;
        public String SURVEY_POPUP_TYPE;
        //登录年龄限制
        public int LOGIN_AGE_LIMIT_MIN;
        //用户年龄检测开关
        public boolean AGREEMENT_USER_AGE_CHECK;
        //是否开启多语言协议
        public boolean ENABLE_MULTI_LANG_AGREEMENT;

        public int DESTROY_USER_ENABLE;

        public int DESTROY_USER_DAYS;

        //是否开启验证码
        public boolean CAPTCHA_ENABLED;
        //验证码配置ID
        public String CAPTCHA_ID;

        //绑定方式
        public ArrayList<String> BIND_METHOD;

        public boolean MIGRATE_POPUP;

        public String ERROR_CODE;
    }

    public static class AccountRetrieval {
        //url
        public String PAGE_URL;
        //是否开启账号找回页面
        public boolean LOGIN_POPUP;
        //第一次登录弹窗
        public boolean FIRST_LOGIN_POPUP;
    }

    public static class SLSAliLog {
        public boolean ENABLE;
        public String ACCESS_KEY_ID;
        public String ACCESS_KEY_SECRET;
    }

    /**
     * AUTO holds five separate string lists, one per check kind named by its field; a list missing
     * from the data is null, not empty.
     */
    public static class DetectionAddress {
        public boolean ENABLE_MANUAL;
        public boolean ENABLE;
        public String INTERNET;

        public String NETWORK_PROJECT;
        public String NETWORK_SECRET_KEY;
        public String NETWORK_ENDPORINT;
        public AutoAddress AUTO;

        public static class AutoAddress {
            public ArrayList<String> DNS;
            public ArrayList<String> TCP;
            public ArrayList<String> HTTP;
            public ArrayList<String> MTR;
            public ArrayList<String> PING;
        }
    }

    /**
     * An Enable flag plus a list of Lang/Text pairs; Data is null, not empty, when absent, so
     * reading it needs a null check.
     */
    public static class NicknameTitle {
        public boolean Enable;
        public ArrayList<NicknameTitleInfo> Data;

        public static class NicknameTitleInfo {
            public String Lang;
            public String Text;
        }
    }

    public static class AdjustInitScript {
        /**
         * Holds only an android map of string pairs, with key order kept as read.
         */
        public LinkedTreeMap<String, String> android;
    }

    public static class RechargeLimit {
        public boolean Enable;
        public ArrayList<LimitInfo> Items;

        public static class LimitInfo {
            public int Amount;
            public int Min;
            public int Max;
        }
    }

    public static class Share {
        public Twitter Twitter;
        public Facebook Facebook;
        public Instagram Instagram;

        public static class Twitter {
            public boolean Enabled;
        }

        public static class Instagram {
            public boolean Enabled;
        }

        public static class Facebook {
            public boolean Enabled;
            public String AppID;
        }
    }

    /**
     * Store and SDK keys; enable flags are mixed, with some int (ADJUST_ENABLED, FIREBASE_ENABLED,
     * APP_FIRE) and others boolean (GMO_PAY_ENABLED, SAMSUNG_SANDBOX_MODE).
     */
    public static class StoreConfig {
        public String GOOGLE_CLIENT_ID;
        public String GMO_CC_KEY;
        public int ADJUST_ISDEBUG;
        public boolean GMO_PAY_ENABLED;
        public String ADJUST_APPID;
        public LinkedTreeMap<String, String> ADJUST_EVENTTOKENS;
        public String TWITTER_KEY;
        public String TWITTER_SECRET;
        public GMOPayChannel GMO_PAY_CHANNEL;
        public int ADJUST_ENABLED;
        public int FIREBASE_ENABLED;
        /**
         * Values are untyped: Gson fills Object values with String, Double, Boolean, a List or a
         * nested LinkedTreeMap, so a JSON 3 reads back as 3.0.
         */
        public LinkedTreeMap<String, Object> amazon;
        public String ADJUST_CHARGEEVENTTOKEN;
        public String APP_ANDROIDKEY;
        public String FACEBOOK_APPID;
        public String FACEBOOK_CLIENTTOKEN;
        public String FACEBOOK_SECRET;
        public int APP_FIRE;
        public String ONE_STORE_LICENSE_KEY;
        public boolean SAMSUNG_SANDBOX_MODE;
        public int GUEST_CREATE_METHOD;
        /**
         * Boxed Double, so it is null when absent, and unboxing it then throws
         * NullPointerException.
         */
        public Double APP_BIRTHSET_ENABLED;
        /**
         * A list of event_name/config_key pairs that is null when the key is absent.
         */
        public List<RemoteConfig> REMOTE_CONFIG;
        public AiHelp AI_HELP;
        public LoginSetting LOGIN;
    }

    public static class RemoteConfig {
        public String event_name;
        public String config_key;
    }

    public static class AiHelp {
        public String AihelpDomain;
        public String AihelpAppID;
        public String AihelpAppKey;
        public String CustomerServiceURL;
        public String Mode;
        public String DisplayType;
        public int Enable;
    }

    /**
     * QUICK_ENABLE and ICON_SIZE are strings, not boolean or number, so readers parse them; SORT
     * keeps the order given in the data.
     */
    public static class LoginSetting {
        public String QUICK_ENABLE;
        public String DEFAULT;
        public String ICON_SIZE;
        public ArrayList<String> SORT;
    }

    public static class GMOPayChannel {
        public boolean GMODocomo;
        public boolean GMOSoftbank;
        public boolean GMOCvs;
        public boolean GMOPaypal;
        public boolean GMOCreditcard;
        public boolean GMOAu;
        public boolean GMOPaypay;
    }
}
