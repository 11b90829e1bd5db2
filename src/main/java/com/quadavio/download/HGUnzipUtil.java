/*
 * Runs a set of HGUnzipFile tasks on a two-thread pool and reports their outcome to one
 * HGUnzipTaskListener. The latch is sized by the constructor's finishAmount, and each task counts
 * it down once, so the number of submit calls must match finishAmount for the latch to reach zero.
 * After the first single-file failure, or after a coded shutdown, the listener is nulled so that
 * no further callbacks reach the caller.
 */
package com.quadavio.download;

import com.quadavio.download.contacts.HGDownloadTaskInfo;
import com.quadavio.download.contacts.HGUnzipParams;

import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.json.JSONObject;

/**
 * 管理所有 HGUnzipFile 解压任务
 */
public class HGUnzipUtil {
    private ExecutorService executor; // 用于创建解压线程的线程池
    private CountDownLatch countDownLatch;// 计数器，当所有解压线程结束后发出信号
    private int shutDownCode;

    private boolean isReady = false; // 标志解压进度的状态(true为解压已完成)
    private boolean hasCallBack = false; // 是否已经回调

    /**
     * 解压监听器
     */
    private HGUnzipTaskListener sHgUnzipTaskListener;

    /**
     * 构造函数
     */
    HGUnzipUtil(int finishAmount, HGUnzipTaskListener listener) {
        this.countDownLatch = new CountDownLatch(finishAmount);
        // The latch watcher is submitted first and shares these two threads with the extraction
        // tasks.
        this.executor = Executors.newFixedThreadPool(2); // 创建一个线程个数为 2 的线程池
        this.sHgUnzipTaskListener = listener; // 设置解压监听器

        executor.submit(new HGDownloadFileListener(countDownLatch, new HGOnAllThreadResultListener() { // 等待所有任务完成后调用回调的方法
            @Override
            public synchronized void onFailed() {
                // Locks the outer instance, the same lock that shutDownNow(int) holds, so
                // hasCallBack is checked and set atomically between these two paths and
                // onAllFailed is sent at most once.
                synchronized (HGUnzipUtil.this) {
                    isReady = false;
                    if (sHgUnzipTaskListener != null && !hasCallBack) {
                        hasCallBack = true;
                        sHgUnzipTaskListener.onAllFailed(shutDownCode, 0);
                        sHgUnzipTaskListener = null; // 解压监听器清空
                    }
                }
            }

            @Override
            public void onSuccess() {
                isReady = false;
                if (sHgUnzipTaskListener != null) {
                    sHgUnzipTaskListener.onAllSuccess();
                }
            }

            @Override
            public void isReady() {
                isReady = true; // 设置为解压完成
            }
        }));
    }


    boolean isShutDown() {
        return executor == null || executor.isShutdown();
    }

    /**
     * 停止所有的进程
     */
    void shutDownNow() {
        // Stops the pool without any callback; only shutDownNow(int) reports failure.
        if (executor != null) {
            executor.shutdownNow();
        }
    }

    /**
     * @param shutDownCode 主动停止的code码
     */
    synchronized void shutDownNow(int shutDownCode) {
        this.shutDownCode = shutDownCode;
        if (executor != null) {
            executor.shutdownNow();
        }
        // Reports failure with the given code, unless the tasks have already signalled completion
        // through isReady or a failure has already been reported.
        if (!isReady && sHgUnzipTaskListener != null && !hasCallBack) {
            hasCallBack = true;
            sHgUnzipTaskListener.onAllFailed(this.shutDownCode, 0);
            sHgUnzipTaskListener = null;
        }
    }


    /**
     * 完成解压后的工作（由 HGUnzipFile 类的  run 函数所调用）
     */
    private final HGOnUnZipThreadResultListener hgOnUnZipThreadResultListener = new HGOnUnZipThreadResultListener() { // 设置文件解压结束后的回调
        @Override
        public void onFinish(String url, long unzipParams,String decompressPath) {
            if (sHgUnzipTaskListener != null) {
                sHgUnzipTaskListener.onSuccess(url, unzipParams,decompressPath);
            }
        }

        @Override
        public void Failed(String url, int code, int fileId) { // 若失败了，就进行错误的封装，然后返回给运行层
            if (sHgUnzipTaskListener != null) { // 判断是否为空
                HGDownloadTaskInfo taskInfo = new HGDownloadTaskInfo();
                taskInfo.setState(code);
                taskInfo.setFileId(fileId);
                sHgUnzipTaskListener.onFailed(taskInfo);
                sHgUnzipTaskListener = null;
            }
        }

        @Override
        public void onProgressChange(String url, long unzipParams) {
            if (sHgUnzipTaskListener != null) {
                sHgUnzipTaskListener.onProgress(url, unzipParams);
            }
        }
    };

    /**
     * 创建一个 HGUnzipFile 类对象，并添加到线程池中
     */
    void submit(String versionId, HGUnzipParams params, String targetPath, JSONObject decompressedFileList, boolean needCompress) {
        // Does nothing when the pool is missing or already shut down.
        if (executor == null || executor.isShutdown()) {
            return;
        }
        executor.submit(new HGUnzipFile(versionId, countDownLatch, params, hgOnUnZipThreadResultListener,
                targetPath, decompressedFileList, needCompress));
    }


}
