/*
 * Uploads one journey part through the part store and reports whether the final result was
 * SUCCESS, retrying exactly once when the store answers RETRY. The device IMEI and device info
 * come from the telematics core, and the part number and last-part flag come from the part.
 * Requests go through the API proxy except in development builds, and the file and CRC are passed
 * on unchanged.
 */
package com.alvanex.inject

import com.app.model.Journey
import com.app.model.JourneyPart
import com.common.SharedConfig
import com.symeria.DiagnosticLogger
import com.dalvetec.JourneyPartStore
import com.dalvetec.UploadResult
import com.drarorio.core.TelematicsCore
import com.zallario.Uploader
import java.io.File
import javax.inject.Inject

class PlatformUploader @Inject constructor(
    private var repo: JourneyPartStore ,
) : Uploader() {
    override suspend fun uploadWithCrc(core: TelematicsCore, journey: Journey, part: JourneyPart, file: File, crc: String): Boolean {
        var uploadResult: UploadResult

        DiagnosticLogger.debug("PlatformUploader", "Attempting to upload: ${describePart(part)} with size ${file.length()} and crc $crc")
        val coreImei = core.host.imei
        // A null device info is sent as an empty string.
        val coreDeviceInfo = core.deviceInfo ?: ""

        val partNo = part.partNumber
        val isLastPart = part.isLastPart
        val useApiProxy = !SharedConfig.isDevelopment()

        uploadResult = repo.uploadPart(coreImei, coreDeviceInfo, partNo,  isLastPart, useApiProxy , journey , file , crc)
        DiagnosticLogger.info("PlatformUploader", "Upload: ${describePart(part)} - Result: $uploadResult")

        if (uploadResult == UploadResult.RETRY) {
            // The retry reads the core and part values again
            uploadResult = repo.uploadPart(core.host.imei, core.deviceInfo ?: "", part.partNumber, part.isLastPart, !SharedConfig.isDevelopment() , journey , file , crc)
            DiagnosticLogger.info("PlatformUploader", "Retry: ${describePart(part)} - Result: $uploadResult")
        }

        // Any other result yields false, including a second RETRY, because no third attempt is
        // made.
        return uploadResult == UploadResult.SUCCESS
    }

    private fun describePart(part: JourneyPart) = "${part.journeyId} / ${part.partNumber}"

}
