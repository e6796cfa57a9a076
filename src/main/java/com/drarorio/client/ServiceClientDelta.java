package com.drarorio.client;

import org.apache.thrift.protocol.TProtocol;

/**
 * Thrift client using one protocol for input and output
 *
 */
public class ServiceClientDelta extends ThriftServiceClient {

	/**
	 * Passes the one protocol as both input and output to the base client.
	 */
	public ServiceClientDelta(TProtocol prot) {
		super(prot, prot);
	}
	}
