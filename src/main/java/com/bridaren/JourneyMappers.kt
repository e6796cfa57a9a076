/*
 * Converts journey data between the SDK records (GalneTor, ExtendedGalneTor), the DbJourney /
 * DbJourneyWithScores models and the domain Journey / JourneyWithScores, and translates the enums
 * that go with them. An SDK journey becomes a DbJourney through toJourneyModel, and a DbJourney
 * becomes a Journey through toCoreJourney. A Journey goes back to a DbJourney through
 * toSummaryModel. Tags move between TravelMode and JourneyTag either through the integer tag value
 * or through toCoreTravelMode. The functions keep no state; the only outside input is the wall
 * clock read by toScoreEntries.
 */
package com.bridaren

import com.app.model.BoundingBox
import com.app.model.Journey
import com.app.model.JourneyWithScores
import com.app.model.LocationInfo
import com.app.model.TagInfo
import com.app.model.TravelMode
import com.bridaren.JourneyDao.JourneyTarget as FilterMode
import com.bridaren.JourneyDao.JourneyOrder as SortOrder
import com.velnelia.JourneyComponentScore
import com.dalvetec.FailureReason
import com.dalvetec.JourneySortField
import com.dalvetec.TargetType
import com.drarorio.api.v3.definition.data.JourneyTag
import com.drarorio.api.v3.definition.data.JourneyTagFailureReason
import com.drarorio.api.v3.definition.data.SearchFieldKey
import com.drarorio.api.v3.definition.services.ExclusionReason
import com.drarorio.api.v3.definition.services.ExtendedGalneTor
import com.drarorio.api.v3.definition.services.GalneTor
import com.drarorio.api.v3.definition.services.JourneyTrialState
import com.zenbevex.Clocks
import java.util.Date

/**
 * Mappers between the SDK journey types, the domain journey models and
 * [DbJourney] / [DbJourneyWithScores].
 */
internal fun DbJourney.toCoreJourney(): Journey = Journey(
  journeyId = journeyId,
  driverId = driverId,
  vehicleId = vehicleId,
  startDate = date ?: localDate,
  duration = duration ?: localDuration,
  distance = distance ?: localDistance,
  score = score ?: 0.0,
  startLocation = LocationInfo(latitude = startLat ?: 0.0, longitude = startLng ?: 0.0),
  endLocation = LocationInfo(latitude = endLat ?: 0.0, longitude = endLng ?: 0.0),
  boundingBox = BoundingBox(
    northEast =
      LocationInfo(
        latitude = boundingBoxNELat ?: 0.0,
        longitude = boundingBoxNELng ?: 0.0,
      ),
    southWest =
      LocationInfo(
        latitude = boundingBoxSWLat ?: 0.0,
        longitude = boundingBoxSWLng ?: 0.0,
      ),
  ),
  tagInfo =
    TagInfo(
      tagType = tag,
      autoDetectedTagType = automaticTag,
      lockDate = if (tagLocked == true) tagLockedDate else null,
    ),
  isVoided = isVoided,
  isSynced = isSynced,
)

/**
 * This goes through the integer tag value. A mode that toTagValue does not list passes -1 to
 * findByValue, which gives null.
 */
internal fun TravelMode.toJourneyTag(): JourneyTag? = JourneyTag.findByValue(this.toTagValue())

/**
 * Each of the four TargetType values gets its own key. Here POLICY and USER stay distinct, while
 * toFilterMode merges them. There is no else branch, so a new TargetType constant will not compile
 * until it is mapped here.
 */
internal fun TargetType.toSearchFieldKey(): SearchFieldKey =
  when (this) {
    TargetType.POLICY -> SearchFieldKey.POLICY_ID
    TargetType.USER -> SearchFieldKey.USER_ID
    TargetType.DRIVER -> SearchFieldKey.DRIVER_ID
    TargetType.VEHICLE -> SearchFieldKey.VEHICLE_ID
  }

/**
 * Server-side date, duration and distance are filled only when the journey is synced, but the
 * local copies are always filled. For example, an unsynced journey with distance 12.5 is stored
 * with distance null and localDistance 12.5. toCoreJourney then falls back to localDistance and
 * reads 12.5 again. isValid is always written as true. toCoreJourney keeps tagLockedDate only when
 * tagLocked is true, so the lock date survives a round trip only when isTagged() returns true.
 */
internal fun Journey.toSummaryModel(minDistanceOk: Boolean = true, minSpeedOk: Boolean = true): DbJourney = DbJourney(
  journeyId = journeyId,
  tag = tagInfo.tagType,
  driverId = driverId,
  vehicleId = vehicleId,
  date = if (isSynced) startDate else null,
  duration = if (isSynced) duration else null,
  distance = if (isSynced) distance else null,
  isSynced = isSynced,
  score = score,
  localDate = startDate,
  localDistance = distance,
  localDuration = duration,
  automaticTag = tagInfo.autoDetectedTagType,
  tagLocked = isTagged(),
  tagLockedDate = tagInfo.lockDate,
  startLat = startLocation.latitude,
  startLng = startLocation.longitude,
  endLat = endLocation.latitude,
  endLng = endLocation.longitude,
  boundingBoxNELat = boundingBox.northEast.latitude,
  boundingBoxNELng = boundingBox.northEast.longitude,
  boundingBoxSWLat = boundingBox.southWest.latitude,
  boundingBoxSWLng = boundingBox.southWest.longitude,
  isVoided = isVoided,
  isValid = true,
  isMinDistanceTravelled = minDistanceOk,
  isMinSpeedReached = minSpeedOk,
)

/**
 * Modes with no JourneyTag, such as TravelMode.NONE, reach the else branch. NONE therefore gives
 * -1, toJourneyTag gives null, and toCoreTravelMode turns that null back into NONE.
 */
internal fun TravelMode.toTagValue(): Int = when (this) {
  TravelMode.CAR -> JourneyTag.CAR.value
  TravelMode.BUS -> JourneyTag.BUS.value
  TravelMode.PASSENGER -> JourneyTag.PASSENGER.value
  TravelMode.TRAIN -> JourneyTag.TRAIN.value
  TravelMode.BOAT -> JourneyTag.BOAT.value
  TravelMode.PLANE -> JourneyTag.PLANE.value
  TravelMode.BIKE -> JourneyTag.BIKE.value
  TravelMode.WALKING -> JourneyTag.WALKING.value
  TravelMode.PERSONAL -> JourneyTag.PERSONAL.value
  TravelMode.OTHER -> JourneyTag.OTHER.value
  TravelMode.MOTORCYCLE -> JourneyTag.MOTORCYCLE.value
  TravelMode.TAXI -> JourneyTag.TAXI.value
  // A TravelMode without a matching JourneyTag maps to -1.
  else -> -1
}

/**
 * The receiver may be null. A null tag, or any tag not listed here, becomes TravelMode.NONE. For
 * the twelve listed tags, this is the exact inverse of toTagValue.
 */
internal fun JourneyTag?.toCoreTravelMode(): TravelMode = when (this) {
  JourneyTag.CAR -> TravelMode.CAR
  JourneyTag.BUS -> TravelMode.BUS
  JourneyTag.PASSENGER -> TravelMode.PASSENGER
  JourneyTag.TRAIN -> TravelMode.TRAIN
  JourneyTag.BOAT -> TravelMode.BOAT
  JourneyTag.PLANE -> TravelMode.PLANE
  JourneyTag.BIKE -> TravelMode.BIKE
  JourneyTag.WALKING -> TravelMode.WALKING
  JourneyTag.PERSONAL -> TravelMode.PERSONAL
  JourneyTag.OTHER -> TravelMode.OTHER
  JourneyTag.MOTORCYCLE -> TravelMode.MOTORCYCLE
  JourneyTag.TAXI -> TravelMode.TAXI
  else -> TravelMode.NONE
}

/**
 * A null reason, or any reason other than the two listed, becomes UNSPECIFIED.
 */
internal fun JourneyTagFailureReason?.toFailureCause(): FailureReason = when (this) {
  JourneyTagFailureReason.TAG_PERIOD_TIMEOUT -> FailureReason.TAG_PERIOD_TIMEOUT
  JourneyTagFailureReason.TAG_LOCKED -> FailureReason.TAG_LOCKED
  else -> FailureReason.UNSPECIFIED
}

/**
 * Builds one JourneyComponentScore per entry of the scores map, each tagged with the wrapped
 * journey's clientId. The result is empty when clientId is null or when no scores map is present.
 */
internal fun ExtendedGalneTor.toScoreEntries(): List<JourneyComponentScore> {
  val scoreList = mutableListOf<JourneyComponentScore>()
  val clientId = galneTor.clientId
  // The safe calls on the next line are still needed because scores is read again there rather
  // than captured once. Each entry's Date is the wall-clock time at mapping, not the journey time.
  // Because the clock is read once per entry, the stamps within one call can differ.
  if (clientId != null && scores?.scores != null) {
    scores?.scores?.forEach { scoreEntry ->
      scoreList.add(JourneyComponentScore(clientId, Date(Clocks.wallClockMillis()), scoreEntry.key, scoreEntry.value.score))
    }
  }
  return scoreList
}

/**
 * The isSet flags tell a missing field apart from a default value. A missing server field becomes
 * null, a missing tag becomes NONE, and missing booleans take the defaults shown. isValid and
 * isInProgress default to true, and the other booleans default to false. A null driverId or
 * vehicleId becomes an empty string. localDate is converted without checking any flag. Missing
 * coordinates stay null, and toCoreJourney later reads them as 0.0.
 */
internal fun GalneTor.toJourneyModel(minDistanceOk: Boolean = true, minSpeedOk: Boolean = true): DbJourney = DbJourney(
  journeyId = clientId,
  deviceId = deviceId,
  tag = if (isSetTagId) JourneyTag.findByValue(tagId).toCoreTravelMode() else TravelMode.NONE,
  driverId = driverId ?: "",
  vehicleId = vehicleId ?: "",
  date = if (this.isSetDate) {
    // java.util.Date(long) reads the value as milliseconds since the epoch.
    Date(date)
  } else {
    // Leaving this null lets toCoreJourney fall back to localDate.
    null
  },
  duration = if (this.isSetDuration) duration else null,
  distance = if (this.isSetDistance) distance else null,
  isSynced = isSyncReady,
  score = if (this.isSetScore) score else null,
  localDate = Date(localDate),
  localDistance = localDistance,
  localDuration = localDuration,
  automaticTag = if (this.isSetAutomaticTagId) JourneyTag.findByValue(automaticTagId).toCoreTravelMode() else TravelMode.NONE,
  tagLocked = if (this.isSetTagLocked) isTagLocked else false,
  tagLockedDate = if (this.isSetTagLockedDate) Date(tagLockedDate) else null,
  startLat = startLocation?.location?.latitude,
  startLng = startLocation?.location?.longitude,
  endLat = endLocation?.location?.latitude,
  endLng = endLocation?.location?.longitude,
  boundingBoxNELat = boundingBox?.northEast?.latitude,
  boundingBoxNELng = boundingBox?.northEast?.longitude,
  boundingBoxSWLat = boundingBox?.southWest?.latitude,
  boundingBoxSWLng = boundingBox?.southWest?.longitude,
  isVoided = if (this.isSetVoided) voided else false,
  isValid = if (this.isSetValid) valid else true,
  averageSpeed = if (this.isSetAverageSpeed) averageSpeed else null,
  isInProgress = if (this.isSetInProgress) isInProgress else true,
  isSkeletal = if (this.isSetSkeletal) isSkeletal else false,
  trialState = journeyTrialState?.toTrialState(),
  tagHistorySize = tagHistory?.size ?: 0,
  isExcluded = if (this.isSetExcluded) isExcluded else false,
  exclusionReason = exclusionReason?.toExclusionCause(),
  updatedAt = if (this.isSetUpdatedAt) Date(updatedAt) else null,
  policyId = policyId,
  isFailedQualityChecks = if (this.isSetFailedDataQualityChecks) isFailedDataQualityChecks else false,
  timeOnCall = if (this.isSetTimeOnCall) timeOnCall else null,
  isMinDistanceTravelled = minDistanceOk,
  isMinSpeedReached = minSpeedOk,
)

/**
 * associate builds the map in list order, so if two components share a scoreName, the later value
 * wins. An empty component list gives an empty map.
 */
internal fun DbJourneyWithScores.toTrackedJourney(): JourneyWithScores = JourneyWithScores(
  journey = journey.toCoreJourney(),
  scores = scoreComponents.associate { it.scoreName to it.scoreValue },
)

/**
 * Translates SDK [JourneyTrialState] into domain [TrialPhase].
 */
internal fun JourneyTrialState.toTrialState(): TrialPhase = when (this) {
  // There is no else branch, so a new SDK trial state will not compile until it is mapped here.
  JourneyTrialState.POST_TRIAL_COMPLETION -> TrialPhase.POST_TRIAL_COMPLETION
  JourneyTrialState.WITHIN_TRIAL_PERIOD -> TrialPhase.WITHIN_TRIAL_PERIOD
  JourneyTrialState.FINAL_JOURNEY -> TrialPhase.FINAL_JOURNEY
}

/**
 * Translates SDK [ExclusionReason] into domain [JourneyExclusionReason].
 */
internal fun ExclusionReason.toExclusionCause(): JourneyExclusionReason = when (this) {
  // There is no else branch, so a new SDK exclusion reason will not compile until it is mapped
  // here.
  ExclusionReason.FOREIGN_JOURNEY -> JourneyExclusionReason.FOREIGN_JOURNEY
  ExclusionReason.TRIAL_COMPLETE -> JourneyExclusionReason.TRIAL_COMPLETE
  ExclusionReason.VOID_JOURNEY -> JourneyExclusionReason.VOID_JOURNEY
}

/**
 * Maps a [TargetType] to the domain [FilterMode]. [TargetType.POLICY] and
 * [TargetType.USER] both map to [FilterMode.UNFILTERED].
 */
internal fun TargetType.toFilterMode(): FilterMode = when (this) {
  // Policy and user targets apply no driver or vehicle filter.
  TargetType.POLICY, TargetType.USER -> FilterMode.UNFILTERED
  TargetType.DRIVER -> FilterMode.DRIVER
  TargetType.VEHICLE -> FilterMode.VEHICLE
}

/**
 * Translates a [JourneySortField] into the domain [SortOrder].
 */
internal fun JourneySortField.toSortOrder(): SortOrder = when (this) {
  // There is no else branch, so a new sort field will not compile until it is mapped here.
  JourneySortField.DATE -> SortOrder.BY_DATE
  JourneySortField.DISTANCE -> SortOrder.BY_DISTANCE
  JourneySortField.DURATION -> SortOrder.BY_DURATION
}
