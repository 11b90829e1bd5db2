/*
 * Wraps the order endpoints of the payment backend: product lookup, order creation, confirmation,
 * order detail and error tagging. Each call builds a result map from ToUnityResult.buildPayResult
 * and serializes the request DTO to JSON for getHeaderAuth, then enqueues a Retrofit call. A 200
 * response (and 200152 on confirmation) becomes callback.onSuccess with R_CODE 0. Any other code,
 * or an exception while reading the response, goes through onFailure. Except in createOrder,
 * onFailure treats 100610 as a signal to resend the same request on the backup client; otherwise
 * it fills R_CODE/R_MSG, calls callback.onFail and posts a log with the endpoint path.
 */
package com.taltator.norravia.plugins.pay;

import android.content.Context;
import android.text.TextUtils;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ThreadUtils;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.plugins.pay.db.DbService;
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

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

public class PayService extends BaseService {

    private PayServiceApi payServiceApi;
    /**
     * Assigned only when BaseService provides retrofit2BL; every isBL=true branch below calls
     * through this proxy.
     */
    private PayServiceApi payServiceApiBL;

    private PayService() {
    }

    public PayService(Context context) {
        payServiceApi = retrofit2.create(PayServiceApi.class);
        if (retrofit2BL != null) {
            payServiceApiBL = retrofit2BL.create(PayServiceApi.class);
        }
    }

    public void getOrderDetail(String channel, String uid, String token,
                               Context context, String orderId, String extraData,
                               LoginCallBack<OrderDetailEntity> callback) {
        // Public entry point; requests always start on the primary line, and only the 100610
        // handler passes isBL true.
        getOrderDetail(channel, uid, token, context, orderId, extraData, callback, false);
    }

    public void getOrderDetail(String channel, String uid, String token,
                               Context context, String orderId, String extraData,
                               LoginCallBack<OrderDetailEntity> callback, boolean isBL) {
        // One map per attempt, captured by the callback, so ORDER_ID and EXTRA_DATA are echoed
        // back in both the success and the failure result.
        final HashMap mapResult = ToUnityResult.buildPayResult();
        mapResult.put("ORDER_ID", orderId);
        mapResult.put("EXTRA_DATA", extraData);
        OrderDetailReq orderPostDto = new OrderDetailReq();
        orderPostDto.setID(orderId);
        // getHeaderAuth receives this JSON together with channel, uid and token; Retrofit converts
        // the DTO again on its own for the actual request body.
        String requestBody = GsonUtils.gsonToString(orderPostDto);
        Call<BaseResposeEntity<OrderDetailEntity>> call;
        if (!isBL) {
            call = payServiceApi.order_detail(getHeaderAuth(channel, uid, token, requestBody), orderPostDto);
        } else {
            call = payServiceApiBL.order_detail(getHeaderAuth(channel, uid, token, requestBody), orderPostDto);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<OrderDetailEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity httpResult) {
                final int code = httpResult.Code;
                try {
                    if (code == 200) {
                        // The cast assumes Data holds an OrderDetailEntity. Any exception here or
                        // inside the success callback falls into the catch and is reported with
                        // the original code, e.g. onFail with code 200 and the stack trace as
                        // R_MSG.
                        final OrderDetailEntity result = (OrderDetailEntity) httpResult.Data;
                        switch (code) {
                            case 200:
                                mapResult.put("R_CODE", 0);
                                mapResult.put("R_MSG", " success ");
                                callback.onSuccess(new NetResponseMod(0, " success ", mapResult, result));
                                break;
                            default:
                                onFailure(httpResult.Code, "");
                                break;
                        }
                    } else {
                        onFailure(code, "");
                    }
                } catch (Exception e) {
                    StringWriter sw = new StringWriter();
                    e.printStackTrace(new PrintWriter(sw));
                    onFailure(code, sw.toString());
                }
            }

            @Override
            public void onFailure(int code, String msg) {
                // 100610: 改用备用线路重试
                if (code == 100610) {
                    // On code 100610 the whole request is rebuilt with isBL true, with a fresh
                    // result map and auth header. Only that second attempt reaches the callback,
                    // so callers see a single outcome.
                    getOrderDetail(channel, uid, token, context, orderId, extraData, callback, true);
                } else {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    // The user-facing message comes from TaltaTorSDK.queryErrorMsg for the code.
                    // msg, which is empty or a stack trace, goes only into R_MSG and the log
                    // posted for /order/detail.
                    callback.onFail(new NetResponseMod<OrderDetailEntity>(code, TaltaTorSDK.queryErrorMsg(context, code), mapResult, null));
                    postLog(code, "/order/detail", msg);
                }
            }
        });
    }

    public void querySdkProduct(boolean api, Context context, ArrayList<String> skuSet, boolean gameProductID,
                                String extraData, LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>> callback) {
        // Public entry point starting on the primary line.
        querySdkProduct(api, context, skuSet, gameProductID, extraData, callback, false);
    }

    /**
     * api true lets an empty match list count as success. gameProductID chooses which product id
     * is compared with skuSet: the game product id when true, the store product id when false.
     */
    public void querySdkProduct(boolean api, Context context, ArrayList<String> skuSet, boolean gameProductID, String extraData, LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>> callback, boolean isBL) {
        final HashMap mapResult = ToUnityResult.buildPayResult();
        // Unlike the other requests, EXTRA_DATA is added only when it is non-empty.
        if (!TextUtils.isEmpty(extraData)) {
            mapResult.put("EXTRA_DATA", extraData);
        }
        // Building and enqueuing the request happen on a cached-pool worker thread, not on the
        // caller's thread.
        ThreadUtils.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                {
                    GetProductsReq postDto = new GetProductsReq();
                    // The request names only the configured pay store, so the server returns that
                    // store's catalogue and filtering by skuSet happens here in onResponse.
                    postDto.setStoreName(SdkConfig.getPayStoreId());
                    String requestBody = GsonUtils.gsonToString(postDto);
                    Call<BaseResposeEntity<GetProductsEntity>> call;
                    if (!isBL) {
                        // This endpoint uses the single-argument getHeaderAuth, without channel,
                        // uid or token.
                        call = payServiceApi.get_products(getHeaderAuth(requestBody), postDto);
                    } else {
                        call = payServiceApiBL.get_products(getHeaderAuth(requestBody), postDto);
                    }
                    call.enqueue(new HttpCallBack<BaseResposeEntity<GetProductsEntity>>(UserConfig.getCurrentUser().loginUid) {
                        @Override
                        public void onFailure(int code, String msg) {
                            if (code == 100610) {
                                // Same backup-line rule as getOrderDetail; the retry submits a new
                                // task to the thread pool.
                                querySdkProduct(api, context, skuSet, gameProductID, extraData, callback, true);
                            } else {
                                mapResult.put("R_CODE", code);
                                mapResult.put("R_MSG", msg);
                                callback.onFail(new NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>>(code, TaltaTorSDK.queryErrorMsg(context, code), mapResult, null));
                                postLog(code, "/order/products", msg);
                            }
                        }

                        /**
                         * 查询商品信息,
                         * @param httpResult
                         *      常见错误码:
                         *          200120: 订单信息不正确/商品不存在
                         */
                        @Override
                        public void onResponse(BaseResposeEntity httpResult) {
                            final int code = httpResult.Code;
                            try {
                                if (code == 200) {
                                    ArrayList<GetProductsEntity.ProductsBean> result = ((GetProductsEntity) httpResult.Data).getProducts();
                                    ArrayList<GetProductsEntity.ProductsBean> list = new ArrayList<>();
                                    // A product is added once for each equal entry in skuSet, in
                                    // server order. With skuSet ["a","b","a"] and products a, c, b
                                    // the list is [a, a, b]. A null or empty catalogue leaves the
                                    // list empty.
                                    if (result != null && !result.isEmpty()) {
                                        for (GetProductsEntity.ProductsBean productsBean : result) {
                                            String productId = gameProductID ? productsBean.getGameProductID() : productsBean.getStoreProductId();
                                            for (String sku : skuSet) {
                                                if (TextUtils.equals(sku, productId)) {
                                                    list.add(productsBean);
                                                }
                                            }
                                        }
                                    }
                                    // api 查询时允许返回空列表
                                    if (api || list.size() != 0) {
                                        switch (code) {
                                            case 200:
                                                mapResult.put("R_CODE", 0);
                                                mapResult.put("R_MSG", " success ");
                                                callback.onSuccess(new NetResponseMod(0, " success ", mapResult, list));
                                                break;
                                            default:
                                                onFailure(httpResult.Code, "");
                                                break;
                                        }
                                    } else {
                                        // Reached only when api is false and nothing matched, e.g.
                                        // skuSet ["x"] against a catalogue without x. The same
                                        // call with api true would succeed with an empty list.
                                        onFailure(200120, "failed to create order - Order information is incorrect / item does not exist");
                                    }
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
        });
    }

    /**
     * No backup-line overload here: it always uses payServiceApi, and onFailure reports every code
     * directly, 100610 included.
     */
    public void createOrder(Context context, String gameProductId, String extraData, String notifyUrl, LoginCallBack<CreateOrderEntity> callback) {
        final HashMap mapResult = ToUnityResult.buildPayResult();
        {
            CreateOrderReq postDto = new CreateOrderReq();
            postDto.setProductId(gameProductId);
            postDto.setExtraData(extraData);
            postDto.setNotifyURL(notifyUrl);
            String requestBody = GsonUtils.gsonToString(postDto);
            Call<BaseResposeEntity<CreateOrderEntity>> call = payServiceApi.create_order(getHeaderAuth(requestBody), postDto);
            call.enqueue(new HttpCallBack<BaseResposeEntity<CreateOrderEntity>>(UserConfig.getCurrentUser().loginUid) {
                @Override
                public void onFailure(int code, String msg) {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    // The error text is looked up with the application context rather than the
                    // context argument.
                    callback.onFail(new NetResponseMod<CreateOrderEntity>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, null));
                    postLog(code, "/order/create", msg);
                }

                /**
                 * 生成订单,
                 * @param httpResult
                 *      常见错误码:
                 *          200100: 生日未设置
                 *          200110: 月充值超过保护限额
                 *          200120: 订单信息不正确/商品不存在
                 *          200130: 订单信息不正确/支付渠道不存在
                 */
                @Override
                public void onResponse(BaseResposeEntity httpResult) {
                    int code = httpResult.Code;
                    try {
                        if (code == 200) {
                            final CreateOrderEntity result = (CreateOrderEntity) httpResult.Data;
                            switch (code) {
                                case 200:
                                    mapResult.put("R_CODE", 0);
                                    mapResult.put("R_MSG", " success ");
                                    callback.onSuccess(new NetResponseMod(0, " success ", mapResult, result));
                                    break;
                            }
                        } else {
                            // The known business codes get a fixed English message before reaching
                            // onFailure. Any other non-200 code passes through with an empty
                            // message.
                            String msg = "";
                            switch (code) {
                                case 200100:
                                    code = 200100;
                                    msg = "failed to create order - user birthday not set";
                                    break;
                                case 200110:
                                    code = 200110;
                                    msg = "failed to create order - User's monthly recharge has exceeded the protection limit";
                                    break;
                                case 200120:
                                    code = 200120;
                                    msg = "failed to create order - Order information is incorrect / item does not exist";
                                    // Besides reporting the failure, 200120 also clears the
                                    // product data stored through DbService on this device.
                                    DbService.clearSdkProduct(context);
                                    break;
                                case 200130:
                                    code = 200130;
                                    msg = "failed to create order - Incorrect order information / payment channel does not exist";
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
    }

    public void confirmOrder(String channel, String uid, String token, String purchaseToken, String raw, String orderId, String extraData, LoginCallBack<ConfirmOrderEntity> callback) {
        // Public entry point starting on the primary line.
        confirmOrder(channel, uid, token, purchaseToken, raw, orderId, extraData, callback, false);
    }

    public void confirmOrder(String channel, String uid, String token, String purchaseToken, String raw, final String orderId, String extraData, LoginCallBack<ConfirmOrderEntity> callback, boolean isBL) {
        final HashMap mapResult = ToUnityResult.buildPayResult();
        mapResult.put("ORDER_ID", orderId);
        mapResult.put("EXTRA_DATA", extraData);
        ConfirmOrderReq confirmOrderPostDto = new ConfirmOrderReq();
        confirmOrderPostDto.setID(orderId);
        // The store purchase token travels as Receipt and the raw purchase data as RawData,
        // alongside the order id.
        confirmOrderPostDto.setReceipt(purchaseToken);
        confirmOrderPostDto.setRawData(raw);
        String requestBody = GsonUtils.gsonToString(confirmOrderPostDto);
        Call<BaseResposeEntity<ConfirmOrderEntity>> call;
        if (!isBL) {
            call = payServiceApi.confirm_order(getHeaderAuth(channel, uid, token, requestBody), confirmOrderPostDto);
        } else {
            call = payServiceApiBL.confirm_order(getHeaderAuth(channel, uid, token, requestBody), confirmOrderPostDto);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<ConfirmOrderEntity>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onResponse(BaseResposeEntity receiptResultEntityBaseResposeEntity) {
                int code = receiptResultEntityBaseResposeEntity.Code;
                try {
                    // 200152 is accepted together with 200. Both are reported to the caller with
                    // code 0 and R_CODE 0 and carry the returned ConfirmOrderEntity.
                    if (code == 200 || code == 200152) {
                        final ConfirmOrderEntity confirmOrderEntity = (ConfirmOrderEntity) receiptResultEntityBaseResposeEntity.Data;
                        switch (code) {
                            case 200:
                            case 200152:
                                mapResult.put("R_CODE", 0);
                                mapResult.put("R_MSG", " success ");
                                callback.onSuccess(new NetResponseMod(0, " success ", mapResult, confirmOrderEntity));
                                break;
                        }
                    } else {
                        String msg = "";
                        // 200150, 200151, 200160 and 200429 get fixed messages; any other code
                        // reaches onFailure with an empty message.
                        switch (code) {
                            case 200150:
                                code = 200150;
                                msg = "payment receipt verification failed";
                                break;
                            case 200151:
                                code = 200151;
                                msg = "receipt and order do not match";
                                break;
                            case 200160:
                                code = 200160;
                                msg = "illegal purchase request (user token error, order, goods do not exist, etc.)";
                                break;
                            case 200429:
                                code = 200429;
                                msg = "Frequent order confirmation requests";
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

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // Same backup-line retry as getOrderDetail, resending the same receipt, raw
                    // data and order id.
                    confirmOrder(channel, uid, token, purchaseToken, raw, orderId, extraData, callback, true);
                } else {
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callback.onFail(new NetResponseMod<ConfirmOrderEntity>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), mapResult, null));
                    postLog(code, "/order/confirm", msg);
                }
            }
        });
    }

    public void setOrderMate(String orderId, String meta) {
        // Fire-and-forget: there is no callback, so callers get no result from this request.
        setOrderMate(orderId, meta, false);
    }

    /**
     * Sends meta as the order's Error field to /order/set-error. onResponse ignores the reply, and
     * failures other than 100610 are dropped without logging or posting.
     */
    public void setOrderMate(String orderId, String meta, boolean isBL) {
        SetOrderMetaReq confirmOrderPostDto = new SetOrderMetaReq();
        confirmOrderPostDto.setID(orderId);
        confirmOrderPostDto.setError(meta);
        String requestBody = GsonUtils.gsonToString(confirmOrderPostDto);
        Call<BaseResposeEntity<SetOrderMetaEntity>> call;
        if (!isBL) {
            call = payServiceApi.set_order_meta(getHeaderAuth(requestBody), confirmOrderPostDto);
        } else {
            call = payServiceApiBL.set_order_meta(getHeaderAuth(requestBody), confirmOrderPostDto);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<SetOrderMetaEntity>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    setOrderMate(orderId, meta, true);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity httpResult) {

            }
        });
    }

}
