/*
 * Lazily created singleton that forwards third-party login and social link calls to one
 * BaseThirdChannel chosen by region. init must run first: it tries SdkConfig's KR, JP, TW and MN
 * checks in that order and falls back to EN. Each choice gets a new TaltatorAuthHelper and the
 * caller's init callback. release drops the channel, so init is needed again afterwards.
 */
package com.taltator.norravia.core.plugins.third.email;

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
import com.taltator.norravia.core.plugins.third.email.login.TaltatorAuthHelper;
import com.taltator.norravia.core.utils.LogUtil;

import java.util.HashMap;

/**
 * @description：邮箱组件
 */
public class TaltatorComponent implements IThirdComponent {
    /**
     * Null before init and after release; while it is null, the forwarding methods only log an
     * error.
     */
    private BaseThirdChannel baseThirdChannel;

    /**
     * volatile, so the double-checked locking in getInstance publishes a fully constructed
     * instance to other threads.
     */
    private volatile static TaltatorComponent instance;

    private TaltatorComponent() {
    }

    public static TaltatorComponent getInstance() {
        // The outer check skips locking once the instance exists, and the inner one stops two
        // threads that both saw null from each creating an instance.
        if (instance == null) {
            synchronized (TaltatorComponent.class) {
                if (instance == null) {
                    instance = new TaltatorComponent();
                }
            }
        }
        return instance;
    }

    @Override
    public AnalyticsServiceInterface getService() {
        return null;
    }

    @Override
    public void init(Activity activity, CallBack<HashMap<String, Object>> initCallBack) {
        // The order matters: if several channel flags were true, the earliest wins, for example KR
        // over JP.
        if (SdkConfig.isKrChannel()) {
            baseThirdChannel = new ThirdChannelKr(activity, new TaltatorAuthHelper(), initCallBack);
        } else if (SdkConfig.isJpChannel()) {
            baseThirdChannel = new ThirdChannelJp(activity, new TaltatorAuthHelper(), initCallBack);
        } else if (SdkConfig.isTwChannel()) {
            baseThirdChannel = new ThirdChannelTw(activity, new TaltatorAuthHelper(), initCallBack);
        } else if (SdkConfig.isMnChannel()) {
            baseThirdChannel = new ThirdChannelMn(activity, new TaltatorAuthHelper(), initCallBack);
        } else {
            baseThirdChannel = new ThirdChannelEn(activity, new TaltatorAuthHelper(), initCallBack);
        }
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        return;
    }

    @Override
    public void linkSocial() {
        if (baseThirdChannel == null) {
            LogUtil.e("TaltatorComponent 未初始化");
            return;
        }
        baseThirdChannel.linkSocial();
    }

    @Override
    public void unLinkSocial() {
        if (baseThirdChannel == null) {
            LogUtil.e("TaltatorComponent 未初始化");
            return;
        }
        baseThirdChannel.unLinkSocial();
    }

    @Override
    public void login() {
        if (baseThirdChannel == null) {
            LogUtil.e("TaltatorComponent 未初始化");
            return;
        }
        baseThirdChannel.thirdPlatformLogin();
    }

    @Override
    public void release() {
        // Clearing the field makes later login or link calls log the not-initialized error until
        // init runs again.
        if (baseThirdChannel != null) {
            baseThirdChannel.release();
        }
        baseThirdChannel = null;
    }

}
