/*
 * Shows an email login screen: the user enters an address, requests a code, then submits both.
 * initView binds the views, applies per-channel styling, wires listeners through setListener and
 * builds the other-login area through setLoginOther. That area's visibility and the height of
 * llView depend on store and app config. sendCode asks AuthService for a code and starts a
 * 60-second countdown on success; failure code 100710 opens CaptchaActivity instead, and its
 * result calls sendCode again with the captcha. loginEmail validates the input, authorizes through
 * AuthService and passes the result to the callback given by setAuthCallBack.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.Paint;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.KeyEvent;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageButton;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.CaptchaEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.plugins.third.email.auth.AuthService;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.CheckUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.views.CountDownTimerEmail;
import com.taltator.norravia.core.views.ImgButton;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * View fields below are bound in initView and setLoginOther, so they are null until those run.
 */
public class LoginEmailFragment extends LoginWithOtherFragment {
    private EditText etEmail, etEmailCode;
    private ImageView ivEmail, ivEmailCode;
    private TextView tvSendCode, tvAccountRecovery;
    private Button btnLogin;
    private LinearLayout llView, llEmail, llEmailCode;

    /**
     * The ib* fields are bound only for the "big" icon layout and the iv* fields only for the
     * "small" one; the other set stays null.
     */
    private LinearLayout llLoginOther, llBig, llSmall;
    private ImgButton ibLogin1, ibLogin2;
    private ImageButton ibLoginMore;
    private ImageView ivLogin1, ivLogin2, ivLogin3, ivLogin4, ivLogin5;

    /**
     * Whether the back arrow shows; false unless the arguments set BACK_ENABLE to true.
     */
    private boolean backEnable;
    /**
     * Receives the auth result from loginEmail; while it is null, a successful authorization is
     * passed on to nothing.
     */
    private CallBack<ThirdAuthBean> authCallBack;
    /**
     * When true, the other-login row and the account-recovery link are hidden whatever the config
     * says.
     */
    private boolean deleteOtherLogin;
    public static final String DELETE_OTHER_LOGIN = "DELETE_OTHER_LOGIN";

    /**
     * Replaced by a new timer on each successful send, and cancelled and cleared in onDestroy.
     */
    public CountDownTimerEmail countDownTimerEmail;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_email;
    }

    @Override
    protected void initView(View view) {
        // setTopLayout uses header views not declared in this class, so it is called after
        // super.initView.
        super.initView(view);

        setTopLayout();

        llView = view.findViewById(R.id.ll_view);
        etEmail = view.findViewById(R.id.et_email);
        etEmailCode = view.findViewById(R.id.et_email_code);
        ivEmail = view.findViewById(R.id.iv_email);
        ivEmailCode = view.findViewById(R.id.iv_email_code);
        tvSendCode = view.findViewById(R.id.tv_send_code);
        btnLogin = view.findViewById(R.id.btn_login);
        llEmail = view.findViewById(R.id.ll_email);
        llEmailCode = view.findViewById(R.id.ll_email_code);
        // Tw and Mn channels share white button text and c_a4a4a4 hints but use different button
        // and field backgrounds; every other channel gets c_ffe656 text on bg_000000 with c_b9b9b9
        // hints.
        if (SdkConfig.isTwChannel()) {
            btnLogin.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnLogin.setBackgroundResource(R.drawable.bg_4486f7_radius_20);
            llEmail.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            llEmailCode.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            etEmail.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_a4a4a4));
        } else if (SdkConfig.isMnChannel()) {
            btnLogin.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnLogin.setBackgroundResource(R.drawable.bg_607aae_radius_8);
            llEmail.setBackgroundResource(R.drawable.bg_stroke_606060);
            llEmailCode.setBackgroundResource(R.drawable.bg_stroke_606060);
            etEmail.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_a4a4a4));
        } else {
            btnLogin.setTextColor(getResources().getColor(R.color.c_ffe656));
            btnLogin.setBackgroundResource(R.drawable.bg_000000);
            llEmail.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
            llEmailCode.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
            etEmail.setHintTextColor(getResources().getColor(R.color.c_b9b9b9));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_b9b9b9));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        }

        // Matches the clear icons to text already present, because the text watchers only react to
        // later edits.
        if (TextUtils.isEmpty(etEmail.getText())) {
            ivEmail.setVisibility(View.GONE);
        } else {
            ivEmail.setVisibility(View.VISIBLE);
        }

        if (TextUtils.isEmpty(etEmailCode.getText())) {
            ivEmailCode.setVisibility(View.GONE);
        } else {
            ivEmailCode.setVisibility(View.VISIBLE);
        }

        // Listeners are set only after every view above is found; setLoginOther resizes llView,
        // which is bound first.
        setListener();

        setLoginOther(view);
    }

    private void setTopLayout() {
        // INVISIBLE rather than GONE keeps the arrow's space in the header when it is hidden.
        ivBack.setVisibility(backEnable ? View.VISIBLE : View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
    }

    private void setListener() {
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Empty email hides the clear icon and greys out Send code; any text shows the
                // icon and enables Send code in black.
                if (TextUtils.isEmpty(s)) {
                    ivEmail.setVisibility(View.GONE);
                    // True unless the tag is Boolean true: a null tag, a non-Boolean tag or false
                    // all let the colour and enabled state change.
                    if (tvSendCode.getTag() == null ||
                            (!(tvSendCode.getTag() instanceof Boolean) || !(Boolean) tvSendCode.getTag())) {
                        tvSendCode.setTextColor(SdkConfig.isTwChannel() || SdkConfig.isMnChannel() ? getResources().getColor(R.color.c_a4a4a4) : getResources().getColor(R.color.c_b9b9b9));
                        tvSendCode.setEnabled(false);
                    }
                } else {
                    ivEmail.setVisibility(View.VISIBLE);
                    if (tvSendCode.getTag() == null ||
                            (!(tvSendCode.getTag() instanceof Boolean) || !(Boolean) tvSendCode.getTag())) {
                        tvSendCode.setTextColor(getResources().getColor(R.color.c_000000));
                        tvSendCode.setEnabled(true);
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // The clear icon shows only while the field has focus and holds text; losing focus always
        // hides it.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivEmail.setVisibility(TextUtils.isEmpty(etEmail.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    ivEmail.setVisibility(View.GONE);
                }
            }
        });

        etEmailCode.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivEmailCode.setVisibility(View.GONE);
                } else {
                    ivEmailCode.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        etEmailCode.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivEmailCode.setVisibility(TextUtils.isEmpty(etEmailCode.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    ivEmailCode.setVisibility(View.GONE);
                }
            }
        });

        ivEmail.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Clearing the text fires the watcher above, which hides this icon and greys out
                // Send code.
                etEmail.setText("");
            }
        });
        ivEmailCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEmailCode.setText("");
            }
        });

        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // A manual send passes no captcha; only onActivityResult supplies one.
                sendCode(null);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginEmail();
            }
        });
        etEmailCode.setOnEditorActionListener(new TextView.OnEditorActionListener() {
            @Override
            public boolean onEditorAction(TextView v, int actionId, KeyEvent event) {
                // IME actions may arrive with a null event, hence the null check; Enter key-down
                // or Done submits like the login button, and returning true consumes the action.
                if ((actionId == EditorInfo.IME_ACTION_DONE)
                        || (event != null && event.getAction() == KeyEvent.ACTION_DOWN
                        && event.getKeyCode() == KeyEvent.KEYCODE_ENTER)) {
                    loginEmail();
                    return true;
                }
                return false;
            }
        });
    }

    /**
     * Two flags pick one of four layouts with llView heights of 180dp (neither), 241dp (other
     * login only), 204dp (recovery only) and 271dp (both).
     */
    private void setLoginOther(View view) {
        llLoginOther = view.findViewById(R.id.ll_login_other);
        llBig = view.findViewById(R.id.ll_other_login_big);
        llSmall = view.findViewById(R.id.ll_other_login_small);
        tvAccountRecovery = view.findViewById(R.id.tv_account_recovery);
        // Underlines the recovery link; anti-aliasing smooths the drawn text.
        tvAccountRecovery.setPaintFlags(Paint.UNDERLINE_TEXT_FLAG);
        tvAccountRecovery.getPaint().setAntiAlias(true);
        if (deleteOtherLogin) {
            llLoginOther.setVisibility(View.GONE);
            tvAccountRecovery.setVisibility(View.GONE);
            // deleteOtherLogin wins over config: llView takes the same 180dp height as when both
            // features are off, and no recovery click listener is attached.
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llView.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp180);
            llView.setLayoutParams(layoutParams);
        } else {
            boolean isEnableAccountRecovery = false;
            // Recovery is on only when ACCOUNT_RETRIEVAL exists and its LOGIN_POPUP is true.
            if (SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL != null) {
                isEnableAccountRecovery = SdkConfig.getAppConfig().ACCOUNT_RETRIEVAL.LOGIN_POPUP;
            }
            boolean isEnableTaltaTorLogin = false;
            // Third-party login needs store config with a non-null, non-empty SORT list and a
            // non-empty DEFAULT; any missing piece turns it off.
            if (SdkConfig.getStoreConfig() != null && SdkConfig.getStoreConfig().LOGIN != null &&
                    SdkConfig.getStoreConfig().LOGIN.SORT != null &&
                    !SdkConfig.getStoreConfig().LOGIN.SORT.isEmpty() &&
                    !TextUtils.isEmpty(SdkConfig.getStoreConfig().LOGIN.DEFAULT)) {
                isEnableTaltaTorLogin = true;
            }
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llView.getLayoutParams();
            if (!isEnableAccountRecovery && !isEnableTaltaTorLogin) {
                llLoginOther.setVisibility(View.GONE);
                tvAccountRecovery.setVisibility(View.GONE);
                layoutParams.height = (int) getResources().getDimension(R.dimen.dp180);
            } else if (!isEnableAccountRecovery && isEnableTaltaTorLogin) {
                llLoginOther.setVisibility(View.VISIBLE);
                tvAccountRecovery.setVisibility(View.GONE);
                layoutParams.height = (int) getResources().getDimension(R.dimen.dp241);
                String iconSize = SdkConfig.getStoreConfig().LOGIN.ICON_SIZE;
                setBigOrSmall(view, iconSize);
            } else if (isEnableAccountRecovery && !isEnableTaltaTorLogin) {
                llLoginOther.setVisibility(View.GONE);
                tvAccountRecovery.setVisibility(View.VISIBLE);
                layoutParams.height = (int) getResources().getDimension(R.dimen.dp204);
            } else if (isEnableAccountRecovery && isEnableTaltaTorLogin) {
                llLoginOther.setVisibility(View.VISIBLE);
                tvAccountRecovery.setVisibility(View.VISIBLE);
                layoutParams.height = (int) getResources().getDimension(R.dimen.dp271);
                String iconSize = SdkConfig.getStoreConfig().LOGIN.ICON_SIZE;
                // With both features showing and big icons, only the recovery link's top margin
                // changes, to 6dp; the other margins are kept.
                if (TextUtils.equals(iconSize, "big")) {
                    LinearLayout.LayoutParams p = (LinearLayout.LayoutParams) tvAccountRecovery.getLayoutParams();
                    p.setMargins(p.leftMargin, (int) getResources().getDimension(R.dimen.dp6), p.rightMargin, p.bottomMargin);
                    tvAccountRecovery.setLayoutParams(p);
                }
                setBigOrSmall(view, iconSize);
            }
            llView.setLayoutParams(layoutParams);

            tvAccountRecovery.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Opens account recovery for the current user, passing false.
                    PluginManage.loadCoreComponent().accountRecovery(mActivity, UserConfig.getCurrentUser(), false);
                }
            });
        }
    }

    private void setBigOrSmall(View view, String iconSize) {
        // ICON_SIZE values other than "big" or "small", null included, hide neither row and bind
        // no icons.
        if (TextUtils.equals(iconSize, "big")) {
            ibLogin1 = view.findViewById(R.id.ib_login1);
            ibLogin2 = view.findViewById(R.id.ib_login2);
            ibLoginMore = view.findViewById(R.id.ib_login_more);
            llSmall.setVisibility(View.GONE);
            setListenerBig();
        } else if (TextUtils.equals(iconSize, "small")) {
            ivLogin1 = view.findViewById(R.id.iv_login1);
            ivLogin2 = view.findViewById(R.id.iv_login2);
            ivLogin3 = view.findViewById(R.id.iv_login3);
            ivLogin4 = view.findViewById(R.id.iv_login4);
            ivLogin5 = view.findViewById(R.id.iv_login5);
            llBig.setVisibility(View.GONE);
            setListenerSmall();
        }
    }

    private void setListenerBig() {
        // Shows SORT entries 0 and 1. The more button opens LoginMoreFragment only when SORT has
        // over two entries: a size of 3 keeps it, a size of 2 hides it.
        ArrayList<String> listStringItems = SdkConfig.getStoreConfig().LOGIN.SORT;
        String item1 = getListItem(listStringItems, 0);
        String item2 = getListItem(listStringItems, 1);

        setIconAndClick(ibLogin1, null, item1);
        setIconAndClick(ibLogin2, null, item2);
        if (listStringItems.size() > 2) {
            ibLoginMore.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    LoginMoreFragment loginMoreFragment = new LoginMoreFragment();
                    FragmentOperateManager.getInstance().replaceFragment(loginMoreFragment);
                }
            });
        } else {
            ibLoginMore.setVisibility(View.GONE);
        }
    }

    private void setListenerSmall() {
        // Binds SORT entries 0 through 4 to five icons; this layout has no more button, so entries
        // past the fifth do not appear here.
        ArrayList<String> listStringItems = SdkConfig.getStoreConfig().LOGIN.SORT;
        String item1 = getListItem(listStringItems, 0);
        String item2 = getListItem(listStringItems, 1);
        String item3 = getListItem(listStringItems, 2);
        String item4 = getListItem(listStringItems, 3);
        String item5 = getListItem(listStringItems, 4);

        setIconAndClick(null, ivLogin1, item1);
        setIconAndClick(null, ivLogin2, item2);
        setIconAndClick(null, ivLogin3, item3);
        setIconAndClick(null, ivLogin4, item4);
        setIconAndClick(null, ivLogin5, item5);
    }

    @Override
    public void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        // Missing keys default to false, so without arguments the back arrow is hidden and other
        // login follows the config.
        if (bundleArguments != null) {
            backEnable = bundleArguments.getBoolean("BACK_ENABLE", false);
            deleteOtherLogin = bundleArguments.getBoolean(DELETE_OTHER_LOGIN, false);
        }
    }

    /**
     * Must be set before the user logs in, or a successful authorization goes nowhere.
     */
    public void setAuthCallBack(CallBack<ThirdAuthBean> authCallBack) {
        this.authCallBack = authCallBack;
    }

    /**
     * Both values are trimmed, so " 123456 " passes. Checks stop at the first failure, each with
     * its own toast: empty email, bad format, empty code, then a length other than 6, so "12345"
     * fails the last one.
     */
    private void loginEmail() {
        String email = etEmail.getText().toString().trim();
        String code = etEmailCode.getText().toString().trim();

        AppUtils.setAppLanguage(mActivity);
        if (TextUtils.isEmpty(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_email));
        } else if (!CheckUtils.checkEmail(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_email));
        } else if (TextUtils.isEmpty(code)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_verification_code));
        } else if (!(code.length() == 6)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_code));
        } else {
            CoreComponent coreComponent = CoreComponent.getInstance();
            // The core component receives this fragment before authorize starts.
            coreComponent.emailLoginPrepare(mActivity, this);
            TipUtil.getInstance().showProgressView();
            // On success, the returned third-party uid, token and user are copied into a new
            // ThirdAuthBean and wrapped with code 0. On failure, the progress view is dismissed
            // and the server's code and message are shown.
            AuthService.getInstance().authorize(10001, email, code, new LoginCallBack<ThirdAuthBean>() {
                @Override
                public void onSuccess(NetResponseMod<ThirdAuthBean> netResponseMod) {
                    if (authCallBack != null) {
                        ThirdAuthBean thirdAuthBean = new ThirdAuthBean(
                                netResponseMod.data.third_uid,
                                netResponseMod.data.third_token,
                                netResponseMod.data.third_user
                        );
                        authCallBack.onSuccess(new ResponseMod<ThirdAuthBean>(0, "Taltator auth token success.", thirdAuthBean));
                    }
                }

                @Override
                public void onFail(NetResponseMod<ThirdAuthBean> thirdAuthBeanNetResponseMod) {
                    TipUtil.getInstance().dismissProgressView();
                    TipUtil.getInstance().showError(thirdAuthBeanNetResponseMod.code, thirdAuthBeanNetResponseMod.msg);
                }
            });
        }
    }

    /**
     * captchaEntity is null for a manual send and set when retrying after CaptchaActivity; only
     * the email is checked here.
     */
    private void sendCode(CaptchaEntity captchaEntity) {
        String email = etEmail.getText().toString().trim();

        AppUtils.setAppLanguage(mActivity);
        if (TextUtils.isEmpty(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_email));
        } else if (!CheckUtils.checkEmail(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_email));
        } else {
            TipUtil.getInstance().showProgressView();
            AuthService.getInstance().requestCaptcha(email, captchaEntity, new CallBack<HashMap<String, Object>>() {
                @Override
                public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                    TipUtil.getInstance().dismissProgressView();
                    setCountDown();
                    TipUtil.getInstance().showToast(mActivity.getString(R.string.send_verification_code_success));
                    focusEmailCode();
                }

                @Override
                public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                    TipUtil.getInstance().dismissProgressView();
                    // Code 100710 opens CaptchaActivity instead of an error; its result returns
                    // through onActivityResult, which calls sendCode with the captcha.
                    if (responseMod.code == 100710) {
                        startActivityForResult(new Intent(mActivity, CaptchaActivity.class), CaptchaActivity.CAPTCHA_RESULT);
                    } else {
                        TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                    }
                }
            });
        }
    }

    private void setCountDown() {
        // Send code is disabled before the timer starts, so no second send can start meanwhile.
        tvSendCode.setEnabled(false);
        tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));

        // 60 * 1000 ms with 1000 ms ticks gives 60 ticks; the timer gets the email field and the
        // Send code view.
        countDownTimerEmail = new CountDownTimerEmail(mActivity,
                etEmail, tvSendCode, 60 * 1000, 1000);
        countDownTimerEmail.start();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only RESULT_OK for CAPTCHA_RESULT, with data whose CAPTCHA_ENTITY extra parses to a
        // non-null CaptchaEntity, triggers a resend; anything else does nothing.
        if (resultCode == Activity.RESULT_OK && requestCode == CaptchaActivity.CAPTCHA_RESULT) {
            if (null != data) {
                CaptchaEntity captchaEntity = GsonUtils.gsonToBean(data.getStringExtra(CaptchaActivity.CAPTCHA_ENTITY), CaptchaEntity.class);
                if (captchaEntity != null) {
                    sendCode(captchaEntity);
                }
            }
        }
    }

    private void focusEmailCode() {
        // Makes the code field focusable and focuses it, then asks the input method to show the
        // keyboard, so the user can type the code right after the send.
        etEmailCode.setFocusable(true);
        etEmailCode.setFocusableInTouchMode(true);
        etEmailCode.requestFocus();
        InputMethodManager imm = (InputMethodManager) etEmailCode.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etEmailCode, 0);
    }

    @Override
    public void onDestroy() {
        super.onDestroy();
        // The null check covers a screen where no code was ever sent; the reference is dropped
        // after cancelling.
        if (countDownTimerEmail != null) {
            countDownTimerEmail.cancle();
            countDownTimerEmail = null;
        }
    }
}
