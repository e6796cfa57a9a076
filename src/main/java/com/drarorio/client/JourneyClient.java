/*
 * Wraps the journey calls of the generated Journeys Thrift types as blocking client methods that
 * share one protocol. Each call comes as three methods. A combined method runs the send step and
 * then the receive step. The send method fills a fresh generated args object and passes it with
 * the call name to sendBase. The receive method reads the matching result object through
 * receiveBase and turns it into a return value or a thrown exception. A caller using the split
 * methods must call each receive after its own send, since the reply is read under the same call
 * name.
 */
package com.drarorio.client;

import com.drarorio.api.v3.definition.data.JourneyPartUploadRequest;
import com.drarorio.api.v3.definition.data.JourneyPartUploadResponse;
import com.drarorio.api.v3.definition.data.Pagination;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.exceptions.InvalidParameterException;
import com.drarorio.api.v3.definition.exceptions.ObjectNotFoundException;
import com.drarorio.api.v3.definition.exceptions.UnavailableException;
import com.drarorio.api.v3.definition.services.ExtendedJourneySummaries;
import com.drarorio.api.v3.definition.services.GalneTor;
import com.drarorio.api.v3.definition.services.JourneyTagUpdateException;
import com.drarorio.api.v3.definition.services.JourneyWithScoresSearchType;
import com.drarorio.api.v3.definition.services.Journeys;
import com.drarorio.api.v3.definition.services.LatLon;
import com.drarorio.api.v3.definition.services.LatLonEvent;
import com.drarorio.api.v3.definition.services.UpdateJourneyTagRequest;
import com.drarorio.api.v3.definition.services.UpdateJourneyTagResponse;

import java.util.List;

import org.apache.thrift.TApplicationException;
import org.apache.thrift.TException;
import org.apache.thrift.protocol.TProtocol;

/**
 * Holds no state of its own; all reading and writing goes through the inherited sendBase and
 * receiveBase.
 */
public class JourneyClient extends ThriftServiceClient {

    /**
     * The one protocol given here is passed as both base-class arguments, so requests and replies
     * use the same protocol object.
     */
    public JourneyClient(TProtocol prot) {
        super(prot, prot);
    }

    /**
     * Blocks through both steps; if the send step throws, nothing is read and the receive step
     * never runs.
     */
    public List<GalneTor> fetchJourneySummaries(String accountToken, List<String> clientIds)
            throws AuthenticationException, ObjectNotFoundException, UnavailableException, TException {
        sendGetJourneySummaries(accountToken, clientIds);
        return receiveJourneySummaries();
    }

    public void sendGetJourneySummaries(String accountToken, List<String> clientIds)
            throws TException {
        // clientIds is set exactly as the caller passed it, with no check here for a null or empty
        // list.
        Journeys.getJourneySummaries_args args = new Journeys.getJourneySummaries_args();
        args.setAccountToken(accountToken);
        args.setClientIds(clientIds);
        sendBase("getJourneySummaries", args);
    }

    public List<GalneTor> receiveJourneySummaries()
            throws AuthenticationException, ObjectNotFoundException, UnavailableException, TException {
        Journeys.getJourneySummaries_result result = new Journeys.getJourneySummaries_result();
        // receiveBase fills this result object from the reply and is given the same name that
        // sendBase used, which keeps send and receive paired.
        receiveBase(result, "getJourneySummaries");
        // A set success value wins over every exception field; otherwise only the first non-null
        // field in the order ae, onfe, ue is thrown, so a reply carrying both onfe and ue throws
        // onfe.
        if (result.isSetSuccess())
            return result.success;
        if (result.ae != null)
            throw result.ae;
        if (result.onfe != null)
            throw result.onfe;
        if (result.ue != null)
            throw result.ue;
        // Reached when the reply holds neither a value nor any checked exception, so a missing
        // list is reported as MISSING_RESULT instead of being returned as null.
        throw new TApplicationException(TApplicationException.MISSING_RESULT,
                "getJourneySummaries failed: unknown result");
    }

    public ExtendedJourneySummaries fetchJourneySummariesWithScores(String accountToken, JourneyWithScoresSearchType journeyWithScoresSearchType, Pagination pagination)
            throws AuthenticationException, InvalidParameterException, UnavailableException, TException {
        sendGetJourneySummariesWithScores(accountToken, journeyWithScoresSearchType, pagination);
        return receiveJourneySummariesWithScores();
    }

    public void sendGetJourneySummariesWithScores(String accountToken, JourneyWithScoresSearchType journeyWithScoresSearchType, Pagination pagination)
            throws TException {
        Journeys.getJourneySummariesWithScores_args args = new Journeys.getJourneySummariesWithScores_args();
        args.setAccountToken(accountToken);
        // The search type and pagination travel unchanged; this client makes a single request per
        // call and does not walk further pages itself.
        args.setSearchType(journeyWithScoresSearchType);
        args.setPagination(pagination);
        sendBase("getJourneySummariesWithScores", args);
    }

    public ExtendedJourneySummaries receiveJourneySummariesWithScores()
            throws AuthenticationException, InvalidParameterException, UnavailableException, TException {
        Journeys.getJourneySummariesWithScores_result result = new Journeys.getJourneySummariesWithScores_result();
        receiveBase(result, "getJourneySummariesWithScores");
        // Same order as the other receive methods: success first, then ae, onfe and ue, then
        // MISSING_RESULT.
        if (result.isSetSuccess()) {
            return result.success;
        }
        if (result.ae != null) {
            throw result.ae;
        }
        if (result.onfe != null) {
            throw result.onfe;
        }
        if (result.ue != null) {
            throw result.ue;
        }
        throw new TApplicationException(TApplicationException.MISSING_RESULT,
                "getJourneySummariesWithScores failed: unknown result");
    }

    /**
     * Declares five service exceptions besides TException, the widest set of any call in this
     * client.
     */
    public UpdateJourneyTagResponse updateJourneyTag(String accountToken, UpdateJourneyTagRequest request)
            throws AuthenticationException, ObjectNotFoundException, JourneyTagUpdateException,
            UnavailableException, InvalidParameterException, TException {
        sendUpdateJourneyTag(accountToken, request);
        return receiveUpdateJourneyTag();
    }

    public void sendUpdateJourneyTag(String accountToken, UpdateJourneyTagRequest request)
            throws TException {
        Journeys.updateJourneyTag_args args = new Journeys.updateJourneyTag_args();
        args.setAccountToken(accountToken);
        // The request object is sent as given; no fields of it are checked or filled in here.
        args.setRequest(request);
        sendBase("updateJourneyTag", args);
    }

    public UpdateJourneyTagResponse receiveUpdateJourneyTag()
            throws AuthenticationException, ObjectNotFoundException, JourneyTagUpdateException,
            UnavailableException, InvalidParameterException, TException {
        Journeys.updateJourneyTag_result result = new Journeys.updateJourneyTag_result();
        receiveBase(result, "updateJourneyTag");
        // Checked in the order ae, onfe, jtue, ue, ipe; the first one set is the one thrown, so a
        // reply with both jtue and ipe set throws jtue.
        if (result.isSetSuccess()) {
            return result.success;
        }
        if (result.ae != null) {
            throw result.ae;
        }
        if (result.onfe != null) {
            throw result.onfe;
        }
        if (result.jtue != null) {
            throw result.jtue;
        }
        if (result.ue != null) {
            throw result.ue;
        }
        if (result.ipe != null) {
            throw result.ipe;
        }
        throw new TApplicationException(TApplicationException.MISSING_RESULT,
                "updateJourneyTag failed: unknown result");
    }

    /**
     * Each call sends exactly what one request holds; this client does not split or join journey
     * data into parts.
     */
    public JourneyPartUploadResponse uploadJourneyPart(String accountToken, JourneyPartUploadRequest request)
            throws AuthenticationException, InvalidParameterException, UnavailableException, TException {
        sendUploadJourneyPart(accountToken, request);
        return receiveUploadJourneyPart();
    }

    public void sendUploadJourneyPart(String accountToken, JourneyPartUploadRequest request)
            throws TException {
        Journeys.uploadJourneyPart_args args = new Journeys.uploadJourneyPart_args();
        args.setAccountToken(accountToken);
        args.setRequest(request);
        sendBase("uploadJourneyPart", args);
    }

    public JourneyPartUploadResponse receiveUploadJourneyPart()
            throws AuthenticationException, InvalidParameterException, UnavailableException, TException {
        Journeys.uploadJourneyPart_result result = new Journeys.uploadJourneyPart_result();
        receiveBase(result, "uploadJourneyPart");
        if (result.isSetSuccess()) {
            return result.success;
        }
        // Here ipe is checked before ue, so a reply carrying both throws
        // InvalidParameterException, not UnavailableException.
        if (result.ae != null) {
            throw result.ae;
        }
        if (result.ipe != null) {
            throw result.ipe;
        }
        if (result.ue != null) {
            throw result.ue;
        }
        throw new TApplicationException(TApplicationException.MISSING_RESULT,
                "uploadJourneyPart failed: unknown result");
    }

    /**
     * Works like the other combined methods; the this-qualified calls make no difference to
     * behaviour.
     */
    public List<LatLon> fetchJourneyMapPoints(String accountToken, String clientId)
            throws AuthenticationException, ObjectNotFoundException, UnavailableException, TException {
        this.sendGetJourneyMapPoints(accountToken, clientId);
        return this.receiveJourneyMapPoints();
    }

    public void sendGetJourneyMapPoints(String accountToken, String clientId) throws TException {
        Journeys.getJourneyMapPoints_args args = new Journeys.getJourneyMapPoints_args();
        args.setAccountToken(accountToken);
        // A single clientId is sent here, where fetchJourneySummaries sends a list of them.
        args.setClientId(clientId);
        this.sendBase("getJourneyMapPoints", args);
    }

    public List<LatLon> receiveJourneyMapPoints() throws AuthenticationException, ObjectNotFoundException, UnavailableException, TException {
        Journeys.getJourneyMapPoints_result result = new Journeys.getJourneyMapPoints_result();
        this.receiveBase(result, "getJourneyMapPoints");
        if (result.isSetSuccess()) {
            return result.success;
        }
        if (result.ae != null) {
            throw result.ae;
        }
        if (result.onfe != null) {
            throw result.onfe;
        }
        if (result.ue != null) {
            throw result.ue;
        }
        throw new TApplicationException(TApplicationException.MISSING_RESULT, "getJourneyMapPoints failed: unknown result");
    }

    public List<LatLonEvent> fetchJourneyEvents(String accountToken, String clientId, String languageCode)
            throws AuthenticationException, ObjectNotFoundException, UnavailableException, TException {
        // The clientId argument lands in the request's clientJourneyId field through
        // sendGetJourneyEvents.
        this.sendGetJourneyEvents(accountToken, clientId, languageCode);
        return this.receiveJourneyEvents();
    }

    public void sendGetJourneyEvents(String accountToken, String clientJourneyId, String languageCode) throws TException {
        Journeys.getJourneyEvents_args args = new Journeys.getJourneyEvents_args();
        args.setAccountToken(accountToken);
        args.setClientJourneyId(clientJourneyId);
        // languageCode is passed through as given; no default is applied here when it is null.
        args.setLanguageCode(languageCode);
        this.sendBase("getJourneyEvents", args);
    }

    public List<LatLonEvent> receiveJourneyEvents() throws AuthenticationException, ObjectNotFoundException, UnavailableException, TException{
        Journeys.getJourneyEvents_result result = new Journeys.getJourneyEvents_result();
        this.receiveBase(result, "getJourneyEvents");
        // Returns the event list when set; otherwise ae, onfe and ue are tried in turn before
        // MISSING_RESULT is thrown.
        if (result.isSetSuccess()) {
            return result.success;
        }
        if (result.ae != null) {
            throw result.ae;
        }
        if (result.onfe != null) {
            throw result.onfe;
        }
        if (result.ue != null) {
            throw result.ue;
        }
        throw new TApplicationException(TApplicationException.MISSING_RESULT, "getJourneyEvents failed: unknown result");
    }

}
