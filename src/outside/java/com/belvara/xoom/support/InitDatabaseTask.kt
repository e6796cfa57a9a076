/*
 * Opens the xoom, file upload and file download databases, each only when its shared handle is
 * still null, and then sets DBInit. Every open passes the key held by the supplied
 * InitDatabaseXKeyLoader, so that loader's invoke should run first, or xkey is passed as null. A
 * failed open is retried without limit, so this call blocks until all three databases are open.
 */
package com.belvara.xoom.support

import com.belvara.xoom.XConfig
import com.belvara.xoom.core.DBInterface
import com.belvara.xoom.core.XCore
import com.belvara.xoom.support.XFileDownloadUploadHelper.DBInit
import com.belvara.xoom.support.XFileDownloadUploadHelper._dbfiledownload
import com.belvara.xoom.support.XFileDownloadUploadHelper._dbfileupload
import com.belvara.xoom.support.XFileDownloadUploadHelper._dbxoom
import com.belvara.xoom.support.XFileDownloadUploadHelper.appContext

@Suppress("FoldInitializerAndIfToElvis")
internal class InitDatabaseTask (val xkeyLoader: InitDatabaseXKeyLoader) : () -> Unit {
    override fun invoke() {
        // Skipped when the handle already exists, so a repeated run opens only the databases that
        // are still missing.
        if (_dbxoom == null)
        {
            var dbi: DBInterface?;

            // Retries every second until the database can be opened
            while (true) {
                dbi = DBInterface.create(xkeyLoader.xkey, appContext, "xoom.db", XConfig.PackageName)

                if (dbi != null) {
                    break;
                } else {
                    // A null from DBInterface.create is the only failure signal, and there is no
                    // attempt limit, so this thread can wait here indefinitely.
                    XCore.Utils.sleep(1000)
                }
            }

            // Only the user member is kept as the shared handle; dbi cannot be null here because
            // the loop exits only after a successful create.
            _dbxoom = dbi?.user;
        }

        // The upload and download databases go through the same open-and-retry steps under their
        // own file names.
        if (_dbfileupload == null)
        {
            var dbi: DBInterface?;

            while (true) {
                dbi = DBInterface.create(xkeyLoader.xkey, appContext, "xfileupload.db", XConfig.PackageName)

                if (dbi != null) {
                    break;
                } else {
                    XCore.Utils.sleep(1000)
                }
            }

            _dbfileupload = dbi?.user;
        }

        if (_dbfiledownload == null)
        {
            var dbi: DBInterface?;

            while (true) {
                dbi = DBInterface.create(xkeyLoader.xkey, appContext, "xfiledownload.db", XConfig.PackageName)

                if (dbi != null) {
                    break;
                } else {
                    XCore.Utils.sleep(1000)
                }
            }

            _dbfiledownload = dbi?.user;
        }

        // Set after all three handles are assigned, including when every one of them was already
        // open.
        DBInit = true;
    }
}
