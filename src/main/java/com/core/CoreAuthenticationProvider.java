/*
 * Provides an authentication token to the core service. request reads the stored user id and
 * password from CorePreferences, requires both to be non-empty, builds Credentials from the
 * AppConfig client name plus Service.APP, and returns the token from the authenticate call.
 * isConnected only checks that both credentials are stored, and disconnect clears them. Missing
 * credentials, a missing AppConfig and out-of-memory during the call all surface from request as
 * TException.
 */
package com.core;

import android.text.TextUtils;

import com.app.errors.CheckedServiceException;
import com.alvanex.callback.ServiceConnection;
import com.drarorio.client.CoreServiceClient;
import com.di2.CoreDiKt;
import com.symeria.DiagnosticLogger;
import com.app.securestore.SecureStoreCreationException;
import com.drarorio.api.v3.definition.data.AuthenticationCredentials;
import com.drarorio.api.v3.definition.data.Credentials;
import com.drarorio.api.v3.definition.data.Service;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;

/**
 * A class which tries to authenticate
 */
public class CoreAuthenticationProvider implements ServiceConnection {

    private static final String LOG_TAG = "CoreAuthenticationProvider";

    @Override
    public String request(CoreServiceClient coreService) throws TException {

        // Both start null so that absent preferences or a secure-store failure leave them empty
        // and fall through to the empty-credentials check.
        String userId = null;
        String password = null;

        try {
            // get the username/password from the secure store
            CorePreferences prefs = CoreDiKt.getInstance(CorePreferences.class);
            if (prefs == null) {
                DiagnosticLogger.verbose(LOG_TAG, "Preferences not available", new RuntimeException("Preference DI absent"));
            } else {
                userId = prefs.getUserIdentifier();
                password = prefs.getUserPassword();
            }
        } catch (SecureStoreCreationException | CheckedServiceException e) {
            // The error is only logged; the credentials stay null and the check below throws
            // instead.
            DiagnosticLogger.error(LOG_TAG, "SSCE", e);
        }
        // TextUtils.isEmpty treats null and "" alike, so a missing user id or password stops the
        // request before any network call.
        if (TextUtils.isEmpty(userId) || TextUtils.isEmpty(password)) {
            throw new TException("Empty credentials");
        }

        try {
            // AppConfig is taken from the core scope, while the preferences above come from
            // CoreDiKt.getInstance.
            AppConfig appConfig = CoreDiKt.getInstanceFrom(AppConfig.class, CoreDiKt.openCoreScope());
            if (appConfig == null) {
                // without an app config we cannot authenticate
                throw new TException("Empty credentials");
            }

            Credentials core = new Credentials(appConfig.getClientName(), Service.APP, userId, password);
            try {
                return coreService.authenticate(AuthenticationCredentials.credentials(core)).getAuthenticationToken();
            } catch (TApplicationException tae) {
                // Only the out-of-sequence login message gets extra logging; the exception is
                // rethrown either way so callers see the original failure.
                if (tae.getMessage().equalsIgnoreCase("login failed: out of sequence response")) {
                    DiagnosticLogger.error(LOG_TAG, "Message: " + tae.getMessage());
                    DiagnosticLogger.error(LOG_TAG, "Authentication failed due to sequencing error, not purging credentials", tae);
                }
                throw (tae);
            }
        } catch (OutOfMemoryError oome) {
            // An OutOfMemoryError during authentication is turned into a TException, so callers
            // handling TException treat it as an ordinary failed request.
            DiagnosticLogger.verbose(LOG_TAG, "OOME while requesting token");
            throw new TException("oome while requesting token");
        }
    }

    @Override
    public void disconnect() {
        // clear the sensitive credentials
        try {

            // Preferences here come from the app scope, and a SecureStoreCreationException is only
            // logged, not rethrown.
            CoreDiKt.openAppScope().getInstance(CorePreferences.class).clearCredentials();

        } catch (SecureStoreCreationException e) {
            // nothing we can do
            DiagnosticLogger.error(LOG_TAG, "Could not cc from dead ss", e);
        }
    }

    @Override
    public boolean isConnected() {

        // Only checks that both values are stored; no login is attempted.
        try {
            String userId = null;
            String pass = null;

            // check that we are *valid* and can *login*

            // get the username/password from the secure store
            CorePreferences prefs = CoreDiKt.getInstance(CorePreferences.class);
            if (prefs == null) {
                DiagnosticLogger.verbose(LOG_TAG, "Preferences not available", new RuntimeException("Preference DI absent"));
            } else {
                userId = prefs.getUserIdentifier();
                pass = prefs.getUserPassword();
            }

            // do we have an uid/pwd in prefs?
            return !(TextUtils.isEmpty(userId) || TextUtils.isEmpty(pass));


        } catch (SecureStoreCreationException e) {
            DiagnosticLogger.verbose(LOG_TAG, "Core not registered due to Secure Store Exception");
        } catch (Exception e) {
            // Any other exception, including one while reading preferences, is logged and reported
            // as not connected.
            DiagnosticLogger.verbose(LOG_TAG, "Core not registered due to Exception" + e.getClass().getName() + " " + e.getMessage());
        }

        // Reached only after an exception, since the normal path returns from inside the try.
        return false;
    }
}
