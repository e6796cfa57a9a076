package com.bridaren.upload

import com.dalvetec.UploadResult
import com.drarorio.api.v3.definition.data.JourneyPartUploadResponse
import com.drarorio.api.v3.definition.data.JourneyPartUploadStatus

/**
 * Maps the upload part to the app model, renaming crc to checksum and uploadedAt to uploadedTime.
 */
fun JourneyPart.toJourneyRecord(): com.app.model.JourneyPart {
    return com.app.model.JourneyPart(
        partId = this.partId,
        journeyId = this.journeyId,
        partNumber = this.partNumber,
        isLastPart = this.isLastPart,
        fileName = this.fileName,
        checksum = this.crc,
        isUploaded = this.isUploaded,
        uploadedTime = this.uploadedAt
    )
}

/**
 * Inverse of toJourneyRecord; keep both renames in step.
 */
fun com.app.model.JourneyPart.toJourneyPart(): JourneyPart {
    return JourneyPart(
        partId = this.partId,
        journeyId = this.journeyId,
        partNumber = this.partNumber,
        isLastPart = this.isLastPart,
        fileName = this.fileName,
        crc = this.checksum,
        isUploaded = this.isUploaded,
        uploadedAt = this.uploadedTime
    )
}

/**
 * A null response, null status or any other status becomes FAILURE.
 */
fun JourneyPartUploadResponse?.toUploadResult(): UploadResult {
    return when(this?.uploadStatus) {
        JourneyPartUploadStatus.SUCCESS -> UploadResult.SUCCESS
        JourneyPartUploadStatus.RETRY -> UploadResult.RETRY
        else -> UploadResult.FAILURE
    }
}
