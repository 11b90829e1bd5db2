/*
 * Wraps the user account endpoints of UserServiceApi: login, quick login, detail fetches, linking
 * and unlinking third-party accounts, pgs binding, account deletion and restore, device lists,
 * birthday, nickname, surveys and token URLs. Most public operations have a short overload that
 * starts on the primary service and a full form that builds a request, serializes it to JSON for
 * getHeaderAuth, and enqueues a Retrofit call with an HttpCallBack. Non-200 server codes are
 * routed into the callback's own onFailure, where code 100610 restarts the whole operation on the
 * backup service and other codes are reported to the caller and, in most methods, passed to
 * postLog. Many results are delivered as a HashMap carrying R_CODE and R_MSG, and the login paths
 * also copy user fields read back from UserConfig after saving.
 */
package com.taltator.norravia.core.base;

import android.app.Activity;
import android.text.TextUtils;

import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.PlayGames;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.DeviceKeep;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.MyActivityManager;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.SdkData;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.DeleteAccountEntity;
import com.taltator.norravia.core.model.DestroyReq;
import com.taltator.norravia.core.model.DeviceListEntity;
import com.taltator.norravia.core.model.DeviceRemoveReq;
import com.taltator.norravia.core.model.GTCaptchaEntity;
import com.taltator.norravia.core.model.GeetestReq;
import com.taltator.norravia.core.model.GenKMCUrlEntity;
import com.taltator.norravia.core.model.LoginEntity;
import com.taltator.norravia.core.model.LoginReq;
import com.taltator.norravia.core.model.LoginThirdReq;
import com.taltator.norravia.core.model.NetReportEntity;
import com.taltator.norravia.core.model.NetWorkReportReq;
import com.taltator.norravia.core.model.NoBodyReq;
import com.taltator.norravia.core.model.PGSOauthEntity;
import com.taltator.norravia.core.model.PGSOauthReq;
import com.taltator.norravia.core.model.SurveyEntity;
import com.taltator.norravia.core.model.SurveyReq;
import com.taltator.norravia.core.model.TokenMigrateEntity;
import com.taltator.norravia.core.model.TokenMigrateReq;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.model.UserSetReq;
import com.taltator.norravia.core.model.WebTokenLoginReq;
import com.taltator.norravia.core.model.TaltatorPassTokenReq;
import com.taltator.norravia.core.model.TaltatorPassTokenUrlEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.net.UserServiceApi;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import retrofit2.Call;

/**
 * retrofit2, retrofit2BL, getHeaderAuth and postLog are used here without being declared in this
 * class, so they come from BaseService or its ancestors; every request method depends on them.
 */
public class BaseUserService extends BaseService {
    /**
     * Primary API proxy, always created in the constructor; every short overload sends its first
     * attempt through this one.
     */
    private UserServiceApi mApiService;//用于SDK正常地址
    /**
     * Stays null when retrofit2BL is null; it is only used once a 100610 failure has re-run an
     * operation with isSdkUrlBL set to true.
     */
    private UserServiceApi mApiServiceBL;//用于SDK备用地址

    /**
     * Creates the primary proxy unconditionally and the backup proxy only when a backup Retrofit
     * instance exists, so mApiServiceBL may be null after construction.
     */
    public BaseUserService() {
        mApiService = retrofit2.create(UserServiceApi.class);
        if (retrofit2BL != null) {
            mApiServiceBL = retrofit2BL.create(UserServiceApi.class);
        }
    }

    /**
     * Short form: the first attempt always goes to the primary service, and the fallback flag is
     * set only by the retry inside onFailure.
     */
    public void deleteAccount(LoginCallBack<DeleteAccountEntity> callBack) {
        deleteAccount(callBack, false);
    }

    /**
     * 发送删除账号请求
     */
    public void deleteAccount(LoginCallBack<DeleteAccountEntity> callBack, boolean isSdkUrlBL) {
        // The result map is built per attempt; a fallback retry calls the full method again and so
        // starts from a fresh map rather than the one filled here.
        HashMap<String, Object> mapResult = ToUnityResult.buildDeleteAccountResult();
        DestroyReq req = new DestroyReq();
        // Both notify URLs and the extra data are read from SdkConfig at call time, so a retry
        // reads them again and sends whatever SdkConfig holds then.
        req.setAfterDestroyURL(SdkConfig.getAccountDeleteNotifyUrl());
        req.setAfterRestoreURL(SdkConfig.getAccountRecoveredNotifyUrl());
        req.setExtraData(SdkConfig.getDeleteExtraData());

        // The JSON text only feeds getHeaderAuth; the request object itself is what Retrofit
        // receives as the body.
        String json = GsonUtils.gsonToString(req);
        // isSdkUrlBL picks the backup proxy; it is true only when this call is the retry issued
        // from onFailure after code 100610.
        Call<BaseResposeEntity<DeleteAccountEntity>> call = isSdkUrlBL ? mApiServiceBL.destroy(getHeaderAuth(json), req) : mApiService.destroy(getHeaderAuth(json), req);
        // HttpCallBack receives the loginUid of the current user as read when the call is
        // enqueued, not when the response arrives.
        call.enqueue(new HttpCallBack<BaseResposeEntity<DeleteAccountEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                // Code 100610 drops this attempt and re-runs the full request against the backup
                // service; the caller is not told of this attempt and hears only from the retried
                // one.
                if (code == 100610) {
                    deleteAccount(callBack, true);
                } else {
                    // For every other code the map holds the raw code and message, while the
                    // NetResponseMod message is the text that TaltaTorSDK.queryErrorMsg returns
                    // for that code.
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, null));
                    // postLog receives the code, the endpoint path and the unmodified message,
                    // which may be a stack trace when it came from the catch block below.
                    postLog(code, "/user/destroy", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<DeleteAccountEntity> body) {
                // body.Code is the server's own status inside the response body; a delivered
                // response with any value other than 200 is still handled as a failure below.
                int code = body.Code;
                try {
                    // 200 is the only success code; the caller sees it as R_CODE 0 together with
                    // the deletion entity from the body.
                    if (code == 200) {
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        callBack.onSuccess(new NetResponseMod<>(0, " success ", mapResult, body.Data));
                    } else if (code == 100235) {
                        onFailure(100235, "User delete function is not enabled");
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void genKMCUrl(LoginCallBack<GenKMCUrlEntity> callBack) {
        genKMCUrl(callBack, false);
    }

    /**
     * Sends an empty NoBodyReq and returns the URL entity from the body; no result map is built,
     * so both success and failure carry a null map.
     */
    public void genKMCUrl(LoginCallBack<GenKMCUrlEntity> callBack, boolean isSdkUrlBL) {
        NoBodyReq req = new NoBodyReq();
        String json = GsonUtils.gsonToString(req);
        Call<BaseResposeEntity<GenKMCUrlEntity>> call = isSdkUrlBL ? mApiServiceBL.getKMCUrl(getHeaderAuth(json), req) : mApiService.getKMCUrl(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<GenKMCUrlEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                // 100610 re-runs the request on the backup service with the same callback.
                if (code == 100610) {
                    genKMCUrl(callBack, true);
                } else {
                    // The caller gets only the code and the looked-up text; the server message
                    // goes to postLog alone.
                    callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null, null));
                    postLog(code, "/user/kmc-url", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<GenKMCUrlEntity> body) {
                int code = body.Code;
                try {
                    // On 200 the body's entity is handed over as is, even if the server sent no
                    // Data.
                    if (code == 200) {
                        GenKMCUrlEntity data = body.Data;
                        callBack.onSuccess(new NetResponseMod<>(0, " success ", null, data));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void getDeviceList(LoginCallBack<DeviceListEntity> callBack) {
        getDeviceList(callBack, false);
    }

    /**
     * Same empty-body pattern as genKMCUrl, returning the device list entity and no result map.
     */
    public void getDeviceList(LoginCallBack<DeviceListEntity> callBack, boolean isSdkUrlBL) {
        NoBodyReq req = new NoBodyReq();
        String json = GsonUtils.gsonToString(req);
        Call<BaseResposeEntity<DeviceListEntity>> call = isSdkUrlBL ? mApiServiceBL.getDeviceList(getHeaderAuth(json), req) : mApiService.getDeviceList(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<DeviceListEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                // 100610 re-runs the request on the backup service; any other code ends the call.
                if (code == 100610) {
                    getDeviceList(callBack, true);
                } else {
                    // Failure carries no map and no entity, only the code and the text from
                    // TaltaTorSDK.queryErrorMsg.
                    callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null, null));
                    postLog(code, "/user/device-list", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<DeviceListEntity> body) {
                int code = body.Code;
                try {
                    // On 200 the device list entity goes to the caller unchanged; filtering or
                    // sorting is left to the caller.
                    if (code == 200) {
                        DeviceListEntity data = body.Data;
                        callBack.onSuccess(new NetResponseMod<>(0, " success ", null, data));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service; all survey arguments are passed
     * through unchanged.
     */
    public void getSurvey(Activity mActivity, String activityId, String gameUID, String gameNotifyURL, String extraData, LoginCallBack<SurveyEntity> callBack) {
        getSurvey(mActivity, activityId, gameUID, gameNotifyURL, extraData, callBack, false);
    }

    /**
     * 玩家问卷信息获取
     *
     * @param activityId    问卷活动ID
     * @param gameUID       游戏对外的UID
     * @param gameNotifyURL 游戏服务器的回调接口地址
     * @param extraData     游戏自定义数据
     * @param callBack      问卷信息回调
     */
    public void getSurvey(Activity mActivity, String activityId, String gameUID, String gameNotifyURL, String extraData, LoginCallBack<SurveyEntity> callBack, boolean isSdkUrlBL) {
        // A fresh survey result map per attempt; it gets R_CODE and R_MSG on both success and
        // failure.
        HashMap<String, Object> mapResult = ToUnityResult.buildUserSurveyResult();
        SurveyReq req = new SurveyReq();
        // The type is fixed to the string wjx; only the activity id, game uid, notify URL and
        // extra data vary per call.
        req.setType("wjx");
        req.setActivity(activityId);
        req.setGameId(gameUID);
        req.setGameNotifyURL(gameNotifyURL);
        req.setExtraData(extraData);
        String json = GsonUtils.gsonToString(req);
        // Header and body are built from the same SurveyReq, so the header covers exactly the
        // fields set above.
        Call<BaseResposeEntity<SurveyEntity>> call = isSdkUrlBL ? mApiServiceBL.getSurvey(getHeaderAuth(json), req) : mApiService.getSurvey(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<SurveyEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // The retry passes every original argument, including the unused Activity, to
                    // the backup attempt.
                    getSurvey(mActivity, activityId, gameUID, gameNotifyURL, extraData, callBack, true);
                } else {
                    // R_MSG holds the message given to onFailure, which is a fixed English text
                    // for 100801 and 100802, empty for other server codes, or a stack trace.
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, null));
                    postLog(code, "/user/survey", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<SurveyEntity> body) {
                int code = body.Code;
                try {
                    // On 200 the map is marked 0 and the survey entity from the body goes
                    // alongside it.
                    if (code == 200) {
                        SurveyEntity data = body.Data;
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        callBack.onSuccess(new NetResponseMod<>(0, " success ", mapResult, data));
                    } else {
                        // The switch only picks an English message for two known codes; the code
                        // value is left as it was, and any other code keeps the empty message.
                        String msg = "";
                        switch (code) {
                            case 100801:
                                code = 100801;
                                msg = "user survey request error";
                                break;
                            case 100802:
                                code = 100802;
                                msg = "user surveyID not find";
                                break;
                        }
                        onFailure(code, msg);
                    }
                } catch (Exception e) {
                    // An exception after 200, such as one from the caller's onSuccess, reports
                    // failure with code 200 and the stack trace.
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form; source is the SDK platform number that AiRiUtils.transPlatform turns into the
     * request type string.
     */
    public void linkUser(final int source, final ThirdAuthBean authBean, CallBack<HashMap<String, Object>> callBack) {
        linkUser(source, authBean, callBack, false);
    }

    /**
     * 已登陆用户绑定第三方 账号
     *
     * @param source
     * @param authBean
     */
    public void linkUser(final int source, final ThirdAuthBean authBean, CallBack<HashMap<String, Object>> callBack, boolean isSdkUrlBL) {
        // The map is pre-built for the given source by ToUnityResult and filled with codes and the
        // social name below.
        HashMap<String, Object> mapResult = ToUnityResult.buildLinkResult(source);
        LoginReq req = new LoginReq();
        // The third-party credentials from authBean are copied field by field; twitter_authSecret
        // goes into the secret slot whatever the source is.
        req.setType(AiRiUtils.transPlatform(source));
        req.setOpenID(authBean.third_uid);
        req.setToken(authBean.third_token);
        req.setUserName(authBean.third_user);
        req.setSecret(authBean.twitter_authSecret);
        String json = GsonUtils.gsonToString(req);
        // The endpoint returns no typed data, so the body is read only for its Code.
        Call<BaseResposeEntity<Object>> call = isSdkUrlBL ? mApiServiceBL.norravia_link(getHeaderAuth(json), req) : mApiService.norravia_link(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // The retry reuses the same source and authBean, so the identical credentials
                    // are resent to the backup service.
                    linkUser(source, authBean, callBack, true);
                } else {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    // Link failures use ResponseMod, which carries only code, message and map,
                    // unlike the NetResponseMod of login calls.
                    callBack.onFail(new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult));
                    postLog(code, "/user/link", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<Object> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        // SOCAIL_NAME echoes the third-party user name that was sent, not a value
                        // taken from the response.
                        mapResult.put("SOCAIL_NAME", authBean.third_user);

                        // 绑定成功后更新当前自己的信息
                        UserConfig userConfig = UserConfig.getCurrentUser();
                        // After a successful link the caller waits for a userDetail refresh with
                        // the stored platform, uid and token; userDetail saves the refreshed user,
                        // and if it fails its code, text and map reach the caller's onFail instead
                        // of the link map.
                        userDetail(userConfig.loginPlatform,
                                userConfig.loginUid, userConfig.loginToken,
                                new LoginCallBack<UserDetailEntity>() {
                                    @Override
                                    public void onFail(NetResponseMod<UserDetailEntity> mod) {
                                        callBack.onFail(new ResponseMod<>(mod.code, mod.msg, mod.resultMap));
                                    }

                                    @Override
                                    public void onSuccess(NetResponseMod<UserDetailEntity> mod) {
                                        // On refresh success the caller receives the link map with
                                        // R_CODE 0, not the login map that userDetail built.
                                        callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                                    }
                                }
                        );
                    } else {
                        // Known error codes get an English message; the code value itself never
                        // changes, and codes not listed pass with an empty message.
                        String msg = "";
                        switch (code) {
                            case 400202:
                                code = 400202;
                                msg = "The binding was successful and cannot be repeated";
                                break;
                            case 400200:
                                code = 400200;
                                msg = "The provided taltator, twitter or FB account has been bundled with other Airi UIDs.";
                                break;
                            case 400201:
                                code = 400201;
                                msg = "The user is bound to another three-way account";
                                break;
                            case 400400: {
                                code = 400400;
                                msg = "TaltatorPass account migration failed, please contact customer service";
                                // For 400400 the local session is cleared before reporting: a
                                // local guest loses both guest and current-user records, any other
                                // session only the current user.
                                UserConfig userConfig = UserConfig.getCurrentUser();
                                if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                                    userConfig.removeGuestAndCurrentUser();
                                } else {
                                    userConfig.removeCurrentUser();
                                }
                                break;
                            }
                            case 100190: {
                                code = 100190;
                                msg = "The token and secret authentication of the provided Taltator, twitter or FB failed.";
                                break;
                            }
                        }
                        // Every non-200 path ends here, so the 100610 retry also applies to codes
                        // returned inside a normal response.
                        onFailure(code, msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void networkReport(Activity mActivity, NetWorkReportReq req, LoginCallBack<NetReportEntity> callBack) {
        networkReport(mActivity, req, callBack, false);
    }

    /**
     * 账号网络状态上报
     *
     * @param req      上报内容
     * @param callBack 上报结果回调
     */
    public void networkReport(Activity mActivity, NetWorkReportReq req, LoginCallBack<NetReportEntity> callBack, boolean isSdkUrlBL) {
        // The caller builds the report request; it is serialized for the header and sent as given.
        String json = GsonUtils.gsonToString(req);
        Call<BaseResposeEntity<NetReportEntity>> call = isSdkUrlBL ? mApiServiceBL.networkReport(getHeaderAuth(json), req) : mApiService.networkReport(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<NetReportEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                // 100610 re-runs the report on the backup service with the same request object.
                if (code == 100610) {
                    networkReport(mActivity, req, callBack, true);
                } else {
                    // Failure carries no map and no entity, only the code and its looked-up text.
                    callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null, null));
                    postLog(code, "/user/network-report", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<NetReportEntity> body) {
                int code = body.Code;
                try {
                    // On 200 the report entity from the body is passed to the caller without a
                    // result map.
                    if (code == 200) {
                        NetReportEntity data = body.Data;
                        callBack.onSuccess(new NetResponseMod<>(0, " success ", null, data));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void pgsBind(String pgsToken, CallBack<HashMap<String, Object>> callBack) {
        pgsBind(pgsToken, callBack, false);
    }

    /**
     * 游戏服务 绑定 第三方 账号
     *
     * @param pgsToken
     * @param callBack
     */
    public void pgsBind(String pgsToken, CallBack<HashMap<String, Object>> callBack, boolean isSdkUrlBL) {
        // The pgs token is the only credential sent; the other LoginReq fields are set to empty
        // strings rather than left null.
        LoginReq req = new LoginReq();
        req.setType("pgs");
        req.setOpenID("");
        req.setToken(pgsToken);
        req.setUserName("");
        req.setSecret("");
        String json = GsonUtils.gsonToString(req);
        // Uses the pgsLink endpoint; pgsReBind sends the same request body to pgsLinkExist
        // instead.
        Call<BaseResposeEntity<Object>> call = isSdkUrlBL ? mApiServiceBL.pgsLink(getHeaderAuth(json), req) : mApiService.pgsLink(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    pgsBind(pgsToken, callBack, true);
                } else {
                    // Unlike most methods here, the message given to onFailure goes straight to
                    // the caller with no looked-up text, no map and no postLog.
                    callBack.onFail(new ResponseMod<>(code, msg, null));
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<Object> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        // Success carries a null map; the caller learns only that the bind
                        // returned 200.
                        callBack.onSuccess(new ResponseMod<>(0, " success ", null));
                    } else {
                        switch (code) {
                            case 400202:
                                code = 400202;
                                break;
                            case 400200:
                                code = 400200;
                                break;
                            case 400201:
                                code = 400201;
                                break;
                            case 400137:
                                code = 400137;
                                break;
                            case 400138:
                                code = 400138;
                                break;
                        }
                        // Every non-200 code reaches onFailure with an empty message, so the
                        // caller's message is empty unless it came from HttpCallBack itself.
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    callBack.onSuccess(new ResponseMod<>(0, " success ", null));
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service; mapResult belongs to the caller and is
     * filled in place.
     */
    public void pgsDetailInit(String pgsToken, HashMap<String, Object> mapResult, CallBack<HashMap<String, Object>> callBack) {
        pgsDetailInit(pgsToken, mapResult, callBack, false);
    }

    /**
     * 初始化 游戏服务
     *
     * @param mapResult
     * @param pgsToken
     * @param callBack
     */
    public void pgsDetailInit(String pgsToken, HashMap<String, Object> mapResult, CallBack<HashMap<String, Object>> callBack, boolean isSdkUrlBL) {
        // Same pgs-only LoginReq as pgsBind, but sent to the detail endpoint, which returns a full
        // UserDetailEntity.
        LoginReq req = new LoginReq();
        req.setType("pgs");
        req.setOpenID("");
        req.setToken(pgsToken);
        req.setUserName("");
        req.setSecret("");
        String json = GsonUtils.gsonToString(req);
        // getHeaderAuth is given empty uid and token here, unlike the calls that pass explicit
        // values or use the single-argument form.
        Call<BaseResposeEntity<UserDetailEntity>> call = isSdkUrlBL ? mApiServiceBL.pgsDetail(getHeaderAuth("", "", json), req) : mApiService.pgsDetail(getHeaderAuth("", "", json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<UserDetailEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                // Any failure other than 100610 is reported to the caller as success with the map
                // it passed in, carrying whatever it holds at that moment.
                if (code == 100610) {
                    pgsDetailInit(pgsToken, mapResult, callBack, true);
                } else {
                    callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<UserDetailEntity> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        UserDetailEntity data = body.Data;
                        UserDetailEntity.UserInfoBean userInfoBean = data.getUserInfo();
                        UserDetailEntity.TaltatorPass taltatorPass = data.getTaltator();
                        // The user is saved only when the response includes a TaltatorPass with a
                        // non-empty ID; otherwise the caller's map comes back untouched.
                        if (taltatorPass != null && !TextUtils.isEmpty(taltatorPass.getID())) {
                            // The platform given to transPlatformWithDetail is fixed at 104 on
                            // this path; a resulting type of 0 returns here with nothing saved and
                            // the map unchanged.
                            int type = AiRiUtils.transPlatformWithDetail(104, data.getKeys());
                            if (type == 0) {
                                // 游服一条龙
                                callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                                return;
                            }
                            // saveUser runs before the map is filled because every field below is
                            // read back from UserConfig.getCurrentUser.
                            data.saveUser(type, userInfoBean, taltatorPass, data.isTestAccount());
                            UserConfig userConfig = UserConfig.getCurrentUser();

                            // type is never 0 at this point because 0 returned above, so
                            // LOGIN_NAME is always put on this path.
                            if (type != 0) {
                                mapResult.put("LOGIN_NAME", userConfig.loginUserName);
                            }

                            mapResult.put("LOGIN_UID", userConfig.loginUid);
                            // Unlike quickLogin and userDetail, LOGIN_UID_2 comes from UserConfig
                            // rather than straight from the response.
                            mapResult.put("LOGIN_UID_2", userConfig.loginUid2);
                            mapResult.put("LOGIN_TOKEN", userConfig.loginToken);
                            mapResult.put("AMAZON_NAME", userConfig.amazon_username);
                            mapResult.put("STEAM_NAME", userConfig.steam_username);
                            mapResult.put("TALTATOR_NAME", userConfig.taltator_username);
                            mapResult.put("GOOGLE_EMAIL", userConfig.google_username);
                            mapResult.put("APPLE_ID", userConfig.apple_username);
                            mapResult.put("APPLE_ID_HK", userConfig.apple_username_hk);
                            mapResult.put("APPLE_ID_JP", userConfig.apple_username_jp);
                            mapResult.put("TWITTER_NAME", userConfig.twitter_username);
                            mapResult.put("FACEBOOK_NAME", userConfig.facebook_username);
                            // The transfer code is read from the response's user info, so a null
                            // user info throws here and lands in the catch block.
                            mapResult.put("MIGRATION_CODE", userInfoBean.getTransCode());
                            mapResult.put("R_CODE", 0);
                            mapResult.put("R_MSG", " success ");
                            callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                        } else {
                            // 游服一条龙
                            callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                        }
                    } else {
                        // 游服一条龙
                        callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                    }
                } catch (Exception e) {
                    // The code is 200 here, so onFailure takes its success branch and the caller
                    // receives the map as filled up to the failing step.
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service; googleClientID is the server client id
     * handed to the Play Games request.
     */
    public void pgsOauth(String googleClientID, HashMap<String, Object> mapResult, CallBack<HashMap<String, Object>> callBack) {
        pgsOauth(googleClientID, mapResult, callBack, false);
    }

    /**
     * 通过游戏服务AuthCode 换 TaltatorToken
     *
     * @param mapResult
     * @param googleClientID
     * @param callBack
     */
    public void pgsOauth(String googleClientID, HashMap<String, Object> mapResult, CallBack<HashMap<String, Object>> callBack, boolean isSdkUrlBL) {
        // The sign-in client needs an Activity; the current one is taken from MyActivityManager
        // when the method runs.
        Activity activity = MyActivityManager.getInstance().getCurrentActivity();
        LogUtil.i("pgsOauth:");
        // requestServerSideAccess asks Play Games for a one-time server auth code for
        // googleClientID; false means a refresh token is not forced.
        PlayGames
                .getGamesSignInClient(activity)
                .requestServerSideAccess(googleClientID, false)
                .addOnCompleteListener(pgsTask -> {
                    try {
                        LogUtil.i("pgsOauth:onComplete");
                        String taskCode = pgsTask.getResult(ApiException.class);
                        LogUtil.i("pgsOauth:taskCode");
                        PGSOauthReq req = new PGSOauthReq();
                        req.setCode(taskCode);
                        String json = GsonUtils.gsonToString(req);
                        // The auth code from Play Games is the only field sent; the header is
                        // built from that serialized request.
                        Call<BaseResposeEntity<PGSOauthEntity>> call = isSdkUrlBL ? mApiServiceBL.pgsOauth(getHeaderAuth(json), req) : mApiService.pgsOauth(getHeaderAuth(json), req);
                        call.enqueue(new HttpCallBack<BaseResposeEntity<PGSOauthEntity>>(UserConfig.getCurrentUser().loginUid) {
                            @Override
                            public void onFailure(int code, String msg) {
                                // A 100610 restart repeats the full flow, including a new
                                // server-side access request, before the backup service is called.
                                if (code == 100610) {
                                    // 重试
                                    pgsOauth(googleClientID, mapResult, callBack, true);
                                } else {
                                    // Any other failure clears stored pgs data with
                                    // UserConfig.removePGS and still reports success with the
                                    // caller's map left as it was.
                                    postLog(code, "/user/pgs-oauth-code", msg);
                                    LogUtil.i("pgsOauth:onFailure:code:" + code + ":message:" + msg);
                                    UserConfig.removePGS();
                                    callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                                }
                            }

                            @Override
                            public void onResponse(BaseResposeEntity<PGSOauthEntity> body) {
                                int code = body.Code;
                                if (code == 200) {
                                    LogUtil.i("pgsOauth:onResponse:code:200");
                                    PGSOauthEntity oauthEntity = body.Data;
                                    // The oauth result is stored before the detail fetch, and that
                                    // fetch always starts on the primary service, even when this
                                    // oauth call went to the backup.
                                    UserConfig.savePGS(oauthEntity);
                                    // 拉取游戏服务用户信息
                                    pgsDetailInit(oauthEntity.getPGSLocalToken(), mapResult, callBack);
                                } else {
                                    LogUtil.i("pgsOauth:onResponse:code:" + code);
                                    // Non-200 codes share the failure path above, so they also
                                    // clear pgs data and report success.
                                    onFailure(code, "");
                                }
                            }
                        });
                    } catch (ApiException apiException) {
                        StringWriter sw = new StringWriter();
                        apiException.printStackTrace(new PrintWriter(sw));
                        LogUtil.i("pgsOauth:exception:" + sw.toString());
                        UserConfig.removePGS();
                        callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                    }
                });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void pgsReBind(String pgsToken, CallBack<HashMap<String, Object>> callBack) {
        pgsReBind(pgsToken, callBack, false);
    }

    /**
     * 重新绑定 第三方 账号
     *
     * @param pgsToken
     * @param callBack
     */
    public void pgsReBind(String pgsToken, CallBack<HashMap<String, Object>> callBack, boolean isSdkUrlBL) {
        // Same pgs-only request as pgsBind, sent to the pgsLinkExist endpoint.
        LoginReq req = new LoginReq();
        req.setType("pgs");
        req.setOpenID("");
        req.setToken(pgsToken);
        req.setUserName("");
        req.setSecret("");
        String json = GsonUtils.gsonToString(req);
        Call<BaseResposeEntity<Object>> call = isSdkUrlBL ? mApiServiceBL.pgsLinkExist(getHeaderAuth(json), req) : mApiService.pgsLinkExist(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    pgsReBind(pgsToken, callBack, true);
                } else {
                    // Failure carries no map, only the code and its looked-up text; the raw
                    // message goes to postLog.
                    callBack.onFail(new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null));
                    postLog(code, "/user/pgs-link-exist", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<Object> body) {
                int code = body.Code;
                try {
                    if (code != 200) {
                        // The server's own Msg is passed on, so it reaches postLog, while the
                        // caller still gets the looked-up text.
                        onFailure(code, body.Msg);
                    } else {
                        // Success carries a null map.
                        callBack.onSuccess(new ResponseMod<>(0, " success ", null));
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void quickLogin(int platform, String uid, String token, LoginCallBack<UserDetailEntity> callBack) {
        quickLogin(platform, uid, token, callBack, false);
    }

    /**
     * 自动登陆 调用成功后 会 更新本地用户数据
     *
     * @param platform
     * @param uid
     * @param token
     * @param callBack
     */
    public void quickLogin(int platform, String uid, String token, LoginCallBack<UserDetailEntity> callBack, boolean isSdkUrlBL) {
        // The login map is built for the given platform and, on success, filled with the saved
        // user's fields.
        HashMap<String, Object> mapResult = ToUnityResult.buildLoginResult(platform);
        GeetestReq req = new GeetestReq();

        // Captcha results are read from SdkData at call time; when none are stored the request
        // carries an empty DTO rather than no DTO.
        GTCaptchaEntity gtCaptchaEntity = SdkData.getInstance().getGTCaptchaEntity();
        GeetestReq.GeetestDTO geeTestDTO = new GeetestReq.GeetestDTO();
        if (gtCaptchaEntity != null) {
            geeTestDTO.setCaptchaID(gtCaptchaEntity.getCaptcha_id());
            geeTestDTO.setPassToken(gtCaptchaEntity.getPass_token());
            geeTestDTO.setLotNumber(gtCaptchaEntity.getLot_number());
            geeTestDTO.setGenTime(gtCaptchaEntity.getGen_time());
            geeTestDTO.setCaptchaOutput(gtCaptchaEntity.getCaptcha_output());
        }
        req.setGeetest(geeTestDTO);
        String json = GsonUtils.gsonToString(req);
        // The header is built from the uid and token given to this method, not from UserConfig's
        // current user.
        Call<BaseResposeEntity<UserDetailEntity>> call = isSdkUrlBL ? mApiServiceBL.norravia_quicklogin(getHeaderAuth(uid, token, json), req) : mApiService.norravia_quicklogin(getHeaderAuth(uid, token, json), req);
        // HttpCallBack is given the uid argument as well.
        call.enqueue(new HttpCallBack<BaseResposeEntity<UserDetailEntity>>(uid) {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    quickLogin(platform, uid, token, callBack, true);
                } else {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, null));
                    postLog(code, "/user/quick-login", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<UserDetailEntity> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        UserDetailEntity data = body.Data;
                        UserDetailEntity.UserInfoBean userInfoBean = data.getUserInfo();
                        UserDetailEntity.DestroyBean taltatorDestory = data.getTaltatorDestroy();
                        UserDetailEntity.DestroyBean userDestory = data.getDestroy();
                        int destroyCode = 0; // a deletion still pending stops the login; a past one does not
                        // With both deletion records present, 101235 is chosen only when both
                        // times lie ahead of the server time. Example: server time 1000 with
                        // deletion times 1500 and 900 leaves destroyCode at 0 and the login goes
                        // on.
                        if (taltatorDestory != null && userDestory != null) {
                            if (taltatorDestory.getDestroyAt() > data.getServerNowAt() && userDestory.getDestroyAt() > data.getServerNowAt()) {
                                destroyCode = 101235;
                            } else {
                                LogUtil.i("userDetail-removeCallBack getServerNowAt-" + data.getServerNowAt()
                                        + "taltatorDestory.getDestroyAt()-" + taltatorDestory.getDestroyAt()
                                        + " userDestory.getDestroyAt()-" + userDestory.getDestroyAt());
                            }
                        } else if (taltatorDestory != null) {
                            // Only the TaltatorPass record present: a time ahead of the server
                            // time yields 101234.
                            if (taltatorDestory.getDestroyAt() > data.getServerNowAt()) {//当前时间小于 账号删除被执行时候
                                destroyCode = 101234;
                            } else {
                                LogUtil.i("userDetail-removeCallBack getServerNowAt-" + data.getServerNowAt()
                                        + "taltatorDestory.getDestroyAt()-" + taltatorDestory.getDestroyAt());
                            }
                        } else if (userDestory != null) {
                            // Only the user record present: a time ahead of the server time yields
                            // 100233; with neither record destroyCode stays 0.
                            if (userDestory.getDestroyAt() > data.getServerNowAt()) {//当前时间小于 账号删除被执行时候
                                destroyCode = 100233;
                            } else {
                                LogUtil.i("userDetail-removeCallBack getServerNowAt-" + data.getServerNowAt()
                                        + "userDestory.getDestroyAt()-" + userDestory.getDestroyAt());
                            }
                        }
                        // A non-zero destroyCode clears the local session in removeCallBack and
                        // reports failure; nothing is saved for this response.
                        if (destroyCode != 0) {
                            removeCallBack(mapResult, data, destroyCode, callBack);
                        } else {
                            // The type from transPlatformWithDetail goes into saveUser and decides
                            // whether LOGIN_NAME is put; 0 leaves it out.
                            int type = AiRiUtils.transPlatformWithDetail(platform, data.getKeys());
                            // 保存用户数据
                            data.saveUser(type, userInfoBean, data.getTaltator(), data.isTestAccount());
                            UserConfig userConfig = UserConfig.getCurrentUser();//保存用户数据后读取

                            // Checked after saveUser, so both flags describe the user just saved;
                            // removeGuestUser runs only when isLoginLocalGuest is true and
                            // isGuestUser is false.
                            if (userConfig.isLoginLocalGuest() && !userConfig.isGuestUser()) {
                                userConfig.removeGuestUser();
                            }

                            if (type != 0) {
                                mapResult.put("LOGIN_NAME", userConfig.loginUserName);
                            }
                            mapResult.put("LOGIN_UID", userConfig.loginUid);
                            // LOGIN_UID_2 comes from the response's user info and is turned into a
                            // string.
                            mapResult.put("LOGIN_UID_2", String.valueOf(userInfoBean.getUID2()));
                            mapResult.put("LOGIN_TOKEN", userConfig.loginToken);
                            mapResult.put("AMAZON_NAME", userConfig.amazon_username);
                            mapResult.put("STEAM_NAME", userConfig.steam_username);
                            mapResult.put("TALTATOR_NAME", userConfig.taltator_username);
                            mapResult.put("GOOGLE_EMAIL", userConfig.google_username);
                            mapResult.put("APPLE_ID", userConfig.apple_username);
                            mapResult.put("APPLE_ID_HK", userConfig.apple_username_hk);
                            mapResult.put("APPLE_ID_JP", userConfig.apple_username_jp);
                            mapResult.put("TWITTER_NAME", userConfig.twitter_username);
                            mapResult.put("FACEBOOK_NAME", userConfig.facebook_username);
                            mapResult.put("MIGRATION_CODE", userInfoBean.getTransCode());
                            mapResult.put("R_CODE", 0);
                            mapResult.put("R_MSG", " success ");
                            // DeviceKeep.checkKeep runs with the saved uid just before the caller
                            // is told of success.
                            DeviceKeep.checkKeep(userConfig.loginUid);
                            callBack.onSuccess(new NetResponseMod<>(0, " success ", mapResult, data));
                        }
                    } else {
                        String msg = "";
                        // For 100311 the analytics component, when one is loaded, gets the item,
                        // an event text, the app config id and the captcha lot number, or an empty
                        // string when that is null.
                        if (code == 100311) {
                            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                            if (analyticsComponent != null) {
                                String item = "100311";
                                String event = "Geetest login error";
                                String geetestId = SdkConfig.getAppConfig().GEETEST_ID;
                                String behaviorExt = geeTestDTO.getLotNumber();
                                if (behaviorExt == null) {
                                    behaviorExt = "";
                                }
                                analyticsComponent.yostarsdk_behavior_check(item, event, geetestId, behaviorExt);
                            }
                            msg = "Geetest login error";
                            onFailure(code, msg);
                        } else if (code == 100700) {
                            // 删除当前用户和游客用户
                            UserConfig userConfig = UserConfig.getCurrentUser();
                            // 100700 clears the local session before reporting, with the same
                            // guest rule as removeCallBack.
                            if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                                userConfig.removeGuestAndCurrentUser();
                            } else {
                                userConfig.removeCurrentUser();
                            }
                            msg = "CBT login restricted";
                            onFailure(code, msg);
                        } else if (code == 100133) {
                            onFailure(code, "");
                        } else {
                            onFailure(code, "");
                        }
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void rebornAccount(String loginUid, String loginToken, CallBack<HashMap<String, Object>> callback) {
        rebornAccount(loginUid, loginToken, callback, false);
    }

    /**
     * 取消账号删除
     */
    public void rebornAccount(String loginUid, String loginToken, CallBack<HashMap<String, Object>> callBack, boolean isSdkUrlBL) {
        // The restore map is built per attempt and gets R_CODE and R_MSG on success and failure.
        HashMap<String, Object> mapResult = ToUnityResult.buildRebornAccountResult();
        NoBodyReq req = new NoBodyReq();
        String json = GsonUtils.gsonToString(req);
        // The header is built from the uid and token given here, so a restore can be sent for an
        // account that is not the current session.
        Call<BaseResposeEntity<Object>> call = isSdkUrlBL ? mApiServiceBL.reborn(getHeaderAuth(loginUid, loginToken, json), req) : mApiService.reborn(getHeaderAuth(loginUid, loginToken, json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // The retry passes the same uid and token to the backup service.
                    rebornAccount(loginUid, loginToken, callBack, true);
                } else {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callBack.onFail(new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult));
                    postLog(code, "user/cancel-destroy", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<Object> body) {
                int code = body.Code;
                try {
                    // Success carries R_CODE 0 and no data beyond the map.
                    if (code == 200) {
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                    } else {
                        String msg = "";
                        // Only 100232 gets an English message; other codes pass with an empty one.
                        if (code == 100232) {
                            code = 100232;
                            msg = "The account has not been deleted and cannot be restored";
                        }
                        onFailure(code, msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Shared by quickLogin and the map-building userDetail when a deletion is still pending: it
     * clears the local session and fails with the given code. The response entity still goes to
     * onFail, and R_MSG is left as the builder set it.
     */
    public void removeCallBack(HashMap<String, Object> mapResult, UserDetailEntity data, int code, LoginCallBack<UserDetailEntity> callBack) {
        UserConfig userConfig = UserConfig.getCurrentUser();
        // A fresh getCurrentUser decides the branch: a local guest loses guest and current
        // records, any other session only the current one.
        if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
            userConfig.removeGuestAndCurrentUser();
        } else {
            userConfig.removeCurrentUser();
        }
        mapResult.put("R_CODE", code);
        // The message is looked up for the destroy code, so each of the three deletion cases gets
        // its own text.
        callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, data));
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void removeDevice(String id, String deviceID, LoginCallBack<Object> callBack) {
        removeDevice(id, deviceID, callBack, false);
    }

    /**
     * 发送删除加密设备请求
     *
     * @param id       加密设备ID
     * @param deviceID 设备ID
     * @param callBack 结果回调
     */
    public void removeDevice(String id, String deviceID, LoginCallBack<Object> callBack, boolean isSdkUrlBL) {
        // Both ids go into the request as given; the body carries nothing else.
        DeviceRemoveReq req = new DeviceRemoveReq();
        req.setID(id);
        req.setDeviceID(deviceID);
        String json = GsonUtils.gsonToString(req);
        Call<BaseResposeEntity<Object>> call = isSdkUrlBL ? mApiServiceBL.removeDevice(getHeaderAuth(json), req) : mApiService.removeDevice(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    removeDevice(id, deviceID, callBack, true);
                } else {
                    // Failure carries no map and no entity.
                    callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null, null));
                    postLog(code, "/user/remove-device", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<Object> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        // Success carries neither a map nor data, since the endpoint returns no
                        // typed body.
                        callBack.onSuccess(new NetResponseMod<>(0, " success ", null, null));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void setBirthday(boolean isConfirmed, String birth, CallBack<BirthdayLimit> callback) {
        setBirthday(isConfirmed, birth, callback, false);
    }

    /**
     * 设置上传生日
     *
     * @param isConfirmed 是否确认修改
     * @param birth       出生日期
     * @param callBack    结果回调
     */
    public void setBirthday(boolean isConfirmed, String birth, CallBack<BirthdayLimit> callBack, boolean isSdkUrlBL) {
        // The key is the fixed string Birthday; the date string and the confirmation flag are sent
        // exactly as given.
        UserSetReq req = new UserSetReq();
        req.setKey("Birthday");
        req.setValue(birth);
        req.setConfirmed(isConfirmed);
        String json = GsonUtils.gsonToString(req);
        // Uses setUserInfoBirthday, which returns a BirthdayLimit, whereas setTaltatorNickname
        // uses setUserInfo with an untyped body.
        Call<BaseResposeEntity<BirthdayLimit>> call = isSdkUrlBL ? mApiServiceBL.setUserInfoBirthday(getHeaderAuth(json), req) : mApiService.setUserInfoBirthday(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<BirthdayLimit>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    setBirthday(isConfirmed, birth, callBack, true);
                } else {
                    // Failure carries no data, only the code and its looked-up text.
                    callBack.onFail(new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null));
                    postLog(code, "/user/set", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<BirthdayLimit> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        BirthdayLimit data = body.Data;
                        // The limit entity from the body is the whole success result; no map is
                        // involved.
                        callBack.onSuccess(new ResponseMod<>(0, " success ", data));
                    } else {
                        String msg = "";
                        // 100160 and 100161 get English messages; 100133 and other codes pass with
                        // an empty message.
                        if (code == 100160) {
                            code = 100160;
                            msg = "user has set a birthday";
                        } else if (code == 100161) {
                            code = 100161;
                            msg = "Birthday is greater than current date";
                        } else if (code == 100133) {
                            code = 100133;
                        }
                        onFailure(code, msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    public void setTaltatorNickname(String nickName, CallBack<HashMap<String, Object>> callBack) {
        setTaltatorNickname(nickName, callBack, false);
    }

    /**
     * Sends the key Nickname with the given value; the confirmation flag is not set here.
     */
    public void setTaltatorNickname(String nickName, CallBack<HashMap<String, Object>> callBack, boolean isSdkUrlBL) {
        UserSetReq req = new UserSetReq();
        req.setKey("Nickname");
        req.setValue(nickName);
        String json = GsonUtils.gsonToString(req);
        Call<BaseResposeEntity<Object>> call = isSdkUrlBL ? mApiServiceBL.setUserInfo(getHeaderAuth(json), req) : mApiService.setUserInfo(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // The retry resends the same nickname to the backup service.
                    setTaltatorNickname(nickName, callBack, true);
                } else {
                    callBack.onFail(new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null));
                    postLog(code, "/user/set", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<Object> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        // Success carries a null result; the new nickname is not read back from
                        // the server.
                        callBack.onSuccess(new ResponseMod<>(0, " success ", null));
                    } else {
                        String msg = "";
                        // Three nickname codes get English messages; the code itself is not
                        // changed, and any other code passes with an empty message.
                        switch (code) {
                            case 400131:
                                code = 400131;
                                msg = "TaltatorPass nickname format is incorrect";
                                break;
                            case 400135:
                                code = 400135;
                                msg = "TaltatorPass nickname is illegal";
                                break;
                            case 400136:
                                code = 400136;
                                msg = "The current TaltatorPass nickname is under review, please try again later";
                                break;
                        }
                        onFailure(code, msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void tokenMigrate(int platform, long loginUid2, String loginToken2, LoginCallBack<TokenMigrateEntity> callBack) {
        tokenMigrate(platform, loginUid2, loginToken2, callBack, false);
    }

    /**
     * 玩家YostarPass有效性校验
     *
     * @param platform
     * @param loginUid2
     * @param loginToken2
     * @param callBack
     */
    public void tokenMigrate(int platform, long loginUid2, String loginToken2, LoginCallBack<TokenMigrateEntity> callBack, boolean isSdkUrlBL) {
        // The map is built with buildLoginResult for the platform, the same builder the login
        // calls use.
        HashMap<String, Object> mapResult = ToUnityResult.buildLoginResult(platform);
        TokenMigrateReq req = new TokenMigrateReq();
        // The uid and token given here go into the body; the header comes from the single-argument
        // form.
        req.setUID2(loginUid2);
        req.setToken2(loginToken2);
        String json = GsonUtils.gsonToString(req);
        Call<BaseResposeEntity<TokenMigrateEntity>> call = isSdkUrlBL ? mApiServiceBL.getTokenMigrate(getHeaderAuth(json), req) : mApiService.getTokenMigrate(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<TokenMigrateEntity>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    tokenMigrate(platform, loginUid2, loginToken2, callBack, true);
                } else {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, null));
                    postLog(code, "/user/token-migrate", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<TokenMigrateEntity> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        TokenMigrateEntity data = body.Data;
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        // On 200 the migrate entity goes to the caller with R_CODE 0.
                        callBack.onSuccess(new NetResponseMod<>(0, " success ", mapResult, data));
                    } else {
                        // The server's Msg is passed on, so it ends up in R_MSG and postLog.
                        onFailure(code, body.Msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void transcodeRequest(CallBack<HashMap<String, Object>> callBack) {
        transcodeRequest(callBack, false);
    }

    /**
     * 发起转码
     */
    public void transcodeRequest(CallBack<HashMap<String, Object>> callBack, boolean isSdkUrlBL) {
        // The transcode map is built per attempt and filled with the uid and code on success.
        HashMap<String, Object> mapResult = ToUnityResult.buildTranscodeResult();
        NoBodyReq req = new NoBodyReq();
        String json = GsonUtils.gsonToString(req);
        // The response body is read as a LoginEntity.UserInfoBean; only its ID and transfer code
        // are used.
        Call<BaseResposeEntity<LoginEntity.UserInfoBean>> call = isSdkUrlBL ? mApiServiceBL.transcodeRequest(getHeaderAuth(json), req) : mApiService.transcodeRequest(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<LoginEntity.UserInfoBean>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    transcodeRequest(callBack, true);
                } else {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callBack.onFail(new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult));
                    postLog(code, "/user/gen-transcode", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<LoginEntity.UserInfoBean> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        LoginEntity.UserInfoBean data = body.Data;
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        // A null Data throws here and is reported through onFailure with code 200
                        // and the stack trace.
                        mapResult.put("UID", data.getID());
                        mapResult.put("MIGRATION_CODE", data.getTransCode());
                        callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form; mirrors linkUser with the unlink endpoint and map builder.
     */
    public void unlinkUser(final int source, final ThirdAuthBean authBean, CallBack<HashMap<String, Object>> callBack) {
        unlinkUser(source, authBean, callBack, false);
    }

    /**
     * 已登陆用户解绑 第三方 账号
     *
     * @param source
     * @param authBean
     */
    public void unlinkUser(final int source, final ThirdAuthBean authBean, CallBack<HashMap<String, Object>> callBack, boolean isSdkUrlBL) {
        // The map is pre-built for the given source by ToUnityResult.
        HashMap<String, Object> mapResult = ToUnityResult.buildUnlinkResult(source);
        LoginReq req = new LoginReq();
        // Same credential copy as linkUser, including twitter_authSecret in the secret slot.
        req.setType(AiRiUtils.transPlatform(source));
        req.setOpenID(authBean.third_uid);
        req.setToken(authBean.third_token);
        req.setUserName(authBean.third_user);
        req.setSecret(authBean.twitter_authSecret);
        String json = GsonUtils.gsonToString(req);
        Call<BaseResposeEntity<Object>> call = isSdkUrlBL ? mApiServiceBL.norravia_unlink(getHeaderAuth(json), req) : mApiService.norravia_unlink(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // The retry resends the same credentials to the backup service.
                    unlinkUser(source, authBean, callBack, true);
                } else {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callBack.onFail(new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult));
                    postLog(code, "/user/unlink", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<Object> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        // SOCAIL_NAME echoes the user name that was sent in the request.
                        mapResult.put("SOCAIL_NAME", authBean.third_user);

                        // 解绑成功后更新当前自己的信息
                        UserConfig userConfig = UserConfig.getCurrentUser();
                        // As in linkUser, the caller waits for a userDetail refresh, and a refresh
                        // failure reaches the caller's onFail with the detail call's code and map.
                        userDetail(userConfig.loginPlatform,
                                userConfig.loginUid, userConfig.loginToken,
                                new LoginCallBack<UserDetailEntity>() {
                                    @Override
                                    public void onFail(NetResponseMod<UserDetailEntity> mod) {
                                        callBack.onFail(new ResponseMod<>(mod.code, mod.msg, mod.resultMap));
                                    }

                                    @Override
                                    public void onSuccess(NetResponseMod<UserDetailEntity> mod) {
                                        callBack.onSuccess(new ResponseMod<>(0, " success ", mapResult));
                                    }
                                }
                        );
                    } else {
                        String msg = "";
                        // Several unlink codes get English messages, two of them the same text;
                        // the code value is unchanged and others pass with an empty message.
                        switch (code) {
                            case 400134:
                                code = 400134;
                                msg = "The binding relationship does not exist or has been unLinked";
                                break;
                            case 100180:
                                code = 100180;
                                msg = "The binding relationship does not exist or has been unLinked";
                                break;
                            case 100213:
                                code = 100213;
                                msg = "FB,TW can not be untied, at least FB, TW, YoAccout at least one";
                                break;
                            case 400133:
                                code = 400133;
                                msg = "This unbinding operation is not currently supported";
                                break;
                            case 400132:
                                code = 400132;
                                msg = "Email not bound";
                                break;
                            case 100190: {
                                code = 100190;
                                msg = "The token and secret authentication of the provided Taltator, twitter or FB failed.";
                                break;
                            }
                        }
                        onFailure(code, msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void userDetail(int platform, String uid, String token, LoginCallBack<UserDetailEntity> callBack) {
        userDetail(platform, uid, token, callBack, false);
    }

    /**
     * 用户详细数据获取
     *
     * @param platform
     * @param uid
     * @param token
     * @param callBack
     */
    public void userDetail(int platform, String uid, String token, LoginCallBack<UserDetailEntity> callBack, boolean isSdkUrlBL) {
        // The login map is built for the platform; on success it is filled from UserConfig after
        // the user is saved.
        HashMap<String, Object> mapResult = ToUnityResult.buildLoginResult(platform);
        String json = GsonUtils.gsonToString(new NoBodyReq());
        // A NoBodyReq is built twice: one is serialized for the header and a separate one is sent
        // as the body.
        Call<BaseResposeEntity<UserDetailEntity>> call = isSdkUrlBL ? mApiServiceBL.norravia_detail(getHeaderAuth(uid, token, json), new NoBodyReq()) : mApiService.norravia_detail(getHeaderAuth(uid, token, json), new NoBodyReq());
        // HttpCallBack gets the uid argument, matching the uid used in the header.
        call.enqueue(new HttpCallBack<BaseResposeEntity<UserDetailEntity>>(uid) {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // The retry keeps platform, uid and token unchanged.
                    userDetail(platform, uid, token, callBack, true);
                } else {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, null));
                    postLog(code, "/user/detail", msg);
                }

            }

            @Override
            public void onResponse(BaseResposeEntity<UserDetailEntity> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        UserDetailEntity data = body.Data;
                        UserDetailEntity.UserInfoBean userInfoBean = data.getUserInfo();
                        UserDetailEntity.DestroyBean taltatorDestory = data.getTaltatorDestroy();
                        UserDetailEntity.DestroyBean userDestory = data.getDestroy();
                        int destroyCode = 0; // a deletion still pending stops the login; a past one does not

                        // Same three-way deletion check as quickLogin. Example: only a user record
                        // with time 1200 against server time 1000 yields 100233.
                        if (taltatorDestory != null && userDestory != null) {
                            if (taltatorDestory.getDestroyAt() > data.getServerNowAt() && userDestory.getDestroyAt() > data.getServerNowAt()) {
                                destroyCode = 101235;
                            } else {
                                LogUtil.i("userDetail-removeCallBack getServerNowAt-" + data.getServerNowAt()
                                        + "taltatorDestory.getDestroyAt()-" + taltatorDestory.getDestroyAt()
                                        + " userDestory.getDestroyAt()-" + userDestory.getDestroyAt());
                            }
                        } else if (taltatorDestory != null) {
                            if (taltatorDestory.getDestroyAt() > data.getServerNowAt()) {//当前时间小于 账号删除被执行时候
                                destroyCode = 101234;
                            } else {
                                LogUtil.i("userDetail-removeCallBack getServerNowAt-" + data.getServerNowAt()
                                        + "taltatorDestory.getDestroyAt()-" + taltatorDestory.getDestroyAt());
                            }
                        } else if (userDestory != null) {
                            if (userDestory.getDestroyAt() > data.getServerNowAt()) {//当前时间小于 账号删除被执行时候
                                destroyCode = 100233;
                            } else {
                                LogUtil.i("userDetail-removeCallBack getServerNowAt-" + data.getServerNowAt()
                                        + "userDestory.getDestroyAt()-" + userDestory.getDestroyAt());
                            }
                        }
                        // A non-zero destroyCode clears the local session and fails through
                        // removeCallBack; no user data is saved.
                        if (destroyCode != 0) {
                            removeCallBack(mapResult, data, destroyCode, callBack);
                        } else {
                            // The type decides both the saved platform and whether LOGIN_NAME is
                            // put.
                            int type = AiRiUtils.transPlatformWithDetail(platform, data.getKeys());
                            // 保存用户数据
                            data.saveUser(type, userInfoBean, data.getTaltator(), data.isTestAccount());
                            UserConfig userConfig = UserConfig.getCurrentUser();//保存用户数据后读取

                            // Evaluated after saveUser, so both flags reflect the newly saved
                            // user.
                            if (userConfig.isLoginLocalGuest() && !userConfig.isGuestUser()) {
                                userConfig.removeGuestUser();
                            }

                            if (type != 0) {
                                mapResult.put("LOGIN_NAME", userConfig.loginUserName);
                            }
                            mapResult.put("LOGIN_UID", userConfig.loginUid);
                            // LOGIN_UID_2 comes from the response, as in quickLogin.
                            mapResult.put("LOGIN_UID_2", String.valueOf(userInfoBean.getUID2()));
                            mapResult.put("LOGIN_TOKEN", userConfig.loginToken);
                            mapResult.put("AMAZON_NAME", userConfig.amazon_username);
                            mapResult.put("STEAM_NAME", userConfig.steam_username);
                            mapResult.put("TALTATOR_NAME", userConfig.taltator_username);
                            mapResult.put("GOOGLE_EMAIL", userConfig.google_username);
                            mapResult.put("APPLE_ID", userConfig.apple_username);
                            mapResult.put("APPLE_ID_HK", userConfig.apple_username_hk);
                            mapResult.put("APPLE_ID_JP", userConfig.apple_username_jp);
                            mapResult.put("TWITTER_NAME", userConfig.twitter_username);
                            mapResult.put("FACEBOOK_NAME", userConfig.facebook_username);
                            mapResult.put("MIGRATION_CODE", userInfoBean.getTransCode());
                            mapResult.put("R_CODE", 0);
                            mapResult.put("R_MSG", " success ");
                            // DeviceKeep.checkKeep runs with the saved uid before success is
                            // reported.
                            DeviceKeep.checkKeep(userConfig.loginUid);
                            callBack.onSuccess(new NetResponseMod<>(0, " success ", mapResult, data));
                        }
                    } else if (code == 100133) {
                        onFailure(code, "");
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void userDetail(String uid, String token, LoginCallBack<UserDetailEntity> callBack) {
        userDetail(uid, token, callBack, false);
    }

    /**
     * Lighter variant: no map builder, no deletion checks and nothing saved; the raw detail entity
     * goes to the caller on 200.
     */
    public void userDetail(String uid, String token, LoginCallBack<UserDetailEntity> callBack, boolean isSdkUrlBL) {
        String json = GsonUtils.gsonToString(new NoBodyReq());
        Call<BaseResposeEntity<UserDetailEntity>> call = isSdkUrlBL ? mApiServiceBL.norravia_detail(getHeaderAuth(uid, token, json), new NoBodyReq()) : mApiService.norravia_detail(getHeaderAuth(uid, token, json), new NoBodyReq());
        // This HttpCallBack also receives an OnProcessCallback; if HttpCallBack invokes
        // onProcessNext, the caller's onFail gets null instead of a NetResponseMod.
        call.enqueue(new HttpCallBack<BaseResposeEntity<UserDetailEntity>>(uid, new BaseThirdChannel.OnProcessCallback() {
            @Override
            public void onProcessNext() {
                callBack.onFail(null);
            }
        }) {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    userDetail(uid, token, callBack, true);
                } else {
                    // Failures carry the raw message, an empty map and an empty UserDetailEntity
                    // rather than nulls.
                    callBack.onFail(new NetResponseMod<>(code, msg, new HashMap<>(), new UserDetailEntity()));
                    postLog(code, "/user/detail", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<UserDetailEntity> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        UserDetailEntity data = body.Data;
                        // Success carries a null map and the body's entity.
                        callBack.onSuccess(new NetResponseMod<>(0, " success ", null, data));
                    } else if (code == 100133) {
                        onFailure(code, "");
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void userLogin(String webToken, int platform, String openID, String token, String userName, String secret, int checkAccount, LoginCallBack<LoginEntity> callBack) {
        userLogin(webToken, platform, openID, token, userName, secret, checkAccount, callBack, false);
    }

    /**
     * 第三方 登陆
     *
     * @param platform
     * @param openID
     * @param token
     * @param userName
     * @param secret
     */
    public void userLogin(String webToken, int platform, String openID, String token, String userName, String secret, int checkAccount, LoginCallBack<LoginEntity> callBack, boolean isSdkUrlBL) {
        // The login map is built for the platform and filled with R_CODE and R_MSG only on
        // failure.
        HashMap<String, Object> mapResult = ToUnityResult.buildLoginResult(platform);
        UserConfig userConfig = UserConfig.getCurrentUser();
        // The stored uid and token of the local user build the header, not the credentials being
        // logged in with.
        String userConfigID = userConfig.loginUid;//本地登陆 当前用户
        String userConfigToken = userConfig.loginToken;

        Call<BaseResposeEntity<LoginEntity>> call;

        GeetestReq.GeetestDTO geeTestDTO = null;
        // An empty or null webToken selects the third-party credential login; otherwise the web
        // token path runs and openID, userName, secret and checkAccount are not sent.
        if (TextUtils.isEmpty(webToken)) {
            LoginReq req = new LoginReq();
            req.setType(AiRiUtils.transPlatform(platform));
            req.setOpenID(openID);
            req.setToken(token);
            req.setUserName(userName);
            req.setSecret(secret);
            String json = GsonUtils.gsonToString(req);
            // LoginReq is serialized and parsed back into a LoginThirdReq, copying the matching
            // fields so checkAccount and captcha data can be added.
            LoginThirdReq thirdReq = GsonUtils.gsonToBean(json, LoginThirdReq.class);
            thirdReq.setCheckAccount(checkAccount);

            // Captcha data is read from SdkData at call time; with none stored an empty DTO is
            // attached.
            GTCaptchaEntity gtCaptchaEntity = SdkData.getInstance().getGTCaptchaEntity();
            geeTestDTO = new GeetestReq.GeetestDTO();
            if (gtCaptchaEntity != null) {
                geeTestDTO.setCaptchaID(gtCaptchaEntity.getCaptcha_id());
                geeTestDTO.setPassToken(gtCaptchaEntity.getPass_token());
                geeTestDTO.setLotNumber(gtCaptchaEntity.getLot_number());
                geeTestDTO.setGenTime(gtCaptchaEntity.getGen_time());
                geeTestDTO.setCaptchaOutput(gtCaptchaEntity.getCaptcha_output());
            }

            thirdReq.setGeetest(geeTestDTO);

            // Re-serialized after the captcha DTO is attached, so the header is built from the
            // complete body.
            json = GsonUtils.gsonToString(thirdReq);
            call = isSdkUrlBL ? mApiServiceBL.norravia_login(getHeaderAuth(userConfigID, userConfigToken, json), thirdReq) : mApiService.norravia_login(getHeaderAuth(userConfigID, userConfigToken, json), thirdReq);
        } else {
            WebTokenLoginReq webTokenLoginReq = new WebTokenLoginReq();
            webTokenLoginReq.setToken(webToken);
            String json = GsonUtils.gsonToString(webTokenLoginReq);
            // On the web token path the header uses the token argument in place of the stored
            // token, with the stored uid.
            call = isSdkUrlBL ? mApiServiceBL.norravia_webtoken_login(getHeaderAuth(userConfigID, token, json), webTokenLoginReq) : mApiService.norravia_webtoken_login(getHeaderAuth(userConfigID, token, json), webTokenLoginReq);
        }

        // geeTestDTO stays null on the web token path; the effectively final copy lets the
        // callback tell the two paths apart.
        GeetestReq.GeetestDTO finalGeetestDTO = geeTestDTO;
        // HttpCallBack gets the stored uid, not openID.
        call.enqueue(new HttpCallBack<BaseResposeEntity<LoginEntity>>(userConfigID) {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // The retry passes every original argument, so the backup attempt also
                    // re-reads captcha data and the stored user.
                    userLogin(webToken, platform, openID, token, userName, secret, checkAccount, callBack, true);
                } else {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, null));
                    postLog(code, "/user/login", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<LoginEntity> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        LoginEntity data = body.Data;

                        // Success analytics are sent only when the app config enables the captcha,
                        // an analytics component is loaded and a DTO exists, which excludes the
                        // web token path.
                        if (SdkConfig.getAppConfig().GEETEST_ENABLE) {
                            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                            if (analyticsComponent != null) {
                                String item = "0";
                                String event = "success";
                                String geetestId = SdkConfig.getAppConfig().GEETEST_ID;
                                String behaviorExt = "";
                                if (finalGeetestDTO != null) {
                                    behaviorExt = finalGeetestDTO.getLotNumber();
                                    if (behaviorExt == null) {
                                        behaviorExt = "";
                                    }
                                    analyticsComponent.yostarsdk_behavior_check(item, event, geetestId, behaviorExt);
                                }
                            }
                        }

                        // Success is reported with the message success without surrounding spaces,
                        // and R_CODE and R_MSG are not put into the map here.
                        callBack.onSuccess(new NetResponseMod<>(0, "success", mapResult, data));
                    } else {
                        String msg = "";
                        // For 100311 the analytics failure event is sent under the same conditions
                        // as success, minus the config check.
                        if (code == 100311) {
                            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                            if (analyticsComponent != null) {
                                String item = "100311";
                                String event = "Geetest login error";
                                String geetestId = SdkConfig.getAppConfig().GEETEST_ID;
                                String behaviorExt = "";
                                if (finalGeetestDTO != null) {
                                    behaviorExt = finalGeetestDTO.getLotNumber();
                                    if (behaviorExt == null) {
                                        behaviorExt = "";
                                    }
                                    analyticsComponent.yostarsdk_behavior_check(item, event, geetestId, behaviorExt);
                                }
                            }
                            code = 100311;
                            msg = "Geetest login error";
                        } else if (code == 100700) {
                            code = 100700;
                            msg = "CBT login restricted";
                            // 删除当前用户和游客用户
                            UserConfig userConfig = UserConfig.getCurrentUser();
                            if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                                userConfig.removeGuestAndCurrentUser();
                            } else {
                                userConfig.removeCurrentUser();
                            }
                        } else if (code == 400400) {
                            code = 400400;
                            msg = "TaltatorPass account migration failed, please contact customer service";
                            // 删除当前用户和游客用户
                            UserConfig userConfig = UserConfig.getCurrentUser();
                            if (UserConfig.getCurrentUser().isLoginLocalGuest()) {
                                userConfig.removeGuestAndCurrentUser();
                            } else {
                                userConfig.removeCurrentUser();
                            }
                        } else if (code == 100133) {
                            code = 100133;
                        } else if (code == 100190) {
                            code = 100190;
                            msg = "verification failed, uid and token do not match";
                        } else if (code == 100900) {
                            code = 100900;
                        } else if (code == 100902) {
                            code = 100902;
                        } else if (code == 100236) {
                            code = 100236;
                            msg = "This login method is not enabled";
                        }
                        // Every non-200 code ends here, including ones not listed, which pass with
                        // an empty message.
                        onFailure(code, msg);
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void taltatorPassToken(String url, String pid, LoginCallBack<TaltatorPassTokenUrlEntity> callBack) {
        taltatorPassToken(url, pid, callBack, false);
    }

    public void taltatorPassToken(String url, String pid, LoginCallBack<TaltatorPassTokenUrlEntity> callBack, boolean isSdkUrlBL) {
        // The token map is built per attempt and gets R_CODE and R_MSG on both outcomes.
        HashMap<String, Object> mapResult = ToUnityResult.buildTaltatorPassTokenResult();
        TaltatorPassTokenReq req = new TaltatorPassTokenReq();
        // The URL and pid are the only request fields; the header is built from that serialized
        // request.
        req.setURL(url);
        req.setAuthPID(pid);
        String json = GsonUtils.gsonToString(req);
        Call<BaseResposeEntity<TaltatorPassTokenUrlEntity>> call = isSdkUrlBL ? mApiServiceBL.getTaltatorPassToken(getHeaderAuth(json), req) : mApiService.getTaltatorPassToken(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<TaltatorPassTokenUrlEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // The retry resends the same URL and pid to the backup service.
                    taltatorPassToken(url, pid, callBack, true);
                } else {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, null));
                    postLog(code, "/taltator/gen-token", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<TaltatorPassTokenUrlEntity> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        TaltatorPassTokenUrlEntity data = body.Data;
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        // On 200 the URL entity from the body goes to the caller with R_CODE 0.
                        callBack.onSuccess(new NetResponseMod<>(0, " success ", mapResult, data));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }

    /**
     * Short form that always starts on the primary service.
     */
    public void taltatorPassTokenUnlogin(LoginCallBack<TaltatorPassTokenUrlEntity> callBack) {
        taltatorPassTokenUnlogin(callBack, false);
    }

    /**
     * 使用当前本地 登陆数据
     *
     * @param callBack
     */
    public void taltatorPassTokenUnlogin(LoginCallBack<TaltatorPassTokenUrlEntity> callBack, boolean isSdkUrlBL) {
        // Sends an empty body; the server works from the header, built by the single-argument
        // getHeaderAuth.
        HashMap<String, Object> mapResult = ToUnityResult.buildTaltatorPassTokenResult();
        NoBodyReq req = new NoBodyReq();
        String json = GsonUtils.gsonToString(req);
        Call<BaseResposeEntity<TaltatorPassTokenUrlEntity>> call = isSdkUrlBL ? mApiServiceBL.getTaltatorPassTokenUnlogin(getHeaderAuth(json), req) : mApiService.getTaltatorPassTokenUnlogin(getHeaderAuth(json), req);
        call.enqueue(new HttpCallBack<BaseResposeEntity<TaltatorPassTokenUrlEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // 100610 re-runs the request on the backup service with the same callback.
                    taltatorPassTokenUnlogin(callBack, true);
                } else {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callBack.onFail(new NetResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, null));
                    // postLog gets the account-center path, which differs from the gen-token path
                    // used by taltatorPassToken.
                    postLog(code, "/taltator/get-account-center-url", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity<TaltatorPassTokenUrlEntity> body) {
                int code = body.Code;
                try {
                    if (code == 200) {
                        TaltatorPassTokenUrlEntity data = body.Data;
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        // On 200 the URL entity goes to the caller together with the map marked 0.
                        callBack.onSuccess(new NetResponseMod<>(0, " success ", mapResult, data));
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

        });
    }
}
