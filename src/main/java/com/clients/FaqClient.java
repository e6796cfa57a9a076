package com.clients;

import com.drarorio.client.ThriftServiceClient;

import org.apache.thrift.protocol.TProtocol;

/**
 * Thrift client using one protocol for input and output
 *
 */
public class FaqClient extends ThriftServiceClient {

	/**
	 * Passes the one protocol as both input and output to the base client.
	 */
	public FaqClient(TProtocol prot) {
		super(prot, prot);
	}
	}
