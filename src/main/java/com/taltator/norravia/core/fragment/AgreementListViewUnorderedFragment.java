/*
 * Shows a list of agreement titles in a RecyclerView above or beside a scrollable text area that
 * displays the selected agreement's HTML body. initView reads the "agreement_type" argument array,
 * keeps only types that have a known title, and builds the adapter rows and a parallel type list
 * before one request fetches every body. Fetched bodies are cached in typeMap by type. The first
 * type's body is displayed when the response arrives, and tapping a row swaps the text from the
 * cache. setTextLink converts rgb(...) colors to hex and turns each link into a span that opens
 * either a browser or an in-app web view.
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
import android.view.ViewTreeObserver;
import android.widget.ScrollView;
import android.widget.TextView;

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
import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

public class AgreementListViewUnorderedFragment extends AbsFragment {

    private ScrollView scrollView;
    private RecyclerView recyclerView;
    private TextView tvContent;

    private String[] agrArray;
    /**
     * Maps agreement type to its body, filled only by refreshData and only for non-empty content;
     * a type not yet loaded gives null.
     */
    private Map<String, String> typeMap;
    /**
     * Kept parallel to typeList: index i in both refers to the same agreement, so an adapter
     * position can index typeList directly.
     */
    private ArrayList<AgreementListTagItem> list;
    private List<String> typeList;
    private CoreService coreService;
    /**
     * Adapter position of the highlighted row; it starts at 0 to match the body refreshData shows
     * for the first type.
     */
    private int selectedItem = 0;
    /**
     * Measured width of each title view, used to give all title views the width of the widest one.
     */
    private Map<TextView, Integer> mapWith;

    /**
     * Returns the localized title for a known type key, or null for an unknown or null key, which
     * initView uses to drop that type.
     */
    private String getItemText(String type) {
        String result = null;
        if (TextUtils.equals(type, "user_agreement")) {
            result = getString(R.string.agreement_u);
        } else if (TextUtils.equals(type, "privacy_agreement")) {
            result = getString(R.string.agreement_p);
        } else if (TextUtils.equals(type, "credit_investigation")) {
            result = getString(R.string.agreement_c);
        } else if (TextUtils.equals(type, "personal_information_handling_policy")) {
            result = getString(R.string.agreement_g);
        } else if (TextUtils.equals(type, "fund_settlement_algorithm")) {
            result = getString(R.string.agreement_f);
        } else if (TextUtils.equals(type, "specific_commercial_transaction_act")) {
            result = getString(R.string.agreement_s);
        } else if (TextUtils.equals(type, "refund_agreement")) {
            result = getString(R.string.agreement_r);
        } else if (TextUtils.equals(type, "minors_shop_agreement")) {
            result = getString(R.string.agreement_t);
        }
        return result;
    }

    private void initRecycler(ArrayList<AgreementListTagItem> list) {
        LinearLayoutManager manager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(manager);
        AgreementListUnordereAdapter adapter = new AgreementListUnordereAdapter(list);
        recyclerView.setAdapter(adapter);
    }

    /**
     * Requests the bodies of all types in typeList in one call; the progress view is dismissed in
     * both the success and failure callbacks.
     */
    private void refreshData() {
        TipUtil.getInstance().showProgressView();
        coreService.getUserAgreement(typeList, false, new CallBack<AgreementEntity>() {
            @Override
            public void onFail(ResponseMod<AgreementEntity> responseMod) {
                TipUtil.getInstance().dismissProgressView();
            }

            @Override
            public void onSuccess(ResponseMod<AgreementEntity> responseMod) {
                // With no data or a null list, nothing is cached and only the progress view is
                // dismissed.
                if (responseMod.data != null && responseMod.data.getList() != null) {
                    List<AgreementEntity.Agreement> list = responseMod.data.getList();
                    // For each requested type in order, the scan takes the first agreement whose
                    // type matches and whose content is non-empty; a match with empty content is
                    // passed over and the scan continues. The labelled break leaves only the inner
                    // loop and moves on to the next type.
                    for (int i = 0; i < typeList.size(); i++) {
                        out:
                        for (int j = 0; j < list.size(); j++) {
                            String type = typeList.get(i);
                            AgreementEntity.Agreement agreement = list.get(j);
                            if (agreement != null && TextUtils.equals(agreement.getType(), type)) {
                                if(!TextUtils.isEmpty(agreement.getContent())){
                                    typeMap.put(type, agreement.getContent());
                                    // Only the first type is rendered here, since selectedItem
                                    // starts at 0; other bodies are rendered from typeMap on tap.
                                    if (i == 0) {
                                        tvContent.setMovementMethod(LinkMovementMethod.getInstance());
                                        tvContent.setText(setTextLink(agreement.getContent()));
                                    }
                                    break out;
                                }

                            }
                        }
                    }
                }
                TipUtil.getInstance().dismissProgressView();
            }
        });
    }

    private void setTopLayout() {

        // The back arrow shows only when the "IS_BACK" argument is true and defaults to hidden;
        // the close button always shows.
        ivBack.setVisibility(bundleArguments.getBoolean("IS_BACK", false) ? View.VISIBLE : View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_list);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                onBackPressed();
            }
        });
    }


    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_list_view_unorderd;
    }

    @Override
    protected void initView(View view) {
        // Views are looked up before the argument checks, so they are bound even when the method
        // returns early.
        setTopLayout();
        scrollView = view.findViewById(R.id.scrollView);
        recyclerView = view.findViewById(R.id.rview);
        tvContent = view.findViewById(R.id.tv_content);
        if (getArguments() != null) {
            agrArray = getArguments().getStringArray("agreement_type");
        }
        // Without the argument array, no lists are built and no request is made, so typeMap and
        // typeList stay null.
        if (agrArray == null) {
            return;
        }

        coreService = new CoreService();
        typeMap = new HashMap<>();
        list = new ArrayList<>();
        typeList = new ArrayList<>();
        mapWith = new HashMap<>();
        // Example: ["privacy_agreement", "unknown", "refund_agreement"] yields two rows and
        // typeList ["privacy_agreement", "refund_agreement"], so position 1 maps to the refund
        // agreement.
        for (int i = 0; i < agrArray.length; i++) {
            String itemText = getItemText(agrArray[i]);
            if (!TextUtils.isEmpty(itemText)) {
                AgreementListTagItem tagItem = new AgreementListTagItem();
                tagItem.setType(agrArray[i]);
                tagItem.setTitle(itemText);
                list.add(tagItem);
                typeList.add(agrArray[i]);
            }
        }

        // When no type is recognized, the list stays unset and nothing is fetched.
        if(list.size() == 0) return;

        initRecycler(list);
        refreshData();
    }

    public SpannableStringBuilder setTextLink(String content) {
        if (!TextUtils.isEmpty(content)) {
            // Rewrites colors such as "rgb(255, 0, 16)" to "#FF0010" before the text is handed to
            // Html.fromHtml.
            Pattern pattern = Pattern.compile("rgb\\((\\d+),\\s*(\\d+),\\s*(\\d+)\\)");
            Matcher matcher = pattern.matcher(content);
            StringBuffer sb = new StringBuffer();
            while (matcher.find()) {
                int red = Integer.parseInt(matcher.group(1));
                int green = Integer.parseInt(matcher.group(2));
                int blue = Integer.parseInt(matcher.group(3));
                matcher.appendReplacement(sb, String.format("#%02X%02X%02X", red, green, blue));
            }
            matcher.appendTail(sb);
            Spanned spanned = Html.fromHtml(sb.toString());
            // Links are rewritten only when the parsed result is a SpannableStringBuilder; any
            // other Spanned type, like null or empty content, ends in an empty builder.
            if (spanned instanceof SpannableStringBuilder) {
                SpannableStringBuilder ssb = (SpannableStringBuilder) spanned;
                URLSpan[] urlArr = ssb.getSpans(0, ssb.length(), URLSpan.class);
                if (urlArr == null || urlArr.length == 0) {
                    return ssb;
                }
                for (Object span : urlArr) {
                    // Start and end are read before removeSpan, because a removed span no longer
                    // reports its position.
                    int spanStart = ssb.getSpanStart(span);
                    int spanEnd = ssb.getSpanEnd(span);
                    if (span instanceof URLSpan) {
                        String url = ((URLSpan) span).getURL();
                        // 移除自身
                        ssb.removeSpan(span);
                        Object webViewSpan = new ClickableSpan() {
                            @Override
                            public void onClick(View widget) {
                                CoreComponent coreComponent = CoreComponent.getInstance();
                                // showBrowser is true only when AGREEMENT_POPUP_TYPE is non-null
                                // and not "Webview". For example, null or "Webview" opens the
                                // in-app web view, and any other value opens the browser. The
                                // config is read at tap time, not when the text is built.
                                boolean showBrowser = SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE == null || TextUtils.equals(SdkConfig.getAppConfig().AGREEMENT_POPUP_TYPE, "Webview") ? false : true;
                                if (showBrowser) {
                                    coreComponent.showBrowser(getActivity(), url);
                                } else {
                                    coreComponent.showWebView(getActivity(), "", url, true);
                                }
                            }
                        };
                        // The replacement span covers exactly the range of the removed URLSpan, so
                        // the visible link text is unchanged.
                        ssb.setSpan(webViewSpan, spanStart, spanEnd, Spanned.SPAN_INCLUSIVE_EXCLUSIVE);
                    }
                }
                return ssb;
            }
        }
        return new SpannableStringBuilder("");
    }

    /**
     * Reads and writes fragment state (selectedItem, typeMap, typeList, mapWith), so it works only
     * as an inner class of this fragment.
     */
    public class AgreementListUnordereAdapter extends RecyclerView.Adapter<AgreementListUnordereAdapter.MyHolder> {

        private ArrayList<AgreementListTagItem> datas;

        public AgreementListUnordereAdapter(ArrayList<AgreementListTagItem> datas) {
            this.datas = datas;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public void onBindViewHolder(final AgreementListUnordereAdapter.MyHolder holder, final int position) {
            AgreementListTagItem bean = datas.get(position);
            if (bean == null) return;
            // The row background drawable is chosen by channel; its selected state drives the
            // highlight.
            holder.tvAgreement.setBackgroundResource(SdkConfig.isTwChannel() ? R.drawable.select_agreement_bar_tw : R.drawable.select_agreement_bar);
            String type = bean.getType();
            String title = bean.getTitle();
            // The selected row gets the selected state and dark text, and every other row is
            // reset, because recycled holders keep their old state.
            if (selectedItem == position) {
                holder.tvAgreement.setSelected(true);
                holder.tvAgreement.setTextColor(getResources().getColor(R.color.c_000000));
            } else {
                holder.tvAgreement.setSelected(false);
                holder.tvAgreement.setTextColor(getResources().getColor(R.color.c_6A6A6A));
            }
            holder.tvAgreement.setText(title);
            holder.tvAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // Scrolls back to the top so the newly chosen body starts at its beginning.
                    scrollView.scrollTo(0, 0);
                    // The holder's current adapter position is used instead of the captured bind
                    // position, which can be stale after changes.
                    int type = holder.getAdapterPosition();
                    int oldType = selectedItem;
                    selectedItem = type;
                    // Both the old and the new row are rebound so the highlight moves; tapping the
                    // selected row just rebinds it twice.
                    notifyItemChanged(oldType);
                    notifyItemChanged(selectedItem);
                    // If this body has not been loaded, typeMap gives null and setTextLink returns
                    // empty text.
                    tvContent.setText(setTextLink(typeMap.get(typeList.get(type))));
                }
            });
            // Each bind adds a one-shot layout listener that records this title's width and sets
            // every recorded title to the maximum. For example, widths 120, 90 and 150 make all
            // three 150.
            holder.itemView.getViewTreeObserver().addOnGlobalLayoutListener(
                    new ViewTreeObserver.OnGlobalLayoutListener() {
                        @Override
                        public void onGlobalLayout() {
                            // Unmeasured rows are skipped so a zero width is never recorded, and
                            // the listener stays attached until a real layout occurs.
                            if (holder.itemView.getWidth() == 0 || holder.itemView.getHeight() == 0)
                                return;
                            mapWith.put(holder.tvAgreement, holder.tvAgreement.getWidth());
                            int max = Collections.max(mapWith.values());
                            for (TextView view : mapWith.keySet()) {
                                view.setWidth(max);
                            }
                            holder.itemView.getViewTreeObserver().removeOnGlobalLayoutListener(this);
                        }
                    });
        }

        @Override
        public AgreementListUnordereAdapter.MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            // attachToRoot is false because the RecyclerView attaches item views itself.
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agreement_list_view_unorderd, parent, false);
            return new MyHolder(view);
        }

        /**
         * Caches the title view so binding avoids repeated findViewById calls.
         */
        class MyHolder extends RecyclerView.ViewHolder {

            private TextView tvAgreement;

            public MyHolder(View itemView) {
                super(itemView);
                tvAgreement = itemView.findViewById(R.id.tv_agreement);
            }
        }
    }
}
