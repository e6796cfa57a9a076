package com.dalvetec

import com.app.di.Resource
import com.app.model.ScoreDetails
import kotlinx.coroutines.flow.Flow

/**
 * Interface for providing target summary data.
 */
interface TargetSummaryProvider {
    /**
     * Retrieves the score summary for a specific target within date ranges.
     * @param target The type of target.
     * @param targetId The ID of the target.
     * @param dateRanges A list of date ranges.
     */
    fun getTargetSummary(target: TargetType, targetId: String, dateRanges: List<DateRange>): Flow<Resource<ScoreDetails>>
}
