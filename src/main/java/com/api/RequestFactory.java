package com.api;

import com.drarorio.client.ThriftServiceClient;

/**
 * Creates a client for a specific endpoint and transaction
 */
public interface RequestFactory {
	/**
	 * Returns a client for the given endpoint and transaction name.
	 */
	public ThriftServiceClient createRequest(ApiEndpoint inService, String inTransaction);
}
