/*
 * Shows the agreement consent screen, styles it per channel and enables Accept only once the
 * required boxes are ticked. initView binds the views, applies channel-specific backgrounds and
 * checkbox icons, and turns the agreement sentences into tappable links that open
 * AgreementViewFragment. Every checkbox change goes back through setAcceptEnable, which recomputes
 * the button state and decides whether the optional third row is shown. Accept stores the
 * agreement version and the third-row choice through SdkConfig before notifying onLRClickCallBack.
 * Reject removes the current user and switches analytics consent off.
 */
package com.taltator.norravia.core.fragment;

import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Spannable;
import android.text.SpannableString;
import android.text.Spanned;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.ForegroundColorSpan;
import android.text.style.UnderlineSpan;
import android.view.View;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.CompoundButton;
import android.widget.ScrollView;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.CheckTextEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreService;

public class AgreementSelectFragment extends AgreementBaseFragment implements CompoundButton.OnCheckedChangeListener, View.OnClickListener {
    private ScrollView scrollView;
    private Button btnReject;
    private Button btnAccept;
    /**
     * The first two rows are always the required agreements; the third row is reused either as an
     * extra required check on the Kr channel or as an optional news opt-in on the En, Tw and Mn
     * channels.
     */
    private TextView tvAgreement1;
    private TextView tvAgreement2;
    private TextView tvAgreement3;
    private CheckBox cbAgreement1;
    private CheckBox cbAgreement2;
    private CheckBox cbAgreement3;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_select;
    }

    @Override
    protected void initView(View view) {
        // Relies on the header views inherited from AgreementBaseFragment, so it must run before
        // anything else touches them.
        setTopLayout();
        scrollView = view.findViewById(R.id.sl_view);
        btnReject = view.findViewById(R.id.btn_reject);
        btnAccept = view.findViewById(R.id.btn_accept);
        // Tw and Mn get their own backgrounds; every other channel falls back to the plain set.
        if (SdkConfig.isTwChannel()) {
            scrollView.setBackgroundResource(R.drawable.bg_0f4486f7_radius_4);
            btnReject.setBackgroundResource(R.drawable.bg_stroke_000000_16);
            btnAccept.setBackgroundResource(R.drawable.select_button_enable_16);
        } else if (SdkConfig.isMnChannel()) {
            scrollView.setBackgroundResource(R.drawable.bg_0f607aae_radius_4);
            btnReject.setBackgroundResource(R.drawable.bg_stroke_000000_8);
            btnAccept.setBackgroundResource(R.drawable.select_button_enable_8);
        } else {
            scrollView.setBackgroundResource(R.drawable.bg_f5f5f5);
            btnReject.setBackgroundResource(R.drawable.bg_ffffff);
            btnAccept.setBackgroundResource(R.drawable.select_button_enable);
        }
        tvAgreement1 = view.findViewById(R.id.tv_agreement1);
        tvAgreement2 = view.findViewById(R.id.tv_agreement2);
        tvAgreement3 = view.findViewById(R.id.tv_agreement3);
        cbAgreement1 = (CheckBox) view.findViewById(R.id.cb_agreement1);
        cbAgreement2 = (CheckBox) view.findViewById(R.id.cb_agreement2);
        cbAgreement3 = (CheckBox) view.findViewById(R.id.cb_agreement3);

        btnReject.setOnClickListener(this);
        btnAccept.setOnClickListener(this);
        cbAgreement1.setOnCheckedChangeListener(this);
        cbAgreement2.setOnCheckedChangeListener(this);
        cbAgreement3.setOnCheckedChangeListener(this);
        // setCompoundDrawables draws nothing unless the drawable has bounds, so this dimension
        // becomes a square icon size in pixels for each box.
        int size = (int) getResources().getDimension(R.dimen.dp14);
        // Each checkbox gets its own drawable instance, so each box's checked state drives its own
        // icon.
        Drawable drawable1 = getResources().getDrawable(R.drawable.select_agreement_cb);
        Drawable drawable2 = getResources().getDrawable(R.drawable.select_agreement_cb);
        Drawable drawable3 = getResources().getDrawable(R.drawable.select_agreement_cb);
        if (SdkConfig.isTwChannel()) {
            drawable1 = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
            drawable2 = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
            drawable3 = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
        } else if (SdkConfig.isMnChannel()) {
            drawable1 = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
            drawable2 = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
            drawable3 = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
        }
        drawable1.setBounds(0, 0, size, size);
        drawable2.setBounds(0, 0, size, size);
        drawable3.setBounds(0, 0, size, size);
        cbAgreement1.setCompoundDrawables(drawable1, null, null, null);
        cbAgreement2.setCompoundDrawables(drawable2, null, null, null);
        cbAgreement3.setCompoundDrawables(drawable3, null, null, null);
        // Runs once before any box is touched, so the button starts disabled and the third row's
        // visibility is already set.
        setAcceptEnable();

        // Both spans open the same viewer fragment; only the agreement_type argument picks which
        // document it loads, and BACK_ENABLE lets the user return to this screen.
        ClickableSpan u = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementViewFragment agreementViewFragment = new AgreementViewFragment();
                Bundle bundle = new Bundle();
                //使用传递agreement type的方式进行区分显示哪份协议
                bundle.putString("agreement_type", "user_agreement");
                bundle.putBoolean("BACK_ENABLE", true);
                agreementViewFragment.setArguments(bundle);
                FragmentOperateManager.getInstance().replaceFragment(agreementViewFragment);
            }
        };
        ClickableSpan p = new ClickableSpan() {
            @Override
            public void onClick(View widget) {
                AgreementViewFragment agreementViewFragment = new AgreementViewFragment();
                Bundle bundle = new Bundle();
                // On the Kr channel the second link opens credit_investigation instead of the
                // privacy agreement, matching the different text set on tvAgreement2 below.
                if (SdkConfig.isKrChannel()) {
                    bundle.putString("agreement_type", "credit_investigation");
                } else {
                    bundle.putString("agreement_type", "privacy_agreement");
                }
                bundle.putBoolean("BACK_ENABLE", true);
                agreementViewFragment.setArguments(bundle);
                FragmentOperateManager.getInstance().replaceFragment(agreementViewFragment);
            }
        };
        setTextColorUnderline(tvAgreement1, getString(R.string.agreement_read_u), getString(R.string.agreement_hightline_u), u);
        if (SdkConfig.isKrChannel()) {
            setTextColorUnderline(tvAgreement2, getString(R.string.agreement_read_c), getString(R.string.agreement_hightline_c), p);
        } else {
            setTextColorUnderline(tvAgreement2, getString(R.string.agreement_read_p), getString(R.string.agreement_hightline_p), p);
        }
    }


    private void setAcceptEnable() {
        if (SdkConfig.isKrChannel()) {
            // The third box is required only when age checking is switched on in the app config
            // and no earlier acceptance is stored for this loginUid; after that it is hidden and
            // two boxes are enough.
            if (SdkConfig.getAppConfig().AGREEMENT_USER_AGE_CHECK && !SdkConfig.getKR14Checked(UserConfig.getCurrentUser().loginUid)) {
                btnAccept.setEnabled(cbAgreement1.isChecked() && cbAgreement2.isChecked() && cbAgreement3.isChecked());
                btnAccept.setSelected(cbAgreement1.isChecked() && cbAgreement2.isChecked() && cbAgreement3.isChecked() ? true : false);
                btnAccept.setTextColor(cbAgreement1.isChecked() && cbAgreement2.isChecked() && cbAgreement3.isChecked() ? getResources().getColor(R.color.c_ffe656) : getResources().getColor(R.color.c_b9b9b9));
                tvAgreement3.setText(getString(R.string.agreement_read_14));
                cbAgreement3.setVisibility(View.VISIBLE);
                tvAgreement3.setVisibility(View.VISIBLE);
                String body = tvAgreement3.getText().toString();
                // Every run of digits in the label is replaced by the configured minimum age, e.g.
                // "ages 12 to 18" with a limit of 19 becomes "ages 19 to 19".
                String text = body.replaceAll("\\d+", String.valueOf(SdkConfig.getAppConfig().LOGIN_AGE_LIMIT_MIN));
                tvAgreement3.setText(text);
            } else {
                btnAccept.setEnabled(cbAgreement1.isChecked() && cbAgreement2.isChecked());
                btnAccept.setSelected(cbAgreement1.isChecked() && cbAgreement2.isChecked() ? true : false);
                btnAccept.setTextColor(cbAgreement1.isChecked() && cbAgreement2.isChecked() ? getResources().getColor(R.color.c_ffe656) : getResources().getColor(R.color.c_b9b9b9));
                cbAgreement3.setVisibility(View.GONE);
                tvAgreement3.setVisibility(View.GONE);
            }
        } else {
            btnAccept.setEnabled(cbAgreement1.isChecked() && cbAgreement2.isChecked());
            btnAccept.setSelected(cbAgreement1.isChecked() && cbAgreement2.isChecked() ? true : false);
            // Tw and Mn keep white text in both states, because their button backgrounds already
            // show the enabled state through setSelected.
            if (SdkConfig.isTwChannel() || SdkConfig.isMnChannel()) {
                btnAccept.setTextColor(getResources().getColor(R.color.c_ffffff));
            } else {
                btnAccept.setTextColor(cbAgreement1.isChecked() && cbAgreement2.isChecked() ? getResources().getColor(R.color.c_ffe656) : getResources().getColor(R.color.c_b9b9b9));
            }
            // The news row is optional and never affects whether Accept is enabled; it appears
            // only until a choice has been stored for this user.
            if ((SdkConfig.isEnChannel() || SdkConfig.isTwChannel() || SdkConfig.isMnChannel()) && !SdkConfig.isContainENNews(UserConfig.getCurrentUser().loginUid)) {
                tvAgreement3.setText(getString(R.string.latest_news));
                cbAgreement3.setVisibility(View.VISIBLE);
                tvAgreement3.setVisibility(View.VISIBLE);
            } else {
                cbAgreement3.setVisibility(View.GONE);
                tvAgreement3.setVisibility(View.GONE);
            }
        }
    }

    @Override
    public void onCheckedChanged(CompoundButton buttonView, boolean isChecked) {
        // All three boxes share this listener, so any toggle re-evaluates the full rule set.
        setAcceptEnable();
    }

    private void setTextColorUnderline(TextView textView, String readAll, String keyword, ClickableSpan span) {
        int startIndex = readAll.indexOf(keyword);// "阅读隐私政策"中的"隐私政策"的开始index
        // If the keyword is absent, the label is shown as plain text with no link rather than
        // failing on a negative index.
        if (startIndex < 0) {
            textView.setText(readAll);
            return;
        }
        int endIndex = startIndex + keyword.length();
        SpannableString spannedString = new SpannableString(readAll);
        UnderlineSpan underlineSpan = new UnderlineSpan();
        ForegroundColorSpan colorSpan;
        if (SdkConfig.isTwChannel()) {
            colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_4486F7));
        } else if (SdkConfig.isMnChannel()) {
            colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_607AAE));
        } else {
            colorSpan = new ForegroundColorSpan(getResources().getColor(R.color.c_c7a500));
        }
        // Example: for "Read the Privacy Policy" with keyword "Privacy Policy", startIndex is 9
        // and endIndex is 23, so only the keyword is underlined, coloured and clickable.
        // EXCLUSIVE_EXCLUSIVE keeps the spans from spreading onto text inserted at either edge.
        spannedString.setSpan(underlineSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(span, startIndex, endIndex, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE);
        spannedString.setSpan(colorSpan, startIndex, endIndex, Spannable.SPAN_EXCLUSIVE_EXCLUSIVE);
        textView.setText(spannedString);
        // Without LinkMovementMethod the TextView never routes taps to the ClickableSpan, so the
        // link would look right but do nothing.
        textView.setMovementMethod(LinkMovementMethod.getInstance());
    }

    @Override
    public void onClick(View v) {
        if (v.getId() == R.id.btn_accept) {
            // If no version was passed in, nothing is stored, but the screen still closes through
            // the callback.
            AgreementVersion agreementVersion = (AgreementVersion) getArguments().getSerializable("agreement_version");
            if (agreementVersion != null) {
                SdkConfig.setUserAgreement(agreementVersion);
                if (SdkConfig.isKrChannel()) {
                    SdkConfig.setCreditAgreement(agreementVersion);
                    // The Kr age flag is stored only when the third box is ticked; setAcceptEnable
                    // hides the box once this flag exists.
                    if (cbAgreement3.isChecked()) {
                        SdkConfig.setKR14Checked(UserConfig.getCurrentUser().loginUid, true);
                    }
                } else {
                    SdkConfig.setPrivacyAgreement(agreementVersion);
                }
            }
            // Uses the same test as setAcceptEnable, so the choice is saved only when the news row
            // was visible. It is stored locally first, and the server callbacks are empty, so a
            // failed request changes nothing here.
            if ((SdkConfig.isEnChannel() || SdkConfig.isTwChannel() || SdkConfig.isMnChannel()) && !SdkConfig.isContainENNews(UserConfig.getCurrentUser().loginUid)) {
                SdkConfig.setENNews(UserConfig.getCurrentUser().loginUid, cbAgreement3.isChecked());
                CoreService coreService = new CoreService();
                coreService.setLatestNews(cbAgreement3.isChecked(), new CallBack<CheckTextEntity>() {
                    @Override
                    public void onSuccess(ResponseMod<CheckTextEntity> responseMod) {
                    }

                    @Override
                    public void onFail(ResponseMod<CheckTextEntity> responseMod) {
                    }
                });
            }
            // onRightClick lets the host continue the flow after acceptance.
            if (onLRClickCallBack != null) {
                onLRClickCallBack.onRightClick(this);
            }
        } else if (v.getId() == R.id.btn_reject) {
            if (onLRClickCallBack != null) {
                // The current user is removed only when a callback is set to handle the rejection.
                UserConfig.getCurrentUser().removeCurrentUser();
                onLRClickCallBack.onLeftClick(this);
            }
            // Consent is withdrawn on every reject, whether or not a callback is attached.
            setGoogleConsentMode();
            IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
            if (component != null) {
                component.setAdjustConsentMode(false);
            }
        }
    }

    /**
     * The title bar is reduced to a text title with back and close hidden, so the user must leave
     * through Accept or Reject.
     */
    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.INVISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_select_title);
    }
}
