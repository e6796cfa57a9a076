/*
 * Wraps the push-notification registration and deregistration calls of the generated Notifications
 * Thrift types as blocking client methods over one protocol. Each call pairs a send method with a
 * receive method. The send method packs the account token and specification into a fresh args
 * object for sendBase. The receive method reads the result through receiveBase. The combined
 * method runs the two in that order, so a caller using the split methods must keep each receive
 * directly after its own send.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.DeregisterForMobilePushNotificationsResult;
import com.drarorio.api.v3.definition.services.DeregistrationSpecification;
import com.drarorio.api.v3.definition.services.Notifications;
import com.drarorio.api.v3.definition.services.RegisterForMobilePushNotificationsResult;
import com.drarorio.api.v3.definition.services.RegistrationSpecification;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

public class NotificationClient extends ThriftServiceClient {

    /**
     * The same protocol object is passed for both base-class arguments, so replies are read from
     * the protocol the requests go out on.
     */
    public NotificationClient(TProtocol prot) {
        super(prot, prot);
    }

    public RegisterForMobilePushNotificationsResult registerPushNotifications(String accountToken, RegistrationSpecification spec)
            throws AuthenticationException, UnavailableException, InvalidParameterException, TException {
        sendRegisterPushNotifications(accountToken, spec);
        return receiveRegisterPushNotifications();
    }

    public void sendRegisterPushNotifications(String accountToken, RegistrationSpecification spec)
            throws TException {
        // The call name on the wire is registerForPushNotifications, not the Java method name, and
        // the receive step must use the same string.
        Notifications.registerForPushNotifications_args args = new Notifications.registerForPushNotifications_args();
        args.setAccountToken(accountToken);
        args.setSpecification(spec);
        sendBase("registerForPushNotifications", args);
    }

    public RegisterForMobilePushNotificationsResult receiveRegisterPushNotifications()
            throws AuthenticationException, UnavailableException, InvalidParameterException, TException {
        Notifications.registerForPushNotifications_result result = new Notifications.registerForPushNotifications_result();
        receiveBase(result, "registerForPushNotifications");
        // Returns the registration result when set; otherwise the first non-null of ae, ue, ipe is
        // thrown, so a reply with both ue and ipe set throws UnavailableException.
        if (result.isSetSuccess()) {
            return result.success;
        }
        if (result.ae != null) {
            throw result.ae;
        }
        if (result.ue != null) {
            throw result.ue;
        }
        if (result.ipe != null) {
            throw result.ipe;
        }
        // Reached only when the reply sets neither a value nor a checked exception, so a null
        // result is never returned silently.
        throw new TApplicationException(TApplicationException.MISSING_RESULT,
                "registerForPushNotifications failed: unknown result");
    }

    public DeregisterForMobilePushNotificationsResult deregisterPushNotifications(String accountToken, DeregistrationSpecification spec)
            throws AuthenticationException, UnavailableException, InvalidParameterException, TException {
        sendDeregisterPushNotifications(accountToken, spec);
        return receiveDeregisterPushNotifications();
    }

    public void sendDeregisterPushNotifications(String accountToken, DeregistrationSpecification spec)
            throws TException {
        // A new args object is built per call, so nothing from an earlier registration is carried
        // into this request.
        Notifications.deregisterForPushNotifications_args args = new Notifications.deregisterForPushNotifications_args();
        args.setAccountToken(accountToken);
        args.setSpecification(spec);
        sendBase("deregisterForPushNotifications", args);
    }

    public DeregisterForMobilePushNotificationsResult receiveDeregisterPushNotifications()
            throws AuthenticationException, UnavailableException, InvalidParameterException, TException {
        Notifications.deregisterForPushNotifications_result result = new Notifications.deregisterForPushNotifications_result();
        receiveBase(result, "deregisterForPushNotifications");
        // Deregistration checks its fields in the same order as registration: success, then ae,
        // ue, ipe, then MISSING_RESULT.
        if (result.isSetSuccess()) {
            return result.success;
        }
        if (result.ae != null) {
            throw result.ae;
        }
        if (result.ue != null) {
            throw result.ue;
        }
        if (result.ipe != null) {
            throw result.ipe;
        }
        throw new TApplicationException(TApplicationException.MISSING_RESULT,
                "deregisterForPushNotifications failed: unknown result");
    }

}
