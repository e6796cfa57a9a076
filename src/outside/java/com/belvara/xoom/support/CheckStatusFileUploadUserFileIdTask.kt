/*
 * Looks up upload log rows for a list of user file ids and hands them to a callback as
 * ModelFileUploadLogStatus objects. The work runs inside XOnThread and is guarded by the shared
 * isCheckStatusUserFileIdRunning flag; a call made while the flag is set returns without ever
 * calling its callback. Trimmed non-blank ids become bound parameters of an IN query on
 * FileUploadLogHeader, and the rows are copied into models before the flag is cleared and the
 * callback runs.
 */
package com.belvara.xoom.support

import com.belvara.xoom.Interfaces
import com.belvara.xoom.coroutines.XOnThread
import com.belvara.xoom.models.ModelFileUploadLogStatus
import com.belvara.xoom.services.models.XFileUploadLogStatus
import com.belvara.xoom.support.XFileDownloadUploadHelper.dbfileupload
import com.belvara.xoom.support.XFileDownloadUploadHelper.isCheckStatusUserFileIdRunning
import com.belvara.xoom.support.XFileDownloadUploadHelper.whileTry

internal class CheckStatusFileUploadUserFileIdTask (val ids: List<String>, val callback: Interfaces.VoidIObject): () -> Unit {
    override fun invoke ()
    {
        if (!XFileDownloadUploadHelper.isCheckStatusUserFileIdRunning)
        {
            // Set before the work is handed to XOnThread, so calls arriving in the meantime are
            // turned away until the lookup clears it.
            XFileDownloadUploadHelper.isCheckStatusUserFileIdRunning = true

            XOnThread { ->

                val ids = ids
                val callback = callback

                // Builds a comma separated list of placeholders for the non-blank ids
                var placeholders = ""
                val userFileIds = arrayListOf<String>()

                for (id in ids) {
                    val t = id.trim()

                    // Each non-blank id adds one placeholder and one bound value, so the ids ["
                    // a", "", "b "] give placeholders "?, ?" and values [a, b].
                    if (t != "") {
                        placeholders += (if (placeholders == "") "" else ", ") + "?"
                        userFileIds.add(t)
                    }
                }

                val statuses = arrayListOf<XFileUploadLogStatus>()

                whileTry () { ->
                    dbfileupload.select(
                        statuses,
                        "SELECT ID, UserFileID, Status, LastUpdate FROM FileUploadLogHeader WHERE UserFileID in ($placeholders)",
                        arrayOf(*userFileIds.toTypedArray()),
                        XFileUploadLogStatus::class.java
                    )
                }

                val statusStatuses = arrayListOf<ModelFileUploadLogStatus>()

                // The row's ID becomes ServerFileId; UserFileId, LastUpdate and Status are copied
                // across unchanged.
                for (status in statuses) {
                    statusStatuses.add(
                        ModelFileUploadLogStatus().also { it ->
                            it.UserFileId = status.UserFileId;
                            it.ServerFileId = status.ID;
                            it.LastUpdate = status.LastUpdate;
                            it.Status = status.Status;
                        }
                    )
                }

                // Cleared before the callback runs, so the callback itself can start another
                // check.
                isCheckStatusUserFileIdRunning = false

                // Exceptions thrown by the callback are caught and dropped here.
                try
                {
                    callback.run(statusStatuses)
                }
                catch (_:Exception)
                {

                }
            }
        }
    }
}
