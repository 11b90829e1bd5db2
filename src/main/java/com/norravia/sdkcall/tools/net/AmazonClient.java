/*
 * Sends Amazon account requests (login, create-login, link, unlink and relink) to the backend
 * through SdkClient and turns each answer into a result map for ToUnityResult. Each public method
 * fills the resDict and params fields with a fresh result map and request parameters, posts to a
 * path under baseUrl and, in the callback, maps the server's result number to an R_CODE before
 * calling setCallbackInfo. A successful login, create-login or relink passes the returned uid and
 * token to HttpClient.service_norravia_login instead of reporting here. Unlink can register a
 * one-shot callback that repeats the request with force_unlink_pgs set.
 */
package com.norravia.sdkcall.tools.net;

import android.text.TextUtils;

import com.norravia.sdkcall.NorraViaConnect;
import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class AmazonClient extends YClient {

    /**
     * Request body of the latest call. The callbacks read this field when they run, to log it.
     */
    private Map<String, Object> params;
    /**
     * volatile is needed for the double-checked locking in getInstance, so no thread can see a
     * partly built instance.
     */
    private static volatile AmazonClient INSTANCE;
    /**
     * Result map of the latest call. The callbacks set R_CODE on whatever map this field holds
     * when they run.
     */
    private Map<String, Object> resDict;

    private AmazonClient() {
        // The base URL comes from the HttpClient singleton, so HttpClient must be usable before
        // the first getInstance call here.
        initSDK(HttpClient.getInstance().getBaseUrl());
    }

    public static AmazonClient getInstance() {
        // The unlocked check skips synchronization once the instance exists. The second check
        // inside the lock stops two threads that both saw null from each building an instance.
        if (INSTANCE == null) {
            synchronized (AmazonClient.class) {
                if (INSTANCE == null) {
                    INSTANCE = new AmazonClient();
                }
            }
        }
        return INSTANCE;
    }

    @Override
    public void service_device_login(final String... args) {
        // The result map is built before the request, so both callbacks only add R_CODE to it.
        // Callers must pass at least two args, access token then user name, or indexing throws.
        resDict = ToUnityResult.getInstance().loginResult(10);
        params = new HashMap<>();
        params.put("amazon_accesstoken", args[0]);
        params.put("amazon_username", args[1]);
        final String amazonLoginUrl = baseUrl + "user/amazon_login";
        // The same pattern is used by every request method here. onFailed and a null entity both
        // give 100404, known result numbers map to fixed R_CODEs and any other number gives -1.
        SdkClient.getInstance().post(amazonLoginUrl, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                resDict.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }

            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                if (entity == null) {
                    resDict.put("R_CODE", 100404);
                } else {
                    LogUtil.printSuccess(amazonLoginUrl, GsonUtils.gsonToString(params), entity.toString());
                    LogUtil.e(entity.toString());
                    // On result 0 the return skips the setCallbackInfo at the end, so this method
                    // sends no map for a success and the follow-up login call takes over.
                    if (entity.getResult() == 0) {
                        HttpClient.getInstance().service_norravia_login(10,
                                entity.getUid(), entity.getToken());
                        return;
                    } else if (entity.getResult() == 1) {
                        resDict.put("R_CODE", 100180);
                    } else if (entity.getResult() == 2) {
                        resDict.put("R_CODE", 100190);
                    } else {
                        resDict.put("R_CODE", -1);
                    }
                }
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }
        });
    }

    @Override
    public void service_device_create_login(final String... args) {
        // Expects four args: access token, device id, createNew and user name.
        LogUtil.e("amazon create login params [ deviceId:" + args[1] + ","+
                "createNew:" + args[2]+",amazon_username:"+args[3]+"]");
        resDict = ToUnityResult.getInstance().loginResult(10);
        params = new HashMap<>();
        params.put("amazon_accesstoken", args[0]);
        params.put("deviceId", args[1]);
        // createNew must be a decimal integer string. Otherwise parseInt throws
        // NumberFormatException before any request is sent.
        params.put("createNew", Integer.parseInt(args[2]));
        params.put("amazon_username", args[3]);

        String pay_storeId = NorraViaUtils.getInstance().getPay_storeId();
        // TextUtils.isEmpty is true for null and for "", so channelId is sent only when a pay
        // store id is set.
        if (!TextUtils.isEmpty(pay_storeId)) {
            params.put("channelId", pay_storeId);
        }

        final String amazonCreateUrl = baseUrl + "user/amazon_createlogin";

        SdkClient.getInstance().post(amazonCreateUrl, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                resDict.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }

            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                if (entity == null) {
                    resDict.put("R_CODE", 100404);
                } else {
                    LogUtil.printSuccess(amazonCreateUrl, GsonUtils.gsonToString(params), entity.toString());
                    if (entity.getResult() == 0) {
                        // Unlike service_device_login, create-login records platform 10 as the
                        // login platform before starting the follow-up login.
                        NorraViaUtils.getInstance().setLoginSuccessPlatfrom(10);
                        HttpClient.getInstance().service_norravia_login(10,
                                entity.getUid(), entity.getToken());
                        return;
                    } else if (entity.getResult() == 1) {
                        // Results 1 and 3 give the same R_CODE 100111.
                        resDict.put("R_CODE", 100111);
                    } else if (entity.getResult() == 2) {
                        resDict.put("R_CODE", 100190);
                    } else if (entity.getResult() == 3) {
                        resDict.put("R_CODE", 100111);
                    } else if (entity.getResult() == 1000) {
                        resDict.put("R_CODE", 100112);
                    } else {
                        resDict.put("R_CODE", -1);
                        // Only unknown results are also reported through client_info_submit, with
                        // the error code in the message text.
                        HttpClient.getInstance().client_info_submit(false, "user/amazon_createlogin error code:" + entity.getResult());
                    }
                }
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }
        });
    }

    @Override
    public void service_device_link(final String... args) {
        // Expects three args: Amazon access token, SDK accessToken and Amazon user name. The user
        // name is reused as SOCAIL_NAME on success.
        resDict = ToUnityResult.getInstance().linkResult();
        params = new HashMap<>();
        params.put("amazon_accesstoken", args[0]);
        params.put("accessToken", args[1]);
        params.put("amazon_username", args[2]);
        final String amazonLinkUrl = baseUrl + "user/amazon_link";
        SdkClient.getInstance().post(amazonLinkUrl, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                resDict.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }

            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                if (entity == null) {
                    resDict.put("R_CODE", 100404);
                } else {
                    LogUtil.printSuccess(amazonLinkUrl, GsonUtils.gsonToString(params), entity.toString());
                    if (entity.getResult() == 0) {
                        resDict.put("R_CODE", 0);
                        resDict.put("SOCAIL_NAME", args[2]);
                        // The nickname goes to shared preferences only when getLoginPlatfrom()
                        // returns 0. The LoginCache below is updated in every success case.
                        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_AMAZON_NAME", args[2]);//缓存Amazon昵称
                        }
                        LoginCache cache = new LoginCache().getCache();
                        cache.login_facebook = args[2];
                        cache.login_platfrom = 10;
                        cache.save();
                        cache.checkGeust();
                    } else if (entity.getResult() == 1) {
                        resDict.put("R_CODE", 100200);
                    } else if (entity.getResult() == 2) {
                        resDict.put("R_CODE", 100190);
                    } else if (entity.getResult() == 5) {
                        resDict.put("R_CODE", 100229);
                    } else {
                        resDict.put("R_CODE", -1);
                        HttpClient.getInstance().client_info_submit(true, "user/amazon_link error code:" + entity.getResult());
                    }
                }
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }
        });
    }

    @Override
    public void service_device_unlink(final String... args) {
        // A normal unlink never forces the unlink. The forced request is sent only through the
        // result-4 path in amazonUnlink.
        amazonUnlink(false, args);
    }

    /**
     * Unlink request call network
     *
     * @param args; Unlink params
     */
    public void amazonUnlink(final boolean forcePgsUnlink, final String... args) {
        resDict = ToUnityResult.getInstance().unlinkResult();
        params = new HashMap<>();
        params.put("amazon_accesstoken", args[0]);
        params.put("accessToken", args[1]);
        params.put("amazon_username", args[2]);
        params.put("force_unlink_pgs", forcePgsUnlink ? 1 : 0);

        final String amazonUnlink = baseUrl + "user/amazon_unlink";
        SdkClient.getInstance().post(amazonUnlink, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                resDict.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }

            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                if (entity == null) {
                    resDict.put("R_CODE", 100404);
                } else {
                    LogUtil.printSuccess(amazonUnlink, GsonUtils.gsonToString(params), entity.toString());
                    if (entity.getResult() == 0) {
                        resDict.put("R_CODE", 0);
                        resDict.put("SOCAIL_NAME", args[2]);

                        LoginCache cache = new LoginCache().getCache();
                        // Removes platform 10 from the cached login data. The other success steps
                        // only fill the result map and clear the nickname.
                        cache.unlink(10);

                        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_AMAZON_NAME", "");//缓存Amazon昵称为空
                        }
                    } else if (entity.getResult() == 1) {
                        resDict.put("R_CODE", 100200);
                    } else if (entity.getResult() == 2) {
                        resDict.put("R_CODE", 100190);
                    } else if (entity.getResult() == 3) {
                        resDict.put("R_CODE", 100213);
                    } else if (entity.getResult() == 4) {
                        // A one-element array is used because the anonymous class can only capture
                        // final variables but still needs to flip this flag.
                        final boolean[] isFirst = {true};
                        NorraViaConnect.SDKForceUnlinkGooglePlayGames callback = new NorraViaConnect.SDKForceUnlinkGooglePlayGames() {
                            @Override
                            public void onUnlink() {
                                LogUtil.i("amazon_unlink SDKForceUnlinkGooglePlayGames isFirst:"+isFirst[0]);
                                // Only the first onUnlink call retries. For example, the first
                                // call sets isFirst to false and calls amazonUnlink(true, args),
                                // while a second call only logs isFirst:false and returns.
                                if (! isFirst[0] ) return;
                                isFirst[0] = false;
                                // The retry repeats the request with the same args and
                                // force_unlink_pgs = 1, and it builds new resDict and params
                                // fields.
                                amazonUnlink(true, args);
                            }
                        };
                        // The callback is stored on NorraViaUtils, so the retry runs only when
                        // that stored callback's onUnlink is invoked.
                        NorraViaUtils.getInstance().setSDKForceUnlinkGooglePlayGames(callback);
                        resDict.put("R_CODE", 100214);

                        ToUnityResult.getInstance().setCallbackInfo(resDict);
                    } else if (entity.getResult() == 1000) {
                        resDict.put("R_CODE", 100140);
                    } else {
                        resDict.put("R_CODE", -1);
                        HttpClient.getInstance().client_info_submit(true, "user/amazon_unlink error code:" + entity.getResult());
                    }
                }
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }
        });
    }

    @Override
    public void service_device_relink(final String... args) {
        // Relink reuses the link result map. Expects four args: access token, uid, token and user
        // name.
        resDict = ToUnityResult.getInstance().linkResult();
        params = new HashMap<>();
        params.put("amazon_accesstoken", args[0]);
        params.put("uid", args[1]);
        params.put("token", args[2]);
        params.put("amazon_username", args[3]);

        final String amazonReLinkUrl = baseUrl + "user/amazon_re_link";
        SdkClient.getInstance().post(amazonReLinkUrl, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                resDict.put("R_CODE", 100404);
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }

            @Override
            public void onSuccess(DeviceCrateEntity entity) {
                if (entity == null) {
                    resDict.put("R_CODE", 100404);
                } else {
                    LogUtil.printSuccess(amazonReLinkUrl, GsonUtils.gsonToString(params), entity.toString());
                    if (entity.getResult() == 0) {
                        // Same hand-off as login, with the extra argument 10004 passed to
                        // service_norravia_login. The return skips the callback at the end.
                        HttpClient.getInstance().service_norravia_login(10,
                                entity.getUid(), entity.getToken(), 10004);
                        return;
                    } else if (entity.getResult() == 1) {
                        resDict.put("R_CODE", 100200);
                    } else if (entity.getResult() == 2) {
                        resDict.put("R_CODE", 100190);
                    } else if (entity.getResult() == 3) {
                        resDict.put("R_CODE", 100130);
                    } else if (entity.getResult() == 5) {
                        resDict.put("R_CODE", 100229);
                    } else {
                        resDict.put("R_CODE", -1);
                    }
                }
                ToUnityResult.getInstance().setCallbackInfo(resDict);
            }
        });
    }

}
