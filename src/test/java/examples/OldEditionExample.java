package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.provider.Settings;

import com.norravia.sdkcall.NorraVia;
import com.norravia.sdkcall.NorraViaContentActivity;
import com.norravia.sdkcall.ThirdContentActivity;
import com.norravia.sdkcall.WebCustormerServiceActivity;
import com.norravia.sdkcall.tools.firebase.MyFirebaseMessagingService;
import com.norravia.stub.OldEditionServer;
import com.taltator.sdk.bridge.NorraViaPlayerAct;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.shadows.ShadowLog;

import java.io.InputStream;
import java.net.URL;
import java.util.List;

/**
 * Start of the old edition (NorraVia 2.5.1.1), played as Unity would: the player Activity
 * NorraViaPlayerAct, UnityPlayer.currentActivity, then NorraVia's static methods with the URL of the
 * stand-in server (OldEditionServer). The helper Activities that the SDK starts are launched as the
 * system would, and each answer that reaches Unity is printed (by the UnityPlayer stand-in).
 * Run: mvn -B test -Dtest=OldEditionExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class OldEditionExample {
    private Activity player;

    @Test
    public void run() throws Exception {
        OldEditionServer server = new OldEditionServer();
        player = Robolectric.buildActivity(NorraViaPlayerAct.class).setup().get();
        // the device's own id (Robolectric leaves it unset)
        Settings.Secure.putString(player.getContentResolver(), Settings.Secure.ANDROID_ID, "5f1c0ffee0d1ce42");
        UnityPlayer.currentActivity = player;

        NorraVia.SDKInit(server.url(), "googleplay", true, false);
        await("OnInitNotify");

        NorraVia.SDKLogin(0, "", "", false);                       // guest
        JSONObject guest = await("OnLoginNotify");
        NorraVia.QuickLogin();
        await("OnLoginNotify");
        NorraVia.SDKTranscodeReq();
        JSONObject code = await("OnMigrationCodeNotify");
        NorraVia.SDKLogin(1, guest.getString("UID"), code.getString("MIGRATIONCODE"), false);
        await("OnLoginNotify");

        NorraVia.SDKLink(3, "", "");                               // the guest links and unlinks Facebook
        launch(NorraViaContentActivity.class);
        await("OnLinkNotify");
        NorraVia.SDKUnLink(3);
        launch(NorraViaContentActivity.class);
        await("OnUnLinkNotify");

        NorraVia.SDKLogin(2, "", "", false);                       // Twitter
        launch(ThirdContentActivity.class);
        await("OnLoginNotify");
        NorraVia.SDKLogin(3, "", "", false);                       // Facebook
        launch(NorraViaContentActivity.class);
        await("OnLoginNotify");
        NorraVia.SDKVerificationCodeReq("player@example.com");    // Taltator account
        await("OnVerificationCodeNotify");
        NorraVia.SDKLogin(4, "player@example.com", server.lastCode("player@example.com"), false);
        await("OnLoginNotify");
        NorraVia.SDKLogin(10, "", "", false);                      // Amazon
        await("OnLoginNotify");

        NorraVia.SDKLogin(0, "", "", false);                       // the Facebook account moves to the guest
        await("OnLoginNotify");
        NorraVia.SDKLogin(3, "", "", false);
        launch(NorraViaContentActivity.class);
        await("OnLoginNotify");
        NorraVia.SDKNewAccountLink();
        await("OnLinkNotify");

        NorraVia.SDKSetBirth("20000101");
        await("OnSetBrithNotify");
        NorraVia.SDKCert(player);                                  // KMC: the browser opens the page, then returns
        Activity web = launch(WebCustormerServiceActivity.class);
        Intent tab = shadowOf(web).getNextStartedActivityForResult().intent;
        try (InputStream in = new URL(tab.getData().toString()).openStream()) {
            in.readAllBytes();
        }
        shadowOf(web).receiveResult(tab, Activity.RESULT_OK, null);
        await("OnCertNotify");
        NorraVia.SDKDeleteAccount();
        await("OnDeleteAccountNotify");
        NorraVia.SDKRebornAccount();
        await("OnRebornAccountNotify");

        // payment: the stand-in store answers unpaid; a paid order needs a test's own switch (see NorraViaPayTest)
        NorraVia.SDKLogin(0, "", "", false);
        await("OnLoginNotify");
        NorraVia.QuerySkuDetails("[\"gem_100\",\"gem_500\"]");
        await("OnQuerySkuDetailsNotify");
        NorraVia.SDKBuy("gem_100", "s1", "{\"role\":\"r1\",\"order\":1}");
        await("OnBuyNotify");
        NorraVia.SDKBuy("gem_100", "s1", "{\"role\":\"r1\",\"order\":1}");   // the same order again
        await("OnBuyNotify");
        NorraVia.SDKOnPause();
        NorraVia.SDKOnResume();                                    // pending purchases are finished here

        // services
        NorraVia.ShowSurvey(player, "spring", "game1", "http://game.example/notify");
        await("OnUserSurveyNotify");
        System.out.println("survey page " + shadowOf(launch(WebCustormerServiceActivity.class)).getNextStartedActivity().getData());
        System.out.println("SDKGetAgreement " + NorraVia.SDKGetAgreement());
        NorraVia.SDKGetAgreementInfo();
        await("OnGetAgreementNotify");
        NorraVia.SDKConifrmAgreement();
        NorraVia.SDKGetShopAgreementInfo("SHOP_1");
        await("OnGetShopAgreementNotify");
        NorraVia.SDKGetUnderAgeAgrement();
        await("OnGetUnderAgeAgreementNotify");
        NorraVia.SDKConfrimUnder();
        NorraVia.ShowAiHelpFAQs("0", "s1", "", "", "", 0, "[\"vip1\"]");  // AIHelp stand-in (no help page set)
        NorraVia.UpdateUserTag("r1", "Hero", "[\"vip1\"]");
        NorraVia.SDKUserEventUpload("account_create", "{\"level\":\"3\"}");
        NorraVia.SystemShare("come and play", "");
        await("OnSystemShareNotify");
        System.out.println("GetPresentUID " + NorraVia.GetPresentUID() + ", GetPresentAccessToken " + NorraVia.GetPresentAccessToken()
                + ", SDKGetDeviceID " + NorraVia.SDKGetDeviceID() + ", GetSafeAreaImpl " + NorraVia.GetSafeAreaImpl()
                + ", SDKGetErrorCode(100404) " + NorraVia.SDKGetErrorCode(100404) + ", SDKToClipboard " + NorraVia.SDKToClipboard("ABCD")
                + ", getPushToken " + NorraVia.getPushToken() + ", QueryRemoteConfig(welcome) " + NorraVia.QueryRemoteConfig("welcome")
                + ", updateUnityToken " + NorraVia.updateUnityToken(server.url(), NorraVia.GetPresentAccessToken()));
        NorraVia.SDKStore();                                       // the store page of the game
        System.out.println("store page " + shadowOf(player).getNextStartedActivity().getData());
        NorraVia.SDKServerToServer("GPA.1", "gem_100", "99", "USD", "payload");   // outside host: the failure is logged
        idle(1500);
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {             // what went out without an answer to Unity
            if (item.msg.contains("googleadservices")
                    || item.msg.matches("(?s)Params: (dev_token|link_id|app_event_name|value|currency_code) = .*")) {
                System.out.println("log " + item.tag + ": " + item.msg.trim());
            }
        }


        Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE");   // push: received, then clicked
        push.putExtra("pid", "p1");
        push.putExtra("notification_id", "42");
        push.putExtra("extend_msg", "{\"gift\":\"gem_100\"}");
        Robolectric.buildService(MyFirebaseMessagingService.class, push).create().startCommand(0, 1);
        NorraVia.onNewIntent(player, new Intent(player, NorraViaPlayerAct.class).putExtras(push.getExtras()));
        await("OnPushMsgReceivedNotify");

        server.settings.put("GOOGLE_CLIENT_ID", "example.apps.googleusercontent.com");   // the game turns Google on
        NorraVia.SDKInit(server.url(), "googleplay", true, false); // init signs in to Play Games
        await("OnInitNotify");
        NorraVia.SDKLogin(5, "", "", false);                       // Google: the picker hands its account back
        pickGoogleAccount(launch(NorraViaContentActivity.class));
        await("OnLoginNotify");                                    // and the Play Games player is linked

        NorraVia.getInstance().setSdkInfoCallback(json -> System.out.println("native callback " + json));
        NorraVia.QuickLogin();
        idle(2000);
        server.stop();
    }

    private Activity launch(Class<? extends Activity> cls) {
        idle(300);
        Intent intent = shadowOf(player).getNextStartedActivity();
        while (intent != null && !intent.getComponent().getClassName().equals(cls.getName())) {
            intent = shadowOf(player).getNextStartedActivity();
        }
        Activity activity = Robolectric.buildActivity(cls, intent).setup().get();
        idle(300);
        return activity;
    }

    private void pickGoogleAccount(Activity content) {
        Intent picker = shadowOf(content).getNextStartedActivityForResult().intent;
        shadowOf(content).receiveResult(picker, Activity.RESULT_OK, picker);
    }

    /** Runs the main looper until Unity gets a message with this METHOD, and returns it. */
    private JSONObject await(String method) throws Exception {
        long end = System.currentTimeMillis() + 15000;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            List<String[]> messages = UnityPlayer.getMessages();
            for (String[] m : messages) {
                JSONObject json = new JSONObject(m[2]);
                if (method.equals(json.optString("METHOD"))) {
                    UnityPlayer.clearMessages();
                    return json;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no " + method + " reached Unity");
    }

    private void idle(long millis) {
        long end = System.currentTimeMillis() + millis;
        while (System.currentTimeMillis() < end) {
            shadowOf(Looper.getMainLooper()).idle();
            try {
                Thread.sleep(20);
            } catch (InterruptedException e) {
                return;
            }
        }
    }
}
