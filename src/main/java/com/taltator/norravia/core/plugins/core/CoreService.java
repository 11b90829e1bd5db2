/*
 * Wraps the SDK's core backend calls as asynchronous Retrofit requests that report through
 * CallBack: configuration, client info, text checks, update opt-in, agreements and the error-code
 * table. Each public operation has an overload that calls its fuller form with isBL false, which
 * uses mCoreServiceApi; isBL true uses mCoreServiceApiBL instead. In each HttpCallBack, onResponse
 * treats body Code 200 as success and may pass other codes or caught exceptions to onFailure.
 * onFailure resends the request with isBL true on code 100610. getSettings copies the returned
 * config into SdkConfig, starts plugins and may call initAllErrorMsg to refresh locally stored
 * error messages.
 */
package com.taltator.norravia.core.plugins.core;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseService;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.db.DbService;
import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementReq;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.CheckTextEntity;
import com.taltator.norravia.core.model.CheckTextReq;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.model.ErrorCodeReq;
import com.taltator.norravia.core.model.EuropeanUnionEntity;
import com.taltator.norravia.core.model.LatestNewsReq;
import com.taltator.norravia.core.model.NoBodyReq;
import com.taltator.norravia.core.model.PushNotificationBeen;
import com.taltator.norravia.core.model.PushResaultEntity;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.SettingReq;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.net.NetCheckComponent;
import com.taltator.norravia.core.plugins.third.ICustomerServiceComponent;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ThreadUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;

import retrofit2.Call;

/**
 * retrofit2, retrofit2BL, getHeaderAuth and postLog are inherited from BaseService and used here
 * unqualified.
 */
public class CoreService extends BaseService {
    /**
     * Created as the instance is built, so retrofit2 must already be non-null by then or create
     * throws.
     */
    private CoreServiceApi mCoreServiceApi = retrofit2.create(CoreServiceApi.class);
    /**
     * Stays null when retrofit2BL is null; of the retry paths, only getEuropeanUnion checks for
     * that before switching to it.
     */
    private CoreServiceApi mCoreServiceApiBL;

    public CoreService() {
        if (retrofit2BL != null) {
            mCoreServiceApiBL = retrofit2BL.create(CoreServiceApi.class);
        }
    }

    public void getEuropeanUnion(CallBack<EuropeanUnionEntity> callBack) {
        getEuropeanUnion(callBack, false);
    }

    /**
     * Sends an empty NoBodyReq. getHeaderAuth derives the Authorization header from that body's
     * JSON, so the header and the body must come from the same object.
     */
    public void getEuropeanUnion(final CallBack<EuropeanUnionEntity> callBack, final boolean isBL) {
        final NoBodyReq info = new NoBodyReq();
        String json = GsonUtils.gsonToString(info);
        final String Authorization = getHeaderAuth(json);
        Call<BaseResposeEntity<EuropeanUnionEntity>> checkEnv = isBL ? mCoreServiceApiBL.getEuropeanUnion(Authorization, info) :
                mCoreServiceApi.getEuropeanUnion(Authorization, info);
        checkEnv.enqueue(new HttpCallBack<BaseResposeEntity<EuropeanUnionEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity data) {
                // Code is read before the try so that the catch block can still pass it to
                // onFailure.
                int Code = data.Code;
                try {
                    if (Code == 200) {
                        // A 200 with no Data still counts as a failure: onFailure gets Code 200
                        // and the server Msg, and that does not trigger a retry.
                        if (data.Data != null) {
                            EuropeanUnionEntity entity = (EuropeanUnionEntity) data.Data;
                            ResponseMod<EuropeanUnionEntity> mod = new ResponseMod<>(0, " success ", entity);
                            callBack.onSuccess(mod);
                        } else {
                            onFailure(Code, data.Msg);
                        }
                    } else {
                        onFailure(Code, data.Msg);
                    }
                } catch (Exception lite) {
                    StringWriter writer = new StringWriter();
                    lite.printStackTrace(new PrintWriter(writer));
                    onFailure(Code, writer.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // Switches to the alternate API at most once, because the retry passes isBL true
                // and a second 100610 falls through to onFail. If no alternate API exists, 100610
                // is reported like any other code.
                if (code == 100610 && !isBL && mCoreServiceApiBL != null) {
                    getEuropeanUnion(callBack, true);
                } else {
                    // The caller gets the text queryErrorMsg returns for the code. The raw server
                    // or stack-trace msg only goes to postLog, tagged with this endpoint's path.
                    ResponseMod<EuropeanUnionEntity> mod = new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null);
                    callBack.onFail(mod);
                    postLog(code, "/common/client-info", msg);
                }
            }
        });
    }


    public void checkText(final Activity activity, String text, CallBack<CheckTextEntity> callBack) {
        checkText(activity, text, callBack, false);
    }

    public void checkText(final Activity activity, String text, final CallBack<CheckTextEntity> callBack, final boolean isBL) {
        CheckTextReq req = new CheckTextReq();
        req.setText(text);
        final String Authorization = getHeaderAuth(GsonUtils.gsonToString(req));
        Call<BaseResposeEntity<CheckTextEntity>> checkEnv = isBL ? mCoreServiceApiBL.checkText(Authorization, req) :
                mCoreServiceApi.checkText(Authorization, req);
        checkEnv.enqueue(new HttpCallBack<BaseResposeEntity<CheckTextEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity data) {
                int Code = data.Code;
                try {
                    CheckTextEntity entity = null;
                    // Data is kept whenever it is present, so both success and failure results can
                    // carry the server's CheckTextEntity. A 200 without Data succeeds with a null
                    // entity.
                    if (data.Data != null) {
                        entity = (CheckTextEntity) data.Data;
                    }
                    if (Code == 200) {
                        ResponseMod<CheckTextEntity> mod = new ResponseMod<>(0, " success ", entity);
                        callBack.onSuccess(mod);
                    } else if (Code == 400141) {
                        ResponseMod<CheckTextEntity> mod = new ResponseMod<>(Code, "Text moderation call failed:AppID is empty", entity);
                        callBack.onFail(mod);
                    } else {
                        ResponseMod<CheckTextEntity> mod = new ResponseMod<>(Code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), Code), entity);
                        callBack.onFail(mod);
                        postLog(Code, "/user/check-text", "");
                    }
                } catch (Exception lite) {
                    StringWriter writer = new StringWriter();
                    lite.printStackTrace(new PrintWriter(writer));
                    // 处理异常
                    onFailure(Code, writer.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    checkText(activity, text, callBack, true);
                } else {
                    ResponseMod<CheckTextEntity> mod = new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null);
                    callBack.onFail(mod);
                    postLog(code, "/user/check-text", msg);
                }
            }
        });
    }

    public void setLatestNews(boolean isCheck, CallBack<CheckTextEntity> callBack) {
        setLatestNews(isCheck, callBack, false);
    }


    /**
     * Sends receiveLatestUpdate 1 when isCheck is true and 0 otherwise, to the endpoint declared
     * as setNews.
     */
    public void setLatestNews(final boolean isCheck, final CallBack<CheckTextEntity> callBack, final boolean isBL) {
        LatestNewsReq req = new LatestNewsReq();
        req.setReceiveLatestUpdate(isCheck ? 1 : 0);
        final String Authorization = getHeaderAuth(GsonUtils.gsonToString(req));
        Call<BaseResposeEntity<Object>> checkEnv = isBL ? mCoreServiceApiBL.setNews(Authorization, req) :
                mCoreServiceApi.setNews(Authorization, req);
        checkEnv.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity data) {
                int Code = data.Code;
                try {
                    CheckTextEntity entity = null;
                    // The endpoint's Data is typed as Object, so it is used only when it already
                    // is a CheckTextEntity. Otherwise success carries a null entity and no cast
                    // can fail.
                    if (data.Data instanceof CheckTextEntity) {
                        entity = (CheckTextEntity) data.Data;
                    }
                    if (Code == 200) {
                        ResponseMod<CheckTextEntity> mod = new ResponseMod<>(0, " success ", entity);
                        callBack.onSuccess(mod);
                    } else {
                        // Non-200 body codes pass through onFailure here, so a body Code of 100610
                        // does trigger the alternate-API retry.
                        onFailure(Code, data.Msg);
                    }
                } catch (Exception lite) {
                    StringWriter writer = new StringWriter();
                    lite.printStackTrace(new PrintWriter(writer));
                    // 处理异常
                    onFailure(Code, writer.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    setLatestNews(isCheck, callBack, true);
                } else {
                    ResponseMod<CheckTextEntity> mod = new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null);
                    callBack.onFail(mod);
                    postLog(code, "/user/agreement/confirm", msg);
                }
            }
        });
    }


    public void getSettings(final Activity activity, CallBack<HashMap<String, Object>> callBack, final String SDK_PID) {
        getSettings(activity, callBack, SDK_PID, false);
    }

    /**
     * The request carries only the pay store id. SDK_PID is not sent and is only echoed back as
     * the SDK_PID entry of the result map, on success and on failure.
     */
    public void getSettings(final Activity activity, final CallBack<HashMap<String, Object>> callBack, final String SDK_PID, final boolean isBL) {
        SettingReq req = new SettingReq();
        req.setStoreName(SdkConfig.getPayStoreId());
        final String Authorization = getHeaderAuth(GsonUtils.gsonToString(req));
        Call<BaseResposeEntity<SettingEntity>> checkEnv = isBL ? mCoreServiceApiBL.initNorraVia(Authorization, req) :
                mCoreServiceApi.initNorraVia(Authorization, req);
        checkEnv.enqueue(new HttpCallBack<BaseResposeEntity<SettingEntity>>() {
            @Override
            public void onResponse(BaseResposeEntity data) {
                int Code = data.Code;
                try {
                    if (Code == 200) {
                        // Data is not null-checked: a 200 without Data throws at getAppConfig, and
                        // the catch turns that into a failure carrying the stack trace.
                        SettingEntity entity = (SettingEntity) data.Data;
                        // APP_DEBUG equal to 1 turns both debug and log output on; any other value
                        // turns both off.
                        LogUtil.DEBUG = entity.getAppConfig().APP_DEBUG == 1;
                        LogUtil.OPEN_LOG = entity.getAppConfig().APP_DEBUG == 1;
                        ArrayList<String> langs = entity.AppConfig.APP_CLIENT_LANG;
                        // Rewrites language codes in the config's list in place. For example,
                        // ["kr", "zh-Hant", "en_mn", "fr"] becomes ["ko", "zh", "default", "fr"],
                        // and unlisted codes stay as they are.
                        if (langs != null && langs.size() > 0) {
                            //语言对应表
                            for (int i = 0; i < langs.size(); i++) {
                                if (TextUtils.equals(langs.get(i), "kr")) {
                                    langs.set(i, Locale.KOREAN.getLanguage());
                                }
                                if (TextUtils.equals(langs.get(i), "zh-Hant")) {
                                    langs.set(i, Locale.TAIWAN.getLanguage());
                                }
                                if (TextUtils.equals(langs.get(i), "en_mn")) {
                                    langs.set(i, "default");
                                }
                            }
                        }
                        // 域名保存
                        SettingEntity.DetectionAddress address = entity.getAppConfig().DETECTION_ADDRESS;
                        // The detection address goes to NetCheckComponent only when the config
                        // includes one.
                        if (address != null) {
                            NetCheckComponent.getInstance().saveInitUrl(address);
                        }
                        // SLS values are copied only when that block is present; otherwise
                        // SdkConfig's log settings are left untouched.
                        if (entity.getAppConfig().SLS != null) {
                            SdkConfig.setLogEnable(entity.getAppConfig().SLS.ENABLE);
                            SdkConfig.setAccessKeyId(entity.getAppConfig().SLS.ACCESS_KEY_ID);
                            SdkConfig.setAccessKeySecret(entity.getAppConfig().SLS.ACCESS_KEY_SECRET);
                        }
                        // 是否启用helpshift
                        if (entity.getStoreConfig().AI_HELP != null) {
                            SdkConfig.setAihelpEnable(entity.getStoreConfig().AI_HELP.Enable);
                            SdkConfig.setAihelpAppID(entity.getStoreConfig().AI_HELP.AihelpAppID);
                            SdkConfig.setAihelpAppKey(entity.getStoreConfig().AI_HELP.AihelpAppKey);
                            SdkConfig.setAihelpDomain(entity.getStoreConfig().AI_HELP.AihelpDomain);
                            SdkConfig.setCustomerServiceURL(entity.getStoreConfig().AI_HELP.CustomerServiceURL);
                            // The AI_HELP values are stored whatever Enable is. The
                            // customer-service plugin is loaded and initialised with the activity
                            // only when Enable is 1 and the loader returns a component.
                            if (entity.getStoreConfig().AI_HELP.Enable == 1) {
                                ICustomerServiceComponent customerServiceComponent = PluginManage.loadHelpshiftComponent();
                                if (customerServiceComponent != null) {
                                    customerServiceComponent.init(activity);
                                }
                            }
                        }

                        // Both configs must be stored before the lines below that read them back
                        // from SdkConfig: the error-code version check and the GOOGLE_CLIENT_ID
                        // lookup. initAllErrorMsg also reads the app config on its worker thread.
                        SdkConfig.setStoreConfig(entity.getStoreConfig());
                        SdkConfig.setAppConfig(entity.getAppConfig());
                        IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                        if (analyticsComponent != null) {//必须要初始化
                            analyticsComponent.ysdk_init();
                        }
                        SdkConfig.setSdkLang(""); // 语言不写入
                        // The stored error-code version is SDK pid + app-language diff +
                        // ERROR_CODE, so "p1", "en" and "7" give "p1en7". If that differs from
                        // what initAllErrorMsg last saved, all messages are fetched again in the
                        // background, and init does not wait for them.
                        if (!TextUtils.equals(SdkConfig.getSdkPid() + AppUtils.getAppLanguageDiff() + SdkConfig.getAppConfig().ERROR_CODE, SdkConfig.getErrorcodeVersion())) {
                            initAllErrorMsg();
                        }
                        int enable = entity.getStoreConfig().FIREBASE_ENABLED;
                        LogUtil.d("firebase_token:enable:" + enable);
                        // The token request is asynchronous, so init carries on. The token reaches
                        // SdkConfig later; if the task fails or yields null, only an error is
                        // logged.
                        if (enable == 1) {
                            FirebaseMessaging.getInstance().getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                                @Override
                                public void onComplete(Task<String> task) {
                                    if (!task.isSuccessful() || task.getResult() == null) {
                                        LogUtil.e("firebase_token:" + task.getException());
                                    } else {
                                        LogUtil.d("firebase_token:" + task.getResult() + ";");
                                        SdkConfig.setFirebaseToken(task.getResult());
                                    }
                                }
                            });
                        }


                        // A saved push payload with a notification id is delivered through the SDK
                        // callback and then cleared, so a later init does not deliver it again.
                        PushResaultEntity pushResultEntity = GsonUtils.gsonToBean(SdkConfig.getPushExtra(), PushResaultEntity.class);
                        if (pushResultEntity != null && !TextUtils.isEmpty(pushResultEntity.getNotificationID())) {
                            HashMap<String, Object> pushResult = ToUnityResult.buildPushResult();
                            pushResult.put("NOTIFICATION_ID", pushResultEntity.getNotificationID());
                            pushResult.put("EXTRA", pushResultEntity.getExtra());
                            SdkCallBackManager.getCallBack(pushResult).onCallBack(pushResult);
                            SdkConfig.setPushExtra("");
                        }
                        HashMap<Integer, PushNotificationBeen> pushListenerIs = SdkConfig.getPushNotifications();
                        // Passes the push notifications stored in SdkConfig to the push plugin.
                        PluginManage.loadPushComponent().onPushCallBack(pushListenerIs);
                        HashMap<String, Object> resouce = ToUnityResult.buildInitResult();
                        // Each remote-config key and event-name pair starts a query through
                        // CoreComponent.
                        if (entity.getStoreConfig() != null && entity.getStoreConfig().REMOTE_CONFIG != null && entity.getStoreConfig().REMOTE_CONFIG.size() > 0) {
                            for (SettingEntity.RemoteConfig config : entity.getStoreConfig().REMOTE_CONFIG) {
                                CoreComponent.queryRemoteConfig(config.config_key, config.event_name);
                            }
                        }
                        String googleClientId = SdkConfig.getStoreConfig().GOOGLE_CLIENT_ID;
                        resouce.put("SDK_PID", SDK_PID);
                        resouce.put("SHOW_LOG", LogUtil.DEBUG);// 是否要显示log
                        resouce.put("R_CODE", 0);
                        resouce.put("R_MSG", "success");
                        // When both a client id and the games app-id meta-data are present,
                        // pgsOauth receives the prepared map and callBack and finishes the call.
                        // Otherwise any saved PGS token is removed and success is reported here.
                        if (!TextUtils.isEmpty(googleClientId) && !TextUtils.isEmpty(SdkConfig.getAppMateData("com.google.android.gms.games.APP_ID"))) {
                            new BaseUserService().pgsOauth(googleClientId, resouce, callBack);
                        } else {
                            if (!TextUtils.isEmpty(UserConfig.getPGSToken())) {
                                UserConfig.removePGS();
                            }
                            ResponseMod<HashMap<String, Object>> mod = new ResponseMod<>(0, " success ", resouce);
                            callBack.onSuccess(mod);
                        }
                    } else {
                        onFailure(Code, "");
                    }
                } catch (Exception lite) {
                    StringWriter writer = new StringWriter();
                    lite.printStackTrace(new PrintWriter(writer));
                    // 处理异常
                    onFailure(Code, writer.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    getSettings(activity, callBack, SDK_PID, true);
                } else {
                    // Failures still return an init-result map. R_CODE holds the code, and R_MSG
                    // holds the raw msg, which is empty for non-200 body codes or a stack trace
                    // after an exception.
                    HashMap<String, Object> resouce = ToUnityResult.buildInitResult();
                    resouce.put("SDK_PID", SDK_PID);
                    resouce.put("R_CODE", code);
                    resouce.put("R_MSG", msg);
                    ResponseMod<HashMap<String, Object>> mod = new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), resouce);
                    callBack.onFail(mod);
                    postLog(code, "/common/config", msg);
                }
            }
        });
    }

    public void getUserAgreement(List<String> typeList, boolean isGetVersion, CallBack<AgreementEntity> callBack) {
        getUserAgreement(typeList, isGetVersion, callBack, false);
    }


    /**
     * A null typeList is sent as an empty list. The normalised list is held in a final variable so
     * a retry resends the same types.
     */
    public void getUserAgreement(List<String> typeList, final boolean isGetVersion, final CallBack<AgreementEntity> callBack, final boolean isBL) {
        AgreementReq req = new AgreementReq();
        final List<String> finalTypeList = typeList == null ? new ArrayList<String>() : typeList;
        req.setType(finalTypeList);
        final String Authorization = getHeaderAuth(GsonUtils.gsonToString(req));
        // isBL picks the API instance and isGetVersion picks /common/version over /user/agreement;
        // the path logged on failure follows the same flag.
        Call<BaseResposeEntity<AgreementEntity>> checkEnv = isBL ? (isGetVersion ? mCoreServiceApiBL.getUserAgreementVersion(Authorization, req) : mCoreServiceApiBL.getUserAgreement(Authorization, req)) : (isGetVersion ? mCoreServiceApi.getUserAgreementVersion(Authorization, req) : mCoreServiceApi.getUserAgreement(Authorization, req));
        checkEnv.enqueue(new HttpCallBack<BaseResposeEntity<AgreementEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity data) {
                int Code = data.Code;
                try {
                    if (Code == 200) {
                        // A 200 without Data succeeds with a null entity; the cast only throws
                        // when Data has another type.
                        AgreementEntity entity = (AgreementEntity) data.Data;
                        ResponseMod<AgreementEntity> mod = new ResponseMod<>(0, " success ", entity);
                        callBack.onSuccess(mod);
                    } else {
                        // Non-200 body codes reach onFailure with an empty msg, so the server's
                        // Msg never reaches postLog.
                        onFailure(Code, "");
                    }
                } catch (Exception lite) {
                    StringWriter writer = new StringWriter();
                    lite.printStackTrace(new PrintWriter(writer));
                    // 处理异常
                    onFailure(Code, writer.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    getUserAgreement(finalTypeList, isGetVersion, callBack, true);
                } else {
                    ResponseMod<AgreementEntity> mod = new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null);
                    callBack.onFail(mod);
                    postLog(code, isGetVersion ? "/common/version" : "/user/agreement", msg);
                }
            }
        });
    }


    public void initAllErrorMsg() {
        initAllErrorMsg(false);
    }

    /**
     * Asks for every error message at once (code 0, all 1). There is no caller callback: the
     * result only updates the local database and the stored version.
     */
    public void initAllErrorMsg(final boolean isBL) {
        ErrorCodeReq req = new ErrorCodeReq();
        req.setCode(0);
        req.setAll(1);
        final String Authorization = getHeaderAuth(GsonUtils.gsonToString(req));
        Call<BaseResposeEntity<ErrorCodeEntity>> checkEnv = isBL ? mCoreServiceApiBL.getCode(Authorization, req) : mCoreServiceApi.getCode(Authorization, req);
        checkEnv.enqueue(new HttpCallBack<BaseResposeEntity<ErrorCodeEntity>>() {
            @Override
            public void onResponse(final BaseResposeEntity response) {
                // Parsing and the database write run on a cached thread pool instead of the
                // response callback's thread.
                ThreadUtils.getCachedThreadPool().execute(new Runnable() {
                    @Override
                    public void run() {
                        try {
                            if (response.Code == 200) {
                                ArrayList<ErrorCodeEntity.DataBean> data = ((ErrorCodeEntity) response.Data).getData();
                                DbService.replaceSdkErrorMsg(GameApplication.getApplication(), data);
                                // The version is saved only after the replace completes. If
                                // anything throws, the version stays stale and the check in
                                // getSettings triggers another fetch on its next success.
                                SdkConfig.setErrorcodeVersion(SdkConfig.getSdkPid() + AppUtils.getAppLanguageDiff() + SdkConfig.getAppConfig().ERROR_CODE);
                            }
                        } catch (Exception e) {
                            e.printStackTrace();
                        }
                    }
                });
            }

            @Override
            public void onFailure(int code, String msg) {
                // Only 100610 is acted on. Any other failure is dropped without a log, and the old
                // messages and version stay in place.
                if (code == 100610) {
                    initAllErrorMsg(true);
                }
            }
        });
    }


}
