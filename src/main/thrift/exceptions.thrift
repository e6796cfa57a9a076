// The SDK's wire exceptions (package ...definition.exceptions).
namespace java com.drarorio.api.v3.definition.exceptions

exception AuthenticationException { 1: optional string message }
exception UnavailableException { 1: optional string message }
exception InvalidParameterException { 1: required string parameter, 2: required string message }
exception ObjectNotFoundException { 1: optional string message }
