package com.hg.sdk;

import static org.junit.Assert.assertEquals;
import static org.robolectric.Shadows.shadowOf;

import android.app.Activity;
import android.content.Intent;

import com.u8.sdk.IDownload;
import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.File;
import java.io.FileOutputStream;
import java.util.Arrays;
import java.util.Collections;

@RunWith(RobolectricTestRunner.class)
public class HGDownloaderTest {
    /** The game's Activity on a device with shared storage (Robolectric has no OBB folder). */
    public static class ObbActivity extends Activity {
        @Override
        public File getObbDir() {
            File dir = new File(getFilesDir(), "obb");
            dir.mkdirs();
            return dir;
        }
    }

    @Test
    public void checkObbReportsWhetherTheExpansionFileIsThere() throws Exception {
        Activity activity = U8Host.start(ObbActivity.class).get();
        U8SDK.getInstance().clearResults();
        IDownload downloader = U8SDK.getInstance().getPlugin(IDownload.class);
        File obb = new File(activity.getObbDir(), "main.7." + activity.getPackageName() + ".obb");
        String expect = "onResult 54 {\"code\":9,\"msg\":{\"status\":%d,\"path\":\"" + obb.getPath().replace("/", "\\/") + "\",\"forced\":true}}";

        downloader.checkObb(7, 4, 8, true);
        try (FileOutputStream out = new FileOutputStream(obb)) {
            out.write(new byte[]{1, 2, 3, 4});
        }
        downloader.checkObb(7, 4, 8, true);
        downloader.checkObb(7, 5, Long.MAX_VALUE, true);

        assertEquals(Arrays.asList(String.format(expect, 1), String.format(expect, 0), String.format(expect, 2)),
                U8SDK.getInstance().getResults());
    }

    @Test
    public void theActivityLifecycleReachesTheDownloadSdk() throws Exception {
        U8Host.start();
        Intent netChange = new Intent("android.net.conn.CONNECTIVITY_CHANGE");
        assertEquals(1, shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(netChange).size());

        U8SDK.getInstance().onDestroy();
        assertEquals(Collections.emptyList(), shadowOf(RuntimeEnvironment.getApplication()).getReceiversForIntent(netChange));
    }
}
