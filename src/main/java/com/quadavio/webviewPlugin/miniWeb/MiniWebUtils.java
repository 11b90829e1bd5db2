/*
 * Opens MiniWebActivity with a Builder's display options and URL, through a lazily created
 * singleton that also holds one result listener. LoadWebView reports -1 with an empty message when
 * context or builder is null. Otherwise it copies the builder's values into Intent extras and
 * starts the activity on the main thread.
 */
package com.quadavio.webviewPlugin.miniWeb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;
import android.os.Handler;
import android.os.Looper;

import com.quadavio.webviewPlugin.miniWeb.bean.Builder;
import com.quadavio.webviewPlugin.miniWeb.callback.MiniWebViewListener;
import com.quadavio.webviewPlugin.miniWeb.view.MiniWebActivity;

public class MiniWebUtils {

    private MiniWebViewListener mListener;

    private MiniWebUtils() {

    }

    public static MiniWebUtils getInstance() {

        return Holder.INSTANCE;
    }

    /**
     * Holder idiom: INSTANCE is built when getInstance first touches Holder, and class
     * initialisation ensures only one is created.
     */
    private static class Holder {
        private static final MiniWebUtils INSTANCE = new MiniWebUtils();
    }

    /**
     * The lock covers only the checks and scheduling. The activity launch itself runs later on the
     * main thread.
     */
    public synchronized void LoadWebView(Context context, final Builder builder) {
        if (context == null) {
            if (mListener != null) {
                // Failure is code -1 with an empty message. If no listener is set, the call just
                // returns.
                mListener.onResult(-1, "");
            }
            return;
        }
        if (builder == null) {
            if (mListener != null) {
                mListener.onResult(-1, "");
            }
            return;
        }
        Runnable task = new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MiniWebActivity.class);
                // Starting an activity from a non-Activity context requires
                // FLAG_ACTIVITY_NEW_TASK.
                if (!(context instanceof Activity)) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                }
                // These key strings are how the options reach the activity, so renaming one breaks
                // any reader still using the old name.
                intent.putExtra("theme_style", builder.getThemeStyle());
                intent.putExtra("screen_orientation", builder.getScreenOrientation());
                intent.putExtra("is_visible_title_bar", builder.isVisibleTitleBar());
                intent.putExtra("is_visible_loading_bar", builder.isVisibleLoadingBar());
                intent.putExtra("is_visible_status_bar", builder.isVisibleStatusBar());
                intent.putExtra("is_visible_navigation_bar", builder.isVisibleNavigationBar());
                intent.putExtra("url", builder.getUrl());
                context.startActivity(intent);
            }
        };
        // runOnUiThread runs the task at once if already on the UI thread, and queues it
        // otherwise. Non-Activity contexts always post to the main looper.
        if (context instanceof Activity) {
            ((Activity) context).runOnUiThread(task);
        } else {
            new Handler(Looper.getMainLooper()).post(task);
        }
    }

    public MiniWebViewListener getListener() {
        return mListener;
    }

    public void setListener(MiniWebViewListener listener) {
        mListener = listener;
    }
}
