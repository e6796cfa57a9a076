/*
 * Asks the server for its current time through one blocking Thrift call. getCurrentTime sends only
 * the token under the name getCurrentTime, then reads the reply from the same protocol. It returns
 * a CurrentTimeResponse, rethrows an AuthenticationException, or fails with MISSING_RESULT.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.data.CurrentTimeResponse;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.services.TimeService;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * Client-specific methods class
 *
 */
public class TimeServiceClient extends ThriftServiceClient {

	public TimeServiceClient(TProtocol prot) {
		super(prot, prot);
	}
	
	public CurrentTimeResponse getCurrentTime(String authenticationToken) throws AuthenticationException, TException 
	{
		// Receive must follow send directly, since it decodes the next reply on the shared
		// protocol.
		sendGetCurrentTime(authenticationToken);
		return receiveGetCurrentTime();
	}
	
	public void sendGetCurrentTime(String authenticationToken) throws TException
	{
		TimeService.getCurrentTime_args args = new TimeService.getCurrentTime_args();
		args.setAuthenticationToken(authenticationToken);
		sendBase("getCurrentTime", args);
	}
	
	public CurrentTimeResponse receiveGetCurrentTime() throws AuthenticationException, TException
	{
			  TimeService.getCurrentTime_result result = new TimeService.getCurrentTime_result();
			  receiveBase(result, "getCurrentTime");
			  // Only an authentication error is checked here, matching the narrower throws clause
			  // of getCurrentTime.
			  if (result.isSetSuccess()) {
			    return result.success;
			  }
			  AuthenticationException ae = result.ae;
			  if (ae != null) {
			    throw ae;
			  }
			  throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getCurrentTime failed: unknown result");
			}
		}
