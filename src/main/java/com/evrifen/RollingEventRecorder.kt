package com.evrifen

import com.calrerel.FileLogWriter
import com.cydevel.LogEvent
import com.symeria.DiagnosticLogger
import java.io.File
import java.io.IOException
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.Executors
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.asCoroutineDispatcher
import kotlinx.coroutines.launch

/**
 * Logs [LogEvent]s to disk in batches of [eventsPerWrite], rolling over to a new numbered file
 * after [linesPerFile] events have been written to the current one.
 */
class RollingEventRecorder(
    private val folder: File,
    private val baseFile: String,
    private val eventsPerWrite: Int = 10,
    private val linesPerFile: Int = 1000,
    // A scope that is configured to run on a single thread
    private val scope : CoroutineScope = CoroutineScope(SupervisorJob() + Executors.newFixedThreadPool(1).asCoroutineDispatcher()),
    private val generateWriter: (File)->FileLogWriter = { file -> FileLogWriter(file) }
) : EventRecorder
{
    // Writer, fileIndex, linesWritten and currentFileName change only inside scope jobs; the
    // default single thread keeps those jobs from overlapping.
    private var writer: FileLogWriter? = null
    // Incremented before the first file opens, so baseFile "events" starts at "events-01.log".
    private var fileIndex = 0
    private var linesWritten: Int = 0
    private val pendingEvents = ConcurrentLinkedQueue<LogEvent>()
    private var accepting = true // When false, don't allow new writes
    private var currentFileName = ""


    private fun closeWriter() {
        try {
            try {
                writer?.flush()
            } finally {
                writer?.close()
            }
        } catch (e: IOException) {
            DiagnosticLogger.warn(
                "DSDEventRecorder", "Failed to close to $currentFileName"
            )
        } finally
        {
            // Runs even if flush or close throws, so the next event always opens a fresh file.
            linesWritten = 0
            writer = null
        }
    }
    private fun writePending() {

        // Drain all of the pending events
        while (!pendingEvents.isEmpty()) {
            val event = pendingEvents.poll()
            if (null != event) {
                try {
                    // With the default linesPerFile, events 1001 onward roll to the next numbered
                    // file.
                    if (writer == null || linesWritten >= linesPerFile) {
                        closeWriter()
                        fileIndex++
                        // Roll over to a new file named "<baseFile>-##.log"
                        currentFileName = String.format(
                            "%s-%02d.log",
                            baseFile,fileIndex
                        )
                        val logFile = File(folder,currentFileName)
                        writer = generateWriter(logFile)
                    }

                    // Log the event to our log file
                    // If we get an exception here, log it and continue
                    writer?.writeBytes(event.serialize())
                    // Counts events, not text lines, and only when writeBytes did not throw.
                    linesWritten++

                } catch (e: IOException) {
                    // The failed event is already polled, so it is dropped and draining continues.
                    DiagnosticLogger.warn(
                        "DSDEventRecorder", "Failed to write to $currentFileName"
                    )
                }
            }
        }
        // Only the drain after close releases the writer; earlier drains leave it open for the
        // next batch.
        if (!accepting) {
            closeWriter()
        }
    }

    override fun record(event: LogEvent) {

        // If not accepting new events, don't add the event to the list
        if (!accepting)
            return

        // Add the event to our list
        pendingEvents.add(event)

        // If accumulated small amount of data, queue up a job to persist it to disk (and return)
        if (pendingEvents.size >= eventsPerWrite) {
            // Every record at or past the threshold launches a job; jobs that find the queue empty
            // do nothing.
            scope.launch { writePending() }
        }
    }

    override fun close() : String
    {
        // Set a flag so no new events are recorded
        accepting = false

        // Add a job to write out all of the pending events and close writer
        scope.launch { writePending() }

        // Writing finishes asynchronously, so pending events may still be unwritten on return.
        return("")
    }

}
