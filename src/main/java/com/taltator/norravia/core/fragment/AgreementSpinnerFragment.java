/*
 * Shows one or more agreement texts in a single scrolling view, with a drop-down list for choosing
 * which one is displayed. initView turns the "agreement_type" argument array into two lists that
 * share the same indexes: the titles shown in the drop-down and the type keys used for lookup.
 * refreshData fetches every requested type in one CoreService call and caches each text in
 * typeMap; the first type is rendered at once. Picking a row in the popup RecyclerView reads that
 * cache and redraws the content. The icon's tag holds the open or closed state of the popup.
 * setTextLink turns each agreement's HTML into styled text whose links open in a browser or an
 * in-app WebView.
 */
package com.taltator.norravia.core.fragment;

import android.text.Html;
import android.text.SpannableStringBuilder;
import android.text.Spanned;
import android.text.TextUtils;
import android.text.method.LinkMovementMethod;
import android.text.style.ClickableSpan;
import android.text.style.URLSpan;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.PopupWindow;
import android.widget.RelativeLayout;
import android.widget.ScrollView;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.AgreementEntity;
import com.taltator.norravia.core.model.AgreementListTagItem;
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
 * Fields stay null when initView returns early, that is when there are no arguments or none of the
 * types is recognised; in that case no popup exists and no request is sent.
 */
public class AgreementSpinnerFragment extends AbsFragment {

    private CoreService coreService;

    private RelativeLayout rlSpinner;
    private TextView tvContent, tvSpinner;
    private ImageView ivOpenFold;
    private ScrollView scrollView;
    private PopupWindow popupWindow;
    private RecyclerView recyclerView;
    /**
     * Titles for the drop-down rows; the entry at index i belongs to the same agreement as
     * typeList at index i, and the adapter relies on this.
     */
    private ArrayList<AgreementListTagItem> list;
    private String[] agrArray;
    private List<String> typeList;
    /**
     * Cache filled by refreshData, mapping a type key to its raw HTML content; types with no
     * non-empty content from the server have no entry.
     */
    private Map<String, String> typeMap;

    /**
     * The icon's tag is the only record of the popup state. "open" means the popup is hidden and
     * the next tap shows it; "fold" means it is visible and the next tap hides it. Both the header
     * tap and a row selection route through here, so icon and popup stay in step.
     */
    private void changeOpenFold() {
        if (TextUtils.equals((CharSequence) ivOpenFold.getTag(),"open")) {
            ivOpenFold.setTag("fold");
            ivOpenFold.setImageResource(R.drawable.icon_fold_1);
            // 未显示时在rlSpinner下方弹出popupWindow
            if (popupWindow != null && !popupWindow.isShowing()) {
                // Anchored to the spinner row with no offset, so the list drops down directly
                // under the selector and fills the full width.
                popupWindow.showAsDropDown(rlSpinner, 0, 0);
            }


        } else {
            ivOpenFold.setTag("open");
            ivOpenFold.setImageResource(R.drawable.icon_open_1);
            if (popupWindow != null && popupWindow.isShowing()) {
               popupWindow.dismiss();
            }
        }
    }

    /**
     * Builds the popup once per initView and reuses it for every later toggle; the adapter holds
     * the same list instance that initView filled.
     */
    private void initRecycler(ArrayList<AgreementListTagItem> list) {
        View view = mActivity.getLayoutInflater().inflate(R.layout.recyclerview_agreement_spinner, null);
        recyclerView =  view.findViewById(R.id.rview);

        //设置PopupWindow
        popupWindow = new PopupWindow(view, ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT, false);
        popupWindow.setOutsideTouchable(false);

        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        recyclerView.setItemAnimator(new DefaultItemAnimator());
        AgreementSpinnerAdapter adapter = new AgreementSpinnerAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * The progress view is dismissed on both success and failure, so it never stays on screen
     * after the call returns.
     */
    private void refreshData() {
        TipUtil.getInstance().showProgressView();
        coreService.getUserAgreement(typeList, false, new CallBack<AgreementEntity>() {
            @Override
            public void onSuccess(ResponseMod<AgreementEntity> mod) {
                if (mod.data != null && mod.data.getList() != null) {
                    List<AgreementEntity.Agreement> mList = mod.data.getList();
                    // The outer loop follows the requested type order and the inner loop stops at
                    // the first usable match, so each type takes the first non-empty entry the
                    // server returns for it. Index 0 matches the title already shown in tvSpinner,
                    // so only that text is drawn now; the rest wait in typeMap until chosen. If
                    // the first type has no content, tvContent stays blank.
                    for (int i = 0; i < typeList.size(); i++) {
                        for (int j = 0; j < mList.size(); j++) {
                            String type = typeList.get(i);
                            AgreementEntity.Agreement agreement = mList.get(j);
                            if (agreement != null && TextUtils.equals(agreement.getType(), type) && !TextUtils.isEmpty(agreement.getContent())) {
                                typeMap.put(type, agreement.getContent());
                                if (i == 0) {
                                    // LinkMovementMethod is needed for the ClickableSpans from
                                    // setTextLink to receive taps.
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

            @Override
            public void onFail(ResponseMod<AgreementEntity> mod) {
                TipUtil.getInstance().dismissProgressView();
            }
        });
    }

    /**
     * IS_BACK decides whether a back arrow is shown; the close icon is always visible.
     */
    private void setTopLayout() {
        boolean isBack = bundleArguments.getBoolean("IS_BACK", false);
        ivBack.setVisibility(isBack ? View.VISIBLE : View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.INVISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_list);
        ivClose.setOnClickListener(v -> {
            // The popup is closed before leaving, so it does not stay on screen after the fragment
            // is gone.
            if (popupWindow != null && popupWindow.isShowing()) {
                popupWindow.dismiss();
            }
            onBackPressed();
        });
    }

    /**
     * Returns null for any key not listed here, and initView uses that null to drop unknown types.
     */
    private String getItemText(String type) {
        String itemText = null;
        if (TextUtils.equals(type, "user_agreement")) {
            itemText = getString(R.string.agreement_u);
        } else if (TextUtils.equals(type, "privacy_agreement")) {
            itemText = getString(R.string.agreement_p);
        } else if (TextUtils.equals(type, "credit_investigation")) {
            itemText = getString(R.string.agreement_c);
        } else if (TextUtils.equals(type, "personal_information_handling_policy")) {
            itemText = getString(R.string.agreement_g);
        } else if (TextUtils.equals(type, "fund_settlement_algorithm")) {
            itemText = getString(R.string.agreement_f);
        } else if (TextUtils.equals(type, "specific_commercial_transaction_act")) {
            itemText = getString(R.string.agreement_s);
        } else if (TextUtils.equals(type, "refund_agreement")) {
            itemText = getString(R.string.agreement_r);
        } else if (TextUtils.equals(type, "minors_shop_agreement")) {
            itemText = getString(R.string.agreement_t);
        }
        return itemText;
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_spinner;
    }

    @Override
    protected void initView(View rootView) {
        setTopLayout();
        rlSpinner = rootView.findViewById(R.id.rl_spinner);
        tvContent = rootView.findViewById(R.id.tv_content);
        tvSpinner = rootView.findViewById(R.id.tv_spinner);
        ivOpenFold = rootView.findViewById(R.id.iv_open_fold);
        scrollView = rootView.findViewById(R.id.scrollView);

        ivOpenFold.setTag("open");
        ivOpenFold.setImageResource(R.drawable.icon_open_1);


        // Keys are read in order; for example, ["privacy_agreement", "x", "user_agreement"] gives
        // two rows, with privacy first and the unknown "x" skipped.
        if(getArguments() != null){
            agrArray = getArguments().getStringArray("agreement_type");
        }

        if (agrArray == null) return;

        coreService = new CoreService();
        typeMap = new HashMap<>();

        list = new ArrayList<>();
        typeList = new ArrayList<>();
        String itemText;
        for (int i = 0;i < agrArray.length;i++) {
            itemText = getItemText(agrArray[i]);
            if (!TextUtils.isEmpty(itemText)) {
                AgreementListTagItem item = new AgreementListTagItem();
                item.setType(agrArray[i]);
                item.setTitle(itemText);
                list.add(item);
                typeList.add(agrArray[i]);
            }
        }

        // If no type is recognised, there is no selector listener, popup or network call, and the
        // view stays empty.
        if (list.size() == 0) {
            return;
        }

        tvSpinner.setText(list.get(0).getTitle());

        rlSpinner.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                changeOpenFold();
            }
        });
        initRecycler(list);
        refreshData();
    }

    /**
     * Inner, non-static class, so row clicks can update the fragment's text views and read its
     * cache directly.
     */
    public class AgreementSpinnerAdapter extends RecyclerView.Adapter<AgreementSpinnerAdapter.MyHolder> {

        private ArrayList<AgreementListTagItem> datas;

        public AgreementSpinnerAdapter(ArrayList<AgreementListTagItem> datas) {
            this.datas = datas;
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View v = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agreement_spinner, parent, false);
            AgreementSpinnerAdapter.MyHolder myHolder = new AgreementSpinnerAdapter.MyHolder(v);
            return myHolder;
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int pos) {
            AgreementListTagItem item = datas.get(pos);
            if (item == null) return;

            String title = item.getTitle();
            holder.tvAgreement.setText(title);
            // The title is captured when the row is bound, while the position is read when it is
            // clicked. Because titles and type keys share indexes, typeList at that position gives
            // the matching text. A type missing from typeMap yields null, and setTextLink turns
            // that into empty text.
            holder.tvAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    int position = holder.getAdapterPosition();
                    tvSpinner.setText(title);
                    tvContent.setText(setTextLink(typeMap.get(typeList.get(position))));
                    // The content is scrolled back to the top so a newly chosen agreement does not
                    // open at the previous scroll offset.
                    scrollView.scrollTo(0, 0);
                    // The popup is open at this point, with the tag set to "fold", so this call
                    // closes it and resets the icon.
                    changeOpenFold();
                }
            });
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        class MyHolder extends RecyclerView.ViewHolder {
            private TextView tvAgreement;

            public MyHolder(View itemView) {
                super(itemView);
                tvAgreement = itemView.findViewById(R.id.tv_agreement);
            }
        }
    }

    /**
     * Null or empty input, or an HTML result that is not a SpannableStringBuilder, gives an empty
     * builder.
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
                // Each CSS rgb() triple is rewritten as #RRGGBB before HTML parsing; for example,
                // "rgb(255, 128, 0)" becomes "#FF8000".
                String hexColor = String.format("#%02X%02X%02X", r, g, b);
                matcher.appendReplacement(strBuffer, hexColor);
            }
            matcher.appendTail(strBuffer);
            String result = strBuffer.toString();
            Spanned htmlSpanned = Html.fromHtml(result);
            // 将超链接替换成可点击的span
            if (htmlSpanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder textSpan = (SpannableStringBuilder) htmlSpanned;
                URLSpan[] urlSpans = textSpan.getSpans(0, textSpan.length(), URLSpan.class);
                if (urlSpans != null && urlSpans.length != 0) {
                    // Each URLSpan is swapped for a ClickableSpan over the same range. Removing
                    // the original first leaves the new span as the only clickable one there, so
                    // LinkMovementMethod sends the tap to it. The URL is copied into a local so
                    // each span opens its own link.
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
        return new SpannableStringBuilder("");
    }

}
