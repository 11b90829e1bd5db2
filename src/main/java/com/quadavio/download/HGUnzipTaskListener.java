package com.quadavio.download;

import com.quadavio.download.contacts.HGDownloadTaskInfo;

/**
 * 监听器接口，监听解压情况
 */
public interface HGUnzipTaskListener {
    /**
     * 解压成功时调用的方法
     */
    void onSuccess(String url, long unzipParams,String decompressPath);
    /**
     * 解压失败时调用的方法
     */
    void onFailed(HGDownloadTaskInfo taskInfo);
    /**
     * 当前进度
     */
    void onProgress(String url, long total);
    /**
     * 完成所有解压后调用的方法
     */
    void onAllSuccess();
    /**
     * 整体解压失败后调用的方法
     */
    void onAllFailed(int code, int currentTaskState);
}
