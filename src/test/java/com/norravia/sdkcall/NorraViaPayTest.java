package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.content.pm.PackageInfo;
import android.util.Base64;

import com.amazon.device.iap.PurchasingService;
import com.android.billingclient.api.BillingClient;
import com.kddi.market.alml.lib.ALMLClient;
import com.onestore.iap.api.PurchaseClient;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;

import java.security.KeyPair;
import java.security.KeyPairGenerator;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

/** Old edition: buying through each store, prices, pending purchases, and the rules they rest on. */
@RunWith(RobolectricTestRunner.class)
public class NorraViaPayTest {
    private final OldEditionHarness h = new OldEditionHarness();

    @After
    public void unpaid() {
        BillingClient.setPayForTest(false);
        PurchasingService.setPayForTest(false);
        IapHelper.setPayForTest(false);
        PurchaseClient.setPayForTest(false);
        ALMLClient.setPayForTest(null);
    }

    /** Buys gem_100 as Unity does (SDKBuy, or SDKAuBuy for au) and returns OnBuyNotify. */
    private JSONObject buy(String store, String extra) throws Exception {
        h.init(store);
        h.guestLogin();
        if (store.equals("au")) {
            NorraVia.SDKAuBuy("gem_100", "s1", extra);
        } else {
            NorraVia.SDKBuy("gem_100", "s1", extra);
        }
        if (store.equals("onestore") || store.equals("au")) h.launch(NorraViaContentActivity.class);
        return h.await("OnBuyNotify");
    }

    private void assertConfirmed(JSONObject buy, String extra) throws Exception {
        assertEquals(buy.toString(), 0, buy.getInt("R_CODE"));
        assertEquals(extra, buy.getString("EXTRADATA"));
        assertEquals(buy.getString("ORDERID"), OldEditionHarness.server.lastParams.get("pay/confirmOrder").get("orderId"));
        assertTrue(purchaseEventReported(buy.getString("ORDERID")));
    }

    private static String extra() {
        return "{\"role\":\"r1\",\"n\":\"" + System.nanoTime() + "\"}";
    }

    private static boolean purchaseEventReported(String orderId) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("Adjust")) {
            if (item.msg.contains("token=evt_purchase") && item.msg.contains("orderId=" + orderId)) return true;
        }
        return false;
    }

    @Test
    public void googlePlayPurchaseIsConfirmedAndReported() throws Exception {
        BillingClient.setPayForTest(true);
        String extra = extra();
        assertConfirmed(buy("googleplay", extra), extra);
    }

    @Test
    public void unpaidGooglePlayPurchaseIsNotConfirmed() throws Exception {
        OldEditionHarness.server().requests.clear();
        JSONObject buy = buy("googleplay", extra());
        assertTrue(buy.toString(), buy.getInt("R_CODE") != 0);
        assertFalse(OldEditionHarness.server.requests.contains("pay/confirmOrder"));
    }

    @Test
    public void amazonPurchaseIsConfirmedAndReported() throws Exception {
        PurchasingService.setPayForTest(true);
        PackageInfo appstore = new PackageInfo();
        appstore.packageName = "com.amazon.venezia";
        shadowOf(org.robolectric.RuntimeEnvironment.getApplication().getPackageManager()).installPackage(appstore);
        String extra = extra();
        assertConfirmed(buy("amazon", extra), extra);
    }

    @Test
    public void samsungPurchaseIsConfirmedAndReported() throws Exception {
        IapHelper.setPayForTest(true);
        String extra = extra();
        assertConfirmed(buy("samsung", extra), extra);
    }

    @Test
    public void oneStorePurchaseIsConfirmedAndReported() throws Exception {
        PurchaseClient.setPayForTest(true);
        String extra = extra();
        assertConfirmed(buy("onestore", extra), extra);
    }

    @Test
    public void auPurchaseIsConfirmedAndReported() throws Exception {
        KeyPair key = KeyPairGenerator.getInstance("RSA").generateKeyPair();
        OldEditionHarness.server().settings.put("APP_AUKEY", Base64.encodeToString(key.getPublic().getEncoded(), Base64.NO_WRAP));
        OldEditionHarness.server.settings.put("APP_AUPACKAGENAME", "com.taltator.norravia.core");
        ALMLClient.setPayForTest(key.getPrivate());
        String extra = extra();
        assertConfirmed(buy("au", extra), extra);
    }

    @Test
    public void pendingPurchaseIsFinishedOnResume() throws Exception {
        BillingClient.setPayForTest(true);
        OldEditionHarness.server().down.add("pay/confirmOrder");
        JSONObject failed;
        try {
            failed = buy("googleplay", extra());
        } finally {
            OldEditionHarness.server.down.clear();
        }
        assertEquals(100404, failed.getInt("R_CODE"));
        NorraVia.SDKOnPause();
        NorraVia.SDKOnResume();
        JSONObject resumed = h.await("OnBuyNotify");
        assertEquals(0, resumed.getInt("R_CODE"));
        assertEquals(failed.getString("ORDERID"), resumed.getString("ORDERID"));
    }

    @Test
    public void productPricesAreTheRequestedOnes() throws Exception {
        h.init();
        h.guestLogin();
        NorraVia.QuerySkuDetails("[\"gem_500\"]");
        JSONObject skus = h.await("OnQuerySkuDetailsNotify");
        assertEquals(0, skus.getInt("R_CODE"));
        assertEquals(1, skus.getJSONArray("R_SKUS").length());
        assertEquals("gem_500", skus.getJSONArray("R_SKUS").getJSONObject(0).getString("ID"));
    }

    @Test
    public void sameOrderTwiceIsRefusedWithItsMessage() throws Exception {
        String extra = extra();
        buy("googleplay", extra);
        NorraVia.SDKBuy("gem_100", "s1", extra);
        JSONObject repeat = h.await("OnBuyNotify");
        assertEquals(200370, repeat.getInt("R_CODE"));
        assertEquals("Order already created", repeat.getString("R_MSG"));
    }

    @Test
    public void underAgeKoreanPlayerBuysOnlyAfterConfirming() throws Exception {
        OldEditionHarness.server().settings.put("LOCATION", "kr");
        try {
            assertEquals(200380, buy("googleplay", extra()).getInt("R_CODE"));
            NorraVia.SDKConfrimUnder();
            NorraVia.SDKBuy("gem_100", "s1", extra());
            assertEquals(200340, h.await("OnBuyNotify").getInt("R_CODE"));   // on to the store, unpaid
        } finally {
            OldEditionHarness.server.settings.put("LOCATION", "ja");
        }
    }
}
