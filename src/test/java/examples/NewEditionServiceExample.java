package examples;

import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.NetCheckPortraitFragment;
import com.taltator.norravia.core.fragment.TaltatorWebViewFragment;
import com.taltator.sdk.bridge.NewEditionTestBase;
import com.taltator.sdk.bridge.TaltatorSdkUnityBridge;
import com.unity3d.player.UnityPlayer;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/**
 * The new edition's service jobs (J18-J27, J30, push token), called as Unity calls them after init and a
 * guest login; prints every answer that reaches Unity, and the screen or outside app each job opens.
 */
@RunWith(RobolectricTestRunner.class)
public class NewEditionServiceExample extends NewEditionTestBase {
    private int seen;

    private void printUnity() throws InterruptedException {
        settle();
        while (seen < UnityPlayer.getMessages().size()) {
            System.out.println("  Unity <- " + UnityPlayer.getMessages().get(seen++)[2]);
        }
    }

    private void printPage() throws Exception {
        TaltatorWebViewFragment page = awaitScreen(TaltatorWebViewFragment.class);
        System.out.println("  web view: " + page.getArguments().getString("WEBVIEW_URL"));
        backToGame(page);
    }

    private void printStarted(String action) throws Exception {
        Intent intent = awaitStarted(action);
        Intent inner = intent == null ? null : intent.getParcelableExtra(Intent.EXTRA_INTENT);
        System.out.println("  started: " + intent + (inner != null ? " -> " + inner + " " + inner.getExtras() : ""));
    }

    @Test
    public void services() throws Exception {
        System.out.println("init + login (guest)");
        initAndLogin();
        printUnity();
        System.out.println("J18 showAiHelp");
        TaltatorSdkUnityBridge.showAiHelp(game);
        printPage();
        System.out.println("J19 showNetworkTest, check");
        TaltatorSdkUnityBridge.showNetworkTest(game, "http://127.0.0.1/game");
        NetCheckPortraitFragment check = awaitScreen(NetCheckPortraitFragment.class);
        check.getView().findViewById(R.id.btn_check).performClick();
        TextView report = check.getView().findViewById(R.id.tv_report_id);
        await(() -> report.getText().length() > 0);
        System.out.println("  " + report.getText());
        backToGame(check);
        System.out.println("J20 showWebView");
        TaltatorSdkUnityBridge.showWebView(game, "News", "http://127.0.0.1/news", "EN-NEWS");
        printPage();
        System.out.println("J21 showSurvey");
        TaltatorSdkUnityBridge.showSurvey(game, "act1", "http://127.0.0.1/notify", "role-7", "extra");
        printStarted(Intent.ACTION_VIEW);
        System.out.println("J22 roleInfoUpload, J23 userEventUpload (see the Adjust/Firebase/Facebook log lines)");
        TaltatorSdkUnityBridge.roleInfoUpload(game, "s1", "role-7", "Hero", "[\"vip\"]", "{\"level\":\"9\"}");
        TaltatorSdkUnityBridge.userEventUpload(game, "ysdk_init", "{\"k\":\"v\"}");
        printUnity();
        System.out.println("J24 fetchDeviceTrackingID");
        TaltatorSdkUnityBridge.fetchDeviceTrackingID(game);
        printUnity();
        System.out.println("J25 queryTextLegality");
        TaltatorSdkUnityBridge.queryTextLegality(game, "no badword here");
        printUnity();
        System.out.println("J26 buildLocalNotification in 60 s, deleteLocalNotification");
        TaltatorSdkUnityBridge.buildLocalNotification(game, 7, "Energy", "full", 60_000);
        printUnity();
        System.out.println("  alarm at +" + (shadowOf((android.app.AlarmManager) game.getSystemService(android.content.Context.ALARM_SERVICE))
                .getNextScheduledAlarm().getTriggerAtMs() - System.currentTimeMillis()) + " ms");
        TaltatorSdkUnityBridge.deleteLocalNotification(game, "[7]");
        printUnity();
        System.out.println("J27 share (webpage), the player taps the first channel (app not installed)");
        TaltatorSdkUnityBridge.share(game, "{\"structType\":\"webpage\",\"webpageUrl\":\"http://127.0.0.1/p\"}");
        settle();
        PopupWindow popup = shadowOf(RuntimeEnvironment.getApplication()).getLatestPopupWindow();
        ((LinearLayout) popup.getContentView().findViewById(R.id.ll_share)).getChildAt(1).performClick();
        printUnity();
        System.out.println("J27 systemShare (text)");
        TaltatorSdkUnityBridge.systemShare(game, "come play", "");
        printUnity();
        printStarted(Intent.ACTION_CHOOSER);
        System.out.println("J30 requestStoreReview");
        TaltatorSdkUnityBridge.requestStoreReview(game);
        printStarted(Intent.ACTION_VIEW);
        System.out.println("server requests: " + server.requests);
    }
}
