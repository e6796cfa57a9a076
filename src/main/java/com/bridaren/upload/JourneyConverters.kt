/*
 * Converts upload parts between the upload-layer JourneyPart and com.app.model.JourneyPart, and
 * turns a server upload response into an UploadResult. Both part mappers copy the same eight
 * fields, so a field added to either class must be added to both mappers.
 */
package com.bridaren.upload

import com.dalvetec.UploadResult
import com.drarorio.api.v3.definition.data.JourneyPartUploadResponse
import com.drarorio.api.v3.definition.data.JourneyPartUploadStatus

/**
 * Maps the upload part to the app model.
 */
fun JourneyPart.toJourneyRecord(): com.app.model.JourneyPart {
    return com.app.model.JourneyPart(
        partId = this.partId,
        journeyId = this.journeyId,
        partNumber = this.partNumber,
        isLastPart = this.isLastPart,
        fileName = this.fileName,
        crc = this.crc,
        isUploaded = this.isUploaded,
        uploadedAt = this.uploadedAt
    )
}

/**
 * Inverse of toJourneyRecord.
 */
fun com.app.model.JourneyPart.toJourneyPart(): JourneyPart {
    return JourneyPart(
        partId = this.partId,
        journeyId = this.journeyId,
        partNumber = this.partNumber,
        isLastPart = this.isLastPart,
        fileName = this.fileName,
        crc = this.crc,
        isUploaded = this.isUploaded,
        uploadedAt = this.uploadedAt
    )
}

fun JourneyPartUploadResponse?.toUploadResult(): UploadResult {
    // A null response, or any status other than SUCCESS or RETRY, becomes FAILURE.
    return when(this?.uploadStatus) {
        JourneyPartUploadStatus.SUCCESS -> UploadResult.SUCCESS
        JourneyPartUploadStatus.RETRY -> UploadResult.RETRY
        else -> UploadResult.FAILURE
    }
}
