/*
 * Keeps journey parts waiting for upload in the Room database and uploads a single part through
 * the request executor. The storage methods pass calls to the DAO, converting between the app's
 * JourneyPart record and the local Room entity with toJourneyPart and toJourneyRecord. uploadPart
 * builds a JourneyPartUploadRequest from the journey, the file and the build details, then sends
 * it. It turns every outcome into an UploadResult and falls back to FAILURE.
 */
package com.bridaren.upload

import com.api.ApiManager
import com.app.model.Journey
import com.app.model.JourneyPart as JourneyPartRecord
import com.dralafen.Outcome
import com.dralafen.RequestExecutor
import com.galnetor.UploadJourneyPartCall
import com.symeria.DiagnosticLogger
import com.dalvetec.JourneyPartStore
import com.dalvetec.UploadResult
import com.drarorio.api.v3.definition.data.DeviceIdentifier
import com.drarorio.api.v3.definition.data.JourneyPartUploadRequest
import com.drarorio.repository.internal.RepositoryDb
import java.io.File
import javax.inject.Inject
import kotlin.coroutines.cancellation.CancellationException

/**
 * Database interface for journey parts to be uploaded.
 */
class JourneyPartRepositoryImpl @Inject constructor(
    private val db: RepositoryDb,
    private val api: RequestExecutor,
) : JourneyPartStore {
    /**
     * Returns only the rows that the DAO's getPartsToUpload query selects, each converted to the
     * app record.
     */
    override suspend fun getAllParts(): List<JourneyPartRecord> =
        db.journeyPartDao.getPartsToUpload().map { journeyPart ->
            journeyPart.toJourneyRecord()
        }

    override suspend fun savePart(part: JourneyPartRecord) {
        db.journeyPartDao.insertAll(part.toJourneyPart())
    }

    /**
     * Uses the same insertAll call as savePart, so updating an existing part depends on how that
     * DAO insert treats a row whose id already exists.
     */
    override suspend fun updatePart(part: JourneyPartRecord) {
        db.journeyPartDao.insertAll(part.toJourneyPart())
    }

    override suspend fun getPartsForJourney(journeyId: String): List<JourneyPartRecord> =
        db.journeyPartDao.getPartsForJourney(journeyId).map { journeyPart ->
            journeyPart.toJourneyRecord()
        }

    override suspend fun deletePartsForJourney(journeyId: String) {
        db.journeyPartDao.deleteByJourney(journeyId)
    }

    override suspend fun markPartSent(journeyId: String, partNumber: Int) {
        db.journeyPartDao.updateLastPart(journeyId, partNumber)
    }

    override suspend fun deletePartById(id: Int) {
        db.journeyPartDao.deleteById(id)
    }

    /**
     * Every failure, whether an unsuccessful outcome or a thrown Exception, ends in
     * UploadResult.FAILURE rather than propagating; coroutine cancellation is rethrown.
     */
    override suspend fun uploadPart(
        deviceId: String,
        appVersion: String,
        partNumber: Int,
        isLastPart: Boolean,
        isReleaseBuild: Boolean,
        journey: Journey,
        file: File,
        crc: String,
    ): UploadResult {
        val deviceIdentifier = DeviceIdentifier.deviceId(deviceId)

        val uploadRequest = JourneyPartUploadRequest()
            .setDeviceIndentifier(deviceIdentifier)
            .setAppVersion(appVersion)
            .setCrc(crc)
            .setFileSize(file.length().toInt())
            .setJourneyClientId(journey.journeyId)
            .setPartNumber(partNumber)
            .setLastPart(isLastPart)
            .setReleaseBuild(isReleaseBuild)
            .setVersion(2)
            .setStartTime(journey.startDate.time)
            .setJourneyPartClientId(journey.journeyId)
            .setVehicleId(journey.vehicleId)
            .setDriverId(journey.driverId)

        // A positive duration is added straight onto the start time in milliseconds: a start of
        // 1,000,000 and a duration of 60,000 give an end time of 1,060,000. A zero or negative
        // duration sends an end time of 0.
        if (journey.duration > 0) {
            uploadRequest.setEndTime(journey.startDate.time + journey.duration)
        } else {
            uploadRequest.setEndTime(0)
        }

        try {
            // The file is read inside the try, so a read error is logged and ends in FAILURE, just
            // like a failed call.
            val result = api.fetch(UploadJourneyPartCall(uploadRequest.setData(file.readBytes())))
            // Only a success is mapped through toUploadResult; any other outcome falls through to
            // the FAILURE return.
            if (result is Outcome.Success) {
                return result.data.toUploadResult()
            }
            if (result is Outcome.Failure) {
                // Network errors get their own log message, but both branches still end in
                // FAILURE.
                if (ApiManager.isNetworkError(result.error)) {
                    DiagnosticLogger.error("JourneyPartRepo", "No internet - failed to upload part ${journey.journeyId} / $partNumber", result.error)
                } else {
                    DiagnosticLogger.error("JourneyPartRepo", "Failed to upload part ${journey.journeyId} / $partNumber", result.error)
                }
            }
        } catch (e: CancellationException) {
            // CancellationException is itself an Exception, so this clause must come first;
            // otherwise cancellation would be logged and swallowed as an upload failure.
            throw e
        } catch (e: Exception) {
            DiagnosticLogger.error("JourneyPartRepo", "Failed to upload part ${journey.journeyId} / $partNumber", e)
        }

        return UploadResult.FAILURE
    }
}
