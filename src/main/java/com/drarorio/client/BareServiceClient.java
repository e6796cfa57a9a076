package com.drarorio.client;

import org.apache.thrift.protocol.TProtocol;

/**
 * Has no service methods and passes one protocol for both constructor arguments.
 */
public class BareServiceClient extends ThriftServiceClient {

    public BareServiceClient(TProtocol prot) {
        super(prot, prot);
    }

}
