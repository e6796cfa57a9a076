/*
 * Lists diagnostic event codes whose names, such as DIAG_api_auth_null for API_AUTH_NULL,
 * ApiManager.logDiagnostic passes to the platform as the saved bundle's tag.
 */
package com.api;

public enum DiagnosticCode {
    API_HANDLER_TIMEOUT("api_handler_timeout"),
    API_THRIFT_FAILURE("api_thrift_failure"),
    API_NULL_CLIENT_LIST("api_null_client_list"),
    API_NULL_CORE_CLIENT("api_null_core_client"),
    API_NULL_CLIENT("api_null_client"),
    API_AUTH_NULL("api_auth_null"),
    API_AUTH_INVALID("api_auth_invalid"),
    API_AUTH_FAILURE("api_auth_failure"),
    API_AUTH_BACKOFF("api_auth_backoff"),
    API_AUTH_RETRIES_EXCEEDED("api_auth_retries_exceeded"),
    API_AUTH_RECOVERY("api_auth_recovery");

    /**
     * Read through getName; name() still returns the constant's identifier.
     */
    private final String name;

    private DiagnosticCode(String prefix) {
        this.name = "DIAG_" + prefix;
    }

    public String getName() {
        return this.name;
    }
}
