/*
 * Reports completed purchases to the analytics plugin through a store-then-send queue. Each event
 * is first saved through DbService. Every saved event for the current uid then gets price and
 * currency from querySdkProduct and first-purchase and level data from getOrderDetail before
 * analytics receives it. An event is removed only after both lookups succeed and the report is
 * sent, so failed or unmatched events stay stored until a later sendAllPurchaseEvent. Nothing is
 * sent while no analytics component is loaded.
 */
package com.taltator.norravia.plugins.pay;

import android.content.Context;
import android.text.TextUtils;

import com.taltator.norravia.core.model.TaltatorLogEventCommonPay;
import com.taltator.norravia.core.net.LoginCallBack;
import com.taltator.norravia.core.net.NetResponseMod;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.plugins.analytics.IAnalyticsComponent;
import com.taltator.norravia.core.plugins.analytics.PurchaseEvent;
import com.taltator.norravia.core.utils.LogUtil;
import com.taltator.norravia.plugins.pay.db.DbService;
import com.taltator.norravia.plugins.pay.model.GetProductsEntity;
import com.taltator.norravia.plugins.pay.model.OrderDetailEntity;

import java.util.ArrayList;

public class PurchaseEventRecord {
    private PayService payService;

    private PurchaseEventRecord() {
    }

    public PurchaseEventRecord(PayService payService) {
        this.payService = payService;
    }

    /**
     * 发送数据埋点，并将订单id移除
     */
    private void eventSend(String channelId, String uid, String token, Context context, PurchaseEvent purchaseEvent, TaltatorLogEventCommonPay tracker) {

        if (PluginManage.loadAnalyticsComponent() == null) {
            return;
        }

        ArrayList<String> skuSet = new ArrayList<String>(1);
        skuSet.add(purchaseEvent.getSkuId());

        // api true with store product ids means an unknown sku yields an empty list as success.
        // The loop then does nothing and the event stays stored.
        payService.querySdkProduct(true, context, skuSet, false, "", new LoginCallBack<ArrayList<GetProductsEntity.ProductsBean>>() {
            @Override
            public void onFail(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> result) {

            }

            @Override
            public void onSuccess(NetResponseMod<ArrayList<GetProductsEntity.ProductsBean>> result) {
                ArrayList<GetProductsEntity.ProductsBean> data =  result.data;
                // Each matching product starts its own order-detail lookup and purchase report for
                // this event.
                for (GetProductsEntity.ProductsBean productsBean: data){
                        orderDetail(channelId, uid, token, context, purchaseEvent, productsBean, tracker);
                }
            }
        });
    }

    /**
     * 补充数据埋点所需信息
     */
    private void orderDetail(String channelId, String uid, String token, Context context, PurchaseEvent purchaseEvent, GetProductsEntity.ProductsBean productsBean, TaltatorLogEventCommonPay tracker) {
        payService.getOrderDetail(channelId, uid, token, context, purchaseEvent.getOrderId(), "", new LoginCallBack<OrderDetailEntity>() {
            @Override
            public void onFail(NetResponseMod<OrderDetailEntity> result) {

            }

            @Override
            public void onSuccess(NetResponseMod<OrderDetailEntity> result) {
                IAnalyticsComponent analyticsComponent = PluginManage.loadAnalyticsComponent();
                if (analyticsComponent == null) {
                    return;
                }

                // Runs only after both lookups succeed. The event is removed from the database
                // only after the report is sent, so any earlier failure leaves it stored for the
                // next pass.
                final boolean isFirstPay = result.data.isFirstPurchase();
                final double price = productsBean.getPrice();
                analyticsComponent.purchase(purchaseEvent.getOrderId(), productsBean.getCurrencyCode(), String.valueOf(price), purchaseEvent.getExtra(), isFirstPay, tracker);
                String userLevel = result.data.getLevel();
                // The paid-level event needs a non-empty level and a tracker; the purchase event
                // above is sent even when tracker is null.
                if (!TextUtils.isEmpty(userLevel) && analyticsComponent != null && null != tracker) {
                    analyticsComponent.yostarsdk_user_paid_level(userLevel, tracker.getPartner());
                }

                // 移除打点记录
                DbService.removePurchaseEvent(context, purchaseEvent.getOrderId());
                LogUtil.i("数据埋点: sku: " + purchaseEvent.getSkuId() + "  order: " + purchaseEvent.getOrderId());
            }
        });

    }

    /**
     * 保存并发送数据埋点
     *
     * @param purchaseEvent 待统计的支付事件
     */
    public void recordPurchaseEvent(String channelId, String uid, String token, Context context, PurchaseEvent purchaseEvent, TaltatorLogEventCommonPay tracker) {
        //本地保存支付事件信息
        DbService.addPurchaseEvent(context, purchaseEvent);
        // Saving first means the new event is sent together with any older events still stored for
        // this uid.
        sendAllPurchaseEvent(channelId, uid, token, context, tracker);
    }

    /**
     * 查询所有历史订单进行数据埋点
     */
    public void sendAllPurchaseEvent(String channelId, String uid, String token, Context context, TaltatorLogEventCommonPay tracker) {
        if (PluginManage.loadAnalyticsComponent() == null) {
            return;
        }
        
        ArrayList<PurchaseEvent> orderIdList = DbService.queryAllPurchaseEvent(context);
        final int eventIdListSize = orderIdList.size();
        LogUtil.i("发现待统计的支付事件总数: " + eventIdListSize);
        if (eventIdListSize == 0) {
            //说明都已经打点成功
            return;
        }

        // Events stored for other uids are skipped and kept until sendAllPurchaseEvent runs with
        // that uid.
        for (PurchaseEvent purchaseEvent : orderIdList) {
            /**
             *  分账号处理
             *
             */
            if (TextUtils.equals(uid, purchaseEvent.getUid()))
                eventSend(channelId, uid, token, context, purchaseEvent, tracker);
        }
    }

}
