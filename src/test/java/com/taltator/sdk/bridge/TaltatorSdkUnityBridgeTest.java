package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;

import androidx.fragment.app.Fragment;

import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.InitDialog;
import com.taltator.norravia.core.plugins.push.PushComponent;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.stub.NewEditionServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.lang.reflect.Field;
import java.util.function.BooleanSupplier;

@RunWith(RobolectricTestRunner.class)
public class TaltatorSdkUnityBridgeTest {
    private static final String PID = "EN-TALTATOR";
    private NewEditionServer server;
    private TaltatorSDKPlayerAct game;

    @Before
    public void setUp() throws Exception {
        // a fresh process: nothing initialised, no Application kept from an earlier test
        setStatic(TaltaTorSDK.class, "mSdkInitFlag", false);
        setStatic(GameApplication.class, "mApplication", null);
        setStatic(PushComponent.class, "mPushComponent", null);
        String sdkUrl = new JSONObject(GsonUtils.getAssetJson(RuntimeEnvironment.getApplication(), "SDKConfigSettings.json"))
                .getJSONObject("Regions").getJSONObject("En").getString("Sdk_Url");
        // the device's own id, which Robolectric leaves unset
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9e41d07ab8c3");
        server = new NewEditionServer(Uri.parse(sdkUrl).getPort(), PID);
        UnityPlayer.clearMessages();
        game = Robolectric.buildActivity(TaltatorSDKPlayerAct.class).setup().get();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    private static void setStatic(Class<?> cls, String name, Object value) throws Exception {
        Field field = cls.getDeclaredField(name);
        field.setAccessible(true);
        field.set(null, value);
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** The last message that reached Unity with this METHOD, waiting for it if needed. */
    private static JSONObject awaitUnity(String method) throws Exception {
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
        assertNotNull(method + " did not reach Unity", found[0]);
        return found[0];
    }

    private void init(String pid) {
        TaltatorSdkUnityBridge.init(game, "googleplay", "En", pid, "http://127.0.0.1/game");
    }

    // J1
    @Test
    public void initAnswersUnityWithTheServersConfig() throws Exception {
        init(PID);
        JSONObject result = awaitUnity("OnInitNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(PID, result.getString("SDK_PID"));
        assertTrue(result.getBoolean("SHOW_LOG"));
        assertTrue(server.requests.contains("/common/config"));
    }

    // J1
    @Test
    public void initRejectsAMalformedPid() throws Exception {
        init("bad pid!");
        assertEquals(100601, awaitUnity("OnInitNotify").getInt("R_CODE"));
        assertFalse(server.requests.contains("/common/config"));
    }

    // J1
    @Test
    public void initFailureShowsTheRetryDialog() throws Exception {
        init("EN-UNKNOWN");
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && next.getComponent() != null
                    && BackgroundAct.class.getName().equals(next.getComponent().getClassName())
                    && !"android.content.pm.action.REQUEST_PERMISSIONS".equals(next.getAction())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertNotNull("no retry dialog was started", started[0]);
        BackgroundAct act = Robolectric.buildActivity(BackgroundAct.class, started[0]).setup().get();
        await(() -> false);
        boolean shown = false;
        for (Fragment fragment : act.getSupportFragmentManager().getFragments()) {
            shown |= fragment instanceof InitDialog;
        }
        assertTrue("InitDialog not shown", shown);
        assertTrue(UnityPlayer.getMessages().isEmpty());
    }

    // J2
    @Test
    public void queryAreasListsTheConfiguredOnes() throws Exception {
        JSONObject areas = new JSONObject(TaltatorSdkUnityBridge.getAreaServer(game));
        assertEquals("En", areas.getString("CURRENT_SERVER"));
        assertEquals("[\"En\"]", areas.getJSONArray("SUPPORT_SERVERS").toString());
    }

    // J3
    @Test
    public void pushClickBeforeInitIsReplayedAfterInit() throws Exception {
        Intent click = new Intent().putExtra("pid", PID).putExtra("notification_id", "42").putExtra("extend_msg", "gift");
        Robolectric.buildActivity(TaltatorSDKPlayerAct.class, click).setup();
        await(() -> false);
        assertTrue(UnityPlayer.getMessages().isEmpty());

        init(PID);
        JSONObject push = awaitUnity("OnPushMsgReceivedNotify");
        assertEquals("42", push.getString("NOTIFICATION_ID"));
        assertEquals("gift", push.getString("EXTRA"));
        await(() -> !server.pushAcks.isEmpty());
        assertEquals(42, server.pushAcks.get(0).get("notification_id").getAsInt());
        assertEquals(2, server.pushAcks.get(0).get("status").getAsInt());

        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.onNewIntent(game, new Intent().putExtra("pid", PID).putExtra("notification_id", "43"));
        assertEquals("43", awaitUnity("OnPushMsgReceivedNotify").getString("NOTIFICATION_ID"));
    }

    // J8
    @Test
    public void cachedAccountCheckFollowsTheStoredLogin() {
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(game));
        UserConfig user = UserConfig.getCurrentUser();
        user.loginUid = "100001";
        user.loginToken = "token";
        user.loginUpdate();
        assertTrue(TaltatorSdkUnityBridge.checkUserCacheExist(game));
        UserConfig.getCurrentUser().removeCurrentUser();
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(game));
    }

    // J28
    @Test
    public void errorTextComesFromTheServersCodeList() throws Exception {
        assertEquals("", TaltatorSdkUnityBridge.queryErrorMsg(game, 100601));
        init(PID);
        awaitUnity("OnInitNotify");
        await(() -> server.requests.contains("/common/client-code"));
        await(() -> !TaltatorSdkUnityBridge.queryErrorMsg(game, 100601).isEmpty());
        assertEquals("The PID format is wrong", TaltatorSdkUnityBridge.queryErrorMsg(game, 100601));
    }

    // J29
    @Test
    public void remoteConfigValueIsTheDefaultUntilFetched() {
        assertEquals("", TaltatorSdkUnityBridge.queryRemoteConfig(game, "welcome_text"));
    }

    // J31
    @Test(expected = ArithmeticException.class)
    public void crashTestCrashesTheMainThread() {
        TaltatorSdkUnityBridge.crashTest(game);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
