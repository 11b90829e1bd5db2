/*
 * Shared constant values for the webview plugin: numeric callback type codes, the view ids
 * WebviewLayout assigns, string keys and file and preference names, plus two nested classes
 * holding event-log event names and their property keys. Nothing here holds state; every member is
 * a static final compile-time value.
 */
package com.quadavio.webviewPlugin.akWeb.base;

public class Constants {
    /**
     * Each callback type code from 1 to 7 is distinct, so a receiver can tell the kinds apart by
     * number alone.
     */
    public static final int HG_CALLBACK_TYPE_LOAD_STATUS = 1; // callback 打开webview状态（加载完成回调）
    public static final int HG_CALLBACK_TYPE_ANNOUNCE_VERSION = 2;//callback 公告列表标现相关（公告类型：版本、三级公告）
    public static final int HG_CALLBACK_TYPE_WEBVIEW_CLOSE = 3;//callback 关闭webview状态（关闭webview回调）
    public static final int HG_CALLBACK_TYPE_ANN_VERSION_CACHE = 4; // callback 公告列表版本号缓存
    public static final int HG_CALLBACK_TYPE_SCHEME_NOTICE = 5; // callback 通知unity scheme相关信息
    public static final int HG_CALLBACK_TYPE_MINI_LOAD_STATUS = 6; // callback 打开mini webview状态（加载完成回调）
    public static final int HG_CALLBACK_TYPE_REDDOT_POPUP = 7; // 公告 未读 主动拉起小红点栏

    /**
     * These are the ids WebviewLayout gives its container, background strip and loading spinner.
     * They are fixed values rather than generated ones, so they must not clash with other ids in
     * the same view tree.
     */
    public static final int WEB_VIEW_LAYOUT = 0x01010000;
    public static final int WEB_VIEW_ANIMATION_BG = 0x01010001;
    public static final int WEB_VIEW_ANIMATION_CONTENT = 0x01010002;

    public static final String HG_UNITY_CALLBACK_OBJ = "(hgwebview_callback)";
    public static final String HG_UNITY_CALLBACK_METHOD = "OnExtraInfo";
    public static final String HG_CONTENT_URL_KEY = "contentUrl";
    public static final String HG_VERSION_URL_KEY = "versionUrl";
    public static final String HG_LOCAL_SP_NAME = "HG_WEBVIEW_ANN_VERSION";
    public static final String HG_LOCAL_URL_MAP_FILE_NAME = "HGUniWebUrlMapping.json";
    public static final String HG_VERSION_FILTER_URL = "ak_announcement";
    public static final String HG_WEB_JS_CLASS = "HGSDK";
    public static final String HG_SCHEME_TAG = "uniwebview";
    public static final String AK_REGION_TG = "region";
    public static final String AK_APP_ID = "appId";
    public static final String HG_EXCLUDE_VERSION_TAG = "NO_VALID_VERSION";
    /**
     * Tag used by WebviewManager's log lines.
     */
    public static final String HG_LOG_TAG = "HGUniWebview";
    /**
     * Holds the same string as the log tag. WebViewJsBridge uses it as the WebviewManager key when
     * it looks up the dialog to talk to, so a dialog registered under any other name is never
     * reached by the bridge.
     */
    public static final String HG_DEFAULT_WEBVIEW_NAME = HG_LOG_TAG;
    public static final String HG_REDDOT_TYPE_KEY = "reddot_type";

    public static final int HG_MAX_WAIT_TIME = 10000;

    public static final String HG_FONT_TAG = "font";
    public static final String HG_WEBVIEW_SDK_VERSION = "1.10.1"; // SDK version

    public static final int HG_DEFAULT_LOCAL_SERVER_PORT = 51596;

    /**
     * Event names for event logging. The client-side names all begin with hg_c_ and the page
     * lifecycle names all begin with hg_wv_.
     */
    public static class  EventLogKey {
        public static final String HG_C_IS_NEW_END = "hg_c_isnew_end";                // 检查客户端是否有新版本-end
        public static final String HG_C_IS_NEW_START = "hg_c_isnew_start";            // 检查客户端是否有新版本-start
        public static final String HG_C_TOAST_IN_WV = "hg_c_toast_in_wv";             // 显示webview的toast提示文本
        public static final String HG_C_PRELOAD_WV = "hg_c_preload_wv";               // 预加载webview
        public static final String HG_C_LOAD_WV = "hg_c_load_wv";                     // 加载webview
        public static final String HG_C_CLOSE_WV = "hg_c_close_wv";                   // 关闭webview

        public static final String PAGE_READY = "hg_wv_page_ready";                   // 加载出前端界面后，js通知客户端调用
        public static final String PAGE_START = "hg_wv_page_start";                   // 开始加载页面
        public static final String PAGE_FINISH = "hg_wv_page_finish";                 // 加载页面结束
        public static final String PAGE_SHOW = "hg_wv_page_show";                     // 页面显示
        public static final String PAGE_ERROR = "hg_wv_page_error";                   // 出现错误
        public static final String PAGE_TIMEOUT = "hg_wv_page_timeout";               // 页面响应太慢
        public static final String PAGE_CLOSE = "hg_wv_page_close";                   // 关闭业务webview
        public static final String LOAD_URL = "hg_wv_load_url";                       // 加载动态web页面
    }

    /**
     * Property keys attached to logged events, each naming one field of an event's property map.
     */
    public static class EventLogPropertiesKey {
        public static final String WEB_SDK_VN = "web_sdk_vn";                         // webview的sdk版本号
        public static final String URL = "url";                                       // 请求的url
        public static final String URL_PARAMS = "url_params";                         // 请求的参数（body体）
        public static final String LEVEL = "level";                                   // 事件等级
        public static final String FLAG = "flag";                                     // 区分测试服和现网服的标识 ak_eventlog_prod/ak_eventlog_stable
        public static final String USER_DATA = "user_data";                           // 用户身份信息
        public static final String MESSAGE = "message";                               // 页面上出现toast的具体文本内容
        public static final String WEB_SDK_TRACK_ID = "web_sdk_track_id";             // web_sdk生成的网络请求的trackid
        public static final String BULLETIN_TYPE = "bulletin_type";                   // mini:迷你公告 normal:普通公告
    }

    /**
     * The two values named in the FLAG property comment, used to tell the stable event log apart
     * from the production one.
     */
    public static final String AK_EVENT_LOG_STABLE = "ak_eventlog_stable";
    public static final String AK_EVENT_LOG_PROD = "ak_eventlog_prod";
}
