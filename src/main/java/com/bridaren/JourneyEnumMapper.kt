/*
 * Converts nullable transport, trial and exclusion enums to integer codes and back, with null
 * mapping to null in both directions. Each table is written twice, once per direction, so a change
 * to a code must be made in both functions.
 */
package com.bridaren

import com.app.model.TravelMode

class JourneyEnumMapper {

    fun transportTypeToCode(tagType: TravelMode?) = tagType?.transportTypeToInt()

    fun parseTransportType(value: Int?) = value?.transportTypeFromInt()

    /**
     * The codes 1 to 3 are paired by hand, and parseTrialState holds the inverse. Any other code
     * reads back as null.
     */
    fun trialStateToCode(journeyTrialState: TrialPhase?): Int? = when (journeyTrialState) {
        TrialPhase.WITHIN_TRIAL_PERIOD -> 3
        TrialPhase.FINAL_JOURNEY -> 1
        TrialPhase.POST_TRIAL_COMPLETION -> 2
        null -> null
    }

    fun exclusionReasonToCode(journeyExclusionReason: JourneyExclusionReason?): Int? = when(journeyExclusionReason) {
        JourneyExclusionReason.FOREIGN_JOURNEY -> 1
        JourneyExclusionReason.TRIAL_COMPLETE -> 2
        JourneyExclusionReason.VOID_JOURNEY -> 3
        null -> null
    }

    fun parseTrialState(value: Int?): TrialPhase? = when(value) {
        1 -> TrialPhase.FINAL_JOURNEY
        2 -> TrialPhase.POST_TRIAL_COMPLETION
        3-> TrialPhase.WITHIN_TRIAL_PERIOD
        else -> null
    }

    fun parseExclusionReason(value: Int?): JourneyExclusionReason? = when(value) {
        1 -> JourneyExclusionReason.FOREIGN_JOURNEY
        2 -> JourneyExclusionReason.TRIAL_COMPLETE
        3 -> JourneyExclusionReason.VOID_JOURNEY
        else -> null
    }

    /**
     * Maps every TravelMode to a distinct code from -1 to 11. The when has no else, so adding a
     * TravelMode fails to compile until it gets a code here.
     */
    private fun TravelMode.transportTypeToInt(): Int = when (this) {
        TravelMode.NONE -> -1
        TravelMode.CAR -> 0
        TravelMode.BUS -> 1
        TravelMode.PASSENGER -> 2
        TravelMode.TRAIN -> 3
        TravelMode.BOAT -> 4
        TravelMode.PLANE -> 5
        TravelMode.BIKE -> 6
        TravelMode.WALKING -> 7
        TravelMode.PERSONAL -> 8
        TravelMode.OTHER -> 9
        TravelMode.MOTORCYCLE -> 10
        TravelMode.TAXI -> 11
    }

    /**
     * Code 9 is not listed but falls to else, so OTHER still round-trips. Unknown values such as
     * 42 also read as OTHER, not null.
     */
    private fun Int.transportTypeFromInt(): TravelMode = when (this) {
        -1 -> TravelMode.NONE
        0 -> TravelMode.CAR
        1 -> TravelMode.BUS
        2 -> TravelMode.PASSENGER
        3 -> TravelMode.TRAIN
        4 -> TravelMode.BOAT
        5 -> TravelMode.PLANE
        6 -> TravelMode.BIKE
        7 -> TravelMode.WALKING
        8 -> TravelMode.PERSONAL
        10 -> TravelMode.MOTORCYCLE
        11 -> TravelMode.TAXI
        else -> TravelMode.OTHER
    }
}
