/*
 * Wraps three pause calls of the generated Pauses Thrift types, for fetching, creating and
 * updating a pause, as blocking client methods over one protocol. Each combined method sends a
 * request through sendBase and then reads the matching result through receiveBase. The update call
 * returns nothing to the caller and finishes normally when the reply carries no checked exception.
 * The other two calls turn a reply without a value into MISSING_RESULT.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.CreatePauseRequest;
import com.drarorio.api.v3.definition.services.CreatePauseResponse;
import com.drarorio.api.v3.definition.services.GetPauseRequest;
import com.drarorio.api.v3.definition.services.GetPauseResponse;
import com.drarorio.api.v3.definition.services.Pauses;
import com.drarorio.api.v3.definition.services.UpdatePauseRequest;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

public class PauseClient extends ThriftServiceClient {

    /**
     * Both base-class protocol arguments are this one protocol object.
     */
    public PauseClient(TProtocol prot) {
        super(prot, prot);
    }

    public GetPauseResponse getPause(String accountToken, GetPauseRequest request)
            throws AuthenticationException, InvalidParameterException, UnavailableException, TException {
        sendGetPause(accountToken, request);
        // The receive step must follow the send step on the same client, since it reads the reply
        // for the call just sent.
        return receiveGetPause();
    }

    public void sendGetPause(String accountToken, GetPauseRequest request)
            throws TException {
        Pauses.getPause_args args = new Pauses.getPause_args();
        args.setAccountToken(accountToken);
        args.setRequest(request);
        sendBase("getPause", args);
    }

    public GetPauseResponse receiveGetPause()
            throws AuthenticationException, InvalidParameterException, UnavailableException, TException {
        Pauses.getPause_result result = new Pauses.getPause_result();
        receiveBase(result, "getPause");
        // Success first, then ae, ipe and ue in that order; a reply with both ipe and ue set
        // throws InvalidParameterException.
        if (result.isSetSuccess()) {
            return result.success;
        }
        if (result.ae != null) {
            throw result.ae;
        }
        if (result.ipe != null) {
            throw result.ipe;
        }
        if (result.ue != null) {
            throw result.ue;
        }
        // Only reached when the reply has no value and no checked exception.
        throw new TApplicationException(TApplicationException.MISSING_RESULT,
                "getPause failed: unknown result");
    }

    public CreatePauseResponse createPause(String accountToken, CreatePauseRequest request)
            throws AuthenticationException, UnavailableException, InvalidParameterException,
            TException {
        sendCreatePause(accountToken, request);
        return receiveCreatePause();
    }

    public void sendCreatePause(String accountToken, CreatePauseRequest request)
            throws TException {
        Pauses.createPause_args args = new Pauses.createPause_args();
        args.setAccountToken(accountToken);
        args.setRequest(request);
        sendBase("createPause", args);
    }

    public CreatePauseResponse receiveCreatePause()
            throws AuthenticationException, UnavailableException, InvalidParameterException, TException {
        Pauses.createPause_result result = new Pauses.createPause_result();
        receiveBase(result, "createPause");
        // Here ue is checked before ipe, the reverse of getPause, so a reply with both set throws
        // UnavailableException.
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
                "createPause failed: unknown result");
    }

    /**
     * Has no return value; it either completes or throws one of the declared exceptions.
     */
    public void updatePause(String accountToken, UpdatePauseRequest request)
            throws AuthenticationException, InvalidParameterException, UnavailableException,
            TException {
        sendUpdatePause(accountToken, request);
        receiveUpdatePause();
    }

    public void sendUpdatePause(String accountToken, UpdatePauseRequest request)
            throws TException {
        Pauses.update_args args = new Pauses.update_args();
        args.setAccountToken(accountToken);
        args.setRequest(request);
        // The call name on the wire is update, and receiveUpdatePause reads the reply under that
        // same name.
        sendBase("update", args);
    }

    public void receiveUpdatePause()
            throws AuthenticationException, InvalidParameterException, UnavailableException, TException {
        Pauses.update_result result = new Pauses.update_result();
        receiveBase(result, "update");
        // update returns no value; only the declared exceptions are checked
        if (result.ae != null) {
            throw result.ae;
        }
        if (result.ipe != null) {
            throw result.ipe;
        }
        if (result.ue != null) {
            throw result.ue;
        }
    }

}
