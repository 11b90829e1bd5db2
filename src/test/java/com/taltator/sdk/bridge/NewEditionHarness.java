package com.taltator.sdk.bridge;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.plugins.push.PushComponent;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.stub.NewEditionServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;

import java.util.function.BooleanSupplier;

/**
 * Test helper: starts the new edition as Unity does (fresh process state, the stand-in server on the asset's port,
 * the game's player Activity), and plays the system's part for the screens the SDK starts.
 */
public class NewEditionHarness {
    public static final String PID = "EN-TALTATOR";
    public final NewEditionServer server;
    public final TaltatorSDKPlayerAct game;

    public NewEditionHarness() throws Exception {
        // a fresh process: nothing initialised, no Application kept from an earlier test
        setStatic(TaltaTorSDK.class, "mSdkInitFlag", false);
        setStatic(GameApplication.class, "mApplication", null);
        String sdkUrl = new JSONObject(GsonUtils.getAssetJson(RuntimeEnvironment.getApplication(), "SDKConfigSettings.json"))
                .getJSONObject("Regions").getJSONObject("En").getString("Sdk_Url");
        // the device's own id, which Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9e41d07ab8c3");
        server = new NewEditionServer(Uri.parse(sdkUrl).getPort(), PID);
        UnityPlayer.clearMessages();
        game = Robolectric.buildActivity(TaltatorSDKPlayerAct.class).setup().get();
    }

    /** Stops the server and leaves no push service of this run to the next test (as a fresh process would). */
    public void stop() throws Exception {
        server.stop();
        setStatic(PushComponent.class, "mPushComponent", null);
    }

    /** Unity's init, waiting until its answer and the error texts have come. */
    public JSONObject init() throws Exception {
        TaltatorSdkUnityBridge.init(game, "googleplay", "En", PID, "http://127.0.0.1/game");
        JSONObject result = awaitUnity("OnInitNotify");
        await(() -> server.requests.contains("/common/client-code"));
        return result;
    }

    static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        NewEditionTestRig.setStatic(cls, name, value);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        NewEditionTestRig.await(condition);
    }

    /** The last message that reached Unity with this METHOD, waiting for it if needed (null if none came). */
    public static JSONObject awaitUnity(String method) throws Exception {
        return NewEditionTestRig.unity(method);
    }

    /** The next screen host of this class that the activity started, launched as the system would (null if none). */
    public static <T extends Activity> T launched(Activity from, Class<T> cls) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        if (started[0] == null) {
            return null;
        }
        T activity = Robolectric.buildActivity(cls, started[0]).setup().get();
        await(() -> false);
        return activity;
    }

    /** The shown fragment of this class in the host, waiting for it (null if it did not come). */
    public static <T extends Fragment> T fragment(FragmentActivity host, Class<T> cls) throws InterruptedException {
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.isAdded()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        return cls.cast(found[0]);
    }
}
