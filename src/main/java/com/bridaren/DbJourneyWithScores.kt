/*
 * A Room relation result that holds a journey row together with every JourneyComponentScore row
 * whose journey_id matches it.
 */
package com.bridaren

import androidx.room.Embedded
import androidx.room.Relation
import com.velnelia.JourneyComponentScore

data class DbJourneyWithScores(
    @Embedded val journey: DbJourney,
    @Relation(
        parentColumn = "id",
        entityColumn = "journey_id"
    ) val scoreComponents: List<JourneyComponentScore>
)
