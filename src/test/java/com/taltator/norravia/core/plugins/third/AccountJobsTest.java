package com.taltator.norravia.core.plugins.third;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static com.taltator.sdk.bridge.NewEditionTestRig.fragment;
import static com.taltator.sdk.bridge.NewEditionTestRig.launched;
import static com.taltator.sdk.bridge.NewEditionTestRig.settle;
import static com.taltator.sdk.bridge.NewEditionTestRig.unity;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.AgreementSelectFragment;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.DeleteDialog;
import com.taltator.norravia.core.fragment.LinkThirdFragment;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.norravia.core.fragment.LoginQuickFragment;
import com.taltator.norravia.core.fragment.ManageDevicesFragment;
import com.taltator.norravia.core.fragment.TaltatorWebViewFragment;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TipErrorFragment;
import com.taltator.norravia.core.fragment.UserCenterPortraitFragment;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.util.Arrays;
import java.util.HashMap;
import java.util.Map;

/** The account jobs, from Unity's call through the screens to the stand-in server and back to Unity. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private NewEditionTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    /** The server's LOGIN config: e-mail first, these icons (small), no automatic guest. */
    private void loginByScreen(String... sort) {
        Map<String, Object> login = new HashMap<>();
        login.put("DEFAULT", "taltator");
        login.put("SORT", Arrays.asList(sort));
        login.put("ICON_SIZE", "small");
        rig.server.storeConfig.put("LOGIN", login);
        rig.server.storeConfig.put("GUEST_CREATE_METHOD", 0);
    }

    private LoginEmailFragment openLoginScreen() throws Exception {
        TaltatorSdkUnityBridge.login(rig.game);
        return fragment(launched(rig.game, LoginActivity.class), LoginEmailFragment.class);
    }

    /** The e-mail login screen, after the player typed the address and the server sent the code. */
    private View emailScreen() throws Exception {
        loginByScreen("taltator");
        rig.init("googleplay");
        View screen = openLoginScreen().getView();
        ((EditText) screen.findViewById(R.id.et_email)).setText("player@example.com");
        screen.findViewById(R.id.tv_send_code).performClick();
        await(() -> rig.server.lastCode("player@example.com") != null);
        return screen;
    }

    /** Login by the login screen's first icon, through that service's sign-in stand-in. */
    private JSONObject iconLogin(String service) throws Exception {
        loginByScreen(service, "taltator");
        rig.init("googleplay");
        openLoginScreen().getView().findViewById(R.id.iv_login1).performClick();
        JSONObject result = awaitUnity("OnLoginNotify");
        assertEquals(0, result.getInt("R_CODE"));
        return result;
    }

    /** Guest login by the default config; returns the login map. */
    private JSONObject guestLogin() throws Exception {
        rig.init("googleplay");
        TaltatorSdkUnityBridge.login(rig.game);
        JSONObject result = awaitUnity("OnLoginNotify");
        UnityPlayer.clearMessages();
        return result;
    }

    // Taltator e-mail: the code from /taltator/send-code, typed into the login screen
    @Test
    public void emailLoginThroughTheScreen() throws Exception {
        View screen = emailScreen();
        ((EditText) screen.findViewById(R.id.et_email_code)).setText(rig.server.lastCode("player@example.com"));
        screen.findViewById(R.id.btn_login).performClick();
        JSONObject result = awaitUnity("OnLoginNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(4, result.getInt("LOGIN_PLATFORM"));
        assertEquals("player@example.com", result.getString("TALTATOR_NAME"));
        assertEquals(UserConfig.getCurrentUser().loginToken, result.getString("LOGIN_TOKEN"));
    }

    // A wrong code is refused by the server and no login reaches Unity
    @Test
    public void wrongEmailCodeDoesNotLogIn() throws Exception {
        View screen = emailScreen();
        ((EditText) screen.findViewById(R.id.et_email_code)).setText("000000".equals(rig.server.lastCode("player@example.com")) ? "111111" : "000000");
        screen.findViewById(R.id.btn_login).performClick();
        await(() -> rig.server.requests.contains("/taltator/get-auth"));
        assertFalse(rig.server.requests.contains("/user/login"));
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(rig.game));
    }

    // No account yet, the config makes a guest account from the device id; the next login is a session login
    @Test
    public void guestAccountThenCachedSessionLogin() throws Exception {
        JSONObject guest = guestLogin();
        assertEquals(0, guest.getInt("R_CODE"));
        assertTrue(TaltatorSdkUnityBridge.checkUserCacheExist(rig.game));

        TaltatorSdkUnityBridge.login(rig.game);
        JSONObject again = awaitUnity("OnLoginNotify");
        assertTrue(rig.server.requests.contains("/user/quick-login"));
        assertEquals(guest.getString("LOGIN_UID"), again.getString("LOGIN_UID"));
    }

    // When the server asks for agreements, the login waits for AgreementSelectFragment's accept
    @Test
    public void agreementsAreAcceptedBeforeTheLoginAnswers() throws Exception {
        rig.server.appConfig.put("ENABLE_AGREEMENT", true);
        rig.init("googleplay");
        TaltatorSdkUnityBridge.login(rig.game);
        BackgroundAct host = launched(rig.game, BackgroundAct.class);
        View screen = fragment(host, AgreementSelectFragment.class).getView();
        assertNull(UnityPlayer.getMessages().toString(), unity("OnLoginNotify"));
        ((CheckBox) screen.findViewById(R.id.cb_agreement1)).setChecked(true);
        ((CheckBox) screen.findViewById(R.id.cb_agreement2)).setChecked(true);
        screen.findViewById(R.id.btn_accept).performClick();
        JSONObject result = awaitUnity("OnLoginNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertTrue(rig.server.requests.contains("/user/agreement/confirm"));
    }

    // The old edition's stored uid/token are migrated, then logged in
    @Test
    public void oldEditionTokenIsMigrated() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("norravia_shared", 0).edit()
                .putString("login_uid", "7001").putString("login_token", "old-token").commit();
        rig.init("googleplay");
        TaltatorSdkUnityBridge.login(rig.game);
        JSONObject result = awaitUnity("OnLoginNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertTrue(rig.server.requests.contains("/user/token-migrate"));
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("norravia_shared", 0).getString("login_uid", ""));
    }

    // A cached session the server no longer knows (100403) logs the user out
    @Test
    public void expiredSessionLogsOut() throws Exception {
        rig.init("googleplay");
        UserConfig user = UserConfig.getCurrentUser();
        user.loginUid = "999";
        user.loginToken = "expired";
        user.loginUpdate();
        TaltatorSdkUnityBridge.login(rig.game);
        BackgroundAct host = launched(rig.game, BackgroundAct.class);
        fragment(host, TipErrorDialog.class).getView().findViewById(R.id.btn_right).performClick();
        JSONObject logout = awaitUnity("OnLogoutNotify");
        assertEquals(100403, logout.getInt("R_CODE"));
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(rig.game));
    }

    // Facebook from the login screen's icon, through the Facebook sign-in stand-in
    @Test
    public void facebookLoginFromTheIcon() throws Exception {
        rig.server.storeConfig.put("FACEBOOK_APPID", "4242");
        JSONObject result = iconLogin("facebook");
        assertEquals(3, result.getInt("LOGIN_PLATFORM"));
        assertFalse(result.getString("FACEBOOK_NAME").isEmpty());
    }

    // Twitter from the login screen's icon, through the Twitter sign-in stand-in
    @Test
    public void twitterLoginFromTheIcon() throws Exception {
        rig.server.storeConfig.put("TWITTER_KEY", "standin-key");
        rig.server.storeConfig.put("TWITTER_SECRET", "standin-secret");
        JSONObject result = iconLogin("twitter");
        assertEquals(2, result.getInt("LOGIN_PLATFORM"));
        assertFalse(result.getString("TWITTER_NAME").isEmpty());
    }

    // Link, then unlink, Facebook in LinkThirdFragment; the screen shows the result (the map goes to its callback)
    @Test
    public void linkAndUnlinkFacebook() throws Exception {
        rig.server.storeConfig.put("FACEBOOK_APPID", "4242");
        guestLogin();
        BackgroundAct.showFragment(rig.game, new LinkThirdFragment());
        BackgroundAct host = launched(rig.game, BackgroundAct.class);
        View screen = fragment(host, LinkThirdFragment.class).getView();
        TextView name = screen.findViewById(R.id.tv_facebook);
        screen.findViewById(R.id.btn_facebook).performClick();
        await(() -> !UserConfig.getCurrentUser().facebook_username.isEmpty());
        String linked = UserConfig.getCurrentUser().facebook_username;
        assertTrue(linked.endsWith("@example.com"));
        assertEquals(linked, name.getText().toString());

        screen.findViewById(R.id.btn_facebook).performClick();
        fragment(host, TipDialog.class).getView().findViewById(R.id.btn_right).performClick();
        await(() -> UserConfig.getCurrentUser().facebook_username.isEmpty());
        assertTrue(rig.server.requests.contains("/user/unlink"));
        assertEquals(host.getString(R.string.unbound), name.getText().toString());
    }

    // Switch account asks, then logs out locally
    @Test
    public void switchAccountLogsOut() throws Exception {
        guestLogin();
        TaltatorSdkUnityBridge.showSwitchAccount(rig.game);
        BackgroundAct host = launched(rig.game, BackgroundAct.class);
        fragment(host, TipDialog.class).getView().findViewById(R.id.btn_right).performClick();
        JSONObject logout = awaitUnity("OnLogoutNotify");
        assertEquals(0, logout.getInt("R_CODE"));
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(rig.game));
    }

    // Delete the account from the user centre; during the cooling days the next login offers to recover it
    @Test
    public void deleteAccountFromTheUserCentreThenRecoverIt() throws Exception {
        String uid = guestLogin().getString("LOGIN_UID");
        TaltatorSdkUnityBridge.showUserCenter(rig.game, "http://127.0.0.1/game/deleted", "http://127.0.0.1/game/recovered", "role=1");
        BackgroundAct host = launched(rig.game, BackgroundAct.class);
        fragment(host, UserCenterPortraitFragment.class).deleteAccount();
        View first = fragment(host, DeleteDialog.class).getView();
        ((CheckBox) first.findViewById(R.id.cb_agreement)).setChecked(true);
        first.findViewById(R.id.btn_left).performClick();
        settle();
        DeleteDialog confirm = null;
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeleteDialog && f.getView() != first) {
                confirm = (DeleteDialog) f;
            }
        }
        assertNotNull(confirm);
        ((EditText) confirm.getView().findViewById(R.id.et_delete)).setText(host.getString(R.string.delete_hint));
        confirm.getView().findViewById(R.id.btn_left).performClick();
        fragment(host, TipErrorDialog.class).getView().findViewById(R.id.btn_right).performClick();
        JSONObject deleted = awaitUnity("OnDeleteAccountNotify");
        assertEquals(0, deleted.getInt("R_CODE"));
        assertTrue(rig.server.requests.contains("/user/destroy"));
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(rig.game));

        TaltatorSdkUnityBridge.login(rig.game);
        LoginActivity quick = launched(rig.game, LoginActivity.class);
        fragment(quick, LoginQuickFragment.class).getView().findViewById(R.id.btn_login).performClick();
        fragment(quick, TipErrorDialog.class).getView().findViewById(R.id.btn_right).performClick();
        JSONObject login = awaitUnity("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals(uid, login.getString("LOGIN_UID"));
        assertTrue(rig.server.requests.contains("/user/cancel-destroy"));
    }

    // Manage devices lists this device from the server; removing the current device logs out (100110)
    @Test
    public void removingThisDeviceLogsOut() throws Exception {
        guestLogin();
        BackgroundAct.showFragment(rig.game, new ManageDevicesFragment());
        BackgroundAct host = launched(rig.game, BackgroundAct.class);
        RecyclerView list = fragment(host, ManageDevicesFragment.class).getView().findViewById(R.id.rview);
        await(() -> list.getChildCount() > 0);
        assertEquals(1, list.getChildCount());
        list.getChildAt(0).findViewById(R.id.iv_device_delete).performClick();
        fragment(host, TipDialog.class).getView().findViewById(R.id.btn_right).performClick();
        JSONObject logout = awaitUnity("OnLogoutNotify");
        assertEquals(100110, logout.getInt("R_CODE"));
        assertTrue(rig.server.requests.contains("/user/remove-device"));
    }

    // The Taltator Pass account centre opens the server's page
    @Test
    public void accountCentreOpensTheServersPage() throws Exception {
        guestLogin();
        TaltatorSdkUnityBridge.showAccountCenter(rig.game);
        await(() -> rig.server.requests.contains("/taltator/gen-token"));
        TaltatorWebViewFragment page = fragment(launched(rig.game, BackgroundAct.class), TaltatorWebViewFragment.class);
        assertTrue(page.getArguments().getString("WEBVIEW_URL").startsWith("http://127.0.0.1/account-center"));
    }

    // Outside Japan the birthday cannot be set
    @Test
    public void birthdayOutsideJapanIsRefused() throws Exception {
        guestLogin();
        TaltatorSdkUnityBridge.setBirthday(rig.game);
        BackgroundAct host = launched(rig.game, BackgroundAct.class);
        fragment(host, TipErrorFragment.class).getView().findViewById(R.id.btn_right).performClick();
        JSONObject result = awaitUnity("OnSetBrithNotify");
        assertEquals(101600, result.getInt("R_CODE"));
    }
}
