/*
 * Runs a VACUUM statement on the dbxoom database.
 */
package com.belvara.xoom.support

import com.belvara.xoom.support.XFileDownloadUploadHelper.dbxoom

internal val RunDownloadMigrationVacuum: () -> Unit = { ->
    dbxoom.execute("VACUUM")
}
