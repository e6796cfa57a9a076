/*
 * Runs a background Android service that copies queued files into a local upload database and
 * sends them to a file-transfer API one part at a time. Callers add files through the companion's
 * register functions. A registration loop reads each file, splits it into Base64 parts and stores
 * one FileUploadQueueHeader row plus its FileUploadQueueDetail rows, while a second loop deletes
 * status rows on request. The worker picks a header, registers it with the server to get an ID,
 * sends its parts in PartNumber order and deletes each sent part. When a file ends, the chain of
 * callbacks calls mainLooper again, and each step writes a status code into XFileUploadLogStatus
 * and log lines into XFileUploadLog.
 */
package com.belvara.xoom.services

import android.app.ProgressDialog
import android.app.Service
import android.content.Context
import android.content.Intent
import android.util.Base64
import android.util.Log
import com.belvara.xoom.Interfaces
import com.belvara.xoom.XConfig
import com.belvara.xoom.XPTypes
import com.belvara.xoom.XTypes
import com.belvara.xoom.api.XInitialize
import com.belvara.xoom.api.XKey
import com.belvara.xoom.api.XOOMApplication
import com.belvara.xoom.api.XSafeService
import com.belvara.xoom.core.DBInterface
import com.belvara.xoom.core.XCore
import com.belvara.xoom.crosscontrol.XCCDate
import com.belvara.xoom.services.models.FileUploadQueueDetail
import com.belvara.xoom.services.models.FileUploadQueueHeader
import com.belvara.xoom.services.models.XFileUploadLog
import com.belvara.xoom.services.models.XFileUploadLogStatus
import com.belvara.xoom.support.XFileDownloadUploadHelper
import org.json.JSONObject
import java.io.File
import java.util.Date

class XFileSilentUploadService : XSafeService() {
    companion object {
        /**
         * Read only by mainLooper, which sleeps in 3-second steps while this is true before it
         * picks another header.
         */
        var IsServicePaused = false
        /**
         * Set true in onStartCommand and false in onDestroy; register starts the service only when
         * this is false, and the wait loop in start's exec ends once it turns false.
         */
        var IsServiceActive = false

        /**
         * In-memory FIFO of files waiting to be stored; register appends, and the registration
         * loop reads and removes index 0 under synchronized(Companion).
         */
        private val regQueues = ArrayList<QueueRegistrationModel>()

        // headers of these user file ids are taken by the worker before any other header
        internal val priorityQueues = ArrayList<PriorityQueueModel>()
        /**
         * FIFO of delete requests consumed one at a time by clearStatusLog.
         */
        private val deleteStatusLogs = ArrayList<DeleteStatusLogHelperModel>()

        /**
         * Appends the file to the in-memory queue and, if the service is not active and a context
         * is given, starts it. The same fileID can be queued twice; once the first copy has a
         * status row, the second is dropped by the registration loop's isDataExist check.
         */
        @Synchronized
        fun register(context: Context?, filePath: String, fileID: String, fileInfo: String?= null, listener: Interfaces.SilentUpload?= null)
        {
            val rsm = QueueRegistrationModel()
            rsm.filePath = filePath
            rsm.fileID = fileID
            rsm.fileInfo = fileInfo
            rsm.listener = listener

            regQueues.add(rsm)

            if(!IsServiceActive && context != null)
                XSafeService.runService(context, XFileSilentUploadService::class.java)
        }

        /**
         * Queues the file like register and also records its id so that the worker takes its
         * header before all others; callback runs when the upload of that id ends in
         * deleteHeaderDetail, whether it succeeded or failed.
         */
        @Synchronized
        fun registerPriority(context: Context?, filePath: String, fileID: String, fileInfo: String? = null, listener: Interfaces.SilentUpload? = null, callback: Interfaces.SilentUpload?= null) {
            register(context, filePath, fileID, fileInfo, listener)
            priorityQueues.add(PriorityQueueModel(fileID, callback))
        }

        @Synchronized
        fun priorityQueueSize(): Int {
            return priorityQueues.size
        }

        /**
         * Only queues the request; clearStatusLog performs the delete and runs the callback
         * afterwards. Removing a file's status row is what lets the same user file id be
         * registered again, because registration drops ids that already have one.
         */
        @Synchronized
        fun deleteStatusLog(userFileIds: List<String>, callback: Interfaces.VoidIVoid)
        {
            val model = DeleteStatusLogHelperModel()
            model.userFileIds = userFileIds
            model.callback = callback

            deleteStatusLogs.add(model)
        }
    }

    /**
     * -1 means no start command has been handled since creation or the last onDestroy.
     */
    @field:Volatile private var serviceStatus = -1

    /**
     * Guards start so the loops are launched once per service run; onDestroy resets it.
     */
    @field:Volatile private var isStart = false
    /**
     * Every loop in this service checks this flag and exits once onDestroy sets it.
     */
    @field:Volatile private var isServiceDestroyed = false

    /**
     * Opened in start's exec; cdb dereferences it with !!, so cdb must not be used before exec has
     * opened it.
     */
    @Volatile private var dbInterface: DBInterface? = null

    internal val cdb: DBInterface.UserInterface//user db
        get() {
            return dbInterface!!.user
        }

    private val _dbxoomName = "xoom.db"

    @field:Volatile private var _dbxoom: DBInterface.UserInterface? = null
    private val dbxoom: DBInterface.UserInterface
        get() {
            return _dbxoom!!
        }

    private val appContext: Context
        get() {
            return XOOMApplication.xaGETListener.run(XPTypes.XAG.Context) as Context
        }

    /**
     * Only the first start command after creation or destroy calls super.onStartCommand.
     * START_STICKY is returned every time, so Android may recreate the service after killing it.
     */
    override fun onStartCommand(intent: Intent?, flags: Int, startId: Int): Int {
        if (serviceStatus == -1) {
            serviceStatus = 1

            IsServiceActive = true

            super.onStartCommand(intent, flags, startId)
        }

        return Service.START_STICKY
    }

    /**
     * Setting isServiceDestroyed ends the registration, clearStatusLog and worker loops at their
     * next check, and clearing isStart lets a later start launch them again.
     */
    override fun onDestroy() {
        isServiceDestroyed = true
        serviceStatus = -1

        IsServiceActive = false

        isStart = false

        super.onDestroy()
    }

    /**
     * Synchronized with the isStart check, so concurrent calls launch the loops only once.
     */
    @Synchronized
    override fun start() {
        if (isStart)
            return

        isStart = true
        isServiceDestroyed = false

        // Creates the two log tables on first use; getTableInfo returning no columns is taken as
        // the table not existing.
        fun performDatabaseMigration() {
            if (cdb.getTableInfo("XFileUploadLog").size == 0)
                cdb.execute("CREATE TABLE XFileUploadLog ( Date VARCHAR(20) NOT NULL, Type VARCHAR(20) NOT NULL, Message VARCHAR(1000) NOT NULL )")

            if (cdb.getTableInfo("XFileUploadLogStatus").size == 0)
                cdb.execute("CREATE TABLE XFileUploadLogStatus ( UserFileId VARCHAR(100) NOT NULL, ID VARCHAR(50) NOT NULL, LastUpdate DATETIME NOT NULL, Status VARCHAR(5) NOT NULL, FieldChanged VARCHAR(100) NOT NULL, PrimaryChanged VARCHAR(20) NOT NULL, RowState VARCHAR(1) NOT NULL, PRIMARY KEY (UserFileId))")
        }

        // waits for the upload database, opens it and then runs the callback
        fun exec(callback: () -> Unit) {
            // Polls once a second until the upload database file exists; this loop is left without
            // running the callback if IsServiceActive becomes false.
            val word = appContext.getDatabasePath("xfileupload.db").path

            while(IsServiceActive) {
                if (!File(word).exists()) {
                    util().sleep(1000)
                    continue
                }

                // The key comes from XInitialize through XCore.Utils.getValuePrivateField and is
                // passed to DBInterface.create; a null result from create is retried after one
                // second.
                val xKey = XCore.Utils.getValuePrivateField<XKey?>(null, XInitialize::class.java, "xKey")
                dbInterface = DBInterface.create(xKey, this, "xfileupload.db", XConfig.PackageName)

                if (dbInterface != null)
                {
                    performDatabaseMigration()

                    callback()
                    break
                }

                util().sleep(1000)
            }
        }

        // Blocks the caller of start until the key is available and the xoom.db interface is open.
        initXoomDB()

        // Registration and clearStatusLog are each handed to OnBackground, while worker runs
        // inside this callback, so all three start only after the upload database is open and
        // migrated.
        OnBackground(Interfaces.iThread {
            exec {
                OnBackground(Interfaces.iThread { registration() })
                OnBackground(Interfaces.iThread { clearStatusLog() })
                worker()
            }
        })
    }

    /**
     * The key lookup is repeated until it returns a value, and database creation is retried every
     * second until it succeeds; both happen only while _dbxoom is still null.
     */
    private fun initXoomDB() {
        var xKey: XKey? = null
        fun getxkey() {
            xKey = XCore.Utils.getValuePrivateField<XKey?>(null, XInitialize::class.java, "xKey")
        }

        while (xKey == null)
            getxkey()

        if (_dbxoom == null) {
            var dbInterface: DBInterface? = null
            while (true) {
                dbInterface = DBInterface.create(xKey, appContext, _dbxoomName, XConfig.PackageName)

                if (dbInterface != null)
                    break

                XCore.Utils.sleep(1000)
            }

            _dbxoom = dbInterface!!.user
        }
    }

    /**
     * Serves deleteStatusLogs one request at a time, oldest first, until the service is destroyed.
     */
    internal fun clearStatusLog() {
        insertLogInfo("clearStatusLog worker: started!")

        var loop = 0

        while (!isServiceDestroyed) {
            try {
                // The size check and the read are separate locked blocks; entries are removed only
                // here, at index 0, so the entry read stays the oldest.
                if (synchronized(Companion) { deleteStatusLogs.size } != 0) {
                    val vd = synchronized(Companion) { deleteStatusLogs[0] }

                    // Builds a quoted, comma-separated list and skips blank ids: ["a", " ", "o'k"]
                    // becomes 'a', 'o''k'.
                    var userFileIds = ""
                    for (uf in vd.userFileIds) {
                        val userFileId = uf.trim()
                        if (userFileId == "")
                            continue

                        userFileIds += (if (userFileIds == "") "" else ", ") + "'" + sqlText(userFileId) + "'"
                    }

                    val query = "DELETE FROM XFileUploadLogStatus WHERE UserFileID IN ($userFileIds)"
                    whileTry { cdb.execute(query) }

                    // The entry is removed only after the delete has succeeded, because whileTry
                    // blocks until then; the callback runs after removal, so a throwing callback
                    // does not cause the request to be repeated.
                    synchronized(Companion) { deleteStatusLogs.removeAt(0) }

                    if (vd.callback != null) {

                        try {
                            vd.callback!!.run()
                        } catch (ex: Exception) {
                            insertLogError("clearStatusLog worker: callback: " + ex.message + "\n\t" + Log.getStackTraceString(ex))
                        }

                    }
                } else {
                    // About every 5 seconds of idling (50 polls of 100 ms) one NONE log line is
                    // written.
                    util().sleep(100)
                    loop++

                    if (loop >= 50) {
                        loop = 0
                        insertLog("NONE", "clearStatusLog worker: paused because no queue can be processed")
                    }
                }
            } catch (ex: Exception) {
                insertLogError("clearStatusLog worker: " + ex.message + "\n\t" + Log.getStackTraceString(ex))
            }
        }
    }

    /**
     * Serves regQueues oldest first: an entry is dropped if its id already has a status row or the
     * database already holds 120 headers, and otherwise it is stored in the database and then
     * removed.
     */
    internal fun registration() {
        fun getFileBytes(filePath: String): ByteArray {
            return File(filePath).readBytes()
        }

        // splits the bytes into parts of at most maxSplitterByte bytes, each part as Base64 text
        fun byteSplitter(bytes: ByteArray, maxSplitterByte: Int): List<String> {
            val splits = ArrayList<String>()
            var start = 0
            // Example: 10 bytes with a maximum of 4 give parts of 4, 4 and 2 bytes, so partCount
            // is 3; an empty file gives no parts, and the worker then ends that header as sent
            // without sending anything.
            while (start < bytes.size) {
                val end = minOf(start + maxSplitterByte, bytes.size)
                splits.add(Base64.encodeToString(bytes.copyOfRange(start, end), Base64.NO_WRAP))
                start = end
            }
            return splits
        }

        // A status row is written when a file is stored and is removed only through
        // deleteStatusLog, so this blocks repeated registration of the same id.
        fun isDataExist(userFileId: String): Boolean {
            return cdb.count("SELECT COUNT(*) FROM XFileUploadLogStatus WHERE UserFileId='" + sqlText(userFileId) + "'") > 0
        }

        // Counts every stored header, including those already registered with the server.
        fun isQueueFull(): Boolean {
            return cdb.count("SELECT COUNT(*) FROM FileUploadQueueHeader") >= 120
        }

        insertLogInfo("registration worker: started!")

        var loop = 0

        while (!isServiceDestroyed) {
            try {
                if (synchronized(Companion) { regQueues.size } == 0) {
                    util().sleep(100)
                    loop++

                    if (loop >= 50) {
                        loop = 0
                        insertLog("NONE", "registration worker: paused because no queue can be processed")
                    }
                } else if (isDataExist(synchronized(Companion) { regQueues[0] }.fileID)) {
                    // The entry is removed without calling its listener.
                    loop = 0
                    insertLogInfo("registration worker: this userFileId: " + synchronized(Companion) { regQueues[0] }.fileID + " already exist on database, will removed from memory queue!")
                    synchronized(Companion) { regQueues.removeAt(0) }
                } else if (isQueueFull()) {
                    // A full queue does not retry the entry later; it is removed without calling
                    // its listener, and its file stays on disk.
                    loop = 0
                    insertLogInfo("registration worker: already on maximum queue (120), this userFileId: " + synchronized(Companion) { regQueues[0] }.fileID + " will removed from memory queue!")
                    synchronized(Companion) { regQueues.removeAt(0) }
                } else {
                    loop = 0

                    try {
                        val qHelper = synchronized(Companion) { regQueues[0] }

                        // The whole file is read into memory before splitting.
                        val bytes = getFileBytes(qHelper.filePath)

                        val byteSplits = byteSplitter(bytes, XConfig.MaxSplitterByte)

                        val partCount = byteSplits.size

                        // Example: "/a/b/photo.jpg" gives name "photo" and extension "jpg". A name
                        // with no dot makes lastIndexOf return -1, so substring throws; the catch
                        // below logs the error and finally removes the entry.
                        val fileName = qHelper.filePath.substring(qHelper.filePath.lastIndexOf("/") + 1)
                        val name = fileName.substring(0, fileName.lastIndexOf("."))
                        val extension = fileName.substring(fileName.lastIndexOf(".") + 1)

                        //cek apakah UploadHeader ada dengan UserFileID sama, jika ada, maka delete dahulu
                        val countHeader = cdb.count("SELECT COUNT(*) FROM FileUploadQueueHeader WHERE UserFileID='" + sqlText(qHelper.fileID) + "'")
                        // Rows left over for the same id are cleared so that the new parts do not
                        // mix with old ones; details go first, so a header is never left without
                        // the state it had.
                        val countDetail = cdb.count("SELECT COUNT(*) FROM FileUploadQueueDetail WHERE UserFileID='" + sqlText(qHelper.fileID) + "'")

                        if (countHeader > 0 || countDetail > 0) {
                            cdb.execute("DELETE FROM FileUploadQueueDetail WHERE UserFileID='" + sqlText(qHelper.fileID) + "'")
                            cdb.execute("DELETE FROM FileUploadQueueHeader WHERE UserFileID='" + sqlText(qHelper.fileID) + "'")
                        }

                        //insert UploadHeader
                        val queueHeader = FileUploadQueueHeader()
                        // ID stays empty until the worker registers the header with the server; an
                        // empty ID is how registerHeader tells whether registration is still
                        // needed.
                        queueHeader.UserFileID = qHelper.fileID
                        queueHeader.ID = ""
                        queueHeader.FilePath = qHelper.filePath
                        queueHeader.Name = name
                        queueHeader.Extension = extension
                        queueHeader.CreateDate = Date()
                        queueHeader.PartCount = partCount
                        queueHeader.AdditionalInfo = qHelper.fileInfo

                        //insert UploadDetails
                        val queueDetails = ArrayList<FileUploadQueueDetail>()
                        var seq = 0
                        for (byteSplit in byteSplits) {
                            val queueDetail = FileUploadQueueDetail()
                            queueDetail.UserFileID = qHelper.fileID
                            queueDetail.ID = ""
                            // Part numbers start at 1 and follow byte order; getDetail sends the
                            // lowest remaining number first.
                            queueDetail.PartNumber = ++seq
                            queueDetail.Data = byteSplit

                            queueDetails.add(queueDetail)
                        }

                        whileTry { cdb.insert(queueDetails) }
                        // The header goes in after its parts: the worker takes any stored header,
                        // and one found without parts is ended as sent.
                        whileTry { cdb.insert(queueHeader) }

                        insertLogInfo("registration worker: registered image to database, fileId: " + qHelper.fileID)
                        // Runs after both inserts, so the status row (Status "0") exists only for
                        // files fully stored.
                        uploadStatus_Insert(qHelper.fileID)
                        if (qHelper.listener != null)
                            qHelper.listener!!.run(qHelper.fileID)
                    } catch (ex: Exception) {
                        insertLogError("registration worker: " + ex.message + "\n\t" + Log.getStackTraceString(ex))
                    } finally {
                        // The entry is removed whether storing succeeded or threw, so a file that
                        // cannot be read is not retried.
                        synchronized(Companion) { regQueues.removeAt(0) }
                    }
                }
            } catch (ex: Exception) {
                insertLogError("registration worker: " + ex.message + "\n\t" + Log.getStackTraceString(ex))
            }
        }
    }

    /**
     * Set while mainLooper's loop runs; a call that finds it set returns at once.
     */
    @Volatile private var isWorkerMainLooperActive = false
    /**
     * Defines the worker's steps as local functions and lambdas, then runs mainLooper. mainLooper
     * leaves its loop after handing one header to registerHeader, and the upload then moves
     * through registerHeader, detailUploader and detailSender via sendToAPI callbacks. Each file
     * ends by calling mainLooper again, so the lambdas are declared as vars first because they
     * refer to each other.
     */
    internal fun worker() {
        //region ACTIONS
        fun vacuumAndReset() {
            // Resets the counter to 0 both in memory and in the Parameters row.
            whileTry { cdb.execute("VACUUM") }
            paramFileSendCount = 0
            updateParamFileSendCount()
        }

        fun isHaveHeader(): Boolean {
            var count = 0
            whileTry { count = cdb.count("SELECT COUNT(*) FROM FileUploadQueueHeader") }
            return count > 0
        }

        fun getHeader(): FileUploadQueueHeader? {
            var headers: List<FileUploadQueueHeader> = ArrayList()
            // Oldest header by CreateDate, whether registered or not.
            whileTry { headers = cdb.getDataList(FileUploadQueueHeader::class.java, "SELECT * FROM FileUploadQueueHeader ORDER BY CreateDate LIMIT 1") }
            return if (headers.size > 0) headers[0] else null
        }

        // headers that already have an ID from the server
        fun getHeaderRegistered(): FileUploadQueueHeader? {
            var headers: List<FileUploadQueueHeader> = ArrayList()
            whileTry { headers = cdb.getDataList(FileUploadQueueHeader::class.java, "SELECT * FROM FileUploadQueueHeader WHERE ID<>'' ORDER BY CreateDate LIMIT 1") }
            return if (headers.size > 0) headers[0] else null
        }

        // An entry whose header is stored stays first until deleteHeaderDetail ends that upload,
        // and one whose file still waits for registration stays too; one whose file left the
        // registration queue without a header is dropped without effect. A failed query is
        // retried after 100 ms.
        fun getHeaderPriority(): FileUploadQueueHeader? {
            var uh: FileUploadQueueHeader? = null
            while (true) {
                try {
                    if (synchronized(Companion) { priorityQueues.size } == 0) {
                        break
                    } else {
                        val userFileId = synchronized(Companion) { priorityQueues[0] }.userFileId
                        val isRegistering = synchronized(Companion) { regQueues.any { it.fileID == userFileId } }

                        val headers = cdb.getDataList(FileUploadQueueHeader::class.java, "SELECT * FROM FileUploadQueueHeader WHERE UserFileID='${sqlText(userFileId)}'")
                        if (headers.size > 0)
                            uh = headers[0]
                        else if (!isRegistering)
                            synchronized(Companion) { priorityQueues.removeAt(0) }
                    }

                    break
                } catch (ex: Exception) {
                    util().sleep(100)
                }
            }

            return uh
        }

        fun getDetail(header: FileUploadQueueHeader): FileUploadQueueDetail? {
            var details: List<FileUploadQueueDetail> = ArrayList()
            // Only the lowest remaining PartNumber is loaded; parts are deleted as they are sent,
            // so this walks through them in order.
            whileTry { details = cdb.getDataList(FileUploadQueueDetail::class.java, "SELECT * FROM FileUploadQueueDetail WHERE UserFileID='" + sqlText(header.UserFileID) + "' ORDER BY PartNumber LIMIT 1") }
            return if (details.size > 0) details[0] else null
        }

        fun deleteHeaderDetail(userFileId: String) {
            whileTry { cdb.execute("DELETE FROM FileUploadQueueDetail WHERE UserFileID='" + sqlText(userFileId) + "'") }
            whileTry { cdb.execute("DELETE FROM FileUploadQueueHeader WHERE UserFileID='" + sqlText(userFileId) + "'") }
            // Each ended file triggers a VACUUM and a counter reset.
            vacuumAndReset()

            // The upload of this file has ended: the callbacks given to registerPriority for it are
            // called, and a throwing one is logged and does not stop the worker.
            val ended = synchronized(Companion) { priorityQueues.filter { it.userFileId == userFileId }.also { priorityQueues.removeAll(it) } }
            for (priority in ended) {
                try {
                    priority.callback?.run(userFileId)
                } catch (ex: Exception) {
                    insertLogError("worker manager: priority callback: " + ex.message + "\n\t" + Log.getStackTraceString(ex))
                }
            }
        }

        // clears the server ID so that the header is registered again
        fun removeHeaderDetailID(userFileId: String) {
            // The header stays in the queue with an empty ID, so a later mainLooper pass registers
            // it again and sends its remaining parts.
            whileTry { cdb.execute("UPDATE FileUploadQueueHeader SET ID='' WHERE UserFileID='" + sqlText(userFileId) + "'") }
            whileTry { cdb.execute("UPDATE FileUploadQueueDetail SET ID='' WHERE UserFileID='" + sqlText(userFileId) + "'") }
        }

        fun moveImageToErrorDirectory(filePath: String) {
            val file = File(filePath)
            if (!file.exists())
                return

            // Example: "/x/y/a.jpg" is moved to "/x/y/error/a.jpg", and the error directory is
            // created if needed.
            val errorDirectory = File(file.parentFile, "error")
            if (!errorDirectory.exists())
                errorDirectory.mkdirs()

            file.renameTo(File(errorDirectory, file.name))
        }
        //endregion

        lateinit var mainLooper: () -> Unit
        // Placeholders that are replaced below before mainLooper first runs.
        var registerHeader: (FileUploadQueueHeader) -> Unit = {}
        var detailUploader: (FileUploadQueueHeader) -> Unit = {}
        var detailSender: (FileUploadQueueHeader, FileUploadQueueDetail) -> Unit = { _, _ -> }

        // fills the queue with copies of the first header and its details
        fun loadTestData(count: Int) {
            val header = cdb.getData(FileUploadQueueHeader::class.java, "SELECT * FROM FileUploadQueueHeader LIMIT 1")
            val details = cdb.getDataList(FileUploadQueueDetail::class.java, "SELECT * FROM FileUploadQueueDetail WHERE UserFileID='" + header.UserFileID + "'")
            val db = cdb

            val headers = ArrayList<Any>()
            val detailCopies = ArrayList<Any>()

            for (i in 1..count) {
                header.UserFileID = "UFID" + i

                headers.add(header.copy())

                for (detail in details) {
                    detail.UserFileID = "UFID" + i

                    detailCopies.add(detail.copy())
                }

                if (detailCopies.size >= 100) {
                    db.insert(headers)
                    db.insert(detailCopies)

                    headers.clear()
                    detailCopies.clear()
                }
            }

            if (detailCopies.size != 0) db.insert(detailCopies)
            if (headers.size != 0) db.insert(headers)
            headers.clear()
            detailCopies.clear()
        }

        // Counters that limit the NONE log lines to one per 10 polls while waiting (about 5
        // seconds at 500 ms each).
        var migrationPolls = 0
        var idlePolls = 0

        mainLooper = {
            if (!isWorkerMainLooperActive) {
                // Only one instance of this loop runs at a time; re-entrant calls from upload
                // callbacks return at once while it is active.
                isWorkerMainLooperActive = true

                while (!isServiceDestroyed) {

                    // While paused, no header is picked and migration is not checked.
                    while (IsServicePaused) {
                        util().sleep(3000)
                    }

                    try {
                        // No header is picked while XFileDownloadUploadHelper reports a migration.
                        if (XFileDownloadUploadHelper.IsMigrationRunning) {
                            util().sleep(500)
                            migrationPolls++

                            if (migrationPolls >= 10) {
                                migrationPolls = 0
                                idlePolls = 0
                                insertLog("NONE", "worker manager: paused because migration is running")
                            }
                        }
                        //region check header
                        else if (!isHaveHeader()) {
                            // The queue is empty here.
                            util().sleep(500)

                            //region run vacuum only from here
                            if (paramFileSendCount != 0) {
                                // VACUUM runs only when parts have been sent since the last reset,
                                // so an idle queue does not vacuum on every poll.
                                insertLogInfo("vacuuming active")
                                vacuumAndReset()
                            }
                            //endregion

                            idlePolls++
                            if (idlePolls >= 10) {
                                migrationPolls = 0
                                idlePolls = 0
                                insertLog("NONE", "worker manager: paused because no header can be processed")
                            }
                        } else {
                            // Pick order: the first priority id's header, then the oldest header
                            // that already has a server ID, then the oldest header of any kind.
                            var headerModel: FileUploadQueueHeader? = null

                            if (priorityQueues.size > 0)
                                headerModel = getHeaderPriority()

                            if (headerModel == null)
                                headerModel = getHeaderRegistered()

                            if (headerModel == null)
                                headerModel = getHeader()

                            if (headerModel != null) {
                                // Cleared before registerHeader because the upload chain may call
                                // mainLooper again before this loop has ended; the break then
                                // leaves this pass, and the next file is picked through that call.
                                isWorkerMainLooperActive = false
                                registerHeader(headerModel)
                                break
                            }
                        }
                        //endregion
                    }
                    catch (ex: Exception) {
                        insertLogError("worker manager: " + ex.message + " \n\t" + Log.getStackTraceString(ex))
                    }
                }

                isWorkerMainLooperActive = false
            }
        }

        //region Register Header Worker
        registerHeader = { header ->
            if (!header.ID.isNullOrEmpty()) {
                // A header registered in an earlier pass keeps its ID and goes straight to sending
                // its remaining parts.
                detailUploader(header)
            } else {
                // Status "1" is written before the request is sent.
                insertLogInfo("worker manager: register header: started! userFileId: " + header.UserFileID)
                uploadStatus_RegisterHeaderToServer(header.UserFileID)

                val registrationModel = FileUploadRegistrationModel()
                registrationModel.UserFileID = header.UserFileID
                registrationModel.Name = header.Name
                registrationModel.Extension = header.Extension
                registrationModel.PartCount = header.PartCount
                registrationModel.AdditionalInfo = header.AdditionalInfo

                // An empty reply (null or empty response) waits 3 seconds and retries the same
                // header, with no limit.
                sendToAPI("RegisterFile", registrationModel) { msg ->
                    if (msg == "") {
                        util().sleep(3000)
                        registerHeader(header)
                    } else {
                        val result = APIGeneralResult()
                        try {
                            val json = JSONObject(msg)
                            // JSON fields missing from the reply keep the opt defaults; text that
                            // is not JSON leaves isSuccess false and becomes the error message.
                            result.isSuccess = json.optBoolean("isSuccess")
                            result.errorCode = json.optInt("errorCode")
                            result.errorMessage = json.optString("errorMessage")
                            result.result = json.opt("result")
                        } catch (ex: Exception) {
                            result.errorMessage = msg
                        }

                        // Both a true isSuccess and a non-null result are needed; the result's
                        // toString becomes the server ID.
                        if (result.isSuccess && result.result != null) {
                            val serverId = result.result.toString()
                            header.ID = serverId

                            // The ID is stored on the header and on all of its detail rows, so a
                            // later pass with getHeaderRegistered can resume from the database.
                            whileTry { cdb.execute("UPDATE FileUploadQueueHeader SET ID='" + sqlText(serverId) + "' WHERE UserFileID='" + sqlText(header.UserFileID) + "'") }
                            whileTry { cdb.execute("UPDATE FileUploadQueueDetail SET ID='" + sqlText(serverId) + "' WHERE UserFileID='" + sqlText(header.UserFileID) + "'") }

                            detailUploader(header)
                        } else {
                            // A refused registration ends the file with status "9" and deletes its
                            // rows; unlike a failed part upload, the file is not moved to the
                            // error directory.
                            insertLogError("worker manager: register header: " + result.errorMessage + " userFileId: " + header.UserFileID)
                            uploadStatus_ErrorUnknown(header.UserFileID)

                            deleteHeaderDetail(header.UserFileID)
                            mainLooper()
                        }
                    }
                }
            }
        }
        //endregion

        detailUploader = { header ->
            insertLogInfo("worker manager: detail uploader: started! userFileId: " + header.UserFileID)

            uploadStatus_UploadDetailsToServer(header.UserFileID, header.ID)

            val detail = getDetail(header)

            if (detail != null)
            {
                // One part per call; after a successful send, detailSender calls detailUploader
                // again for the next part.
                detailSender(header, detail)
            }
            else {
                // Reached when every part has been sent, or when the file had no parts.
                insertLogInfo("worker manager: detail uploader: doesn't have any detail, header will be deleted! userFileId: " + header.UserFileID)
                uploadStatus_SuccessSendToServer(header.UserFileID)

                deleteHeaderDetail(header.UserFileID)
                insertLogInfo("worker manager: goto mainLooper!")
                mainLooper()
            }
        }

        //region DetailSender (UploadWorker)
        detailSender = { header, detail ->
            val detailModel = FileUploadDetailModel()
            detailModel.ID = header.ID
            detailModel.PartNumber = detail.PartNumber
            detailModel.Data = detail.Data

            sendToAPI("UploadFilePart", detailModel) { msg ->
                if (msg == "") {
                    // An empty reply waits 3 seconds and resends the same part, with no limit.
                    util().sleep(3000)
                    detailSender(header, detail)
                } else {
                    // isValidResult separates a parsable JSON answer from a reply that could not
                    // be parsed.
                    val result = APIGeneralResult()
                    var isValidResult = true
                    try {
                        val json = JSONObject(msg)
                        result.isSuccess = json.optBoolean("isSuccess")
                        result.errorCode = json.optInt("errorCode")
                        result.errorMessage = json.optString("errorMessage")
                        result.result = json.opt("result")
                    } catch (ex: Exception) {
                        isValidResult = false
                        result.errorMessage = msg
                    }

                    if (result.isSuccess) {
                        // Only the sent part is deleted, so if the service stops here, the next
                        // run resumes with the next PartNumber.
                        whileTry { cdb.execute("DELETE FROM FileUploadQueueDetail WHERE UserFileID='" + sqlText(header.UserFileID) + "' AND PartNumber=" + detail.PartNumber) }

                        // Counts parts sent since the last vacuum; mainLooper's idle branch
                        // vacuums when this is not 0.
                        paramFileSendCount++
                        updateParamFileSendCount()

                        detailUploader(header)
                    } else if (isValidResult) {
                        insertLogError("worker manager: detail sender: " + result.errorMessage + " userFileId: " + header.UserFileID)
                        uploadStatus_ErrorIdNotFound(header.UserFileID)

                        // A parsable refusal (status "8") keeps the remaining parts and clears the
                        // ID, so the header goes through registration again.
                        removeHeaderDetailID(header.UserFileID)
                        mainLooper()
                    } else {
                        // A reply that is not JSON (status "9") gives up on the file: it is moved
                        // into the error directory and its rows are deleted.
                        insertLogError("worker manager: detail sender: " + result.errorMessage + " userFileId: " + header.UserFileID)
                        uploadStatus_ErrorUnknown(header.UserFileID)

                        moveImageToErrorDirectory(header.FilePath)
                        deleteHeaderDetail(header.UserFileID)
                        mainLooper()
                    }
                }
            }
        }
        //endregion

        insertLogInfo("worker manager: started! mainLooper running!")
        // Runs on the thread that called worker; that call returns once mainLooper has handed off
        // a header or the service is destroyed.
        mainLooper()
    }

    /**
     * Links a prioritized user file id to the callback given to registerPriority.
     */
    internal data class PriorityQueueModel(
        val userFileId: String,
        val callback: Interfaces.SilentUpload?)

    /**
     * Holds a parsed API reply; the defaults (isSuccess false) stay in place when the reply is not
     * JSON.
     */
    internal class APIGeneralResult {
        var isSuccess: Boolean = false
        var errorCode: Int = 0
        var errorMessage: String = ""
        var result: Any? = null
    }

    /**
     * One pending file registration from register; fileInfo becomes the header's AdditionalInfo.
     */
    private class QueueRegistrationModel {
        var filePath: String = ""
        var fileID: String = ""
        var fileInfo: String?= ""
        var listener: Interfaces.SilentUpload? = null
    }

    /**
     * Request body for RegisterFile, built from a stored header.
     */
    internal class FileUploadRegistrationModel {
        var UserFileID: String = ""
        var Name: String = ""
        var Extension: String = ""
        var PartCount: Int = 0
        var AdditionalInfo: String? = null
        var OSSender: String = "android"
    }

    /**
     * Request body for UploadFilePart: the server ID, the part number and its Base64 data.
     */
    internal class FileUploadDetailModel {
        var ID: String = ""
        var PartNumber: Int = 0
        var Data: String =""
    }

    /**
     * One request to delete status rows, with a callback run after the delete.
     */
    private class DeleteStatusLogHelperModel {
        var userFileIds: List<String> = ArrayList<String>()
        var callback: Interfaces.VoidIVoid? = null
    }

    // doubles single quotes so that a value can be put into an SQL string literal
    private fun sqlText(value: String?): String? {
        return value?.replace("'", "''")
    }

    @Synchronized
    private fun uploadStatus_CheckCount(userFileId: String): Int {
        var res= 0

        whileTry { res= cdb.count("SELECT COUNT(*) FROM XFileUploadLogStatus WHERE UserFileId='" + sqlText(userFileId) + "'") }

        return res
    }

    /**
     * Inserts status "0" only if the id has no row yet, so calling it twice does not create a
     * second row.
     */
    @Synchronized
    private fun uploadStatus_Insert(userFileId: String) {
        if (uploadStatus_CheckCount(userFileId) == 0) {
            val queueStatus = XFileUploadLogStatus()
            queueStatus.UserFileId = userFileId
            queueStatus.ID = ""
            queueStatus.LastUpdate = Date()
            queueStatus.Status = "0"

            whileTry { cdb.insert(queueStatus) }
        }
    }

    /**
     * Status codes written by the worker: "1" when header registration starts, "2" with the server
     * ID when a part is about to be sent, "3" when no parts remain, "8" for a parsable refused
     * part and "9" for a refused registration or a part reply that is not JSON.
     */
    @Synchronized
    internal fun uploadStatus_RegisterHeaderToServer(userFileId: String) {
        uploadStatus_ChangeStatus(userFileId, "1")
    }

    @Synchronized
    private fun uploadStatus_UploadDetailsToServer(userFileId: String, serverFileId: String) {
        uploadStatus_ChangeStatus(userFileId, serverFileId, "2")
    }

    @Synchronized
    internal fun uploadStatus_SuccessSendToServer(userFileId: String) {
        uploadStatus_ChangeStatus(userFileId, "3")
    }

    @Synchronized
    internal fun uploadStatus_ErrorUnknown(userFileId: String) {
        uploadStatus_ChangeStatus(userFileId, "9")
    }

    @Synchronized
    internal fun uploadStatus_ErrorIdNotFound(userFileId: String) {
        uploadStatus_ChangeStatus(userFileId, "8")
    }

    @Synchronized
    private fun uploadStatus_ChangeStatus(userFileId: String, status: String) {
        uploadStatus_ChangeStatus(userFileId, null, status)
    }

    @Synchronized
    private fun uploadStatus_ChangeStatus(userFileId: String, serverFileId: String?, status: String) {
        // Ensures a row exists so that the UPDATE below has something to change.
        if (uploadStatus_CheckCount(userFileId) == 0)
            uploadStatus_Insert(userFileId)

        var query = ""
        // LastUpdate is written as text with millisecond precision.
        val lastUpdate = XCCDate.now().toString("yyyy-MM-dd HH:mm:ss.SSS")

        if (serverFileId == null)
            query = "UPDATE XFileUploadLogStatus SET Status='$status', LastUpdate='$lastUpdate' WHERE UserFileId='${sqlText(userFileId)}'"
        else
            query = "UPDATE XFileUploadLogStatus SET ID='${sqlText(serverFileId)}', Status='$status', LastUpdate='$lastUpdate' WHERE UserFileId='${sqlText(userFileId)}'"

        whileTry { cdb.execute(query) }
    }

    /**
     * Persists the in-memory counter into the Parameters row with ID FileSendCount, so the count
     * outlives the service run.
     */
    internal fun updateParamFileSendCount() {
        whileTry { cdb.execute("UPDATE Parameters SET Value='$paramFileSendCount' WHERE ID='FileSendCount'") }
    }

    internal fun insertLogInfo(log: String) {
        insertLog("INFO", log)
    }

    internal fun insertLogError(log: String) {
        insertLog("ERROR", log)
    }

    /**
     * Logging is skipped entirely when XConfig.IsAllowLogXOOMFileSilentUploadDownload is false.
     */
    private fun insertLog(tag: String, log: String) {
        if (XConfig.IsAllowLogXOOMFileSilentUploadDownload) {
            // The yyyyMMddHHmmssSSS form makes text order match time order, which the trim below
            // relies on.
            val date = to()._string(Date(), "yyyyMMddHHmmssSSS")

            val xFileUploadLog = XFileUploadLog()
            xFileUploadLog.Date = date
            xFileUploadLog.Type = tag
            xFileUploadLog.Message = log

            whileTry { cdb.insert(xFileUploadLog) }

            // keeps the log table small by removing the oldest rows
            val maxLogCount = 100000
            // Example: at 100001 rows, the 50000 oldest Date values are deleted; rows that share
            // one of those dates all go, so slightly more than 50000 rows may be removed.
            val deleteLogCount = 50000
            whileTry {
                if (cdb.count("SELECT COUNT(*) FROM XFileUploadLog") > maxLogCount)
                    cdb.execute("DELETE FROM XFileUploadLog WHERE Date IN (SELECT Date FROM XFileUploadLog ORDER BY Date LIMIT $deleteLogCount)")
            }
        }
    }

    /**
     * Updated by detailSender and reset by vacuumAndReset; both run in the worker's upload chain
     * and mainLooper.
     */
    @Volatile internal var paramFileSendCount = 0

    /**
     * POSTs data asynchronously to the file-transfer API plus the given endpoint name. listener
     * receives "" for a null or empty response; the worker treats "" as a reason to wait and
     * retry.
     */
    internal fun sendToAPI(url: String, data: Any, listener: (msg: String) -> Unit) {
        service().setURL(XConfig.URLXOOMFileTransferAPI + url)
                .setType(XTypes.Service.Asynchronous)
                .setHttp(XTypes.HTTP.POST)
                .setComplexParameter(data)
                .setListener(object : Interfaces.ServiceResult {
                    override fun run(s: String?, asyncDialog: ProgressDialog?) {
                        if (s == null)
                            listener("")
                        else if (s == "")
                            listener("")
                        else {
                            // Removes every backslash, then the first and last character: the text
                            // "{\"isSuccess\":true}" wrapped in quotes becomes {"isSuccess":true}.
                            val st = s.replace("\\", "").substring(1)
                            val res = st.substring(0, st.length - 1)

                            listener(res)
                        }
                    }
                }).execute()
    }

    /**
     * Per-thread flag, so suppressing retry logging on one thread does not affect another.
     */
    private val isLoggingWhileTryError = ThreadLocal<Boolean>()

    /**
     * Default form with a 100 ms pause between attempts.
     */
    internal fun whileTry(command: () -> Unit) {
        whileTry(100,command)
    }

    /**
     * Repeats the command until it returns without throwing, sleeping exSleep ms between tries, so
     * every database step here blocks until it succeeds. Only the first failure of each call is
     * logged, and failures while writing that log entry are not logged, so a persistent failure
     * does not add a log row on every retry.
     */
    private fun whileTry(exSleep: Int, command: () -> Unit) {
        var hasError = false
        while (true) {
            try {
                command()
                return
            } catch (ex: Exception) {
                if (exSleep > 0)
                    util().sleep(exSleep)

                if (!hasError && isLoggingWhileTryError.get() != true) {
                    hasError = true

                    isLoggingWhileTryError.set(true)
                    try {
                        insertLogError("WhileTryCatch: " + ex.message + " \n\t" + Log.getStackTraceString(ex))
                    } finally {
                        isLoggingWhileTryError.set(false)
                    }
                }
            }

        }
    }

}
