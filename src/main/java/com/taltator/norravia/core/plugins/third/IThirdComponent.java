/*
 * Contract for a third-party integration: setup with an activity and a result callback, forwarding
 * activity results, exposing an analytics service, logging in, linking and unlinking a social
 * account, and releasing resources.
 */
package com.taltator.norravia.core.plugins.third;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.analytics.AnalyticsServiceInterface;

import java.util.HashMap;

/**
 * @类描述：第三方接口类
 */
public interface IThirdComponent {

    void init(Activity activity, CallBack<HashMap<String, Object>> callBack);

    void onActivityResult(int requestCode, int resultCode, Intent data);

    AnalyticsServiceInterface getService();

    void login();

    void linkSocial();

    void unLinkSocial();

    void release();

}
