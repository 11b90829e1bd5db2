package com.taltator.sdk.bridge;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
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
import org.junit.After;
import org.junit.Before;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

/** A fresh new-edition SDK in the game's Activity, its stand-in server, and the waits the tests share. */
public abstract class NewEditionTestBase {
    protected static final String PID = "EN-TALTATOR";
    protected NewEditionServer server;
    protected TaltatorSDKPlayerAct game;
    private ActivityController<TaltatorSDKPlayerAct> gameController;

    @Before
    public void startSdk() throws Exception {
        // a fresh process: nothing initialised, no Application kept from an earlier test
        setStatic(TaltaTorSDK.class, "mSdkInitFlag", false);
        setStatic(GameApplication.class, "mApplication", null);
        String sdkUrl = new JSONObject(GsonUtils.getAssetJson(RuntimeEnvironment.getApplication(), "SDKConfigSettings.json"))
                .getJSONObject("Regions").getJSONObject("En").getString("Sdk_Url");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9e41d07ab8c3");
        server = new NewEditionServer(Uri.parse(sdkUrl).getPort(), PID);
        UnityPlayer.clearMessages();
        gameController = Robolectric.buildActivity(TaltatorSDKPlayerAct.class).setup();
        game = gameController.get();
    }

    @After
    public void stopServer() throws Exception {
        if (server != null) {
            server.stop();
        }
        // the push singleton keeps its push server client: the next test starts a fresh process
        setStatic(PushComponent.class, "mPushComponent", null);
    }

    protected static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    /** Runs the main looper until the condition holds, 15 s at most (a loaded machine is slow). */
    protected static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 600 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Runs the main looper for a second, for work that leaves no sign to wait for. */
    protected static void settle() throws InterruptedException {
        int[] n = {0};
        await(() -> ++n[0] > 40);
    }

    /** The last message that reached Unity with this METHOD, waiting for it if needed. */
    protected static JSONObject awaitUnity(String method) throws Exception {
        JSONObject[] found = new JSONObject[1];
        await(() -> (found[0] = lastUnity(method)) != null);
        assertNotNull(method + " did not reach Unity", found[0]);
        return found[0];
    }

    protected static JSONObject lastUnity(String method) {
        JSONObject found = null;
        for (String[] message : UnityPlayer.getMessages()) {
            try {
                JSONObject json = new JSONObject(message[2]);
                if ("TaltatorSDKBridge".equals(message[0]) && "CallBack".equals(message[1]) && method.equals(json.optString("METHOD"))) {
                    found = json;
                }
            } catch (Exception ignored) {
            }
        }
        return found;
    }

    /** Unity's init, waited for until its answer and the error texts are in. */
    protected void init() throws Exception {
        TaltatorSdkUnityBridge.init(game, "googleplay", "En", PID, "http://127.0.0.1/game");
        awaitUnity("OnInitNotify");
        await(() -> server.requests.contains("/common/client-code"));
    }

    /** Init, then Unity's login: a new device logs in as a guest. */
    protected void initAndLogin() throws Exception {
        init();
        TaltatorSdkUnityBridge.login(game);
        awaitUnity("OnLoginNotify");
    }

    /** The next Activity the game started with this action (null: any), or null. */
    protected Intent awaitStarted(String action) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> {
            for (Intent next; started[0] == null && (next = shadowOf(game).getNextStartedActivity()) != null; ) {
                if (action == null ? next.getComponent() != null && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())
                        : action.equals(next.getAction())) {
                    started[0] = next;
                }
            }
            return started[0] != null;
        });
        return started[0];
    }

    /** The screen the SDK started, launched as the system would, and its fragment of this class. */
    @SuppressWarnings("unchecked")
    protected <T extends Fragment> T awaitScreen(Class<T> fragmentClass) throws Exception {
        Intent intent = awaitStarted(null);
        assertNotNull("no screen was started", intent);
        Class<? extends FragmentActivity> cls = (Class<? extends FragmentActivity>) Class.forName(intent.getComponent().getClassName());
        FragmentActivity act = Robolectric.buildActivity(cls, intent).setup().get();
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment fragment : act.getSupportFragmentManager().getFragments()) {
                if (fragmentClass.isInstance(fragment)) {
                    found[0] = fragment;
                }
            }
            return found[0] != null;
        });
        assertNotNull(fragmentClass.getSimpleName() + " not shown", found[0]);
        return (T) found[0];
    }

    /** The player closes the screen and is back in the game. */
    protected void backToGame(Fragment screen) throws InterruptedException {
        screen.requireActivity().finish();
        gameController.pause().resume();
        settle();
    }
}
