package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.content.ComponentName;
import android.content.Intent;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.quadavio.download.HGDownloadSDK;
import com.quadavio.download.HGDownloadSDKForUnity;
import com.quadavio.download.HGDownloadService;
import com.quadavio.download.stub.FileServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.file.Files;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * Start of the download SDK, played as Unity would: it creates {@code HGDownloadSDKForUnity}, calls its methods
 * and polls the answers. The files come from the stand-in CDN ({@link FileServer}) on 127.0.0.1.
 * Run: mvn -B test -Dtest=DownloadExample -Dsurefire.failIfNoSpecifiedTests=false
 */
@RunWith(RobolectricTestRunner.class)
public class DownloadExample {

    @Test
    public void run() throws Exception {
        Application app = RuntimeEnvironment.getApplication();
        File work = Files.createTempDirectory("download-example").toFile();
        File cdn = new File(work, "cdn");
        cdn.mkdirs();
        long base = zip(new File(cdn, "base-1.0.1.zip"), "config/game.json", "{\"level\":1}", "textures/atlas.bin", random(300_000));
        long extra = zip(new File(cdn, "extra-1.0.1.zip"), "maps/map1.bin", random(200_000));
        long en = write(new File(cdn, "voice_en.pck"), random(150_000));
        long ja = write(new File(cdn, "voice_ja.pck"), random(120_000));
        long dlc = write(new File(cdn, "dlc.pck"), random(400_000));
        FileServer server = new FileServer(cdn);
        server.setBytesPerSecond(400_000);

        // The device: on Wi-Fi; the system binds HGDownloadService when the SDK asks for it.
        network(app, NetworkCapabilities.TRANSPORT_WIFI);
        HGDownloadService service = Robolectric.buildService(HGDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HGDownloadService.class), service.onBind(null));

        // Unity: new AndroidJavaObject("com.quadavio.download.HGDownloadSDKForUnity"), then Call(...)
        HGDownloadSDKForUnity sdk = new HGDownloadSDKForUnity();
        File downloads = new File(work, "downloads");
        downloads.mkdirs();
        print("init", sdk.init(app, new JSONObject().put("downloadPath", downloads.getPath()).toString()));
        while (sdk.getSDKState() != 100) {
            Thread.sleep(50);
        }
        print("getSDKState", sdk.getSDKState());
        print("setLanguageType(2)", sdk.setLanguageType(2));
        print("setNotificationTitle", sdk.setNotificationTitle("{\"downloading\":\"Downloading maps\",\"pause\":\"Maps paused\"}"));
        // the activity's onCreate, where DynamicPermissionSDK hooks the SDK: pause on mobile data, resume on Wi-Fi
        HGDownloadSDK.getInstance().onCreate(app);
        print("download(\"版本1\") (non-ASCII version id)", sdk.download(app, "版本1", "[{\"url\":\"http://127.0.0.1/a.zip\",\"size\":1,\"fileId\":1}]", work.getPath(), 0, 1));
        print("download(bad JSON)", sdk.download(app, "1.0.1", "[{\"url\":", work.getPath(), 0, 1));

        File game = new File(work, "game");
        game.mkdirs();
        String zips = new JSONArray()
                .put(file(server.url("base-1.0.1.zip"), base, 1, null))
                .put(file(server.url("extra-1.0.1.zip"), extra, 2, null)).toString();
        print("getEstimatedDownloadSize(res-1.0.1)", sdk.getEstimatedDownloadSize("res-1.0.1", zips));
        long task = sdk.download(app, "res-1.0.1", zips, game.getPath(), 0, 1);
        print("download(res-1.0.1, 2 zips, unzip)", task);
        poll(sdk, task, 0.3, true);
        print("finish", sdk.finish(task));
        waitGone(sdk, task);
        print("getTaskState after finish", sdk.getTaskState(task));

        String voices = new JSONArray()
                .put(file(server.url("voice_en.pck"), en, 3, "voice/en.pck"))
                .put(file(server.url("voice_ja.pck"), ja, 4, "voice/ja.pck")).toString();
        task = sdk.download(app, "voice-1.0.1", voices, game.getPath(), 0, 0);
        print("download(voice-1.0.1, 2 files, move)", task);
        while (sdk.getDownloadedSize(task) < 60_000) {
            idle();
            Thread.sleep(20);
        }
        System.out.println("(the phone leaves Wi-Fi for mobile data)");
        network(app, NetworkCapabilities.TRANSPORT_CELLULAR);
        Thread.sleep(500);
        idle();
        print("getTaskState", sdk.getTaskState(task));
        print("resume", sdk.resume(task));
        System.out.println("(back on Wi-Fi)");
        network(app, NetworkCapabilities.TRANSPORT_WIFI);
        poll(sdk, task, 2, false);
        print("finish", sdk.finish(task));
        waitGone(sdk, task);

        String one = new JSONArray().put(file(server.url("dlc.pck"), dlc, 5, "dlc/dlc.pck")).toString();
        task = sdk.download(app, "dlc-1.0.2", one, game.getPath(), 0, 0);
        print("download(dlc-1.0.2)", task);
        print("enableMobileData", sdk.enableMobileData(task));
        while (sdk.getDownloadedSize(task) < 100_000) {
            idle();
            Thread.sleep(20);
        }
        print("cancel", sdk.cancel(task));
        waitGone(sdk, task);
        print("getEstimatedDownloadSize(dlc-1.0.2) after cancel", sdk.getEstimatedDownloadSize("dlc-1.0.2", one));
        task = sdk.download(app, "dlc-1.0.2", one, game.getPath(), 0, 0);
        print("download(dlc-1.0.2) again", task);
        print("cancelAndClear", sdk.cancelAndClear(task));
        waitGone(sdk, task);
        print("clearAllTasks", sdk.clearAllTasks());
        print("HGDownload folder still there", new File(downloads, "HGDownload").exists());
        HGDownloadSDK.getInstance().onDestroy(app);

        System.out.println("files in the game folder:");
        for (File f : Files.walk(game.toPath()).map(java.nio.file.Path::toFile).filter(File::isFile).toArray(File[]::new)) {
            System.out.println("  " + game.toPath().relativize(f.toPath()) + " (" + f.length() + " bytes)");
        }
        System.out.println("requests the CDN got: " + server.getRequests());
        server.stop();
    }

    /** Polls as Unity would until the task is unpacked (105) or failed; pauses and resumes it once at pauseAt. */
    private static void poll(HGDownloadSDKForUnity sdk, long task, double pauseAt, boolean pauseOnce) throws Exception {
        int last = 0;
        boolean paused = false;
        for (int i = 0; i < 600; i++) {
            idle();
            int state = sdk.getTaskState(task);
            long done = sdk.getDownloadedSize(task);
            long total = sdk.getTotalDownloadSize(task);
            if (state != last) {
                System.out.println("  state " + state + "  downloaded " + done + "/" + total
                        + "  speed " + sdk.getDownloadSpeed(task) + " B/s  decompressed " + sdk.getDecompressedProgress(task) + "/10000"
                        + "  info " + sdk.getTaskInfo(task));
                last = state;
            }
            if (pauseOnce && !paused && state == 112 && done > total * pauseAt) {
                paused = true;
                print("pause", sdk.pause(task));
                for (int j = 0; j < 20 && sdk.getTaskState(task) != 113; j++) {
                    idle();
                    Thread.sleep(50);
                }
                print("getTaskState", sdk.getTaskState(task));
                print("resume", sdk.resume(task));
            }
            if (state == 105 || state >= 200 || state < 0) {
                return;
            }
            Thread.sleep(100);
        }
    }

    /** finish() ends the task in the background: it is gone (-100) once its files are cleared. */
    private static void waitGone(HGDownloadSDKForUnity sdk, long task) throws InterruptedException {
        for (int i = 0; i < 50 && sdk.getTaskState(task) != -100; i++) {
            idle();
            Thread.sleep(50);
        }
    }

    /** The device's network, and the broadcast Android sends when it changes. */
    private static void network(Application app, int transport) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        idle();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static void print(String call, Object answer) {
        System.out.println(call + " -> " + answer);
    }

    private static JSONObject file(String url, long size, int fileId, String path) throws Exception {
        JSONObject o = new JSONObject().put("url", url).put("size", size).put("fileId", fileId);
        return path == null ? o : o.put("path", path);
    }

    private static byte[] random(int size) {
        byte[] b = new byte[size];
        new Random(size).nextBytes(b);
        return b;
    }

    private static long write(File f, byte[] data) throws IOException {
        Files.write(f.toPath(), data);
        return f.length();
    }

    /** A zip of (name, content) pairs; content is a String or a byte[]. */
    private static long zip(File f, Object... entries) throws IOException {
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            for (int i = 0; i < entries.length; i += 2) {
                out.putNextEntry(new ZipEntry((String) entries[i]));
                Object c = entries[i + 1];
                out.write(c instanceof String ? ((String) c).getBytes("UTF-8") : (byte[]) c);
                out.closeEntry();
            }
        }
        return f.length();
    }
}
