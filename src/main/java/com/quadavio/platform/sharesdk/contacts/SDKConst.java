/*
 * Groups the share SDK's constants into nested holder classes: version strings, share content
 * types, result codes for each stage, configuration keys, platform codes and names, and event-log
 * keys and event names. Each stage has its own result-code class, and the numbers overlap with
 * different meanings. For example, 1 is CANCEL in ShareResultCode, IS_INIT in InitResultCode and
 * LEGAL_PARAMS in ShareApiResultCode, so a code is only meaningful together with the callback that
 * delivered it.
 */
package com.quadavio.platform.sharesdk.contacts;

public class SDKConst {
    /**
     * Version name and numeric version code of the SDK; the two strings must be changed together.
     */
    public static class SDKInfo {
        public static final String SDK_VN = "1.1.3";
        public static final String SDK_VC = "113";
    }
    /**
     * Content-type strings; HGShareFragment passes one of these through to BasePlatform.share as
     * its shareType.
     */
    public static class SupportShareType {
        /**
         * 纯文本类型分享
         */
        public static final String TEXT = "text";

        /**
         * 图片类型分享
         */
        public static final String IMAGE = "image";

        /**
         * 图文类型分享
         */
        public static final String IMAGE_AND_TEXT = "imageAndText";

        /**
         * 视频分享
         */
        public static final String VIDEO = "video";
    }

    /**
     * Final outcome of a share session, sent to HGShare.shareResult. HGShareFragment sends SUCCESS
     * from checkShareResult, and CANCEL from close or onDestroy.
     */
    public static class ShareResultCode{

        /**
         * 分享成功
         */
        public static final int SUCCESS = 0;

        /**
         * 用户取消分享
         */
        public static final int CANCEL = 1;

        /**
         * 图片不存在
         */
        public static final int FILE_NOT_EXIST = 2;

        /**
         * 图片文件太大
         */
        public static final int IMAGE_OVER_SIZE = 3;

        /**
         * SDK未初始化
         */
        public static final int NEED_INIT = 4;

        /**
         * 重复调用
         */
        public static final int REPEATED_CALLS = 5;

        /**
         * 参数不合法
         */
        public static final int LEGAL_PARAMS = 6;

    }

    /**
     * Outcome codes for SDK initialisation; a separate numbering from the share codes.
     */
    public static class InitResultCode{

        /**
         * 初始化成功
         */
        public static final int INIT_SUCCESS = 0;

        /**
         * 已经初始化过
         */
        public static final int IS_INIT = 1;

        /**
         * 初始化失败
         */
        public static final int INIT_FAILED = 2;

        /**
         * 参数不合法
         */
        public static final int LEGAL_PARAMS = 3;

    }

    /**
     * Per-platform call outcome delivered to HGShareApiCallback.result as its first argument.
     * HGShareFragment treats SUCCESS as a completed share and shows a dedicated toast for
     * PLATFORM_NOT_INSTALL. It raises PLATFORM_NOT_CONFIGURATION itself when no platform claims
     * the tapped code; every other value shows the generic failure toast.
     */
    public static class ShareApiResultCode{

        /**
         * API 调用成功
         */
        public static final int SUCCESS = 0;

        /**
         * 非法参数
         */
        public static final int LEGAL_PARAMS = 1;

        /**
         * 图片不存在
         */
        public static final int FILE_NOT_EXIST = 2;

        /**
         * 图片文件太大
         */
        public static final int IMAGE_OVER_SIZE = 3;

        /**
         * 未配置平台
         */
        public static final int PLATFORM_NOT_CONFIGURATION = 4;

        /**
         * 平台未接入
         */
        public static final int PLATFORM_NOT_SUPPORT = 5;

        /**
         * 平台未安装
         */
        public static final int PLATFORM_NOT_INSTALL = 6;

        /**
         * 平台分享失败
         */
        public static final int PLATFORM_SHARE_FAILED = 7;

        /**
         * SDK 未初始化
         */
        public static final int NEED_INIT = 8;

    }

    /**
     * Two small distinct integer tags, 0 and 1.
     */
    public static class RESULT_KEY{
        public static final int ACTIVITY_RESULT = 0;
        public static final int PERMISSION_RESULT = 1;
    }

    /**
     * Key names for configuration entries; LOCAL_CONFIG_FILE is a file name rather than a key.
     */
    public static class SDKKey {
        public static final String APP_KEY = "appKey";
        public static final String APP_ID = "appid";
        public static final String CLIENT_ID = "clientId";
        public static final String SECRET = "secret";
        public static final String PROD = "prod";
        public static final String LANGUAGE = "language";
        public static final String REGION_CODE = "regionCode";
        public static final String PLATFORM = "platform";
        public static final String EVENT_LOG_CONFIG="eventLogConfig";
        public static final String EVENT_LOG_GAME_CONFIG="eventLogGameConfig";
        public static final String LOCAL_CONFIG_FILE = "HGShareSDKConfig.json";

    }

    /**
     * Numeric channel codes that HGShareFragment.clickShare matches against each BasePlatform's id
     * list. SAVE_PHOTO is 0, which is also the channel the save-photo end event logs and the
     * default shareCode before any tap.
     */
    public static class PLATFORM_CODE {
        public static final int FACEBOOK = 11;
        public static final int TWITTER = 10;
        public static final int INSTAGRAM = 12;
        public static final int SAVE_PHOTO = 0;

    }

    /**
     * Platform names; clickShare compares getPlatformName() with SAVE_PHOTO to decide which
     * callback a platform receives.
     */
    public static class PLATFORM_KEY {
        public static final String FACEBOOK = "facebook";
        public static final String TWITTER = "twitter";
        public static final String INSTAGRAM = "instagram";
        public static final String SAVE_PHOTO = "save";

    }

    /**
     * Parameter names used inside event-log maps.
     */
    public static class EVENT_LOG_KEY{
        public static final String SHARE_CHANNEL_LIST = "share_channel_list";
        public static final String CHANNEL_INDEX = "channel_index";
        public static final String STATUS = "status";
        public static final String SHARE_CHANNEL = "share_channel";
        public static final String SHARE_C_CODE = "share_c_code";
        public static final String PARAMS = "params";
        public static final String SHARE_SDK_VN = "sharesdk_vn";
        public static final String SHARE_SDK_VC = "sharesdk_vc";
        public static final String SHARE_SDK_TRACK_ID = "sharesdk_track_id";
        public static final String CUSTOM_DATA = "custom_data";

    }

    /**
     * Event names passed to EventLog.track or trackGame. These fields are declared without final,
     * unlike the other constants in this class.
     */
    public static class EVENT_LOG_EVENT_KEY{
        public static String SHARE_C_INIT_END = "share_c_init_end";
        public static String SHARE_C_SHARE_IMG_START = "share_c_share_img_start";
        public static String SHARE_C_SHARE_IMG_END = "share_c_share_img_end";
        public static String SHARE_C_SHARE_CHANNEL_START = "share_c_share_channel_start";
        public static String SHARE_C_SHARE_CHANNEL_END = "share_c_share_channel_end";
        public static String SECTION_VIEW = "section_view";
        public static String CLICK = "click";
        public static String CHANNEL_RETURN = "channel_return";
        public static String RESULT_RETURN = "result_return";
    }
}
