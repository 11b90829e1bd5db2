/*
 * Displays up to four agreement tabs over one shared text area, with the set of agreements
 * depending on the SDK channel. initView wires the tab views, builds typeList in tab order for the
 * current channel and then calls refreshData. refreshData fetches every listed agreement in one
 * request and caches each body in typeMap by type. Tab clicks look up the cached body by the tab's
 * index in typeList and render it through setTextLink, which turns the HTML into styled text whose
 * links open through CoreComponent.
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
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.core.CoreService;
import com.taltator.norravia.core.utils.TipUtil;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * 協定列表
 * 已過時
 */
@Deprecated
public class AgreementListViewFragment extends AbsFragment implements View.OnClickListener{

    private TextView tvContent;
    private TextView tvAgreement1, tvAgreement2, tvAgreement3,tvAgreement4;
    private LinearLayout ll_all;
    private CoreService coreService;
    /**
     * Agreement body per type key, filled only by a successful fetch; a type missing here renders
     * as empty text.
     */
    private Map<String, String> typeMap;
    /**
     * Type keys in tab order: index 0 is tab 1, index 1 is tab 2, and so on. onClick relies on
     * this positional match.
     */
    private List<String> typeList;

    /**
     * Shows a progress view and requests every type in typeList at once. The progress view is
     * dismissed on both failure and success, and after a failure typeMap stays empty.
     */
    private void refreshData() {
        TipUtil.getInstance().showProgressView();
        coreService.getUserAgreement(typeList, false, new CallBack<AgreementEntity>() {
            @Override
            public void onFail(ResponseMod<AgreementEntity> model) {
                TipUtil.getInstance().dismissProgressView();
            }

            @Override
            public void onSuccess(ResponseMod<AgreementEntity> model) {
                if (model.data != null && model.data.getList() != null) {
                    List<AgreementEntity.Agreement> resList = model.data.getList();

                    // The outer loop follows tab order. The inner loop takes the first response
                    // entry whose type matches and whose content is non-empty, then breaks, so
                    // later entries of the same type are ignored. Only the first tab's body is
                    // rendered right away, matching tab 1 being selected in initView.
                    for (int i = 0; i < typeList.size(); i++) {
                        for (int j = 0; j < resList.size(); j++) {
                            String tp = typeList.get(i);
                            AgreementEntity.Agreement agreement = resList.get(j);
                            if (agreement != null && TextUtils.equals(agreement.getType(), tp)
                                    && !TextUtils.isEmpty(agreement.getContent())) {
                                typeMap.put(tp, agreement.getContent());
                                if (i == 0) {
                                    // The movement method makes the ClickableSpans created in
                                    // setTextLink respond to taps.
                                    tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                                    tvContent.setText(setTextLink(agreement.getContent()));
                                }
                                break;
                            }
                        }
                    }
                }
                TipUtil.getInstance().dismissProgressView();

            }
        });
    }

    /**
     * Sets up the AbsFragment title bar: the back icon is hidden but keeps its space, the close
     * icon and text title are shown, and close is routed to this fragment's onBackPressed.
     */
    private void setTopLayout(){

        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_list);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                AgreementListViewFragment.this.onBackPressed();
            }
        });
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        ll_all = view.findViewById(R.id.ll_all);
        tvAgreement1 = view.findViewById(R.id.tv_agreement1);
        tvAgreement2 = view.findViewById(R.id.tv_agreement2);
        tvAgreement3 = view.findViewById(R.id.tv_agreement3);
        tvAgreement4 = view.findViewById(R.id.tv_agreement4);
        tvContent = view.findViewById(R.id.tv_content);
        tvAgreement1.setOnClickListener(this);
        tvAgreement2.setOnClickListener(this);
        tvAgreement3.setOnClickListener(this);
        tvAgreement4.setOnClickListener(this);

        coreService = new CoreService();
        typeMap = new HashMap<>();

        typeList = new ArrayList<>();

        // Tab 1 is always the user agreement. When isKrChannel is true, tab 2 is relabelled and
        // all four tabs get a type. Otherwise tab 2 is the privacy agreement; isJpChannel adds two
        // more types for tabs 3 and 4, while isEnChannel, isTwChannel and isMnChannel hide those
        // tabs.
        typeList.add("user_agreement");
        if(SdkConfig.isKrChannel()){
            tvAgreement3.setVisibility(View.VISIBLE);
            tvAgreement4.setVisibility(View.VISIBLE);
            tvAgreement2.setText(R.string.agreement_g);
            tvAgreement3.setText(R.string.agreement_r);
            tvAgreement4.setText(R.string.agreement_t);

            typeList.add("personal_information_handling_policy");
            typeList.add("refund_agreement");
            typeList.add("minors_shop_agreement");
        }else {
            typeList.add("privacy_agreement");

            if(SdkConfig.isEnChannel() || SdkConfig.isTwChannel() || SdkConfig.isMnChannel()){
                tvAgreement3.setVisibility(View.GONE);
                tvAgreement4.setVisibility(View.GONE);
            }else if(SdkConfig.isJpChannel()){
                tvAgreement3.setVisibility(View.VISIBLE);
                tvAgreement4.setVisibility(View.VISIBLE);
                typeList.add("fund_settlement_algorithm");
                typeList.add("specific_commercial_transaction_act");
            }
        }

        // Starts with tab 1 selected, so the selection matches the body that refreshData shows
        // first.
        tvAgreement1.setSelected(true);
        tvAgreement2.setSelected(false);
        tvAgreement3.setSelected(false);
        tvAgreement4.setSelected(false);
        // Posted so that it runs after layout, when getWidth returns real widths. Every tab is
        // then set to the widest one; widths 120, 180, 150 and 90 all become 180. Tabs 3 and 4 are
        // left out of the comparison for the isEnChannel, isTwChannel and isMnChannel channels,
        // where they are hidden.
        tvAgreement1.post(new Runnable() {
            @Override
            public void run() {
                int max = tvAgreement1.getWidth();
                if (max < tvAgreement2.getWidth()) {
                    max = tvAgreement2.getWidth();
                }
                if (!SdkConfig.isEnChannel() && !SdkConfig.isTwChannel() && !SdkConfig.isMnChannel()) {
                    if (max < tvAgreement3.getWidth()) {
                        max = tvAgreement3.getWidth();
                    }
                    if (max < tvAgreement4.getWidth()) {
                        max = tvAgreement4.getWidth();
                    }
                }
                tvAgreement1.setWidth(max);
                tvAgreement2.setWidth(max);
                tvAgreement3.setWidth(max);
                tvAgreement4.setWidth(max);


            }
        });

        // Called last so that typeList is complete when the request is built.
        refreshData();

    }

    @Override
    public void onClick(View view) {
        // Also set here because refreshData only sets it when the first tab's body arrives.
        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
        // Each branch marks one tab as selected with color c_000000 and the rest with c_6A6A6A. It
        // then shows typeMap's body for that tab's index in typeList; a body not yet loaded shows
        // as empty text.
        if (view.getId() == R.id.tv_agreement1) {
            tvAgreement1.setSelected(true);
            tvAgreement2.setSelected(false);
            tvAgreement3.setSelected(false);
            tvAgreement4.setSelected(false);
            tvAgreement1.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_000000));
            tvAgreement2.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_6A6A6A));
            tvAgreement3.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_6A6A6A));
            tvAgreement4.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_6A6A6A));
            tvContent.setText(setTextLink(typeMap.get(typeList.get(0))));
        } else if (view.getId() == R.id.tv_agreement2) {
            tvAgreement1.setSelected(false);
            tvAgreement2.setSelected(true);
            tvAgreement3.setSelected(false);
            tvAgreement4.setSelected(false);
            tvAgreement1.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_6A6A6A));
            tvAgreement2.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_000000));
            tvAgreement3.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_6A6A6A));
            tvAgreement4.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_6A6A6A));
            tvContent.setText(setTextLink(typeMap.get(typeList.get(1))));
        } else if (view.getId() == R.id.tv_agreement3) {
            // For the isEnChannel, isTwChannel and isMnChannel channels, tabs 3 and 4 are hidden
            // and typeList has only two entries, so these clicks are ignored.
            if(!SdkConfig.isEnChannel() && !SdkConfig.isTwChannel() && !SdkConfig.isMnChannel()) {
                tvAgreement1.setSelected(false);
                tvAgreement2.setSelected(false);
                tvAgreement3.setSelected(true);
                tvAgreement4.setSelected(false);
                tvAgreement1.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_6A6A6A));
                tvAgreement2.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_6A6A6A));
                tvAgreement3.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_000000));
                tvAgreement4.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_6A6A6A));
                tvContent.setText(setTextLink(typeMap.get(typeList.get(2))));
            }
        } else if (view.getId() == R.id.tv_agreement4) {
            if(!SdkConfig.isEnChannel() && !SdkConfig.isTwChannel() && !SdkConfig.isMnChannel()) {
                tvAgreement1.setSelected(false);
                tvAgreement2.setSelected(false);
                tvAgreement3.setSelected(false);
                tvAgreement4.setSelected(true);
                tvAgreement1.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_6A6A6A));
                tvAgreement2.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_6A6A6A));
                tvAgreement3.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_6A6A6A));
                tvAgreement4.setTextColor(getResources().getColor(com.taltator.norravia.core.R.color.c_000000));
                tvContent.setText(setTextLink(typeMap.get(typeList.get(3))));
            }
        }
    }

    /**
     * Converts agreement HTML into display text. CSS rgb() colors are rewritten to hex, the HTML
     * is parsed, and each link span is swapped for a ClickableSpan. Null or empty input, or a
     * parse result that is not a SpannableStringBuilder, yields an empty builder.
     */
    public SpannableStringBuilder setTextLink(String string) {

        if (!TextUtils.isEmpty(string)) {

            // Rewrites every rgb(r, g, b) occurrence as #RRGGBB before parsing; for example,
            // "rgb(255, 0, 16)" becomes "#FF0010". Each component is written as at least two
            // uppercase hex digits.
            Pattern pattern = Pattern.compile("rgb\\((\\d+),\\s*(\\d+),\\s*(\\d+)\\)");
            Matcher matcher = pattern.matcher(string);
            StringBuffer stringBuffer = new StringBuffer();
            while (matcher.find()) {
                int r = Integer.parseInt(matcher.group(1));
                int g = Integer.parseInt(matcher.group(2));
                int b = Integer.parseInt(matcher.group(3));

                String hex = String.format("#%02X%02X%02X", r, g, b);
                matcher.appendReplacement(stringBuffer, hex);
            }
            // appendTail copies the text after the last match, or the whole string when nothing
            // matched.
            matcher.appendTail(stringBuffer);

            Spanned spanned = Html.fromHtml(stringBuffer.toString());

            if (spanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder htmlStringBuilder = (SpannableStringBuilder) spanned;
                URLSpan[] spans = htmlStringBuilder.getSpans(0, htmlStringBuilder.length(), URLSpan.class);

                // Each URLSpan is removed and a ClickableSpan is set over the same start and end,
                // keeping its URL. Taps then go through CoreComponent rather than the default link
                // action.
                if (spans != null && spans.length != 0) {
                    for (Object object : spans) {
                        int start = htmlStringBuilder.getSpanStart(object);
                        int end = htmlStringBuilder.getSpanEnd(object);
                        if (object instanceof URLSpan) {
                            String url = ((URLSpan) object).getURL();
                            htmlStringBuilder.removeSpan(object);
                            // 替换为自定义ClickableSpan
                            htmlStringBuilder.setSpan(new ClickableSpan() {
                                @Override
                                public void onClick(View widget) {
                                    // 在这里打开你的自定义页面
                                    CoreComponent component = CoreComponent.getInstance();
                                    // AGREEMENT_POPUP_TYPE is read at tap time, not at parse time.
                                    // The device browser is used only when it is set and is not
                                    // exactly "Webview"; when it is null or "Webview", showWebView
                                    // is called with an empty string as its second argument.
                                    boolean isOpenDeviceBrowser = SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE != null
                                            && !TextUtils.equals(SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE,
                                                    "Webview")
                                            ? true
                                            : false;
                                    if (isOpenDeviceBrowser) {
                                        component.showBrowser(getActivity(), url);
                                    } else {
                                        component.showWebView(getActivity(), "", url, true);
                                    }
                                }
                            }, start, end, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                        }
                    }
                }
                return htmlStringBuilder;
            }
        }
        return new SpannableStringBuilder("");
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_list_view;
    }
}
