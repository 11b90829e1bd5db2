package com.taltator.norravia.core.fragment;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static com.taltator.sdk.bridge.NewEditionTestRig.fragment;
import static com.taltator.sdk.bridge.NewEditionTestRig.launched;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSDKPlayerAct;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;

import java.util.ArrayList;
import java.util.List;

/** User center (job 1.15): Unity opens it after a login; it shows the account, opens manage devices once per tap, and switch account logs out. */
@RunWith(RobolectricTestRunner.class)
public class UserCenterFragmentTest {
    private NewEditionTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    @Test
    public void userCenterShowsTheAccountAndSwitchAccountLogsOut() throws Exception {
        userCenter(UserCenterPortraitFragment.class);
    }

    // a landscape game gets the landscape user centre
    @Test
    @Config(qualifiers = "land")
    public void landscapeGameGetsTheLandscapeUserCenter() throws Exception {
        userCenter(UserCenterFragment.class);
    }

    private void userCenter(Class<? extends Fragment> screen) throws Exception {
        TaltatorSDKPlayerAct game = rig.game;
        rig.init("googleplay");
        assertEquals(0, awaitUnity("OnInitNotify").getInt("R_CODE"));
        TaltatorSdkUnityBridge.login(game);
        JSONObject login = awaitUnity("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        String uid = login.getString("LOGIN_UID");

        TaltatorSdkUnityBridge.showUserCenter(game, "", "", "");
        BackgroundAct host = launched(game, BackgroundAct.class);
        fragment(host, screen);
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
}
