package com.hg.sdk;

import static org.junit.Assert.assertEquals;

import android.content.ClipboardManager;
import android.content.Context;

import com.u8.sdk.IExtConfig;
import com.u8.sdk.U8SDK;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;

@RunWith(RobolectricTestRunner.class)
public class ExtConfigImpTest {

    @Test
    public void valuesComeFromTheParamsAndThePasteReachesTheClipboard() throws Exception {
        U8Host.start();
        IExtConfig ext = U8SDK.getInstance().getPlugin(IExtConfig.class);

        assertEquals("GooglePlay", ext.getData(6, ""));
        assertEquals("Android", ext.getData(8, ""));
        assertEquals("NOT_IMPL", ext.getData(99, ""));
        Context context = U8SDK.getInstance().getContext();

        ext.setData(15, "{\"pasteContent\":\"GIFT-2026\"}");
        ClipboardManager clipboard = (ClipboardManager) context.getSystemService(Context.CLIPBOARD_SERVICE);
        assertEquals("GIFT-2026", clipboard.getPrimaryClip().getItemAt(0).getText().toString());
    }
}
