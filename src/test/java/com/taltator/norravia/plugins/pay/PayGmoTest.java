package com.taltator.norravia.plugins.pay;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.webkit.WebView;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;
import androidx.test.platform.app.InstrumentationRegistry;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.BirthdayFragment;
import com.taltator.norravia.core.fragment.TaltatorWebViewFragment;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.util.List;
import java.util.Map;

/** GMO web payment for Japan, through its screens as a person walks them. */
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
    public void tearDown() throws Exception {
        rig.stop();
    }

    private static void type(BackgroundAct act, int id, String text) {
        ((EditText) act.findViewById(id)).setText(text);
    }

    // Convenience store payment: the slip to pay at the store, then Unity hears the order waits for payment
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
        JSONObject result = awaitUnity("OnPayNotify");
        assertEquals(200181, result.getInt("R_CODE"));
        assertTrue(result.getString("ORDER_ID").startsWith("O"));
        assertEquals("g-1", result.getString("EXTRA_DATA"));
    }

    // Unity's onlinePay for every method: the method list, PayPay, its page; the person leaves the page unpaid
    @Test
    public void onlinePayThroughPayPayPage() throws Exception {
        TaltatorSdkUnityBridge.onlinePay(rig.game, "gem_2", rig.sdkUrl + "game/notify", 610.0, "game-order-7", "Gem pack 2", 0, 0);
        BackgroundAct act = NewEditionTestRig.launched(rig.game, BackgroundAct.class);
        act.findViewById(R.id.ll1).performClick();   // PayPay, after the credit card
        await(() -> act.findViewById(R.id.webView) != null);
        WebView page = act.findViewById(R.id.webView);
        assertTrue(shadowOf(page).getLastLoadedUrl().contains("/gmo/pay?order=O"));
        act.findViewById(R.id.iv_close).performClick();
        JSONObject result = awaitUnity("OnPayNotify");
        assertEquals(200340, result.getInt("R_CODE"));
        assertTrue(result.getString("ORDER_ID").startsWith("O"));
        assertEquals("game-order-7", result.getString("EXTRA_DATA"));
    }

    /** Japan with its recharge limit on; this device kept a birthday that the server no longer holds (reset on its side). */
    private void japanWithAStaleBirthday() throws Exception {
        rig.server.appConfig.put("RECHARGE_LIMIT", Map.of("Enable", true, "Items", List.of(Map.of("Min", 0, "Max", 15, "Amount", 5000))));
        rig.init("googleplay");   // the config comes with init
        AssetConfigEntity.CURRENT_AREA = "Jp";   // as in the Japanese build (this asset holds the En area only)
        UserConfig user = UserConfig.getCurrentUser();
        user.birth = "20100101";
        user.save();
    }

    /** After the order met 200100: the birthday screen, today's date picked and confirmed. */
    private void birthdayAgain(BackgroundAct act) throws Exception {
        NewEditionTestRig.fragment(act, BirthdayFragment.class);
        assertEquals(1, rig.server.requests.stream().filter("/order/create"::equals).count());
        act.findViewById(R.id.tv_birthday).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), act.getString(R.string.confirm)));
        act.findViewById(R.id.btn_confirm).performClick();
        NewEditionTestRig.fragment(act, TipErrorDialog.class).getView().findViewById(R.id.btn_right).performClick();
    }

    // In Japan after 200100: the device kept a birthday the server no longer holds; the birthday is asked again and
    // the payment starts over with the same product, to its PayPay page, which the person leaves unpaid
    @Test
    public void orderRefusedForTheBirthdayAsksItAgainAndRetries() throws Exception {
        japanWithAStaleBirthday();
        TaltatorSdkUnityBridge.onlinePay(rig.game, "gem_2", rig.sdkUrl + "game/notify", 610.0, "game-order-10", "Gem pack 2", 2, 0);
        BackgroundAct act = NewEditionTestRig.launched(rig.game, BackgroundAct.class);
        birthdayAgain(act);
        for (int i = 0; i < 400 && !act.isFinishing(); i++) {   // task by task, until the birthday screen closes
            if (shadowOf(Looper.getMainLooper()).isIdle()) {
                Thread.sleep(25);
            } else {
                shadowOf(Looper.getMainLooper()).runOneTask();
            }
        }
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(rig.game);   // then the game is in front again
        BackgroundAct page = NewEditionTestRig.launched(rig.game, BackgroundAct.class);
        assertEquals("gem_2", NewEditionTestRig.fragment(page, TaltatorWebViewFragment.class).getArguments().getString("GameProductId"));
        page.findViewById(R.id.iv_close).performClick();
        JSONObject result = awaitUnity("OnPayNotify");
        assertEquals(200340, result.getInt("R_CODE"));
        assertTrue(result.getString("ORDER_ID").startsWith("O"));
        assertEquals("game-order-10", result.getString("EXTRA_DATA"));
    }

    // In Japan, credit card only: the card's order meets 200100; after the birthday the card screen comes back (in a
    // new screen, as the birthday one closes) for the same product, and the new order goes on to its 3-D Secure page
    @Test
    public void cardOrderRefusedForTheBirthdayComesBackToTheCard() throws Exception {
        japanWithAStaleBirthday();
        TaltatorSdkUnityBridge.onlinePay(rig.game, "gem_3", rig.sdkUrl + "game/notify", 1220.0, "game-order-11", "Gem pack 3", 1, 1);
        BackgroundAct act = NewEditionTestRig.launched(rig.game, BackgroundAct.class);
        await(() -> act.findViewById(R.id.et_card_no) != null);
        payWithNewCard(act, false);
        birthdayAgain(act);
        BackgroundAct again = NewEditionTestRig.launched(act, BackgroundAct.class);
        await(() -> again.findViewById(R.id.et_card_no) != null);
        payWithNewCard(again, false);
        await(() -> again.findViewById(R.id.webView) != null);
        assertEquals("gem_3", NewEditionTestRig.fragment(again, TaltatorWebViewFragment.class).getArguments().getString("GameProductId"));
        again.findViewById(R.id.iv_close).performClick();
        JSONObject result = awaitUnity("OnPayNotify");
        assertEquals(200340, result.getInt("R_CODE"));
        assertEquals("game-order-11", result.getString("EXTRA_DATA"));
    }

    /** Clicks the view showing this text under root (a person tapping a button of a dialog). */
    static boolean clickText(View root, String text) {
        if (root instanceof TextView && text.equals(((TextView) root).getText().toString())) {
            return root.performClick();
        }
        if (root instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) root).getChildCount(); i++) {
                if (clickText(((ViewGroup) root).getChildAt(i), text)) {
                    return true;
                }
            }
        }
        return false;
    }

    private BackgroundAct creditCardScreen(String order) throws Exception {
        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.onlinePay(rig.game, "gem_3", rig.sdkUrl + "game/notify", 1220.0, order, "Gem pack 3", 0, 1);
        BackgroundAct act = NewEditionTestRig.launched(rig.game, BackgroundAct.class);
        act.findViewById(R.id.ll0).performClick();   // credit card
        await(() -> act.findViewById(R.id.et_card_no) != null);
        return act;
    }

    /** A new card typed in (sent RSA-encrypted), kept for next time or not, and paid with. */
    private static void payWithNewCard(BackgroundAct act, boolean save) {
        act.findViewById(R.id.tv_other_credit_card).performClick();
        type(act, R.id.et_card_no, "4111111111111111");
        type(act, R.id.et_pseudonym, "TARO YAMADA");
        type(act, R.id.et_cvv_cvc, "123");
        act.findViewById(R.id.tv_validity_period).performClick();
        assertTrue(clickText(ShadowDialog.getLatestDialog().getWindow().getDecorView(), act.getString(R.string.confirm)));
        ((CheckBox) act.findViewById(R.id.cb_save_card)).setChecked(save);
        act.findViewById(R.id.btn_sure).performClick();
    }

    // A new card (sent RSA-encrypted and saved), its 3-D Secure page left unpaid; next time the saved card, then deleted
    @Test
    public void creditCardNewThenSavedThenDeleted() throws Exception {
        BackgroundAct act = creditCardScreen("game-order-8");
        payWithNewCard(act, true);
        await(() -> act.findViewById(R.id.webView) != null);
        act.findViewById(R.id.iv_close).performClick();
        JSONObject result = awaitUnity("OnPayNotify");
        assertEquals(200340, result.getInt("R_CODE"));
        assertEquals("game-order-8", result.getString("EXTRA_DATA"));

        BackgroundAct again = creditCardScreen("game-order-9");
        again.findViewById(R.id.tv_saved_credit_card).performClick();
        RecyclerView cards = again.findViewById(R.id.rv_credit_card);
        await(() -> cards.getAdapter() != null && cards.getAdapter().getItemCount() == 1);
        cards.measure(View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.EXACTLY), View.MeasureSpec.makeMeasureSpec(1000, View.MeasureSpec.AT_MOST));
        cards.layout(0, 0, 1000, 1000);
        View card = cards.getChildAt(0);
        assertEquals("************1111", ((TextView) card.findViewById(R.id.tv_credit_card_num)).getText().toString());
        assertEquals("TARO YAMADA", ((TextView) card.findViewById(R.id.tv_cardholder_name)).getText().toString());
        card.findViewById(R.id.iv_delete).performClick();
        await(() -> false);
        for (Fragment shown : again.getSupportFragmentManager().getFragments()) {
            if (shown instanceof TipDialog) {
                shown.getView().findViewById(R.id.btn_right).performClick();   // confirm the deletion
            }
        }
        await(() -> cards.getAdapter().getItemCount() == 0);
        assertEquals(0, cards.getAdapter().getItemCount());
    }
}
