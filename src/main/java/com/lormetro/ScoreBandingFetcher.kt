package com.lormetro

import com.api.ApiEndpoint
import com.drarorio.client.ScoresClient
import com.drarorio.client.ThriftServiceClient
import com.drarorio.api.v3.definition.services.ScoreBanding
import com.vallalio.NoOpTransaction
import org.apache.thrift.TException

/**
 * Fetches [ScoreBanding] from the scores API.
 * Returns it only if [ScoreBanding.scoreBandingGrid] is present.
 */
class ScoreBandingFetcher : NoOpTransaction<ScoreBanding>(
    ApiEndpoint.SCORES_API,
    "getScoreBanding"
) {
    /** Requests the score banding and rejects a missing or empty one. */
    @Throws(TException::class)
    override fun doExecute(authToken: String, client: ThriftServiceClient): ScoreBanding {
        // The cast throws ClassCastException if the transaction is given any client other than
        // ScoresClient.
        val banding: ScoreBanding? = (client as ScoresClient).getScoreBanding(authToken)
        // A null banding and a banding without a grid both become a TException. Callers never
        // receive a banding without a grid.
        if (banding == null || banding.scoreBandingGrid == null) {
            throw TException("Null or empty ScoreBanding")
        }
        return banding
    }
}
