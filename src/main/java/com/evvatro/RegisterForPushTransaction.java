/*
 * Registers a device token for mobile push notifications with the notifications API and reports
 * the outcome to an optional listener. doExecute sends an Android registration carrying the token
 * and the platform's notification type, then logs the returned status. When the server gives no
 * result, leaves the status unset or reports it as not available, the same token is deregistered
 * and false is returned; any other status returns true. Exceptions thrown during the call are
 * logged and passed to the listener's onFailed.
 */
package com.evvatro;

import android.util.Log;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.drarorio.client.NotificationClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.DeregistrationSpecification;
import com.drarorio.api.v3.definition.services.PushNotificationType;
import com.drarorio.api.v3.definition.services.PushRegistrationSpecificationAndroid;
import com.drarorio.api.v3.definition.services.RegisterForMobilePushNotificationsResult;
import com.drarorio.api.v3.definition.services.RegistrationSpecification;
import com.drarorio.api.v3.definition.services.RegistrationStatusType;
import com.vallalio.BaseTransaction;

import java.util.Locale;

import org.apache.thrift.TException;

public class RegisterForPushTransaction extends BaseTransaction<Boolean> {

    /**
     * Each constant carries the matching API notification type, which doExecute copies into the
     * request.
     */
    public enum PushPlatform {
        @Deprecated GCM(PushNotificationType.GCM),
        FCM(PushNotificationType.FCM);

        PushNotificationType platformType;

        PushPlatform(PushNotificationType type) {
            this.platformType = type;
        }
    }

    public interface RegistrationListener {
        void onRegistered();

        void onFailed();
    }

    /**
     * These fields are public and mutable, so the token, platform and listener can be changed
     * before the transaction runs; doExecute reads them at that point.
     */
    public String deviceToken;
    public PushPlatform platform;
    public RegistrationListener listener;

    public RegisterForPushTransaction(String deviceToken, RegistrationListener listener, PushPlatform platform) {
        super(ApiEndpoint.NOTIFICATIONS_API, "registerForPushNotifications");

        this.deviceToken = deviceToken;
        this.listener = listener;
        this.platform = platform;
    }

    @Override
    public Boolean doExecute(String accessToken, ThriftServiceClient client) throws TException {
        PushRegistrationSpecificationAndroid registrationAndroid = new PushRegistrationSpecificationAndroid();
        registrationAndroid.setDeviceToken(deviceToken);
        // platform must not be null, or reading its type throws NullPointerException.
        registrationAndroid.setPlatformType(platform.platformType);

        RegistrationSpecification specification = RegistrationSpecification.android(registrationAndroid);

        NotificationClient notificationClient = (NotificationClient) client;
        RegisterForMobilePushNotificationsResult result = notificationClient.registerPushNotifications(accessToken, specification);

        // A null result is logged as the text null instead of failing on getStatus.
        ApiManager.log(Log.VERBOSE, "RegisterForPushTransaction", String.format(Locale.UK, "Response: %s", result != null ? result.getStatus() : "null"));

        // The null check comes first, so getStatus is never called on a missing result.
        if (result == null || !result.isSetStatus() || result.getStatus() == RegistrationStatusType.FAILURE_BECAUSE_NOT_AVAILABLE) {
            // try deregistering
            DeregistrationSpecification deregistrationSpecification = new DeregistrationSpecification();
            deregistrationSpecification.setDeviceID(deviceToken);
            // The deregistration result is ignored, and an exception from this call propagates out
            // of doExecute like any other TException.
            notificationClient.deregisterPushNotifications(accessToken, deregistrationSpecification);
            return false;
        }

        return true;
    }

    @Override
    public void onSuccess(Boolean result) {
        if (listener != null && !result) {
            listener.onRegistered();
        }
    }

    @Override
    public void onFailure(Throwable t) {
        ApiManager.log(Log.ERROR, "RegisterForPushTransaction", "Failed to register for push notifications", t);

        if (listener != null) {
            listener.onFailed();
        }
    }
}
