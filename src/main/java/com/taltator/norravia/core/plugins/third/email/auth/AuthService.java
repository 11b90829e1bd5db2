/*
 * Runs the email verification flows against the auth server: requesting a login code, exchanging
 * an email and code for a token, requesting a change-email code, and validating it. Each public
 * method has a short overload that calls the long one with needChangeLine false. The long one
 * builds a request model, derives the Authorization header from its JSON, picks the main or
 * alternate API, and enqueues the call. The response Code is switched into success or onFailure.
 * onFailure either resends the same request on the alternate API when the code is 100610, or
 * reports to the caller and posts a log.
 */
package com.taltator.norravia.core.plugins.third.email.auth;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.CaptchaEntity;
import com.taltator.norravia.core.model.ChangeEmailCodeReq;
import com.taltator.norravia.core.model.TaltatorAuthChangeReq;
import com.taltator.norravia.core.model.TaltatorAuthReq;
import com.taltator.norravia.core.model.TaltatorCodeReq;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.HashMap;

import retrofit2.Call;

public class AuthService extends BaseService {

    private static volatile AuthService instance;
    public static final String REQUEST_SUCCESS = "request_success";
    public static final String REQUEST_FAILED = "request_failed";
    public static final String AUTH_SUCCESS = "auth_success";
    public static final String AUTH_FAILED = "auth_failed";


    /**
     * Builds the main API from the inherited retrofit2 client. The alternate API, used when
     * needChangeLine is true, is built only when retrofit2BL exists; otherwise mAuthNetServiceBL
     * stays null.
     */
    public AuthService() {
        mAuthNetService = retrofit2.create(AuthNetServiceApi.class);
        if (retrofit2BL != null){
            mAuthNetServiceBL = retrofit2BL.create(AuthNetServiceApi.class);
        }
    }

    /**
     * Constructs a new service on every call and stores it in instance, so each caller gets APIs
     * built from the Retrofit clients as they are at that moment.
     */
    public static AuthService getInstance() {
        instance = new AuthService();
        return instance;
    }

    /**
     * Main-line API; every request goes here on its first attempt.
     */
    private AuthNetServiceApi mAuthNetService;
    /**
     * Alternate-line API, chosen only for retries after a 100610 code.
     */
    private AuthNetServiceApi mAuthNetServiceBL;

    /**
     * Get auth token with email and email token
     */
    public void authorize(int action,
                          String email,
                          String captcha,
                          LoginCallBack<ThirdAuthBean> authCallBack) {
        // Starts on the main line; the retry path calls the five-argument overload directly with
        // true.
        authorize(action,
                email,
                captcha,
                authCallBack,false);
    }

    /**
     * Get auth token with email and email token
     */
    public void authorize(int action,
                          String email,
                          String captcha,
                          LoginCallBack<ThirdAuthBean> authCallBack,boolean needChangeLine) {
        // The shape of the result map depends on action: 10001 uses buildLoginResult, 10002
        // buildLinkResult and 10003 buildUnlinkResult, each with argument 4. Any other action
        // leaves an empty map, which still receives R_CODE and R_MSG later.
        HashMap<String, Object> result = new HashMap<>();
        if (action == 10001) {
            result = ToUnityResult.buildLoginResult(4);
        } else if (action == 10002) {
            result = ToUnityResult.buildLinkResult(4);
        } else if (action == 10003) {
            result = ToUnityResult.buildUnlinkResult(4);
        }
        // Copied into a final local so the anonymous callback can capture it; the same map object
        // is filled and handed over on both success and failure.
        final HashMap<String, Object> mapResult = result;


        TaltatorAuthReq TaltatorAuthReq = new TaltatorAuthReq();
        TaltatorAuthReq.setAccount(email);
        TaltatorAuthReq.setCode(captcha);
        // The header is computed from this JSON, so account and code must be set before
        // serialising. Changing the body afterwards would make the header come from a different
        // body than the one sent.
        final String config = GsonUtils.gsonToString(TaltatorAuthReq);
        Call<BaseResposeEntity<TaltatorAuthEntity>> call = null;
        // needChangeLine is false on the first attempt and true only when onFailure retries after
        // a 100610 code.
        if (needChangeLine){
            call =
                    mAuthNetServiceBL.taltator_auth_submit(getHeaderAuth(config), TaltatorAuthReq);
        } else {
            call =
                    mAuthNetService.taltator_auth_submit(getHeaderAuth(config), TaltatorAuthReq);
        }
        // getCurrentUser() must return a non-null user here, since loginUid is read from it
        // directly.
        call.enqueue(new HttpCallBack<BaseResposeEntity<TaltatorAuthEntity>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onResponse(BaseResposeEntity response) {
                // Branching uses the Code field of the wrapper; 200 is the only value treated as
                // success.
                final int code = response.Code;
                String msg = "";
                try {
                    switch (code) {
                        case 200: //Request success
                            // If Data is null, the getter calls below throw, and the catch reports
                            // a failure with code 200 and the stack trace as the message. An
                            // exception thrown by the caller's onSuccess is routed the same way.
                            TaltatorAuthEntity TaltatorAuthData = (TaltatorAuthEntity) response.Data;
                            mapResult.put("R_CODE", 0);
                            mapResult.put("R_MSG", " success ");
                            // The success result carries code 0 rather than 200, and the
                            // ThirdAuthBean is built from UID, token and account in that order.
                            authCallBack.onSuccess(
                                    new NetResponseMod<>(
                                            0,
                                            " success ",
                                            mapResult,
                                            new ThirdAuthBean(TaltatorAuthData.getTaltatorUID(),
                                                    TaltatorAuthData.getTaltatorToken(),
                                                    TaltatorAuthData.getTaltatorAccount())));
                            break;
                        // Known codes get a fixed log text, while the code itself is passed
                        // unchanged to onFailure.
                        case 100303:
                            msg = "verification failed";
                            this.onFailure(100303, msg);
                            break;
                        case 100305:
                            msg = "Account is banned";
                            this.onFailure(100305, msg);
                            break;
                        // Unlisted codes reach onFailure with an empty msg, so the log entry has
                        // the code but no text.
                        default:
                            this.onFailure(code, msg);
                            break;
                    }
                } catch (Exception e) {
                    // The full stack trace becomes msg, which ends up in R_MSG and in postLog. The
                    // caller's message still comes from queryErrorMsg.
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    this.onFailure(code, writer.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A 100610 code resends the same action, email and captcha through the alternate
                // API, which builds a fresh result map. No onFail is sent for the first attempt;
                // the same callback receives the retry's outcome.
                if (code == 100610){
                    AuthService.this.authorize(action, email, captcha, authCallBack, true);
                }else{
                    // R_CODE keeps the raw code and R_MSG the local text. The NetResponseMod
                    // message is looked up from the code by queryErrorMsg, and the result carries
                    // no bean.
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    authCallBack.onFail(
                            new NetResponseMod<>(
                                    code,
                                    TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code),
                                    mapResult, null));
                    // The log always names the get-auth path, whichever line was used.
                    AuthService.this.postLog(code, "/taltator/get-auth", msg);
                }
            }
        });

    }

    /**
     * Validate the change-email code
     */
    public void authorizeChange(boolean isRecoveryNet,
                                String captcha,
                                CallBack<Object> authCallBack) {
        authorizeChange(isRecoveryNet,
                captcha,
                authCallBack,false);
    }

    /**
     * Validate the change-email code
     */
    public void authorizeChange(boolean isRecoveryNet,
                                String captcha,
                                CallBack<Object> authCallBack,boolean needChangeLine) {
        TaltatorAuthChangeReq TaltatorAuthReq = new TaltatorAuthChangeReq();
        // The request has no account field; only type and code are sent. Type is recovery_email
        // when isRecoveryNet is true and taltator otherwise.
        TaltatorAuthReq.setType(isRecoveryNet ? "recovery_email" : "taltator");//taltator or recovery_email
        TaltatorAuthReq.setCode(captcha);
        // As in authorize, the header is derived from this JSON, so type and code are set before
        // serialising.
        final String config = GsonUtils.gsonToString(TaltatorAuthReq);
        Call<BaseResposeEntity<Object>> call = null;
        if (needChangeLine){
            call = mAuthNetServiceBL.taltator_auth_submit_chagne(getHeaderAuth(config), TaltatorAuthReq);
        } else {
            call = mAuthNetService.taltator_auth_submit_chagne(getHeaderAuth(config), TaltatorAuthReq);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity response) {
                final int code = response.Code;
                String msg = "";
                try {
                    switch (code) {
                        case 200: //Request success
                            // Success returns code 0 with null data; this flow has no result map
                            // to fill.
                            authCallBack.onSuccess(new ResponseMod<>(
                                    0,
                                    " success ",
                                    null));
                            break;
                        case 100303:
                            msg = "verification failed";
                            this.onFailure(100303, msg);
                            break;
                        case 100305:
                            msg = "Account is banned";
                            this.onFailure(100305, msg);
                            break;
                        // Compared with authorize, this switch also names the 100302, 400132 and
                        // 400214 codes, and each still reaches onFailure with its own code.
                        case 100302:
                            msg = "Email sending frequency limit";
                            this.onFailure(100302, msg);
                            break;
                        case 400132:
                            msg = "Email not bound";
                            this.onFailure(400132, msg);
                            break;
                        case 400214:
                            msg = "Yostarpass not exist";
                            this.onFailure(400214, msg);
                            break;
                        default:
                            this.onFailure(code, msg);
                            break;
                    }
                } catch (Exception e) {
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    this.onFailure(code, writer.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A 100610 code retries with the same type flag and captcha on the alternate API.
                // Other codes give the caller a ResponseMod with the looked-up message and null
                // data, then log under the validate path.
                if (code == 100610){
                    AuthService.this.authorizeChange(isRecoveryNet, captcha, authCallBack, true);
                }else{
                    authCallBack.onFail(
                            new ResponseMod<>(
                                    code,
                                    TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code),
                                    null));
                    AuthService.this.postLog(code, "/change-email/validate", msg);
                }
            }
        });

    }

    /**
     * Request auth email code
     */
    public void requestCaptcha(String email, CaptchaEntity data, CallBack<HashMap<String, Object>> authCallBack) {
        requestCaptcha(email,data,authCallBack,false);
    }

    /**
     * Request auth email code
     */
    public void requestCaptcha(String email, CaptchaEntity captchaEntity, CallBack<HashMap<String, Object>> authCallBack, boolean needChangeLine) {
        // Unlike authorize, this map is built the same way for every call, and it gets R_CODE and
        // R_MSG on both outcomes.
        final HashMap<String, Object> mapResult = ToUnityResult.buildTaltatorReqResult();
        TaltatorCodeReq TaltatorCodeReq = new TaltatorCodeReq();
        TaltatorCodeReq.setAccount(email);
        //build code_data
        String randstr = "";
        String ticket = "";
        // randstr and ticket are copied only as a pair. A null entity, or either value null, sends
        // both as empty strings; for example, a ticket without a randstr is dropped too.
        if (captchaEntity != null && captchaEntity.getRandstr() != null && captchaEntity.getTicket() != null) {
            randstr = captchaEntity.getRandstr();
            ticket = captchaEntity.getTicket();
        }
        TaltatorCodeReq.setRandstr(randstr);
        TaltatorCodeReq.setTicket(ticket);
        // Account, randstr and ticket are all in place before serialising, since the header comes
        // from this JSON.
        final String config = GsonUtils.gsonToString(TaltatorCodeReq);

        Call<BaseResposeEntity<Object>> call = null;
        if (needChangeLine){
            call = mAuthNetServiceBL.taltator_auth_request(getHeaderAuth(config), TaltatorCodeReq);
        } else {
            call = mAuthNetService.taltator_auth_request(getHeaderAuth(config), TaltatorCodeReq);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity response) {
                final int code = response.Code;
                String msg = "";
                try {
                    switch (code) {
                        case 200: //Request success
                            mapResult.put("R_CODE", 0);
                            mapResult.put("R_MSG", " success ");
                            authCallBack.onSuccess(new ResponseMod<>(
                                    0,
                                    " success ",
                                    mapResult));
                            break;
                        case 100303:
                            msg = "verification failed";
                            this.onFailure(100303, msg);
                            break;
                        case 100305:
                            msg = "Account is banned";
                            this.onFailure(100305, msg);
                            break;
                        case 100302:
                            msg = "Email sending frequency limit";
                            this.onFailure(100302, msg);
                            break;
                        // 100711 and 100710 are the graphic-captcha codes. They reach the caller
                        // as plain failures, so a new CaptchaEntity can only come with the
                        // caller's next call.
                        case 100711:
                            msg = "Graphic verification code verification failed";
                            this.onFailure(100711, msg);
                            break;
                        case 100710:
                            msg = "need to check graphic captcha";
                            this.onFailure(100710, msg);
                            break;
                        default:
                            this.onFailure(code, msg);
                            break;
                    }
                } catch (Exception e) {
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    this.onFailure(code, writer.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // The retry reuses the same captchaEntity, so the same randstr and ticket are sent
                // again on the alternate API.
                if (code == 100610){
                    AuthService.this.requestCaptcha(email, captchaEntity, authCallBack, true);
                }else{
                    // The map gets the raw code and local text before onFail, and the log names
                    // the send-code path.
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    authCallBack.onFail(
                        new ResponseMod<>(
                                    code,
                                    TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code),
                                    mapResult));
                    AuthService.this.postLog(code, "/taltator/send-code", msg);
                }
            }
        });
    }

    /**
     * 是否恢复码
     * 发送验证码
     */
    public void requestChangeBindCaptcha(boolean isRecoveryNet, CaptchaEntity data, CallBack<HashMap<String, Object>> authCallBack) {
        requestChangeBindCaptcha(isRecoveryNet,data,authCallBack,false);
    }

    /**
     * 是否恢复码
     * 发送验证码
     */
    public void requestChangeBindCaptcha(boolean isRecoveryNet, CaptchaEntity captchaEntity, CallBack<HashMap<String, Object>> authCallBack, boolean needChangeLine) {
        // Combines the two earlier flows: the type flag of authorizeChange with the captcha-pair
        // handling and result map of requestCaptcha.
        final HashMap<String, Object> mapResult = ToUnityResult.buildTaltatorReqResult();
        ChangeEmailCodeReq TaltatorCodeReq = new ChangeEmailCodeReq();
        TaltatorCodeReq.setType(isRecoveryNet? "recovery_email":"taltator");
        //build code_data
        String randstr = "";
        String ticket = "";
        // Same pairing rule as requestCaptcha: both values are sent, or neither.
        if (captchaEntity != null && captchaEntity.getRandstr() != null && captchaEntity.getTicket() != null) {
            randstr = captchaEntity.getRandstr();
            ticket = captchaEntity.getTicket();
        }
        TaltatorCodeReq.setRandstr(randstr);
        TaltatorCodeReq.setTicket(ticket);
        final String config = GsonUtils.gsonToString(TaltatorCodeReq);

        Call<BaseResposeEntity<Object>> call = null;
        if (needChangeLine){
            call = mAuthNetServiceBL.taltator_auth_request_change(getHeaderAuth(config), TaltatorCodeReq);
        } else {
            call = mAuthNetService.taltator_auth_request_change(getHeaderAuth(config), TaltatorCodeReq);
        }

        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity response) {
                final int code = response.Code;
                String msg = "";
                try {
                    // This switch names the union of the requestCaptcha and authorizeChange code
                    // lists. The named text only changes R_MSG and the log, not the code the
                    // caller sees.
                    switch (code) {
                        case 200: //Request success
                            mapResult.put("R_CODE", 0);
                            mapResult.put("R_MSG", " success ");
                            authCallBack.onSuccess(new ResponseMod<>(
                                    0,
                                    " success ",
                                    mapResult));
                            break;
                        case 100303:
                            msg = "verification failed";
                            this.onFailure(100303, msg);
                            break;
                        case 100305:
                            msg = "Account is banned";
                            this.onFailure(100305, msg);
                            break;
                        case 100302:
                            msg = "Email sending frequency limit";
                            this.onFailure(100302, msg);
                            break;
                        case 100711:
                            msg = "Graphic verification code verification failed";
                            this.onFailure(100711, msg);
                            break;
                        case 100710:
                            msg = "need to check graphic captcha";
                            this.onFailure(100710, msg);
                            break;
                        case 400132:
                            msg = "Email not bound";
                            this.onFailure(400132, msg);
                            break;
                        case 400214:
                            msg = "Yostarpass not exist";
                            this.onFailure(400214, msg);
                            break;
                        default:
                            this.onFailure(code, msg);
                            break;
                    }
                } catch (Exception e) {
                    StringWriter writer = new StringWriter();
                    e.printStackTrace(new PrintWriter(writer));
                    this.onFailure(code, writer.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // A 100610 code retries with the same flag and captcha pair on the alternate API.
                // Other codes fill the map and log under the change-email send-code path.
                if (code == 100610){
                    AuthService.this.requestChangeBindCaptcha(isRecoveryNet, captchaEntity, authCallBack, true);
                }else{
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    authCallBack.onFail(
                            new ResponseMod<>(
                                    code,
                                    TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code),
                                    mapResult));
                    AuthService.this.postLog(code, "/change-email/send-code", msg);
                }
            }
        });
    }

}
