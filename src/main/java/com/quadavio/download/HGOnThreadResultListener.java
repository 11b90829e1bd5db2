/*
 * Per-file download callbacks. HGDownloadUtil implements them to refill its queue on finish and to
 * pass progress and failures on to its caller.
 */
package com.quadavio.download;

import com.quadavio.download.contacts.HGUnzipParams;

/**
* 下载线程的结果回调接口
*/
public interface HGOnThreadResultListener {
    void onFinish(String url, HGUnzipParams unzipParams); // 该方法在下载成功后调用
    void Failed(String url, int error, int task); // 该方法用于监听下载错误的信息，主要接收错误码并处理
    void onProgressChange(String url, long totalRead); // 该方法用于处理下载的完成度
    void onInterrupted(String url);
}
