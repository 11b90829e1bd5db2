package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowToast;

/** Old edition: init and the login jobs, against the stand-in server. */
@RunWith(RobolectricTestRunner.class)
public class NorraViaLoginTest {
    private final OldEditionHarness h = new OldEditionHarness();

    @Test
    public void initAnswersUnityWithTheServerSettings() throws Exception {
        JSONObject init = h.init();
        assertEquals(0, init.getInt("R_CODE"));
        assertEquals(true, init.getBoolean("SHOW_LOG"));
        assertEquals("googleplay", OldEditionHarness.server.lastParams.get("app/getSettings").get("storeId"));

        OldEditionHarness.server.settings.put("app_debug", 0);   // a production server
        try {
            ShadowToast.reset();
            assertFalse(h.init().getBoolean("SHOW_LOG"));
            assertEquals(0, ShadowToast.shownToastCount());   // no toast that claims a test environment
        } finally {
            OldEditionHarness.server.settings.put("app_debug", 1);
        }
    }

    @Test
    public void guestLoginCreatesTheDeviceAccountOnceAndQuickLoginReusesIt() throws Exception {
        h.init();
        JSONObject first = h.guestLogin();
        assertEquals(0, first.getInt("R_CODE"));
        assertFalse(first.getString("ACCESS_TOKEN").isEmpty());
        assertFalse(ShadowToast.showedToast("测试环境统计创建:" + first.getString("UID")));   // a debug toast, not for players
        assertEquals(first.getString("UID"), h.guestLogin().getString("UID"));

        NorraVia.QuickLogin();
        JSONObject quick = h.await("OnLoginNotify");
        assertEquals(0, quick.getInt("R_CODE"));
        assertEquals(first.getString("UID"), quick.getString("UID"));
    }

    @Test
    public void migrationCodeLogsIntoTheAccountItWasIssuedFor() throws Exception {
        h.init();
        String uid = h.guestLogin().getString("UID");
        NorraVia.SDKTranscodeReq();
        String code = h.await("OnMigrationCodeNotify").getString("MIGRATIONCODE");

        NorraVia.SDKLogin(1, uid, code, false);
        JSONObject login = h.await("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals(uid, login.getString("UID"));
        assertEquals(1, login.getInt("LOGIN_PLATFORM"));

        NorraVia.SDKLogin(1, uid, "WRONG", false);
        assertNotEquals(0, h.await("OnLoginNotify").getInt("R_CODE"));
    }

    @Test
    public void twitterLogin() throws Exception {
        h.init();
        NorraVia.SDKLogin(2, "", "", false);
        h.launch(ThirdContentActivity.class);
        JSONObject login = h.await("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        assertFalse(login.getString("TWITTER_NAME").isEmpty());
    }

    @Test
    public void facebookLogin() throws Exception {
        h.init();
        NorraVia.SDKLogin(3, "", "", false);
        h.launch(NorraViaContentActivity.class);
        JSONObject login = h.await("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        assertFalse(login.getString("FACEBOOK_NAME").isEmpty());
    }

    @Test
    public void taltatorAccountLoginNeedsTheMailedCode() throws Exception {
        h.init();
        NorraVia.SDKVerificationCodeReq("a+tag@example.com");   // the "+" must survive the form encoding
        assertEquals(0, h.await("OnVerificationCodeNotify").getInt("R_CODE"));
        NorraVia.SDKLogin(4, "a+tag@example.com", "000000".equals(OldEditionHarness.server.lastCode("a+tag@example.com")) ? "111111" : "000000", false);
        assertNotEquals(0, h.await("OnLoginNotify").getInt("R_CODE"));

        NorraVia.SDKLogin(4, "a+tag@example.com", OldEditionHarness.server.lastCode("a+tag@example.com"), false);
        JSONObject login = h.await("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        assertEquals("a+tag@example.com", login.getString("SDK_NAME"));
    }

    @Test
    public void googleLoginWithPlayGamesLinkedOnTheWay() throws Exception {
        OldEditionHarness.server().settings.put("GOOGLE_CLIENT_ID", "google-login-test");
        try {
            h.init();
            NorraVia.SDKLogin(5, "", "", false);
            Activity content = h.launch(NorraViaContentActivity.class);
            Intent picker = shadowOf(content).getNextStartedActivityForResult().intent;
            shadowOf(content).receiveResult(picker, Activity.RESULT_OK, picker);
            JSONObject login = h.await("OnLoginNotify");
            assertEquals(100206, login.getInt("R_CODE"));
            assertEquals("Google Play Games linked", login.getString("R_MSG"));
            assertEquals(5, login.getInt("LOGIN_PLATFORM"));
            assertFalse(login.getString("GOOGLE_EMAIL").isEmpty());
        } finally {
            OldEditionHarness.server.settings.remove("GOOGLE_CLIENT_ID");
        }
    }

    @Test
    public void amazonLogin() throws Exception {
        h.init();
        NorraVia.SDKLogin(10, "", "", false);
        JSONObject login = h.await("OnLoginNotify");
        assertEquals(0, login.getInt("R_CODE"));
        assertFalse(login.getString("AMAZON_NAME").isEmpty());
        assertEquals(10, h.init().getInt("LOGIN_PLATFORM"));   // the next start names the Amazon login
    }

    @Test
    public void captchaTokensTravelWithTheLogin() throws Exception {
        OldEditionHarness.server().settings.put("GEETEST_ENABLE", 1);
        try {
            h.init();
            assertEquals(0, h.guestLogin().getInt("R_CODE"));
            assertFalse(OldEditionHarness.server.lastParams.get("user/login").get("pass_token").isEmpty());
        } finally {
            OldEditionHarness.server.settings.put("GEETEST_ENABLE", 0);
        }
    }

    @Test
    public void playGamesHeldByAnotherAccountIsMovedOnConfirmationThenUnlinkedAndLinked() throws Exception {
        OldEditionHarness.server().settings.put("GOOGLE_CLIENT_ID", "play-games-test");
        try {
            h.init();
            JSONObject guest = h.guestLogin();
            assertEquals(100206, guest.getInt("R_CODE"));
            assertFalse(guest.getString("GOOGLE_PLAY_GAME_ID").isEmpty());

            NorraVia.SDKVerificationCodeReq("b@example.com");
            h.await("OnVerificationCodeNotify");
            NorraVia.SDKLogin(4, "b@example.com", OldEditionHarness.server.lastCode("b@example.com"), false);
            assertEquals(100201, h.await("OnLoginNotify").getInt("R_CODE"));
            NorraVia.SDKConfirmLinkGooglePlayGame();
            assertEquals(100206, h.await("OnLoginNotify").getInt("R_CODE"));

            NorraVia.SDKUnLink(8);
            assertEquals(0, h.await("OnUnLinkNotify").getInt("R_CODE"));
            NorraVia.SDKLink(8, "", "");
            h.launch(NorraViaContentActivity.class);
            assertEquals(0, h.await("OnLinkNotify").getInt("R_CODE"));
        } finally {
            OldEditionHarness.server.settings.remove("GOOGLE_CLIENT_ID");
        }
    }
}
