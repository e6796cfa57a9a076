package com.belvara.xoom.services

import com.belvara.xoom.services.models.FileUploadQueueHeader
import kotlin.jvm.internal.Ref

/**
 * The lambdas are held in refs so they can be wired to each other after construction.
 */
class HeaderWorker constructor(
    val service: XFileSilentUploadService,
    val detailUploader: Ref.ObjectRef<(FileUploadQueueHeader) -> Unit>,
    val registerHeader: Ref.ObjectRef<(FileUploadQueueHeader) -> Unit>,
    val deleteHeaderDetail: (userFileId:String) -> Unit,
    val mainLooper: Ref.ObjectRef<() -> Unit>
): (FileUploadQueueHeader) -> Unit {
    override fun invoke(header: FileUploadQueueHeader) {
        // Only an empty ID triggers registration. Any other value, null included, goes straight to
        // detail upload.
        if(header.ID != ""){detailUploader.element.invoke(header)}
        else {
            service.insertLogInfo("worker manager: register header: to api upload/registration, userFileId: ${header.UserFileID}")

            // Status is set before the request, so it shows registration in progress.
            service.uploadStatus_RegisterHeaderToServer(header.UserFileID)
            val model = XFileSilentUploadService.FileUploadRegistrationModel()
            model.UserFileID = header.UserFileID
            model.Name = header.Name
            model.Extension = header.Extension
            model.PartCount = header.PartCount
            model.OSSender = "android"
            model.AdditionalInfo = header.AdditionalInfo
            // The reply, including an empty one, is handled by RegisterResponseHandler.
            service.sendToAPI("upload/registration", model, RegisterResponseHandler(this, header))
        }
    }
}
