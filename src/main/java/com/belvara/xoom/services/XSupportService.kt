package com.belvara.xoom.services

import android.app.ProgressDialog
import android.content.Context
import android.content.pm.PackageInfo
import android.os.Build
import com.belvara.xoom.Interfaces
import com.belvara.xoom.XTypes
import com.belvara.xoom.api.XService
import com.belvara.xoom.coroutines.xm
import com.belvara.xoom.models.api.xoom.GeneralResult
import com.belvara.xoom.services.models.models
import java.text.SimpleDateFormat
import java.util.Calendar

/**
 * Background worker that posts one device track per calendar day and retries until the server
 * reports success, then stops itself.
 */
internal class XSupportService() : XService() {

    @Volatile private var isActive = false

    @Volatile private var isLastState3 = false
    @Volatile private var sleepMs: Int = 0
    @Volatile private var workerState = 0 // 0=not active; 1=isExecute; 2=try send track; 3=THe last send is not success

    private val SPName = "XSupportService"

    private val maxSleepMs: Int = 1000 * 60 * 10 //10 menit
    private var nextPlusSleepMs: Int = 1000 * 5 //5 detik

    /**
     * Day-level format, so "already sent" means already sent on the current local date.
     */
    private val dtFormat = SimpleDateFormat("yyyyMMdd")
    private var dtLastSend = ""
    private var dtNow = ""

    override fun start() {
        if (!isActive) {
            dtNow = dtFormat.format(java.util.Calendar.getInstance().time)
            dtLastSend = lastSendTime()

            // A successful send today means nothing to do, so the service stops without starting
            // the worker.
            if (dtNow != dtLastSend) {
                isActive = true

                OnBackground(object : Interfaces.iThread {
                    override fun run() {
                        main()
                    }
                })
            } else {
                stopSelf()
            }
        }
    }

    private fun main() {
        workerState = 1
        isLastState3 = false
        sleepMs =0

        while (workerState != 0) {
            when (workerState) {
                1 -> sendTrack()

                2 -> {
                    // Waits in 100 ms steps while the asynchronous request is pending; the
                    // listener moves the state on to 1 or 3.
                    util().sleep(100)
                }

                3 -> {
                    // The listener sets isLastState3 before this runs, so each empty reply adds 5
                    // s: 5000, 10000, 15000 ms and so on.
                    if (isLastState3) {
                        sleepMs += nextPlusSleepMs
                    }

                    // Caps the wait at 600000 ms, which is reached after 120 consecutive empty
                    // replies.
                    sleepMs = if (sleepMs > maxSleepMs) maxSleepMs else sleepMs
                    util().sleep(sleepMs)
                    workerState = 1
                }
            }
        }

        isActive = false
        stopSelf()
    }

    private fun sendTrack()
    {
        dtNow = dtFormat.format(Calendar.getInstance().time)

        // Once the date is stored, the next pass lands here and ends the loop.
        if(dtNow == dtLastSend)
            workerState = 0
        else
        {
            try {
                workerState = 2

                var model = buildModel()

                service().setURL(xm.config.url.xoom.support.trackToday)
                    .setType(XTypes.Service.Asynchronous)
                    .setHttp(XTypes.HTTP.POST)
                    .setComplexParameter(model)
                    .setListener(object : Interfaces.ServiceResult {
                        override fun run(sResult: String, messageDialog: ProgressDialog?) {
                            // An empty reply counts as a failed send and goes to the growing
                            // back-off.
                            if(sResult=="")
                            {
                                workerState = 3
                                isLastState3 = true
                            }
                            else
                            {
                                val rslModel = xm.core.json.deserialize(sResult,GeneralResult::class.java)
                                if(rslModel.isSuccess){
                                    lastSendTime(dtNow)
                                    dtLastSend=dtNow
                                }
                                else {
                                    // A non-success answer is retried after 1 s, with no growing
                                    // back-off.
                                    util().sleep(1000)
                                }

                                sleepMs =0
                                isLastState3 = false
                                workerState = 1
                            }
                        }
                    }).execute()
            }
            catch (ex:Exception)
            {
                // A failed request setup is also retried after 1 s.
                util().sleep(1000)
                workerState = 1
            }
        }
    }

    private fun buildModel(): models.xoom.XTrackModel {
        var pInfo: PackageInfo? =  null

        try
        {
            val ctx = applicationContext
            pInfo = ctx.packageManager.getPackageInfo(ctx.packageName, 0)
        }
        catch (ex:Exception)
        {
        }

        // Package fields are sent as empty strings when the lookup fails.
        val pkgName = pInfo?.packageName ?: ""
        val vName = pInfo?.versionName ?: ""
        val osVersionName = Build.VERSION.RELEASE
        val brand = Build.BRAND
        val model = Build.MODEL
        val fcm = xm.fcm.token

        return models.xoom.XTrackModel(
            pkgName,
            vName,
            "android",
            osVersionName,
            brand,
            model,
            fcm
        )
    }

    private fun lastSendTime(dtString:String)
    {
        val pref = applicationContext.getSharedPreferences(SupportPrefs.name, Context.MODE_PRIVATE)
        val editor = pref.edit()

        editor.putString(SupportPrefs.key.lastSend,dtString)
        // Writes synchronously, so the date is saved before the loop checks it again.
        editor.commit()
    }
    private fun lastSendTime():String
    {
        val pref = applicationContext.getSharedPreferences(SupportPrefs.name, Context.MODE_PRIVATE)
        val vRslt = pref.getString(SupportPrefs.key.lastSend,"")

        return vRslt ?: ""
    }
}
