/*
 * Keeps download tasks on disk, keyed by version id, and routes every public operation to the
 * matching HGDownloadTask. init loads index.json and each version's file list on a single-thread
 * executor, rebuilds tasks into a concurrent map and only then marks the manager ready. Operations
 * find a task by task id in that map, or go through hgDownloadTaskOnWork, the task currently
 * driven, and return negative codes when the manager is not ready or no task matches. Switching
 * the active task cancels the current one, then acquires and releases the fair semaphore that
 * every task shares before going on. After changes, updateTaskMap rewrites index.json from every
 * task's data JSON, while checkHashMapSize evicts the oldest entry before inserting a new task,
 * and a connectivity receiver forwards network changes to the active task.
 */
package com.quadavio.download;

import android.content.BroadcastReceiver;
import android.content.Context;
import android.content.Intent;
import android.content.IntentFilter;
import android.text.TextUtils;

import com.quadavio.download.contacts.EventLogManager;
import com.quadavio.download.contacts.HGDownloadConfig;
import com.quadavio.download.contacts.HGDownloadFile;
import com.quadavio.download.contacts.HGDownloadTaskInfo;
import com.quadavio.download.utils.HGDownloadKt;
import com.quadavio.download.utils.LogHelper;

import java.io.BufferedReader;
import java.io.BufferedWriter;
import java.io.File;
import java.io.FileNotFoundException;
import java.io.FileReader;
import java.io.FileWriter;
import java.io.IOException;
import java.io.Writer;
import java.util.Iterator;
import java.util.LinkedList;
import java.util.List;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

/**
 * DownloadTaskManagement
 * 下载任务管理类
 **/

public class HGDownloadTaskManagement {
    /**
     * Lifecycle flag checked by most operations: 114 before init, 115 while the index loads on
     * mainRunThreadPool, and 100 once loading ends; callers get -300 until it is 100.
     */
    private int sdkState = 114;
    /**
     * Root for all task data, set in init to the configured path plus "/HGDownload"; each version
     * keeps its files under downloadPath/versionId.
     */
    private String downloadPath = "";
    // 任务索引文件
    private File indexFile;
    /**
     * In-memory copy of index.json; updateTaskMap rebuilds it from the map and updateIndex writes
     * it out whole.
     */
    private JSONArray indexFileJson;
    /**
     * One instance handed to every HGDownloadTask built here, so all tasks share it.
     */
    private final HGDownloadServiceKt hgDownloadServiceKt = new HGDownloadServiceKt();
    // 任务支持上限
    private final int MAX_TASK_SIZE = 1;
    // 信号量，用于加入队列
    private Semaphore semaphore = new Semaphore(1, true);
    /**
     * Keyed by version id; the concurrent map lets the loader thread fill it while other threads
     * iterate it. Lookups by task id scan it fully, and if several entries share an id the last
     * one met wins.
     */
    private final Map<String, HGDownloadTask> hgDownloadTaskHashMap = new ConcurrentHashMap<>();
    /**
     * Static and single-threaded, so the index load and every cache-clearing job run one at a
     * time, off the caller's thread, for all instances.
     */
    private static final ScheduledThreadPoolExecutor mainRunThreadPool = new ScheduledThreadPoolExecutor(1);
    /**
     * Static single worker thread passed to every task this class creates.
     */
    private static final ScheduledThreadPoolExecutor workThreadPool = new ScheduledThreadPoolExecutor(1);
    /**
     * The task currently driven; only it receives network-change calls. startDownload sets it,
     * pause/resume/finish adopt a matching task when it is empty, and taskRemove clears it.
     */
    private HGDownloadTask hgDownloadTaskOnWork;
    private HGDownloadConfig hgDownloadConfig;
    /**
     * Used both to build the receiver's filter in onCreate and to screen incoming intents.
     */
    private final String NET_WORK_CHANGE = "android.net.conn.CONNECTIVITY_CHANGE";
    /**
     * Ignores intents with no action or another action, and does nothing when no task is active.
     */
    private final BroadcastReceiver netWorkStateReceiver = new BroadcastReceiver() {
        @Override
        public void onReceive(Context context, Intent intent) {
            if (intent == null || TextUtils.isEmpty(intent.getAction())) {
                return;
            }
            if (!intent.getAction().equals(NET_WORK_CHANGE)) {
                return;
            }
            if (hgDownloadTaskOnWork != null) {
                hgDownloadTaskOnWork.netWorkChange();
            }
        }
    };

    /**
     * Stores the config and downloadPath on every call, but only the first call (state 114) starts
     * loading; later calls return after that overwrite. Loading is asynchronous, so callers must
     * wait until getSdkState returns 100 before other operations succeed.
     */
    void init(Context context, HGDownloadConfig hgDownloadConfig) {
        EventLogManager.getInstance().init(context);
        this.hgDownloadConfig = hgDownloadConfig;
        this.downloadPath = this.hgDownloadConfig.getDownloadPath() + "/HGDownload";
        // Moving to 115 before queueing the loader keeps a second init from loading the index
        // twice.
        if (this.sdkState == 114) {
            this.sdkState = 115;
        } else {
            return;
        }
        mainRunThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                // Three cases follow: root and index present (restore tasks), root present without
                // index (start empty), or no root (create it and start empty).
                File file = new File(downloadPath);
                if (file.exists()) {
                    indexFile = new File(downloadPath + "/index.json");
                    if (indexFile.exists()) {
                        // Reset to null so a failed read or parse can be detected after the try
                        // block.
                        indexFileJson = null;
                        BufferedReader reader;
                        StringBuilder output = new StringBuilder();
                        try {
                            reader = new BufferedReader(new FileReader(indexFile));
                            String line;
                            while ((line = reader.readLine()) != null) {
                                output.append(line);
                            }
                            // Lines are joined without newlines, so the whole file must form one
                            // JSON array; each element is read back with getString and parsed
                            // again as an object.
                            indexFileJson = new JSONArray(output.toString());
                        } catch (FileNotFoundException e) {
                            e.printStackTrace();
                        } catch (IOException e) {
                            e.printStackTrace();
                        } catch (JSONException e) {
                            e.printStackTrace();
                        }
                        // Any read or parse failure leaves an empty index, so no tasks are
                        // restored but loading still completes and the state still reaches 100.
                        if (indexFileJson == null) {
                            indexFileJson = new JSONArray();
                        }
                        for (int i = 0; i < indexFileJson.length(); i++) {
                            try {
                                // Each entry needs versionId, taskId, decompressPath,
                                // lastUpdateTime and needCompress; a missing key throws
                                // JSONException and only that entry is skipped.
                                JSONObject jsonObject = new JSONObject(indexFileJson.getString(i));
                                // Per-version info file; for versionId "v1" this is
                                // downloadPath/v1/v1.json.
                                File jsonInfo = new File(downloadPath + "/" + jsonObject.getString("versionId") + "/" + jsonObject.getString("versionId") + ".json");
                                if (jsonInfo.exists()) {
                                    JSONObject infoJsonObject = null;
                                    BufferedReader readerInfo;
                                    StringBuilder outputInfo = new StringBuilder();
                                    try {
                                        readerInfo = new BufferedReader(new FileReader(jsonInfo));
                                        String line;
                                        while ((line = readerInfo.readLine()) != null) {
                                            outputInfo.append(line);
                                        }
                                        infoJsonObject = new JSONObject(outputInfo.toString());
                                    } catch (FileNotFoundException e) {
                                        e.printStackTrace();
                                    } catch (IOException e) {
                                        e.printStackTrace();
                                    } catch (JSONException e) {
                                        e.printStackTrace();
                                    }
                                    List<HGDownloadFile> fileList = new LinkedList<>();
                                    // Each top-level key of the info object holds one file record,
                                    // turned into an HGDownloadFile through byJson.
                                    if (infoJsonObject != null && infoJsonObject.length() > 0) {
                                        Iterator<?> keys = infoJsonObject.keys();
                                        while (keys.hasNext()) {
                                            String key = (String) keys.next();
                                            fileList.add(new HGDownloadFile().byJson(infoJsonObject.getJSONObject(key)));
                                        }

                                        // The task is restored with its file list only when at
                                        // least one record was read; otherwise the task is still
                                        // restored, with a null list.
                                        if (fileList.size() > 0) {
                                            hgDownloadTaskHashMap.put(jsonObject.getString("versionId"), new HGDownloadTask(
                                                            context,
                                                            HGDownloadTaskManagement.this,
                                                            jsonObject.getString("versionId"),
                                                            jsonObject.getLong("taskId"),
                                                            downloadPath,
                                                            jsonObject.getString("decompressPath"),
                                                            jsonObject.getLong("lastUpdateTime"),
                                                            fileList,
                                                            semaphore,
                                                            hgDownloadServiceKt,
                                                            workThreadPool,
                                                            jsonObject.getBoolean("needCompress")
                                                    )
                                            );
                                        } else {
                                            hgDownloadTaskHashMap.put(jsonObject.getString("versionId"), new HGDownloadTask(
                                                            context,
                                                            HGDownloadTaskManagement.this,
                                                            jsonObject.getString("versionId"),
                                                            jsonObject.getLong("taskId"),
                                                            downloadPath,
                                                            jsonObject.getString("decompressPath"),
                                                            jsonObject.getLong("lastUpdateTime"),
                                                            null,
                                                            semaphore,
                                                            hgDownloadServiceKt,
                                                            workThreadPool,
                                                            jsonObject.getBoolean("needCompress")
                                                    )
                                            );
                                        }
                                    } else {
                                        // Info file present but unreadable or an empty object:
                                        // restore the task without a file list.
                                        hgDownloadTaskHashMap.put(jsonObject.getString("versionId"), new HGDownloadTask(
                                                        context,
                                                        HGDownloadTaskManagement.this,
                                                        jsonObject.getString("versionId"),
                                                        jsonObject.getLong("taskId"),
                                                        downloadPath,
                                                        jsonObject.getString("decompressPath"),
                                                        jsonObject.getLong("lastUpdateTime"),
                                                        null,
                                                        semaphore,
                                                        hgDownloadServiceKt,
                                                        workThreadPool,
                                                        jsonObject.getBoolean("needCompress")
                                                )
                                        );
                                    }
                                } else {
                                    // No info file for this version: restore the task from the
                                    // index entry alone with a null list.
                                    hgDownloadTaskHashMap.put(jsonObject.getString("versionId"), new HGDownloadTask(
                                                    context,
                                                    HGDownloadTaskManagement.this,
                                                    jsonObject.getString("versionId"),
                                                    jsonObject.getLong("taskId"),
                                                    downloadPath,
                                                    jsonObject.getString("decompressPath"),
                                                    jsonObject.getLong("lastUpdateTime"),
                                                    null,
                                                    semaphore,
                                                    hgDownloadServiceKt,
                                                    workThreadPool,
                                                    jsonObject.getBoolean("needCompress")
                                            )
                                    );
                                }
                            } catch (JSONException e) {
                                // A bad entry is dropped from the map but stays in indexFileJson,
                                // which is written back below as loaded.
                                e.printStackTrace();
                            }
                        }
                    } else {
                        // Root exists but has no index yet; indexFile already points at
                        // downloadPath/index.json, so updateIndex below creates it.
                        indexFileJson = new JSONArray();
                    }
                } else {
                    // File.mkdir creates only the final directory, so the configured download path
                    // must already exist for this to succeed.
                    file.mkdir();
                    // Same path as downloadPath + "/index.json", so every branch leaves indexFile
                    // set before updateIndex runs.
                    indexFile = new File(hgDownloadConfig.getDownloadPath() + "/HGDownload/index.json");
                    indexFileJson = new JSONArray();
                }
                // Writes the array back as loaded, or empty, which creates index.json on first
                // run.
                updateIndex();
                // Snapshot of the restored version ids, handed with the root to
                // HGDownloadKt.clearCache.
                String[] keys = hgDownloadTaskHashMap.keySet().toArray(new String[]{});
                HGDownloadKt.clearCache(downloadPath, keys);
                // Set last, so operations keep returning -300 until the index, the tasks and the
                // cache pass are done.
                sdkState = 100;
            }
        });
    }

    // 更新索引文件
    private void updateIndex() {
        // Replaces the whole file with the current array; an IOException is only printed.
        // indexFile is null until the loader runs, so this must not be reached before init has
        // finished loading.
        try {
            Writer output = new BufferedWriter(new FileWriter(indexFile));
            output.write(indexFileJson.toString());
            output.close();
        } catch (IOException e) {
            e.printStackTrace();
        }
    }

    // 开始一个新的下载任务
    synchronized long startDownload(Context context, String mVersionId, String mDecomperssPath, List<HGDownloadFile> mFileList, boolean mEnableMobileData, boolean mNeedCompress) {
        // Returns the task's id from its startDownload and rewrites the index only when that id is
        // positive. No active task creates one; the same version restarts only if canBeResume;
        // another version is started only if the current task canBeInterrupted, otherwise -101.
        if (sdkState != 100) {
            return -300L;
        }
        // Recreates the root if it is gone, for example after clearAllTasks deleted it, so the
        // index write below has a folder.
        File file = new File(downloadPath);
        if (!file.exists()) {
            file.mkdir();
        }
        updateIndex();
        if (hgDownloadTaskOnWork == null) {
            // New task built without task id or update time; those come from its own
            // startDownload.
            hgDownloadTaskOnWork = new HGDownloadTask(
                    context,
                    HGDownloadTaskManagement.this,
                    mVersionId,
                    downloadPath,
                    mDecomperssPath,
                    mFileList,
                    semaphore,
                    hgDownloadServiceKt,
                    workThreadPool);
            // Evicts the oldest entry when full and inserts this task under mVersionId before it
            // starts, then rewrites the index and queues a cache pass.
            checkHashMapSize(mVersionId);
            long taskId = hgDownloadTaskOnWork.startDownload(
                    context,
                    mFileList,
                    mEnableMobileData, mNeedCompress
            );
            // Every branch puts the active instance back under mVersionId after starting, so the
            // map entry for that version always refers to this task.
            hgDownloadTaskHashMap.put(mVersionId, hgDownloadTaskOnWork);
            if (taskId > 0) {
                updateTaskMap();
            }
            return taskId;
        } else if (hgDownloadTaskOnWork.getVersionId().equals(mVersionId)) {
            // Same version already active: only a task that reports canBeResume is started again;
            // otherwise the call fails with -101.
            if (hgDownloadTaskOnWork.canBeResume()) {
                long taskId = hgDownloadTaskOnWork.startDownload(
                        context,
                        mFileList,
                        mEnableMobileData, mNeedCompress
                );
                hgDownloadTaskHashMap.put(mVersionId, hgDownloadTaskOnWork);
                if (taskId > 0) {
                    updateTaskMap();
                }
                return taskId;
            } else {
                return -101L;
            }
        } else {
            if (!hgDownloadTaskOnWork.canBeInterrupted()) {
                return -101L;
            } else {
                // tryCancel asks the current task to stop; acquiring and at once releasing the
                // shared fair semaphore blocks this thread until a permit is free, so the switch
                // waits for whichever task holds it.
                hgDownloadTaskOnWork.tryCancel();
                try {
                    semaphore.acquire();
                    semaphore.release();
                    // Reuses a task already stored for this version, so restored progress data is
                    // kept; only a version not in the map gets a new task and goes through
                    // eviction.
                    hgDownloadTaskOnWork = hgDownloadTaskHashMap.get(mVersionId);
                    if (hgDownloadTaskOnWork == null) {
                        hgDownloadTaskOnWork = new HGDownloadTask(
                                context,
                                HGDownloadTaskManagement.this,
                                mVersionId,
                                downloadPath,
                                mDecomperssPath,
                                mFileList,
                                semaphore,
                                hgDownloadServiceKt,
                                workThreadPool);
                        checkHashMapSize(mVersionId);
                    }
                    long taskId = hgDownloadTaskOnWork.startDownload(
                            context,
                            mFileList,
                            mEnableMobileData, mNeedCompress
                    );
                    hgDownloadTaskHashMap.put(mVersionId, hgDownloadTaskOnWork);
                    if (taskId > 0) {
                        updateTaskMap();
                    }
                    return taskId;
                } catch (InterruptedException e) {
                    e.printStackTrace();
                    return -101L;
                }
            }
        }
    }

    void updateTaskMap() {
        // Rebuilds the array from every task's getDataJson in map iteration order, then writes it.
        // count grows even when getDataJson returns null, and JSONArray.put at an index beyond the
        // end pads with nulls, so tasks A (null) and B give [null, B]. A JSONException skips that
        // task without advancing count.
        indexFileJson = new JSONArray();
        int count = 0;
        for (String e : hgDownloadTaskHashMap.keySet()) {
            try {
                JSONObject jsonObject = Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getDataJson();
                if (jsonObject != null)
                    indexFileJson.put(count, jsonObject);
                count++;
            } catch (JSONException ex) {
                ex.printStackTrace();
            }
        }
        updateIndex();
    }

    // 暂停下载
    synchronized int pauseDownload(long mTaskId) {
        // With an active task, only that task can be paused and any other id gives -100. With
        // none, the map is scanned and the match becomes active before pausing, so later calls
        // find it as the active task.
        if (sdkState != 100) {
            return -300;
        }
        if (hgDownloadTaskOnWork != null) {
            if (hgDownloadTaskOnWork.getTaskId() == mTaskId) {
                return hgDownloadTaskOnWork.pauseDownload();
            } else {
                return -100;
            }
        } else {
            for (String e : hgDownloadTaskHashMap.keySet()) {
                if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                    hgDownloadTaskOnWork = hgDownloadTaskHashMap.get(e);
                }
            }
            if (hgDownloadTaskOnWork != null) {
                return hgDownloadTaskOnWork.pauseDownload();
            } else {
                return -100;
            }
        }
    }

    // 恢复下载
    synchronized int resumeDownload(long mTaskId) {
        // Same id as the active task: resume it and rewrite the index when the code is 0. Another
        // id: find it in the map and switch only if the current task canBeInterrupted, cancelling
        // and waiting on the semaphore as startDownload does; -201 when it refuses or the wait is
        // interrupted, -100 when no task has that id.
        if (sdkState != 100) {
            return -300;
        }
        if (hgDownloadTaskOnWork != null) {
            if (hgDownloadTaskOnWork.getTaskId() == mTaskId) {
                int code = hgDownloadTaskOnWork.resumeDownload();
                if (code == 0) {
                    updateTaskMap();
                }
                return code;
            } else {
                HGDownloadTask target;
                int state = -100;
                target = null;
                for (String e : hgDownloadTaskHashMap.keySet()) {
                    if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                        target = hgDownloadTaskHashMap.get(e);
                    }
                }
                if (target != null) {
                    if (hgDownloadTaskOnWork.canBeInterrupted()) {
                        hgDownloadTaskOnWork.tryCancel();
                        try {
                            semaphore.acquire();
                            semaphore.release();
                            hgDownloadTaskOnWork = target;
                            state = hgDownloadTaskOnWork.resumeDownload();
                            hgDownloadTaskHashMap.put(hgDownloadTaskOnWork.getVersionId(), hgDownloadTaskOnWork);
                            if (state == 0) {
                                updateTaskMap();
                            }
                        } catch (InterruptedException e) {
                            state = -201;
                        }
                    } else {
                        state = -201;
                    }
                }
                return state;
            }
        } else {
            // No active task: adopt the matching task and resume it; this path does not rewrite
            // the index.
            for (String e : hgDownloadTaskHashMap.keySet()) {
                if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                    hgDownloadTaskOnWork = hgDownloadTaskHashMap.get(e);
                }
            }
            if (hgDownloadTaskOnWork != null) {
                return hgDownloadTaskOnWork.resumeDownload();
            } else {
                return -100;
            }
        }
    }

    // getTaskInfo
    String getTaskInfo(long mTaskId) {
        // Returns the task's info string; the failure codes -300 and -100 are carried in an
        // HGDownloadTaskInfo state field instead of a number.
        if (sdkState != 100) {
            HGDownloadTaskInfo hgDownloadTaskInfo = new HGDownloadTaskInfo();
            hgDownloadTaskInfo.setState(-300);
            return hgDownloadTaskInfo.toString();
        }
        HGDownloadTask target = null;
        for (String e : hgDownloadTaskHashMap.keySet()) {
            if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                target = hgDownloadTaskHashMap.get(e);
            }
        }
        if (target != null) {
            return target.getTaskInfo();
        }
        HGDownloadTaskInfo hgDownloadTaskInfo = new HGDownloadTaskInfo();
        hgDownloadTaskInfo.setState(-100);
        return hgDownloadTaskInfo.toString();
    }

    // 获取下载速度
    synchronized long getDownloadSpeed(long mTaskId) {
        // Any task in the map can be queried by id, not only the active one.
        if (sdkState != 100) {
            return -300L;
        }
        HGDownloadTask target = null;
        for (String e : hgDownloadTaskHashMap.keySet()) {
            if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                target = hgDownloadTaskHashMap.get(e);
            }
        }
        if (target != null) {
            return target.getDownloadSpeed();
        } else {
            return -100L;
        }
    }

    // 完成下载
    int finishTask(long mTaskId) {
        // Follows pauseDownload: only the active task can be finished, or, when none is active,
        // the matching task is adopted first.
        if (sdkState != 100) {
            return -300;
        }
        if (hgDownloadTaskOnWork != null) {
            if (hgDownloadTaskOnWork.getTaskId() == mTaskId) {
                return hgDownloadTaskOnWork.finishTask();
            } else {
                return -100;
            }
        } else {
            for (String e : hgDownloadTaskHashMap.keySet()) {
                if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                    hgDownloadTaskOnWork = hgDownloadTaskHashMap.get(e);
                }
            }
            if (hgDownloadTaskOnWork != null) {
                return hgDownloadTaskOnWork.finishTask();
            } else {
                return -100;
            }
        }
    }

    synchronized int enableMobileData(long mTaskId) {
        // Looks up any task in the map, active or not, and delegates to it.
        if (sdkState != 100) {
            return -300;
        }
        HGDownloadTask target = null;
        for (String e : hgDownloadTaskHashMap.keySet()) {
            if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                target = hgDownloadTaskHashMap.get(e);
            }
        }
        if (target != null) {
            return target.enableMobileData();
        } else {
            return -100;
        }
    }

    void removeTask(String mVersionId) {
        // The index is rewritten from the map in every case, so a call for an unknown version
        // still refreshes index.json.
        if (hgDownloadTaskHashMap.get(mVersionId) != null) {
            hgDownloadTaskHashMap.remove(mVersionId);
        }
        updateTaskMap();
    }

    // 清除并关闭下载
    synchronized int cancelAndClearDownload(long mTaskId) {
        // Prefers the active task, then any mapped task with that id; hgDownloadTaskOnWork is left
        // unchanged either way.
        if (sdkState != 100) {
            return -300;
        }
        if (hgDownloadTaskOnWork != null && hgDownloadTaskOnWork.getTaskId() == mTaskId) {
            return hgDownloadTaskOnWork.cancelAndClearDownload();
        } else {
            HGDownloadTask target = null;
            for (String e : hgDownloadTaskHashMap.keySet()) {
                if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                    target = hgDownloadTaskHashMap.get(e);
                }
            }
            if (target != null) {
                return target.cancelAndClearDownload();
            } else {
                return -100;
            }
        }
    }

    // 取消下载
    synchronized int cancelDownload(long mTaskId) {
        // Same lookup order as cancelAndClearDownload, with the active pointer left as it is.
        if (sdkState != 100) {
            return -300;
        }
        if (hgDownloadTaskOnWork != null && hgDownloadTaskOnWork.getTaskId() == mTaskId) {
            return hgDownloadTaskOnWork.cancelDownload();
        } else {
            HGDownloadTask target = null;
            for (String e : hgDownloadTaskHashMap.keySet()) {
                if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                    target = hgDownloadTaskHashMap.get(e);
                }
            }
            if (target != null) {
                return target.cancelDownload();
            } else {
                return -100;
            }
        }
    }

    synchronized long getDownloadSize(long mTaskId) {
        // Delegates to the matching task, or -100 when none has that id.
        if (sdkState != 100) {
            return -300L;
        }
        HGDownloadTask target = null;
        for (String e : hgDownloadTaskHashMap.keySet()) {
            if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                target = hgDownloadTaskHashMap.get(e);
            }
        }
        if (target != null) {
            return target.getDownloadSize();
        } else {
            return -100L;
        }
    }

    synchronized int getTaskStatus(long mTaskId) {
        // Task status from the matching task, or -100 when the id is unknown.
        if (sdkState != 100) {
            return -300;
        }
        HGDownloadTask target = null;
        for (String e : hgDownloadTaskHashMap.keySet()) {
            if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                target = hgDownloadTaskHashMap.get(e);
            }
        }
        if (target != null) {
            return target.getTaskStatus();
        } else {
            return -100;
        }
    }

    synchronized long getTotalDownloadSize(long mTaskId) {
        // Delegates to the matching task's total size, or -100 when none has that id.
        if (sdkState != 100) {
            return -300L;
        }
        HGDownloadTask target = null;
        for (String e : hgDownloadTaskHashMap.keySet()) {
            if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                target = hgDownloadTaskHashMap.get(e);
            }
        }
        if (target != null) {
            return target.getTotalDownloadSize();
        } else {
            return -100L;
        }
    }

    synchronized int getDecompressProgress(long mTaskId) {
        // Decompression progress from the matching task, or -100 when the id is unknown.
        if (sdkState != 100) {
            return -300;
        }
        HGDownloadTask target = null;
        for (String e : hgDownloadTaskHashMap.keySet()) {
            if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getTaskId() == mTaskId) {
                target = hgDownloadTaskHashMap.get(e);
            }
        }
        if (target != null) {
            return target.getDecompressProgress();
        } else {
            return -100;
        }
    }

    // 获取预估需要获取资源的总大小
    long getEstimatedDownloadSize(String mVersionId, List<HGDownloadFile> mFileList) {
        // Returns remaining bytes: the listed sizes minus bytes already on disk, with no readiness
        // check. Example: files of 100 and 50 bytes, the first complete on disk (100) and the
        // second a 20-byte .downloading part, give 150 - 120 = 30.
        long totalSize = 0;
        long alreadyDownloadSize = 0;
        for (HGDownloadFile item : mFileList) {
            totalSize += item.getSize();
        }
        File infoFile = new File(downloadPath + "/" + mVersionId + "/" + mVersionId + ".json");
        if (infoFile.exists()) {
            BufferedReader infoFileReader;
            StringBuilder outputInfo = new StringBuilder();
            try {
                infoFileReader = new BufferedReader(new FileReader(infoFile));
                String line;
                while ((line = infoFileReader.readLine()) != null) {
                    outputInfo.append(line);
                }
                JSONObject infoJsonObject = new JSONObject(outputInfo.toString());
                for (HGDownloadFile item : mFileList) {
                    // Info records are keyed by the file's url, and the stored fileName locates it
                    // under downloadPath/versionId/download.
                    JSONObject info = infoJsonObject.optJSONObject(item.url);
                    String fileName = "";
                    if (info != null) {
                        fileName = info.optString("fileName", "");
                    }
                    if (!fileName.equals("")) {
                        File fileNormal = new File(downloadPath + "/" + mVersionId + "/download/" + fileName);
                        // A complete file counts its full length and skips the partial one, so no
                        // file is counted twice from the download folder.
                        if (fileNormal.exists()) {
                            alreadyDownloadSize += fileNormal.length();
                            continue;
                        }
                        File fileTemp = new File(downloadPath + "/" + mVersionId + "/download/" + fileName + ".downloading");
                        if (fileTemp.exists()) {
                            alreadyDownloadSize += fileTemp.length();
                        }
                    }
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }

        }

        // File collapses the doubled slash, so this reads
        // downloadPath/versionId/versionId-decompress.json; it maps each url to a byte count, and
        // a url absent from it adds 0.
        File fileCompressInfo = new File(downloadPath + "/" + mVersionId + "//" + mVersionId + "-decompress.json");
        if (fileCompressInfo.exists()) {
            BufferedReader reader;
            StringBuilder compressInfoString = new StringBuilder();
            try {
                reader = new BufferedReader(new FileReader(fileCompressInfo));
                String line;
                while ((line = reader.readLine()) != null) {
                    compressInfoString.append(line);
                }
                JSONObject infoJsonObject = new JSONObject(compressInfoString.toString());
                for (HGDownloadFile item : mFileList) {
                    alreadyDownloadSize += infoJsonObject.optLong(item.url, 0);
                }
            } catch (FileNotFoundException e) {
                e.printStackTrace();
            } catch (IOException e) {
                e.printStackTrace();
            } catch (JSONException e) {
                e.printStackTrace();
            }
        } else {
            LogHelper.Log(1, "notExist");
        }

        LogHelper.Log(1, "+++++++++++++++alreadyDownloadSize2:" + alreadyDownloadSize);
        return totalSize - alreadyDownloadSize;
    }

    // 清除下载的文件
    int clearAllTasks() {
        // Cancels and clears the active task, then empties the index and map and deletes the whole
        // root while holding the shared permit; index.json goes with the directory and is
        // recreated by the next startDownload.
        if (sdkState != 100) {
            return -300;
        }
        if (hgDownloadTaskOnWork != null) {
            hgDownloadTaskOnWork.cancelAndClearDownload();
        }
        try {
            // Taking the permit makes this wait for whichever task holds it, and no task can take
            // it while the directory is deleted.
            semaphore.acquire();
            indexFileJson = new JSONArray();
            hgDownloadTaskHashMap.clear();
            HGDownloadKt.deleteDirectory(downloadPath);
            semaphore.release();
        } catch (InterruptedException e) {
            // 被中断时仍按成功返回
        }
        return 0;
    }

    void checkHashMapSize(String versionId) {
        // When the map holds MAX_TASK_SIZE or more entries, the one with the smallest
        // getLastUpdateTime is removed. A stored time of 0 counts as not yet seeded, so with times
        // A:0, B:5, C:3 met in that order, B becomes the candidate, then C, and C is removed.
        if (hgDownloadTaskHashMap.size() >= MAX_TASK_SIZE) {
            String removeId = "";
            long lastUpdateTime = 0;
            for (String e : hgDownloadTaskHashMap.keySet()) {
                if (lastUpdateTime == 0) {
                    lastUpdateTime = Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getLastUpdateTime();
                    removeId = e;
                } else {
                    if (Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getLastUpdateTime() < lastUpdateTime) {
                        lastUpdateTime = Objects.requireNonNull(hgDownloadTaskHashMap.get(e)).getLastUpdateTime();
                        removeId = e;
                    }
                }
            }
            hgDownloadTaskHashMap.remove(removeId);
        }
        // Inserts hgDownloadTaskOnWork, so callers must assign the new task to it before calling;
        // it runs after the eviction so the new entry is never the one removed.
        hgDownloadTaskHashMap.put(versionId, hgDownloadTaskOnWork);
        updateTaskMap();
        // Keys are snapshotted on the caller's thread; clearCache then runs later on
        // mainRunThreadPool with that snapshot.
        String[] keys = hgDownloadTaskHashMap.keySet().toArray(new String[]{});
        mainRunThreadPool.execute(new Runnable() {
            @Override
            public void run() {
                HGDownloadKt.clearCache(downloadPath, keys);
            }
        });
    }

    void onCreate(Context context) {
        // Registers the connectivity receiver; any failure is printed and the manager keeps
        // working without network-change calls. Pair with onDestroy on the same context.
        try {
            IntentFilter intentFilter = new IntentFilter();
            intentFilter.addAction(NET_WORK_CHANGE);
            context.registerReceiver(netWorkStateReceiver, intentFilter);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void onDestroy(Context context) {
        // unregisterReceiver throws IllegalArgumentException for a receiver not registered, which
        // is caught and printed here.
        try {
            context.unregisterReceiver(netWorkStateReceiver);
        } catch (Exception e) {
            e.printStackTrace();
        }
    }

    void taskRemove() {
        // Clears only the active pointer; the task stays in the map and index, so later calls can
        // still find it by id.
        if (hgDownloadTaskOnWork != null) {
            hgDownloadTaskOnWork = null;
        }
    }

    /**
     * Lets callers poll readiness after init: 100 means loading finished and operations are
     * accepted.
     */
    int getSdkState() {
        return sdkState;
    }
}
