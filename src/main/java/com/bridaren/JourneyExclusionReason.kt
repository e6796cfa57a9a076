package com.bridaren

/**
 * Saved in the exclusion_reason column, so renames affect stored rows.
 */
enum class JourneyExclusionReason {
    // Excluded because the journey is a foreign journey
    FOREIGN_JOURNEY,
    // Excluded because the trial is complete
    TRIAL_COMPLETE,
    /**
     * Excluded because the journey is a void journey
     */
    VOID_JOURNEY;
}
