package com.quadavio.gameupdate.core

import android.content.Context

import com.quadavio.download.HGDownloadSDK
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
  private val workScope = CoroutineScope(Dispatchers.IO + SupervisorJob())
  private var runningTask: GameUpdateTask? = null
  private val taskDao: GameUpdateTaskDao = DatabaseManager.db.updateTaskDao()

  /**
   * 检查对应任务id是否存在
   */
  internal fun checkTaskExist(taskId: Long): Boolean {
    return runningTask != null && runningTask!!.taskId == taskId.toString()
  }

  /**
   * 取消当前任务
   */
  fun cancel(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      -1101
    } else {
      val result = runningTask!!.cancelTask(false)
      runningTask = null
      result
    }
  }

  /**
   * 取消并清空任务
   */
  fun cancelAndClear(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      -1101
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
    workScope.launch {
      val allValidTask = taskDao.queryAllTask()
      LogHelper.d("clear all ${allValidTask.size} tasks")
      allValidTask.forEach {
        if (checkTaskExist(it.taskId.toLong())) {
          cancelAndClear(it.taskId.toLong())
        } else {
          if (it.downloadId > 0) {
            HGDownloadSDK.getInstance().cancelAndClear(it.downloadId)
          }
        }
      }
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
        taskDao.queryTaskByStatus(2104).forEach {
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
      -1101
    } else {
      runningTask!!.enableMobileData()
    }
  }

  /**
   * 安装apk
   */
  fun install(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      -1101
    } else {
      runningTask!!.install()
    }
  }

  /**
   * 暂停当前任务
   */
  fun pause(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      -1101
    } else {
      runningTask!!.pauseTask()
    }
  }

  /**
   * 查询下载速度
   */
  fun queryDownloadSpeed(taskId: Long): Long {
    return if (!checkTaskExist(taskId)) {
      -1101L
    } else {
      runningTask!!.queryDownloadSpeed()
    }
  }

  /**
   * 查询当前任务已下载长度
   */
  fun queryDownloadedLength(taskId: Long): Long {
    return if (!checkTaskExist(taskId)) {
      -1101L
    } else {
      runningTask!!.queryDownloadedLength()
    }
  }

  /**
   * 查询预估下载长度
   */
  fun queryEstimatedDownloadLength(updateType: Int): Long {
    val appCode = PackageUtils.getPackageMetadata(applicationContext, applicationContext.packageName, "hgUpdateAppCode")
    CacheUpdateInfoManager.getUpdateInfo(appCode) ?: return -1108L
    val updateInfo = CacheUpdateInfoManager.getUpdateInfo(appCode)!!
    if (updateInfo.updateType < updateType) {
      return -1104L
    }
    return when (updateType) {
      0 -> updateInfo.estimatedDownloadFileLength
      1 -> updateInfo.estimatedDownloadPatchLength
      else -> -1104L
    }
  }


  /**
   * 查询最新可用的版本信息
   * 回调出LatestGameUpdateResult
   */
  fun queryLatestGameUpdateInfo(callback: (LatestGameUpdateResult) -> Unit) {
    val appCode = PackageUtils.getPackageMetadata(applicationContext, applicationContext.packageName, "hgUpdateAppCode")
    CacheUpdateInfoManager.updateUpdateInfo(appCode, callback)
  }

  fun queryTaskState(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      -1101
    } else runningTask!!.getState()
  }

  /**
   * 获取当前下载任务总长度
   */
  fun queryTotalDownloadLength(taskId: Long): Long {
    return if (!checkTaskExist(taskId)) {
      -1101L
    } else {
      runningTask!!.queryTotalDownloadLength()
    }
  }

  /**
   * 恢复下载
   */
  fun resume(taskId: Long): Int {
    return if (!checkTaskExist(taskId)) {
      -1101
    } else {
      runningTask!!.resumeTask()
    }
  }

  fun setNotificationTitle(titleConfig: String): Int {
    return when (val code = HGDownloadSDK.getInstance().setNotificationTitle(titleConfig)) {
      -109, -108 -> -1107
      0 -> 0
      else -> code
    }

  }

  /**
   * 启动任务方法
   */
  fun update(context: Context, updateType: Int, useMobileData: Boolean): Long {
    val appCode = PackageUtils.getPackageMetadata(applicationContext, applicationContext.packageName, "hgUpdateAppCode")
    CacheUpdateInfoManager.getUpdateInfo(appCode) ?: return -1108L
    if (runningTask != null) {
      LogHelper.i("appCode $appCode has running task")
      return -1102L
    }
    val updateInfo = CacheUpdateInfoManager.getUpdateInfo(appCode)!!.copy(updateType = updateType)

    val downloadApkFileDir = File("${GameUpdateGlobalContext.downloadPath}/${updateInfo.targetVersion}")
    if (!downloadApkFileDir.exists() && !downloadApkFileDir.mkdirs()) {
      LogHelper.d("${downloadApkFileDir.absolutePath} create fail")
      return -1103L
    }

    val taskId: Long = System.currentTimeMillis()
    val updateStrategy = UpdateStrategyFactory.createUpdateStrategy(updateType, "$taskId", updateInfo, useMobileData)
    if (updateStrategy == null) {
      return -1104L
    } else {
      runningTask = GameUpdateTask("$taskId", updateInfo, updateStrategy)
      EventLogManager.initUpdateTask("$taskId", updateInfo)
      runningTask!!.work(context)
    }

    return taskId
  }
}
