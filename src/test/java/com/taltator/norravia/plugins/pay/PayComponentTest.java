package com.taltator.norravia.plugins.pay;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.view.View;
import android.view.ViewGroup;
import android.widget.NumberPicker;
import android.widget.TextView;

import com.android.billingclient.api.BillingClient;
import com.android.billingclient.api.BillingClientStateListener;
import com.android.billingclient.api.BillingFlowParams;
import com.android.billingclient.api.BillingResult;
import com.android.billingclient.api.Purchase;
import com.android.billingclient.api.QueryProductDetailsParams;
import com.taltator.norravia.core.plugins.PluginManage;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.unity3d.player.UnityPlayer;

import java.util.Collections;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

/** Purchases and prices through Google Play, as Unity calls them after a device login. */
@RunWith(RobolectricTestRunner.class)
public class PayComponentTest {
    private NewEditionTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
        rig.init("googleplay");
        rig.login();
        UnityPlayer.clearMessages();
    }

    @After
    public void tearDown() throws Exception {
        BillingClient.setPayForTest(false);
        BillingClient.setUnavailableForTest(false);
        rig.stop();
    }

    private JSONObject buy(String product, String notifyUrl, String extra) throws Exception {
        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.pay(rig.game, product, notifyUrl, extra);
        return awaitUnity("OnPayNotify");
    }

    // The stand-in store leaves the purchase unpaid; the order is marked failed on the server
    @Test
    public void unpaidPurchaseEndsNotPaid() throws Exception {
        JSONObject result = buy("gem_1", rig.sdkUrl + "game/notify", "extra-1");
        assertEquals(200340, result.getInt("R_CODE"));
        assertTrue(rig.server.requests.contains("/order/create"));
        assertTrue(rig.server.requests.contains("/order/set-error"));
        assertFalse(rig.server.requests.contains("/order/confirm"));
    }

    // Paid, confirmed, consumed and delivered; a repeat of the same extra data is refused
    @Test
    public void paidPurchaseIsConfirmedAndDelivered() throws Exception {
        BillingClient.setPayForTest(true);
        JSONObject result = buy("gem_2", rig.sdkUrl + "game/notify", "extra-2");
        assertEquals(0, result.getInt("R_CODE"));
        assertTrue(result.getString("ORDER_ID").startsWith("O"));
        assertEquals("extra-2", result.getString("EXTRA_DATA"));
        assertTrue(rig.server.requests.containsAll(java.util.Arrays.asList("/order/products", "/order/create", "/order/confirm", "/order/detail")));

        assertEquals(200370, buy("gem_2", rig.sdkUrl + "game/notify", "extra-2").getInt("R_CODE"));
    }

    // The server took the payment but the game has not received the item yet
    @Test
    public void paidButUndeliveredAsksUnityToPoll() throws Exception {
        BillingClient.setPayForTest(true);
        JSONObject result = buy("gem_1", "http://127.0.0.1:1/notify", "extra-3");
        assertEquals(200180, result.getInt("R_CODE"));
        assertTrue(result.getString("ORDER_ID").startsWith("O"));
    }

    private JSONObject prices() throws Exception {
        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.querySkuDetails(rig.game, "[\"gem_1\",\"gem_3\"]");
        JSONObject result = awaitUnity("OnQuerySkuDetailsNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(2, result.getJSONArray("SKUS").length());
        return result.getJSONArray("SKUS").getJSONObject(1);
    }

    // The store's prices for the server's products; when the store's query fails, the server's prices
    @Test
    public void productPricesComeFromTheStoreOrElseTheServer() throws Exception {
        JSONObject gem3 = prices();
        assertEquals("gem_3", gem3.getString("GAMEA_PRODUCT_ID"));
        assertEquals("USD", gem3.getString("CURRENCY"));
        assertEquals("0.99", gem3.getString("PRICE"));

        BillingClient.setUnavailableForTest(true);
        gem3 = prices();
        assertEquals("gem_3", gem3.getString("GAMEA_PRODUCT_ID"));
        assertEquals("JPY", gem3.getString("CURRENCY"));
        assertEquals("1220.0", gem3.getString("PRICE"));
    }

    // Korean pre-check: the minors' shop terms come before the purchase; refusing them ends it
    @Test
    public void koreanPurchaseWaitsForTheMinorsShopTerms() throws Exception {
        AssetConfigEntity.CURRENT_AREA = "Kr";   // as in the Korean build (this asset holds the En area only)
        try {
            TaltatorSdkUnityBridge.pay(rig.game, "gem_1", rig.sdkUrl + "game/notify", "kr-1");
            NewEditionTestRig.launched(rig.game, BackgroundAct.class).findViewById(R.id.btn_reject).performClick();
            assertEquals(200340, awaitUnity("OnPayNotify").getInt("R_CODE"));
            assertFalse(rig.server.requests.contains("/order/create"));

            UnityPlayer.clearMessages();
            TaltatorSdkUnityBridge.pay(rig.game, "gem_1", rig.sdkUrl + "game/notify", "kr-2");
            NewEditionTestRig.launched(rig.game, BackgroundAct.class).findViewById(R.id.btn_accept).performClick();
            awaitUnity("OnPayNotify");
            assertTrue(rig.server.requests.contains("/order/create"));
        } finally {
            AssetConfigEntity.CURRENT_AREA = "En";
        }
    }

    // Japanese pre-check: without a birthday the birthday screen comes first (closing it ends the purchase);
    // a 15-year-old's birthday is confirmed with the month's limit, and an order over that limit is refused
    @Test
    public void japanesePurchaseAsksTheBirthdayThenKeepsTheMinorsLimit() throws Exception {
        rig.server.appConfig.put("RECHARGE_LIMIT", java.util.Map.of("Enable", true,   // the Japanese server's config
                "Items", java.util.List.of(java.util.Map.of("Min", 0, "Max", 15, "Amount", 1000))));
        rig.init("googleplay");   // the config comes with init
        AssetConfigEntity.CURRENT_AREA = "Jp";   // as in the Japanese build (this asset holds the En area only)
        TaltatorSdkUnityBridge.pay(rig.game, "gem_3", rig.sdkUrl + "game/notify", "jp-1");
        NewEditionTestRig.launched(rig.game, BackgroundAct.class).findViewById(R.id.iv_close).performClick();
        JSONObject closed = awaitUnity("OnPayNotify");
        assertEquals(200340, closed.getInt("R_CODE"));
        assertEquals("jp-1", closed.getString("EXTRA_DATA"));
        assertFalse(rig.server.requests.contains("/order/create"));

        androidx.test.platform.app.InstrumentationRegistry.getInstrumentation().callActivityOnResume(rig.game);   // the game in front again
        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.pay(rig.game, "gem_3", rig.sdkUrl + "game/notify", "jp-2");
        BackgroundAct screen = NewEditionTestRig.launched(rig.game, BackgroundAct.class);
        screen.findViewById(R.id.tv_birthday).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        NumberPicker year = find(picker, NumberPicker.class);
        int old = year.getValue();
        year.setValue(old - 15);   // a swipe of the year wheel: today, 15 years ago
        shadowOf(year).getOnValueChangeListener().onValueChange(year, old, old - 15);
        assertTrue(PayGmoTest.clickText(picker, screen.getString(R.string.confirm)));
        screen.findViewById(R.id.btn_confirm).performClick();
        TipErrorDialog[] confirm = new TipErrorDialog[1];
        await(() -> (confirm[0] = shown(screen, TipErrorDialog.class)) != null);
        String tip = ((TextView) confirm[0].getView().findViewById(R.id.tv_text)).getText().toString();
        assertTrue(tip, tip.contains(screen.getString(R.string.birthday_money_tip_age1).replace("z", "1000")));
        confirm[0].getView().findViewById(R.id.btn_right).performClick();
        assertEquals(200110, awaitUnity("OnPayNotify").getInt("R_CODE"));
        assertTrue(rig.server.requests.contains("/user/set"));
    }

    private static <T> T find(View root, Class<T> cls) {
        if (cls.isInstance(root)) {
            return cls.cast(root);
        }
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            T found = find(((ViewGroup) root).getChildAt(i), cls);
            if (found != null) {
                return found;
            }
        }
        return null;
    }

    private static <T> T shown(BackgroundAct act, Class<T> cls) {
        for (androidx.fragment.app.Fragment shown : act.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(shown) && shown.getView() != null) {
                return cls.cast(shown);
            }
        }
        return null;
    }

    // On resume: a purchase the store holds with no order of this SDK (a redeemed code) gets its order, confirm and consume
    @Test
    public void purchaseMadeOutsideTheGameIsFinishedOnResume() throws Exception {
        BillingClient.setPayForTest(true);
        BillingClient store = BillingClient.newBuilder(rig.game).setListener((result, purchases) -> { }).build();
        store.startConnection(new BillingClientStateListener() {
            @Override
            public void onBillingSetupFinished(BillingResult result) {
                store.queryProductDetailsAsync(QueryProductDetailsParams.newBuilder().setProductList(Collections.singletonList(
                        QueryProductDetailsParams.Product.newBuilder().setProductId("com.taltator.gem2").setProductType("inapp").build())).build(),
                        (r, details) -> store.launchBillingFlow(rig.game, BillingFlowParams.newBuilder().setProductDetailsParamsList(
                                Collections.singletonList(BillingFlowParams.ProductDetailsParams.newBuilder().setProductDetails(details.get(0)).build())).build()));
            }

            @Override
            public void onBillingServiceDisconnected() {
            }
        });
        await(() -> false);
        PluginManage.loadPayComponent().onResume(rig.game);   // what the app's coming to the front does (GameApplication.onFront)
        await(() -> rig.server.requests.contains("/order/confirm"));
        assertTrue(rig.server.requests.containsAll(java.util.Arrays.asList("/order/products", "/order/create", "/order/confirm")));
        List<Purchase> owned = new java.util.ArrayList<>();
        await(() -> false);
        store.queryPurchasesAsync(null, (r, list) -> owned.addAll(list));
        await(() -> false);
        assertTrue("the purchase was not consumed", owned.isEmpty());
    }
}
