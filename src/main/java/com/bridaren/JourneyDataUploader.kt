package com.bridaren

import com.dalvetec.JourneyEventSource
import com.drarorio.api.v3.definition.deserial.LatLon
import com.drarorio.api.v3.definition.services.LatLonEvent

/**
 * Implementations must also satisfy JourneyEventSource; each call covers one journey id.
 */
interface JourneyDataUploader : JourneyEventSource {

    /**
     * Uploads the map points and events of the given journey
     */
    suspend fun uploadJourneyData(
        journeyId: String,
        mapPoints: List<LatLon>?,
        events: List<LatLonEvent>?
    )

}
