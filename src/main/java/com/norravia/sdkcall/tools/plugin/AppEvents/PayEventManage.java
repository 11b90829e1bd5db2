package com.norravia.sdkcall.tools.plugin.AppEvents;

/**
 * 上报已确认的购买: 支付事件, 以及首次购买 (purch_cnt 为 0)
 */
public class PayEventManage {
    public static void addPayEvent(PayEvent event) {
        NorraViaAnalyticsPlugin.getInstance().eventPurchurce(event.getOrderId(), event.getCurrencyCode(), event.getPrice());
        NorraViaAnalyticsPlugin.getInstance().eventFirstPurchase(event.getOrderId(), event.getPrice(), event.getCurrencyCode(), event.getExtraData(), event.getPurchCnt());
    }
}
