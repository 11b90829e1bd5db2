/*
 * Links an email address to the current account: the user enters an email, requests a code, enters
 * the six-character code and presses login. sendCode asks AuthService for a code; on failure code
 * 100710 it opens CaptchaActivity, and the solved captcha returns through onActivityResult into
 * another sendCode call. loginEmail checks the input, authorizes the email and code with
 * AuthService, then links the returned third-party credentials through BaseUserService.linkUser.
 * The caller supplies authCallBack via setAuthCallBack. A successful link and the close button
 * both report to it, first storing the current user's loginUid and time when cb7Days is ticked.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.graphics.drawable.Drawable;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.base.BaseUserService;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.CaptchaEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.plugins.third.email.auth.AuthService;
import com.taltator.norravia.core.utils.AiRiUtils;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.CheckUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.views.CountDownTimerEmail;

import java.util.HashMap;

/**
 * <pre>
 *     des  : Email connection
 * </pre>
 */
public class LoginLinkEmailFragment extends LoginFragment {

    private LinearLayout llEmail;
    private LinearLayout llEmailCode;

    private EditText etEmail;
    private EditText etEmailCode;

    private ImageView ivEmail;
    private ImageView ivEmailCode;

    private TextView tvSendCode;

    private Button btnLogin;

    private CheckBox cb7Days;

    /**
     * Created in initView; used only by loginEmail to link the authorized email to the user.
     */
    protected BaseUserService loginService;

    /**
     * Null until setAuthCallBack is called. While it is null, the close button does nothing, and a
     * successful link only dismisses the progress view and records analytics.
     */
    private CallBack<ThirdAuthBean> authCallBack;

    /**
     * A new timer is created on each successful code send; onDestroy cancels it and clears this
     * field.
     */
    public CountDownTimerEmail countDownTimerEmail;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_login_link_email;
    }

    @Override
    protected void initView(View view) {
        super.initView(view);
        setTopLayout();

        llEmail = (LinearLayout) view.findViewById(R.id.ll_email);
        llEmailCode = (LinearLayout) view.findViewById(R.id.ll_email_code);
        etEmail = (EditText) view.findViewById(R.id.et_email);
        etEmailCode = (EditText) view.findViewById(R.id.et_email_code);
        ivEmail = (ImageView) view.findViewById(R.id.iv_email);
        ivEmailCode = (ImageView) view.findViewById(R.id.iv_email_code);
        tvSendCode = (TextView) view.findViewById(R.id.tv_send_code);
        btnLogin = (Button) view.findViewById(R.id.btn_login);
        cb7Days = (CheckBox) view.findViewById(R.id.cb_7_days);

        // Per-channel styling of the login button, input backgrounds and hint/send-code colours;
        // the same three-way channel split is used for the checkbox drawable below.
        if (SdkConfig.isTwChannel()) {
            btnLogin.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnLogin.setBackgroundResource(R.drawable.bg_4486f7_radius_20);
            llEmail.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            llEmailCode.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            etEmail.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_a4a4a4));
        }else if(SdkConfig.isMnChannel()) {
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

        // Makes each clear icon start out matching whether its field already holds text;
        // afterwards the text watchers keep it in sync.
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

        loginService = new BaseUserService();

        //手动设置复选框图标及大小
        int size = (int) getResources().getDimension(R.dimen.dp14);
        Drawable checkBoxDrawable = getResources().getDrawable(R.drawable.select_agreement_cb);
        if(SdkConfig.isTwChannel()){
            checkBoxDrawable = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
        }else if(SdkConfig.isMnChannel()){
            checkBoxDrawable = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
        }
        checkBoxDrawable.setBounds(0, 0, size, size);
        cb7Days.setCompoundDrawables(checkBoxDrawable, null, null, null);

        setListener();
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);

        // Accepts only an OK result for the captcha request code that carries data. The JSON extra
        // is parsed into a CaptchaEntity, and the code is re-sent only when parsing yields an
        // object.
        if (resultCode == Activity.RESULT_OK && requestCode == CaptchaActivity.CAPTCHA_RESULT && null != data) {
            String result = data.getStringExtra(CaptchaActivity.CAPTCHA_ENTITY);
            CaptchaEntity captchaEntity = GsonUtils.gsonToBean(result, CaptchaEntity.class);
            if (null != captchaEntity)
                sendCode(captchaEntity);
        }
    }

    /**
     * backEnable is fixed at false, so the back arrow is always INVISIBLE on this screen and only
     * close is offered.
     */
    private void setTopLayout() {
        boolean backEnable = false;

        ivBack.setVisibility(backEnable ? View.VISIBLE : View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.VISIBLE);
        tvTitle.setVisibility(View.GONE);
    }

    /**
     * Called after a code is sent, so the cursor and soft keyboard move straight to the code
     * field.
     */
    private void focusEmailCode() {
        etEmailCode.setFocusable(true);
        etEmailCode.setFocusableInTouchMode(true);
        etEmailCode.requestFocus();
        InputMethodManager imm = (InputMethodManager) etEmailCode.getContext()
                .getSystemService(Context.INPUT_METHOD_SERVICE);
        imm.showSoftInput(etEmailCode, 0);
    }

    /**
     * Runs the checks in order and stops at the first failure with a toast. For example, "abc"
     * fails checkEmail, and a code "12345" passes the empty check but fails the length check (5 is
     * not 6). Both inputs are trimmed first.
     */
    private void loginEmail() {
        String email = etEmail.getText().toString().trim();
        String emailCode = etEmailCode.getText().toString().trim();

        // Applies the app language before any getString call below, so the toasts use it.
        AppUtils.setAppLanguage(mActivity);

        if (TextUtils.isEmpty(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_email));
        } else if (!CheckUtils.checkEmail(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_email));
        } else if (TextUtils.isEmpty(emailCode)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_verification_code));
        } else if (emailCode.length() != 6) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_code));
        } else {
            CoreComponent.getInstance().emailLoginPrepare(mActivity, this);

            // The progress view is dismissed on every exit: authorize failure, link success and
            // link failure.
            TipUtil.getInstance().showProgressView();
            AuthService.getInstance().authorize(10001, email, emailCode, new LoginCallBack<ThirdAuthBean>() {
                //校验的第三方方法
                @Override
                public void onSuccess(NetResponseMod<ThirdAuthBean> model) {
                    //连接的第三方登录方法
                    loginService.linkUser(4,
                            new ThirdAuthBean(model.data.third_uid, model.data.third_token, model.data.third_user), new CallBack<HashMap<String, Object>>() {
                                @Override
                                public void onSuccess(ResponseMod<HashMap<String, Object>> model) {
                                    TipUtil.getInstance().dismissProgressView();
                                    if (null != authCallBack) {
                                        // The user id and current time are saved before
                                        // authCallBack fires, so the caller sees the stored value;
                                        // nothing is saved when the box is unticked.
                                        if (cb7Days.isChecked()) {
                                            //第一个参数是用户id,第二个参数是时间戳
                                            SdkConfig.setLoginLinkEmail7(UserConfig.getCurrentUser().loginUid, System.currentTimeMillis());
                                        }
                                        authCallBack.onSuccess(null);
                                    }

                                    //连接第三方Email数据落地
                                    IAnalyticsComponent analysisComponent = PluginManage.loadAnalyticsComponent();
                                    // Analytics is skipped when no analytics component is loaded.
                                    if (null != analysisComponent)
                                        analysisComponent.ysdk_account_bind(AiRiUtils.transPlatform(4));
                                }

                                @Override
                                public void onFail(ResponseMod<HashMap<String, Object>> model) {
                                    TipUtil.getInstance().dismissProgressView();
                                    TipUtil.getInstance().showError(model.code, model.msg);
                                }
                            }
                    );
                }

                @Override
                public void onFail(NetResponseMod<ThirdAuthBean> model) {
                    TipUtil.getInstance().dismissProgressView();
                    TipUtil.getInstance().showError(model.code, model.msg);
                }
            });
        }
    }


    /**
     * mCaptchaEntity is null on a plain tap of the send button and non-null on the retry after
     * CaptchaActivity. The email is checked the same way as in loginEmail.
     */
    private void sendCode(CaptchaEntity mCaptchaEntity) {
        String email = etEmail.getText().toString().trim();

        AppUtils.setAppLanguage(mActivity);
        if (TextUtils.isEmpty(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_email));
        } else if (!CheckUtils.checkEmail(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_email));
        } else {
            TipUtil.getInstance().showProgressView();
            AuthService.getInstance().requestCaptcha(email, mCaptchaEntity, new CallBack<HashMap<String, Object>>() {
                @Override
                public void onSuccess(ResponseMod<HashMap<String, Object>> model) {
                    TipUtil.getInstance().dismissProgressView();
                    // Starts the countdown only once the server has accepted the request, then
                    // moves focus to the code field.
                    setCountDown();
                    TipUtil.getInstance().showToast(mActivity.getString(R.string.send_verification_code_success));
                    focusEmailCode();
                }

                @Override
                public void onFail(ResponseMod<HashMap<String, Object>> model) {
                    TipUtil.getInstance().dismissProgressView();
                    // 100710 is the one failure that leads to a captcha instead of an error
                    // message; the captcha result comes back through onActivityResult.
                    if (model.code == 100710) {
                        startActivityForResult(new Intent(mActivity, CaptchaActivity.class), CaptchaActivity.CAPTCHA_RESULT);
                    } else {
                        TipUtil.getInstance().showError(model.code, model.msg);
                    }
                }
            });
        }
    }

    //验证码倒计时
    private void setCountDown() {

        //获取验证码按钮设置
        tvSendCode.setEnabled(false);
        // Disables and greys the send button, then runs CountDownTimerEmail for 60000 ms in 1000
        // ms ticks, which gives 60 one-second ticks. The timer receives the email field and the
        // send button.
        tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        countDownTimerEmail = new CountDownTimerEmail(mActivity, etEmail, tvSendCode, 60000L, 1000L);
        countDownTimerEmail.start();
    }

    private void setListener() {
        // Closing reports success to authCallBack exactly as a completed link does, including the
        // cb7Days save, but links nothing.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                //第一个参数是用户id,第二个参数是时间戳
                if (null != authCallBack) {
                    if (cb7Days.isChecked()) {
                        SdkConfig.setLoginLinkEmail7(UserConfig.getCurrentUser().loginUid, System.currentTimeMillis());
                    }
                    authCallBack.onSuccess(null);
                }
            }
        });

        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    ivEmail.setVisibility(View.GONE);
                    // The email text may change the send button only when its tag is not Boolean
                    // true. While the tag is true, typing or clearing the email leaves the
                    // button's colour and enabled state alone.
                    if (null == tvSendCode.getTag() ||
                            !(tvSendCode.getTag() instanceof Boolean) ||
                            !(boolean) tvSendCode.getTag()) {
                        tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
                        tvSendCode.setEnabled(false);
                    }
                } else {
                    ivEmail.setVisibility(View.VISIBLE);
                    if (null == tvSendCode.getTag() ||
                            !(tvSendCode.getTag() instanceof Boolean) ||
                            !(boolean) tvSendCode.getTag()) {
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
                etEmail.setText("");
            }
        });

        ivEmailCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                etEmailCode.setText("");
            }
        });

        // The first send carries no captcha entity; a captcha is added only if the server answers
        // with 100710.
        tvSendCode.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                sendCode(null);
            }
        });

        btnLogin.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                loginEmail();
            }
        });
    }

    /**
     * Stops a running countdown when the fragment is destroyed and drops the reference; the null
     * check covers the case where no code was ever sent.
     */
    @Override
    public void onDestroy() {
        super.onDestroy();
        if (null != countDownTimerEmail) {
            countDownTimerEmail.cancle();
            countDownTimerEmail = null;
        }
    }

    /**
     * Must be called before the user finishes or closes the screen, or the link result is not
     * reported; success is delivered as onSuccess(null).
     */
    public void setAuthCallBack(CallBack<ThirdAuthBean> authCallBack) {
        this.authCallBack = authCallBack;
    }



}
