/*
 * Maps one update task row. Every column has an empty-string or zero default, so Room can create
 * the entity without arguments.
 */
package com.quadavio.gameupdate.repo

import android.arch.persistence.room.Entity
import android.arch.persistence.room.PrimaryKey

@Entity(tableName = "update_task_record")
data class GameUpdateTaskEntity(
    var taskId: String = "",
    var appCode: String = "",
    var downloadId: Long = 0,
    var localVersion: String = "",
    var localApkPath: String = "",
    var targetVersion: String = "",
    var status: Int = 0,
    var updateType: Int = 0,
    var downloadFileMd5: String = "",
    var apkPath: String = "",
    @PrimaryKey(autoGenerate = true)
    var id: Long = 0
)
