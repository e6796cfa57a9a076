/*
 * Obtains a token from the platform's service connection and confirms it with a scope id call on
 * the core client before passing it on through onToken. run branches on needsAuth: when it is set,
 * a fresh token is requested; when it is clear, the stored token is checked again and the flag is
 * set for the next run. Errors are sorted into retryable ones (message "Invalid", or an empty
 * token), permanent ones (account-state messages) and fatal ones, and each kind goes to a
 * different TransactionCallbacks method. canRetry keeps a separate counter that lets a caller
 * retry three times.
 */
package com.quanerio;

import android.util.Log;

import com.api.ApiManager;
import com.api.DiagnosticCode;
import com.app.errors.PeerVerificationException;
import com.alvanex.callback.PlatformServices;
import com.alvanex.callback.ServiceConnection;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.client.CoreServiceClient;

import java.util.Locale;

import org.apache.thrift.TException;

class AuthRequest implements Runnable {
    private final PlatformServices provider;
    private final CoreServiceClient core;
    private final TransactionCallbacks callbacks;

    /**
     * Changed only by canRetry; run never reads or updates it.
     */
    private int attempts;

    private String token;
    private boolean needsAuth = true;

    AuthRequest(final PlatformServices provider, final TransactionCallbacks callbacks, final CoreServiceClient core) {
        this.provider = provider;
        this.callbacks = callbacks;
        this.core = core;
    }

    /**
     * Lowercases with Locale.ROOT before matching five account-state codes, so "LOCKED_OUT"
     * becomes "locked_out" and counts as permanent; any other exception type or a null message is
     * never permanent.
     */
    public static boolean isPermanentAuthFailure(final TException error) {
        boolean permanent = false;

        if (error instanceof AuthenticationException) {
            if (error.getMessage() != null) {

                switch (error.getMessage().toLowerCase(Locale.ROOT)) {
                    case "locked_out":
                    case "invalid_credentials":
                    case "disabled":
                    case "password_expired":
                    case "insufficient_permissions":
                        permanent = true;
                        break;
                    default:
                        permanent = false;
                }
            }
        }

        return permanent;
    }

    @Override
    public void run() {
        // A null core client is reported as fatal before the provider is touched, so no token is
        // requested.
        if (core == null) {
            ApiManager.logDiagnostic(DiagnosticCode.API_NULL_CORE_CLIENT);
            callbacks.onFatalError(new TException("Null client(s)"));
            return;
        }

        if (needsAuth) {
            try {
                final ServiceConnection sink = provider.getSink();

                // Throws a plain TException, which is neither invalid nor permanent, so the catch
                // below reports it through onFatalError.
                if (sink == null || !sink.isConnected()) {
                    final String msg = sink == null ? "Null" : "Unregistered";
                    throw new TException(msg + " provider");
                }

                callbacks.onAuthStart();
                token = sink.request(core);
                provider.setDebug(false);

                // A token of only whitespace counts as missing; for example "  " trims to length
                // 0.
                boolean nullToken = token == null || token.trim().length() == 0;

                if (nullToken) {
                    ApiManager.logDiagnostic(DiagnosticCode.API_AUTH_NULL);
                    callbacks.onRetryableError(new TException("Null token"));
                    // Cleared so the validation step below is skipped; needsAuth stays true, so
                    // the next run asks for a token again.
                    token = null;
                } else {
                    needsAuth = false;
                }
            } catch (TException autError) {
                // Cleared so the validation step below is skipped after any failed token request.
                token = null;
                if (isInvalidCredentials(autError)) {
                    callbacks.setAuthInProgress(false);
                    ApiManager.log(Log.ERROR, "AuthRequestWrapper", "FA: C: " + autError);
                    callbacks.onRetryableError(autError);
                } else if (isPermanentAuthFailure(autError)) {
                    callbacks.setAuthInProgress(false);
                    ApiManager.log(Log.WARN, "AuthRequestWrapper", "PERM REA F: " + autError);
                    callbacks.onAuthError(autError);
                } else {
                    if (autError.getCause() instanceof PeerVerificationException) {
                        callbacks.setAuthInProgress(true);
                    }

                    ApiManager.log(Log.WARN, "AuthRequestWrapper", "NE - IGNORE - C: " + autError);
                    callbacks.onFatalError(autError);
                }
            }
        } else {

            /**
             * Here if we don't auth as there is already a token that we can share
             */

            needsAuth = true;
        }

        /**
         * Assuming we now have a token validate it
         */

        if (token != null) {
            try {
                // The result is ignored; the call only serves to make a bad token throw.
                core.getScopeId(token);

                // Set again after a valid token so the next run requests a fresh one.
                needsAuth = true;

                callbacks.onToken(token);
            } catch (TException error) {
                // Unlike the other two branches, this one leaves needsAuth as it was.
                if (isInvalidCredentials(error)) {
                    ApiManager.logDiagnostic(DiagnosticCode.API_AUTH_INVALID);
                    callbacks.onRetryableError(error);
                } else if (isPermanentAuthFailure(error)) {
                    needsAuth = true;
                    callbacks.onAuthError(error);
                } else {
                    needsAuth = true;
                    callbacks.onFatalError(error);
                }
            }
        }
    }

    /**
     * Needs an exact match, ignoring case: "INVALID" matches, "invalid_credentials" does not.
     */
    private boolean isInvalidCredentials(final TException error) {
        if (error instanceof AuthenticationException) {
            if (error.getMessage() != null) {
                return error.getMessage().equalsIgnoreCase("Invalid");
            }
        }

        return false;
    }

    //region Instance members
    public boolean canRetry() {
        // The first three calls each increment attempts and return true; from the fourth call on
        // it returns false.
        if (attempts < 3) {
            attempts++;
            return true;
        }

        return false;
    }

    public int getAttempts() {
        return attempts;
    }
    //endregion
}
