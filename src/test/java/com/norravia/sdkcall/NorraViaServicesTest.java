package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.ClipboardManager;
import android.content.Context;
import android.content.Intent;
import android.graphics.Bitmap;
import android.net.Uri;

import androidx.core.content.FileProvider;

import com.norravia.sdkcall.volley.SdkHttpLoader;
import com.norravia.stub.OldEditionServer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.Map;

/** Old edition: survey, agreements, customer service, analytics, share, getters, S2S, Amazon Prime. */
@RunWith(RobolectricTestRunner.class)
public class NorraViaServicesTest {
    private final OldEditionHarness h = new OldEditionHarness();

    private static boolean logged(String tag, String text) {
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag(tag)) {
            if (item.msg.contains(text)) return true;
        }
        return false;
    }

    /** The Activity that an SDK screen started in its turn (the chooser, the browser). */
    private static Intent startedBy(Activity activity) {
        return shadowOf(activity).getNextStartedActivity();
    }

    @Test
    public void surveyOpensTheServersPageInTheBrowser() throws Exception {
        h.init();
        h.guestLogin();
        NorraVia.ShowSurvey(h.player, "spring", "game1", "http://game.example/notify");
        assertEquals(0, h.await("OnUserSurveyNotify").getInt("R_CODE"));
        Activity web = h.launch(WebCustormerServiceActivity.class);
        Intent tab = startedBy(web);
        assertEquals(OldEditionHarness.server.url() + "survey?activity=spring", tab.getData().toString());
    }

    @Test
    public void agreementsComeFromTheServerAndConfirmingThemStopsThePopup() throws Exception {
        OldEditionServer server = OldEditionHarness.server();
        assertEquals(1, h.init().getInt("IS_POPUP_AGREEMENT"));
        assertEquals(server.url() + "other/agreement_info", NorraVia.SDKGetAgreement());
        NorraVia.SDKGetAgreementInfo();
        assertTrue(h.await("OnGetAgreementNotify").getString("Agreements").contains("terms"));
        NorraVia.SDKGetShopAgreementInfo("SHOP_7");
        assertTrue(h.await("OnGetShopAgreementNotify").getString("SHOP_AGREEMENT").contains("SHOP_7"));
        NorraVia.SDKConifrmAgreement();
        assertEquals(0, h.init().getInt("IS_POPUP_AGREEMENT"));

        server.settings.put("LOCATION", "kr");
        try {
            h.init();
            NorraVia.SDKGetUnderAgeAgrement();
            JSONObject under = h.await("OnGetUnderAgeAgreementNotify");
            assertEquals(1, under.getInt("isSHOW"));
            assertTrue(under.getString("SHOP_AGREEMENT").contains("SHOP_AGREEMENT_3"));
            NorraVia.SDKConfrimUnder();
            NorraVia.SDKGetUnderAgeAgrement();
            assertEquals(0, h.await("OnGetUnderAgeAgreementNotify").getInt("isSHOW"));
        } finally {
            server.settings.put("LOCATION", "ja");
        }
    }

    @Test
    public void customerServiceIsAiHelpOrTheHelpPage() throws Exception {
        h.init();
        h.guestLogin();
        NorraVia.ShowAiHelpFAQs("0", "s1", "r1", "Hero", "20240101", 0, "[\"vip1\"]");
        assertTrue(logged("AIHelp", "\"link-gmail\":\"\""));     // the player's Google account (none)
        assertTrue(logged("AIHelp", "show all FAQ sections"));

        OldEditionHarness.server.settings.put("CUSTOMER_SERVICE_URL", "https://help.example/faq");
        try {
            h.init();
            NorraVia.ShowAiHelpFAQs("0", "s1", "", "", "", 0, "[]");
            Activity web = h.launch(WebCustormerServiceActivity.class);
            assertEquals("https://help.example/faq", startedBy(web).getData().toString());
        } finally {
            OldEditionHarness.server.settings.remove("CUSTOMER_SERVICE_URL");
        }
    }

    @Test
    public void gameEventsReachAdjustFacebookAndFirebase() throws Exception {
        h.init();
        NorraVia.SDKUserEventUpload("account_create", "{\"level\":3}");
        assertTrue(logged("Adjust", "token=evt_create"));
        assertTrue(logged("FacebookAppEvents", "account_create"));
        assertTrue(logged("FirebaseAnalytics", "account_create"));
    }

    @Test
    public void shareGoesThroughTheChooserAndTheFileProvider() throws Exception {
        h.init();
        NorraVia.SystemShare("", "");
        assertEquals(100600, h.await("OnSystemShareNotify").getInt("R_CODE"));

        NorraVia.SystemShare("come and play", "");
        assertEquals(0, h.await("OnSystemShareNotify").getInt("R_CODE"));
        Intent text = startedBy(h.player).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("come and play", text.getStringExtra(Intent.EXTRA_TEXT));

        File png = new File(h.player.getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(png)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        // FileProvider caches each authority's roots process-wide: forget those of an earlier test's data folder
        Field roots = FileProvider.class.getDeclaredField("sCache");
        roots.setAccessible(true);
        ((Map<?, ?>) roots.get(null)).clear();
        NorraVia.SystemShare("", png.getPath());
        assertEquals(0, h.await("OnSystemShareNotify").getInt("R_CODE"));
        Uri stream = startedBy(h.player).<Intent>getParcelableExtra(Intent.EXTRA_INTENT).getParcelableExtra(Intent.EXTRA_STREAM);
        assertTrue(stream.toString(), stream.toString().startsWith("content://com.taltator.norravia.core.fileprovider/"));
        assertTrue(stream.toString().endsWith("/shot.png"));
    }

    @Test
    public void gettersAnswerFromTheCurrentLogin() throws Exception {
        h.init();
        JSONObject login = h.guestLogin();
        assertEquals(login.getString("ACCESS_TOKEN"), NorraVia.GetPresentAccessToken());
        assertEquals(login.getString("UID"), NorraVia.GetPresentUID());
        assertFalse(NorraVia.SDKGetDeviceID().isEmpty());
        assertEquals("Network error", NorraVia.SDKGetErrorCode(100404));
        assertTrue(NorraVia.GetSafeAreaImpl().length() > 0);
        assertEquals(0, NorraVia.SDKToClipboard("ABCD-1234"));
        ClipboardManager clipboard = (ClipboardManager) h.player.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("ABCD-1234", clipboard.getPrimaryClip().getItemAt(0).getText().toString());

        NorraVia.SDKClearAccount();
        assertEquals(0, h.await("OnClearAccountInfoNotify").getInt("R_CODE"));
        assertEquals("", NorraVia.GetPresentUID());
    }

    @Test
    public void serverToServerCallIsBuiltFromItsInputAndItsFailureLogged() throws Exception {
        h.init();
        NorraVia.SDKServerToServer("GPA.1", "gem_100", "99", "USD", "payload");
        h.idle(1500);
        String loader = SdkHttpLoader.class.getName();
        assertTrue(logged(loader, "url:https://www.googleadservices.com/pagead/conversion/app/1.0"));
        assertTrue(logged(loader, "app_event_name = 99"));
        assertTrue(logged("TaltatorSDK", "SdkException"));
    }
}
