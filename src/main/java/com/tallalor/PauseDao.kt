/*
 * Declares storage for pauses, with savePause as a default method built on getByServerId and
 * insertAll. A pause without a server ID is dropped, and an unknown pause is saved only if it has
 * ended. A known pause keeps the stored battery threshold and row id, and it also keeps the stored
 * duration when the incoming one is null.
 */
package com.tallalor

import com.app.model.TaggingMode
import com.symeria.DiagnosticLogger
import java.util.Locale

interface PauseDao {

    suspend fun getUnsynced(): List<DbPause>

    // Merges a pause received from the platform with the stored one of the same server ID before saving it
    suspend fun savePause(pause: DbPause) {
        val serverPauseID = pause.serverId
        if (serverPauseID.isNullOrBlank()) {
            DiagnosticLogger.error("PauseDao", "Received pause from platform without an ID - ignoring")
            return
        }
        // If several rows share the server ID, only the first match is used.
        val pauseInDb = getByServerId(serverPauseID).firstOrNull()
        var pauseToSave = pause
        if (pauseInDb == null) {
            // An unknown pause that is still open, with endDate null or Date(0), is logged and not
            // stored.
            if (!pause.isEnded) {
                DiagnosticLogger.info("PauseDao", "Received unknown ${pause.type.toString().lowercase(Locale.ROOT)} pause from platform without a valid end time - ignoring")
                return
            }
        } else {
            val newDuration = pause.duration ?: pauseInDb.duration
            // Carrying the stored id means insertAll receives the existing row's id instead of the
            // default 0.
            pauseToSave = pause.copy(
                    batteryThreshold = pauseInDb.batteryThreshold,
                    duration = newDuration,
                    id = pauseInDb.id)
        }
        insertAll(arrayOf(pauseToSave))
    }

    suspend fun insertAll(pauses: Array<DbPause>)

    suspend fun getByServerId(serverId: String): List<DbPause>

    suspend fun getOpenByType(pauseType: TaggingMode): List<DbPause>
}
