package com.drarorio.repository.legacy

import android.content.Context
import com.di2.getInstance
import com.symeria.DiagnosticLogger
import com.drarorio.repository.internal.RepositoryDb

/** One-shot migration for the legacy Room DB: migrates rows to the new DB if the old DB exists, then deletes it. */
suspend fun migrate(context: Context) {
    // A null result skips the whole migration and leaves any legacy file in place for a later run.
    val newDb = getInstance(RepositoryDb::class.java)
    if (newDb == null) {
        DiagnosticLogger.debug("RoomDbMigration", "Failed to run migrations for legacy Room DB")
    } else {
        val oldDb = LegacyRoomDb.openIfExists(context)
        if (oldDb == null) {
            DiagnosticLogger.debug("RoomDbMigration", "Legacy Room DB doesn't exist - leaving well alone")
        } else {
            DiagnosticLogger.info("RoomDbMigration", "Legacy Room DB exists - migrating")
            val scoreHistory = oldDb.getLegacyDao().loadScoreHistory()
            newDb.legacyImportDao.saveScoreHistory(scoreHistory)
            // If loading or saving throws, the close and delete below are not reached, so the old
            // file survives for a retry.
            oldDb.close()

            // This must match LegacyRoomDb's DATABASE_NAME. After the delete, openIfExists returns
            // null, so the migration runs only once.
            context.getDatabasePath("FLODB").delete()
            DiagnosticLogger.info("RoomDbMigration", "Legacy Room DB migration complete")
        }
    }
}
