/*
 * Fetches a discount for a code request through one blocking Thrift call. getDiscount sends the
 * token and request in the generated args struct, then decodes the reply into a Discount or one of
 * three declared exceptions. receiveGetDiscount is declared before sendGetDiscount but must always
 * run after it on the same protocol.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.Discount;
import com.drarorio.api.v3.definition.services.DiscountCodeRequest;
import com.drarorio.api.v3.definition.services.Discounts;

import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * Client-specific methods class
 *
 */
public class DiscountsServiceClient extends ThriftServiceClient {

	public DiscountsServiceClient(TProtocol prot) {
		super(prot, prot);
	}
	
	public Discount getDiscount(String authenticationToken, DiscountCodeRequest discountCode)
			throws AuthenticationException, InvalidParameterException, UnavailableException, TException 
	{
		// The order matters: receive reads the next reply on the shared protocol, so it must
		// follow the send.
		sendGetDiscount(authenticationToken, discountCode);
		return receiveGetDiscount();
	}
	
	public Discount receiveGetDiscount() throws AuthenticationException, InvalidParameterException, UnavailableException, TException
	{
			  Discounts.getDiscount_result result = new Discounts.getDiscount_result();
			  receiveBase(result, "getDiscount");
			  // If several fields were set, the first check wins: authentication beats invalid
			  // parameter, which beats unavailable; with none set the call ends in MISSING_RESULT.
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
			  throw new org.apache.thrift.TApplicationException(org.apache.thrift.TApplicationException.MISSING_RESULT, "getDiscount failed: unknown result");
			}
	
	public void sendGetDiscount(String authenticationToken, DiscountCodeRequest discountCode)
			throws TException 
	{
		// Token and request travel as separate fields of the args struct, sent under the name
		// getDiscount that receiveGetDiscount also passes to receiveBase.
		Discounts.getDiscount_args args = new Discounts.getDiscount_args();
		args.setAuthenticationToken(authenticationToken);
		args.setDiscountCode(discountCode);
		sendBase("getDiscount", args);
	}
	
		}
