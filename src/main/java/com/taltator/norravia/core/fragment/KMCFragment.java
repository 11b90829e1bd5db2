/*
 * Shows a fixed screen that asks the user to complete KMC verification, with a give-up button and
 * a go button. Giving up removes the current user, and also the local guest when the login is a
 * guest, then replaces this screen with LoginQuickFragment without a back entry. Going requests a
 * KMC URL and opens it in a web view. When that web flow signals its next step, the screen reloads
 * the user's details and calls OnNextCallBack only if the age verification method is 0. A progress
 * view is shown around each request, and failures are reported through TipUtil.
 */
package com.taltator.norravia.core.fragment;

import android.text.TextUtils;
import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.GenKMCUrlEntity;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.utils.TipUtil;

/**
 * KMC 认证提示页面
 */

public class KMCFragment extends AbsFragment implements View.OnClickListener {

  private OnNextCallBack onNextCallBack;

  /**
   * A single BaseUserService instance serves both the URL request and the later user-detail
   * request. The progress view is dismissed before any branch, so an empty URL simply ends the
   * flow with no web view and no message.
   */
  private void goAuth() {
    TipUtil.getInstance().showProgressView();
    final BaseUserService service = new BaseUserService();
    service.genKMCUrl(new LoginCallBack<GenKMCUrlEntity>() {
      @Override public void onFail(NetResponseMod<GenKMCUrlEntity> response) {
        TipUtil.getInstance().dismissProgressView();
        TipUtil.getInstance().showError(response.code, response.msg);
      }

      @Override public void onSuccess(NetResponseMod<GenKMCUrlEntity> response) {
        TipUtil.getInstance().dismissProgressView();
        String url = response.data.getURL();
        if (!TextUtils.isEmpty(url)) {
          CoreComponent.getInstance().showKMCWebView(mActivity, getString(R.string.kmc_tip_title),
              SdkConfig.getSdkUrl() + url, true, new BaseThirdChannel.OnProcessCallback() {
                @Override public void onProcessNext() {
                  TipUtil.getInstance().showProgressView();
                  UserConfig userConfig = UserConfig.getCurrentUser();
                  // Uses the uid and token of whoever is the current user at the moment the web
                  // flow finishes, not at the moment the URL was requested.
                  service.userDetail(userConfig.loginUid, userConfig.loginToken,
                      new LoginCallBack<UserDetailEntity>() {
                        @Override public void onFail(NetResponseMod<UserDetailEntity> response) {
                          TipUtil.getInstance().dismissProgressView();
                          // Only code 100133 logs the user out and returns to quick login, using
                          // the same removal rule as the give-up button. The error is shown for
                          // every failure code, including this one.
                          if (response.code == 100133) {
                            UserConfig user = UserConfig.getCurrentUser();
                            if (user.isLoginLocalGuest()) {
                              user.removeGuestAndCurrentUser();
                            } else {
                              user.removeCurrentUser();
                            }
                            LoginQuickFragment fragment = new LoginQuickFragment();
                            FragmentOperateManager.getInstance().replaceFragmentNotBack(fragment);
                          }
                          TipUtil.getInstance().showError(response.code, response.msg);
                        }

                        @Override
                        public void onSuccess(NetResponseMod<UserDetailEntity> response) {
                          TipUtil.getInstance().dismissProgressView();
                          // Any age verification method other than 0 leaves the user on this
                          // screen with no message, so the next step runs only for 0.
                          if (response.data.getAgeVerifyMethod() == 0) {
                            if (onNextCallBack != null) {
                              onNextCallBack.onNext();
                            }
                          }
                        }
                      });
                }
              });
        }
      }
    });
  }

  /**
   * Both header icons are hidden with INVISIBLE so they keep their space, which leaves the user no
   * way to close or go back except through the two buttons.
   */
  private void setTopLayout() {
    // 隐藏关闭和返回
    ivBack.setVisibility(View.INVISIBLE);
    ivClose.setVisibility(View.INVISIBLE);

    lineTitle.setVisibility(View.VISIBLE);
    ivTitle.setVisibility(View.GONE);
    tvTitle.setVisibility(View.VISIBLE);
    tvTitle.setText(R.string.kmc_tip_title);
  }

  @Override protected int getContentLayoutId() {
    return R.layout.fragment_kmc;
  }

  @Override protected void initView(View view) {
    setTopLayout();
    TextView tvText = view.findViewById(R.id.tv_text);
    Button btnLeft = view.findViewById(R.id.btn_left);
    Button btnRight = view.findViewById(R.id.btn_right);

    tvText.setText(R.string.kmc_tip_content);
    btnLeft.setText(R.string.kmc_tip_give_up);
    btnRight.setText(R.string.kmc_tip_go);

    btnLeft.setOnClickListener(this);
    btnRight.setOnClickListener(this);
  }

  /**
   * Dispatches by view id because both buttons share this fragment as their listener; any other id
   * is ignored.
   */
  @Override public void onClick(View view) {
    if (view.getId() == R.id.btn_left) {
      UserConfig user = UserConfig.getCurrentUser();
      if (user.isLoginLocalGuest()) {
        user.removeGuestAndCurrentUser();
      } else {
        user.removeCurrentUser();
      }
      LoginQuickFragment fragment = new LoginQuickFragment();
      FragmentOperateManager.getInstance().replaceFragmentNotBack(fragment);
    } else if (view.getId() == R.id.btn_right) {
      goAuth();
    }
  }

  /**
   * Optional. If it is never set, a successful verification finishes silently.
   */
  public void setOnNextCallBack(OnNextCallBack onNextCallBack) {
    this.onNextCallBack = onNextCallBack;
  }

  public interface OnNextCallBack {
    void onNext();
  }
}
