/*
 * Runs journey persistence work on an injected background coroutine scope. Journey records go to
 * one store and part records to another. Four methods launch their work and return the Job.
 * exportJourney launches without returning a Job, and uploadPart blocks the calling thread
 * instead.
 */
package com.bridaren.logging

import android.content.Context
import com.app.model.Journey
import com.app.model.JourneyPart
import com.common.FileUtil
import com.dalvetec.JourneyPartStore
import com.dalvetec.JourneyStore
import com.zalneren.UploadSession
import javax.inject.Inject
import javax.inject.Named
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Job
import kotlinx.coroutines.async
import kotlinx.coroutines.launch
import kotlinx.coroutines.runBlocking

class JourneyManager @Inject constructor(
    private val journeyRepo: JourneyStore,
    private val partRepo: JourneyPartStore,
    @Named("coreBackgroundCoroutineScope") private val coroutineScope: CoroutineScope,
) {
    fun saveJourney(journey: Journey, minDistanceOk: Boolean, minSpeedOk: Boolean): Job {
        return coroutineScope.launch {
            journeyRepo.setJourneyStatus(journey, false, minDistanceOk, minSpeedOk)
        }
    }

    fun discardJourney(journeyId: String): Job {
        return coroutineScope.launch {
            journeyRepo.discardJourney(journeyId)
        }
    }

    fun endJourney(journey: Journey, logManager: UploadSession?): Job {
        return coroutineScope.launch {
            journeyRepo.saveJourney(journey)
            // The session is marked final only after the journey save returns; a null session
            // means the journey is only saved.
            logManager?.let { session ->
                session.setFinalPart(true)
            }
        }
    }

    fun uploadPart(part: JourneyPart) {
        // Blocks the caller until the update finishes on the background scope; await rethrows a
        // failure from the update here.
        runBlocking {
            coroutineScope.async {
                partRepo.updatePart(part)
            }.await()
        }
    }

    fun deleteJourney(journeyId: String): Job {
        return coroutineScope.launch {
            journeyRepo.deleteJourney(journeyId)
        }
    }

    // Removes the journey's part files, then finishes the journey and drops its stored parts.
    fun exportJourney(context: Context?, journeyId: String?) {
        // A null context or id returns without launching anything.
        if (context == null) return
        if (journeyId == null) return
        coroutineScope.launch {
            // Parts are read first so their files can be found; deleting the stored parts before
            // this would leave the files with no record.
            val journeyParts = partRepo.getPartsForJourney(journeyId)
            FileUtil.deleteFiles(context, journeyParts)
            journeyRepo.finishJourney(journeyId)
            partRepo.deletePartsForJourney(journeyId)
        }
    }
}
