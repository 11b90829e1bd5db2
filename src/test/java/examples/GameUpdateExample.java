package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ApplicationInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.net.Uri;
import android.os.Looper;

import com.quadavio.download.HGDownloadService;
import com.quadavio.download.stub.FileServer;
import com.quadavio.gameupdate.GameUpdateSdk;
import com.quadavio.gameupdate.stub.GameUpdateServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Random;

/**
 * Start of the game update SDK, played as Unity would: static calls on {@code GameUpdateSdk}, answers as return
 * values and as {@code UnitySendMessage("(hggameupdate_callback)", "onLatestGame", ...)}. The update server and
 * the CDN are the stand-ins {@link GameUpdateServer} and {@link FileServer} on 127.0.0.1.
 * Run: mvn -B test -Dtest=GameUpdateExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class GameUpdateExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File work = Files.createTempDirectory("gameupdate-example").toFile();
        File cdn = new File(work, "cdn");
        cdn.mkdirs();

        // The installed game (1.0.0) and the new build (1.1.0) on the servers (the update server at the address of
        // the manifest's hgUpdateRemoteUrl_prod), with the patch between them.
        byte[] oldBytes = random(400_000, 1);
        byte[] newBytes = Arrays.copyOf(oldBytes, 450_000);
        System.arraycopy(random(50_000, 2), 0, newBytes, 400_000, 50_000);
        File installedApk = new File(work, "base.apk");
        Files.write(installedApk.toPath(), oldBytes);
        File newApk = new File(cdn, "game-1.1.0.apk");
        Files.write(newApk.toPath(), newBytes);
        FileServer cdnServer = new FileServer(cdn);
        cdnServer.setBytesPerSecond(1_000_000);
        ApplicationInfo appInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        GameUpdateServer updateServer = new GameUpdateServer(Uri.parse(appInfo.metaData.getString("hgUpdateRemoteUrl_prod")).getPort());
        updateServer.release("demo-game", "1.1.0", newApk, cdnServer.url(newApk.getName()));
        File patch = new File(cdn, "game-1.0.0-1.1.0.patch");
        updateServer.patch("demo-game", "1.0.0", installedApk, patch, cdnServer.url(patch.getName()));

        // The game: its manifest meta-data (app code demo-game, version 1.0.0, the update server's address),
        // and its installed APK; the device is on Wi-Fi; the system binds HGDownloadService when asked.
        appInfo.publicSourceDir = installedApk.getPath();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        HGDownloadService service = Robolectric.buildService(HGDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HGDownloadService.class), service.onBind(null));

        // Unity: AndroidJavaClass("com.quadavio.gameupdate.GameUpdateSdk").CallStatic(...)
        print("queryEstimatedDownloadLength(0) before init", GameUpdateSdk.queryEstimatedDownloadLength(0));
        GameUpdateSdk.queryLatestGameUpdateInfo();
        awaitMessage();
        print("getEnv", GameUpdateSdk.getEnv(app));
        File downloads = new File(work, "downloads");
        downloads.mkdirs();
        print("init", GameUpdateSdk.init(app, new JSONObject().put("downloadPath", downloads.getPath()).toString()));
        print("queryUpdateConfig", GameUpdateSdk.queryUpdateConfig());
        GameUpdateSdk.queryLatestGameUpdateInfo();
        awaitMessage();
        print("queryEstimatedDownloadLength(0)", GameUpdateSdk.queryEstimatedDownloadLength(0));
        print("queryEstimatedDownloadLength(1)", GameUpdateSdk.queryEstimatedDownloadLength(1));
        print("update(5) (unknown update type)", GameUpdateSdk.update(app, 5, false));

        long full = GameUpdateSdk.update(app, 0, false);
        print("update(0) full package", full);
        poll(full);
        install(app, full);
        print("cancelAndClear", GameUpdateSdk.cancelAndClear(full));

        long patched = GameUpdateSdk.update(app, 1, false);
        print("update(1) patch", patched);
        poll(patched);
        File merged = new File(downloads, "gameupdate/1.1.0/" + patched + "_patch.apk");
        System.out.println("merged APK equals the 1.1.0 build: " + Arrays.equals(Files.readAllBytes(merged.toPath()), newBytes));
        install(app, patched);

        System.out.println("requests the update server got: " + updateServer.getRequests());
        System.out.println("requests the CDN got: " + cdnServer.getRequests());
        updateServer.stop();
        cdnServer.stop();
    }

    /** Polls the task as Unity would until it is downloaded (2105) or failed (2200 and up). */
    private static void poll(long task) throws InterruptedException {
        int last = 0;
        for (int i = 0; i < 600; i++) {
            idle();
            int state = GameUpdateSdk.queryTaskState(task);
            if (state != last) {
                System.out.println("  queryTaskState " + state + "  downloaded " + GameUpdateSdk.queryDownloadedLength(task)
                        + "/" + GameUpdateSdk.queryTotalDownloadLength(task) + "  speed " + GameUpdateSdk.queryDownloadSpeed(task) + " B/s");
                last = state;
            }
            if (state == 2105 || state >= 2200) {
                return;
            }
            Thread.sleep(100);
        }
    }

    /** install(), then the installer screen the system is asked to open. */
    private static void install(Application app, long task) {
        print("install", GameUpdateSdk.install(task));
        Intent intent = shadowOf(app).getNextStartedActivity();
        System.out.println("  started: " + (intent == null ? null : intent.getAction() + " " + intent.getData() + " " + intent.getType()
                + " read-grant " + ((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0)));
        print("queryTaskState", GameUpdateSdk.queryTaskState(task));
    }

    private static void awaitMessage() throws InterruptedException {
        for (int i = 0; i < 100 && UnityPlayer.getMessages().isEmpty(); i++) {
            Thread.sleep(50);
        }
        UnityPlayer.clearMessages();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String call, Object answer) {
        System.out.println(call + " -> " + answer);
    }

    private static byte[] random(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }
}
