/*
 * Uploads one log file with its metadata through a single blocking Thrift call. The send half
 * packs the token, file name, raw bytes and metadata map into the generated args struct and writes
 * it under the name uploadLogFile. The receive half reads the reply from the same protocol and
 * either returns the result or rethrows the exception the server filled in.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.data.BasicResult;
import com.drarorio.api.v3.definition.data.Value;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.Diagnostics;

import java.nio.ByteBuffer;
import java.util.Map;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * Client-specific methods class
 *
 */
public class DiagnosticsServiceClient extends ThriftServiceClient {

	/**
	 * The one protocol serves as both the input and the output protocol of the base client.
	 */
	public DiagnosticsServiceClient(TProtocol prot) {
		super(prot, prot);
	}
	
	public BasicResult uploadLogFile(String authenticationToken, String clientFilename, ByteBuffer logData,
			Map<String,Value> metaData) 
			throws AuthenticationException, InvalidParameterException, UnavailableException, TException 
	{
		// Runs send then receive on one protocol; another call started on this instance in between
		// would have its messages interleaved with this one.
		sendUploadLogFile(authenticationToken, clientFilename, logData, metaData);
		return receiveUploadLogFile();
	}
	
	public void sendUploadLogFile(String authenticationToken, String clientFilename, ByteBuffer logData,
			Map<String,Value> metaData) 
			throws TException
	{
		Diagnostics.uploadLogFile_args args = new Diagnostics.uploadLogFile_args();
		args.setAuthenticationToken(authenticationToken);
		args.setClientFilename(clientFilename);
		args.setLogData(logData);
		args.setMetaData(metaData);
		sendBase("uploadLogFile", args);
	}
	
	/**
	 * Call only right after sendUploadLogFile, because it decodes the next reply on the protocol
	 * as an uploadLogFile result.
	 */
	public BasicResult receiveUploadLogFile() throws AuthenticationException, InvalidParameterException, UnavailableException, 
					TException
	{
			  Diagnostics.uploadLogFile_result result = new Diagnostics.uploadLogFile_result();
			  receiveBase(result, "uploadLogFile");
			  // Checks run in a fixed order: success, then authentication, invalid parameter,
			  // unavailable, and finally MISSING_RESULT when none was set; if several were set,
			  // the first one checked is thrown.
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
			  throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "uploadLogFile failed: unknown result");
			}
		}
