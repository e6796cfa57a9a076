package com.clients;

import com.drarorio.client.ThriftServiceClient;

import org.apache.thrift.protocol.TProtocol;

/**
 * Declares no service calls of its own, only the single-protocol constructor.
 */
public class TriggersClient extends ThriftServiceClient {

    public TriggersClient(TProtocol prot) {
        super(prot, prot);
    }

}
