package com.taltator.sdk.bridge;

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

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.NetCheckPortraitFragment;
import com.taltator.norravia.core.fragment.TaltatorWebViewFragment;
import com.taltator.norravia.core.receiver.NotificationReceiver;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowAlarmManager;
import org.robolectric.shadows.ShadowLog;

import java.io.File;
import java.io.FileOutputStream;

/** The new edition's service jobs, each from Unity's call to what reaches Unity or the screen it opens. */
@RunWith(RobolectricTestRunner.class)
public class ServiceJobsTest extends NewEditionTestBase {

    private static String url(TaltatorWebViewFragment page) {
        return page.getArguments().getString(TaltatorWebViewFragment.WEBVIEW_URL);
    }

    // J18: the help page the server configured, in the SDK's web view
    @Test
    public void customerServiceOpensTheConfiguredHelpPage() throws Exception {
        init();
        TaltatorSdkUnityBridge.showAiHelp(game);
        assertTrue(url(awaitScreen(TaltatorWebViewFragment.class)).endsWith("/help"));
    }

    // J19: the screen (portrait, as the test device is) pings the SDK, game and internet servers' hosts and shows the report id
    @Test
    public void networkTestChecksAndShowsTheReportId() throws Exception {
        init();
        TaltatorSdkUnityBridge.showNetworkTest(game, "http://127.0.0.1/game");
        NetCheckPortraitFragment screen = awaitScreen(NetCheckPortraitFragment.class);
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

    // J19: the background check after login probes the configured addresses
    @Test
    public void loginRunsTheBackgroundNetworkCheck() throws Exception {
        initAndLogin();
        await(() -> server.requests.contains("/probe"));
        assertTrue(server.requests.contains("/probe"));
    }

    // J20: logged in, the page opens through a login URL the server made for it
    @Test
    public void webViewOpensThroughAGeneratedToken() throws Exception {
        initAndLogin();
        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.showWebView(game, "News", "http://127.0.0.1/news", "EN-NEWS");
        String opened = url(awaitScreen(TaltatorWebViewFragment.class));
        assertTrue(opened, opened.startsWith("http://127.0.0.1/news?token=" + UserConfig.getCurrentUser().loginToken));
        assertTrue(opened.endsWith("&pid=EN-NEWS"));
    }

    // J21: Unity's notify URL and account info reach the server as GameNotifyURL and GameId
    @Test
    public void surveyOpensWithTheGamesIds() throws Exception {
        initAndLogin();
        TaltatorSdkUnityBridge.showSurvey(game, "act1", "http://127.0.0.1/notify", "role-7", "extra");
        Intent browser = awaitStarted(Intent.ACTION_VIEW);
        assertNotNull(browser);
        Uri page = browser.getData();
        assertEquals("/survey/act1", page.getPath());
        assertEquals("role-7", page.getQueryParameter("gameId"));
        assertEquals("http://127.0.0.1/notify", page.getQueryParameter("notify"));
    }

    // J18 without a help page: AIHelp's FAQs, for the role that J22 uploaded
    @Test
    public void customerServiceWithoutAHelpPageOpensAiHelpForTheRole() throws Exception {
        initAndLogin();
        SdkConfig.setCustomerServiceURL("");
        TaltatorSdkUnityBridge.roleInfoUpload(game, "s1", "role-7", "Hero", "[\"vip\"]", "{\"level\":\"9\"}");
        settle();
        ShadowLog.clear();
        TaltatorSdkUnityBridge.showAiHelp(game);
        settle();
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogsForTag("AIHelp")) {
            logs.append(item.msg).append('\n');
        }
        assertTrue(logs.toString(), logs.toString().contains("user UserConfig{userId=role-7, userName=Hero, serverId=s1, tags=vip,s1"));
        assertTrue(logs.toString().contains("\"level\":\"9\""));
        assertTrue(logs.toString().contains("show all FAQ sections"));
    }

    // J23: one event reaches Adjust (with its configured token), Firebase and Facebook
    @Test
    public void analyticsEventFansOutToEveryService() throws Exception {
        init();
        ShadowLog.clear();
        TaltatorSdkUnityBridge.userEventUpload(game, "ysdk_init", "{\"k\":\"v\"}");
        settle();
        StringBuilder logs = new StringBuilder();
        for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
            logs.append(item.tag).append(' ').append(item.msg).append('\n');
        }
        assertTrue(logs.toString(), logs.toString().matches("(?s).*Adjust event token=tok_init.*"));
        assertTrue(logs.toString().matches("(?s).*FirebaseAnalytics event ysdk_init.*"));
        assertTrue(logs.toString().matches("(?s).*FacebookAppEvents event ysdk_init.*"));
    }

    // J24
    @Test
    public void deviceTrackingIdReachesUnity() throws Exception {
        init();
        TaltatorSdkUnityBridge.fetchDeviceTrackingID(game);
        assertTrue(awaitUnity("OnDeviceTrackingIDNotify").getString("DATA").length() > 0);
    }

    // J25
    @Test
    public void textModerationReturnsTheCensoredText() throws Exception {
        initAndLogin();
        TaltatorSdkUnityBridge.queryTextLegality(game, "no badword here");
        JSONObject result = awaitUnity("OnQueryTextLegalityNotify");
        assertFalse(result.getBoolean("LEGALITY"));
        assertEquals("no ******* here", result.getString("CENSORED_TEXT"));
    }

    // J26: the alarm is set at the time given (a wall-clock time, as TaltaTorSDK's notifyTime and CoreComponent's timeStamp
    // name it), fires the notification, and can be cancelled
    @Test
    public void localNotificationIsScheduledPostedAndCancelled() throws Exception {
        init();
        long at = System.currentTimeMillis() + 60_000;
        TaltatorSdkUnityBridge.buildLocalNotification(game, 7, "Energy", "full", at);
        assertEquals(7, awaitUnity("OnLocalPushNotify").getInt("IDENTIFIER"));
        ShadowAlarmManager alarms = shadowOf((AlarmManager) game.getSystemService(Context.ALARM_SERVICE));
        ShadowAlarmManager.ScheduledAlarm alarm = alarms.getNextScheduledAlarm();
        assertNotNull(alarm);
        assertEquals(at, alarm.getTriggerAtMs());

        Intent fired = shadowOf(alarm.operation).getSavedIntent();
        new NotificationReceiver().onReceive(game, fired);
        NotificationManager notifications = game.getSystemService(NotificationManager.class);
        assertEquals("Energy", shadowOf(notifications).getNotification(7).extras.getString("android.title"));

        TaltatorSdkUnityBridge.deleteLocalNotification(game, "[7]");
        settle();
        assertNull(alarms.getNextScheduledAlarm());
    }

    // J26: notifications turned off
    @Test
    public void localNotificationReportsNotificationsOff() throws Exception {
        init();
        shadowOf(game.getSystemService(NotificationManager.class)).setNotificationsEnabled(false);
        TaltatorSdkUnityBridge.buildLocalNotification(game, 8, "Energy", "full", 60_000);
        assertEquals(301000, awaitUnity("OnLocalPushNotify").getInt("R_CODE"));
    }

    private ImageView shareButton() throws InterruptedException {
        PopupWindow[] popup = new PopupWindow[1];
        await(() -> (popup[0] = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow()) != null);
        assertNotNull("pop_share not shown", popup[0]);
        LinearLayout buttons = popup[0].getContentView().findViewById(R.id.ll_share);
        return (ImageView) buttons.getChildAt(1);
    }

    // J27: the app of the chosen channel is missing: only the error reaches Unity
    @Test
    public void shareToAMissingAppReportsOnlyTheError() throws Exception {
        init();
        TaltatorSdkUnityBridge.share(game, "{\"structType\":\"webpage\",\"webpageUrl\":\"http://127.0.0.1/p\"}");
        shareButton().performClick();
        assertEquals(300102, awaitUnity("OnShareNotify").getInt("R_CODE"));
        assertEquals(1, UnityPlayer.getMessages().stream().filter(m -> m[2].contains("OnShareNotify")).count());
    }

    // J27: an installed app gets the link through the chooser
    @Test
    public void shareToAnInstalledAppSendsTheLink() throws Exception {
        init();
        PackageInfo facebook = new PackageInfo();
        facebook.packageName = "com.facebook.katana";
        shadowOf(game.getPackageManager()).installPackage(facebook);
        TaltatorSdkUnityBridge.share(game, "{\"structType\":\"webpage\",\"webpageUrl\":\"http://127.0.0.1/p\"}");
        shareButton().performClick();
        assertEquals(0, awaitUnity("OnShareNotify").getInt("R_CODE"));
        Intent send = awaitStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        assertEquals("com.facebook.katana", send.getPackage());
        assertEquals("http://127.0.0.1/p", send.getStringExtra(Intent.EXTRA_TEXT));
    }

    // J27: the system chooser with an image, handed over through the FileProvider
    @Test
    public void systemShareSendsTheImageThroughTheFileProvider() throws Exception {
        init();
        File image = new File(RuntimeEnvironment.getApplication().getFilesDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(image)) {
            Bitmap.createBitmap(4, 4, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        TaltatorSdkUnityBridge.systemShare(game, "", image.getPath());
        assertEquals(0, awaitUnity("OnShareNotify").getInt("R_CODE"));
        Intent send = awaitStarted(Intent.ACTION_CHOOSER).getParcelableExtra(Intent.EXTRA_INTENT);
        Uri stream = send.getParcelableExtra(Intent.EXTRA_STREAM);
        assertEquals("content", stream.getScheme());
        assertEquals(game.getPackageName() + ".fileprovider", stream.getAuthority());
    }

    // J30
    @Test
    public void storeReviewOpensTheStorePage() throws Exception {
        TaltatorSdkUnityBridge.requestStoreReview(game);
        Intent store = awaitStarted(Intent.ACTION_VIEW);
        assertEquals("market://details?id=" + game.getPackageName(), store.getDataString());
    }

    // Push: the FCM token goes to the push server after login
    @Test
    public void loginUploadsTheFcmToken() throws Exception {
        initAndLogin();
        await(() -> server.requests.contains("/api/push/callback/fcm/token"));
        assertTrue(server.requests.contains("/api/push/callback/fcm/token"));
    }
}
