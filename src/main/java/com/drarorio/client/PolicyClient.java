/*
 * Wraps the policy-targets call of the generated Policies Thrift types as a blocking client method
 * over one protocol. The combined method sends the request type through sendBase and then reads
 * the reply through receiveBase, returning the response or throwing the first checked exception
 * found.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.Policies;
import com.drarorio.api.v3.definition.services.PolicyTargetsRequestType;
import com.drarorio.api.v3.definition.services.PolicyTargetsResponse;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

public class PolicyClient extends ThriftServiceClient {

    /**
     * The same protocol object serves as both base-class arguments.
     */
    public PolicyClient(TProtocol prot) {
        super(prot, prot);
    }

    public PolicyTargetsResponse getPolicyTargets(String accountToken, PolicyTargetsRequestType request)
            throws AuthenticationException, UnavailableException, InvalidParameterException,
            TException {
        sendGetPolicyTargets(accountToken, request);
        return receiveGetPolicyTargets();
    }

    public void sendGetPolicyTargets(String accountToken, PolicyTargetsRequestType request)
            throws TException {
        Policies.getPolicyTargets_args args = new Policies.getPolicyTargets_args();
        args.setAccountToken(accountToken);
        // The request type is stored in the args field named requestType and sent unchanged.
        args.setRequestType(request);
        sendBase("getPolicyTargets", args);
    }

    public PolicyTargetsResponse receiveGetPolicyTargets()
            throws AuthenticationException, UnavailableException, InvalidParameterException, TException {
        Policies.getPolicyTargets_result result = new Policies.getPolicyTargets_result();
        receiveBase(result, "getPolicyTargets");
        // Success wins; otherwise ae, ue, ipe are tried in that order, so a reply with both ue and
        // ipe set throws UnavailableException, and a reply with none of them set ends in
        // MISSING_RESULT.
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
                "getPolicyTargets failed: unknown result");
    }

}
