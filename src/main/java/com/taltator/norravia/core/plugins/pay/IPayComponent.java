/*
 * Abstract contract that a store payment plugin implements: start a purchase, fetch product
 * details, show agreement texts, and take the host Activity's result and resume events.
 */
package com.taltator.norravia.core.plugins.pay;

import android.app.Activity;
import android.content.Intent;

public abstract class IPayComponent {

    /**
     * Agreement type codes that the showAgreement doc points to. The values used are 0, 1 and 3.
     */
    public static final int AGREEMENT_FUND_SETTLEMENT = 0;
    public static final int AGREEMENT_SPECIFIC_COMMERCIAL = 1;
    public static final int AGREEMENT_REFUND = 3;

    /**
     * 调起支付界面
     *
     * @param activity 上下文
     */
    public abstract void pay(Activity activity, String serverID, String productID,
                             String extraData);

    public abstract void onActivityResult(int requestCode, int resultCode, Intent intent);

    public abstract void onResume(Activity activity);

    /**
     * 请求商品
     *
     * @param activity 上下文
     */
    public abstract void querySkuDetails(Activity activity,
                                         String extraData);

    /**
     * @param agreementType 协议类型，查看 IPayComponent 的常量
     */
    public abstract void showAgreement(Activity activity, String[] agreementType);
}
