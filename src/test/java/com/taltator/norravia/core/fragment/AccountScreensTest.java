package com.taltator.norravia.core.fragment;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static com.taltator.sdk.bridge.NewEditionTestRig.launched;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.ContextWrapper;
import android.content.res.AssetManager;
import android.content.ClipboardManager;
import android.content.Context;
import android.view.View;
import android.widget.EditText;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.model.AssetConfigEntity;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowActivity;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Method;
import java.nio.charset.StandardCharsets;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/** Login screens (Google, Amazon, transcode) and the user centre's transcode and e-mail screens, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class AccountScreensTest {
    private NewEditionTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    /** The fragment of this class once the host shows it. */
    private static <T extends Fragment> T shown(FragmentActivity host, Class<T> cls) throws Exception {
        Object[] found = new Object[1];
        await(() -> {
            for (Fragment f : host.getSupportFragmentManager().getFragments()) {
                if (cls.isInstance(f) && f.getView() != null) {
                    found[0] = f;
                }
            }
            return found[0] != null;
        });
        assertNotNull(cls.getSimpleName() + " is not shown", found[0]);
        return cls.cast(found[0]);
    }

    /** Init with these login ways, their icons big (two, then "more"); a device account made at login or not. */
    private void initWithLoginWays(int guestCreate) throws Exception {
        rig.loginWays(guestCreate);
        rig.init("googleplay");
    }

    /** No account yet and none made by itself: Unity's login opens the login screen. */
    private LoginActivity loginScreen() throws Exception {
        initWithLoginWays(0);
        TaltatorSdkUnityBridge.login(rig.game);
        return launched(rig.game, LoginActivity.class);
    }

    /** From the first login screen to the "more" screen's icons (google, amazon, transcode). */
    private LoginMoreFragment more(LoginActivity screen) throws Exception {
        shown(screen, LoginGuestFragment.class).getView().findViewById(R.id.ib_login_more).performClick();
        return shown(screen, LoginMoreFragment.class);
    }

    // Google: the "more" screen's Google button, the Google account picker handing back its account
    @Test
    public void googleLoginFromTheMoreScreen() throws Exception {
        rig.server.storeConfig.put("GOOGLE_CLIENT_ID", "standin-client.apps.googleusercontent.com");
        LoginActivity screen = loginScreen();
        SdkConfig.setPGSBind30();   // with a Google client id the game has Play Games too: its notice was already read
        more(screen).getView().findViewById(R.id.ib_login1).performClick();
        ShadowActivity.IntentForResult picker = shadowOf(screen).getNextStartedActivityForResult();
        assertNotNull("no Google sign-in", picker);
        shadowOf(screen).receiveResult(picker.intent, Activity.RESULT_OK, picker.intent);
        JSONObject result = awaitUnity("OnLoginNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(5, result.getInt("LOGIN_PLATFORM"));
        assertTrue(result.getString("GOOGLE_EMAIL"), result.getString("GOOGLE_EMAIL").endsWith("@example.com"));
    }

    // Amazon: the "more" screen's Amazon button, through Login with Amazon
    @Test
    public void amazonLoginFromTheMoreScreen() throws Exception {
        LoginActivity screen = loginScreen();
        more(screen).getView().findViewById(R.id.ib_login2).performClick();
        JSONObject result = awaitUnity("OnLoginNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(8, result.getInt("LOGIN_PLATFORM"));
        assertFalse(result.getString("AMAZON_NAME").isEmpty());
    }

    /** A Japanese game (transfer codes are Japan's): the device account made at Unity's login; returns its uid. */
    private String japaneseGuest() throws Exception {
        initWithLoginWays(1);
        AssetConfigEntity.CURRENT_AREA = "Jp";   // as in the Japanese build (this asset holds the En area only)
        rig.login();
        return UserConfig.getCurrentUser().loginUid;
    }

    /** The user centre, open. */
    private BackgroundAct userCentre() throws Exception {
        TaltatorSdkUnityBridge.showUserCenter(rig.game, "", "", "");
        BackgroundAct centre = launched(rig.game, BackgroundAct.class);
        shown(centre, UserCenterPortraitFragment.class);
        return centre;
    }

    /** Taps the user centre's bottom item with this text. */
    private static void item(BackgroundAct centre, int text) throws Exception {
        RecyclerView items = shown(centre, UserCenterPortraitFragment.class).getView().findViewById(R.id.rv_bottom);
        View[] found = new View[1];
        await(() -> {
            for (int i = 0; i < items.getChildCount(); i++) {
                TextView name = items.getChildAt(i).findViewById(R.id.tv_text);
                if (name.getText().toString().equals(centre.getString(text))) {
                    found[0] = items.getChildAt(i);
                }
            }
            return found[0] != null;
        });
        assertNotNull(centre.getString(text) + " is not in the user centre", found[0]);
        found[0].performClick();
    }

    /** The transfer code screen of the user centre: refresh makes a code (confirmed when one exists); returns it. */
    private static String refreshTranscode(BackgroundAct centre) throws Exception {
        View page = shown(centre, TranscodeCreateFragment.class).getView();
        TextView code = page.findViewById(R.id.et_transcode);
        String before = code.getText().toString();
        page.findViewById(R.id.tv_refresh).performClick();
        if (!before.isEmpty()) {
            shown(centre, TipDialog.class).getView().findViewById(R.id.btn_right).performClick();
        }
        await(() -> code.getText().length() > 0 && !code.getText().toString().equals(before));
        return code.getText().toString();
    }

    // Transfer code: the user centre's item makes a code for this account on the server; copy puts uid and code on the clipboard
    @Test
    public void transcodeIsMadeInTheUserCentre() throws Exception {
        String uid = japaneseGuest();
        BackgroundAct centre = userCentre();
        item(centre, R.string.show_transcode);
        String code = refreshTranscode(centre);
        assertFalse(code.isEmpty());
        assertTrue(rig.server.requests.contains("/user/gen-transcode"));
        View page = shown(centre, TranscodeCreateFragment.class).getView();
        assertEquals(uid, ((TextView) page.findViewById(R.id.et_transcode_uid)).getText().toString());
        page.findViewById(R.id.btn_copy).performClick();
        String copied = ((ClipboardManager) centre.getSystemService(Context.CLIPBOARD_SERVICE)).getPrimaryClip().getItemAt(0).getText().toString();
        assertTrue(copied, copied.contains(uid) && copied.contains(code));
    }

    /** Logs out in the user centre, then Unity's login: the cached account, "another account", "more", transfer code. */
    private LoginTranscodeFragment transcodeScreen(BackgroundAct centre) throws Exception {
        shown(centre, UserCenterPortraitFragment.class).getView().findViewById(R.id.btn_switch_account).performClick();
        shown(centre, TipDialog.class).getView().findViewById(R.id.btn_right).performClick();
        awaitUnity("OnLogoutNotify");
        TaltatorSdkUnityBridge.login(rig.game);
        LoginActivity screen = launched(rig.game, LoginActivity.class);
        shown(screen, LoginQuickFragment.class).getView().findViewById(R.id.tv_login_another_account).performClick();
        more(screen).getView().findViewById(R.id.ib_login3).performClick();
        return shown(screen, LoginTranscodeFragment.class);
    }

    private static void typeTranscode(LoginTranscodeFragment screen, String uid, String code) {
        ((EditText) screen.getView().findViewById(R.id.et_input_uid)).setText(uid);
        ((EditText) screen.getView().findViewById(R.id.et_input_transcode)).setText(code);
        screen.getView().findViewById(R.id.btn_login_transcode).performClick();
    }

    // Transfer code login: the uid and code typed into the login screen log in that account
    @Test
    public void transcodeLogsInItsAccount() throws Exception {
        String uid = japaneseGuest();
        BackgroundAct centre = userCentre();
        item(centre, R.string.show_transcode);
        String code = refreshTranscode(centre);
        typeTranscode(transcodeScreen(centre), uid, code);
        JSONObject result = awaitUnity("OnLoginNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(uid, result.getString("LOGIN_UID"));
        assertEquals(code, result.getString("MIGRATION_CODE"));
    }

    // a refreshed code retires the old one: the old code is refused (100150) and nothing reaches Unity
    @Test
    public void refreshedTranscodeRetiresTheOldOne() throws Exception {
        String uid = japaneseGuest();
        BackgroundAct centre = userCentre();
        item(centre, R.string.show_transcode);
        String old = refreshTranscode(centre);
        String code = refreshTranscode(centre);
        assertFalse(old.equals(code));
        LoginTranscodeFragment screen = transcodeScreen(centre);
        typeTranscode(screen, uid, old);
        TipErrorDialog refused = shown((FragmentActivity) screen.getActivity(), TipErrorDialog.class);
        assertEquals("100150:The UID and transfer code do not match", ((TextView) refused.getView().findViewById(R.id.tv_text)).getText().toString());
        assertTrue(UnityPlayer.getMessages().stream().noneMatch(message -> message[2].contains("OnLoginNotify")));
    }

    /** The user centre's e-mail dialog now shown: asks for a code to ADDRESS (typed unless the dialog shows it) and types it. */
    private String typeCode(BackgroundAct centre, String address, boolean typed) throws Exception {
        View dialog = shown(centre, EmailDialog.class).getView();
        if (typed) {
            ((EditText) dialog.findViewById(R.id.et_email)).setText(address);
        }
        dialog.findViewById(R.id.tv_send_code).performClick();
        await(() -> rig.server.lastCode(address) != null);
        String code = rig.server.lastCode(address);
        ((EditText) dialog.findViewById(R.id.et_email_code)).setText(code);
        return code;
    }

    /** Binds this e-mail to the account in the user centre's e-mail dialog. */
    private void bindEmail(BackgroundAct centre, String address) throws Exception {
        shown(centre, UserCenterPortraitFragment.class).getView().findViewById(R.id.rl_bind_email).performClick();
        typeCode(centre, address, true);
        shown(centre, EmailDialog.class).getView().findViewById(R.id.button).performClick();
        await(() -> address.equals(UserConfig.getCurrentUser().taltator_username));
    }

    // Bind, then change, the e-mail from the user centre: the change first proves the bound address
    @Test
    public void bindThenChangeTheEmail() throws Exception {
        rig.init("googleplay");
        rig.login();
        BackgroundAct centre = userCentre();
        bindEmail(centre, "first@example.com");
        TextView shownEmail = shown(centre, UserCenterPortraitFragment.class).getView().findViewById(R.id.tv_bind_email);
        await(() -> shownEmail.getText().toString().equals("first@example.com"));
        assertEquals("first@example.com", shownEmail.getText().toString());

        shown(centre, UserCenterPortraitFragment.class).getView().findViewById(R.id.rl_bind_email).performClick();
        typeCode(centre, "first@example.com", false);
        shown(centre, EmailDialog.class).getView().findViewById(R.id.button).performClick();
        await(() -> rig.server.requests.contains("/change-email/validate"));
        typeCode(centre, "second@example.com", true);
        shown(centre, EmailDialog.class).getView().findViewById(R.id.button).performClick();
        await(() -> "second@example.com".equals(UserConfig.getCurrentUser().taltator_username));
        assertEquals("second@example.com", UserConfig.getCurrentUser().taltator_username);
        await(() -> shownEmail.getText().toString().equals("second@example.com"));
        assertEquals("second@example.com", shownEmail.getText().toString());
    }

    // a wrong code for the bound address stops the change (100303): no dialog for a new address, the e-mail stays
    @Test
    public void wrongCodeDoesNotChangeTheEmail() throws Exception {
        rig.init("googleplay");
        rig.login();
        BackgroundAct centre = userCentre();
        bindEmail(centre, "first@example.com");
        shown(centre, UserCenterPortraitFragment.class).getView().findViewById(R.id.rl_bind_email).performClick();
        String code = typeCode(centre, "first@example.com", false);
        EmailDialog verify = shown(centre, EmailDialog.class);
        ((EditText) verify.getView().findViewById(R.id.et_email_code)).setText(code.equals("000000") ? "111111" : "000000");
        verify.getView().findViewById(R.id.button).performClick();
        TipErrorDialog refused = shown(centre, TipErrorDialog.class);
        assertEquals("100303:The verification code is wrong", ((TextView) refused.getView().findViewById(R.id.tv_text)).getText().toString());
        assertTrue(verify.isAdded());
        assertEquals("first@example.com", UserConfig.getCurrentUser().taltator_username);
    }

    /** From here the SDK reads the asset of a game sold in two regions (En and Jp), as that game ships it. */
    private static void twoRegions() throws Exception {
        Application app = GameApplication.getApplication();
        JSONObject asset = new JSONObject(GsonUtils.getAssetJson(app, "SDKConfigSettings.json"));
        JSONObject regions = asset.getJSONObject("Regions");
        regions.getJSONObject("En").put("Sdk_Pid", NewEditionTestRig.PID);
        regions.put("Jp", new JSONObject(regions.getJSONObject("En").toString()).put("Area", "Jp").put("Sdk_Pid", "JP-TALTATOR"));
        File apk = File.createTempFile("two-regions", ".apk");
        apk.deleteOnExit();
        try (ZipOutputStream zip = new ZipOutputStream(new FileOutputStream(apk))) {
            zip.putNextEntry(new ZipEntry("assets/SDKConfigSettings.json"));
            zip.write(asset.toString().getBytes(StandardCharsets.UTF_8));
        }
        AssetManager assets = AssetManager.class.getDeclaredConstructor().newInstance();
        AssetManager.class.getMethod("addAssetPath", String.class).invoke(assets, apk.getPath());
        Application game = new Application() {
            @Override
            public AssetManager getAssets() {
                return assets;
            }
        };
        Method attach = ContextWrapper.class.getDeclaredMethod("attachBaseContext", Context.class);
        attach.setAccessible(true);
        attach.invoke(game, app);
        NewEditionTestRig.setStatic(GameApplication.class, "mApplication", game);
    }

    // Switch area: with two regions in the asset the user centre offers it; confirmed, Unity gets OnSwitchAreaNotify
    @Test
    public void switchAreaFromTheUserCentre() throws Exception {
        rig.init("googleplay");
        rig.login();
        twoRegions();
        BackgroundAct centre = userCentre();
        item(centre, R.string.switch_area);
        shown(centre, TipDialog.class).getView().findViewById(R.id.btn_right).performClick();
        assertEquals(0, awaitUnity("OnSwitchAreaNotify").getInt("R_CODE"));
        assertTrue(centre.isFinishing());
    }
}
