package com.taltator.norravia.core.plugins.third;

import android.app.Activity;
import android.content.Intent;

import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.utils.DeviceUtils;

/**
 * 游客 (设备) 登录: 以设备 ID 为第三方 uid
 */
public class GuestAuthHelp extends BaseThirdAuthHelp {

    @Override
    public int getThirdPlatformType() {
        return 0;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void release() {
    }

    @Override
    protected void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack) {
        ThirdAuthBean bean = new ThirdAuthBean(DeviceUtils.getDeviceId(), "", DeviceUtils.getSystemModel());
        callBack.onSuccess(new ResponseMod<>(0, "Guest auth success.", bean));
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
