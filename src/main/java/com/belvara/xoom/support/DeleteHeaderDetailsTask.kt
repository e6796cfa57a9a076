/*
 * Applies a supplied delete function to every saved header when invoked as a no-argument function.
 */
package com.belvara.xoom.support

import com.belvara.xoom.services.models.FileDownloadQueueHeader

internal class DeleteHeaderDetailsTask(
        internal val savedHeaders: List<FileDownloadQueueHeader>,
        internal val deleteHeaderDetail: (header: FileDownloadQueueHeader) -> Unit
) :
        () -> Unit {
    override fun invoke() {
        val savedHeaders = savedHeaders;
        val deleteHeaderDetail = deleteHeaderDetail;

        // Headers are handled in list order; an empty list does nothing, and an exception from the
        // callback stops the remaining deletions.
        for (h in savedHeaders) {
            deleteHeaderDetail(h);
        }
    }
}
