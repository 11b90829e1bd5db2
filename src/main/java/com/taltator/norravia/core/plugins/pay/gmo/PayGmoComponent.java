/*
 * Drives a GMO payment from a game's request to one of three outcomes: a channel picker, a credit
 * card form or a redirect web page. A public pay overload first blocks a repeated extraData
 * through checkExtra. payRealCall then runs the region's pre-pay step through setCommonPay and,
 * once that succeeds, shows the store screen or filters the configured channels by payMode. A
 * single non-card channel goes through payGmoGetProduct to fetch product details and then to
 * payGmoOthers, which creates the order and opens the returned redirect URL. Failures are reported
 * through TipUtil, mostly with a result map holding R_CODE, R_MSG, EXTRA_DATA and ORDER_ID.
 */
package com.taltator.norravia.core.plugins.pay.gmo;

import android.app.Activity;
import android.os.Bundle;
import android.text.TextUtils;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.PaymentMode;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.FragmentOperateManager;
import com.taltator.norravia.core.fragment.PayCreditCardFragment;
import com.taltator.norravia.core.fragment.PaySelectFragment;
import com.taltator.norravia.core.fragment.PayStoreFragment;
import com.taltator.norravia.core.fragment.TipErrorFragment;
import com.taltator.norravia.core.model.SdkCallBackManager;
import com.taltator.norravia.core.model.SettingEntity;
import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.model.gmo.GetProductsEntity;
import com.taltator.norravia.core.model.gmo.GmoCreateOthersReq;
import com.taltator.norravia.core.model.gmo.GmoCreateOthersResp;
import com.taltator.norravia.core.net.CallBack;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.net.ResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.core.CoreComponent;
import com.taltator.norravia.core.plugins.third.BaseThirdChannel;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelEn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelJp;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelKr;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelMn;
import com.taltator.norravia.core.plugins.third.channel.ThirdChannelTw;
import com.taltator.norravia.core.utils.AppUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.core.utils.TipUtil;
import com.taltator.norravia.core.utils.ToUnityResult;

import java.util.ArrayList;
import java.util.HashMap;

//Gmo网关
public class PayGmoComponent {

    //Gmo,网关
    public static final String PAY_GMO_TYPE_CC = "gmo_cc";//信用卡
    /**
     * The values without the _POINT suffix are the gateway pay types that payGmoOthers puts into
     * the request's payType after mapping from a channel name.
     */
    public static final String PAY_GMO_TYPE_PPY = "gmo_ppy_rt";//PayPay
    public static final String PAY_GMO_TYPE_AU = "gmo_au";//Au
    public static final String PAY_GMO_TYPE_DCM = "gmo_dcm";//Docomo
    public static final String PAY_GMO_TYPE_SB = "gmo_sb";//SoftBank
    public static final String PAY_GMO_TYPE_PPL = "gmo_ppl";//PayPal
    public static final String PAY_GMO_TYPE_CVS = "gmo_cvs";//便利店

    /**
     * Channel names that payRealCall adds to its channel list and passes on as partner, which
     * payGmoOthers maps back to a gateway value. The Au name is the same string as the gateway Au
     * value. The filter here never adds the convenience-store name.
     */
    public static final String PAY_GMO_TYPE_CC_POINT = "gmo_creditcard";//信用卡
    public static final String PAY_GMO_TYPE_PPY_POINT = "gmo_paypay";//PayPay
    public static final String PAY_GMO_TYPE_AU_POINT = "gmo_au";//Au
    public static final String PAY_GMO_TYPE_DCM_POINT = "gmo_docomo";//Docomo
    public static final String PAY_GMO_TYPE_SB_POINT = "gmo_softbank";//SoftBank
    public static final String PAY_GMO_TYPE_PPL_POINT = "gmo_paypal";//PayPal
    public static final String PAY_GMO_TYPE_CVS_POINT = "gmo_cvs";//便利店

    //Bundle 参数键
    public static final String PAY_GMO_PARTNER = "Payment_Partner";
    /**
     * Keys under which purchase arguments are put into the fragment Bundles built in this class.
     */
    public static final String PAY_GMO_PRODUCT_ID = "ProductId";
    public static final String PAY_GMO_PAY_MODE = "Mode";
    public static final String PAY_GMO_PAY_TYPE = "Type";
    public static final String PAY_GMO_PRODUCT_NAME = "ProductName";
    public static final String PAY_GMO_PRODUCT_PRICE = "ProductPrice";
    public static final String PAY_GMO_CURRENCY_CODE = "CurrencyCode";
    public static final String PAY_GMO_EXTRA_DATA = "ExtraData";
    public static final String PAY_GMO_GAME_PRODUCT_ID = "GameProductId";
    public static final String PAY_GMO_NOTIFY_URL = "NotifyURL";
    public static final String PAY_GMO_ORDER_ID = "OrderId";
    public static final String PAY_GMO_TERM_DAY = "PaymentTermDay";
    public static final String PAY_GMO_EXPIRY_DATE_TIME = "PaymentExpiryDateTime";
    /**
     * Region channel picked by setCommonPay. It is replaced on every pay attempt, so it always
     * refers to the latest one.
     */
    private BaseThirdChannel baseThirdChannel;

    private static PayGmoComponent mPayGmoComponent;
    /**
     * Service shared by every payGmoOthers call. It is assigned only inside getInstance.
     */
    private static PayGmoService mPayGmoService;

    /**
     * The two null checks are independent, so each call fills whichever static field is still
     * null.
     */
    public static PayGmoComponent getInstance() {
        if (mPayGmoComponent == null) {
            mPayGmoComponent = new PayGmoComponent();
        }
        if (mPayGmoService == null) {
            mPayGmoService = new PayGmoService();
        }
        return mPayGmoComponent;
    }

    /**
     * Returns true when extraData equals the value stored by the previous call, treating it as the
     * same order requested again. In that case it hides the progress view, shows error 200370 and
     * sends a result with that code to the SDK callback. Otherwise it stores extraData and returns
     * false, and this store happens before the payment is tried. Example: "A" then "A" rejects the
     * second call, while "A", "B", "A" lets all three through.
     */
    private boolean checkExtra(Activity activity, String extraData) {
        if (TextUtils.equals(extraData, SdkConfig.getExtraData())) {
            TipUtil.getInstance().dismissProgressView();
            String errorMsg = TaltaTorSDK.queryErrorMsg(activity, 200370);
            TipUtil.getInstance().showError(200370, errorMsg);
            final HashMap<String, Object> stringObjectHashMap = ToUnityResult.buildPayResult();
            stringObjectHashMap.put("EXTRA_DATA", extraData);
            stringObjectHashMap.put("R_CODE", 200370);
            stringObjectHashMap.put("R_MSG", "appstorepay Repeat");

            SdkCallBackManager.getCallBack(stringObjectHashMap)
                    .onCallBack(stringObjectHashMap);
            return true;
        } else {
            SdkConfig.setExtraData(extraData);
        }
        return false;
    }

    /**
     * @param activity     上下文
     * @param notifyUrl    支付回调地址(选填)
     * @param productId    商品id
     * @param type         支付类型
     * @param payMode      支付项目（PaymentMode 索引，0~6）
     * @param productName  商品名称
     * @param productPrice 商品价格
     * @param extraData    对账码
     */
    public void pay(Activity activity, String type, int payMode, String productId, String productName, double productPrice, String notifyUrl, String extraData) {
        // PaymentMode indexes run from 0 to 6, and anything else (such as 7 or -1) is rejected
        // with code 201182. The check comes before checkExtra, so a rejected extraData is not
        // stored and can be sent again.
        if (payMode < 0 || payMode > 6) {
            TipUtil.getInstance().dismissProgressView();
            String errorMsg = TaltaTorSDK.queryErrorMsg(activity, 201182);

            // ORDER_ID is empty because no order exists yet. The map goes both into the error
            // fragment and to showError.
            HashMap<String, Object> result = ToUnityResult.buildPayResult();
            result.put("R_CODE", 201182);
            result.put("R_MSG", errorMsg);
            result.put("EXTRA_DATA", extraData);
            result.put("ORDER_ID", "");

            final TipErrorFragment tipErrorFragment = new TipErrorFragment();
            Bundle bundle = new Bundle();
            bundle.putInt("TipErrorFragmentCode", 201182);
            // Falls back to the default network error string when no text is found for the code.
            bundle.putString("TipErrorFragmentMsg",
                    TextUtils.isEmpty(errorMsg)
                            ? activity.getString(R.string.net_error_default) : errorMsg);
            bundle.putSerializable("TipErrorFragmentMap", result);
            tipErrorFragment.setArguments(bundle);

            TipUtil.getInstance().showError(201182, errorMsg, result, tipErrorFragment);
            return;
        }
        //判断是否是同一笔订单再次请求
        if (!checkExtra(activity, extraData)) {
            payRealCall(activity, type, payMode, productId, productName, productPrice, notifyUrl, extraData);
        }
    }


    /**
     * @param activity              上下文
     * @param notifyUrl             支付回调地址
     * @param extraData             对账码
     * @param productId             商品id
     * @param productName           商品名称
     * @param productPrice          商品价格
     * @param paymentTermDay        支付期限天数
     * @param paymentExpiryDateTime 支付过期时间
     */
    public void pay(Activity activity, String productId, String productName, double productPrice, String notifyUrl, String extraData, int paymentTermDay, int paymentExpiryDateTime) {
        //判断是否是同一笔订单再次请求
        if (!checkExtra(activity, extraData)) {
            // This overload has no payMode check and always ends in the store fragment flow.
            payRealCall(activity, productId, productName, productPrice, notifyUrl, extraData, paymentTermDay, paymentExpiryDateTime);
        }
    }

    /**
     * Store flow: runs the region pre-pay step and shows PayStoreFragment only if that step
     * succeeds.
     */
    public void payRealCall(Activity activity, String productId, String productName, double productPrice, String notifyUrl, String extraData, int paymentTermDay, int paymentExpiryDateTime) {
        setCommonPay(activity, extraData, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                // Payment term day and expiry are put into fragment arguments only in this flow.
                PayStoreFragment selectPayModeFragment = new PayStoreFragment();
                Bundle bundle = new Bundle();
                bundle.putString(PAY_GMO_EXTRA_DATA, extraData);
                bundle.putString(PAY_GMO_NOTIFY_URL, notifyUrl);
                bundle.putString(PAY_GMO_PRODUCT_ID, productId);
                bundle.putString(PAY_GMO_PRODUCT_NAME, productName);
                bundle.putDouble(PAY_GMO_PRODUCT_PRICE, productPrice);
                bundle.putInt(PAY_GMO_TERM_DAY, paymentTermDay);
                bundle.putInt(PAY_GMO_EXPIRY_DATE_TIME, paymentExpiryDateTime);
                selectPayModeFragment.setArguments(bundle);
                BackgroundAct.showFragment(activity, selectPayModeFragment);
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                // When the pre-pay step fails, the error text is looked up by the response code,
                // and the response data itself is handed to the SDK callback as the result.
                String errorMsg = TaltaTorSDK.queryErrorMsg(activity, responseMod.code);
                TipUtil.getInstance().showError(responseMod.code, errorMsg);
                SdkCallBackManager.getCallBack(responseMod.data).onCallBack(responseMod.data);
            }
        });
    }

    /**
     * Channel flow. It is also re-entered after error 200100 in payGmoOthers. It does not call
     * checkExtra, so a direct call skips the repeat-order check.
     */
    public void payRealCall(Activity activity, String type, int payMode, String productId, String productName, double productPrice, String notifyUrl, String extraData) {
        setCommonPay(activity, extraData, new CallBack<HashMap<String, Object>>() {
            @Override
            public void onSuccess(ResponseMod<HashMap<String, Object>> responseMod) {
                //根据配置筛选可用的支付渠道
                ArrayList<String> payChannels = new ArrayList<>();
                // Channel flags come from the store config. Without a GMO_PAY_CHANNEL section the
                // list stays empty and the 201182 error below is shown.
                SettingEntity.GMOPayChannel gmoPayChannel = SdkConfig.getStoreConfig().GMO_PAY_CHANNEL;
                if (gmoPayChannel != null) {
                    // A channel is kept only if its config flag is on and payMode is either the
                    // All index or that channel's own index. Example: payMode = Paypay index with
                    // GMOPaypay on gives [gmo_paypay], and payMode = All with card and Paypal on
                    // gives [gmo_creditcard, gmo_paypal]. The order of these checks fixes the list
                    // order.
                    if (gmoPayChannel.GMOCreditcard &&
                            (payMode == PaymentMode.All.getIndex() || payMode == PaymentMode.Creditcard.getIndex())
                    ) payChannels.add(PAY_GMO_TYPE_CC_POINT);
                    if (gmoPayChannel.GMOPaypay && (payMode == PaymentMode.All.getIndex() || payMode == PaymentMode.Paypay.getIndex()))
                        payChannels.add(PAY_GMO_TYPE_PPY_POINT);
                    if (gmoPayChannel.GMOAu && (payMode == PaymentMode.All.getIndex() || payMode == PaymentMode.Au.getIndex()))
                        payChannels.add(PAY_GMO_TYPE_AU_POINT);
                    if (gmoPayChannel.GMODocomo && (payMode == PaymentMode.All.getIndex() || payMode == PaymentMode.Docomo.getIndex()))
                        payChannels.add(PAY_GMO_TYPE_DCM_POINT);
                    if (gmoPayChannel.GMOSoftbank && (payMode == PaymentMode.All.getIndex() || payMode == PaymentMode.Softbank.getIndex()))
                        payChannels.add(PAY_GMO_TYPE_SB_POINT);
                    if (gmoPayChannel.GMOPaypal && (payMode == PaymentMode.All.getIndex() || payMode == PaymentMode.Paypal.getIndex()))
                        payChannels.add(PAY_GMO_TYPE_PPL_POINT);
                }

                // An empty list means no channel is both enabled and matching payMode. It is
                // reported with the same code 201182 used for an out-of-range payMode.
                if (payChannels.size() == 0) {

                    final int errorCode = 201182;
                    TipUtil.getInstance().dismissProgressView();
                    String errorMsg = TaltaTorSDK.queryErrorMsg(activity, errorCode);

                    HashMap<String, Object> result = ToUnityResult.buildPayResult();
                    result.put("R_CODE", errorCode);
                    result.put("R_MSG", errorMsg);
                    result.put("EXTRA_DATA", extraData);
                    result.put("ORDER_ID", "");

                    final TipErrorFragment tipErrorFragment = new TipErrorFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("TipErrorFragmentCode", errorCode);
                    bundle.putString("TipErrorFragmentMsg",
                            TextUtils.isEmpty(errorMsg)
                                    ? activity.getString(R.string.net_error_default) : errorMsg);
                    bundle.putSerializable("TipErrorFragmentMap", result);
                    tipErrorFragment.setArguments(bundle);

                    TipUtil.getInstance().showError(errorCode, errorMsg, result, tipErrorFragment);

                } else if (payChannels.size() == 1) {
                    // With one channel the picker is skipped. The card channel opens the card form
                    // with back disabled, and any other channel goes to product lookup and order
                    // creation.
                    String partner = payChannels.get(0);
                    if (TextUtils.equals(partner, PAY_GMO_TYPE_CC_POINT)) {
                        payCreditCard(false, type, payMode, productId, productName, productPrice, notifyUrl, extraData);
                    } else {
                        payGmoGetProduct(activity, partner, type, payMode, productId, productName, productPrice, notifyUrl, extraData);
                    }
                } else {
                    // With two or more channels the user picks in PaySelectFragment. It gets the
                    // same arguments as the card form except the partner and back flag.
                    PaySelectFragment selectPayModeFragment = new PaySelectFragment();
                    Bundle bundle = new Bundle();
                    bundle.putString(PAY_GMO_EXTRA_DATA, extraData);
                    bundle.putString(PAY_GMO_NOTIFY_URL, notifyUrl);
                    bundle.putString(PAY_GMO_PAY_TYPE, type);
                    bundle.putInt(PAY_GMO_PAY_MODE, payMode);
                    bundle.putString(PAY_GMO_PRODUCT_ID, productId);
                    bundle.putString(PAY_GMO_PRODUCT_NAME, productName);
                    bundle.putDouble(PAY_GMO_PRODUCT_PRICE, productPrice);
                    selectPayModeFragment.setArguments(bundle);
                    BackgroundAct.showFragment(activity, selectPayModeFragment);
                }
            }

            @Override
            public void onFail(ResponseMod<HashMap<String, Object>> responseMod) {
                String errorMsg = TaltaTorSDK.queryErrorMsg(activity, responseMod.code);
                TipUtil.getInstance().showError(responseMod.code, errorMsg);
                SdkCallBackManager.getCallBack(responseMod.data).onCallBack(responseMod.data);
            }
        });
    }

    /**
     * Region flags are checked in the order Kr, Jp, Tw, Mn, so the first true flag wins, and En is
     * used when none is set.
     */
    private void setCommonPay(Activity activity, String extraData, CallBack<HashMap<String, Object>> callBack) {
        if (SdkConfig.isKrChannel()) {
            baseThirdChannel = new ThirdChannelKr(activity);
        } else if (SdkConfig.isJpChannel()) {
            baseThirdChannel = new ThirdChannelJp(activity);
        } else if (SdkConfig.isTwChannel()) {
            baseThirdChannel = new ThirdChannelTw(activity);
        } else if (SdkConfig.isMnChannel()) {
            baseThirdChannel = new ThirdChannelMn(activity);
        } else {
            baseThirdChannel = new ThirdChannelEn(activity);
        }
        // The channel's beforePay reports to callBack, and its success or failure decides whether
        // the pay flow goes on.
        baseThirdChannel.beforePay(extraData, callBack);
    }

    /**
     * 获取商品
     *
     * @param activity     上下文
     * @param partner      支付渠道
     * @param notifyUrl    支付回调地址
     * @param extraData    对账码
     * @param type         支付类型
     * @param payMode      支付项目（PaymentMode 索引）
     * @param productId    商品id
     * @param productName  商品名称
     * @param productPrice 商品价格
     */
    public void payGmoGetProduct(Activity activity, String partner, String type, int payMode, String productId, String productName, double productPrice, String notifyUrl, String extraData) {
        // With no productId the lookup is skipped. gameProductId becomes empty, the currency is
        // the device-local code from AppUtils, and name and price stay as the caller gave them.
        if (TextUtils.isEmpty(productId)) {
            payGmoOthers(activity, partner, type, payMode, productId, "", productName, productPrice, AppUtils.getCurrencyCodeLocal(), notifyUrl, extraData);
        } else {
            ArrayList<String> productIDs = new ArrayList<>();
            productIDs.add(productId);
            // This lookup uses a new service instance rather than the shared mPayGmoService, and
            // queries only the one requested id.
            new PayGmoService()
                    .querySdkProduct(false, activity, productIDs, true, extraData, new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
                        @Override
                        public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> getProductsEntityNetResponseMod) {
                            // Only the first returned product is used. Its id, game id, name,
                            // price and currency replace the caller's values.
                            GetProductsEntity.ProductsBean productInfo = getProductsEntityNetResponseMod.data.get(0);
                            payGmoOthers(activity, partner, type, payMode, productInfo.getProductId(), productInfo.getGameProductID(), productInfo.getName(), productInfo.getPrice(), productInfo.getCurrencyCode(), notifyUrl, extraData);
                        }

                        @Override
                        public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> getProductsEntityNetResponseMod) {
                            // When the lookup fails, the server's code and message go into both
                            // the result map and the error fragment. The default string is used
                            // when the message is empty.
                            TipUtil.getInstance().dismissProgressView();
                            HashMap<String, Object> result = ToUnityResult.buildPayResult();
                            result.put("R_CODE", getProductsEntityNetResponseMod.code);
                            result.put("R_MSG", getProductsEntityNetResponseMod.msg);
                            result.put("EXTRA_DATA", extraData);
                            result.put("ORDER_ID", "");

                            final TipErrorFragment tipErrorFragment = new TipErrorFragment();
                            Bundle bundle = new Bundle();
                            bundle.putInt("TipErrorFragmentCode", getProductsEntityNetResponseMod.code);
                            bundle.putString("TipErrorFragmentMsg",
                                    TextUtils.isEmpty(getProductsEntityNetResponseMod.msg)
                                            ? activity.getString(R.string.net_error_default) : getProductsEntityNetResponseMod.msg);
                            bundle.putSerializable("TipErrorFragmentMap", result);
                            tipErrorFragment.setArguments(bundle);

                            TipUtil.getInstance().showError(getProductsEntityNetResponseMod.code, getProductsEntityNetResponseMod.msg, result, tipErrorFragment);
                        }
                    });
        }
    }

    /**
     * @param activity        上下文
     * @param partner         支付渠道
     * @param notifyUrl       支付回调地址
     * @param extraData       对账码
     * @param type            支付类型
     * @param payMode         支付项目（PaymentMode 索引）
     * @param productId       商品id
     * @param gameProductId   game商品id
     * @param productName     商品名称
     * @param productPrice    商品价格
     * @param productCurrency 商品币种
     */
    public void payGmoOthers(Activity activity, String partner, String type, int payMode, String productId, String gameProductId, String productName, double productPrice, String productCurrency, String notifyUrl, String extraData) {
        // The progress view shown here is dismissed at the start of both callbacks below.
        TipUtil.getInstance().showProgressView();
        GmoCreateOthersReq gmoCreateOthersReq = new GmoCreateOthersReq();
        gmoCreateOthersReq.setProductId(productId);
        gmoCreateOthersReq.setExtraData(extraData);
        gmoCreateOthersReq.setNotifyURL(notifyUrl);

        GmoCreateOthersReq.GmoDTO gmo = new GmoCreateOthersReq.GmoDTO();
        //渠道名转换为接口的支付类型
        String payType;
        // Maps a channel name to the gateway payType. The credit card name, or any unknown name,
        // falls to the default and sends an empty payType. Example: gmo_docomo becomes gmo_dcm,
        // and gmo_au stays gmo_au.
        switch (partner) {
            case PAY_GMO_TYPE_AU_POINT:
                payType = PAY_GMO_TYPE_AU;
                break;
            case PAY_GMO_TYPE_SB_POINT:
                payType = PAY_GMO_TYPE_SB;
                break;
            case PAY_GMO_TYPE_DCM_POINT:
                payType = PAY_GMO_TYPE_DCM;
                break;
            case PAY_GMO_TYPE_PPL_POINT:
                payType = PAY_GMO_TYPE_PPL;
                break;
            case PAY_GMO_TYPE_PPY_POINT:
                payType = PAY_GMO_TYPE_PPY;
                break;
            default:
                payType = "";
                break;
        }
        // type is the caller's pay type and is sent alongside the payType chosen above.
        gmo.setType(type);
        gmo.setPayType(payType);
        gmo.setAmount(productPrice);
        gmo.setProductName(productName);
        gmoCreateOthersReq.setGmo(gmo);
        // This call needs mPayGmoService to exist, and only getInstance creates it.
        mPayGmoService.gmoCreateOthers(gmoCreateOthersReq, new LoginCallBack<GmoCreateOthersResp>() {
            @Override
            public void onSuccess(NetResponseMod<GmoCreateOthersResp> data) {
                TipUtil.getInstance().dismissProgressView();
                // The pay web view opens only when a non-empty redirect URL came back. It is given
                // the order id, partner, product details and extraData.
                if (data != null
                        && data.data != null
                        && data.data.getGmo() != null
                        && !TextUtils.isEmpty(data.data.getGmo().getRedirectURL())) {
                    LogUtil.i("gmo_others_pay_url:" + data.data.getGmo().getRedirectURL());
                    CoreComponent.getInstance().replacePayWebView(activity, "", data.data.getGmo().getRedirectURL(), true,
                            extraData, gameProductId, productName, productCurrency, productPrice, data.data.getOrder().getID(), partner);
                }

                // The pay-intention analytics event is sent whether or not a redirect URL came
                // back, as long as an analytics plugin is loaded.
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent != null) {
                    TaltatorLogEventCommonPay taltatorLogEventCommonPay = new TaltatorLogEventCommonPay();
                    taltatorLogEventCommonPay.setProduct_id(gameProductId);
                    taltatorLogEventCommonPay.setOrder_no(data.data.getOrder().getID());
                    taltatorLogEventCommonPay.setProduct_name(productName);
                    taltatorLogEventCommonPay.setAmount(String.valueOf(productPrice));
                    taltatorLogEventCommonPay.setCurrency(productCurrency);
                    taltatorLogEventCommonPay.setPartner(partner);
                    analyticsComponent.ysdk_user_pay_intention(taltatorLogEventCommonPay);
                }
            }

            @Override
            public void onFail(NetResponseMod<GmoCreateOthersResp> data) {
                TipUtil.getInstance().dismissProgressView();
                // Code 200100 clears the saved user's birth value and restarts the channel flow
                // through payRealCall, which runs the region pre-pay step again. Because
                // payRealCall skips checkExtra, the same extraData is not rejected as a repeat.
                if (data.code == 200100) {
                    UserConfig userConfig = UserConfig.getCurrentUser();
                    userConfig.birth = "";
                    userConfig.save();
                    payRealCall(activity, type, payMode, gameProductId, productName, productPrice, notifyUrl, extraData);
                } else {
                    // Other failures show the error with an empty ORDER_ID and still log a
                    // pay-intention event with an empty order number.
                    HashMap<String, Object> result = ToUnityResult.buildPayResult();
                    result.put("R_CODE", data.code);
                    result.put("R_MSG", data.msg);
                    result.put("EXTRA_DATA", extraData);
                    result.put("ORDER_ID", "");

                    final TipErrorFragment tipErrorFragment = new TipErrorFragment();
                    Bundle bundle = new Bundle();
                    bundle.putInt("TipErrorFragmentCode", data.code);
                    bundle.putString("TipErrorFragmentMsg",
                            TextUtils.isEmpty(data.msg)
                                    ? activity.getString(R.string.net_error_default) : data.msg);
                    bundle.putSerializable("TipErrorFragmentMap", result);
                    tipErrorFragment.setArguments(bundle);

                    TipUtil.getInstance().showError(data.code, data.msg, result, tipErrorFragment);

                    IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                    if (analyticsComponent != null) {
                        TaltatorLogEventCommonPay taltatorLogEventCommonPay = new TaltatorLogEventCommonPay();
                        taltatorLogEventCommonPay.setProduct_id(gameProductId);
                        taltatorLogEventCommonPay.setOrder_no("");
                        taltatorLogEventCommonPay.setProduct_name(productName);
                        taltatorLogEventCommonPay.setAmount(String.valueOf(productPrice));
                        taltatorLogEventCommonPay.setCurrency(productCurrency);
                        taltatorLogEventCommonPay.setPartner(partner);
                        analyticsComponent.ysdk_user_pay_intention(taltatorLogEventCommonPay);
                    }
                }
            }
        });
    }

    /**
     * @param enable       是否允许返回
     * @param notifyUrl    支付回调地址(选填)
     * @param type         支付类型
     * @param payMode      支付项目（PaymentMode 索引）
     * @param productId    商品id
     * @param productName  商品名称
     * @param productPrice 商品价格
     * @param extraData    对账码
     */
    public void payCreditCard(boolean enable, String type, int payMode, String productId, String productName, double productPrice, String notifyUrl, String extraData) {
        // Replaces the current fragment with the credit card form. enable is stored as
        // BACK_ENABLE, and payRealCall passes false when card is the only channel.
        final PayCreditCardFragment payGMOSelectFragment = new PayCreditCardFragment();
        Bundle bundle = new Bundle();
        bundle.putString(PAY_GMO_EXTRA_DATA, extraData);
        bundle.putString(PAY_GMO_NOTIFY_URL, notifyUrl);
        bundle.putString(PAY_GMO_PAY_TYPE, type);
        bundle.putInt(PAY_GMO_PAY_MODE, payMode);
        bundle.putString(PAY_GMO_PRODUCT_ID, productId);
        bundle.putString(PAY_GMO_PRODUCT_NAME, productName);
        bundle.putDouble(PAY_GMO_PRODUCT_PRICE, productPrice);
        // Partner is always the credit card channel name here, whatever payMode was given.
        bundle.putString(PAY_GMO_PARTNER, PAY_GMO_TYPE_CC_POINT);
        bundle.putBoolean("BACK_ENABLE", enable);
        payGMOSelectFragment.setArguments(bundle);
        FragmentOperateManager.getInstance().replaceFragment(payGMOSelectFragment);
    }

}
