package com.app.model

/**
 * Configuration parameters related to the tagging of journeys
 * @param tagTimeoutMs tag timeout in milliseconds
 * @param enableEditJourneyTag whether editing of journey tags is enabled
 * @param tagLockingEnabled whether tag locking is enabled
 * @param journeyEditingOption configure in Defaults
 * @see Defaults
 */
data class JourneyTaggingConfig (
    // 3 days
    val tagTimeoutMs: Long = 259200000L,
    val enableEditJourneyTag: Boolean = true,
    val tagLockingEnabled: Boolean = true,
    val journeyEditingOption: JourneyEditingOption = defaultJourneyType
) {

}
