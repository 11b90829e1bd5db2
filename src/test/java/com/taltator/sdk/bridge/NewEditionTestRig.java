package com.taltator.sdk.bridge;

import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.net.NetClientManage;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.ThreadUtils;
import com.taltator.stub.NewEditionServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.util.ReflectionHelpers;

import java.lang.reflect.Field;
import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.function.BooleanSupplier;
import java.util.function.Predicate;

import okhttp3.Dispatcher;
import okhttp3.OkHttpClient;

/** Test setup shared by the new edition's tests: a fresh SDK, the stand-in server, the game's Activity. */
public class NewEditionTestRig {
    public static final String PID = "EN-TALTATOR";
    public final NewEditionServer server;
    public final TaltatorSDKPlayerAct game;
    /** The stand-in server's base URL (the asset's Sdk_Url). */
    public final String sdkUrl;

    public NewEditionTestRig() throws Exception {
        freshProcess();
        sdkUrl = new JSONObject(GsonUtils.getAssetJson(RuntimeEnvironment.getApplication(), "SDKConfigSettings.json"))
                .getJSONObject("Regions").getJSONObject("En").getString("Sdk_Url");
        // the device's own id, which Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9e41d07ab8c3");
        server = new NewEditionServer(Uri.parse(sdkUrl).getPort(), PID);
        try {
            UnityPlayer.clearMessages();
            game = Robolectric.buildActivity(TaltatorSDKPlayerAct.class).setup().get();
        } catch (Throwable e) {
            server.stop();   // a failed set-up leaves the port to the tests after it
            throw e;
        }
    }

    public void stop() throws Exception {
        finishCalls();
        server.stop();
        freshProcess();   // leave no SDK state to the next test class
    }

    /** Lets the SDK's calls still in flight answer on the main looper now, not in the next test's set-up. */
    public static void finishCalls() throws InterruptedException {
        Dispatcher calls = ReflectionHelpers.<OkHttpClient>getField(NetClientManage.getInstance(), "okHttpClient").dispatcher();
        ThreadPoolExecutor pool = (ThreadPoolExecutor) ThreadUtils.getCachedThreadPool();
        await(() -> calls.runningCallsCount() + calls.queuedCallsCount() == 0 && pool.getActiveCount() == 0
                && shadowOf(Looper.getMainLooper()).isIdle(), 30_000);
    }

    /** A fresh process: nothing initialised, no Application, store or push service kept from an earlier test, the En area. */
    private static void freshProcess() throws Exception {
        setStatic(TaltaTorSDK.class, "mSdkInitFlag", false);
        setStatic(GameApplication.class, "mApplication", null);
        setStatic(com.taltator.norravia.plugins.pay.PayComponent.class, "payComponent", null);
        setStatic(com.taltator.norravia.core.plugins.push.PushComponent.class, "mPushComponent", null);
        AssetConfigEntity.CURRENT_AREA = AssetConfigEntity.ASSET_AREA_EN;
    }

    public static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    public static void await(BooleanSupplier condition) throws InterruptedException {
        await(condition, 5_000);
    }

    private static void await(BooleanSupplier condition, int millis) throws InterruptedException {
        for (int i = 0; i < millis / 25 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message that reached Unity with this METHOD, or null after waiting. */
    public static JSONObject unity(String method) throws Exception {
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (String[] message : UnityPlayer.getMessages()) {
                try {
                    JSONObject json = new JSONObject(message[2]);
                    if ("TaltatorSDKBridge".equals(message[0]) && "CallBack".equals(message[1])
                            && method.equals(json.optString("METHOD"))) {
                        found[0] = json;
                    }
                } catch (Exception ignored) {
                }
            }
            return found[0] != null;
        });
        return found[0];
    }

    public static JSONObject awaitUnity(String method) throws Exception {
        JSONObject found = unity(method);
        assertNotNull(method + " did not reach Unity", found);
        return found;
    }

    /** The next Activity of this class that the SDK started from the given one, launched as the system would. */
    public static <T extends Activity> T launched(Activity from, Class<T> cls) throws Exception {
        return Robolectric.buildActivity(cls, started(from, cls)).setup().get();
    }

    /** The Intent of the next Activity of this class that the SDK started from the given one. */
    public static Intent started(Activity from, Class<? extends Activity> cls) throws Exception {
        return started(from, cls.getSimpleName(), next -> next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())
                && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction()));
    }

    /** The next Intent with this action (a browser's, a chooser's) that the SDK started from the given Activity. */
    public static Intent started(Activity from, String action) throws Exception {
        return started(from, action, next -> action.equals(next.getAction()));
    }

    private static Intent started(Activity from, String what, Predicate<Intent> match) throws Exception {
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next;
            while ((next = shadowOf(from).getNextStartedActivity()) != null) {
                if (match.test(next)) {
                    started[0] = next;
                    return true;
                }
            }
            return false;
        });
        assertNotNull(what + " was not started", started[0]);
        return started[0];
    }

    /** The shown fragment of this class in the host, waiting for it. */
    public static <T extends Fragment> T fragment(FragmentActivity host, Class<T> cls) throws Exception {
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.isAdded()) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        assertNotNull(cls.getSimpleName() + " not shown", found[0]);
        return cls.cast(found[0]);
    }

    /** Runs the main looper for a second, for work that leaves no sign to wait for. */
    public static void settle() throws InterruptedException {
        int[] n = {0};
        await(() -> ++n[0] > 40);
    }

    /**
     * Unity's login on the device account (the store config's default). It ends with a second /user/detail that
     * brings the welcome pop-up: let it come, and drop any screen it started.
     */
    public void login() throws Exception {
        TaltatorSdkUnityBridge.login(game);
        awaitUnity("OnLoginNotify");
        await(() -> server.requests.stream().filter("/user/detail"::equals).count() >= 2);
        settle();
        while (shadowOf(game).getNextStartedActivity() != null) {
            // a dropped start
        }
        UnityPlayer.clearMessages();
    }

    /** The store's login ways, their icons big (device, taltator, then "more": google, amazon, transcode); a device account made at login or not. */
    public void loginWays(int guestCreate) {
        Map<String, Object> login = new HashMap<>();
        login.put("DEFAULT", "device");
        login.put("SORT", Arrays.asList("device", "taltator", "google", "amazon", "transcode"));
        login.put("ICON_SIZE", "big");
        server.storeConfig.put("LOGIN", login);
        server.storeConfig.put("GUEST_CREATE_METHOD", guestCreate);
    }

    /** Unity's init with this store, waiting for its answer. */
    public void init(String store) throws Exception {
        TaltatorSdkUnityBridge.init(game, store, "En", PID, "http://127.0.0.1/game");
        awaitUnity("OnInitNotify");
        await(() -> server.requests.contains("/common/client-code"));
    }
}
