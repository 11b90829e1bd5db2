/*
 * Retrofit interface for account operations such as login, quick login, account checks, linking
 * and unlinking, profile settings, user detail, surveys, account deletion and its cancellation,
 * token handoff and migration, latency reports, and the quick-login device list. Every call is a
 * JSON POST whose first argument is sent as the Authorization header. Every reply is a
 * BaseResposeEntity carrying typed data, fit to be handled by HttpCallBack, which maps server
 * codes to failures or logouts before onResponse sees the data. On a 502 or 504, RetryInterceptor
 * can resend any of these requests, first to the same URL and then to a fallback base URL.
 */
package com.taltator.norravia.core.net;

import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.BirthdayLimit;
import com.taltator.norravia.core.model.DeleteAccountEntity;
import com.taltator.norravia.core.model.DestroyReq;
import com.taltator.norravia.core.model.DeviceListEntity;
import com.taltator.norravia.core.model.DeviceRemoveReq;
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

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Several paths are shared by more than one method with different body or reply types. The two
 * overloaded login methods post to the same path with a plain or third-party request,
 * norravia_link and pgsLink both post LoginReq to the link path, and setUserInfo and
 * setUserInfoBirthday post the same UserSetReq but read the data as Object or BirthdayLimit. The
 * Java method chosen only decides how the body is serialized and how the reply is parsed.
 */
public interface UserServiceApi {

    /**
     * 登录游戏服务器
     * token([Authorization] Header)
     */

    @Headers("Content-Type: application/json")
    @POST("/user/login")
    Call<BaseResposeEntity<LoginEntity>> norravia_login(@Header("Authorization") String token, @Body LoginReq loginReq);

    /**
     * token([Authorization] Header)
     */

    @Headers("Content-Type: application/json")
    @POST("/user/login")
    Call<BaseResposeEntity<LoginEntity>> norravia_login(@Header("Authorization") String token, @Body LoginThirdReq loginThirdReq);

    /**
     * 服务器极验快速登录
     * [Authorization] Header
     */

    @Headers("Content-Type: application/json")
    @POST("/user/quick-login")
    Call<BaseResposeEntity<UserDetailEntity>> norravia_quicklogin(@Header("Authorization") String token, @Body GeetestReq geetestReq);

    /**
     * PGS账号检查
     * [Authorization] Header
     */

    @Headers("Content-Type: application/json")
    @POST("/user/check-account")
    Call<BaseResposeEntity<UserDetailEntity>> pgsDetail(@Header("Authorization") String token, @Body LoginReq loginReq);

    /**
     * 绑定游戏账号和第三方账号
     * [Authorization] Header
     */

    @Headers("Content-Type: application/json")
    @POST("/user/link")
    Call<BaseResposeEntity<Object>> norravia_link(@Header("Authorization") String token, @Body LoginReq loginReq);


    /**
     * Posts the same LoginReq as pgsDetail and pgsLink to a separate existence-check path. The
     * reply's data is typed as Object, so callers can rely only on the envelope, such as its Code,
     * which HttpCallBack checks before onResponse.
     */
    @Headers("Content-Type: application/json")
    @POST("/user/pgs-link-exist")
    Call<BaseResposeEntity<Object>> pgsLinkExist(@Header("Authorization") String token, @Body LoginReq loginReq);

    /**
     * 绑定游戏账号和PGS账号
     * [Authorization] Header
     */

    @Headers("Content-Type: application/json")
    @POST("/user/link")
    Call<BaseResposeEntity<Object>> pgsLink(@Header("Authorization") String token, @Body LoginReq loginReq);

    /**
     * 解绑游戏账号和第三方账号
     * [Authorization] Header
     */

    @Headers("Content-Type: application/json")
    @POST("/user/unlink")
    Call<BaseResposeEntity<Object>> norravia_unlink(@Header("Authorization") String token, @Body LoginReq loginReq);

    /**
     * 游戏账号设置
     * [Authorization] Header
     */

    @Headers("Content-Type: application/json")
    @POST("/user/set")
    Call<BaseResposeEntity<Object>> setUserInfo(@Header("Authorization") String token, @Body UserSetReq userSetReq);

    /**
     * 游戏账号设置
     * [Authorization] Header
     */

    @Headers("Content-Type: application/json")
    @POST("/user/set")
    Call<BaseResposeEntity<BirthdayLimit>> setUserInfoBirthday(@Header("Authorization") String token, @Body UserSetReq userSetReq);


    /**
     * 登陆用户信息
     * [Authorization] Header
     */

    @Headers("Content-Type: application/json")
    @POST("/user/detail")
    Call<BaseResposeEntity<UserDetailEntity>> norravia_detail(@Header("Authorization") String token, @Body NoBodyReq noBodyReq);

    /**
     * 登陆KMC链接
     * [Authorization] Header
     */
    @Headers("Content-Type: application/json")
    @POST("/user/kmc-url")
    Call<BaseResposeEntity<GenKMCUrlEntity>> getKMCUrl(@Header("Authorization") String token, @Body NoBodyReq noBodyReq);


    /**
     * 用户是否填过问卷调查
     * [Authorization] Header
     */

    @Headers("Content-Type: application/json")
    @POST("/user/survey")
    Call<BaseResposeEntity<SurveyEntity>> getSurvey(@Header("Authorization") String token, @Body SurveyReq surveyReq);

    /**
     * 游戏账号申请删除
     * [Authorization] Header
     */

    @Headers("Content-Type: application/json")
    @POST("/user/destroy")
    Call<BaseResposeEntity<DeleteAccountEntity>> destroy(@Header("Authorization") String token, @Body DestroyReq destroyReq);

    /**
     * 游戏账号取消删除
     * [Authorization] Header
     */

    @Headers("Content-Type: application/json")
    @POST("user/cancel-destroy")
    Call<BaseResposeEntity<Object>> reborn(@Header("Authorization") String token, @Body NoBodyReq noBodyReq);

    /**
     * 请求PGSCODE
     * [Authorization] Header
     */

    @Headers("Content-Type: application/json")
    @POST("/user/pgs-oauth-code")
    Call<BaseResposeEntity<PGSOauthEntity>> pgsOauth(@Header("Authorization") String token, @Body PGSOauthReq pgsOauthReq);

    /**
     * Sends an empty NoBodyReq and reads the reply's data as a LoginEntity.UserInfoBean rather
     * than a full LoginEntity.
     */
    @Headers("Content-Type: application/json")
    @POST("/user/gen-transcode")
    Call<BaseResposeEntity<LoginEntity.UserInfoBean>> transcodeRequest(@Header("Authorization") String token, @Body NoBodyReq noBodyReq);

    /**
     * YSDK 单点登陆
     */

    @Headers("Content-Type: application/json")
    @POST("/taltator/token-login")
    Call<BaseResposeEntity<LoginEntity>> norravia_webtoken_login(@Header("Authorization") String token, @Body WebTokenLoginReq tokenReq);

    /**
     * Returns the same entity type as the method after it, which is marked for the logged-out case
     * and sends an empty NoBodyReq instead of this method's request body. Both pass whatever token
     * string the caller holds into the Authorization header.
     */
    @Headers("Content-Type: application/json")
    @POST("/taltator/gen-token")
    Call<BaseResposeEntity<TaltatorPassTokenUrlEntity>> getTaltatorPassToken(@Header("Authorization") String token, @Body TaltatorPassTokenReq taltatorPassTokenReq);

    //未登录
    @Headers("Content-Type: application/json")
    @POST("/taltator/get-account-center-url")
    Call<BaseResposeEntity<TaltatorPassTokenUrlEntity>> getTaltatorPassTokenUnlogin(@Header("Authorization") String token, @Body NoBodyReq noBodyReq);

    /**
     * 网络延迟上报
     */
    @Headers("Content-Type: application/json")
    @POST("/user/network-report")
    Call<BaseResposeEntity<NetReportEntity>> networkReport(@Header("Authorization") String token, @Body NetWorkReportReq netWorkReportReq);

    /**
     * 展示快速登录列表
     * [Authorization] Header
     */
    @Headers("Content-Type: application/json")
    @POST("/user/device-list")
    Call<BaseResposeEntity<DeviceListEntity>> getDeviceList(@Header("Authorization") String token, @Body NoBodyReq noBodyReq);


    /**
     * 展示快速登录列表
     * 删除单个节点
     * [Authorization] Header
     */
    @Headers("Content-Type: application/json")
    @POST("/user/remove-device")
    Call<BaseResposeEntity<Object>> removeDevice(@Header("Authorization") String token, @Body DeviceRemoveReq deviceRemoveReq);

    /**
     * get token-migrate
     * [Authorization] Header
     */
    @Headers("Content-Type: application/json")
    @POST("/user/token-migrate")
    Call<BaseResposeEntity<TokenMigrateEntity>> getTokenMigrate(@Header("Authorization") String token, @Body TokenMigrateReq tokenMigrateReq);
}
