/*
 * Downloads one file over HTTP into downloadPath as a runnable task, resuming from a partial
 * "<fileName>.downloading" file with a Range header and renaming it to the final name once the
 * stream ends. run() calls request() up to four times, and request() reports each attempt as an
 * integer state code instead of throwing. A semaphore passed in guards each chunk write, and
 * progress goes to the listener after every write. The final result goes to either onFinish or
 * Failed, and then the latch is counted down once. Only the first error code and exception text
 * are kept in HGDownloadConst.ExceptionSaver.
 */
package com.quadavio.download;

import android.content.Context;
import android.os.Build;
import android.os.Process;
import android.system.ErrnoException;
import android.system.OsConstants;
import android.text.TextUtils;

import com.quadavio.download.contacts.HGDownloadConst;
import com.quadavio.download.contacts.HGDownloadParams;
import com.quadavio.download.contacts.HGUnzipParams;
import com.quadavio.download.utils.HGDownloadKt;
import com.quadavio.download.utils.LogHelper;

import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.InterruptedIOException;
import java.io.RandomAccessFile;
import java.net.ConnectException;
import java.net.SocketException;
import java.net.SocketTimeoutException;
import java.net.UnknownHostException;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.Semaphore;

import javax.net.ssl.SSLHandshakeException;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.Response;
import okhttp3.internal.http2.StreamResetException;

import org.json.JSONObject;

/**
 * One instance covers a single HGDownloadParams; its mutable fields (response, errorMsg,
 * hasInterrupted, timestamps) are written by request() and read by run(), so one instance should
 * not be run by two threads at once.
 */
public class HGDownloadFile implements Runnable {
    /**
     * A permit is held around each write plus its progress callback, so instances given the same
     * semaphore never run those sections at the same time.
     */
    private final Semaphore semaphore;//信号量
    private final CountDownLatch countDownLatch;
    private final HGDownloadParams hgDownloadParams;
    private final String downloadPath;
    private final String unzipPath;
    private final HGOnThreadResultListener listener;
    private final OkHttpClient okHttpClient;
    private final HGDownloadUtil hgDownloadUtil;
    /**
     * Set when an interrupt ends an attempt; run() then stops retrying instead of using the
     * remaining attempts.
     */
    private boolean hasInterrupted = false;
    /**
     * run() clears this before each attempt, so only the last attempt's exception text can reach
     * ExceptionSaver.
     */
    private String errorMsg = "";
    private Context context;
    /**
     * Kept as a field so the finally blocks in request() can close it on every exit path.
     */
    private Response response;
    /**
     * These timestamps are only written to the log when an attempt fails.
     */
    private long startTime;
    private long endTime;
    /**
     * Keyed by download URL: a non-zero value makes request() skip the network, report that value
     * as progress and skip the final size check.
     */
    private JSONObject decompressedFileList;

    public HGDownloadFile(HGDownloadUtil hgDownloadUtil,
                          Semaphore semaphore,
                          CountDownLatch countDownLatch,
                          HGDownloadParams hgDownloadParams,
                          String downloadPath,
                          String unzipPath,
                          HGOnThreadResultListener listener,
                          OkHttpClient okHttpClient,
                          Context context,
                          JSONObject decompressedFileList) {
        this.countDownLatch = countDownLatch;
        this.hgDownloadParams = hgDownloadParams;
        this.downloadPath = downloadPath;
        this.unzipPath = unzipPath;
        this.listener = listener;
        this.okHttpClient = okHttpClient;
        this.semaphore = semaphore;
        this.hgDownloadUtil = hgDownloadUtil;
        this.context = context;
        this.decompressedFileList = decompressedFileList;
    }


    /**
     * Performs one download attempt and returns a state code: 0 success, 205 missing URL or
     * unusable response, 208 finished with wrong size, 207 timeout, 206 connection-level failure,
     * 210 other socket error, 204 disk full, 202 for interrupts, failed deletes and any other
     * error.
     */
    private int request() {
        InputStream in = null;
        RandomAccessFile raf = null;
        File file = null;
        // Bytes already in the partial file; this is also the start offset sent in the Range
        // header.
        long readTotal = 0;
        boolean shouldDownload = true;
        int threadDownloadState;
        try {
            String url = hgDownloadParams.downloadUrl;
            if (url != null && !url.equals("")) {
                String fileName = hgDownloadParams.fileName;
                File file1 = new File(downloadPath + "/" + fileName);
                // A final file of exactly totalSize counts as complete, so full progress is
                // reported and no request is made.
                if (file1.exists() && file1.length() == hgDownloadParams.totalSize) {
                    listener.onProgressChange(url, file1.length());
                    shouldDownload = false;
                }
                // optLong returns 0 for an absent key, so only URLs recorded with a non-zero value
                // skip the download here.
                if (decompressedFileList.optLong(url) != 0) {
                    listener.onProgressChange(url, decompressedFileList.optLong(url));
                    shouldDownload = false;
                }

                // A final file longer than expected is removed; if the delete fails, the attempt
                // ends with 202 so run() can retry.
                if (file1.exists() && file1.length() > hgDownloadParams.totalSize) {
                    if (!file1.delete()) {
                        threadDownloadState = 202;
                        return threadDownloadState;
                    }

                }
                /**
                 * 文件大小不一致，需要重新下载文件
                 */
                if (shouldDownload) {
                    // Partial data lives under a .downloading suffix and is renamed only after the
                    // stream ends, so a cut-off download never sits under the final name.
                    file = new File(downloadPath + "/" + fileName + ".downloading");
                    // An oversized partial file is discarded; after a successful delete, exists()
                    // is false and readTotal stays 0, so the download restarts from offset 0.
                    if (file.exists() && file.length() > hgDownloadParams.totalSize) {
                        if (!file.delete()) {
                            threadDownloadState = 202;
                            return threadDownloadState;
                        }
                    }
                    // Resume point: a 3000-byte partial file of a 10000-byte download sends
                    // "bytes=3000-" and reports 3000 as progress right away.
                    if (file.exists()) {
                        readTotal = file.length();
                        listener.onProgressChange(url, readTotal);
                    }

                    // When the partial file already has exactly totalSize bytes, no request is
                    // sent and the else branch only renames it.
                    if (hgDownloadParams.totalSize != readTotal) {
                        Request request = new Request.Builder()
                                .addHeader("RANGE", "bytes=" + readTotal + "-")
                                .url(url)
                                .build();
                        try {
                            startTime = System.currentTimeMillis();
                            // execute() blocks until the response headers arrive; network failures
                            // surface as IOException in the catch below.
                            this.response = okHttpClient.newCall(request).execute();
                            // Only 200 (whole body) and 206 (the requested range) are usable; any
                            // other code, or a missing body, ends with 205, which run() does not
                            // retry.
                            if (this.response.code() != 200 && this.response.code() != 206 || this.response.body() == null) {
                                // The saved code is written only while it is still 0, so the first
                                // HTTP error wins.
                                if (HGDownloadConst.ExceptionSaver.getErrorCode() == 0) {
                                    HGDownloadConst.ExceptionSaver.setErrorCode(this.response.code());
                                }
                                threadDownloadState = 205;
                                return threadDownloadState;
                            }

                            in = this.response.body().byteStream();
                            byte[] bytes = new byte[8192];
                            int count = 0;


                            // "rw" mode creates the file if it is missing and keeps existing bytes
                            // so new data can be appended.
                            raf = new RandomAccessFile(file, "rw");
                            // A 200 means the server ignored the range and is sending the whole
                            // file, so the partial bytes are dropped; with 206 the seek puts the
                            // write position at the current end, e.g. 3000.
                            if (this.response.code() == 200) {
                                raf.setLength(0);
                            }
                            raf.seek(raf.length());
                            while (true) {
                                // read() returns -1 at end of stream, which falls through to the
                                // rename below.
                                if ((count = in.read(bytes)) != -1) {

                                    if (count != 0) {
                                        //写入当前分段数据
                                        semaphore.acquire();
                                        try {
                                            raf.write(bytes, 0, count);
                                            listener.onProgressChange(hgDownloadParams.downloadUrl, raf.length());
                                        } finally {
                                            semaphore.release();
                                        }
                                        continue;
                                    } else {
                                        // A zero-byte read does not end the loop; before reading
                                        // again it checks for a requested retry and for an
                                        // interrupt, and Thread.interrupted() also clears the
                                        // interrupt flag.
                                        LogHelper.Log(1, "当前读取字节数为零," + "当前时间为：" + System.currentTimeMillis());
                                        if (hgDownloadUtil.getRetryStatus()) {
                                            threadDownloadState = 202;
                                            return threadDownloadState;
                                        }
                                        if (Thread.interrupted()) {
                                            hasInterrupted = true;
                                            threadDownloadState = 202;
                                            return threadDownloadState;
                                        }
                                        continue;
                                    }
                                }
                                endTime = System.currentTimeMillis();
                                this.response.close();
                                // Whether the rename worked is judged by the size check after this
                                // branch, which reads the file under the final name.
                                file.renameTo(new File(downloadPath + "/" + fileName));
                                break;
                            }
                        } catch (IOException | InterruptedException e) {
                            endTime = System.currentTimeMillis();
                            LogHelper.Log(1, "任务开始时间" + startTime);
                            LogHelper.Log(1, "错误原因：");
                            e.printStackTrace();
                            LogHelper.Log(1, "任务结束时间" + endTime);
                            errorMsg = e.toString();
                            // Checks run in order and the first match wins: SocketTimeoutException
                            // extends InterruptedIOException, so it is tested first to get 207
                            // instead of 202.
                            if (e instanceof InterruptedException) {
                                hasInterrupted = true;
                                return 202;
                            }
                            if (e instanceof SocketTimeoutException) {
                                return 207;
                            }
                            if (e instanceof ConnectException) {
                                return 206;
                            }
                            // Other interrupted I/O evicts every pooled connection and marks the
                            // task interrupted, so run() stops retrying.
                            if (e instanceof InterruptedIOException) {
                                //丢弃现有链接池中的所有链接，释放资源
                                okHttpClient.connectionPool().evictAll();
                                hasInterrupted = true;
                                return 202;
                            }
                            if (e instanceof StreamResetException) {
                                return 206;
                            }
                            if (e instanceof UnknownHostException) {
                                return 206;
                            }
                            if (e instanceof SSLHandshakeException) {
                                return 206;
                            }
                            // ConnectException extends SocketException and is matched earlier, so
                            // only other socket errors map to 210.
                            if (e instanceof SocketException) {
                                return 210;
                            }
                            // ErrnoException exists from API 21; a cause of ENOSPC (no space left
                            // on device) maps to 204.
                            if (Build.VERSION.SDK_INT >= 21 && e.getCause() instanceof ErrnoException) {
                                if (((ErrnoException) e.getCause()).errno == OsConstants.ENOSPC) {
                                    return 204;
                                }
                            }


                            // Any other I/O failure falls back to the retryable 202.
                            return 202;
                        } finally {
                            try {
                                if (in != null) {
                                    in.close();
                                }
                                if (raf != null) {
                                    raf.close();
                                }
                                if (response != null) {
                                    response.close();
                                }
                            } catch (IOException closeException) {
                                closeException.printStackTrace();
                            }
                        }
                    } else {
                        // The partial file already holds totalSize bytes, so it only needs the
                        // final name.
                        file.renameTo(new File(downloadPath + "/" + fileName));
                    }
                }
                // Every path that gets here ends with this check: unless the URL is listed in
                // decompressedFileList, the final file must be exactly totalSize, otherwise it is
                // deleted, "-1" is saved as the exception track if none is set, and 208 is
                // returned.
                file = new File(downloadPath + "/" + fileName);
                if (file.length() != hgDownloadParams.totalSize && decompressedFileList.optLong(url) == 0) {
                    if (HGDownloadConst.ExceptionSaver.getExceptionTrack().equals("")) {
                        HGDownloadConst.ExceptionSaver.setExceptionTrack("-1");
                    }
                    file.delete();
                    return 208;
                }
                return 0;
            }
            // A null or empty URL ends with 205 without touching the disk.
            return 205;
        } finally {
            // Covers returns outside the inner try, closing each resource that is still set.
            try {
                if (in != null) {
                    in.close();
                }
                if (raf != null) {
                    raf.close();
                }
                if (response != null) {
                    response.close();
                }
            } catch (IOException closeException) {
                closeException.printStackTrace();
            }

        }
    }

    @Override
    public void run() {
        // Lowers the thread priority so the download yields CPU to foreground work.
        Process.setThreadPriority(Process.THREAD_PRIORITY_BACKGROUND);
        int result = 0;
        // At most four calls to request(), with a 500 ms sleep after each failure; if all four
        // fail, the fourth code is reported.
        int hasRetry = 4;
        while (hasRetry > 0) {
            errorMsg = "";
            result = request();
            // These codes end the loop at once and are not retried.
            if (result == 0 || result == 205 || result == 208 || result == 305) {
                break;
            } else {
                LogHelper.Log(1, "++++hasRetry" + hasRetry);
                LogHelper.Log(1, "+++++url:" + hgDownloadParams.downloadUrl);
                // An interrupt ends retrying immediately and keeps the last code.
                if (hasInterrupted) {
                    break;
                }
                hasRetry--;
                try {
                    Thread.sleep(500);
                } catch (InterruptedException e) {
                    e.printStackTrace();
                }
                /**
                 * 已切换到移动数据且未允许使用移动数据时，停止重试
                 */
                String connectState = HGDownloadKt.isWifiConnected(context);
                // If the connection is now mobile data and the util does not allow mobile data,
                // retrying stops and the task fails with 210.
                if (hgDownloadUtil != null && !hgDownloadUtil.getIsMobileDataState() && !TextUtils.isEmpty(connectState)
                        && connectState.equals("Mobile data")) {
                    result = 210;
                    break;
                }
            }
        }
        if (result == 0) {
            listener.onFinish(hgDownloadParams.downloadUrl, new HGUnzipParams(downloadPath + "/" + hgDownloadParams.fileName, hgDownloadParams.totalSize, unzipPath, hgDownloadParams.downloadUrl, hgDownloadParams.fileId, hgDownloadParams.path));
        } else {
            // The exception text is saved only if nothing has set one yet, so the first recorded
            // error wins.
            if (!errorMsg.equals("") && HGDownloadConst.ExceptionSaver.getExceptionTrack().equals("")) {
                HGDownloadConst.ExceptionSaver.setExceptionTrack(errorMsg);
            }

            listener.Failed(hgDownloadParams.downloadUrl, result, hgDownloadParams.fileId);
        }
        // Counted down after either callback, so a thread waiting on the latch learns this task
        // has ended whatever the outcome.
        countDownLatch.countDown();
    }


}
