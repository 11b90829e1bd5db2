/*
 * Shows a single agreement, chosen by the "agreement_type" argument, with optional accept and
 * reject buttons. initView reads the arguments, sets the title, styles the buttons for the current
 * channel, then fetches the text through CoreService and renders it with setTextLink. Accepting
 * records consent in SdkConfig: a version for user, privacy or credit agreements, or a flag for
 * the minors' shop agreement. It then notifies onLRClickCallBack.onRightClick. Rejecting notifies
 * onLeftClick, removes the current user for every type except the minors' shop agreement, and
 * turns off consent mode.
 */
package com.taltator.norravia.core.fragment;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.View;
import android.widget.Button;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementVersion;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.core.CoreService;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgreementViewFragment extends AgreementBaseFragment implements View.OnClickListener {

    /**
     * Argument key; when true, the accept and reject row is shown and the close icon is hidden.
     */
    public static final String AGREEMENT_BTN_ENABLE = "AGREEMENT_BTN_ENABLE";

    private CoreService coreService;
    private TextView tvContent;
    private LinearLayout llBtn;
    private Button btnReject, btnAccept;

    private boolean isBtn = false;
    private boolean backEnable = false;

    /**
     * Set from the arguments, defaulting to "", and used both as the fetch key and to choose what
     * accepting records.
     */
    private String type;
    private List<String> typeList;

    /**
     * The list has only the single current type. The loop does not break, so if several returned
     * entries match with non-empty content, the last one is what stays displayed.
     */
    private void refreshData() {
        TipUtil.getInstance().showProgressView();
        coreService.getUserAgreement(typeList,false, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> mod) {
                if (mod.data != null && mod.data.getList() != null) {
                    List<AgreementEntity.Agreement> mList = mod.data.getList();
                    for (int i=0;i<mList.size();i++){
                        AgreementEntity.Agreement agreement = mList.get(i);
                        if (agreement != null && TextUtils.equals(agreement.getType(), type) && !TextUtils.isEmpty(agreement.getContent())) {
                            String content = agreement.getContent();
                            tvContent.setText(setTextLink(content));
                            tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                        }
                    }
                }
                TipUtil.getInstance().dismissProgressView();
            }

            @Override
            public void onFail(ResponseMod<AgreementEntity> mod) {
                TipUtil.getInstance().dismissProgressView();
            }
        });
    }

    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        // When the buttons are shown the close icon is hidden; otherwise closing calls
        // onBackPressed.
        ivClose.setVisibility(isBtn ? View.INVISIBLE : View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        ivClose.setOnClickListener(v -> {
            onBackPressed();
        });
    }

    /**
     * Sends a pay-style result with code 200340, and the SDK's message for that code, to the
     * callback that SdkCallBackManager selects for this result map.
     */
    private void userPayCancel(String extraData) {
        HashMap<String, Object> result = ToUnityResult.buildPayResult();
        result.put("R_CODE", 200340);
        result.put("EXTRA_DATA", extraData);
        result.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 200340));
        SdkCallBackManager.getCallBack(result).onCallBack(result);
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_view;
    }

    @Override
    protected void initView(View rootView) {
        if (getArguments() != null) {
            isBtn = getArguments().getBoolean(AGREEMENT_BTN_ENABLE,false);
            backEnable = getArguments().getBoolean("BACK_ENABLE",false);
            type = getArguments().getString("agreement_type","");
            // The title is set here, before setTopLayout, which only changes visibility and does
            // not overwrite the text. Because type defaults to "", the switch never receives null;
            // unknown keys leave the title unchanged.
            switch (type) {
                case "user_agreement":
                    tvTitle.setText(getString(R.string.agreement_u));
                    break;
                case "privacy_agreement":
                    tvTitle.setText(getString(R.string.agreement_p));
                    break;
                case "credit_investigation":
                    tvTitle.setText(getString(R.string.agreement_c));
                    break;
                case "personal_information_handling_policy":
                    tvTitle.setText(getString(R.string.agreement_g));
                    break;
                case "fund_settlement_algorithm":
                    tvTitle.setText(getString(R.string.agreement_f));
                    break;
                case "specific_commercial_transaction_act":
                    tvTitle.setText(getString(R.string.agreement_s));
                    break;
                case "refund_agreement":
                    tvTitle.setText(getString(R.string.agreement_r));
                    break;
                case "minors_shop_agreement":
                    tvTitle.setText(getString(R.string.agreement_t));
                    String orderExtra = getArguments().getString("EXTRA_DATA", "");
                    break;
            }
        }

        setTopLayout();
        tvContent = rootView.findViewById(R.id.tv_content);
        llBtn = rootView.findViewById(R.id.ll_btn);
        btnReject = rootView.findViewById(R.id.btn_reject);
        btnAccept = rootView.findViewById(R.id.btn_accept);

        // Taiwan and Mn channels get rounded button drawables with white accept text; all other
        // channels use the square default style with yellow accept text.
        if (SdkConfig.isTwChannel()) {
            btnReject.setBackgroundResource(R.drawable.bg_stroke_000000_16);
            btnAccept.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnAccept.setBackgroundResource(R.drawable.bg_4486f7_radius_16);
        } else if (SdkConfig.isMnChannel()) {
            btnReject.setBackgroundResource(R.drawable.bg_stroke_000000_8);
            btnAccept.setTextColor(getResources().getColor(R.color.c_ffffff));
            btnAccept.setBackgroundResource(R.drawable.bg_607aae_radius_8);
        } else {
            btnReject.setBackgroundResource(R.drawable.bg_stroke_000000);
            btnAccept.setTextColor(getResources().getColor(R.color.c_ffe656));
            btnAccept.setBackgroundResource(R.drawable.bg_000000);
        }

        btnReject.setOnClickListener(this);
        btnAccept.setOnClickListener(this);

        coreService = new CoreService();

        typeList = new ArrayList<>();
        llBtn.setVisibility(isBtn ? View.VISIBLE : View.GONE);

        // The single type is wrapped in a list to match the request signature that the spinner
        // fragment also uses.
        typeList.add(type);
        refreshData();
    }

    @Override
    public void onClick(View view) {
        // Accept stores consent first and then calls onRightClick. A missing agreement_version, or
        // a type outside the three versioned ones, stores nothing but still fires the callback.
        if (view.getId() == R.id.btn_accept) {
            if (TextUtils.equals(type, "minors_shop_agreement")) {
                SdkConfig.setUnderAgeAgrement();
            } else {
                AgreementVersion agreementVersion = (AgreementVersion) getArguments().getSerializable("agreement_version");
                if (agreementVersion != null) {
                    if (TextUtils.equals(type, "user_agreement")) {
                        SdkConfig.setUserAgreement(agreementVersion);
                    } else if (TextUtils.equals(type, "privacy_agreement")) {
                        SdkConfig.setPrivacyAgreement(agreementVersion);
                    } else if (TextUtils.equals(type, "credit_investigation")){
                        SdkConfig.setCreditAgreement(agreementVersion);
                    }
                }
            }
            if (onLRClickCallBack != null) {
                onLRClickCallBack.onRightClick(this);
            }
        } else if (view.getId() == R.id.btn_reject) {
            // The user is removed only when a callback is registered, and the minors' shop
            // agreement never removes the user.
            if (onLRClickCallBack != null) {
                if (!TextUtils.equals(type, "minors_shop_agreement")) {
                    UserConfig.getCurrentUser().removeCurrentUser();
                }
                onLRClickCallBack.onLeftClick(this);
            }
            // Consent mode is turned off on every reject, whether or not a callback exists. The
            // Adjust step is skipped when no analytics plugin loads.
            setGoogleConsentMode();
            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
            if (analyticsComponent != null) {
                analyticsComponent.setAdjustConsentMode(false);
            }
        }
    }

    /**
     * Same conversion as in the spinner fragment: rgb() triples become #RRGGBB, the HTML is
     * parsed, and each link is replaced by a ClickableSpan that opens a browser or the WebView
     * according to AGREEMENT_POPUP_TYPE.
     */
    public SpannableStringBuilder setTextLink(String str) {
        if (!TextUtils.isEmpty(str)) {
            //将字符串中的rgb()转换为十六进制颜色代码
            String regex = "rgb\\((\\d+),\\s*(\\d+),\\s*(\\d+)\\)";
            Pattern pattern = Pattern.compile(regex);
            Matcher matcher = pattern.matcher(str);
            StringBuffer strBuffer = new StringBuffer();
            while (matcher.find()) {
                int r = Integer.parseInt(matcher.group(1));
                int g = Integer.parseInt(matcher.group(2));
                int b = Integer.parseInt(matcher.group(3));
                String hexColor = String.format("#%02X%02X%02X", r, g, b);
                matcher.appendReplacement(strBuffer, hexColor);
            }
            matcher.appendTail(strBuffer);
            str = strBuffer.toString();
            Spanned htmlSpanned = Html.fromHtml(str);
            // 将超链接替换成可点击的span
            if (htmlSpanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder textSpan = (SpannableStringBuilder) htmlSpanned;
                URLSpan[] urlSpans = textSpan.getSpans(0, textSpan.length(), URLSpan.class);
                if (urlSpans != null && urlSpans.length != 0) {
                    for (URLSpan span : urlSpans) {
                        //原超链接生效的文本范围
                        int spanStart = textSpan.getSpanStart(span);
                        int spanEnd = textSpan.getSpanEnd(span);
                        if (span instanceof URLSpan) {
                            URLSpan urlSpan = span;
                            String url = urlSpan.getURL();
                            textSpan.removeSpan(span);
                            textSpan.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View view) {
                                    CoreComponent coreComponent = CoreComponent.getInstance();
                                    //AGREEMENT_POPUP_TYPE 非 Webview 时使用浏览器打开
                                    boolean isUseBrowserChannel = SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE != null && !TextUtils.equals(SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE, "Webview") ? true : false;
                                    if (isUseBrowserChannel) {
                                        coreComponent.showBrowser(getActivity(), url);
                                        return;
                                    }
                                    coreComponent.showWebView(getActivity(),"",url, true);

                                }
                            }, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return textSpan;
            }
        }
        // When parsing does not yield a SpannableStringBuilder, the text after the rgb rewrite is
        // returned as plain characters, without the HTML styling.
        return new SpannableStringBuilder(str);
    }

}
