/*
 * Public entry point of the download library. A single shared instance checks caller input,
 * returns negative integer codes for rejected calls, and passes accepted calls to the one
 * HGDownloadTaskManagement it owns. init must succeed first. Until then getEstimatedDownloadSize,
 * setLanguageType, setNotificationTitle, download and clearAllTasks return -300, while the
 * lifecycle hooks and the per-task methods forward without checking the init flag.
 */
package com.quadavio.download;

import android.content.Context;
import android.text.TextUtils;

import com.quadavio.download.contacts.HGDownloadConfig;
import com.quadavio.download.contacts.HGDownloadFile;
import com.quadavio.download.contacts.HGLanguageConfig;
import com.quadavio.download.utils.HGDownloadKt;

import java.io.File;
import java.util.HashSet;
import java.util.List;
import java.util.Set;

public class HGDownloadSDK {

    /**
     * Created eagerly when the class loads, so getInstance never builds another instance, and its
     * synchronization only guards reading a field that is already set.
     */
    private static final HGDownloadSDK s_Instance = new HGDownloadSDK();
    public static synchronized HGDownloadSDK getInstance() {
        return s_Instance;
    }

    /**
     * Set by a successful init and never cleared in this class, so every later init call returns
     * -301 for the life of the process.
     */
    private boolean s_init = false;
    private final HGDownloadTaskManagement hgDownloadTaskManagement = new HGDownloadTaskManagement();

    /**
     * Initializes the SDK once with the given configuration.
     *
     * @return 0 on success,
     * -106 if the download path is empty or does not exist,
     * -301 if the configuration is null or the SDK is already initialized
     */
    public int init(Context context, HGDownloadConfig hgDownloadConfig) {
        // A repeated call is rejected before the path is looked at, so it gets -301 even when its
        // path would also be invalid.
        if(hgDownloadConfig == null || s_init) {
            return -301;
        }
        // The directory must already exist on disk, since it is not created here; a null, empty or
        // missing path gives -106 and leaves the SDK uninitialized.
        if( TextUtils.isEmpty(hgDownloadConfig.getDownloadPath()) ||
                !(new File(hgDownloadConfig.getDownloadPath())).exists()) {
            return -106;
        }
        // The flag is raised before language and task-manager setup run, and in that order, so the
        // init checks in the other methods pass from this point on.
        s_init = true;
        HGLanguageConfig.getInstance().init(context);
        hgDownloadTaskManagement.init(context, hgDownloadConfig);
        return 0;
    }

    public void onCreate(Context context) {
        hgDownloadTaskManagement.onCreate(context);
    }

    public void onDestroy(Context context) {
        hgDownloadTaskManagement.onDestroy(context);
    }

    /**
     * No init check, so this can be queried before init; the value is whatever the task manager
     * reports.
     */
    public int getSDKState() {
        return hgDownloadTaskManagement.getSdkState();
    }

    /**
     * @return the estimated size, or
     * -300 if the SDK is not initialized,
     * -105 for an invalid version id,
     * -103 for an empty file list,
     * -104 for an incomplete file entry
     */
    public long getEstimatedDownloadSize(String versionId, List<HGDownloadFile> downloadFileList) {
        if(!s_init) {
            return -300;
        }
        // The version id is rejected when it is null, empty or when HGDownloadKt.hasNoASCII
        // reports true; download applies the same rule.
        if(versionId == null || versionId.equals("") || HGDownloadKt.hasNoASCII(versionId)) {
            return -105;
        }
        if(downloadFileList == null || downloadFileList.size() == 0) {
            return -103;
        }
        // Each entry needs a non-empty url, a positive size and a non-negative fileId, and the
        // first failing entry returns -104; duplicate urls and empty paths are not checked here,
        // unlike download.
        for(HGDownloadFile downloadFile : downloadFileList) {
            if(downloadFile == null || downloadFile.url == null || downloadFile.url.equals("") ||
                    downloadFile.size <= 0 || downloadFile.fileId < 0) {
                return -104;
            }
        }

        // Every negative code above comes from validation; past this point the result is whatever
        // the task manager computes.
        return hgDownloadTaskManagement.getEstimatedDownloadSize(versionId, downloadFileList);
    }

    public int setLanguageType(int languageType) {
        if(!s_init) {
            return -300;
        }
        return HGLanguageConfig.getInstance().setLanguageType(languageType);
    }

    public int setNotificationTitle(String title) {
        if(!s_init) {
            return -300;
        }
        return HGLanguageConfig.getInstance().setNotificationTitle(title);
    }

    /**
     * Starts a download task.
     *
     * @return the task id, or
     * -300 if the SDK is not initialized,
     * -105 for an invalid version id,
     * -103 for an empty file list,
     * -107 for an invalid unzip path,
     * -104 for an incomplete file entry,
     * -102 for a repeated url,
     * -111 if a file has no path while needCompress is false
     */
    public long download(Context context, String versionId, List<HGDownloadFile> downloadFileList, String unzipPath, boolean useMobileData, boolean needCompress) {
        if(!s_init) {
            return -300;
        }
        if(versionId == null || versionId.equals("") || HGDownloadKt.hasNoASCII(versionId)) {
            return -105;
        }
        if(downloadFileList == null || downloadFileList.size() == 0) {
            return -103;
        }
        if(unzipPath == null || unzipPath.equals("") || HGDownloadKt.hasNoASCII(unzipPath)) {
            return -107;
        }
        // Holds the urls seen so far; add returns false on a repeat, so for urls [a, b, a] the
        // third entry returns -102 after the first two pass.
        Set<String> urlSet = new HashSet<>();
        // Each entry is checked in the order null, url, size, fileId, duplicate url, path, so an
        // entry that repeats a url and also has size 0 returns -104, not -102.
        for(HGDownloadFile downloadFile : downloadFileList) {
            if(downloadFile == null) {
                return -104;
            }
            if(TextUtils.isEmpty(downloadFile.url)) {
                return -104;
            } else if(downloadFile.size <= 0) {
                return -104;
            } else if(downloadFile.fileId < 0) {
                return -104;
            } else if(!urlSet.add(downloadFile.url)) {
                return -102;
            } else if(!needCompress && TextUtils.isEmpty(downloadFile.path)) {
                return -111;
            }
        }
        // On success the result is the task id from the task manager, which later calls such as
        // pause, cancel and getTaskState take.
        return hgDownloadTaskManagement.startDownload(context, versionId, unzipPath, downloadFileList, useMobileData, needCompress);
    }

    /**
     * This and the other per-task methods below skip the init check and return the task manager's
     * result unchanged.
     */
    public  int cancel(long taskId) {
        return hgDownloadTaskManagement.cancelDownload(taskId);
    }

    public  int cancelAndClear(long taskId) {
        return hgDownloadTaskManagement.cancelAndClearDownload(taskId);
    }

    /**
     * @return -300 if the SDK is not initialized
     */
    public int clearAllTasks() {
        // Unlike the per-task methods, clearing every task is guarded by the init flag.
        if(!s_init) {
            return -300;
        }
        return hgDownloadTaskManagement.clearAllTasks();
    }


    public  int getTaskState(long taskId) {
        return hgDownloadTaskManagement.getTaskStatus(taskId);
    }

    public int getDecompressedProgress(long taskId) {
        return hgDownloadTaskManagement.getDecompressProgress(taskId);
    }

    public long getDownloadedSize(long taskId) {
        return hgDownloadTaskManagement.getDownloadSize(taskId);
    }
    public long getTotalDownloadSize(long taskId) {
        return hgDownloadTaskManagement.getTotalDownloadSize(taskId);
    }

    public long getDownloadSpeed(long taskId){
        return hgDownloadTaskManagement.getDownloadSpeed(taskId);
    }

    public int enableMobileData(long taskId){
        return hgDownloadTaskManagement.enableMobileData(taskId);
    }


    public int pause(long taskId){
        return hgDownloadTaskManagement.pauseDownload(taskId);
    }

    public int resume(long taskId){
        return hgDownloadTaskManagement.resumeDownload(taskId);
    }

    public int finish(long taskId) {
        return hgDownloadTaskManagement.finishTask(taskId);
    }

    public String getTaskInfo(long taskId) {
        return hgDownloadTaskManagement.getTaskInfo(taskId);
    }

}
