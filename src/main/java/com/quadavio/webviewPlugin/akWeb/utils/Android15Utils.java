/*
 * Measures the usable window size in pixels and sets how a window lays out around a display
 * cutout, choosing the API by SDK level. On SDK 35 and above, getScreenSize subtracts system-bar
 * insets and orientation-dependent cutout insets from the current window bounds. Below 35, or if
 * getting the window manager throws, it returns the raw display metrics. The two methods share no
 * state.
 */
package com.quadavio.webviewPlugin.akWeb.utils;

import android.app.Activity;
import android.content.Context;
import android.content.res.Configuration;
import android.graphics.Insets;
import android.os.Build;
import android.util.DisplayMetrics;
import android.view.Window;
import android.view.WindowInsets;
import android.view.WindowManager;
import android.view.WindowMetrics;

public class Android15Utils {

    /**
     * Returns {width, height} in pixels and never null. Example in portrait: bounds 1080x2400,
     * bars top 80 and bottom 48, cutout top 80 give 1080 x (2400-80-48-80) = 1080x2192.
     */
    public static int[] getScreenSize(Context context) {
        WindowMetrics windowMetrics;
        int[] screenSize = null;
        if (Build.VERSION.SDK_INT >= 35) {
            WindowManager windowManager;
            try {
                // An Activity's own window manager describes that Activity's window; any other
                // context falls back to the system window service.
                if (context instanceof Activity) {
                    windowManager = ((Activity) context).getWindowManager();
                } else {
                    windowManager = (WindowManager) context.getSystemService(Context.WINDOW_SERVICE);
                }
            } catch (Exception e) {
                DisplayMetrics display = context.getResources().getDisplayMetrics();
                screenSize = new int[]{display.widthPixels, display.heightPixels};
                return screenSize;
            }
            windowMetrics = windowManager.getCurrentWindowMetrics();
            Insets insets = windowMetrics.getWindowInsets().getInsets(WindowInsets.Type.systemBars());
            Insets cutInsets = windowMetrics.getWindowInsets().getInsets(WindowInsets.Type.displayCutout());
            int width;
            int height;
            // In landscape only the cutout's left and right insets are removed, from the width; in
            // portrait only its top and bottom insets, from the height.
            if (context.getResources().getConfiguration().orientation == Configuration.ORIENTATION_LANDSCAPE) {
                width = windowMetrics.getBounds().width() - insets.left - insets.right - cutInsets.left - cutInsets.right;
                height = windowMetrics.getBounds().height() - insets.top - insets.bottom;
            } else {
                width = windowMetrics.getBounds().width() - insets.left - insets.right;
                height = windowMetrics.getBounds().height() - insets.top - insets.bottom - cutInsets.top - cutInsets.bottom;
            }
            screenSize = new int[]{width, height};
            return screenSize;
        }
        DisplayMetrics display = context.getResources().getDisplayMetrics();
        screenSize = new int[]{display.widthPixels, display.heightPixels};
        return screenSize;
    }

    /**
     * Does nothing for a null window. SDK 35+ gets ALWAYS and SDK 28–34 gets SHORT_EDGES. Below 28
     * the attributes are written back unchanged.
     */
    public static void setImmersiveDisplayCutoutMode(Window window) {
        if (window != null) {
            WindowManager.LayoutParams lp = window.getAttributes();
            if (Build.VERSION.SDK_INT >= 35) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_ALWAYS;
            } else if (Build.VERSION.SDK_INT >= 28) {
                lp.layoutInDisplayCutoutMode = WindowManager.LayoutParams.LAYOUT_IN_DISPLAY_CUTOUT_MODE_SHORT_EDGES;
            }

            // The mode only takes effect once the modified attributes are applied back to the
            // window.
            window.setAttributes(lp);
        }
    }
}
