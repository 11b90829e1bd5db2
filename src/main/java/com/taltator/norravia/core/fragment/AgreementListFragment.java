/*
 * Lists up to four agreement rows and, when a row is tapped, opens AgreementViewFragment with an
 * agreement type chosen by row and channel. En, Tw and Mn channels show only the first two rows;
 * other channels show all four, and Kr relabels rows two to four. Each page is pushed through
 * FragmentOperateManager.replaceFragment with BACK_ENABLE set to true.
 */
package com.taltator.norravia.core.fragment;

import android.os.Bundle;
import android.view.View;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;

@Deprecated
public class AgreementListFragment extends AbsFragment implements View.OnClickListener {

    private LinearLayout llAgreement1;
    private LinearLayout llAgreement2;
    private LinearLayout llAgreement3;
    private LinearLayout llAgreement4;

    private TextView tvAgreement2;
    private TextView tvAgreement3;
    private TextView tvAgreement4;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_agreement_list;
    }

    @Override
    protected void initView(View contentView) {
        // Runs first, so the shared title bar shows back, close, the divider and a text title
        // instead of the title image.
        setTopLayout();
        llAgreement1 = contentView.findViewById(R.id.ll_agreement1);
        llAgreement2 = contentView.findViewById(R.id.ll_agreement2);
        llAgreement3 = contentView.findViewById(R.id.ll_agreement3);
        llAgreement4 = contentView.findViewById(R.id.ll_agreement4);
        tvAgreement2 = contentView.findViewById(R.id.tv_agreement2);
        tvAgreement3 = contentView.findViewById(R.id.tv_agreement3);
        tvAgreement4 = contentView.findViewById(R.id.tv_agreement4);

        llAgreement1.setOnClickListener(this);
        llAgreement2.setOnClickListener(this);
        llAgreement3.setOnClickListener(this);
        llAgreement4.setOnClickListener(this);
        // Rows three and four are hidden here for En, Tw and Mn; onClick gives those rows a type
        // only for Kr and Jp.
        if (SdkConfig.isEnChannel() || SdkConfig.isTwChannel() || SdkConfig.isMnChannel()) {
            llAgreement3.setVisibility(View.GONE);
            llAgreement4.setVisibility(View.GONE);
        } else {
            llAgreement3.setVisibility(View.VISIBLE);
            llAgreement4.setVisibility(View.VISIBLE);
            if (SdkConfig.isKrChannel()) {
                tvAgreement2.setText(R.string.agreement_g);
                tvAgreement3.setText(R.string.agreement_r);
                tvAgreement4.setText(R.string.agreement_t);
            }
        }
    }

    private void setTopLayout() {
        ivBack.setVisibility(View.VISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.VISIBLE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.agreement_list);
    }

    @Override
    public void onClick(View v) {
        // A new view fragment is built on each tap, and its bundle always carries BACK_ENABLE.
        // agreement_type depends on row and channel: row two gives
        // personal_information_handling_policy on Kr and privacy_agreement on any other channel.
        AgreementViewFragment agreementViewFragment = new AgreementViewFragment();
        Bundle bundle = new Bundle();
        if (v.getId() == R.id.ll_agreement1) {
            bundle.putString("agreement_type", "user_agreement");
        } else if (v.getId() == R.id.ll_agreement2) {
            if (SdkConfig.isKrChannel()) {
                bundle.putString("agreement_type", "personal_information_handling_policy");
            } else {
                bundle.putString("agreement_type", "privacy_agreement");
            }
        } else if (v.getId() == R.id.ll_agreement3) {
            if (SdkConfig.isKrChannel()) {
                bundle.putString("agreement_type", "refund_agreement");
            } else if (SdkConfig.isJpChannel()){
                bundle.putString("agreement_type", "fund_settlement_algorithm");
            }
        } else if (v.getId() == R.id.ll_agreement4) {
            if (SdkConfig.isKrChannel()) {
                bundle.putString("agreement_type", "minors_shop_agreement");
            } else if (SdkConfig.isJpChannel()){
                bundle.putString("agreement_type", "specific_commercial_transaction_act");
            }
        }
        bundle.putBoolean(BACK_ENABLE, true);
        agreementViewFragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragment(agreementViewFragment);
    }


}
