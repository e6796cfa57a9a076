package com.drarorio.client;

import org.apache.thrift.TServiceClient;
import org.apache.thrift.protocol.TProtocol;

/**
 * Base class of the service clients, built on Thrift's TServiceClient
 *
 */
public class ThriftServiceClient extends TServiceClient {

		/**
		 * Subclasses pass one protocol twice, so replies arrive where requests go.
		 */
		public ThriftServiceClient(TProtocol iprot, TProtocol oprot)
		{
			super(iprot, oprot);
		}
		
	}
