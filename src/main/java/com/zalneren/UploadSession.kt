package com.zalneren

import android.location.Location
import com.evvitra.ConnectionEvent
import com.evvitra.TriggerMode
import com.sdk.settings.TelemetryData

/**
 * Interface representing an upload session.
 * This interface defines methods for managing the upload lifecycle,
 * including preparation, flushing, and finalization of upload events.
 */
interface UploadSession {

    /**
     * Resets the upload session state.
     */
    fun reset()

    /**
     * Prepares the upload session.
     */
    fun prepare()


    /**
     * Pauses the upload session with the specified event type and catalyst, the same pair that
     * resumeEvent takes.
     */
    fun pauseEvent(
        type: TriggerMode,
        catalyst: ConnectionEvent
    )

    /**
     * Sets the keep-alive flag of the session.
     */
    fun setKeepAlive(
        keepAlive: Boolean
    )

    /**
     * Sets the final-part flag of the session.
     */
    fun setFinalPart(
        finalPart: Boolean
    )

    /**
     * Begins the upload session with the specified event type and catalyst.
     *
     * @param type The trigger mode for the upload session.
     * @param catalyst The connection event.
     */
    fun beginEvent(
        type: TriggerMode,
        catalyst: ConnectionEvent
    )

    /**
     * Resumes the upload session with the specified event type and catalyst.
     *
     * @param type The trigger mode for the upload session.
     * @param catalyst The connection event.
     */
    fun resumeEvent(
        type: TriggerMode,
        catalyst: ConnectionEvent
    )

    /**
     * Flushes the current state of the upload session.
     */
    fun flush()

    /**
     * Finishes the upload session with the specified event type and catalyst.
     *
     * @param type The trigger mode for the upload session.
     * @param catalyst The connection event.
     */
    fun finishEvent(
        type: TriggerMode,
        catalyst: ConnectionEvent
    )

    /**
     * Cancels the upload session.
     */
    fun cancel()

    /**
     * Completes the upload session.
     */
    fun complete()

    /**
     * Updates the session with the latest location data.
     *
     * @param location The current location of the device.
     */
    fun onLocationUpdate(
        location: Location
    )

    /**
     * Triggers an upload.
     */
    fun triggerUpload(
        trigger: String,
    )

    /**
     * Whether the session is active; read separately from isFinished.
     */
    val isActive: Boolean

    val isFinished: Boolean

    /**
     * The current trigger mode, the same type passed to the event methods.
     */
    val state: TriggerMode

    /**
     * Returns the current journey ID of the upload session.
     *
     * @return The journey ID as a String.
     */
    val journeyId: String

    /**
     * Whether the session is retrying.
     */
    val isRetrying: Boolean

    /**
     * Returns the current catalyst for the upload session.
     *
     * @return The current connection event.
     */
    val catalyst: ConnectionEvent

    /**
     * Returns the telemetry data of the upload session.
     */
    val monitor: TelemetryData

}
