package com.drarorio.client;

import org.apache.thrift.protocol.TProtocol;

/**
 * Declares no service calls of its own, only the single-protocol constructor.
 */
public class EmptyServiceClient extends ThriftServiceClient {

    public EmptyServiceClient(TProtocol prot) {
        super(prot, prot);
    }

}
