package examples;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.fragment;
import static com.taltator.sdk.bridge.NewEditionTestRig.launched;
import static com.taltator.sdk.bridge.NewEditionTestRig.settle;
import static com.taltator.sdk.bridge.NewEditionTestRig.started;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import androidx.fragment.app.Fragment;
import androidx.test.platform.app.InstrumentationRegistry;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.NetCheckPortraitFragment;
import com.taltator.norravia.core.fragment.TaltatorWebViewFragment;
import com.taltator.norravia.core.plugins.push.TaltatorFirebaseMessagingService;
import com.taltator.sdk.bridge.NewEditionTestRig;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

/**
 * The new edition's service jobs and the push token, called as Unity calls them after init and a
 * guest login; prints every answer that reaches Unity, and the screen or outside app each job opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewEditionServiceExample {
    private NewEditionTestRig rig;

    private void printPage() throws Exception {
        TaltatorWebViewFragment page = fragment(launched(rig.game, BackgroundAct.class), TaltatorWebViewFragment.class);
        System.out.println("  web view: " + page.getArguments().getString("WEBVIEW_URL"));
        backToGame(page);
    }

    /** The player closes the screen and is back in the game. */
    private void backToGame(Fragment screen) throws InterruptedException {
        screen.requireActivity().finish();
        InstrumentationRegistry.getInstrumentation().callActivityOnResume(rig.game);
        settle();
    }

    private void printStarted(String action) throws Exception {
        Intent intent = started(rig.game, action);
        Intent inner = intent.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("  started: " + intent + (inner != null ? " -> " + inner + " " + inner.getExtras() : ""));
    }

    @Test
    public void services() throws Exception {
        rig = new NewEditionTestRig();
        try {
            System.out.println("init + login (guest)");
            rig.init("googleplay");
            rig.login();
            System.out.println("showAiHelp");
            TaltatorSdkUnityBridge.showAiHelp(rig.game);
            printPage();
            System.out.println("showNetworkTest, check");
            TaltatorSdkUnityBridge.showNetworkTest(rig.game, "http://127.0.0.1/game");
            NetCheckPortraitFragment check = fragment(launched(rig.game, BackgroundAct.class), NetCheckPortraitFragment.class);
            check.getView().findViewById(R.id.btn_check).performClick();
            TextView report = check.getView().findViewById(R.id.tv_report_id);
            await(() -> report.getText().length() > 0);
            System.out.println("  " + report.getText());
            backToGame(check);
            System.out.println("showWebView");
            TaltatorSdkUnityBridge.showWebView(rig.game, "News", "http://127.0.0.1/news", "EN-NEWS");
            printPage();
            System.out.println("showSurvey");
            TaltatorSdkUnityBridge.showSurvey(rig.game, "act1", "http://127.0.0.1/notify", "role-7", "extra");
            printPage();
            System.out.println("roleInfoUpload, userEventUpload: what the Adjust, Firebase and Facebook stand-ins got");
            ShadowLog.clear();
            TaltatorSdkUnityBridge.roleInfoUpload(rig.game, "s1", "role-7", "Hero", "[\"vip\"]", "{\"level\":\"9\"}");
            TaltatorSdkUnityBridge.userEventUpload(rig.game, "ysdk_init", "{\"level\":31,\"boss\":\"Kraken\"}");
            settle();
            for (ShadowLog.LogItem item : ShadowLog.getLogs()) {
                if (item.tag.matches("Adjust|FirebaseAnalytics|FacebookAppEvents")) {
                    System.out.println("  " + item.tag + " " + item.msg);
                }
            }
            System.out.println("fetchDeviceTrackingID");
            TaltatorSdkUnityBridge.fetchDeviceTrackingID(rig.game);
            settle();
            System.out.println("queryTextLegality");
            TaltatorSdkUnityBridge.queryTextLegality(rig.game, "no badword here");
            settle();
            System.out.println("buildLocalNotification a minute from now, deleteLocalNotification");
            TaltatorSdkUnityBridge.buildLocalNotification(rig.game, 7, "Energy", "full", System.currentTimeMillis() + 60_000);
            settle();
            System.out.println("  alarm at +" + (shadowOf((android.app.AlarmManager) rig.game.getSystemService(android.content.Context.ALARM_SERVICE))
                    .getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis()) + " ms");
            TaltatorSdkUnityBridge.deleteLocalNotification(rig.game, "[7]");
            settle();
            System.out.println("share (webpage), the player taps the first channel (app not installed)");
            TaltatorSdkUnityBridge.share(rig.game, "{\"structType\":\"webpage\",\"webpageUrl\":\"http://127.0.0.1/p\"}");
            settle();
            PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
            ((LinearLayout) popup.getContentView().findViewById(R.id.ll_share)).getChildAt(1).performClick();
            settle();
            System.out.println("systemShare (text)");
            TaltatorSdkUnityBridge.systemShare(rig.game, "come play", "");
            settle();
            printStarted(Intent.ACTION_CHOOSER);
            System.out.println("requestStoreReview");
            TaltatorSdkUnityBridge.requestStoreReview(rig.game);
            printStarted(Intent.ACTION_VIEW);
            System.out.println("Push: FCM hands a push to the new edition's messaging service; the push server gets the received ack");
            Intent push = new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("pid", NewEditionTestRig.PID)
                    .putExtra("notification_id", "42").putExtra("extend_msg", "gift");
            Robolectric.buildService(TaltatorFirebaseMessagingService.class, push).create().startCommand(0, 1);
            settle();
            System.out.println("  push acks: " + rig.server.pushAcks);
            System.out.println("Push: the player taps it (the game's Activity gets the push's data)");
            TaltatorSdkUnityBridge.onNewIntent(rig.game, new Intent(push));
            settle();
            System.out.println("  push acks: " + rig.server.pushAcks);
            System.out.println("server requests: " + rig.server.requests);
        } finally {
            rig.stop();
        }
    }
}
