/*
 * Declares the Retrofit endpoints for the email flows: sending and validating a login code, and
 * sending and validating a change-email code. Every method posts a JSON body with an Authorization
 * header and returns a Call whose payload is wrapped in BaseResposeEntity. AuthService creates one
 * implementation per Retrofit client and enqueues these calls.
 */
package com.taltator.norravia.core.plugins.third.email.auth;

import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.ChangeEmailCodeReq;
import com.taltator.norravia.core.model.TaltatorAuthChangeReq;
import com.taltator.norravia.core.model.TaltatorAuthReq;
import com.taltator.norravia.core.model.TaltatorCodeReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * Each path starts with a slash, so Retrofit resolves it against the host root of the client's
 * base URL rather than appending it to that URL's path.
 */
public interface AuthNetServiceApi {

    /**
     * taltator login get auth
     */
    @Headers("Content-Type: application/json")
    @POST("/taltator/get-auth")
    Call<BaseResposeEntity<TaltatorAuthEntity>> taltator_auth_submit(@Header("Authorization") String authorization, @Body TaltatorAuthReq body);

    /**
     * send email code
     */
    @Headers("Content-Type: application/json")
    @POST("/taltator/send-code")
    Call<BaseResposeEntity<Object>> taltator_auth_request(@Header("Authorization") String authorization, @Body TaltatorCodeReq body);

    /**
     * send change email code
     */
    @Headers("Content-Type: application/json")
    @POST("/change-email/send-code")
    Call<BaseResposeEntity<Object>> taltator_auth_request_change(@Header("Authorization") String authorization, @Body ChangeEmailCodeReq body);

    /**
     * submit change email code
     */
    @Headers("Content-Type: application/json")
    @POST("/change-email/validate")
    Call<BaseResposeEntity<Object>> taltator_auth_submit_chagne(@Header("Authorization") String authorization, @Body TaltatorAuthChangeReq body);
}
