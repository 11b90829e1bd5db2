/*
 * Retrofit interface for the payment backend: listing products, creating orders, fetching order
 * details, and adding, listing and deleting saved cards. Every method takes the Authorization
 * header value and a JSON body, and returns an unexecuted Retrofit Call whose result is wrapped in
 * BaseResposeEntity. The caller must run execute or enqueue on the returned Call before any
 * request is sent. The four creation methods post to the same path and share one response type, so
 * only the body type tells them apart.
 */
package com.taltator.norravia.core.plugins.pay.gmo;

import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.model.NoBodyReq;
import com.taltator.norravia.core.model.gmo.GetProductsEntity;
import com.taltator.norravia.core.model.gmo.GetProductsReq;
import com.taltator.norravia.core.model.gmo.GmoCreateCreditCardNewReq;
import com.taltator.norravia.core.model.gmo.GmoCreateCreditCardSavedReq;
import com.taltator.norravia.core.model.gmo.GmoCreateOthersReq;
import com.taltator.norravia.core.model.gmo.GmoCreateOthersResp;
import com.taltator.norravia.core.model.gmo.GmoCreateStoreReq;
import com.taltator.norravia.core.model.gmo.GmoCreditCardAddReq;
import com.taltator.norravia.core.model.gmo.GmoCreditCardDeleteReq;
import com.taltator.norravia.core.model.gmo.GmoCreditCardListResp;
import com.taltator.norravia.core.model.gmo.GmoOrderDetailReq;
import com.taltator.norravia.core.model.gmo.GmoOrderDetailResp;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

public interface PayGmoServiceApi {

    @POST("/order/products")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<GetProductsEntity>> gmoGetProducts(@Header("Authorization") String token, @Body GetProductsReq req);

    /**
     * The next four methods all post to /order/create and all return GmoCreateOthersResp; each one
     * only selects which request class Retrofit serializes into the body.
     */
    @POST("/order/create")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<GmoCreateOthersResp>> gmoCreateOthers(@Header("Authorization") String token, @Body GmoCreateOthersReq req);

    @POST("/order/create")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<GmoCreateOthersResp>> gmoCreateStore(@Header("Authorization") String token, @Body GmoCreateStoreReq req);

    @POST("/order/create")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<GmoCreateOthersResp>> gmoCreateCreditCardSaved(@Header("Authorization") String token, @Body GmoCreateCreditCardSavedReq req);

    @POST("/order/create")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<GmoCreateOthersResp>> gmoCreateCreditCardNew(@Header("Authorization") String token, @Body GmoCreateCreditCardNewReq req);

    /**
     * Reads one order's details; the request object sent as the body is named gmoOrderReq here.
     */
    @POST("/order/detail")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<GmoOrderDetailResp>> order_detail(@Header("Authorization") String token, @Body GmoOrderDetailReq gmoOrderReq);

    /**
     * The response payload is typed as Object, so Gson gives back an untyped structure that
     * callers must read themselves.
     */
    @POST("/order/gmo/creditcard/add")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<Object>> gmoCreditCardAdd(@Header("Authorization") String token, @Body GmoCreditCardAddReq req);

    @POST("/order/gmo/creditcard/list")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<GmoCreditCardListResp>> gmoCreditCardList(@Header("Authorization") String token, @Body NoBodyReq req);

    /**
     * Like the add call, the delete response payload stays untyped as Object.
     */
    @POST("/order/gmo/creditcard/delete")
    @Headers({"Content-Type: application/json"})
    Call<BaseResposeEntity<Object>> gmoCreditCardDelete(@Header("Authorization") String token, @Body GmoCreditCardDeleteReq req);
}
