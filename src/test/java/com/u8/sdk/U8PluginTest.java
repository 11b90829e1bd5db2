package com.u8.sdk;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.finishCalls;
import static com.taltator.sdk.bridge.NewEditionTestRig.setStatic;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;
import android.content.Intent;
import android.net.Uri;
import android.provider.Settings;
import android.text.TextUtils;

import androidx.fragment.app.Fragment;

import com.android.billingclient.api.BillingClient;
import com.taltator.norravia.core.R;
import com.taltator.norravia.core.TaltaTorSDK;
import com.taltator.norravia.core.config.GameApplication;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.TipDialog;
import com.taltator.norravia.core.utils.GsonUtils;
import com.taltator.norravia.core.utils.SPUtils;
import com.taltator.norravia.core.utils.ToUnityResult;
import com.taltator.stub.NewEditionServer;
import com.unity3d.player.UnityPlayerActivity;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.shadows.ShadowLog;

import java.util.HashMap;

/** The U8 plugin com.u8.sdk as the U8 host loads it (plugin_config.xml, developer_config.properties). */
@RunWith(RobolectricTestRunner.class)
public class U8PluginTest {
    private NewEditionServer server;
    private String sdkUrl;
    private UnityPlayerActivity game;

    @Before
    public void setUp() throws Exception {
        setStatic(U8SDK.class, "instance", null);
        setStatic(TaltaTorSDK.class, "mSdkInitFlag", false);
        setStatic(GameApplication.class, "mApplication", null);
        Application app = RuntimeEnvironment.getApplication();
        Settings.Secure.putString(app.getContentResolver(), Settings.Secure.ANDROID_ID, "5f2c9e41d07ab8c3");
        sdkUrl = new JSONObject(GsonUtils.getAssetJson(app, "SDKConfigSettings.json"))
                .getJSONObject("Regions").getJSONObject("En").getString("Sdk_Url");
        server = new NewEditionServer(Uri.parse(sdkUrl).getPort(), "EN-TALTATOR");
    }

    @After
    public void tearDown() throws Exception {
        BillingClient.setPayForTest(false);
        finishCalls();
        server.stop();
    }

    /** The U8 host: the Application's start, then the game's Activity creates the plugins. */
    private U8SDK start(Intent intent) throws Exception {
        U8SDK u8 = startAll(intent);
        awaitResult("onResult 54 {\"code\":1000");
        return u8;
    }

    private U8SDK startAll(Intent intent) {
        Application app = RuntimeEnvironment.getApplication();
        U8SDK u8 = U8SDK.getInstance();
        u8.onAppAttachBaseContext(app, app.getBaseContext());
        u8.onAppCreate();
        game = Robolectric.buildActivity(UnityPlayerActivity.class, intent).setup().get();
        u8.init(game);
        u8.onCreate();
        return u8;
    }

    /** The last result that reached U8 starting with this prefix, less "onResult code " / "onLoginResult ". */
    private static String awaitResult(String prefix) throws InterruptedException {
        String[] found = new String[1];
        await(() -> {
            for (String r : U8SDK.getInstance().getResults()) {
                if (r.startsWith(prefix)) found[0] = r;
            }
            return found[0] != null;
        });
        assertNotNull(prefix + " did not reach U8: " + U8SDK.getInstance().getResults(), found[0]);
        return found[0].substring(found[0].indexOf(' ', found[0].startsWith("onResult") ? 9 : 0) + 1);
    }

    /** Does the action, then launches the Activity of this class that the SDK started for it, as the system would. */
    private <A extends Activity> A launch(Runnable action, Class<A> cls) throws InterruptedException {
        while (shadowOf(game).getNextStartedActivity() != null) ;
        action.run();
        Intent[] started = new Intent[1];
        await(() -> {
            for (Intent next; started[0] == null && (next = shadowOf(game).getNextStartedActivity()) != null; ) {
                if (next.getComponent() != null && cls.getName().equals(next.getComponent().getClassName())) started[0] = next;
            }
            return started[0] != null;
        });
        assertNotNull(cls.getSimpleName() + " not started", started[0]);
        A act = Robolectric.buildActivity(cls, started[0]).setup().get();
        await(() -> false);
        return act;
    }

    private static <F> F fragment(BackgroundAct act, Class<F> cls) {
        for (Fragment f : act.getSupportFragmentManager().getFragments()) {
            if (cls.isInstance(f)) return cls.cast(f);
        }
        throw new AssertionError(cls.getSimpleName() + " not shown");
    }

    @Test
    public void userPluginLogsInSwitchesAndPaysThroughTheNewEdition() throws Exception {
        U8SDK u8 = start(new Intent());
        IUser user = u8.getPlugin(IUser.class);

        user.login(); // no account yet: the server's store settings create a guest without a screen
        JSONObject login = new JSONObject(awaitResult("onLoginResult "));
        assertEquals(1, login.getInt("type"));
        assertEquals(UserConfig.getCurrentUser().loginUid, login.getString("uid"));
        assertEquals(UserConfig.getCurrentUser().loginToken, login.getString("token"));

        Fragment center = fragment(launch(() -> assertTrue(user.showAccountCenter()), BackgroundAct.class), Fragment.class);
        assertTrue(center.getClass().getName(), center.getClass().getSimpleName().startsWith("UserCenter"));

        BillingClient.setPayForTest(true);
        TaltatorSDKPlugin.getInstance().pay(new PayParams("u8-order-1", "{\"productCode\":\"gem_1\",\"notifyUrl\":\"" + sdkUrl + "game/notify\"}")); // the game server is the stand-in's /game/notify
        JSONObject paid = new JSONObject(awaitResult("onResult 10 "));
        assertEquals(0, paid.getInt("status"));
        assertEquals("u8-order-1", paid.getString("outTradeNo"));
        assertTrue(server.requests.contains("/order/confirm"));

        user.submitExtraData(new UserExtraData(3, "role-7", "Knight"));
        assertEquals("S1", UserConfig.getCurrentUser().serverId);
        assertEquals("role-7", UserConfig.getCurrentUser().roleUid);

        // switch: the player confirms, the account is dropped and the game told
        TipDialog tip = fragment(launch(user::switchLogin, BackgroundAct.class), TipDialog.class);
        tip.getView().findViewById(R.id.btn_right).performClick();
        assertEquals("{\"code\":1001,\"msg\":{\"flag\":0}}", awaitResult("onResult 54 {\"code\":1001"));
        assertTrue(TextUtils.isEmpty(UserConfig.getCurrentUser().loginUid));
    }

    @Test
    public void resultsReachU8InItsShapes() throws Exception {
        start(new Intent());
        assertEquals("{\"gameName\":\"Demo\",\"region\":\"global\",\"networkOptions\":{\"timeout\":\"10\"}}", awaitResult("onResult 1 "));
        assertEquals("{\"code\":1000,\"msg\":{\"result\":0,\"PID\":\"EN-TALTATOR\"}}", awaitResult("onResult 54 {\"code\":1000"));

        U8SDK.getInstance().getPlugin(IUser.class).login(); // a purchase needs an account
        awaitResult("onLoginResult ");
        ShadowLog.clear();
        // the order is made on the server, then the store answers unpaid (200340): U8's pay failure
        TaltatorSDKPlugin.getInstance().pay(new PayParams("u8-order-2", "{\"productCode\":\"gem_1\",\"notifyUrl\":\"" + sdkUrl + "game/notify\"}"));
        assertEquals("{\"code\":1,\"msg\":\"\"}", awaitResult("onResult 11 "));
        assertTrue(server.requests.contains("/order/create"));
        assertTrue(ShadowLog.getLogsForTag("TaltatorSDK").stream().anyMatch(log -> log.msg.startsWith("YosatrResult")
                && log.msg.contains("\"METHOD\":\"OnPayNotify\"") && log.msg.contains("\"R_CODE\":200340")));

        U8SDK.getInstance().clearResults();
        TaltaTorSDK.SdkCallBack callback = new TaltatorSdkCallback();
        HashMap<String, Object> pending = ToUnityResult.buildPayResult();
        pending.put("R_CODE", 200180);
        pending.put("R_MSG", "in progress");
        callback.onCallBack(pending);
        assertEquals("{\"code\":2,\"msg\":\"{\\\"errorCode\\\":200180,\\\"errorMsg\\\":\\\"in progress\\\"}\"}", awaitResult("onResult 11 "));
        HashMap<String, Object> cancelled = ToUnityResult.buildLoginResult(-1);
        cancelled.put("R_CODE", 100132);
        callback.onCallBack(cancelled);
        assertEquals("", awaitResult("onResult 5 "));
    }

    @Test
    public void helperCallsReachTheNewEdition() throws Exception {
        start(new Intent());
        TaltatorSDKPlugin plugin = TaltatorSDKPlugin.getInstance();
        assertEquals("1", plugin.checkUserCacheExist());
        plugin.login();
        awaitResult("onLoginResult ");
        assertEquals("0", plugin.checkUserCacheExist());

        plugin.querySkuDetails("gem_1,gem_2");
        JSONObject desc = new JSONObject(awaitResult("onResult 54 {\"code\":4")).getJSONObject("msg").getJSONObject("desc");
        assertEquals("USD0.99", desc.getJSONObject("gem_2").getString("displayPrice"));
        assertEquals(2, desc.length());

        U8SDK.getInstance().clearResults();
        plugin.querySkuDetails(""); // no products asked: an empty answer, still one
        assertEquals("{\"code\":4,\"msg\":{\"result\":0,\"flag\":0,\"desc\":{}}}", awaitResult("onResult 54 {\"code\":4"));
    }

    @Test
    public void lifecycleReachesTheOldEdition() throws Exception {
        U8SDK u8 = startAll(new Intent().putExtra("pid", "EN-TALTATOR").putExtra("notification_id", "42").putExtra("extend_msg", "gift"));
        // the old edition is not initialised: it keeps the clicked push for its init (until the new edition's init takes it)
        assertEquals("42", new JSONObject(SPUtils.getInstance().getString("push_extra")).getString("notificationID"));

        awaitResult("onResult 54 {\"code\":1000");
        u8.onNewIntent(new Intent().putExtra("pid", "EN-TALTATOR").putExtra("notification_id", "43"));
        assertEquals("43", new JSONObject(SPUtils.getInstance().getString("push_extra")).getString("notificationID"));
    }
}
