/*
 * Shows a payment screen where the user pays for one product by credit card, either with a card
 * already saved on the server or with a newly typed card. initView reads the payment arguments,
 * wires the views and calls initData, which loads the saved-card list and picks the starting tab.
 * The confirm button sends either the selected card's sequence value or an RSA-encrypted card
 * token into payGmoGetProduct. That method optionally refreshes price, name and currency from a
 * product query, then creates the order through payGmoCreditCardNew or payGmoCreditCardSaved.
 * payWithWebView either opens the returned redirect page or reports a pending order and logs the
 * purchase once order details arrive.
 */
package com.taltator.norravia.core.fragment;

import android.graphics.Color;
import android.graphics.drawable.Drawable;
import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.Button;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.TextView;

import androidx.recyclerview.widget.DefaultItemAnimator;
import androidx.recyclerview.widget.LinearLayoutManager;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.model.gmo.GetProductsEntity;
import com.taltator.norravia.core.model.gmo.GmoCreateCreditCardNewReq;
import com.taltator.norravia.core.model.gmo.GmoCreateCreditCardSavedReq;
import com.taltator.norravia.core.model.gmo.GmoCreateOthersResp;
import com.taltator.norravia.core.model.gmo.GmoCreditCardListResp;
import com.taltator.norravia.core.model.gmo.GmoOrderDetailResp;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.pay.gmo.PayGmoComponent;
import com.taltator.norravia.core.plugins.pay.gmo.PayGmoService;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.DataUtils;
import com.taltator.norravia.core.utils.DeviceUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.RSAUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.norravia.core.views.contrarywind.pickerview.builder.TimePickerBuilder;
import com.taltator.norravia.core.views.contrarywind.pickerview.listener.OnTimeSelectListener;

import java.io.PrintWriter;
import java.io.StringWriter;
import java.text.SimpleDateFormat;
import java.util.ArrayList;
import java.util.Date;
import java.util.HashMap;
import java.util.Map;

import org.json.JSONObject;

/**
 * 信用卡支付
 */
public class PayCreditCardFragment extends AbsFragment {
    /**
     * Read from the BACK_ENABLE argument; setTopLayout uses it only to show or hide the back icon.
     */
    private boolean backEnable;
    /**
     * Opaque caller data that is passed through unchanged into every order request, product query
     * and result map sent back to the caller.
     */
    private String extraData;

    /**
     * Payment parameters copied from the arguments. productName and productPrice are overwritten
     * when the product query in payGmoGetProduct succeeds.
     */
    private String payNotifyUrl;
    private String type;
    /**
     * Used only when a failed order with code 200100 restarts the payment through payRealCall.
     */
    private int mode;
    private String productId;
    private String productName;
    private double productPrice;
    private String partner;
    /**
     * Set only by a successful product query, so it stays null in analytics events when productId
     * is empty and the query is skipped.
     */
    private String gameProductId;

    /**
     * Backs the saved-card RecyclerView and is indexed by selectedPosition. It starts empty in
     * initData and is replaced by the server list on each non-empty list response.
     */
    private ArrayList<GmoCreditCardListResp.ListDTO> datas;
    /**
     * Set from the local currency when the product query is skipped, otherwise from the queried
     * product. It feeds analytics and the payment web view.
     */
    private String currencyCode;

    private LinearLayout llSavedCreditCard;
    private LinearLayout llOtherCreditCard;

    private TextView tvSavedCreditCard;
    private TextView tvOtherCreditCard;
    private RecyclerView rvCreditCard;
    private LinearLayout llCreditCardNull;

    private EditText etCardNo;
    private ImageView ivCardNo;
    private EditText etPseudonym;
    private ImageView ivPseudonym;
    private TextView tvValidityPeriod;
    private EditText etCvvCvc;
    private ImageView ivCvvCvc;
    private CheckBox cbSaveCard;
    private TextView tvSaveCard;
    private Button btnSure;
    /**
     * Expiry chosen in the picker, formatted as six digits yyyyMM. It stays null until a date is
     * picked, which makes genGmoCreditCardToken refuse to build a token.
     */
    private String dataStr;


    /**
     * Created only in initRecycler, which runs after the first saved-card list response.
     * updateGmoCreditCardList calls notifyDataSetChanged on it.
     */
    private CreditCardAdapter creditCardAdapter;
    /**
     * Index of the highlighted saved card in datas. Card taps set it, every list refresh resets it
     * to 0, and confirm checks it against datas.size() before use.
     */
    private int selectedPosition = 0;

    /**
     * Created in initData. It handles the card list, card add and delete, order creation and order
     * detail. The product query uses a separate new instance.
     */
    private PayGmoService payGmoService;

    /**
     * Holds the most recent analytics event payload. Each intention or cancel event builds a fresh
     * object into it.
     */
    private TaltatorLogEventCommonPay commonPay;

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_pay_credit_card;
    }

    /**
     * Runs once with the inflated layout. Arguments are read first because setTopLayout and the
     * listeners depend on them, and initData runs last so the list request starts after every view
     * is bound.
     */
    @Override
    protected void initView(View rootView) {
        // Bundle getters return defaults when a key is absent: false for BACK_ENABLE, null for
        // strings, 0 for Mode and 0.0 for ProductPrice.
        if (getArguments() != null) {
            backEnable = getArguments().getBoolean("BACK_ENABLE");
            extraData = getArguments().getString("ExtraData");
            payNotifyUrl = getArguments().getString("NotifyURL");
            type = getArguments().getString("Type");
            mode = getArguments().getInt("Mode");
            productId = getArguments().getString("ProductId");
            productName = getArguments().getString("ProductName");
            productPrice = getArguments().getDouble("ProductPrice");
            partner = getArguments().getString("Payment_Partner");
        }
        llSavedCreditCard = rootView.findViewById(R.id.ll_saved_credit_card);
        llOtherCreditCard = rootView.findViewById(R.id.ll_other_credit_card);
        tvSavedCreditCard = rootView.findViewById(R.id.tv_saved_credit_card);
        tvOtherCreditCard = rootView.findViewById(R.id.tv_other_credit_card);
        rvCreditCard = rootView.findViewById(R.id.rv_credit_card);
        llCreditCardNull = rootView.findViewById(R.id.ll_credit_card_null);
        etCardNo = rootView.findViewById(R.id.et_card_no);
        etPseudonym = rootView.findViewById(R.id.et_pseudonym);
        tvValidityPeriod = rootView.findViewById(R.id.tv_validity_period);
        etCvvCvc = rootView.findViewById(R.id.et_cvv_cvc);
        cbSaveCard = rootView.findViewById(R.id.cb_save_card);
        tvSaveCard = rootView.findViewById(R.id.tv_save_card);
        btnSure = rootView.findViewById(R.id.btn_sure);

        ivCardNo = rootView.findViewById(R.id.iv_card_no);
        ivPseudonym = rootView.findViewById(R.id.iv_pseudonym);
        ivCvvCvc = rootView.findViewById(R.id.iv_cvv_cvc);

        // Pixel size of the dp14 dimension, used as the square bounds of the save-card checkbox
        // icon.
        int size14 = (int) getResources().getDimension(R.dimen.dp14);

        // The default checkbox drawable is replaced by a channel-specific one for the TW and MN
        // channels.
        Drawable drawablek = getResources().getDrawable(R.drawable.select_agreement_cb);
        if (SdkConfig.isTwChannel()) {
            drawablek = getResources().getDrawable(R.drawable.select_agreement_cb_tw);
        } else if (SdkConfig.isMnChannel()) {
            drawablek = getResources().getDrawable(R.drawable.select_agreement_cb_mn);
        }

        // setCompoundDrawables draws a drawable using its current bounds, so the bounds must be
        // set first or the icon would not show at the intended size.
        drawablek.setBounds(0, 0, size14, size14);
        cbSaveCard.setCompoundDrawables(drawablek, null, null, null);

        // Configures the title bar views inherited from AbsFragment and binds the close button.
        setTopLayout();

        setClearListener();

        // Switching to the saved-card tab also re-fetches the card list, so cards added or removed
        // elsewhere appear without reopening the screen.
        tvSavedCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSavedCreditCard.setSelected(true);
                tvOtherCreditCard.setSelected(false);
                llSavedCreditCard.setVisibility(View.VISIBLE);
                llOtherCreditCard.setVisibility(View.GONE);
                updateGmoCreditCardList();
            }
        });

        // The other-card tab only swaps visibility. The typed fields keep their contents across
        // tab switches.
        tvOtherCreditCard.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                tvSavedCreditCard.setSelected(false);
                tvOtherCreditCard.setSelected(true);
                llSavedCreditCard.setVisibility(View.GONE);
                llOtherCreditCard.setVisibility(View.VISIBLE);
            }
        });

        tvValidityPeriod.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                showValidityPeriod();
            }
        });

        // The selected state of the two tab labels decides the payment path. If neither label is
        // selected, a tap does nothing.
        btnSure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                if (tvSavedCreditCard.isSelected()) {
                    // With an empty list, or a position past the end, the tap does nothing and
                    // shows no message.
                    if (datas != null && datas.size() > selectedPosition) {
                        GmoCreditCardListResp.ListDTO bean = datas.get(selectedPosition);
                        payGmoGetProduct(false, bean.getCardSeq());
                    }
                } else if (tvOtherCreditCard.isSelected()) {
                    // Returns null when validation shows a toast or when encryption fails, and no
                    // request is sent in that case.
                    String cardToken = genGmoCreditCardToken();
                    if (!TextUtils.isEmpty(cardToken)) {
                        // The save request runs alongside the payment and does not wait for it.
                        if(cbSaveCard.isChecked())
                            addGmoCreditCard(cardToken);

                        payGmoGetProduct(true, cardToken);
                    }
                }
            }
        });

        initData();
    }

    /**
     * Uploads the encrypted card token so the card appears in later saved-card lists. Both
     * callbacks are empty, so the outcome has no effect on this screen.
     */
    private void addGmoCreditCard(String cardToken) {
        payGmoService.gmoCreditCardAdd(cardToken, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> mod) {
            }

            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> mod) {
            }
        });
    }

    /**
     * Checks card number, holder name, expiry and CVV in that order. The first empty one shows its
     * toast, and the method returns null. Otherwise the four values go into a JSON object that is
     * RSA-encrypted with the store config's GMO_CC_KEY. Text fields are trimmed, and the expiry
     * comes from dataStr, not from the displayed text.
     */
    public String genGmoCreditCardToken() {
        String key = SdkConfig.getStoreConfig().GMO_CC_KEY;
        String cardNoStr = etCardNo.getText().toString().trim();
        if (TextUtils.isEmpty(cardNoStr)) {
            TipUtil.getInstance().showToast(getString(R.string.please_credit_card));
            return null;
        }

        String pseudonymStr = etPseudonym.getText().toString().trim();
        if (TextUtils.isEmpty(pseudonymStr)) {
            TipUtil.getInstance().showToast(getString(R.string.please_name));
            return null;
        }
        String validityPeriodStr = dataStr;
        if (TextUtils.isEmpty(validityPeriodStr)) {
            TipUtil.getInstance().showToast(getString(R.string.please_validity_period));
            return null;
        }
        String cvvCvcStr = etCvvCvc.getText().toString().trim();
        if (TextUtils.isEmpty(cvvCvcStr)) {
            TipUtil.getInstance().showToast(getString(R.string.please_vcc_cvc));
            return null;
        }

        Map<String, String> map = new HashMap<>();
        map.put("cardNo", cardNoStr);
        map.put("expire", validityPeriodStr);
        map.put("securityCode", cvvCvcStr);
        map.put("holderName", pseudonymStr);
        // The JSON is built from a HashMap, so key order in the encrypted text is not fixed.
        JSONObject jsonObject = new JSONObject(map);
        String json = jsonObject.toString();
        String rsaContent = null;
        // Any encryption exception is only logged, and null is returned without a toast, so the
        // confirm tap ends silently.
        try {
            rsaContent = RSAUtils.rsaEncryption(key, json);
        } catch (Exception e) {
            StringWriter sw = new StringWriter();
            e.printStackTrace(new PrintWriter(sw));
            LogUtil.e("genGmoCreditCardToken-errors:" + sw);
        }

        return rsaContent;
    }


    /**
     * Opens a date picker whose selection sets dataStr and the expiry label. Cancel leaves both
     * unchanged.
     */
    private void showValidityPeriod() {
        TimePickerBuilder pickerBuilder = new TimePickerBuilder(mActivity, new OnTimeSelectListener() {

            @Override
            public void onTimeSelect(Date date, View v) {
                // The formatter uses the default locale. The yyyyMM pattern always yields six
                // characters for four-digit years.
                SimpleDateFormat outputFormat = new SimpleDateFormat("yyyyMM");
                dataStr = DataUtils.dateToString(outputFormat, date);
                // Only the display drops the first two year digits, turning yyyyMM into yyMM,
                // while dataStr keeps all six characters for the request.
                String s = dataStr.substring(2, 6);
                tvValidityPeriod.setText(s);
            }
        });

        // Only the first two of the six picker columns are enabled, and setLabel blanks all six
        // unit labels.
        boolean[] checked = new boolean[]{true, true, false, false, false, false};

        // The sp16 dimension is returned in pixels, so it is converted back with px2dip before
        // being passed as the text size.
        pickerBuilder.setType(checked).setCancelText(getString(R.string.cancel)).setSubmitText(getString(R.string.confirm))
                .setContentTextSize(DeviceUtils.px2dip(mActivity, getResources().getDimension(R.dimen.sp16)))
                .setTitleSize(DeviceUtils.px2dip(mActivity, getResources().getDimension(R.dimen.sp16)))
                .isCyclic(false)
                .setSubmitColor(Color.BLACK)
                .setCancelColor(Color.BLACK)
                .setLabel("", "", "", "", "", "")
                .build().show();
    }

    /**
     * cardValue is an encrypted token when isNew is true, otherwise a saved card's sequence value.
     * With no productId, the order is created directly using the local currency and the argument
     * price and name. Otherwise the single product is queried first, and its server values replace
     * price, name, currency and gameProductId before the order is created with the product's own
     * id.
     */
    public void payGmoGetProduct(boolean isNew, String cardValue) {
        String _productId = productId;
        if (TextUtils.isEmpty(_productId)) {
            currencyCode = AppUtils.getCurrencyCodeLocal();
            if (isNew) {
                payGmoCreditCardNew(_productId, cardValue);
            } else {
                payGmoCreditCardSaved(_productId, cardValue);
            }
            return;
        }
        ArrayList<String> arrayList = new ArrayList<>();
        arrayList.add(_productId);

        // On failure, the progress view is dismissed and an error fragment is shown with a result
        // map carrying the code, the message and an empty ORDER_ID.
        new PayGmoService().querySdkProduct(false, mActivity, arrayList, true, extraData, new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> mod) {
                TipUtil.getInstance().dismissProgressView();
                HashMap<String, Object> result = ToUnityResult.buildPayResult();
                result.put("R_CODE", mod.code);
                result.put("R_MSG", mod.msg);
                result.put("EXTRA_DATA", extraData);
                result.put("ORDER_ID", "");

                TipErrorFragment fragment = new TipErrorFragment();
                Bundle args = new Bundle();
                args.putInt("TipErrorFragmentCode", mod.code);
                // Falls back to the default network-error text when the server message is empty.
                args.putString("TipErrorFragmentMsg", TextUtils.isEmpty(mod.msg) ? mActivity.getString(R.string.net_error_default) : mod.msg);
                args.putSerializable("TipErrorFragmentMap", result);
                fragment.setArguments(args);
                TipUtil.getInstance().showError(mod.code, mod.msg, result, fragment);
            }

            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> mod) {
                // Relies on a successful query returning at least one product. Only the first is
                // used.
                GetProductsEntity.ProductsBean bean = mod.data.get(0);
                gameProductId = bean.getGameProductID();
                productPrice = bean.getPrice();
                productName = bean.getName();
                currencyCode = bean.getCurrencyCode();
                if (isNew) {
                    payGmoCreditCardNew(bean.getProductId(), cardValue);
                } else {
                    payGmoCreditCardSaved(bean.getProductId(), cardValue);
                }
            }
        });
    }

    /**
     * Creates an order for a newly entered card. The progress view shown here is dismissed either
     * in onFail or through payWithWebView on success.
     */
    private void payGmoCreditCardNew(String productId, String cardValue) {
        TipUtil.getInstance().showProgressView();

        GmoCreateCreditCardNewReq reqParams = new GmoCreateCreditCardNewReq();
        reqParams.setProductId(productId);
        reqParams.setExtraData(extraData);
        reqParams.setNotifyURL(payNotifyUrl);

        GmoCreateCreditCardNewReq.GmoDTO gmoDTO = new GmoCreateCreditCardNewReq.GmoDTO();
        gmoDTO.setType(type);
        // The pay type is fixed to gmo_cc for both card paths. Only the card field differs between
        // them: cardToken here, cardSeq for a saved card.
        gmoDTO.setPayType("gmo_cc");
        gmoDTO.setAmount(productPrice);
        gmoDTO.setProductName(productName);
        gmoDTO.setCardToken(cardValue);
        reqParams.setGmo(gmoDTO);

        payGmoService.gmoCreateCreditCardNew(reqParams, new LoginCallBack<GmoCreateOthersResp>() {
            @Override
            public void onFail(NetResponseMod<GmoCreateOthersResp> mod) {
                TipUtil.getInstance().dismissProgressView();
                // On this code, the current user's stored birth value is cleared and saved. The
                // whole payment is then restarted with the original argument values, so
                // payRealCall runs its flow again from the start.
                if (mod.code == 200100) {//200100: 清空生日后重新发起支付
                    UserConfig userConfig = UserConfig.getCurrentUser();
                    userConfig.birth = "";
                    userConfig.save();
                    // The qualified name selects the field, because the method parameter productId
                    // shadows it and may hold the product query's id.
                    PayGmoComponent.getInstance().payRealCall(mActivity, type, mode, PayCreditCardFragment.this.productId, productName, productPrice, payNotifyUrl, extraData);

                } else {
                    HashMap<String, Object> result = ToUnityResult.buildPayResult();
                    result.put("R_CODE", mod.code);
                    result.put("R_MSG", mod.msg);
                    result.put("EXTRA_DATA", extraData);
                    result.put("ORDER_ID", "");

                    TipErrorFragment fragment = new TipErrorFragment();
                    Bundle args = new Bundle();
                    args.putInt("TipErrorFragmentCode", mod.code);
                    args.putString("TipErrorFragmentMsg", TextUtils.isEmpty(mod.msg) ? mActivity.getString(R.string.net_error_default) : mod.msg);
                    args.putSerializable("TipErrorFragmentMap", result);
                    fragment.setArguments(args);
                    TipUtil.getInstance().showError(mod.code, mod.msg, result, fragment);

                    // A failed order still logs a pay-intention event, with an empty order number.
                    // The plugin may be absent, which gives null, and then nothing is logged.
                    IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (analyticsComponent != null) {
                        commonPay = new TaltatorLogEventCommonPay();
                        commonPay.setProduct_id(gameProductId);
                        commonPay.setOrder_no("");
                        commonPay.setProduct_name(productName);
                        commonPay.setAmount(String.valueOf(productPrice));
                        commonPay.setCurrency(currencyCode);
                        commonPay.setPartner(partner);
                        analyticsComponent.ysdk_user_pay_intention(commonPay);
                    }
                }
            }

            // The page or pending result is handled first. The intention event then carries the
            // server's order ID.
            @Override
            public void onSuccess(NetResponseMod<GmoCreateOthersResp> mod) {
                payWithWebView(mod);
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    commonPay = new TaltatorLogEventCommonPay();
                    commonPay.setProduct_id(gameProductId);
                    commonPay.setOrder_no(mod.data.getOrder().getID());
                    commonPay.setProduct_name(productName);
                    commonPay.setAmount(String.valueOf(productPrice));
                    commonPay.setCurrency(currencyCode);
                    commonPay.setPartner(partner);
                    analyticsComponent.ysdk_user_pay_intention(commonPay);
                }
            }
        });
    }

    /**
     * Same flow as payGmoCreditCardNew, but the request carries the saved card's sequence value
     * and goes to the saved-card endpoint.
     */
    private void payGmoCreditCardSaved(String productId, String cardValue) {
        TipUtil.getInstance().showProgressView();

        GmoCreateCreditCardSavedReq reqParams = new GmoCreateCreditCardSavedReq();
        reqParams.setProductId(productId);
        reqParams.setExtraData(extraData);
        reqParams.setNotifyURL(payNotifyUrl);

        GmoCreateCreditCardSavedReq.GmoDTO gmoDTO = new GmoCreateCreditCardSavedReq.GmoDTO();
        gmoDTO.setType(type);
        gmoDTO.setPayType("gmo_cc");
        gmoDTO.setAmount(productPrice);
        gmoDTO.setProductName(productName);
        gmoDTO.setCardSeq(cardValue);
        reqParams.setGmo(gmoDTO);

        payGmoService.gmoCreateCreditSavedCard(reqParams, new LoginCallBack<GmoCreateOthersResp>() {
            @Override
            public void onFail(NetResponseMod<GmoCreateOthersResp> mod) {
                TipUtil.getInstance().dismissProgressView();
                // Same retry as for a new card: clear the stored birth value, then restart the
                // payment with the argument values.
                if (mod.code == 200100) {//200100: 清空生日后重新发起支付
                    UserConfig userConfig = UserConfig.getCurrentUser();
                    userConfig.birth = "";
                    userConfig.save();
                    PayGmoComponent.getInstance().payRealCall(mActivity, type, mode, PayCreditCardFragment.this.productId, productName, productPrice, payNotifyUrl, extraData);

                } else {
                    HashMap<String, Object> result = ToUnityResult.buildPayResult();
                    result.put("R_CODE", mod.code);
                    result.put("R_MSG", mod.msg);
                    result.put("EXTRA_DATA", extraData);
                    result.put("ORDER_ID", "");

                    TipErrorFragment fragment = new TipErrorFragment();
                    Bundle args = new Bundle();
                    args.putInt("TipErrorFragmentCode", mod.code);
                    args.putString("TipErrorFragmentMsg", TextUtils.isEmpty(mod.msg) ? mActivity.getString(R.string.net_error_default) : mod.msg);
                    args.putSerializable("TipErrorFragmentMap", result);
                    fragment.setArguments(args);
                    TipUtil.getInstance().showError(mod.code, mod.msg, result, fragment);

                    IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (analyticsComponent != null) {
                        commonPay = new TaltatorLogEventCommonPay();
                        commonPay.setProduct_id(gameProductId);
                        commonPay.setOrder_no("");
                        commonPay.setProduct_name(productName);
                        commonPay.setAmount(String.valueOf(productPrice));
                        commonPay.setCurrency(currencyCode);
                        commonPay.setPartner(partner);
                        analyticsComponent.ysdk_user_pay_intention(commonPay);
                    }
                }
            }

            @Override
            public void onSuccess(NetResponseMod<GmoCreateOthersResp> mod) {
                payWithWebView(mod);
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    commonPay = new TaltatorLogEventCommonPay();
                    commonPay.setProduct_id(gameProductId);
                    commonPay.setOrder_no(mod.data.getOrder().getID());
                    commonPay.setProduct_name(productName);
                    commonPay.setAmount(String.valueOf(productPrice));
                    commonPay.setCurrency(currencyCode);
                    commonPay.setPartner(partner);
                    analyticsComponent.ysdk_user_pay_intention(commonPay);
                }
            }
        });
    }

    /**
     * Dismisses the progress view for both order paths. A redirect URL takes priority: the current
     * screen is replaced by a payment web view carrying the order and product details. Without
     * one, an order ID makes the result pending. If neither is present, nothing else happens.
     */
    private void payWithWebView(NetResponseMod<GmoCreateOthersResp> mod) {
        TipUtil.getInstance().dismissProgressView();
        if (mod != null && mod.data != null) {
            // Read before the redirect check because both branches pass the order ID on.
            String orderId = mod.data.getOrder().getID();
            if (mod.data.getGmo() != null && !TextUtils.isEmpty(mod.data.getGmo().getRedirectURL())) {
                LogUtil.i("gmo_cc_pay_url:" + mod.data.getGmo().getRedirectURL());
                CoreComponent.getInstance().replacePayWebView(mActivity, "", mod.data.getGmo().getRedirectURL(), true, extraData, gameProductId, productName, currencyCode, productPrice, orderId, partner);
            } else if (mod.data.getOrder() != null && !TextUtils.isEmpty(mod.data.getOrder().getID())) {
                // The screen closes before the caller is told, so the caller's callback runs with
                // this fragment already finished.
                finish();
                HashMap<String, Object> result = ToUnityResult.buildPayResult();
                // Code 200180 tells the caller that the order exists but its result must be
                // polled. The callback fires at once, before any order details are known.
                result.put("R_CODE", 200180);
                result.put("R_MSG", "the relevant request is in progress and takes a long time to notify the client to poll");
                result.put("EXTRA_DATA", extraData);
                result.put("ORDER_ID", orderId);
                SdkCallBackManager.getCallBack(result).onCallBack(result);

                // Order details are fetched only for analytics. On failure, nothing is logged and
                // the caller is not told again.
                payGmoService.getOrderDetail(mActivity, orderId, extraData, new LoginCallBack<GmoOrderDetailResp>() {
                    @Override
                    public void onFail(NetResponseMod<GmoOrderDetailResp> mod) {
                    }

                    @Override
                    public void onSuccess(NetResponseMod<GmoOrderDetailResp> mod) {
                        if (mod != null && mod.data != null) {
                            GmoOrderDetailResp data = mod.data;
                            IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                            if (analyticsComponent != null) {
                                String level = data.getLevel();
                                // The paid-level event is sent only when the server returns a
                                // non-empty level.
                                if(!TextUtils.isEmpty(level)){
                                    analyticsComponent.yostarsdk_user_paid_level(level, partner);
                                }
                                TaltatorLogEventCommonPay commonPay = new TaltatorLogEventCommonPay();
                                commonPay.setProduct_id(gameProductId);
                                commonPay.setOrder_no(orderId);
                                commonPay.setProduct_name(productName);
                                commonPay.setCurrency(currencyCode);
                                commonPay.setAmount(String.valueOf(productPrice));
                                commonPay.setPartner(partner);

                                // The server's first-purchase flag is passed to the purchase event
                                // unchanged.
                                boolean firsttime = data.isFirstPurchase();

                                analyticsComponent.purchase(orderId, currencyCode, String.valueOf(productPrice), extraData, firsttime, commonPay);
                            }
                        }
                    }
                });
            }
        }
    }

    /**
     * The back icon uses INVISIBLE rather than GONE, so the title bar keeps its layout when back
     * is disabled.
     */
    private void setTopLayout() {
        if (backEnable) {
            ivBack.setVisibility(View.VISIBLE);
        } else {
            ivBack.setVisibility(View.INVISIBLE);
        }
        ivClose.setVisibility(View.VISIBLE);
        lineTitle.setVisibility(View.GONE);
        ivTitle.setVisibility(View.GONE);

        tvTitle.setVisibility(View.VISIBLE);
        tvTitle.setText(R.string.payment);

        // Closing counts as a cancel. The fragment finishes, the caller receives code 200340 with
        // no ORDER_ID, and a pay-canceled event is logged if analytics is loaded.
        ivClose.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                finish();
                HashMap<String, Object> result = ToUnityResult.buildPayResult();
                result.put("R_CODE", 200340);
                result.put("EXTRA_DATA", extraData);
                result.put("R_MSG", "Payment canceled");
                SdkCallBackManager.getCallBack(result).onCallBack(result);

                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    commonPay = new TaltatorLogEventCommonPay();
                    commonPay.setProduct_id(gameProductId);
                    commonPay.setOrder_no("");
                    commonPay.setProduct_name(productName);
                    commonPay.setAmount(String.valueOf(productPrice));
                    commonPay.setCurrency(currencyCode);
                    commonPay.setPartner(partner);
                    analyticsComponent.ysdk_user_pay_canceled(commonPay);
                }
            }
        });
    }

    /**
     * Sets the same rule on all three text fields: each field's clear icon shows only while that
     * field has text. Focus loss hides the icon, and a tap on it empties the field, which the text
     * watcher then turns into hiding the icon.
     */
    private void setClearListener() {
        ivCardNo.setVisibility(View.GONE);
        ivPseudonym.setVisibility(View.GONE);
        ivCvvCvc.setVisibility(View.GONE);
        etCardNo.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                // Runs on every edit, including the setText("") from the clear icon, so clearing
                // also hides the icon.
                if (TextUtils.isEmpty(charSequence)) {
                    ivCardNo.setVisibility(View.GONE);
                } else {
                    ivCardNo.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etCardNo.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On focus gain the icon reflects the current text. On focus loss it hides even if
                // text remains.
                if (b) {
                    ivCardNo.setVisibility(TextUtils.isEmpty(etCardNo.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    ivCardNo.setVisibility(View.GONE);
                }
            }
        });
        ivCardNo.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etCardNo.setText("");
            }
        });

        // Same clear-icon handling as the card number, applied to the holder name.
        etPseudonym.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    ivPseudonym.setVisibility(View.GONE);
                } else {
                    ivPseudonym.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etPseudonym.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    ivPseudonym.setVisibility(TextUtils.isEmpty(etPseudonym.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    ivPseudonym.setVisibility(View.GONE);
                }
            }
        });
        ivPseudonym.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etPseudonym.setText("");
            }
        });

        // Same clear-icon handling, applied to the CVV field.
        etCvvCvc.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence charSequence, int i, int i1, int i2) {

            }

            @Override
            public void onTextChanged(CharSequence charSequence, int i, int i1, int i2) {
                if (TextUtils.isEmpty(charSequence)) {
                    ivCvvCvc.setVisibility(View.GONE);
                } else {
                    ivCvvCvc.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable editable) {

            }
        });
        etCvvCvc.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    ivCvvCvc.setVisibility(TextUtils.isEmpty(etCvvCvc.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    ivCvvCvc.setVisibility(View.GONE);
                }
            }
        });
        ivCvvCvc.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                etCvvCvc.setText("");
            }
        });
    }


    /**
     * datas must be non-null before any adapter is attached, because getItemCount reads its size.
     * The service must exist before the list request starts.
     */
    private void initData() {
        datas = new ArrayList<>();

        payGmoService = new PayGmoService();
        getGmoCreditCardList();
    }

    /**
     * The first list response chooses the starting tab. Cards present opens the saved tab. An
     * empty list or a failed request opens the other-card tab with the empty-list notice, so the
     * user can always enter a new card.
     */
    private void getGmoCreditCardList() {
        TipUtil.getInstance().showProgressView();
        payGmoService.gmoCreditCardList(new LoginCallBack<GmoCreditCardListResp>() {
            @Override
            public void onFail(NetResponseMod<GmoCreditCardListResp> mod) {
                TipUtil.getInstance().dismissProgressView();

                tvSavedCreditCard.setSelected(false);
                tvOtherCreditCard.setSelected(true);
                llSavedCreditCard.setVisibility(View.GONE);
                llOtherCreditCard.setVisibility(View.VISIBLE);
                llCreditCardNull.setVisibility(View.VISIBLE);
                initRecycler();
            }

            @Override
            public void onSuccess(NetResponseMod<GmoCreditCardListResp> mod) {
                TipUtil.getInstance().dismissProgressView();
                if (mod != null && mod.data != null && mod.data.getList() != null && mod.data.getList().size() > 0) {
                    GmoCreditCardListResp data = mod.data;
                    datas = (ArrayList<GmoCreditCardListResp.ListDTO>) data.getList();
                    tvSavedCreditCard.setSelected(true);
                    tvOtherCreditCard.setSelected(false);
                    llSavedCreditCard.setVisibility(View.VISIBLE);
                    llOtherCreditCard.setVisibility(View.GONE);
                    llCreditCardNull.setVisibility(View.GONE);

                    // Five or more saved cards hides the save checkbox and unchecks it, so the
                    // confirm tap cannot request another save. Fewer shows it with the normal info
                    // text.
                    if (datas.size() >= 5) {
                        cbSaveCard.setChecked(false);
                        cbSaveCard.setVisibility(View.GONE);
                        tvSaveCard.setText(R.string.save_card_full);
                    } else {
                        cbSaveCard.setVisibility(View.VISIBLE);
                        tvSaveCard.setText(R.string.save_card_info);
                    }
                } else {
                    tvSavedCreditCard.setSelected(false);
                    tvOtherCreditCard.setSelected(true);
                    llSavedCreditCard.setVisibility(View.GONE);
                    llOtherCreditCard.setVisibility(View.VISIBLE);
                    llCreditCardNull.setVisibility(View.VISIBLE);
                    cbSaveCard.setVisibility(View.VISIBLE);
                    tvSaveCard.setText(R.string.save_card_info);
                }
                // The adapter is created in both branches and on failure, so creditCardAdapter
                // exists once any first response has arrived.
                initRecycler();
            }
        });
    }

    /**
     * Refreshes the list without changing the active tab. A failed request only dismisses the
     * progress view and keeps the previous list and selection.
     */
    private void updateGmoCreditCardList() {
        TipUtil.getInstance().showProgressView();
        payGmoService.gmoCreditCardList(new LoginCallBack<GmoCreditCardListResp>() {
            @Override
            public void onFail(NetResponseMod<GmoCreditCardListResp> mod) {
                TipUtil.getInstance().dismissProgressView();
            }

            @Override
            public void onSuccess(NetResponseMod<GmoCreditCardListResp> mod) {
                TipUtil.getInstance().dismissProgressView();
                if (mod != null && mod.data != null && mod.data.getList() != null && mod.data.getList().size() > 0) {
                    GmoCreditCardListResp data = mod.data;
                    datas = (ArrayList<GmoCreditCardListResp.ListDTO>) data.getList();
                    llCreditCardNull.setVisibility(View.GONE);
                    // Same five-card rule as the initial load, applied again so a deletion below
                    // five re-enables saving.
                    if (datas.size() >= 5) {
                        cbSaveCard.setChecked(false);
                        cbSaveCard.setVisibility(View.GONE);
                        tvSaveCard.setText(R.string.save_card_full);
                    } else {
                        cbSaveCard.setVisibility(View.VISIBLE);
                        tvSaveCard.setText(R.string.save_card_info);
                    }
                } else {
                    // Empties the current list object, so the adapter, which reads datas directly,
                    // shows no rows.
                    datas.clear();
                    llCreditCardNull.setVisibility(View.VISIBLE);
                    cbSaveCard.setVisibility(View.VISIBLE);
                    tvSaveCard.setText(R.string.save_card_info);
                }
                // Resetting to 0 keeps the selection inside a list that may have shrunk after a
                // delete. It also means the first card is highlighted after every refresh.
                selectedPosition = 0;
                creditCardAdapter.notifyDataSetChanged();
            }
        });
    }

    /**
     * Each call attaches a new adapter. The adapter holds no data of its own and reads the
     * fragment's datas and selectedPosition.
     */
    private void initRecycler() {
        LinearLayoutManager linearLayoutManager = new LinearLayoutManager(getActivity());
        rvCreditCard.setLayoutManager(linearLayoutManager);
        rvCreditCard.setItemAnimator(new DefaultItemAnimator());

        creditCardAdapter = new CreditCardAdapter();
        rvCreditCard.setAdapter(creditCardAdapter);
    }


    /**
     * Renders saved cards from the fragment's datas. It highlights the row at selectedPosition and
     * offers delete with confirmation on each row.
     */
    public class CreditCardAdapter extends RecyclerView.Adapter<CreditCardAdapter.MyHolder> {

        @Override
        public MyHolder onCreateViewHolder(ViewGroup parent, int viewType) {
            View view = LayoutInflater.from(parent.getContext()).inflate(R.layout.item_credit_card, parent, false);
            return new MyHolder(view);
        }

        @Override
        public void onBindViewHolder(MyHolder holder, int position) {
            GmoCreditCardListResp.ListDTO bean = datas.get(position);
            String cardNo = bean.getCardNo();
            String expire = bean.getExpire();
            String holderName = bean.getHolderName();
            holder.tvCreditCardNum.setText(cardNo);
            holder.tvValidityPeriod.setText(expire);
            holder.tvCardholderName.setText(holderName);
            // Selection is shown only through the item view's selected state, so the layout's
            // state drawables decide how it looks.
            if (selectedPosition == position) {
                holder.itemView.setSelected(true);
            } else {
                holder.itemView.setSelected(false);
            }
            holder.itemView.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    // The position is read when tapped rather than captured at bind time.
                    // notifyDataSetChanged then rebinds every row so the old highlight clears.
                    selectedPosition = holder.getAdapterPosition();
                    notifyDataSetChanged();
                }
            });
            // Deletion runs only after the dialog's right-hand confirm button. The bean captured
            // at bind time supplies the card sequence value to delete.
            holder.ivDelete.setOnClickListener(new View.OnClickListener() {
                @Override
                public void onClick(View view) {
                    new TipDialog.Builder(getActivity())
                            .setClose(false)
                            .setText(getString(R.string.delete_credit_card_tip))
                            .setOnLeftClickListener(getString(R.string.cancel), new TipDialog.OnLeftClickCallBack() {
                                @Override
                                public void onLeftClick(TipDialog dialog) {
                                    dialog.cancel();
                                }
                            })
                            .setOnRightClickListener(getString(R.string.confirm), new TipDialog.OnRightClickCallBack() {
                                @Override
                                public void onRightClick(TipDialog dialog) {
                                    dialog.cancel();
                                    TipUtil.getInstance().showProgressView();

                                    payGmoService.gmoCreditCardDelete(bean.getCardSeq(), new CallBack<HashMap<String, Object>>() {
                                        @Override
                                        public void onFail(ResponseMod<HashMap<String, Object>> mod) {
                                            TipUtil.getInstance().dismissProgressView();
                                            // On failure the list is left as it was and the
                                            // server's code and message are shown.
                                            TipUtil.getInstance().showError(mod.code, mod.msg);
                                        }

                                        @Override
                                        public void onSuccess(ResponseMod<HashMap<String, Object>> mod) {
                                            // On success the list is reloaded, which dismisses the
                                            // progress view, resets selectedPosition and rebinds
                                            // the rows.
                                            updateGmoCreditCardList();
                                        }
                                    });
                                }
                            }).build().show();
                }
            });
        }

        @Override
        public int getItemCount() {
            // datas is never null here, because initData sets it before any adapter exists and
            // refreshes only replace it with a non-null list.
            return datas.size();
        }

        /**
         * Holds one saved-card row. The tag view's margin is adjusted once when the holder is
         * created.
         */
        class MyHolder extends RecyclerView.ViewHolder {
            private TextView tvCreditCardNum;//信用卡号
            private TextView tvValidityPeriod;//有效时间
            private TextView tvCardholderName;//持卡人姓名

            private TextView tag;
            private ImageView ivDelete;//删除

            public MyHolder(View itemView) {
                super(itemView);
                tvCreditCardNum = itemView.findViewById(R.id.tv_credit_card_num);
                tvValidityPeriod = itemView.findViewById(R.id.tv_validity_period);
                tvCardholderName = itemView.findViewById(R.id.tv_cardholder_name);

                tag = itemView.findViewById(R.id.tag);
                // The cast requires the tag view's parent in item_credit_card to be a
                // LinearLayout.
                LinearLayout.LayoutParams layoutParams = (LinearLayout.LayoutParams) tag.getLayoutParams();
                float width = getResources().getDimension(R.dimen.dp130);
                // Only in portrait is the left margin changed, to the dp57 dimension. Otherwise
                // the same params are set back unchanged.
                if (SdkConfig.getIsPortrait()) {
                    width = getResources().getDimension(R.dimen.dp57);
                    layoutParams.leftMargin = (int) width;
                }
                tag.setLayoutParams(layoutParams);
                ivDelete = itemView.findViewById(R.id.iv_delete);
            }
        }

    }


}
