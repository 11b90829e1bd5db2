package com.taltator.norravia.core.plugins.third;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static com.taltator.sdk.bridge.NewEditionTestRig.fragment;
import static com.taltator.sdk.bridge.NewEditionTestRig.launched;
import static com.taltator.sdk.bridge.NewEditionTestRig.settle;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.accounts.Account;
import android.accounts.AccountManager;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.LoginActivity;
import com.taltator.norravia.core.fragment.LoginGuestFragment;
import com.taltator.norravia.core.fragment.LoginMoreFragment;
import com.taltator.norravia.core.fragment.LoginQuickFragment;
import com.taltator.norravia.core.fragment.LoginLinkEmailFragment;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAccountManager;

/** The Play Games link at login when the server refuses it: the conflict dialog, its two buttons, what reaches Unity. */
@RunWith(RobolectricTestRunner.class)
public class PlayGamesLinkTest {
    private NewEditionTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
        rig.server.storeConfig.put("GOOGLE_CLIENT_ID", "standin-client");
    }

    @After
    public void tearDown() throws Exception {
        settle();
        rig.stop();
    }

    /** Unity's init; the person has read the Play Games note before ("do not ask again"). */
    private void init() throws Exception {
        rig.init("googleplay");
        SdkConfig.setPGSBind30();
    }

    /** The device signs in to Play Games with another Google account, and the game starts again. */
    private void otherGoogleAccount() throws Exception {
        ShadowAccountManager accounts = shadowOf(AccountManager.get(RuntimeEnvironment.getApplication()));
        accounts.removeAllAccounts();
        accounts.addAccount(new Account("second@example.com", "com.google"));
        UnityPlayer.clearMessages();
        rig.init("googleplay");
    }

    private static boolean loginReachedUnity() {
        return UnityPlayer.getMessages().stream().anyMatch(message -> message[2].contains("OnLoginNotify"));
    }

    /** Unity's login up to the conflict dialog: its text and buttons; nothing reached Unity yet. */
    private TipDialog conflict(int text) throws Exception {
        TaltatorSdkUnityBridge.login(rig.game);
        LoginActivity host = launched(rig.game, LoginActivity.class);
        TipDialog dialog = fragment(host, TipDialog.class);
        View view = dialog.getView();
        assertEquals(host.getString(text), ((TextView) view.findViewById(R.id.tv_text)).getText().toString());
        assertEquals(host.getString(R.string.login_cancel_1), ((TextView) view.findViewById(R.id.btn_left)).getText().toString());
        assertEquals(host.getString(R.string.login_continue_1), ((TextView) view.findViewById(R.id.btn_right)).getText().toString());
        assertFalse(loginReachedUnity());
        return dialog;
    }

    // 400200: the device's Play Games account is linked to another user. Continue moves it to this one and the login ends;
    // the next login finds it linked
    @Test
    public void playGamesOfAnotherUserMovesOnContinue() throws Exception {
        init();
        rig.server.linkElsewhere(UserConfig.getPGSID());
        conflict(R.string.pgs_has_bind).getView().findViewById(R.id.btn_right).performClick();
        assertEquals(0, awaitUnity("OnLoginNotify").getInt("R_CODE"));
        assertTrue(rig.server.requests.contains("/user/pgs-link-exist"));
        settle();
        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.login(rig.game);
        assertEquals(0, awaitUnity("OnLoginNotify").getInt("R_CODE"));
    }

    // 400200 at an Amazon login from the login screen's "more" page: that screen closes as the dialog is asked for, so the
    // dialog opens in a new one; continue ends the login
    @Test
    public void playGamesOfAnotherUserAtAnAmazonLoginFromTheLoginScreen() throws Exception {
        rig.loginWays(0);
        init();
        rig.server.linkElsewhere(UserConfig.getPGSID());
        TaltatorSdkUnityBridge.login(rig.game);
        LoginActivity screen = launched(rig.game, LoginActivity.class);
        fragment(screen, LoginGuestFragment.class).getView().findViewById(R.id.ib_login_more).performClick();
        fragment(screen, LoginMoreFragment.class).getView().findViewById(R.id.ib_login2).performClick();
        View dialog = fragment(launched(screen, LoginActivity.class), TipDialog.class).getView();
        assertEquals(screen.getString(R.string.pgs_has_bind), ((TextView) dialog.findViewById(R.id.tv_text)).getText().toString());
        dialog.findViewById(R.id.btn_right).performClick();
        assertEquals(8, awaitUnity("OnLoginNotify").getInt("LOGIN_PLATFORM"));
    }

    // 400201: the user is linked to another Play Games account. Cancel drops the local user and shows the login screen again;
    // Unity hears of no login
    @Test
    public void secondPlayGamesAccountOfTheUserIsLeftOnCancel() throws Exception {
        init();
        rig.login();   // links the device's Play Games account
        otherGoogleAccount();
        TipDialog dialog = conflict(R.string.yostarpass_has_bind);
        LoginActivity host = (LoginActivity) dialog.getActivity();
        dialog.getView().findViewById(R.id.btn_left).performClick();
        fragment(host, LoginQuickFragment.class);   // the accounts used on this device
        assertTrue(UserConfig.getCurrentUser().loginUid.isEmpty());
        assertFalse(rig.server.requests.contains("/user/pgs-link-exist"));
        assertFalse(loginReachedUnity());
    }

    // 400138: as 400201, for a user who holds a Taltator Pass (whose linked player logs it in at init)
    @Test
    public void passOfAnotherPlayGamesAccount() throws Exception {
        rig.server.appConfig.put("MIGRATE_POPUP", true);
        init();
        TaltatorSdkUnityBridge.login(rig.game);
        View page = fragment(launched(rig.game, BackgroundAct.class), LoginLinkEmailFragment.class).getView();
        ((EditText) page.findViewById(R.id.et_email)).setText("keeper@example.com");
        page.findViewById(R.id.tv_send_code).performClick();
        await(() -> rig.server.lastCode("keeper@example.com") != null);
        ((EditText) page.findViewById(R.id.et_email_code)).setText(rig.server.lastCode("keeper@example.com"));
        page.findViewById(R.id.btn_login).performClick();
        String uid = awaitUnity("OnLoginNotify").getString("LOGIN_UID");
        settle();
        UnityPlayer.clearMessages();
        rig.init("googleplay");   // the next start finds the device's player linked: the pass's account comes with the init
        assertEquals(uid, awaitUnity("OnInitNotify").getString("LOGIN_UID"));
        otherGoogleAccount();
        conflict(R.string.taltator_pgs_has_bind);
    }
}
