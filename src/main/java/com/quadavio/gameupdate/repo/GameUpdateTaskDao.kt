/*
 * Declares every read and write on update_task_record. Nearly all of them are keyed by taskId,
 * which is not the primary key. Callers change status, downloadId and apkPath for a task one
 * column at a time, and find rows by app, status, version, or the fields that mark a resumable
 * download. queryCompleteTaskByVersion treats status 2105 as complete. Version filters compare
 * targetVersion as text, so "10" <= "9" holds.
 */
package com.quadavio.gameupdate.repo

import android.arch.persistence.room.Dao
import android.arch.persistence.room.Insert
import android.arch.persistence.room.OnConflictStrategy
import android.arch.persistence.room.Query

@Dao
interface GameUpdateTaskDao {
    /**
     * REPLACE only takes effect when the primary key clashes. An entity whose id is 0 gets a new
     * generated id, so the same taskId can be inserted more than once.
     */
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    fun insert(record: GameUpdateTaskEntity)

    // 更新状态
    @Query("UPDATE update_task_record SET status = :status WHERE taskId = :taskId")
    fun updateStatusByTaskId(taskId: String, status: Int)

    /**
     * Changes every row with this taskId; if no row has it, nothing changes and no error is
     * raised.
     */
    @Query("UPDATE update_task_record SET downloadId = :downloadId WHERE taskId = :taskId")
    fun updateDownloadIdByTaskId(taskId: String, downloadId: Long)

    @Query("UPDATE update_task_record SET apkPath = :apkPath WHERE taskId = :taskId")
    fun updateApkPathByTaskId(taskId: String, apkPath: String)

    @Query("SELECT * FROM update_task_record")
    fun queryAllTask(): List<GameUpdateTaskEntity>

    /**
     * Returns null when no row matches; if several rows share the taskId, only the first row
     * returned is kept.
     */
    @Query("SELECT * FROM update_task_record WHERE taskId = :taskId")
    fun queryRecordByTaskId(taskId: String): GameUpdateTaskEntity?

    @Query("SELECT * FROM update_task_record WHERE appCode = :appCode")
    fun queryTaskByAppCode(appCode: String): List<GameUpdateTaskEntity>

    // 删除指定 taskId 的记录
    @Query("DELETE FROM update_task_record WHERE taskId = :taskId")
    fun deleteTaskRecord(taskId: String)

    // 按状态查询 Task
    @Query("SELECT * FROM update_task_record WHERE status = :status")
    fun queryTaskByStatus(status: Int): List<GameUpdateTaskEntity>

    // 查询已经完成了的 CompleteTask
    @Query("SELECT * FROM update_task_record WHERE targetVersion = :targetVersion and status = 2105")
    fun queryCompleteTaskByVersion(targetVersion: String): List<GameUpdateTaskEntity>

    // 查询过期版本, 传入本地版本 表示不晚于本地版本的记录
    @Query("SELECT * FROM update_task_record WHERE targetVersion <= :localVersion")
    fun queryOutDatedTask(localVersion: String): List<GameUpdateTaskEntity>

    // 查询可能需要恢复的 下载任务
    @Query("SELECT * FROM update_task_record WHERE appCode = :appCode and updateType = :updateType and downloadFileMd5 = :md5 and targetVersion = :targetVersion")
    fun queryResumeTaskRecord(
        appCode: String,
        updateType: Int,
        targetVersion: String,
        md5: String
    ): List<GameUpdateTaskEntity>

    // 删除所有记录
    @Query("DELETE FROM update_task_record")
    fun clearAll()
}
