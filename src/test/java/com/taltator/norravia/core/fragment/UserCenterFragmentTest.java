package com.taltator.norravia.core.fragment;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static com.taltator.sdk.bridge.NewEditionTestRig.fragment;
import static com.taltator.sdk.bridge.NewEditionTestRig.launched;
import static com.taltator.sdk.bridge.NewEditionTestRig.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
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
import org.robolectric.shadows.ShadowDialog;

import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.Map;

/** User center: Unity opens it after a login; it shows the account, opens manage devices once per tap, and switch account logs out; its birthday, agreements and nickname items. */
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
        View manageDevices = item(host, R.string.manage_devices);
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

    // In Japan: "set birthday" keeps the picked birthday on the server and this device, and once set shows it with the
    // month's limit; "agreements" lists Japan's four, each opening its own text
    @Test
    public void japaneseUserCenterSetsTheBirthdayAndListsTheAgreements() throws Exception {
        rig.server.appConfig.put("RECHARGE_LIMIT", Map.of("Enable", true,   // the Japanese server's config
                "Items", List.of(Map.of("Min", 0, "Max", 15, "Amount", 5000))));
        rig.init("googleplay");
        rig.login();
        AssetConfigEntity.CURRENT_AREA = "Jp";   // as in the Japanese build (this asset holds the En area only)
        BackgroundAct host = centre(UserCenterPortraitFragment.class);
        String uid = UserConfig.getCurrentUser().loginUid;
        item(host, R.string.taltator_show_set_birthday).performClick();
        fragment(host, BirthdayFragment.class);
        host.findViewById(R.id.tv_birthday).performClick();
        View picker = ShadowDialog.getLatestDialog().getWindow().getDecorView();
        for (View view : views(picker)) {
            if (view instanceof NumberPicker && ((NumberPicker) view).getMinValue() == 1900) {   // the year wheel, turned to 2012
                NumberPicker year = (NumberPicker) view;
                int old = year.getValue();
                year.setValue(2012);
                shadowOf(year).getOnValueChangeListener().onValueChange(year, old, 2012);
            }
        }
        views(picker).stream().filter(v -> v instanceof TextView && host.getString(R.string.confirm).contentEquals(((TextView) v).getText()))
                .findFirst().get().performClick();
        host.findViewById(R.id.btn_confirm).performClick();
        View confirm = fragment(host, TipErrorDialog.class).getView();
        assertTrue(((TextView) confirm.findViewById(R.id.tv_text)).getText().toString().contains("5000"));
        confirm.findViewById(R.id.btn_right).performClick();
        await(() -> rig.server.birthday(uid).startsWith("2012"));
        assertTrue(rig.server.birthday(uid), rig.server.birthday(uid).startsWith("2012"));
        assertEquals(rig.server.birthday(uid), UserConfig.getCurrentUser().birth);
        fragment(host, UserCenterPortraitFragment.class);
        item(host, R.string.taltator_show_set_birthday).performClick();
        await(() -> rig.server.requests.stream().filter("/user/set"::equals).count() == 3);
        assertEquals(3, rig.server.requests.stream().filter("/user/set"::equals).count());   // asked, confirmed, shown
        View shownBirthday = fragment(host, TipErrorDialog.class).getView();   // the first one was closed
        String tip = ((TextView) shownBirthday.findViewById(R.id.tv_text)).getText().toString();
        assertTrue(tip, tip.startsWith(rig.server.birthday(uid)) && tip.contains("5000"));
        shownBirthday.findViewById(R.id.iv_close).performClick();

        item(host, R.string.show_agreement).performClick();
        View agreements = fragment(host, AgreementSpinnerFragment.class).getView();
        TextView content = agreements.findViewById(R.id.tv_content);
        await(() -> content.getText().toString().equals("user_agreement agreement"));
        String[] types = {"user_agreement", "privacy_agreement", "fund_settlement_algorithm", "specific_commercial_transaction_act"};
        for (int i = types.length - 1; i >= 0; i--) {
            agreements.findViewById(R.id.rl_spinner).performClick();
            RecyclerView list = shadowOf(host.getApplication()).getLatestPopupWindow().getContentView().findViewById(R.id.rview);
            await(() -> list.getChildCount() == types.length);
            assertEquals(types.length, list.getChildCount());
            list.getChildAt(i).findViewById(R.id.tv_agreement).performClick();
            assertEquals(types[i] + " agreement", content.getText().toString().trim());
        }
    }

    // "edit nickname" keeps the new nickname on the server, and the refreshed (landscape) user centre shows it
    @Test
    @Config(qualifiers = "land")
    public void nicknameIsEditedFromTheUserCenter() throws Exception {
        emailLogin();
        BackgroundAct host = centre(UserCenterFragment.class);
        String uid = UserConfig.getCurrentUser().loginUid;
        item(host, R.string.edit_nickname).performClick();
        View dialog = fragment(host, TaltatorNicknameDialog.class).getView();
        EditText name = dialog.findViewById(R.id.et_nickname);
        assertEquals("Player" + uid, name.getText().toString());
        name.setText("Keeper");
        dialog.findViewById(R.id.button).performClick();
        TextView tvUid = host.findViewById(R.id.tv_uid);
        await(() -> tvUid.getText().toString().contains("(Keeper)"));
        assertEquals("UID:" + uid + "(Keeper)", tvUid.getText().toString());
    }

    /** Unity opens the user centre of the logged-in account; it shows the account's UID. */
    private BackgroundAct centre(Class<? extends Fragment> screen) throws Exception {
        TaltatorSdkUnityBridge.showUserCenter(rig.game, "", "", "");
        BackgroundAct host = launched(rig.game, BackgroundAct.class);
        fragment(host, screen);
        TextView tvUid = host.findViewById(R.id.tv_uid);
        await(() -> tvUid.getText().toString().contains(UserConfig.getCurrentUser().loginUid));
        return host;
    }

    /** The user centre's bottom item with this name, scrolled into view. */
    private static View item(BackgroundAct host, int name) {
        RecyclerView bottom = host.findViewById(R.id.rv_bottom);
        for (int p = 0; p < bottom.getAdapter().getItemCount(); p++) {
            bottom.scrollToPosition(p);
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
            View item = bottom.getLayoutManager().findViewByPosition(p);
            if (host.getString(name).contentEquals(((TextView) item.findViewById(R.id.tv_text)).getText())) {
                return item;
            }
        }
        throw new AssertionError(host.getString(name) + " is not in the user centre");
    }

    /** A Taltator Pass login: the e-mail login screen and the code the server sent. */
    private void emailLogin() throws Exception {
        rig.server.storeConfig.put("LOGIN", Map.of("DEFAULT", "taltator", "SORT", List.of("taltator"), "ICON_SIZE", "small"));
        rig.server.storeConfig.put("GUEST_CREATE_METHOD", 0);
        rig.init("googleplay");
        TaltatorSdkUnityBridge.login(rig.game);
        View screen = fragment(launched(rig.game, LoginActivity.class), LoginEmailFragment.class).getView();
        ((EditText) screen.findViewById(R.id.et_email)).setText("player@example.com");
        screen.findViewById(R.id.tv_send_code).performClick();
        await(() -> rig.server.lastCode("player@example.com") != null);
        ((EditText) screen.findViewById(R.id.et_email_code)).setText(rig.server.lastCode("player@example.com"));
        screen.findViewById(R.id.btn_login).performClick();
        assertEquals(0, awaitUnity("OnLoginNotify").getInt("R_CODE"));
        settle();
        while (shadowOf(rig.game).getNextStartedActivity() != null) {
            // the welcome pop-up's screen, dropped
        }
    }

    private static List<View> views(View root) {
        List<View> all = new ArrayList<>(List.of(root));
        for (int i = 0; root instanceof ViewGroup && i < ((ViewGroup) root).getChildCount(); i++) {
            all.addAll(views(((ViewGroup) root).getChildAt(i)));
        }
        return all;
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
