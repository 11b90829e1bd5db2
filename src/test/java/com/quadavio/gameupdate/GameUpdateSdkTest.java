package com.quadavio.gameupdate;

import static org.junit.Assert.assertArrayEquals;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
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
import com.quadavio.gameupdate.core.GameUpdateGlobalContext;
import com.quadavio.gameupdate.repo.DatabaseManager;
import com.quadavio.gameupdate.repo.GameUpdateTaskDao;
import com.quadavio.gameupdate.repo.GameUpdateTaskEntity;
import com.quadavio.gameupdate.stub.GameUpdateServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.AfterClass;
import org.junit.Before;
import org.junit.FixMethodOrder;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.junit.runners.MethodSorters;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowNetworkCapabilities;

import java.io.File;
import java.nio.file.Files;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.List;
import java.util.Random;
import java.util.concurrent.Callable;
import java.util.concurrent.Executors;

/**
 * The game update jobs through GameUpdateSdk, as Unity calls them, against the update server and CDN
 * stand-ins. GameUpdateSdk is a process-wide singleton: the first test runs before init, the others init once.
 */
@RunWith(RobolectricTestRunner.class)
@FixMethodOrder(MethodSorters.NAME_ASCENDING)
public class GameUpdateSdkTest {
    private static File work;
    private static File installedApk;
    private static byte[] newBytes;
    private static FileServer cdn;
    private static GameUpdateServer server;

    private Application app;
    private ApplicationInfo appInfo;

    @Before
    public void setUp() throws Exception {
        app = RuntimeEnvironment.getApplication();
        appInfo = shadowOf(app.getPackageManager()).getInternalMutablePackageInfo(app.getPackageName()).applicationInfo;
        if (server == null) {
            work = Files.createTempDirectory("gameupdate-test").toFile();
            File files = new File(work, "cdn");
            files.mkdirs();
            byte[] oldBytes = random(200_000, 1);
            newBytes = Arrays.copyOf(oldBytes, 240_000);
            System.arraycopy(random(40_000, 2), 0, newBytes, 200_000, 40_000);
            installedApk = new File(work, "base.apk");
            Files.write(installedApk.toPath(), oldBytes);
            File newApk = new File(files, "game-1.1.0.apk");
            Files.write(newApk.toPath(), newBytes);
            cdn = new FileServer(files);
            server = new GameUpdateServer(Uri.parse(appInfo.metaData.getString("hgUpdateRemoteUrl_prod")).getPort());
            server.release("demo-game", "1.1.0", newApk, cdn.url(newApk.getName()));
            File patch = new File(files, "game-1.0.0-1.1.0.patch");
            server.patch("demo-game", "1.0.0", installedApk, patch, cdn.url(patch.getName()));
        }
        cdn.setBytesPerSecond(0);
        appInfo.publicSourceDir = installedApk.getPath();
        ConnectivityManager cm = app.getSystemService(ConnectivityManager.class);
        NetworkCapabilities wifi = ShadowNetworkCapabilities.newInstance();
        shadowOf(wifi).addTransportType(NetworkCapabilities.TRANSPORT_WIFI);
        shadowOf(cm).setNetworkCapabilities(cm.getActiveNetwork(), wifi);
        HGDownloadService service = Robolectric.buildService(HGDownloadService.class).create().get();
        shadowOf(app).setComponentNameAndServiceForBindService(
                new ComponentName(app, HGDownloadService.class), service.onBind(null));
        UnityPlayer.clearMessages();
        // Robolectric makes a new Application for each test, while the SDK keeps the first one it was given
        GameUpdateGlobalContext.INSTANCE.setApplication(app);
    }

    /** The update server's port is fixed by the manifest: free it for the next run. */
    @AfterClass
    public static void stopServer() {
        server.stop();
    }

    @Test
    public void a_queryBeforeInitAnswersNotInitialised() throws Exception {
        assertEquals(-1100, GameUpdateSdk.queryEstimatedDownloadLength(0));
        assertEquals(-1100, GameUpdateSdk.update(app, 0, false));
        assertEquals(1100, latestGameUpdateInfo().getInt("code"));
    }

    @Test
    public void b1_initClearsTasksOfVersionsNotAfterTheLocalOne() throws Exception {
        appInfo.metaData.putString("hgUpdateVersion", "9.0.0");
        GameUpdateTaskDao dao = DatabaseManager.INSTANCE.getDb().updateTaskDao();
        File downloads = new File(work, "downloads/gameupdate");
        for (String version : new String[]{"8.0.0", "10.0.0"}) {
            new File(downloads, version).mkdirs();
            inBackground(() -> {
                dao.insert(new GameUpdateTaskEntity("t" + version, "demo-game", 0, "1.0.0", "", version, 2105, 0, "", "", 0));
                return null;
            });
        }
        initSdk();
        List<String> left = new ArrayList<>();
        for (int i = 0; i < 50; i++) {
            left.clear();
            for (GameUpdateTaskEntity e : inBackground(dao::queryAllTask)) {
                left.add(e.getTargetVersion());
            }
            if (left.size() == 1) {
                break;
            }
            Thread.sleep(50);
        }
        assertEquals(Arrays.asList("10.0.0"), left);
        assertFalse(new File(downloads, "8.0.0").exists());
        assertTrue(new File(downloads, "10.0.0").exists());
    }

    @Test
    public void b2_queryLatestGameUpdateInfoAnswersUnity() throws Exception {
        initSdk();
        JSONObject answer = latestGameUpdateInfo();
        assertEquals(0, answer.getInt("code"));
        assertEquals("1.1.0", answer.getString("version"));
        assertEquals(1, answer.getInt("action"));
        assertEquals(1, answer.getInt("updateType"));
        String query = server.getRequests().get(server.getRequests().size() - 1);
        assertTrue(query, query.startsWith("appcode=demo-game&channel=android&sub_channel=googleplay&version=1.0.0&platform=Android"));

        appInfo.metaData.putString("hgUpdateAppCode", "unknown-game");
        assertEquals(1104, latestGameUpdateInfo().getInt("code"));
    }

    @Test
    public void b3_queryUpdateConfigGivesTheMetaData() throws Exception {
        initSdk();
        assertEquals("{\"hgUpdateAppCode\":\"demo-game\",\"hgUpdateChannel\":\"android\","
                + "\"hgUpdateSubChannel\":\"googleplay\",\"hgUpdateVersion\":\"1.0.0\"}", GameUpdateSdk.queryUpdateConfig());
    }

    @Test
    public void b4_queryEstimatedDownloadLengthPerUpdateType() throws Exception {
        initSdk();
        latestGameUpdateInfo();
        assertEquals(newBytes.length, GameUpdateSdk.queryEstimatedDownloadLength(0));
        File patch = new File(work, "cdn/game-1.0.0-1.1.0.patch");
        assertEquals(patch.length(), GameUpdateSdk.queryEstimatedDownloadLength(1));
        assertEquals(-1104, GameUpdateSdk.queryEstimatedDownloadLength(5));
    }

    @Test
    public void b5_updateDownloadsTheFullPackage() throws Exception {
        initSdk();
        latestGameUpdateInfo();
        assertEquals(-1104, GameUpdateSdk.update(app, 5, false));
        long task = GameUpdateSdk.update(app, 0, false);
        assertEquals(2105, poll(task));
        File apk = new File(work, "downloads/gameupdate/1.1.0/" + task + "_download.apk");
        assertArrayEquals(newBytes, Files.readAllBytes(apk.toPath()));
        assertEquals(0, GameUpdateSdk.cancelAndClear(task));
    }

    @Test
    public void b5_updateMergesThePatch() throws Exception {
        initSdk();
        latestGameUpdateInfo();
        long task = GameUpdateSdk.update(app, 1, false);
        assertEquals(2105, poll(task));
        File apk = new File(work, "downloads/gameupdate/1.1.0/" + task + "_patch.apk");
        assertArrayEquals(newBytes, Files.readAllBytes(apk.toPath()));
        assertEquals(0, GameUpdateSdk.cancelAndClear(task));
    }

    @Test
    public void b6_pauseAndResumeTheDownload() throws Exception {
        initSdk();
        latestGameUpdateInfo();
        cdn.setBytesPerSecond(200_000);
        long task = GameUpdateSdk.update(app, 0, false);
        assertEquals(2102, waitFor(task, 2102));
        assertEquals(-1101, GameUpdateSdk.pause(task + 1));
        assertEquals(0, GameUpdateSdk.pause(task));
        assertEquals(2103, waitFor(task, 2103));
        assertEquals(-1115, GameUpdateSdk.queryDownloadSpeed(task));
        long downloaded = GameUpdateSdk.queryDownloadedLength(task);
        assertTrue(downloaded < newBytes.length);
        cdn.setBytesPerSecond(0);
        assertEquals(0, GameUpdateSdk.resume(task));
        assertEquals(2105, poll(task));
        assertEquals(newBytes.length, GameUpdateSdk.queryDownloadedLength(task));
        assertEquals(0, GameUpdateSdk.cancelAndClear(task));
    }

    @Test
    public void b7_installStartsTheSystemInstaller() throws Exception {
        initSdk();
        latestGameUpdateInfo();
        long task = GameUpdateSdk.update(app, 0, false);
        assertEquals(-1113, GameUpdateSdk.install(task));
        assertEquals(2105, poll(task));
        assertEquals(0, GameUpdateSdk.install(task));
        Intent intent = shadowOf(app).getNextStartedActivity();
        assertEquals(Intent.ACTION_VIEW, intent.getAction());
        assertEquals("application/vnd.android.package-archive", intent.getType());
        assertEquals("content", intent.getData().getScheme());
        assertEquals(app.getPackageName() + ".fileprovider", intent.getData().getAuthority());
        assertTrue(intent.getData().getPath().endsWith("/1.1.0/" + task + "_download.apk"));
        assertTrue((intent.getFlags() & Intent.FLAG_GRANT_READ_URI_PERMISSION) != 0);
        assertEquals(2106, GameUpdateSdk.queryTaskState(task));
        assertEquals(0, GameUpdateSdk.cancelAndClear(task));
    }

    @Test
    public void b8_setEnvPicksTheServerOfThatEnv() throws Exception {
        initSdk();
        assertEquals("prod", GameUpdateSdk.getEnv(app));
        GameUpdateServer testServer = new GameUpdateServer(0);
        appInfo.metaData.putString("hgUpdateRemoteUrl_test", testServer.url());
        try {
            assertEquals(0, GameUpdateSdk.setEnv("test"));
            assertEquals("test", GameUpdateSdk.getEnv(app));
            assertEquals(1104, latestGameUpdateInfo().getInt("code"));
            assertEquals(1, testServer.getRequests().size());
        } finally {
            GameUpdateSdk.setEnv("prod");
            testServer.stop();
        }
    }

    private void initSdk() throws Exception {
        File downloads = new File(work, "downloads");
        downloads.mkdirs();
        assertEquals(0, GameUpdateSdk.init(app, new JSONObject().put("downloadPath", downloads.getPath()).toString()));
        for (int i = 0; i < 100 && GameUpdateSdk.queryTaskState(1) == -1100; i++) {
            idle();
            Thread.sleep(50);
        }
        assertEquals(-1101, GameUpdateSdk.queryTaskState(1));
    }

    /** queryLatestGameUpdateInfo(), and the answer that reaches Unity. */
    private static JSONObject latestGameUpdateInfo() throws Exception {
        UnityPlayer.clearMessages();
        GameUpdateSdk.queryLatestGameUpdateInfo();
        for (int i = 0; i < 200 && UnityPlayer.getMessages().isEmpty(); i++) {
            Thread.sleep(25);
        }
        String[] message = UnityPlayer.getMessages().get(0);
        assertEquals("(hggameupdate_callback)", message[0]);
        assertEquals("onLatestGame", message[1]);
        return new JSONObject(message[2]);
    }

    /** Polls the task until it is downloaded (2105) or failed (2200 and up). */
    private static int poll(long task) throws InterruptedException {
        int state = 0;
        for (int i = 0; i < 1200 && state != 2105 && state < 2200; i++) {
            idle();
            Thread.sleep(50);
            state = GameUpdateSdk.queryTaskState(task);
        }
        return state;
    }

    private static int waitFor(long task, int expected) throws InterruptedException {
        int state = 0;
        for (int i = 0; i < 2400 && state != expected && state < 2200; i++) {
            idle();
            Thread.sleep(25);
            state = GameUpdateSdk.queryTaskState(task);
        }
        return state;
    }

    private static <T> T inBackground(Callable<T> call) throws Exception {
        return Executors.newSingleThreadExecutor().submit(call).get();
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    private static byte[] random(int size, long seed) {
        byte[] b = new byte[size];
        new Random(seed).nextBytes(b);
        return b;
    }
}
