package com.clients;

import com.drarorio.client.ThriftServiceClient;

import org.apache.thrift.protocol.TProtocol;

/**
 * Declares no service calls; anything it offers comes from ThriftServiceClient.
 */
public class VehiclesClient extends ThriftServiceClient {

    public VehiclesClient(TProtocol prot) {
        super(prot, prot);
    }

}
