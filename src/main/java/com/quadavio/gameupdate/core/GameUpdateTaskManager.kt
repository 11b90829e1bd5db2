/*
 * Keeps at most one update task in memory and sends each per-task call to it. Any call whose id
 * does not match that task gets TASK_NOT_EXIST. update reads the cached update info for the app
 * code found in the package metadata, creates the target-version folder, picks a strategy and
 * starts the task. The cancel calls drop the task so another update can start. Cleanup runs on an
 * IO coroutine scope: it reads task records from the database, then clears downloader entries and
 * deletes download folders.
 */
package com.quadavio.gameupdate.core

import android.content.Context

import com.quadavio.download.HGDownloadSDK
import com.quadavio.gameupdate.GameUpdateConst
import com.quadavio.gameupdate.model.LatestGameUpdateResult
import com.quadavio.gameupdate.repo.DatabaseManager
import com.quadavio.gameupdate.repo.GameUpdateTaskDao
import com.quadavio.gameupdate.utils.LogHelper
import com.quadavio.gameupdate.utils.PackageUtils
import com.quadavio.gameupdate.utils.stackTraceToString

import java.io.File

import android.database.sqlite.SQLiteDiskIOException
import android.database.sqlite.SQLiteFullException

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch

object GameUpdateTaskManager {
  private val applicationContext = GameUpdateGlobalContext.application
  /**
   * The SupervisorJob stops one failed cleanup coroutine from cancelling the scope, so later
   * launches still run.
   */
  private val workScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
  /**
   * This is the only live task. update sets it, and only cancel and cancelAndClear set it back to
   * null.
   */
  private var runningTask: GameUpdateTask? = null
  private val taskDao: GameUpdateTaskDao = DatabaseManager.db.updateTaskDao()

  /**
   * 检查对应任务id是否存在
   */
  internal fun checkTaskExist(taskId: Long): Boolean {
    // Task ids are stored as strings but the API takes a Long, so the comparison uses the decimal
    // text; for example, 42 matches "42".
    return runningTask != null && runningTask!!.taskId == taskId.toString()
  }

  /**
   * 取消当前任务
   */
  fun cancel(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      GameUpdateConst.ApiCode.TASK_NOT_EXIST
    } else {
      // Passing false here is the only difference from cancelAndClear, which passes true.
      val result = runningTask!!.cancelTask(false)
      // Clearing the reference lets update start a new task; otherwise it keeps answering
      // HAS_TASK_RUNNING.
      runningTask = null
      result
    }
  }

  /**
   * 取消并清空任务
   */
  fun cancelAndClear(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      GameUpdateConst.ApiCode.TASK_NOT_EXIST
    } else {
      val cancelCode = runningTask!!.cancelTask(true)
      runningTask = null
      cancelCode
    }
  }

  /**
   * 清除所有任务记录及下载目录
   */
  fun clearAllTask(): Int {
    // The work runs asynchronously, so the 0 returned below only means the cleanup was scheduled.
    workScope.launch {
      val allValidTask = taskDao.queryAllTask()
      LogHelper.d("clear all ${allValidTask.size} tasks")
      allValidTask.forEach {
        // Only the task held in memory goes through its own cancel path. Other records have their
        // downloader entry cleared directly, and only if one was created (downloadId > 0).
        if (checkTaskExist(it.taskId.toLong())) {
          cancelAndClear(it.taskId.toLong())
        } else {
          if (it.downloadId > 0) {
            HGDownloadSDK.getInstance().cancelAndClear(it.downloadId)
          }
        }
      }
      // Records are deleted only after every download has been cancelled, and then the whole
      // download root is removed.
      taskDao.clearAll()
      File(GameUpdateGlobalContext.downloadPath).deleteRecursively()
    }
    return 0
  }

  /**
   * 清除过期任务和过期文件
   */
  fun clearOutdatedTaskAndFile() {
    workScope.launch {
      val localVersion = PackageUtils.getPackageVersion(GameUpdateGlobalContext.application, GameUpdateGlobalContext.application.packageName)
      try {
        // The filter keeps records whose target version compares at or below the installed
        // version, for example a target equal to the installed one. Each such record loses its
        // version folder, its downloader entry and its database row.
        taskDao.queryAllTask().filter { PackageUtils.compareVersion(it.targetVersion, localVersion) <= 0 }.forEach {
          val outDatedDir = File("${GameUpdateGlobalContext.downloadPath}/${it.targetVersion}")
          if (outDatedDir.exists()) {
            outDatedDir.deleteRecursively()
            //文件夹
            LogHelper.d("clear outdated direct ${outDatedDir.absolutePath}")
          }
          if (it.downloadId > 0) {
            HGDownloadSDK.getInstance().cancelAndClear(it.downloadId)
          }
          LogHelper.d("clear outdated task ${it.taskId}")
          taskDao.deleteTaskRecord(it.taskId)
        }
        // 2104: 已合并补丁包的任务状态
        taskDao.queryTaskByStatus(GameUpdateConst.TaskStatus.MERGING).forEach {
          val mergedApk = File("${GameUpdateGlobalContext.downloadPath}/${it.targetVersion}/${it.taskId}${UpdateStrategyFactory.PATCHED_APK_SUFFIX}")
          if (mergedApk.exists()) {
            LogHelper.d("clear outdated merge apk: ${mergedApk.name}")
            mergedApk.delete()
          }
        }
      } catch (e: SQLiteFullException) {
        LogHelper.e("clearOutdatedTaskAndFile exception: ${e.stackTraceToString()}")
      } catch (e: SQLiteDiskIOException) {
        LogHelper.e("clearOutdatedTaskAndFile exception: ${e.stackTraceToString()}")
      }
    }
  }

  /**
   * 设置解禁移动网络
   */
  fun enableMobileData(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      GameUpdateConst.ApiCode.TASK_NOT_EXIST
    } else {
      runningTask!!.enableMobileData()
    }
  }

  /**
   * 安装apk
   */
  fun install(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      GameUpdateConst.ApiCode.TASK_NOT_EXIST
    } else {
      runningTask!!.install()
    }
  }

  /**
   * 暂停当前任务
   */
  fun pause(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      GameUpdateConst.ApiCode.TASK_NOT_EXIST
    } else {
      runningTask!!.pauseTask()
    }
  }

  /**
   * 查询下载速度
   */
  fun queryDownloadSpeed(taskId: Long): Long {
    return if (!checkTaskExist(taskId)) {
      // The Int error code is widened so it fits the Long return type used for speeds.
      GameUpdateConst.ApiCode.TASK_NOT_EXIST.toLong()
    } else {
      runningTask!!.queryDownloadSpeed()
    }
  }

  /**
   * 查询当前任务已下载长度
   */
  fun queryDownloadedLength(taskId: Long): Long {
    return if (!checkTaskExist(taskId)) {
      GameUpdateConst.ApiCode.TASK_NOT_EXIST.toLong()
    } else {
      runningTask!!.queryDownloadedLength()
    }
  }

  /**
   * 查询预估下载长度
   */
  fun queryEstimatedDownloadLength(updateType: Int): Long {
    val appCode = PackageUtils.getPackageMetadata(applicationContext, applicationContext.packageName, "hgUpdateAppCode")
    // The cache is read twice. This first read only returns early when nothing is cached for the
    // app code.
    CacheUpdateInfoManager.getUpdateInfo(appCode) ?: return GameUpdateConst.ApiCode.NO_UPDATE_INFO_EXIST.toLong()
    val updateInfo = CacheUpdateInfoManager.getUpdateInfo(appCode)!!
    // The cached updateType is the highest type that may be queried. If it is 0 and 1 is
    // requested, 0 < 1, so INVALID_UPDATE_TYPE is returned.
    if (updateInfo.updateType < updateType) {
      return GameUpdateConst.ApiCode.INVALID_UPDATE_TYPE.toLong()
    }
    return when (updateType) {
      0 -> updateInfo.estimatedDownloadFileLength
      1 -> updateInfo.estimatedDownloadPatchLength
      else -> GameUpdateConst.ApiCode.INVALID_UPDATE_TYPE.toLong()
    }
  }


  /**
   * 查询最新可用的版本信息
   * 回调出LatestGameUpdateResult
   */
  fun queryLatestGameUpdateInfo(callback: (LatestGameUpdateResult) -> Unit) {
    val appCode = PackageUtils.getPackageMetadata(applicationContext, applicationContext.packageName, "hgUpdateAppCode")
    // This refreshes the cache that update and queryEstimatedDownloadLength read; until it is
    // filled they return NO_UPDATE_INFO_EXIST.
    CacheUpdateInfoManager.updateUpdateInfo(appCode, callback)
  }

  fun queryTaskState(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      GameUpdateConst.ApiCode.TASK_NOT_EXIST
    } else runningTask!!.getState()
  }

  /**
   * 获取当前下载任务总长度
   */
  fun queryTotalDownloadLength(taskId: Long): Long {
    return if (!checkTaskExist(taskId)) {
      GameUpdateConst.ApiCode.TASK_NOT_EXIST.toLong()
    } else {
      runningTask!!.queryTotalDownloadLength()
    }
  }

  /**
   * 恢复下载
   */
  fun resume(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      GameUpdateConst.ApiCode.TASK_NOT_EXIST
    } else {
      runningTask!!.resumeTask()
    }
  }

  fun setNotificationTitle(titleConfig: String): Int {
    // The download SDK's -109 and -108 are folded into DATA_PROCESS_ERROR. 0 and every other code
    // pass through unchanged.
    return when (val code = HGDownloadSDK.getInstance().setNotificationTitle(titleConfig)) {
      -109, -108 -> GameUpdateConst.ApiCode.DATA_PROCESS_ERROR
      0 -> 0
      else -> code
    }

  }

  /**
   * 启动任务方法
   */
  fun update(context: Context, updateType: Int, useMobileData: Boolean): Long {
    val appCode = PackageUtils.getPackageMetadata(applicationContext, applicationContext.packageName, "hgUpdateAppCode")
    // Missing update info is checked before a running task, so it takes precedence.
    CacheUpdateInfoManager.getUpdateInfo(appCode) ?: return GameUpdateConst.ApiCode.NO_UPDATE_INFO_EXIST.toLong()
    if (runningTask != null) {
      LogHelper.i("appCode $appCode has running task")
      return GameUpdateConst.ApiCode.HAS_TASK_RUNNING.toLong()
    }
    // The copy carries the requested updateType in place of the cached one, and it is what the
    // strategy, the task and the event log all receive.
    val updateInfo = CacheUpdateInfoManager.getUpdateInfo(appCode)!!.copy(updateType = updateType)

    // Files go under <downloadPath>/<targetVersion>, the same folder clearOutdatedTaskAndFile
    // deletes once that version is installed.
    val downloadApkFileDir = File("${GameUpdateGlobalContext.downloadPath}/${updateInfo.targetVersion}")
    if (!downloadApkFileDir.exists() && !downloadApkFileDir.mkdirs()) {
      LogHelper.d("${downloadApkFileDir.absolutePath} create fail")
      return GameUpdateConst.ApiCode.INVALID_DOWNLOAD_PATH.toLong()
    }

    // The current time in milliseconds becomes the task id. It is returned to the caller and also
    // used as the file-name prefix.
    val taskId: Long = System.currentTimeMillis()
    val updateStrategy = UpdateStrategyFactory.createUpdateStrategy(updateType, "$taskId", updateInfo, useMobileData)
    if (updateStrategy == null) {
      return GameUpdateConst.ApiCode.INVALID_UPDATE_TYPE.toLong()
    } else {
      // runningTask is set before work starts, so calls made during or after work can find it by
      // id.
      runningTask = GameUpdateTask("$taskId", updateInfo, updateStrategy)
      EventLogManager.initUpdateTask("$taskId", updateInfo)
      runningTask!!.work(context)
    }

    return taskId
  }
}
