/*
 * Makes blocking remote calls for version details, app commands, SDK configuration and user
 * configuration over one Thrift protocol. Each public operation first calls its send_ method,
 * which writes a generated ServiceApi args struct through sendBase under the operation's name. It
 * then calls its recv_ method, which reads the matching ServiceApi result struct through
 * receiveBase. The recv_ methods return the success value when it is set, otherwise throw the
 * first non-null declared exception field, and otherwise throw TApplicationException with
 * MISSING_RESULT. Because requests and replies share the single protocol, each send_ should be
 * followed by its own recv_ before another call starts.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.AppCommandsRequestType;
import com.drarorio.api.v3.definition.services.AppCommandsResponse;
import com.drarorio.api.v3.definition.services.SdkConfigurationRequestType;
import com.drarorio.api.v3.definition.services.ServiceApi;
import com.drarorio.api.v3.definition.services.ServiceConfiguration;
import com.drarorio.api.v3.definition.services.ServiceConfigurationRequest;
import com.drarorio.api.v3.definition.services.VersionDetailsRequestType;
import com.drarorio.api.v3.definition.services.VersionDetailsResponse;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

public class ServiceApiClient extends ThriftServiceClient {

    public ServiceApiClient(TProtocol prot) {
		// One protocol serves both directions, so this client reads replies from the same
		// connection it writes requests to.
		super(prot, prot);
	}

    /**
     * Token-authenticated form of the version lookup. It can fail with authentication,
     * invalid-parameter or unavailable errors.
     */
    public VersionDetailsResponse getVersionDetails(String authenticationToken, VersionDetailsRequestType request) throws AuthenticationException, InvalidParameterException, UnavailableException, TException
    {
      send_getVersionDetails(authenticationToken, request);
      return recv_getVersionDetails();
    }

    /**
     * Sends a scope id in place of an authentication token, so the reply has no authentication
     * exception to surface.
     */
    public VersionDetailsResponse getVersionDetailsWithNoAuth(String scopeId, VersionDetailsRequestType request) throws InvalidParameterException, UnavailableException, TException
    {
      send_getVersionDetailsWithNoAuth(scopeId, request);
      return recv_getVersionDetailsWithNoAuth();
    }

    public void send_getVersionDetails(String authenticationToken, VersionDetailsRequestType request) throws TException
    {
      ServiceApi.getVersionDetails_args args = new ServiceApi.getVersionDetails_args();
      args.setAuthenticationToken(authenticationToken);
      args.setRequest(request);
      sendBase("getVersionDetails", args);
    }

    public void send_getVersionDetailsWithNoAuth(String scopeId, VersionDetailsRequestType request) throws TException
    {
      ServiceApi.getVersionDetailsWithNoAuth_args args = new ServiceApi.getVersionDetailsWithNoAuth_args();
      // The scope id goes into its own args field, and no token is set on this request.
      args.setScopeId(scopeId);
      args.setRequest(request);
      sendBase("getVersionDetailsWithNoAuth", args);
    }

    public AppCommandsResponse retrieveAppCommands(String authToken, AppCommandsRequestType request) throws AuthenticationException, InvalidParameterException, UnavailableException, TException
    {
      send_retrieveAppCommands(authToken, request);
      return recv_retrieveAppCommands();
    }

    public void send_retrieveAppCommands(String authToken, AppCommandsRequestType request) throws TException
    {
      ServiceApi.retrieveAppCommands_args args = new ServiceApi.retrieveAppCommands_args();
      // This args struct names its token field authToken, not authenticationToken, so its setter
      // differs from the other calls.
      args.setAuthToken(authToken);
      args.setRequest(request);
      sendBase("retrieveAppCommands", args);
    }

    public AppCommandsResponse recv_retrieveAppCommands() throws AuthenticationException, InvalidParameterException, UnavailableException, TException
    {
      ServiceApi.retrieveAppCommands_result result = new ServiceApi.retrieveAppCommands_result();
      receiveBase(result, "retrieveAppCommands");
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.ae != null) {
        throw result.ae;
      }
      if (result.ipe != null) {
        throw result.ipe;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      throw new TApplicationException(TApplicationException.MISSING_RESULT, "retrieveAppCommands failed: unknown result");
    }

    /**
     * Sends no token at all, yet the declared failures still include AuthenticationException.
     */
    public ServiceConfiguration getSdkConfiguration(SdkConfigurationRequestType request) throws AuthenticationException, UnavailableException, TException
    {
      send_getSdkConfiguration(request);
      return recv_getSdkConfiguration();
    }

    public void send_getSdkConfiguration(SdkConfigurationRequestType request) throws TException
    {
      ServiceApi.getSdkConfiguration_args args = new ServiceApi.getSdkConfiguration_args();
      // The request is the only field set on these args.
      args.setRequest(request);
      sendBase("getSdkConfiguration", args);
    }

    public ServiceConfiguration recv_getSdkConfiguration() throws AuthenticationException, UnavailableException, TException
    {
      ServiceApi.getSdkConfiguration_result result = new ServiceApi.getSdkConfiguration_result();
      receiveBase(result, "getSdkConfiguration");
      if (result.isSetSuccess()) {
        return result.success;
      }
      // Even though no token was sent, the authentication field is checked first and thrown if it
      // is set.
      if (result.ae != null) {
        throw result.ae;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      // Raised when the reply carries no configuration and no declared exception.
      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getSdkConfiguration failed: unknown result");
    }

    public VersionDetailsResponse recv_getVersionDetails() throws AuthenticationException, InvalidParameterException, UnavailableException, TException
    {
      ServiceApi.getVersionDetails_result result = new ServiceApi.getVersionDetails_result();
      receiveBase(result, "getVersionDetails");
      // Success is checked first; after it come authentication, invalid parameter and unavailable,
      // in that order.
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.ae != null) {
        throw result.ae;
      }
      if (result.ipe != null) {
        throw result.ipe;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      // Raised when no version details and no declared exception came back.
      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getVersionDetails failed: unknown result");
    }

    public VersionDetailsResponse recv_getVersionDetailsWithNoAuth() throws InvalidParameterException, UnavailableException, TException
    {
      ServiceApi.getVersionDetailsWithNoAuth_result result = new ServiceApi.getVersionDetailsWithNoAuth_result();
      receiveBase(result, "getVersionDetailsWithNoAuth");
      // Only the invalid-parameter and unavailable fields are checked, because the no-auth form
      // declares no authentication failure.
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.ipe != null) {
        throw result.ipe;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      // Raised when neither a response nor either declared exception is present.
      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getVersionDetailsWithNoAuth failed: unknown result");
    }

    /**
     * The send_ and recv_ methods for getUserConfiguration come before their wrapper, which has no
     * effect on how they are called.
     */
    public void send_getUserConfiguration(String authToken, ServiceConfigurationRequest request) throws TException
    {
      ServiceApi.getUserConfiguration_args args = new ServiceApi.getUserConfiguration_args();
      args.setAuthenticationToken(authToken);
      args.setRequest(request);
      sendBase("getUserConfiguration", args);
    }

    public ServiceConfiguration recv_getUserConfiguration() throws AuthenticationException, UnavailableException, TException
    {
      ServiceApi.getUserConfiguration_result result = new ServiceApi.getUserConfiguration_result();
      receiveBase(result, "getUserConfiguration");
      if (result.isSetSuccess()) {
        return result.success;
      }
      // Authentication is checked before unavailability, the same order as
      // recv_getSdkConfiguration, which returns the same ServiceConfiguration type.
      if (result.ae != null) {
        throw result.ae;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getUserConfiguration failed: unknown result");
    }

    /**
     * Sends the token and request, then blocks in recv_getUserConfiguration for the configuration
     * or a declared exception.
     */
    public ServiceConfiguration getUserConfiguration(String authToken, ServiceConfigurationRequest request) throws AuthenticationException, UnavailableException, TException
    {
      send_getUserConfiguration(authToken, request);
      return recv_getUserConfiguration();
    }

}
