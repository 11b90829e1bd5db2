/*
 * Keeps one Room database for the whole process, built on the first read of db with the
 * application taken from GameUpdateGlobalContext, which must be set by then.
 */
package com.quadavio.gameupdate.repo

import android.arch.persistence.room.Room
import com.quadavio.gameupdate.core.GameUpdateGlobalContext

object DatabaseManager {

    private const val dbName = "db_game_update"

    /**
     * Kotlin's lazy is synchronized by default, so threads that read db at the same moment still
     * get a single instance.
     */
    val db: GameUpdateDatabase by lazy {
        val builder =
            Room.databaseBuilder(
                GameUpdateGlobalContext.application,
                GameUpdateDatabase::class.java,
                dbName
            )
        builder.addMigrations().build()
    }
}
