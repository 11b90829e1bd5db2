package com.taltator.norravia.core.plugins.third;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.net.CallBack;

/**
 * 第三方授权的基类: 取得第三方账号的 uid / token, 交给 BaseThirdChannel 登录、绑定或解绑
 */
public abstract class BaseThirdAuthHelp {

    /**
     * @return 登录方式 (0 游客, 2 Twitter, 3 Facebook, 4 邮箱, 5 Google...)
     */
    public abstract int getThirdPlatformType();

    protected abstract void init();

    protected abstract void release();

    /**
     * @param requestCode 10001 登录, 10002 绑定, 10003 解绑
     */
    protected abstract void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent data);
}
