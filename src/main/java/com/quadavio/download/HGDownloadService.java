/*
 * Runs a bound Android foreground service that downloads a list of files in parallel and then
 * decompresses each one, reporting every outcome to an HGDownloadTaskListener. Clients call
 * DownloadBinder methods, which queue their work on one static single-thread executor, so start,
 * pause, resume, cancel, interrupt and finish run one at a time in submission order. startDownload
 * sorts the files, writes a per-version JSON manifest and hands the files to HGDownloadUtil. A
 * one-second task sums the per-thread byte counts for the notification and speed. Each file
 * reported finished goes to HGUnzipUtil, and unpacked files are saved to a "-decompress.json" file
 * that a resume reloads.
 */
package com.quadavio.download;

import android.app.Notification;
import android.app.NotificationChannel;
import android.app.NotificationManager;
import android.app.PendingIntent;
import android.app.Service;
import android.content.Context;
import android.content.Intent;
import android.graphics.BitmapFactory;
import android.os.Binder;
import android.os.Build;
import android.os.IBinder;

import com.quadavio.download.contacts.HGDownloadFile;
import com.quadavio.download.contacts.HGDownloadTaskInfo;
import com.quadavio.download.contacts.HGLanguageConfig;
import com.quadavio.download.contacts.HGUnzipParams;
import com.quadavio.download.utils.HGDownloadKt;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Collections;
import java.util.Comparator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Random;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Holds one task at a time: the version directory, the file list, the totals and the two worker
 * utilities all live in instance fields that each new startDownload overwrites.
 */
public class HGDownloadService extends Service {
    /**
     * The three callback objects are built here because they are final fields that read and write
     * the service's other fields; the plain assignments run after the field initializers.
     */
    public HGDownloadService() {
        super();
        // One fixed id serves startForeground and every notify call, so each progress or paused
        // update replaces the same notification instead of adding another one.
        mNotificationChannelId = 53001;
        updateMapLock = new Semaphore(1,true);
        isUpdating =false;
        s_arrayList = new LinkedList<>();
        downLoadSpeed = 0L;
        cancelCode = 0;
        isOnDestroy = false;
        isPaused = false;
        lastDownLoadSize = 0;
        hgDownloadTaskInfo = new HGDownloadTaskInfo();
        downloadFinish = false;
        decompressFileJson = new JSONObject();
        decompressFileStr = "";
        // Scheduled by startUpdateNotice to run every 1000 ms, so the difference between two runs
        // is the number of bytes per second.
        upProgress = new Runnable() {
            @Override
            public void run() {
                //异步获取下载进度的值
                alreadyDownloadSize = 0;
                for (Long value : getDownloadProgressMap().values()) {
                    alreadyDownloadSize += value;
                }
                //网速就是当前进度 - 上一次进度
                downLoadSpeed = alreadyDownloadSize - lastDownLoadSize;
                // isOnDestroy is set in onDestroy, so ticks that still run afterwards do not post
                // a notification.
                if(!isOnDestroy) {
                    // With 1000 of 4000 bytes the percent is 25.0; when both sizes are 0 the
                    // division yields NaN, which fails getNotification's progress >= 0 test, so no
                    // bar is shown.
                    getNotificationManager().notify(mNotificationChannelId, getNotification(HGLanguageConfig.getInstance().getDownloadingText(), HGDownloadKt.getDownloadProgress(alreadyDownloadSize, downloadTotalSize), alreadyDownloadSize * 1d / downloadTotalSize * 100, downLoadSpeed));
                }
                // Stall detection: ten idle ticks in a row raise the counter to 10, and the
                // eleventh idle tick asks hgDownloadUtil to retry. If the retry succeeds the
                // counter resets; if it fails, the download is stopped with code 104, which
                // onAllFailed's case 104 turns into state 207.
                if(downLoadSpeed == 0) {
                    if(readTimeoutCount < 10) {
                        readTimeoutCount += 1;
                    } else if(hgDownloadUtil != null){
                        boolean isSuccess = hgDownloadUtil.retry();
                        if(isSuccess) {
                            readTimeoutCount = 0;
                        } else {
                            hgDownloadUtil.shutDownNow(104);
                        }
                    }
                } else {
                    readTimeoutCount = 0;
                }

                // Saved so that the next tick can compute its speed as a difference from this
                // value.
                lastDownLoadSize = alreadyDownloadSize;
            }
        };
        // Receives the callbacks of HGDownloadUtil; its synchronized methods lock this listener
        // object, not the service, so they do not block the synchronized methods of the service.
        downloadListener = new HGDownloadListener() {
            @Override
            public synchronized void onAllFailed(int state, int fileId) {
                hgDownloadUtil = null;
                switch (state) {
                    // Interrupt: reports onInterrupted with 101 (state + 1), then drops the
                    // listener so that no later callback reaches the client.
                    case 100:
                        stopUpdateNotice();
                        stopForeground(true);
                        if(s_downloadTaskManagementListener != null) {
                            s_downloadTaskManagementListener.onInterrupted(state+1, true);
                            s_downloadTaskManagementListener = null;
                        }
                        clearTask();
                        if(hgUnzipUtil != null) {
                            hgUnzipUtil.shutDownNow(100);
                        }
                        break;
                    // Cancel-and-delete reports code 101 with a true third argument. If an unzip
                    // is still running it is stopped with 101, and because hgDownloadUtil is
                    // already null, the unzip listener's case 101 deletes the directory if it runs
                    // later.
                    case 101:
                        stopUpdateNotice();
                        stopForeground(true);
                        if (s_downloadTaskManagementListener != null) {
                            s_downloadTaskManagementListener.onCanceled(s_TaskId,state, true,true);
                        }
                        clearTask();
                        if(hgUnzipUtil == null) {
                            clearDirectory(s_downloadPath, s_versionId);
                        } else {
                            hgUnzipUtil.shutDownNow(101);
                        }
                        break;
                    // Cancel-keep-files reports 101 (state - 1) with a false third argument, where
                    // case 101 passes true; the version directory is left on disk.
                    case 102:
                        stopUpdateNotice();
                        stopForeground(true);
                        if (s_downloadTaskManagementListener != null) {
                            s_downloadTaskManagementListener.onCanceled(s_TaskId,state-1, false,true);
                        }
                        clearTask();
                        if(hgUnzipUtil != null) {
                            hgUnzipUtil.shutDownNow(102);
                        }
                        break;
                    // Pause keeps the foreground notification and switches it to the paused text
                    // with speed -1. The listener is called here without a null check, so it must
                    // still be set when a pause completes.
                    case 103:
                        isPaused = true;
                        s_downloadTaskManagementListener.onPaused(s_TaskId);
                        stopUpdateNotice();
                        getNotificationManager().notify(mNotificationChannelId, getNotification(HGLanguageConfig.getInstance().getDownloadPausedText(), HGDownloadKt.getDownloadProgress(alreadyDownloadSize, downloadTotalSize), alreadyDownloadSize * 1d / downloadTotalSize * 100, -1));
                        break;
                    // Reached after a failed stall retry: reports state 207 with the failing file
                    // id, and sets isPaused so that resumeDownload can restart the same file list.
                    case 104:
                        stopUpdateNotice();
                        stopForeground(true);
                        hgDownloadTaskInfo.setState(207);
                        hgDownloadTaskInfo.setFileId(fileId);
                        if(s_downloadTaskManagementListener != null) {
                            s_downloadTaskManagementListener.failed(s_TaskId, hgDownloadTaskInfo);
                        }
                        isPaused = true;
                        break;
                    // Any other code only stops the progress tick and the notification, and marks
                    // the task paused so that it can be resumed.
                    default:
                        isPaused = true;
                        stopUpdateNotice();
                        stopForeground(true);
                        break;
                }
            }

            @Override
            public void onAllSuccess() {
                hgDownloadUtil = null;
                if (s_downloadTaskManagementListener != null) {
                    s_downloadTaskManagementListener.downloadFinish(s_TaskId);
                }
                stopUpdateNotice();
                stopForeground(true);
                downloadFinish = true;
            }

            @Override
            public synchronized void onFailed(String threadName, int state, int fileId) {
                hgDownloadTaskInfo.setState(state);
                hgDownloadTaskInfo.setFileId(fileId);
                stopUpdateNotice();
                // isCanceled is set to true only below, so the first failure after a start or
                // resume shows the paused notification, and later failures of the same run only
                // remove it.
                if(isCanceled) {
                    stopForeground(true);
                } else {
                    getNotificationManager().notify(mNotificationChannelId, getNotification(HGLanguageConfig.getInstance().getDownloadPausedText(), HGDownloadKt.getDownloadProgress(alreadyDownloadSize, downloadTotalSize), alreadyDownloadSize * 1d / downloadTotalSize * 100, -1));
                }
                if(s_downloadTaskManagementListener != null) {
                    s_downloadTaskManagementListener.failed(s_TaskId, hgDownloadTaskInfo);
                }
                if(hgDownloadUtil != null) {
                 hgDownloadUtil.shutDownNow();
                }
                isCanceled = true;
                cancelCode = 103;
                if (hgUnzipUtil != null) {
                    hgUnzipUtil.shutDownNow(state);
                }
            }

            @Override
            public synchronized void onThreadFinish(String threadName, HGUnzipParams unzipParams) {
                mBinder.unzipFile(unzipParams);

            }



            @Override
            public void onThreadInterrupted(String threadName) {
            }

            @Override
            public synchronized void onThreadProgressChange(String threadName, long downLoadProgress) {
                getDownloadProgressMap().put(threadName, downLoadProgress);
            }


        };

        // Receives the callbacks of HGUnzipUtil and mirrors the download listener, except that the
        // cases for 100, 101 and 102 all report code 104 to the client.
        unzipTaskListener = new HGUnzipTaskListener() {

            @Override
            public void onAllFailed(int state, int fileId) {
                hgUnzipUtil = null;
                switch (state) {
                    case 100:
                        stopUpdateNotice();
                        stopForeground(true);
                        if(s_downloadTaskManagementListener != null) {
                            // state + 4 gives 104, the same code that cases 101 and 102 produce
                            // with + 3 and + 2.
                            s_downloadTaskManagementListener.onInterrupted(state+4, true);
                            s_downloadTaskManagementListener = null;
                        }
                        clearTask();
                        if(hgDownloadUtil != null) {
                            hgDownloadUtil.shutDownNow(100);
                        }
                        break;
                    // The task is cleared before the delete decision; the directory is removed
                    // here only if the download side has already ended, otherwise the download is
                    // stopped with 101.
                    case 101:
                        stopUpdateNotice();
                        stopForeground(true);
                        clearTask();
                        if(hgDownloadUtil == null) {
                            clearDirectory(s_downloadPath, s_versionId);
                        } else {
                            hgDownloadUtil.shutDownNow(101);
                        }
                        if (s_downloadTaskManagementListener != null) {
                            s_downloadTaskManagementListener.onCanceled(s_TaskId,state+3, true,true);
                        }
                        break;
                    case 102:
                        stopUpdateNotice();
                        stopForeground(true);
                        if (s_downloadTaskManagementListener != null) {
                            s_downloadTaskManagementListener.onCanceled(s_TaskId,state+2, false,true);
                        }
                        clearTask();
                        if(hgDownloadUtil != null) {
                            hgDownloadUtil.shutDownNow(102);
                        }
                        break;
                    // Same pause handling as the download listener: the notification is kept with
                    // the paused text and speed -1, and the listener is called without a null
                    // check.
                    case 103:
                        isPaused = true;
                        s_downloadTaskManagementListener.onPaused(s_TaskId);
                        stopUpdateNotice();
                        getNotificationManager().notify(mNotificationChannelId, getNotification(HGLanguageConfig.getInstance().getDownloadPausedText(), HGDownloadKt.getDownloadProgress(alreadyDownloadSize, downloadTotalSize), alreadyDownloadSize * 1d / downloadTotalSize * 100, -1));
                        break;

                    default:
                        isPaused = true;
                        stopUpdateNotice();
                        stopForeground(true);
                        break;
                }
            }

            @Override
            public void onAllSuccess() {
                hgUnzipUtil = null;
                try {
                    updateDecompressFile(s_downloadPath + "/" + s_versionId, s_versionId);
                } catch (IOException e) {
                    e.printStackTrace();
                }
                if (s_downloadTaskManagementListener != null) {
                    s_downloadTaskManagementListener.success(s_TaskId);
                }
            }

            @Override
            public void onFailed(HGDownloadTaskInfo taskInfo) {
                if (s_downloadTaskManagementListener != null) {
                    s_downloadTaskManagementListener.failed(s_TaskId,taskInfo);
                }
                if(hgUnzipUtil != null) {
                    hgUnzipUtil.shutDownNow();
                }
            }

            @Override
            public void onProgress(String fileName, long progress) {
                getDecompressProgressMap().put(fileName, progress);
            }

            @Override
            public void onSuccess(String fileName,long fileSize, String versionId) {
                try {
                    decompressFileJson.put(fileName,fileSize);
                } catch (JSONException e) {
                    e.printStackTrace();
                }
                // Only one write is queued at a time: while isUpdating is true, new entries only
                // go into the JSON and are written by a later onSuccess or by onAllSuccess. The
                // string snapshot is taken before queuing, so the write uses fixed content.
                if(!isUpdating) {
                    isUpdating = true;
                    decompressFileStr = decompressFileJson.toString();
                    // The write runs on the same single-thread executor as the binder commands, so
                    // it waits behind any command already queued.
                    mainRunThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            try {
                                updateDecompressFile(s_downloadPath +"/"+ s_versionId, s_versionId);
                            } catch (IOException e) {
                                e.printStackTrace();
                            }
                            isUpdating = false;
                        }
                    });
                }
            }


        };
    }
    /**
     * Counts consecutive one-second ticks with zero speed; it is reset by any progress and by a
     * successful retry.
     */
    private int readTimeoutCount = 0;
    private HGDownloadTaskListener s_downloadTaskManagementListener;
    /**
     * Static and single-threaded, so all commands and decompress-file writes from every instance
     * of this service run one after another in FIFO order.
     */
    private static final ScheduledThreadPoolExecutor mainRunThreadPool = new ScheduledThreadPoolExecutor(1);
    /**
     * Maps each file url to its manifest entry; it is built by createDownload and passed to every
     * submitAll, including the one made on resume.
     */
    private JSONObject downloadFilesJson;
    private Context mContext;
    private boolean mIsUseMobileData;
    private boolean mNeedCompress;

    /**
     * Recreated on every startUpdateNotice and released by stopUpdateNotice; it only runs the
     * upProgress tick.
     */
    private ScheduledExecutorService checkService;
    private ScheduledFuture<?> checkFuture;
    /**
     * 解压线程池
     */
    private HGUnzipUtil hgUnzipUtil;
    /**
     * 下载线程池
     */
    private HGDownloadUtil hgDownloadUtil;

    /**
     * Used for the notification channel on Android O and above, where a notification must name an
     * existing channel.
     */
    private static final String ChannelId = "my_channel_01";

    /**
     * 显示在通知通道中的名称
     */
    private static final String ChannelName = "arkNights";

    /**
     * 通知的ID
     */
    private final int mNotificationChannelId;

    /**
     * 服务返回
     */
    private final DownloadBinder mBinder = new DownloadBinder();

    /**
     * 解压路径
     */
    private String s_decompressPath = "";

    /**
     * 下载路径
     */
    private String s_downloadPath = "";

    /**
     * 下载临时目录路径
     */
    private String tempDirPath;

    /**
     * Updated only by the upProgress tick, so between ticks it lags behind getDownloadSize; the
     * paused notifications read this value.
     */
    private long alreadyDownloadSize;

    /**
     * Always set equal to downloadTotalSize, so decompression progress is measured against the
     * downloaded byte total.
     */
    private long decompressTotalSize;

    private long downloadTotalSize;

    /**
     * Name of the per-task subdirectory under s_downloadPath; it is assigned only after
     * createDownload succeeds.
     */
    private String s_versionId;

    /**
     * Concurrent maps, because download and unzip threads write them while the progress tick and
     * the binder getters read them.
     */
    private final Map<String, Long> downloadProgressMap = new ConcurrentHashMap<>();
    private final Map<String, Long> decompressProgressMap = new ConcurrentHashMap<>();

    private boolean isCanceled = false;

    private int cancelCode = 0;

    private final Random random = new Random();
    /**
     * Echoed back in every listener callback so that the client can match it to its task.
     */
    private long s_TaskId;
    private Semaphore updateMapLock;
    private boolean isUpdating;

    /**
     * Returned from onBind. Its public commands run asynchronously on mainRunThreadPool and return
     * at once, while the package-private getters read the fields directly on the caller's thread.
     */
    public class DownloadBinder extends Binder {

        /**
         * 解压下载完成的文件
         *
         */
        private synchronized void unzipFile(HGUnzipParams unzipParams) {
            // If the decompress directory is missing, the task fails with state 301 and both
            // workers are stopped. Otherwise startDecompress is announced before the file is
            // submitted; hgUnzipUtil is created in startDownload before any download starts, so it
            // is set when finished files arrive.
            boolean decompress = true;
            File decompressDir = new File(s_decompressPath);
            if (!decompressDir.exists()) {
                decompress = false;
                hgDownloadTaskInfo.setCode(0);
                hgDownloadTaskInfo.setState(301);
                s_downloadTaskManagementListener.failed(s_TaskId, hgDownloadTaskInfo);
                if (hgDownloadUtil != null) {
                    hgDownloadUtil.shutDownNow();
                }
                if (hgUnzipUtil != null) {
                    hgUnzipUtil.shutDownNow(301);
                }
            }
            if (decompress) {
                s_downloadTaskManagementListener.startDecompress();
                hgUnzipUtil.submit(s_versionId, unzipParams,s_decompressPath,decompressFileJson,mNeedCompress);
            }
        }

        int getDecompressProgress() {
            // The result is in hundredths of a percent: 250 of 1000 bytes gives 2500, that is
            // 25.00%. With both values 0 the division is NaN, and the int cast yields 0.
            long total = 0;
            for (String key : getDecompressProgressMap().keySet()) {
                total += getDecompressProgressMap().get(key);
            }
            return (int) (10000 * (total / (decompressTotalSize * 1.0)));
        }

        /**
         * 获取已下载的大小
         */
        long getDownloadSize() {
            // Adds up the map live, so it can be ahead of alreadyDownloadSize, which changes only
            // once per tick.
            long total = 0;
            for (String key : getDownloadProgressMap().keySet()) {
                total += getDownloadProgressMap().get(key);
            }
            return total;
        }
        long getDownloadSpeed() {
            // Bytes gained during the last one-second tick; it is -1 never, but it can be negative
            // after the counts drop.
            return downLoadSpeed;
        }

        long getTotalDownloadSize() {
            return downloadTotalSize;
        }


        /**
         * 开启下载
         */
        public void startDownload(String versionId, String langPak, String decompressPath, List<HGDownloadFile> downloadFiles, long taskId
                , HGDownloadTaskListener downloadTaskManagementListener, boolean isResume, Context context, boolean isUseMobileData, boolean needCompressDownloadFile) {
            isOnDestroy = false;
            mainRunThreadPool.execute(new Runnable() {
                @Override
                public void run() {

                    if(hgDownloadUtil != null) {
                        hgDownloadUtil.shutDownNow();
                    }
                    if(hgUnzipUtil != null) {
                        hgUnzipUtil.shutDownNow();
                    }
                    // Sorts the caller's list in place, largest first: sizes 10, 50 and 30 become
                    // 50, 30 and 10, and s_arrayList keeps this order for resumes.
                    Collections.sort(downloadFiles, new Comparator<HGDownloadFile>() {
                        @Override
                        public int compare(HGDownloadFile o1, HGDownloadFile o2) {
                            return Long.compare(o2.size, o1.size);
                        }
                    });
                    // Must come before setDownLoadTaskTotalSize, because clearTask zeroes the
                    // totals and the file list, which are rebuilt just below.
                    clearTask();
                    mContext = context;
                    mIsUseMobileData = isUseMobileData;
                    mNeedCompress = needCompressDownloadFile;
                    isCanceled = false;
                    s_arrayList.addAll(downloadFiles);
                    s_TaskId = taskId;
                    s_downloadPath = langPak;
                    s_decompressPath = decompressPath;
                    getDownloadProgressMap().clear();
                    getDecompressProgressMap().clear();
                    isPaused = false;
                    downloadFinish = false;
                    hgDownloadTaskInfo.setState(0);
                    // The totals must be set before the listener is assigned and told the total
                    // size on the next lines.
                    setDownLoadTaskTotalSize(downloadFiles);
                    File file = new File(langPak + "/" + versionId);
                    s_downloadTaskManagementListener = downloadTaskManagementListener;
                    s_downloadTaskManagementListener.setDownloadTotalSize(downloadTotalSize);
                    File directory = new File(langPak);
                    // mkdir makes only one level, so the parent of langPak must exist. The flag
                    // reflects the last mkdir attempted; if langPak cannot be made, the versionId
                    // mkdir inside it fails too and the flag ends false.
                    boolean hasMakeDirectory = true;
                    if (!directory.exists()) {
                        hasMakeDirectory = directory.mkdir();
                    }
                    if (!file.exists()) {
                        hasMakeDirectory = file.mkdir();
                    }
                    String decompressedFileJsonPath = langPak + "/" + versionId;
                    // Reloads the record of already unpacked files before the workers are created,
                    // so submitAll and submit receive it.
                    getDecompressedFile(decompressedFileJsonPath,versionId);
                    if (hasMakeDirectory) {
                        boolean make = createDownload(langPak + "/" + versionId
                                , versionId, downloadFiles);
                        if (make) {
                            // The unzip worker is sized by the file count and created before the
                            // download starts, so onThreadFinish can always submit to it.
                            hgUnzipUtil = new HGUnzipUtil(downloadFiles.size(), unzipTaskListener);
                            s_versionId = versionId;
                            hgDownloadUtil = new HGDownloadUtil();
                            hgDownloadUtil.setPath(langPak + "/" + versionId, decompressPath);
                            hgDownloadUtil.setDownloadListener(downloadListener);
                            hgDownloadUtil.submitAll(downloadFiles, tempDirPath,downloadFilesJson,decompressFileJson,context,isUseMobileData);
                            // The progress tick starts only after the files are submitted; both
                            // failure branches below never start it.
                            startUpdateNotice();
                            if (isResume) {
                                s_downloadTaskManagementListener.onResume(taskId);
                            } else {
                                s_downloadTaskManagementListener.createDownloadComplete();
                            }

                        } else {
                            // State 203 marks a failure to set up the temp download directory; a
                            // manifest write error alone does not reach this branch.
                            hgDownloadTaskInfo.setCode(0);
                            hgDownloadTaskInfo.setState(203);
                            downloadTaskManagementListener.failed(taskId, hgDownloadTaskInfo);
                        }
                    } else {
                        hgDownloadTaskInfo.setCode(0);
                        hgDownloadTaskInfo.setState(203);
                        downloadTaskManagementListener.failed(taskId, hgDownloadTaskInfo);
                        // Only the directory failure branch drops the foreground notification; the
                        // temp directory failure branch above leaves it shown.
                        stopForeground(true);
                    }
                }

            });
        }

        /**
         * 恢复下载
         */
        public void resumeDownload() {
            // Acts only when the task is paused. It brings the notification back to the
            // foreground, reloads the decompress record, rebuilds any worker that onAllFailed
            // cleared and resubmits the whole file list. If clearTask has emptied the list, only
            // onResume is sent.
            mainRunThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    if(isPaused) {
                        startForeground(mNotificationChannelId, getNotification(HGLanguageConfig.getInstance().getDownloadingText(), HGDownloadKt.getDownloadProgress(alreadyDownloadSize, downloadTotalSize), 0, 0));
                        isPaused = false;
                        isCanceled = false;
                        downloadFinish = false;
                        getDecompressedFile(s_downloadPath +"/"+s_versionId,s_versionId);
                        if (hgUnzipUtil == null) {
                            hgUnzipUtil = new HGUnzipUtil(s_arrayList.size(), unzipTaskListener);
                        }
                        if (hgDownloadUtil == null) {
                            hgDownloadUtil = new HGDownloadUtil();
                            hgDownloadUtil.setDownloadListener(downloadListener);
                            hgDownloadUtil.setPath(s_downloadPath + "/" + s_versionId, s_decompressPath);
                        }
                        if(s_arrayList.size() > 0) {
                            hgDownloadUtil.setDownloadListener(downloadListener);
                            hgDownloadUtil.submitAll(s_arrayList, tempDirPath, downloadFilesJson, decompressFileJson, mContext, mIsUseMobileData);
                            startUpdateNotice();
                        }
                        s_downloadTaskManagementListener.onResume(s_TaskId);
                    }
                }
            });

        }

        /**
         * 暂停下载
         */
        public void pauseDownload() {
            // Stops both workers with 103; the paused notification and onPaused come from the
            // listeners' case 103, not from here.
            mainRunThreadPool.execute(new Runnable() {

                @Override
                public void run() {
                    isPaused = true;
                    isCanceled = false;
                    cancelCode = 103;
                    if(hgDownloadUtil != null) {
                        hgDownloadUtil.shutDownNow(103);
                    }
                    if(hgUnzipUtil != null) {
                        hgUnzipUtil.shutDownNow(103);
                    }
                }
            });
        }

        /**
         * 取消下载任务，保留已下载的文件
         */
        public void cancelDownload() {
            // Without a running download: a paused task is cleaned up and reported here with code
            // 0; a running unzip is stopped with 102 and left to its listener to report; with
            // neither, only onCanceled(0) is sent. A running download is stopped with 102 and
            // reported by its listener.
            mainRunThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            isCanceled = true;
                            cancelCode = 102;
                            if (hgDownloadUtil != null) {
                                hgDownloadUtil.shutDownNow(102);
                            } else if (isPaused) {
                                clearTask();
                                stopUpdateNotice();
                                if(hgUnzipUtil != null) {
                                    hgUnzipUtil.shutDownNow(102);
                                }
                                stopForeground(true);
                                if (s_downloadTaskManagementListener != null) {
                                    s_downloadTaskManagementListener.onCanceled(s_TaskId,0, false,true);
                                }
                            } else if(hgUnzipUtil != null) {
                                hgUnzipUtil.shutDownNow(102);
                                stopForeground(true);
                            } else {
                                if (s_downloadTaskManagementListener != null) {
                                    s_downloadTaskManagementListener.onCanceled(s_TaskId,0, false,true);
                                }
                            }
                        }
                    }
            );
        }

        /**
         * 取消下载并删除下载任务文件
         */
        public void cancelAndClearDownload() {
            // Same branches as cancelDownload, using 101 and deleting the version directory. In
            // the paused branch the deletion is left to the unzip listener's case 101 when an
            // unzip worker still exists.
            mainRunThreadPool.execute(new Runnable() {
                        @Override
                        public void run() {
                            isCanceled = true;
                            cancelCode = 101;
                            if (hgDownloadUtil != null) {
                                hgDownloadUtil.shutDownNow(101);
                            } else if (isPaused) {
                                if (s_downloadTaskManagementListener != null) {
                                    s_downloadTaskManagementListener.onCanceled(s_TaskId,0, true,true);
                                }
                                clearTask();
                                stopUpdateNotice();
                                if(hgUnzipUtil == null) {
                                    clearDirectory(s_downloadPath, s_versionId);
                                } else {
                                    hgUnzipUtil.shutDownNow(101);
                                }
                                stopForeground(true);
                            } else if(hgUnzipUtil != null) {
                                hgUnzipUtil.shutDownNow(101);
                                stopForeground(true);
                            } else {
                                clearDirectory(s_downloadPath, s_versionId);
                                if (s_downloadTaskManagementListener != null) {
                                    s_downloadTaskManagementListener.onCanceled(s_TaskId,0, true,true);
                                }
                            }
                        }
                    }
            );
        }

        void removeNotification() {
            // Removes the progress notification by the same fixed id used for startForeground and
            // notify.
            getNotificationManager().cancel(mNotificationChannelId);
        }

        void enableMobileData() {
            // The flag affects later submitAll calls, such as those made on resume, and the
            // current worker is updated directly.
            mIsUseMobileData = true;
            if(hgDownloadUtil != null) {
                hgDownloadUtil.setIsMobileData();
            }
        }

        public void interrupt() {
            // Both workers are told to stop with 100. If the task is paused it is cleaned up here;
            // if neither worker exists, onInterrupted(101) is sent at once. Either way the
            // listener is then dropped. Otherwise reporting is left to the listeners' case 100.
            mainRunThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    isCanceled = true;
                    cancelCode = 100;
                    if(hgDownloadUtil != null) {
                        hgDownloadUtil.shutDownNow(100);
                    }
                    if(hgUnzipUtil != null) {
                        hgUnzipUtil.shutDownNow(100);
                        stopForeground(true);
                    }

                    if(isPaused) {
                        clearTask();
                        stopUpdateNotice();
                        if(hgUnzipUtil != null) {
                            hgUnzipUtil.shutDownNow(100);
                        }
                        stopForeground(true);
                        if(s_downloadTaskManagementListener != null) {
                            s_downloadTaskManagementListener.onInterrupted(100+1, true);
                            s_downloadTaskManagementListener = null;
                        }
                    }
                    else if(hgUnzipUtil == null && hgDownloadUtil == null  ){
                        if(s_downloadTaskManagementListener != null) {
                            s_downloadTaskManagementListener.onInterrupted(100+1, true);
                            s_downloadTaskManagementListener = null;
                        }
                    }
                }
            });
        }

        public void finishTask() {
            // Deletes the whole version directory, including both JSON records and the temp
            // directory, reports onFinished and stops the service.
            mainRunThreadPool.execute(new Runnable() {
                @Override
                public void run() {
                    clearDirectory(s_downloadPath, s_versionId);
                    if (s_downloadTaskManagementListener != null) {
                        s_downloadTaskManagementListener.onFinished(s_TaskId);
                    }
                    stopSelf();
                }
            });
        }
    }

    /**
     * Files of the current task in size order, kept so that resumeDownload can submit them again;
     * clearTask empties it.
     */
    private final LinkedList<HGDownloadFile> s_arrayList;

    private long lastDownLoadSize;

    private long downLoadSpeed;

    private boolean isOnDestroy;

    private boolean isPaused;

    private HGDownloadTaskInfo hgDownloadTaskInfo = new HGDownloadTaskInfo();

    private boolean downloadFinish = false;

    private JSONObject decompressFileJson = new JSONObject();

    private String decompressFileStr = "";

    /**
     * The lock only guards returning the reference; the maps themselves are ConcurrentHashMap, so
     * reads and writes happen outside it.
     */
    private synchronized Map<String, Long> getDownloadProgressMap() {
        return downloadProgressMap;
    }

    private synchronized Map<String, Long> getDecompressProgressMap() {
        return decompressProgressMap;
    }

    /**
     * Deletes one level of langPath/versionId, removing subdirectories through
     * HGDownloadKt.deleteDirectory, and then the directory itself. A missing directory makes
     * listFiles return null, and nothing is deleted.
     */
    private synchronized void clearDirectory(String langPath, String versionId) {
        File directory = new File(langPath + "/" + versionId);
        File[] files = directory.listFiles();
        if (files != null) {
            for (File file : files) {
                if (file.isDirectory()) {
                    HGDownloadKt.deleteDirectory(file.getAbsolutePath());
                } else {
                    file.delete();
                }
            }
        }
        directory.delete();
    }

    /**
     * Resets only the file list, the flags and the size counters. The progress maps, the listener
     * and the worker references stay, and startDownload clears the maps itself.
     */
    private void clearTask() {
        s_arrayList.clear();
        downloadFinish = false;
        isPaused = false;
        lastDownLoadSize = 0;
        downLoadSpeed = 0L;
        alreadyDownloadSize = 0L;
        downloadTotalSize = 0L;
    }

    private void getDecompressedFile(String filePath,String versionId) {
        // decompressFileJson is replaced before reading, so a missing, unreadable or malformed
        // file leaves an empty record. Lines are joined without separators, which is fine for
        // JSON.
        File gsonFile = new File(filePath +"/"+  versionId + "-decompress" + ".json");
        decompressFileJson = new JSONObject();
        if(gsonFile.exists()) {
            StringBuilder hgDownloadFilesStr = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(gsonFile));
                String line;
                while ((line = reader.readLine()) != null) {
                    hgDownloadFilesStr.append(line);
                }
                decompressFileJson = new JSONObject(hgDownloadFilesStr.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
    }

    /**
     * 创建文件目录 写入gson文件，返回是否成功
     */
    private boolean createDownload(String fileName, String versionId, List<HGDownloadFile> hgDownloadFiles) {
        // Keeps the old manifest entry for each url still in the list and adds fresh toJson()
        // entries for new urls. With old A and B and new A and C, the file ends as A (old) and C
        // (new), and B is dropped. The return value reflects only the temp directory.
        File gsonFile = new File(fileName + "/" + versionId + ".json");
        JSONObject oldDownloadFilesJson = null;
        if (gsonFile.exists()) {
            StringBuilder hgDownloadFilesStr = new StringBuilder();
            BufferedReader reader = null;
            try {
                reader = new BufferedReader(new FileReader(gsonFile));
                String line;
                while ((line = reader.readLine()) != null) {
                    hgDownloadFilesStr.append(line);
                }
                oldDownloadFilesJson = new JSONObject(hgDownloadFilesStr.toString());
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        }
        if (oldDownloadFilesJson == null) {
            oldDownloadFilesJson = new JSONObject();
        }
        downloadFilesJson = new JSONObject();
        for(HGDownloadFile hgDownloadFile:hgDownloadFiles) {
            // optString gives a non-empty string for any stored value, object values included, so
            // every old entry for a listed url is copied.
            if(!oldDownloadFilesJson.optString(hgDownloadFile.url,"").isEmpty()) {
                try {
                    downloadFilesJson.put(hgDownloadFile.url, oldDownloadFilesJson.get(hgDownloadFile.url));
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        for(HGDownloadFile hgDownloadFile:hgDownloadFiles) {
            // urls copied from the old manifest already have non-empty values here, so only urls
            // that are new to the task get an entry from toJson().
            if(downloadFilesJson.optString(hgDownloadFile.url,"").equals("")) {
                try {
                    downloadFilesJson.put(hgDownloadFile.url,hgDownloadFile.toJson());
                } catch (JSONException e) {
                    e.printStackTrace();
                }
            }
        }
        // The manifest is rewritten in full each start; if the write fails the error is only
        // logged and the method can still return true.
        try {
            Writer writer = new BufferedWriter(new FileWriter(gsonFile));
            writer.write(downloadFilesJson.toString());
            writer.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
        // The temp directory path is set before the mkdir, so tempDirPath is updated even when the
        // result is false.
        tempDirPath = fileName + "/download";
        File tempFile = new File(tempDirPath);
        if(!tempFile.exists()) {
           return  tempFile.mkdir();
        } else {
            return true;
        }
    }




    /** 设置总共需要下载的文件大小 */
    private void setDownLoadTaskTotalSize(List<HGDownloadFile> hgDownloadFiles) {
        // Sizes 50, 30 and 10 give a total of 90, and the decompress total is set to the same 90.
        downloadTotalSize = 0;
        alreadyDownloadSize = 0;
        for (int i = 0; i < hgDownloadFiles.size(); i++) {
            downloadTotalSize += hgDownloadFiles.get(i).size;
        }
        decompressTotalSize = downloadTotalSize;
    }

    /**
     * 开始打印下载进度
     */
    private synchronized void startUpdateNotice() {
        // Any earlier tick is stopped before a new two-thread pool is created, so at most one
        // upProgress schedule runs: its first run is after 50 ms, then every 1000 ms.
        if(checkService != null) {
            checkService.shutdown();
            checkService = null;
        }
        if(checkFuture != null) {
            checkFuture.cancel(true);
            checkFuture = null;
        }
        checkService = Executors.newScheduledThreadPool(2);
        checkFuture = checkService.scheduleAtFixedRate(upProgress, 50, 1000, TimeUnit.MILLISECONDS);
    }

    /**
     * 停止打印下载速度
     */
    private synchronized void stopUpdateNotice() {
        // Both fields are checked for null before use, so calling this when the tick is already
        // stopped does nothing.
        if (checkFuture != null) {
            checkFuture.cancel(true);
            checkFuture = null;
        }
        if(checkService != null) {
            checkService.shutdown();
            checkService = null;
        }
    }

    private final Runnable upProgress;
    private final HGDownloadListener downloadListener;
    private final HGUnzipTaskListener unzipTaskListener;


    private synchronized void updateDecompressFile(String filePath,String versionId) throws IOException {
        // Overwrites the file with decompressFileStr. The method is synchronized on the service,
        // so the executor write and the onAllSuccess write never run together. An open or write
        // failure is thrown, and both callers log it.
        File gsonDecompressFile = new File(filePath + "/" + versionId + "-decompress" + ".json");
        Writer writer = new BufferedWriter(new FileWriter(gsonDecompressFile));
        writer.write(decompressFileStr);
        writer.close();
    }

    private Notification getNotification(String title, String progressStr, double progress, long speed) {
        // A negative progress leaves out the bar and the text; the paused calls pass -1 as the
        // speed, not the progress, so they still show a bar with the last percent.
        Notification.Builder builder = new Notification.Builder(getBaseContext());
        int smallIconId = HGDownloadKt.getSmallIconId(getBaseContext());
        // A small icon id of 0 means none was found, so the app's launcher icon is used instead.
        int icon = smallIconId ==0 ?getBaseContext().getApplicationInfo().icon:smallIconId;
        builder.setSmallIcon(icon)
                .setLargeIcon(BitmapFactory.decodeResource(getResources(), getBaseContext().getApplicationInfo().icon))
                .setContentTitle(title);
        if(Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            builder.setChannelId(ChannelId);
        }
        // a tap brings the game (its launcher Activity) to the front
        Intent nfIntent = getBaseContext() == null ? null : getPackageManager().getLaunchIntentForPackage(getPackageName());
        if (nfIntent != null) {
            nfIntent.addFlags(Intent.FLAG_ACTIVITY_SINGLE_TOP | Intent.FLAG_ACTIVITY_NEW_TASK);
            PendingIntent pendingIntent;
            // From Android 12 a PendingIntent must state whether it is mutable, so FLAG_IMMUTABLE
            // is used there.
            if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.S) {
                pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, nfIntent, PendingIntent.FLAG_IMMUTABLE);
            } else {
                pendingIntent = PendingIntent.getActivity(getBaseContext(), 0, nfIntent, PendingIntent.FLAG_UPDATE_CURRENT);
            }
            builder.setContentIntent(pendingIntent);
        }
        if (progress >=0 ) {
            String message = HGDownloadKt.getDownLoadSpeed(speed) + " " + progressStr;
            builder.setProgress(100, (int) progress, false);
            builder.setContentText(message);
        }
        return builder.build();
    }

    private NotificationChannel getNotificationChannel() {
        // Returns null below Android O; it is only called inside the O check in onCreate.
        // IMPORTANCE_LOW shows the notification without sound.
        NotificationChannel notificationChannel = null;
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            notificationChannel =
                    new NotificationChannel(ChannelId, ChannelName, NotificationManager.IMPORTANCE_LOW);
        }
        return notificationChannel;
    }

    private NotificationManager getNotificationManager() {
        return (NotificationManager)getSystemService(Context.NOTIFICATION_SERVICE);
    }

    @Override
    public IBinder onBind(Intent intent) {
        return mBinder;
    }


    @Override
    public void onCreate() {
        super.onCreate();
        if (Build.VERSION.SDK_INT >= Build.VERSION_CODES.O) {
            getNotificationManager().createNotificationChannel(getNotificationChannel());
        }
        startForeground(mNotificationChannelId, getNotification(HGLanguageConfig.getInstance().getDownloadingText(), HGDownloadKt.getDownloadProgress(alreadyDownloadSize, downloadTotalSize), 0d, 0L));
        isOnDestroy = false;
    }

    @Override
    public void onDestroy() {
        stopSelf();
        isOnDestroy = true;
        stopForeground(true);
        super.onDestroy();
    }
}
