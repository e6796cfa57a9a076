/*
 * Sends a heartbeat and returns the server's answer through one blocking Thrift call. heartbeat
 * writes the token and request under the name heartbeat, then reads the reply from the same
 * protocol into a result struct. The reply becomes a HeartbeatResponse or one of three declared
 * exceptions, so send and receive must stay paired with no other call between them.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.EventTracking;
import com.drarorio.api.v3.definition.services.HeartbeatRequest;
import com.drarorio.api.v3.definition.services.HeartbeatResponse;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * Client-specific methods class
 *
 */
public class EventTrackingServiceClient extends ThriftServiceClient {

	public EventTrackingServiceClient(TProtocol prot) {
		super(prot, prot);
	}
	
	public HeartbeatResponse heartbeat(String authenticationToken, HeartbeatRequest heartbeatRequest) 
			throws AuthenticationException, UnavailableException, InvalidParameterException, TException
	{
		// Receive reads the next reply on the shared protocol, so swapping or interleaving these
		// two steps would decode the wrong message.
		sendHeartbeat(authenticationToken, heartbeatRequest);
		return receiveHeartbeat();
	}
	
	public void sendHeartbeat(String authenticationToken, HeartbeatRequest heartbeatRequest) 
			throws TException
	{
		EventTracking.heartbeat_args args = new EventTracking.heartbeat_args();
		args.setAuthenticationToken(authenticationToken);
		args.setHeartbeatRequest(heartbeatRequest);
		sendBase("heartbeat", args);
	}
	
	public HeartbeatResponse receiveHeartbeat() throws AuthenticationException, UnavailableException, InvalidParameterException, TException
	{
			  EventTracking.heartbeat_result result = new EventTracking.heartbeat_result();
			  receiveBase(result, "heartbeat");
			  // Success is returned first; then authentication, unavailable and invalid parameter
			  // are checked in that order, so the first one set is thrown.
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
			  // Covers a reply with nothing set, so a missing response surfaces as a
			  // TApplicationException rather than null.
			  throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "heartbeat failed: unknown result");
			}
		}
