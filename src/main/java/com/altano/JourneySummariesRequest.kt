/*
 * Builds one call to the journeys endpoint that fetches journey summaries with scores for a single
 * driver, vehicle, policy or user. At construction the search key, ID and last-modified time
 * become a search type, and the limit and offset become a page. Both are fixed before doExecute
 * runs, and doExecute passes them with the auth token to the journey client.
 */
package com.altano

import com.api.ApiEndpoint
import com.drarorio.client.JourneyClient
import com.drarorio.client.ThriftServiceClient
import com.drarorio.api.v3.definition.data.Pagination
import com.drarorio.api.v3.definition.data.SearchFieldKey
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException
import com.drarorio.api.v3.definition.services.ByDriverIdVelneLia
import com.drarorio.api.v3.definition.services.ByPolicyIdVelneLia
import com.drarorio.api.v3.definition.services.ByUserIdVelneLia
import com.drarorio.api.v3.definition.services.ByVehicleIdVelneLia
import com.drarorio.api.v3.definition.services.ExtendedJourneySummaries
import com.drarorio.api.v3.definition.services.JourneyWithScoresSearchType
import com.vallalio.NoOpTransaction
import org.apache.thrift.TException

class JourneySummariesRequest(lastModified: Long, searchKey: SearchFieldKey, searchId: String,
                              searchLimit: Int, offset: Int)
    : NoOpTransaction<ExtendedJourneySummaries>(ApiEndpoint.JOURNEYS_API, "getJourneySummariesWithScores") {
    private val mSearchType: JourneyWithScoresSearchType
    private val mPage: Pagination

    @Throws(TException::class)
    protected override fun doExecute(authToken: String, client: ThriftServiceClient): ExtendedJourneySummaries {
        // The cast throws ClassCastException if the client supplied for this endpoint is not a
        // JourneyClient.
        return (client as JourneyClient).fetchJourneySummariesWithScores(authToken, mSearchType, mPage)
    }

    init {
        mSearchType = buildSearchType(searchKey, searchId, lastModified)
        // Limit and offset pass straight through with no range checks.
        mPage = Pagination(searchLimit).setOffset(offset)
    }

    @Throws(TException::class)
    private fun buildSearchType(searchKey: SearchFieldKey, searchId: String, lastModified: Long): JourneyWithScoresSearchType {
        // Each supported key wraps searchId together with lastModified in its own by-ID struct.
        // Any other key throws InvalidParameterException, and because init calls this, that
        // happens while the request is being constructed.
        return when (searchKey) {
            SearchFieldKey.DRIVER_ID -> JourneyWithScoresSearchType.byDriverId(ByDriverIdVelneLia(searchId).setLastModified(lastModified))
            SearchFieldKey.VEHICLE_ID -> JourneyWithScoresSearchType.byVehicleId(ByVehicleIdVelneLia(searchId).setLastModified(lastModified))
            SearchFieldKey.POLICY_ID -> JourneyWithScoresSearchType.byPolicyId(ByPolicyIdVelneLia(searchId).setLastModified(lastModified))
            SearchFieldKey.USER_ID -> JourneyWithScoresSearchType.byUserId(ByUserIdVelneLia(searchId).setLastModified(lastModified))
            else -> throw InvalidParameterException(searchKey.toString(), "Target not supported")
        }
    }
}
