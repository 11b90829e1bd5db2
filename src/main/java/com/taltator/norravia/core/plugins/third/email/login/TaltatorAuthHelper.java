package com.taltator.norravia.core.plugins.third.email.login;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;

/**
 * Taltator 邮箱授权: 打开邮箱验证码页面, 验证通过后回调邮箱账号的 uid / token
 */
public class TaltatorAuthHelper extends BaseThirdAuthHelp {

    @Override
    public int getThirdPlatformType() {
        return 4;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void release() {
    }

    @Override
    protected void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack) {
        LoginEmailFragment fragment = new LoginEmailFragment();
        fragment.setAuthCallBack(callBack);
        LoginActivity.showFragment(activity, fragment);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
