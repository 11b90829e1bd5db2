/*
 * Callbacks through which a download task reports; HGDownloadServiceKt sets onCanceled's
 * isManualProofread true for its stored listener and false for a caller-supplied one.
 */
package com.quadavio.download;

import com.quadavio.download.contacts.HGDownloadTaskInfo;

public interface HGDownloadTaskListener {
    void createDownloadComplete();

    void downloadFinish(long taskId);

    void setDownloadTotalSize(long taskId);

    void startDecompress();

    void onCanceled(long taskId, int code, boolean clear, boolean isManualProofread);

    void onInterrupted(int code, boolean isManualProofread);

    void success(long taskId);

    void failed(long taskId, HGDownloadTaskInfo taskInfo);

    void onPaused(long taskId);

    void onResume(long taskId);

    void onFinished(long taskId);

}
