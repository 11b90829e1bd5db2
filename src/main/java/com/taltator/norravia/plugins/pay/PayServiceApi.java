/*
 * Declares the Retrofit endpoints of the order backend. Each is a JSON POST returning the server
 * envelope BaseResposeEntity with a typed Data payload. The Authorization value is not computed
 * here: every method takes it as a plain argument, which PayService derives before calling. Calls
 * come back unexecuted, and PayService enqueues them.
 */
package com.taltator.norravia.plugins.pay;

import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.plugins.pay.model.ConfirmOrderEntity;
import com.taltator.norravia.plugins.pay.model.ConfirmOrderReq;
import com.taltator.norravia.plugins.pay.model.CreateOrderEntity;
import com.taltator.norravia.plugins.pay.model.CreateOrderReq;
import com.taltator.norravia.plugins.pay.model.GetProductsEntity;
import com.taltator.norravia.plugins.pay.model.GetProductsReq;
import com.taltator.norravia.plugins.pay.model.OrderDetailEntity;
import com.taltator.norravia.plugins.pay.model.OrderDetailReq;
import com.taltator.norravia.plugins.pay.model.SetOrderMetaEntity;
import com.taltator.norravia.plugins.pay.model.SetOrderMetaReq;

import retrofit2.Call;
import retrofit2.http.Body;
import retrofit2.http.Header;
import retrofit2.http.Headers;
import retrofit2.http.POST;

/**
 * The paths begin with a slash, so Retrofit resolves them against the host of the base URL each
 * instance was built with. PayService creates one proxy from the primary Retrofit and one from the
 * backup, both sharing these definitions.
 */
public interface PayServiceApi {
    /**
     * 查询商品信息,
     *
     * @param postDto
     */
    @POST("/order/products")
    @Headers({"Content-Type: application/json"})
    public Call<BaseResposeEntity<GetProductsEntity>> get_products(@Header("Authorization") String auth, @Body GetProductsReq postDto);

    /**
     * 生成订单,
     *
     * @param postDto
     *      常见错误码:
     *          200100: 生日未设置
     *          200110: 月充值超过保护限额
     *          200120: 订单信息不正确/商品不存在
     *          200130: 订单信息不正确/支付渠道不存在
     */
    @POST("/order/create")
    @Headers({"Content-Type: application/json"})
    public Call<BaseResposeEntity<CreateOrderEntity>> create_order(@Header("Authorization") String auth, @Body CreateOrderReq postDto);

    /**
     * 确认交易结果,
     *
     * @param postDto
     *      常见错误码:
     *          200150: 支付回执验证失败
     *          200151: 回执与订单不匹配
     *          200160: 非法购买请求
     *          200429: 确认订单请求过于频繁
     */
    @POST("/order/confirm")
    @Headers({"Content-Type: application/json"})
    public Call<BaseResposeEntity<ConfirmOrderEntity>> confirm_order(@Header("Authorization") String auth, @Body ConfirmOrderReq postDto);

    /**
     * 设置订单异常信息
     *
     * @param postDto
     */
    @POST("/order/set-error")
    @Headers({"Content-Type: application/json"})
    public Call<BaseResposeEntity<SetOrderMetaEntity>> set_order_meta(@Header("Authorization") String auth, @Body SetOrderMetaReq postDto);

    /**
     * 查询订单详细信息,
     *
     * @param postDto
     */
    @POST("/order/detail")
    @Headers({"Content-Type: application/json"})
    public Call<BaseResposeEntity<OrderDetailEntity>> order_detail(@Header("Authorization") String auth, @Body OrderDetailReq postDto);

}
