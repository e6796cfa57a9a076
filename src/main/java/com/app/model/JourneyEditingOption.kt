package com.app.model

/**
 * Journey Editing options
 * @see Defaults
 */
enum class JourneyEditingOption {
    /**
     * Defaults.defaultJourneyType supplies the JourneyTaggingConfig default from these values.
     */
    ALL_JOURNEY_TYPES,
    DRIVING_OR_NOT_DRIVING
}
