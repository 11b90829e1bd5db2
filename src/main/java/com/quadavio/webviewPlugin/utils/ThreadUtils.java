package com.quadavio.webviewPlugin.utils;

import android.os.Handler;
import android.os.Looper;

import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * 线程工具：后台线程池执行 / 主线程执行
 */
public class ThreadUtils {
    private static final ExecutorService sAsyncExecutor = Executors.newCachedThreadPool();
    private static final Handler sUiHandler = new Handler(Looper.getMainLooper());

    public static void postOnAsync(Runnable runnable) {
        sAsyncExecutor.execute(runnable);
    }

    public static void postOnUi(Runnable runnable) {
        sUiHandler.post(runnable);
    }
}
