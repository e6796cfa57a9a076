package com.drarorio.repository.legacy

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import com.beltetro.ScoreHistoryStore

/** Old DB implementation, using Room technology. */
abstract class LegacyRoomDb : RoomDatabase() {
    abstract fun getLegacyDao(): ScoreHistoryStore

    companion object {
        private const val DATABASE_NAME = "FLODB"

        /** Attempts to locate an old DB, as represented by one that exists in the given Context. If legacy DB is not present, returns null. */
        fun openIfExists(context: Context): LegacyRoomDb? {
            // Checks for the file first so this never creates an empty "FLODB" database. A null
            // result means there is nothing to migrate.
            return if (context.getDatabasePath(DATABASE_NAME).exists()) {
                Room.databaseBuilder(context, LegacyRoomDb::class.java, DATABASE_NAME).build()
            } else {
                null
            }
        }
    }
}
