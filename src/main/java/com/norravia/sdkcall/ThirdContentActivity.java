/*
 * Runs a Twitter login, link or unlink in its own screen, started through startAct with platform
 * and action extras. onResume reads the extras once, initialises Twitter and starts authorisation.
 * The auth callback then either reports a failure map through ToUnityResult or hands the session
 * tokens to the login, link or unlink HTTP client, and finishes. onActivityResult forwards results
 * to TwitterPlugin and sets haveResult. onDestroy sends a synthetic failure to the plugin only
 * while haveResult is still false.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.net.UnlinkHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.twitter.sdk.android.core.Callback;
import com.twitter.sdk.android.core.Result;
import com.twitter.sdk.android.core.TwitterAuthException;
import com.twitter.sdk.android.core.TwitterException;
import com.twitter.sdk.android.core.TwitterSession;

import java.util.Map;

/**
 * 该类用于处理第三方平台登录的活动.
 *
 */
public class ThirdContentActivity extends Activity {

    /**
     * 登录平台信息.
     */
    public static final int PLATFORM_TW = 2;

    /**
     * 参数键.
     */
    public static final String ARG_PLATFORM_PARAM = "platform";
    public static final String ARG_ACTION_PARAM = "action";


    /**
     * 动作代码.
     */
    public static final int ACTION_LOGIN = 10001;
    public static final int ACTION_LINK = 10002;
    public static final int ACTION_UNLINK = 10003;

    /**
     * 成员变量.
     */
    private int platform;

    /**
     * Read from the extras in onResume; it selects which result map is reported and which HTTP
     * call runs after a successful authorisation.
     */
    private int action;

    /**
     * 初始化标志:防止 在onResume被多次调用.
     */
    private boolean initFlag = false;

    /**
     * 标志是否有返回:防止 在onDestroy取result.
     */
    private boolean haveResult = false;

    /**
     * Called only from onResume for platform 2; both failure paths report R_CODE 100222 and
     * finish, while success issues a server request and finishes.
     */
    private void doTwitterAction() {
        /**
         * 第一步，初始化平台
         */
        boolean initResult = TwitterPlugin.getInstance().initTwitter(this);
        // On init failure the action picks the map: 10001 or any unmatched action keeps
        // loginResult, 10002 uses linkResult and 10003 uses unlinkResult; for example action 10003
        // reports unlinkResult with R_CODE 100222 and R_MSG ending in initTwitter fail.
        if (!initResult) {
            Map reslut = ToUnityResult.getInstance().loginResult(PLATFORM_TW);
            if (action == ACTION_LOGIN) {
                reslut = ToUnityResult.getInstance().loginResult(PLATFORM_TW);
            }
            if (action == ACTION_LINK) {
                reslut = ToUnityResult.getInstance().linkResult();
            }
            if (action == ACTION_UNLINK) {
                reslut = ToUnityResult.getInstance().unlinkResult();
            }
            reslut.put("R_CODE", 100222);
            reslut.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100222) + ": initTwitter  fail");
            ToUnityResult.getInstance().setCallbackInfo(reslut);
            // Finishing here closes the screen, since no authorisation will be started.
            finish();
            return;
        }
        /**
         * 第二步，发送通知开始授权
         */
        TwitterPlugin.getInstance().startTwitterAuth(this, new Callback<TwitterSession>() {

            /**
             *  授权失败回调
             */
            @Override
            public void failure(TwitterException e) {
                //登录失败
                //给unity的数据
                Map reslut = ToUnityResult.getInstance().loginResult(PLATFORM_TW);
                if (action == ACTION_LOGIN) {
                    reslut = ToUnityResult.getInstance().loginResult(PLATFORM_TW);
                }
                if (action == ACTION_LINK) {
                    reslut = ToUnityResult.getInstance().linkResult();
                }
                if (action == ACTION_UNLINK) {
                    reslut = ToUnityResult.getInstance().unlinkResult();
                }
                reslut.put("R_CODE", 100222);
                // The message joins the error text looked up for 100222 with the Twitter exception
                // message.
                reslut.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(100222) + ":" + e.getMessage());

                ToUnityResult.getInstance().setCallbackInfo(reslut);
                finish();
            }

            /**
             * 授权成功回调
             * @param result
             */
            @Override
            public void success(Result<TwitterSession> result) {

                //登录成功进入游戏

                /**
                 * 获取数据
                 */
                long userId = Long.parseLong(result.data.getData().id);
                String username = result.data.getData().username;
                String refresh_token = result.data.getAuthToken().refresh_token;
                String access_token = result.data.getAuthToken().access_token;

                //-----切换至服务器执行
                if (action == ACTION_LOGIN) {
                    // Only the login path stores the full Twitter result on NorraViaUtils before
                    // calling the server.
                    NorraViaUtils.getInstance().setTwitterResult(result);
                    HttpClient.getInstance().service_device_twitter_create_login(userId + "", username, access_token, refresh_token);
                }
                if (action == ACTION_LINK) {
                    LinkHttpClient.getInstance().service_twitter_link(userId + "", username, access_token, refresh_token);
                }
                if (action == ACTION_UNLINK) {
                    UnlinkHttpClient.getInstance().service_twiiter_unlink(userId + "", username, access_token, refresh_token, false);
                }
                // finish is called right after the request is issued; this screen does not wait
                // for the response.
                finish();
            }
        });
    }

    /**
     * 启动活动.
     */
    public static void startAct(Activity activity, Bundle bundle) {

        // The bundle should carry the platform and action keys; onResume falls back to platform 3
        // and ACTION_LOGIN when they are missing.
        Intent intent = new Intent();
        intent.putExtras(bundle);
        intent.setClass(activity, ThirdContentActivity.class);
        activity.startActivity(intent);
    }

    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        // Setting haveResult stops onDestroy from sending a synthetic failure on top of this real
        // result.
        super.onActivityResult(requestCode, resultCode, data);
        //标志有返回值
        haveResult = true;
        // 把结果传给TwitterPlugin处理
        TwitterPlugin.getInstance().onActivityResult(requestCode,resultCode,data);
    }

    @Override
    protected void onDestroy() {
        // Returning early when a real result arrived keeps the plugins from receiving both the
        // real result and a fabricated failure.
        super.onDestroy();
        //如果有返回直接返回
        if(haveResult){
            return;
        }

        try {
            // 当activity被回收时传参，调用各平台的登录回调失败。
            Intent result = new Intent();
            // With no result, the plugin for the stored platform gets a fabricated failure so its
            // pending callback still completes; platform 3 is handled here even though onResume
            // starts only Twitter.
            if (platform == PLATFORM_TW) {  //twitter 登录失败
                result.putExtra("auth_error", new TwitterAuthException("Failed to get authorization, bundle incomplete"));
                TwitterPlugin.getInstance().onActivityResult(140, 1, result);
            }
            if (platform == 3) {  //facebook登录失败
                result.putExtra("com.facebook.LoginFragment:Result", "");
                FacebookPlugin.getInstance().onActivityResult(64206, Activity.RESULT_CANCELED, result);
            }
        } catch (Exception e) {
            // Exceptions from the plugins are only printed, so destruction proceeds.
            e.printStackTrace();
        }

    }

    @Override
    protected void onResume() {
        // initFlag limits setup to the first resume; without it, each later resume would start a
        // second authorisation.
        super.onResume();
        //是否已经初始化, 防止onResume重复调用
        if (initFlag) {
            return;
        }
        /**
         * 获取平台、动作
         */
        Bundle b = getIntent().getExtras();
        // Without extras the screen finishes at once and initFlag stays false.
        if (b == null) {
            LogUtil.e("platforms is null in ThirdContentFragment");
            finish();
            return;
        }
        // Missing keys default to platform 3 and ACTION_LOGIN; only platform 2 starts anything
        // here, so any other platform just sets initFlag.
        this.platform = b.getInt(ARG_PLATFORM_PARAM,3);
        this.action = b.getInt(ARG_ACTION_PARAM,ACTION_LOGIN);
        /**
         * 判断平台
         */
        if (platform == PLATFORM_TW) {
            doTwitterAction();
        }
        // The flag is set after doTwitterAction returns, including when initialisation failed and
        // finish was already called.
        initFlag = true;
    }


}
