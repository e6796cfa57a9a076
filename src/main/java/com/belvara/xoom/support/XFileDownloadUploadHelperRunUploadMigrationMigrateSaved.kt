/*
 * Runs one migration step in a fixed order: save headers, save details, delete header and detail
 * records, then empty the two shared saved lists.
 */
package com.belvara.xoom.support

import kotlin.jvm.internal.Ref

class XFileDownloadUploadHelperRunUploadMigrationMigrateSaved(
    private val doSaveHeaders: () -> Unit,
    private val doSaveDetails: () -> Unit,
    private val deleteHeaderDetails: () -> Unit,
    private val savedHeaders: Ref.ObjectRef<MutableList<Any>>,
    private val savedDetails: Ref.ObjectRef<MutableList<Any>>,
) : () -> Unit {
    override operator fun invoke() {
        doSaveHeaders.invoke()
        doSaveDetails.invoke()
        deleteHeaderDetails.invoke()
        // The lists are cleared in place, so every holder of these Ref objects sees them empty.
        savedHeaders.element.clear()
        savedDetails.element.clear()
    }
}
