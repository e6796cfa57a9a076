// The generated classes of package ...definition.data that are already in src/main/java.
// This file is only included, never generated (the build runs thrift without -r).
namespace java com.drarorio.api.v3.definition.data

include "data.thrift"

union Value {
  1: bool boolVal
  2: i32 i32Val
  3: i64 i64Val
  4: double doubleVal
  5: string stringVal
  6: list<bool> boolVals
  7: list<i32> i32Vals
  8: list<i64> i64Vals
  9: list<double> doubleVals
  10: list<string> stringVals
}
struct ProviderData {
  1: optional string hardwareDescription
  2: optional string hardwareCode
  3: optional data.InitialisationStatus initialiseStatus
  4: optional data.InstallationStatus installationStatus
  5: optional list<data.ProviderEvent> providerEvents
  6: optional string providerIdentifier
}
