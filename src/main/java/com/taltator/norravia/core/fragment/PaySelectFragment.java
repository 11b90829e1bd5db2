/*
 * Shows a payment-method picker for one product and starts the chosen payment. initView reads the
 * product and order details from the arguments and sets up the header. It then builds an ordered
 * list of the GMO channels enabled in the store config and fills one prepared row per channel.
 * Tapping a row hands every stored field to PayGmoComponent. The close button instead sends a
 * cancel result through SdkCallBackManager and, when an analytics component loads, logs the
 * cancellation.
 */
package com.taltator.norravia.core.fragment;

import android.text.TextUtils;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.pay.gmo.PayGmoComponent;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;

public class PaySelectFragment extends AbsFragment {

    /**
     * Filled in initView and read later by the close handler and the row handlers; with no
     * arguments bundle the strings stay null, mode stays 0 and productPrice stays 0.0.
     */
    private String extraData;
    private String payNotifyUrl;
    private String type;
    private int mode;
    private String productId;
    private String productName;
    private double productPrice;
    /**
     * Only written here: a fresh instance replaces it on each close tap when analytics is
     * available.
     */
    private TaltatorLogEventCommonPay commonPay;

    /**
     * Sets up the inherited header as a plain text title with a close button; the back button is
     * INVISIBLE, so it still takes up its space, while the image title and line are GONE.
     */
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
                // The cancel result carries EXTRA_DATA so the caller can match it to the payment
                // it started; it goes out whether or not analytics is available.
                finish();
                HashMap<String, Object> backParams = ToUnityResult.buildPayResult();
                backParams.put("R_CODE", 200340);
                backParams.put("EXTRA_DATA", extraData);
                backParams.put("R_MSG", "Payment canceled");
                SdkCallBackManager.getCallBack(backParams).onCallBack(backParams);
                // report the cancellation to analytics
                IAnalyticsComponent component = PluginManage.loadAnalyticsComponent();
                // A null component skips only the analytics report, not the callback already sent
                // above.
                if (component != null) {
                    commonPay = new TaltatorLogEventCommonPay();
                    commonPay.setProduct_id("");
                    commonPay.setOrder_no("");
                    commonPay.setProduct_name(productName);
                    commonPay.setCurrency(AppUtils.getCurrencyCodeLocal());
                    // The double is sent as Java prints it, so a price of 120 becomes "120.0", and
                    // a missing price gives "0.0".
                    commonPay.setAmount(String.valueOf(productPrice));
                    commonPay.setPartner("");
                    component.ysdk_user_pay_canceled(commonPay);
                }
            }
        });
    }

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_pay_select;
    }

    @Override
    protected void initView(View view) {
        if (getArguments() != null) {
            this.extraData = getArguments().getString("ExtraData");
            this.payNotifyUrl = getArguments().getString("NotifyURL");
            this.type = getArguments().getString("Type");
            this.mode = getArguments().getInt("Mode");
            this.productId = getArguments().getString("ProductId");
            this.productName = getArguments().getString("ProductName");
            this.productPrice = getArguments().getDouble("ProductPrice");
        }

        setTopLayout();

        // Rows and icons pair up by index: the i-th enabled channel fills llList[i] and ivList[i].
        List<LinearLayout> llList = new ArrayList<>();
        llList.add((LinearLayout) view.findViewById(R.id.ll0));
        llList.add((LinearLayout) view.findViewById(R.id.ll1));
        llList.add((LinearLayout) view.findViewById(R.id.ll2));
        llList.add((LinearLayout) view.findViewById(R.id.ll3));
        llList.add((LinearLayout) view.findViewById(R.id.ll4));
        llList.add((LinearLayout) view.findViewById(R.id.ll5));
        List<ImageView> ivList = new ArrayList<>();
        ivList.add((ImageView) view.findViewById(R.id.iv0));
        ivList.add((ImageView) view.findViewById(R.id.iv1));
        ivList.add((ImageView) view.findViewById(R.id.iv2));
        ivList.add((ImageView) view.findViewById(R.id.iv3));
        ivList.add((ImageView) view.findViewById(R.id.iv4));
        ivList.add((ImageView) view.findViewById(R.id.iv5));
        // Channels are added in a fixed order: credit card, PayPay, au, docomo, SoftBank, PayPal.
        // With six flags the list holds at most six entries, so the index always fits the six
        // slots. For example, if only PayPay and PayPal are on, they take slots 0 and 1.
        List<String> payTypeList = new ArrayList<>();
        SettingEntity.GMOPayChannel GMO_PAY_CHANNEL = SdkConfig.getStoreConfig().GMO_PAY_CHANNEL;
        // With no channel config the list stays empty, the loop below never runs and no row is
        // made visible here.
        if (GMO_PAY_CHANNEL != null) {
            if (GMO_PAY_CHANNEL.GMOCreditcard) {
                payTypeList.add("gmo_creditcard");
            }
            if (GMO_PAY_CHANNEL.GMOPaypay) {
                payTypeList.add("gmo_paypay");
            }
            if (GMO_PAY_CHANNEL.GMOAu) {
                payTypeList.add("gmo_au");
            }
            if (GMO_PAY_CHANNEL.GMODocomo) {
                payTypeList.add("gmo_docomo");
            }
            if (GMO_PAY_CHANNEL.GMOSoftbank) {
                payTypeList.add("gmo_softbank");
            }
            if (GMO_PAY_CHANNEL.GMOPaypal) {
                payTypeList.add("gmo_paypal");
            }
        }

        for (int i = 0; i < payTypeList.size(); i++) {
            llList.get(i).setVisibility(View.VISIBLE);
            String gmoType = payTypeList.get(i);
            ImageView iv = ivList.get(i);
            ViewGroup.LayoutParams lp = iv.getLayoutParams();
            // The credit card gets a small 20x14 icon plus a text label, while every other channel
            // shows only a wider 136x54 logo.
            switch (gmoType) {
                case "gmo_creditcard":
                    lp.width = (int) getResources().getDimension(R.dimen.dp20);
                    lp.height = (int) getResources().getDimension(R.dimen.dp14);
                    iv.setLayoutParams(lp);
                    iv.setImageResource(R.drawable.icon_credit_card);
                    // Reading tv0 directly matches slot 0, because the credit card, when enabled,
                    // is always the first entry added.
                    TextView tv = view.findViewById(R.id.tv0);
                    tv.setVisibility(View.VISIBLE);
                    tv.setText(R.string.credit_card);
                    break;
                case "gmo_paypay":
                    lp.width = (int) getResources().getDimension(R.dimen.dp136);
                    lp.height = (int) getResources().getDimension(R.dimen.dp54);
                    iv.setLayoutParams(lp);
                    ivList.get(i).setImageResource(R.drawable.icon_paypay);
                    break;
                case "gmo_au":
                    lp.width = (int) getResources().getDimension(R.dimen.dp136);
                    lp.height = (int) getResources().getDimension(R.dimen.dp54);
                    iv.setLayoutParams(lp);
                    ivList.get(i).setImageResource(R.drawable.icon_au);
                    break;
                case "gmo_docomo":
                    lp.width = (int) getResources().getDimension(R.dimen.dp136);
                    lp.height = (int) getResources().getDimension(R.dimen.dp54);
                    iv.setLayoutParams(lp);
                    ivList.get(i).setImageResource(R.drawable.icon_docomo);
                    break;
                case "gmo_softbank":
                    lp.width = (int) getResources().getDimension(R.dimen.dp136);
                    lp.height = (int) getResources().getDimension(R.dimen.dp54);
                    iv.setLayoutParams(lp);
                    ivList.get(i).setImageResource(R.drawable.icon_softbank);
                    break;
                case "gmo_paypal":
                    lp.width = (int) getResources().getDimension(R.dimen.dp136);
                    lp.height = (int) getResources().getDimension(R.dimen.dp54);
                    iv.setLayoutParams(lp);
                    ivList.get(i).setImageResource(R.drawable.icon_paypal);
                    break;
            }
            // gmoType is a new local on each pass, so each row's listener keeps its own channel;
            // the fields it passes are read when the row is tapped.
            llList.get(i).setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View v) {
                    // The credit-card path takes no activity and a leading true, while the other
                    // channels pass mActivity and the channel string to payGmoGetProduct.
                    if (TextUtils.equals(gmoType, "gmo_creditcard")) {
                        PayGmoComponent.getInstance().payCreditCard(true, type, mode, productId, productName, productPrice, payNotifyUrl, extraData);
                    } else {
                        PayGmoComponent.getInstance().payGmoGetProduct(mActivity, gmoType, type, mode, productId, productName, productPrice, payNotifyUrl, extraData);
                    }
                }
            });
        }

    }

}
