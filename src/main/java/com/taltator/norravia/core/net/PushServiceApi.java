/*
 * Retrofit interface for the push endpoints: one call uploads the device's push token and one
 * reports a push callback. Both send a JSON body, put the caller's token in the Authorization
 * header, and return a BaseResposeEntity whose Code HttpCallBack checks.
 */
package com.taltator.norravia.core.net;

import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.PushCallbackEntity;
import com.taltator.norravia.core.model.PushCallbackReq;
import com.taltator.norravia.core.model.PushCommitReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PushServiceApi {

    /**
     * 上送token([Authorization] Header)
     */
    @Headers("Content-Type: application/json")
    @POST("/api/push/callback/fcm/token")
    Call<BaseResposeEntity<Object>> pushCommit(@Header("Authorization") String token, @Body PushCommitReq pushCommitReq);

    /**
     * 推送回调([Authorization] Header)
     */
    @Headers("Content-Type: application/json")
    @POST("/api/push/callback")
    Call<BaseResposeEntity<PushCallbackEntity>> pushCallback(@Header("Authorization") String token, @Body PushCallbackReq pushCallbackReq);
}
