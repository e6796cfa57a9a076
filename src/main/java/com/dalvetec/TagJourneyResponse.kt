package com.dalvetec

import com.app.model.Journey

/**
 * The response of a journey tagging operation.
 *
 * @property journey The journey that was tagged.
 * @property failureReason The reason for failure, if any.
 */
data class TagJourneyResponse(
    val journey: Journey,
    val failureReason: FailureReason? = null
) {
    /** Whether the operation was successful. */
    val isSuccess: Boolean = failureReason == null
}
