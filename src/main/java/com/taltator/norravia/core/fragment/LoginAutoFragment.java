/*
 * Shows an automatic-login welcome screen for the current user. Once the activity is created it
 * requests the user's details, showing a progress view while waiting; on success it fills in a
 * logo and a language-dependent greeting, then calls finish after a two-second timer. On failure
 * it shows an error tip and starts no timer. Views are found in initView during onCreateView, so
 * initData must run only after that.
 */
package com.taltator.norravia.core.fragment;

import android.content.Context;
import android.os.Bundle;
import android.os.CountDownTimer;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.UserDetailEntity;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.Locale;

@Deprecated
public class LoginAutoFragment extends LoginFragment {
    /**
     * Both view fields stay null until initView runs from onCreateView.
     */
    private TextView tvLoginName;
    private ImageView ivLoginLogo;

    @Override
    public void onAttach(Context context) {
        super.onAttach(context);
    }

    @Override
    public View onCreateView(LayoutInflater inflater, ViewGroup container,
                             Bundle savedInstanceState) {
        View view = inflater.inflate(R.layout.fragment_login_auto, container, false);
        initView(view);
        return view;
    }

    @Override
    protected void initView(View view) {
        ivLoginLogo = view.findViewById(R.id.iv_login_logo);
        tvLoginName = view.findViewById(R.id.tv_login_name);
    }

    /**
     * Guests are shown the guest_id string plus their login uid with the guest icon; account users
     * are shown their pass name with a channel-specific icon.
     */
    private void initData() {
        UserConfig config = UserConfig.getCurrentUser();
        String userName;
        if (UserConfig.getCurrentUser().isGuestUser()) {
            userName = getString(R.string.guest_id) + config.loginUid;
            ivLoginLogo.setImageResource(R.drawable.icon_guest);
        } else {
            userName = config.taltatorPassName;
            ivLoginLogo.setImageResource(SdkConfig.isTwChannel() ? R.drawable.icon_taltator_tw : R.drawable.icon_taltator);
        }

        String textDesc;

        String lang = AppUtils.getAppLanguageSame();

        // Japanese puts the welcome string first with "、" and English with ","; Korean puts the
        // name first with a full-width comma, and any other language puts it first with an ASCII
        // comma.
        if (TextUtils.equals(Locale.JAPANESE.getLanguage(), lang)) {
            textDesc = getString(R.string.welcome) + "、" + userName + "!";
        } else if (TextUtils.equals(Locale.ENGLISH.getLanguage(), lang)) {
            textDesc = getString(R.string.welcome) + "," + userName + "!";
        } else if (TextUtils.equals(Locale.KOREAN.getLanguage(), lang)) {
            textDesc = userName + "，" + getString(R.string.welcome) + "!";
        } else {
            textDesc = userName + "," + getString(R.string.welcome) + "!";
        }
        tvLoginName.setText(textDesc);
    }

    private void setCountDown() {
        // Runs 2000 ms in total with 1000 ms ticks; onTick does nothing, so only onFinish matters.
        new CountDownTimer(2000, 1000) {
            public void onTick(long millisUntilFinished) {

            }

            public void onFinish() {
                // If the fragment is no longer attached, finish is skipped.
                if (getActivity() != null) {
                    this.cancel();
                    finish();
                }
            }
        }.start();
    }

    @Override
    public void onActivityCreated(Bundle savedInstanceState) {
        super.onActivityCreated(savedInstanceState);

        // The request starts here, after the activity exists, so getActivity can be checked when
        // the callback returns.
        getUserDetail();
    }

    public void getUserDetail() {
        UserConfig userConfig = UserConfig.getCurrentUser();
        BaseUserService userService = new BaseUserService();
        // The progress view is dismissed in both callbacks, so it never outlives the request's
        // result.
        TipUtil.getInstance().showProgressView();
        userService.userDetail(userConfig.loginPlatform, userConfig.loginUid, userConfig.loginToken, new LoginCallBack<UserDetailEntity>() {
            @Override
            public void onFail(NetResponseMod<UserDetailEntity> mod) {
                TipUtil.getInstance().dismissProgressView();
                TipUtil.getInstance().showError(mod.code, mod.msg);
            }

            @Override
            public void onSuccess(NetResponseMod<UserDetailEntity> mod) {
                TipUtil.getInstance().dismissProgressView();
                // The user may have left before the response arrived; return without touching the
                // views or starting the timer.
                if (getActivity() == null) {
                    return;
                }
                initData();
                setCountDown();
            }
        });
    }

}
