// Types of package ...definition.services that the present generated classes (present.thrift) refer to.
namespace java com.drarorio.api.v3.definition.services

include "data.thrift"

enum UnitSystem { METRIC = 1, IMPERIAL = 2, AUTO = 3 }
enum DataCaptureMethod { DEVICE_ONLY = 1, HYBRID = 2 }
enum ScopeDataCaptureMethod { API = 1, HYBRID_CAPABLE = 2 }
enum JourneyDataFormat { STANDARD = 1, GEOFEATURE = 2 }
enum JourneyEditingOption { DRIVING_OR_NOT_DRIVING = 1, ALL_JOURNEY_TYPES = 2 }
enum LogLevel { OFF = 0, ERROR = 1, WARNING = 2, INFO = 3, DEBUG = 4 }
enum RoundingMethod { NONE = 0, ROUND = 1, FLOOR = 2, CEIL = 3 }
enum ScoreBandType { VERY_NEGATIVE = 1, NEGATIVE = 2, POSITIVE = 3, VERY_POSITIVE = 4 }
enum JourneyTrialState { WITHIN_TRIAL_PERIOD = 1, FINAL_JOURNEY = 2, POST_TRIAL_COMPLETION = 3 }
enum ExclusionReason { VOID_JOURNEY = 1, FOREIGN_JOURNEY = 2, TRIAL_COMPLETE = 3 }
enum UserRole { USER = 1, DRIVER = 2, POLICY_HOLDER = 3, ADMIN = 4 }

struct ScoreNames { 1: optional map<string, string> names }
struct BatterySavingFeature { 1: optional bool enabled }
struct BreakdownFeature { 1: optional bool enabled, 2: optional string phoneNumber }
struct EmergencyFeature { 1: optional bool enabled, 2: optional string phoneNumber }
struct SocialFeature { 1: optional bool enabled }
struct ContactUsFeature { 1: optional string phoneNumber, 2: optional string emailAddress, 3: optional string hours }
struct TermsAndConditionsFeature { 1: optional string url, 2: optional i32 version }
struct FAQFeature { 1: optional string url }
struct ScoreHistoryFeature { 1: optional bool enabled }
struct DeviceInstallationFeature { 1: optional bool enabled }
struct AnalyticsFeature { 1: optional bool enabled }
struct JourneyListConfig { 1: optional i32 pageSize }
struct Faults { 1: optional bool enabled }
struct JourneyCaptureFeature { 1: optional bool enabled }
struct T2PDriverBehaviourConfig { 1: optional bool enabled }
struct BluetoothDeviceFeature { 1: optional bool enableBluetoothDeviceSupport }
struct HeartbeatFeature { 1: optional i64 checkFrequency }
struct CustomConfiguration { 1: optional map<string, string> values }

struct TagDetails { 1: optional data.JourneyTag tag, 2: optional i64 date, 3: optional bool confirmed }
struct ScoreBandContent {
  1: optional string scoreDisplayName
  2: optional list<string> mainContent
  3: optional list<string> tipContent
}
struct ScoreBand {
  1: optional i32 bandOrder
  2: optional string scoreBandDisplayName
  3: optional ScoreBandContent content
  4: optional ScoreBandType type
  5: optional string hexColour
  6: optional double lowerBoundary
  7: optional bool inclusive
  8: optional RoundingMethod roundingMethod
}
struct ByAuthToken {}
