package com.taltator.norravia.plugins.pay;

import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.amazon.device.iap.PurchasingService;
import com.onestore.iap.api.PurchaseClient;
import com.samsung.android.sdk.iap.lib.helper.IapHelper;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

/** Purchases through the other stores chosen at init: unpaid first, then paid by the test's own call. */
@RunWith(RobolectricTestRunner.class)
public class PayStoresTest {
    private NewEditionTestRig rig;

    private void start(String store) throws Exception {
        rig = new NewEditionTestRig();
        rig.init(store);
        rig.login();
    }

    @After
    public void tearDown() throws Exception {
        PurchasingService.setPayForTest(false);
        IapHelper.setPayForTest(false);
        PurchaseClient.setPayForTest(false);
        rig.stop();
    }

    private JSONObject buy(String extra, boolean oneStore) throws Exception {
        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.pay(rig.game, "gem_1", rig.sdkUrl + "game/notify", extra);
        if (oneStore) {   // OneStore's purchase screen runs over PayContentAct once it has the focus
            Robolectric.buildActivity(PayContentAct.class, NewEditionTestRig.started(rig.game, PayContentAct.class))
                    .setup().windowFocusChanged(true);
        }
        return awaitUnity("OnPayNotify");
    }

    private void assertUnpaidThenPaid(int unpaidCode, Runnable pay, boolean oneStore) throws Exception {
        JSONObject unpaid = buy("first", oneStore);
        assertEquals(unpaidCode, unpaid.getInt("R_CODE"));
        assertEquals("", unpaid.getString("ORDER_ID"));
        assertTrue(rig.server.requests.contains("/order/set-error"));
        pay.run();
        JSONObject paid = buy("second", oneStore);
        assertEquals(0, paid.getInt("R_CODE"));
        assertTrue(paid.getString("ORDER_ID").startsWith("O"));
        assertEquals("second", paid.getString("EXTRA_DATA"));
        assertTrue(rig.server.requests.contains("/order/confirm"));
    }

    @Test
    public void amazon() throws Exception {
        start("amazon");
        assertUnpaidThenPaid(200261, () -> PurchasingService.setPayForTest(true), false);
    }

    @Test
    public void samsung() throws Exception {
        start("samsung");
        assertUnpaidThenPaid(200500, () -> IapHelper.setPayForTest(true), false);
    }

    @Test
    public void oneStore() throws Exception {
        start("onestore");
        assertUnpaidThenPaid(200600, () -> PurchaseClient.setPayForTest(true), true);
    }
}
