package com.taltator.norravia.plugins.amazon.login;

import android.app.Activity;
import android.content.Intent;
import android.text.TextUtils;

import com.amazon.identity.auth.device.AuthError;
import com.amazon.identity.auth.device.api.Listener;
import com.amazon.identity.auth.device.api.authorization.AuthCancellation;
import com.amazon.identity.auth.device.api.authorization.AuthorizationManager;
import com.amazon.identity.auth.device.api.authorization.AuthorizeListener;
import com.amazon.identity.auth.device.api.authorization.AuthorizeRequest;
import com.amazon.identity.auth.device.api.authorization.AuthorizeResult;
import com.amazon.identity.auth.device.api.authorization.ProfileScope;
import com.amazon.identity.auth.device.api.authorization.User;
import com.amazon.identity.auth.device.api.workflow.RequestContext;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.third.BaseThirdAuthHelp;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.utils.LogUtil;

/**
 * Login with Amazon 授权: 取得 Amazon 账号的 access token
 */
public class AmazonAuthHelp extends BaseThirdAuthHelp {

    @Override
    public int getThirdPlatformType() {
        return 8;
    }

    @Override
    protected void init() {
    }

    @Override
    protected void release() {
    }

    @Override
    public void requestAuthToken(int requestCode, Activity activity, CallBack<ThirdAuthBean> callBack) {
        RequestContext requestContext = RequestContext.create(activity);
        requestContext.registerListener(new AuthorizeListener() {
            @Override
            public void onSuccess(AuthorizeResult authorizeResult) {
                String accessToken = authorizeResult.getAccessToken();
                if (accessToken == null) {
                    callBack.onFail(new ResponseMod<>(100220, "Amazon auth failed.", null));
                    return;
                }
                // the account's id and name go to the server with the token (OpenID / UserName)
                User.fetch(activity, new Listener<User, AuthError>() {
                    @Override
                    public void onSuccess(User user) {
                        String name = TextUtils.isEmpty(user.getUserName()) ? user.getUserEmail() : user.getUserName();
                        callBack.onSuccess(new ResponseMod<>(0, "Amazon auth success.", new ThirdAuthBean(user.getUserId(), accessToken, name)));
                    }

                    @Override
                    public void onError(AuthError authError) {
                        LogUtil.e("Amazon user error:" + authError.getMessage());
                        callBack.onFail(new ResponseMod<>(100220, "Amazon auth failed." + authError.getMessage(), null));
                    }
                });
            }

            @Override
            public void onError(AuthError authError) {
                LogUtil.e("Amazon auth error:" + authError.getMessage());
                callBack.onFail(new ResponseMod<>(100220, "Amazon auth failed." + authError.getMessage(), null));
            }

            @Override
            public void onCancel(AuthCancellation cancellation) {
                LogUtil.e("Amazon auth cancel:" + cancellation.getDescription());
                callBack.onFail(new ResponseMod<>(100220, "Amazon auth cancelled.", null));
            }
        });
        AuthorizationManager.authorize(new AuthorizeRequest.Builder(requestContext)
                .addScopes(ProfileScope.profile(), ProfileScope.userId()).build());
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
    }
}
