package com.zallario

import android.content.Context
import com.app.di.Repository
import com.app.model.Journey
import com.app.model.JourneyPart
import com.zallario.JourneyPart as JourneyPartFile
import com.common.JourneyUtils
import com.evrifen.JourneyEndTimeRebuilder
import com.symeria.DiagnosticLogger
import com.dalvetec.JourneyPartStore
import com.dalvetec.JourneyStore
import com.drarorio.core.TelematicsCore
import com.zenbevex.Clocks
import com.zenbevex.SimpleTimer
import java.io.File
import java.util.Date
import javax.inject.Inject

class JourneySanitiser @Inject constructor(
    private val repoMgr: Repository,
    private val journeyRepo: JourneyStore,
    private val partRepo: JourneyPartStore
) {
    companion object {
        private const val TAG = "JourneySanitiser"
    }

    /**
     * Clean the repo in two steps:
     * 1. Remove stale journeys (+ parts) from the DB which do not meet the journey criteria.
     * 2. Remove stale parts from the filesystem and journeys from the DB which do not meet the
     *    criteria.
     *
     * @param core Telematics core instance to use.
     */
    suspend fun cleanAll(core: TelematicsCore?) {
        DiagnosticLogger.verbose(TAG, "cleanAll")
        // Without a core or its service there is no filesystem to scan, so nothing is cleaned.
        if (core == null || core.host == null) {
            return
        }

        // While the repository is not initialised, the whole clean is skipped.
        if (!isRepoReady("cleanAll")) {
            return
        }

        // Runs before the scan below, so the grouping only sees files that survived the DB pass.
        removeStaleJourneys(core)
        val fsParts = JourneyPartFile.listFromFilesystem(core.host)
        // Grouping means each journey is handled once with all its file parts. A journey with no
        // files on disk is not visited here.
        val fsJourneyMap = fsParts.groupBy { it.journeyId }
        fsJourneyMap.forEach { (journeyId, fsParts) ->
            processJourney(core, journeyId, fsParts)
        }
    }

    /**
     * Remove journeys and journey parts from the DB where the journey no longer meets the journey
     * criteria. No checks are performed against the filesystem (i.e. parts are not removed merely
     * because they do not exist on the filesystem).
     */
    private suspend fun removeStaleJourneys(core: TelematicsCore) {
        val allJourneys = journeyRepo.getAllJourneys()
        val currJourneyId = core.logManager?.journeyId ?: ""

        allJourneys.forEach { journey ->
            val journeyId = journey.journeyId

            // Only the journey currently being recorded is kept, and every other journey in the DB
            // has its files, parts and summary deleted here.
            if (journeyId == currJourneyId) {
                DiagnosticLogger.info(
                    TAG, "NOT removing current journey: $currJourneyId"
                )
                return@forEach
            }

            DiagnosticLogger.info(
                TAG, "Removing criteria-failed journey: $journeyId"
            )

            // The filesystem is listed again for each journey, so files deleted for an earlier
            // journey are not picked up again.
            val allFsParts = JourneyPartFile.listFromFilesystem(core.host)
            val fsParts = allFsParts.filter { it.journeyId == journeyId }

            //No checks have been performed. This ensures the journey is cleared from all stores.
            deleteJourneyFiles(fsParts, journeyId, true)

            JourneyUtils.logDiscardedJourney(
                null, null, null, null,
                journeyId,
                journey.startDate,
                Date(journey.startDate.time + journey.duration),
                journey.distance
            )
        }
    }

    /**
     * Check that the database is ready to be used.
     *
     * @param caller Name of the operation being performed.
     * @return TRUE if ready, FALSE if not.
     */
    private fun isRepoReady(caller: String): Boolean {
        val isReady = repoMgr.isInitialized()
        if (!isReady) {
            DiagnosticLogger.info(
                TAG, "Deferring $caller until repo initialisation has completed"
            )
        }
        return isReady
    }

    /**
     * Clean the parts and journey of the given journey ID.
     *  1. If the journey ID matches the current part ID save time by leaving everything alone.
     *  2. Make sure all parts/journeys in the DB match the filesystem.
     *  3. Make sure all parts/journeys meet the journey criteria.
     *
     * @param core Telematics core instance to use.
     * @param journeyId Journey ID to process.
     * @param fsParts List of parts from the filesystem relating to the journey.
     */
    private suspend fun processJourney(
        core: TelematicsCore, journeyId: String, fsParts: List<JourneyPartFile>
    ) {
        // A null log manager gives null here, which never equals a journey ID, so in that case no
        // journey is skipped.
        val currJourneyId = core.logManager?.journeyId
        if (currJourneyId == journeyId) {
            DiagnosticLogger.debug(
                TAG, "Leaving journey $journeyId alone, as in progress"
            )
            return
        }

        val dbJourney = journeyRepo.getJourney(journeyId)
        // True when the journey started more than journeyDuration ago. A zero or negative
        // duration, or a missing DB entry, gives false.
        val isTooOld = isWithinMaxAge(core.journeyDuration, dbJourney)

        if (dbJourney == null || dbJourney.isSynced || isTooOld) {
            val reason = when {
                dbJourney == null -> "No"
                dbJourney.isSynced -> "Synced"
                else -> "Too old"
            }
            DiagnosticLogger.info(
                TAG, "$reason journey for $journeyId, deleting files"
            )
            // File parts and DB parts are always removed, but the summary is removed only when it
            // is too old. A synced journey keeps its summary.
            deleteJourneyFiles(fsParts, journeyId, isTooOld)
            return
        }

        //Ensure all parts from the filesystem exist in the DB.
        syncJourneyParts(journeyId, fsParts)

        //Resolve the last part and repair the journey against it.
        resolveLastPart(journeyId)?.let { lastPart ->
            repairJourney(core, dbJourney, lastPart)
        }
    }

    private fun describeDbPart(dbPart: JourneyPart): String {
        return "${dbPart.journeyId} / ${dbPart.partNumber}"
    }

    /**
     * Ensure every file part has a matching DB part. Any parts that are not in the DB are added.
     * Uploaded parts whose upload time has expired are marked as not uploaded so they will be
     * uploaded again. Any empty files will be deleted.
     *
     * @param journeyId Journey
     * @param fsParts List of file parts.
     */
    private suspend fun syncJourneyParts(journeyId: String, fsParts: List<JourneyPartFile>) {
        val dbParts = partRepo.getPartsForJourney(journeyId)
        fsParts.forEach { fsPart ->
            val dbPart = dbParts.findMatchingPart(fsPart)
            // An empty file is removed from both stores and is never added to the DB.
            if (fsPart.file.length() == 0L) {
                if (dbPart != null) {
                    partRepo.deletePartById(dbPart.partId)
                }
                val deleteResult = fsPart.file.delete()
                DiagnosticLogger.info(
                    TAG, "Removing empty part ${describeFilePart(fsPart)}: " +
                        if (deleteResult) "OK" else "FAIL"
                )
            } else {
                if (dbPart == null) {
                    partRepo.updatePart(
                        JourneyPart(0, journeyId, fsPart.partNumber, false, fsPart.fileName, "")
                    )
                    DiagnosticLogger.info(
                        TAG, "Created new journey part ${describeFilePart(fsPart)}"
                    )
                } else if (dbPart.isPartRecent()) {
                    val freshPart = dbPart.copy(isUploaded = false)
                    partRepo.savePart(freshPart)
                }
            }
        }
    }

    /**
     * Resolve a journey's last part to make sure it is correct. If no parts remain, the journey
     * summary is deleted.
     *
     * @param journeyId Journey to use.
     * @return The last part of the journey.
     */
    private suspend fun resolveLastPart(journeyId: String): JourneyPart? {
        // Read again after syncJourneyParts so that parts just added or removed are counted.
        val dbParts = partRepo.getPartsForJourney(journeyId)
        return if (dbParts.isEmpty()) {
            DiagnosticLogger.info(
                TAG, "No parts remaining for $journeyId, deleting summary"
            )
            journeyRepo.finishJourney(journeyId)
            null
        } else {
            // The final entry of the list is used whatever its isLastPart flag says, and it is
            // marked via markPartSent either way.
            val lastPart = dbParts.last()
            if (!lastPart.isLastPart) {
                DiagnosticLogger.info(TAG, "Forcing last part as ${describeDbPart(lastPart)}")
            } else {
                DiagnosticLogger.verbose(TAG, "Setting last part as ${describeDbPart(lastPart)}")
            }
            partRepo.markPartSent(journeyId, lastPart.partNumber)
            lastPart
        }
    }

    /**
     * Check whether a journey needs repairing, and repair it if necessary.
     *
     * @param core Telematics core instance to use.
     * @param immutableJourney Journey DB entry to check.
     * @param lastPart Last part of the journey.
     */
    private suspend fun repairJourney(
        core: TelematicsCore, immutableJourney: Journey, lastPart: JourneyPart
    ) {
        // Journeys without an end time can be repaired, as the true end time can be found by
        // decrypting the last part.
        val journeyWithTravel = if (immutableJourney.duration == 0L) {
            DiagnosticLogger.info(
                TAG, "Rebuilding journey end time from: ${describeDbPart(lastPart)}"
            )
            // The end time comes from decrypting the part's file in the external files directory.
            // A failed decrypt yields -1.
            val endTime = JourneyEndTimeRebuilder(
                getPartFile(core.host, lastPart), core
            ).run {
                if (decryptFile()) {
                    findJourneyEndTime()
                } else {
                    DiagnosticLogger.warn(
                        TAG, "Could not decrypt ${describeDbPart(lastPart)})"
                    )
                    -1L
                }
            }
            // Only a positive result is saved, as the duration. Zero or negative leaves the
            // journey unchanged, with duration still 0.
            if (endTime > 0L) {
                DiagnosticLogger.info(
                    TAG, "Setting end time from: ${describeDbPart(lastPart)}) to: $endTime"
                )
                val fixed = immutableJourney.copy(duration = endTime)
                journeyRepo.saveJourney(fixed)
                fixed
            } else {
                immutableJourney
            }
        } else {
            immutableJourney
        }

        // Only a zero distance is replaced. The journey is saved with 1.0 so it no longer has zero
        // distance.
        if (journeyWithTravel.distance != 0.0) {
            return
        }

        DiagnosticLogger.info(
            TAG, "Faking journey distance for: ${describeDbPart(lastPart)})"
        )

        // The journey is updated in the DB so that it has a non-zero distance.
        val refreshedJourney = journeyWithTravel.copy(distance = 1.0)
        journeyRepo.saveJourney(refreshedJourney)
    }

    /**
     * Get the file corresponding to a part.
     *
     * @param context Context to use.
     * @param dbPart Part to use.
     * @return Part's file.
     */
    private fun getPartFile(context: Context, dbPart: JourneyPart) =
        File(context.getExternalFilesDir(null), dbPart.fileName)

    private fun describeFilePart(fsPart: JourneyPartFile): String {
        return "${fsPart.journeyId} / ${fsPart.partNumber}"
    }

    /**
     * Delete all files for a given journey, including database entries. The journey entry is
     * only removed when requested.
     *
     * @param fsParts List of parts to delete.
     * @param journeyId ID of the journey to delete files for.
     * @param deleteJourney If TRUE the journey will be removed from the DB.
     */
    private suspend fun deleteJourneyFiles(
        fsParts: List<JourneyPartFile>, journeyId: String, deleteJourney: Boolean
    ) {
        // Failed file deletes are only logged. DB parts for the journey are removed regardless.
        fsParts.forEach { fsPart ->
            val result = fsPart.file.delete()
            if (!result) {
                DiagnosticLogger.info(
                    TAG, "Failed to delete ${describeFilePart(fsPart)}"
                )
            }
        }

        partRepo.deletePartsForJourney(journeyId)
        if (deleteJourney) {
            journeyRepo.finishJourney(journeyId)
        }
    }

    /**
     * Check if there is a valid maximum journey age, and if so, whether the given journey
     * is older than it.
     *
     * @param maxAgeMs Maximum age.
     * @param journey Journey to check.
     */
    private fun isWithinMaxAge(maxAgeMs: Long, journey: Journey?): Boolean {
        return if (maxAgeMs > 0 && journey != null) {
            SimpleTimer.isExpired(
                journey.startDate.time, maxAgeMs, Clocks.wallClockMillis()
            )
        } else {
            false
        }
    }

    private fun JourneyPart.isPartRecent(): Boolean {
        // A part with no upload timestamp is never treated as expired.
        val uploadTimestamp = uploadedAt ?: return false
        return isUploaded && SimpleTimer.isExpired(
            uploadTimestamp.time,
            dayMillis,
            Clocks.wallClockMillis()
        )
    }

    private fun List<JourneyPart>.findMatchingPart(
        fsPart: JourneyPartFile
    ): JourneyPart? {
        // Matches on part number only. This is enough because the list already holds only this
        // journey's parts.
        return find { fsPart.partNumber == it.partNumber }
    }
}
