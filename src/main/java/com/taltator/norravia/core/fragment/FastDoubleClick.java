package com.taltator.norravia.core.fragment;

import android.os.SystemClock;
import android.view.View;

/**
 * 防止快速重复点击: 间隔内的再次点击被忽略
 */
public class FastDoubleClick implements View.OnClickListener {
    private static final long INTERVAL = 800;
    private final View.OnClickListener listener;
    private long lastClickTime;

    public FastDoubleClick(View.OnClickListener listener) {
        this.listener = listener;
    }

    @Override
    public void onClick(View v) {
        long now = SystemClock.elapsedRealtime();
        if (lastClickTime != 0 && now - lastClickTime < INTERVAL) {
            return;
        }
        lastClickTime = now;
        listener.onClick(v);
    }
}
