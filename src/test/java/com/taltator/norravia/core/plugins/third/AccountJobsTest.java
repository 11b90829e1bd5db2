package com.taltator.norravia.core.plugins.third;

import static com.taltator.sdk.bridge.NewEditionHarness.await;
import static com.taltator.sdk.bridge.NewEditionHarness.awaitUnity;
import static com.taltator.sdk.bridge.NewEditionHarness.fragment;
import static com.taltator.sdk.bridge.NewEditionHarness.launched;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;

import android.view.View;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.DeleteDialog;
import com.taltator.norravia.core.fragment.LinkThirdFragment;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.LoginEmailFragment;
import com.taltator.norravia.core.fragment.LoginQuickFragment;
import com.taltator.norravia.core.fragment.TaltatorWebViewFragment;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.fragment.TipErrorDialog;
import com.taltator.norravia.core.fragment.TipErrorFragment;
import com.taltator.norravia.core.fragment.UserCenterPortraitFragment;
import com.taltator.sdk.bridge.NewEditionHarness;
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

/** The account jobs (J4-J11), from Unity's call through the screens to the stand-in server and back to Unity. */
@RunWith(RobolectricTestRunner.class)
public class AccountJobsTest {
    private NewEditionHarness sdk;

    @Before
    public void setUp() throws Exception {
        sdk = new NewEditionHarness();
    }

    @After
    public void tearDown() {
        sdk.stop();
    }

    /** The server's LOGIN config: e-mail first, these icons (small), no automatic guest. */
    private void loginByScreen(String... sort) {
        Map<String, Object> login = new HashMap<>();
        login.put("DEFAULT", "taltator");
        login.put("SORT", Arrays.asList(sort));
        login.put("ICON_SIZE", "small");
        sdk.server.storeConfig.put("LOGIN", login);
        sdk.server.storeConfig.put("GUEST_CREATE_METHOD", 0);
    }

    private LoginEmailFragment openLoginScreen() throws Exception {
        TaltatorSdkUnityBridge.login(sdk.game);
        LoginActivity screen = launched(sdk.game, LoginActivity.class);
        assertNotNull("no login screen", screen);
        LoginEmailFragment login = fragment(screen, LoginEmailFragment.class);
        assertNotNull(login);
        return login;
    }

    /** Guest login by the default config; returns the login map. */
    private JSONObject guestLogin() throws Exception {
        sdk.init();
        TaltatorSdkUnityBridge.login(sdk.game);
        JSONObject result = awaitUnity("OnLoginNotify");
        assertNotNull(result);
        UnityPlayer.clearMessages();
        return result;
    }

    // J4, J5 (Taltator e-mail): the code from /taltator/send-code, typed into the login screen
    @Test
    public void emailLoginThroughTheScreen() throws Exception {
        loginByScreen("taltator");
        sdk.init();
        View screen = openLoginScreen().getView();
        ((EditText) screen.findViewById(R.id.et_email)).setText("player@example.com");
        screen.findViewById(R.id.tv_send_code).performClick();
        await(() -> sdk.server.lastCode("player@example.com") != null);
        ((EditText) screen.findViewById(R.id.et_email_code)).setText(sdk.server.lastCode("player@example.com"));
        screen.findViewById(R.id.btn_login).performClick();
        JSONObject result = awaitUnity("OnLoginNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(4, result.getInt("LOGIN_PLATFORM"));
        assertEquals("player@example.com", result.getString("TALTATOR_NAME"));
        assertEquals(UserConfig.getCurrentUser().loginToken, result.getString("LOGIN_TOKEN"));
    }

    // J4: a wrong code is refused by the server and no login reaches Unity
    @Test
    public void wrongEmailCodeDoesNotLogIn() throws Exception {
        loginByScreen("taltator");
        sdk.init();
        View screen = openLoginScreen().getView();
        ((EditText) screen.findViewById(R.id.et_email)).setText("player@example.com");
        screen.findViewById(R.id.tv_send_code).performClick();
        await(() -> sdk.server.lastCode("player@example.com") != null);
        ((EditText) screen.findViewById(R.id.et_email_code)).setText("000000".equals(sdk.server.lastCode("player@example.com")) ? "111111" : "000000");
        screen.findViewById(R.id.btn_login).performClick();
        await(() -> sdk.server.requests.contains("/taltator/get-auth"));
        assertFalse(sdk.server.requests.contains("/user/login"));
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(sdk.game));
    }

    // J4: no account yet, the config makes a guest account from the device id; the next login is a session login
    @Test
    public void guestAccountThenCachedSessionLogin() throws Exception {
        JSONObject guest = guestLogin();
        assertEquals(0, guest.getInt("R_CODE"));
        assertTrue(TaltatorSdkUnityBridge.checkUserCacheExist(sdk.game));

        TaltatorSdkUnityBridge.login(sdk.game);
        JSONObject again = awaitUnity("OnLoginNotify");
        assertNotNull(again);
        assertTrue(sdk.server.requests.contains("/user/quick-login"));
        assertEquals(guest.getString("LOGIN_UID"), again.getString("LOGIN_UID"));
    }

    // J4: the old edition's stored uid/token are migrated, then logged in
    @Test
    public void oldEditionTokenIsMigrated() throws Exception {
        RuntimeEnvironment.getApplication().getSharedPreferences("norravia_shared", 0).edit()
                .putString("login_uid", "7001").putString("login_token", "old-token").commit();
        sdk.init();
        TaltatorSdkUnityBridge.login(sdk.game);
        JSONObject result = awaitUnity("OnLoginNotify");
        assertNotNull(result);
        assertEquals(0, result.getInt("R_CODE"));
        assertTrue(sdk.server.requests.contains("/user/token-migrate"));
        assertEquals("", RuntimeEnvironment.getApplication().getSharedPreferences("norravia_shared", 0).getString("login_uid", ""));
    }

    // J4: a cached session the server no longer knows (100403) logs the user out
    @Test
    public void expiredSessionLogsOut() throws Exception {
        sdk.init();
        UserConfig user = UserConfig.getCurrentUser();
        user.loginUid = "999";
        user.loginToken = "expired";
        user.loginUpdate();
        TaltatorSdkUnityBridge.login(sdk.game);
        BackgroundAct host = launched(sdk.game, BackgroundAct.class);
        fragment(host, TipErrorDialog.class).getView().findViewById(R.id.btn_right).performClick();
        JSONObject logout = awaitUnity("OnLogoutNotify");
        assertNotNull(logout);
        assertEquals(100403, logout.getInt("R_CODE"));
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(sdk.game));
    }

    // J5: Facebook from the login screen's icon, through the Facebook sign-in stand-in
    @Test
    public void facebookLoginFromTheIcon() throws Exception {
        loginByScreen("facebook", "taltator");
        sdk.server.storeConfig.put("FACEBOOK_APPID", "4242");
        sdk.init();
        openLoginScreen().getView().findViewById(R.id.iv_login1).performClick();
        JSONObject result = awaitUnity("OnLoginNotify");
        assertNotNull(sdk.server.requests.toString(), result);
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(3, result.getInt("LOGIN_PLATFORM"));
        assertFalse(result.getString("FACEBOOK_NAME").isEmpty());
    }

    // J6: link, then unlink, Facebook in LinkThirdFragment; the screen shows the result (the map goes to its callback)
    @Test
    public void linkAndUnlinkFacebook() throws Exception {
        sdk.server.storeConfig.put("FACEBOOK_APPID", "4242");
        guestLogin();
        BackgroundAct.showFragment(sdk.game, new LinkThirdFragment());
        BackgroundAct host = launched(sdk.game, BackgroundAct.class);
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
        assertTrue(sdk.server.requests.contains("/user/unlink"));
        assertEquals(host.getString(R.string.unbound), name.getText().toString());
    }

    // J7: switch account asks, then logs out locally
    @Test
    public void switchAccountLogsOut() throws Exception {
        guestLogin();
        TaltatorSdkUnityBridge.showSwitchAccount(sdk.game);
        BackgroundAct host = launched(sdk.game, BackgroundAct.class);
        fragment(host, TipDialog.class).getView().findViewById(R.id.btn_right).performClick();
        JSONObject logout = awaitUnity("OnLogoutNotify");
        assertNotNull(logout);
        assertEquals(0, logout.getInt("R_CODE"));
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(sdk.game));
    }

    // J9: delete the account from the user centre; during the cooling days the next login offers to recover it
    @Test
    public void deleteAccountFromTheUserCentreThenRecoverIt() throws Exception {
        String uid = guestLogin().getString("LOGIN_UID");
        TaltatorSdkUnityBridge.showUserCenter(sdk.game, "http://127.0.0.1/game/deleted", "http://127.0.0.1/game/recovered", "role=1");
        BackgroundAct host = launched(sdk.game, BackgroundAct.class);
        fragment(host, UserCenterPortraitFragment.class).deleteAccount();
        View first = fragment(host, DeleteDialog.class).getView();
        ((CheckBox) first.findViewById(R.id.cb_agreement)).setChecked(true);
        first.findViewById(R.id.btn_left).performClick();
        await(() -> false);
        DeleteDialog confirm = null;
        for (androidx.fragment.app.Fragment f : host.getSupportFragmentManager().getFragments()) {
            if (f instanceof DeleteDialog && f.getView() != first) {
                confirm = (DeleteDialog) f;
            }
        }
        assertNotNull(confirm);
        ((EditText) confirm.getView().findViewById(R.id.et_delete)).setText(host.getString(R.string.delete_hint));
        confirm.getView().findViewById(R.id.btn_left).performClick();
        TipErrorDialog cool = fragment(host, TipErrorDialog.class);
        assertNotNull(cool);
        cool.getView().findViewById(R.id.btn_right).performClick();
        JSONObject deleted = awaitUnity("OnDeleteAccountNotify");
        assertNotNull(deleted);
        assertEquals(0, deleted.getInt("R_CODE"));
        assertTrue(sdk.server.requests.contains("/user/destroy"));
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(sdk.game));

        TaltatorSdkUnityBridge.login(sdk.game);
        LoginActivity quick = launched(sdk.game, LoginActivity.class);
        fragment(quick, LoginQuickFragment.class).getView().findViewById(R.id.btn_login).performClick();
        fragment(quick, TipErrorDialog.class).getView().findViewById(R.id.btn_right).performClick();
        JSONObject login = awaitUnity("OnLoginNotify");
        assertNotNull(sdk.server.requests.toString(), login);
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals(uid, login.getString("LOGIN_UID"));
        assertTrue(sdk.server.requests.contains("/user/cancel-destroy"));
    }

    // J10: the Taltator Pass account centre opens the server's page
    @Test
    public void accountCentreOpensTheServersPage() throws Exception {
        guestLogin();
        TaltatorSdkUnityBridge.showAccountCenter(sdk.game);
        await(() -> sdk.server.requests.contains("/taltator/gen-token"));
        BackgroundAct host = launched(sdk.game, BackgroundAct.class);
        assertNotNull(host);
        TaltatorWebViewFragment page = fragment(host, TaltatorWebViewFragment.class);
        assertNotNull(page);
        assertTrue(page.getArguments().getString("WEBVIEW_URL").startsWith("http://127.0.0.1/account-center"));
    }

    // J11: outside Japan the birthday cannot be set
    @Test
    public void birthdayOutsideJapanIsRefused() throws Exception {
        guestLogin();
        TaltatorSdkUnityBridge.setBirthday(sdk.game);
        BackgroundAct host = launched(sdk.game, BackgroundAct.class);
        fragment(host, TipErrorFragment.class).getView().findViewById(R.id.btn_right).performClick();
        JSONObject result = awaitUnity("OnSetBrithNotify");
        assertNotNull(result);
        assertEquals(101600, result.getInt("R_CODE"));
    }
}
