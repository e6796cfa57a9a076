// The SDK's wire: the types of package ...definition.services that no present class holds, and the
// 14 services (32 methods) that the clients of com.drarorio.client call, each served at /v3/<path>.
// Field names come from the call sites; the ids are their order (no real server is spoken to here).
namespace java com.drarorio.api.v3.definition.services

include "data.thrift"
include "exceptions.thrift"
include "present_data.thrift"
include "services_base.thrift"
include "present_services.thrift"

enum Command { APP_RESET = 1, CLEAR_APP_CACHE = 2, RETRIEVE_SERVICE_CONFIGURATION = 3, SEND_APP_LOGS = 4 }
enum PauseType { MANUAL = 1, AUTO = 2 }
enum ScoreTarget { DRIVER = 1, POLICY = 2, JOURNEY = 3, VEHICLE = 4, USER = 5 }
enum ScoreHistoryTarget { DRIVER = 1, POLICY = 2, USER = 3, VEHICLE = 4 }
enum JourneyEventType { ACCELERATION = 1, BRAKING = 2, CALL_STARTED = 3, CALL_ENDED = 4, CORNERING_LEFT = 5,
  CORNERING_RIGHT = 6 }
enum EventSeverity { LIGHT = 1, MEDIUM = 2, HIGH = 3, HARSH = 4, EXTREME = 5 }
enum RegistrationStatusType { SUCCESS = 1, FAILURE = 2, FAILURE_BECAUSE_NOT_AVAILABLE = 3 }

exception JourneyTagUpdateException { 1: optional data.JourneyTagFailureReason failureReason, 2: optional string message, 3: optional present_services.GalneTor galneTor }
exception ScoreInformationNotAvailableException { 1: optional string message }

// configuration, version and commands
union SdkConfigurationRequestType { 1: string byApiKey }
struct ServiceConfigurationRequest {
  1: required string scopeId
  2: required string version
  3: required data.Service serviceType
}
struct CombinedVersionIdentifier { 1: required string semanticVersion, 2: required i32 buildNumber }
union VersionIdentifier { 1: CombinedVersionIdentifier combinedVersionIdentifier }
struct ByVersionIdentifier {
  1: optional data.Platform platform
  2: optional string languageCode
  3: optional string deviceIdentifier
  4: optional string appIdentifier
  5: optional VersionIdentifier versionIdentifier
}
union VersionDetailsRequestType { 1: ByVersionIdentifier byVersionIdentifier }
struct VersionDetailsResponse {
  1: optional string latestSemanticVersion
  2: optional string url
  3: optional string additionalInfo
  4: optional bool appDeprecated
  5: optional bool forceUpdate
}
struct ByRaisedSince { 1: required i64 raisedSince }
union AppCommandsRequestType { 1: ByRaisedSince byRaisedSince }
struct AppCommand { 1: required Command command, 2: required i64 raisedAt, 3: optional map<string, string> parameters }
struct AppCommandsResponse { 1: optional list<AppCommand> commands }

// heartbeat and push
struct AppHeartbeatRequest {
  1: required string analyticsId
  2: required string brand
  3: required string model
  4: required string osVersion
  5: required string deviceInfo
  6: required data.Platform platform
  7: optional string metadata
  8: optional string sdkVersion
}
union HeartbeatRequest { 1: AppHeartbeatRequest appHeartbeatRequest }
struct HeartbeatResponse { 1: optional i64 checkFrequency }
struct PushRegistrationSpecificationAndroid {
  1: optional string deviceToken
  2: optional present_services.PushNotificationType platformType
}
union RegistrationSpecification { 1: PushRegistrationSpecificationAndroid android }
struct RegisterForMobilePushNotificationsResult { 1: optional RegistrationStatusType status }
struct DeregistrationSpecification { 1: optional string deviceID }
struct DeregisterForMobilePushNotificationsResult { 1: optional RegistrationStatusType status }

// discounts
union DiscountCodeRequest { 1: data.EmptyRequest byCurrentUser, 2: string byCode }
struct Discount { 1: optional double discount, 2: optional string code, 3: optional string description }

// journeys
struct ByDriverIdVelneLia { 1: required string driverId, 2: optional i64 lastModified }
struct ByVehicleIdVelneLia { 1: required string vehicleId, 2: optional i64 lastModified }
struct ByPolicyIdVelneLia { 1: required string policyId, 2: optional i64 lastModified }
struct ByUserIdVelneLia { 1: required string userId, 2: optional i64 lastModified }
union JourneyWithScoresSearchType {
  1: ByDriverIdVelneLia byDriverId
  2: ByVehicleIdVelneLia byVehicleId
  3: ByPolicyIdVelneLia byPolicyId
  4: ByUserIdVelneLia byUserId
}
struct ExtendedGalneTor {
  1: optional present_services.GalneTor galneTor
  2: optional data.ScoreComponentResponse scores
}
struct ExtendedJourneySummaries { 1: optional list<ExtendedGalneTor> summaries, 2: optional i32 total }
struct UpdateJourneyTagRequest { 1: optional string journeyId, 2: optional data.JourneyTag tag }
struct UpdateJourneyTagResponse { 1: optional present_services.GalneTor galneTor }
struct LatLon { 1: required double lat, 2: required double lon }
struct LatLonEvent {
  1: required double lat
  2: required double lon
  3: optional i64 time
  4: optional JourneyEventType eventType
  5: optional EventSeverity eventSeverity
  6: optional double eventMagnitude
  7: optional string eventTitle
  8: optional string eventMessage
  9: optional map<string, string> assets
}

// scores
struct ScoresFeedbackRequest {
  1: required string languageCode
  2: required ScoreTarget scoreTarget
  3: required set<string> scoreNames
  4: optional string scoreTargetId
}
union BelteTroRequestType { 1: ScoresFeedbackRequest request }
struct BelteTroResponse { 1: optional map<string, present_services.ScoresFeedback> scoresFeedback }
struct ScoreBanding { 1: optional map<string, map<string, list<present_services.ScoreTuple>>> scoreBandingGrid }
struct ScoreDateRange { 1: required i64 startDate, 2: required i64 endDate }
struct ScoreDetailsSearch {
  1: optional ScoreHistoryTarget target
  2: optional string targetId
  3: optional list<string> scoreNames
  4: optional list<ScoreDateRange> dateRanges
}
union ScoreDetailsRequest { 1: ScoreDetailsSearch searchRequest }
struct ScoreResponse { 1: optional double value, 2: optional map<string, map<string, double>> scores }
struct ScoreDetails {
  1: optional ScoreDateRange dateRange
  2: optional i32 numberOfJourneys
  3: optional double totalDistance
  4: optional i64 totalDuration
  5: optional map<string, ScoreResponse> scores
}
struct ScoreDetailsResponse { 1: optional list<ScoreDetails> details }
struct ScoreHistorySearch {
  1: optional ScoreHistoryTarget target
  2: optional string targetId
  3: optional list<ScoreDateRange> dateRanges
  4: optional string scoreName
}
union HistoricalScoresRequest { 1: ScoreHistorySearch scoreHistorySearch }
struct HistoricalScoresResponse { 1: optional map<string, map<i64, double>> scores }

// pauses
struct StartPauseRequestType {
  1: optional string deviceId
  2: optional i64 startTime
  3: optional double startBattery
  4: optional i32 normalisedStartBattery
  5: optional PauseType type
}
union CreatePauseRequest { 1: StartPauseRequestType start }
struct CreatePauseResponse { 1: optional string pauseId }
struct PauseDateRequestType { 1: optional list<string> deviceIds, 2: optional i64 fromDate, 3: optional i64 toDate }
union GetPauseRequest { 1: PauseDateRequestType byDate }
struct Pause {
  1: optional string pauseId
  2: optional string deviceId
  3: optional PauseType type
  4: optional i64 startTime
  5: optional i64 endTime
  6: optional double startBattery
  7: optional double endBattery
  8: optional i32 normalisedStartBattery
  9: optional i32 normalisedEndBattery
  10: optional i64 manualDuration
}
struct GetPauseResponse { 1: optional list<Pause> pauses }
struct UpdateEndPause {
  1: required string deviceId
  2: required i64 startTime
  3: optional double endBattery
  4: optional i32 normalisedEndBattery
  5: optional i64 manualDuration
}
union UpdatePauseRequest { 1: UpdateEndPause updateEnd }

// geofeatures
struct Coordinate { 1: required double latitude, 2: required double longitude }
struct CircularGeofence { 1: required i32 index, 2: required Coordinate centre, 3: required double radius }
union Geofence { 1: CircularGeofence circularGeofence }
struct EntryExitGeofeature { 1: optional list<Geofence> entries, 2: optional list<Geofence> exits }
union GeofeatureDefinition { 1: EntryExitGeofeature entryExitGeofeature }
struct Geofeature { 1: required string geofeatureId, 2: required GeofeatureDefinition definition }
union GeofeaturesRequest { 1: i64 lastUpdated }
struct GeofeaturesResponse { 1: optional list<Geofeature> geofeatures, 2: optional i64 updatedAt }

service Core {
  data.AuthenticationResponse authenticate(1: data.AuthenticationCredentials credentials)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue)
  data.BasicResult logout(1: string authenticationToken)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue)
  string getScopeId(1: string authenticationToken) throws (1: exceptions.AuthenticationException ae)
}
service Diagnostics {
  data.BasicResult uploadLogFile(1: string authenticationToken, 2: string clientFilename, 3: binary logData,
      4: map<string, present_data.Value> metaData)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.InvalidParameterException ipe,
      3: exceptions.UnavailableException ue)
}
service Discounts {
  Discount getDiscount(1: string authenticationToken, 2: DiscountCodeRequest discountCode)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.InvalidParameterException ipe,
      3: exceptions.UnavailableException ue)
}
service DriversService {
  data.DriversResponse getDrivers(1: string authenticationToken, 2: data.DriversRequest driversRequest)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue,
      3: exceptions.InvalidParameterException ipe)
}
service EventTracking {
  HeartbeatResponse heartbeat(1: string authenticationToken, 2: HeartbeatRequest heartbeatRequest)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue,
      3: exceptions.InvalidParameterException ipe)
}
service GeofeatureApi {
  GeofeaturesResponse getGeofeatures(1: string authenticationToken, 2: GeofeaturesRequest geofeaturesRequest)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.InvalidParameterException ipe,
      3: exceptions.UnavailableException ue)
}
service Journeys {
  list<present_services.GalneTor> getJourneySummaries(1: string accountToken, 2: list<string> clientIds)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.ObjectNotFoundException onfe,
      3: exceptions.UnavailableException ue)
  ExtendedJourneySummaries getJourneySummariesWithScores(1: string accountToken,
      2: JourneyWithScoresSearchType searchType, 3: data.Pagination pagination)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.ObjectNotFoundException onfe,
      3: exceptions.UnavailableException ue)
  UpdateJourneyTagResponse updateJourneyTag(1: string accountToken, 2: UpdateJourneyTagRequest request)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.ObjectNotFoundException onfe,
      3: JourneyTagUpdateException jtue, 4: exceptions.UnavailableException ue,
      5: exceptions.InvalidParameterException ipe)
  data.JourneyPartUploadResponse uploadJourneyPart(1: string accountToken, 2: data.JourneyPartUploadRequest request)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.InvalidParameterException ipe,
      3: exceptions.UnavailableException ue)
  list<LatLon> getJourneyMapPoints(1: string accountToken, 2: string clientId)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.ObjectNotFoundException onfe,
      3: exceptions.UnavailableException ue)
  list<LatLonEvent> getJourneyEvents(1: string accountToken, 2: string clientJourneyId, 3: string languageCode)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.ObjectNotFoundException onfe,
      3: exceptions.UnavailableException ue)
}
service Notifications {
  RegisterForMobilePushNotificationsResult registerForPushNotifications(1: string accountToken,
      2: RegistrationSpecification specification)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue,
      3: exceptions.InvalidParameterException ipe)
  DeregisterForMobilePushNotificationsResult deregisterForPushNotifications(1: string accountToken,
      2: DeregistrationSpecification specification)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue,
      3: exceptions.InvalidParameterException ipe)
}
service Pauses {
  GetPauseResponse getPause(1: string accountToken, 2: GetPauseRequest request)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.InvalidParameterException ipe,
      3: exceptions.UnavailableException ue)
  CreatePauseResponse createPause(1: string accountToken, 2: CreatePauseRequest request)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue,
      3: exceptions.InvalidParameterException ipe)
  void update(1: string accountToken, 2: UpdatePauseRequest request)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.InvalidParameterException ipe,
      3: exceptions.UnavailableException ue)
}
service Policies {
  present_services.PolicyTargetsResponse getPolicyTargets(1: string accountToken,
      2: present_services.PolicyTargetsRequestType requestType)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue,
      3: exceptions.InvalidParameterException ipe)
}
service Scores {
  HistoricalScoresResponse getHistoricalScores(1: string authenticationToken, 2: HistoricalScoresRequest request)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.InvalidParameterException ipe,
      3: exceptions.ObjectNotFoundException onfe, 4: exceptions.UnavailableException ue,
      5: ScoreInformationNotAvailableException scoreInformationNotAvailableException)
  map<string, double> getJourneyScoreComponents(1: string authenticationToken, 2: string journeyId,
      3: list<string> scoreNames)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.ObjectNotFoundException onfe,
      3: exceptions.InvalidParameterException ipe, 4: exceptions.UnavailableException ue,
      5: ScoreInformationNotAvailableException scoreInformationNotAvailableException)
  ScoreBanding getScoreBanding(1: string authenticationToken)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue)
  BelteTroResponse getBelteTro(1: string authenticationToken, 2: BelteTroRequestType request)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue,
      3: exceptions.InvalidParameterException ipe)
  ScoreDetailsResponse getScoreDetails(1: string authenticationToken, 2: ScoreDetailsRequest request)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue,
      3: exceptions.InvalidParameterException ipe)
}
service ServiceApi {
  VersionDetailsResponse getVersionDetails(1: string authenticationToken, 2: VersionDetailsRequestType request)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.InvalidParameterException ipe,
      3: exceptions.UnavailableException ue)
  VersionDetailsResponse getVersionDetailsWithNoAuth(1: string scopeId, 2: VersionDetailsRequestType request)
    throws (1: exceptions.InvalidParameterException ipe, 2: exceptions.UnavailableException ue)
  AppCommandsResponse retrieveAppCommands(1: string authToken, 2: AppCommandsRequestType request)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.InvalidParameterException ipe,
      3: exceptions.UnavailableException ue)
  present_services.ServiceConfiguration getSdkConfiguration(1: SdkConfigurationRequestType request)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue)
  present_services.ServiceConfiguration getUserConfiguration(1: string authenticationToken,
      2: ServiceConfigurationRequest request)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue)
}
service TimeService {
  data.CurrentTimeResponse getCurrentTime(1: string authenticationToken)
    throws (1: exceptions.AuthenticationException ae)
}
service Users {
  present_services.User getUser(1: string authenticationToken)
    throws (1: exceptions.AuthenticationException ae, 2: exceptions.UnavailableException ue)
}
