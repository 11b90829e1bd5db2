package com.taltator.norravia.core.fragment;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.net.Uri;
import android.os.Looper;
import android.provider.Settings;
import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.plugins.push.PushComponent;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.sdk.bridge.TaltatorSDKPlayerAct;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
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
import java.util.ArrayList;
import java.util.List;
import java.util.function.BooleanSupplier;

/** User center (job 1.15): Unity opens it after a login; it shows the account, opens manage devices once per tap, and switch account logs out. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    private static final String PID = "EN-TALTATOR";
    private NewEditionServer server;

    @Before
    public void setUp() throws Exception {
        String sdkUrl = new JSONObject(GsonUtils.getAssetJson(RuntimeEnvironment.getApplication(), "SDKConfigSettings.json"))
                .getJSONObject("Regions").getJSONObject("En").getString("Sdk_Url");
        Settings.Secure.putString(RuntimeEnvironment.getApplication().getContentResolver(), Settings.Secure.ANDROID_ID, "7a1c0e93b25d4f68");
        server = new NewEditionServer(Uri.parse(sdkUrl).getPort(), PID);
        UnityPlayer.clearMessages();
    }

    @After
    public void tearDown() throws Exception {
        server.stop();
        // the push singleton keeps this run's push client: drop it, as a new process would
        Field push = PushComponent.class.getDeclaredField("mPushComponent");
        push.setAccessible(true);
        push.set(null, null);
    }

    @Test
    public void userCenterShowsTheAccountAndSwitchAccountLogsOut() throws Exception {
        TaltatorSDKPlayerAct game = Robolectric.buildActivity(TaltatorSDKPlayerAct.class).setup().get();
        TaltatorSdkUnityBridge.init(game, "googleplay", "En", PID, "http://127.0.0.1/game");
        assertEquals(0, awaitUnity("OnInitNotify").getInt("R_CODE"));
        TaltatorSdkUnityBridge.login(game);
        JSONObject login = awaitUnity("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        String uid = login.getString("LOGIN_UID");

        TaltatorSdkUnityBridge.showUserCenter(game, "", "", "");
        BackgroundAct host = Robolectric.buildActivity(BackgroundAct.class, awaitStarted(game, BackgroundAct.class)).setup().get();
        TextView tvUid = host.findViewById(R.id.tv_uid);
        await(() -> tvUid.getText().toString().contains(uid));
        assertTrue(tvUid.getText().toString(), tvUid.getText().toString().contains(uid));

        // a double tap on "manage devices" opens that screen once, and it lists this device
        RecyclerView bottom = host.findViewById(R.id.rv_bottom);
        View manageDevices = null;
        for (int i = 0; i < bottom.getChildCount(); i++) {
            TextView text = bottom.getChildAt(i).findViewById(R.id.tv_text);
            if (host.getString(R.string.manage_devices).contentEquals(text.getText())) {
                manageDevices = bottom.getChildAt(i);
            }
        }
        assertNotNull(manageDevices);
        manageDevices.performClick();
        manageDevices.performClick();
        await(() -> !shown(host, ManageDevicesFragment.class).isEmpty());
        List<Fragment> devices = shown(host, ManageDevicesFragment.class);
        assertEquals(1, devices.size());
        RecyclerView list = devices.get(0).getView().findViewById(R.id.rview);
        await(() -> list.getAdapter() != null);
        assertEquals(1, list.getAdapter().getItemCount());
        host.getSupportFragmentManager().popBackStackImmediate();

        host.findViewById(R.id.btn_switch_account).performClick();
        await(() -> !shown(host, TipDialog.class).isEmpty());
        List<Fragment> prompt = shown(host, TipDialog.class);
        assertEquals("no switch-account prompt", 1, prompt.size());
        ((TipDialog) prompt.get(0)).getDialog().findViewById(R.id.btn_right).performClick();
        assertEquals(0, awaitUnity("OnLogoutNotify").getInt("R_CODE"));
        assertTrue(host.isFinishing());
        assertEquals(false, TaltatorSdkUnityBridge.checkUserCacheExist(game));
    }

    private static List<Fragment> shown(BackgroundAct host, Class<?> cls) {
        List<Fragment> found = new ArrayList<>();
        for (Fragment fragment : host.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(fragment)) {
                found.add(fragment);
            }
        }
        return found;
    }

    private static void await(BooleanSupplier condition) throws InterruptedException {
        for (int i = 0; i < 200 && !condition.getAsBoolean(); i++) {
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(25);
        }
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static Intent awaitStarted(TaltatorSDKPlayerAct game, Class<?> cls) throws InterruptedException {
        Intent[] started = new Intent[1];
        await(() -> {
            Intent next = shadowOf(game).getNextStartedActivity();
            if (next != null && next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) {
                started[0] = next;
            }
            return started[0] != null;
        });
        assertNotNull(cls.getSimpleName() + " was not started", started[0]);
        return started[0];
    }

    /** The last message with this METHOD that reached Unity. */
    private static JSONObject awaitUnity(String method) throws Exception {
        JSONObject[] found = new JSONObject[1];
        await(() -> {
            for (String[] message : UnityPlayer.getMessages()) {
                try {
                    JSONObject json = new JSONObject(message[2]);
                    if (method.equals(json.optString("METHOD"))) {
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
}
