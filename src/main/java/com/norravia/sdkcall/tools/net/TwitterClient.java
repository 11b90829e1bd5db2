/*
 * Sends a user/reborn request with the login uid and token kept in shared preferences. It maps the
 * server result to an R_CODE in the map from ToUnityResult.rebornResult, then delivers that map
 * through setCallbackInfo.
 */
package com.norravia.sdkcall.tools.net;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.DeviceCrateEntity;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.norravia.sdkcall.volley.SdkClient;
import com.norravia.sdkcall.volley.SdkException;
import com.norravia.sdkcall.volley.SdkHttpCallback;

import java.util.HashMap;
import java.util.Map;

public class TwitterClient {
    private static TwitterClient instance;

    private String baseUrl;
    private Map<String, Object> params;

    public static TwitterClient getInstance() {
        if (instance == null) {
            instance = new TwitterClient();
        }

        return instance;
    }

    /**
     * The constructor is public, so instances other than the singleton can be built, each with its
     * own copy of the base URL.
     */
    public TwitterClient() {
        baseUrl = HttpClient.getInstance().getBaseUrl();
    }

    public void reborn(){

        // Both values default to an empty string, so with no stored login the request is still
        // sent with an empty uid and token.
        final String token = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_token", "");
        final String uid = (String) NorraViaUtils.getInstance().getSp().getSharedPreference("login_uid", "");
        final Map<String, Object> map = ToUnityResult.getInstance().rebornResult();
        this.params = new HashMap<>();
        params.put("uid", uid);
        params.put("token", token);

        final String rebornUrl = baseUrl + "user/reborn";
        SdkClient.getInstance().post(rebornUrl, params, new SdkHttpCallback<DeviceCrateEntity>() {
            @Override
            public void onFailed(SdkException e) {
                LogUtil.e(e.toString());

                // A network failure and an empty body both give 100404; on no path is an R_MSG
                // set.
                map.put("R_CODE", 100404);

                ToUnityResult.getInstance().setCallbackInfo(map);
            }

            @Override
            public void onSuccess(DeviceCrateEntity deviceCrateEntity) {
                if (deviceCrateEntity == null) {
                    map.put("R_CODE", 100404);
                    ToUnityResult.getInstance().setCallbackInfo(map);
                    return;
                }

                LogUtil.printSuccess(rebornUrl, GsonUtils.gsonToString(params), deviceCrateEntity.toString());
                // Results map as follows: 0 to 0, 1 to 100110, 2 to 100231 and 3 to 100232. Any
                // other value gives -1 and is reported to the server.
                if (deviceCrateEntity.getResult() == 0) {
                    map.put("R_CODE", 0);
                } else if (deviceCrateEntity.getResult() == 1) {
                    map.put("R_CODE", 100110);
                } else if (deviceCrateEntity.getResult() == 2) {
                    map.put("R_CODE", 100231);
                } else if (deviceCrateEntity.getResult() == 3) {
                    map.put("R_CODE", 100232);
                } else {
                    map.put("R_CODE", -1);

                    // 提交到服务器
                    HttpClient.getInstance().client_info_submit(true, "user/reborn error code:" + deviceCrateEntity.getResult());
                }

                // Every parsed response ends here, so Unity gets exactly one result per response.
                ToUnityResult.getInstance().setCallbackInfo(map);
            }
        });
    }
}
