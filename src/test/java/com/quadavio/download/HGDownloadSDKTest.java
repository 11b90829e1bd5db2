package com.quadavio.download;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Application;
import android.app.Notification;
import android.content.ComponentName;
import android.content.Intent;
import android.content.pm.ActivityInfo;
import android.content.pm.ResolveInfo;
import android.net.ConnectivityManager;
import android.net.NetworkCapabilities;
import android.os.Looper;

import com.quadavio.download.contacts.HGDownloadConfig;
import com.quadavio.download.contacts.HGDownloadFile;
import com.quadavio.download.stub.FileServer;

import org.json.JSONArray;
import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Rule;
import org.junit.Test;
import org.junit.rules.TemporaryFolder;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;
import org.robolectric.util.ReflectionHelpers;

import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.util.Arrays;
import java.util.Collections;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.zip.ZipEntry;
import java.util.zip.ZipOutputStream;

/**
 * The download SDK's jobs, each through {@link HGDownloadSDK}, the API behind HGDownloadSDKForUnity.
 * Each test takes its own SDK object, as the app's one singleton would be after a fresh start.
 */
@RunWith(RobolectricTestRunner.class)
public class HGDownloadSDKTest {
    @Rule
    public TemporaryFolder tmp = new TemporaryFolder();

    private Application app;
    private File cdn;
    private File root;
    private File game;
    private FileServer server;
    private HGDownloadService service;
    private HGDownloadSDK sdk;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        cdn = tmp.newFolder("cdn");
        root = tmp.newFolder("downloads");
        game = tmp.newFolder("game");
        server = new FileServer(cdn);
        network(NetworkCapabilities.TRANSPORT_WIFI);
        // the system creates HGDownloadService when the SDK binds it
        service = Robolectric.buildService(HGDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HGDownloadService.class), service.onBind(null));
        sdk = new HGDownloadSDK();
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initRestoresLastSessionsTasksAndANewTaskEvictsTheOldest() throws Exception {
        assertEquals(-300, sdk.getEstimatedDownloadSize("v4", files(serve("a.pck", 10))));
        // index.json of the last session: three tasks (their file lists are gone)
        File index = new File(root, "HGDownload/index.json");
        index.getParentFile().mkdirs();
        JSONArray tasks = new JSONArray();
        long[] lastUpdate = {300, 100, 200};
        for (int i = 0; i < 3; i++) {
            tasks.put(new JSONObject().put("taskId", 1000 + i).put("versionId", "v" + (i + 1))
                    .put("lastUpdateTime", lastUpdate[i]).put("decompressPath", game.getPath()).put("needCompress", true));
        }
        Files.write(index.toPath(), tasks.toString().getBytes(StandardCharsets.UTF_8));
        new File(root, "HGDownload/stray").mkdirs();

        assertEquals(-106, new HGDownloadSDK().init(app, new HGDownloadConfig(new File(root, "missing").getPath())));
        assertEquals(0, sdk.init(app, new HGDownloadConfig(root.getPath())));
        assertEquals(-301, sdk.init(app, new HGDownloadConfig(root.getPath())));
        waitFor(() -> sdk.getSDKState() == 100);
        assertEquals(209, sdk.getTaskState(1000)); // restored, nothing left to resume
        assertFalse(new File(root, "HGDownload/stray").exists());

        long task = sdk.download(app, "v4", files(serve("a.pck", 10_000)), game.getPath(), false, false);
        assertTrue(task > 0);
        assertEquals(-100, sdk.getTaskState(1001)); // the oldest (lastUpdateTime 100) made room
        assertEquals(209, sdk.getTaskState(1000));
        assertEquals(209, sdk.getTaskState(1002));
        assertTrue(new String(Files.readAllBytes(index.toPath()), StandardCharsets.UTF_8).contains("\"v4\""));
        sdk.cancelAndClear(task);
        waitState(task, -100);
    }

    @Test
    public void estimatedSizeLeavesOutWhatIsAlreadyOnDiskAndChecksItsInput() throws Exception {
        init();
        List<HGDownloadFile> list = files(serve("a.pck", 1000), serve("b.zip", 3000), serve("c.pck", 500));
        assertEquals(4500, sdk.getEstimatedDownloadSize("v1", list));
        // v1 of an earlier run: a.pck 400 bytes in, b.zip already unpacked
        File dir = new File(root, "HGDownload/v1");
        new File(dir, "download").mkdirs();
        JSONObject info = new JSONObject();
        for (HGDownloadFile f : list) {
            info.put(f.url, f.toJson());
        }
        Files.write(new File(dir, "v1.json").toPath(), info.toString().getBytes(StandardCharsets.UTF_8));
        Files.write(new File(dir, "download/" + list.get(0).fileName + ".downloading").toPath(), new byte[400]);
        Files.write(new File(dir, "v1-decompress.json").toPath(),
                new JSONObject().put(list.get(1).url, 3000).toString().getBytes(StandardCharsets.UTF_8));
        assertEquals(1100, sdk.getEstimatedDownloadSize("v1", list));

        assertEquals(-105, sdk.getEstimatedDownloadSize("版本1", list));
        assertEquals(-103, sdk.getEstimatedDownloadSize("v1", Collections.<HGDownloadFile>emptyList()));
        assertEquals(-104, sdk.getEstimatedDownloadSize("v1", Collections.singletonList(new HGDownloadFile("http://x/a", 0, 1, "a"))));
    }

    @Test
    public void downloadUnzipsOrMovesTheFilesAndChecksItsInput() throws Exception {
        init();
        long a = zip("a.zip", "config/game.json", 20);
        long b = zip("b.zip", "maps/map1.bin", 70_000);
        List<HGDownloadFile> zips = Arrays.asList(
                new HGDownloadFile(server.url("a.zip"), a, 1, null), new HGDownloadFile(server.url("b.zip"), b, 2, null));
        assertEquals(-105, sdk.download(app, "版本", zips, game.getPath(), false, true));
        assertEquals(-107, sdk.download(app, "v1", zips, "", false, true));
        assertEquals(-102, sdk.download(app, "v1", Arrays.asList(zips.get(0), zips.get(0)), game.getPath(), false, true));
        assertEquals(-111, sdk.download(app, "v1", zips, game.getPath(), false, false));

        long task = sdk.download(app, "v1", zips, game.getPath(), false, true);
        waitState(task, 105);
        assertEquals(a + b, sdk.getDownloadedSize(task));
        assertEquals(10000, sdk.getDecompressedProgress(task));
        assertEquals(20, new File(game, "config/game.json").length());
        assertEquals(70_000, new File(game, "maps/map1.bin").length());
        assertTrue(new File(root, "HGDownload/v1/v1.json").exists());
        assertEquals(0, sdk.finish(task));
        waitState(task, -100);
        assertFalse(new File(root, "HGDownload/v1").exists());

        List<HGDownloadFile> voice = files(serve("en.pck", 5000));
        voice.get(0).path = "voice/en.pck";
        task = sdk.download(app, "v2", voice, game.getPath(), false, false);
        waitState(task, 105);
        assertEquals(5000, new File(game, "voice/en.pck").length());
        sdk.finish(task);
        waitState(task, -100);

        // a bad archive (a text file named .zip): its unzip fails (300), and "all downloaded", which can come after
        // that failure, keeps it
        Files.write(new File(cdn, "bad.zip").toPath(), "This is a text file. It is not a zip archive at all!!!\n".getBytes(StandardCharsets.UTF_8));
        task = sdk.download(app, "v3", files(new HGDownloadFile(server.url("bad.zip"), 55, 1, null)), game.getPath(), false, true);
        waitState(task, 300);
        listener("v3").downloadFinish(task);   // as the download service calls it
        assertEquals(300, sdk.getTaskState(task));
        sdk.cancelAndClear(task);
        waitState(task, -100);
    }

    @Test
    public void pauseAndResumeGoOnFromWhereTheDownloadStopped() throws Exception {
        List<HGDownloadFile> list = files(serve("big.pck", 200_000));
        long task = pausedPartWay(list);
        assertEquals(-200, sdk.pause(task));
        long kept = new File(root, "HGDownload/v1/download/" + list.get(0).fileName + ".downloading").length();
        assertTrue(kept > 0);
        assertEquals(0, sdk.resume(task));
        waitState(task, 105);
        assertEquals(Arrays.asList("big.pck bytes=0-", "big.pck bytes=" + kept + "-"), server.getRequests());
        assertEquals(200_000, new File(game, "big.pck").length());
        sdk.finish(task);
        waitState(task, -100);
    }

    @Test
    public void resumeFromAServerWithoutRangesStartsTheFileAgain() throws Exception {
        List<HGDownloadFile> list = files(serve("big.pck", 200_000));
        long task = pausedPartWay(list);
        server.setIgnoreRange(true);
        server.setBytesPerSecond(0);
        assertEquals(0, sdk.resume(task));
        waitState(task, 105);
        assertArrayEquals(Files.readAllBytes(new File(cdn, "big.pck").toPath()), Files.readAllBytes(new File(game, "big.pck").toPath()));
        sdk.finish(task);
        waitState(task, -100);
    }

    @Test
    public void cancelKeepsTheFilesCancelAndClearAndClearAllTasksDeleteThem() throws Exception {
        init();
        server.setBytesPerSecond(100_000);
        long task = sdk.download(app, "v1", files(serve("a.pck", 100_000)), game.getPath(), false, false);
        waitState(task, 112);
        assertEquals(0, sdk.cancel(task));
        waitState(task, -100);
        assertEquals(-100, sdk.cancel(task));
        assertTrue(new File(root, "HGDownload/v1/download").isDirectory());

        task = sdk.download(app, "v2", files(serve("b.pck", 100_000)), game.getPath(), false, false);
        waitState(task, 112);
        assertEquals(0, sdk.cancelAndClear(task));
        waitState(task, -100);
        waitFor(() -> !new File(root, "HGDownload/v2").exists());

        assertEquals(0, sdk.clearAllTasks());
        assertFalse(new File(root, "HGDownload").exists());
    }

    @Test
    public void queriesAnswerForTheRunningTaskAndMinus100ForAnUnknownOne() throws Exception {
        init();
        server.setBytesPerSecond(30_000);
        long task = sdk.download(app, "v1", files(serve("a.pck", 90_000), serve("b.pck", 60_000)), game.getPath(), false, false);
        waitFor(() -> sdk.getDownloadSpeed(task) > 0);
        assertEquals(150_000, sdk.getTotalDownloadSize(task));
        assertTrue(sdk.getDownloadedSize(task) > 0);
        JSONObject info = new JSONObject(sdk.getTaskInfo(task));
        assertEquals(112, info.getInt("state"));
        for (long answer : new long[]{sdk.getTaskState(task + 1), sdk.getDownloadedSize(task + 1), sdk.getTotalDownloadSize(task + 1),
                sdk.getDownloadSpeed(task + 1), sdk.getDecompressedProgress(task + 1), new JSONObject(sdk.getTaskInfo(task + 1)).getInt("state")}) {
            assertEquals(-100, answer);
        }
        sdk.cancelAndClear(task);
        waitState(task, -100);
    }

    @Test
    public void notificationShowsTheChosenLanguageOrTitleAndATapOpensTheGame() throws Exception {
        Intent launcher = new Intent(Intent.ACTION_MAIN).addCategory(Intent.CATEGORY_LAUNCHER).setPackage(app.getPackageName());
        ResolveInfo game = new ResolveInfo();
        game.activityInfo = new ActivityInfo();
        game.activityInfo.packageName = app.getPackageName();
        game.activityInfo.name = "com.unity3d.player.UnityPlayerActivity";
        shadowOf(app.getPackageManager()).addResolveInfoForIntent(launcher, game);
        assertEquals(-300, sdk.setLanguageType(3));
        init();
        assertEquals(-302, sdk.setLanguageType(7));
        assertEquals(0, sdk.setLanguageType(3));
        Notification n = shadowOf(Robolectric.buildService(HGDownloadService.class).create().get()).getLastForegroundNotification();
        assertEquals("ダウンロード中…", n.extras.getString(Notification.EXTRA_TITLE));
        assertEquals("com.unity3d.player.UnityPlayerActivity",
                shadowOf(n.contentIntent).getSavedIntent().getComponent().getClassName());

        assertEquals(-108, sdk.setNotificationTitle("{\"downloading\":\"x\"}"));
        assertEquals(-109, sdk.setNotificationTitle("{\"downloading\":\"Downloading the new season...\",\"pause\":\"Paused\"}"));
        assertEquals(0, sdk.setNotificationTitle("{\"downloading\":\"Getting maps\",\"pause\":\"Maps paused\"}"));
        n = shadowOf(Robolectric.buildService(HGDownloadService.class).create().get()).getLastForegroundNotification();
        assertEquals("Getting maps", n.extras.getString(Notification.EXTRA_TITLE));
    }

    @Test
    public void mobileDataPausesTheDownloadAndWifiResumesIt() throws Exception {
        init();
        sdk.onCreate(app);
        server.setBytesPerSecond(100_000);
        long task = sdk.download(app, "v1", files(serve("a.pck", 300_000)), game.getPath(), false, false);
        waitState(task, 112);
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        waitState(task, 113);
        assertEquals(-208, sdk.resume(task));
        network(NetworkCapabilities.TRANSPORT_WIFI);
        waitState(task, 112);
        assertEquals(0, sdk.enableMobileData(task));
        assertEquals(-209, sdk.enableMobileData(task));
        network(NetworkCapabilities.TRANSPORT_CELLULAR);
        Thread.sleep(300);
        assertEquals(101, sdk.getTaskState(task)); // mobile data allowed now: it goes on
        sdk.onDestroy(app);
        // only the download SDK's own receivers (the manifest's stay registered)
        assertTrue(shadowOf(app).getRegisteredReceivers().stream()
                .noneMatch(w -> w.broadcastReceiver.getClass().getName().startsWith("com.quadavio.download")));
        sdk.cancelAndClear(task);
        waitState(task, -100);
    }

    @Test
    public void unityBridgeAnswersMinus108ForBadJson() {
        HGDownloadSDKForUnity unity = new HGDownloadSDKForUnity();
        assertEquals(-108, unity.init(app, "{\"path\":\"/sdcard\"}"));
        assertEquals(-108, unity.download(app, "v1", "[{\"url\":", game.getPath(), 0, 1));
        assertEquals(-108, unity.getEstimatedDownloadSize("v1", "[{\"url\":\"http://x/a\"}]"));
    }

    // ---- helpers

    private void init() throws Exception {
        assertEquals(0, sdk.init(app, new HGDownloadConfig(root.getPath())));
        waitFor(() -> sdk.getSDKState() == 100);
    }

    /** The device's network, and the broadcast Android sends when it changes. */
    private void network(int transport) {
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities caps = ShadowNetworkCapabilities.newInstance();
        shadowOf(caps).addTransportType(transport);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), caps);
        app.sendBroadcast(new Intent(ConnectivityManager.CONNECTIVITY_ACTION));
        shadowOf(Looper.getMainLooper()).idle();
    }

    private HGDownloadFile serve(String name, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        Files.write(new File(cdn, name).toPath(), data);
        return new HGDownloadFile(server.url(name), size, 1, name);
    }

    /** Downloads the list slowly and pauses it part-way; returns the task. */
    private long pausedPartWay(List<HGDownloadFile> list) throws Exception {
        init();
        server.setBytesPerSecond(100_000);
        long task = sdk.download(app, "v1", list, game.getPath(), false, false);
        waitFor(() -> sdk.getTaskState(task) == 112 && sdk.getDownloadedSize(task) > 40_000);
        assertEquals(0, sdk.pause(task));
        waitState(task, 113);
        return task;
    }

    private static List<HGDownloadFile> files(HGDownloadFile... files) {
        return Arrays.asList(files);
    }

    private long zip(String name, String entry, int size) throws IOException {
        byte[] data = new byte[size];
        new Random(size).nextBytes(data);
        File f = new File(cdn, name);
        try (ZipOutputStream out = new ZipOutputStream(new FileOutputStream(f))) {
            out.putNextEntry(new ZipEntry(entry.substring(0, entry.indexOf('/') + 1))); // folder entry, as zip tools write
            out.putNextEntry(new ZipEntry(entry));
            out.write(data);
            out.closeEntry();
        }
        return f.length();
    }

    /** What the download service reports to this version's task through. */
    private HGDownloadTaskListener listener(String versionId) throws Exception {
        Object task = ((Map<?, ?>) ReflectionHelpers.getField(ReflectionHelpers.getField(sdk, "hgDownloadTaskManagement"), "hgDownloadTaskHashMap")).get(versionId);
        return (HGDownloadTaskListener) ReflectionHelpers.getField(task, "hgDownloadTaskListener");
    }

    private void waitState(long task, int state) throws InterruptedException {
        waitFor(() -> sdk.getTaskState(task) == state);
    }

    private interface Condition {
        boolean met();
    }

    private static void waitFor(Condition condition) throws InterruptedException {
        for (int i = 0; i < 200; i++) {
            shadowOf(Looper.getMainLooper()).idle();
            if (condition.met()) {
                return;
            }
            Thread.sleep(50);
        }
        throw new AssertionError("timed out");
    }
}
