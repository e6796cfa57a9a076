package com.fenrivan;

import com.drarorio.client.ThriftServiceClient;

import org.apache.thrift.protocol.TProtocol;

/**
 * Thrift client that uses the same TProtocol for both input and output.
 */
public class ThriftProtocolAdapter extends ThriftServiceClient {

    public ThriftProtocolAdapter(TProtocol protocol) {
        // Passing the same protocol twice makes requests and responses share one transport.
        super(protocol, protocol);
    }
}
