/*
 * Supplies authentication tokens for the core service from credentials kept in SdkPreferences.
 * isConnected only checks that API key, user identifier and password are all present, and it
 * reapplies any stored scope to the core. request turns those same credentials into an
 * AuthenticationTransaction, saves the returned scope per API key and hands back the token.
 * disconnect clears the stored credentials, which makes isConnected false afterwards.
 */
package com.sdk.settings;

import android.text.TextUtils;
import android.util.Log;

import com.api.ApiEndpoint;
import com.auth.AuthenticationTransaction;
import com.drarorio.client.CoreServiceClient;
import com.alvanex.callback.ServiceConnection;
import com.app.errors.CheckedAppException;
import com.symeria.DiagnosticLogger;
import com.app.securestore.SecureStoreCreationException;
import com.drarorio.core.TelematicsCore;
import com.drarorio.api.v3.definition.data.AuthenticationResponse;
import com.drarorio.api.v3.definition.data.SDKCredentials;

import java.util.Collections;

import lombok.SneakyThrows;

import org.apache.thrift.TException;

public class SdkAuthProvider implements ServiceConnection {

    protected TelematicsCore apiClient;
    protected final SdkPreferences preferences;

    public SdkAuthProvider(TelematicsCore core, SdkPreferences prefs) {
        apiClient = core;
        preferences = prefs;
    }

    @Override
    public void disconnect() {
        try {
            // A failure to open the secure store is only logged, so disconnect never throws for
            // that case.
            this.preferences.clearCredentials();
        } catch (SecureStoreCreationException ex) {
            DiagnosticLogger.warn("SdkAuthProvider", "Could not create ss to clear credentials from", ex);
        }
    }

    @Override
    @SneakyThrows
    public boolean isConnected() {
        try {
            String user = this.preferences.getUserIdentifier();
            String pass = this.preferences.getUserPassword();
            String key = this.preferences.getApiKey();

            // getApiKey throws CheckedAppException when the key is empty, so an empty key ends in
            // the catch below and returns false, and empty user or password also return false.
            if (!TextUtils.isEmpty(key) && !TextUtils.isEmpty(user) && !TextUtils.isEmpty(pass)) {
                String scope;
                // The scope saved by an earlier request for this key is pushed to the core so the
                // user id is in place without a new login; a null or empty scope is skipped.
                if ((scope = this.preferences.getSdkScope(key)) != null && scope.length() > 0)
                    this.apiClient.applyUserId(scope);
                return true;
            }
        } catch (SecureStoreCreationException | CheckedAppException ex) {
            Log.e("SdkAuthProvider", "Secure store failure", ex);
        }
        return false;
    }

    @Override
    @SneakyThrows
    public String request(CoreServiceClient client) throws TException {
        try {
            String userIdentifier = this.preferences.getUserIdentifier();
            String userPassword = this.preferences.getUserPassword();
            String apiKey = this.preferences.getApiKey();

            if (!TextUtils.isEmpty(apiKey) && !TextUtils.isEmpty(userIdentifier) && !TextUtils.isEmpty(userPassword)) {
                SDKCredentials credentials = new SDKCredentials(apiKey, userIdentifier, userPassword);
                AuthenticationTransaction auth = new AuthenticationTransaction(credentials, null);

                // The transaction is run directly against the given core client, supplied as the
                // only entry in a map keyed by CORE_API.
                auth.execute(null, Collections.singletonMap(ApiEndpoint.CORE_API, client));
                AuthenticationResponse response = auth.getResult().getResponse();

                String userId = auth.getResult().getScope();
                // The scope is applied and stored before the token is checked, so it is kept even
                // when the call below throws Bad response.
                this.apiClient.applyUserId(userId);
                this.preferences.setSdkScope(apiKey, userId);

                // A token that is null, empty or only whitespace is rejected, so any token
                // returned has non-blank content.
                if (response == null || response.getAuthenticationToken() == null || response.getAuthenticationToken().trim().length() == 0) {
                    Log.e("SdkAuthProvider", "bad response");
                    throw new TException("Bad response");
                }

                return response.getAuthenticationToken();
            }

            // Reached when any of the three credentials is empty; the caller always gets either a
            // token or a TException.
            throw new TException("Empty credentials");
        } catch (SecureStoreCreationException | CheckedAppException ex) {
            Log.e("SdkAuthProvider", "ss failure");
            // Secure store and missing-key errors are turned into TException, so callers see a
            // single exception type.
            throw new TException("Missing ss");
        }
    }
}
