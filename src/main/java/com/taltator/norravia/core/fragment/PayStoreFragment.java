/*
 * Collects a convenience-store choice plus the customer's name, kana and phone number, validates
 * them, and creates a store-payment order through PayGmoService. initView reads the launch
 * arguments and wires the listeners. The confirm button checks the fields in order and then calls
 * payGmoGetProduct. When a productId was passed, payGmoGetProduct first fetches the product and
 * overwrites the price, name and currency fields, which payGmoStore and the analytics events read
 * later. On success the returned receipt data is bundled under the PAY_STORE_* keys and
 * PayStoreOrderFragment replaces this screen. The close icon instead reports a cancel result to
 * the SDK callback.
 */
package com.taltator.norravia.core.fragment;

import android.os.Bundle;
import android.text.Editable;
import android.text.TextUtils;
import android.text.TextWatcher;
import android.view.View;
import android.widget.Button;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.model.gmo.GetProductsEntity;
import com.taltator.norravia.core.model.gmo.GmoCreateOthersResp;
import com.taltator.norravia.core.model.gmo.GmoCreateStoreReq;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.pay.gmo.PayGmoComponent;
import com.taltator.norravia.core.plugins.pay.gmo.PayGmoService;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;

/**
 * Extends AbsFragment, which supplies the layout hook, the title-bar views (ivBack, ivClose,
 * lineTitle, ivTitle, tvTitle), mActivity and finish() used below.
 */
public class PayStoreFragment extends AbsFragment {

    /**
     * The five store rows act as a single-choice group: their selected state is the only record of
     * the user's pick, and getStoreCode reads it back.
     */
    private LinearLayout ll_lawson;
    private LinearLayout ll_familymart;
    private LinearLayout ll_ministop;
    private LinearLayout ll_711;
    private LinearLayout ll_seicomart;
    private EditText et_username;
    private EditText et_katakana;
    private EditText et_phone_number;
    private ImageView iv_username;
    private ImageView iv_katakana;
    private ImageView iv_phone_number;
    /**
     * extraData is passed through unchanged into the order request, every result map sent back and
     * the Bundle handed to PayStoreOrderFragment.
     */
    private String extraData;
    private PayGmoService payGmoService;
    private String payNotifyUrl;
    /**
     * When empty, payGmoGetProduct skips the product query and pays with the price and name from
     * the arguments.
     */
    private String productId;
    private String productName;
    /**
     * productPrice and productName start from the arguments and are replaced by a successful
     * product query; payGmoStore and the analytics events read whatever value is current.
     */
    private double productPrice;
    /**
     * Only set by a successful product query, so it stays null when no productId was given.
     */
    private String gameProductId;
    /**
     * Rebuilt before each analytics event and read only within the block that filled it.
     */
    private TaltatorLogEventCommonPay commonPay;
    /**
     * Taken from the device locale when there is no productId, otherwise from the queried product.
     */
    private String currencyCode;
    /**
     * Both terms go into the order request and are forwarded unchanged when the payment is
     * restarted; Bundle.getInt yields 0 when the argument is absent.
     */
    private int paymentTermDay;
    private int paymentExpiryDateTime;
    
    /**
     * Bundle keys shared with PayStoreOrderFragment, which reads the receipt fields back with
     * these same constants, so writer and reader stay in step.
     */
    public static String PAY_STORE_CONVENIENCE = "convenience";
    public static String PAY_STORE_CONF_NO = "confNo";
    public static String PAY_STORE_RECEIPT_NO = "ceceiptNo";
    public static String PAY_STORE_TRAN_DATE = "cranDate";

    @Override
    protected int getContentLayoutId() {
        return R.layout.fragment_pay_store;
    }

    @Override
    protected void initView(View contentView) {
        // If there are no arguments, the strings stay null and the numbers 0; the Bundle getters
        // also return those defaults for any single missing key.
        if (getArguments() != null) {
            extraData = getArguments().getString("ExtraData");
            payNotifyUrl = getArguments().getString("NotifyURL");
            productId = getArguments().getString("ProductId");
            productName = getArguments().getString("ProductName");
            productPrice = getArguments().getDouble("ProductPrice");
            paymentTermDay = getArguments().getInt("PaymentTermDay");
            paymentExpiryDateTime = getArguments().getInt("PaymentExpiryDateTime");

        }
        ll_lawson = contentView.findViewById(R.id.ll_lawson);
        ll_familymart = contentView.findViewById(R.id.ll_familymart);
        ll_ministop = contentView.findViewById(R.id.ll_ministop);
        ll_711 = contentView.findViewById(R.id.ll_711);
        ll_seicomart = contentView.findViewById(R.id.ll_seicomart);
        et_username = contentView.findViewById(R.id.et_username);
        et_katakana = contentView.findViewById(R.id.et_katakana);
        et_phone_number = contentView.findViewById(R.id.et_phone_number);
        iv_username = contentView.findViewById(R.id.iv_username);
        iv_katakana = contentView.findViewById(R.id.iv_katakana);
        iv_phone_number = contentView.findViewById(R.id.iv_phone_number);
        // setTopLayout and setClearListener both use the view fields, so they must run after the
        // findViewById calls above.
        setTopLayout();
        setClearListener();
        Button btn_sure = contentView.findViewById(R.id.btn_sure);

        // Each store row clears all five first, so at most one stays selected; tapping the row
        // that is already selected keeps it selected.
        ll_lawson.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedAll();
                ll_lawson.setSelected(true);

            }
        });
        ll_familymart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedAll();
                ll_familymart.setSelected(true);

            }
        });
        ll_ministop.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedAll();
                ll_ministop.setSelected(true);

            }
        });
        ll_711.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedAll();
                ll_711.setSelected(true);

            }
        });
        ll_seicomart.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                unselectedAll();
                ll_seicomart.setSelected(true);

            }
        });

        // Checks run in the order store, name, kana, phone; the first failure shows its own toast
        // and stops. For example, with a store picked and the name blank, only the input_name
        // toast appears.
        btn_sure.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                String convenienceCode = getStoreCode();
                if (TextUtils.isEmpty(convenienceCode)) {
                    TipUtil.getInstance().showToast(getString(R.string.choose_convenience_store));
                    return;
                }

                // trim() makes a field holding only spaces count as empty.
                String customerName = et_username.getText().toString().trim();
                if (TextUtils.isEmpty(customerName)) {
                    TipUtil.getInstance().showToast(getString(R.string.input_name));
                    return;
                }

                String customerKana = et_katakana.getText().toString().trim();
                if (TextUtils.isEmpty(customerKana)) {
                    TipUtil.getInstance().showToast(getString(R.string.input_pseudonym));
                    return;
                }

                String customerPhoneNo = et_phone_number.getText().toString().trim();
                if (TextUtils.isEmpty(customerPhoneNo)) {
                    TipUtil.getInstance().showToast(getString(R.string.input_phone_number));
                    return;
                }

                payGmoGetProduct(convenienceCode, customerName, customerKana, customerPhoneNo);
            }
        });
        // initData runs last, but before any click can arrive, so payGmoService is set before the
        // confirm button can reach payGmoStore.
        initData();
    }

    /**
     * Checks the rows in a fixed order and returns the code of the first selected one, or an empty
     * string when none is selected, which the confirm handler rejects. For example, with
     * ll_ministop selected it returns "10005". PayStoreOrderFragment.getStoreName maps the same
     * codes back to display names.
     */
    private String getStoreCode() {
        String convenienceCode = "";
        if (ll_lawson.isSelected()) {
            convenienceCode = "10001";
        } else if (ll_familymart.isSelected()) {
            convenienceCode = "10002";
        } else if (ll_ministop.isSelected()) {
            convenienceCode = "10005";
        } else if (ll_711.isSelected()) {
            convenienceCode = "00007";
        } else if (ll_seicomart.isSelected()) {
            convenienceCode = "10008";
        }
        return convenienceCode;
    }

    private void initData() {
        payGmoService = new PayGmoService();
    }

    /**
     * Without a productId it takes the currency from the device locale and goes straight to
     * payGmoStore. With one, it queries that single product and on success copies the game product
     * id, price, name and currency into the fields before calling payGmoStore. The request and
     * later analytics then use the server values rather than the launch arguments.
     */
    public void payGmoGetProduct(String convenienceCode, String customerName, String customerKana, String customerPhoneNo) {
        if (TextUtils.isEmpty(productId)) {
            currencyCode = AppUtils.getCurrencyCodeLocal();
            payGmoStore(productId, gameProductId, convenienceCode, customerName, customerKana, customerPhoneNo);
        } else {
            ArrayList<String> list = new ArrayList<>();
            list.add(productId);
            // A separate local service instance is used for the query; inside this branch it
            // shadows the field of the same name.
            PayGmoService payGmoService = new PayGmoService();
            payGmoService.querySdkProduct(false, mActivity, list, true, extraData, new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
                @Override
                public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> result) {
                    // Only the first entry is read, since the query asked for a one-element list.
                    GetProductsEntity.ProductsBean info = result.data.get(0);
                    gameProductId = info.getGameProductID();
                    productPrice = info.getPrice();
                    productName = info.getName();
                    currencyCode = info.getCurrencyCode();
                    // The product id sent is the one returned by the query, not the field.
                    payGmoStore(info.getProductId(), gameProductId, convenienceCode, customerName, customerKana, customerPhoneNo);
                }

                @Override
                public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> result) {
                    // On query failure no order is attempted. The server code and message,
                    // extraData and an empty ORDER_ID go into a result map, which is attached to a
                    // TipErrorFragment and shown through TipUtil.showError.
                    TipUtil.getInstance().dismissProgressView();
                    HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
                    resultMap.put("R_CODE", result.code);
                    resultMap.put("R_MSG", result.msg);
                    resultMap.put("EXTRA_DATA", extraData);
                    resultMap.put("ORDER_ID", "");
                    TipErrorFragment tipErrorFragment = new TipErrorFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("TipErrorFragmentCode", result.code);
                    // Falls back to net_error_default when the server sent no message, so the
                    // error screen does not show blank text.
                    bundle.putString("TipErrorFragmentMsg", TextUtils.isEmpty(result.msg) ? mActivity.getString(R.string.net_error_default) : result.msg);
                    bundle.putSerializable("TipErrorFragmentMap", resultMap);
                    tipErrorFragment.setArguments(bundle);
                    TipUtil.getInstance().showError(result.code, result.msg, resultMap, tipErrorFragment);
                }
            });
        }

    }

    /**
     * Builds the store-payment request from the current field values plus the validated form
     * input, shows a progress view and sends it; both callbacks dismiss the progress view first.
     */
    private void payGmoStore(String productId, String gameProductID, String convenienceCode, String customerName, String customerKana,
                             String customerPhoneNo) {
        TipUtil.getInstance().showProgressView();
        GmoCreateStoreReq req = new GmoCreateStoreReq();
        req.setProductId(productId);
        req.setExtraData(extraData);
        req.setNotifyURL(payNotifyUrl);

        GmoCreateStoreReq.GmoDTO gmoDTO = new GmoCreateStoreReq.GmoDTO();
        // gmo_cvs is also the partner tag set in each analytics event this screen sends.
        gmoDTO.setPayType("gmo_cvs");
        gmoDTO.setAmount(productPrice);
        gmoDTO.setProductName(productName);
        gmoDTO.setConvenienceCode(convenienceCode);
        gmoDTO.setCustomerName(customerName);
        gmoDTO.setCustomerKana(customerKana);
        gmoDTO.setTelNo(customerPhoneNo);
        gmoDTO.setTermDay(paymentTermDay);
        gmoDTO.setTermExpiryAt(paymentExpiryDateTime);
        req.setGmo(gmoDTO);

        payGmoService.gmoCreateStore(req, new LoginCallBack<GmoCreateOthersResp>() {
            @Override
            public void onSuccess(NetResponseMod<GmoCreateOthersResp> result) {
                TipUtil.getInstance().dismissProgressView();

                // The order screen opens only when the response carries gmo data. Otherwise the
                // progress view is gone and this screen stays as it is, but the analytics event
                // below is still sent.
                if (result != null && result.data != null && result.data.getGmo() != null) {
                    GmoCreateOthersResp.GmoDTO gmoDTO = result.data.getGmo();
                    PayStoreOrderFragment payStoreOrderFragment = new PayStoreOrderFragment();

                    Bundle bundle = new Bundle();
                    bundle.putString(PAY_STORE_CONVENIENCE, gmoDTO.getConvenience());
                    bundle.putString(PAY_STORE_CONF_NO, gmoDTO.getConfNo());
                    bundle.putString(PAY_STORE_RECEIPT_NO, gmoDTO.getReceiptNo());
                    bundle.putString(PAY_STORE_TRAN_DATE, gmoDTO.getTranDate());
                    bundle.putString("ExtraData", extraData);
                    // The order id travels along so the order screen can return it when the user
                    // closes it.
                    bundle.putString("OrderId", result.data.getOrder().getID());

                    payStoreOrderFragment.setArguments(bundle);
                    FragmentOperateManager.getInstance().replaceFragment(payStoreOrderFragment);
                }

                // Pay intention is logged whether or not the order screen opened; the order number
                // falls back to an empty string when the response has no order.
                IAnalyticsComponent iAnalytics = PluginManage.loadAnalyticsComponent();
                if (iAnalytics != null) {
                    commonPay = new TaltatorLogEventCommonPay();
                    commonPay.setProduct_id(gameProductID);
                    commonPay.setOrder_no(result != null && result.data != null && result.data.getOrder() != null ? result.data.getOrder().getID() : "");
                    commonPay.setProduct_name(productName);
                    commonPay.setAmount(String.valueOf(productPrice));
                    commonPay.setCurrency(currencyCode);
                    commonPay.setPartner("gmo_cvs");
                    iAnalytics.ysdk_user_pay_intention(commonPay);
                }
            }

            @Override
            public void onFail(NetResponseMod<GmoCreateOthersResp> result) {
                TipUtil.getInstance().dismissProgressView();
                // Code 200100 clears the saved user's birth field, persists it with save() and
                // restarts the payment through PayGmoComponent.payRealCall. This branch produces
                // no error screen and no analytics event.
                if (result.code == 200100) {
                    UserConfig currentUser = UserConfig.getCurrentUser();
                    currentUser.birth = "";
                    currentUser.save();
                    // PayStoreFragment.this.productId is needed because the method's parameter of
                    // the same name would otherwise be used; productName and productPrice are the
                    // fields, which may already hold the queried values.
                    PayGmoComponent.getInstance().payRealCall(mActivity, PayStoreFragment.this.productId, productName, productPrice, payNotifyUrl, extraData,paymentTermDay,paymentExpiryDateTime);
                } else {
                    // Other codes show the same error screen as a failed product query and log a
                    // pay-intention event with an empty order number.
                    HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
                    resultMap.put("R_CODE", result.code);
                    resultMap.put("R_MSG", result.msg);
                    resultMap.put("EXTRA_DATA", extraData);
                    resultMap.put("ORDER_ID", "");
                    TipErrorFragment tipErrorFragment = new TipErrorFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("TipErrorFragmentCode", result.code);
                    bundle.putString("TipErrorFragmentMsg", TextUtils.isEmpty(result.msg) ? mActivity.getString(R.string.net_error_default) : result.msg);
                    bundle.putSerializable("TipErrorFragmentMap", resultMap);
                    tipErrorFragment.setArguments(bundle);
                    TipUtil.getInstance().showError(result.code, result.msg, resultMap, tipErrorFragment);

                    IAnalyticsComponent iAnalytics = PluginManage.loadAnalyticsComponent();
                    if (iAnalytics != null) {
                        commonPay = new TaltatorLogEventCommonPay();
                        commonPay.setProduct_id(gameProductID);
                        commonPay.setOrder_no("");
                        commonPay.setProduct_name(productName);
                        commonPay.setAmount(String.valueOf(productPrice));
                        commonPay.setCurrency(currencyCode);
                        commonPay.setPartner("gmo_cvs");
                        iAnalytics.ysdk_user_pay_intention(commonPay);
                    }
                }
            }
        });
    }

    /**
     * Each of the three inputs gets a clear icon that is hidden at start, shown while its field
     * has text, and hidden when the field loses focus.
     */
    private void setClearListener() {
        iv_username.setVisibility(View.GONE);
        iv_katakana.setVisibility(View.GONE);
        iv_phone_number.setVisibility(View.GONE);

        et_username.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                // Runs on every edit, including the setText("") from the clear icon, which
                // therefore hides the icon again.
                if (TextUtils.isEmpty(s)) {
                    iv_username.setVisibility(View.GONE);
                } else {
                    iv_username.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_username.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                // On gaining focus the icon follows the current text; on losing focus it hides
                // even if text remains, so only the focused field can show its clear icon.
                if (b) {
                    iv_username.setVisibility(TextUtils.isEmpty(et_username.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    iv_username.setVisibility(View.GONE);
                }
            }
        });
        iv_username.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_username.setText("");
            }
        });

        // Same show/hide and clear behaviour as the name field, applied to the kana input.
        et_katakana.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    iv_katakana.setVisibility(View.GONE);
                } else {
                    iv_katakana.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_katakana.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    iv_katakana.setVisibility(TextUtils.isEmpty(et_katakana.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    iv_katakana.setVisibility(View.GONE);
                }
            }

        });
        iv_katakana.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_katakana.setText("");
            }
        });

        // Same show/hide and clear behaviour as the name field, applied to the phone input.
        et_phone_number.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {

            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                if (TextUtils.isEmpty(s)) {
                    iv_phone_number.setVisibility(View.GONE);
                } else {
                    iv_phone_number.setVisibility(View.VISIBLE);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
        et_phone_number.setOnFocusChangeListener(new View.OnFocusChangeListener() {
            @Override
            public void onFocusChange(View view, boolean b) {
                if (b) {
                    iv_phone_number.setVisibility(TextUtils.isEmpty(et_phone_number.getText().toString()) ? View.GONE : View.VISIBLE);
                } else {
                    iv_phone_number.setVisibility(View.GONE);
                }
            }

        });
        iv_phone_number.setOnClickListener(new View.OnClickListener() {
            @Override
            public void onClick(View v) {
                et_phone_number.setText("");
            }
        });
    }

    /**
     * Leaves only the close icon and a text title visible in the title bar.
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
                // finish() runs first. The callback then receives code 200340 with extraData, and
                // a pay-canceled event is logged with an empty product id and order number.
                finish();
                HashMap<String, Object> resultMap = ToUnityResult.buildPayResult();
                resultMap.put("R_CODE", 200340);
                resultMap.put("EXTRA_DATA", extraData);
                resultMap.put("R_MSG", "Payment canceled");
                SdkCallBackManager.getCallBack(resultMap).onCallBack(resultMap);

                IAnalyticsComponent iAnalytics = PluginManage.loadAnalyticsComponent();
                if (iAnalytics != null) {
                    commonPay = new TaltatorLogEventCommonPay();
                    commonPay.setProduct_id("");
                    commonPay.setOrder_no("");
                    commonPay.setProduct_name(productName);
                    commonPay.setAmount(String.valueOf(productPrice));
                    commonPay.setCurrency(currencyCode);
                    commonPay.setPartner("gmo_cvs");
                    iAnalytics.ysdk_user_pay_canceled(commonPay);
                }
            }
        });
    }

    /**
     * Called before a row is selected, so getStoreCode never finds more than one selected row.
     */
    private void unselectedAll() {
        ll_lawson.setSelected(false);
        ll_familymart.setSelected(false);
        ll_ministop.setSelected(false);
        ll_711.setSelected(false);
        ll_seicomart.setSelected(false);
    }

}
