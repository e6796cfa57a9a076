/*
 * Converts pause types and recording commands to and from integer codes. A null value passes
 * through as null in both directions. Each enum maps to the codes 0 and 1, and any other code
 * decodes to null rather than throwing.
 */
package com.tallalor

import com.app.model.RecordingCommand
import com.app.model.TaggingMode

class PauseConverters {
    fun fromTaggingMode(pauseType: TaggingMode?): Int? {
        return pauseType?.let { pauseTypeToCode(it) }
    }

    fun toTaggingMode(value: Int?): TaggingMode? {
        return codeToPauseType(value)
    }

    private fun pauseTypeToCode(pauseType: TaggingMode): Int {
        return when (pauseType) {
            TaggingMode.AUTO -> 0
            TaggingMode.MANUAL -> 1
        }
    }

    private fun codeToPauseType(value: Int?): TaggingMode? {
        return when (value) {
            // These codes must stay in step with pauseTypeToCode. For example, 1 encodes MANUAL
            // and decodes back to MANUAL, while 2 gives null.
            0 -> TaggingMode.AUTO
            1 -> TaggingMode.MANUAL
            else -> null
        }
    }

    fun toRecordingCommand(value: Int?): RecordingCommand? {
        return codeToActionType(value)
    }

    fun fromRecordingCommand(actionType: RecordingCommand?): Int? {
        return actionType?.let { actionTypeToCode(it) }
    }

    private fun actionTypeToCode(actionType: RecordingCommand): Int {
        return when (actionType) {
            RecordingCommand.PAUSE -> 0
            RecordingCommand.RESUME -> 1
        }
    }

    private fun codeToActionType(value: Int?): RecordingCommand? {
        return when (value) {
            // These codes must match actionTypeToCode, so PAUSE round-trips through 0 and RESUME
            // through 1.
            0 -> RecordingCommand.PAUSE
            1 -> RecordingCommand.RESUME
            else -> null
        }
    }
}
