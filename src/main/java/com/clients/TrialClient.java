package com.clients;

import com.drarorio.client.ThriftServiceClient;

import org.apache.thrift.protocol.TProtocol;

/**
 * Has no service methods and passes one protocol for both constructor arguments.
 */
public class TrialClient extends ThriftServiceClient {

    public TrialClient(TProtocol prot) {
        super(prot, prot);
    }

}
