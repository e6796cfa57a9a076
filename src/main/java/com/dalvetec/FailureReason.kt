package com.dalvetec

/** Represents the reason why a journey tagging operation failed. */
enum class FailureReason {
    /** The period for tagging the journey has timed out. */
    TAG_PERIOD_TIMEOUT,

    /** The journey is locked and cannot be tagged. */
    TAG_LOCKED,

    /** An unspecified failure cause. */
    UNSPECIFIED
}
