/*
 * Fetches the user tied to an authentication token through one blocking Thrift call. getUser sends
 * the token under the name getUser, then reads the reply from the same protocol into a result
 * struct. It returns the User or rethrows the declared exception the server set.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.User;
import com.drarorio.api.v3.definition.services.Users;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * Client-specific methods class
 *
 */
public class UsersServiceClient  extends ThriftServiceClient {
	
		public UsersServiceClient(TProtocol prot) {
			super(prot, prot);
		}
		
		public User getUser(String authenticationToken) throws AuthenticationException, UnavailableException, TException 
		{
			// Send then receive on one protocol, so no other call may run on this instance in
			// between.
			sendGetUser(authenticationToken);
			return receiveGetUser();
		}
		
		public void sendGetUser(String authenticationToken) throws TException
		{
			Users.getUser_args args = new Users.getUser_args();
			args.setAuthenticationToken(authenticationToken);
			sendBase("getUser", args);
		}
		
		public User receiveGetUser() throws AuthenticationException, UnavailableException, TException
		{
				  Users.getUser_result result = new Users.getUser_result();
				  receiveBase(result, "getUser");
				  // Success wins first, then AuthenticationException, then UnavailableException;
				  // with nothing set, MISSING_RESULT is thrown instead of returning null.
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
				  throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getUser failed: unknown result");
				}
			}
