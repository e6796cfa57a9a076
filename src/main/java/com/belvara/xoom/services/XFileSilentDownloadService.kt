/*
 * Runs a background Android service that downloads files queued through register, either part by
 * part into a local database or in one request, then writes each file to its path and notifies the
 * caller's listener. register appends to regQueues and starts the service when it is not active.
 * start waits for the xfiledownload.db database, then launches two threads: a registration thread
 * that turns queued items into FileDownloadQueueHeader rows and fills priorityQueue and
 * queueCallBack, and a worker thread that picks headers and downloads them. The worker starts a
 * new download only while headerOnWorks is empty, so it runs one at a time, and priority paths go
 * first once the current download ends. Finished or dropped headers are deleted with their parts,
 * a persisted counter of these deletions triggers a VACUUM every 100 of them or when the queue
 * runs empty, and most database calls sit in retry loops that repeat until they succeed.
 */
package com.belvara.xoom.services

import android.app.ProgressDialog
import android.content.Context
import android.content.Intent
import android.util.Log
import com.belvara.xoom.Interfaces
import com.belvara.xoom.XConfig
import com.belvara.xoom.XTypes
import com.belvara.xoom.api.XInitialize
import com.belvara.xoom.api.XKey
import com.belvara.xoom.api.XSafeService
import com.belvara.xoom.core.DBInterface
import com.belvara.xoom.core.XCore
import com.belvara.xoom.models.db.Parameters
import com.belvara.xoom.services.models.FileDownloadQueueDetail
import com.belvara.xoom.services.models.FileDownloadQueueHeader
import com.belvara.xoom.services.models.XFileDownloadLog
import com.belvara.xoom.support.XFileDownloadUploadHelper
import java.io.File
import java.io.FileOutputStream
import java.util.Collections
import java.util.Date

class XFileSilentDownloadService: XSafeService() {
    /**
     * JSON shape of every download API reply; result carries the payload text, which the callers
     * read as comma-separated byte values.
     */
    class APIGeneralResult {
        var isSuccess:Boolean = false
        var errorCode:Int = 0
        var errorMessage:String = ""
        var result:Any? = null
    }
    /**
     * One pending request made by register, waiting in regQueues until the registration thread
     * stores it as a header row.
     */
    private class QueueRegistrationModel {
        var filePath:String = ""
        var fileID:String = ""
        var isPriority: Boolean = false
        var listener: Interfaces.SilentDownload? = null
    }
    /**
     * Request body of both download calls; PartRequest is a 1-based part number and stays 0 for
     * the whole-file call.
     */
    class FileDownloadModel {
        var UserFileID:String = ""
        var PartRequest:Int = 0
        var PartLength:Int = 0
    }

    private var dbInterface: DBInterface? = null
    /**
     * Throws through !! if read before exec has assigned dbInterface, so no database call may run
     * before the database has been opened.
     */
    private val cdb: DBInterface.UserInterface
        get() = dbInterface!!.user

    /**
     * Number of headers deleted since the last VACUUM; loaded from the Parameters row
     * FileDownloadCount at start and written back after each change, so it survives restarts.
     */
    var paramFileDownloadCount:Int = 0
    /**
     * -1 while stopped and 1 once started; it makes repeated onStartCommand calls skip the
     * start-up step.
     */
    private var serviceStatus:Int = -1
    /**
     * Headers currently being downloaded; addHeaderOnWork adds under the instance lock and the
     * finished callbacks remove, and the worker loops start a new download only while it is empty.
     */
    @Volatile
    var headerOnWorks = mutableListOf<FileDownloadQueueHeader>()

    /**
     * File paths registered as priority; while it holds any entry, normalLooper stops taking new
     * headers and priorityLooper takes over.
     */
    @Volatile
    var priorityQueue: MutableList<String> = Collections.synchronizedList(mutableListOf())

    /**
     * File path to listener; an entry is removed and run once, only after that path's file has
     * been written successfully.
     */
    @Volatile
    var queueCallBack: MutableMap<String, Interfaces.SilentDownload> = Collections.synchronizedMap(mutableMapOf())

    /**
     * START_STICKY is returned on every call, so Android may recreate the service after killing
     * it; only the first call while stopped runs super.onStartCommand.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if(serviceStatus == -1) {
            serviceStatus = 1
            IsServiceActive = true
            super.onStartCommand(intent, flags, startId)
        }
        return START_STICKY
    }

    /**
     * Clearing IsServiceActive ends exec's polling loop and makes register start the service
     * again; the registration and worker loops do not read this flag.
     */
    override fun onDestroy() {
        serviceStatus = -1

        IsServiceActive = false
        super.onDestroy()
    }

    override fun start() {

        // Creates the log table on first run; an empty result from getTableInfo is taken to mean
        // the table does not exist.
        val performDatabaseMigration = fun() {
            if(cdb.getTableInfo("XFileDownloadLog").size == 0) {
                cdb.execute("CREATE TABLE XFileDownloadLog ( " +
                    "Date VARCHAR(20) NOT NULL, " +
                    "Type VARCHAR(20) NOT NULL, " +
                    "Message VARCHAR(1000) NOT NULL )"
                )
            }
        }

        // Polls once per second while the service is active until the database file exists and
        // DBInterface.create returns a non-null interface, then runs the migration and the
        // callback once.
        val exec = fun(callback:() -> Unit) {
            val dbPath = applicationContext.getDatabasePath("xfiledownload.db").path
            while (IsServiceActive) {
                if (File(dbPath).exists()) {
                    // The key passed to DBInterface.create is read from XInitialize's xKey field
                    // through XCore.Utils.getValuePrivateField.
                    val key = XCore.Utils.getValuePrivateField(null, XInitialize::class.java, "xKey") as XKey
                    dbInterface = DBInterface.create(key, this@XFileSilentDownloadService, "xfiledownload.db", XConfig.PackageName)
                    if(dbInterface != null) {
                        // DO MIGRATION HERE !!!!!!!!!!!!!!!!!!!!!
                        performDatabaseMigration()
                        // DO MIGRATION HERE !!!!!!!!!!!!!!!!!!!!!
                        callback()
                        // Leaving the loop here makes the migration and the start-up callback run
                        // only once per start.
                        break
                    }
                }
                util().sleep(1000)
            }
        }

        OnBackground (object: Interfaces.iThread {
            override fun run() {
                exec {
                    insertLogInfo("service started!")

                    // The worker threads are not launched until this read succeeds; any exception
                    // from the query or from toInt on Value is retried each second.
                    whileTry {
                        val param = cdb.getData(Parameters::class.java, "SELECT * FROM Parameters WHERE ID='FileDownloadCount'")
                        paramFileDownloadCount = param.Value.toInt()
                    }

                    // registration is the only consumer of regQueues and the only producer of
                    // header rows and priority paths; worker consumes what it produces.
                    OnBackground (object: Interfaces.iThread {
                        override fun run() {
                            registration()
                        }
                    })

                    OnBackground(object: Interfaces.iThread {
                        override fun run() {
                            worker()
                        }
                    })
                }
            }
        })
    }

    /**
     * Handles at most one registration per pass of an endless loop, removing it from the front of
     * regQueues whatever the outcome.
     */
    fun registration() {
        insertLogInfo("registration worker: started!")

        var islooperPause = 0

        while(true) {
            try {
                run {
                    // The flag set by removeAllPriorities is consumed here, so priorityQueue is
                    // emptied on this thread's next pass; headers already stored stay in the table
                    // for normalLooper.
                    if(isRemoveAllPriorities) {
                        isRemoveAllPriorities = false
                        priorityQueue.clear()
                    }

                    // While nothing is queued the thread sleeps 100 ms per pass; after 50 empty
                    // passes, about 5 seconds, it writes one NONE entry and resets the counter.
                    if(regQueues.size == 0) {
                        util().sleep(100)

                        islooperPause++

                        if(islooperPause >= 50) {
                            islooperPause = 0
                            insertLog("NONE", "registration worker: paused because migration no queue can be processed")
                        }

                        // Acts as a continue of the outer loop.
                        return@run
                    } else {
                        islooperPause = 0
                    }

                    try {
                        val registerItem = regQueues[0]

                        var isExist = false
                        // Duplicates are matched on both fileID and path, so the same path with a
                        // different fileID gets a second header row.
                        whileTry {
                            isExist = cdb.count("SELECT COUNT(*) FROM FileDownloadQueueHeader " +
                                "WHERE UserFileID='${escapeSql(registerItem.fileID)}' AND " +
                                "FilePath='${escapeSql(registerItem.filePath)}'") > 0
                        }

                        if(!isExist) {
                            val headerItem = FileDownloadQueueHeader()
                            headerItem.FilePath = registerItem.filePath
                            headerItem.UserFileID = registerItem.fileID
                            headerItem.CreateDate = Date()

                            whileTry { cdb.insert(headerItem) }

                            insertLogInfo("registration worker: registered image to database, fileId: ${registerItem.fileID}")

                            // When an older listener for this path is still waiting, the new one
                            // is not stored; a registration found as an existing row also keeps no
                            // listener.
                            if(!queueCallBack.containsKey(registerItem.filePath)) {
                                if(registerItem.listener != null) {
                                    queueCallBack[registerItem.filePath] = registerItem.listener!!
                                }
                            }

                            // Only new header rows get a priority entry, so a priority request for
                            // a row that already exists waits its turn in normalLooper.
                            if(registerItem.isPriority) {
                                priorityQueue.add(registerItem.filePath)
                            }
                        } else {
                            insertLogInfo("registration worker: this fileId already exist on database, will remove from queue!")
                        }
                    } catch (ex: Exception) {
                        insertLogError("registration worker: ${ex.message}\n\t${Log.getStackTraceString(ex)}")
                    } finally {
                        // Removed in finally so an item that throws is dropped instead of retried
                        // forever; index 0 is still this item because register only appends and
                        // only this thread removes.
                        regQueues.removeAt(0)
                    }
                }
            } catch (ex: Exception) {
                insertLogError("registration worker: ${ex.message}\n\t${Log.getStackTraceString(ex)}")
            }
        }
    }

    /**
     * Endless manager loop: each pass waits out a running migration, runs normalLooper until a
     * priority path or a migration appears, then runs priorityLooper until priorityQueue is empty.
     */
    fun worker() {
        val isHaveHeader = fun():Boolean {
            var isHeaderExist = false
            whileTry {
                // The inner LIMIT 1 makes the count 0 or 1 without counting the whole table, so
                // true means at least one header row exists.
                val headerCount = cdb.count("SELECT COUNT(*) FROM (SELECT 1 FROM FileDownloadQueueHeader LIMIT 1)")
                isHeaderExist = headerCount != null && headerCount == 1
            }
            return isHeaderExist
        }

        var islooperPause = 0

        insertLogInfo("worker manager: started! mainLooper running!")

        while(true) {
            try {
                val normalLooper = fun() {
                    islooperPause = 0
                    while (true) {
                        try {
                            // Exits as soon as a migration starts or a priority path is queued; a
                            // download already in progress keeps running.
                            while (!XFileDownloadUploadHelper.IsMigrationRunning && priorityQueue.size <= 0) {
                                if (headerOnWorks.size == 0) {
                                    // getHeader with no path returns the newest header by
                                    // CreateDate, so the most recent registration is served first.
                                    val workHeader = getHeader()
                                    if (workHeader != null) {
                                        if (addHeaderOnWork(workHeader)) {
                                            // doWork only starts the asynchronous request chain
                                            // and returns; the callback frees headerOnWorks when
                                            // that chain ends.
                                            doWork(workHeader, fun(header: FileDownloadQueueHeader) {
                                                headerOnWorks.remove(header)
                                            })
                                        }
                                    } else {
                                        // No header found: sleep 500 ms, log a NONE entry every 10
                                        // empty passes, about 5 seconds.
                                        util().sleep(500)

                                        islooperPause++

                                        if (islooperPause >= 10) {
                                            islooperPause = 0
                                            insertLog(
                                                "NONE",
                                                "worker manager: normalLooper: paused because no header can be processed"
                                            )
                                        }

                                        // Vacuums once after the queue empties; vacuumAndReset
                                        // sets the counter to 0, so the next empty pass skips
                                        // this. For example, 37 deletions then an empty table
                                        // cause one VACUUM and a count of 0.
                                        if (paramFileDownloadCount != 0) {
                                            if (!isHaveHeader()) {
                                                vacuumAndReset()
                                            }
                                        }
                                    }
                                } else {
                                    // A download is running; poll every 500 ms until its callback
                                    // removes it from headerOnWorks.
                                    util().sleep(500)
                                }
                            }
                            // Reached only when the loop condition turns false; exceptions go to
                            // the catch and restart the inner loop.
                            break
                        } catch (ex: Exception) {
                            insertLogError("worker manager: normalLooper: ${ex.message}\n\t${Log.getStackTraceString(ex)}")
                        }
                    }
                }

                // Serves priority paths in queue order, one download at a time, until
                // priorityQueue is empty or a migration starts.
                val priorityLooper = fun() {
                    islooperPause = 0
                    while (true) {
                        try {
                            while (!XFileDownloadUploadHelper.IsMigrationRunning) {
                                if (priorityQueue.size == 0) {
                                    insertLog("NONE", "worker manager: priorityLooper: release because no priority queue can be processed")
                                    break
                                }

                                // Waits while any download, normal or priority, is still running,
                                // so a priority path never interrupts a normal download.
                                if(headerOnWorks.size < 1) {
                                    while (priorityQueue.size > 0) {
                                        // Reads under the list's own lock with getOrNull, because
                                        // the registration thread may clear the list between the
                                        // size check and this read.
                                        val priorityPath = synchronized(priorityQueue) { priorityQueue.getOrNull(0) } ?: break
                                        // Finds the row for this path; a null result means it is
                                        // not in the table, and the path is still removed below.
                                        val workHeader = getHeader(priorityPath)
                                        if (workHeader != null) {
                                            if (addHeaderOnWork(workHeader)) {
                                                doWorkPriority(workHeader, fun(header: FileDownloadQueueHeader) {
                                                    headerOnWorks.remove(header)
                                                })
                                            }
                                        } else {
                                            if (paramFileDownloadCount != 0) {
                                                if (!isHaveHeader()) {
                                                    vacuumAndReset()
                                                }
                                            }
                                        }

                                        // Removed by value as soon as its download starts or it is
                                        // found missing; the download itself is tracked only in
                                        // headerOnWorks.
                                        priorityQueue.remove(priorityPath)

                                        // Stops after starting one download so the outer loop
                                        // waits for it at the 50 ms sleep.
                                        if (headerOnWorks.size >= 1) {
                                            break
                                        }
                                    }
                                } else {
                                    util().sleep(50)
                                }
                            }
                            break
                        } catch (ex: Exception) {
                            insertLogError("worker manager: priorityLooper: ${ex.message}\n\t${Log.getStackTraceString(ex)}")
                        }
                    }
                }

                // Blocks the whole manager while XFileDownloadUploadHelper reports a migration,
                // logging a NONE entry every 10 passes of 500 ms.
                while (true) {
                    if (XFileDownloadUploadHelper.IsMigrationRunning) {
                        util().sleep(500)

                        islooperPause++

                        if (islooperPause >= 10) {
                            islooperPause = 0
                            insertLog("NONE", "worker manager: paused because migration is running")
                        }
                    } else {
                        break
                    }
                }

                normalLooper()
                priorityLooper()
            } catch (ex: Exception) {
                insertLogError("worker manager: ${ex.message}\n\t${Log.getStackTraceString(ex)}")
            }
        }
    }

    /**
     * Adds the header to headerOnWorks and returns true only if no header with the same FilePath
     * is already there; it shares the instance lock with getHeader.
     */
    @Synchronized
    private fun addHeaderOnWork(header:FileDownloadQueueHeader):Boolean {
        var isAdded = false

        val filteredList = mutableListOf<FileDownloadQueueHeader>()

        for(q in headerOnWorks) {
            if(q.FilePath == header.FilePath) {
                filteredList.add(q)
            }
        }

        if(filteredList.isEmpty()) {
            headerOnWorks.add(header)
            isAdded = true
        }

        return isAdded
    }

    /**
     * Picks one header row, limited to filePath when given; when headers are on work their paths
     * are excluded, so a file being downloaded is never returned twice.
     */
    @Synchronized
    private fun getHeader(filePath:String? = null):FileDownloadQueueHeader? {
        var headerItem:FileDownloadQueueHeader? = null
        if(headerOnWorks.isEmpty() ) {
            whileTry {
                headerItem = if(filePath != null) {
                    cdb.getData(FileDownloadQueueHeader::class.java, "SELECT * FROM FileDownloadQueueHeader WHERE FilePath='${escapeSql(filePath)}'")
                } else {
                    cdb.getData(FileDownloadQueueHeader::class.java, "SELECT * FROM FileDownloadQueueHeader ORDER BY CreateDate DESC LIMIT 1")
                }
            }
        } else {
            // With a and b on work and path c, the query becomes SELECT * FROM
            // FileDownloadQueueHeader WHERE FilePath NOT IN ('a', 'b') AND FilePath='c' ORDER BY
            // CreateDate DESC LIMIT 1.
            var sql = "SELECT * FROM FileDownloadQueueHeader WHERE FilePath NOT IN ("

            val headerList = headerOnWorks
            var ic = 0

            for(header in headerList) {
                sql += "${if(ic == 0) "" else ", "}"
                sql += "'${escapeSql(header.FilePath)}'"

                ic++
            }

            sql += ") "

            if(filePath != null) {
                sql += "AND FilePath='${escapeSql(filePath)}' "
            }

            sql += "ORDER BY CreateDate DESC LIMIT 1"

            whileTry {
                headerItem = cdb.getData(FileDownloadQueueHeader::class.java, sql)
            }
        }
        return headerItem
    }

    /**
     * Downloads a header part by part through download/getpart, storing each part as a detail row,
     * and on error code 104 joins the parts into the file and calls the listener; finished is
     * called once the chain ends or gives up.
     */
    private fun doWork(header:FileDownloadQueueHeader, finished:(FileDownloadQueueHeader) -> Unit) {

        // Resumes after the highest stored part: with parts 1 to 3 stored it returns 4, and with
        // none it returns 1.
        val checkPartRequest = fun():Int {
            var partNumber = 1

            var detail: FileDownloadQueueDetail? = null
            whileTry {
                detail = cdb.getData(FileDownloadQueueDetail::class.java,
                        "SELECT * FROM FileDownloadQueueDetail " +
                                "WHERE FilePath='${escapeSql(header.FilePath)}' " +
                                "AND UserFileID='${escapeSql(header.UserFileID)}' " +
                                "ORDER BY PartNumber DESC LIMIT 1")
            }

            if(detail != null) {
                partNumber += detail!!.PartNumber
            }

            return partNumber
        }

        // Holds itself so that the API callback can request the same or the next part again
        var downloadPart: (Int) -> Unit = {}

        downloadPart = fun(partRequest:Int) {
            val m = FileDownloadModel()
            m.UserFileID = header.UserFileID
            m.PartLength = XConfig.DOWNLOAD_PART_LENGTH
            m.PartRequest = partRequest

            val info = "userFileID: ${header.UserFileID}, download part $partRequest"

            insertLogInfo("worker manager: downloadPart: $info to download/getpart api")

            sendToAPI("download/getpart", m, fun(json:String) {
                // An empty reply covers both a null and an empty response from sendToAPI; the same
                // part is requested again at once, with no pause.
                if(json.isEmpty()) {
                    insertLogError("worker manager: downloadPart: json epmty, maybe because internet connection, $info")
                    downloadPart(partRequest)
                } else {
                    val generalResult = json().deserialize(json, APIGeneralResult::class.java)
                    if (generalResult == null) {
                        insertLogError("worker manager: downloadPart: json cannot parse to APIGeneralResult! Json: $json \n$info")
                        downloadPart(partRequest)
                    } else {
                        if (generalResult.isSuccess) {
                            insertLogInfo("worker manager: downloadPart: json valid, will insert the data to detail, $info. JSON: $json")

                            val detail = FileDownloadQueueDetail()
                            detail.UserFileID = header.UserFileID
                            detail.FilePath = header.FilePath
                            detail.PartNumber = partRequest
                            // Stored as text so the 104 branch can split it on commas and parse
                            // each value as a byte.
                            detail.Data = generalResult.result.toString()

                            whileTry {
                                cdb.insert(detail)
                            }

                            // Each stored part triggers the next request, so the chain runs until
                            // the server answers with an error code.
                            downloadPart(partRequest + 1)
                        } else {
                            // 106 repeats the same part after a 1 second pause.
                            if (generalResult.errorCode == 106) {
                                util().sleep(1000)
                                insertLogInfo("worker manager: downloadPart: file already on server, need to merge as a complete byes data.")
                                downloadPart(partRequest)
                            } else if (generalResult.errorCode == 105) {
                                insertLogError("worker manager: downloadPart: cannot find userFileId on server, this header and detail will be removed")
                                deleteHeaderDetail(header)
                                finished(header)
                            } else if (generalResult.errorCode == 104) {
                                insertLogInfo("worker manager: downloadPart: all part already complete, this will performed detail merge and create file image")

                                // Ascending PartNumber order is what puts the bytes back in file
                                // order.
                                val detailList = cdb.getDataList(FileDownloadQueueDetail::class.java, "SELECT * FROM FileDownloadQueueDetail " +
                                    "WHERE FilePath='${escapeSql(header.FilePath)}' " +
                                    "AND UserFileID='${escapeSql(header.UserFileID)}' " +
                                    "ORDER BY PartNumber ASC")

                                val fileBytes = mutableListOf<Byte>()

                                var isCreateImageSuccess = true

                                try {
                                    try {
                                        for (item in detailList) {
                                            // Each token is parsed as a signed byte, so -128 to
                                            // 127 pass and a value such as 255 throws, which fails
                                            // the whole merge.
                                            for (b in item.Data.split(",")) {
                                                fileBytes.add(b.toByte())
                                            }
                                        }

                                        val fileDest = File(header.FilePath)
                                        if (!fileDest.exists()) {
                                            fileDest.createNewFile()
                                        }

                                        // FileOutputStream without append replaces any earlier
                                        // content of the file.
                                        FileOutputStream(fileDest).use { fos -> fos.write(fileBytes.toByteArray()) }
                                    } catch (ex: Exception) {
                                        isCreateImageSuccess = false
                                        // Rethrown after marking failure so the outer catch logs
                                        // it and the finally still runs.
                                        throw ex
                                    }

                                    insertLogInfo("worker manager: downloadPart: success merge all detail to file image, userFileId: ${header.UserFileID} filePath: ${header.FilePath}")
                                } catch (ex: Exception) {
                                    insertLogError("worker manager: downloadPart: ${ex.message}\n\t${Log.getStackTraceString(ex)}")
                                } finally {
                                    // The header and parts are deleted and the work slot freed
                                    // whether or not the file was written, so a failed merge is
                                    // not tried again.
                                    deleteHeaderDetail(header)
                                    finished(header)
                                }

                                if (isCreateImageSuccess) {
                                    try {
                                        if (queueCallBack.containsKey(header.FilePath)) {
                                            // remove returns the listener and takes it out of the
                                            // map in one step, so it runs at most once per path.
                                            queueCallBack.remove(header.FilePath)?.run(header.FilePath)
                                        }
                                    } catch (e:Exception) {
                                        // errors thrown by the caller's listener are ignored
                                    }
                                }
                            } else {
                                // Any other code frees the work slot after 1 second but keeps the
                                // header and its stored parts, so the header can be picked again
                                // later and resume from its last part.
                                insertLogError("worker manager: downloadPart: failed with error code ${generalResult.errorCode}, $info")
                                util().sleep(1000)
                                finished(header)
                            }
                        }
                    }
                }
            })
        }

        downloadPart(checkPartRequest())
    }

    /**
     * Fetches the whole file in one download/getdata call and writes it; the header and any stored
     * parts are deleted after the attempt, whether or not the write succeeded.
     */
    private fun doWorkPriority(header:FileDownloadQueueHeader, finished:(FileDownloadQueueHeader) -> Unit) {
        // Holds itself so that the API callback can request the data again
        var downloadPriority: () -> Unit = {}

        downloadPriority = fun() {
            val m = FileDownloadModel()
            m.UserFileID = header.UserFileID
            m.PartLength = XConfig.DOWNLOAD_PART_LENGTH

            val info = "userFileID: ${header.UserFileID}"

            insertLogInfo("worker manager: downloadPartPriority: $info to download/getpart api")

            sendToAPI("download/getdata", m, fun(json:String) {
                if(json.isEmpty()) {
                    insertLogError("worker manager: downloadPartPriority: json epmty, maybe because internet connection, $info")
                    downloadPriority()
                } else {
                    val generalResult = json().deserialize(json, APIGeneralResult::class.java)
                    if(generalResult == null) {
                        insertLogError("worker manager: downloadPartPriority: json cannot parse to APIGeneralResult! Json: $json \n$info")
                        downloadPriority()
                    } else {
                        if (generalResult.isSuccess) {
                            insertLogInfo("worker manager: downloadPartPriority: json valid, this will create file image")

                            // The whole file arrives as one comma-separated list of signed byte
                            // values, parsed as in the part merge.
                            val listData = generalResult.result.toString().split(",")
                            val fileBytes = mutableListOf<Byte>()

                            // Set only after the write returns, so the listener runs only for a
                            // file that was written.
                            var isCreateImageSuccess = false

                            try {
                                for (s in listData) {
                                    fileBytes.add(s.toByte())
                                }

                                val fileDest = File(header.FilePath)
                                if (!fileDest.exists()) {
                                    fileDest.createNewFile()
                                }

                                FileOutputStream(fileDest).use { fos -> fos.write(fileBytes.toByteArray()) }

                                isCreateImageSuccess = true

                                insertLogInfo("worker manager: downloadPartPriority: success create file image, userFileId: ${header.UserFileID} filePath: ${header.FilePath}")
                            } catch (ex: Exception) {
                                insertLogError("worker manager: downloadPartPriority: create file image failed, ${ex.message}\n\t${Log.getStackTraceString(ex)}")
                            } finally {
                                deleteHeaderDetail(header)
                                finished(header)
                            }

                            if(isCreateImageSuccess) {
                                try {
                                    if (queueCallBack.containsKey(header.FilePath)) {
                                        queueCallBack.remove(header.FilePath)?.run(header.FilePath)
                                    }
                                } catch (e:Exception) {
                                    // errors thrown by the caller's listener are ignored
                                }
                            }
                        } else {
                            // 106 repeats the request after 1 second; 105 drops the header; any
                            // other code frees the slot at once and leaves the header in the
                            // table.
                            if (generalResult.errorCode == 106) {
                                util().sleep(1000)
                                insertLogInfo("worker manager: downloadPartPriority: file already on server, need to merge as a complete byes data.")
                                downloadPriority()
                            } else if (generalResult.errorCode == 105) {
                                insertLogError("worker manager: downloadPartPriority: cannot find userFileId on server, this header and detail will be removed")
                                deleteHeaderDetail(header)
                                finished(header)
                            } else {
                                insertLogError("worker manager: downloadPartPriority: failed with error code ${generalResult.errorCode}, $info")
                                finished(header)
                            }
                        }
                    }
                }
            })
        }

        downloadPriority()
    }

    /**
     * Deletes the parts before their header, in one retry block so a failure repeats both deletes,
     * then counts the deletion toward the next VACUUM.
     */
    private fun deleteHeaderDetail(header:FileDownloadQueueHeader) {
        whileTry {
            cdb.execute("DELETE FROM FileDownloadQueueDetail " +
                    "WHERE FilePath='${escapeSql(header.FilePath)}' AND UserFileID='${escapeSql(header.UserFileID)}'")
            cdb.execute("DELETE FROM FileDownloadQueueHeader " +
                    "WHERE FilePath='${escapeSql(header.FilePath)}' AND UserFileID='${escapeSql(header.UserFileID)}'")
        }

        paramFileDownloadCount++
        updateParamFileDownloadCount()

        // At a count of 99 this deletion makes 100, so the database is vacuumed and the counter
        // reset to 0.
        if((paramFileDownloadCount % 100) == 0) {
            vacuumAndReset()
        }
    }

    /**
     * VACUUM makes SQLite rebuild the database file and release unused pages; the counter is reset
     * and saved afterwards.
     */
    private fun vacuumAndReset() {
        insertLogInfo("vacuuming active")
        whileTry {
            cdb.execute("VACUUM")
        }
        paramFileDownloadCount = 0
        whileTry { updateParamFileDownloadCount() }
    }

    /**
     * Keeps the Parameters row in step with the in-memory counter so start can reload it.
     */
    private fun updateParamFileDownloadCount() {
        whileTry {
            cdb.execute("UPDATE Parameters SET Value='${paramFileDownloadCount}' WHERE ID='FileDownloadCount'")
        }
    }

    /**
     * Sends data as an asynchronous POST to the file-transfer base URL plus url; listener receives
     * the unwrapped JSON text, or an empty string when the response is null or empty.
     */
    private fun sendToAPI(url:String, data:Any, listener: (String) -> Unit) {
        service()
            .setURL("${XConfig.URLXOOMFileTransferAPI}$url")
            .setType(XTypes.Service.Asynchronous)
            .setHttp(XTypes.HTTP.POST)
            .setComplexParameter(data)
            .setListener(object : Interfaces.ServiceResult {
                override fun run(result: String?, dialog: ProgressDialog?) {
                    if (result != null) {
                        if(result == "") {
                            listener("")
                        } else {
                            // The reply is taken as a quoted JSON string: "{\"isSuccess\":true}"
                            // loses its backslashes and then its first and last characters, giving
                            // {"isSuccess":true}; backslashes inside the payload are removed too.
                            var resultResolve = result.replace("\\","")
                            resultResolve = resultResolve.substring(1, resultResolve.length - 1)
                            listener(resultResolve)
                        }
                    } else {
                        listener("")
                    }
                }
            }).execute()
    }

    private fun insertLogInfo(message:String) {
        insertLog("INFO", message)
    }

    private fun insertLogError(message:String) {
        insertLog("ERROR", message)
    }

    /**
     * Writes one log row when logging is enabled in XConfig, and keeps the table bounded by
     * trimming it once it passes 100000 rows.
     */
    private fun insertLog(type:String, message:String) {
        if(XConfig.IsAllowLogXOOMFileSilentUploadDownload) {
            // This timestamp format sorts as text in time order, which the trim below relies on to
            // find the oldest rows.
            val date = to()._string(Date(), "yyyyMMddHHmmssSSS")

            val log = XFileDownloadLog()
            log.Date = date
            log.Type = type
            log.Message = message

            // Uses the quiet retry because whileTry logs its failures through this method.
            whileTryQuiet { cdb.insert(log) }

            whileTryQuiet {
                val logCount = cdb.count("SELECT COUNT(*) FROM XFileDownloadLog")
                // At 100001 rows, 50001 oldest rows are chosen, leaving about 50000; rows sharing
                // a timestamp with a chosen row are deleted as well, since the match is on Date.
                if (logCount > 100000) {
                    val deleteDelta = logCount - 50000

                    cdb.execute("DELETE FROM XFileDownloadLog WHERE Date IN (SELECT Date FROM XFileDownloadLog ORDER BY Date ASC LIMIT $deleteDelta)")

                    val headerCount = cdb.count("SELECT COUNT(*) FROM FileDownloadQueueHeader")
                    // The file is vacuumed only when no download is queued.
                    if (headerCount != null && headerCount == 0) {
                        whileTryQuiet {
                            cdb.execute("VACUUM")
                        }
                    }
                }
            }
        }
    }

    /**
     * Retries with a 1 second pause after each failure.
     */
    private fun whileTry(command:() -> Unit) {
        whileTry(1000, command)
    }

    /**
     * Runs command until it completes without an exception, with no limit on attempts; exSleep is
     * the pause in milliseconds after each failure, and 0 or less means no pause.
     */
    private fun whileTry(exSleep:Int, command:() -> Unit) {
        var isLogged = false
        while(true) {
            try {

                command()
                break
            } catch(ex: Exception) {
                if(exSleep > 0) {
                    util().sleep(exSleep)
                }

                // Only the first failure is logged, so an operation that keeps failing does not
                // fill the log table.
                if(!isLogged) {
                    insertLogError("WhileTryCatch: ${ex.message}\n\t${Log.getStackTraceString(ex)}")
                    isLogged = true
                }
            }
        }
    }

    // Retries like whileTry but writes no log entry, for use inside insertLog
    private fun whileTryQuiet(command:() -> Unit) {
        // Retries forever with a fixed 1 second pause.
        while(true) {
            try {
                command()
                break
            } catch(ex: Exception) {
                util().sleep(1000)
            }
        }
    }

    // Doubles single quotes so the value can be placed inside an SQL string literal
    private fun escapeSql(value:String?):String? {
        // A null value gives null, which a string template prints as the text null; it's becomes
        // it''s.
        return value?.replace("'", "''")
    }

    companion object {
        /**
         * Set true by onStartCommand and false by onDestroy; exec polls only while it is true, and
         * register starts the service only while it is false.
         */
        var IsServiceActive:Boolean = false

        /**
         * Written by removeAllPriorities and read and cleared by the registration thread.
         */
        private var isRemoveAllPriorities:Boolean = false
        /**
         * Registration queue shared by all callers; register appends at the end and the
         * registration thread reads and removes index 0, so items are handled in arrival order.
         */
        private val regQueues: MutableList<QueueRegistrationModel> = Collections.synchronizedList(mutableListOf())

        /**
         * Queues a file for download and starts the service if it is not active; the registration
         * thread decides later whether the entry is new.
         */
        @Synchronized
        fun register(context: Context?, filePath: String, fileID: String, isPriority: Boolean, listener: Interfaces.SilentDownload? = null) {
            regQueues.add(QueueRegistrationModel().apply {
                this.filePath = filePath
                this.fileID = fileID
                this.isPriority = isPriority
                this.listener = listener
            })

            if(!IsServiceActive) {
                // With a null context the item only waits in regQueues until the service is
                // started some other way.
                if(context != null) {
                    XSafeService.runService(context, XFileSilentDownloadService::class.java)
                }
            }
        }

        /**
         * Only raises a flag; priorityQueue is cleared on the registration thread's next pass, and
         * a priority download already running is not stopped.
         */
        @Synchronized
        fun removeAllPriorities() {
            isRemoveAllPriorities = true
        }
    }
}
