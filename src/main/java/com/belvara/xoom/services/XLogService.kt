package com.belvara.xoom.services

import android.app.ProgressDialog
import com.belvara.xoom.Interfaces
import com.belvara.xoom.XConfig
import com.belvara.xoom.XTypes
import com.belvara.xoom.api.XService
import com.belvara.xoom.core.DBInterface
import com.belvara.xoom.coroutines.xm
import com.belvara.xoom.helpers.DatabaseUpgrader
import com.belvara.xoom.models.api.xoom.GeneralResult
import com.belvara.xoom.models.db.xlog.XULog

class XLogService : XService() {

    @Volatile
    private lateinit var _iDBL: DBInterface
    private val maxSleepMs = 600000

    @Volatile
    private var sleepMs = 0

    @Volatile
    private var workerState = 0             //**[Background Process]** 0: exit, 1: do process, 2: wait other process complete, 3: no internet connection

    @Volatile
    private var isLastState3 = false
    private var nextPlusSleepMs = 5000

    @Volatile
    private var isActive = false

    private val dbl: DBInterface.UserInterface
        get() {
            return _iDBL.user
        }

    override fun start() {
        // isActive stays true until the worker loop exits, so repeated start calls do not launch a
        // second loop.
        if (isActive) return

        isActive = true

        OnBackground {
            main()
        }
    }

    private fun main() {
        val initialize = {
            _iDBL = DBInterface.create(xm.core.xkey, context(), "xlog.db", XConfig.PackageName)

            try {
                // Creation errors are ignored, and the upgrade still runs on the opened database.
                _iDBL.createDB(context().assets)
            } catch (_: Exception) {
            }

            DatabaseUpgrader.XLog.Upgrade(dbl)

            workerState = 1

            isLastState3 = false
            sleepMs = 0
        }

        val process = {
            while (workerState != 0) {
                when (workerState) {
                    1 -> sendLog()
                    // Polls until the asynchronous send callback moves the state on.
                    2 -> util().sleep(100)
                    3 -> {
                        // Each consecutive empty response adds 5000 ms: 5000, 10000 and so on,
                        // capped at 600000 ms, and then sending resumes.
                        if (isLastState3) sleepMs += nextPlusSleepMs

                        sleepMs = if (sleepMs > maxSleepMs) maxSleepMs else sleepMs

                        util().sleep(sleepMs)

                        workerState = 1
                    }
                }
            }

            isActive = false

            stopSelf()
        }

        initialize()
        process()
    }

    private fun sendLog() {
        // Set before the request so the loop does not resend while the callback is pending.
        workerState = 2

        var log: XULog? = null
        try {
            val deleteLog = {
                dbl.execute("DELETE FROM XULog WHERE logID='${log!!.logID}'")
            }

            // Newest log first. An empty table ends the loop and stops the service.
            log = dbl.getData(
                XULog::class.java,
                "SELECT * FROM XULog ORDER BY logDate DESC LIMIT 1"
            )

            if (log == null)
                workerState = 0
            else
                service()
                    .setURL(xm.config.url.xoom.log.uncatch)
                    .setType(XTypes.Service.Asynchronous)
                    .setHttp(XTypes.HTTP.POST)
                    .setComplexParameter(log)
                    .setListener(object : Interfaces.ServiceResult {
                        override fun run(res: String?, dialog: ProgressDialog?) {
                            // An empty response counts as no connection. The log is kept and
                            // backoff begins.
                            if (res == "") {
                                workerState = 3
                                isLastState3 = true
                            } else {
                                // Any non-empty response resets backoff. The log is deleted only
                                // on isSuccess and is otherwise sent again.
                                if (xm.core.json.deserialize(
                                        res,
                                        GeneralResult::class.java
                                    ).isSuccess
                                )
                                    deleteLog()

                                sleepMs = 0
                                isLastState3 = false
                                workerState = 1
                            }
                        }
                    })
                    .execute()
        } catch (_: Exception) {
            // Errors retry after a flat 1 s pause, without backoff.
            util().sleep(1000)
            workerState = 1
        }
    }
}
