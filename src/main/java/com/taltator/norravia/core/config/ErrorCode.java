/*
 * Central table of integer result codes and English message strings for login, account linking,
 * deletion, birthday, captcha, payment, sharing and channel outcomes. The codes are grouped by
 * numeric range: account and login codes in the 100000s, store and payment codes from 200000,
 * sharing, channel and local-push codes in the 300000s, and nickname and linking codes in the
 * 400000s. The class holds no mapping from a code to its message, so a caller picks both itself.
 * Matching names, such as ERROR_BIRTHDAY_FORMAT with BirthFormatErrorMsg, are the only link
 * between them. Zero means success and -1 means an unknown error.
 */
package com.taltator.norravia.core.config;

/**
 * Every member is a static final primitive or String constant, so Java inlines each value into the
 * classes that read it; after changing a number here, recompile every caller, or old class files
 * keep the old value.
 */
public class ErrorCode {

    /**
     * Zero is the only success value; every other code, including the negative ERROR_UN, reports a
     * failure. SuccessMsg is the text whose name fits it.
     */
    public final static int SUCCESS = 0;

    /**
     * At 900 this sits far below the six-digit codes, so a range test such as code >= 100000 will
     * not catch it; ServerErrorMsg is the text whose name fits it.
     */
    public final static int SERVER_ERROR = 900;


    /** 未知错误*/
    public final static int ERROR_UN = -1;

    /**userId与Token不匹配*/
    public final static int ERROR_UID_TOKEN = 100110;

    /**被重新关联*/
    public final static int ERROR_CRATE =  100111;

    /**游戏被关联*/
    public final static int ERROR_LINK =  100112;

    /**重新关联-userId与Token不匹配*/
    public final static int ERROR_RELINK_UID_TOKEN = 100113;

    /**重新关联-Ip被风控*/
    public final static int ERROR_RELINK_IP = 100114;

    /**重新关联-设备被风控*/
    public final static int ERROR_RELINK_DEVICE = 100115;

    /**重新关联-UID被风控*/
    public final static int ERROR_RELINK_UID = 100116;

    /**accessToken验证错误*/
    public final static  int ERROR_ACCESSTOKEN = 100140;
    /** IP被封禁*/
    public final static  int ERROR_IP_BAN = 100120;
    /** UID被封禁*/
    public final static  int ERROR_UID_BAN = 100130;

    /**
     * The trailing text is the same as CompletelyDeletedMsg word for word, so that string is the
     * message to send with 100131.
     */
    public final static  int ERROR_USER_DELETE_TOTAL = 100131;//"The account has been completely deleted, and the account recovery failed"

    /**
     * At 100141 this sits next to ERROR_ACCESSTOKEN 100140, not beside ERROR_USER_DELETE_TOTAL
     * 100131, so deletion codes can't be found by scanning neighbouring numbers.
     */
    public final static  int ERROR_USER_DELETE_TALTATOR_TOTAL = 100141;

    //登录类型关闭
    public final static  int ERROR_LOGIN_CLOSE = 100132;

    //代理登录年龄限制,需要填写生日
    public final static  int ERROR_AGE_LIMITE = 100133;

    //重生失败
    public final static  int ERROR_REBORN_FAILED = 100231;

    //重生失败
    public final static  int ERROR_REBORN_FAILED_NO_DELETE = 100232;

    //这个账号已被用户删除
    public final static  int ERROR_HAD_DELETE = 100229;

    //登录失败，账号完全删除
    public final static  int ERROR_LOGIN_FAILED_DELETE_TOTALLY = 100228;

    //初始化失败
    public final static  int ERROR_INIT_FAIL = 100230;

    //登录失败，游戏侧已经删除
    public final static  int ERROR_LOGIN_FAILED_DELETE = 100233;

    //登录失败，账号不能登录
    public final static  int ERROR_LOGIN_FAILED_CANT_LOGIN = 100234;

    //登录失败，该账号没有开启用户删除功能
    public final static  int ERROR_USER_DELETE_UNOPEN = 100235;

    /**
     * 100236 closes the 100228 to 100236 run of deletion and login failures, whose declaration
     * order differs from numeric order; LoginUnopenMsg is the text whose name fits this code.
     */
    public final static  int ERROR_LOGIN_UNOPEN = 100236;

    //登录失败-该账号已被三方注销删除
    public final static  int ERROR_LOGIN_FAILED_ALL_DELETE = 101235;
    //登录失败-该账号已被游戏删除
    public final static  int ERROR_LOGIN_FAILED_TALTATOR_DELETE = 101234;
    /** accessToken 验证失败*/
    public final static  int ERROR_THIRD_AUTH_TOKEN = 100190;
    /** 玩家未绑定*/
    public final static  int ERROR_NOT_BIND = 100180;

    /**
     * The birthday codes are 100160, 100161 and 100170; AlreadySetBirthMsg,
     * BirthGreaterThanCurrentErrorMsg and BirthFormatErrorMsg are the texts whose names fit them,
     * in that order.
     */
    public final static  int ERROR_BIRTHDAY_SETTED = 100160;
    /**生日不能为未来时间*/
    public final static  int ERROR_BIRTHDAY_GREATER_THAN_CURRENT = 100161;

    /**生日格式错误*/
    public final static  int ERROR_BIRTHDAY_FORMAT = 100170;

    /**
     * TranscodeNotMatchMsg is the string named for a transcode mismatch; TranseCodeSendLimitMsg
     * covers a sending limit and has no code named for it here.
     */
    public final static  int ERROR_TRANSCODE = 100150;

    /**TaltatorPass昵称格式错误*/
    public final static  int ERROR_TALTATOR_NACKNAME_FOMAT = 400131;

    /**对于未绑定邮箱的账号,不支持修改Yostar账号昵称*/
    public final static  int ERROR_NOT_BIND_EMAIL = 400132;
    /**
     * The 400131 to 400138 block mixes nickname and binding codes declared out of numeric order
     * (400132, 400134, 400133, then 400137, 400138), so read the whole block before taking a new
     * number.
     */
    public final static  int ERROR_NOT_BIND_NEW = 400134;

    /**不支持该解绑操作*/
    public final static  int ERROR_UNBIND_UNSUPPORT = 400133;


     /**FB 认证失败*/
    public final static  int ERROR_FACEBOOK_FAILED = 100221;
    /**提供的三方账号与绑定不匹配*/
    public final static  int ERROR_FACEBOOK_NOT_MATCHS = 100210;
    /** Google登录失败登录*/
    public final static  int ERROR_GOOGLE_FAILE = 100223;
    /** 取消FB登录*/
    public final static  int ERROR_LOGIN_CANCEL = 100220;

    /**TW登录失败*/
    public final static  int ERROR_TWITTER_FAILED = 100222;

    /**google sign in 登陆完成,但是登陆失败*/
    public final static  int ERROR_GOOGLE_SIGN_IN_FAILED = 100227;

    /**google sign in 取消登陆*/
    public final static  int ERROR_GOOGLE_SIGN_IN_CANCELLED = 100225;

    /**google sign in 正在登陆*/
    public final static  int ERROR_GOOGLE_SIGN_IN_CURRENTLY_IN_PROGRESS = 100226;
    /**
     * This name lacks the ERROR_ prefix the rest use, so a search for ERROR_GOOGLE misses 100224,
     * which sits inside the 100220 to 100227 login-failure run.
     */
    public final static  int GOOGLE_PLAY_INVALD = 100224;

    /**已绑定，不可重复绑定*/
    public final static  int ERROR_ALREADY_LINK = 400202;

    /**游戏侧未绑定,或者yostar账号已经被绑定*/
    public final static  int ERROR_PGS_NOTBIND_GUEST = 400137;

    public final static  int ERROR_PGS_TALTATOR_HAS_BIND = 400138;


    /** 敏感词检测未配置*/
    public final static  int ERROR_CHECK_TEXT = 400141;
    /**
     * 400200 to 400202 are the linking-conflict codes; by name, UserLinkedOtherAccountMsg suits
     * 400200 and ThirdAlreadyNotRepeatedLinkMsg suits ERROR_ALREADY_LINK 400202.
     */
    public final static  int ERROR_THIRD_LINK_OTHERS = 400200;
    public final static  int ERROR_THIS_LINK_THIRD = 400201;
    /**
     * 400214 and 400400 lie outside the other 4001xx and 4002xx runs; the NotExist and Migration
     * message strings further down are named after these two codes.
     */
    public final static  int ERROR_YOSTARPASS_NOT_EXIST = 400214;
    public final static  int ERROR_YOSTARPASS_MIGRATION = 400400;


    /** facebook/twitter/yostar解绑时，三者至少保留一个*/
    public final static  int ERROR_CANTUNLINK = 100213;

    /**JP第三方登录发生鉴权错误*/
    public final static int JP_THIRD_NEW = 100900;

    /**EN/KR游客mac地址重复登陆,重新聚合失败*/
    public final static int EN_KR_GUEST_NEW = 100902;

    /**code locked*/
    public final static  int ERROR_TIME_OUT = 100610;
    /**AIHelp未开启*/
    public final static  int ERROR_AIHELP_NOT_ENABLE = 101603;

    /**生日不可用（已无法修改）*/
    public final static  int ERROR_BIRTHDAY_UNSUPPORT = 101600;

    /**手动网络检测未开启*/
    public final static  int ERROR_MANUAL_NETCHECK_NOTENABLE = 101602;



    /**设置生日失败*/
    public final static  int ERROR_BIRTHDAY_FAILED = 101601;

    /** projectCode为空*/
    public final static int ERROR_PID_INVALID = 100601;

    /** 客户端请求中参数错误*/
    public  final static  int ERROR_PARAMETERS = 100600;

    /**token非法*/
    public final static int ERROR_APP_TOKEN = 100401;

    /**
     * Together with ERROR_APP_PARAM 100400, ERROR_APP_TOKEN 100401 and ERROR_NET_REQUEST 100404,
     * this forms the request-token block; 100402 is not assigned anywhere in this class.
     */
    public final static int ERROR_APP_TOKEN_EXPIRED = 100403;

    /**
     * NetErrorMsg is the string whose name fits this network failure code.
     */
    public final static int ERROR_NET_REQUEST = 100404;
    /**参数缺失*/
    public final static int ERROR_APP_PARAM = 100400;

    /**邮件一天发送次数超过上线*/
    public final static int ERROR_MORE_SEND_TIME = 100302;

    /**邮件发送出现故障*/
    public final static int ERROR_REQUEST_TIMEOUT = 100303;
    /**验证码发送超过10次*/
    public final static int ERROR_REQUEST_TEN_TIMES = 100304;
    /**验证码被禁用*/
    public final static int ERROR_ACCOUNT = 100305;
    /** 请求GT验证码错误*/
    public final static int ERROR_GTCAPTCHA = 100310;

    /** 请求GT验证码登录错误*/
    public final static int ERROR_GTCAPTCHA_LOGIN = 100311;

    /** TaltatorPass nickname非法*/
    public final static int ERROR_TALTATOR_NACKNAME_ILLEGAL = 400135;


    /** TaltatorPass nickname的变化正在校验中*/
    public final static int ERROR_TALTATOR_NACKNAME_CHECKING = 400136;

    /** 设备被锁定*/
    public final static int ERROR_USER_DEVICE_LOCKED = 100100;

    /** IOS充值账号混乱*/
    public final static int ERROR_MATCH_PAY_RECEPTDATA = 200151;


    /**
     * By name, CaptchaNeedMsg goes with 100710 and CaptchaErrorMsg with 100711; this
     * graphic-captcha pair is separate from the GT captcha codes 100310 and 100311.
     */
    public final static int ERROR_CAPTCHA_NEED = 100710;
    public final static int ERROR_CAPTCHA = 100711;

    /**
     * 域名白名单
     */
    public final static int ERROR_SERVER_WHITELIST = 100502;


    /**
     * CBT登录限制
     */
    public final static int ERROR_CBT_LIMIT = 100700;


    /**
     * mail server error
     */
    public final static int ERROR_SERVER = 100500;

    /** 用户调查请求错误*/
    public final static int ERROR_SURVEY_FETCH = 100801;

    /** 用户调查ID不存在*/
    public final static int ERROR_SURVEY_NOT_FOUND = 100802;


    /************************************************************第三方支付服务错误码码 200000~300000****************************************************************************/

    /** 发起支付,参数错误*/
    public final static  int ERROR_PAY_PRODUCT = 200120;

    /**游戏`歌手侧校验收据，验证码非法*/
    public final static  int ERROR_PAY_CHANNEL = 200130;
    /**IAP收据校验服务返回收据校验错误*/
    public final static  int ERROR_PAY_RECEPTDATA = 200150;
    /**下单时玩家当月充值总额达到上限,不能再充值*/
    public final static  int ERROR_PAY_MAXPAY = 200110;
    /** 下单时没有设置玩家birthday*/
    public final static  int ERROR_PAY_BIRTH = 200100;
    /**下单时serverTag不存在*/
    public final static  int ERROR_PAY_SERVERTAG = 200140;
    /** 第三方支付“创建订单”返回错误*/
    public final static  int ERROR_PAY_REQUEST = 200160;
    /**排队结果超时*/
    public final static  int ERROR_PAY_TIME_OUT = 200180;
    /**通知游戏侧失败时,返回给客户端的错误*/
    public final static  int ERROR_PAY_GAME_SERVER = 200170;
    /**给聚合侧请求查询时失败*/
    public final static  int ERROR_PAY_SELECT_TIME_OUT = 200200;
    /**三方SDK支付主动返回Fail错误码*/
    public final static  int ERROR_PAY_CHANNEL_FAIL = 200220;
    /**三方SDK支付主动返回PayCancel错误码*/
    public final static  int ERROR_PAY_CHANNEL_CANCEL = 200230;
    /** IOS充值账号混乱*/
    public final static  int ERROR_PAY_IOS_ACCOUNT_MESSY = 200152;
    /**c端商品背景id不存在*/
    public final static  int ERROR_PAY_BACKGROUND_PRODUCTID = 200210;
    /** GMO支付未开启*/
    public final static  int ERROR_PAY_GMO_NOT_TURNED_ON = 201182;
    /**
     * This store code, 200181, sits about a thousand below ERROR_PAY_GMO_NOT_TURNED_ON 201182, so
     * the related payment codes can't be found with one numeric range; search by name instead.
     */
    public final static  int ERROR_PAY_GMO_STORE = 200181;
    /** 首次补单处理中导致的无订单号重复校验返回操作繁忙*/
    public final static  int ERROR_PAY_ORDERID = 200190;


    /** {谷歌支付下单错误*/
    /**Purchases.getSku  返回错误码*/
    public final static  int ERROR_GOOGLE_FEATURE_NOT_SUPPORTED = 200270;
    /**
     * 商品不存在
     */
    public final static  int ERROR_GOOGLE_ITEM_UNAVAILABLE = 200300;


 /**谷歌内支付接口错误码*/
 public final static  int ERROR_GOOGLE_USER_CANCELED = 200340;
    /**
     * Google billing failures take steps of ten from 200240 to 200390, and this network error at
     * 200321 is the one value off that grid, one above ERROR_GOOGLE_SERVICE_TIMEOUT.
     */
    public final static  int ERROR_GOOGLE_NETWORK_ERROR = 200321;
    /**
     * Amazon codes reuse the matching Google slot plus one: already owned 200280 becomes
     * ERROR_AMAZON_ALREADY_PURCHASED 200281, and likewise 200270 to 200271, 200300 to 200301,
     * 200350 to 200351 and fatal 200260 to ERROR_AMAZON_FAILED 200261.
     */
    public final static  int ERROR_GOOGLE_ITEM_ALREADY_OWNED = 200280;
    public final static  int ERROR_GOOGLE_BILLING_UNAVAILABLE = 200240;


 /**
  * 消耗商品时，该商品不被用户拥有
  */
 public final static  int ERROR_GOOGLE_ITEM_NOT_OWNED = 200290;
    /**
     * A check that groups codes by tens, such as code / 10 * 10, turns the network error 200321
     * into this timeout 200320, so those two codes can't be told apart that way.
     */
    public final static  int ERROR_GOOGLE_SERVICE_TIMEOUT = 200320;
    public final static  int ERROR_GOOGLE_FATAL_ERROR = 200260;
    public final static  int ERROR_GOOGLE_DEVELOPER_ERROR = 200250;
    public final static  int ERROR_GOOGLE_SERVICE_UNAVAILABLE = 200330;
    public final static  int ERROR_GOOGLE_SERVICE_DISCONNECTED = 200310;

    /**
     * 200390 ends the steps-of-ten billing run; it covers a failed consume, while
     * ERROR_GOOGLE_ITEM_NOT_OWNED 200290 covers consuming an item the user does not own.
     */
    public final static  int ERROR_GOOGLE_CONSUME_FAILED = 200390;
    /**订单已下单，用户没完成支付，短时间内重复下单 */
    public final static  int ERROR_CRETAE_OREDER_REPEAT = 200370;


    /**
     * 200380 falls between the repeat-order code 200370 and the consume code 200390.
     * ERROR_CONFIRM_INBOX below takes 200506, inside the 200500 to 200519 run of SAMSUNG codes, so
     * a new SAMSUNG code must skip that value.
     */
    public final static  int ERROR_NEED_CONFIRM_AGREMENT = 200380;
/**google核销接口错误码*/


    /*client 点击马上验证几次，超过后无论多少次点击都需要等待一分钟再点击*/
    public final static  int ERROR_CONFIRM_INBOX = 200506;

    /*client 点击马上验证时频繁请求，超过后无论多少次点击都需要等待一分钟再点击*/
    public final static  int ERROR_GOOGLE_CONFIRM_FREQUENCE = 200429;


/**请求GameSDKcommon时,返回的码*/
    /**Product.getSKU方法返回错误,或者返回空数据*/
    public final static  int ERROR_GOOGLE_SDK_GETSKUS_FAILED = 200350;
    /**连接google Billing Service失败*/
    public final static  int ERROR_GOOGLE_CONNECT_FAILED = 200360;
    /**AMAZON 请求失败*/
    public final static  int ERROR_AMAZON_FAILED = 200261;



/*****************************************************************AMAZON**************************************************************************************/
    /**AMZAON 获取skus失败*/
    public final static  int ERROR_AMAZON_SDK_GETSKUS_FAILED = 200351;
    /**AMAZON  不支持的错误*/
    public final static  int ERROR_AMAZON_NOT_SUPPORTED = 200271;
    /**AMAZON 调用amazon的商品已经被购买了*/
    public final static  int ERROR_AMAZON_ALREADY_PURCHASED = 200281;
    /**AMAZON 商品不可用*/
    public final static  int ERROR_AMAZON_INVALID_SKU = 200301;

    /*****************************************************************SAMSUNG**************************************************************************************/
    /**SAMSUNG 需要进行登录操作*/
    public final static  int ERROR_SAMSUNG_NEED_SA_LOGIN = 200514;
    /**SAMSUNG 支付系统初始化未完成*/
    public final static  int ERROR_SAMSUNG_INITIALIZATION = 200515;
    /**SAMSUNG 拥有商品列表获取失败*/
    public final static  int ERROR_SAMSUNG_GET_OWNED_LIST = 200516;
    /**SAMSUNG 从支付侧返回onFail*/
    public final static  int ERROR_SAMSUNG_COMMON = 200502;
    /**SAMSUNG 从支付侧返回onCancel*/
    public final static  int ERROR_SAMSUNG_PAYMENT_IS_CANCELED = 200500;
    /**SAMSUNG 更新失败*/
    public final static  int ERROR_SAMSUNG_NEED_APP_UPGRADE = 200501;
    /**SAMSUNG 支付进行中*/
    public final static  int ERROR_SAMSUNG_WHILE_RUNNING = 200504;
    /**SAMSUNG 该商品不存在*/
    public final static  int ERROR_SAMSUNG_PRODUCT_DOES_NOT_EXIST = 200505;
    /**SAMSUNG 该商品已被购买*/
    public final static  int ERROR_SAMSUNG_ALREADY_PURCHASED = 200503;
    /**SAMSUNG 该商品不存在*/
    public final static  int ERROR_SAMSUNG_ITEM_GROUP_DOES_NOT_EXIST = 200507;
    /**SAMSUNG 网络不可用*/
    public final static  int ERROR_SAMSUNG_NETWORK_NOT_AVAILABLE = 200508;
    /**SAMSUNG 输入输出发生故障*/
    public final static  int ERROR_SAMSUNG_IOEXCEPTION_ERROR = 200509;
    /**SAMSUNG 套接字超时*/
    public final static  int ERROR_SAMSUNG_SOCKET_TIMEOUT = 200510;
    /**SAMSUNG 连接超时*/
    public final static  int ERROR_SAMSUNG_CONNECT_TIMEOUT = 200511;
    /**SAMSUNG 尝试使用存在的本地价格*/
    public final static  int ERROR_SAMSUNG_NOT_EXIST_LOCAL_PRICE = 200512;
    /**SAMSUNG 商店目前无法使用*/
    public final static  int ERROR_SAMSUNG_NOT_AVAILABLE_SHOP = 200513;

    /**Samsung 消耗拥有的商品列表失败*/
    public static final int ERROR_SAMSUNG_CONSUME_PURCHASED_ITEMS = 200519;

    /**Samsung Samsung SDK支付中的失败*/
    public static final int ERROR_SAMSUNG_START_PAYMENT = 200518;

    /**Samsung Samsung SDK获取商品列表的时候失败*/
    public static final int ERROR_SAMSUNG_SDK_GETSKUS_FAILED = 200517;


/*****************************************************************本地通知**************************************************************************************/

    public final static  int ERROR_PUSH_LOCAL_PERMISSION = 301000;

 /*****************************************************************ONESTORE错误码**************************************************************************************/
 /**结果码,用户取消*/
 public static final int ERROR_ONESTORE_RESULT_USER_CANCELED = 200600;
    /**结果码,服务不可用*/
    public static final int ERROR_ONESTORE_RESULT_SERVICE_UNAVAILABLE = 200601;

    /**结果码,结算不可用*/
    public static final int ERROR_ONESTORE_RESULT_BILLING_UNAVAILABLE = 200602;

    /**结果码,商品不可用*/
    public static final int ERROR_ONESTORE_RESULT_ITEM_UNAVAILABLE = 200603;

    /**结果码,开发者错误*/
    public static final int ERROR_ONESTORE_RESULT_DEVELOPER_ERROR = 200604;

    /**结果码,错误*/
    public static final int ERROR_ONESTORE_RESULT_ERROR = 200605;

    /**结果码,商品已经购买*/
    public static final int ERROR_ONESTORE_RESULT_ITEM_ALREADY_OWNED = 200606;

    /**结果码,商品没有购买*/
    public static final int ERROR_ONESTORE_RESULT_ITEM_NOT_OWNED = 200607;

    /**结果码,失败*/
    public static final int ERROR_ONESTORE_RESULT_FAIL = 200608;

    /**结果码,需要登陆*/
    public static final int ERROR_ONESTORE_RESULT_NEED_LOGIN = 200609;

    /**结果码,需要升级*/
    public static final int ERROR_ONESTORE_RESULT_NEED_UPDATE = 200610;

    /**结果码,OneStore程序或安全错误*/
    public static final int ERROR_ONESTORE_RESULT_SECURITY_ERROR = 200611;

    /**数据解析异常*/
    public static final int ERROR_ONESTORE_IAP_ERROR_DATA_PARSING = 200612;

    /**签名验证失败*/
    public static final int ERROR_ONESTORE_IAP_ERROR_SIGNATURE_VERIFICATION = 200613;
    /**非法参数异常*/
    public static final int  ERROR_ONESTORE_IAP_ERROR_ILLEGAL_ARGUMENT = 200614;

    /**未定义常量*/
    public static final int  ERROR_ONESTORE_IAP_ERROR_UNDEFINED_CODE = 200615;
    /**签名验证异常*/
    public static final int  ERROR_ONESTORE_IAP_ERROR_SIGNATURE_NOT_VALIDATION = 200616;

    /**通过IAP查询商品信息时没有定义商品已触发异常*/
    public static final int  ERROR_ONESTORE_SDK_GETSKUS_FAILED = 200617;

    /**OneStore场景,网络超时*/
    public static final int  ERROR_ONESTORE_DISCONNECTED = 200618;

    /**OneStore场景,远程异常*/
    public static final int  ERROR_ONESTORE_REMOTE_EXCEPTION = 200619;

    /**OneStore场景,安全异常*/
    public static final int  ERROR_ONESTORE_SECURITY_EXCEPTION = 200620;
    /**OneStore场景,onestore exception*/
    public static final int  ERROR_ONESTORE_NEEDUPDATE_EXCEPTION = 200621;

 /*****************************************************************分享错误码**************************************************************************************/

    /** 分享失败，分享未开启*/
    public final static  int ERROR_SHARE_UNENABLE = 300101;

    /**分享失败，应用未安装*/
    public final static int ERROR_SHARE_UNINSTALL = 300102;

    /**分享被用户取消*/
    public final static int ERROR_SHARE_CANCEL = 300103;

    /**分享失败*/
    public final static int ERROR_SHARE = 300100;

    /***************************************************************渠道错误码*******************************************************************************************/
    /**游戏版本未上线*/
    public final static  int ERROR_PRODUCT_UPDATE = 300201;

    /**游戏未上线*/
    public final static  int ERROR_PRODUCT_OFFLINE = 300202;

    /**游戏version不存在*/
    public final static  int ERROR_PRODUCT_NOT_EXIST = 300200;

    /** 渠道不存在*/
    public final static  int ERROR_CHANNEL_NOT_EXIST = 300203;

    /** 渠道已禁用*/
    public final static  int ERROR_CHANNEL_DISABLE = 300204;

    /**The account has been completely deleted, and the account recovery failed*/
    public static final String CompletelyDeletedMsg = "The account has been completely deleted, and the account recovery failed";

    /**The account has not been deleted and cannot be restored*/
    public static final String NotDeletedMsg = "The account has not been deleted and cannot be restored";

    /**device number is banned*/
    public static final  String DeviceBannedMsg = "device number is banned";

    /**the UID has been banned*/
    public static final  String UIDBannedMsg = "the UID has been banned";

    /**user delete function is not enabled*/
    public static final String NotOpenDeletedMsg = "User delete function is not enabled";

    /**The account has been deleted and cannot be logged in*/
    public static final String DeletedNotloginMsg = "The account has been deleted and cannot be logged in";

    /**The account has been deleted*/
    public static final String UIDDeletedMsg = "The UID has been deleted by user";

    /** the binding relationship does not exist or has been untied*/
    public static final String BindNotExistOrUnlinkedMsg = "The binding relationship does not exist or has been unLinked";

    /** IP is blocked*/
    public static final String IPLimitMsg = "IP access is restricted";

    /** UID is blocked*/
    public static final String BindUIDBannedMsg = "Bind the account successfully, the UID has been banned, and the Access Token failed.";

    /** IP is blocked*/
    public static final String BindIPLimitMsg = "Bind account is successful, IP access is restricted, and access Token fails.";

    /** Device is blocked*/
    public static final String BindDeviceBannedMsg = "The binding account is successful, the device number is blocked, and the Access Token fails.";

    /** Binding account failed*/
    public static final String BindFailedMsg = "Binding account failed";

    /** Facebook no match*/
    public static final String ThirdBoundNotMatchMsg = "the provided twitter or FB UID does not match the binding of the account";

    /** Account has been bound*/
    public static final String ThirdAlreadyBoundMsg = "The provided taltator, twitter or FB account has been bundled with other Airi UIDs.";

    /** Facebook validate error*/
    public static final String ThirdValidFailMsg = "The token and secret authentication of the provided Taltator, twitter or FB failed.";

    /** Account has not bound*/
    public static final String ThirdNotBindMsg = "the provided twitter/FB or taltator account is not bound to the game account";

    /**
     * The text says the first binding worked, so it reports a repeated link attempt rather than a
     * failure; by name it fits ERROR_ALREADY_LINK.
     */
    public static final String ThirdAlreadyNotRepeatedLinkMsg = "The binding was successful and cannot be repeated";

    /**
     * The text names no platform, so it can go with any cancelled third-party step, for example
     * ERROR_LOGIN_CANCEL.
     */
    public static final String ThirdPlatformCancelMsg = "The operation was cancelled";

    /** Login type is disabled*/
    public static final String LoginUnopenMsg = "This login method is not enabled";

    /** Launch interval limit*/
    public static final String HasSendLimitMsg = "Email sending frequency limit";

    /**grant failed*/
    public static final String BindValidFailedMsg = "The binding account is successful, the authentication fails, the uid and the token do not match, and the Access Token fails.";

    /**
     * This is the bare text; ValidFailMsg below adds the uid and token mismatch, so choose the one
     * that matches the cause being reported.
     */
    public static final String VerifyFailedMsg = "verification failed";

    public static final String ValidFailMsg = "verification failed, uid and token do not match";

    /**
     * The text tells the client that the code has expired and must be fetched again, so it suits
     * running out of attempts rather than a single wrong entry.
     */
    public static final String VerifyManyFailedMsg = "There are too many verification failures. This verification code expires, please re-acquire";

    /**
     * This covers a transcode send limit; HasSendLimitMsg covers the email sending limit.
     */
    public static final String TranseCodeSendLimitMsg = "Transcode sending frequency limit";

    /**
     * This asks the client to go through the graphic captcha step; CaptchaErrorMsg is for a
     * captcha that was filled in but failed.
     */
    public static final String CaptchaNeedMsg = "need to check graphic captcha";

    /**
     * By name, this is the text for ERROR_GTCAPTCHA_LOGIN 100311.
     */
    public static final String GeetestLoginMsg = "Geetest login error";

    public static final String UserLinkedOtherAccountMsg = "The user is bound to another three-way account";

    public static final String YostarpassNotExistMsg = "Yostarpass not exist";

    /**
     * This asks the user to contact support, unlike the NotExist text above it.
     */
    public static final String YostarpassMigrationMsg = "TaltatorPass account migration failed, please contact customer service";

    public static final String CaptchaErrorMsg = "Graphic verification code verification failed";

    /** at least one linked account must remain when unbinding*/
    public static final String ThirdUnBoundFailMsg = "FB,TW can not be untied, at least FB, TW, YoAccout at least one";

    public static final String CreateFailedMsg = "Failed to create account";

    /**
     * No code in this class is named for an unauthorized request, so this text has no partner by
     * name.
     */
    public static final String RequestUnauthorizedMsg = "Request Unauthorized";

    /**
     * By name, this is the text for ERROR_UN, the -1 code.
     */
    public static final String UnknownMsg = "unknown error";

    public static final String AlreadySetBirthMsg = "user has set a birthday";

    public static final String BirthGreaterThanCurrentErrorMsg = "Birthday is greater than current date";

    public static final String BirthFormatErrorMsg = "Birthday format is incorrect";

    /**
     * These three nickname texts fit 400131, 400135 and 400136 by name, in that order; the third
     * asks the user to retry later because a review is pending.
     */
    public static final String NicknameIncorrectMsg = "TaltatorPass nickname format is incorrect";

    public static final String NicknameIllegalMsg = "TaltatorPass nickname is illegal";

    public static final String NicknamecheckingMsg = "The current TaltatorPass nickname is under review, please try again later";

    /**
     * By name, this fits ERROR_TRANSCODE 100150.
     */
    public static final String TranscodeNotMatchMsg = "the supplied uid and transcode do not match";

    public static final String NotBindEmailMsg = "Email not bound";

    public static final String UnbindUnsupportMsg = "This unbinding operation is not currently supported";

    public static final String NoRepeatableMsg = "Non-repeatable";

    /** illegal purchase request*/
    public static final String PayIllegalPurchaseMsg = "illegal purchase request (user token error, order, goods do not exist, etc.)";

    /** receipt and order do not match*/
    public static final String PayConfirmErrorMsg = "receipt and order do not match";

    /**
     * By name, this fits ERROR_GOOGLE_CONFIRM_FREQUENCE 200429.
     */
    public static final String PayConfirmFrequenceMsg = "Frequent order confirmation requests";

    /** payment receipt verification failed*/
    public static final String PayReceiptFailedMsg = "payment receipt verification failed";

    /**
     * ProjectOfflineMsg, ProjectUpgradeMsg and ProjectNotExistMsg line up by name with 300202,
     * 300201 and 300200.
     */
    public static final String ProjectOfflineMsg = "The project is offline";

    public static final String ProjectUpgradeMsg = "The Project upgrade maintenance";

    public static final String ProjectNotExistMsg = "The project does not exist";

    /**
     * The text speaks of a game version, while by name it pairs with ERROR_CHANNEL_DISABLE 300204.
     */
    public static final String ProjectChannelDisabledMsg = "This game version has been disabled";

    public static final String FBAuthFailedMsg = "FB authorization failed";

    /**
     * The five Apple authorization strings are CamelCase tokens rather than sentences, so whatever
     * shows them to a user shows the raw token; no Apple error code exists in this class.
     */
    public static final String AppleAuthFailedMsg = "AppleAuthorizationErrorFailed";

    public static final String AppleAuthUnknownMsg = "AppleAuthorizationErrorUnknown";

    public static final String AppleAuthNotHandledMsg = "AppleAuthorizationErrorNotHandled";

    public static final String AppleAuthInvalidResponseMsg = "AppleAuthorizationErrorInvalidResponse";

    public static final String AppleInforIncorrectMsg = "AppleAuthorizationErrorInformationIncorrect";

    public static final String AppleAuthNotUseMsg = "This version of the system is not available for SignInApple";

    public static final String TWAuthFailedMsg = "TW authorization failed";

    /**
     * TokenAuthFailedMsg and TokenErrorMsg below are both token texts; by name, TokenErrorMsg fits
     * ERROR_ACCESSTOKEN 100140.
     */
    public static final String TokenAuthFailedMsg = "Token Authorization failure Error";

    public static final String TokenErrorMsg = "accessToken validation error";

    /**
     * The texts prefixed with "failed to create order" go with order-creation codes: serverTag
     * 200140 here, the monthly limit 200110 at PayUpperLimitMsg and the birthday 200100 at
     * PayNotBirthMsg.
     */
    public static final String PayServerTagNotExistMsg = "failed to create order - serverTag does not exist";

    public static final String PayPurchaseFailedMsg = "game server purchase request failed (game logic server considers purchase illegal)";

    public static final String PayUpperLimitMsg = "failed to create order - User's monthly recharge has exceeded the protection limit";

    /**
     * The text gives an empty AppID as the cause; by name it fits ERROR_CHECK_TEXT 400141.
     */
    public static final String CheckTextMsg = "Text moderation call failed:AppID is empty";

    public static final String PayNotBirthMsg = "failed to create order - user birthday not set";

    /**
     * By name, this fits ERROR_PAY_BACKGROUND_PRODUCTID 200210.
     */
    public static final String PayProductidNotExistMsg = "appstorepay does not have this productid in the background";

    public static final String PayGoodsNotExistMsg = "failed to create order - Order information is incorrect / item does not exist";

    public static final String PayChannelNotExistMsg = "failed to create order - Incorrect order information / payment channel does not exist";

    public static final String PayCancelMsg = "Payment canceled";

    public static final String PayOrderStatusTimeoutMsg = "query order status timeout";

    public static final String PayClientPollingMsg = "the relevant request is in progress and takes a long time to notify the client to poll";

    public static final String PayOrderNotExistMsg = "order number does not exist";

    /**
     * The appstorepay texts cover fail, cancel, an unconfirmed agreement and a repeat. By name
     * they fit ERROR_PAY_CHANNEL_FAIL 200220, ERROR_PAY_CHANNEL_CANCEL 200230,
     * ERROR_NEED_CONFIRM_AGREMENT 200380 and ERROR_CRETAE_OREDER_REPEAT 200370.
     */
    public static final String PayAppStorePayFailedMsg = "appstorepay failed";

    public static final String PayAppStorePayCancelMsg = "appstorepay cancel";

    public static final String PayAppStorePayNotConfirmedMsg = "AgreementNotConfirmed";

    public static final String PayAppStorePayRepeatMsg = "appstorepay Repeat";

    public static final String SuccessMsg = "success";

    public static final String ServerErrorMsg = "Server Error";

    public static final String ShareFailMsg = "Sharing failure";

    /**
     * No code is named for a general ban; the IP and UID ban codes 100120 and 100130 have their
     * own texts above in IPLimitMsg and UIDBannedMsg.
     */
    public static final String AccountBannedMsg = "Account is banned";

    public static final String SurveyFetchErrorMsg = "user survey request error";

    /**
     * Together with SurveyFetchErrorMsg, this pairs by name with 100802, and the fetch text with
     * 100801.
     */
    public static final String SurveyNotFoundMsg = "user surveyID not find";

    public static final String ProjectChannelNotFindMsg = "The channel not find";


    /**
     * This name drops the Msg suffix the other strings carry, so a search for Msg misses it.
     */
    public static final String USERRevoked = "The user is logged out";

    /**
     * By name, this fits ERROR_SERVER_WHITELIST 100502.
     */
    public static final String ServerErrorWhiteListMsg = "Not in the server whitelist";

    public static final String NetErrorMsg = "Network Error";

    /**
     * By name, this fits ERROR_INIT_FAIL 100230.
     */
    public static final String InitFailMsg = "Init failed";

    /**
     * By name, this fits ERROR_LOGIN_FAILED_CANT_LOGIN 100234.
     */
    public static final String NoLoginPermissionMsg = "Account has no permission to login";

    /**
     * By name, this fits ERROR_CBT_LIMIT 100700.
     */
    public static final String CBTLimitMsg = "CBT login restricted";

    /**
     * ClientParameterErrorMsg fits ERROR_PARAMETERS 100600 by name; ParameterErrorMsg below is the
     * general text and has no code named for it.
     */
    public static final String ClientParameterErrorMsg = "The client requested an error in the parameters";

    public static final String ParameterErrorMsg = "There is a problem with the parameters";

    /**
     * By name, this fits ERROR_PID_INVALID 100601.
     */
    public static final String PidErrorMsg = "PID format is wrong";




}
