/*
 * Links the signed-in account to an external sign-in identity by posting that identity's
 * credentials to a server "user/..._link" endpoint through SdkClient, then turning the numeric
 * result into an SDK code. The google, facebook, twitter and taltator methods fill a map from
 * ToUnityResult.linkResult() with R_CODE and R_MSG and hand it to setCallbackInfo. The two pgs
 * methods report to a caller-supplied HttpClient.PGSBindCallBack instead. On result 0 the
 * map-based methods record the linked name and a platform number (google 5, facebook 3, twitter 2,
 * taltator 4) in LoginCache, and also in shared preferences when the current login platform is 0.
 * Every request uses the base URL captured from HttpClient when the singleton is built and
 * replaces the shared params field.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.entity.LoginCache;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

/**
 * Singleton whose public link methods each send one POST and return nothing, so callers learn the
 * outcome only through the ToUnityResult map or the PGSBindCallBack passed in.
 */
public class LinkHttpClient {
    /**
     * Stays null until the first getInstance call creates it.
     */
    private static LinkHttpClient instance;
    /**
     * Read once, when the singleton is constructed, so later base URL changes in HttpClient are
     * not seen here. Endpoints are built by plain concatenation with paths such as
     * "user/pgs_link", so this value must supply the trailing separator.
     */
    private String baseUrl = HttpClient.getInstance().getBaseUrl();
    /**
     * Request body of the latest call. Every public method replaces it with a new map, and the
     * success callbacks read this field again when they log the exchange.
     */
    private Map<String, Object> params;

    /**
     * Creates the instance on the first call and returns that same object afterwards; the first
     * call is also when baseUrl is taken from HttpClient.
     */
    public static LinkHttpClient getInstance() {
        if (instance == null) {
            instance = new LinkHttpClient();
        }
        return instance;
    }

    /**
     * Expects at least three values, in the order id, username and id token. With fewer, the array
     * indexing throws ArrayIndexOutOfBoundsException before any request is sent. The username at
     * index 1 is both sent and reused locally on success.
     */
    public void google_link(String... googleInfoParams) {

        // Taken before the request so both callback paths fill and deliver this same map object.
        Map<String, Object> map = ToUnityResult.getInstance().linkResult();

        params = new HashMap<String, Object>();
        params.put("google_id", googleInfoParams[0]);
        params.put("google_username", googleInfoParams[1]);
        params.put("google_idToken", googleInfoParams[2]);
        // The access token is read when the call is made, not when the response arrives.
        params.put("accessToken",
                NorraViaUtils.getInstance().getAccessToken());
        final String urlString = baseUrl + "user/googleplay_link";
        // Lets the anonymous callback reach the caller's array; index 1 is read again there for
        // the stored and returned name.
        final String[] args = googleInfoParams;
        SdkClient.getInstance().post(urlString, params,
                new SdkHttpCallback<DeviceCrateEntity>() {
                    @Override
                    public void onFailed(SdkException e) {
                        // A transport failure is logged and reported as R_CODE 100404, with its
                        // text from AiriErrorUtils; nothing is retried.
                        LogUtil.e(e.toString());
                        map.put("R_CODE", 100404);
                        map.put("R_MSG",
                                AiriErrorUtils.getInstance().getErrorInfo(100404));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }

                    @Override
                    public void onSuccess(DeviceCrateEntity entity) {
                        // A null parsed body is reported the same way as a transport failure
                        // (100404) and skips the success log.
                        if (entity == null) {
                            map.put("R_CODE", 100404);
                            map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                            ToUnityResult.getInstance().setCallbackInfo(map);
                        } else {
                            // Logs the URL, the JSON form of params and the response text before
                            // the result is examined.
                            LogUtil.printSuccess(urlString, GsonUtils.gsonToString(params), entity.toString());
                            // The server result maps as follows: 0 is success, 1 becomes 100200, 2
                            // becomes 100190, 5 becomes 100228, 1000 becomes 100140, and anything
                            // else becomes -1. For example, result 2 yields R_CODE 100190 and
                            // R_MSG getErrorInfo(100190).
                            if (entity.getResult() == 0) {
                                map.put("R_CODE", 0);
                                // The username goes into shared preferences only when
                                // getLoginPlatfrom() returns 0. For any other value, only
                                // LoginCache is updated.
                                if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                                    NorraViaUtils.getInstance().getSp().put("SHARED_GOOGLE_FACEBOOK_NAME",
                                            args[1]);
                                }
                                map.put("LOGIN_PLATFORM", 5);
                                // Both fields are set before save() is called, and checkGeust()
                                // runs after save().
                                LoginCache cache=new LoginCache().getCache();
                                cache.login_google=args[1];
                                cache.login_platfrom=5;
                                cache.save();
                                cache.checkGeust();
                                // R_MSG takes the text for code 0, and SOCAIL_NAME returns the
                                // username. In every branch, setCallbackInfo is called last, after
                                // all keys are in the map.
                                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                                map.put("SOCAIL_NAME", args[1]);
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 1) {
                                map.put("R_CODE", 100200);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100200));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 2) {
                                map.put("R_CODE", 100190);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100190));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 5) {
                                map.put("R_CODE", 100228);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100228));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 1000) {
                                map.put("R_CODE", 100140);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100140));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            }
                            else {
                                // An unlisted result reaches the client as -1, and the raw value
                                // is also sent through client_info_submit with true. For example,
                                // result 7 produces "user/googleplay_link error code:7".
                                map.put("R_CODE", -1);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(-1));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                                HttpClient.getInstance().client_info_submit(true, "user/googleplay_link error code:" + entity.getResult());
                            }
                        }
                    }
                });
    }



    /**
     * Only the id and token are sent. The username is never put in params; it is used only for
     * local storage and for SOCAIL_NAME on success.
     */
    public void service_facebook_link(final String
                                              facbookid, final String token, final String username) {

        // Filled by whichever callback runs and delivered through setCallbackInfo.
        Map<String, Object> map = ToUnityResult.getInstance().linkResult();

        params = new HashMap<String, Object>();
        params.put("accessToken",
                NorraViaUtils.getInstance().getAccessToken());
        params.put("facebook_uid", facbookid);
        params.put("facebook_token", token);
        final String urlString = baseUrl + "user/facebook_link";
        // Final copy of the username, read by the success branch.
        final String args = username;
        SdkClient.getInstance().post(urlString, params,
                new SdkHttpCallback<DeviceCrateEntity>() {
                    @Override
                    public void onFailed(SdkException e) {
                        LogUtil.e(e.toString());
                        map.put("R_CODE", 100404);
                        map.put("R_MSG",
                                AiriErrorUtils.getInstance().getErrorInfo(100404));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }

                    @Override
                    public void onSuccess(DeviceCrateEntity entity) {
                        if (entity == null) {
                            map.put("R_CODE", 100404);
                            map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                            ToUnityResult.getInstance().setCallbackInfo(map);
                        } else {
                            LogUtil.printSuccess(urlString, GsonUtils.gsonToString(params), entity.toString());
                            // Uses the same result-to-code mapping as google_link (1, 2, 5, 1000,
                            // otherwise -1); success records platform 3.
                            if (entity.getResult() == 0) {
                                map.put("R_CODE", 0);
                                if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                                    // Stored only when getLoginPlatfrom() returns 0, under a key
                                    // distinct from the ones used by the other link methods.
                                    NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_FACEBOOK_NAME",
                                            args);
                                }
                                // Records the username as login_facebook with platform 3, calls
                                // save(), then calls checkGeust().
                                LoginCache cache=new LoginCache().getCache();
                                cache.login_facebook=args;
                                cache.login_platfrom=3;
                                cache.save();
                                cache.checkGeust();
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(0));
                                map.put("SOCAIL_NAME", args);
                                // LOGIN_PLATFORM reports 3, the same value just written to the
                                // cache.
                                map.put("LOGIN_PLATFORM", 3);
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 1) {
                                map.put("R_CODE", 100200);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100200));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 2) {
                                map.put("R_CODE", 100190);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100190));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 5) {
                                map.put("R_CODE", 100228);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100228));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 1000) {
                                map.put("R_CODE", 100140);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100140));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            }
                            else {
                                // An unlisted result becomes -1, and the raw value is sent as
                                // "user/facebook_link error code:" plus the result.
                                map.put("R_CODE", -1);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(-1));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                                HttpClient.getInstance().client_info_submit(true, "user/facebook_link error code:" + entity.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Uses the access token passed by the caller rather than the one from NorraViaUtils, and fills
     * no ToUnityResult map. Each response ends in exactly one callback call: onSuccess for result
     * 0, otherwise onFailure with a code. Nothing is written to LoginCache or shared preferences.
     */
    public void service_pgs_link(final String accToken, final String pgsTk, final HttpClient.PGSBindCallBack pgsBindCallBack) {

        params = new HashMap<String, Object>();
        params.put("accessToken",
                accToken);
        params.put("pgs_local_token", pgsTk);
        final String urlString = baseUrl + "user/pgs_link";
        SdkClient.getInstance().post(urlString, params,
                new SdkHttpCallback<DeviceCrateEntity>() {
                    @Override
                    public void onFailed(SdkException e) {
                        LogUtil.e(e.toString());
                        // Transport failures reach the caller as onFailure(100404).
                        pgsBindCallBack.onFailure(100404);
                    }

                    @Override
                    public void onSuccess(DeviceCrateEntity entity) {
                        if (entity == null) {
                            // A null body is reported as 100404 and logged with the endpoint name.
                            pgsBindCallBack.onFailure(100404);
                            LogUtil.i("user/pgs_link:100404 entity:null");
                        } else {
                            LogUtil.printSuccess(urlString, GsonUtils.gsonToString(params), entity.toString());
                            // Mapping: 1 gives 100201 (not the 100200 used by the map-based
                            // methods), 2 gives 100190, 5 gives 100228, 6 gives 100204, 7 gives
                            // 100202, 8 gives 100203 and 1000 gives 100140.
                            if (entity.getResult() == 0) {
                                pgsBindCallBack.onSuccess();
                                LogUtil.i("user/pgs_link:success");
                            } else if (entity.getResult() == 1) {
                                pgsBindCallBack.onFailure(100201);
                                LogUtil.i("user/pgs_link:100201");
                            } else if (entity.getResult() == 2) {
                                pgsBindCallBack.onFailure(100190);
                                LogUtil.i("user/pgs_link:100190");
                            } else if (entity.getResult() == 5) {
                                pgsBindCallBack.onFailure(100228);
                                LogUtil.i("user/pgs_link:100228");
                            } else if (entity.getResult() == 6) {
                                pgsBindCallBack.onFailure(100204);
                                LogUtil.i("user/pgs_link:100204");
                            } else if (entity.getResult() == 7) {
                                pgsBindCallBack.onFailure(100202);
                                LogUtil.i("user/pgs_link:100202");
                            } else if (entity.getResult() == 8) {
                                pgsBindCallBack.onFailure(100203);
                                LogUtil.i("user/pgs_link:100203");
                            } else if (entity.getResult() == 1000) {
                                pgsBindCallBack.onFailure(100140);
                                LogUtil.i("user/pgs_link:100140");
                            }
                            else {
                                // Any other result is passed through unchanged, so result 9 calls
                                // onFailure(9); unlike the map-based methods, nothing is sent to
                                // client_info_submit.
                                pgsBindCallBack.onFailure(entity.getResult());
                                LogUtil.i("user/pgs_link:" + entity.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Identifies the user by the uid and token saved in shared preferences instead of by an access
     * token, and reports through the same callback interface as service_pgs_link.
     */
    public void service_pgs_relink(final String pgsTk, final HttpClient.PGSBindCallBack pgsBindCallBack) {

        // getSharedPreference returns Object, so the stored uid and token must be strings for
        // these casts. When nothing is stored, the defaults given in the call are sent.
        String uid= (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid","");
        String token= (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token","");
        params = new HashMap<String, Object>();
        params.put("uid",
                uid);
        params.put("token",
                token);
        // The pgs token is the only value in this request that comes from the caller.
        params.put("pgs_local_token", pgsTk);
        final String urlString = baseUrl + "user/pgs_re_link";
        SdkClient.getInstance().post(urlString, params,
                new SdkHttpCallback<DeviceCrateEntity>() {
                    @Override
                    public void onFailed(SdkException e) {
                        LogUtil.e(e.toString());
                        // Transport failures reach the caller as onFailure(100404).
                        pgsBindCallBack.onFailure(100404);
                    }

                    @Override
                    public void onSuccess(DeviceCrateEntity entity) {
                        if (entity == null) {
                            pgsBindCallBack.onFailure(100404);
                            LogUtil.i("user/pgs_re_link:100404 entity:null");
                        } else {
                            LogUtil.printSuccess(urlString, GsonUtils.gsonToString(params), entity.toString());
                            // Mapping: 2 gives 100190, 3 gives 100110, 5 gives 100228 and 6 gives
                            // 100204. Result 1 has no case here, so it reaches onFailure(1)
                            // unchanged.
                            if (entity.getResult() == 0) {
                                pgsBindCallBack.onSuccess();
                                LogUtil.i("user/pgs_re_link:success");
                            } else if (entity.getResult() == 2) {
                                pgsBindCallBack.onFailure(100190);
                                LogUtil.i("user/pgs_re_link:100190");
                            } else if (entity.getResult() == 3) {
                                pgsBindCallBack.onFailure(100110);
                                LogUtil.i("user/pgs_re_link:100110");
                            } else if (entity.getResult() == 5) {
                                pgsBindCallBack.onFailure(100228);
                                LogUtil.i("user/pgs_re_link:100228");
                            } else if (entity.getResult() == 6) {
                                pgsBindCallBack.onFailure(100204);
                                LogUtil.i("user/pgs_re_link:100204");
                            }
                            else {
                                // Unlisted results are passed through as-is and logged with the
                                // endpoint name.
                                pgsBindCallBack.onFailure(entity.getResult());
                                LogUtil.i("user/pgs_re_link:" + entity.getResult());
                            }
                        }
                    }
                });
    }

    /**
     * Sends the id, name, auth token and auth secret, but only the name is used after the
     * response: it is stored and returned as SOCAIL_NAME.
     */
    public void service_twitter_link(String twitterId, final String twitterName, final String twitterAuthToken, final String twitterAuthSecret) {

        Map<String, Object> map = ToUnityResult.getInstance().linkResult();

        params = new HashMap<String, Object>();
        params.put("accessToken",
                NorraViaUtils.getInstance().getAccessToken());
        params.put("twitter_id", twitterId);
        params.put("twitter_username", twitterName);
        params.put("twitter_authToken", twitterAuthToken);
        params.put("twitter_authSecret", twitterAuthSecret);
        final String urlString = baseUrl + "user/twitter_link";
        // Final copy of the name, read by the success branch.
        final String args = twitterName;
        SdkClient.getInstance().post(urlString, params,
                new SdkHttpCallback<DeviceCrateEntity>() {
                    @Override
                    public void onFailed(SdkException e) {
                        LogUtil.e(e.toString());
                        map.put("R_CODE", 100404);
                        map.put("R_MSG",
                                AiriErrorUtils.getInstance().getErrorInfo(100404));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }

                    @Override
                    public void onSuccess(DeviceCrateEntity entity) {
                        if (entity == null) {
                            map.put("R_CODE", 100404);
                            map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                            ToUnityResult.getInstance().setCallbackInfo(map);
                        } else {
                            LogUtil.printSuccess(urlString, GsonUtils.gsonToString(params), entity.toString());
                            // Success sets R_MSG and SOCAIL_NAME before the local writes, then
                            // records platform 2; the map is delivered only after the cache is
                            // saved.
                            if (entity.getResult() == 0) {
                                map.put("R_CODE", 0);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(0));
                                map.put("SOCAIL_NAME", args);
                                if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                                    // Written only when getLoginPlatfrom() returns 0.
                                    NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TWITTER_NAME",
                                            args);
                                }
                                // Records the name as login_twitter with platform 2, calls save(),
                                // then calls checkGeust().
                                LoginCache cache=new LoginCache().getCache();
                                cache.login_twitter=args;
                                cache.login_platfrom=2;
                                cache.save();
                                cache.checkGeust();
                                map.put("LOGIN_PLATFORM", 2);
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 1) {
                                map.put("R_CODE", 100200);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100200));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 2) {
                                map.put("R_CODE", 100190);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100190));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 5) {
                                map.put("R_CODE", 100228);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100228));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 24) {
                                map.put("R_CODE", 100215);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100215));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 1000) {
                                map.put("R_CODE", 100140);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100140));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            }
                            else {
                                // Any other result becomes -1 and is sent as "user/twitter_link
                                // error code:" plus the raw value.
                                map.put("R_CODE", -1);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(-1));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                                HttpClient.getInstance().client_info_submit(true, "user/twitter_link error code:" + entity.getResult());
                            }
                        }
                    }
                });

    }

    /**
     * Sends the user id, auth value and nick. The nick is also what gets stored locally and
     * returned as SOCAIL_NAME, with platform 4.
     */
    public void service_taltator_link(String userId, String auth, String nick)
    {

        Map<String, Object> map = ToUnityResult.getInstance().linkResult();

        params = new HashMap<String, Object>();
        params.put("accessToken",
                NorraViaUtils.getInstance().getAccessToken());
        params.put("taltator_uid", userId);
        params.put("taltator_token", auth);
        params.put("taltator_username", nick);
        final String urlString = baseUrl + "user/taltator_link";
        // Final copy of the nick, read by the success branch.
        final String args = nick;
        SdkClient.getInstance().post(urlString, params,
                new SdkHttpCallback<DeviceCrateEntity>() {
                    @Override
                    public void onFailed(SdkException e) {
                        LogUtil.e(e.toString());
                        // Transport failures set R_CODE 100404 on the shared map.
                        map.put("R_CODE", 100404);
                        map.put("R_MSG",
                                AiriErrorUtils.getInstance().getErrorInfo(100404));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }

                    @Override
                    public void onSuccess(DeviceCrateEntity entity) {
                        if (entity == null) {
                            map.put("R_CODE", 100404);
                            map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                            ToUnityResult.getInstance().setCallbackInfo(map);
                        } else {
                            LogUtil.printSuccess(urlString, GsonUtils.gsonToString(params), entity.toString());
                            // Success fills R_CODE 0, R_MSG and SOCAIL_NAME, then updates local
                            // state and LOGIN_PLATFORM before delivering the map.
                            if (entity.getResult() == 0) {
                                map.put("R_CODE", 0);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(0));
                                map.put("SOCAIL_NAME", args);
                                if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                                    // Written only when getLoginPlatfrom() returns 0.
                                    NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TALTATOR_NAME",
                                            args);
                                }
                                // Records the nick as login_taltator with platform 4, calls
                                // save(), then calls checkGeust().
                                LoginCache cache=new LoginCache().getCache();
                                cache.login_taltator=args;
                                cache.login_platfrom=4;
                                cache.save();
                                cache.checkGeust();
                                map.put("LOGIN_PLATFORM", 4);
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 1) {
                                // Uses the same mapping as google_link and the facebook link
                                // method: 1 gives 100200, 2 gives 100190, 5 gives 100228, 1000
                                // gives 100140.
                                map.put("R_CODE", 100200);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100200));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 2) {
                                map.put("R_CODE", 100190);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100190));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 5) {
                                map.put("R_CODE", 100228);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100228));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            } else if (entity.getResult() == 1000) {
                                map.put("R_CODE", 100140);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(100140));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                            }
                            else {
                                // Any other result becomes -1 and is sent as "user/taltator_link
                                // error code:" plus the raw value.
                                map.put("R_CODE", -1);
                                map.put("R_MSG",
                                        AiriErrorUtils.getInstance().getErrorInfo(-1));
                                ToUnityResult.getInstance().setCallbackInfo(map);
                                HttpClient.getInstance().client_info_submit(true, "user/taltator_link error code:" + entity.getResult());
                            }
                        }
                    }
                });
    }
}
