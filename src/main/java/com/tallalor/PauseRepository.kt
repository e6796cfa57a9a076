/*
 * Keeps battery-related pauses in a local database and syncs them with a server through the
 * request executor. The save methods open a pause for a tagging mode, set the duration of the open
 * manual pause, or mark a pause as resumed with its end values. The resume and create writes clear
 * the synced flag, so getPauseCount picks those rows up. getPauseCount creates rows that have no
 * server id, and sends updates for resumed rows that do. getResumeCount pulls the server's pauses
 * into the local store, and findOpenPause is the lookup shared by the save methods.
 */
package com.tallalor

import com.dralafen.Outcome
import com.dralafen.RequestExecutor
import com.common.AndroidUtils
import com.galnetor.CreatePauseCall
import com.galnetor.GetPauseCall
import com.galnetor.UpdatePauseCall
import com.symeria.DiagnosticLogger
import com.app.model.RecordingCommand
import com.app.model.TaggingMode
import com.dalvetec.BatteryPauseTracker
import com.drarorio.api.v3.definition.exceptions.AuthenticationException
import com.drarorio.repository.internal.RepositoryDb
import com.zenbevex.Clocks
import java.util.Date
import javax.inject.Inject

private const val LOG_TAG = "PauseRepo"

class PauseRepository @Inject constructor(
  private val db: RepositoryDb,
  private val api: RequestExecutor
) : BatteryPauseTracker {
  /**
   * Fetches the pauses from the server and stores them locally
   */
  override suspend fun getResumeCount(): Int {
    // On success, each returned pause is converted and saved, and the server's pausesSize is
    // returned rather than the number saved, so a null pause list still returns pausesSize. A
    // failure is logged and yields 0.
    return when (val outcome = api.fetch(GetPauseCall(
        AndroidUtils.getAppId(),
        currentUserId()
    ))) {
      is Outcome.Failure -> {
        DiagnosticLogger.info(LOG_TAG, "Failed to fetch pauses from server", outcome.error)
        0
      }
      is Outcome.Success -> {
        outcome.data.pauses?.let { serverPauses ->
          serverPauses.forEach { pause -> db.pauseDao.savePause(PauseConverter.toDbPause(pause)) }
        }
        outcome.data.pausesSize
      }
    }
  }

  /**
   * Process the pauses that need to be uploaded to the server
   */
  override suspend fun getPauseCount(): Int {
    // Only calls that return true are counted. For example, with 3 unsynced rows where one already
    // has a server id but is not yet resumed, at most 2 count.
    val toUpload = db.pauseDao.getUnsynced()
    DiagnosticLogger.debug(LOG_TAG, "Trying to upload ${toUpload.size} pauses")

    var actuallyUploaded = 0
    // An AuthenticationException, which uploadPauseUpdate rethrows, ends the loop, and the
    // remaining rows stay unsynced until the next call. Any other throwable is logged and the loop
    // moves on to the next row.
    for (pause in toUpload) {
      try {
        // A null or blank serverId means the row was never created on the server. Only RESUME rows
        // are sent as updates, because the update carries the end date, end battery level and
        // duration.
        if (pause.serverId.isNullOrBlank()) {
          if (uploadNewPause(pause)) actuallyUploaded++
        } else {
          // Try to upload an existing pause "update"
          if (pause.actionType == RecordingCommand.RESUME) {
            if (uploadPauseUpdate(pause)) actuallyUploaded++
          } else {
            DiagnosticLogger.debug(LOG_TAG, "Will not update pause: ${pause.type}/${pause.serverId} - no end time yet")
          }
        }
      } catch (e: AuthenticationException) {
        // Stop uploading
        break
      } catch (e: Throwable) {
        // Log and continue with the next pause
        DiagnosticLogger.error(LOG_TAG, "TKY-406 Error while saving synced pause", e)
      }
    }

    return actuallyUploaded
  }

  /**
   * Only the open MANUAL pause gets the new duration. The copy keeps its existing synced flag and
   * is written back with insertAll.
   */
  override suspend fun saveBatteryPause(duration: Long) {
    // Update the duration of the manual pause
    val pause = findOpenPause(TaggingMode.MANUAL)
    if (pause == null) {
      DiagnosticLogger.error(LOG_TAG, "Cannot update nonexistent manual pause")
    } else {
      db.pauseDao.insertAll(arrayOf(pause.copy(duration = duration)))
    }
  }

  /**
   * Resume the pause for the specified tagging mode
   */
  override suspend fun saveBatteryState(type: TaggingMode, batteryLevel: Double, batteryPauseThreshold: Double) {
    // The end date comes from the wall clock. Setting synced to false queues the row, which goes
    // out as an update once it has a serverId.
    val pause = findOpenPause(type)
    if (pause == null) {
      DiagnosticLogger.info(LOG_TAG, "Cannot resume nonexistent pause")
    } else {
      // Save the resume and mark for upload
      db.pauseDao.insertAll(arrayOf(
          pause.copy(
              actionType = RecordingCommand.RESUME,
              synced = false,
              batteryThreshold = batteryPauseThreshold,
              endBatteryLevel = batteryLevel,
              endDate = Date(Clocks.wallClockMillis())
          )
      ))
    }
  }

  /**
   * Save a pause for the given tagging mode for the specified duration
   */
  override suspend fun saveBatteryStateWithDuration(
    type: TaggingMode,
    duration: Long,
    batteryLevel: Double,
    batteryPauseThreshold: Double
  ) {
    // Refuses a second open pause for the same type. The new row has no serverId, so getPauseCount
    // will send a create for it.
    val pause = findOpenPause(type)
    if (pause != null) {
      DiagnosticLogger.error(LOG_TAG, "Pause of type $type already exists, not creating another one")
    } else {
      db.pauseDao.insertAll(arrayOf(
          DbPause(
              type = type,
              actionType = RecordingCommand.PAUSE,
              synced = false,
              startDate = Date(Clocks.wallClockMillis()),
              startBatteryLevel = batteryLevel,
              batteryThreshold = batteryPauseThreshold,
              duration = duration,
              deviceId = AndroidUtils.getAppId()
          )
      ))
    }
  }

  private suspend fun findOpenPause(type: TaggingMode): DbPause? {
    val openPauses = db.pauseDao.getOpenByType(type)
    // More than one open pause is only logged. The first one is returned, and an empty list gives
    // null.
    if (openPauses.size > 1) {
      DiagnosticLogger.error(LOG_TAG, "Database inconsistent: More than one un-paused summary!!")
    }
    return openPauses.firstOrNull()
  }

  private suspend fun uploadNewPause(dbPause: DbPause): Boolean {
    // The start time is sent in milliseconds. If a pauseId comes back, it is stored with synced
    // still false, so a later resume is sent as an update. A failure or a null pauseId returns
    // false, and the row keeps no serverId so it is retried.
    when (val created = api.fetch(
        CreatePauseCall(
            AndroidUtils.getAppId(),
            dbPause.startDate.time,
            dbPause.startBatteryLevel,
            PauseConverter.toThriftPauseType(dbPause.type)
        )
    )) {
      is Outcome.Failure -> {
        DiagnosticLogger.verbose(LOG_TAG, "Failed to create pause", created.error)
        return false
      }
      is Outcome.Success -> {
        created.data.pauseId?.also { pauseId ->
          val pause = dbPause.copy(synced = false, serverId = pauseId)
          db.pauseDao.insertAll(arrayOf(pause))
          DiagnosticLogger.debug(LOG_TAG, "Created pause: ${pause.type}/${pause.serverId}")
          if (pause.synced) {
            uploadPauseUpdate(pause)
          }
          return true
        }
      }
    }
    return false
  }

  private suspend fun uploadPauseUpdate(dbPause: DbPause): Boolean {
    // A missing end date, end battery level or duration is sent as 0. On success the row is stored
    // with synced set to true, which removes it from the unsynced set.
    when (val updated = api.fetch(
        UpdatePauseCall(
            dbPause.serverId,
            dbPause.endDate?.time ?: 0L,
            dbPause.endBatteryLevel ?: 0.0,
            dbPause.duration ?: 0L
        )
    )) {
      is Outcome.Success -> {
        db.pauseDao.insertAll(arrayOf(
            dbPause.copy(synced = true)
        ))
        return true
      }
      is Outcome.Failure -> {
        // An authentication failure is rethrown to stop getPauseCount's loop. Other failures
        // return false and leave the row unsynced.
        if (updated.error is AuthenticationException) {
          DiagnosticLogger.error(LOG_TAG, "AuthenticationException while aggressively uploading Pauses", updated.error)
          throw AuthenticationException().setMessage("")
        } else {
          DiagnosticLogger.verbose(LOG_TAG, "Failed to update existing pause", updated.error)
        }
      }
    }
    return false
  }

  private fun currentUserId(): Long {
    return 0
  }
}
