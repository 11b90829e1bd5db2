package com.hg.sdk;

import static android.os.Looper.getMainLooper;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.app.Application;

import com.quadavio.platform.sharesdk.HGShare;
import com.u8.sdk.U8SDK;
import com.unity3d.player.UnityPlayerActivity;

import org.robolectric.Robolectric;
import org.robolectric.RuntimeEnvironment;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowChoreographer;

import java.lang.reflect.Field;
import java.time.Duration;

/** Plays the U8 host for the tests: a fresh U8SDK and share SDK, the Application's start, then the game's Activity. */
final class U8Host {
    static ActivityController<UnityPlayerActivity> start() throws Exception {
        return start(UnityPlayerActivity.class);
    }

    static <A extends Activity> ActivityController<A> start(Class<A> gameActivity) throws Exception {
        // frames only when the clock moves (see step): the share panel asks for a new layout on every layout
        ShadowChoreographer.setPaused(true);
        for (Class<?> c : new Class<?>[]{U8SDK.class, HGShareSDK.class}) {
            Field f = c.getDeclaredField("instance");
            f.setAccessible(true);
            f.set(null, null);
        }
        for (String name : new String[]{"_init", "isInit", "isOpenShareView"}) { // the share SDK stays across tests
            Field f = HGShare.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(HGShare.getInstance(), false);
        }
        Application app = RuntimeEnvironment.getApplication();
        U8SDK.getInstance().onAppAttachBaseContext(app, app.getBaseContext());
        U8SDK.getInstance().onAppCreate();
        ActivityController<A> controller = Robolectric.buildActivity(gameActivity).setup();
        Activity activity = controller.get();
        U8SDK.getInstance().init(activity);
        U8SDK.getInstance().onCreate();
        return controller;
    }

    /** Lets the main thread run for a few frames, as it would between two taps. */
    static void step() {
        shadowOf(getMainLooper()).idleFor(Duration.ofMillis(50));
    }
}
