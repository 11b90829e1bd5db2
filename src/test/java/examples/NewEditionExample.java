package examples;

import static org.robolectric.Shadows.shadowOf;

import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.sdk.bridge.TaltatorSDKPlayerAct;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.taltator.stub.NewEditionServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The new edition's start, as Unity does it: the game's player Activity starts, Unity calls
 * TaltatorSdkUnityBridge.init, and every answer reaches UnitySendMessage (printed by the Unity stand-in).
 */
@RunWith(RobolectricTestRunner.class)
public class NewEditionExample {
    private static final String PID = "EN-TALTATOR";

    @Test
    public void start() throws Exception {
        String sdkUrl = new JSONObject(GsonUtils.getAssetJson(RuntimeEnvironment.getApplication(), "SDKConfigSettings.json"))
                .getJSONObject("Regions").getJSONObject("En").getString("Sdk_Url");
        // the device's own id, which Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9e41d07ab8c3");
        NewEditionServer server = new NewEditionServer(Uri.parse(sdkUrl).getPort(), PID);
        try {
            TaltatorSDKPlayerAct game = Robolectric.buildActivity(TaltatorSDKPlayerAct.class).setup().get();
            System.out.println("getAreaServer -> " + TaltatorSdkUnityBridge.getAreaServer(game));
            TaltatorSdkUnityBridge.init(game, "googleplay", "En", PID, "http://127.0.0.1/game");
            for (int i = 0; i < 200 && !server.requests.contains("/common/client-code"); i++) {
                shadowOf(Looper.getMainLooper()).idle();
                Thread.sleep(25);
            }
            Thread.sleep(200);
            shadowOf(Looper.getMainLooper()).idle();
            System.out.println("checkUserCacheExist -> " + TaltatorSdkUnityBridge.checkUserCacheExist(game));
            System.out.println("queryErrorMsg(100601) -> " + TaltatorSdkUnityBridge.queryErrorMsg(game, 100601));
            System.out.println("server requests: " + server.requests);
            System.out.println("Unity received " + UnityPlayer.getMessages().size() + " message(s)");
        } finally {
            server.stop();
        }
    }
}
