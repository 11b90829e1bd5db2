package com.norravia.sdkcall;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.norravia.sdkcall.tools.firebase.MyFirebaseMessagingService;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.InputStream;
import java.net.URL;
import java.util.ArrayList;
import java.util.List;

/** Old edition: link, unlink, re-link and the account services, push, native callback. */
@RunWith(RobolectricTestRunner.class)
public class NorraViaAccountTest {
    private final OldEditionHarness h = new OldEditionHarness();

    @Test
    public void guestLinksAndUnlinksFacebook() throws Exception {
        OldEditionHarness.server().settings.put("FACEBOOK_APPID", "55501");   // a Facebook user of its own
        try {
            h.init();
            h.guestLogin();
            NorraVia.SDKLink(3, "", "");
            h.launch(NorraViaContentActivity.class);
            assertEquals(0, h.await("OnLinkNotify").getInt("R_CODE"));
            NorraVia.SDKLink(3, "", "");
            h.launch(NorraViaContentActivity.class);
            assertEquals(100190, h.await("OnLinkNotify").getInt("R_CODE"));

            NorraVia.SDKUnLink(3);
            h.launch(NorraViaContentActivity.class);
            assertEquals(0, h.await("OnUnLinkNotify").getInt("R_CODE"));
        } finally {
            OldEditionHarness.server.settings.put("FACEBOOK_APPID", "1234567890");
        }
    }

    @Test
    public void facebookAccountIsReLinkedToTheGuest() throws Exception {
        h.init();
        String guest = h.guestLogin().getString("UID");
        NorraVia.SDKLogin(3, "", "", false);
        h.launch(NorraViaContentActivity.class);
        String facebookUid = h.await("OnLoginNotify").getString("UID");

        NorraVia.SDKNewAccountLink();
        assertEquals(0, h.await("OnLinkNotify").getInt("R_CODE"));
        NorraVia.SDKLogin(3, "", "", false);
        h.launch(NorraViaContentActivity.class);
        JSONObject login = h.await("OnLoginNotify");
        assertEquals(guest, login.getString("UID"));
        assertFalse(guest.equals(facebookUid));
    }

    @Test
    public void deletedAccountCannotLogInUntilRestored() throws Exception {
        h.init();
        h.guestLogin();
        NorraVia.SDKDeleteAccount();
        JSONObject deleted = h.await("OnDeleteAccountNotify");
        assertEquals(0, deleted.getInt("R_CODE"));
        assertEquals(1, deleted.getInt("HAS_COOL_DAYS"));
        assertEquals(100233, h.guestLogin().getInt("R_CODE"));

        NorraVia.SDKRebornAccount();
        assertEquals(0, h.await("OnRebornAccountNotify").getInt("R_CODE"));
        assertEquals(0, h.guestLogin().getInt("R_CODE"));
    }

    @Test
    public void birthdayIsCheckedThenStored() throws Exception {
        h.init();
        h.guestLogin();
        NorraVia.SDKSetBirth("20001332");
        assertEquals(100170, h.await("OnSetBrithNotify").getInt("R_CODE"));
        NorraVia.SDKSetBirth("20000101");
        assertEquals(0, h.await("OnSetBrithNotify").getInt("R_CODE"));
        assertEquals("20000101", h.guestLogin().getString("BIRTH"));
    }

    @Test
    public void kmcCertificationGoesThroughTheBrowserPage() throws Exception {
        h.init();
        h.guestLogin();
        NorraVia.SDKCert(h.player);
        Activity web = h.launch(WebCustormerServiceActivity.class);
        Intent tab = shadowOf(web).getNextStartedActivityForResult().intent;
        try (InputStream in = new URL(tab.getData().toString()).openStream()) {
            in.readAllBytes();
        }
        shadowOf(web).receiveResult(tab, Activity.RESULT_OK, null);
        assertEquals(0, h.await("OnCertNotify").getInt("R_CODE"));
    }

    @Test
    public void pushClickReachesUnityAndBothReceiptsAreKept() throws Exception {
        h.init();
        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");
        push.putExtra("pid", "p1");
        push.putExtra("notification_id", "42");
        push.putExtra("extend_msg", "gift");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NorraVia.onNewIntent(h.player, new Intent().putExtras(push.getExtras()));
        JSONObject click = h.await("OnPushMsgReceivedNotify");
        assertEquals("42", click.getString("NOTIFICATION_ID"));
        assertEquals("gift", click.getString("EXTRA"));
        // the push service is not reachable: the receipt (now "clicked") stays for the next try
        assertEquals(2, new JSONObject(com.taltator.norravia.core.utils.SPUtils.getInstance()
                .getString("push_notifications")).getJSONObject("42").getInt("status"));
    }

    @Test
    public void nativeCallbackReplacesUnity() throws Exception {
        h.init();
        List<String> got = new ArrayList<>();
        NorraVia.getInstance().setSdkInfoCallback(got::add);
        NorraVia.SDKLogin(0, "", "", false);
        h.idle(1500);
        NorraVia.getInstance().setSdkInfoCallback(null);
        assertEquals("OnLoginNotify", new JSONObject(got.get(0)).getString("METHOD"));
        assertEquals(0, UnityPlayer.getMessages().size());
    }
}
