/*
 * Retrieves geofeatures for a request through one blocking Thrift call. getGeofeatures packs the
 * token and request into the generated args struct and writes it under the name getGeofeatures. It
 * then reads the reply from the same protocol and returns GeofeaturesResponse or rethrows the
 * exception the server set.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.GeofeatureApi;
import com.drarorio.api.v3.definition.services.GeofeaturesRequest;
import com.drarorio.api.v3.definition.services.GeofeaturesResponse;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * Client-specific methods class
 *
 */
public class GeofeatureApiClient extends ThriftServiceClient {
	
	/**
	 * The one protocol serves as both the input and the output protocol of the base client.
	 */
	public GeofeatureApiClient(TProtocol prot) {
		super(prot, prot);
	}
	
	public GeofeaturesResponse getGeofeatures(String authenticationToken, GeofeaturesRequest geofeaturesRequest) 
				throws AuthenticationException, InvalidParameterException, UnavailableException, TException
	{
		// Send then receive on one protocol; a second call started between them would mismatch
		// replies.
		sendGetGeofeatures(authenticationToken, geofeaturesRequest);
		return receiveGetGeofeatures();
	}
	
	public void sendGetGeofeatures(String authenticationToken, GeofeaturesRequest geofeaturesRequest) 
			throws TException
	{
		GeofeatureApi.getGeofeatures_args args = new GeofeatureApi.getGeofeatures_args();
		args.setAuthenticationToken(authenticationToken);
		args.setGeofeaturesRequest(geofeaturesRequest);
		sendBase("getGeofeatures", args);
	}
	
	public GeofeaturesResponse receiveGetGeofeatures()
			throws AuthenticationException, InvalidParameterException, UnavailableException, 
								TException
	{
			  GeofeatureApi.getGeofeatures_result result = new GeofeatureApi.getGeofeatures_result();
			  receiveBase(result, "getGeofeatures");
			  // Order of checks is success, authentication, invalid parameter, unavailable; the
			  // first one set decides the outcome.
			  if (result.isSetSuccess()) {
			    return result.success;
			  }
			  AuthenticationException ae = result.ae;
			  if (ae != null) {
			    throw ae;
			  }
			  InvalidParameterException ipe = result.ipe;
			  if (ipe != null) {
			    throw ipe;
			  }
			  UnavailableException ue = result.ue;
			  if (ue != null) {
			    throw ue;
			  }
			  // Reached only when none of the four fields is set, for example when the success
			  // value is null.
			  throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getGeofeatures failed: unknown result");
			}
		}
