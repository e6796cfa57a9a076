package com.drarorio.client;

import org.apache.thrift.protocol.TProtocol;

/**
 * Declares no service calls; anything it offers comes from ThriftServiceClient.
 */
public class StubServiceClient extends ThriftServiceClient {

    public StubServiceClient(TProtocol prot) {
        super(prot, prot);
    }

}
