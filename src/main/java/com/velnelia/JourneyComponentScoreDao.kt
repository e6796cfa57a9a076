/*
 * Room DAO over journey_component_scores. insertScores replaces rows whose primary key conflicts,
 * and getScoresForJourney returns every row with the given journeyId, or an empty list when none
 * match.
 */
package com.velnelia

import androidx.room.Dao
import androidx.room.Insert
import androidx.room.OnConflictStrategy
import androidx.room.Query

@Dao
abstract class JourneyComponentScoreDao {
    @Insert(onConflict = OnConflictStrategy.REPLACE)
    abstract suspend fun insertScores(journeyComponentScores: Array<out JourneyComponentScore>)

    @Query("SELECT * FROM journey_component_scores WHERE journeyId = :journeyId")
    abstract suspend fun getScoresForJourney(journeyId: String): List<JourneyComponentScore>
}
