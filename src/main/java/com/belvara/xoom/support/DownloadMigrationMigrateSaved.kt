/*
 * Runs one migration batch by calling three injected steps in a fixed order and then emptying the
 * two buffers it was given.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileDownloadQueueDetail
import com.belvara.xoom.services.models.FileDownloadQueueHeader

class DownloadMigrationMigrateSaved(
    private val doSaveHeaders: Function0<Unit>,
    private val doSaveDetails: Function0<Unit>,
    private val deleteHeaderDetails: Function0<Unit>,
    private val savedHeaders: MutableList<FileDownloadQueueHeader>,
    private val savedDetails: MutableList<FileDownloadQueueDetail>) : Function0<Unit> {
    override fun invoke() {
        // Headers are saved before details, and both are saved before the delete step runs.
        doSaveHeaders()
        doSaveDetails()
        deleteHeaderDetails()
        // These are the caller's own list instances, so clearing them empties them for every
        // holder and the next batch starts from nothing.
        savedHeaders.clear()
        savedDetails.clear()
    }
}
