package com.quadavio.webviewPlugin;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.quadavio.webviewPlugin.akWeb.WebViewUserData;
import com.quadavio.webviewPlugin.akWeb.WebviewCacheController;
import com.quadavio.webviewPlugin.akWeb.WebviewManager;
import com.quadavio.webviewPlugin.akWeb.jsbridge.WebViewJsBridge;
import com.quadavio.webviewPlugin.akWeb.tools.AnnounceVersionCache;
import com.quadavio.webviewPlugin.common.SDKConfig;
import com.quadavio.webviewPlugin.miniWeb.view.MiniWebActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;

import java.io.File;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.HttpURLConnection;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.List;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.BulletinServer;

@RunWith(RobolectricTestRunner.class)
public class WebviewLoaderTest {
    private static final String TYPE = "ak_announcement";
    private final WebviewLoader web = WebviewLoader.getInstance();
    private Activity game;
    private BulletinServer server;
    private int seen;

    @Before
    public void setUp() throws Exception {
        ShadowView.setUseRealViewAnimations(true); // the board's loading animation repeats without end
        UnityPlayer.clearMessages();
        web.cacheVersionPairs.clear();
        web.isOpen = false; // a failed test may leave the board or the mini web view open
        web.isMiniOpen = false;
        game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        server = BulletinServer.start(game);
        web.setRegion(game, "sg");
        web.setLanguage(game, "en-us");
        web.initWebviewV2(game);
    }

    @After
    public void tearDown() {
        server.stop();
    }

    @Test
    public void initBeforeSetRegionStillSetsUpRedDotCaches() throws Exception {
        SDKConfig.getInstance().setRegion(null);
        File cacheDir = new File(game.getCacheDir(), "webview_bulletin_cache");
        for (File file : cacheDir.listFiles()) {
            file.delete();
        }
        cacheDir.delete();
        web.initWebviewV2(game);
        assertTrue(cacheDir.isDirectory());
        server.publish(TYPE, "n1", true);
        web.requestPopupAndRedDot(game, TYPE, null);
        JSONObject msg = await(7);
        assertTrue(msg.getBoolean("showReddot"));
        assertTrue(msg.getBoolean("showPopup"));
    }

    @Test
    public void regionWithoutLanguageSetsItsDefaultLanguageInUrls() {
        SDKConfig.getInstance().setLanguage(null);
        web.setRegion(game, "cn");
        assertEquals("http://h/v?platform=Android&lang=zh-cn",
                SDKConfig.getInstance().parseUrlWithPlatformLanguage("http://h/v?platform={platform}&lang={lang}"));
    }

    @Test
    public void isNewClearsOnceTheBoardIsOpened() throws Exception {
        server.publish(TYPE, "n1", false);
        web.isNewByCache(game, TYPE);
        assertEquals(1, await(4).getInt("flag"));
        web.isNew(game, TYPE);
        assertEquals(1, await(2).getInt("flag"));
        openBoard().postMessage("{\"type\":\"ready\"}");
        await(1);
        for (int i = 0; i < 200 && !"1".equals(AnnounceVersionCache.getInstance().getOpenVersion(game, TYPE)); i++) {
            Thread.sleep(20);
        }
        web.close(game);
        await(3);
        web.isNew(game, TYPE, "{\"query\":{\"channel\":\"official\"}}");
        assertEquals(0, await(2).getInt("flag"));
        web.isNewByCache(game, TYPE);
        assertEquals(0, await(4).getInt("flag"));
    }

    @Test
    public void isNewAnswersFailedRequestAndUnknownType() throws Exception {
        web.isNew(game, TYPE); // nothing published: the server has no version
        assertEquals(2, await(2).getInt("flag"));
        web.isNew(game, "no_such_board");
        assertEquals(-1, await(2).getInt("flag"));
    }

    @Test
    public void loadShowsTheBoardWhenThePageIsReady() throws Exception {
        WebViewJsBridge bridge = openBoard();
        ShadowWebView page = shadowOf(pageWebView());
        assertEquals("http://127.0.0.1:18631/bulletin/page?type=ak_announcement&platform=Android&lang=en-us",
                page.getLastLoadedUrl());
        page.getWebViewClient().onPageStarted(pageWebView(), page.getLastLoadedUrl(), null);
        assertTrue(js("HgGameJsBridgeConfig").contains("\"port\":"));
        bridge.postMessage("{\"type\":\"ready\"}");
        assertEquals(0, await(1).getInt("errorCode"));
        web.load(game, TYPE, "{}");
        assertEquals(2, await(1).getInt("errorCode"));
        bridge.postMessage("{\"type\":\"close\"}");
        await(3);
    }

    @Test
    public void loadAddsTheGamesQueryWithoutAnEmptyFragment() throws Exception {
        web.load(game, TYPE, "{}", "{\"query\":{\"channel\":\"official\"}}");
        idle();
        String url = shadowOf(pageWebView()).getLastLoadedUrl();
        assertTrue(url, url.contains("channel=official") && !url.contains("#"));
        bridge().postMessage("{\"type\":\"close\"}");
        await(3);
    }

    @Test
    public void loadTakesNullUserDataAndRefusesAnUnknownType() throws Exception {
        web.load(game, TYPE, null);
        idle();
        WebViewJsBridge bridge = bridge();
        bridge.postMessage("{\"type\":\"getPlayerToken\",\"callback\":\"onToken\"}");
        assertEquals("javascript:onToken()", js("onToken"));
        bridge.postMessage("{\"type\":\"close\"}");
        await(3);
        web.load(game, "no_such_board", "{}");
        assertEquals(-1, await(1).getInt("errorCode"));
    }

    @Test
    public void closeWithNothingOpenAnswersAtOnceAndRawMessagesPass() throws Exception {
        web.close(game);
        await(3);
        web.sendUnityMessage("raw text");
        assertEquals("raw text", UnityPlayer.getMessages().get(UnityPlayer.getMessages().size() - 1)[2]);
    }

    @Test
    public void preloadIsRunningUntilThePageFinishes() throws Exception {
        web.preloadWebview(game, TYPE);
        idle();
        assertEquals(1, web.getPreloadStatus());
        WebView hidden = (WebView) ReflectionHelpers.getField(WebviewCacheController.getInstance(), "mWebView");
        shadowOf(hidden).getWebViewClient().onPageFinished(hidden, shadowOf(hidden).getLastLoadedUrl());
        assertEquals(0, web.getPreloadStatus());
    }

    @Test
    public void redDotAndPopupClearAfterTheBoardSyncsAndStayClearFromDisk() throws Exception {
        server.publish(TYPE, "Notice.A", true);
        WebViewJsBridge bridge = openBoard();
        String data = new JSONObject(get(18631, "/bulletin/version?type=" + TYPE)).getJSONObject("data").toString();
        bridge.postMessage("{\"type\":\"syncInfo\",\"callback\":\"onSync\",\"data\":" + data + "}");
        assertEquals("javascript:onSync('{\"list\":[]}')", js("onSync"));
        bridge.postMessage("{\"type\":\"close\"}");
        await(3);
        web.initWebviewV2(game); // a new memory cache: the states come from the disk cache
        web.requestPopupAndRedDot(game, TYPE, null);
        JSONObject msg = await(7);
        assertEquals(false, msg.getBoolean("showReddot"));
        assertEquals(false, msg.getBoolean("showPopup"));
        server.publish(TYPE, "n2", false);
        web.requestPopupAndRedDot(game, TYPE, null);
        assertEquals(true, await(7).getBoolean("showReddot"));
    }

    @Test
    public void readBulletinIsKeptForACidNotSyncedYet() throws Exception {
        WebViewJsBridge bridge = openBoard();
        bridge.postMessage("{\"type\":\"readBulletin\",\"data\":{\"cid\":\"p1\"}}");
        Thread.sleep(200);
        bridge.postMessage("{\"type\":\"syncInfo\",\"callback\":\"onSync\",\"data\":{\"key\":\"k\",\"popupVersion\":1,"
                + "\"onlineList\":[],\"popupList\":[\"p1\"]}}");
        assertEquals("javascript:onSync('{\"list\":[\"p1\"]}')", js("onSync"));
        bridge.postMessage("{\"type\":\"close\"}");
        await(3);
    }

    @Test
    public void localServerAnswersIndexAndEchoesMessages() throws Exception {
        WebViewUserData.getInstance().setPortNum(0);
        web.startWebSupport(game);
        try {
            for (int i = 0; i < 200 && WebViewUserData.getInstance().getPortNum() == 0; i++) {
                Thread.sleep(20);
            }
            int port = WebViewUserData.getInstance().getPortNum();
            assertEquals("Welcome to local server", get(port, "/index"));
            HttpURLConnection post = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/message").openConnection();
            post.setDoOutput(true);
            post.setReadTimeout(5000);
            try (OutputStream out = post.getOutputStream()) {
                out.write("{\"a\":1}".getBytes(StandardCharsets.UTF_8));
            }
            try (InputStream in = post.getInputStream()) {
                assertEquals("{\"a\":1}", new String(in.readAllBytes(), StandardCharsets.UTF_8));
            }
            // a font the game does not ship is answered, not left open
            HttpURLConnection font = (HttpURLConnection) new URL("http://127.0.0.1:" + port + "/font/roboto_medium.ttf").openConnection();
            font.setReadTimeout(5000);
            assertEquals(404, font.getResponseCode());
        } finally {
            web.stopWebSupport(game);
        }
    }

    @Test
    public void toastGoesIntoTheOpenBoard() throws Exception {
        WebViewJsBridge bridge = openBoard();
        web.toastInsideWebView(2, "oops");
        assertEquals("javascript:window.HgGameJsBridge.API.toast(\"{\\\"type\\\":\\\"error\\\",\\\"message\\\":\\\"oops\\\"}\")",
                js("toast"));
        bridge.postMessage("{\"type\":\"close\"}");
        await(3);
    }

    @Test
    public void miniWebViewOpensOnceAndReportsItsClose() throws Exception {
        web.loadMiniWebview(game, null, null, null);
        assertEquals(-1, await(6).getInt("errorCode"));
        web.loadMiniWebview(game, "http://127.0.0.1:18631/bulletin/page?type=x", null, "{\"screenOrientation\":2}");
        Intent intent = shadowOf(game).getNextStartedActivity();
        web.loadMiniWebview(game, "http://127.0.0.1:18631/other", null, null);
        assertEquals(1, await(6).getInt("errorCode"));
        ActivityController<MiniWebActivity> mini = Robolectric.buildActivity(MiniWebActivity.class, intent).setup();
        WebView view = mini.get().findViewById(game.getResources().getIdentifier("web_view", "id", game.getPackageName()));
        assertEquals("http://127.0.0.1:18631/bulletin/page?type=x", shadowOf(view).getLastLoadedUrl());
        mini.pause().stop().destroy();
        assertEquals(0, await(6).getInt("errorCode"));
    }

    private WebViewJsBridge openBoard() throws Exception {
        web.load(game, TYPE, "{\"token\":\"t\",\"playerInfo\":\"{}\"}");
        idle();
        return bridge();
    }

    private static WebViewJsBridge bridge() throws Exception {
        return (WebViewJsBridge) shadowOf(pageWebView()).getJavascriptInterface("HGSDK");
    }

    private static WebView pageWebView() throws Exception {
        return (WebView) ReflectionHelpers.getField(WebviewManager.getInstance().getTargetWebviewDialog("HGUniWebview"), "webView");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next answer to Unity with this code and returns its msg. */
    private JSONObject await(int code) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            List<String[]> messages = UnityPlayer.getMessages();
            while (seen < messages.size()) {
                JSONObject answer = new JSONObject(messages.get(seen++)[2]);
                if (answer.optInt("code") == code) {
                    return answer.optJSONObject("msg");
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer with code " + code);
    }

    /** Waits for the board page to be called with this script and returns it. */
    private static String js(String part) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            String script = shadowOf(pageWebView()).getLastEvaluatedJavascript();
            if (script != null && script.contains(part)) {
                return script;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("page not called with " + part);
    }

    private static String get(int port, String path) throws Exception {
        try (InputStream in = new URL("http://127.0.0.1:" + port + path).openStream()) {
            return new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
    }
}
