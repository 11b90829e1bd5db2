/*
 * Sends account-unlink requests to the backend and turns each server reply into a result map for
 * the game side. Each public method builds a parameter map with the current access token and posts
 * it with SdkClient to an endpoint under the base URL. In the callback it fills the map obtained
 * from ToUnityResult.unlinkResult() with R_CODE and R_MSG, then hands it to setCallbackInfo. A
 * successful reply also updates the login cache and, for some providers, blanks a saved name. For
 * every method except service_pgs_unlink, a reply of 4 registers a one-shot callback that repeats
 * the same request with force_unlink_pgs set to 1.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.NorraViaConnect;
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
 * Results are never returned from these methods; every outcome travels through
 * ToUnityResult.setCallbackInfo from inside the asynchronous SdkClient callback.
 */
public class UnlinkHttpClient {
    private static UnlinkHttpClient instance;
    /**
     * Read once from HttpClient in the constructor, so an existing instance keeps the URL it saw
     * when it was built; each endpoint path below is appended directly to it.
     */
    private String baseUrl;
    /**
     * Holds the parameters of the request started most recently; each unlink method replaces it,
     * and the success callbacks read this field, not a local copy, when logging the request.
     */
    private Map<String, Object> params;

    /**
     * Returns the shared instance, creating it on the first call; no locking is done around the
     * null check.
     */
    public static UnlinkHttpClient getInstance() {
        if (instance == null) instance = new UnlinkHttpClient();
        return instance;
    }

    public UnlinkHttpClient() {
        baseUrl = HttpClient.getInstance().getBaseUrl();
    }

    /**
     * Unlinks a Google Play account. args must hold at least three values, read as id, username
     * and ID token; fewer throw ArrayIndexOutOfBoundsException before any request is sent.
     * isLogoutForce is sent as force_unlink_pgs, 1 for true and 0 for false.
     */
    public void google_unlink(final boolean isLogoutForce, final String... args) {
        // Filled in by whichever callback branch runs; each branch below passes it to
        // setCallbackInfo exactly once per reply.
        final Map<String, Object> map = ToUnityResult.getInstance().unlinkResult();
        params = new HashMap<>();
        params.put("google_id", args[0]);
        params.put("google_username", args[1]);
        params.put("google_idToken", args[2]);
        // The access token is read at call time, so a retry started later sends whatever token is
        // current then.
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("force_unlink_pgs", isLogoutForce ? 1 : 0);
        final String gUnlinkUrl = baseUrl + "user/googleplay_unlink";
        // The reply is parsed as DeviceCrateEntity, and only its getResult() value drives the
        // branching in onSuccess.
        SdkClient.getInstance().post(gUnlinkUrl, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                // A failed request and an empty body are reported the same way, as R_CODE 100404
                // with the message AiriErrorUtils gives for that code.
                LogUtil.e(e.toString());
                map.put("R_CODE", 100404);
                // Every R_MSG is looked up from AiriErrorUtils by a code, so the text shown to the
                // receiver comes from that table, not from the server reply.
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(DeviceCrateEntity dataInfo) {
                // A null entity gets the same 100404 result as onFailed, so the receiver cannot
                // tell the two apart.
                if (dataInfo == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    // Logs the URL, the current params field serialized with Gson, and the reply
                    // before any branch runs.
                    LogUtil.printSuccess(gUnlinkUrl, GsonUtils.gsonToString(params), dataInfo.toString());
                    // Server results map to SDK codes: 0 is success, 1 becomes 100210, 2 becomes
                    // 100190, 3 becomes 100213, 4 becomes 100214, 1000 becomes 100140 and anything
                    // else becomes -1.
                    if (dataInfo.getResult() == 0) {
                        map.put("R_CODE", 0);
                        // On success the username passed as args[1] is echoed back under
                        // SOCAIL_NAME.
                        map.put("SOCAIL_NAME", args[1]);
                        // SHARED_GOOGLE_FACEBOOK_NAME is blanked only when getLoginPlatfrom()
                        // returns 0; for other platforms the stored value is left untouched.
                        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                            NorraViaUtils.getInstance().getSp().put("SHARED_GOOGLE_FACEBOOK_NAME", "");
                        }
                        // Removes entry 5 from the login cache, and the same number 5 is then
                        // reported as LOGIN_PLATFORM.
                        new LoginCache().getCache().unlink(5);
                        map.put("LOGIN_PLATFORM", 5);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 1) {
                        map.put("R_CODE", 100210);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 2) {
                        map.put("R_CODE", 100190);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 3) {
                        map.put("R_CODE", 100213);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100213));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 4) { // register a one-shot retry with force_unlink_pgs set
                        // A one-element array is used because the anonymous class can capture only
                        // effectively final locals; flipping its element makes the retry run at
                        // most once for this registered callback.
                        final boolean[] isFirst = {true};
                        NorraViaConnect.SDKForceUnlinkGooglePlayGames onForceUnlinkGooglePlayGames = new NorraViaConnect.SDKForceUnlinkGooglePlayGames() {
                            @Override
                            public void onUnlink() {
                                LogUtil.i("googleplay_unlink SDKForceUnlinkGooglePlayGames isFirst:" + isFirst[0]);
                                // Second and later calls to this callback only log and return
                                // without sending anything.
                                if (!isFirst[0]) return;
                                isFirst[0] = false;

                                // Re-enters google_unlink with the same args and force set to
                                // true, which posts a new request, replaces params and fills a new
                                // result map.
                                google_unlink(true, args);
                            }
                        };
                        // Registration happens before the 100214 result is delivered, so the
                        // callback is already in place when the receiver gets that code.
                        NorraViaUtils.getInstance().setSDKForceUnlinkGooglePlayGames(onForceUnlinkGooglePlayGames);
                        map.put("R_CODE", 100214);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100214));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 1000) {
                        map.put("R_CODE", 100140);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else {
                        // Any unlisted result, for example 7, is reported as -1 and also sent
                        // through client_info_submit with the text "user/googleplay_unlink error
                        // code:7".
                        map.put("R_CODE", -1);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map);

                        HttpClient.getInstance().client_info_submit(true, "user/googleplay_unlink error code:" + dataInfo.getResult());
                    }
                }
            }
        });
    }

    /**
     * Same flow as google_unlink for Facebook, with separate parameters; facebook_ursename is not
     * sent to the server and is only echoed back as SOCAIL_NAME on success.
     */
    public void service_facebook_unlink(final String facebook_uid, final String facebook_token, final String facebook_ursename, final boolean isLogoutForce) {
        final Map<String, Object> map = ToUnityResult.getInstance().unlinkResult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("facebook_uid", facebook_uid);
        params.put("facebook_token", facebook_token);
        // As in google_unlink, true becomes 1 and false becomes 0 in the request.
        params.put("force_unlink_pgs", isLogoutForce ? 1 : 0);

        final String fbUnlinkUrl = baseUrl + "user/facebook_unlink";
        // The callback maps results exactly as google_unlink does, differing only in the name key,
        // cache entry and retry call.
        SdkClient.getInstance().post(fbUnlinkUrl, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(DeviceCrateEntity dataInfo) {
                if (dataInfo == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    // Logs with the params field as it stands when the reply arrives.
                    LogUtil.printSuccess(fbUnlinkUrl, GsonUtils.gsonToString(params), dataInfo.toString());
                    if (dataInfo.getResult() == 0) {
                        map.put("R_CODE", 0);
                        map.put("SOCAIL_NAME", facebook_ursename);
                        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                            // Blanks SHARED_DEVICE_FACEBOOK_NAME only when the login platform is
                            // 0, after which cache entry 3 is removed and 3 is reported as
                            // LOGIN_PLATFORM.
                            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_FACEBOOK_NAME", "");
                        }
                        new LoginCache().getCache().unlink(3);
                        map.put("LOGIN_PLATFORM", 3);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 1) {
                        map.put("R_CODE", 100210);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 2) {
                        map.put("R_CODE", 100190);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 3) {
                        map.put("R_CODE", 100213);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100213));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 4) { // register a one-shot retry with force_unlink_pgs set
                        // Same once-only guard as in google_unlink, scoped to this one reply.
                        final boolean[] isFirst = {true};
                        NorraViaConnect.SDKForceUnlinkGooglePlayGames onForceUnlinkGooglePlayGames = new NorraViaConnect.SDKForceUnlinkGooglePlayGames() {
                            @Override
                            public void onUnlink() {
                                LogUtil.i("facebook_unlink SDKForceUnlinkGooglePlayGames isFirst:" + isFirst[0]);
                                if (!isFirst[0]) return;
                                isFirst[0] = false;

                                // The retry reuses the captured uid, token and name with force set
                                // to true.
                                service_facebook_unlink(facebook_uid, facebook_token, facebook_ursename, true);
                            }
                        };
                        // Set before the 100214 result goes out, so the receiver can act on it
                        // immediately.
                        NorraViaUtils.getInstance().setSDKForceUnlinkGooglePlayGames(onForceUnlinkGooglePlayGames);
                        map.put("R_CODE", 100214);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100214));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 1000) {
                        map.put("R_CODE", 100140);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else {
                        // For example a result of 9 yields R_CODE -1 plus a client_info_submit
                        // report "user/facebook_unlink error code:9".
                        map.put("R_CODE", -1);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map);

                        HttpClient.getInstance().client_info_submit(true, "user/facebook_unlink error code:" + dataInfo.getResult());
                    }
                }
            }
        });
    }


    /**
     * Unlinks using only the access token: there is no force flag and no retry path, and only
     * results 0, 5 and 1000 have their own branches, so a reply of 4 here falls into the -1
     * branch.
     */
    public void service_pgs_unlink( ) {
        final Map<String, Object> map = ToUnityResult.getInstance().unlinkResult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());

        // Despite its name, this URL targets user/pgs_unlink.
        final String fbUnlinkUrl = baseUrl + "user/pgs_unlink";
        // The same failure handling as the other methods applies: a failed request or a null
        // entity gives 100404.
        SdkClient.getInstance().post(fbUnlinkUrl, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(DeviceCrateEntity dataInfo) {
                if (dataInfo == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    // Logs the request parameters that the params field holds at reply time.
                    LogUtil.printSuccess(fbUnlinkUrl, GsonUtils.gsonToString(params), dataInfo.toString());
                    if (dataInfo.getResult() == 0) {
                        map.put("R_CODE", 0);
                        // Removes entry 8 from the login cache and reports 8 as LOGIN_PLATFORM; no
                        // stored name is blanked and SOCAIL_NAME is not set.
                        new LoginCache().getCache().unlink(8);
                        map.put("LOGIN_PLATFORM", 8);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 5) {
                        map.put("R_CODE", 100205);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    }   else if (dataInfo.getResult() == 1000) {
                        // Result 1000 maps to 100140 here as in every other method.
                        map.put("R_CODE", 100140);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else {
                        map.put("R_CODE", -1);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map);

                        // The report text names user/pgs_unlink and the raw result, e.g.
                        // "user/pgs_unlink error code:4".
                        HttpClient.getInstance().client_info_submit(true, "user/pgs_unlink error code:" + dataInfo.getResult());
                    }
                }
            }
        });
    }

    /**
     * Twitter unlink with the same flow as google_unlink; id, username, token and secret are all
     * sent, and username is echoed as SOCAIL_NAME on success.
     */
    public void service_twiiter_unlink(final String twitter_uid, final String username, final String authToken, final String authSecret, final boolean isLogoutForce) {
        final Map<String, Object> map = ToUnityResult.getInstance().unlinkResult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("twitter_id", twitter_uid);
        params.put("twitter_username", username);
        params.put("twitter_authToken", authToken);
        params.put("twitter_authSecret", authSecret);
        // Sent as 1 on a retry started from the result-4 callback, otherwise as the caller passed
        // it.
        params.put("force_unlink_pgs", isLogoutForce ? 1 : 0);

        final String twUnlinkUrl = baseUrl + "user/twitter_unlink";
        SdkClient.getInstance().post(twUnlinkUrl, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(DeviceCrateEntity dataInfo) {
                if (dataInfo == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    // Logs with the params field current at reply time.
                    LogUtil.printSuccess(twUnlinkUrl, GsonUtils.gsonToString(params), dataInfo.toString());
                    if (dataInfo.getResult() == 0) {
                        map.put("R_CODE", 0);
                        map.put("SOCAIL_NAME", username);
                        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                            // SHARED_DEVICE_TWITTER_NAME is blanked only when the login platform
                            // is 0; cache entry 2 is removed and 2 is reported as LOGIN_PLATFORM.
                            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TWITTER_NAME", "");
                        }
                        new LoginCache().getCache().unlink(2);
                        map.put("LOGIN_PLATFORM", 2);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 1) {
                        map.put("R_CODE", 100210);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 2) {
                        map.put("R_CODE", 100190);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 3) {
                        map.put("R_CODE", 100213);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100213));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 4) { // register a one-shot retry with force_unlink_pgs set
                        // Once-only guard for the retry registered by this reply.
                        final boolean[] isFirst = {true};
                        NorraViaConnect.SDKForceUnlinkGooglePlayGames onForceUnlinkGooglePlayGames = new NorraViaConnect.SDKForceUnlinkGooglePlayGames() {
                            @Override
                            public void onUnlink() {
                                LogUtil.i("twitter_unlink SDKForceUnlinkGooglePlayGames isFirst:" + isFirst[0]);
                                if (!isFirst[0]) return;
                                isFirst[0] = false;

                                // Repeats the request with all four captured Twitter values and
                                // force set to true.
                                service_twiiter_unlink(twitter_uid, username, authToken, authSecret, true);
                            }
                        };
                        NorraViaUtils.getInstance().setSDKForceUnlinkGooglePlayGames(onForceUnlinkGooglePlayGames);
                        map.put("R_CODE", 100214);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100214));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 1000) {
                        map.put("R_CODE", 100140);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else {
                        map.put("R_CODE", -1);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map);

                        // Unlisted results are both reported as -1 and submitted with the endpoint
                        // name and the raw code.
                        HttpClient.getInstance().client_info_submit(true, "user/twitter_unlink error code:" + dataInfo.getResult());
                    }
                }
            }
        });
    }

    /**
     * Unlinks a Taltator account with the same flow; uid, token and username are all sent to the
     * server, and the username is echoed as SOCAIL_NAME on success.
     */
    public void service_taltator_unlink(final String taltator_uid, final String taltator_token, final String taltator_username, final boolean isLogoutForce) {
        final Map<String, Object> map = ToUnityResult.getInstance().unlinkResult();
        params = new HashMap<>();
        params.put("accessToken", NorraViaUtils.getInstance().getAccessToken());
        params.put("taltator_uid", taltator_uid);
        params.put("taltator_token", taltator_token);
        params.put("taltator_username", taltator_username);
        params.put("force_unlink_pgs", isLogoutForce ? 1 : 0);

        // Built from the base URL read in the constructor plus user/taltator_unlink.
        final String yUnlinkUrl = baseUrl + "user/taltator_unlink";
        SdkClient.getInstance().post(yUnlinkUrl, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());
                map.put("R_CODE", 100404);
                map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(DeviceCrateEntity dataInfo) {
                if (dataInfo == null) {
                    map.put("R_CODE", 100404);
                    map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100404));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                } else {
                    // Logs the params field as it stands at reply time.
                    LogUtil.printSuccess(yUnlinkUrl, GsonUtils.gsonToString(params), dataInfo.toString());
                    if (dataInfo.getResult() == 0) {
                        map.put("R_CODE", 0);
                        map.put("SOCAIL_NAME", taltator_username);
                        // SHARED_DEVICE_TALTATOR_NAME is blanked only when the login platform is
                        // 0.
                        if (NorraViaUtils.getInstance().getLoginPlatfrom() == 0) {
                            NorraViaUtils.getInstance().getSp().put("SHARED_DEVICE_TALTATOR_NAME", "");
                        }
                        // Removes entry 4 from the login cache before the success message is
                        // filled in.
                        new LoginCache().getCache().unlink(4);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(0));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 1) {
                        map.put("R_CODE", 100210);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100210));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 2) {
                        map.put("R_CODE", 100190);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100190));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 3) {
                        map.put("R_CODE", 100213);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100213));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 4) { // register a one-shot retry with force_unlink_pgs set
                        // Once-only guard so repeated invocations of the registered callback start
                        // at most one retry.
                        final boolean[] isFirst = {true};
                        NorraViaConnect.SDKForceUnlinkGooglePlayGames onForceUnlinkGooglePlayGames = new NorraViaConnect.SDKForceUnlinkGooglePlayGames() {
                            @Override
                            public void onUnlink() {
                                LogUtil.i("taltator_unlink SDKForceUnlinkGooglePlayGames isFirst:" + isFirst[0]);
                                if (!isFirst[0]) return;
                                isFirst[0] = false;

                                // Repeats the request with the captured Taltator values and force
                                // set to true.
                                service_taltator_unlink(taltator_uid, taltator_token, taltator_username, true);
                            }
                        };
                        NorraViaUtils.getInstance().setSDKForceUnlinkGooglePlayGames(onForceUnlinkGooglePlayGames);
                        map.put("R_CODE", 100214);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100214));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else if (dataInfo.getResult() == 1000) {
                        map.put("R_CODE", 100140);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100140));
                        ToUnityResult.getInstance().setCallbackInfo(map);
                    } else {
                        map.put("R_CODE", -1);
                        map.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(-1));
                        ToUnityResult.getInstance().setCallbackInfo(map);

                        // For example a result of 6 yields R_CODE -1 and the report
                        // "user/taltator_unlink error code:6".
                        HttpClient.getInstance().client_info_submit(true, "user/taltator_unlink error code:" + dataInfo.getResult());
                    }
                }
            }
        });
    }
}
