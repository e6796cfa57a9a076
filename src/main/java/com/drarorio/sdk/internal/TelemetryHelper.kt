package com.drarorio.sdk.internal

import com.drarorio.sdk.enums.FloErrorCode
import com.drarorio.sdk.exceptions.FloInvalidParameterException
import com.drarorio.sdk.exceptions.FloInvalidStateException
import com.drarorio.sdk.wrappers.FloTelematicsContext
import com.galnezo.service.ScoreTarget
import com.sdk.settings.SdkPreferences

/**
 * The telematics context: the driver and vehicle whose journeys telematics records. It is kept in
 * the SDK's preferences, so it outlives the service, and telematics is switched on and off for it
 * through the service.
 */
class TelemetryHelper : BaseService() {

    private fun preferences(): SdkPreferences = SdkPreferences(getService())

    /** Active while telematics is on for a vehicle. */
    @Throws(FloInvalidStateException::class)
    fun getTelematicsContext(): FloTelematicsContext {
        val prefs = preferences()
        val vehicleId = prefs.getTelematicsVehicleId("")
        return FloTelematicsContext(
            prefs.getTelematicsDriverId(""), vehicleId, prefs.isTelematicsEnabled && vehicleId.isNotEmpty()
        )
    }

    /**
     * Both ids must be among the policy's targets. Tracking is enabled before the context is
     * stored, so a service that is not ready leaves the previous context as it was.
     */
    @Throws(FloInvalidStateException::class, FloInvalidParameterException::class)
    fun startTelematics(driverId: String?, vehicleId: String?) {
        val service = getService()
        if (driverId.isNullOrEmpty() || vehicleId.isNullOrEmpty()) {
            throw FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Driver and vehicle IDs must not be empty")
        }
        service.checkId(ScoreTarget.DRIVER, driverId)
        service.checkId(ScoreTarget.VEHICLE, vehicleId)

        service.enableTracking()

        val prefs = preferences()
        prefs.setTelematicsDriverId(driverId)
        prefs.setTelematicsVehicleId(vehicleId)
        prefs.setTelematicsEnabled(true)
    }

    /** The ids stay, so the context reads inactive for the same driver and vehicle. */
    @Throws(FloInvalidStateException::class)
    fun stopTelematics() {
        val service = getService()
        preferences().setTelematicsEnabled(false)
        service.disableTracking()
    }

    /** The context that telemetry carries to listeners; null while no service is set. */
    fun getTelemetry(): FloTelematicsContext? = if (service == null) null else getTelematicsContext()

    /** Forgets the context (logout, or a driver or vehicle the policy no longer holds). */
    fun reset() {
        val prefs = SdkPreferences(service ?: return)
        prefs.setTelematicsDriverId("")
        prefs.setTelematicsVehicleId("")
        prefs.setTelematicsEnabled(false)
    }
}
