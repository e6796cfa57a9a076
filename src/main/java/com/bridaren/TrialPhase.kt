package com.bridaren

/**
 * Phases of the trial lifecycle.
 */
enum class TrialPhase {
    /**
     * Constants follow lifecycle order, so ordinal values match this sequence.
     */
    WITHIN_TRIAL_PERIOD,
    FINAL_JOURNEY,
    POST_TRIAL_COMPLETION
}
