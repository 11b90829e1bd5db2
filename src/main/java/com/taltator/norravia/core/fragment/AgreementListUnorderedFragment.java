/*
 * Shows a list of agreement titles chosen by the caller and opens the matching agreement when a
 * row is tapped. initView reads an array of agreement type keys from the fragment arguments, keeps
 * only the keys getItemText can turn into a title, and hands the resulting items to a RecyclerView
 * through initRecycler. Each row's click builds an AgreementViewFragment whose arguments carry
 * that row's single type key, and FragmentOperateManager swaps it in.
 */
package com.taltator.norravia.core.fragment;

import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.model.AgreementListTagItem;

import java.util.ArrayList;

@Deprecated
public class AgreementListUnorderedFragment extends AbsFragment {

    /**
     * Type keys exactly as passed in the arguments, in caller order; stays null when there are no
     * arguments or no array under agreement_type.
     */
    private String[] agrArray;
    private ArrayList<AgreementListTagItem> list;

    private RecyclerView recyclerView;

    /**
     * Maps a type key to its localized title. Any key outside the eight listed ones returns null,
     * and initView drops that key because its title is empty.
     */
    private String getItemText(String type){
        if(TextUtils.equals(type,"user_agreement")){
            return getString(R.string.agreement_u);
        }else if(TextUtils.equals(type,"privacy_agreement")){
            return getString(R.string.agreement_p);
        }else if(TextUtils.equals(type,"credit_investigation")){
            return getString(R.string.agreement_c);
        }else if(TextUtils.equals(type,"personal_information_handling_policy")){
            return getString(R.string.agreement_g);
        }else if(TextUtils.equals(type,"fund_settlement_algorithm")){
            return getString(R.string.agreement_f);
        }else if(TextUtils.equals(type,"specific_commercial_transaction_act")){
            return getString(R.string.agreement_s);
        }else if(TextUtils.equals(type,"refund_agreement")){
            return getString(R.string.agreement_r);
        }else if(TextUtils.equals(type,"minors_shop_agreement")){
            return getString(R.string.agreement_t);
        }else{
            return null;
        }
    }

    private void initRecycler(ArrayList<AgreementListTagItem> datas) {
        LinearLayoutManager layoutManager = new LinearLayoutManager(getActivity());
        recyclerView.setLayoutManager(layoutManager);
        // The adapter keeps the given list itself, so rows appear in the list's order.
        AgreementListUnordereAdapter adapter = new AgreementListUnordereAdapter(datas);
        recyclerView.setAdapter(adapter);
    }

    public class AgreementListUnordereAdapter extends RecyclerView.Adapter<AgreementListUnordereAdapter.MyHolder>{

        private ArrayList<AgreementListTagItem> datas;

        public AgreementListUnordereAdapter(ArrayList<AgreementListTagItem> datas) {
            super();
            this.datas = datas;
        }

        @Override
        public int getItemCount() {
            return datas.size();
        }

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_agreement_list_unorderd, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            AgreementListTagItem item = datas.get(position);
            // Skips binding for a null entry; initView itself only adds non-null items.
            if (item == null) {
                return;
            }
            String type = item.getType();
            String title = item.getTitle();
            holder.tvAgreement.setText(title);
            // The type is captured per row, so tapping row 2 of [user_agreement, refund_agreement]
            // opens the refund agreement. The opened fragment receives a single string under
            // agreement_type, unlike the string array this fragment reads under the same key.
            holder.llAgreement.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    AgreementViewFragment fragment = new AgreementViewFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString("agreement_type", type);
                    bundle.putBoolean("BACK_ENABLE", true);
                    fragment.setArguments(bundle);
                    FragmentOperateManager.getInstance().replaceFragment(fragment);
                }
            });
        }

        class MyHolder extends RecyclerView.ViewHolder {

            private TextView tvAgreement;
            private LinearLayout llAgreement;

            public MyHolder(View itemView) {
                super(itemView);
                tvAgreement = (TextView) itemView.findViewById(R.id.tv_agreement);
                llAgreement = (LinearLayout) itemView.findViewById(R.id.ll_agreement);
            }
        }
    }

    @Override
    protected void initView(View view) {
        setTopLayout();
        recyclerView = view.findViewById(R.id.rview);

        Bundle bundle = getArguments();
        if (bundle != null) {
            agrArray = getArguments().getStringArray("agreement_type");
        }

        // Without a type array, the recycler never gets a layout manager or adapter, so nothing is
        // listed.
        if (agrArray == null) {
            return;
        }

        list = new ArrayList<>();
        // Keeps caller order and does not remove duplicates: [privacy_agreement, unknown_key,
        // privacy_agreement] yields two identical privacy rows, because only keys with an empty
        // title are skipped.
        for (int i = 0 ; i < agrArray.length; i++) {
            String title = getItemText(agrArray[i]);
            if (!TextUtils.isEmpty(title)) {
                AgreementListTagItem item = new AgreementListTagItem();
                item.setType(agrArray[i]);
                item.setTitle(title);
                list.add(item);
            }
        }

        // If every key was unknown, the recycler is never set up, the same as having no array at
        // all.
        if (list.size() == 0) {
            return;
        }

        initRecycler(list);
    }

    /**
     * Configures the title bar inherited from AbsFragment: the back icon is hidden but keeps its
     * space, and the close icon and text title are shown instead of the title image.
     */
    private void setTopLayout(){


        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_list);

    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_list_unorderd;
    }
}
