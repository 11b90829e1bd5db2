package examples;

import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.os.Looper;
import android.webkit.WebView;

import com.quadavio.webviewPlugin.WebviewLoader;
import com.quadavio.webviewPlugin.akWeb.WebviewDialog;
import com.quadavio.webviewPlugin.akWeb.WebviewManager;
import com.quadavio.webviewPlugin.akWeb.jsbridge.WebViewJsBridge;
import com.quadavio.webviewPlugin.miniWeb.view.MiniWebActivity;
import com.unity3d.player.UnityPlayer;
import com.unity3d.player.UnityPlayerActivity;


import org.json.JSONObject;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.annotation.Config;
import org.robolectric.shadows.ShadowView;
import org.robolectric.shadows.ShadowWebView;
import org.robolectric.util.ReflectionHelpers;

import standin.BulletinServer;

/**
 * The webview / bulletin plugin as Unity drives it: Unity calls WebviewLoader.getInstance() methods and reads
 * each answer at (hgwebview_callback).OnExtraInfo (printed by the UnityPlayer stand-in). The page's JS bridge
 * calls are made as the bulletin page would make them.
 */
@RunWith(RobolectricTestRunner.class)
@Config(qualifiers = "land")
public class WebviewExample {
    private static final String TYPE = "ak_announcement";
    private int seen;

    @Test
    public void run() throws Exception {
        // view animations as on a device (they step when drawn): the dialog's loading animation repeats without end
        ShadowView.setUseRealViewAnimations(true);
        Activity game = Robolectric.buildActivity(UnityPlayerActivity.class).setup().get();
        BulletinServer server = BulletinServer.start(game);
        server.publish(TYPE, "maintenance-0612", false);
        server.publish(TYPE, "Event.Summer", true);
        WebviewLoader web = WebviewLoader.getInstance();
        try {
            System.out.println("== setRegion, setLanguage, initWebviewV2");
            web.setRegion(game, "sg");
            web.setLanguage(game, "en-us");
            web.initWebviewV2(game);
            System.out.println("== startWebSupport");
            web.startWebSupport(game);

            System.out.println("== isNew / isNewByCache / requestPopupAndRedDot");
            web.isNew(game, TYPE);
            await(2);
            web.isNewByCache(game, TYPE);
            await(4);
            web.requestPopupAndRedDot(game, TYPE, null);
            await(7);

            System.out.println("== load (user data from the game)");
            web.load(game, TYPE, "{\"token\":\"tok-123\",\"playerInfo\":\"{\\\"uid\\\":\\\"1001\\\"}\"}");
            idle();
            WebView page = pageWebView();
            ShadowWebView shadowPage = shadowOf(page);
            System.out.println("dialog loads " + shadowPage.getLastLoadedUrl());
            shadowPage.getWebViewClient().onPageStarted(page, shadowPage.getLastLoadedUrl(), null); // as the WebView does
            js(shadowPage, "HgGameJsBridgeConfig");
            WebViewJsBridge bridge = (WebViewJsBridge) shadowPage.getJavascriptInterface("HGSDK");
            System.out.println("== the page's bridge calls");
            bridge.postMessage("{\"type\":\"ready\"}");
            await(1);
            String data = new JSONObject(get(server, "/bulletin/version?type=" + TYPE)).getJSONObject("data").toString();
            bridge.postMessage("{\"type\":\"syncInfo\",\"callback\":\"onSync\",\"data\":" + data + "}");
            js(shadowPage, "onSync");
            bridge.postMessage("{\"type\":\"getPlayerToken\",\"callback\":\"onToken\"}");
            js(shadowPage, "onToken");
            bridge.postMessage("{\"type\":\"getResServerPort\",\"callback\":\"onPort\"}");
            js(shadowPage, "onPort");
            bridge.postMessage("{\"type\":\"readBulletin\",\"data\":{\"cid\":\"maintenance-0612\"}}");
            Thread.sleep(300); // the page asks again a while later
            bridge.postMessage("{\"type\":\"syncInfo\",\"callback\":\"onSync\",\"data\":" + data + "}");
            js(shadowPage, "onSync");
            System.out.println("== toastInsideWebView");
            web.toastInsideWebView(1, "Server maintenance at 12:00");
            js(shadowPage, "toast");
            bridge.postMessage("{\"type\":\"close\"}");
            await(3);

            System.out.println("== after reading: isNew, isNewByCache, requestPopupAndRedDot");
            Thread.sleep(500); // the opened version is saved from the version endpoint
            web.isNew(game, TYPE, "{\"query\":{\"channel\":\"official\"}}");
            await(2);
            web.isNewByCache(game, TYPE);
            await(4);
            web.requestPopupAndRedDot(game, TYPE, null);
            await(7);

            System.out.println("== close when nothing is open");
            web.close(game);
            await(3);

            System.out.println("== preloadWebview");
            web.preloadWebview(game, TYPE);
            idle();
            System.out.println("getPreloadStatus " + web.getPreloadStatus());
            WebView hidden = (WebView) ReflectionHelpers.getField(com.quadavio.webviewPlugin.akWeb.WebviewCacheController.getInstance(), "mWebView");
            System.out.println("preloading " + shadowOf(hidden).getLastLoadedUrl());
            shadowOf(hidden).getWebViewClient().onPageFinished(hidden, shadowOf(hidden).getLastLoadedUrl());
            System.out.println("getPreloadStatus " + web.getPreloadStatus());

            System.out.println("== loadMiniWebview");
            web.loadMiniWebview(game, "http://127.0.0.1:" + server.getPort() + "/bulletin/page?type=" + TYPE, null,
                    "{\"themeStyle\":2,\"screenOrientation\":0,\"isVisibleTitleBar\":0}");
            Intent intent = shadowOf(game).getNextStartedActivity();
            ActivityController<MiniWebActivity> mini = Robolectric.buildActivity(MiniWebActivity.class, intent).setup();
            WebView miniPage = mini.get().findViewById(mini.get().getResources()
                    .getIdentifier("web_view", "id", game.getPackageName()));
            System.out.println("mini web view loads " + shadowOf(miniPage).getLastLoadedUrl());
            web.loadMiniWebview(game, "http://127.0.0.1/other", null, null);
            await(6);
            mini.get().findViewById(mini.get().getResources()
                    .getIdentifier("bt_close", "id", game.getPackageName())).performClick();
            mini.pause().stop().destroy();
            await(6);

            System.out.println("== sendUnityMessage");
            web.sendUnityMessage("{\"code\":0,\"msg\":\"raw text from the game\"}");

            System.out.println("== bad input: load with no user data, then an unknown type");
            web.load(game, TYPE, null);
            idle();
            bridge = (WebViewJsBridge) shadowOf(pageWebView()).getJavascriptInterface("HGSDK");
            bridge.postMessage("{\"type\":\"getPlayerToken\",\"callback\":\"onToken\"}");
            js(shadowOf(pageWebView()), "onToken");
            bridge.postMessage("{\"type\":\"close\"}");
            await(3);
            web.load(game, "no_such_board", "{}");
            await(1);
        } finally {
            web.stopWebSupport(game);
            server.stop();
        }
    }

    private static WebView pageWebView() throws Exception {
        WebviewDialog dialog = WebviewManager.getInstance().getTargetWebviewDialog("HGUniWebview");
        return (WebView) ReflectionHelpers.getField(dialog, "webView");
    }

    private static void idle() {
        shadowOf(Looper.getMainLooper()).idle();
    }

    /** Waits for the next answer to Unity with this code. */
    private void await(int code) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            java.util.List<String[]> messages = UnityPlayer.getMessages();
            while (seen < messages.size()) {
                if (new JSONObject(messages.get(seen++)[2]).optInt("code") == code) {
                    return;
                }
            }
            Thread.sleep(20);
        }
        throw new AssertionError("no answer with code " + code);
    }

    /** Waits for the page to be called back with this function and prints the call. */
    private static void js(ShadowWebView page, String function) throws Exception {
        for (int i = 0; i < 500; i++) {
            idle();
            String script = page.getLastEvaluatedJavascript();
            if (script != null && script.contains(function)) {
                System.out.println("page gets " + script);
                return;
            }
            Thread.sleep(20);
        }
        throw new AssertionError("page not called back with " + function);
    }

    private static String get(BulletinServer server, String path) throws Exception {
        java.net.URL url = new java.net.URL("http://127.0.0.1:" + server.getPort() + path);
        try (java.io.InputStream in = url.openStream()) {
            return new String(in.readAllBytes(), "UTF-8");
        }
    }
}
