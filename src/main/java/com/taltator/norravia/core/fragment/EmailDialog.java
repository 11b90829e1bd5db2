/*
 * Shows a dialog that collects an email address and a six-digit verification code, either to link
 * an email to the current account or, in verify-bind mode, to confirm the address already bound to
 * it. The Builder fixes the mode flags and title; initView binds and styles the views for the
 * active channel, and initData sets hints, button text, input watchers and the optional
 * primary/recovery selector. The send view runs sendCode, which asks AuthService for a code,
 * starts a countdown and focuses the code field; a captcha screen can interrupt this, and its
 * result calls sendCode again. The confirm button runs loginEmail, which validates input, then
 * calls authorizeChange or authorize followed by linkUser, and on success closes the dialog and
 * fires the dismiss callback. isRecoveryNet is shared state: sendCode and the selector write it,
 * and loginEmail reads it to pick the recovery variants.
 */
package com.taltator.norravia.core.fragment;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.inputmethod.InputMethodManager;
import android.widget.Button;
import android.widget.EditText;
import android.widget.FrameLayout;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import androidx.annotation.NonNull;
import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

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
import com.taltator.norravia.core.plugins.third.ThirdAuthBean;
import com.taltator.norravia.core.plugins.third.email.auth.AuthService;
import com.taltator.norravia.core.plugins.third.email.login.TaltatorAuthHelper;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.CheckUtils;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.views.CountDownTimerEmail;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Instances come only from Builder because the constructor is private; the dialog itself is the
 * click listener for the send view, the confirm button and the selector row.
 */
public class EmailDialog extends AbsDialog implements View.OnClickListener {

    private String title;
    /**
     * When true, the email field is locked to the current user's bound address, any text change
     * enables the send view, and submission goes through authorizeChange instead of authorize plus
     * linkUser.
     */
    private boolean isVerifyBind;
    /**
     * When true, a row appears that lets the user pick primary or recovery email verification;
     * when false, that row is hidden and the container is given a fixed height.
     */
    private boolean isEmailSwitch;

    protected BaseUserService loginService;
    private EditText etEmail, etEmailCode;
    private LinearLayout llView, llEmail, llEmailCode, llEmailSwitch;
    private ImageView ivEmail, ivEmailCode, ivOpenFold;
    /**
     * Created anew by each successful code request and stopped and cleared in cancel.
     */
    public CountDownTimerEmail countDownTimerEmail;
    private TextView tvSendCode, tvEmailSwitch;
    private Button button;
    /**
     * Selects the recovery-address variants of the auth and link calls; sendCode sets it for the
     * recovery-bind title, the selector sets it from the chosen entry, and loginEmail reads it.
     */
    private boolean isRecoveryNet;
    /**
     * Invoked after a successful submission, right after the dialog is cancelled.
     */
    private OnFragmentDismissCallBack onFragmentDismissCallBack;
    private RecyclerView recyclerView;

    /**
     * Selector entries: the primary label is always first, and the recovery label is added only
     * when the current user has a second address.
     */
    private ArrayList<String> emailList;

    /**
     * Copies the Builder's values; mActivity is an inherited field, which later code uses for
     * string lookups.
     */
    private EmailDialog(Builder builder) {
        mActivity = builder.activity;
        isVerifyBind = builder.isVerifyBind;
        isEmailSwitch = builder.isEmailSwitch;
        title = builder.title;
        onFragmentDismissCallBack = builder.onFragmentDismissCallBack;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.dlg_link_email;
    }

    @Override
    protected void initView(View v) {
        // Runs first so the inherited header views show only the close icon and the title text
        // before the body views are bound.
        setTopLayout();
        llView = v.findViewById(R.id.ll_view);
        llEmail = v.findViewById(R.id.ll_email);
        llEmailCode = v.findViewById(R.id.ll_email_code);
        etEmail = v.findViewById(R.id.et_email);
        etEmailCode = v.findViewById(R.id.et_email_code);
        ivEmail = v.findViewById(R.id.iv_email);
        ivEmailCode = v.findViewById(R.id.iv_email_code);
        tvSendCode = v.findViewById(R.id.tv_send_code);
        button = v.findViewById(R.id.button);
        recyclerView = v.findViewById(R.id.rview);
        llEmailSwitch = v.findViewById(R.id.ll_email_switch);
        tvEmailSwitch = v.findViewById(R.id.tv_email_switch);
        ivOpenFold = v.findViewById(R.id.iv_open_fold);

        // Exactly one of three style sets applies, chosen by channel: TW, Mn, or the default; each
        // one sets backgrounds, button colors and hint colors.
        if (SdkConfig.isTwChannel()) {
            llEmail.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            llEmailCode.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            button.setTextColor(getResources().getColor(R.color.c_ffffff));
            button.setBackgroundResource(R.drawable.bg_4486f7_radius_20);
            recyclerView.setBackgroundResource(R.drawable.bg_stroke_ffffff_radius_16);
            llEmailSwitch.setBackgroundResource(R.drawable.bg_f0f0f0_radius_20);
            etEmail.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_a4a4a4));
        } else if (SdkConfig.isMnChannel()) {
            llEmail.setBackgroundResource(R.drawable.bg_stroke_606060);
            llEmailCode.setBackgroundResource(R.drawable.bg_stroke_606060);
            button.setTextColor(getResources().getColor(R.color.c_ffffff));
            button.setBackgroundResource(R.drawable.bg_607aae_radius_8);
            recyclerView.setBackgroundResource(R.drawable.bg_login_quick_recyclerview_mn);
            llEmailSwitch.setBackgroundResource(R.drawable.bg_stroke_606060);
            etEmail.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_a4a4a4));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_a4a4a4));
        } else {
            llEmail.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
            llEmailCode.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
            button.setTextColor(getResources().getColor(R.color.c_ffe656));
            button.setBackgroundResource(R.drawable.bg_000000);
            recyclerView.setBackgroundResource(R.drawable.bg_login_quick_recyclerview);
            llEmailSwitch.setBackgroundResource(R.drawable.bg_stroke_eaeaea);
            etEmail.setHintTextColor(getResources().getColor(R.color.c_b9b9b9));
            etEmailCode.setHintTextColor(getResources().getColor(R.color.c_b9b9b9));
            tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        }

        // Send and confirm are wrapped in FastDoubleClick around this dialog, while the selector
        // row calls onClick directly.
        tvSendCode.setOnClickListener(new FastDoubleClick(this));
        button.setOnClickListener(new FastDoubleClick(this));
        llEmailSwitch.setOnClickListener(this);
        // Back and close both go through cancel, so any running countdown is stopped as well.
        ivBack.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                cancel();
            }
        });
    }

    @Override
    protected void initData() {
        // A non-empty title is pinned to the bottom of its parent; the email hint changes only
        // when the title exactly equals one of three localized strings, so any other title keeps
        // the layout's hint.
        if (!TextUtils.isEmpty(title)) {
            RelativeLayout.LayoutParams layoutParams = (RelativeLayout.LayoutParams) tvTitle.getLayoutParams();
            layoutParams.addRule(RelativeLayout.ALIGN_PARENT_BOTTOM);
            tvTitle.setLayoutParams(layoutParams);

            if (TextUtils.equals(title, mActivity.getString(R.string.bind_email))) {
                etEmail.setHint(R.string.input_email);
            } else if (TextUtils.equals(title, mActivity.getString(R.string.update_email))) {
                etEmail.setHint(R.string.input_new_email);
            } else if (TextUtils.equals(title, mActivity.getString(R.string.recovery_email_bind))) {
                etEmail.setHint(R.string.recovery_email_please);
            }
        }
        // The clear icon shows only for a non-empty field outside verify mode, because the locked
        // address must not be cleared.
        if (!TextUtils.isEmpty(etEmail.getText()) && !isVerifyBind) {
            ivEmail.setVisibility(View.VISIBLE);
        } else {
            ivEmail.setVisibility(View.GONE);
        }
        if (TextUtils.isEmpty(etEmailCode.getText())) {
            ivEmailCode.setVisibility(View.GONE);
        } else {
            ivEmailCode.setVisibility(View.VISIBLE);
        }
        // Both branches leave the send view disabled and grey; only the email watcher below
        // enables it.
        if (TextUtils.isEmpty(etEmail.getText())) {
            tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
            tvSendCode.setEnabled(false);
        } else {
            tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
            tvSendCode.setEnabled(false);
        }
        // Because this watcher is attached before verify mode fills in the locked address further
        // down, that setText fires it and enables the send view; a selector pick that sets the
        // text fires it too.
        etEmail.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (isVerifyBind) {
                    ivEmail.setVisibility(View.GONE);
                    // A Boolean true tag on the send view leaves its color and enabled state
                    // untouched; otherwise, in verify mode, any change enables it.
                    if (tvSendCode.getTag() != null && tvSendCode.getTag() instanceof Boolean && ((boolean) tvSendCode.getTag())) {

                    } else {
                        tvSendCode.setTextColor(getResources().getColor(R.color.c_000000));
                        tvSendCode.setEnabled(true);
                    }
                } else {
                    // Outside verify mode, send is enabled only while the field has text; for
                    // example, typing "a" enables it and deleting that character disables it
                    // again, unless the send view's tag is true.
                    if (TextUtils.isEmpty(s)) {
                        ivEmail.setVisibility(View.GONE);
                        if (tvSendCode.getTag() != null && tvSendCode.getTag() instanceof Boolean && ((boolean) tvSendCode.getTag())) {

                        } else {
                            tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
                            tvSendCode.setEnabled(false);
                        }
                    } else {
                        ivEmail.setVisibility(View.VISIBLE);
                        if (tvSendCode.getTag() != null && tvSendCode.getTag() instanceof Boolean && ((boolean) tvSendCode.getTag())) {
                        } else {
                            tvSendCode.setTextColor(getResources().getColor(R.color.c_000000));
                            tvSendCode.setEnabled(true);
                        }
                    }
                }
            }

            @Override
            public void afterTextChanged(Editable s) {

            }
        });
        // While the field has focus, the clear icon follows the text and the mode, just as in
        // initData; when focus leaves, the icon is always hidden.
        etEmail.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View v, boolean hasFocus) {
                if (hasFocus) {
                    ivEmail.setVisibility(TextUtils.isEmpty(etEmail.getText().toString()) || isVerifyBind ? View.GONE : View.VISIBLE);
                } else {
                    ivEmail.setVisibility(View.GONE);
                }
            }
        });
        // The code field's clear icon tracks only whether the field is empty, because this field
        // has no mode-dependent rule.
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
        // Emptying the field through setText also fires the watcher, which hides the icon and,
        // outside verify mode, disables sending.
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
        // Blocks every input path, including touch focus, the key listener, clicks and the enabled
        // state, so the prefilled address cannot be edited.
        if (isVerifyBind) {
            etEmail.setFocusableInTouchMode(false);
            etEmail.setKeyListener(null);
            etEmail.setClickable(false);
            etEmail.setFocusable(false);
            etEmail.setEnabled(false);
            etEmail.setText(UserConfig.getCurrentUser().taltator_username);
            // The TW channel restyles the surrounding row, while the other channels restyle the
            // EditText itself.
            if (SdkConfig.isTwChannel()) {
                this.llEmail.setBackgroundResource(R.drawable.bg_stroke_cccccc_e6e6e6_radius_20);
            } else if (SdkConfig.isMnChannel()) {
                this.etEmail.setBackgroundResource(R.drawable.bg_stroke_606060_color_efefef);
            } else {
                this.etEmail.setBackgroundResource(R.drawable.bg_f5f5f5);
            }
            button.setText(mActivity.getString(R.string.next));
        } else {
            // The update-email title gets the confirm-bind label; every other title, including
            // null, gets the generic confirm label.
            button.setText(TextUtils.equals(title, mActivity.getString(R.string.update_email)) ? mActivity.getString(R.string.confirm_bind_email) : mActivity.getString(R.string.sure));
        }
        // The list always starts on the primary entry, which matches isRecoveryNet's default of
        // false.
        if (isEmailSwitch) {
            llEmailSwitch.setVisibility(View.VISIBLE);
            emailList = new ArrayList<>();
            emailList.add(getString(R.string.primary_email_verification));
            if (!TextUtils.isEmpty(UserConfig.getCurrentUser().taltator_username_second)) {
                emailList.add(getString(R.string.recovery_email_verification));
            }
            tvEmailSwitch.setText(emailList.get(0));

            // The "open" tag means the list is collapsed, and changeOpenFold reads it to decide
            // which way to toggle.
            ivOpenFold.setTag("open");
            ivOpenFold.setImageResource(R.drawable.icon_open);

            initRecycler(emailList);
        } else {
            // Without the selector, the container height is set to dp188 to make up for the hidden
            // row; the container's params must be LinearLayout params.
            llEmailSwitch.setVisibility(View.GONE);
            LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) llView.getLayoutParams();
            layoutParams.height = (int) getResources().getDimension(R.dimen.dp188);
            llView.setLayoutParams(layoutParams);
        }

        // The list starts hidden in both modes and appears only when changeOpenFold expands it.
        recyclerView.setVisibility(View.GONE);
    }

    @Override
    public void onClick(View v) {
        // Dispatches by view id, so the wrapped send and confirm clicks land here together with
        // the direct selector click.
        if (v.getId() == R.id.tv_send_code) {
            sendCode(null);
        } else if (v.getId() == R.id.button) {
            loginEmail();
        } else if (v.getId() == R.id.ll_email_switch) {
            changeOpenFold();
        }
    }

    /**
     * Checks run in a fixed order and stop at the first failure with its own toast: empty email,
     * malformed email, empty code, then a code whose trimmed length is not exactly 6, so "12345"
     * or "1234567" is rejected.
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
        } else if (code.length() != 6) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_code));
        } else {
            // The progress view stays up across every network step, and each failure or final
            // success path dismisses it.
            TipUtil.getInstance().showProgressView(getDialog());
            if (isVerifyBind) {
                // In verify mode only the code and the recovery flag are sent; the locked address
                // in the field is validated but not passed.
                AuthService.getInstance().authorizeChange(isRecoveryNet, code, new CallBack<Object>() {
                    @Override
                    public void onFail(ResponseMod<Object> responseMod) {
                        TipUtil.getInstance().dismissProgressView();
                        TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                    }

                    @Override
                    public void onSuccess(ResponseMod<Object> responseMod) {
                        TipUtil.getInstance().dismissProgressView();
                        cancel();
                        onFragmentDismissCallBack.onDismiss();
                    }
                });
            } else {
                // Outside verify mode this is a two-step chain: authorize turns email and code
                // into a ThirdAuthBean, and only its success starts linkUser with that data.
                AuthService.getInstance().authorize(10002, email, code, new LoginCallBack<ThirdAuthBean>() {
                    @Override
                    public void onFail(NetResponseMod<ThirdAuthBean> responseMod) {
                        TipUtil.getInstance().dismissProgressView();
                        TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                    }

                    @Override
                    public void onSuccess(NetResponseMod<ThirdAuthBean> responseMod) {
                        loginService = new BaseUserService();
                        int thirdPlatformType;
                        // The platform type is 103 for the recovery address; otherwise
                        // TaltatorAuthHelper supplies it.
                        if (isRecoveryNet) {
                            thirdPlatformType = 103;
                        } else {
                            TaltatorAuthHelper authHelper = new TaltatorAuthHelper();
                            thirdPlatformType = authHelper.getThirdPlatformType();
                        }
                        loginService.linkUser(thirdPlatformType, responseMod.data, new CallBack<HashMap<String, Object>>() {
                            @Override
                            public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                                TipUtil.getInstance().dismissProgressView();
                                TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                            }

                            @Override
                            public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                                // Order on success: clear the progress view, close the dialog,
                                // notify the caller, then report the bind to analytics when the
                                // component loads, labelled "recovery_email" or "taltator" by
                                // isRecoveryNet.
                                TipUtil.getInstance().dismissProgressView();
                                cancel();
                                onFragmentDismissCallBack.onDismiss();

                                IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
                                if (component != null) {
                                    component.ysdk_account_bind(isRecoveryNet ? "recovery_email" : "taltator");
                                }
                            }
                        });
                    }
                });
            }
        }
    }

    /**
     * captchaEntity is null when the send view is clicked and non-null on the retry from
     * onActivityResult; the email is re-read from the field each time.
     */
    private void sendCode(CaptchaEntity captchaEntity) {
        String email = etEmail.getText().toString().trim();
        AppUtils.setAppLanguage(mActivity);
        if (TextUtils.isEmpty(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.please_email));
        } else if (!CheckUtils.checkEmail(email)) {
            TipUtil.getInstance().showToast(mActivity.getString(R.string.input_correct_email));
        } else {
            TipUtil.getInstance().showProgressView(getDialog());
            // Only the recovery-bind title changes isRecoveryNet here: it becomes true when
            // linking and false in verify mode; any other title keeps the value set earlier, for
            // example by the selector.
            if (TextUtils.equals(title, getString(R.string.recovery_email_bind))) {
                isRecoveryNet = !isVerifyBind;
            }
            if (isVerifyBind) {
                AuthService.getInstance().requestChangeBindCaptcha(isRecoveryNet, captchaEntity, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                        TipUtil.getInstance().dismissProgressView();
                        // A failure with code 100710 opens CaptchaActivity for a result instead of
                        // showing the error, so the request is retried from onActivityResult.
                        if (responseMod.code == 100710) {
                            startActivityForResult(new Intent(mActivity, CaptchaActivity.class), CaptchaActivity.CAPTCHA_RESULT);
                        } else {
                            TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                        TipUtil.getInstance().dismissProgressView();
                        // On success the countdown starts before the toast, and the keyboard then
                        // moves to the code field.
                        setCountDown();
                        TipUtil.getInstance().showToast(mActivity.getString(R.string.send_verification_code_success));
                        focusEmailCode();
                    }
                });
            } else {
                AuthService.getInstance().requestCaptcha(email, captchaEntity, new CallBack<HashMap<String, Object>>() {
                    @Override
                    public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                        TipUtil.getInstance().dismissProgressView();
                        if (responseMod.code == 100710) {
                            startActivityForResult(new Intent(mActivity, CaptchaActivity.class), CaptchaActivity.CAPTCHA_RESULT);
                        } else {
                            TipUtil.getInstance().showError(responseMod.code, responseMod.msg);
                        }
                    }

                    @Override
                    public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                        TipUtil.getInstance().dismissProgressView();
                        setCountDown();
                        TipUtil.getInstance().showToast(mActivity.getString(R.string.send_verification_code_success));
                        focusEmailCode();
                    }
                });
            }
        }
    }

    /**
     * The field is made focusable in both modes before requestFocus, and the soft keyboard is then
     * requested for it.
     */
    private void focusEmailCode() {
        etEmailCode.setFocusable(true);
        etEmailCode.setFocusableInTouchMode(true);
        etEmailCode.requestFocus();
        InputMethodManager inputManager = (InputMethodManager) etEmailCode.getContext().getSystemService(Context.INPUT_METHOD_SERVICE);
        inputManager.showSoftInput(etEmailCode, 0);
    }

    @Override
    public void onActivityResult(int requestCode, int resultCode, Intent data) {
        super.onActivityResult(requestCode, resultCode, data);
        // Only an OK result for the captcha request is handled; a missing intent or JSON that does
        // not parse into a CaptchaEntity ends the flow without a retry.
        if (resultCode == Activity.RESULT_OK && requestCode == CaptchaActivity.CAPTCHA_RESULT) {
            if (data != null) {
                String json = data.getStringExtra(CaptchaActivity.CAPTCHA_ENTITY);
                CaptchaEntity captchaEntity = GsonUtils.gsonToBean(json, CaptchaEntity.class);
                if (captchaEntity != null) {
                    sendCode(captchaEntity);
                }
            }
        }
    }

    /**
     * Send is disabled and greyed before the timer starts; the timer gets 60 * 1000 = 60000 ms in
     * total with a 1000 ms tick, together with the email field and send view it works on.
     */
    private void setCountDown() {
        tvSendCode.setEnabled(false);
        tvSendCode.setTextColor(getResources().getColor(R.color.c_b9b9b9));
        countDownTimerEmail = new CountDownTimerEmail(mActivity, etEmail, tvSendCode, 60 * 1000, 1000);
        countDownTimerEmail.start();
    }

    /**
     * super.cancel runs first, then the timer is stopped and the reference cleared, so a later
     * cancel skips the timer.
     */
    @Override
    public void cancel() {
        super.cancel();
        if (countDownTimerEmail != null) {
            countDownTimerEmail.cancle();
            countDownTimerEmail = null;
        }
    }

    /**
     * Toggles between "open" (list hidden) and "fold" (list shown); a tag that is not "open",
     * including null, falls into the else branch, which collapses the list.
     */
    private void changeOpenFold() {
        if (TextUtils.equals((CharSequence) ivOpenFold.getTag(), "open")) {
            ivOpenFold.setTag("fold");
            ivOpenFold.setImageResource(R.drawable.icon_fold);
            recyclerView.setVisibility(View.VISIBLE);
        } else {
            ivOpenFold.setTag("open");
            ivOpenFold.setImageResource(R.drawable.icon_open);
            recyclerView.setVisibility(View.GONE);
        }
    }

    private void initRecycler(ArrayList<String> emailList) {
        // The margin change casts to FrameLayout params, so this relies on the list sitting in a
        // FrameLayout; TW keeps the layout's margin, Mn adds dp_1 to the top margin and the
        // default channel adds dp_4.
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        if (!SdkConfig.isTwChannel()) {
            int margin = (int) getResources().getDimension(R.dimen.dp_4);
            if (SdkConfig.isMnChannel()) {
                margin = (int) getResources().getDimension(R.dimen.dp_1);
            }
            FrameLayout.LayoutParams layoutParams = (FrameLayout.LayoutParams) recyclerView.getLayoutParams();
            layoutParams.setMargins(layoutParams.leftMargin, layoutParams.topMargin + margin, layoutParams.rightMargin, layoutParams.bottomMargin);
            recyclerView.setLayoutParams(layoutParams);
        }
        // A pick updates the label, collapses the list, sets isRecoveryNet by comparing the label
        // with the recovery string, and fills the email field with the matching address, which
        // fires the email watcher.
        EmailSwitchAdapter emailSwitchAdapter = new EmailSwitchAdapter(emailList, new SeletedEmailListener() {
            @Override
            public void onSelected(String title) {
                tvEmailSwitch.setText(title);
                changeOpenFold();
                isRecoveryNet = TextUtils.equals(title, getString(R.string.recovery_email_verification));
                UserConfig userPool = UserConfig.getCurrentUser();
                etEmail.setText(isRecoveryNet ? userPool.taltator_username_second : userPool.taltator_username);
            }
        });
        recyclerView.setAdapter(emailSwitchAdapter);
    }

    private void setTopLayout() {
        // INVISIBLE keeps the back icon's space in the header, while the divider line and title
        // image are removed from layout.
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(title);
    }

    /**
     * Flags default to false and the title to null; a null title leaves the hint and title
     * alignment unchanged, and the button shows the generic confirm label.
     */
    public static class Builder {
        private String title;
        private boolean isVerifyBind;
        private boolean isEmailSwitch;
        private OnFragmentDismissCallBack onFragmentDismissCallBack;

        private Activity activity;

        public Builder(Activity activity) {
            // The app language is applied as soon as the Builder is created, before any dialog
            // strings are resolved.
            AppUtils.setAppLanguage(activity);
            this.activity = activity;
        }

        public Builder setTitle(String title) {
            this.title = title;
            return this;
        }

        public Builder setVerifyBind(boolean isVerifyBind) {
            this.isVerifyBind = isVerifyBind;
            return this;
        }

        public Builder setEmailSwitch(boolean isEmailSwitch) {
            this.isEmailSwitch = isEmailSwitch;
            return this;
        }

        public Builder setFragmentDismiss(OnFragmentDismissCallBack onFragmentDismissCallBack) {
            this.onFragmentDismissCallBack = onFragmentDismissCallBack;
            return this;
        }

        public EmailDialog build() {
            return new EmailDialog(this);
        }
    }

    /**
     * Receives the label of the tapped selector row.
     */
    public interface SeletedEmailListener {
        void onSelected(String title);
    }

    /**
     * A non-static inner class, so each row click reaches the dialog's fields through the listener
     * passed in by initRecycler.
     */
    public class EmailSwitchAdapter extends RecyclerView.Adapter<EmailSwitchAdapter.MyHolder> {

        private ArrayList<String> datas;
        private SeletedEmailListener seletedEmailListener;

        public EmailSwitchAdapter(ArrayList<String> datas, SeletedEmailListener seletedEmailListener) {
            this.datas = datas;
            this.seletedEmailListener = seletedEmailListener;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onBindViewHolder(@NonNull MyHolder holder, int position) {
            String item = datas.get(position);
            // The default channel shows the divider on every row; TW and Mn hide it only on row 0,
            // so for TW position 0 gives GONE and position 1 gives VISIBLE.
            holder.vLine.setVisibility(!SdkConfig.isTwChannel() && !SdkConfig.isMnChannel() || position != 0 ? View.VISIBLE : View.GONE);
            holder.tvItemEmail.setText(item);
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The listener gets the row's label text, which onSelected compares with the
                    // recovery string.
                    seletedEmailListener.onSelected(item);
                }
            });
        }

        @NonNull
        @Override
        public MyHolder onCreateViewHolder(@NonNull ViewGroup parent, int viewType) {
            // Inflated with the parent for its layout params but not attached, as RecyclerView
            // requires.
            View rootView = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_email_switch, parent, false);
            MyHolder myHolder = new MyHolder(rootView);
            return myHolder;
        }

        /**
         * Looks up the label and divider views once when the holder is created, so
         * onBindViewHolder only updates them.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            private TextView tvItemEmail;
            private View vLine;

            public MyHolder(@NonNull View itemView) {
                super(itemView);

                tvItemEmail = itemView.findViewById(R.id.tv_item_email);
                vLine = itemView.findViewById(R.id.v_line);
            }
        }
    }
}
