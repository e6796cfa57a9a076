/*
 * Uploads one detail part of a queued file and decides what happens next from the server's reply.
 * The detail's ID, PartNumber and Data go to upload/uploadfile through service.sendToAPI, and the
 * callback branches on the JSON it gets back. Empty or unparseable replies and unexpected error
 * codes pause, then hand the same pair back to detailSender. A success deletes this part and calls
 * detailUploader. Error codes 0 and 103 call the injected delete, status and error-directory
 * functions and then mainLooper.
 */
package com.belvara.xoom.services

import com.belvara.xoom.services.models.FileUploadQueueDetail
import com.belvara.xoom.services.models.FileUploadQueueHeader

internal class WorkerDetailSender (
    private val service: XFileSilentUploadService,
    private val detailSender: Function2<FileUploadQueueHeader, FileUploadQueueDetail, Unit>,
    private val detailUploader: Function1<FileUploadQueueHeader, Unit>,
    private val deleteHeaderDetail: Function1<String, Unit>,
    private val mainLooper: Function0<Unit>,
    private val removeHeaderDetailId: Function1<String, Unit>,
    private val moveImageToErrorDirectory: Function1<FileUploadQueueHeader, Unit>
) : Function2<FileUploadQueueHeader, FileUploadQueueDetail, Unit> {

    override fun invoke(
        header: FileUploadQueueHeader,
        detail: FileUploadQueueDetail
    ) {
        // Only ID, PartNumber and Data are copied into the request model; UserFileID is used only
        // in logDetail and in the local delete.
        val fileUploadDetailModel = XFileSilentUploadService.FileUploadDetailModel()
        fileUploadDetailModel.ID = detail.ID
        fileUploadDetailModel.PartNumber = detail.PartNumber
        fileUploadDetailModel.Data = detail.Data
        val logDetail =
            "userFileId: " + detail.UserFileID + ", ID: " + detail.ID + ", partNumber: " + detail.PartNumber
        service.insertLogInfo("worker manager: detail sender: will send $logDetail to upload/uploadfile api!")
        service.sendToAPI(
            "upload/uploadfile",
            fileUploadDetailModel,
            { json: String ->
                    if (json == "") {
                        // An empty string from sendToAPI is treated as a failed connection rather
                        // than a server answer, so the same header and detail are passed on again
                        // after the pause.
                        service.insertLogError("worker manager: detail sender: json empty, maybe because internet connection, $logDetail")
                        service.util()!!.sleep(500)
                        detailSender.invoke(header, detail)
                    } else {
                        val result = service.json()!!.deserialize(
                            json,
                            XFileSilentUploadService.APIGeneralResult::class.java
                        )
                        // A reply that does not deserialize into APIGeneralResult is retried the
                        // same way instead of counting as a failure of the file.
                        if (result == null) {
                            service.insertLogError("worker manager: detail sender: json cannot parse to APIGeneralResult! Json: $json, $logDetail")
                            service.util()!!.sleep(500)
                            detailSender.invoke(header, detail)
                        } else if (result.isSuccess) {
                            service.insertLogInfo("worker manager: detail sender: success send to server, detail will be deleted! $logDetail")
                            // Only this part's row is removed, keyed by UserFileID, ID and
                            // PartNumber. Because the row is gone before detailUploader runs, a
                            // lookup ordered by PartNumber, like WorkerDetailGetter's, next finds
                            // the following part.
                            service.whileTry {
                                service.getCdb()!!
                                    .execute("DELETE FROM FileUploadQueueDetail WHERE UserFileID='" + detail.UserFileID?.replace("'", "''") + "' AND ID='" + detail.ID?.replace("'", "''") + "' AND PartNumber=" + detail.PartNumber)
                            }
                            detailUploader.invoke(header)
                        } else {
                            when (result.errorCode) {
                                // Code 0 sets the unknown-error status and calls
                                // deleteHeaderDetail for the UserFileID, then returns control to
                                // mainLooper.
                                0 -> {
                                    service.insertLogError("worker manager: detail sender: unknown error, this header and detail will be deleted, $logDetail")
                                    service.uploadStatus_ErrorUnknown(header.UserFileID)
                                    deleteHeaderDetail.invoke(header.UserFileID)
                                    service.insertLogInfo("worker manager: goto mainLooper!")
                                    mainLooper.invoke()
                                }
                                103 -> {
                                    // Code 103 depends on which part failed. With PartCount 5,
                                    // part 5 calls deleteHeaderDetail and reports success. Part 1
                                    // only calls removeHeaderDetailId and reports success. Parts 2
                                    // to 4 move the image to the error directory, call
                                    // deleteHeaderDetail and report ID not found. When PartCount
                                    // is 1, part 1 takes this first branch.
                                    if (header.PartCount == detail.PartNumber){
                                        service.insertLogInfo("worker manager: detail sender: ID not found on server, this maybe part already joined! this header and detail will be deleted, $logDetail")
                                        deleteHeaderDetail.invoke(header.UserFileID)
                                        service.uploadStatus_SuccessSendToServer(header.UserFileID)
                                        service.insertLogInfo("worker manager: goto mainLooper!")
                                        mainLooper.invoke()
                                    }else if (detail.PartNumber == 1){
                                        service.insertLogInfo("worker manager: detail sender: ID not found on server, this maybe part already joined! this header and detail will be deleted, $logDetail")
                                        removeHeaderDetailId.invoke(header.UserFileID)
                                        service.uploadStatus_SuccessSendToServer(header.UserFileID)
                                        service.insertLogInfo("worker manager: goto mainLooper!")
                                        mainLooper.invoke()
                                    }else{
                                        service.insertLogError("worker manager: detail sender: unknown error, this header and detail will be deleted and moved the image to error directory, $logDetail")
                                        moveImageToErrorDirectory.invoke(header)
                                        deleteHeaderDetail.invoke(header.UserFileID)
                                        service.uploadStatus_ErrorIdNotFound(header.UserFileID)
                                        service.insertLogInfo("worker manager: goto mainLooper!")
                                        mainLooper.invoke()
                                    }

                                }
                                else -> {
                                    // Any other error code hands the same pair back to
                                    // detailSender after the pause, like the empty and unparseable
                                    // cases.
                                    service.insertLogError("worker manager: detail sender: unknown error! this should never called! $logDetail")
                                    service.util()!!.sleep(500)
                                    detailSender.invoke(header, detail)
                                }
                            }
                        }
                    }
            })
    }
}
