/*
 * Runs one versioned download-and-decompress job and exposes its progress as numeric state codes
 * held in a shared HGDownloadTaskInfo. Control methods such as startDownload, resumeDownload,
 * pauseDownload and the cancel methods check the current state, pick a new one and hand the work
 * to HGDownloadServiceKt, passing in the single listener. The service then reports back through
 * hgDownloadTaskListener, which sets the state reached and logs begin/leave events through
 * EventLogManager. A semaphore permit is taken before cancelAndClear and interrupt calls and given
 * back in the onCanceled or onInterrupted callback. Query methods return negative codes when the
 * state does not allow the request, and -100 once the state is 106.
 */
package com.quadavio.download;

import android.content.Context;
import android.text.TextUtils;

import com.quadavio.download.contacts.EventLogManager;
import com.quadavio.download.contacts.HGDownloadConst;
import com.quadavio.download.contacts.HGDownloadFile;
import com.quadavio.download.contacts.HGDownloadTaskInfo;
import com.quadavio.download.utils.HGDownloadKt;

import java.io.File;
import java.util.HashMap;
import java.util.List;
import java.util.Timer;
import java.util.TimerTask;
import java.util.concurrent.ScheduledThreadPoolExecutor;
import java.util.concurrent.Semaphore;

import org.json.JSONObject;

@SuppressWarnings("unused")
public class HGDownloadTask {

    private final Context context;
    private final HGDownloadServiceKt hgDownloadServiceKt;
    private final HGDownloadTaskManagement hgDownloadTaskManagement;
    /**
     * Shared with other tasks. cancelAndClearDownload and tryCancel take permits, and onCanceled
     * or onInterrupted give one back.
     */
    private final Semaphore semaphore;

    private final String versionId;
    private long taskId;
    private final String downloadPath;
    private final String decompressPath;
    /**
     * Kept so that resumeDownload can restart from scratch with the same files when the service
     * cannot resume.
     */
    private List<HGDownloadFile> hgDownloadFileList;
    /**
     * Refreshed on each start or successful resume, and exposed through getDataJson and
     * getLastUpdateTime.
     */
    private long lastUpdateTime;
    private final ScheduledThreadPoolExecutor workThread;
    private boolean needCompress = true;

    /**
     * Summed from file sizes when the task is built or when a start is refused on mobile data;
     * otherwise it is set by the setDownloadTotalSize callback and reset to 0 on cancel or finish.
     */
    private long totalDownloadSize = 0L;
    private final HGDownloadTaskInfo hgDownloadTaskInfo = new HGDownloadTaskInfo();
    /**
     * Picks between the paired states used by this class: 101/112 while running and 102/113 while
     * stopped, the first of each pair when mobile data is allowed.
     */
    private boolean isUseMobileData = false;

    /**
     * Set by the startDecompress callback, so that a matching leave_decompress event is logged at
     * most once by whichever ending callback runs first.
     */
    private boolean startDecompress = false;
    /**
     * Once the download callback has fired, the cancel, interrupt and pause callbacks skip their
     * leave_download event, which downloadFinish has already logged.
     */
    private boolean downloadFinish = false;

    /**
     * canBeInterrupted returns false while the state is one of these.
     */
    private final int[] notInterruptedState = new int[]{107, 108, 109, 110, 111};

    /**
     * canBeResume returns true only for these states. resumeDownload still refuses 209 with -201.
     */
    private final int[] canResumeState = new int[]{102, 113, 106, 209};

    private Timer timer;
    private TimerTask timerTask;

    /**
     * Restores a task from saved values such as those written by getDataJson. A null file list is
     * allowed here and marks the task with state 209 instead of summing sizes.
     */
    public HGDownloadTask(Context context, HGDownloadTaskManagement hgDownloadTaskManagement, String versionId, long taskId, String downloadPath, String decompressPath, long lastUpdateTime, List<HGDownloadFile> hgDownloadFileList, Semaphore semaphore, HGDownloadServiceKt hgDownloadServiceKt, ScheduledThreadPoolExecutor workThread, boolean needCompress) {
        this.context = context;
        this.hgDownloadTaskManagement = hgDownloadTaskManagement;
        this.versionId = versionId;
        this.taskId = taskId;
        this.downloadPath = downloadPath;
        this.decompressPath = decompressPath;
        this.hgDownloadFileList = hgDownloadFileList;
        this.semaphore = semaphore;
        this.hgDownloadServiceKt = hgDownloadServiceKt;
        this.lastUpdateTime = lastUpdateTime;
        this.workThread = workThread;
        this.needCompress = needCompress;
        // isUseMobileData still holds its field value at this point, so this picks the stopped
        // state before any start.
        if (isUseMobileData) {
            hgDownloadTaskInfo.setState(102);
        } else {
            hgDownloadTaskInfo.setState(113);
        }
        if (hgDownloadFileList == null) {
            hgDownloadTaskInfo.setState(209);
        } else {
            for (HGDownloadFile hgDownloadFile : hgDownloadFileList) {
                totalDownloadSize += hgDownloadFile.size;
            }
        }
    }

    /**
     * Builds a fresh task whose id and update time come from the clock. The file list must be
     * non-null, because the size loop reads it directly.
     */
    public HGDownloadTask(Context context, HGDownloadTaskManagement hgDownloadTaskManagement, String versionId, String downloadPath, String decompressPath, List<HGDownloadFile> hgDownloadFileList, Semaphore semaphore, HGDownloadServiceKt hgDownloadServiceKt, ScheduledThreadPoolExecutor workThread) {
        this.context = context;
        this.hgDownloadTaskManagement = hgDownloadTaskManagement;
        this.versionId = versionId;
        this.downloadPath = downloadPath;
        this.decompressPath = decompressPath;
        this.hgDownloadFileList = hgDownloadFileList;
        this.semaphore = semaphore;
        this.hgDownloadServiceKt = hgDownloadServiceKt;
        this.taskId = System.currentTimeMillis();
        this.lastUpdateTime = System.currentTimeMillis();
        this.workThread = workThread;
        if (isUseMobileData) {
            hgDownloadTaskInfo.setState(102);
        } else {
            hgDownloadTaskInfo.setState(113);
        }
        for (HGDownloadFile hgDownloadFile : hgDownloadFileList) {
            totalDownloadSize += hgDownloadFile.size;
        }
    }

    public HGDownloadTaskInfo getHgDownloadTaskInfo() {
        return hgDownloadTaskInfo;
    }

    public long getLastUpdateTime() {
        return lastUpdateTime;
    }

    /**
     * Negates HGDownloadKt.checkState over notInterruptedState for the current state.
     */
    boolean canBeInterrupted() {
        return !HGDownloadKt.checkState(notInterruptedState, hgDownloadTaskInfo.getState());
    }

    boolean canBeResume() {
        return HGDownloadKt.checkState(canResumeState, hgDownloadTaskInfo.getState());
    }

    /**
     * Stops the job and asks the service to clear its data. It returns 0 once the request is sent,
     * not when the work is done. The semaphore is taken before the call, and the onCanceled
     * callback gives a permit back.
     */
    int cancelAndClearDownload() {
        if (hgDownloadTaskInfo.getState() == 106) {
            return -100;
        } else if (hgDownloadTaskInfo.getState() == 110 || hgDownloadTaskInfo.getState() == 106) {
            return -207;
        } else {
            hgDownloadTaskInfo.setState(110);
            // Blocks until a permit is free. If the wait is interrupted, the trace is printed and
            // the cancel still goes ahead.
            try {
                semaphore.acquire();
            } catch (InterruptedException e) {
                e.printStackTrace();
            }
            hgDownloadServiceKt.cancelAndClear(versionId, hgDownloadTaskListener);
        }
        return 0;
    }

    /**
     * Like cancelAndClearDownload, but no semaphore permit is taken before asking the service to
     * cancel.
     */
    int cancelDownload() {
        if (hgDownloadTaskInfo.getState() == 106) {
            return -100;
        } else if (hgDownloadTaskInfo.getState() == 110 || hgDownloadTaskInfo.getState() == 106) {
            return -207;
        } else {
            hgDownloadTaskInfo.setState(110);
            hgDownloadServiceKt.cancel(versionId, hgDownloadTaskListener);
        }
        return 0;
    }

    /**
     * Returns -209 if mobile data was already enabled. Otherwise it flips a running or stopped
     * state to its mobile-data twin, for example 112 to 101 and 113 to 102.
     */
    int enableMobileData() {
        if (hgDownloadTaskInfo.getState() == 106) {
            return -100;
        }
        if (isUseMobileData) {
            return -209;
        }
        isUseMobileData = true;
        hgDownloadServiceKt.enableMobileData();
        if (hgDownloadTaskInfo.getState() == 112) {
            hgDownloadTaskInfo.setState(101);
        } else if (hgDownloadTaskInfo.getState() == 113) {
            hgDownloadTaskInfo.setState(102);
        }
        return 0;
    }

    /**
     * Only allowed after the success callback has set 105. The state moves to 111 and the service
     * is told; in every other non-106 state it returns -203.
     */
    int finishTask() {
        if (hgDownloadTaskInfo.getState() == 106) {
            return -100;
        }
        if (hgDownloadTaskInfo.getState() == 105) {
            hgDownloadTaskInfo.setState(111);
            hgDownloadServiceKt.finishTask();
            return 0;
        }
        return -203;
    }

    /**
     * Writes the fields the restoring constructor accepts. Any exception turns the result into
     * null, so callers must check for it.
     */
    public JSONObject getDataJson() {
        JSONObject jsonObject = new JSONObject();
        try {
            jsonObject.put("taskId", taskId);
            jsonObject.put("versionId", versionId);
            jsonObject.put("lastUpdateTime", lastUpdateTime);
            jsonObject.put("decompressPath", decompressPath);
            jsonObject.put("needCompress", needCompress);
        } catch (Exception e) {
            e.printStackTrace();
            jsonObject = null;
        }
        return jsonObject;
    }

    /**
     * Progress comes from the service only in states 101, 112, 104 and 105. Every other state
     * except 106 gives -206.
     */
    synchronized int getDecompressProgress() {
        if (hgDownloadTaskInfo.getState() == 106) {
            return -100;
        } else if (hgDownloadTaskInfo.getState() == 101 || hgDownloadTaskInfo.getState() == 112 || hgDownloadTaskInfo.getState() == 104 || hgDownloadTaskInfo.getState() == 105) {
            return hgDownloadServiceKt.getDecompressProgress();
        }
        return -206;
    }

    /**
     * Same rule as getDecompressProgress, with 103 also accepted. The refusal code is -205.
     */
    synchronized long getDownloadSize() {
        if (hgDownloadTaskInfo.getState() == 106) {
            return -100L;
        } else if (hgDownloadTaskInfo.getState() == 101 || hgDownloadTaskInfo.getState() == 103 || hgDownloadTaskInfo.getState() == 112 || hgDownloadTaskInfo.getState() == 104 || hgDownloadTaskInfo.getState() == 105) {
            return hgDownloadServiceKt.getDownloadSize();
        }
        return -205L;
    }

    /**
     * Live speed is given only while running (101/112). States 103, 104 and 105 report 0, and
     * every other state gives -204.
     */
    synchronized long getDownloadSpeed() {
        if (hgDownloadTaskInfo.getState() == 106) {
            return -100L;
        } else if (hgDownloadTaskInfo.getState() == 101 || hgDownloadTaskInfo.getState() == 112) {
            return hgDownloadServiceKt.getDownloadSpeed();
        } else if (hgDownloadTaskInfo.getState() != 103 && hgDownloadTaskInfo.getState() != 104 && hgDownloadTaskInfo.getState() != 105) {
            return -204L;
        }
        return 0L;
    }

    long getTaskId() {
        return taskId;
    }

    /**
     * In state 106 the stored info is hidden and a blank info with state -100 is returned in its
     * place.
     */
    String getTaskInfo() {
        if (hgDownloadTaskInfo.getState() == 106) {
            HGDownloadTaskInfo hgDownloadTaskInfoNew = new HGDownloadTaskInfo();
            hgDownloadTaskInfoNew.setState(-100);
            return hgDownloadTaskInfoNew.toString();
        } else {
            return hgDownloadTaskInfo.toString();
        }
    }

    synchronized int getTaskStatus() {
        if (hgDownloadTaskInfo.getState() == 106) {
            return -100;
        }
        return hgDownloadTaskInfo.getState();
    }

    synchronized long getTotalDownloadSize() {
        if (hgDownloadTaskInfo.getState() == 106) {
            return -100L;
        }
        return totalDownloadSize;
    }

    String getVersionId() {
        return versionId;
    }

    /**
     * Reacts only to the two strings HGDownloadKt.isWifiConnected reports. A null or empty result,
     * or any other value, changes nothing.
     */
    void netWorkChange() {
        if (context != null) {
            String netState = HGDownloadKt.isWifiConnected(context);
            if (!TextUtils.isEmpty(netState)) {
                // Only state 112, the running state without mobile data, is paused. A task in 101
                // keeps running on mobile data.
                if (netState.equals("Mobile data")) {
                    if (hgDownloadTaskInfo.getState() == 112) {
                        pauseDownload();
                    }
                    return;
                }
                // Only the stopped state without mobile data (113) is resumed automatically. 102
                // tasks wait for a caller.
                if (netState.equals("Wi-Fi")) {
                    if (hgDownloadTaskInfo.getState() == 113) {
                        resumeDownload();
                    }
                    return;
                }
            }
        }
    }

    /**
     * A running or decompressing task (101, 112, 104) moves to 108 and waits for the onPaused
     * callback to settle on 102 or 113. Any state not handled here returns -200.
     */
    int pauseDownload() {
        if (hgDownloadTaskInfo.getState() == 106) {
            return -100;
        } else if (hgDownloadTaskInfo.getState() == 101 || hgDownloadTaskInfo.getState() == 112 || hgDownloadTaskInfo.getState() == 104) { // task still in progress
            hgDownloadTaskInfo.setState(108);
            hgDownloadServiceKt.pause();
        } else if (hgDownloadTaskInfo.getState() == 105) {
            hgDownloadServiceKt.pause();
            if (isUseMobileData) {
                hgDownloadTaskInfo.setState(102);
            } else {
                hgDownloadTaskInfo.setState(113);
            }
        } else {
            return -200;
        }

        return 0;
    }

    /**
     * Returns -208 when mobile data is disabled but the device is on it. States 102, 113 and
     * failure codes of 200 and above are resumable; anything else gives -201.
     */
    int resumeDownload() {
        if (hgDownloadTaskInfo.getState() == 106) {
            return -100;
        } else if (hgDownloadTaskInfo.getState() == 209) {
            return -201;
        } else {
            String netState = HGDownloadKt.isWifiConnected(context);
            if (!isUseMobileData && netState != null && netState.equals("Mobile data")) {
                return -208;
            }
            // Failure states reach here only when they are not 209, which was refused above.
            if (hgDownloadTaskInfo.getState() == 102 || hgDownloadTaskInfo.getState() >= 200 || hgDownloadTaskInfo.getState() == 113) {
                HGDownloadConst.ExceptionSaver.setExceptionTrack("");
                HGDownloadConst.ExceptionSaver.setErrorCode(0);
                startDecompress = false;
                downloadFinish = false;
                // When the service can resume in place, the task enters 109 and the listener later
                // reports progress. When it cannot, the job is started afresh through
                // startDownload with the stored list and flags, and its result is ignored.
                if (hgDownloadServiceKt.resume()) {
                    hgDownloadTaskInfo.clear();
                    hgDownloadTaskInfo.setState(109);
                    lastUpdateTime = System.currentTimeMillis();
                    hgDownloadTaskManagement.updateTaskMap();
                    EventLogManager.getInstance().track("begin_download", new HashMap<String, Object>());
                } else
                    startDownload(context, hgDownloadFileList, isUseMobileData, needCompress);
                return 0;
            }
        }
        return -201;
    }

    /**
     * Accepts states 102, 113, 106 and any failure of 200 or above, and otherwise returns -101
     * without changes. Settings, timestamps and the task map are updated even if the network check
     * then blocks the start, and the task id is returned in both cases.
     */
    synchronized long startDownload(Context context, List<HGDownloadFile> hgDownloadFileList, boolean isUseMobileData, boolean needCompress) {
        if (!(hgDownloadTaskInfo.getState() == 102 || (hgDownloadTaskInfo.getState() >= 200) || hgDownloadTaskInfo.getState() == 106 || hgDownloadTaskInfo.getState() == 113)) {
            return -101L;
        }
        this.isUseMobileData = isUseMobileData;
        this.needCompress = needCompress;
        HGDownloadConst.ExceptionSaver.setExceptionTrack("");
        HGDownloadConst.ExceptionSaver.setErrorCode(0);
        this.hgDownloadFileList = hgDownloadFileList;
        lastUpdateTime = System.currentTimeMillis();
        hgDownloadTaskManagement.updateTaskMap();
        // A restored task keeps its saved id, and only a zero id is replaced by the clock.
        if (taskId == 0)
            taskId = System.currentTimeMillis();
        totalDownloadSize = 0L;
        String netState = HGDownloadKt.isWifiConnected(context);
        boolean netFlag = true;
        if (!isUseMobileData && netState != null && netState.equals("Mobile data")) { //关闭移动流量下载 当前为移动流量
            netFlag = false;
        }
        // For example, with mobile data disabled and the device on "Mobile data", no service call
        // is made, the state stays as it was, and files of 300 and 700 give a total of 1000. When
        // the start goes ahead, the state becomes 107 and the total stays 0 until
        // setDownloadTotalSize arrives.
        if (netFlag) {
            hgDownloadTaskInfo.clear();
            hgDownloadTaskInfo.setState(107);
            startDecompress = false;
            downloadFinish = false;
            hgDownloadServiceKt.startDownload(context, versionId, downloadPath, decompressPath, this.hgDownloadFileList, taskId, isUseMobileData, needCompress, hgDownloadTaskListener);
            EventLogManager.getInstance().track("begin_download", new HashMap<String, Object>());
        } else {
            totalDownloadSize = 0;
            for (int i = 0; i < hgDownloadFileList.size(); i++) {
                totalDownloadSize += hgDownloadFileList.get(i).size;
            }
        }
        return taskId;
    }

    /**
     * Forces state 110 with no state check, then asks the service to interrupt. onInterrupted
     * later gives back one permit and settles the state.
     */
    synchronized void tryCancel() {
        hgDownloadTaskInfo.setState(110);
        try {
            // With 5 permits free all 5 are taken; with 2 or fewer free one permit is taken,
            // blocking if none is free. If the wait is interrupted, interrupt is never called.
            if (semaphore.availablePermits() > 2) {
                semaphore.acquire(semaphore.availablePermits());
            } else {
                semaphore.acquire();
            }
            hgDownloadServiceKt.interrupt(versionId, hgDownloadTaskListener);
        } catch (InterruptedException e) {
            e.printStackTrace();
        }
    }

    /**
     * Callbacks from HGDownloadServiceKt. State changes lock hgDownloadTaskInfo, while the task's
     * synchronized methods lock the task itself, so the two sides do not share one lock.
     */
    private final HGDownloadTaskListener hgDownloadTaskListener = new HGDownloadTaskListener() {

        // The service reports creation done, so the task enters its running state, 101 with mobile
        // data or 112 without.
        @Override
        public void createDownloadComplete() {
            if (isUseMobileData) {
                synchronized (hgDownloadTaskInfo) {
                    hgDownloadTaskInfo.setState(101);
                }
            } else {
                synchronized (hgDownloadTaskInfo) {
                    hgDownloadTaskInfo.setState(112);
                }
            }
        }

        @Override
        public void downloadFinish(long tId) {
            // The leave_download event is logged on every call, even when a failed or succeeded
            // state is kept below.
            downloadFinish = true;
            HashMap<String, Object> map = new HashMap<>();
            map.put("state", 103);
            map.put("msg", "");
            EventLogManager.getInstance().track("leave_download", map);
            // The state passes through 103 and ends at 104.
            synchronized (hgDownloadTaskInfo) {
                if (hgDownloadTaskInfo.getState() != 105 && hgDownloadTaskInfo.getState() < 200) {   // a failed unzip keeps its state
                    hgDownloadTaskInfo.setState(103);
                    hgDownloadTaskInfo.setState(104);
                }
            }
        }

        // A 210 report is treated as a stop: the state goes to 113 and the service is unbound.
        // Other reports replace the state with a copy of the incoming info, unless the task is
        // already failed, paused, stopped or in 106, so the first failure is the one kept.
        @Override
        public synchronized void failed(long tId, HGDownloadTaskInfo hgDownloadTaskInfoIn) {
            if (hgDownloadTaskInfoIn.getState() == 210) {
                HashMap<String, Object> map = new HashMap<>();
                map.put("state", 113);
                map.put("msg", "");
                synchronized (hgDownloadTaskInfo) {
                    hgDownloadTaskInfo.setState(113);
                }
                EventLogManager.getInstance().track("leave_download", map);
                hgDownloadServiceKt.unBindService();
            } else {
                HGDownloadTaskInfo hgDownloadTaskInfoNew = new HGDownloadTaskInfo();
                hgDownloadTaskInfoNew.set(hgDownloadTaskInfoIn);
                synchronized (hgDownloadTaskInfo) {
                    if (hgDownloadTaskInfo.getState() < 200 && hgDownloadTaskInfo.getState() != 108 && hgDownloadTaskInfo.getState() != 102 && hgDownloadTaskInfo.getState() != 113 && hgDownloadTaskInfo.getState() != 106) {
                        String exceptionTrack;
                        // The message is track, code and info joined by bars. For example, an
                        // empty or "-1" track with code 0 gives "||" followed by the info, and
                        // track "E" with code 7 gives "E|7|" followed by the info.
                        if (HGDownloadConst.ExceptionSaver.getExceptionTrack().equals("") || HGDownloadConst.ExceptionSaver.getExceptionTrack().equals("-1")) {
                            exceptionTrack = "|";
                        } else {
                            exceptionTrack = HGDownloadConst.ExceptionSaver.getExceptionTrack() + "|";
                        }
                        if (HGDownloadConst.ExceptionSaver.getErrorCode() == 0) {
                            exceptionTrack = exceptionTrack + "|";
                        } else {
                            exceptionTrack = exceptionTrack + HGDownloadConst.ExceptionSaver.getErrorCode() + "|";
                        }
                        exceptionTrack = exceptionTrack + hgDownloadTaskInfoNew.toString();
                        HashMap<String, Object> map = new HashMap<>();
                        map.put("state", hgDownloadTaskInfoNew.getState());
                        map.put("msg", exceptionTrack);
                        // leave_download is logged only when the failure hits a running
                        // mobile-data task (101).
                        if (hgDownloadTaskInfo.getState() == 101) {
                            EventLogManager.getInstance().track("leave_download", map);
                        }
                        if (startDecompress) {
                            startDecompress = false;
                            HashMap<String, Object> mapD = new HashMap<>();
                            mapD.put("state", hgDownloadTaskInfoNew.getState());
                            mapD.put("msg", exceptionTrack);
                            if (needCompress) {
                                mapD.put("decompress", 1);
                            } else {
                                mapD.put("decompress", 0);
                            }
                            EventLogManager.getInstance().track("leave_decompress", mapD);
                        }

                        hgDownloadTaskInfo.set(hgDownloadTaskInfoNew);
                    }
                    // This is checked after the copy above, so a newly stored failure state
                    // unbinds the service, while paused or stopped states keep it bound.
                    if (hgDownloadTaskInfo.getState() != 108 && hgDownloadTaskInfo.getState() != 102 && hgDownloadTaskInfo.getState() != 113) {
                        hgDownloadServiceKt.unBindService();
                    }
                }
            }

        }

        // Runs its body only once per task: when the state is already 106, repeated calls do not
        // log again or release another permit.
        @Override
        public synchronized void onCanceled(long tId, int operation, boolean clearFile, boolean unbidService) {
            synchronized (hgDownloadTaskInfo) {
                if (hgDownloadTaskInfo.getState() != 106) {
                    totalDownloadSize = 0;
                    HashMap<String, Object> map = new HashMap<>();
                    map.put("state", 106);
                    map.put("msg", "");
                    if (!downloadFinish) {
                        EventLogManager.getInstance().track("leave_download", map);
                    }
                    if (startDecompress) {
                        startDecompress = false;
                        HashMap<String, Object> mapD = new HashMap<>();
                        mapD.put("state", 106);
                        mapD.put("msg", "");
                        if (needCompress) {
                            mapD.put("decompress", 1);
                        } else {
                            mapD.put("decompress", 0);
                        }
                        EventLogManager.getInstance().track("leave_decompress", mapD);
                    }

                    hgDownloadTaskInfo.setState(106);
                    // The directory is deleted on workThread, so this callback returns before the
                    // files are gone. The task is removed from management at once.
                    if (clearFile) {
                        File file = new File(downloadPath + "/" + versionId);
                        if (file.exists() && file.isDirectory()) {
                            workThread.execute(new Runnable() {
                                @Override
                                public void run() {
                                    HGDownloadKt.deleteDirectory(downloadPath + "/" + versionId);
                                }
                            });
                        }
                        hgDownloadTaskManagement.removeTask(versionId);
                    }
                    if (unbidService) {
                        hgDownloadServiceKt.unBindService();
                    }
                    // Gives back the permit taken by cancelAndClearDownload or tryCancel before
                    // the manager is told a task was removed.
                    semaphore.release();
                    hgDownloadTaskManagement.taskRemove();
                }
            }
        }

        // Ends in 106 with no events logged and no permit released, unlike onCanceled.
        @Override
        public void onFinished(long tId) {
            synchronized (hgDownloadTaskInfo) {
                totalDownloadSize = 0;
                hgDownloadTaskInfo.setState(106);
                hgDownloadServiceKt.unBindService();
                hgDownloadTaskManagement.removeTask(versionId);
            }
        }

        // Skipped when the task is already stopped (102/113), so no permit is released in that
        // case. A failure state of 200 or above is kept, and any lower state, such as the 110 set
        // by tryCancel, becomes 102 or 113.
        @Override
        public synchronized void onInterrupted(int operation, boolean unbidService) {
            synchronized (hgDownloadTaskInfo) {
                if (!(hgDownloadTaskInfo.getState() == 102 || hgDownloadTaskInfo.getState() == 113)) {
                    HashMap<String, Object> map = new HashMap<>();
                    if (isUseMobileData) {
                        map.put("state", 102);
                    } else {
                        map.put("state", 113);
                    }
                    map.put("msg", "");
                    if (!downloadFinish) {
                        EventLogManager.getInstance().track("leave_download", map);
                    }
                    if (startDecompress) {
                        startDecompress = false;
                        HashMap<String, Object> mapD = new HashMap<>();
                        if (isUseMobileData) {
                            mapD.put("state", 102);
                        } else {
                            mapD.put("state", 113);
                        }
                        mapD.put("msg", "");
                        if (needCompress) {
                            mapD.put("decompress", 1);
                        } else {
                            mapD.put("decompress", 0);
                        }
                        EventLogManager.getInstance().track("leave_decompress", mapD);
                    }

                    // A failure code recorded earlier is kept rather than hidden behind the
                    // stopped state.
                    if (hgDownloadTaskInfo.getState() < 200) {
                        if (isUseMobileData) {
                            hgDownloadTaskInfo.setState(102);
                        } else {
                            hgDownloadTaskInfo.setState(113);
                        }
                    }
                    if (unbidService) {
                        hgDownloadServiceKt.unBindService();

                    }
                    semaphore.release();
                }
            }
        }

        // Same event logging as onInterrupted, but it neither unbinds nor releases a permit. It
        // always moves the state to 102 or 113, whatever it was before.
        @Override
        public void onPaused(long tId) {
            synchronized (hgDownloadTaskInfo) {
                if (!(hgDownloadTaskInfo.getState() == 102 || hgDownloadTaskInfo.getState() == 113)) {
                    HashMap<String, Object> map = new HashMap<>();
                    if (isUseMobileData) {
                        map.put("state", 102);
                    } else {
                        map.put("state", 113);
                    }
                    map.put("msg", "");
                    if (!downloadFinish) {
                        EventLogManager.getInstance().track("leave_download", map);
                    }
                    if (startDecompress) {
                        startDecompress = false;
                        HashMap<String, Object> mapD = new HashMap<>();
                        if (isUseMobileData) {
                            mapD.put("state", 102);
                        } else {
                            mapD.put("state", 113);
                        }
                        mapD.put("msg", "");
                        if (needCompress) {
                            mapD.put("decompress", 1);
                        } else {
                            mapD.put("decompress", 0);
                        }
                        EventLogManager.getInstance().track("leave_decompress", mapD);
                    }
                    if (isUseMobileData) {
                        hgDownloadTaskInfo.setState(102);
                    } else {
                        hgDownloadTaskInfo.setState(113);
                    }
                }
            }
        }

        // Sets the running state to match the mobile-data flag.
        @Override
        public void onResume(long tId) {
            synchronized (hgDownloadTaskInfo) {
                if (isUseMobileData) {
                    hgDownloadTaskInfo.setState(101);
                } else {
                    hgDownloadTaskInfo.setState(112);
                }
            }
        }

        // This write is not made under the hgDownloadTaskInfo lock or the task lock.
        @Override
        public void setDownloadTotalSize(long totalSize) {
            totalDownloadSize = totalSize;
        }

        @Override
        public void startDecompress() {
            // begin_decompress is logged only on the first call after the flag was cleared. Any
            // ending callback that logs leave_decompress clears it again.
            if (!startDecompress) {
                EventLogManager.getInstance().track("begin_decompress", new HashMap<String, Object>());
            }
            startDecompress = true;
        }

        // leave_decompress is logged whether or not startDecompress fired. The 105 state set here
        // is the one finishTask and pauseDownload look for.
        @Override
        public void success(long tId) {
            HashMap<String, Object> mapD = new HashMap<>();
            mapD.put("state", 105);
            mapD.put("msg", "");
            if (needCompress) {
                mapD.put("decompress", 1);
            } else {
                mapD.put("decompress", 0);
            }
            EventLogManager.getInstance().track("leave_decompress", mapD);
            startDecompress = false;
            synchronized (hgDownloadTaskInfo) {
                hgDownloadTaskInfo.setState(105);
            }
        }

    };

}
