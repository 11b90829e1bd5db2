/*
 * Offers one static method taking a billing client object and a payload string.
 */
package com.norravia.sdkcall.tools.plugin.PayEvent.util;

public class HookUtil {

    public static void doSetPayloadToBillingClient(
            Object billingClient, String payload) {
    }

}
