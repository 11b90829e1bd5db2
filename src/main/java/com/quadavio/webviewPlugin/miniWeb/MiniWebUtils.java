package com.quadavio.webviewPlugin.miniWeb;

import android.app.Activity;
import android.content.Context;
import android.content.Intent;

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

    private static class Holder {
        private static final MiniWebUtils INSTANCE = new MiniWebUtils();
    }

    public synchronized void LoadWebView(Context context, final Builder builder) {
        if (context == null) {
            if (mListener != null) {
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
        ((Activity) context).runOnUiThread(new Runnable() {
            @Override
            public void run() {
                Intent intent = new Intent(context, MiniWebActivity.class);
                intent.putExtra("theme_style", builder.getThemeStyle());
                intent.putExtra("screen_orientation", builder.getScreenOrientation());
                intent.putExtra("is_visible_title_bar", builder.isVisibleTitleBar());
                intent.putExtra("is_visible_loading_bar", builder.isVisibleLoadingBar());
                intent.putExtra("is_visible_status_bar", builder.isVisibleStatusBar());
                intent.putExtra("is_visible_navigation_bar", builder.isVisibleNavigationBar());
                intent.putExtra("url", builder.getUrl());
                context.startActivity(intent);
            }
        });
    }

    public MiniWebViewListener getListener() {
        return mListener;
    }

    public void setListener(MiniWebViewListener listener) {
        mListener = listener;
    }
}
