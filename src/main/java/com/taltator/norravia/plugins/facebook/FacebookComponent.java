/*
 * Exposes the Facebook plugin to the core SDK through one lazily created shared instance that owns
 * an analytics service and a region-specific third-party channel. The analytics service is built
 * in the constructor, so it exists before init. The channel exists only after init, and login,
 * linking, unlinking and activity results are all forwarded to it. Before init, or after release,
 * those forwarding calls log an error and return without doing anything.
 */
package com.taltator.norravia.plugins.facebook;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelEn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelJp;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelKr;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelMn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelTw;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.plugins.facebook.analytics.FacebookAnalyticsService;
import com.taltator.norravia.plugins.facebook.login.FBAuthHelp;

import java.util.HashMap;

public class FacebookComponent implements IThirdComponent {

    /**
     * Declared volatile so the double-checked locking in getInstance cannot hand another thread a
     * partly constructed instance.
     */
    private static volatile FacebookComponent facebookComponent;
    private FacebookAnalyticsService facebookAnalyticsService;
    private BaseThirdChannel baseThirdChannel;
    private FacebookComponent(){
        facebookAnalyticsService = new FacebookAnalyticsService();
    }

    public static FacebookComponent getInstance() {
        // The unsynchronized first check keeps later calls lock-free. The second check inside the
        // lock stops two threads that both saw null from each creating an instance.
        if(facebookComponent == null){
            synchronized (FacebookComponent.class){
                if(facebookComponent == null){
                    facebookComponent = new FacebookComponent();
                }
            }
        }
        return facebookComponent;
    }
    @Override
    public AnalyticsServiceInterface getService(){
        return facebookAnalyticsService;
    }

    @Override
    public void init(Activity activity, CallBack<HashMap<String,Object>> callback) {
        if(SdkConfig.isKrChannel()){
            this.baseThirdChannel = new ThirdChannelKr(activity,new FBAuthHelp(),callback);
        }else if(SdkConfig.isJpChannel()){
            this.baseThirdChannel = new ThirdChannelJp(activity,new FBAuthHelp(),callback);
        }else if(SdkConfig.isTwChannel()){
            this.baseThirdChannel = new ThirdChannelTw(activity,new FBAuthHelp(),callback);
        }else if(SdkConfig.isMnChannel()){
            this.baseThirdChannel = new ThirdChannelMn(activity,new FBAuthHelp(),callback);
        }else{
            this.baseThirdChannel = new ThirdChannelEn(activity,new FBAuthHelp(),callback);
        }
    }

    @Override
    public void linkSocial() {
        if(baseThirdChannel == null){
            LogUtil.e("FacebookComponent 未初始化");
            return;
        }
        baseThirdChannel.linkSocial();
    }

    @Override
    public void login() {
        if(baseThirdChannel == null){
            LogUtil.e("FacebookComponent 未初始化");
            return;
        }
        baseThirdChannel.thirdPlatformLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if(baseThirdChannel == null){
            LogUtil.e("FacebookComponent 未初始化");
            return;
        }
        baseThirdChannel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release() {
        // Both references are cleared, so afterwards getService returns null and the forwarding
        // methods only log an error until init runs again. The singleton itself stays, and its
        // constructor never runs again, so the analytics service is not rebuilt.
        facebookAnalyticsService = null;
        if(baseThirdChannel != null){
            baseThirdChannel.release();
        }
        baseThirdChannel = null;
    }

    @Override
    public void unLinkSocial() {
        if(baseThirdChannel == null){
            LogUtil.e("FacebookComponent 未初始化");
            return;
        }
        baseThirdChannel.unLinkSocial();
    }
}
