package com.taltator.sdk.bridge;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static com.taltator.sdk.bridge.NewEditionTestRig.PID;
import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static com.taltator.sdk.bridge.NewEditionTestRig.awaitUnity;
import static com.taltator.sdk.bridge.NewEditionTestRig.fragment;
import static com.taltator.sdk.bridge.NewEditionTestRig.launched;
import static org.robolectric.Shadows.shadowOf;

import android.content.Intent;
import android.os.Looper;
import android.view.View;

import com.taltator.norravia.core.R;
import com.taltator.norravia.core.config.UserConfig;
import com.taltator.norravia.core.fragment.BackgroundAct;
import com.taltator.norravia.core.fragment.InitDialog;
import com.taltator.stub.NewEditionServer;
import com.unity3d.player.UnityPlayer;

import org.json.JSONObject;
import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class TaltatorSdkUnityBridgeTest {
    private NewEditionTestRig rig;
    private NewEditionServer server;
    private TaltatorSDKPlayerAct game;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
        server = rig.server;
        game = rig.game;
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    private void init(String pid) {
        TaltatorSdkUnityBridge.init(game, "googleplay", "En", pid, "http://127.0.0.1/game");
    }

    @Test
    public void initAnswersUnityWithTheServersConfig() throws Exception {
        init(PID);
        JSONObject result = awaitUnity("OnInitNotify");
        assertEquals(0, result.getInt("R_CODE"));
        assertEquals(PID, result.getString("SDK_PID"));
        assertTrue(result.getBoolean("SHOW_LOG"));
        assertTrue(server.requests.contains("/common/config"));
    }

    @Test
    public void initRejectsAMalformedPid() throws Exception {
        init("bad pid!");
        assertEquals(100601, awaitUnity("OnInitNotify").getInt("R_CODE"));
        assertFalse(server.requests.contains("/common/config"));
    }

    // The retry dialog's retry button is shown (AIHelp off in this asset) and inits again
    @Test
    public void initFailureShowsTheRetryDialog() throws Exception {
        init("EN-UNKNOWN");
        InitDialog dialog = fragment(launched(game, BackgroundAct.class), InitDialog.class);
        assertTrue(UnityPlayer.getMessages().isEmpty());
        View retry = dialog.getView().findViewById(R.id.btn_right);
        assertTrue(retry.isShown());
        long inits = server.requests.stream().filter("/common/config"::equals).count();
        retry.performClick();
        await(() -> server.requests.stream().filter("/common/config"::equals).count() > inits);
        assertTrue(server.requests.stream().filter("/common/config"::equals).count() > inits);
    }

    @Test
    public void queryAreasListsTheConfiguredOnes() throws Exception {
        JSONObject areas = new JSONObject(TaltatorSdkUnityBridge.getAreaServer(game));
        assertEquals("En", areas.getString("CURRENT_SERVER"));
        assertEquals("[\"En\"]", areas.getJSONArray("SUPPORT_SERVERS").toString());
    }

    @Test
    public void pushClickBeforeInitIsReplayedAfterInit() throws Exception {
        Intent click = new Intent().putExtra("pid", PID).putExtra("notification_id", "42").putExtra("extend_msg", "gift");
        Robolectric.buildActivity(TaltatorSDKPlayerAct.class, click).setup();
        await(() -> false);
        assertTrue(UnityPlayer.getMessages().isEmpty());

        init(PID);
        JSONObject push = awaitUnity("OnPushMsgReceivedNotify");
        assertEquals("42", push.getString("NOTIFICATION_ID"));
        assertEquals("gift", push.getString("EXTRA"));
        await(() -> !server.pushAcks.isEmpty());
        assertEquals(42, server.pushAcks.get(0).get("notification_id").getAsInt());
        assertEquals(2, server.pushAcks.get(0).get("status").getAsInt());

        UnityPlayer.clearMessages();
        TaltatorSdkUnityBridge.onNewIntent(game, new Intent().putExtra("pid", PID).putExtra("notification_id", "43"));
        assertEquals("43", awaitUnity("OnPushMsgReceivedNotify").getString("NOTIFICATION_ID"));
    }

    @Test
    public void cachedAccountCheckFollowsTheStoredLogin() {
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(game));
        UserConfig user = UserConfig.getCurrentUser();
        user.loginUid = "100001";
        user.loginToken = "token";
        user.loginUpdate();
        assertTrue(TaltatorSdkUnityBridge.checkUserCacheExist(game));
        UserConfig.getCurrentUser().removeCurrentUser();
        assertFalse(TaltatorSdkUnityBridge.checkUserCacheExist(game));
    }

    @Test
    public void errorTextComesFromTheServersCodeList() throws Exception {
        assertEquals("", TaltatorSdkUnityBridge.queryErrorMsg(game, 100601));
        init(PID);
        awaitUnity("OnInitNotify");
        await(() -> server.requests.contains("/common/client-code"));
        await(() -> !TaltatorSdkUnityBridge.queryErrorMsg(game, 100601).isEmpty());
        assertEquals("The PID format is wrong", TaltatorSdkUnityBridge.queryErrorMsg(game, 100601));
    }

    @Test
    public void remoteConfigValueIsTheDefaultUntilFetched() {
        assertEquals("", TaltatorSdkUnityBridge.queryRemoteConfig(game, "welcome_text"));
    }

    @Test(expected = ArithmeticException.class)
    public void crashTestCrashesTheMainThread() {
        TaltatorSdkUnityBridge.crashTest(game);
        shadowOf(Looper.getMainLooper()).idle();
    }
}
