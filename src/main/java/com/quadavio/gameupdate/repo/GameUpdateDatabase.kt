/*
 * Declares the Room database at schema version 1 with one table of update task records, whose DAO
 * Room generates.
 */
package com.quadavio.gameupdate.repo

import android.arch.persistence.room.Database
import android.arch.persistence.room.RoomDatabase

@Database(entities = [GameUpdateTaskEntity::class], version = 1, exportSchema = false)
abstract class GameUpdateDatabase : RoomDatabase() {
    abstract fun updateTaskDao(): GameUpdateTaskDao
}
