package com.norravia.sdkcall;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.norravia.stub.OldEditionServer;
import com.taltator.sdk.bridge.NorraViaPlayerAct;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;

import java.io.IOException;

/**
 * Plays Unity for the old-edition tests: the player Activity, SDKInit against one stand-in server for the
 * whole run (the SDK's HTTP clients keep the first base URL), the helper Activities the SDK starts, and
 * the messages that reach Unity.
 */
class OldEditionHarness {
    static OldEditionServer server;
    Activity player;

    static OldEditionServer server() {
        if (server == null) {
            try {
                server = new OldEditionServer();
            } catch (IOException e) {
                throw new IllegalStateException(e);
            }
        }
        return server;
    }

    /** Starts the player Activity and initialises the SDK; returns OnInitNotify. */
    JSONObject init() throws Exception {
        return init("googleplay");
    }

    /** The same, with the store that Unity names at init (googleplay, amazon, samsung, onestore, au). */
    JSONObject init(String store) throws Exception {
        server();
        UnityPlayer.clearMessages();
        NorraVia.getInstance().setSdkInfoCallback(null);
        player = Robolectric.buildActivity(NorraViaPlayerAct.class).setup().get();
        // the device's own id (Robolectric leaves it unset)
        Settings.Secure.putString(player.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c0ffee0d1ce42");
        UnityPlayer.currentActivity = player;
        NorraVia.SDKInit(server.url(), store, true, false);
        return await("OnInitNotify");
    }

    /** Launches the next Activity of this class that the SDK started from the player, as the system would. */
    Activity launch(Class<? extends Activity> cls) {
        idle(200);
        Intent intent;
        do {
            intent = shadowOf(player).getNextStartedActivity();
        } while (intent != null && !intent.getComponent().getClassName().equals(cls.getName()));
        if (intent == null) throw new AssertionError(cls.getSimpleName() + " was not started");
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(200);
        return activity;
    }

    /** Runs the main looper until Unity gets a message with this METHOD; returns it. */
    JSONObject await(String method) throws Exception {
        long end = System.currentTimeMillis() + 10000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            for (String[] m : UnityPlayer.getMessages()) {
                JSONObject json = new JSONObject(m[2]);
                if (method.equals(json.optString("METHOD"))) {
                    UnityPlayer.clearMessages();
                    return json;
                }
            }
            Thread.sleep(10);
        }
        throw new AssertionError("no " + method + " reached Unity");
    }

    JSONObject guestLogin() throws Exception {
        NorraVia.SDKLogin(0, "", "", false);
        return await("OnLoginNotify");
    }

    void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(10);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
