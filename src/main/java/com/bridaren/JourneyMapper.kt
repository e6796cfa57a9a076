/*
 * Converts journey events and route points between the network types, the app model and the
 * protobuf messages used for stored bytes. The public functions are thin entry points over private
 * extension functions. Event type and severity are stored as integers through paired code tables.
 * Decoding falls back to a default for any code it does not know, so both sides of each table must
 * keep the same numbers for cached bytes to read back correctly.
 */
package com.bridaren

import com.app.di.Event
import com.app.di.EventList
import com.app.di.GeoLocation
import com.app.di.RecordBatch
import com.app.model.EventSeverity as EventSeverity2
import com.app.model.EventType
import com.app.model.JourneyEvent
import com.app.model.LocationInfo
import com.drarorio.api.v3.definition.services.EventSeverity
import com.drarorio.api.v3.definition.services.JourneyEventType
import com.drarorio.api.v3.definition.services.LatLon
import com.drarorio.api.v3.definition.services.LatLonEvent

object JourneyMapper {
    fun eventsFromProto(proto: EventList): List<JourneyEvent> = proto.toEvents()
    fun eventListBytes(events: List<JourneyEvent>): ByteArray = events.toEventListBytes()
    fun routePoints(locations: List<LatLon>): List<LocationInfo> = locations.toRoutePoints()
    fun routeBytes(points: List<LocationInfo>): ByteArray = points.toRouteBytes()
    fun toEvents(events: List<LatLonEvent>): List<JourneyEvent> = events.mapEvents()
    fun routePointsFromProto(proto: RecordBatch): List<LocationInfo> = proto.toRoutePoints()

    // A missing event type is treated as acceleration
    fun toEventType(type: JourneyEventType?): EventType = when (type) {
        null, JourneyEventType.ACCELERATION -> EventType.ACCELERATION
        JourneyEventType.BRAKING -> EventType.BRAKING
        JourneyEventType.CALL_STARTED -> EventType.CALL_STARTED
        JourneyEventType.CALL_ENDED -> EventType.CALL_ENDED
        JourneyEventType.CORNERING_LEFT -> EventType.CORNERING_LEFT
        JourneyEventType.CORNERING_RIGHT -> EventType.CORNERING_RIGHT
    }

    // A missing severity is treated as medium
    fun toSeverity(severity: EventSeverity?): EventSeverity2 = when (severity) {
        EventSeverity.LIGHT -> EventSeverity2.LIGHT
        null, EventSeverity.MEDIUM -> EventSeverity2.MEDIUM
        EventSeverity.HIGH -> EventSeverity2.HIGH
        EventSeverity.HARSH -> EventSeverity2.HARSH
        EventSeverity.EXTREME -> EventSeverity2.EXTREME
    }

    /**
     * Reverse of severityCode: 3 gives HARSH, and any unknown code such as 7 or -1 gives LIGHT,
     * whereas in toSeverity a missing network value gives MEDIUM.
     */
    private fun severityFromCode(code: Int): EventSeverity2 = when (code) {
        1 -> EventSeverity2.MEDIUM
        2 -> EventSeverity2.HIGH
        3 -> EventSeverity2.HARSH
        4 -> EventSeverity2.EXTREME
        else -> EventSeverity2.LIGHT
    }

    /**
     * These codes are written into cached bytes, so changing one makes entries already on disk
     * decode as a different severity.
     */
    private fun severityCode(severity: EventSeverity2): Int = when (severity) {
        EventSeverity2.LIGHT -> 0
        EventSeverity2.MEDIUM -> 1
        EventSeverity2.HIGH -> 2
        EventSeverity2.HARSH -> 3
        EventSeverity2.EXTREME -> 4
    }

    /**
     * Stored type codes, read back by eventTypeFromCode; for example CORNERING_LEFT is written as
     * 4, and 4 reads back as CORNERING_LEFT.
     */
    private fun eventTypeCode(type: EventType): Int = when (type) {
        EventType.ACCELERATION -> 0
        EventType.BRAKING -> 1
        EventType.CALL_STARTED -> 2
        EventType.CALL_ENDED -> 3
        EventType.CORNERING_LEFT -> 4
        EventType.CORNERING_RIGHT -> 5
    }

    /**
     * Any code outside 1 to 5, including 0, decodes as ACCELERATION.
     */
    private fun eventTypeFromCode(code: Int): EventType = when (code) {
        1 -> EventType.BRAKING
        2 -> EventType.CALL_STARTED
        3 -> EventType.CALL_ENDED
        4 -> EventType.CORNERING_LEFT
        5 -> EventType.CORNERING_RIGHT
        else -> EventType.ACCELERATION
    }

    private fun LocationInfo.toLatLonProto(): GeoLocation = GeoLocation.newBuilder()
        .setPbLatitude(latitude)
        .setPbLongitude(longitude)
        .build()

    /**
     * Turns network events into model events: lat and lon become the location, the enum fields go
     * through toEventType and toSeverity, and a null title, message or assets becomes an empty
     * value.
     */
    private fun List<LatLonEvent>.mapEvents(): List<JourneyEvent> = map { event: LatLonEvent ->
        JourneyEvent(
            location = LocationInfo(event.lat, event.lon),
            time = event.time,
            type = toEventType(event.eventType),
            severity = toSeverity(event.eventSeverity),
            magnitude = event.eventMagnitude,
            title = event.eventTitle.orEmpty(),
            message = event.eventMessage.orEmpty(),
            assets = event.assets.orEmpty()
        )
    }

    /**
     * Encodes each event as a protobuf Event with integer type and severity codes, and collects
     * them in one EventList in the same order as the list.
     */
    private fun List<JourneyEvent>.toEventListBytes(): ByteArray {
        val eventList = EventList.newBuilder()
            .addAllData(
                map { event ->
                    Event.newBuilder()
                        .setPbLocation(event.location.toLatLonProto())
                        .setPbTime(event.time)
                        .setPbType(eventTypeCode(event.type))
                        .setPbSeverity(severityCode(event.severity))
                        .setPbMagnitude(event.magnitude)
                        .setPbTitle(event.title)
                        .setPbMsg(event.message)
                        .putAllPbAssets(event.assets)
                        .build()
                }
            )
            .build()

        return eventList.toByteArray()
    }

    private fun List<LatLon>.toRoutePoints(): List<LocationInfo> = map { latLon ->
        LocationInfo(latitude = latLon.lat, longitude = latLon.lon)
    }

    /**
     * Packs the points into a RecordBatch of GeoLocation messages, the same message type used for
     * event locations.
     */
    private fun List<LocationInfo>.toRouteBytes(): ByteArray {
        val recordBatch = RecordBatch.newBuilder()
            .addAllData(map { it.toLatLonProto() })
            .build()

        return recordBatch.toByteArray()
    }

    /**
     * Inverse of toRouteBytes: reads each GeoLocation's latitude and longitude back in stored
     * order.
     */
    private fun RecordBatch.toRoutePoints(): List<LocationInfo> = dataList.map {
        LocationInfo(
            latitude = it.pbLatitude,
            longitude = it.pbLongitude
        )
    }

    /**
     * Inverse of toEventListBytes. Title, message and assets are read without null handling
     * because protobuf getters return defaults for unset fields.
     */
    private fun EventList.toEvents(): List<JourneyEvent> = dataList.map { event ->
        JourneyEvent(
            location = LocationInfo(
                event.pbLocation.pbLatitude,
                event.pbLocation.pbLongitude
            ),
            time = event.pbTime,
            type = eventTypeFromCode(event.pbType),
            severity = severityFromCode(event.pbSeverity),
            magnitude = event.pbMagnitude,
            title = event.pbTitle,
            message = event.pbMsg,
            assets = event.assetsMap
        )
    }
}
