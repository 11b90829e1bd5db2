/*
 * Builds the download strategy for an update type. Type 1 wraps the patch URL, length, MD5 and
 * file id in a PatchPackageUpdateStrategy, and type 0 does the same with the full-package fields
 * for a FullPackageUpdateStrategy. Both save into <downloadPath>/<targetVersion> under the task id
 * plus a suffix. Any other type, or an empty URL, returns null, which the caller reports as an
 * invalid update type.
 */
package com.quadavio.gameupdate.core

import com.quadavio.gameupdate.model.DownloadFileInfo
import com.quadavio.gameupdate.model.GameUpdateInfo
import com.quadavio.gameupdate.strategy.FullPackageUpdateStrategy
import com.quadavio.gameupdate.strategy.IUpdateStrategy
import com.quadavio.gameupdate.strategy.PatchPackageUpdateStrategy

object UpdateStrategyFactory {

  const val DOWNLOAD_APK_SUFFIX = "_download.apk"
  const val DOWNLOAD_PATCH_SUFFIX = "_patch"
  /**
   * This is the name of the APK produced from a patch. The task manager's cleanup builds the same
   * name to delete leftovers from merging tasks.
   */
  const val PATCHED_APK_SUFFIX = "_patch.apk"

  fun createUpdateStrategy(updateType: Int, taskId: String, updateInfo: GameUpdateInfo, useMobileData: Boolean): IUpdateStrategy? {
    val tag = "update_${updateInfo.localVersion}_${updateInfo.targetVersion}_$updateType"
    return when (updateType) {
      // 补丁包更新
      1 -> {
        if (updateInfo.downloadPatchUrl.isNotEmpty())
          PatchPackageUpdateStrategy(
            taskId = taskId, downloadPatchInfo = DownloadFileInfo(
              updateInfo.downloadPatchFileId,
              tag,
              updateInfo.downloadPatchUrl,
              updateInfo.downloadPatchLength,
              GameUpdateGlobalContext.downloadPath + "/" + updateInfo.targetVersion,
              taskId + DOWNLOAD_PATCH_SUFFIX,
              updateInfo.downloadPatchMd5,
              useMobileData,
              ""
            )
          )
        else null
      }
      // 全量包更新
      0 -> {
        if (updateInfo.downloadUrl.isNotEmpty())
          FullPackageUpdateStrategy(
            taskId = taskId, downloadFileInfo = DownloadFileInfo(
              updateInfo.downloadFileId,
              tag,
              updateInfo.downloadUrl,
              updateInfo.downloadFileLength,
              GameUpdateGlobalContext.downloadPath + "/" + updateInfo.targetVersion,
              taskId + DOWNLOAD_APK_SUFFIX,
              updateInfo.downloadFileMd5,
              useMobileData,
              ""
            )
          )
        else null
      }
      else -> null
    }
  }


}
