/*
 * Moves rows from a legacy SQLite database into RepositoryDb, then deletes the legacy database
 * file. migrateLegacyDb opens the legacy database and runs four table migrations in a fixed order:
 * journey parts, journeys, component scores, then pauses. Each migration checks that its table
 * exists, reads the rows, writes them through a RepositoryDb DAO and then drops the table, so a
 * later run skips tables that were already moved.
 */
package com.zalrovia.migration

import android.content.Context
import android.database.sqlite.SQLiteDatabase
import com.app.di.RepositoryManager
import com.bridaren.toJourneyModel
import com.bridaren.upload.toJourneyPart
import com.belrilor.JourneyComponentScoreReader
import com.belrilor.JourneyReader
import com.belrilor.PartReader
import com.belrilor.PauseReader
import com.di2.getInstance
import com.symeria.DiagnosticLogger
import com.app.model.RecordingCommand
import com.app.model.TaggingMode
import com.tallalor.DbPause as PauseEntity
import com.dortatia.SyncAction
import com.dortatia.TripRecord
import com.drarorio.repository.internal.RepositoryDb
import java.util.Date

// PRAGMA table_info yields no rows when the table is missing.
fun tableExists(database: SQLiteDatabase, tableName: String): Boolean {
    val cursor = database.rawQuery(
        "PRAGMA table_info($tableName)",
        null
    )
    // A row means the table has at least one column, so the table exists.
    val exists = cursor.moveToNext()
    cursor.close()
    return exists
}

fun dropTable(database: SQLiteDatabase, tableName: String) {
    // IF EXISTS turns dropping a table that is already gone into a no-op.
    database.execSQL("DROP TABLE IF EXISTS $tableName;")
}

/**
 * Copies the legacy SQL tables into [RepositoryDb], then deletes the legacy database.
 * The repository is flagged as initialized in every outcome except failure.
 */
suspend fun migrateLegacyDb(context: Context) {
    val db = getInstance(RepositoryDb::class.java)
    if (db == null) {
        DiagnosticLogger.debug(
            "LegacyDbMigrations",
            "Failed to run migrations for legacy SQL database"
        )
        RepositoryManager.initialized.set(true)
        return
    }

    val dbPath = context.getDatabasePath("COREDB")
    if (!dbPath.exists()) {
        DiagnosticLogger.debug(
            "LegacyDbMigrations",
            "Legacy DB doesn't exist - leaving well alone"
        )
        RepositoryManager.initialized.set(true)
        return
    }

    DiagnosticLogger.info(
        "LegacyDbMigrations",
        "Legacy DB exists - migrating"
    )

    val helper = DatabaseHelper(context)
    val legacyDb = helper.writableDatabase
    // use closes the legacy database even if a migration throws, but the exception still
    // propagates. The helper close and the file deletion below are then skipped.
    legacyDb.use {
        migrateJourneyParts(it, db)
        migrateJourneys(it, db)
        migrateJourneyComponentScores(it, db)
        migratePauses(it, db)
    }
    helper.close()

    // The file is removed only after every migration has returned, so a failed run keeps the
    // legacy data for a retry.
    context.deleteDatabase(helper.databaseName)

    DiagnosticLogger.info(
        "LegacyDbMigrations",
        "Legacy DB migration complete"
    )

    RepositoryManager.initialized.set(true)
}

suspend fun migrateJourneys(legacyDb: SQLiteDatabase, db: RepositoryDb) {
    if (tableExists(legacyDb, "journey")) {
        val journeys = JourneyReader
            .queryJourneys(legacyDb)
            .map {
                it.summary.toJourneyModel(it.minDistanceOk, it.minSpeedOk)
            }

        // The list is spread into varargs, so an empty journey table still makes one upsert call
        // with no items.
        db.journeyDao.upsertJourneys(*journeys.toTypedArray())

        // Dropping after the write means that if the write throws, the table stays for the next
        // run.
        dropTable(legacyDb, "journey")
    }
}

suspend fun migratePauses(legacyDb: SQLiteDatabase, db: RepositoryDb) {
    if (tableExists(legacyDb, "PauseRecord")) {
        PauseReader
            .queryPauses(legacyDb)
            .map { it.toPauseRecord() }
            .also { db.pauseDao.insertAll(it.toTypedArray()) }
        dropTable(legacyDb, "PauseRecord")
    }
}

suspend fun migrateJourneyParts(legacyDb: SQLiteDatabase, db: RepositoryDb) {
    if (tableExists(legacyDb, "journey_parts")) {
        PartReader.queryParts(legacyDb)
            .map { it.toJourneyPart() }
            .also { db.journeyPartDao.insertAll(*it.toTypedArray()) }
        dropTable(legacyDb, "journey_parts")
    }
}

suspend fun migrateJourneyComponentScores(legacyDb: SQLiteDatabase, db: RepositoryDb) {
    if (tableExists(legacyDb, "journey_component_score_table")) {
        JourneyComponentScoreReader
            .readScores(legacyDb)
            .also { db.journeyComponentScoreDao.insertScores(it.toTypedArray()) }
        dropTable(legacyDb, "journey_component_score_table")
    }
}

fun TripRecord.toPauseRecord() = PauseEntity(
    type = toStartType(endConfidence),
    actionType = toPauseType(startConfidence),
    synced = isPaused,
    startDate = Date(startTime),
    startBatteryLevel = startLat,
    batteryThreshold = startLon,
    endBatteryLevel = endLat,
    duration = endTime,
    // A zero timestamp means no value was stored.
    endDate = if (lastTime == 0L) {
        null
    } else {
        Date(lastTime)
    },
    serverId = source,
    deviceId = label,
    id = sequence
)

/**
 * Only an exact match with SyncAction.PAUSE.typeId gives PAUSE; any other value, including an
 * unknown one, gives RESUME.
 */
private fun toPauseType(value: Int) =
    if (value == SyncAction.PAUSE.typeId) {
        RecordingCommand.PAUSE
    } else {
        RecordingCommand.RESUME
    }

/**
 * For example, a value equal to SyncAction.AUTO.typeId gives AUTO, and every other value falls
 * back to MANUAL.
 */
private fun toStartType(value: Int) =
    if (value == SyncAction.AUTO.typeId) {
        TaggingMode.AUTO
    } else {
        TaggingMode.MANUAL
    }
