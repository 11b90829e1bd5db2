package com.hg.sdk;

import static android.os.Looper.getMainLooper;
import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.robolectric.Shadows.shadowOf;

import android.Manifest;
import android.app.Activity;
import android.app.Fragment;
import android.content.Intent;
import android.content.pm.PackageInfo;
import android.content.pm.PackageManager;
import android.graphics.Bitmap;
import android.net.Uri;
import android.os.Bundle;
import android.provider.MediaStore;
import android.view.View;
import android.view.ViewGroup;
import android.widget.ImageView;

import com.u8.sdk.IWbAdsTrack;
import com.u8.sdk.U8SDK;
import com.unity3d.player.UnityPlayerActivity;

import org.junit.Before;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.Robolectric;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.android.controller.ActivityController;
import org.robolectric.shadows.ShadowToast;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.util.ArrayList;
import java.util.Collections;
import java.util.List;

/** The share plugin as U8 drives it: setData(35) opens the panel, a tap shares, the result reaches U8. */
@RunWith(RobolectricTestRunner.class)
public class HGShareImplTest {
    private static final String SHARE_OK = "onResult 54 {\"code\":8,\"msg\":{\"code\":0}}";
    private static final String SHARE_CANCEL = "onResult 54 {\"code\":8,\"msg\":{\"code\":1}}";

    private ActivityController<UnityPlayerActivity> controller;
    private Activity activity;
    private String imgPath;

    @Before
    public void setUp() throws Exception {
        controller = U8Host.start();
        activity = controller.get();
        U8SDK.getInstance().clearResults();
        File img = new File(activity.getCacheDir(), "screenshot.png");
        try (FileOutputStream out = new FileOutputStream(img)) {
            Bitmap.createBitmap(16, 16, Bitmap.Config.ARGB_8888).compress(Bitmap.CompressFormat.PNG, 100, out);
        }
        imgPath = img.getPath();
    }

    /** Opens the panel; returns its icons (the channels', then the save icon) and, last, its empty area. */
    private List<View> openPanel(String path) {
        U8SDK.getInstance().getPlugin(IWbAdsTrack.class).setData(35, "{\"imgPath\":\"" + path + "\",\"extraData\":\"x\"}");
        U8Host.step();
        Fragment panel = activity.getFragmentManager().findFragmentByTag("hg_platform_share_fragment");
        List<View> views = new ArrayList<>();
        collectIcons(panel.getView(), views);
        views.add(((ViewGroup) ((ViewGroup) panel.getView()).getChildAt(0)).getChildAt(0));
        return views;
    }

    private static void collectIcons(View view, List<View> out) {
        if (view instanceof ImageView) out.add(view);
        if (view instanceof ViewGroup) {
            for (int i = 0; i < ((ViewGroup) view).getChildCount(); i++) collectIcons(((ViewGroup) view).getChildAt(i), out);
        }
    }

    /** The gallery (MediaStore) takes the first image inserted into it. */
    private ByteArrayOutputStream gallery() {
        ByteArrayOutputStream gallery = new ByteArrayOutputStream();
        shadowOf(activity.getContentResolver()).registerOutputStream(
                Uri.parse(MediaStore.Images.Media.EXTERNAL_CONTENT_URI + "/1"), gallery);
        return gallery;
    }

    private static void tap(View view) {
        view.performClick();
        U8Host.step();
    }

    private static void waitForToast(String text) throws InterruptedException {
        for (int i = 0; i < 300 && !text.equals(ShadowToast.getTextOfLatestToast()); i++) {
            Thread.sleep(10);
            U8Host.step();
        }
        assertEquals(text, ShadowToast.getTextOfLatestToast());
    }

    @Test
    public void sharesToAnInstalledAppAndToastsWhenTheAppIsMissing() {
        List<View> panel = openPanel(imgPath);
        assertEquals(3, panel.size()); // twitter, save, empty area

        tap(panel.get(0));
        assertEquals("Please share after installing the app", ShadowToast.getTextOfLatestToast());

        PackageInfo twitter = new PackageInfo();
        twitter.packageName = "com.twitter.android";
        shadowOf(activity.getPackageManager()).installPackage(twitter);
        tap(panel.get(0));
        Intent sent = shadowOf(activity).getNextStartedActivity();
        assertEquals("com.twitter.android", sent.getPackage());
        assertEquals("content", ((Uri) sent.getParcelableExtra(Intent.EXTRA_STREAM)).getScheme());
        assertEquals(Collections.emptyList(), U8SDK.getInstance().getResults());

        controller.pause().resume(); // the Twitter app came and went
        U8Host.step();
        assertEquals(Collections.singletonList(SHARE_OK), U8SDK.getInstance().getResults());
    }

    @Test
    public void savesToTheGalleryThenTheEmptyAreaCancels() throws Exception {
        ByteArrayOutputStream gallery = gallery();
        List<View> panel = openPanel(imgPath);

        tap(panel.get(1));
        waitForToast("Save successful");
        assertTrue(gallery.size() > 0);
        assertEquals(Collections.emptyList(), U8SDK.getInstance().getResults());

        tap(panel.get(2));
        assertEquals(Collections.singletonList(SHARE_CANCEL), U8SDK.getInstance().getResults());
    }

    @Test
    public void aPanelTheSystemRecreatesClosesAsCancelled() {
        openPanel(imgPath);
        Bundle state = new Bundle(); // e.g. a rotation: the system keeps the panel, not its share data
        controller.pause().stop().saveInstanceState(state).destroy();
        Activity again = Robolectric.buildActivity(UnityPlayerActivity.class).setup(state).get();
        U8Host.step();
        assertEquals(Collections.singletonList(SHARE_CANCEL), U8SDK.getInstance().getResults());
        assertNull(again.getFragmentManager().findFragmentByTag("hg_platform_share_fragment"));
    }

    @Test
    public void aMissingImageIsReportedWithItsErrorCode() {
        U8SDK.getInstance().getPlugin(IWbAdsTrack.class).setData(35, "{\"imgPath\":\"/no/such.png\",\"extraData\":\"x\"}");
        assertEquals(Collections.singletonList("onResult 54 {\"code\":8,\"msg\":{\"code\":2,\"msg\":{\"errorCode\":3}}}"),
                U8SDK.getInstance().getResults());
    }

    @Test
    public void permissionResultsReachTheSavePlatform() throws Exception {
        gallery();
        List<View> panel = openPanel(imgPath);
        tap(panel.get(1));
        waitForToast("Save successful");

        U8SDK.getInstance().onRequestPermissionResult(13567,
                new String[]{Manifest.permission.WRITE_EXTERNAL_STORAGE}, new int[]{PackageManager.PERMISSION_DENIED});
        waitForToast("Failed to obtain album permissions");
        tap(panel.get(2));
    }
}
