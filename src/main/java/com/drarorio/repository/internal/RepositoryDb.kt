package com.drarorio.repository.internal

import android.content.Context
import androidx.room.Room
import androidx.room.RoomDatabase
import androidx.room.migration.AutoMigrationSpec
import com.dralafen.ScoreBandsMigration
import com.bridaren.JourneyDao
import com.velnelia.JourneyComponentScoreDao
import com.symeria.DiagnosticLogger
import com.beltetro.ScoreHistoryStore
import com.tallalor.PauseDao
import com.beltetro.ScoreSynchronizer
import com.bridaren.upload.JourneyPartDao

/** Main Room database. */
abstract class RepositoryDb : RoomDatabase() {
    abstract val statsDao: ScoreSynchronizer
    abstract val journeyComponentScoreDao: JourneyComponentScoreDao
    abstract val journeyPartDao: JourneyPartDao
    abstract val journeyDao: JourneyDao
    abstract val pauseDao: PauseDao
    abstract val legacyImportDao: ScoreHistoryStore

    /** Auto-migration spec that adds no steps of its own. */
    class EmptyAutoMigration : AutoMigrationSpec

    companion object {
        private const val DATABASE_NAME: String = "RepoDB"

        @Volatile
        private var INSTANCE: RepositoryDb? = null

        /** Returns the current database instance; note that if one doesn't exist it will be built on demand. */
        fun instanceFor(context: Context): RepositoryDb =
            INSTANCE ?: synchronized(this) { INSTANCE ?: buildDatabase(context).also { DiagnosticLogger.info("RepoDB", "Providing new instance of RepositoryDB"); INSTANCE = it } }

        /** Clears a reference to the database by setting to null. */
        fun closeInstance() {
            // Drops the reference before closing the open database, so the next instanceFor
            // builds and logs a fresh instance.
            synchronized(this) {
                val db = INSTANCE
                INSTANCE = null
                db?.close()
            }
        }

        /**
         * Every instance is built with ScoreBandsMigration and stored under the "RepoDB" file
         * name.
         */
        private fun buildDatabase(context: Context): RepositoryDb =
            Room.databaseBuilder(context, RepositoryDb::class.java, DATABASE_NAME)
                .addMigrations(ScoreBandsMigration(context))
                .build()
    }
}
