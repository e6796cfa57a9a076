/*
 * Requests driver data for a given request through one blocking Thrift call. getDrivers sends the
 * token and request in the generated args struct under the name getDrivers, then reads the reply
 * from the same protocol. The reply becomes either a DriversResponse or one of three declared
 * exceptions, with MISSING_RESULT when none is present.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.data.DriversRequest;
import com.drarorio.api.v3.definition.data.DriversResponse;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.DriversService;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * Client-specific methods class
 *
 */
public class DriversServiceClient extends ThriftServiceClient {

	public DriversServiceClient(TProtocol prot) {
		super(prot, prot);
	}
	
	public DriversResponse getDrivers(String authenticationToken, DriversRequest driversRequest) 
			throws AuthenticationException, UnavailableException, InvalidParameterException, TException 
	{
		// Send must complete before receive, since receive decodes whatever reply is next on the
		// shared protocol.
		sendGetDrivers(authenticationToken, driversRequest);
		return receiveGetDrivers();
	}
	
	public void sendGetDrivers(String authenticationToken, DriversRequest driversRequest) 
			throws TException
	{
		DriversService.getDrivers_args args = new DriversService.getDrivers_args();
		args.setAuthenticationToken(authenticationToken);
		args.setDriversRequest(driversRequest);
		sendBase("getDrivers", args);
	}
	
	public DriversResponse receiveGetDrivers()
			throws AuthenticationException, UnavailableException, InvalidParameterException, 
							TException 
	{
			  DriversService.getDrivers_result result = new DriversService.getDrivers_result();
			  receiveBase(result, "getDrivers");
			  // Here UnavailableException is checked before InvalidParameterException, matching
			  // the throws clause order; the order only decides which one is thrown if both came
			  // back set.
			  if (result.isSetSuccess()) {
			    return result.success;
			  }
			  AuthenticationException ae = result.ae;
			  if (ae != null) {
			    throw ae;
			  }
			  UnavailableException ue = result.ue;
			  if (ue != null) {
			    throw ue;
			  }
			  InvalidParameterException ipe = result.ipe;
			  if (ipe != null) {
			    throw ipe;
			  }
			  // Reached when neither success nor any declared exception was set, for example a
			  // null success value.
			  throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getDrivers failed: unknown result");
			}
}
