/*
 * Runs a batch of file downloads on a thread pool, taking files from a queue so that only a few
 * run at once and their combined size stays bounded. submitAll resets the state, builds the latch
 * and the pool, hands a latch watcher the callbacks that report overall success or failure, and
 * starts the first tasks. Each finished task calls back through hgOnThreadResultListener, which
 * frees its slot and pulls more work through addDownloadFile(url). The outer listener is nulled
 * after the first failure report, so the caller hears of a failure only once. Stop requests run on
 * a single-thread executor shared by every instance.
 */
package com.quadavio.download;

import android.content.Context;

import com.quadavio.download.contacts.HGDownloadParams;
import com.quadavio.download.contacts.HGUnzipParams;
import com.quadavio.download.utils.HGHttpConnectKt;
import com.quadavio.download.utils.LogHelper;

import java.util.HashMap;
import java.util.LinkedList;
import java.util.List;
import java.util.Objects;
import java.util.Set;
import java.util.UUID;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

/**
 * 下载管理
 */
public class HGDownloadUtil {

    private HGHttpConnectKt hgHttpConnectKt; // okHttp管理，本工具下的所有okHttp都要用他来建立
    private boolean isRetry = false;
    private int retryTime;
    /**
     * 2 * 1024 * 1024 is 2,097,152 bytes. It is compared with the sum of the sizes already running
     * before a new file is added, so the running total can pass it by one file.
     */
    private final static int MAX_PARALLEL_DOWNLOAD_SIZE = 2 * 1024 * 1024;//并行下载文件的总大小上限，达到后不再添加新任务
    private final static int MAX_PARALLEL_DOWNLOAD_COUNT = 5;//最大并行任务数
    private final static int MIN_PARALLEL_DOWNLOAD_COUNT = 2;//最小并行任务数
    /**
     * Static, so stop requests from every instance run one after another on this single thread.
     */
    private final static ScheduledThreadPoolExecutor mainRunThreadPool = new ScheduledThreadPoolExecutor(1);//执行停止操作的线程池

    private String tempDirPath; // 定义下载文件的临时保存路径
    private String downloadPath;// 定义下载文件的保存路径
    private String unzipPath; // 解压文件的保存路径

    private static final String THREAD_POSITION = "THREAD_POSITION";

    private boolean isReady = false; // 标志所有任务是否已就绪
    private boolean hasCallBack = false; // 是否已经回调了下载失败的方法

    /**
     * Shared by every download task that this instance submits.
     */
    private final Semaphore semaphore = new Semaphore(1, true); // 为文件下载线程设置信号量(最大并发数为1，支持公平锁)

    /**
     * Static, so a code set by any instance's shutDownNow(int) is what every instance reports to
     * onAllFailed until submitAll resets it to 0.
     */
    private static int shutdownCode = 0;

    private JSONObject downloadFilesJson = new JSONObject();//json 文件，读入其中配置文件
    private JSONObject decompressJson; // 解压的路径与原压缩文件路径的映射关系

    private LinkedList<com.quadavio.download.contacts.HGDownloadFile> totalDownloadFiles; // 总下载列表
    /**
     * Keyed by URL, so two queued files with the same URL share one entry, and the size sum counts
     * that entry once.
     */
    private final HashMap<String, com.quadavio.download.contacts.HGDownloadFile> downloadingFiles = new HashMap<>(); // 当前的下载列表
    private Context context;
    private boolean isUseMobileData;
    private HGDownloadListener s_downloadListener;
    private ExecutorService executor; // 用于创建下载线程的线程池
    private CountDownLatch downLatch;// 计数器，当所有下载线程结束后发出信号

    /**
     * HGDownloadUtil 类 的一个 构造函数
     */
    HGDownloadUtil() {
        if (hgHttpConnectKt == null) {
            hgHttpConnectKt = new HGHttpConnectKt();
        }
    }

    /**
     * 设置地址
     *
     * @param cacheDownloadPath 缓存地址
     * @param unzipDownloadPath 解压地址
     */
    void setPath(String cacheDownloadPath, String unzipDownloadPath) {
        downloadPath = cacheDownloadPath;
        unzipPath = unzipDownloadPath;
    }

    void setIsMobileData() {
        isUseMobileData = true;
    }

    /**
     * 进行所有文件的下载管理（用线程池实现），含所有线程的管理
     *
     * @param totalDownloadFiles 下载文件列表
     * @param context            上下文
     */
    void submitAll(List<com.quadavio.download.contacts.HGDownloadFile> totalDownloadFiles,
                   String tempDirPath,
                   JSONObject downloadFilesJson,
                   JSONObject decompres,
                   Context context,
                   boolean isUseMobileData) {

        shutdownCode = 0; // 重置停止码
        retryTime = 0; // 设置重试次数为 0
        isReady = false; // 尚未就绪
        hasCallBack = false; // 尚未回调为下载失败

        // Created before any task is submitted, so the watcher and every download task share this
        // same latch, with one count per queued file.
        downLatch = new CountDownLatch(totalDownloadFiles.size()); // 用计数器来记录剩余未完成的任务数
        // A new pool is made on each call; the latch watcher and up to MAX_PARALLEL_DOWNLOAD_COUNT
        // (5) downloads fit in its six threads.
        executor = Executors.newFixedThreadPool(6); // 创建一个线程个数为 6 的线程池
        // Copied into a LinkedList so tasks can be taken from the front with pollFirst without
        // changing the caller's list.
        this.totalDownloadFiles = new LinkedList<>(totalDownloadFiles); // 设置总下载任务列表
        this.downloadFilesJson = downloadFilesJson; // 设置下载文件的配置（json类型）
        this.downloadingFiles.clear(); // 清除当前下载任务列表

        this.tempDirPath = tempDirPath; // 设置下载文件存放的临时文件夹路径
        this.context = context; // 设置上下文对象
        this.isUseMobileData = isUseMobileData; // 标志是否使用移动网络下载
        this.decompressJson = decompres; // 设置解压文件的映射关系的json

        // 在线程池中加入等待所有下载结束的监听任务
        executor.submit(new HGDownloadFileListener(downLatch, new HGOnAllThreadResultListener() { // 设置所有下载结束后的回调方法
            @Override
            public void isReady() {
                HGDownloadUtil.this.isReady = true;
            }

            @Override
            public synchronized void onFailed() {
                HGDownloadUtil.this.isReady = false;
                // 获取下载失败的文件的ID
                int fileId = 0;
                Set<String> set = downloadingFiles.keySet();
                if(!set.isEmpty() && downloadingFiles.get(set.iterator().next()) != null){
                    fileId = downloadingFiles.get(set.iterator().next()).fileId;
                }

                if (s_downloadListener != null && !hasCallBack) {
                    hasCallBack = true;
                    // 回调
                    s_downloadListener.onAllFailed(shutdownCode, fileId);
                    s_downloadListener = null;
                }
            }

            @Override
            public void onSuccess() {
                HGDownloadUtil.this.isReady = false;
                if (s_downloadListener != null) {
                    s_downloadListener.onAllSuccess();
                }
            }
        }));
        // Fills the first slots now; later slots are filled as each task finishes.
        addDownloadFile(); // 加入下载任务，进行文件下载
    }

    /**
     * 添加下载任务
     */
    synchronized void addDownloadFile() { // 从任务队列中加入新的任务，并异步执行下载操作
        // Once shutDownNow has stopped the pool, nothing new is queued, because submitting to a
        // shut-down pool throws RejectedExecutionException.
        if (executor != null && executor.isShutdown()) { // 如果线程池已停止, 则不添加下载任务
            return;
        }
        if (totalDownloadFiles.size() <= 0) {// 若总下载文件数量为0，则不进行后续操作
            return;
        }
        // Adds one file per pass until the parallel limits are reached or the queue is empty.
        // Example: with 3 files running that total 1.5 MiB, one more is taken; if it is 1 MiB, the
        // next pass sees 2.5 MiB and returns.
        while (true) {
            // 下载数小于2时直接添加；小于5时需总大小未达阈值；否则不添加
            if (downloadingFiles.size() < MIN_PARALLEL_DOWNLOAD_COUNT) {
                // do nothing
            } else if (downloadingFiles.size() < MAX_PARALLEL_DOWNLOAD_COUNT) {
                // 统计当前正在下载的任务的总大小
                long size = 0;
                for (String url : downloadingFiles.keySet()) {
                    size += Objects.requireNonNull(downloadingFiles.get(url)).size;
                }
                if (size < MAX_PARALLEL_DOWNLOAD_SIZE) {
                    // 若本次下载的所有文件总大小没有大于阈值
                } else {
                    return;
                }
            } else {
                return;
            }
            com.quadavio.download.contacts.HGDownloadFile downLoadFile = totalDownloadFiles.pollFirst(); // 在任务列表中取出一个任务
            if (downLoadFile == null) {
                return;
            }
            // 更新当前下载列表
            downloadingFiles.put(downLoadFile.url, downLoadFile);
            // The saved file name comes from the config entry keyed by this URL. It falls back to
            // a random UUID when there is no entry or the entry has no fileName.
            String targetPath = UUID.randomUUID().toString(); // 随机生成文件名称
            JSONObject obj = downloadFilesJson.optJSONObject(downLoadFile.url);
            if (obj != null) {
                targetPath = obj.optString("fileName", UUID.randomUUID().toString());
            }
            // 构造下载任务参数对象（包含url、文件大小、文件名字、文件id、文件路径）
            HGDownloadParams hgDownloadParams = new HGDownloadParams(downLoadFile.url, downLoadFile.size
                    , targetPath, downLoadFile.fileId, downLoadFile.path);
            // 构造下载任务对象，并在线程池中运行
            executor.submit(new HGDownloadFile(this
                    , semaphore
                    , downLatch
                    , hgDownloadParams
                    , tempDirPath
                    , unzipPath
                    , hgOnThreadResultListener
                    , hgHttpConnectKt.getOkHttpClient()
                    , context
                    , decompressJson));
        }
    }

    /**
     * 添加下载文件
     */
    synchronized void addDownloadFile(String url) { // 在下载完成后，从任务队列中加入新的任务，并异步执行下载操作
        if (executor != null && executor.isShutdown()) {
            return;
        }

        // Removed before the empty-queue check, so the slot is freed even when nothing is left to
        // start.
        downloadingFiles.remove(url);

        if (totalDownloadFiles.size() <= 0) {
            return;
        }
        while (true) {
            // 下载数小于2时直接添加；小于5时需总大小未达阈值；否则不添加
            if (downloadingFiles.size() < MIN_PARALLEL_DOWNLOAD_COUNT) {
                // do nothing
            } else if (downloadingFiles.size() < MAX_PARALLEL_DOWNLOAD_COUNT) {
                // 统计当前正在下载的任务的总大小
                long size = 0;
                for (String obj : downloadingFiles.keySet()) {
                    size += Objects.requireNonNull(downloadingFiles.get(obj)).size;
                }
                if (size < MAX_PARALLEL_DOWNLOAD_SIZE) {
                    // 若本次下载的所有文件总大小没有大于阈值
                } else {
                    return;
                }
            } else {
                return;
            }
            // 在总下载任务列表中取出第一个任务
            com.quadavio.download.contacts.HGDownloadFile downLoadFile = totalDownloadFiles.pollFirst();
            if (downLoadFile == null) {
                return;
            }
            downloadingFiles.put(downLoadFile.url, downLoadFile);

            String targetPath = UUID.randomUUID().toString();
            JSONObject obj = downloadFilesJson.optJSONObject(downLoadFile.url);
            if (obj != null) {
                targetPath = obj.optString("fileName", UUID.randomUUID().toString());
            }

            HGDownloadParams hgDownloadParams = new HGDownloadParams(downLoadFile.url, downLoadFile.size
                    , targetPath, downLoadFile.fileId, downLoadFile.path);

            executor.submit(new HGDownloadFile(this
                    , semaphore
                    , downLatch
                    , hgDownloadParams
                    , tempDirPath
                    , unzipPath
                    , hgOnThreadResultListener
                    , hgHttpConnectKt.getOkHttpClient()
                    , context
                    , decompressJson));
        }
    }

    /**
     * 用于完成下载文件后的工作
     */
    private final HGOnThreadResultListener hgOnThreadResultListener = new HGOnThreadResultListener() { // 设置文件下载结束后的回调
        @Override
        public void onFinish(String url, HGUnzipParams unzipParams) {
            // Frees the slot and starts more work before the caller is notified.
            addDownloadFile(url);
            if (s_downloadListener != null) {
                s_downloadListener.onThreadFinish(url, unzipParams);
            }
        }

        @Override
        public void onProgressChange(String url, long totalRead) {
            if (s_downloadListener != null) {
                s_downloadListener.onThreadProgressChange(url, totalRead);
            }
        }

        @Override
        public synchronized void Failed(String url, int code, int task) { // 若失败了，就进行错误的封装，然后返回给运行层
            if (s_downloadListener != null) { // 判断是否为空
                s_downloadListener.onFailed(url, code, task);
                s_downloadListener = null;
            }
        }

        @Override
        public void onInterrupted(String url) {
            LogHelper.Log(1, "onInterrupted");
        }
    };

    void setDownloadListener(HGDownloadListener downloadListener) {
        s_downloadListener = downloadListener;
    }


    /**
     * 获取是否使用移动网络
     *
     * @return 是否使用移动网络
     */
    boolean getIsMobileDataState() {
        return isUseMobileData;
    }

    /**
     * 获取并清除重试标志
     *
     * @return Boolean值，重试状态
     */
    synchronized boolean getRetryStatus() {
        boolean status = false;
        if (isRetry) {
            status = true;
            isRetry = false;
        }
        return status;
    }

    /**
     * 判定当前是否在下载状态
     *
     * @return 是否在下载状态
     */
    boolean isDownloading() {
        // Needs submitAll to have run first, since downLatch is created there.
        return downLatch.getCount() > 0;
    }

    /**
     * 重新尝试下载，至多 3 次
     *
     * @return 是否可以继续重新尝试
     */
    boolean retry() {
        // retryTime starts at 0 in submitAll, so the first two calls return true (counts 1 and 2)
        // and the third returns false.
        isRetry = true;
        retryTime++;
        return retryTime < 3;
    }

    /**
     * 停止所有的进程
     */
    void shutDownNow() {
        // Runs on the shared stop thread, so this method returns before the pool is actually
        // stopped.
        mainRunThreadPool.execute(() -> {
            if (executor != null) {
                executor.shutdownNow(); // 停止所有的进程
            }
        });
    }

    /**
     * @param code 主动停止的code码
     */
    void shutDownNow(int code) {
        mainRunThreadPool.execute(() -> {
            shutdownCode = code;
            if (executor != null) {
                executor.shutdownNow();
            }
            // Reports failure with fileId 0, unless the watcher has already signalled readiness
            // through isReady or a failure has already been reported.
            if (!isReady && s_downloadListener != null && !hasCallBack) {
                hasCallBack = true;
                s_downloadListener.onAllFailed(shutdownCode, 0);
                s_downloadListener = null;
            } // 若下载没有完成，并且未回调失败方法的话进入此分支
        });
    }

}
