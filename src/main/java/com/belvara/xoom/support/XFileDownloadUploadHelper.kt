/*
 * Opens three databases (xoom.db, xfileupload.db and xfiledownload.db) with a key fetched from the
 * application listener, answers questions about the upload queue, and moves upload and download
 * queue rows out of xoom.db into the two dedicated databases. Each public entry point waits while
 * initialization is flagged as running, then calls initDatabase, which runs the given work only
 * once all three handles are open. Queries run on XOnThread behind a busy flag, so an overlapping
 * call is dropped and its callback is never invoked. Every database call goes through whileTry,
 * which repeats it until it no longer throws.
 */
package com.belvara.xoom.support

import android.content.Context

import com.belvara.xoom.Interfaces
import com.belvara.xoom.XPTypes
import com.belvara.xoom.api.XKey
import com.belvara.xoom.api.XOOMApplication
import com.belvara.xoom.core.DBInterface
import com.belvara.xoom.core.XCore
import com.belvara.xoom.coroutines.XOnThread
import com.belvara.xoom.models.db.HelperModel
import com.belvara.xoom.services.models.FileDownloadQueueDetail
import com.belvara.xoom.services.models.FileDownloadQueueHeader
import com.belvara.xoom.services.models.FileUploadQueueDetail
import com.belvara.xoom.services.models.FileUploadQueueHeader
import com.belvara.xoom.services.models.XFileUploadLogStatus

object XFileDownloadUploadHelper {

    @Volatile
    private var isDBInit = false
    @Volatile
    private var isDBInitRun = false
    @Volatile
    private var isCheckUserFileIdOnQueue = false
    @Volatile
    private var isCheckStatusUserFileIdRunning = false
    @Volatile
    private var isXoomFileUploadQueueSizeRunning = false
    @Volatile
    private var isFileUploadQueueSizeRunning = false
    @Volatile
    internal var IsMigrationRunning = false

    private const val _dbxoomName = "xoom.db"
    @Volatile
    private var _dbxoom: DBInterface.UserInterface? = null
    /**
     * The !! makes any access before initDatabase has opened the handles throw a
     * NullPointerException. The same holds for the two accessors below.
     */
    internal val dbxoom:DBInterface.UserInterface get() =_dbxoom!!
    private const val _dbfileuploadName = "xfileupload.db"
    @Volatile
    private var _dbfileupload:DBInterface.UserInterface? = null
    internal val dbfileupload:DBInterface.UserInterface get() =_dbfileupload!!
    private const val _dbfiledownloadName = "xfiledownload.db"
    @Volatile
    private var _dbfiledownload:DBInterface.UserInterface? = null
    internal val dbfiledownload:DBInterface.UserInterface get() =_dbfiledownload!!

    internal val appContext:Context get() = XOOMApplication.xaGETListener.run(XPTypes.XAG.Context) as Context

    @Synchronized
    public fun xoomFileUploadQueueSize(callback: Interfaces.iRun4){
        if(isXoomFileUploadQueueSizeRunning) return
        else while (isDBInitRun) { XCore.Utils.sleep(100) }
        initDatabase {
            // The flag is checked again because initialization may have taken seconds, during
            // which another count could have started.
            if (!isXoomFileUploadQueueSizeRunning) {
                isXoomFileUploadQueueSizeRunning = true
                XOnThread {
                    var size = 0
                    // The size comes from loading every header row and counting the list, repeated
                    // until the query succeeds.
                    whileTry { size = dbxoom.getDataList(
                        FileUploadQueueHeader::class.java,
                        "SELECT * FROM FileUploadQueueHeader").size }
                    // The flag is cleared before the callback runs, so the callback may start
                    // another count.
                    isXoomFileUploadQueueSizeRunning = false
                    callback.run(size)
                }
            }
        }
    }

    @Synchronized
    public fun fileUploadQueueSize(callback: Interfaces.iRun4){
        // Same as xoomFileUploadQueueSize, but counts the queue in xfileupload.db.
        if(isFileUploadQueueSizeRunning) return
        else while (isDBInitRun) { XCore.Utils.sleep(100) }
        initDatabase {
            if (!isFileUploadQueueSizeRunning) {
                isFileUploadQueueSizeRunning = true
                XOnThread {
                    var size = 0
                    whileTry { size = dbfileupload.getDataList(
                        FileUploadQueueHeader::class.java,
                        "SELECT * FROM FileUploadQueueHeader").size }
                    isFileUploadQueueSizeRunning = false
                    callback.run(size)
                }
            }
        }
    }

    @Synchronized
    public fun migrateFileUploadQueue(sizeMigration:Int, callback: Interfaces.iRun0){
        // The callback runs only if no migration is already running and the database key could be
        // obtained.
        while (isDBInitRun) { XCore.Utils.sleep(100) }
        initDatabase {
            runUploadMigration(sizeMigration) { callback.run() }
        }
    }

    @Synchronized
    public fun migrateFileDownloadQueue(callback: Interfaces.iRun0){
        while (isDBInitRun) { XCore.Utils.sleep(100) }
        initDatabase {
            runDownloadMigration { callback.run() }
        }
    }

    @Synchronized
    public fun checkFileUploadUserFileIdOnQueue(userFileIds:List<String>, callback: Interfaces.VoidIStrings){
        // Reports which of the given ids have a header in xfileupload.db. DISTINCT makes each id
        // appear at most once.
        if (!isCheckUserFileIdOnQueue) {
            while (isDBInitRun) { XCore.Utils.sleep(100) }
            initDatabase {
                if  (!isCheckUserFileIdOnQueue) {
                    isCheckUserFileIdOnQueue = true
                    XOnThread {
                        var qids = ""
                        for (userfileid in userFileIds) {
                            val uid = userfileid.trim()
                            if (uid != "") {
                                // Builds a quoted SQL list, trimming each id, skipping blank ones
                                // and doubling single quotes. For example, ["a", " b'c ", ""]
                                // gives 'a', 'b''c'.
                                qids += (if (qids == "") "" else ", ") + "'" + uid.replace("'", "''") +"'"
                            }
                        }

                        var models: List<HelperModel.StringModel> = mutableListOf()
                        whileTry { models = dbfileupload.getDataList(
                            HelperModel.StringModel::class.java,
                            "SELECT DISTINCT UserFileID AS StringValue FROM FileUploadQueueHeader " +
                                    "WHERE UserFileID IN ($qids)") }

                        val lfileIds = mutableListOf<String>()
                        for(m in models){
                            lfileIds.add(m.StringValue)
                        }
                        // The flag is cleared before the callback so the callback can issue a new
                        // check.
                        isCheckUserFileIdOnQueue = false
                        try {
                            callback.run(lfileIds)
                        } catch(e:Exception){
                            // errors thrown by the callback are ignored
                        }
                    }
                }
            }
        }
    }

    @Synchronized
    public fun checkStatusFileUploadUserFileId(userFileIds:List<String>, callback: Interfaces.VoidIObject){
        // Returns the XFileUploadLogStatus rows whose UserFileId is in the given list, built with
        // the same quoting as above.
        if (!isCheckStatusUserFileIdRunning) {
            while (isDBInitRun) { XCore.Utils.sleep(100) }
            initDatabase {
                if (!isCheckStatusUserFileIdRunning) {
                    isCheckStatusUserFileIdRunning = true
                    XOnThread {
                        var qids = ""
                        for (userfileid in userFileIds) {
                            val uid = userfileid.trim()
                            if (uid != "") {
                                qids += (if (qids == "") "" else ", ") + "'" + uid.replace("'", "''") +"'"
                            }
                        }

                        var models: List<XFileUploadLogStatus> = mutableListOf()
                        whileTry { models = dbfileupload.getDataList(
                            XFileUploadLogStatus::class.java,
                            "SELECT * FROM XFileUploadLogStatus WHERE UserFileId IN ($qids)") }

                        isCheckStatusUserFileIdRunning = false
                        try {
                            callback.run(models)
                        } catch(e:Exception){
                            // errors thrown by the callback are ignored
                        }
                    }
                }
            }
        }
    }

    @Synchronized
    private fun initDatabase(callback: () -> Unit){
        // When initialization is already running, this returns without calling back. Once the
        // databases are open, the callback runs at once on the caller's thread.
        if(isDBInitRun) return
        else if (isDBInit) {
            callback()
            return
        }

        isDBInitRun = true
        var xkey: XKey? = null
        val getxkey = {
            try {
                // The safe cast leaves xkey null if the listener returns anything other than an
                // XKey.
                xkey = XOOMApplication.xaGETListener.run(XPTypes.XAG.XKey) as? XKey
            } catch (e: Exception) {
                // the key is not available yet, another attempt follows
            }
        }
        // isDBInit is set only after all three handles are assigned, so the callback never reaches
        // a null handle.
        val dbinit = {
            _dbxoom = XCore.DB.getUserInterface(appContext, _dbxoomName, xkey)
            _dbfileupload = XCore.DB.getUserInterface(appContext, _dbfileuploadName, xkey)
            _dbfiledownload = XCore.DB.getUserInterface(appContext, _dbfiledownloadName, xkey)
            isDBInit = true
        }

        // up to five attempts, one second apart, to obtain the database key
        var i = 0
        do {
            getxkey()
            i++
            if (xkey != null) break
            // The pause also follows the fifth failed attempt, so a missing key holds the lock for
            // about five seconds.
            XCore.Utils.sleep(1000)
        } while (i < 5)

        if (xkey != null) {
            dbinit()
            isDBInitRun = false
            callback()
        } else {
            isDBInitRun = false
            // When no key is found, IsMigrationRunning is also reset and the callback is dropped.
            IsMigrationRunning = false
        }
    }

    @Synchronized
    internal fun runUploadMigration(sizeMigration:Int, callback:()->Unit){
        // A second migration request made during a run returns without calling back.
        if(IsMigrationRunning) return
        IsMigrationRunning = true

        // Headers are read 100 at a time. Moved rows are deleted, so each read returns rows not
        // yet handled.
        val headerLimit = 100
        val getHeaders = {
            var list: List<FileUploadQueueHeader> = mutableListOf()
            whileTry { list = dbxoom.getDataList(FileUploadQueueHeader::class.java,
                "SELECT * FROM FileUploadQueueHeader LIMIT $headerLimit") }
            list
        }
        val getDetail = { header: FileUploadQueueHeader ->
            var list: List<FileUploadQueueDetail> = mutableListOf()
            whileTry { list = dbxoom.getDataList(FileUploadQueueDetail::class.java,
                "SELECT * FROM FileUploadQueueDetail WHERE UserFileID = '${header.UserFileID}'") }
            list
        }

        var headers = mutableListOf<FileUploadQueueHeader>()
        var details = mutableListOf<FileUploadQueueDetail>()
        // These lambdas capture the variable rather than the list, so they still see the fresh
        // lists after tryMigration reassigns headers and details.
        val doSaveHeaders = { whileTry { dbfileupload.insert(headers) } }
        val doSaveDetails = { whileTry { dbfileupload.insert(details) } }

        // Details are deleted before their header, and only after tryMigration has inserted the
        // copies.
        val deleteHeaderDetail = { header: FileUploadQueueHeader ->
            whileTry {
                dbxoom.execute("DELETE FROM FileUploadQueueDetail WHERE UserFileID = '${header.UserFileID}'")
                dbxoom.execute("DELETE FROM FileUploadQueueHeader WHERE UserFileID = '${header.UserFileID}'")
            }
        }
        val deleteHeaderDetails = {
            for (h in headers) {
                deleteHeaderDetail(h)
            }
        }

        // copies the collected queue into xfileupload.db and removes it from xoom.db
        val tryMigration = {
            doSaveHeaders()
            doSaveDetails()
            deleteHeaderDetails()
            headers = mutableListOf()
            details = mutableListOf()
        }

        var index = 0
        while(true){
            val lheaders = getHeaders()
            // index counts only headers that have details. A sizeMigration of 0 stops before
            // moving anything, and a negative one never matches, so the whole queue is moved.
            if(lheaders.size==0 || index==sizeMigration) break
            for (l in lheaders){
                val ldetails = getDetail(l)

                // A header without details is deleted from xoom.db and not copied.
                if(ldetails.size==0){
                    deleteHeaderDetail(l)
                } else {
                    index++
                    headers.add(l)
                    details.addAll(ldetails)
                }

                // For example, with sizeMigration 250 and every header having details, flushes
                // happen at 100 and 200. The loop then breaks at 250, and the last 50 are flushed
                // below.
                if(index==sizeMigration) break
                else if(index%100==0){
                    tryMigration()
                }
            }

            if(headers.size>0) tryMigration()
            if(index==sizeMigration) break
        }

        if(headers.size>0){
            tryMigration()
        }

        // The flag is cleared before the callback, so the callback may start another migration.
        IsMigrationRunning = false

        callback()
    }

    /**
     * Moves the whole download queue from xoom.db into xfiledownload.db in batches of about 100
     * detail rows.
     */
    @Synchronized
    internal fun runDownloadMigration(callback:()->Unit){
        if(IsMigrationRunning) return
        IsMigrationRunning = true

        // No LIMIT is used here, so every pass loads all remaining headers. The batch size is set
        // by the detail count instead.
        val getHeaders = {
            var list: List<FileDownloadQueueHeader> = mutableListOf()
            whileTry { list = dbxoom.getDataList(FileDownloadQueueHeader::class.java,
                "SELECT * FROM FileDownloadQueueHeader") }
            list
        }
        val getDetail = { header: FileDownloadQueueHeader ->
            var list: List<FileDownloadQueueDetail> = mutableListOf()
            whileTry { list = dbxoom.getDataList(FileDownloadQueueDetail::class.java,
                "SELECT * FROM FileDownloadQueueDetail WHERE UserFileID = '${header.UserFileID}'") }
            list
        }

        // These are vals emptied with clear(), so the lambdas below always work on the same two
        // lists.
        val headers = mutableListOf<FileDownloadQueueHeader>()
        val details = mutableListOf<FileDownloadQueueDetail>()
        val doSaveHeaders = { whileTry { dbfiledownload.insert(headers) } }
        val doSaveDetails = { whileTry { dbfiledownload.insert(details) } }

        val deleteHeaderDetail = { header: FileDownloadQueueHeader ->
            whileTry {
                dbxoom.execute("DELETE FROM FileDownloadQueueDetail WHERE UserFileID = '${header.UserFileID}'")
                dbxoom.execute("DELETE FROM FileDownloadQueueHeader WHERE UserFileID = '${header.UserFileID}'")
            }
        }
        val deleteHeaderDetails = {
            for (h in headers) {
                deleteHeaderDetail(h)
            }
        }

        // copies the collected queue into xfiledownload.db and removes it from xoom.db
        val tryMigration = {
            doSaveHeaders()
            doSaveDetails()
            deleteHeaderDetails()
            headers.clear()
            details.clear()
        }

        while(true){
            var lheaders = getHeaders()
            if(lheaders.size==0) break
            for (l in lheaders){
                val ldetails = getDetail(l)

                if(ldetails.size==0){
                    deleteHeaderDetail(l)
                } else {
                    headers.add(l)
                    details.addAll(ldetails)
                }

                // Collection stops once at least 100 details are gathered. For example, three
                // headers with 40 details each give 120 details, which are flushed as one batch.
                if(details.size>=100) break
            }

            // Flushing every pass removes the collected rows from xoom.db, so the next getHeaders
            // call returns only headers not yet handled.
            if(details.size>0) tryMigration()
        }

        // Any rows still pending are flushed here.
        if(details.size>0) tryMigration()

        // VACUUM compacts xoom.db after the deletions and is retried like every other statement.
        whileTry { dbxoom.execute("VACUUM") }

        IsMigrationRunning = false

        callback()
    }

    /**
     * Runs the block until it completes without an Exception, pausing 200 ms between attempts. A
     * statement that always fails keeps the calling thread here indefinitely. A Throwable that is
     * not an Exception is not caught and propagates.
     */
    internal fun whileTry(callback:()->Unit){
        while(true){
            try {
                callback()
                break
            } catch (e:Exception){ XCore.Utils.sleep(200) }
        }
    }
}
