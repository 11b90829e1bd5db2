package com.taltator.norravia.plugins.amazon;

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
import com.taltator.norravia.plugins.amazon.login.AmazonAuthHelp;

import java.util.HashMap;

public class AmazonComponent implements IThirdComponent {

    private static volatile AmazonComponent component;

    public static AmazonComponent getInstance() {
        if (component == null) {
            component = new AmazonComponent();
        }
        return component;
    }

    @Override
    public AnalyticsServiceInterface getService() {
        return null;
    }


    private BaseThirdChannel baseThirdChannel;

    private AmazonComponent() {

    }

    @Override
    public void init(Activity activity, CallBack<HashMap<String, Object>> mLoginCallback) {
        if (SdkConfig.isKrChannel()) {
            baseThirdChannel = new ThirdChannelKr(activity, new AmazonAuthHelp(), mLoginCallback);
        } else if (SdkConfig.isJpChannel()) {
            baseThirdChannel = new ThirdChannelJp(activity, new AmazonAuthHelp(), mLoginCallback);
        } else if (SdkConfig.isTwChannel()) {
            baseThirdChannel = new ThirdChannelTw(activity, new AmazonAuthHelp(), mLoginCallback);
        } else if (SdkConfig.isMnChannel()) {
            baseThirdChannel = new ThirdChannelMn(activity, new AmazonAuthHelp(), mLoginCallback);
        } else {
            baseThirdChannel = new ThirdChannelEn(activity, new AmazonAuthHelp(), mLoginCallback);
        }
    }

    @Override
    public void linkSocial() {
        if (baseThirdChannel == null) {
            LogUtil.e("AmazonComponent 未初始化");
            return;
        }
        baseThirdChannel.linkSocial();
    }

    @Override
    public void login() {
        if (baseThirdChannel == null) {
            LogUtil.e("AmazonComponent 未初始化");
            return;
        }
        baseThirdChannel.thirdPlatformLogin();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        if (baseThirdChannel == null) {
            LogUtil.e("AmazonComponent 未初始化");
            return;
        }
        baseThirdChannel.onActivityResult(requestCode, resultCode, data);
    }

    @Override
    public void release() {
        if (baseThirdChannel == null) {
            return;
        }
        baseThirdChannel.release();
        baseThirdChannel = null;
    }
    @Override
    public void unLinkSocial() {
        if (baseThirdChannel == null) {
            LogUtil.e("AmazonComponent 未初始化");
            return;
        }
        baseThirdChannel.unLinkSocial();
    }
}
