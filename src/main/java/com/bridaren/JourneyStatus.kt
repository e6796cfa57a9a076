/*
 * Journey states with integer ids; fromId turns a null or unknown id into NOT_STARTED.
 */
package com.bridaren

enum class JourneyStatus(val id: Int) {

    NOT_STARTED(0),
    IN_PROGRESS(1),
    COMPLETE(2);

    companion object {
        fun fromId(id: Int?): JourneyStatus {
            values().firstOrNull { it.id == id }?.let {
                return it
            }
            return NOT_STARTED
        }
    }
}
