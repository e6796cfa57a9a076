// The generated classes of package ...definition.services that are already in src/main/java.
// This file is only included, never generated (the build runs thrift without -r).
namespace java com.drarorio.api.v3.definition.services

include "data.thrift"
include "present_data.thrift"
include "services_base.thrift"

enum DistanceUnits { MILES = 1, KM = 2 }
enum PasswordlessType { SMS = 0, EMAIL = 1 }
enum PushNotificationType { GCM = 1, FCM = 2 }

struct ApiConfiguration {
  1: required string awsKey
  2: required string awsSecret
  3: required string snsArn
  4: required string s3Bucket
  5: required string awsToken
  6: required i64 created
  7: required i64 expiration
  8: required i64 expiresInMillis
  9: optional string s3Url
  10: optional string snsUrl
}
struct AppPreferences {
  1: optional bool wifiOnlyDataUploads
  2: optional services_base.UnitSystem unitSystem
  3: optional i32 batteryConservationLevel
  4: optional bool confirmJourneyTagLock
  5: optional services_base.DataCaptureMethod dataCaptureMethod
}
struct IOSAutoStartStopConfig {
  1: optional double AverageStartWindow
  2: optional double InitialStartWindow
  3: optional double InitialStartSpeed
  4: optional double AverageStartSpeed
  5: optional double AverageStopWindow
  6: optional double AverageStopWindowManual
  7: optional double AverageStopSpeed
  8: optional double WatchPositionTimeout
  9: optional double WatchSpeedTimeout
  10: optional double RegionRadius
}
struct MapFeature {
  1: optional string mapBoxApiToken
  2: optional string mapBoxNormalViewApiKey
  3: optional string mapBoxSatelliteViewApiKey
  4: optional string googleMapToken
  5: optional bool locateVehicle
  6: optional bool showMap
  7: optional bool showEvents
  8: optional double mapMaxZoomLevel
}
struct MessagesFeature {}
struct LoggingConfiguration {
  1: optional services_base.LogLevel logLevel
  2: optional i64 uploadCadence
  3: optional bool respectWifiConfiguration
  4: optional bool uploadLogs
  5: optional i64 retentionPeriod
  6: optional i64 logUploadCadence
  7: optional i64 logRetentionPeriod
}
struct JourneyTaggingConfig {
  1: optional i64 journeyTagTimeoutPeriod
  2: optional bool enableEditJourneyTag
  3: optional bool tagLockingEnabled
  4: optional services_base.JourneyEditingOption journeyEditingOption
}
struct PasswordlessConfig { 1: optional PasswordlessType passwordlessType }
struct ScoreTuple {
  1: required string scoreName
  2: required double boundary
  3: required bool inclusive
  4: required services_base.RoundingMethod roundingMethod
  5: optional string hexColour
  6: optional string secondaryHexColour
}
struct ScoresFeedback {
  1: optional list<services_base.ScoreBand> scoreBands
  2: optional i32 scoreOrder
  3: optional bool contributingToOverallScore
}
struct ObjectScore { 1: optional map<string, list<string>> scoreNames }
union PolicyTargetsRequestType { 1: services_base.ByAuthToken byAuthToken }
struct PolicyTargetsResponse {
  1: optional string policyId
  2: optional string driverId
  3: optional list<string> driverIds
  4: optional list<string> vehicleIds
}
struct ServiceConfiguration {
  1: required bool autoStartDefault
  2: required bool autoStopDefault
  3: required bool wifiOnlyDefault
  4: required DistanceUnits unitsDefault
  5: required string dateTimeFormat
  6: required string scope
  7: optional string enterpriseUpdateUrl
  8: optional bool pushEnabled
  9: optional services_base.ScoreNames scoreNames
  10: optional services_base.BatterySavingFeature batterySavingFeature
  11: optional services_base.BreakdownFeature breakdownFeature
  12: optional services_base.EmergencyFeature emergencyFeature
  13: optional services_base.SocialFeature socialFeature
  14: optional services_base.ContactUsFeature contactUsFeature
  15: optional MessagesFeature messageFeature
  16: optional services_base.TermsAndConditionsFeature termsAndConditionsFeature
  17: optional services_base.FAQFeature faqFeature
  18: optional services_base.ScoreHistoryFeature scoreHistoryFeature
  19: optional services_base.DeviceInstallationFeature deviceInstallationFeature
  20: optional MapFeature mapFeature
  21: optional services_base.AnalyticsFeature analyticsFeature
  22: optional IOSAutoStartStopConfig iosAutoStartStopConfig
  23: optional services_base.JourneyListConfig journeyListConfig
  24: optional services_base.Faults faults
  25: optional bool keepScreenOnDefault
  26: optional services_base.JourneyCaptureFeature journeyCaptureFeature
  27: optional services_base.T2PDriverBehaviourConfig t2PDriverBehaviourConfig
  28: optional JourneyTaggingConfig journeyTaggingConfig
  29: optional services_base.BluetoothDeviceFeature bluetoothDeviceFeature
  30: optional services_base.HeartbeatFeature heartbeatFeature
  31: optional LoggingConfiguration loggingConfiguration
  32: optional AppPreferences appPreferences
  33: optional services_base.CustomConfiguration customConfiguration
  34: optional PasswordlessConfig passwordlessConfig
  35: optional services_base.JourneyDataFormat journeyDataFormat
  36: optional services_base.ScopeDataCaptureMethod scopeDataCaptureMethod
  37: optional bool iosTrackingDialogEnabled
}
struct User {
  1: required string userId
  2: required string username
  3: required ApiConfiguration apiConfiguration
  4: required map<string, string> configParameters
  5: required map<string, present_data.Value> extras
  6: optional string email
  7: optional double totalDistance
  8: optional i32 journeyCount
  9: optional double scoredDistance
  10: optional i32 scoredJourneyCount
  11: optional i64 firstJourneyDate
  12: optional double averageDistance
  13: optional double averageDuration
  14: optional string ietfBcp47CommunicationLocale
  15: optional i64 registrationDate
  16: optional bool lockedOut
  17: optional bool enabled
  18: optional list<services_base.UserRole> roles
}
struct GalneTor {
  1: required string serverId
  2: required string clientId
  3: required i64 date
  4: required double distance
  5: required i64 duration
  6: required bool syncReady
  7: optional double score
  8: optional i64 localDate
  9: optional double localDistance
  10: optional i64 localDuration
  11: optional bool valid
  12: optional i32 tagId
  13: optional string name
  14: optional i32 automaticTagId
  15: optional data.LocationInfo startLocation
  16: optional data.LocationInfo endLocation
  17: optional i64 timeOnCall
  18: optional list<services_base.TagDetails> tagHistory
  19: optional double averageSpeed
  20: optional string driverId
  21: optional string vehicleId
  22: optional string deviceId
  23: optional bool inProgress
  24: optional bool tagLocked
  25: optional bool skeletal
  26: optional services_base.JourneyTrialState journeyTrialState
  27: optional bool excluded
  28: optional services_base.ExclusionReason exclusionReason
  29: optional i64 updatedAt
  30: optional data.BoundingBox boundingBox
  31: optional bool voided
  32: optional string policyId
  33: optional i64 tagLockedDate
  34: optional bool failedDataQualityChecks
}
