package com.taltator.norravia.core.plugins.push;

import static com.taltator.sdk.bridge.NewEditionTestRig.await;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import android.content.Intent;
import android.content.pm.ResolveInfo;

import com.google.gson.JsonObject;
import com.taltator.norravia.core.config.SdkConfig;
import com.taltator.sdk.bridge.NewEditionTestRig;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.util.List;

/** Pushes that FCM hands to the new edition's messaging service. */
@RunWith(RobolectricTestRunner.class)
public class PushReceiveTest {
    private NewEditionTestRig rig;

    @Before
    public void setUp() throws Exception {
        rig = new NewEditionTestRig();
    }

    @After
    public void tearDown() throws Exception {
        rig.stop();
    }

    /** FCM's delivery: the app's MESSAGING_EVENT service, started with the message's data. */
    private void deliver(Intent intent) {
        List<ResolveInfo> services = rig.game.getPackageManager().queryIntentServices(
                new Intent("com.google.firebase.MESSAGING_EVENT").setPackage(rig.game.getPackageName()), 0);
        assertTrue(services.stream().anyMatch(s -> s.serviceInfo.name.equals(TaltatorFirebaseMessagingService.class.getName())));
        Robolectric.buildService(TaltatorFirebaseMessagingService.class, intent).create().startCommand(0, 1);
    }

    private void deliverPush(String notificationId) {
        deliver(new Intent("com.google.android.c2dm.intent.RECEIVE").putExtra("pid", NewEditionTestRig.PID)
                .putExtra("notification_id", notificationId).putExtra("extend_msg", "gift"));
    }

    // a received push is acked to the push server as received (status 1), then dropped from the stored acks
    @Test
    public void receivedPushIsAckedAsReceived() throws Exception {
        rig.init("googleplay");
        deliverPush("42");
        await(() -> !rig.server.pushAcks.isEmpty() && SdkConfig.getPushNotifications().isEmpty());
        JsonObject ack = rig.server.pushAcks.get(0);
        assertEquals(42, ack.get("notification_id").getAsInt());
        assertEquals(1, ack.get("status").getAsInt());
        assertTrue(SdkConfig.getPushNotifications().isEmpty());
    }

    // with no push server known yet (first run), the ack is kept and sent at init
    @Test
    public void pushReceivedBeforeInitIsAckedAtInit() throws Exception {
        deliverPush("43");
        await(() -> false);
        assertTrue(rig.server.pushAcks.isEmpty());
        assertEquals(1, SdkConfig.getPushNotifications().get(43).getStatus());

        rig.init("googleplay");
        await(() -> !rig.server.pushAcks.isEmpty());
        assertEquals(43, rig.server.pushAcks.get(0).get("notification_id").getAsInt());
        assertEquals(1, rig.server.pushAcks.get(0).get("status").getAsInt());
    }

}
