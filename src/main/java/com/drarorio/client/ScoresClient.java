/*
 * Makes blocking remote calls for score data over one Thrift protocol. Each public operation calls
 * its send_ method and then its recv_ method. The send_ method fills a generated Scores args
 * struct and passes it to sendBase under the operation's name. The recv_ method reads the matching
 * Scores result struct through receiveBase, then returns the success value or throws the reply's
 * exception. Because requests and replies share one protocol, a caller who invokes send_ and recv_
 * directly should keep them paired and in that order.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.ObjectNotFoundException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.HistoricalScoresRequest;
import com.drarorio.api.v3.definition.services.HistoricalScoresResponse;
import com.drarorio.api.v3.definition.services.ScoreBanding;
import com.drarorio.api.v3.definition.services.ScoreDetailsRequest;
import com.drarorio.api.v3.definition.services.ScoreDetailsResponse;
import com.drarorio.api.v3.definition.services.BelteTroRequestType;
import com.drarorio.api.v3.definition.services.BelteTroResponse;
import com.drarorio.api.v3.definition.services.ScoreInformationNotAvailableException;
import com.drarorio.api.v3.definition.services.Scores;

import java.util.List;
import java.util.Map;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * Declares no fields of its own, so every call relies only on the protocol it hands to the
 * superclass.
 */
public class ScoresClient extends ThriftServiceClient {

    public ScoresClient(TProtocol prot) {
		// The same protocol is passed as both input and output, so replies are read from the
		// connection that the requests were written to.
		super(prot, prot);
	}

	/**
	 * Gives the success value of the reply, or throws the first service exception the reply
	 * carries; a failure while writing or reading comes out as TException from either half.
	 */
	public HistoricalScoresResponse getHistoricalScores(String authToken, HistoricalScoresRequest request) throws AuthenticationException, InvalidParameterException, ObjectNotFoundException, UnavailableException, ScoreInformationNotAvailableException, TException
    {
      send_getHistoricalScores(authToken, request);
      return recv_getHistoricalScores();
    }

    public void send_getHistoricalScores(String authToken, HistoricalScoresRequest request) throws TException
    {
      Scores.getHistoricalScores_args args = new Scores.getHistoricalScores_args();
      args.setAuthenticationToken(authToken);
      args.setRequest(request);
      // This name string is the same one that recv_getHistoricalScores passes to receiveBase,
      // which ties the request and its reply to one operation.
      sendBase("getHistoricalScores", args);
    }

    public HistoricalScoresResponse recv_getHistoricalScores() throws AuthenticationException, InvalidParameterException, ObjectNotFoundException, UnavailableException, ScoreInformationNotAvailableException, TException
    {
      Scores.getHistoricalScores_result result = new Scores.getHistoricalScores_result();
      receiveBase(result, "getHistoricalScores");
      // Success is tested before any exception field, so a reply that carries a value is returned
      // without looking at the exception fields.
      if (result.isSetSuccess()) {
        return result.success;
      }
      // Exception fields are checked in a fixed order: authentication, invalid parameter, not
      // found, unavailable, then score information not available. Only the first non-null one is
      // thrown.
      if (result.ae != null) {
        throw result.ae;
      }
      if (result.ipe != null) {
        throw result.ipe;
      }
      if (result.onfe != null) {
        throw result.onfe;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      if (result.scoreInformationNotAvailableException != null) {
        throw result.scoreInformationNotAvailableException;
      }
      // Reached only when the reply sets neither a value nor any declared exception.
      // MISSING_RESULT marks a reply that came back without a usable answer.
      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getHistoricalScores failed: unknown result");
    }

    /**
     * Takes a journey id and a list of score names, and returns the service's String-to-Double map
     * as received.
     */
    public Map<String,Double> getJourneyScoreComponents(String authenticationToken, String journeyId, List<String> scoreNames) throws AuthenticationException, ObjectNotFoundException, InvalidParameterException, UnavailableException, ScoreInformationNotAvailableException, TException
    {
      send_getJourneyScoreComponents(authenticationToken, journeyId, scoreNames);
      return recv_getJourneyScoreComponents();
    }

    public void send_getJourneyScoreComponents(String authenticationToken, String journeyId, List<String> scoreNames) throws TException
    {
      Scores.getJourneyScoreComponents_args args = new Scores.getJourneyScoreComponents_args();
      args.setAuthenticationToken(authenticationToken);
      args.setJourneyId(journeyId);
      // The list is placed in the args struct as given; this client does no checking of its own
      // for empty or null input.
      args.setScoreNames(scoreNames);
      sendBase("getJourneyScoreComponents", args);
    }

    public Map<String,Double> recv_getJourneyScoreComponents() throws AuthenticationException, ObjectNotFoundException, InvalidParameterException, UnavailableException, ScoreInformationNotAvailableException, TException
    {
      Scores.getJourneyScoreComponents_result result = new Scores.getJourneyScoreComponents_result();
      receiveBase(result, "getJourneyScoreComponents");
      // The map is returned as received, so an empty map counts as a successful answer, not an
      // error.
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.ae != null) {
        throw result.ae;
      }
      // Here the not-found check comes before the invalid-parameter check, the reverse of
      // recv_getHistoricalScores. The order only matters when more than one exception field is
      // set, because only the first one found is thrown.
      if (result.onfe != null) {
        throw result.onfe;
      }
      if (result.ipe != null) {
        throw result.ipe;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      if (result.scoreInformationNotAvailableException != null) {
        throw result.scoreInformationNotAvailableException;
      }
      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getJourneyScoreComponents failed: unknown result");
    }

    /**
     * Needs nothing but a token. The declared failures are authentication and unavailability, with
     * no parameter error.
     */
    public ScoreBanding getScoreBanding(String authenticationToken) throws AuthenticationException, UnavailableException, TException
    {
      send_getScoreBanding(authenticationToken);
      return recv_getScoreBanding();
    }

    /**
     * Sends the request with the token and returns the result of recv_getBelteTro, or throws one
     * of its three declared exceptions.
     */
    public BelteTroResponse getBelteTro(String authToken, BelteTroRequestType request) throws AuthenticationException, UnavailableException, InvalidParameterException, TException
    {
      send_getBelteTro(authToken, request);
      return recv_getBelteTro();
    }

    /**
     * Follows the same send-then-receive pattern for score details. The declared errors are the
     * same three as getBelteTro.
     */
    public ScoreDetailsResponse getScoreDetails(String authToken, ScoreDetailsRequest request) throws AuthenticationException, UnavailableException, InvalidParameterException, TException
    {
      send_getScoreDetails(authToken, request);
      return recv_getScoreDetails();
    }

    public void send_getScoreBanding(String authenticationToken) throws TException
    {
      Scores.getScoreBanding_args args = new Scores.getScoreBanding_args();
      args.setAuthenticationToken(authenticationToken);
      sendBase("getScoreBanding", args);
    }

    public ScoreBanding recv_getScoreBanding() throws AuthenticationException, UnavailableException, TException
    {
      Scores.getScoreBanding_result result = new Scores.getScoreBanding_result();
      receiveBase(result, "getScoreBanding");
      // As in the other recv_ methods, a set success value wins over any exception field.
      if (result.isSetSuccess()) {
        return result.success;
      }
      // Only two exception fields are examined, matching the two service exceptions this method
      // declares.
      if (result.ae != null) {
        throw result.ae;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      // Raised when neither the banding value nor either exception came back.
      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getScoreBanding failed: unknown result");
    }

    public void send_getBelteTro(String authToken, BelteTroRequestType request) throws TException
    {
      Scores.getBelteTro_args args = new Scores.getBelteTro_args();
      args.setAuthenticationToken(authToken);
      args.setRequest(request);
      sendBase("getBelteTro", args);
    }

    public BelteTroResponse recv_getBelteTro() throws AuthenticationException, UnavailableException, InvalidParameterException, TException
    {
      Scores.getBelteTro_result result = new Scores.getBelteTro_result();
      receiveBase(result, "getBelteTro");
      if (result.isSetSuccess()) {
        return result.success;
      }
      // Authentication is checked first, then unavailable before invalid parameter. This differs
      // from the scores calls above, which test invalid parameter earlier.
      if (result.ae != null) {
        throw result.ae;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      if (result.ipe != null) {
        throw result.ipe;
      }
      // Raised when the reply carries neither a response nor any of the three exceptions.
      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getBelteTro failed: unknown result");
    }

    public void send_getScoreDetails(String authToken, ScoreDetailsRequest request) throws TException
    {
      Scores.getScoreDetails_args args = new Scores.getScoreDetails_args();
      args.setAuthenticationToken(authToken);
      args.setRequest(request);
      // Uses the same operation name that recv_getScoreDetails reads back.
      sendBase("getScoreDetails", args);
    }

    public ScoreDetailsResponse recv_getScoreDetails() throws AuthenticationException, UnavailableException, InvalidParameterException, TException
    {
      Scores.getScoreDetails_result result = new Scores.getScoreDetails_result();
      receiveBase(result, "getScoreDetails");
      // Follows recv_getBelteTro step for step: success, then authentication, unavailable and
      // invalid-parameter errors, then MISSING_RESULT.
      if (result.isSetSuccess()) {
        return result.success;
      }
      if (result.ae != null) {
        throw result.ae;
      }
      if (result.ue != null) {
        throw result.ue;
      }
      if (result.ipe != null) {
        throw result.ipe;
      }
      // Raised when the reply holds no details response and no declared exception.
      throw new TApplicationException(TApplicationException.MISSING_RESULT, "getScoreDetails failed: unknown result");
    }

}
