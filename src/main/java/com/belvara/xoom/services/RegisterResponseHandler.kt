package com.belvara.xoom.services

import com.belvara.xoom.services.models.FileUploadQueueHeader

class RegisterResponseHandler constructor(val parent: HeaderWorker, val header: FileUploadQueueHeader): (String) -> Unit
{
    override fun invoke(json: String) {
        // Empty reply: wait 500 ms, then register the same header again.
        if(json == ""){
            parent.service.insertLogError("worker manager: register header: json empty, maybe because internet connection, userFileId: ${header.UserFileID}")
            parent.service.util().sleep(500)
            parent.registerHeader.element.invoke(header)
        }else{
            var result = parent.service.json().deserialize(json, XFileSilentUploadService.APIGeneralResult::class.java)
            // Unparseable reply is retried the same way.
            if(result == null){
                parent.service.insertLogError("worker manager: register header: json cannot parse to APIGeneralResult! Json: $json \nuserFileId: ${header.UserFileID}")
                parent.service.util().sleep(500)
                parent.registerHeader.element.invoke(header)
            }else{
                if(result.isSuccess){
                    parent.service.insertLogInfo("worker manager: register header: json valid, will update the ID. userFileId: ${header.UserFileID} JSON: $json")
                    // The server's result becomes the header ID.
                    header.ID = "${result.result}"
                    // Header and all its detail rows get that ID before detail upload starts.
                    parent.service.whileTry({
                        parent.service.cdb.update(header)
                        parent.service.cdb.execute("UPDATE FileUploadQueueDetail SET ID='${header.ID?.replace("'", "''")}' WHERE UserFileID='${header.UserFileID?.replace("'", "''")}'")
                    })
                    parent.detailUploader.element.invoke(header)
                }else{
                    // Failure with errorCode 0 means the server already has this file. It is
                    // marked sent, removed locally, and the main loop resumes.
                    if(result.errorCode == 0){
                        parent.service.insertLogInfo("worker manager: register header: already send to server, this header and details will be deleted, userFileId: ${header.UserFileID}")
                        parent.service.uploadStatus_SuccessSendToServer(header.UserFileID)
                        parent.deleteHeaderDetail(header.UserFileID)
                        parent.service.insertLogInfo("worker manager: goto mainLooper!")
                        parent.mainLooper.element.invoke()
                    }else{
                        parent.service.insertLogError("worker manager: register header: unknown error! this should never called!")
                        // Any other error retries at once, with no delay.
                        parent.registerHeader.element.invoke(header)
                    }
                }
            }
        }
    }
}
