package com.taltator.norravia.plugins.pay;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.webkit.WebView;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/** J14 and J15: GMO web payment for Japan, through its screens as a person walks them. */
@RunWith(RobolectricTestRunner.class)
public class PayGmoTest {
    private NewEditionTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
        rig.init("googleplay");
        rig.login();
        UnityPlayer.clearMessages();
    }

    @After
    public void tearDown() {
        rig.stop();
    }

    private static void type(BackgroundAct act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    // J14: convenience store payment: the slip to pay at the store, then Unity hears the order waits for payment
    @Test
    public void convenienceStorePaymentShowsTheSlip() throws Exception {
        TaltatorSdkUnityBridge.pay(rig.game, "gem_1", "Gem pack 1", 120.0, rig.sdkUrl + "game/notify", "g-1", 3, 0);
        BackgroundAct act = NewEditionTestRig.launched(rig.game, BackgroundAct.class);
        act.findViewById(R.id.ll_lawson).performClick();
        type(act, R.id.et_username, "Yamada Taro");
        type(act, R.id.et_katakana, "ヤマダタロウ");
        type(act, R.id.et_phone_number, "0312345678");
        act.findViewById(R.id.btn_sure).performClick();
        await(() -> act.findViewById(R.id.tv_receipt_number) != null);
        assertEquals("Lawson", ((TextView) act.findViewById(R.id.tv_store_name)).getText().toString());
        assertTrue(((TextView) act.findViewById(R.id.tv_receipt_number)).getText().toString().startsWith("R"));
        act.findViewById(R.id.iv_close).performClick();
        JSONObject result = awaitUnity("OnBuyNotify");
        assertEquals(200181, result.getInt("R_CODE"));
        assertTrue(result.getString("ORDER_ID").startsWith("O"));
        assertEquals("g-1", result.getString("EXTRA_DATA"));
    }

    // J15: Unity's onlinePay for every method: the method list, PayPay, its page; the person leaves the page unpaid
    @Test
    public void onlinePayThroughPayPayPage() throws Exception {
        TaltatorSdkUnityBridge.onlinePay(rig.game, "gem_2", rig.sdkUrl + "game/notify", 610.0, "game-order-7", "Gem pack 2", 0, 0);
        BackgroundAct act = NewEditionTestRig.launched(rig.game, BackgroundAct.class);
        act.findViewById(R.id.ll1).performClick();   // PayPay, after the credit card
        await(() -> act.findViewById(R.id.webView) != null);
        WebView page = act.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/gmo/pay?order=O"));
        act.findViewById(R.id.iv_close).performClick();
        JSONObject result = awaitUnity("OnBuyNotify");
        assertEquals(200340, result.getInt("R_CODE"));
        assertTrue(result.getString("ORDER_ID").startsWith("O"));
        assertEquals("game-order-7", result.getString("EXTRA_DATA"));
    }
}
