/*
 * Declares a suspending handler for ScoreDetails that also provides target summaries.
 */
package com.beltetro

import com.app.model.ScoreDetails as ScoreDetails2
import com.dalvetec.TargetSummaryProvider

interface ScoreDetailsHandler : TargetSummaryProvider {
    suspend fun handle(details: ScoreDetails2)
}
