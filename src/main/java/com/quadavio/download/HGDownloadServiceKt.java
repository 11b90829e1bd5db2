/*
 * Connects one download task to HGDownloadService through a bound-service connection.
 * startDownload stores the task parameters in fields and binds the service if no binder is held
 * yet. The connection callback then hands those stored fields to the binder, or unbinds if a
 * cancel arrived first. Query and control methods forward to the binder while it is held, and
 * otherwise return -1 or do nothing. cancel, cancelAndClear and interrupt fall back to listener
 * callbacks when no binder is held or the version id does not match.
 */
package com.quadavio.download;

import android.content.ComponentName;
import android.content.Context;
import android.content.Intent;
import android.content.ServiceConnection;
import android.os.IBinder;

import com.quadavio.download.contacts.HGDownloadFile;
import com.quadavio.download.utils.LogHelper;

import java.util.List;
import java.util.concurrent.ScheduledThreadPoolExecutor;

class HGDownloadServiceKt {
    /**
     * Non-null only from onServiceConnected until a disconnect or unBindService, which is why
     * every forwarding method checks it first.
     */
    private HGDownloadService.DownloadBinder mBinder;
    private List<HGDownloadFile> downloadFiles;
    private String downloadPath;
    private String unzipPath;
    private HGDownloadTaskListener downloadTaskManagementListener;
    private boolean isResuming = false;
    private Context context;
    private Context bindContext;
    private boolean isCanceled = false;
    private boolean isTimeOut = true;
    private long taskId;
    /**
     * Reset to "" by unBindService, so a later cancel with a real version id no longer matches and
     * takes the fallback branch.
     */
    private String versionId = "";
    private boolean isBind = false;
    private boolean isUseMobileData = false;
    private boolean needCompress = true;
    private Intent localIntent;

    HGDownloadServiceKt() {
    }
    private static final ScheduledThreadPoolExecutor mainRunThreadPool = new ScheduledThreadPoolExecutor(1);

    private final ServiceConnection mConnection = new ServiceConnection() {
        public void onServiceDisconnected(ComponentName name) {
            isBind = false;
            mBinder = null;
        }

        public void onServiceConnected(ComponentName name, IBinder service) {
            isBind = true;
            isTimeOut = false;
            mBinder = (HGDownloadService.DownloadBinder) service;
            // A cancel that runs between bindService and this callback sets isCanceled, so the new
            // connection is dropped instead of starting the download.
            if(!isCanceled) {
                mBinder.startDownload(versionId, downloadPath, unzipPath, downloadFiles, taskId, downloadTaskManagementListener, isResuming, context, isUseMobileData, needCompress);
            } else {
                unBindService();
            }
        }
    };

    long getTotalDownloadSize() {
        if(mBinder != null) {
            return mBinder.getTotalDownloadSize();
        }
        // -1 means no service is bound yet; the other getters below use the same value.
        return -1;
    }

    long getDownloadSpeed() {
        if(mBinder != null) {
            return mBinder.getDownloadSpeed();
        }
        return -1;
    }

    void enableMobileData() {
        if(mBinder != null) {
            mBinder.enableMobileData();
        }
    }

    long getDownloadSize() {
        if(mBinder != null) {
            return mBinder.getDownloadSize();
        }
        return -1;
    }

    int getDecompressProgress() {
        if(mBinder != null) {
            return mBinder.getDecompressProgress() ;
        }
        return -1;
    }


    void finishTask() {
        if(mBinder != null) {
            mBinder.finishTask();
        }
    }

    synchronized void cancelAndClear(String versionId, HGDownloadTaskListener downloadTaskListener) {
        // Set in every branch, so a bind that is still pending will unbind instead of starting
        // when it connects.
        isCanceled = true;
        // With a binder and a matching version the service cancels and clears; with a matching
        // version but no binder the stored listener is told with isManualProofread true; otherwise
        // the passed listener is told with false.
        if(mBinder != null && this.versionId.equals(versionId)) {
            mBinder.cancelAndClearDownload();
        } else if(this.versionId.equals(versionId) && downloadTaskManagementListener != null) {
            downloadTaskManagementListener.onCanceled(taskId, 0, true, true);
        } else {
            downloadTaskListener.onCanceled(taskId, 0, true, false);
        }
    }

    synchronized void cancel(String versionId, HGDownloadTaskListener downloadTaskListener) {
        // The same three branches as cancelAndClear, except that the clear argument is false and
        // the binder only cancels.
        isCanceled = true;
        if(mBinder != null && this.versionId.equals(versionId)) {
            mBinder.cancelDownload();
        } else if(this.versionId.equals(versionId) && downloadTaskManagementListener != null) {
            downloadTaskManagementListener.onCanceled(taskId, 0, false, true);
        } else {
            downloadTaskListener.onCanceled(taskId, 0, false, false);
        }
    }

    synchronized void interrupt(String versionId, HGDownloadTaskListener downloadTaskListener) {
        // Unlike cancel, isCanceled is set only when the interrupt reaches the binder; otherwise
        // the passed listener gets onInterrupted(0, false).
        if(mBinder != null && this.versionId.equals(versionId)) {
            isCanceled = true;
            mBinder.interrupt();
        } else {
            downloadTaskListener.onInterrupted(0, false);
        }
    }

    void startDownload(Context context, String versionId, String downloadPath, String unzipPath, List<HGDownloadFile> downloadFiles, long taskId, boolean isUseMobileData, boolean needCompress, HGDownloadTaskListener downloadTaskManagementListener){
        // All task fields are replaced and the flags reset, so state from an earlier task on this
        // object is not carried over.
        isTimeOut = true;
        localIntent = new Intent(context, HGDownloadService.class);
        this.context = context;
        this.versionId = versionId;
        this.downloadPath = downloadPath;
        this.unzipPath = unzipPath;
        this.downloadFiles = downloadFiles;
        this.taskId = taskId;
        this.downloadTaskManagementListener = downloadTaskManagementListener;
        this.isResuming = false;
        this.isCanceled = false;
        this.isUseMobileData = isUseMobileData;
        this.needCompress = needCompress;
        // An existing binder is reused directly with no new bind, and the fields just stored are
        // passed, with isResuming false.
        if(mBinder != null) {
            mBinder.startDownload(versionId, downloadPath, unzipPath, downloadFiles, taskId, downloadTaskManagementListener, isResuming, context, this.isUseMobileData, this.needCompress);
        } else {
            // Kept so that unBindService unbinds and stops the service through the same context
            // that bound it.
            bindContext = context;
            // BIND_AUTO_CREATE creates the service if needed, and the binder arrives later,
            // asynchronously, in mConnection.onServiceConnected.
            context.bindService(localIntent, mConnection, Context.BIND_AUTO_CREATE);
        }
    }

    void pause() {
        if(mBinder != null) {
            mBinder.pauseDownload();
        }
    }

    /**
     * Returns true only when a binder was held and the resume call reached the service, and false
     * when nothing is bound.
     */
    boolean resume() {
        boolean isBindService = false;
        if(mBinder != null) {
            mBinder.resumeDownload();
            isBindService = true;
        }
        return isBindService;
    }

    synchronized void unBindService(){
        LogHelper.Log(1, "++++++++++++++++unBindServices");
        // Guarded by isBind, so a second call, or a call after a disconnect, does nothing.
        if(isBind) {
            versionId = "";
            isBind = false;
            mBinder.removeNotification();
            bindContext.unbindService(mConnection);
            if(localIntent != null) {
                // stopService is also called so the service ends even if it was started as well as
                // bound, since unbinding alone would not stop a started service.
                bindContext.stopService(localIntent);
            }
            mBinder = null;
        }
    }
}
