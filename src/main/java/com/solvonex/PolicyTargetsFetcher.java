/*
 * Fetches policy targets from the policies API as a transaction. The constructor names the
 * endpoint and operation. doExecute casts the given client to PolicyClient and requests targets
 * selected by auth token. The success and failure callbacks do nothing.
 */
package com.solvonex;

import com.api.ApiEndpoint;
import com.drarorio.client.PolicyClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.ByAuthToken;
import com.drarorio.api.v3.definition.services.PolicyTargetsRequestType;
import com.drarorio.api.v3.definition.services.PolicyTargetsResponse;
import com.vallalio.BaseTransaction;

import org.apache.thrift.TException;

/**
 * Transactional call to fetch Policy targets from our API.
 */
public class PolicyTargetsFetcher extends BaseTransaction<PolicyTargetsResponse> {

	public PolicyTargetsFetcher() {
		super(ApiEndpoint.POLICIES_API,"getPolicyTargets");
	}

	@Override
	protected PolicyTargetsResponse doExecute(String apiKey, ThriftServiceClient client) throws TException {
		// Throws ClassCastException if the client passed in is not a PolicyClient.
		PolicyClient policyClient = (PolicyClient) client;
		return policyClient.getPolicyTargets(apiKey, PolicyTargetsRequestType.forAuthToken(new ByAuthToken()));
	}

	@Override
	public void onSuccess(PolicyTargetsResponse response) {
// The result is read by the caller
	}

	@Override
	public void onFailure(Throwable failedCall) {
// Nothing to do
	}

	
}
