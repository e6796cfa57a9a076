package com.valtelor.governor

/**
 * A user pause, stored as its start time and its duration.
 */
internal data class UserPause(val start: Long, val duration: Long) {
    /**
     * A start of zero or less means no pause. UserPause(0, 0) is the cleared state.
     */
    fun hasStarted(): Boolean {
        return start > 0
    }
}
