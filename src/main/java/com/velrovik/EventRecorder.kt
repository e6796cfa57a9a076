/*
 * Writes DSD events as LogEvent entries to a rolling log in the "events" folder of the app's
 * external files directory. start must run before record: until start, and again after stop,
 * writer is null and entries are silently dropped. Event times are milliseconds since the
 * monotonic reading taken in start. The metadata written by start uses time 0. record converts
 * each supported event by casting its data to the type that event expects, and drops any other
 * event.
 */
package com.velrovik

import android.content.Context
import android.location.Location
import com.alvivel.ActivityClassifier
import com.evrifen.RollingEventRecorder
import com.cydevel.LogEvent
import com.zenbevex.Clocks
import java.io.File
import java.text.SimpleDateFormat
import java.util.Locale

/**
 * Records DSD events to a rolling event log file.
 */
class EventRecorder {

    // Used instead of the default rolling file writer when set.
    private var writerOverride: com.evrifen.EventRecorder? = null
    /**
     * Non-null only between start and stop; every write goes through it.
     */
    private var writer: com.evrifen.EventRecorder? = null

    /**
     * Also set at construction, but start resets it, so event times count from the latest start.
     */
    private var startTime = Clocks.monotonicMillis()

    /**
     * Base file name derived from wall-clock time, set once at construction.
     */
    private val baseName = SimpleDateFormat("yyMMdd-HHmm", Locale.ROOT)
        .format(Clocks.wallClockMillis())

    /**
     * Start recording into the "events" directory of the external files dir.
     *
     * Emits metadata events for the DSD version and all segment metadata.
     */
    fun start(context: Context, dsdVersion: String, metadata: Map<String, String>): EventRecorder {
        startTime = Clocks.monotonicMillis()
        // mkdirs creates the folder if it is missing, before the writer opens files in it.
        val dir = File(context.getExternalFilesDir(null), "events").apply { mkdirs() }
        // baseName is fixed when the instance is built, so calling start again on the same
        // instance reuses the same base name.
        val w = writerOverride ?: RollingEventRecorder(dir, baseName)
        writer = w
        w.record(LogEvent.metadata(0L, "DSD_VERSION", dsdVersion))
        for ((key, value) in metadata) {
            writer?.record(LogEvent.metadata(0L, key, value))
        }
        return this
    }

    /**
     * Writes a finishing marker and closes the writer.
     */
    fun stop() {
        // The finishing marker carries the elapsed time: a start at 5,000 and a stop at 65,000
        // record 60,000.
        writer?.record(
            LogEvent(Clocks.monotonicMillis() - startTime, LogEvent.EventType.METADATA, "RECORDING_FINISHED")
        )
        writer?.close()
        // Clearing the writer makes later record calls do nothing and makes a second stop do
        // nothing.
        writer = null
    }

    /**
     * Record a single event.
     */
    fun record(event: DsdEvent, data: Any?) {
        val eventTime = Clocks.monotonicMillis() - startTime
        val entry = when (event) {
            DsdEvent.DSD_SET_STATE -> {
                // The data must be a StateRequest; any other type throws ClassCastException, and
                // the same applies to each cast below.
                val req = data as DsdManager.StateRequest
                LogEvent.metadata(
                    eventTime,
                    "SET_STATE",
                    "${req.state}${req.reason?.let { reason -> ",$reason" } ?: ""}",
                )
            }

            DsdEvent.DSD_ANNOTATE -> LogEvent.metadata(eventTime, "ANNOTATION", data as String)
            DsdEvent.EVENT_CELL_CHANGED -> LogEvent.metadata(eventTime, "CELL_CHANGED", (data as Boolean).toString())
            DsdEvent.EVENT_GMS_CONFIDENCE_CHANGED -> {
                val classifier = data as ActivityClassifier
                LogEvent.metadata(
                    eventTime, "GMS_CONFIDENCE_CHANGED",
                    classifier.run { "$inMotion,$stillConfirmed,${confidences?.entries?.joinToString(",") ?: ""}" }
                )
            }

            DsdEvent.EVENT_GPS_CHANGED -> {
                val loc = data as Location
                // GPS fixes use the dedicated gps entry with every field, while network fixes
                // below keep only time, position and accuracy as metadata text.
                LogEvent.gps(
                    eventTime, loc.time, loc.latitude, loc.longitude,
                    loc.altitude, loc.accuracy, loc.speed, loc.bearing,
                    loc.hasSpeed(), loc.hasBearing(),
                )
            }

            DsdEvent.EVENT_NETWORK_GPS -> {
                val loc = data as Location
                LogEvent.metadata(eventTime, "NETWORK_GPS",
                    "${loc.time},${loc.latitude},${loc.longitude},${loc.accuracy}")
            }

            DsdEvent.EVENT_BT_DEVICE_CONNECTED ->
                LogEvent(eventTime, LogEvent.EventType.METADATA, "BT_DEVICE_CONNECTED")

            DsdEvent.EVENT_GEOFENCE_ESCAPED -> {
                // The payload must be a boxed Double; an Int payload would fail the cast.
                val radius = data as Double
                LogEvent.metadata(eventTime, "GEOFENCE_ESCAPED", radius.toString())
            }

            DsdEvent.EVENT_SIGNIFICANT_MOTION ->
                LogEvent(eventTime, LogEvent.EventType.METADATA, "SIGNIFICANT_MOTION")

            DsdEvent.EVENT_JOURNEY_KEEPALIVE_CHANGED -> {
                val enabled = data as Boolean
                LogEvent.metadata(eventTime, "KEEP_ALIVE", enabled.toString())
            }

            else -> null
        }
        // A null entry from an unhandled event, or a null writer, means nothing is written.
        entry?.let { writer?.record(it) }
    }

    companion object
}
