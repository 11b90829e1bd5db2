package com.taltator.norravia.core.fragment;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static com.taltator.sdk.bridge.NewEditionTestRig.launched;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Dialog;
import android.os.Looper;
import android.view.View;
import android.view.ViewGroup;
import android.webkit.WebView;
import android.widget.CheckBox;
import android.widget.EditText;
import android.widget.NumberPicker;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowDialog;

import java.io.InputStream;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/** What follows a login as the server's config asks: account recovery page, captcha, e-mail link, KMC, KR birthday, nickname, Play Games; and the birthday in Japan. */
@RunWith(RobolectricTestRunner.class)
public class PostLoginTest {
    private static final String EMAIL = "keeper@example.com";
    private NewEditionTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
    }

    @After
    public void tearDown() throws Exception {
        settle();
        rig.stop();
    }

    /** Waits until the SDK's last calls (the welcome pop-up's /user/detail, logs) are answered; drops the screens they opened. */
    private void settle() throws InterruptedException {
        for (int seen = -1; seen != rig.server.requests.size(); ) {
            seen = rig.server.requests.size();
            shadowOf(Looper.getMainLooper()).idle();
            Thread.sleep(300);
            shadowOf(Looper.getMainLooper()).idle();
        }
        while (shadowOf(rig.game).getNextStartedActivity() != null) {
            // dropped
        }
    }

    private static <T extends Fragment> T fragment(FragmentActivity host, Class<T> cls) throws InterruptedException {
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.isAdded() && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        assertNotNull(cls.getSimpleName() + " not shown", found[0]);
        return cls.cast(found[0]);
    }

    /** What the web view's browser would fetch. */
    private static String browse(String url) throws Exception {
        try (InputStream in = new URL(url).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }

    /** Guest login with the config's e-mail link page: the person links EMAIL with the code the server mailed. */
    private JSONObject loginLinkingEmail() throws Exception {
        rig.server.appConfig.put("MIGRATE_POPUP", true);
        rig.init("googleplay");
        TaltatorSdkUnityBridge.login(rig.game);
        typeEmail(fragment(launched(rig.game, BackgroundAct.class), LoginLinkEmailFragment.class).getView());
        return awaitUnity("OnLoginNotify");
    }

    /** An e-mail page as a person fills it: EMAIL, the code the server mailed, the button. */
    private void typeEmail(View page) throws InterruptedException {
        ((EditText) page.findViewById(R.id.et_email)).setText(EMAIL);
        page.findViewById(R.id.tv_send_code).performClick();
        await(() -> rig.server.lastCode(EMAIL) != null);
        ((EditText) page.findViewById(R.id.et_email_code)).setText(rig.server.lastCode(EMAIL));
        page.findViewById(R.id.btn_login).performClick();
    }

    private void accountRecoveryOnFirstLogin() {
        Map<String, Object> retrieval = new HashMap<>();
        retrieval.put("FIRST_LOGIN_POPUP", true);
        retrieval.put("PAGE_URL", rig.sdkUrl + "account-recovery");
        rig.server.appConfig.put("ACCOUNT_RETRIEVAL", retrieval);
    }

    // After a guest login the config's MIGRATE_POPUP asks to link an e-mail; the login answers once it is linked
    @Test
    public void emailIsLinkedAfterLogin() throws Exception {
        JSONObject login = loginLinkingEmail();
        assertEquals(0, login.getInt("R_CODE"));
        assertTrue(rig.server.requests.contains("/user/link"));
        settle();
        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.login(rig.game);   // the account now has the pass: no link page again
        assertEquals(EMAIL, awaitUnity("OnLoginNotify").getString("TALTATOR_NAME"));
    }

    // E-mail link skipped: closing the link page with "not for 7 days" ticked lets the login answer and keeps the page away
    @Test
    public void emailLinkSkippedForSevenDays() throws Exception {
        rig.server.appConfig.put("MIGRATE_POPUP", true);
        rig.init("googleplay");
        TaltatorSdkUnityBridge.login(rig.game);
        View page = fragment(launched(rig.game, BackgroundAct.class), LoginLinkEmailFragment.class).getView();
        ((CheckBox) page.findViewById(R.id.cb_7_days)).setChecked(true);
        page.findViewById(R.id.iv_close).performClick();
        String uid = awaitUnity("OnLoginNotify").getString("LOGIN_UID");
        settle();
        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.login(rig.game);
        assertEquals(uid, awaitUnity("OnLoginNotify").getString("LOGIN_UID"));
        assertFalse(rig.server.requests.contains("/user/link"));
    }

    // On a new device the first login opens the recovery page; its token logs into the account linked to the e-mail
    @Test
    public void recoveryPageLogsIntoTheLinkedAccount() throws Exception {
        String uid = loginLinkingEmail().getString("LOGIN_UID");
        settle();
        UserConfig.getCurrentUser().removeGuestAndCurrentUser();   // as on a new device
        UnityPlayer.clearMessages();
        accountRecoveryOnFirstLogin();
        rig.init("googleplay");
        TaltatorSdkUnityBridge.login(rig.game);
        TaltatorWebViewFragment page = fragment(launched(rig.game, BackgroundAct.class), TaltatorWebViewFragment.class);
        WebView web = page.getView().findViewById(R.id.webView);
        String url = shadowOf(web).getLastLoadedUrl();
        assertEquals(rig.sdkUrl + "account-recovery?pid=" + NewEditionTestRig.PID + "&platform=android", url);
        // the person asks for a code and types it in; the answer calls the page's bridge
        browse(rig.sdkUrl + "account-recovery/send-code?email=" + EMAIL);
        Matcher call = Pattern.compile("Android\\.retrieveAccount\\(\"([^\"]+)\"\\)")
                .matcher(browse(rig.sdkUrl + "account-recovery/verify?email=" + EMAIL + "&code=" + rig.server.lastCode(EMAIL)));
        assertTrue(call.find());
        ((TaltatorWebViewFragment.JsBridge) shadowOf(web).getJavascriptInterface("Android")).retrieveAccount(call.group(1));
        page.getView().findViewById(R.id.iv_close).performClick();
        JSONObject login = awaitUnity("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals(uid, login.getString("LOGIN_UID"));
        assertTrue(rig.server.requests.contains("/taltator/token-login"));
    }

    // Recovery page auto: closing the page with no account found makes a guest account; the page is not offered a second time
    @Test
    public void recoveryPageClosedWithoutTokenMakesAGuestOnce() throws Exception {
        accountRecoveryOnFirstLogin();
        rig.init("googleplay");
        TaltatorSdkUnityBridge.login(rig.game);
        TaltatorWebViewFragment page = fragment(launched(rig.game, BackgroundAct.class), TaltatorWebViewFragment.class);
        browse(rig.sdkUrl + "account-recovery/send-code?email=nobody@example.com");
        assertFalse(browse(rig.sdkUrl + "account-recovery/verify?email=nobody@example.com&code="
                + rig.server.lastCode("nobody@example.com")).contains("retrieveAccount"));
        page.getView().findViewById(R.id.iv_close).performClick();
        assertEquals(0, awaitUnity("OnLoginNotify").getInt("R_CODE"));
        assertFalse(rig.server.requests.contains("/taltator/token-login"));

        settle();
        UserConfig.getCurrentUser().removeGuestAndCurrentUser();
        TaltatorSdkUnityBridge.login(rig.game);   // logged out: the account centre, not the recovery page
        shadowOf(Looper.getMainLooper()).idle();
        assertEquals(LoginActivity.class.getName(), shadowOf(rig.game).getNextStartedActivity().getComponent().getClassName());
    }

    // captcha: with GEETEST_ENABLE the guest login and the session login carry the captcha's pass (the server refuses them otherwise)
    @Test
    public void captchaPassesBeforeLogin() throws Exception {
        rig.server.appConfig.put("GEETEST_ENABLE", true);
        rig.server.appConfig.put("GEETEST_ID", "standin-captcha");
        rig.init("googleplay");
        rig.login();
        TaltatorSdkUnityBridge.login(rig.game);
        assertEquals(0, awaitUnity("OnLoginNotify").getInt("R_CODE"));
        assertTrue(rig.server.requests.containsAll(Arrays.asList("/user/login", "/user/quick-login")));
    }

    // A deletion whose date has passed does not stop the session login without an answer
    @Test
    public void pastDeletionDateDoesNotStopTheLogin() throws Exception {
        rig.init("googleplay");
        rig.login();
        rig.server.deletionDue(UserConfig.getCurrentUser().loginUid);
        TaltatorSdkUnityBridge.login(rig.game);
        assertEquals(0, awaitUnity("OnLoginNotify").getInt("R_CODE"));
    }

    /** Unity's login in the Korean build, on a server that asks this age check of the account; the screen it opens. */
    private BackgroundAct koreanLogin(int ageCheck) throws Exception {
        rig.server.ageCheck = ageCheck;
        rig.init("googleplay");
        AssetConfigEntity.CURRENT_AREA = "Kr";
        TaltatorSdkUnityBridge.login(rig.game);
        return launched(rig.game, BackgroundAct.class);
    }

    // A Korean account that still needs KMC opens KMCFragment; the KMC page verifies it and the login goes on
    @Test
    public void kmcVerificationDuringLogin() throws Exception {
        BackgroundAct host = koreanLogin(2);
        fragment(host, KMCFragment.class).getView().findViewById(R.id.btn_right).performClick();
        TaltatorWebViewFragment page = fragment(host, TaltatorWebViewFragment.class);
        String url = shadowOf((WebView) page.getView().findViewById(R.id.webView)).getLastLoadedUrl();
        Matcher link = Pattern.compile("href=\"([^\"]+)\"").matcher(browse(url));
        assertTrue(url, link.find());
        browse(rig.sdkUrl + link.group(1).substring(1));
        page.getView().findViewById(R.id.iv_close).performClick();
        assertEquals(0, awaitUnity("OnLoginNotify").getInt("R_CODE"));
        assertTrue(rig.server.requests.contains("/user/kmc-url"));
    }

    // KMC given up: the account is logged out and the quick login screen comes back, with no login answer
    @Test
    public void kmcGivenUpLogsOut() throws Exception {
        BackgroundAct host = koreanLogin(2);
        fragment(host, KMCFragment.class).getView().findViewById(R.id.btn_left).performClick();
        fragment(host, LoginQuickFragment.class);
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(rig.game));
        assertNull(UnityPlayer.getMessages().toString(), NewEditionTestRig.unity("OnLoginNotify"));
    }

    // KR: a Korean account without a birthday sets one during login (BirthdayKRFragment, confirm, /user/set Confirmed)
    @Test
    public void koreanBirthdayDuringLogin() throws Exception {
        BackgroundAct host = koreanLogin(1);
        fragment(host, BirthdayKRFragment.class);
        pickYear(host, 2001);
        host.findViewById(R.id.btn_confirm).performClick();
        fragment(host, TipErrorDialog.class).getView().findViewById(R.id.btn_right).performClick();
        assertEquals(0, awaitUnity("OnLoginNotify").getInt("R_CODE"));
        assertTrue(UserConfig.getCurrentUser().birth.startsWith("2001"));
    }

    // A Taltator Pass without a nickname is asked for one before the login answers; it is kept on the server
    @Test
    public void nicknameIsAskedForAPassWithoutOne() throws Exception {
        rig.server.appConfig.put("TALTATOR_PREFIX", "Taltator");
        rig.init("googleplay");
        rig.login();
        String uid = UserConfig.getCurrentUser().loginUid;
        rig.server.dropNickname(uid);
        TaltatorSdkUnityBridge.login(rig.game);
        View dialog = fragment(launched(rig.game, LoginActivity.class), TaltatorNicknameDialog.class).getView();
        EditText name = dialog.findViewById(R.id.et_nickname);
        assertEquals("Taltator" + uid, name.getText().toString());
        assertNull(NewEditionTestRig.unity("OnLoginNotify"));
        name.setText("Keeper");
        dialog.findViewById(R.id.button).performClick();
        assertEquals(0, awaitUnity("OnLoginNotify").getInt("R_CODE"));
        settle();
        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.login(rig.game);
        awaitUnity("OnLoginNotify");
        assertEquals("Keeper", UserConfig.getCurrentUser().taltatorPassName);
    }

    // The nickname at an e-mail login from the login screen (the remembered account's "log in with another account"): that screen
    // closes as the nickname is asked for, so the dialog opens in a new one; the login answers once it is closed
    @Test
    public void nicknameIsAskedAtAnEmailLoginFromTheLoginScreen() throws Exception {
        Map<String, Object> ways = new HashMap<>();
        ways.put("DEFAULT", "taltator");
        ways.put("SORT", Arrays.asList("taltator"));
        rig.server.storeConfig.put("LOGIN", ways);
        rig.server.storeConfig.put("GUEST_CREATE_METHOD", 0);
        rig.init("googleplay");
        TaltatorSdkUnityBridge.login(rig.game);
        typeEmail(fragment(launched(rig.game, LoginActivity.class), LoginEmailFragment.class).getView());
        String uid = awaitUnity("OnLoginNotify").getString("LOGIN_UID");
        settle();
        rig.server.dropNickname(uid);
        TaltatorSdkUnityBridge.showSwitchAccount(rig.game);
        fragment(launched(rig.game, BackgroundAct.class), TipDialog.class).getView().findViewById(R.id.btn_right).performClick();
        awaitUnity("OnLogoutNotify");
        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.login(rig.game);
        LoginActivity screen = launched(rig.game, LoginActivity.class);
        fragment(screen, LoginQuickFragment.class).getView().findViewById(R.id.tv_login_another_account).performClick();
        typeEmail(fragment(screen, LoginEmailFragment.class).getView());
        fragment(launched(screen, LoginActivity.class), TaltatorNicknameDialog.class).getView().findViewById(R.id.button).performClick();
        assertEquals(uid, awaitUnity("OnLoginNotify").getString("LOGIN_UID"));
    }

    // Play Games: with the store's GOOGLE_CLIENT_ID the login links the Play Games account; "do not ask again" keeps the note away
    @Test
    public void playGamesIsLinkedAtLogin() throws Exception {
        rig.server.storeConfig.put("GOOGLE_CLIENT_ID", "standin-client");
        rig.init("googleplay");
        assertTrue(rig.server.requests.contains("/user/pgs-oauth-code"));
        TaltatorSdkUnityBridge.login(rig.game);
        View note = fragment(launched(rig.game, LoginActivity.class), TipDialog.class).getView();
        assertTrue(rig.server.requests.contains("/user/link"));
        ((CheckBox) note.findViewById(R.id.cb_agreement)).setChecked(true);
        note.findViewById(R.id.btn_right).performClick();
        assertEquals(0, awaitUnity("OnLoginNotify").getInt("R_CODE"));
        settle();
        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.login(rig.game);
        assertEquals(0, awaitUnity("OnLoginNotify").getInt("R_CODE"));
    }

    private void japan(boolean rechargeLimit) throws Exception {
        Map<String, Object> limit = new HashMap<>();
        limit.put("Enable", rechargeLimit);
        List<Map<String, Object>> items = new ArrayList<>();
        for (int[] item : new int[][]{{0, 15, 5000}, {16, 19, 10000}}) {
            Map<String, Object> row = new HashMap<>();
            row.put("Min", item[0]);
            row.put("Max", item[1]);
            row.put("Amount", item[2]);
            items.add(row);
        }
        limit.put("Items", items);
        rig.server.appConfig.put("RECHARGE_LIMIT", limit);
        rig.init("googleplay");
        rig.login();
        AssetConfigEntity.CURRENT_AREA = "Jp";   // as in the Japanese build (this asset holds the En area only)
    }

    // In Japan: BirthdayFragment, the server's limit in the confirm dialog, then /user/set Confirmed; Unity gets BIRTH
    @Test
    public void japaneseBirthdayIsSet() throws Exception {
        japan(true);
        TaltatorSdkUnityBridge.setBirthday(rig.game);
        BackgroundAct host = launched(rig.game, BackgroundAct.class);
        fragment(host, BirthdayFragment.class);
        pickYear(host, 2012);
        host.findViewById(R.id.btn_confirm).performClick();
        View confirm = fragment(host, TipErrorDialog.class).getView();
        assertTrue(((TextView) confirm.findViewById(R.id.tv_text)).getText().toString().contains("5000"));
        confirm.findViewById(R.id.btn_right).performClick();
        JSONObject result = awaitUnity("OnSetBrithNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertTrue(result.getString("BIRTH").startsWith("2012"));
        assertEquals(2, rig.server.requests.stream().filter("/user/set"::equals).count());
    }

    // In Japan with RECHARGE_LIMIT off: 101600
    @Test
    public void japaneseBirthdayNeedsTheRechargeLimit() throws Exception {
        japan(false);
        TaltatorSdkUnityBridge.setBirthday(rig.game);
        BackgroundAct host = launched(rig.game, BackgroundAct.class);
        fragment(host, TipErrorFragment.class).getView().findViewById(R.id.btn_right).performClick();
        assertEquals(101600, awaitUnity("OnSetBrithNotify").getInt("R_CODE"));
        assertFalse(rig.server.requests.contains("/user/set"));
    }

    /** The birthday wheel picker as a person uses it: tv_birthday, turn the year, its confirm. */
    private static void pickYear(BackgroundAct host, int year) {
        host.findViewById(R.id.tv_birthday).performClick();
        Dialog picker = ShadowDialog.getLatestDialog();
        List<View> views = new ArrayList<>();
        collect(picker.getWindow().getDecorView(), views);
        View submit = null;
        for (View view : views) {
            if (view instanceof NumberPicker && ((NumberPicker) view).getMinValue() == 1900) {
                NumberPicker wheel = (NumberPicker) view;
                int old = wheel.getValue();
                wheel.setValue(year);
                shadowOf(wheel).getOnValueChangeListener().onValueChange(wheel, old, year);
            } else if (view instanceof TextView && host.getString(R.string.confirm).contentEquals(((TextView) view).getText())) {
                submit = view;
            }
        }
        submit.performClick();
    }

    private static void collect(View view, List<View> out) {
        out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) {
                collect(((ViewGroup) view).getChildAt(i), out);
            }
        }
    }
}
