/*
 * Starts runUploadMigration with sizeMigration inside XOnThread and calls the optional callback
 * from the migration's completion block.
 */
package com.belvara.xoom.support

import com.belvara.xoom.Interfaces
import com.belvara.xoom.coroutines.XOnThread
import com.belvara.xoom.support.XFileDownloadUploadHelper.IsMigrationRunning
import com.belvara.xoom.support.XFileDownloadUploadHelper.runUploadMigration

internal class MigrateFileUploadQueueTask (val sizeMigration: Int, val callback: Interfaces.iRun0?) : () -> Unit {
    override fun invoke() {
        // When IsMigrationRunning is set, nothing starts and the callback is never called; this
        // check does not set the flag itself.
        if (!IsMigrationRunning) {
            XOnThread {
                runUploadMigration(sizeMigration) {
                    callback?.run()
                }
            }
        }
    }
}
