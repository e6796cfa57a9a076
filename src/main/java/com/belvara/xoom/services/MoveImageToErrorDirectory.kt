package com.belvara.xoom.services

import com.belvara.xoom.XConfig
import com.belvara.xoom.services.models.FileUploadQueueHeader
import java.io.File

internal object MoveImageToErrorDirectory : (FileUploadQueueHeader) -> Unit {
    override fun invoke(header: FileUploadQueueHeader) {
        try {
            val errorDirectory = XConfig.EXTERNAL_DIRECTORY + XConfig.IMAGE_UPLOAD_ERROR_DIRECTORY_NAME

            val directory = File(errorDirectory)

            if (!directory.exists())
                directory.mkdirs()

            val f = File(header.FilePath)

            // Missing paths and directories are skipped. Any exception is swallowed, and a failed
            // move leaves the file where it was.
            if (f.exists() && f.isFile) {
                f.renameTo(File(errorDirectory + "/" + f.name))
            }
        } catch (_: Exception) {

        }
    }
}
