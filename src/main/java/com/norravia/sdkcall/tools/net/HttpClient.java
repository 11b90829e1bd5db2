/*
 * Sends the account requests for device, third-party and transfer-code login, account links, PGS
 * binding, certification, survey, birth date, transfer code, deletion and startup settings. Each
 * server reply becomes a result map handed to ToUnityResult.setCallbackInfo. Apart from the two
 * push endpoints, every request URL is built from baseUrl, which service_init_norravia sets
 * through initSDK, so init has to run before the other calls. The create-login and re-link methods
 * first exchange third-party credentials for a uid and token, then call service_norravia_login.
 * That method ends either in goLoginSuccess or in a PGS ownership check through
 * service_norravia_pgs_link_info. State is shared through the single instance's params and headers
 * fields and through the key-value stores behind NorraViaUtils.getSp() and SPUtils.
 */
package com.norravia.sdkcall.tools.net;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;
import android.util.Log;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaConnect;
import com.norravia.sdkcall.WebCustormerServiceActivity;
import com.norravia.sdkcall.base.CallBack;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.config.SdkConfig;
import com.norravia.sdkcall.tools.entity.CertEntity;
import com.norravia.sdkcall.tools.entity.Channel;
import com.norravia.sdkcall.tools.entity.CreateLoginParams;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.GTCaptchaEntity;
import com.norravia.sdkcall.tools.entity.InitParams;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.entity.LoginResult;
import com.norravia.sdkcall.tools.entity.PGSAuthResult;
import com.norravia.sdkcall.tools.entity.Platform;
import com.norravia.sdkcall.tools.entity.PushCallbackEntity;
import com.taltator.norravia.core.model.PushNotificationBeen;
import com.norravia.sdkcall.tools.entity.PushResaultEntity;
import com.norravia.sdkcall.tools.entity.SurveyEntity;
import com.norravia.sdkcall.tools.entity.TanscodeRequestParams;
import com.norravia.sdkcall.tools.entity.TaltatorParams;
import com.norravia.sdkcall.tools.plugin.AppEvents.AiHelpPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.NorraViaAnalyticsPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.PushPlugin;
import com.norravia.sdkcall.tools.plugin.AppEvents.RemoteConfigPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.GooglePayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.amazon.AmazonIapManager;
import com.norravia.sdkcall.tools.plugin.PayEvent.samsung.SamsungUtils;
import com.norravia.sdkcall.tools.plugin.log.LogUploadComponent;
import com.norravia.sdkcall.tools.plugin.net.NetCheckComponent;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.SPUtils;
import com.norravia.sdkcall.tools.utils.SharedPreferencesHelper;
import com.norravia.sdkcall.tools.utils.ToastUtils;
import com.norravia.sdkcall.volley.LogTool;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;
import com.google.android.gms.common.api.ApiException;
import com.google.android.gms.games.PlayGames;
import com.google.android.gms.tasks.OnCompleteListener;
import com.google.android.gms.tasks.Task;
import com.google.firebase.messaging.FirebaseMessaging;
import com.google.gson.Gson;
import com.google.gson.reflect.TypeToken;

import java.sql.Timestamp;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

/**
 * Most public service_* methods follow one pattern. They take a preset result map from
 * ToUnityResult, build params and post. On onFailed or a null entity they set R_CODE 100404. On a
 * reply they map entity.getResult() to an SDK code, whose message comes from AiriErrorUtils.
 * Methods that hand off to another request leave the report to that request, so a single call can
 * produce its report several callbacks later.
 */
public class HttpClient {
    /**
     * Read once in the constructor, so the create-login requests send the device id seen when the
     * singleton was first built. service_taltator_create_login, service_norravia_login and
     * client_info_submit read the id afresh instead.
     */
    private String deviceId;

    /**
     * Server root, ending in a slash once initSDK has run, so paths such as "user/login" can be
     * appended directly without a separator.
     */
    private String baseUrl;
    /**
     * Lazily created single instance returned by getInstance.
     */
    private static HttpClient instance;
    /**
     * Body of the request most recently built here. Each method assigns a new HashMap instead of
     * clearing the old one, and the success callbacks read this field again to log it through
     * printSuccess.
     */
    private Map<String, Object> params;
    /**
     * Headers for the push endpoints, produced by PushPlugin.getHeaders from the same body that is
     * posted and logged together with it on success.
     */
    private Map<String, Object> headers;

    /**
     * Private, so getInstance is the only way to obtain the object. It reads the device id through
     * NorraVia.instance, so that field must already be set when the singleton is first requested.
     */
    private HttpClient() {
        deviceId = NorraVia.getInstance().getDeviceId(NorraVia.instance);
        LogUtil.e("HttpClient:" + deviceId);
    }

    /**
     * Returns the normalised root stored by initSDK, or null if initSDK has not run yet.
     */
    public String getBaseUrl() {
        return baseUrl;
    }

    /**
     * Normalises the root so every later baseUrl + "user/..." concatenation has exactly one
     * separator. "host/api" becomes "host/api/", while "host/api/" is kept unchanged. A null
     * argument throws NullPointerException, because endsWith is called on it.
     */
    public void initSDK(String sdkUrl) {
        baseUrl = sdkUrl;
        if (!sdkUrl.endsWith("/")) {
            baseUrl += "/";
        }
    }

    /**
     * Creates the instance on the first call and returns the same object afterwards, so deviceId,
     * params and headers are shared by every caller in the process.
     */
    public static HttpClient getInstance() {
        if (instance == null) {
            instance = new HttpClient();
        }
        return instance;
    }

    /**
     * Writes each message as its own info log line under a fixed tag, adding a trailing newline to
     * each.
     */
    private void syso(String... msgs) {
        for (String msg : msgs) {
            Log.i("OkHttpClientRequest", msg + "\n");
        }
    }

    /**
     * Reports an error text to app/client_info; the other methods call it with the raw server code
     * when a reply does not match any mapped result. user_info is the AiriUid when set, else the
     * device id, else an empty string, and device_type is always "android". The reply or failure
     * is only logged.
     */
    public void client_info_submit(boolean flag, String info) {
        String userInfo = "";
        if (!TextUtils.isEmpty(NorraVia.getInstance().getAiriUid())) {
            userInfo = NorraVia.getInstance().getAiriUid();
        } else if (!TextUtils.isEmpty(NorraVia.getInstance().getDeviceId(NorraVia.instance))) {
            userInfo = NorraVia.getInstance().getDeviceId(NorraVia.instance);
        }
        // Uses a local map, not the shared params field, so a report sent from inside another
        // request's callback leaves that request's logged body in place.
        Map<String, Object> submitParams = new HashMap<>();
        submitParams.put("user_info", userInfo);
        submitParams.put("device_type", "android");
        submitParams.put("info", info);
        String url = baseUrl + "app/client_info";
        SdkClient.getInstance().post(url, submitParams, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
            }

            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                LogUtil.printSuccess(url, GsonUtils.gsonToString(submitParams), entity.toString());
            }
        });
    }

    /**
     * Reports a notification's status to the push service. On a non-null reply it passes the
     * notification id from the reply, not the argument, to callBack.onSuccess. On failure or a
     * null reply only a log line is written and callBack is not called.
     */
    public void pushCallBack(int notificationId, int status, CallBack<Integer> callBack) {
        Map<String, Object> body = new HashMap<>();
        body.put("notification_id", notificationId);
        body.put("status", status);
        headers = PushPlugin.getInstance().getHeaders(body);
        String url = "https://push.service.example/api/sdk/notification/push/callback";
        SdkClient.getInstance().postJson(url, body, headers, new SdkHttpCallback<PushCallbackEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
            }

            @Override
            public void onSuccess(PushCallbackEntity entity) {
                if (entity == null) {
                    return;
                }
                LogUtil.printSuccess(url, GsonUtils.gsonToString(headers), GsonUtils.gsonToString(body), entity.toString());
                callBack.onSuccess(entity.getNotificationId());
            }
        });
    }

    /**
     * 设备创建
     */
    public void service_device_create() {
        //创建回调到UNITY
        Map<String, Object> map_loginResult = ToUnityResult.getInstance().loginResult(0);

        //登入参数
        params = new HashMap<>();
        // Device login. Posts deviceId, plus channelId when a store id is configured, to
        // user/create. On result 0 it stores device_token, device_uid and isNew and continues with
        // service_norravia_login as platform 0. The result map comes from loginResult(0) before
        // the request, so every failure branch reports under the device login platform.
        params.put("deviceId", deviceId);
        String storeID = NorraViaUtils.getInstance().getPay_storeId();

        // An empty or null store id leaves the channelId key out of the body rather than posting
        // an empty value.
        if(!TextUtils.isEmpty(storeID)) {
            params.put("channelId", storeID);
        }

        String url = baseUrl + "user/create";

        LogUtil.e("deviceCreateUrl:" + url + ",deviceId:" + deviceId);

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map_loginResult.put("R_CODE", 100404);
                map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
            }

            @Override
            public void onSuccess(DeviceCrateEntity entity) {

                if (entity == null) {
                    map_loginResult.put("R_CODE", 100404);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                    return;
                }

                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());


                // Result 0 is the only branch that continues. The stored device_uid is compared
                // later, during deletion handling, to decide whether rmUser wipes the device
                // credentials.
                if (entity.getResult() == 0) {
                    NorraViaUtils.getInstance().getSp().put("device_token", entity.getToken());
                    NorraViaUtils.getInstance().getSp().put("device_uid", entity.getUid());
                    NorraViaUtils.getInstance().getSp().put("isNew", entity.getIsNew());
                    NorraVia.getInstance().setAiriUid(entity.getUid());
                    // The success platform is recorded before the login request because
                    // goLoginSuccess copies getSuccessPlatfrom into the saved LoginCache.
                    NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.DEVICE.getIndex());
                    // isNew equal to 1 marks an account created by this call, so the registration
                    // event is sent for a new account and not on every device login.
                    if (entity.getIsNew() == 1) {
                        NorraViaAnalyticsPlugin.getInstance().enventLogIn();
                    }
                    service_norravia_login(0, entity.getUid(), entity.getToken());

                } else if (entity.getResult() == 1) {
                    // Result 1 maps to 100100. Any other result maps to -1 and is also reported
                    // through client_info_submit with the raw code, e.g. result 9 sends
                    // "user/create error code:9".
                    map_loginResult.put("R_CODE", 100100);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100100));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);

                } else {
                    map_loginResult.put("R_CODE", -1);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                    HttpClient.getInstance().client_info_submit(false, "user/create error code:" + entity.getResult());
                }

            }
        });
    }

    /**
     * Startup step. It asks the games sign-in client for a server auth code for clientId and
     * exchanges it at user/google_oauth_code for a local PGS token, display name and player id. It
     * then resolves the linked accounts through service_norravia_pgs_link_info_init. On the
     * failure paths handled here the three pgs_* entries are reset to empty strings and initResult
     * is sent as it stands, so init still reports without PGS data.
     */
    private void service_pgs_auth(Activity activity, String clientId, Map<String, Object> initResult) {
        PlayGames.getGamesSignInClient(activity).requestServerSideAccess(clientId,
                false).addOnCompleteListener(new OnCompleteListener<String>() {
            @Override
            public void onComplete(Task<String> task) {
                try {
                    // getResult(ApiException.class) rethrows a failed sign-in as ApiException.
                    // Control then goes to the catch block below instead of posting an empty code.
                    String taskCode = task.getResult(ApiException.class);
                    LogUtil.i("onComplete:taskCode" + taskCode);
                    String url = baseUrl + "user/google_oauth_code";
                    // Replaces the shared params inside the completion listener. From here on it
                    // holds the auth-code body, not the getSettings body built in
                    // service_init_norravia.
                    params = new HashMap<>();
                    params.put("ClientId", clientId);
                    params.put("Code", taskCode);
                    SdkClient.getInstance()
                            .post(url, params, new SdkHttpCallback<PGSAuthResult>() {
                                @Override
                                public void onFailed(SdkException e) {
                                    LogUtil.e(e.toString());
                                    // Reset to empty strings rather than removed.
                                    // service_norravia_login tests pgs_token with
                                    // TextUtils.isEmpty, so an empty value sends later logins down
                                    // the path that skips the PGS check.
                                    SPUtils.getInstance().put("pgs_token", "");
                                    SPUtils.getInstance().put("pgs_display_name", "");
                                    SPUtils.getInstance().put("pgs_id", "");
                                    LogUtil.e("user/google_oauth_code SdkException:" + e.getCode() + ":" + e.getMessage());
                                    ToUnityResult.getInstance().setCallbackInfo(initResult);
                                }

                                @Override
                                public void onSuccess(PGSAuthResult entity) {
                                    if (entity == null) {
                                        ToUnityResult.getInstance().setCallbackInfo(initResult);
                                        return;
                                    }
                                    LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());
                                    // These three values are read back by service_norravia_login
                                    // after a successful login to decide whether the PGS binding
                                    // has to be confirmed. The id and name are also reported when
                                    // a bind succeeds.
                                    SPUtils.getInstance().put("pgs_token", entity.getPgs_local_token());
                                    SPUtils.getInstance().put("pgs_display_name", entity.getPgs_displayName());
                                    SPUtils.getInstance().put("pgs_id", entity.getPgs_playerId());
                                    // The init callback is not sent here.
                                    // service_norravia_pgs_link_info_init sends it once it has
                                    // filled in any cached login fields.
                                    service_norravia_pgs_link_info_init(entity.getPgs_local_token(), initResult);
                                }
                            });
                } catch (ApiException apiException) {
                    SPUtils.getInstance().put("pgs_token", "");
                    SPUtils.getInstance().put("pgs_display_name", "");
                    SPUtils.getInstance().put("pgs_id", "");
                    LogUtil.e("user/google_oauth_code ApiException:" + apiException.getStatusCode() + ":" + apiException.getMessage());
                    apiException.printStackTrace();
                    ToUnityResult.getInstance().setCallbackInfo(initResult);
                }
            }
        });
    }

    /**
     * 登录
     */
    public void service_norravia_login(int platfrom, String uid, String token) {
        // Plain login entry. 999999 only has to differ from 10004, so the reply is built as a
        // login result and goLoginSuccess takes its non-link branch.
        service_norravia_login(platfrom, uid, token, 999999);
    }


    /**
     * Registers the current FCM token with the push service under the jwt passed in;
     * goLoginSuccess supplies the login access token as that jwt. Headers are derived from the
     * body map by PushPlugin.getHeaders, and the outcome is only logged.
     */
    public void pushCommit(String jwt) {
        try {
            FirebaseMessaging.getInstance().
                    getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (task.isSuccessful()) {
                                String token = task.getResult();
                                LogUtil.i("Fetching FCM: " + token);
                                // Nothing is posted when either the token or the jwt is empty. The
                                // log line then prints "***" in place of a present jwt, so the jwt
                                // itself is not written to the log.
                                if (TextUtils.isEmpty(token) || TextUtils.isEmpty(jwt)) {
                                    LogUtil.d("fcm_token_set：" + (TextUtils.isEmpty(jwt) ? "" : "***") + " | " + token);
                                    return;
                                }
                                // A local params map shadows the shared field, so this
                                // late-running listener does not replace the body that the login
                                // callback logs.
                                Map<String, Object> params = new HashMap<>();
                                params.put("fcmtoken", token);
                                headers = PushPlugin.getInstance().getHeaders(params);
                                SdkClient.getInstance()
                                        .postJson("https://push.service.example/api/sdk/gamer/info/commit", params, headers, new SdkHttpCallback<DeviceCrateEntity>() {
                                            @Override
                                            public void onFailed(SdkException e) {
                                                LogUtil.e(e.toString());
                                            }

                                            @Override
                                            public void onSuccess(DeviceCrateEntity entity) {
                                                LogUtil.printSuccess("https://push.service.example/api/sdk/gamer/info/commit", GsonUtils.gsonToString(headers), GsonUtils.gsonToString(params), entity.toString());
                                            }
                                        });

                            } else {
                                LogUtil.e("Fetching FCM registration token failed: " + task.getException());
                            }
                        }
                    });
        } catch (Throwable e) {
            // Throwable is caught so that a failure in obtaining FirebaseMessaging does not stop
            // the caller; only an empty error line is logged.
            LogUtil.e("");
        }
    }

    /**
     * Final login step shared by every platform. It saves uid and token as the quick-login pair
     * and posts them with device, platform, store and captcha fields to user/login. On result 0 it
     * either finishes through goLoginSuccess or, when a PGS token is cached, first checks the PGS
     * binding. action 10004 marks a call from a re-link, which switches the result map and several
     * error codes.
     */
    public void service_norravia_login(int platfrom, String uid, String token, int action) {
        LogUtil.e("service_norravia_login : - - - - - uid:" + uid);
        try {
            FirebaseMessaging.getInstance().
                    getToken().addOnCompleteListener(new OnCompleteListener<String>() {
                        @Override
                        public void onComplete(Task<String> task) {
                            if (task.isSuccessful()) {
                                String token = task.getResult();

                                // The FCM token fetched here only goes to analytics; it is not
                                // needed for the login request, which is built without waiting for
                                // it.
                                NorraViaAnalyticsPlugin.getInstance().pushToken(token);

                            } else {
                                LogUtil.e("Fetching FCM registration token failed: " + task.getException());
                            }
                        }
                    });
        } catch (Throwable e) {
            LogUtil.e("");
        }

        // The pair is saved before the request, so it is already stored when the reply arrives.
        // Result 1 and a fully expired deleted account clear it again.
        NorraViaUtils.getInstance().getSp().put("login_token", token);
        NorraViaUtils.getInstance().getSp().put("login_uid", uid);
        NorraVia.getInstance().setAiriUid(uid);//AiriId
        String url = baseUrl + "user/login";

        //创建回调到UNITY
        Map<String, Object> map_loginResult = ToUnityResult.getInstance().loginResult(platfrom);

        //如果是链接，则创建链接的MAP
        if (action == 10004) {
            // Link flows report through linkResult instead of loginResult(platfrom). The copy into
            // finalMap_loginResult that follows is needed because this variable is reassigned, and
            // anonymous classes can capture only effectively final locals.
            map_loginResult = ToUnityResult.getInstance().linkResult();
        }

        //final
        Map<String, Object> finalMap_loginResult = map_loginResult;

        //登入参数
        params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("deviceId", NorraVia.getInstance().getDeviceId(NorraVia.instance));
        params.put("platform", "android");
        params.put("storeId", NorraViaUtils.getInstance().getPay_storeId());

        // The captcha fields default to empty strings, so all five keys are always posted even
        // when NorraViaUtils holds no captcha entity. A held entity fills them with its own
        // values.
        String captcha_id = "";
        String lot_number = "";
        String pass_token = "";
        String gen_time = "";
        String captcha_output  = "";
        GTCaptchaEntity gtCaptchaEntity = NorraViaUtils.getInstance().getGTCaptchaEntity();
        if(gtCaptchaEntity != null) {
            captcha_id = gtCaptchaEntity.getCaptcha_id();
            lot_number = gtCaptchaEntity.getLot_number();
            pass_token = gtCaptchaEntity.getPass_token();
            gen_time = gtCaptchaEntity.getGen_time();
            captcha_output = gtCaptchaEntity.getCaptcha_output();
        }


        params.put("captcha_id", captcha_id);
        params.put("lot_number",lot_number);
        params.put("pass_token",pass_token);
        params.put("gen_time", gen_time);
        params.put("captcha_output", captcha_output);
        // Copied to an effectively final local so the result-7 branch inside the callback can pass
        // the lot number that was posted.
        String finalLot_number = lot_number;
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<LoginResult>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                finalMap_loginResult.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
            }

            @Override
            public void onSuccess(LoginResult entity) {
                if (entity == null) {
                    finalMap_loginResult.put("R_CODE", 100404);
                    ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                    return;
                }

                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());
                // Result 0 stores KR_KMC_STATUS first, so it is present in the map whichever
                // success path follows.
                if (entity.getResult() == 0) {

                    // The pgs_* values saved during init decide the path. An empty token finishes
                    // the login directly. Otherwise service_norravia_pgs_link_info checks whether
                    // the PGS account belongs to this uid before anything is reported.
                    String pgs_local_token = SPUtils.getInstance().getString("pgs_token");
                    String pgs_id = SPUtils.getInstance().getString("pgs_id");
                    String pgs_display_name = SPUtils.getInstance().getString("pgs_display_name");
                    finalMap_loginResult.put("KR_KMC_STATUS", entity.getKr_kmc_status());


                    // goLoginSuccess fills R_CODE, names and tokens into the map first. The PGS
                    // name and id from the login reply are added afterwards, and only then is the
                    // whole map sent.
                    if (TextUtils.isEmpty(pgs_local_token)) {
                        goLoginSuccess(uid, action, platfrom, finalMap_loginResult, entity);
                        finalMap_loginResult.put("GOOGLE_PLAY_GAME_NAME", entity.getPgs_username());
                        finalMap_loginResult.put("GOOGLE_PLAY_GAME_ID", entity.getPgs_userid());
                        ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                    } else {
                        service_norravia_pgs_link_info(pgs_local_token, pgs_id, pgs_display_name, entity, uid, action, platfrom, finalMap_loginResult);
                    }
                } else if (entity.getResult() == 1) {
                    // Result 1 clears the saved login through clearLogin. It reports 100113 in a
                    // link flow and 100110 otherwise.
                    if (action == 10004) {
                        finalMap_loginResult.put("R_CODE", 100113);
                    } else {
                        finalMap_loginResult.put("R_CODE", 100110);
                    }
                    NorraViaUtils.getInstance().getSp().clearLogin();
                    ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);

                } else if (entity.getResult() == 2) {
                    // Results 2 to 4 follow the same pattern of a link code and a login code. 2
                    // gives 100114 or 100120, 3 gives 100115 or 100100, and 4 gives 100116 or
                    // 100130.
                    if (action == 10004) {
                        finalMap_loginResult.put("R_CODE", 100114);
                    } else {
                        finalMap_loginResult.put("R_CODE", 100120);
                    }
                    ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);

                } else if (entity.getResult() == 3) {
                    if (action == 10004) {
                        finalMap_loginResult.put("R_CODE", 100115);
                    } else {
                        finalMap_loginResult.put("R_CODE", 100100);
                    }
                    ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);

                } else if (entity.getResult() == 4) {
                    if (action == 10004) {
                        finalMap_loginResult.put("R_CODE", 100116);
                    } else {
                        finalMap_loginResult.put("R_CODE", 100130);
                    }
                    ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                } else if (entity.getResult() == 5) {
                    // Result 5 reports 100233 with the deletion time and the wait days. If the
                    // deletion time is already past the server's current time, the code becomes
                    // 100228 and local credentials are removed.
                    finalMap_loginResult.put("R_CODE", 100233);
                    finalMap_loginResult.put("R_DELETETIME", entity.getReborn_before_ms());
                    finalMap_loginResult.put("R_COOL_WAIT_DAY", entity.getUser_destroy_wait_days());

                    // Both millisecond values are formatted to whole seconds and parsed back, so
                    // the comparison works at second precision. With reborn_before_ms 1500 and
                    // current 1999, both land in the same second and no deletion follows. With
                    // 1500 against 2000, deleteTime is before currentTime and the code becomes
                    // 100228. reborn_before_ms arrives as a string and is parsed with
                    // Long.parseLong.
                    SimpleDateFormat dateFormat = new SimpleDateFormat("yyyy-MM-dd HH:mm:ss");
                    Date date = new Date();
                    date.setTime(Long.parseLong(entity.getReborn_before_ms()));
                    Timestamp deleteTime = Timestamp.valueOf(dateFormat.format(date));

                    date.setTime(entity.getCurrent_timestamp_ms());
                    Timestamp currentTime = Timestamp.valueOf(dateFormat.format(date));
                    if (deleteTime.before(currentTime)) {
                        LogUtil.e("到了最后删除期，此账号完全删除，不可找回。");
                        finalMap_loginResult.put("R_CODE", 100228);

                        // When the deleted uid is the stored device uid, rmUser clears both the
                        // device pair and the quick-login pair. Otherwise only the quick-login
                        // pair is removed, and the device account stays usable.
                        if (uid.equals(NorraViaUtils.getInstance().getSp().getSharedPreference("device_uid", ""))) {
                            rmUser();
                        } else {
                            LogUtil.e("删除快速登陆缓存");
                            NorraViaUtils.getInstance().getSp().remove("login_token");
                            NorraViaUtils.getInstance().getSp().remove("login_uid");

                        }
                    }

                    ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);

                } else if (entity.getResult() == 6) {
                    // Result 6 maps to 100234 with no further handling.
                    finalMap_loginResult.put("R_CODE", 100234);
                    ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                }else if(entity.getResult() == 7) {
                    // Result 7 reports 100311 and sends a captcha analytics event. The event
                    // carries the captcha id read from the init parameters and the lot number that
                    // was posted.
                    NorraViaAnalyticsPlugin.getInstance().GTCaptcha(String.valueOf(100311), AiriErrorUtils.getInstance().getErrorInfo(100311), String.valueOf(NorraViaUtils.getInstance().getInitParams().get("GEETEST_ID")), finalLot_number);
                    finalMap_loginResult.put("R_CODE", 100311);
                    ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                } else {//其他异常
                    // Unmapped results report -1 and send the raw code to client_info_submit.
                    finalMap_loginResult.put("R_CODE", -1);
                    HttpClient.getInstance().client_info_submit(true, "user/login error code:" + entity.getResult());
                    ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                }
            }
        });
    }

    /**
     * Init-time lookup of the account bound to a PGS token at user/pgs_login. On result 0 it loads
     * the stored LoginCache and sets its uid. For each third-party name present in the reply, it
     * saves the cache, stores the returned token as login_token and marks initResult as a cached
     * login. initResult is sent once on each path, with or without those cache fields.
     */
    public void service_norravia_pgs_link_info_init(String pgs_local_token, Map<String, Object> initResult) {
        String loginPgsUrl = baseUrl + "user/pgs_login";
        params = new HashMap<>();
        params.put("pgs_local_token", pgs_local_token);
        SdkClient.getInstance().post(loginPgsUrl, params, new SdkHttpCallback<LoginResult>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                ToUnityResult.getInstance().setCallbackInfo(initResult);
            }

            @Override
            public void onSuccess(LoginResult entity) {
                if (entity == null) {
                    ToUnityResult.getInstance().setCallbackInfo(initResult);
                    return;
                }

                LogUtil.printSuccess(loginPgsUrl, GsonUtils.gsonToString(params), entity.toString());
                if (entity.getResult() == 0) {
                    // The checks run in the order amazon, facebook, twitter, google, taltator.
                    // Each match overwrites login_platfrom and the LOGIN_* entries, so the last
                    // match wins: a reply with both facebook and taltator names ends with platform
                    // 4 and the taltator name.
                    LoginCache loginCache = new LoginCache();
                    loginCache = loginCache.getLoginCache(loginCache);
                    loginCache.login_uid = entity.getUid();

                    // A platform counts only when both its id and its name are non-empty; an id
                    // without a name is ignored.
                    if (!TextUtils.isEmpty(entity.getAmazon_userid()) && !TextUtils.isEmpty(entity.getAmazon_username())) {
                        loginCache.login_amazon = entity.getAmazon_username();
                        loginCache.login_platfrom = 10;
                        loginCache.loginSave();

                        NorraViaUtils.getInstance().getSp().put("login_token", entity.getToken());
                        initResult.put("ISCACHE", 1);
                        initResult.put("LOGIN_UID", loginCache.login_uid);
                        initResult.put("LOGIN_PLATFORM", loginCache.login_platfrom);
                        initResult.put("LOGIN_NAME", loginCache.login_amazon);
                    }

                    if (!TextUtils.isEmpty(entity.getFacebook_uid()) && !TextUtils.isEmpty(entity.getFacebook_username())) {
                        loginCache.login_facebook = entity.getFacebook_username();
                        loginCache.login_platfrom = 3;
                        NorraViaUtils.getInstance().getSp().put("login_token", entity.getToken());

                        loginCache.loginSave();
                        initResult.put("ISCACHE", 1);
                        initResult.put("LOGIN_UID", loginCache.login_uid);
                        initResult.put("LOGIN_PLATFORM", loginCache.login_platfrom);
                        initResult.put("LOGIN_NAME", loginCache.login_facebook);
                    }
                    if (!TextUtils.isEmpty(entity.getTwitter_id()) && !TextUtils.isEmpty(entity.getTwitter_username())) {
                        loginCache.login_twitter = entity.getTwitter_username();
                        loginCache.login_platfrom = 2;
                        NorraViaUtils.getInstance().getSp().put("login_token", entity.getToken());
                        loginCache.loginSave();
                        initResult.put("ISCACHE", 1);
                        initResult.put("LOGIN_UID", loginCache.login_uid);
                        initResult.put("LOGIN_PLATFORM", loginCache.login_platfrom);
                        initResult.put("LOGIN_NAME", loginCache.login_twitter);
                    }
                    if (!TextUtils.isEmpty(entity.getGoogle_id()) && !TextUtils.isEmpty(entity.getGoogle_username())) {
                        loginCache.login_google = entity.getGoogle_username();
                        loginCache.login_platfrom = 5;
                        NorraViaUtils.getInstance().getSp().put("login_token", entity.getToken());
                        loginCache.loginSave();
                        initResult.put("ISCACHE", 1);
                        initResult.put("LOGIN_UID", loginCache.login_uid);
                        initResult.put("LOGIN_PLATFORM", loginCache.login_platfrom);
                        initResult.put("LOGIN_NAME", loginCache.login_google);
                    }
                    if (!TextUtils.isEmpty(entity.getTaltator_uid()) && !TextUtils.isEmpty(entity.getTaltator_username())) {
                        loginCache.login_taltator = entity.getTaltator_username();
                        loginCache.login_platfrom = 4;
                        NorraViaUtils.getInstance().getSp().put("login_token", entity.getToken());
                        loginCache.loginSave();
                        initResult.put("ISCACHE", 1);
                        initResult.put("LOGIN_UID", loginCache.login_uid);
                        initResult.put("LOGIN_PLATFORM", loginCache.login_platfrom);
                        initResult.put("LOGIN_NAME", loginCache.login_taltator);
                    }
                }
                // Reached for every non-null reply, so results other than 0 still complete init
                // with the map as ToUnityResult prepared it.
                ToUnityResult.getInstance().setCallbackInfo(initResult);
            }
        });
    }

    /**
     * Outcome of the PGS bind calls in LinkHttpClient: onSuccess when the binding is made,
     * onFailure with an SDK code otherwise. service_norravia_pgs_link_info gives 100201 to 100204
     * their own handling.
     */
    public interface PGSBindCallBack {
        void onSuccess();

        void onFailure(int code);
    }

    /**
     * After a successful user/login, confirms that the cached PGS token belongs to uid. Result 0
     * with the same uid finishes the login. Result 0 with another uid, or result 1, tries to bind
     * the token to this account through service_pgs_link. Result 2 finishes without PGS fields.
     * oldEntity is the user/login reply, and goLoginSuccess takes its names and access token.
     */
    public void service_norravia_pgs_link_info(String pgs_local_token, String pgs_id, String pgs_display_name, LoginResult oldEntity, String uid, int action, int platfrom, Map<String, Object> finalMap_loginResult) {
        String url = baseUrl + "user/pgs_login";
        params = new HashMap<>();
        params.put("pgs_local_token", pgs_local_token);
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<LoginResult>() {
            @Override
            public void onSuccess(LoginResult entity) {
                if (entity == null) {
                    finalMap_loginResult.put("R_CODE", 100404);
                    ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                    return;
                }

                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), oldEntity.toString());
                // TextUtils.equals treats null safely, so a missing uid in the reply counts as a
                // different account and goes to the bind path.
                if (entity.getResult() == 0 && TextUtils.equals(uid, entity.getUid())) {
                    goLoginSuccess(uid, action, platfrom, finalMap_loginResult, oldEntity);
                    finalMap_loginResult.put("GOOGLE_PLAY_GAME_NAME", entity.getPgs_username());
                    finalMap_loginResult.put("GOOGLE_PLAY_GAME_ID", entity.getPgs_userid());
                    ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                } else if ((entity.getResult() == 0 && !TextUtils.equals(uid, entity.getUid())) || entity.getResult() == 1) {
                    // Binding uses the access token from the login reply. On success it reports
                    // 100206 with the PGS id and name saved at init, not values from this reply.
                    LinkHttpClient.getInstance().service_pgs_link(oldEntity.getAccessToken(), pgs_local_token, new PGSBindCallBack() {
                        @Override
                        public void onSuccess() {
                            goLoginSuccess(uid, action, platfrom, finalMap_loginResult, oldEntity);
                            finalMap_loginResult.put("GOOGLE_PLAY_GAME_ID", pgs_id);
                            finalMap_loginResult.put("GOOGLE_PLAY_GAME_NAME", pgs_display_name);
                            finalMap_loginResult.put("R_CODE", 100206);
                            ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                        }

                        @Override
                        public void onFailure(int code) {
                            // Codes 100201 to 100203 store a callback in NorraViaUtils whose
                            // onLink runs service_pgs_relink. The report below still goes out
                            // immediately with the failure code.
                            if (code == 100201 || code == 100202 || code == 100203) {
                                // A one-element array acts as a mutable flag that the anonymous
                                // class can change. onLink starts the relink only on its first
                                // call, and later calls return at once.
                                final boolean[] isFirst = {true};
                                NorraViaConnect.SDKForceLinkGooglePlayGames piceCallback = new NorraViaConnect.SDKForceLinkGooglePlayGames() {
                                    @Override
                                    public void onLink() {
                                        LogUtil.i("SDKForceLinkGooglePlayGames- platform:" + platfrom + " isFirst:" + isFirst[0]);
                                        if (!isFirst[0]) {
                                            return;
                                        }
                                        isFirst[0] = false;
                                        LinkHttpClient.getInstance().service_pgs_relink(pgs_local_token, new PGSBindCallBack() {
                                            @Override
                                            public void onSuccess() {
                                                goLoginSuccess(uid, action, platfrom, finalMap_loginResult, oldEntity);
                                                finalMap_loginResult.put("GOOGLE_PLAY_GAME_ID", pgs_id);
                                                finalMap_loginResult.put("GOOGLE_PLAY_GAME_NAME", pgs_display_name);
                                                finalMap_loginResult.put("R_CODE", 100206);
                                                ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                                            }

                                            @Override
                                            public void onFailure(int code) {
                                                // A failed relink sends a second report carrying the
                                                // relink failure code in place of the earlier one.
                                                finalMap_loginResult.put("R_CODE", code);
                                                ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                                            }
                                        });
                                    }
                                };

                                NorraViaUtils.getInstance().setSDKForceLinkGooglePlayGames(piceCallback);
                            }
                            // For 100204 the login is completed first, so the map holds the
                            // account fields. R_CODE, set to 0 by goLoginSuccess, is then
                            // overwritten with 100204 below.
                            if (code == 100204) {
                                goLoginSuccess(uid, action, platfrom, finalMap_loginResult, oldEntity);
                            }
                            // Every failure code, including those handled just above, is reported
                            // here straight away.
                            finalMap_loginResult.put("R_CODE", code);
                            ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                        }
                    });
                } else if (entity.getResult() == 2) {
                    // Result 2 completes the login from the user/login reply without adding
                    // GOOGLE_PLAY_GAME_* fields.
                    goLoginSuccess(uid, action, platfrom, finalMap_loginResult, oldEntity);
                    ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
                }

            }

            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                finalMap_loginResult.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(finalMap_loginResult);
            }
        });
    }


    /**
     * Shared success path for logins and links. It registers push, saves a LoginCache from the
     * reply, updates the retention events, uploads the app language, stores the reply in
     * NorraViaUtils and writes the reply fields into the result map. It does not send the map;
     * callers add any PGS fields and then call setCallbackInfo.
     */
    private void goLoginSuccess(String uid, int action, int platfrom, Map<String, Object> finalMap_loginResult, LoginResult entity) {
        pushCommit(entity.getAccessToken());
        LoginCache loginCache = new LoginCache();
        loginCache.login_facebook = entity.getFacebook_username();
        loginCache.login_google = entity.getGoogle_username();
        // Takes the platform from getSuccessPlatfrom, which the create-login methods set before
        // calling service_norravia_login, rather than from the platfrom argument.
        loginCache.login_platfrom = NorraViaUtils.getInstance().getSuccessPlatfrom();
        loginCache.login_twitter = entity.getTwitter_username();
        loginCache.login_uid = uid;
        loginCache.login_taltator = entity.getTaltator_username();
        loginCache.login_amazon = entity.getAmazon_username();
        loginCache.loginSave();
        NorraVia.getInstance().setAiriUid(uid);//AiriId
        // retention holds the first login day as yyyyMMdd. A login with no stored day saves today.
        // Later logins compare today with getDayTime(retention, 1) and getDayTime(retention, 7)
        // and send the 2-day and 7-day events. Each event is guarded by a flag set to false after
        // sending, so each fires at most once while that flag stays false.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyyMMdd");
        // 获取当前日期
        String currentDate = sdf.format(System.currentTimeMillis());
        boolean upload_2D = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("upload_2D", true);
        boolean upload_7D = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("upload_7D", true);

        String retention2 = NorraViaUtils.getInstance().getDayTime((String) NorraViaUtils.getInstance().getSp().getSharedPreference("retention", ""), 1);
        String retention7 = NorraViaUtils.getInstance().getDayTime((String) NorraViaUtils.getInstance().getSp().getSharedPreference("retention", ""), 7);
        LogUtil.e(retention2 + " ... " + retention7);
        if (TextUtils.isEmpty((String) NorraViaUtils.getInstance().getSp().getSharedPreference("retention", ""))) {
            NorraViaUtils.getInstance().getSp().put("retention", currentDate);
        } else {
            if (currentDate.equals(retention2)) {
                if (upload_2D) {
                    NorraViaAnalyticsPlugin.getInstance().retention_2d();
                    NorraViaUtils.getInstance().getSp().put("upload_2D", false);
                } else {
                    LogUtil.e("此设备次日留存已经匹配.");
                }
            }
            if (currentDate.equals(retention7)) {
                if (upload_7D) {
                    NorraViaAnalyticsPlugin.getInstance().retention_7d();
                    NorraViaUtils.getInstance().getSp().put("upload_7D", false);
                } else {
                    LogUtil.e("此设备七日留存已经匹配.");
                }
            }
        }


        // Sends the app language as a sys_language user event, serialised to JSON with the Gson
        // instance held by NorraViaUtils.
        Map<String, String> locations = new HashMap<String, String>();
        locations.put("language_code", DeviceUtils.getAppLanguage());
        String msgJson = NorraViaUtils.getInstance().getGs().toJson(locations);
        NorraVia.getInstance().SDKUserEventUpload("sys_language", msgJson);
        NorraViaUtils.getInstance().setLoginResult(entity);

        // Login branch. Records platfrom as both the login platform and the success platform, then
        // fills R_CODE 0 with every linked account name, the access token, the transfer code and
        // the channel index.
        if (action != 10004 ) {
            NorraViaUtils.getInstance().setLoginPlatfrom(platfrom);
            NorraViaUtils.getInstance().setLoginSuccessPlatfrom(platfrom);//登录成功的平台记录
            finalMap_loginResult.put("R_CODE", 0);
            finalMap_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
            finalMap_loginResult.put("SDK_NAME", entity.getTaltator_username());
            finalMap_loginResult.put("FACEBOOK_NAME", entity.getFacebook_username());
            finalMap_loginResult.put("TWITTER_NAME", entity.getTwitter_username());
            finalMap_loginResult.put("GOOGLE_EMAIL", entity.getGoogle_username());
            finalMap_loginResult.put("ACCESS_TOKEN", entity.getAccessToken());
            finalMap_loginResult.put("MIGRATIONCODE", entity.getTranscode());
            finalMap_loginResult.put("AMAZON_NAME", entity.getAmazon_username());
            finalMap_loginResult.put("CHANNEL_ID", Channel.getIndex(entity.getChannelId()));

        } else {
            // Link branch. Sets R_CODE 0, the access token, and SOCAIL_NAME from the name matching
            // the current login platform 3, 2, 4 or 5; other platforms get no SOCAIL_NAME. The
            // login platform is not updated, so a link keeps the session's platform.
            finalMap_loginResult.put("R_CODE", 0);
            //facebook 特殊处理
            if (NorraViaUtils.getInstance().getLoginPlatfrom() == 3) {
                finalMap_loginResult.put("SOCAIL_NAME", entity.getFacebook_username());
            }
            //twitter 特殊处理
            if (NorraViaUtils.getInstance().getLoginPlatfrom() == 2) {
                finalMap_loginResult.put("SOCAIL_NAME", entity.getTwitter_username());
            }
            //taltator 特殊处理
            if (NorraViaUtils.getInstance().getLoginPlatfrom() == 4) {
                finalMap_loginResult.put("SOCAIL_NAME", entity.getTaltator_username());
            }

            //google 特殊处理
            if (NorraViaUtils.getInstance().getLoginPlatfrom() == 5) {
                finalMap_loginResult.put("SOCAIL_NAME", entity.getGoogle_username());
            }
            finalMap_loginResult.put("ACCESS_TOKEN", entity.getAccessToken());
        }

        // Platform 0 is the device login. In the login branch it was just set from platfrom; when
        // linking, it is the session's platform. In that case the third-party names are kept under
        // the SHARED_DEVICE_* keys.
        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
            //设备保存三方用户名
            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TWITTER_NAME", entity.getTwitter_username());
            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_FACEBOOK_NAME", entity.getFacebook_username());
            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TALTATOR_NAME", entity.getTaltator_username());
            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_AMAZON_NAME", entity.getAmazon_username());
        }

        // Store ids containing "samsung" get a pending-order check after every successful login or
        // link.
        if (NorraViaUtils.getInstance().getPay_storeId().contains("samsung")) {
            //samsung特殊处理订单回调
            PayPlugin.getInstance().samsungCheckOrder();
        }
    }

    /**
     * Blanks and then removes the quick-login and device pairs. Afterwards none of the four keys
     * is present, and the next start has neither a saved login nor a device account to resume.
     */
    private void rmUser() {
        LogUtil.e("删除账号信息");
        NorraViaUtils.getInstance().getSp().put("login_token", "");
        NorraViaUtils.getInstance().getSp().put("login_uid", "");
        NorraViaUtils.getInstance().getSp().put("device_token", "");
        NorraViaUtils.getInstance().getSp().put("device_uid", "");
        NorraViaUtils.getInstance().getSp().remove("login_token");
        NorraViaUtils.getInstance().getSp().remove("login_uid");
        NorraViaUtils.getInstance().getSp().remove("device_token");
        NorraViaUtils.getInstance().getSp().remove("device_uid");
    }

    /**
     * twitter登录
     */
    public void service_device_twitter_create_login(String twitter_uid, String twitter_username, String twitter_token, String twitter_token_secret) {
        // Create-login for twitter_* credentials. Posts the id, name, token and secret with
        // deviceId and createNew to user/twitter_createlogin. isCreateNew, false or absent by
        // default, becomes createNew 0, and true becomes 1. On result 0 it records isNew and the
        // success platform, then continues with service_norravia_login as platform 2, which sends
        // the final report.
        int isNew_true = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false) ? 1 : 0;
        //创建回调到UNITY
        Map<String, Object> map_loginResult = ToUnityResult.getInstance().loginResult(2);

        //登入参数
        params = new HashMap<>();
        params.put("twitter_id", twitter_uid);
        params.put("twitter_username", twitter_username);
        params.put("twitter_authToken", twitter_token);
        params.put("twitter_authSecret", twitter_token_secret);
        params.put("deviceId", deviceId);
        params.put("createNew", isNew_true);

        String storeID = NorraViaUtils.getInstance().getPay_storeId();
        if(!TextUtils.isEmpty(storeID)) {
            params.put("channelId", storeID);
        }


        String url = baseUrl + "user/twitter_createlogin";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map_loginResult.put("R_CODE", 100404);
                map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
            }

            @Override
            public void onSuccess(CreateLoginParams entity) {
                if (entity == null) {
                    map_loginResult.put("R_CODE", 100404);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);

                    return;
                }
                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());

                // Only result 0 continues. For a new account setAiriUid runs before enventLogIn,
                // so the uid is in place when the registration event is sent.
                if (entity.getResult() == 0) {
                    NorraViaUtils.getInstance().getSp().put("isNew", entity.getIsNew());//是否新建账号
                    if (entity.getIsNew() == 1) {
                        NorraVia.getInstance().setAiriUid(entity.getUid());//AiriId
                        //用戶注册成功
                        NorraViaAnalyticsPlugin.getInstance().enventLogIn();
                    }
                    NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.TWITTER.getIndex());
                    service_norravia_login(2, entity.getUid(), entity.getToken());
                } else if (entity.getResult() == 1) {
                    // Error mapping: 1 to 100111, 2 to 100190, 3 to 100180, 24 to 100217, 25 to
                    // 100218 and 1000 to 100112. Anything else maps to -1 with a
                    // client_info_submit report.
                    map_loginResult.put("R_CODE", 100111);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100111));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);

                } else if (entity.getResult() == 2) {
                    map_loginResult.put("R_CODE", 100190);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                } else if (entity.getResult() == 3) {
                    map_loginResult.put("R_CODE", 100180);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                } else if (entity.getResult() == 24) {
                    map_loginResult.put("R_CODE", 100217);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100217));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                } else if (entity.getResult() == 25) {
                    map_loginResult.put("R_CODE", 100218);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100218));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);

                } else if (entity.getResult() == 1000) {
                    map_loginResult.put("R_CODE", 100112);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                } else {//其他异常
                    map_loginResult.put("R_CODE", -1);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                    HttpClient.getInstance().client_info_submit(false, "user/twitter_createlogin error code:" + entity.getResult());
                }
            }
        });
    }

    /**
     * facebook登录
     */
    public void service_divce_facebook_create_login(String facebook_uid, String facebook_token) {

        // Create-login for a facebook uid and token. Posts them with deviceId, createNew and an
        // optional channelId to user/facebook_createlogin. On result 0 it continues with
        // service_norravia_login as platform 3. createNew is derived from isCreateNew in the same
        // way as in the twitter path.
        int isNew_true = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false) ? 1 : 0;

        //创建回调到UNITY
        Map<String, Object> map_loginResult = ToUnityResult.getInstance().loginResult(3);

        //登入参数
        params = new HashMap<>();
        params.put("facebook_uid", facebook_uid);
        params.put("facebook_token", facebook_token);
        params.put("deviceId", deviceId);
        params.put("createNew", isNew_true);

        String storeID = NorraViaUtils.getInstance().getPay_storeId();
        if(!TextUtils.isEmpty(storeID)) {
            params.put("channelId", storeID);
        }

        String url = baseUrl + "user/facebook_createlogin";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map_loginResult.put("R_CODE", 100404);
                map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
            }

            @Override
            public void onSuccess(CreateLoginParams entity) {

                if (entity == null) {
                    map_loginResult.put("R_CODE", 100404);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);

                    return;
                }
                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());

                // service_norravia_login is called before the isNew handling here. It sets the uid
                // synchronously before posting, so the uid is already in place when the
                // registration event is sent.
                if (entity.getResult() == 0) {
                    NorraViaUtils.getInstance().getSp().put("isNew", entity.getIsNew());//是否新建账号
                    NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.FACEBOOK.getIndex());
                    service_norravia_login(3, entity.getUid(), entity.getToken());
                    if (entity.getIsNew() == 1) {
                        NorraVia.getInstance().setAiriUid(entity.getUid());//AiriId
                        NorraViaAnalyticsPlugin.getInstance().enventLogIn();//用戶注册成功
                    }
                } else if (entity.getResult() == 1) {
                    // Error mapping: 1 to 100111, 2 to 100190, 3 to 100180 and 1000 to 100112.
                    // Other results map to -1 and are reported with the raw code.
                    map_loginResult.put("R_CODE", 100111);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100111));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);

                } else if (entity.getResult() == 2) {
                    map_loginResult.put("R_CODE", 100190);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                } else if (entity.getResult() == 3) {
                    map_loginResult.put("R_CODE", 100180);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                } else if (entity.getResult() == 1000) {
                    map_loginResult.put("R_CODE", 100112);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                } else {//其他异常
                    map_loginResult.put("R_CODE", -1);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                    HttpClient.getInstance().client_info_submit(false, "user/facebook_createlogin error code:" + entity.getResult());
                }
            }
        });
    }

    /**
     * Links facebook credentials to the device account. Posts getDeviceUid and getDeviceToken with
     * the facebook uid and token to user/facebook_re_link. On result 0 it logs in as platform 3
     * with action 10004, so service_norravia_login reports through a link result and the link
     * codes. Unmapped results report -1 without a client_info_submit call.
     */
    public void service_facebook_re_link(String facebook_uid, String facebook_token) {
        //创建回调到UNITY
        Map<String, Object> map_linkResult = ToUnityResult.getInstance().linkResult();

        //登入参数
        params = new HashMap<>();
        params.put("uid", NorraViaUtils.getInstance().getDeviceUid());
        params.put("token", NorraViaUtils.getInstance().getDeviceToken());
        params.put("facebook_uid", facebook_uid);
        params.put("facebook_token", facebook_token);

        String url = baseUrl + "user/facebook_re_link";

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map_linkResult.put("R_CODE", 100404);
                map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
            }

            @Override
            public void onSuccess(CreateLoginParams entity) {
                //防止空置崩溃
                if (entity == null) {
                    map_linkResult.put("R_CODE", 100404);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

                    return;
                }

                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());

                // Result mapping: 0 continues to login, 1 gives 100210 with LOGIN_PLATFORM 3, 2
                // gives 100190, 3 gives 100110 and 5 gives 100228.
                if (entity.getResult() == 0) {
                    service_norravia_login(3, entity.getUid(), entity.getToken(), 10004);
                } else if (entity.getResult() == 1) {
                    map_linkResult.put("R_CODE", 100210);
                    map_linkResult.put("LOGIN_PLATFORM", 3);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (entity.getResult() == 2) {
                    map_linkResult.put("R_CODE", 100190);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (entity.getResult() == 3) {
                    map_linkResult.put("R_CODE", 100110);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (entity.getResult() == 5) {
                    map_linkResult.put("R_CODE", 100228);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);

                } else {//其他异常
                    map_linkResult.put("R_CODE", -1);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                }
            }
        });
    }

    /**
     * Links twitter_* credentials to the device account through user/twitter_re_link. On result 0
     * it logs in as platform 2 with action 10004. The device uid and token are sent in the same
     * way as in service_facebook_re_link.
     */
    public void service_twitter_re_link(String uid, String username, String token, String token_secret) {
        //创建回调到UNITY
        Map<String, Object> map_linkResult = ToUnityResult.getInstance().linkResult();

        //登入参数
        params = new HashMap<>();
        params.put("uid", NorraViaUtils.getInstance().getDeviceUid());
        params.put("token", NorraViaUtils.getInstance().getDeviceToken());
        params.put("twitter_id", uid);
        params.put("twitter_username", username);
        params.put("twitter_authToken", token);
        params.put("twitter_authSecret", token_secret);


        String url = baseUrl + "user/twitter_re_link";

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map_linkResult.put("R_CODE", 100404);
                map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
            }

            @Override
            public void onSuccess(CreateLoginParams entity) {
                //防止空置崩溃
                if (entity == null) {
                    map_linkResult.put("R_CODE", 100404);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    return;
                }

                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());

                // Same mapping as the facebook re-link, plus result 24 giving 100216. Result 1
                // gives 100210 without a LOGIN_PLATFORM entry.
                if (entity.getResult() == 0) {
                    //TW登入
                    map_linkResult.put("LOGIN_PLATFORM", 2);
                    service_norravia_login(2, entity.getUid(), entity.getToken(), 10004);
                } else if (entity.getResult() == 1) {
                    map_linkResult.put("R_CODE", 100210);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (entity.getResult() == 2) {
                    map_linkResult.put("R_CODE", 100190);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (entity.getResult() == 3) {
                    map_linkResult.put("R_CODE", 100110);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (entity.getResult() == 5) {
                    map_linkResult.put("R_CODE", 100228);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (entity.getResult() == 24) {
                    map_linkResult.put("R_CODE", 100216);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100216));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else {//其他异常
                    map_linkResult.put("R_CODE", -1);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                }
            }
        });
    }

    /**
     * yostar登录
     */
    public void service_taltator_create_login(String taltator_uid, String taltator_token, String taltator_account) {
        //yostar登录
        String deviceId = NorraVia.getInstance().getDeviceId(NorraVia.instance);
        // Create-login for taltator credentials at user/taltator_createlogin. A local deviceId,
        // read just before this line, shadows the field, so this request sends the device id as
        // read now rather than the one cached by the constructor. On result 0 it continues with
        // service_norravia_login as platform 4.
        int isNew_true = (boolean) NorraViaUtils.getInstance().getSp().getSharedPreference("isCreateNew", false) ? 1 : 0;

        //创建回调到UNITY
        Map<String, Object> map_loginResult = ToUnityResult.getInstance().loginResult(4);

        //登入参数
        params = new HashMap<>();
        params.put("taltator_uid", taltator_uid);
        params.put("taltator_token", taltator_token);
        params.put("taltator_username", taltator_account);
        params.put("deviceId", deviceId);
        params.put("createNew", isNew_true);

        String storeID = NorraViaUtils.getInstance().getPay_storeId();
        if(!TextUtils.isEmpty(storeID)) {
            params.put("channelId", storeID);
        }

        String url = baseUrl + "user/taltator_createlogin";

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map_loginResult.put("R_CODE", 100404);
                map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
            }

            @Override
            public void onSuccess(CreateLoginParams entity) {
                if (entity == null) {
                    map_loginResult.put("R_CODE", 100404);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);

                    return;
                }

                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());

                // Result 0 records isNew and the TALTATOR success platform before the login
                // request, so goLoginSuccess saves platform 4 into the LoginCache.
                if (entity.getResult() == 0) {
                    NorraViaUtils.getInstance().getSp().put("isNew", entity.getIsNew());//是否新建账号
                    NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.TALTATOR.getIndex());
                    service_norravia_login(4, entity.getUid(), entity.getToken());
                    if (entity.getIsNew() == 1) {
                        NorraVia.getInstance().setAiriUid(entity.getUid());//AiriId
                        NorraViaAnalyticsPlugin.getInstance().enventLogIn();//用戶注册成功
                    }
                } else if (entity.getResult() == 1) {
                    map_loginResult.put("R_CODE", 100111);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100111));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                } else if (entity.getResult() == 2) {
                    map_loginResult.put("R_CODE", 100190);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                } else if (entity.getResult() == 3) {
                    map_loginResult.put("R_CODE", 100180);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100180));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                } else if (entity.getResult() == 1000) {
                    map_loginResult.put("R_CODE", 100112);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100112));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                } else {
                    map_loginResult.put("R_CODE", -1);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                    HttpClient.getInstance().client_info_submit(false, "user/taltator_createlogin error code:" + entity.getResult());
                }
            }
        });
    }

    /**
     * Links taltator credentials to the device account through user/taltator_re_link. On result 0
     * it logs in as platform 4 with action 10004. Errors map as in the facebook re-link: 1 to
     * 100210, 2 to 100190, 3 to 100110, 5 to 100228, others to -1.
     */
    public void service_taltator_re_link(String uid, String token, String account) {
        //创建回调到UNITY
        Map<String, Object> map_linkResult = ToUnityResult.getInstance().linkResult();

        //登入参数
        params = new HashMap<>();
        params.put("uid", NorraViaUtils.getInstance().getDeviceUid());
        params.put("token", NorraViaUtils.getInstance().getDeviceToken());
        params.put("taltator_uid", uid);
        params.put("taltator_token", token);
        params.put("taltator_username", account);

        String url = baseUrl + "user/taltator_re_link";


        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CreateLoginParams>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map_linkResult.put("R_CODE", 100404);
                map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
            }

            @Override
            public void onSuccess(CreateLoginParams entity) {

                //防止空置崩溃
                if (entity == null) {
                    map_linkResult.put("R_CODE", 100404);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                    return;
                }

                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());

                // Result 0 hands the new uid and token to service_norravia_login, which sends the
                // link report itself.
                if (entity.getResult() == 0) {
                    //taltator 登录
                    service_norravia_login(4, entity.getUid(), entity.getToken(), 10004);
                } else if (entity.getResult() == 1) {
                    map_linkResult.put("R_CODE", 100210);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (entity.getResult() == 2) {
                    map_linkResult.put("R_CODE", 100190);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (entity.getResult() == 3) {
                    map_linkResult.put("R_CODE", 100110);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100110));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                } else if (entity.getResult() == 5) {
                    map_linkResult.put("R_CODE", 100228);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100228));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                }else {//其他异常
                    map_linkResult.put("R_CODE", -1);
                    map_linkResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map_linkResult);
                }
            }
        });
    }

    /**
     * 验证是否已实名认证
     */
    public void cert(Activity mActivity, boolean isH5) {
        //创建回调到UNITY
        Map<String, Object> cert_callback = ToUnityResult.getInstance().certResult();
        // Checks identity certification at user/kmc_info using the current access token.
        // kmc_status 1 sends the certResult map as prepared. Status 2 or 3 either opens the web
        // page for the request when isH5 is true, sending no report from here, or reports 300210
        // or 300220. Result 1 gives 300200, 1000 gives 100140, and other results give -1 with a
        // report.
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        final String url = baseUrl + "user/kmc_info";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<CertEntity>() {
            @Override
            public void onFailed(SdkException e) {
                cert_callback.put("R_CODE", 100404);
                cert_callback.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(cert_callback);
                LogUtil.e(e.toString());
            }

            @Override
            public void onSuccess(CertEntity entity) {
                if (entity == null) {
                    cert_callback.put("R_CODE", 100404);
                    cert_callback.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(cert_callback);
                    return;
                }

                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());
                if (entity.getResult() == 0) {
                    // kmc_status is only read when result is 0; the other results go to the error
                    // branches below.
                    if (entity.getKmc_status() == 1) {
                        ToUnityResult.getInstance().setCallbackInfo(cert_callback);
                    } else if(entity.getKmc_status() == 2 || entity.getKmc_status() == 3) {
                        if(isH5) {
                            Intent intent = new Intent(NorraVia.instance, WebCustormerServiceActivity.class);
                            // The page URL is baseUrl plus user/kmc_start, with the kmc_request_id
                            // from the reply as its query value.
                            intent.putExtra(WebCustormerServiceActivity.WEB_URL, baseUrl + "user/kmc_start?kmc_request_id=" + entity.getKmc_request_id());
                            intent.putExtra(WebCustormerServiceActivity.WEB_TYPE, WebCustormerServiceActivity.WEB_TYPE_CERT);
                            NorraVia.instance.startActivity(intent);
                        } else {
                            if(entity.getKmc_status() == 2) {
                                cert_callback.put("R_CODE", 300210);
                                cert_callback.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(300210));
                            } else if(entity.getKmc_status() == 3) {
                                cert_callback.put("R_CODE", 300220);
                                cert_callback.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(300220));
                            }
                            ToUnityResult.getInstance().setCallbackInfo(cert_callback);
                        }
                    }
                } else if (entity.getResult() == 1) {
                    cert_callback.put("R_CODE", 300200);
                    cert_callback.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(300200));
                    ToUnityResult.getInstance().setCallbackInfo(cert_callback);
                } else if (entity.getResult() == 1000) {
                    cert_callback.put("R_CODE", 100140);
                    cert_callback.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                    ToUnityResult.getInstance().setCallbackInfo(cert_callback);
                } else {
                    cert_callback.put("R_CODE", -1);
                    cert_callback.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(cert_callback);
                    HttpClient.getInstance().client_info_submit(true, "kmc_info error code:" + entity.getResult());
                }
            }
        });

    }

    /**
     * 获取问卷调查链接
     */
    public void service_survey(Activity mActivity, String activity, String gameid, String gameNotifyURL) {
        //创建回调到UNITY
        Map<String, Object> map = ToUnityResult.getInstance().surveyResult();
        // Fetches a survey link from user/survey_wjx, posting the access token with activity,
        // gameid and gameNotifyURL. On result 0 it opens the link in WebCustormerServiceActivity,
        // launched from NorraVia.instance, and sends the surveyResult map as prepared.
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("activity", activity);
        params.put("gameid", gameid);
        params.put("gameNotifyURL", gameNotifyURL);

        String url = baseUrl + "user/survey_wjx";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<SurveyEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(SurveyEntity entity) {

                if (entity == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                    return;
                }

                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());

                if (entity.getResult() == 0) {
                    String wj_url = entity.getWj_url();
                    // An empty wj_url skips opening the page, but the success report below is
                    // still sent.
                    if (!TextUtils.isEmpty(wj_url)) {
                        Intent intent = new Intent(NorraVia.instance, WebCustormerServiceActivity.class);
                        intent.putExtra(WebCustormerServiceActivity.WEB_URL, wj_url);
                        intent.putExtra(WebCustormerServiceActivity.WEB_TYPE, WebCustormerServiceActivity.WEB_TYPE_SURVEY);
                        NorraVia.instance.startActivity(intent);
                    }
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 1) {
                    // Error mapping: 1 to 100802, 2 to 100803 and 1000 to 100140. Other results
                    // map to -1 with a client_info_submit report.
                    map.put("R_CODE", 100802);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100802));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 2) {
                    map.put("R_CODE", 100803);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100803));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else if (entity.getResult() == 1000) {
                    map.put("R_CODE", 100140);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    map.put("R_CODE", -1);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                    HttpClient.getInstance().client_info_submit(true, "user/survey_wjx error code:" + entity.getResult());
                }
            }
        });

    }

    /**
     * yostar登录
     */
    public void service_taltator_request(String account) {
        //创建回调到UNITY
        Map<String, Object> taltatorRequestRsult = ToUnityResult.getInstance().taltatorRequestResult();

        //登入参数
        params = new HashMap<>();
        // Starts the taltator auth request for account at account/taltator_auth_request. The reply
        // only reports whether the request went through; service_taltator_submit later posts the
        // account together with a code.
        params.put("account", account);
        params.put("platform", "android");

        //语言传参
        String language = "ja";
        // "ko" is sent as "kr", "ja" stays "ja", and every other app language, an empty one
        // included, becomes "en". The initial "ja" is always replaced by one of these branches.
        if (TextUtils.equals(DeviceUtils.getAppLanguage(), "ko")) {
            language = "kr";
        } else if (TextUtils.equals(DeviceUtils.getAppLanguage(), "ja")) {
            language = "ja";
        } else {
            language = "en";
        }

        params.put("authlang", language);

        String url = baseUrl + "account/taltator_auth_request";

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                taltatorRequestRsult.put("R_CODE", 100404);
                taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
            }

            @Override
            public void onSuccess(DeviceCrateEntity deviceCrateEntity) {
                if (deviceCrateEntity == null) {
                    taltatorRequestRsult.put("R_CODE", 100404);
                    taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
                    return;
                }

                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), deviceCrateEntity.toString());

                // Result mapping: 0 to 0, 1 to 100234, 50003 to 100302 and 50004 to 100303.
                // Anything else maps to -1 without a client_info_submit report.
                if (deviceCrateEntity.getResult() == 0) {
                    taltatorRequestRsult.put("R_CODE", 0);
                    taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                    ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
                } else if (deviceCrateEntity.getResult() == 1) {
                    taltatorRequestRsult.put("R_CODE", 100234);
                    taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100234));
                    ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
                } else if (deviceCrateEntity.getResult() == 50003) {
                    taltatorRequestRsult.put("R_CODE", 100302);
                    taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100302));
                    ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
                } else if (deviceCrateEntity.getResult() == 50004) {
                    taltatorRequestRsult.put("R_CODE", 100303);
                    taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100303));
                    ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
                } else {
                    taltatorRequestRsult.put("R_CODE", -1);
                    taltatorRequestRsult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(taltatorRequestRsult);
                }
            }
        });
    }

    /**
     * yostar登录
     */
    public void service_taltator_submit(String account, String code, int action) {
        //创建回调到UNITY
        Map<String, Object> map_loginResult = new HashMap<>();
        // Posts account and code to account/taltator_auth_submit. action chooses the report map:
        // 10001 for login, 10002 for link, 10003 for unlink. Any other value leaves a plain empty
        // map, which still receives R_CODE and R_MSG on failure.
        if (action == 10001) {
            map_loginResult = ToUnityResult.getInstance().loginResult(4);//登录回调
        }
        if (action == 10002) {
            map_loginResult = ToUnityResult.getInstance().linkResult();//链接回调
        }
        if (action == 10003) {
            map_loginResult = ToUnityResult.getInstance().unlinkResult();//解链回调
        }

        //登入参数
        params = new HashMap<>();
        params.put("account", account);
        params.put("code", code);

        String url = baseUrl + "account/taltator_auth_submit";
        // Effectively final copy, because map_loginResult is reassigned above and the anonymous
        // callback has to capture it.
        Map<String, Object> finalMap = map_loginResult;
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<TaltatorParams>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                finalMap.put("R_CODE", 100404);
                finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(finalMap);
            }

            @Override
            public void onSuccess(TaltatorParams taltatorParams) {
                if (taltatorParams == null) {
                    finalMap.put("R_CODE", 100404);
                    finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(finalMap);
                    return;
                }

                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), taltatorParams.toString());
                // Result 0 saves the taltator params in NorraViaUtils and hands off to the
                // create-login, link or unlink request, which sends the report. Link and unlink
                // first record link platform 4.
                if (taltatorParams.getResult() == 0) {
                    //设置yostar APP缓存参数
                    NorraViaUtils.getInstance().setTaltatorParams(taltatorParams);
                    if (action == 10001) {
                        service_taltator_create_login(taltatorParams.getTaltator_uid(), taltatorParams.getTaltator_token(), taltatorParams.getTaltator_account());
                    }
                    if (action == 10002) {
                        NorraViaUtils.getInstance().setLinkPlatfrom(4);
                        LinkHttpClient.getInstance().service_taltator_link(taltatorParams.getTaltator_uid(), taltatorParams.getTaltator_token(), taltatorParams.getTaltator_account());
                    }
                    if (action == 10003) {
                        NorraViaUtils.getInstance().setLinkPlatfrom(4);
                        UnlinkHttpClient.getInstance().service_taltator_unlink(taltatorParams.getTaltator_uid(), taltatorParams.getTaltator_token(), taltatorParams.getTaltator_account(), false);
                    }

                } else if (taltatorParams.getResult() == 50016) {
                    // Error mapping: 50016 to 100303, 50009 to 100304 and 50004 to 100305.
                    // Anything else maps to -1.
                    finalMap.put("R_CODE", 100303);
                    finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100303));
                    ToUnityResult.getInstance().setCallbackInfo(finalMap);
                } else if (taltatorParams.getResult() == 50009) {
                    finalMap.put("R_CODE", 100304);
                    finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100304));
                    ToUnityResult.getInstance().setCallbackInfo(finalMap);
                } else if (taltatorParams.getResult() == 50004) {
                    finalMap.put("R_CODE", 100305);
                    finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100305));
                    ToUnityResult.getInstance().setCallbackInfo(finalMap);
                } else {
                    finalMap.put("R_CODE", -1);
                    finalMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(finalMap);
                }
            }
        });
    }


    public void service_birth_set(String birth) {


        // Sets the birth date through user/birth_set with the current access token. Result 0
        // reports 0, 1 gives 100160, 2 gives 100170 and 1000 gives 100140. Other results report -1
        // and are sent to client_info_submit.
        Map<String, Object> resultMap = ToUnityResult.getInstance().birthRsult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("birth", birth);

        String url = baseUrl + "user/birth_set";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                resultMap.put("R_CODE", 100404);
                resultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(resultMap);
            }

            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                if (entity == null) {
                    resultMap.put("R_CODE", 100404);
                    resultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(resultMap);
                    return;
                }

                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());
                if (entity.getResult() == 0) {
                    resultMap.put("R_CODE", 0);
                    resultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                    ToUnityResult.getInstance().setCallbackInfo(resultMap);
                } else if (entity.getResult() == 1) {
                    resultMap.put("R_CODE", 100160);
                    resultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100160));
                    ToUnityResult.getInstance().setCallbackInfo(resultMap);
                } else if (entity.getResult() == 2) {
                    resultMap.put("R_CODE", 100170);
                    resultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100170));
                    ToUnityResult.getInstance().setCallbackInfo(resultMap);
                } else if (entity.getResult() == 1000) {
                    resultMap.put("R_CODE", 100140);
                    resultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                    ToUnityResult.getInstance().setCallbackInfo(resultMap);
                } else {
                    resultMap.put("R_CODE", -1);
                    resultMap.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(resultMap);
                    HttpClient.getInstance().client_info_submit(true, "user/birth_set error code:" + entity.getResult());
                }
            }
        });
    }

    /**
     * Logs in with a transfer code. It verifies uid and code at user/transcode_verify and, on
     * result 0, continues with service_norravia_login as platform 1 using the uid and token from
     * the reply. Result 1 reports 100150, and other results report -1.
     */
    public void service_transcode_login(String uid, String code) {
        //登录回调
        Map<String, Object> map_loginResult = ToUnityResult.getInstance().loginResult(1);

        //登入参数
        params = new HashMap<>();
        params.put("uid", uid);
        params.put("transcode", code);


        String url = baseUrl + "user/transcode_verify";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map_loginResult.put("R_CODE", 100404);
                map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
            }

            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                if (entity == null) {
                    map_loginResult.put("R_CODE", 100404);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                    return;
                }
                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());


                if (entity.getResult() == 0) {
                    //校验成功，请求登录

                    NorraViaUtils.getInstance().setLoginSuccessPlatfrom(Platform.TRANSCODE.getIndex());

                    // With location "ja" the verified account also becomes the device account. Its
                    // uid under device_uid is then what deletion handling compares against before
                    // calling rmUser.
                    if (NorraViaUtils.getInstance().getLoacation().equals("ja")) {
                        NorraViaUtils.getInstance().getSp().put("device_token", entity.getToken());
                        NorraViaUtils.getInstance().getSp().put("device_uid", entity.getUid());
                    }

                    service_norravia_login(1, entity.getUid(), entity.getToken());

                } else if (entity.getResult() == 1) {
                    map_loginResult.put("R_CODE", 100150);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100150));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                } else {
                    map_loginResult.put("R_CODE", -1);
                    map_loginResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(map_loginResult);
                }

            }
        });
    }

    /**
     * 获取转移码
     */
    public void service_transcode_request() {

        // Requests a transfer code at user/transcode_request with the current access token. Result
        // 0 reports it as MIGRATIONCODE, 1000 gives 100140, and other results give -1 with a
        // report.
        Map<String, Object> transcode_request = ToUnityResult.getInstance().transcodeResult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());

        //获取转移码
        String url = baseUrl + "user/transcode_request";
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<TanscodeRequestParams>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                transcode_request.put("R_CODE", 100404);
                transcode_request.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(transcode_request);
            }

            @Override
            public void onSuccess(TanscodeRequestParams entity) {

                if (entity == null) {
                    transcode_request.put("R_CODE", 100404);
                    transcode_request.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(transcode_request);
                    return;
                }
                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());


                if (entity.getResult() == 0) {
                    //请求成功
                    transcode_request.put("R_CODE", 0);
                    transcode_request.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                    // UID comes from the current AiriUid, not from the reply.
                    transcode_request.put("MIGRATIONCODE", entity.getTranscode());
                    transcode_request.put("UID", NorraVia.getInstance().getAiriUid());
                    ToUnityResult.getInstance().setCallbackInfo(transcode_request);
                } else if (entity.getResult() == 1000) {
                    transcode_request.put("R_CODE", 100140);
                    transcode_request.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                    ToUnityResult.getInstance().setCallbackInfo(transcode_request);
                } else {
                    transcode_request.put("R_CODE", -1);
                    transcode_request.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                    ToUnityResult.getInstance().setCallbackInfo(transcode_request);
                    HttpClient.getInstance().client_info_submit(true, "user/transcode_request error code:" + entity.getResult());
                }
            }
        });


    }

    /**
     * 销毁账号
     */
    public void service_destroy() {

        // Requests deletion of the account saved as the quick-login pair, sending that uid and
        // token with the access token to user/destroy. Missing entries are sent as empty strings.
        // Every branch, including a null reply, ends in the single report at the bottom.
        String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");


        params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        String url = baseUrl + "user/destroy";

        //创建回调到UNITY
        Map<String, Object> map = ToUnityResult.getInstance().deleteResult();
        SdkClient.getInstance().post(url, params, new SdkHttpCallback<LoginResult>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(LoginResult entity) {

                // A null reply sets 100404 without an R_MSG and also reports the empty result
                // through client_info_submit.
                if (entity == null) {
                    map.put("R_CODE", 100404);
                    HttpClient.getInstance().client_info_submit(true, "user/destroy error: empty result");
                } else {
                    LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity.toString());
                    if (entity.getResult() == 0) {
                        map.put("R_CODE", 0);
                        map.put("R_DELETETIME", entity.getReborn_before_ms());
                        map.put("HAS_COOL_DAYS", entity.isHas_cool_days());
                        map.put("R_COOL_WAIT_DAY", entity.getUser_destroy_wait_days());
                        map.put("R_MSG", "delete account success.");
                        // With has_cool_days other than 1 the deletion takes effect at once, so
                        // local credentials are cleared as for an expired account in
                        // service_norravia_login. With a cooling period they are kept.
                        if (entity.isHas_cool_days() != 1) {
                            if (uid.equals(NorraViaUtils.getInstance().getSp().getSharedPreference("device_uid", ""))) {
                                rmUser();
                            } else {
                                LogUtil.e("删除快速登陆缓存");
                                NorraViaUtils.getInstance().getSp().remove("login_token");
                                NorraViaUtils.getInstance().getSp().remove("login_uid");
                            }
                        }
                    } else if (entity.getResult() == 1) {
                        // Result 1 maps to 100110, 2 to 100229 and any other value to -1.
                        map.put("R_CODE", 100110);
                    } else if (entity.getResult() == 2) {
                        map.put("R_CODE", 100229);
                    } else {
                        map.put("R_CODE", -1);
                    }
                }
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });

    }

    /**
     * 初始化SDK
     */
    public void service_init_norravia(Activity thisActivity, String sdk_url, String storeId_IAP, boolean is_debug) {
        // Startup entry. The preferences helper is installed first because every getSp() call in
        // this class and in goLoginSuccess needs it; then logging, the store id and the server
        // root are set before any request is built. It then posts the store id to app/getSettings.
        // A reply with a non-empty settings object configures logging, billing and PGS and ends in
        // the init report. Any other reply, or a failure, reports 100230.
        NorraViaUtils.getInstance().setSp((new SharedPreferencesHelper(NorraVia.instance, "norravia_shared")));
        NorraViaUtils.getInstance().setLogger(is_debug);
        NorraViaUtils.getInstance().setPay_storeId(storeId_IAP);
        NorraViaUtils.getInstance().setBaseUrl(sdk_url);//设置服务地址
        // initSDK normalises the root; every URL built below and in the other methods depends on
        // it.
        initSDK(sdk_url);//初始化SDK服务地址
        FacebookClient.getCode("0", "1");

        //创建回调到UNITY
        Map<String, Object> initResult = ToUnityResult.getInstance().initResult();

        //查询服务
        String url = baseUrl + "app/getSettings";
        // "googleplay" is posted when no store id is configured, and because it contains "google"
        // it also selects that billing branch below. NorraViaUtils keeps the value that was passed
        // in.
        String iapStoreID = "googleplay";//支付类型号默认googleplay
        if (!TextUtils.isEmpty(storeId_IAP)) {
            iapStoreID = storeId_IAP;
        }
        SdkConfig.setCurrentAssetConfig();
        NetCheckComponent.getInstance().init(thisActivity);
        InitParams.SettingsBean.DETECTIONADDRESS detectionAddress = NorraViaUtils.getInstance().getDetectionAddress();
        // Network checks run when no detection address is stored or when its ENABLE flag is 1. The
        // stored address is whatever setDetectionAddress last saved from a settings reply.
        if(detectionAddress == null || detectionAddress.getENABLE() == 1) {
            NetCheckComponent.getInstance().autoCheck("init");
        }
        LogUploadComponent.getInstance().init(thisActivity);


        params = new HashMap<>();
        String finalPay_storeId = iapStoreID;
        params.put("storeId", finalPay_storeId);

        SdkClient.getInstance().post(url, params, new SdkHttpCallback<String>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                initResult.put("R_MSG", "init fail");
                initResult.put("R_CODE", 100230);
                ToUnityResult.getInstance().setCallbackInfo(initResult);

            }

            @Override
            public void onSuccess(String entity) {
                LogUtil.printSuccess(url, GsonUtils.gsonToString(params), entity);
                // The reply is taken as a raw string and parsed by Gson into a Map, so JSON
                // numbers arrive as Double. That is why app_debug goes through Double.valueOf and
                // LOG_ENABLE is cast to double.
                Map<String, Object> result = new Gson().fromJson(entity, new TypeToken<Map<String, Object>>() {
                }.getType());
                // settings must be present and have a non-empty string form. Otherwise init fails
                // with 100230, just as it does on a network failure.
                if (result != null && result.get("settings") != null && !TextUtils.isEmpty(result.get("settings").toString())) {
                    Map<String, Object> settings = (Map<String, Object>) result.get("settings");
                    //adjust设置
                    Map<String, String> adjust = (Map<String, String>) settings.get("ADJUST_EVENTTOKENS");
                    NorraViaUtils.getInstance().setADJUST_EVENTTOKENS(adjust);
                    NorraViaUtils.getInstance().setInitParams(settings);

                    int  app_debug  = 0;
                    if(settings.containsKey("app_debug")){
                        Log.e("DEBUG","DEBUG"+ settings.get("app_debug").toString());
                        // Math.ceil rounds any fraction up: 1.0 gives 1 and turns debug on, 0.0
                        // gives 0, and 0.5 also gives 1.
                        app_debug = (int)Math.ceil(Double.valueOf(settings.get("app_debug").toString()));
                    }
                    Log.e("DEBUG","DEBUG"+ app_debug);
                    boolean isDebug;
                    if(app_debug==1){
                        isDebug =true;
                        ToastUtils.showLong("你正在使用的SDK_URL为：" + sdk_url + "为测试环境\n请在正式环境切换为正式的SDK_URL");
                    }else{
                        isDebug =false;
                    }
                    // The server flag replaces the is_debug argument for LogUtil and LogTool once
                    // settings arrive, and SHOW_LOG tells the receiver of the report which mode is
                    // active.
                    initResult.put("SHOW_LOG", isDebug);
                    LogUtil.DEBUG = isDebug;
                    LogUtil.OPEN_LOG = isDebug;
                    LogTool.OPEN_LOG = isDebug;

                    //FCM 服务
                    AiHelpPlugin.setFcmPushToken(NorraVia.SDKGetFirebaseToken());//推送Token

                    //回调成功，初始化结束
                    initResult.put("R_MSG", "init success");
                    initResult.put("R_CODE", 0);
                    FacebookPlugin.getInstance().init(NorraVia.instance);
                    NorraViaUtils.getInstance().setSettingMap(result);
                    if(settings.containsKey("DETECTION_ADDRESS")) {
                        NorraViaUtils.getInstance().setDetectionAddress(GsonUtils.gsonToString(settings.get("DETECTION_ADDRESS")));
                    }
                    if(settings.containsKey("LOG_ENABLE")) {
                        // 1.0 becomes 1 and any other number becomes 0. Without the key, log
                        // upload is disabled.
                        int log_enable = ((double) settings.get("LOG_ENABLE")) == 1 ? 1 : 0;
                        NorraViaUtils.getInstance().setLogEnable(log_enable);
                    } else {
                        NorraViaUtils.getInstance().setLogEnable(0);
                    }
                    RemoteConfigPlugin.fetchData((ArrayList) settings.get("REMOTE_CONFIG"));

                    NorraViaUtils.getInstance().removeProductsBeanList();//移除已有的所有商品信息

                    try {
                        // Billing is chosen by substring in this order, so the first match wins:
                        // an id containing "google" never reaches the later checks. The samsung
                        // branch reads IAP_MODE_DEBUG as a Boolean. Any exception is printed and
                        // swallowed, so init still sends its report.
                        if (finalPay_storeId.contains("google")) {
                            GooglePayUtils.INSTANCE.initGooglePay();
                        } else if (finalPay_storeId.contains("amazon")) {
                            AmazonIapManager.initAmazon();
                        } else if (finalPay_storeId.contains("samsung")) {
                            SamsungUtils.SAMSUNG_IAP_MODE_DEBUG = (Boolean) settings.get("IAP_MODE_DEBUG");
                        } else if (finalPay_storeId.contains("au")) {
                            PayPlugin.getInstance().initAuBuy();
                        }
                    } catch (Exception e) {
                        e.printStackTrace();
                    }
                    // IS_POPUP_AGREEMENT is 1 only when a local agreement version exists and
                    // differs from the version saved in preferences. An empty local version means
                    // no popup.
                    if (!TextUtils.isEmpty(NorraViaUtils.getInstance().getAgentVersion())) {//本地协议版本
                        if (!NorraViaUtils.getInstance().getAgentVersion().equals(NorraViaUtils.getInstance().getSpAgreementVersion())) {//软件协议版本号跟本地协议版本不一至
                            initResult.put("IS_POPUP_AGREEMENT", 1);//弹窗协议
                        } else {
                            initResult.put("IS_POPUP_AGREEMENT", 0);//未弹窗协议
                        }
                    } else {
                        initResult.put("IS_POPUP_AGREEMENT", 0);//未弹窗协议(未开启协议)
                    }

                    NorraViaAnalyticsPlugin.getInstance();
                    // PGS sign-in runs only when both the GOOGLE_CLIENT_ID setting and the
                    // manifest games APP_ID are non-empty. Otherwise cached pgs_* values are
                    // cleared and init reports now. On the PGS path the report comes later, from
                    // service_pgs_auth's callbacks.
                    String google_clientid = (String) settings.get("GOOGLE_CLIENT_ID");
                    if (TextUtils.isEmpty(google_clientid) || TextUtils.isEmpty(NorraViaUtils.getMetaDataOfApplicaiton("com.google.android.gms.games.APP_ID"))) {
                        String pgs_token = SPUtils.getInstance().getString("pgs_token");
                        if (!TextUtils.isEmpty(pgs_token)) {
                            SPUtils.getInstance().put("pgs_token", "");
                            SPUtils.getInstance().put("pgs_display_name", "");
                            SPUtils.getInstance().put("pgs_id", "");
                        }
                        LogUtil.i("googleClientId:null");
                        ToUnityResult.getInstance().setCallbackInfo(initResult);
                    } else {
                        LogUtil.i("googleClientId:" + google_clientid);
                        service_pgs_auth(thisActivity, google_clientid, initResult);
                    }
                    // The init flag is set as soon as settings are applied, so it can already be
                    // true while the PGS step is still running and before the init report has been
                    // sent.
                    NorraVia.mSdkInitFlag = true;
                    // A payload stored under push_extra is replayed as a push result once init
                    // succeeds, provided it carries a notification id. Stored push_notifications
                    // are then passed to PushPlugin.onPushCallBack.
                    PushResaultEntity pushResaultEntity = GsonUtils.gsonToBean(SPUtils.getInstance().getString("push_extra", ""), PushResaultEntity.class);
                    if(pushResaultEntity != null && !TextUtils.isEmpty(pushResaultEntity.getNotificationID())) {
                        Map<String, Object> pushResult = ToUnityResult.getInstance().pushResult();
                        pushResult.put("NOTIFICATION_ID", pushResaultEntity.getNotificationID());
                        pushResult.put("EXTRA", pushResaultEntity.getExtra());
                        ToUnityResult.getInstance().setCallbackInfo(pushResult);
                    }
                    HashMap<Integer, PushNotificationBeen> push_notifications = GsonUtils.gsonToHashMaps(SPUtils.getInstance().getString("push_notifications"));
                    PushPlugin.getInstance().onPushCallBack(push_notifications);
                } else {
                    initResult.put("R_MSG", "init fail");
                    initResult.put("R_CODE", 100230);
                    ToUnityResult.getInstance().setCallbackInfo(initResult);
                }
            }
        });


    }
}
