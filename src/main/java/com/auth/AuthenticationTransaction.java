/*
 * Authenticates SDK credentials against the core API, then looks up the scope for the returned
 * token, and reports each stage through an optional callback. transform makes the two remote calls
 * in order, keeps an AuthenticationResult and returns the token. handleSuccess later passes that
 * stored result to the callback, so it depends on transform having finished first. handleError
 * sorts failures into lockout, rejected credentials, or any other error.
 */
package com.auth;

import com.api.ApiEndpoint;
import com.drarorio.client.CoreServiceClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.data.AuthenticationCredentials;
import com.drarorio.api.v3.definition.data.AuthenticationResponse;
import com.drarorio.api.v3.definition.data.SDKCredentials;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.vallalio.ExtensibleTransaction;

import java.util.Map;

import org.apache.thrift.TException;

public class AuthenticationTransaction extends ExtensibleTransaction {

    private final AuthenticationCredentials credentials;
    private final AuthenticationCallback callback;
    private AuthenticationResult result;

    public AuthenticationTransaction(SDKCredentials creds, AuthenticationCallback callback) {
        // The credentials are wrapped once here and reused for both the remote authenticate call
        // and the later onAuthenticated callback.
        this.credentials = AuthenticationCredentials.sdkCredentials(creds);
        this.callback = callback;
    }

    /**
     * The scope lookup needs the token from the first response, so the two calls must stay in this
     * order.
     */
    @Override public String transform(String key, Map<ApiEndpoint, ThriftServiceClient> api) throws TException {

        // authenticate
        AuthenticationResponse response = ((CoreServiceClient) api.get(ApiEndpoint.CORE_API)).authenticate(credentials);

        // find scope
        String scope = ((CoreServiceClient) api.get(ApiEndpoint.CORE_API)).getScopeId(response.getAuthenticationToken());
        // A missing scope is thrown as a TException, so the transaction fails instead of building
        // a result with no scope.
        if (scope == null) throw new TException("Unable to retrieve scope");
        result = new AuthenticationResult(response, scope);
        // onScopeResolved fires inside transform, so the callback sees the scope before
        // onAuthenticated is called.
        if (callback != null) callback.onScopeResolved(scope);

        return result.response.authenticationToken;
    }

    @Override protected ApiEndpoint getDefaultKey() {
        return ApiEndpoint.CORE_API;
    }

    @Override public void handleSuccess(final String s) {
        if (callback != null) {
            callback.onAuthenticated(credentials, result);
        }
    }

    @Override public void handleError(final Throwable error) {

        if (callback != null) {

            // authentication failed this way, but check for a recognisable error thrown and fire an error call
            if (error instanceof AuthenticationException) {
                // The match ignores case, so "LOCKED_OUT" also counts as a lockout.
                // equalsIgnoreCase returns false for a null message, so an AuthenticationException
                // without a message goes to onAuthenticationFailed.
                if ("locked_out".equalsIgnoreCase(error.getMessage()))
                    callback.onLockedOut((AuthenticationException) error);
                else callback.onAuthenticationFailed((AuthenticationException) error);
            }
            else callback.onFailure(error);
        }
    }

    @Override public String getDescription() {
        return "authenticate";
    }

    @Override public boolean isEnabled() {
        return false;
    }

    public interface AuthenticationCallback {

        void onAuthenticated(AuthenticationCredentials credentials, AuthenticationResult result);
        void onScopeResolved(String scope);
        void onFailure(Throwable error);
        void onAuthenticationFailed(AuthenticationException exception);
        void onLockedOut(AuthenticationException exception);
    }

    /**
     * This is an inner class, so each instance belongs to its enclosing transaction. Its
     * package-private constructor is used here only by transform.
     */
    public class AuthenticationResult {

        private AuthenticationResponse response;
        private String scope;

        AuthenticationResult(AuthenticationResponse response, String scope) {
            this.response = response;
            this.scope = scope;
        }

        public AuthenticationResponse getResponse() {
            return response;
        }

        public String getScope() {
            return scope;
        }
    }

    /**
     * This is null until transform has stored a result.
     */
    public AuthenticationResult getResult() {
        return result;
    }
}
