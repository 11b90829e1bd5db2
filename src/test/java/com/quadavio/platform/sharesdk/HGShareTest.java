package com.quadavio.platform.sharesdk;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;
import android.content.pm.PackageInfo;

import com.quadavio.platform.sharesdk.contacts.HGShareData;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;

import java.io.File;
import java.io.FileOutputStream;
import java.lang.reflect.Field;
import java.util.ArrayList;
import java.util.Arrays;

@RunWith(RobolectricTestRunner.class)
public class HGShareTest {
    private Activity activity;
    private final int[] last = new int[1];

    @Before
    public void setUp() throws Exception {
        for (String name : new String[]{"_init", "isInit"}) { // the SDK is a process-wide singleton
            Field f = HGShare.class.getDeclaredField(name);
            f.setAccessible(true);
            f.set(HGShare.getInstance(), false);
        }
        activity = Robolectric.buildActivity(Activity.class).setup().get();
    }

    private int init(String env, String... platforms) {
        HGShare.getInstance().initSDK(activity, env, new ArrayList<>(Arrays.asList(platforms)), code -> last[0] = code);
        return last[0];
    }

    @Test
    public void initStartsTheConfiguredChannelsOnlyAndItsEventLog() {
        assertEquals(3, init("", "twitter"));
        assertEquals(0, init("prod", "twitter", "facebook", "instagram"));
        // facebook has no appid/clientId in HGShareSDKConfig.json: it does not start and gets no icon
        assertEquals(Arrays.asList("twitter", "instagram"), HGShare.getInstance().getEnablePlatformStr());
        assertNotNull(HGShare.getInstance().getEventLog());
        assertEquals(0, init("prod", "twitter"));
        assertEquals(Arrays.asList("twitter", "instagram"), HGShare.getInstance().getEnablePlatformStr());
    }

    @Test
    public void initWithNoChannelsAnswersAndIsNotLeftBusy() {
        last[0] = -1;
        assertEquals(0, init("prod"));
        assertEquals(0, init("prod", "twitter"));
    }

    @Test
    public void sharesStraightToOneChannel() throws Exception {
        File img = new File(activity.getCacheDir(), "shot.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            out.write(new byte[]{1, 2, 3});
        }
        HGShareData data = new HGShareData().setImgPath(img.getPath());
        int[] result = new int[1];
        HGShareApiCallback cb = (code, extra) -> result[0] = code;

        HGShare.getInstance().shareImgWithApi(activity, 10, data, cb);
        assertEquals(8, result[0]); // not initialised
        init("prod", "twitter");
        HGShare.getInstance().shareImgWithApi(activity, 11, data, cb);
        assertEquals(4, result[0]); // facebook not configured
        HGShare.getInstance().shareImgWithApi(activity, 10, data, cb);
        assertEquals(6, result[0]); // Twitter app missing

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        shadowOf(activity.getApplication()).checkActivities(true);
        HGShare.getInstance().shareImgWithApi(activity, 10, data, cb);
        assertEquals(7, result[0]); // installed, but nothing takes the share

        shadowOf(activity.getApplication()).checkActivities(false);
        HGShare.getInstance().shareImgWithApi(activity, 10, data, cb);
        assertEquals(0, result[0]);
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.android", sent.getPackage());
    }
}
