package com.belvara.xoom.receivers

import android.content.BroadcastReceiver
import android.content.Context
import android.content.Intent

import com.belvara.xoom.api.XSafeService
import com.belvara.xoom.services.XFileSilentDownloadService
import com.belvara.xoom.services.XFileSilentUploadService

class XFileSilentUploadDownloadAON : BroadcastReceiver() {
    override fun onReceive(context: Context?, intent: Intent?) {
        if (context != null)
        {
            XSafeService.runService(context, XFileSilentUploadService::class.java)
            XSafeService.runService(context, XFileSilentDownloadService::class.java)
        }
    }
}
