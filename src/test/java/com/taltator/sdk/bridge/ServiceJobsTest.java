package com.taltator.sdk.bridge;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static com.taltator.sdk.bridge.NewEditionTestRig.fragment;
import static com.taltator.sdk.bridge.NewEditionTestRig.launched;
import static com.taltator.sdk.bridge.NewEditionTestRig.settle;
import static com.taltator.sdk.bridge.NewEditionTestRig.started;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.AlarmManager;
import android.app.NotificationManager;
import android.content.Context;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.widget.ImageView;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.NetCheckFragment;
import com.taltator.norravia.core.fragment.NetCheckPortraitFragment;
import com.taltator.norravia.core.fragment.TaltatorWebViewFragment;
import com.taltator.norravia.core.receiver.NotificationReceiver;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.annotation.Config;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;
import java.util.List;

/** The new edition's service jobs, each from Unity's call to what reaches Unity or the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest {
    private NewEditionTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    private static String url(TaltatorWebViewFragment page) {
        return page.getArguments().getString(TaltatorWebViewFragment.WEBVIEW_URL);
    }

    private static String logs(List<ShadowLog.LogItem> items) {
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : items) {
            logs.append(item.tag).append(' ').append(item.msg).append('\n');
        }
        return logs.toString();
    }

    // The help page the server configured, in the SDK's web view
    @Test
    public void customerServiceOpensTheConfiguredHelpPage() throws Exception {
        rig.init("googleplay");
        TaltatorSdkUnityBridge.showAiHelp(rig.game);
        assertTrue(url(fragment(launched(rig.game, BackgroundAct.class), TaltatorWebViewFragment.class)).endsWith("/help"));
    }

    // The screen (portrait, as the test device is) pings the SDK, game and internet servers' hosts and shows the report id
    @Test
    public void networkTestChecksAndShowsTheReportId() throws Exception {
        networkTest(NetCheckPortraitFragment.class);
    }

    // A landscape game gets the landscape network test
    @Test
    @Config(qualifiers = "land")
    public void landscapeGameGetsTheLandscapeNetworkTest() throws Exception {
        networkTest(NetCheckFragment.class);
    }

    private void networkTest(Class<? extends Fragment> screenClass) throws Exception {
        rig.init("googleplay");
        TaltatorSdkUnityBridge.showNetworkTest(rig.game, "http://127.0.0.1/game");
        Fragment screen = fragment(launched(rig.game, BackgroundAct.class), screenClass);
        TextView reportId = screen.getView().findViewById(R.id.tv_report_id);
        ShadowLog.clear();
        screen.getView().findViewById(R.id.btn_check).performClick();
        await(() -> reportId.getText().length() > 0);
        assertTrue(reportId.getText().toString(), reportId.getText().toString().matches(".*\\S{8,}.*"));
        // each server's host was pinged, and answered
        long answered = ShadowLog.getLogsForTag("NetworkDiagnosis").stream()
                .filter(log -> log.msg.startsWith("ping 127.0.0.1 ") && log.msg.contains("\"responseNum\":3")).count();
        assertEquals(3, answered);
    }

    // The background check after login probes the configured addresses
    @Test
    public void loginRunsTheBackgroundNetworkCheck() throws Exception {
        rig.init("googleplay");
        rig.login();
        await(() -> rig.server.requests.contains("/probe"));
        assertTrue(rig.server.requests.contains("/probe"));
    }

    // Logged in, the page opens through a login URL the server made for it
    @Test
    public void webViewOpensThroughAGeneratedToken() throws Exception {
        rig.init("googleplay");
        rig.login();
        TaltatorSdkUnityBridge.showWebView(rig.game, "News", "http://127.0.0.1/news", "EN-NEWS");
        String opened = url(fragment(launched(rig.game, BackgroundAct.class), TaltatorWebViewFragment.class));
        assertTrue(opened, opened.startsWith("http://127.0.0.1/news?token=" + UserConfig.getCurrentUser().loginToken));
        assertTrue(opened.endsWith("&pid=EN-NEWS"));
    }

    // The survey opens in the SDK's web view; Unity's notify URL and account info reach the server as GameNotifyURL and GameId
    @Test
    public void surveyOpensWithTheGamesIds() throws Exception {
        rig.init("googleplay");
        rig.login();
        TaltatorSdkUnityBridge.showSurvey(rig.game, "act1", "http://127.0.0.1/notify", "role-7", "extra");
        Uri page = Uri.parse(url(fragment(launched(rig.game, BackgroundAct.class), TaltatorWebViewFragment.class)));
        assertEquals("/survey/act1", page.getPath());
        assertEquals("role-7", page.getQueryParameter("gameId"));
        assertEquals("http://127.0.0.1/notify", page.getQueryParameter("notify"));
    }

    // Without a help page: AIHelp's FAQs, for the role that roleInfoUpload uploaded
    @Test
    public void customerServiceWithoutAHelpPageOpensAiHelpForTheRole() throws Exception {
        rig.init("googleplay");
        rig.login();
        SdkConfig.setCustomerServiceURL("");
        TaltatorSdkUnityBridge.roleInfoUpload(rig.game, "s1", "role-7", "Hero", "[\"vip\"]", "{\"level\":\"9\"}");
        settle();
        ShadowLog.clear();
        TaltatorSdkUnityBridge.showAiHelp(rig.game);
        settle();
        String logs = logs(ShadowLog.getLogsForTag("AIHelp"));
        assertTrue(logs, logs.contains("user UserConfig{userId=role-7, userName=Hero, serverId=s1, tags=vip,s1"));
        assertTrue(logs.contains("\"level\":\"9\""));
        assertTrue(logs.contains("show all FAQ sections"));
    }

    // One event reaches Adjust (with its configured token), Firebase and Facebook
    @Test
    public void analyticsEventFansOutToEveryService() throws Exception {
        rig.init("googleplay");
        ShadowLog.clear();
        // a number in the event reaches Adjust and Facebook as the game wrote it
        TaltatorSdkUnityBridge.userEventUpload(rig.game, "ysdk_init", "{\"level\":31,\"boss\":\"Kraken\"}");
        settle();
        String logs = logs(ShadowLog.getLogs());
        assertTrue(logs, logs.matches("(?s).*Adjust event token=tok_init.*level=31[,}].*"));
        assertTrue(logs.matches("(?s).*FirebaseAnalytics event ysdk_init .*level=31[,}].*"));
        assertTrue(logs, logs.matches("(?s).*FacebookAppEvents event ysdk_init .*level=31[,}].*") && logs.contains("boss=Kraken"));
    }

    @Test
    public void deviceTrackingIdReachesUnity() throws Exception {
        rig.init("googleplay");
        TaltatorSdkUnityBridge.fetchDeviceTrackingID(rig.game);
        assertTrue(awaitUnity("OnDeviceTrackingIDNotify").getString("DATA").length() > 0);
    }

    @Test
    public void textModerationReturnsTheCensoredText() throws Exception {
        rig.init("googleplay");
        rig.login();
        TaltatorSdkUnityBridge.queryTextLegality(rig.game, "no badword here");
        JSONObject result = awaitUnity("OnQueryTextLegalityNotify");
        assertFalse(result.getBoolean("LEGALITY"));
        assertEquals("no ******* here", result.getString("CENSORED_TEXT"));
    }

    // The alarm is set at the time given (a wall-clock time, as TaltaTorSDK's notifyTime and CoreComponent's timeStamp
    // name it), fires the notification, and can be cancelled
    @Test
    public void localNotificationIsScheduledPostedAndCancelled() throws Exception {
        rig.init("googleplay");
        long at = System.currentTimeMillis() + 60_000;
        TaltatorSdkUnityBridge.buildLocalNotification(rig.game, 7, "Energy", "full", at);
        assertEquals(7, awaitUnity("OnLocalPushNotify").getInt("IDENTIFIER"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) rig.game.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(at, alarm.getTriggerAtMs());

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotificationReceiver().onReceive(rig.game, fired);
        NotificationManager notifications = rig.game.getSystemService(NotificationManager.class);
        assertEquals("Energy", shadowOf(notifications).getNotification(7).extras.getString("android.title"));

        TaltatorSdkUnityBridge.deleteLocalNotification(rig.game, "[7]");
        settle();
        assertNull(alarms.getNextScheduledAlarm());
    }

    // Notifications turned off
    @Test
    public void localNotificationReportsNotificationsOff() throws Exception {
        rig.init("googleplay");
        shadowOf(rig.game.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        TaltatorSdkUnityBridge.buildLocalNotification(rig.game, 8, "Energy", "full", 60_000);
        assertEquals(301000, awaitUnity("OnLocalPushNotify").getInt("R_CODE"));
    }

    private ImageView shareButton() throws InterruptedException {
        PopupWindow[] popup = new PopupWindow[1];
        await(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
        assertNotNull("pop_share not shown", popup[0]);
        LinearLayout buttons = popup[0].getContentView().findViewById(R.id.ll_share);
        return (ImageView) buttons.getChildAt(1);
    }

    // The app of the chosen channel is missing: only the error reaches Unity
    @Test
    public void shareToAMissingAppReportsOnlyTheError() throws Exception {
        rig.init("googleplay");
        TaltatorSdkUnityBridge.share(rig.game, "{\"structType\":\"webpage\",\"webpageUrl\":\"http://127.0.0.1/p\"}");
        shareButton().performClick();
        assertEquals(300102, awaitUnity("OnShareNotify").getInt("R_CODE"));
        assertEquals(1, UnityPlayer.getMessages().stream().filter(m -> m[2].contains("OnShareNotify")).count());
    }

    // An installed app gets the link through the chooser
    @Test
    public void shareToAnInstalledAppSendsTheLink() throws Exception {
        rig.init("googleplay");
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(rig.game.getPackageManager()).installPackage(facebook);
        TaltatorSdkUnityBridge.share(rig.game, "{\"structType\":\"webpage\",\"webpageUrl\":\"http://127.0.0.1/p\"}");
        shareButton().performClick();
        assertEquals(0, awaitUnity("OnShareNotify").getInt("R_CODE"));
        Intent send = started(rig.game, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals("http://127.0.0.1/p", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // The system chooser with an image, handed over through the FileProvider
    @Test
    public void systemShareSendsTheImageThroughTheFileProvider() throws Exception {
        rig.init("googleplay");
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TaltatorSdkUnityBridge.systemShare(rig.game, "", image.getPath());
        assertEquals(0, awaitUnity("OnShareNotify").getInt("R_CODE"));
        Intent send = started(rig.game, Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(rig.game.getPackageName() + ".fileprovider", stream.getAuthority());
    }

    @Test
    public void storeReviewOpensTheStorePage() throws Exception {
        TaltatorSdkUnityBridge.requestStoreReview(rig.game);
        Intent store = started(rig.game, Intent.ACTION_VIEW);
        assertEquals("market://details?id=" + rig.game.getPackageName(), store.getDataString());
    }

    // Push: the FCM token goes to the push server after login
    @Test
    public void loginUploadsTheFcmToken() throws Exception {
        rig.init("googleplay");
        rig.login();
        await(() -> rig.server.requests.contains("/api/push/callback/fcm/token"));
        assertTrue(rig.server.requests.contains("/api/push/callback/fcm/token"));
    }
}
