/*
 * Retrofit interface with one JSON POST that sends a LogEntity to the client-log endpoint. The
 * caller supplies the Authorization header, and the reply is a BaseResposeEntity.
 */
package com.taltator.norravia.core.plugins.base;

import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.LogEntity;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface BaseServiceApi {
    @POST("/common/client-log")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<Object>> postLog(@Header("Authorization") String str, @Body LogEntity logEntity);
}
