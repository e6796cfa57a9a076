package com.belvara.xdrive

import android.content.Context
import android.graphics.Color
import android.location.Location
import com.belvara.xoom.Interfaces
import com.belvara.xoom.XPTypes
import com.belvara.xoom.ainterface.XOOMDriveInterface
import com.belvara.xoom.api.XOOMApplication
import com.belvara.xoom.crosscontrol.XCCDate
import com.belvara.xoom.models.XDriveDetailModel
import com.belvara.xoom.models.XDriveTrackHeaderModel
import com.drarorio.sdk.FloService
import com.drarorio.sdk.callbacks.FloDataListener
import com.drarorio.sdk.callbacks.FloResultListener
import com.drarorio.sdk.callbacks.FloStatusListener
import com.drarorio.sdk.callbacks.FloTelematicsListener
import com.drarorio.sdk.enums.FloEventSeverity
import com.drarorio.sdk.enums.FloJourneyEventType
import com.drarorio.sdk.enums.FloLoggingState
import com.drarorio.sdk.exceptions.FloException
import com.drarorio.sdk.interfaces.FloJourneyDataApi
import com.drarorio.sdk.interfaces.FloJourneyLoggingApi
import com.drarorio.sdk.interfaces.FloPolicyDataApi
import com.drarorio.sdk.interfaces.FloSdkApi
import com.drarorio.sdk.interfaces.FloTelematicsApi
import com.drarorio.sdk.interfaces.FloUserApi
import com.drarorio.sdk.wrappers.FloGalneTor
import com.drarorio.sdk.wrappers.FloJourneyEvent
import com.drarorio.sdk.wrappers.FloLocation
import com.drarorio.sdk.wrappers.FloTelematicsContext
import com.drarorio.sdk.wrappers.FloTelemetry
import com.google.android.gms.maps.model.LatLng
import java.util.Date
import java.util.concurrent.atomic.AtomicInteger

/**
 * The framework's drive module (xdrive() loads it by name): each member is the telematics SDK's
 * facade call behind it. The application context comes from the framework; the SDK's API key and
 * the password that userId(id) signs in with come from settings (system properties
 * otocare.xdrive.apikey and otocare.xdrive.password, else the environment variables
 * OTOCARE_XDRIVE_APIKEY and OTOCARE_XDRIVE_PASSWORD); none ships. What the SDK reports reaches
 * every XDriveEventHandler that the host made.
 */
class XDriveAbstractor : XOOMDriveInterface.AbstractorInterface() {

    /** Starts the SDK's service for the key; the SDK answers later, a failure through onError. */
    override fun reload() {
        FloSdkApi.startup(setting(API_KEY_SETTING), context(), told { if (FloUserApi.isLoggedIn()) listen() })
    }

    /** Signs the user in; from then on the handlers are told of the SDK's telemetry and status. */
    override fun userId(id: String) {
        FloUserApi.login(id, setting(PASSWORD_SETTING), told { listen() })
    }

    /** The SDK's session of the signed-in user. */
    override fun userId(): String = FloUserApi.getCurrentUser()

    /** Telematics on for the context's vehicle (at first the policy's first vehicle), or off. */
    override fun status(canTrack: Boolean) {
        if (canTrack) {
            val vehicleId = FloTelematicsApi.getTelematicsContext().vehicleId
            FloTelematicsApi.startTelematics(vehicleId.ifEmpty { FloUserApi.listAllVehicles().firstOrNull() ?: "" })
        } else {
            FloTelematicsApi.stopTelematics()
        }
        XDriveEventHandler.statusChanged(canTrack)
    }

    /** The journey's FloLoggingState, by its ordinal. */
    override fun status(): Int = FloJourneyLoggingApi.getCurrentJourneyLoggingState().ordinal

    /** A journey recorded now, or ended. */
    override fun trackNow(isTrackNow: Boolean) {
        if (isTrackNow) FloJourneyLoggingApi.startLogging() else FloJourneyLoggingApi.stopLogging()
    }

    override fun canTrack(): Boolean = FloSdkApi.checkPermissions(context(), true) && FloSdkApi.isServiceReady()

    /** Whether telematics is on: status(true) switched it on and nothing switched it off since. */
    override fun isTracking(): Boolean =
        FloUserApi.isLoggedIn() && FloTelematicsApi.getTelematicsContext().isActive

    override fun clearNotification() = FloService.getInstance().cancelJourneyNotification()

    /** The journeys of the policy kept on the device, newest first. */
    override fun trackHeader(): List<XDriveTrackHeaderModel> =
        FloPolicyDataApi.getLocalJourneyList(0, HEADER_LIMIT).map { header(it) }

    /**
     * The journey's route, with its braking and acceleration events as segments coloured and
     * scored by their severity; the SDK reports no speeding, so speeds stays empty. The callback
     * runs once both the route and the events have come; a failure goes to onError instead.
     */
    override fun trackDetail(id: String, callback: Interfaces.IXDrive) {
        val detail = XDriveDetailModel()
        var events: List<FloJourneyEvent> = emptyList()
        val pending = AtomicInteger(2)
        val done = {
            if (pending.decrementAndGet() == 0) {
                for (event in events) {
                    when (event.type) {
                        FloJourneyEventType.BRAKING -> detail.brakes.add(segment(event))
                        FloJourneyEventType.ACCELERATION -> detail.accels.add(segment(event))
                        else -> {}
                    }
                }
                callback.run(detail)
            }
        }
        FloJourneyDataApi.getJourneyMapPoints(id, data { points: List<FloLocation> ->
            points.mapTo(detail.locations) { LatLng(it.latitude, it.longitude) }
            done()
        })
        FloJourneyDataApi.getJourneyEvents(id, data { list: List<FloJourneyEvent> ->
            events = list
            done()
        })
    }

    /** What the SDK tells, passed on to the handlers. */
    private object Events : FloTelematicsListener, FloStatusListener {
        override fun handleInvalidContext(context: FloTelematicsContext) = XDriveEventHandler.statusChanged(false)

        override fun handleTelemetry(telemetry: FloTelemetry) = XDriveEventHandler.newData()

        override fun handleLogState(state: FloLoggingState) = when (state) {
            FloLoggingState.STARTED -> XDriveEventHandler.start()
            FloLoggingState.STOPPED -> XDriveEventHandler.stop()
            else -> {}
        }

        override fun onDeauthorized() = XDriveEventHandler.serviceTerminate()
    }

    companion object {
        const val API_KEY_SETTING = "otocare.xdrive.apikey"
        const val PASSWORD_SETTING = "otocare.xdrive.password"
        private const val HEADER_LIMIT = 100

        private fun setting(name: String): String? =
            System.getProperty(name) ?: System.getenv(name.uppercase().replace('.', '_'))

        private fun context(): Context = XOOMApplication.xaGETListener.run(XPTypes.XAG.Context)

        /** The SDK's listeners are registered again after each sign-in (a new service holds none). */
        private fun listen() {
            FloTelematicsApi.addTelematicsListener(Events)
            FloUserApi.removeStatusListener(Events)
            FloUserApi.addStatusListener(Events)
        }

        private fun told(success: () -> Unit) = object : FloResultListener {
            override fun onSuccess() = success()
            override fun onFailure(exception: FloException) = XDriveEventHandler.error(exception.message ?: exception.toString())
        }

        private fun <T> data(success: (T) -> Unit) = object : FloDataListener<T> {
            override fun onSuccess(result: T) = success(result)
            override fun onError(exception: FloException) = XDriveEventHandler.error(exception.message ?: exception.toString())
        }

        private fun header(journey: FloGalneTor) = XDriveTrackHeaderModel().apply {
            val start = journey.startLocation
            val end = journey.endLocation
            val apart = FloatArray(1)
            Location.distanceBetween(start.latitude, start.longitude, end.latitude, end.longitude, apart)
            id = journey.journeyId
            timeStart = XCCDate(Date(journey.startDate))
            timeEnd = XCCDate(Date(journey.endDate))
            durationMinute = (journey.duration / 60000).toInt()
            distanceKm = journey.distance.metric
            centerLocation = LatLng((start.latitude + end.latitude) / 2, (start.longitude + end.longitude) / 2)
            mapDiameter = apart[0] / 1000.0
        }

        private fun segment(event: FloJourneyEvent) = XDriveDetailModel.SpeedBrakeAccelModel().apply {
            color = when (event.severity) {
                FloEventSeverity.LOW -> Color.YELLOW
                FloEventSeverity.MEDIUM -> 0xFFFF9800.toInt()
                FloEventSeverity.HIGH, FloEventSeverity.HARSH -> Color.RED
                FloEventSeverity.EXTREME -> 0xFF8B0000.toInt()
                else -> Color.GRAY
            }
            score = event.severity.name
            locations.add(LatLng(event.location.latitude, event.location.longitude))
        }
    }
}
