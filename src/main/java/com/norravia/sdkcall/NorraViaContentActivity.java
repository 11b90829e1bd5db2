/*
 * Acts as a bridge screen that starts a third-party login, link, unlink or payment flow, chosen by
 * the integer action and platform extras. It forwards each activity result to the Facebook,
 * Twitter, Google and OneStore plugins. The isActivityTrue flag records whether a real result came
 * back. If the screen is destroyed while the flag is still set, onDestroy feeds the matching
 * plugin a synthetic cancel or failure, so the pending flow still gets an answer. The static
 * instance points at the live screen between onCreate and onDestroy.
 */
package com.norravia.sdkcall;

import android.app.Activity;
import android.content.Intent;
import android.os.Bundle;

import java.util.Map;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.net.HttpClient;
import com.norravia.sdkcall.tools.net.LinkHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.FacebookPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.GoogleLoginPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.plugin.LoginEvents.TwitterPlugin;
import com.norravia.sdkcall.tools.plugin.PayEvent.PayUtils;
import com.norravia.sdkcall.tools.plugin.PayEvent.oneStore.OneStorePayPlugin;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.SPUtils;
import com.google.android.gms.common.api.Status;
import com.twitter.sdk.android.core.TwitterAuthException;

public class NorraViaContentActivity extends Activity {

    /**
     * Set in onCreate and reset to null at the end of onDestroy, so it is non-null only while a
     * screen is alive; the Twitter init in onCreate reads it.
     */
    public static NorraViaContentActivity instance;

    private boolean isActivityTrue; // NorraViaContentActivity 是否正常启动
    private int intentAction;//int类型的action
    private int loginPlatfrom;  //登录类型

    public NorraViaContentActivity() {
    }

    /**
     * 访问联合登录页面时会有界面跳转，然后通过callback的方式回来 （例如在google平台或Facebook平台login等的时候。）
     *
     * @param requestCode 请求码
     * @param resultCode  返回码
     * @param data  intent对象
     */
    @Override
    protected void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Clearing the flag first tells onDestroy that a real result arrived, so it will not also
        // send a synthetic cancel; all four plugins then receive the same request and result codes
        // unfiltered.
        isActivityTrue = false;
        // 把结果传给FacebookPlugin处理
        FacebookPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        // 把结果传给TwitterPlugin处理
        TwitterPlugin.getInstance().onActivityResult(requestCode,resultCode,data);
        // 把结果传给GoogleLoginPlugin处理
        GoogleLoginPlugin.getInstance().onActivityResult(requestCode, resultCode, data);
        //pay
        OneStorePayPlugin.INSTANCE.onActivityResult(requestCode, resultCode, data);

    }

    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        instance = this;
        isActivityTrue = true;
        // 取出Intent中传递的参数
        Bundle mBundle = getIntent().getExtras();
        // A missing extras bundle is replaced with an empty one, so the getInt reads below fall
        // back to 0, which matches no action or platform branch and leaves the screen idle.
        if (mBundle == null) {
            mBundle = new Bundle();
        }
        //获取正确的mAction。
        intentAction = mBundle.getInt("ACTION_KEY",0);
        // 获取登录类型。
        loginPlatfrom = mBundle.getInt("LOGIN_PLATFORM",0);

        //pay
        if(intentAction == 10005){
            // Payment path: the three extras are stored on PayPlugin and PayUtils before the
            // purchase starts, and the early return below keeps the login branches from running.
            String uid = mBundle.getString("PRODUCTID");
            String extradata = mBundle.getString("EXTRADATA");
            String serverNO = mBundle.getString("SERVERNO");
            //给extraData和server赋值 在onetore中使用
            PayPlugin.getInstance().setExtraData(extradata);
            PayPlugin.getInstance().setServerTag(serverNO);
            //给uid 赋值在paypresenter 中使用
            PayUtils.getInstance().setProductId(uid);
            // A store id containing onestore wins over the platform check, so store onestore with
            // platform 100052 still goes to OneStore, while any other store with a platform other
            // than 100052 starts nothing.
            if (NorraViaUtils.getInstance().getPay_storeId().contains("onestore")) {
                OneStorePayPlugin.INSTANCE.pay(this,uid,extradata,"onestore",serverNO);
            } else if (loginPlatfrom == 100052) {
                PayPlugin.getInstance().auBuyStar(uid, serverNO, extradata);
            }
            return;
        }

        // The platform checks are separate ifs, but loginPlatfrom holds one value, so at most one
        // of them runs.
        if (loginPlatfrom == 3) {
            //根据类型登录。
            FacebookPlugin.getInstance().startFacebook(intentAction);
        }
        if (loginPlatfrom == 2) {
            LogUtil.e("begin call twitter login.");
            TwitterPlugin.getInstance().initTwitter(instance);
            // A second Twitter start is skipped while the plugin reports a login already in
            // progress.
            if(!TwitterPlugin.getInstance().isLoging()) {
                TwitterPlugin.getInstance().startTwitter(intentAction);
            }
        }
        if (loginPlatfrom == 5) {
            // Google is initialised with this activity before any action; an action other than
            // 10001, 10002 or 10003 initialises it and does nothing else.
            GoogleLoginPlugin.getInstance().init(this);
            if(intentAction == 10001){
                GoogleLoginPlugin.getInstance().login();
            }
            if(intentAction == 10002){
                GoogleLoginPlugin.getInstance().link();
            }
            if(intentAction == 10003){
                GoogleLoginPlugin.getInstance().unlink();
            }
        }
        if (loginPlatfrom == 8 && intentAction == 10002) {
            // Play Games: link the player signed in at init (sp pgs_token) to the current account
            final Map<String, Object> map = ToUnityResult.getInstance().linkResult();
            LinkHttpClient.getInstance().service_pgs_link(NorraViaUtils.getInstance().getAccessToken(), SPUtils.getInstance().getString("pgs_token"), new HttpClient.PGSBindCallBack() {
                @Override
                public void onSuccess() {
                    map.put("R_CODE", 0);
                    map.put("SOCAIL_NAME", SPUtils.getInstance().getString("pgs_display_name"));
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }

                @Override
                public void onFailure(int code) {
                    map.put("R_CODE", code);
                    ToUnityResult.getInstance().setCallbackInfo(map);
                }
            });
        }
    }

    @Override
    protected void onDestroy() {
        super.onDestroy();
        try {
            // 当activity被回收时传参，调用各平台的登录回调失败。

            Intent result = new Intent();
            /*
            防止SDKContent退出时,NorraViaContentActivity.instance实例强制执行onActivityResult。
             */
            if (isActivityTrue) {
                //pay
                if (intentAction == 10005) {
                    // For OneStore payments, a fabricated result with responseCode 1 under request
                    // code 2001 is routed back into the plugin; other stores get nothing here.
                    if (NorraViaUtils.getInstance().getPay_storeId().contains("onestore"))
                    {
                        result.putExtra("responseCode", 1);
                        OneStorePayPlugin.INSTANCE.onActivityResult(2001, Activity.RESULT_OK, result);
                    }
                } else {
                    // Each platform gets a fabricated failure shaped like its own result: a
                    // TwitterAuthException extra, an empty Facebook login result with
                    // RESULT_CANCELED, or a Google Status with code 12501.
                    if (loginPlatfrom == 2) {  //twitter 登录失败
                        result.putExtra("auth_error", new TwitterAuthException("Failed to get authorization, bundle incomplete"));
                        TwitterPlugin.getInstance().onActivityResult(140, 1, result);
                    }
                    if (loginPlatfrom == 3) {  //facebook登录失败
                        result.putExtra("com.facebook.LoginFragment:Result", "");
                        FacebookPlugin.getInstance().onActivityResult(64206, Activity.RESULT_CANCELED, result);
                    }
                    if (loginPlatfrom == 5){  //google登录失败
                        result.putExtra("googleSignInStatus",new Status(12501,null));
                        GoogleLoginPlugin.getInstance().onActivityResult(121212,Activity.RESULT_CANCELED,result);
                    }
                }

            }

        } catch (Throwable e) {
            // Any Throwable from the plugins is caught, so instance is still cleared below.
            e.printStackTrace();
        }
        instance = null;
    }

    //pay
    public void setIsActivityTrue(boolean bl) {
        // Lets other code clear the flag, which suppresses the synthetic result in onDestroy.
        isActivityTrue = bl;
    }
}
