/*
 * Sends payment-order, product and saved-card requests to a server and reports each outcome to a
 * caller-supplied callback. Each public operation has a short overload that delegates with
 * isSdkUrlBL false. The full form picks one of two Retrofit proxies, derives an auth header from
 * the Gson-serialized request, and enqueues the call with an HttpCallBack keyed to the current
 * user's loginUid. Inside onResponse, a non-200 body code or a thrown exception is routed into the
 * same onFailure. onFailure either reissues the identical request through mPayGmoServiceApiBL when
 * the code is 100610, or calls the callback's onFail and postLog with the endpoint path.
 */
package com.taltator.norravia.core.plugins.pay.gmo;

import android.content.Context;
import android.text.TextUtils;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.base.BaseService;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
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
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.HttpCallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ThreadUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.util.ArrayList;
import java.util.HashMap;

import retrofit2.Call;

public class PayGmoService extends BaseService {
    /**
     * Primary API proxy, built from the inherited retrofit2 instance when the object is created.
     * Every method uses it while isSdkUrlBL is false.
     */
    private PayGmoServiceApi mPayGmoServiceApi = retrofit2.create(PayGmoServiceApi.class);

    /**
     * Secondary proxy, read only on the isSdkUrlBL true branches, which onFailure reaches through
     * its 100610 retry. It stays null if retrofit2BL was null when the constructor ran.
     */
    private PayGmoServiceApi mPayGmoServiceApiBL;

    /**
     * Creates the secondary proxy only when the inherited retrofit2BL instance exists at
     * construction time.
     */
    public PayGmoService() {
        if (retrofit2BL != null) {
            mPayGmoServiceApiBL = retrofit2BL.create(PayGmoServiceApi.class);
        }
    }

    /**
     * Convenience entry that always starts on the primary API; the secondary path is reached only
     * through the retry in onFailure.
     */
    public void getOrderDetail(final Context context,
                               String orderId,
                               String orbData,
                               LoginCallBack<GmoOrderDetailResp> back) {
        getOrderDetail(context, orderId, orbData, back, false);
    }

    /**
     * Looks up one order and hands the caller a result map carrying ORDER_ID and EXTRA_DATA, plus
     * R_CODE and R_MSG once the outcome is known. The map is captured by the anonymous callback,
     * so the values written there are the ones the caller receives. A retry runs this method
     * again, which builds a fresh map and leaves this one unused.
     */
    public void getOrderDetail(final Context context,
                               String orderId,
                               String orbData,
                               LoginCallBack<GmoOrderDetailResp> callBack,
                               boolean isSdkUrlBL) {
        // Raw map from ToUnityResult, filled in place. Mixed value types (Strings and ints) go
        // into it because it is untyped.
        HashMap mapResult = ToUnityResult.buildPayResult();
        mapResult.put("ORDER_ID", orderId);
        mapResult.put("EXTRA_DATA", orbData);
        final GmoOrderDetailReq request = new GmoOrderDetailReq();
        request.setID(orderId);
        // bodyStr feeds only getHeaderAuth, and the request object is passed to the API method
        // separately. Every request field must therefore be set before this line, or the header is
        // derived from different content.
        String bodyStr = GsonUtils.gsonToString(request);
        Call<BaseResposeEntity<GmoOrderDetailResp>> call = null;
        if (isSdkUrlBL) {
            // BL
            call = mPayGmoServiceApiBL.order_detail(getHeaderAuth(bodyStr), request);
        } else {
            call = mPayGmoServiceApi.order_detail(getHeaderAuth(bodyStr), request);
        }
        // loginUid is read when the call is enqueued. The callback methods below run later, after
        // the response or failure arrives.
        call.enqueue(new HttpCallBack<BaseResposeEntity<GmoOrderDetailResp>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                // 100610: retry on the BL endpoint
                if (code == 100610) {
                    // The retry reuses the same context, orderId, orbData and callBack. The caller
                    // therefore gets a single onSuccess or onFail from whichever attempt finishes
                    // the chain.
                    getOrderDetail(context, orderId, orbData, callBack, true);
                } else {
                    // R_MSG stores the raw msg, which may be empty or a stack trace. The
                    // NetResponseMod message is instead looked up from the code, so the two can
                    // differ.
                    mapResult.put("R_CODE", code);
                    mapResult.put("R_MSG", msg);
                    callBack.onFail(new NetResponseMod(code,
                            TaltaTorSDK.queryErrorMsg(context, code),
                            mapResult, null));
                    // The raw msg is logged, including any stack trace produced by the catch block
                    // in onResponse.
                    postLog(code, "/order/detail", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity entity) {
                // Only body Code 200 counts as success. Any other value goes through onFailure, so
                // a body Code of 100610 also triggers the retry on the secondary proxy.
                int errorCode = entity.Code;
                //success data
                try {
                    if (errorCode == 200) {
                        // A failed cast, or an exception thrown from callBack.onSuccess, is caught
                        // below. It is then reported through onFailure with errorCode still 200.
                        GmoOrderDetailResp orderResp = (GmoOrderDetailResp) entity.Data;
                        // The map and the NetResponseMod both report 0 for success, not the
                        // server's 200.
                        mapResult.put("R_CODE", 0);
                        mapResult.put("R_MSG", " success ");
                        callBack.onSuccess(new NetResponseMod(0,
                                " success ",
                                mapResult,
                                orderResp));
                    } else {
                        onFailure(errorCode, "");
                    }
                } catch (Exception e) {
                    // The stack trace becomes the msg for onFailure, while the code stays the
                    // server's. For example, a cast failure on a 200 body yields onFailure(200,
                    // trace).
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter writer = new PrintWriter(stringWriter);
                    e.printStackTrace(writer);
                    onFailure(errorCode, stringWriter.toString());
                }
            }
        });
    }

    /**
     * Starts order creation for a newly entered card on the primary API.
     */
    public void gmoCreateCreditCardNew(final GmoCreateCreditCardNewReq request, LoginCallBack<GmoCreateOthersResp> back) {
        gmoCreateCreditCardNew(request, back, false);
    }

    /**
     * Creates an order for a new card. Unlike getOrderDetail, it builds no result map:
     * NetResponseMod extras are null on both paths. Error text is looked up with the application
     * context because no Context parameter is taken. On success the payload is the
     * GmoCreateOthersResp.
     */
    public void gmoCreateCreditCardNew(final GmoCreateCreditCardNewReq gmoCreateCreditCardNewReq, LoginCallBack<GmoCreateOthersResp> callBack, boolean isSdkUrlBL) {
        String bodyStr = GsonUtils.gsonToString(gmoCreateCreditCardNewReq);

        Call<BaseResposeEntity<GmoCreateOthersResp>> call;
        if (isSdkUrlBL) {
            call = mPayGmoServiceApiBL.gmoCreateCreditCardNew(getHeaderAuth(bodyStr), gmoCreateCreditCardNewReq);
        } else {
            call = mPayGmoServiceApi.gmoCreateCreditCardNew(getHeaderAuth(bodyStr), gmoCreateCreditCardNewReq);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<GmoCreateOthersResp>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // The retry passes the same request object, so the auth header is recomputed
                    // from the same serialized content.
                    gmoCreateCreditCardNew(gmoCreateCreditCardNewReq, callBack, true);
                } else {
                    callBack.onFail(new NetResponseMod(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null, null));
                    // The four order-creation methods all log under "/order/create", so the log
                    // entry alone does not say which kind of order failed.
                    postLog(code, "/order/create", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity data) {
                int errorCode = data.Code;
                //success data
                try {
                    // A 200 body with null Data still succeeds, and onSuccess receives a null
                    // payload.
                    GmoCreateOthersResp orderResp = data.Data != null ? (GmoCreateOthersResp) data.Data : null;
                    if (errorCode == 200) {
                        callBack.onSuccess(new NetResponseMod(0, " success ", null, orderResp));
                    } else {
                        // The switch only picks a fixed message for four known codes; each
                        // assignment leaves errorCode unchanged. Any other code keeps the empty
                        // message.
                        String errorMsg = "";

                        switch (errorCode) {
                            case 200100:
                                errorCode = 200100;
                                errorMsg = "failed to create order - user birthday not set";
                                break;
                            case 200110:
                                errorCode = 200110;
                                errorMsg = "failed to create order - User's monthly recharge has exceeded the protection limit";
                                break;
                            case 200120:
                                errorCode = 200120;
                                errorMsg = "failed to create order - Order information is incorrect / item does not exist";
                                break;
                            case 200130:
                                errorCode = 200130;
                                errorMsg = "failed to create order - Incorrect order information / payment channel does not exist";
                                break;
                        }
                        // The msg set above reaches only postLog, while the caller's message comes
                        // from queryErrorMsg. For example, Code 200110 becomes onFail with
                        // queryErrorMsg(app, 200110), and the log gets the monthly-limit text.
                        onFailure(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter writer = new PrintWriter(stringWriter);
                    e.printStackTrace(writer);
                    onFailure(errorCode, stringWriter.toString());
                }
            }
        });
    }

    /**
     * Starts order creation with a saved card on the primary API.
     */
    public void gmoCreateCreditSavedCard(final GmoCreateCreditCardSavedReq request, LoginCallBack<GmoCreateOthersResp> back) {
        gmoCreateCreditSavedCard(request, back, false);
    }

    /**
     * Same flow as gmoCreateCreditCardNew, but sends a GmoCreateCreditCardSavedReq through the
     * gmoCreateCreditCardSaved endpoint.
     */
    public void gmoCreateCreditSavedCard(final GmoCreateCreditCardSavedReq gmoCreateCreditCardSavedReq, LoginCallBack<GmoCreateOthersResp> callBack, boolean isSdkUrlBL) {
        String bodyStr = GsonUtils.gsonToString(gmoCreateCreditCardSavedReq);

        Call<BaseResposeEntity<GmoCreateOthersResp>> call;
        if (isSdkUrlBL) {
            call = mPayGmoServiceApiBL.gmoCreateCreditCardSaved(getHeaderAuth(bodyStr), gmoCreateCreditCardSavedReq);
        } else {
            call = mPayGmoServiceApi.gmoCreateCreditCardSaved(getHeaderAuth(bodyStr), gmoCreateCreditCardSavedReq);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<GmoCreateOthersResp>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // Retries with the same saved-card request on the secondary proxy.
                    gmoCreateCreditSavedCard(gmoCreateCreditCardSavedReq, callBack, true);
                } else {
                    callBack.onFail(new NetResponseMod(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null, null));
                    postLog(code, "/order/create", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity data) {
                int errorCode = data.Code;
                //success data
                try {
                    // A null Data is passed on as a null payload when the code is 200.
                    GmoCreateOthersResp orderResp = data.Data != null ? (GmoCreateOthersResp) data.Data : null;
                    if (errorCode == 200) {
                        callBack.onSuccess(new NetResponseMod(0, " success ", null, orderResp));
                    } else {
                        String errorMsg = "";
                        // Same code-to-message mapping as the new-card flow. The message ends up
                        // only in postLog.
                        switch (errorCode) {
                            case 200100:
                                errorCode = 200100;
                                errorMsg = "failed to create order - user birthday not set";
                                break;
                            case 200110:
                                errorCode = 200110;
                                errorMsg = "failed to create order - User's monthly recharge has exceeded the protection limit";
                                break;
                            case 200120:
                                errorCode = 200120;
                                errorMsg = "failed to create order - Order information is incorrect / item does not exist";
                                break;
                            case 200130:
                                errorCode = 200130;
                                errorMsg = "failed to create order - Incorrect order information / payment channel does not exist";
                                break;
                        }
                        // Unknown codes arrive with an empty message. A 100610 body code leads to
                        // a retry instead of a failure report.
                        onFailure(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter writer = new PrintWriter(stringWriter);
                    e.printStackTrace(writer);
                    onFailure(errorCode, stringWriter.toString());
                }
            }
        });
    }

    /**
     * Starts an order of the "others" kind on the primary API.
     */
    public void gmoCreateOthers(final GmoCreateOthersReq request, LoginCallBack<GmoCreateOthersResp> back) {
        gmoCreateOthers(request, back, false);
    }

    /**
     * Same creation flow, using GmoCreateOthersReq and the gmoCreateOthers endpoint. The result
     * type GmoCreateOthersResp is shared by all four creation methods.
     */
    public void gmoCreateOthers(final GmoCreateOthersReq gmoCreateOthersReq, LoginCallBack<GmoCreateOthersResp> callBack, boolean isSdkUrlBL) {
        String bodyStr = GsonUtils.gsonToString(gmoCreateOthersReq);

        Call<BaseResposeEntity<GmoCreateOthersResp>> call;
        if (isSdkUrlBL) {
            call = mPayGmoServiceApiBL.gmoCreateOthers(getHeaderAuth(bodyStr), gmoCreateOthersReq);
        } else {
            call = mPayGmoServiceApi.gmoCreateOthers(getHeaderAuth(bodyStr), gmoCreateOthersReq);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<GmoCreateOthersResp>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // Retries the identical request on the secondary proxy.
                    gmoCreateOthers(gmoCreateOthersReq, callBack, true);
                } else {
                    callBack.onFail(new NetResponseMod(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null, null));
                    postLog(code, "/order/create", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity data) {
                int errorCode = data.Code;
                //success data
                try {
                    // The cast runs before the code check, so an unexpected Data type fails even
                    // when the code is 200.
                    GmoCreateOthersResp orderResp = data.Data != null ? (GmoCreateOthersResp) data.Data : null;
                    if (errorCode == 200) {
                        callBack.onSuccess(new NetResponseMod(0, " success ", null, orderResp));
                    } else {
                        String errorMsg = "";
                        // Maps the four creation error codes to log messages. The code itself
                        // passes through unchanged.
                        switch (errorCode) {
                            case 200100:
                                errorCode = 200100;
                                errorMsg = "failed to create order - user birthday not set";
                                break;
                            case 200110:
                                errorCode = 200110;
                                errorMsg = "failed to create order - User's monthly recharge has exceeded the protection limit";
                                break;
                            case 200120:
                                errorCode = 200120;
                                errorMsg = "failed to create order - Order information is incorrect / item does not exist";
                                break;
                            case 200130:
                                errorCode = 200130;
                                errorMsg = "failed to create order - Incorrect order information / payment channel does not exist";
                                break;
                        }
                        onFailure(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter writer = new PrintWriter(stringWriter);
                    e.printStackTrace(writer);
                    onFailure(errorCode, stringWriter.toString());
                }
            }
        });
    }

    /**
     * Starts a store order on the primary API.
     */
    public void gmoCreateStore(final GmoCreateStoreReq request, LoginCallBack<GmoCreateOthersResp> back) {
        gmoCreateStore(request, back, false);
    }

    /**
     * Same creation flow, using GmoCreateStoreReq and the gmoCreateStore endpoint.
     */
    public void gmoCreateStore(final GmoCreateStoreReq gmoCreateStoreReq, LoginCallBack<GmoCreateOthersResp> callBack, boolean isSdkUrlBL) {
        String bodyStr = GsonUtils.gsonToString(gmoCreateStoreReq);

        Call<BaseResposeEntity<GmoCreateOthersResp>> call;
        if (isSdkUrlBL) {
            call = mPayGmoServiceApiBL.gmoCreateStore(getHeaderAuth(bodyStr), gmoCreateStoreReq);
        } else {
            call = mPayGmoServiceApi.gmoCreateStore(getHeaderAuth(bodyStr), gmoCreateStoreReq);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<GmoCreateOthersResp>>(UserConfig.getCurrentUser().loginUid) {

            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // Retries the identical store request on the secondary proxy.
                    gmoCreateStore(gmoCreateStoreReq, callBack, true);
                } else {
                    callBack.onFail(new NetResponseMod(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null, null));
                    postLog(code, "/order/create", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity data) {
                int errorCode = data.Code;
                //success data
                try {
                    // As in the other creation methods, Data may be null and still yield success.
                    GmoCreateOthersResp orderResp = data.Data != null ? (GmoCreateOthersResp) data.Data : null;
                    if (errorCode == 200) {
                        callBack.onSuccess(new NetResponseMod(0, " success ", null, orderResp));
                    } else {
                        String errorMsg = "";
                        // Same four-code mapping as the other creation methods. Only the logged
                        // text depends on it.
                        switch (errorCode) {
                            case 200100:
                                errorCode = 200100;
                                errorMsg = "failed to create order - user birthday not set";
                                break;
                            case 200110:
                                errorCode = 200110;
                                errorMsg = "failed to create order - User's monthly recharge has exceeded the protection limit";
                                break;
                            case 200120:
                                errorCode = 200120;
                                errorMsg = "failed to create order - Order information is incorrect / item does not exist";
                                break;
                            case 200130:
                                errorCode = 200130;
                                errorMsg = "failed to create order - Incorrect order information / payment channel does not exist";
                                break;
                        }
                        onFailure(errorCode, errorMsg);
                    }
                } catch (Exception e) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter writer = new PrintWriter(stringWriter);
                    e.printStackTrace(writer);
                    onFailure(errorCode, stringWriter.toString());
                }
            }
        });
    }

    /**
     * Registers a card token, starting on the primary API.
     */
    public void gmoCreditCardAdd(final String token, CallBack<HashMap<String, Object>> callBack) {
        gmoCreditCardAdd(token, callBack, false);
    }

    /**
     * Wraps the token in a GmoCreditCardAddReq and reports through a plain CallBack with
     * ResponseMod. Neither success nor failure carries data, so the caller only learns whether the
     * add worked.
     */
    public void gmoCreditCardAdd(final String token, CallBack<HashMap<String, Object>> callBack, boolean isSdkUrlBL) {
        final GmoCreditCardAddReq request = new GmoCreditCardAddReq();
        request.setToken(token);
        String bodyStr = GsonUtils.gsonToString(request);

        Call<BaseResposeEntity<Object>> call;
        if (isSdkUrlBL) {
            call = mPayGmoServiceApiBL.gmoCreditCardAdd(getHeaderAuth(bodyStr), request);
        } else {
            call = mPayGmoServiceApi.gmoCreditCardAdd(getHeaderAuth(bodyStr), request);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // Retries with the same token on the secondary proxy. A new request object is
                    // built in that call.
                    gmoCreditCardAdd(token, callBack, true);
                } else {
                    callBack.onFail(new ResponseMod<>(code,
                            TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code),
                            null));
                    // Failures are logged under the add-card path with the raw message.
                    postLog(code, "/order/gmo/creditcard/add", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity entity) {
                int errorCode = entity.Code;
                //success data
                try {
                    if (errorCode == 200) {
                        // Whatever Data the server returned is ignored on success.
                        callBack.onSuccess(new ResponseMod<>(0, "success", null));
                    } else {
                        onFailure(errorCode, "");
                    }
                } catch (Exception e) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter writer = new PrintWriter(stringWriter);
                    e.printStackTrace(writer);
                    onFailure(errorCode, stringWriter.toString());
                }
            }
        });
    }

    /**
     * Deletes a saved card by its sequence value, starting on the primary API.
     */
    public void gmoCreditCardDelete(final String cardSeq, CallBack<HashMap<String, Object>> callBack) {
        gmoCreditCardDelete(cardSeq, callBack, false);
    }

    /**
     * Wraps cardSeq in a GmoCreditCardDeleteReq and reports a data-free ResponseMod, like
     * gmoCreditCardAdd.
     */
    public void gmoCreditCardDelete(final String cardSeq, CallBack<HashMap<String, Object>> callBack, boolean isSdkUrlBL) {
        final GmoCreditCardDeleteReq request = new GmoCreditCardDeleteReq();
        request.setCardSeq(cardSeq);
        String bodyStr = GsonUtils.gsonToString(request);

        Call<BaseResposeEntity<Object>> call;

        Call<BaseResposeEntity<Object>> test;
        // The header is computed once and reused for the call chosen below, so both proxies get
        // the same value for this body.
        String auth = getHeaderAuth(bodyStr);
        test = mPayGmoServiceApi.gmoCreditCardDelete(auth, request);

        if (isSdkUrlBL) {
            call = mPayGmoServiceApiBL.gmoCreditCardDelete(auth, request);
        } else {
            call = mPayGmoServiceApi.gmoCreditCardDelete(auth, request);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<Object>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // Retries the delete with the same cardSeq on the secondary proxy.
                    gmoCreditCardDelete(cardSeq, callBack, true);
                } else {
                    callBack.onFail(new ResponseMod<>(code, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code), null));
                    postLog(code, "/order/gmo/creditcard/delete", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity entity) {
                int errorCode = entity.Code;
                //success data
                try {
                    if (errorCode == 200) {
                        // Success carries no payload; the server's Data is not read.
                        callBack.onSuccess(new ResponseMod<>(0, "success", null));
                    } else {
                        onFailure(errorCode, "");
                    }
                } catch (Exception e) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter writer = new PrintWriter(stringWriter);
                    e.printStackTrace(writer);
                    onFailure(errorCode, stringWriter.toString());
                }
            }
        });

    }

    /**
     * Fetches the user's saved cards, starting on the primary API.
     */
    public void gmoCreditCardList(LoginCallBack<GmoCreditCardListResp> back) {
        gmoCreditCardList(back, false);
    }

    /**
     * Sends a NoBodyReq. It is still serialized so that getHeaderAuth has a body string to work
     * from.
     */
    public void gmoCreditCardList(LoginCallBack<GmoCreditCardListResp> callBack, boolean isSdkUrlBL) {
        final NoBodyReq req = new NoBodyReq();
        String bodyStr = GsonUtils.gsonToString(req);

        Call<BaseResposeEntity<GmoCreditCardListResp>> call;
        if (isSdkUrlBL) {
            call = mPayGmoServiceApiBL.gmoCreditCardList(getHeaderAuth(bodyStr), req);
        } else {
            call = mPayGmoServiceApi.gmoCreditCardList(getHeaderAuth(bodyStr), req);
        }
        call.enqueue(new HttpCallBack<BaseResposeEntity<GmoCreditCardListResp>>(UserConfig.getCurrentUser().loginUid) {
            @Override
            public void onFailure(int code, String msg) {
                if (code == 100610) {
                    // Retries the list request on the secondary proxy with the same callback.
                    gmoCreditCardList(callBack, true);
                } else {
                    // Failures carry neither a result map nor data, only the code and the
                    // looked-up message.
                    callBack.onFail(new NetResponseMod(code,
                            TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), code),
                            null, null));
                    postLog(code, "/order/gmo/creditcard/list", msg);
                }
            }

            @Override
            public void onResponse(BaseResposeEntity entity) {
                int errorCode = entity.Code;
                //success data
                try {
                    if (errorCode == 200) {
                        // A 200 body with null Data yields onSuccess with a null list response.
                        GmoCreditCardListResp gmoCreditCardListResp = (GmoCreditCardListResp) entity.Data;
                        callBack.onSuccess(new NetResponseMod(0, "success", null, gmoCreditCardListResp));
                    } else {
                        onFailure(errorCode, "");
                    }
                } catch (Exception e) {
                    StringWriter stringWriter = new StringWriter();
                    PrintWriter writer = new PrintWriter(stringWriter);
                    e.printStackTrace(writer);
                    onFailure(errorCode, stringWriter.toString());
                }
            }
        });
    }

    /**
     * Product query that starts on the primary API.
     */
    public void querySdkProduct(final boolean isQueryAPI, final Context context, final ArrayList<String> skuArray, final boolean isGameId, String extData, final LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>> back) {
        querySdkProduct(isQueryAPI, context, skuArray, isGameId, extData, back, false);
    }

    /**
     * Fetches every product for the store named by SdkConfig.getPayStoreId() and filters them
     * locally against skuArray. isGameId chooses whether matching uses the game product ID or the
     * store product ID. When isQueryAPI is true, an empty match still succeeds with an empty list.
     * When it is false, an empty match fails with 200120.
     */
    public void querySdkProduct(final boolean isQueryAPI, final Context context, final ArrayList<String> skuArray, final boolean isGameId, String extData, final LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>> callBack, final boolean isSdkUrlBL) {
        // Built once per call, outside the worker task. EXTRA_DATA is added only for non-empty
        // extData, so an empty string leaves the key out.
        final HashMap mapResult = com.taltator.norravia.core.utils.ToUnityResult.buildPayResult();
        if (!TextUtils.isEmpty(extData))
            mapResult.put("EXTRA_DATA", extData);

        // Request building and enqueueing run on a pooled thread, so this method returns before
        // any callback fires.
        ThreadUtils.getCachedThreadPool().execute(new Runnable() {
            @Override
            public void run() {
                final GetProductsReq request = new GetProductsReq();
                // skuArray is not sent; the server returns the store's full product list and the
                // filtering happens below.
                request.setStoreName(SdkConfig.getPayStoreId());
                String bodyStr = GsonUtils.gsonToString(request);

                Call<BaseResposeEntity<GetProductsEntity>> call;
                if (isSdkUrlBL) {
                    call = mPayGmoServiceApiBL.gmoGetProducts(getHeaderAuth(bodyStr), request);
                } else {
                    call = mPayGmoServiceApi.gmoGetProducts(getHeaderAuth(bodyStr), request);
                }
                call.enqueue(new HttpCallBack<BaseResposeEntity<GetProductsEntity>>(UserConfig.getCurrentUser().loginUid) {
                    @Override
                    public void onFailure(int code, String msg) {
                        if (code == 100610) {
                            // The retry passes every original argument and submits a new pool task
                            // with a fresh result map.
                            querySdkProduct(isQueryAPI, context, skuArray, isGameId, extData, callBack, true);
                        } else {
                            // The failure map keeps EXTRA_DATA when it was set and adds the code
                            // and raw message.
                            mapResult.put("R_CODE", code);
                            mapResult.put("R_MSG", msg);
                            callBack.onFail(new NetResponseMod(code,
                                    TaltaTorSDK.queryErrorMsg(context, code)
                                    , mapResult, null));
                            postLog(code, "/order/products", msg);
                        }
                    }

                    @Override
                    public void onResponse(BaseResposeEntity entity) {
                        int errorCode = entity.Code;
                        try {
                            if (errorCode == 200) {
                                GetProductsEntity getProductsEntity = (GetProductsEntity) entity.Data;
                                // A null Data makes this line throw. The catch then reports
                                // onFailure(200, trace) instead of success.
                                ArrayList<GetProductsEntity.ProductsBean> getProductsList = getProductsEntity.getProducts();

                                // A missing or empty server list fails with 200120 whatever
                                // isQueryAPI is, before any SKU matching.
                                if (getProductsList == null || getProductsList.size() == 0) {
                                    onFailure(200120,
                                            "failed to create order - Order information is incorrect / item does not exist");
                                    return;
                                }

                                //如果商品id正确返回结果则返回当前商品信息，且商品信息为传入的参数数据
                                ArrayList<GetProductsEntity.ProductsBean> returnArray = new ArrayList<>();
                                // Results follow the server's order, not skuArray's. A product is
                                // added once for each matching SKU entry, so skuArray ["a","a"]
                                // with one product "a" returns that product twice.
                                for (GetProductsEntity.ProductsBean item :
                                        getProductsList) {
                                    String proId = "";
                                    // Choosing the ID type here decides which field the caller's
                                    // SKU strings must match.
                                    if (isGameId) {
                                        proId = item.getGameProductID();
                                    } else {
                                        proId = item.getStoreProductId();
                                    }
                                    for (String rrr : skuArray) {
                                        // TextUtils.equals treats two nulls as equal, so a null
                                        // SKU entry matches a product whose chosen ID is null.
                                        if (TextUtils.equals(rrr, proId)) {
                                            returnArray.add(item);
                                        }
                                    }
                                }

                                // For example, with no matches, isQueryAPI false ends in
                                // onFailure(200120, …), while true reaches the success branch with
                                // an empty list.
                                if (!isQueryAPI && returnArray.size() == 0) {
                                    onFailure(200120,
                                            "failed to create order - Order information is incorrect / item does not exist");
                                    return;
                                } else {
                                    mapResult.put("R_CODE", 0);
                                    mapResult.put("R_MSG", " success ");
                                    // The caller receives the matched server objects themselves,
                                    // together with the map now holding R_CODE 0.
                                    callBack.onSuccess(new NetResponseMod(0,
                                            " success ",
                                            mapResult,
                                            returnArray));

                                }
                            } else {
                                // A non-200 body code, including 100610, goes through the same
                                // onFailure as a transport error, so 100610 also retries here.
                                onFailure(errorCode, "");
                            }
                        } catch (Exception e) {
                            // Any exception while filtering or delivering success is turned into
                            // onFailure with the server code and the stack trace as the message.
                            StringWriter stringWriter = new StringWriter();
                            PrintWriter writer = new PrintWriter(stringWriter);
                            e.printStackTrace(writer);
                            onFailure(errorCode, stringWriter.toString());
                        }
                    }
                });
            }
        });
    }
}
