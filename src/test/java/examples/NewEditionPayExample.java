package examples;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;

import android.widget.EditText;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

/**
 * The new edition's payments as Unity calls them: init with Google Play, device login, a purchase (the
 * stand-in store leaves it unpaid), the product prices, then a GMO convenience-store payment walked through
 * its screens. Every answer reaches UnitySendMessage (printed by the Unity stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class NewEditionPayExample {
    @Test
    public void start() throws Exception {
        NewEditionTestRig rig = new NewEditionTestRig();
        try {
            rig.init("googleplay");
            rig.login();
            TaltatorSdkUnityBridge.pay(rig.game, "gem_1", rig.sdkUrl + "game/notify", "example-1");
            awaitUnity("OnPayNotify");
            TaltatorSdkUnityBridge.querySkuDetails(rig.game, "[\"gem_1\",\"gem_2\",\"gem_3\"]");
            awaitUnity("OnQuerySkuDetailsNotify");

            TaltatorSdkUnityBridge.pay(rig.game, "gem_2", "Gem pack 2", 610.0, rig.sdkUrl + "game/notify", "example-2", 3, 0);
            BackgroundAct act = NewEditionTestRig.launched(rig.game, BackgroundAct.class);
            act.findViewById(R.id.ll_familymart).performClick();
            ((EditText) act.findViewById(R.id.et_username)).setText("Yamada Taro");
            ((EditText) act.findViewById(R.id.et_katakana)).setText("ヤマダタロウ");
            ((EditText) act.findViewById(R.id.et_phone_number)).setText("0312345678");
            act.findViewById(R.id.btn_sure).performClick();
            await(() -> act.findViewById(R.id.tv_receipt_number) != null);
            System.out.println("convenience store slip: receipt " + ((android.widget.TextView) act.findViewById(R.id.tv_receipt_number)).getText()
                    + ", confirmation " + ((android.widget.TextView) act.findViewById(R.id.tv_authorization_number)).getText());
            act.findViewById(R.id.iv_close).performClick();
            awaitUnity("OnPayNotify");
            System.out.println("server requests: " + rig.server.requests);
            System.out.println("Unity received " + UnityPlayer.getMessages().size() + " message(s) since the login");
        } finally {
            rig.stop();
        }
    }
}
