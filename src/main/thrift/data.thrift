// The SDK's wire types of package ...definition.data that the present generated classes do not hold.
// Field names come from the call sites; the ids are their order (no real server is spoken to here).
namespace java com.drarorio.api.v3.definition.data

enum Service { APP = 1, SDK = 2 }
enum Platform { ANDROID = 1, IOS = 2 }
enum SearchFieldKey { DRIVER_ID = 1, VEHICLE_ID = 2, POLICY_ID = 3, USER_ID = 4 }
enum JourneyTag { CAR = 1, PASSENGER = 2, BUS = 3, TRAIN = 4, BIKE = 5, MOTORCYCLE = 6, WALKING = 7,
  TAXI = 8, BOAT = 9, PLANE = 10, OTHER = 11, PERSONAL = 12 }
enum JourneyTagFailureReason { TAG_LOCKED = 1, TAG_PERIOD_TIMEOUT = 2 }
enum JourneyPartUploadStatus { SUCCESS = 1, RETRY = 2, FAILURE = 3 }
enum InitialisationStatus { NOT_INITIALISED = 0, INITIALISED = 1, FAILED = 2 }
enum InstallationStatus { NOT_INSTALLED = 0, INSTALLED = 1, REMOVED = 2 }

struct Credentials {
  1: required string clientName
  2: required Service serviceType
  3: required string username
  4: required string password
}
struct SDKCredentials {
  1: required string apiKey
  2: required string username
  3: required string password
}
union AuthenticationCredentials {
  1: Credentials credentials
  2: SDKCredentials sdkCredentials
}
struct AuthenticationResponse {
  1: required string authenticationToken
  2: optional i64 expiresAt
}
struct BasicResult { 1: required bool result, 2: optional string message }
struct CurrentTimeResponse { 1: required i64 currentTime }
struct EmptyRequest {}
union DeviceIdentifier { 1: string deviceId }
struct BasicLatLon { 1: required double latitude, 2: required double longitude }
struct LocationInfo { 1: optional BasicLatLon location, 2: optional string name, 3: optional string address }
struct BoundingBox { 1: optional BasicLatLon northEast, 2: optional BasicLatLon southWest }
struct ProviderEvent { 1: optional i64 time, 2: optional string name, 3: optional string detail }

struct Driver { 1: required string driverId, 2: optional string name, 3: optional string email, 4: optional string policyId }
struct Drivers { 1: required list<Driver> drivers }
struct DriversRequest { 1: optional list<string> driverIds }
struct DriversResponse { 1: optional Drivers drivers }

struct Pagination { 1: required i32 limit, 2: optional i32 offset }
struct Score { 1: optional double score }
struct ScoreComponentResponse { 1: optional map<string, Score> scores }

struct JourneyPartUploadRequest {
  1: optional DeviceIdentifier deviceIndentifier
  2: optional string appVersion
  3: optional string crc
  4: optional i32 fileSize
  5: optional string journeyClientId
  6: optional i32 partNumber
  7: optional bool lastPart
  8: optional bool releaseBuild
  9: optional i32 version
  10: optional i64 startTime
  11: optional i64 endTime
  12: optional string journeyPartClientId
  13: optional string vehicleId
  14: optional string driverId
  15: optional binary data
}
struct JourneyPartUploadResponse {
  1: required JourneyPartUploadStatus uploadStatus
  2: optional string message
}
