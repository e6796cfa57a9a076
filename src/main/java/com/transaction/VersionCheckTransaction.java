package com.transaction;

import android.util.Log;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.drarorio.client.ServiceApiClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.data.Platform;
import com.drarorio.api.v3.definition.services.ByVersionIdentifier;
import com.drarorio.api.v3.definition.services.CombinedVersionIdentifier;
import com.drarorio.api.v3.definition.services.VersionDetailsRequestType;
import com.drarorio.api.v3.definition.services.VersionDetailsResponse;
import com.drarorio.api.v3.definition.services.VersionIdentifier;
import com.vallalio.BaseTransaction;

import org.apache.thrift.TException;

/**
 * Handles the retrieval of version details from the API, with or without authentication.
 * <p>On success, the sequence of events is:
 * <ul>
 * <li>
 * {@link #doExecute(String, ThriftServiceClient)} constructs the version details request
 * (see {@link VersionDetailsRequestType}) and sends it.
 * </li>
 * <li>
 * The retrieved {@link VersionDetailsResponse} will be passed to the {@link VersionCheckListener}.
 * </li>
 * </ul>
 * <p>Errors are passed to the listener through {@link #onFailure(Throwable)}.
 */
public class VersionCheckTransaction extends BaseTransaction<VersionDetailsResponse> {

    private VersionCheckListener listener;
    private final boolean authenticated;
    private int buildNumber;
    private String packageName;
    private String installId;
    private String noAuthKey;
    private String semanticVersion;

    public VersionCheckTransaction(VersionCheckListener listener, int currentBuildNumber, String currentSemanticVersion
            , String installIdentifier, String packageName, String noAuthKey, boolean authenticated) {
        // Both authenticated and no-auth modes give the base class this same operation name.
        super(ApiEndpoint.SERVICE_API, "getVersionDetailsWithNoAuth");

        this.listener = listener;
        this.buildNumber = currentBuildNumber;
        this.packageName = packageName;
        this.installId = installIdentifier;
        this.semanticVersion = currentSemanticVersion;
        this.noAuthKey = noAuthKey;
        this.authenticated = authenticated;
    }

    @Override
    public VersionDetailsResponse doExecute(String serviceToken, ThriftServiceClient serviceClient) throws TException {
        // The cast relies on the client being the one for SERVICE_API.
        ServiceApiClient client = (ServiceApiClient) serviceClient;
        ByVersionIdentifier request = new ByVersionIdentifier();
        request.setPlatform(Platform.ANDROID);
        // Use the application package name as the language code.
        request.setLanguageCode(packageName);
        request.setDeviceIdentifier(installId);
        // App identifier is hardcoded.
        request.setAppIdentifier("default");

        ApiManager.log(Log.VERBOSE, "Dc/VersionCheckTransaction", "Current versions: '" + semanticVersion + "', " + buildNumber);

        // A null version name fails the request with TException before anything is sent.
        if (semanticVersion == null) {
            // App should always have a version name!
            throw new TException("Invalid semantic version");
        }

        request.setVersionIdentifier(
                VersionIdentifier.combinedVersionIdentifier(new CombinedVersionIdentifier(semanticVersion, buildNumber)));

        VersionDetailsRequestType requestType = VersionDetailsRequestType.byVersionIdentifier(request);

        // Authenticated mode uses the service token. Otherwise only the no-auth key is sent and
        // the token is ignored.
        if (authenticated) {
            return client.getVersionDetails(serviceToken, requestType);
        } else {
            return client.getVersionDetailsWithNoAuth(noAuthKey, requestType);
        }
    }

    @Override
    public void onSuccess(VersionDetailsResponse versionResult) {

        // A null response throws here, before the listener is reached.
        ApiManager.log(Log.VERBOSE, "Dc/VersionCheckTransaction", "VersionCheckResult " + versionResult.toString());

        if (listener != null) {
            listener.onVersionResult(versionResult);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        ApiManager.log(Log.ERROR, "Dc/VersionCheckTransaction", "Error checking version", t);
        if (listener != null) {
            // The listener only accepts Exception. Other throwables are replaced by a generic
            // TException and the original is not passed on.
            if (t instanceof Exception) {
                listener.onVersionError((Exception) t);
            } else {
                listener.onVersionError(new TException("VersionCheckError"));
            }
        }
    }

    @Override
    public boolean isEnabled() {
        // Follows the authenticated flag, so a no-auth instance reports itself disabled.
        return authenticated;
    }

    /**
     * Interface to handle the result of the version check
     */
    public interface VersionCheckListener {


        /**
         * Called when the version check returns successfully.
         *
         * @param versionResult The result of the check
         */
        void onVersionResult(VersionDetailsResponse versionResult);

        /**
         * Called when a connection or request error occurs.
         *
         * @param e The exception that caused the operation failure
         */
        void onVersionError(Exception e);
    }
}
