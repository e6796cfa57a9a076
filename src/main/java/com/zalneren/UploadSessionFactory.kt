/*
 * Creates an UploadSession for a given telematics core and upload monitor.
 */
package com.zalneren

import com.drarorio.core.TelematicsCore
import com.zallario.UploadMonitor

interface UploadSessionFactory {
    fun createSession(
        core: TelematicsCore,
        uploadMonitor: UploadMonitor
    ): UploadSession
}
