/*
 * Base login fragment: subclasses call one of the *Login methods, which either load a third-party
 * component and pass it to the core component's thirdLogin, or start the core's session, guest or
 * transcode flows. The chosen component stays in mThirdComponent so that onActivityResult can
 * forward results to it. The close button ends the screen and reports a failed login through the
 * SDK callback.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Intent;
import android.view.View;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.third.IThirdComponent;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

public class LoginFragment extends AbsFragment {
    /**
     * Set by each third-party login method and kept afterwards so later activity results reach it;
     * null until one runs.
     */
    private IThirdComponent mThirdComponent;

    @Override
    protected int getContentLayoutId() {
        return 0;
    }

    @Override
    protected void initView(View view) {
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                LoginActivity.isDestroyCallBcak = false;
                finish();
                // Builds a login result with -1, adds error code 100132 and its message, then
                // sends the map through the callback that SdkCallBackManager returns for it.
                HashMap<String, Object> hashMap = ToUnityResult.buildLoginResult(-1);
                hashMap.put("R_CODE", 100132);
                hashMap.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 100132));
                SdkCallBackManager.getCallBack(hashMap).onCallBack(hashMap);
            }
        });
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Results arrive here only through this fragment; without a chosen component they are
        // dropped.
        if (mThirdComponent != null) {
            mThirdComponent.onActivityResult(requestCode, resultCode, data);
        }
    }

    private void login() {
        // Does nothing if the loader returned null.
        if (mThirdComponent != null) {
            PluginManage.loadCoreComponent().thirdLogin(mActivity, mThirdComponent);
        }
    }

    protected void amazonLogin() {
        mThirdComponent = PluginManage.loadAmazonComponent();
        login();
    }

    protected void facebookLogin() {
        mThirdComponent = PluginManage.loadFacebookComponent();
        login();
    }

    protected void googleEmailLogin() {
        mThirdComponent = PluginManage.loadGoogleEmailComponent();
        login();
    }

    protected void twitterLogin() {
        mThirdComponent = PluginManage.loadTwitterComponent();
        login();
    }
    protected void taltatorLogin(){
        mThirdComponent = PluginManage.loadTaltatorComponent();
        login();
    }

    protected void sessionLogin(Activity activity, int loginPlatform, String accessToken, String expireDate) {
        PluginManage.loadCoreComponent().sessionLogin(activity, loginPlatform, accessToken, expireDate);
    }

    protected void guestLogin() {
        PluginManage.loadCoreComponent().guestLoginPrepare(mActivity);
    }

    protected void transcodeLogin() {
        // Replaces this screen with the transcode login screen instead of logging in directly.
        LoginTranscodeFragment transcodeFragment = new LoginTranscodeFragment();
        FragmentOperateManager.getInstance().replaceFragment(transcodeFragment);
    }

}
