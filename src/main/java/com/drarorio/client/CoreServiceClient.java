/*
 * Wraps three remote calls, authenticate, logout and getScopeId, as blocking request and reply
 * pairs over one Thrift protocol. Each public call packs its arguments into a generated args
 * struct and hands it to sendBase under the method name. The matching receive method then reads
 * the next reply into a result struct and turns it into a return value or a thrown exception.
 * Because one protocol carries both directions, each send must be followed by its own receive
 * before another call starts, or a reply is decoded against the wrong result struct.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.data.AuthenticationCredentials;
import com.drarorio.api.v3.definition.data.AuthenticationResponse;
import com.drarorio.api.v3.definition.data.BasicResult;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.Core;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * Client-specific methods class
 *
 */
public class CoreServiceClient extends ThriftServiceClient {

	/**
	 * The one protocol serves as both the input and the output protocol of the base client.
	 */
	public CoreServiceClient(TProtocol prot) {
		super(prot, prot);
	}
	
	/**
	 * Send and receive run back to back, so no other call may use this client's protocol in
	 * between.
	 */
	public AuthenticationResponse authenticate(AuthenticationCredentials credentials) throws AuthenticationException, UnavailableException, TException 
	{
		sendAuthenticate(credentials);
		return receiveAuthenticate();
	}
	
	public void sendAuthenticate(AuthenticationCredentials credentials) throws TException
	{
		Core.authenticate_args args = new Core.authenticate_args();
		args.setCredentials(credentials);
		sendBase("authenticate", args);
	}
	
	/**
	 * Call only right after sendAuthenticate, since this reads whatever reply is next on the
	 * protocol and decodes it as an authenticate result.
	 */
	public AuthenticationResponse receiveAuthenticate() throws AuthenticationException, UnavailableException, TException
	{
			  Core.authenticate_result result = new Core.authenticate_result();
			  receiveBase(result, "authenticate");
			  // A set success field wins; otherwise the declared exceptions are tried in order, so
			  // if both were filled, AuthenticationException is thrown rather than
			  // UnavailableException.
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
			  // Reached when the reply holds neither a success value nor a declared exception, for
			  // example a null success, so the caller gets an error instead of null.
			  throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "authenticate failed: unknown result");
			}
		
	/**
	 * Takes the token string rather than credentials; receiveLogout decodes the reply with the
	 * same success, authentication, unavailable order as authenticate.
	 */
	public BasicResult logout(String authenticationToken) throws AuthenticationException, UnavailableException, TException 
	{
		sendLogout(authenticationToken);
		return receiveLogout();
	}
	
	public void sendLogout(String authenticationToken) throws TException
	{
		Core.logout_args args = new Core.logout_args();
		args.setAuthenticationToken(authenticationToken);
		sendBase("logout", args);
	}
	
	public BasicResult receiveLogout() throws AuthenticationException, UnavailableException, TException
	{
			  Core.logout_result result = new Core.logout_result();
			  receiveBase(result, "logout");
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
			  throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "logout failed: unknown result");
			}
	
	public String getScopeId(String authenticationToken) throws AuthenticationException, TException 
	{
		sendGetScopeId(authenticationToken);
		return receiveGetScopeId();
	}
	
	public void sendGetScopeId(String authenticationToken) throws TException
	{
		Core.getScopeId_args args = new Core.getScopeId_args();
		args.setAuthenticationToken(authenticationToken);
		sendBase("getScopeId", args);
	}
	
	/**
	 * Only AuthenticationException is checked here before the MISSING_RESULT fallback, matching
	 * the narrower throws clause of getScopeId.
	 */
	public String receiveGetScopeId() throws AuthenticationException, TException
	{
			  Core.getScopeId_result result = new Core.getScopeId_result();
			  receiveBase(result, "getScopeId");
			  if (result.isSetSuccess()) {
			    return result.success;
			  }
			  AuthenticationException ae = result.ae;
			  if (ae != null) {
			    throw ae;
			  }
			  throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getScopeId failed: unknown result");
			}
	
	}
