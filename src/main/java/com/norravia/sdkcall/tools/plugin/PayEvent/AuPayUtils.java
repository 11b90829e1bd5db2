/*
 * Runs an ALML purchase as a chain of steps keyed by the callback name AuMarketHelper sends. Each
 * message is parsed with Gson and starts the next helper call. Bind success leads to
 * confirmReceipt; confirm success to invalidateItem, confirm failure to issueReceipt; issue
 * success to invalidateItem. Invalidate success unbinds and sends the order id, extra data,
 * receipt and signature to service_confirm_order. A failure at bind, issue or invalidate goes to
 * AuBuyFailUnBind. Between steps the receipt and signature are kept in PayUtils' AuPaySuccessBean,
 * and the product comes from PayUtils' current product id.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent;

import android.text.TextUtils;

import com.norravia.sdkcall.tools.api.ToUnityResult;
import com.norravia.sdkcall.tools.entity.AuPaySuccessBean;
import com.norravia.sdkcall.tools.entity.ProductBeans;
import com.norravia.sdkcall.tools.net.PayHttpClient;
import com.norravia.sdkcall.tools.plugin.LoginEvents.PayPlugin;
import com.norravia.sdkcall.tools.utils.AiriErrorUtils;
import com.norravia.sdkcall.tools.utils.NorraViaUtils;
import com.taltator.norravia.core.utils.LogUtil;
import com.norravia.sdkcall.tools.entity.StringConverter;
import com.google.gson.Gson;
import com.google.gson.GsonBuilder;

import java.util.Map;

public class AuPayUtils {

    /**
     * One map, fetched when the class loads, is reused for every failure report; its fields are
     * overwritten each time.
     */
    static final Map<String, Object> map_payResult = ToUnityResult.getInstance().payResult();

    public static void UnitySendMessage(String methname,String param){
        GsonBuilder gsonBuilder = new GsonBuilder();
        gsonBuilder.registerTypeAdapter(String.class, new StringConverter());
        Gson gson = gsonBuilder.create();
        // Gson reads numbers in an untyped Map as Double, which is why resultCode is cast to
        // Double or double. {"resultCode":0} gives 0.0, which compares equal to 0.
        Map<String, Object> thisAuMap = gson.fromJson(param, Map.class);

        ProductBeans.ProductsBean auProductBean = NorraViaUtils.getInstance().getAuProductbean( PayUtils.getInstance().getProductId());

        LogUtil.e(auProductBean.getStoreProductId());
        LogUtil.e(" UnitySendMessage"+thisAuMap.toString()+ " & "+ methname);
        // Names are matched with contains, not equals.
        if(methname.contains("CallbackBind")){
            if((double) thisAuMap.get("resultCode")==0){
                PayPlugin.getInstance().getAuMarketHelper().confirmReceipt(auProductBean.getStoreProductId());
            }else{
                AuBuyFailUnBind((Double) thisAuMap.get("resultCode"));
            }
        }

        if(methname.contains("CallbackConfirmReceipt")){
            String signature = (String) thisAuMap.get("signature");
            String receipt = (String) thisAuMap.get("receipt");
            if(!TextUtils.isEmpty(signature)){
                PayUtils.getInstance().setAuPaySuccessBean(new AuPaySuccessBean(signature,receipt));
            }
            // Stores the pair even when empty, so a failed confirm replaces earlier receipt data
            // before issueReceipt runs.
            PayUtils.getInstance().setAuPaySuccessBean(new AuPaySuccessBean(signature,receipt));
            if((Double) thisAuMap.get("resultCode")==0){
                PayPlugin.getInstance().getAuMarketHelper().invalidateItem(auProductBean.getStoreProductId());
            }else{

                // A failed confirm does not end the purchase; it falls back to issuing a new
                // receipt.
                PayPlugin.getInstance().getAuMarketHelper().issueReceipt(auProductBean.getStoreProductId());
            }
        }

        if(methname.contains("CallbackIssueReceipt")){
            String signature = (String) thisAuMap.get("signature");
            String receipt = (String) thisAuMap.get("receipt");
            // Unlike the confirm step, only a non-empty signature replaces the stored pair.
            if(!TextUtils.isEmpty(signature)){
                PayUtils.getInstance().setAuPaySuccessBean(new AuPaySuccessBean(signature,receipt));
            }

            if((Double) thisAuMap.get("resultCode") ==0){
                PayPlugin.getInstance().getAuMarketHelper().invalidateItem(auProductBean.getStoreProductId());
            }else{
                AuBuyFailUnBind((Double) thisAuMap.get("resultCode"));
            }
        }

        if(methname.contains("CallbackInvalidateItem")){
            if((double) thisAuMap.get("resultCode")==0){
                // Unbinds before the server call. The second Unbind in onSuccess is then a no-op,
                // because exeUnbind checks the bind flag.
                PayPlugin.getInstance().getAuMarketHelper().Unbind();
                String orderId = PayUtils.getInstance().getPayOrderId();
                String extraData = PayPlugin.getInstance().getExtraData();
                String purchaseData = PayUtils.getInstance().getAuPaySuccessBean().getReceiptData();
                String signature = PayUtils.getInstance().getAuPaySuccessBean().getReceiptInfo();

                PayHttpClient.getInstance().service_confirm_order(orderId, extraData,  purchaseData, signature, new PayHttpClient.CCallback() {
                    @Override
                    public void onSuccess() {
                        // service_confirm_order has told Unity the server's answer
                        PayPlugin.getInstance().getAuMarketHelper().Unbind();
                    }

                    @Override
                    public void onFailed() {

                    }
                });
            }else{
                AuBuyFailUnBind((Double) thisAuMap.get("resultCode"));
            }
        }


    }


    // Unbinds and reports the purchase as failed
    private static void AuBuyFailUnBind(Double resultCode){
        // Every failure is reported with the fixed code 200220 and the stored order id, whatever
        // the ALML result code was.
        LogUtil.e(PayPlugin.getInstance().getExtraData());
        PayPlugin.getInstance().getAuMarketHelper().Unbind();
        map_payResult.put("R_CODE", 200220);
        map_payResult.put("R_MSG", AiriErrorUtils.getInstance().getErrorInfo(200220));
        map_payResult.put("ORDERID", PayUtils.getInstance().getPayOrderId());
        // Hands the shared failure map to ToUnityResult as the payment callback.
        ToUnityResult.getInstance().setCallbackInfo(map_payResult);
    }
}
