package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Looper;
import android.provider.MediaStore;
import android.provider.Settings;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.SPUtils;
import com.taltator.stub.NewEditionServer;
import com.u8.sdk.IDetection;
import com.u8.sdk.IDownload;
import com.u8.sdk.IExtConfig;
import com.u8.sdk.IUser;
import com.u8.sdk.PayParams;
import com.u8.sdk.TaltatorSDKPlugin;
import com.u8.sdk.UserExtraData;
import com.u8.sdk.IWbAdsTrack;
import com.u8.sdk.U8SDK;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;
import org.robolectric.shadows.ShadowLog;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.time.Duration;
import java.util.ArrayList;
import java.util.List;
import java.util.stream.Collectors;

/**
 * Start of the U8 plugins (com.u8.sdk with the new edition's stand-in server, com.hg.sdk) and, through the share plugin, of the share SDK, played as the U8 host
 * would: the Application starts U8 (params, application proxies), the game's Activity creates the plugins,
 * then the game's U8 bridge calls them. Each answer that reaches the game through U8 is printed by the U8SDK
 * stand-in ("U8SDK onResult ..."); return values are printed here.
 * Run: mvn -B test -Dtest=U8Example -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class U8Example {

    @Test
    public void run() throws Exception {
        ShadowChoreographer.setPaused(true); // frames as the clock moves (see step)
        Application app = RuntimeEnvironment.getApplication();
        // the new edition's stand-in server, where the asset SDKConfigSettings.json points; the device's id
        String sdkUrl = new JSONObject(GsonUtils.getAssetJson(app, "SDKConfigSettings.json")).getJSONObject("Regions").getJSONObject("En").getString("Sdk_Url");
        NewEditionServer server = new NewEditionServer(Uri.parse(sdkUrl).getPort(), "EN-TALTATOR");
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9e41d07ab8c3");
        U8SDK u8 = U8SDK.getInstance();
        u8.onAppAttachBaseContext(app, app.getBaseContext());
        u8.onAppCreate();
        ActivityController<UnityPlayerActivity> game = Robolectric.buildActivity(UnityPlayerActivity.class).setup();
        UnityPlayerActivity activity = game.get();
        u8.init(activity);
        u8.onCreate();

        // the user plugin (YSUser, TaltatorSDKPlugin) drives the new edition; the old edition gets the lifecycle
        IUser user = u8.getPlugin(IUser.class);
        await(u8, "onResult 54 {\"code\":1000"); // the new edition's init
        user.login(); // no account yet: the server's settings make a guest without a screen
        await(u8, "onLoginResult");
        user.submitExtraData(new UserExtraData(3, "role-7", "Knight"));
        TaltatorSDKPlugin.getInstance().querySkuDetails("gem_1,gem_2");
        await(u8, "onResult 54 {\"code\":4");
        // the order is made on the server (its /game/notify stands for the game server's notify URL), then the store
        // answers unpaid: the SDK's 200340 reaches U8 as its pay failure (onResult 11, code 1)
        TaltatorSDKPlugin.getInstance().pay(new PayParams("u8-order-1", "{\"productCode\":\"gem_1\",\"notifyUrl\":\"" + sdkUrl + "game/notify\"}"));
        await(u8, "onResult 11");
        print("order requests", server.requests.stream().filter(path -> path.startsWith("/order/")).collect(Collectors.toList()));
        ShadowLog.getLogsForTag("TaltatorSDK").stream().filter(log -> log.msg.startsWith("YosatrResult") && log.msg.contains("OnPayNotify"))
                .forEach(log -> print("the SDK's pay result to U8", log.msg.substring("YosatrResult".length())));
        print("showAccountCenter", user.showAccountCenter());
        print("account centre", launch(activity).getSupportFragmentManager().getFragments().get(0).getClass().getSimpleName());
        user.switchLogin(); // the player confirms the switch
        for (androidx.fragment.app.Fragment f : launch(activity).getSupportFragmentManager().getFragments()) {
            if (f instanceof TipDialog) f.getView().findViewById(R.id.btn_right).performClick();
        }
        await(u8, "onResult 54 {\"code\":1001");
        u8.onNewIntent(new Intent().putExtra("pid", "EN-TALTATOR").putExtra("notification_id", "43"));
        print("push kept by the old edition", SPUtils.getInstance().getString("push_extra"));
        while (shadowOf(activity).getNextStartedActivity() != null) ;

        // extra config values and the clipboard
        IExtConfig ext = u8.getPlugin(IExtConfig.class);
        print("ExtConfig getData(6) payment platform", ext.getData(6, ""));
        print("ExtConfig getData(8) announce tag", ext.getData(8, ""));
        ext.setData(15, "{\"pasteContent\":\"GIFT-2026\"}");
        print("clipboard", ((android.content.ClipboardManager) activity.getSystemService(android.content.Context.CLIPBOARD_SERVICE))
                .getPrimaryClip().getItemAt(0).getText());

        // anti-cheat: is MTP in, then the user logs in and the engine reports
        IDetection detection = u8.getPlugin(IDetection.class);
        print("MTPDetection getData(2)", detection.getData(2, ""));
        detection.onUserLogin(1, 0, "channel-7", "player-42");
        step();

        // OBB check (Robolectric has no shared storage: the file is reported missing)
        u8.getPlugin(IDownload.class).checkObb(7, 1024, 4096, true);

        // share: an image the game made
        File img = new File(activity.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(64, 64, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        String share = "{\"imgPath\":\"" + img.getPath() + "\",\"extraData\":\"stage-3\"}";
        IWbAdsTrack sharePlugin = u8.getPlugin(IWbAdsTrack.class);
        ByteArrayOutputStream gallery = new ByteArrayOutputStream(); // the device's gallery takes the first image
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);

        sharePlugin.setData(35, share);
        step();
        List<View> panel = panel(activity); // channel icons, the save icon, the empty area
        System.out.println("panel: " + (panel.size() - 2) + " channel icon(s), save icon, empty area");

        panel.get(panel.size() - 2).performClick(); // save to the gallery
        for (int i = 0; i < 100 && ShadowToast.getTextOfLatestToast() == null; i++) {
            Thread.sleep(20);
            step();
        }
        print("toast", ShadowToast.getTextOfLatestToast() + " (" + gallery.size() + " PNG bytes in the gallery)");

        panel.get(0).performClick(); // Twitter, not installed
        step();
        print("toast", ShadowToast.getTextOfLatestToast());

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        panel.get(0).performClick(); // Twitter, installed
        Intent sent = shadowOf(activity).getNextStartedActivity();
        print("started", sent.getAction() + " to " + sent.getPackage() + " with " + sent.getParcelableExtra(Intent.EXTRA_STREAM));
        game.pause().resume(); // the Twitter app came and went
        step();

        sharePlugin.setData(35, share); // again, and the player taps the empty area
        step();
        panel = panel(activity);
        panel.get(panel.size() - 1).performClick();
        step();

        sharePlugin.setData(35, "{\"imgPath\":\"/sdcard/none.png\",\"extraData\":\"stage-3\"}");

        u8.onPause();
        u8.onDestroy();
        server.stop();
    }

    private static void await(U8SDK u8, String prefix) throws InterruptedException {
        for (int i = 0; i < 400 && u8.getResults().stream().noneMatch(r -> r.startsWith(prefix)); i++) {
            Thread.sleep(25);
            step();
        }
    }

    /** Launches the SDK's last started screen as the system would. */
    private static BackgroundAct launch(UnityPlayerActivity activity) throws InterruptedException {
        Intent screen = null;
        for (int i = 0; i < 200 && screen == null; i++) {
            for (Intent next; (next = shadowOf(activity).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && next.getComponent().getClassName().equals(BackgroundAct.class.getName())) screen = next;
            }
            Thread.sleep(25);
            step();
        }
        BackgroundAct act = Robolectric.buildActivity(BackgroundAct.class, screen).setup().get();
        step();
        return act;
    }

    private static List<View> panel(UnityPlayerActivity activity) {
        Fragment fragment = activity.getFragmentManager().findFragmentByTag("hg_platform_share_fragment");
        List<View> views = new ArrayList<>();
        icons(fragment.getView(), views);
        views.add(((ViewGroup) ((ViewGroup) fragment.getView()).getChildAt(0)).getChildAt(0));
        return views;
    }

    private static void icons(View view, List<View> out) {
        if (view instanceof ImageView) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) icons(((ViewGroup) view).getChildAt(i), out);
        }
    }

    private static void step() {
        shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(50));
    }

    private static void print(String what, Object value) {
        System.out.println(what + " -> " + value);
    }
}
