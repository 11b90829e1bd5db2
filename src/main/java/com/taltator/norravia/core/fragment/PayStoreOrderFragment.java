/*
 * Shows the receipt data of a created store-payment order and lets the user copy it. initView
 * reads the store code, confirmation number, receipt number, date, extraData and order id from the
 * Bundle that PayStoreFragment fills under its PAY_STORE_* keys. It then fills four text views and
 * wires a copy button. The close icon sends a result carrying the order id to the SDK callback.
 */
package com.taltator.norravia.core.fragment;

import android.view.View;
import android.widget.Button;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.HashMap;

public class PayStoreOrderFragment extends AbsFragment {
    private String convenience;
    private String confNo;
    private String ceceiptNo;
    private String cranDate;
    private String orderId;
    private String extraData;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_pay_store_order;
    }

    @Override
    protected void initView(View contentView) {
        // Keys must match those written in PayStoreFragment's success callback.
        if (getArguments() != null){
            convenience = getArguments().getString(PayStoreFragment.PAY_STORE_CONVENIENCE);
            confNo=getArguments().getString(PayStoreFragment.PAY_STORE_CONF_NO);
            ceceiptNo=getArguments().getString(PayStoreFragment.PAY_STORE_RECEIPT_NO);
            cranDate=getArguments().getString(PayStoreFragment.PAY_STORE_TRAN_DATE);
            extraData=getArguments().getString("ExtraData");
            orderId=getArguments().getString("OrderId");


        }
        setTopLayout();
        TextView tv_store_name = contentView.findViewById(R.id.tv_store_name);
        TextView tv_authorization_number  = contentView.findViewById(R.id.tv_authorization_number);
        TextView tv_receipt_number = contentView.findViewById(R.id.tv_receipt_number);
        TextView tv_payment_deadline = contentView.findViewById(R.id.tv_payment_deadline);
        Button btn_one_click_copy = contentView.findViewById(R.id.btn_one_click_copy);

        // The store code is turned into a display name once; both the label and the copy text
        // reuse it.
        String convenienceName = getStoreName(convenience);

        tv_store_name.setText(convenienceName);
        tv_authorization_number.setText(confNo);
        tv_receipt_number.setText(ceceiptNo);
        tv_payment_deadline.setText(cranDate);

        btn_one_click_copy.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // Builds one label:value line per item, in the same order as the on-screen fields,
                // joined by newlines.
                String smsContext = getString(R.string.store_convenience_store_pay) + ":" + convenienceName + "\n"
                        + getString(R.string.authorization_number) + ":" + confNo + "\n"
                        + getString(R.string.receipt_number) + ":" + ceceiptNo + "\n"
                        + getString(R.string.payment_deadline) + ":" + cranDate;
                // A toast confirms the copy only when copyToClipboard returns 0; any other code
                // shows nothing.
                int code = AppUtils.copyToClipboard(getActivity(), smsContext);
                if (code == 0){
                    TipUtil.getInstance().showToast(getString(R.string.copy_to_clipboard));
                }
            }
        });
    }

    /**
     * Reverse of PayStoreFragment.getStoreCode: each of the five codes maps to its name, and an
     * unknown code yields an empty name.
     */
    private String getStoreName(String convenience) {
        String name = "";
        switch (convenience){
            case "10001":
                name = "Lawson";
                break;
            case "10002":
                name = "FamilyMart";
                break;
            case "10005":
                name = "Ministop";
                break;
            case "00007":
                name = "7-11";
                break;
            case "10008":
                name = "Seicomart";
                break;
        }
        return name;
    }

    private void setTopLayout() {
        ivBack.setVisibility(View.INVISIBLE);
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);
        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.payment);
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                // After finish(), the callback receives code 200181 with the message
                // TaltaTorSDK.queryErrorMsg gives for it, plus the extraData and the order id.
                finish();
                HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
                resultMap.put("R_CODE", 200181);
                resultMap.put("R_MSG", TaltaTorSDK.queryErrorMsg(GameApplication.getApplication(), 200181));
                resultMap.put("EXTRA_DATA", extraData);
                resultMap.put("ORDER_ID", orderId);
                SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);
            }
        });

    }
}
