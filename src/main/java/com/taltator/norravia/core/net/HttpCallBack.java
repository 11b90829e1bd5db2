/*
 * Base Retrofit callback that sorts every reply into a result, a failure code or a forced logout
 * before subclass code sees it. A 200 reply with a body is switched on its Code. Session-ending
 * codes go to clearCacheAndLogout, a fixed set of service errors go to onFailure(int, String) with
 * that code, and any other code goes to onResponse(T). Socket timeouts are retried by enqueuing a
 * clone of the call with this same instance, so tryCount is shared by all attempts and one
 * instance should serve a single request.
 */
package com.taltator.norravia.core.net;

import android.text.TextUtils;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.BaseResposeEntity;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.TipUtil;

import java.net.SocketTimeoutException;

import retrofit2.Call;
import retrofit2.Callback;
import retrofit2.Response;

/**
 * http请求的处理回调
 *
 */
public abstract class HttpCallBack<T extends BaseResposeEntity> implements Callback<T> {
    /**
     * User the request was made for; when empty or null, clearCacheAndLogout skips removing stored
     * users.
     */
    private String headerUID;

    /**
     * Re-sent attempts so far after socket timeouts; compared with RetryInterceptor.MAX_RETRY.
     */
    private int tryCount = 0;

    /**
     * Optional continuation: on a logout code its onProcessNext() runs instead of the error tip,
     * and the field is then cleared so it runs at most once.
     */
    private BaseThirdChannel.OnProcessCallback callback;

    public HttpCallBack() {
    }

    /**
     * @param headerUID 请求所属用户，认证失败时据此清除本地缓存
     */
    public HttpCallBack(String headerUID) {
        this.headerUID = headerUID;
    }


    public HttpCallBack(String headerUID, BaseThirdChannel.OnProcessCallback callback) {
        this.headerUID = headerUID;
        this.callback = callback;
    }

    /**
     * Neither abstract method is called here, so a subclass gets no result for logout codes. With
     * a UID, a local guest is removed together with the current user, otherwise only the current
     * user; for 100401 and 100403 that UID's quick-login entry is also dropped.
     */
    private void clearCacheAndLogout(int errocode, String msg) {
        UserConfig userConfig = UserConfig.getCurrentUser();
        //清除缓存
        if (!TextUtils.isEmpty(headerUID)) {
            if (UserConfig.getCurrentUser().isLoginLocalGuest(headerUID)) {
                userConfig.removeGuestAndCurrentUser();
            } else {
                userConfig.removeCurrentUser();
            }
            if (errocode == 100401 || errocode == 100403) {
                //已经是登录失效了，就删除这个用户的token信息
                userConfig.removeLoginQuickItem(headerUID);
            }
        }
        if (callback != null) {
            //删除登陆后的信息
            userConfig.removeLoginQuickItem(headerUID);
            callback.onProcessNext();
            callback = null;
            return;
        }

        //显示SDK异常错误码
        TipUtil.getInstance().dismissProgressView();
        TipUtil.getInstance().showError(errocode, TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), errocode));
    }

    public abstract void onResponse(T t);

    /**
     * Gets a business code from the reply, an HTTP status, or 100404 or 100610 for transport
     * failures.
     */
    public abstract void onFailure(int errorCode, String errorMsg);

    @Override
    public void onFailure(Call<T> call, Throwable t) {
        String url = call.request().url().toString();
        if (tryCount == 0)
            LogUtil.i("RetryInterceptor:Origin:" + tryCount + "-" + url + "-" + "onFailure:" + t.getMessage());
        else
            LogUtil.i("RetryInterceptor:Retry:" + tryCount + "-" + url + "-" + "onFailure:" + t.getMessage());
        // Errors other than socket timeouts are reported at once as 100404, and timeouts on an
        // order-creation URL are never retried.
        if (t instanceof SocketTimeoutException) {
            if (url.contains("/order/create")) {
                onFailResult(false, t);
                return;
            }
            // With MAX_RETRY 3, timeouts at tryCount 0, 1 and 2 each enqueue a clone; the fourth
            // timeout, at tryCount 3, takes the else branch.
            if (tryCount < RetryInterceptor.MAX_RETRY) {
                //重试
                Call<T> tCall = call.clone();
                tCall.enqueue(this);
                tryCount++;
            } else {
                //重试都失败
                //尝试新sdkurl
                String sdk_Url_LB = SdkConfig.getCurrentAssetConfig().getSdk_Url_LB();
                // 100610 is reported only when a fallback base URL is configured and the request
                // URL does not already contain it.
                if (!TextUtils.isEmpty(sdk_Url_LB) && !url.contains(sdk_Url_LB)) {
                    onFailResult(true, t);
                } else {
                    onFailResult(false, t);
                }
            }
        } else {
            onFailResult(false, t);
        }
    }

    /**
     * Only the 100404 path passes the message to the analytics plugin, and only if one is loaded.
     */
    private void onFailResult(boolean isLBHttp, Throwable t) {
        if (isLBHttp)
            onFailure(100610, t.getMessage());
        else {
            onFailure(100404, t.getMessage());
            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
            if (analyticsComponent != null) {
                analyticsComponent.ysdk_err(t.getMessage());
            }
        }
    }

    @Override
    public void onResponse(Call<T> call, Response<T> response) {
        try {
            int httpCode = response.code();
            String erromsg = "";
            // Non-200 replies and 200 replies with no body fall through with an empty message, so
            // a 500 reply becomes onFailure(500, "").
            if (httpCode == 200) {
                T responseEntity = response.body();
                if (responseEntity != null) {
                    switch (responseEntity.Code) {
                        case 100130:
                            //封号
                            clearCacheAndLogout(100130, "the UID has been banned");
                            return;
                        case 100141:
                            clearCacheAndLogout(100141, "The user is logged out");
                            return;
                        case 100131:
                            clearCacheAndLogout(100131, "The user is logged out");
                            return;
                        // Cases ending in break replace httpCode with the server's Code so
                        // onFailure reports that code instead of 200.
                        case 100100:
                            //黑名单设备号
                            httpCode = 100100;
                            erromsg = "device number is banned";
                            break;
                        case 100401:
                            //客户端请求没有通过授权，清除本地缓存
                            clearCacheAndLogout(100401, "Request Unauthorized");
                            return;
                        case 100403:
                            //用户认证错误
                            clearCacheAndLogout(100403, "Token Authorization failure Error");
                            return;
                        case 100404:
                            httpCode = 100404;
                            erromsg = "http code 404";
                            break;
                        case 100400:
                            //客户端请求参数错误
                            httpCode = 100400;
                            erromsg = "The client requested an error in the parameters";
                            break;
                        case 100500:
                            //服务器异常
                            httpCode = 100500;
                            erromsg = "Server Error";
                            break;
                        case 100502:
                            //不在服务器白名单
                            httpCode = 100502;
                            erromsg = "Not in the server whitelist";
                            break;
                        case 100120:
                            //此IP被限制访问
                            httpCode = 100120;
                            erromsg = "IP access is restricted";
                            break;
                        case 300200://项目不存在
                            httpCode = 300200;
                            erromsg = "The project does not exist";
                            break;
                        case 300201://项目升级维护
                            httpCode = 300201;
                            erromsg = "The Project upgrade maintenance";
                            break;
                        case 300202://项目离线
                            httpCode = 300202;
                            erromsg = "The project is offline";
                            break;
                        case 300203://渠道不存在
                            httpCode = 300203;
                            erromsg = "The channel not find";
                            break;
                        case 300204://游戏版本已禁用
                            httpCode = 300204;
                            erromsg = "This game version has been disabled";
                            break;
                        default:
                            // Any Code not listed here is treated as a result.
                            onResponse(responseEntity);
                            return;
                    }
                }
            }
            onFailure(httpCode, erromsg);
        } catch (Exception e) {
            e.printStackTrace();
            onFailure(response.code(), e.getMessage());
        }
    }
}
