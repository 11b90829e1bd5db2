/*
 * Declares the Retrofit endpoints that CoreService calls. Each is a JSON POST whose Authorization
 * header is passed per call and whose reply is wrapped in BaseResposeEntity, which carries Code,
 * Msg and Data. CoreService builds one instance of this interface from each of its two Retrofit
 * clients, so the same paths can be reached through either.
 */
package com.taltator.norravia.core.plugins.core;

import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementReq;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.CheckTextEntity;
import com.taltator.norravia.core.model.CheckTextReq;
import com.taltator.norravia.core.model.EnvEntity;
import com.taltator.norravia.core.model.ErrorCodeEntity;
import com.taltator.norravia.core.model.ErrorCodeReq;
import com.taltator.norravia.core.model.EuropeanUnionEntity;
import com.taltator.norravia.core.model.LatestNewsReq;
import com.taltator.norravia.core.model.NoBodyReq;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.SettingReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface CoreServiceApi {
    /**
     * Method names do not match the paths: initNorraVia posts to /common/config, and setNews posts
     * to /user/agreement/confirm.
     */
    @POST("/common/config")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<SettingEntity>> initNorraVia(@Header("Authorization") String authorization, @Body SettingReq req);

    @POST("/common/client-info")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<EuropeanUnionEntity>> getEuropeanUnion(@Header("Authorization") String authorization, @Body NoBodyReq req);

    @POST("/user/check-text")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<CheckTextEntity>> checkText(@Header("Authorization") String authorization, @Body CheckTextReq req);

    @POST("/common/client-code")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<ErrorCodeEntity>> getCode(@Header("Authorization") String authorization, @Body ErrorCodeReq req);

    @POST("/user/agreement/confirm")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<Object>> setNews(@Header("Authorization") String authorization, @Body LatestNewsReq req);

    /**
     * Takes the same empty NoBodyReq as getEuropeanUnion but returns an EnvEntity.
     */
    @POST("/common/check-env")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<EnvEntity>> checkEnv(@Header("Authorization") String authorization, @Body NoBodyReq req);

    /**
     * getUserAgreement and getUserAgreementVersion share request and response types and differ
     * only in path. CoreService chooses between them with isGetVersion.
     */
    @POST("/user/agreement")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<AgreementEntity>> getUserAgreement(@Header("Authorization") String authorization, @Body AgreementReq req);
    @POST("/common/version")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<AgreementEntity>> getUserAgreementVersion(@Header("Authorization") String authorization, @Body AgreementReq req);
}
