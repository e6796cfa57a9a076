/*
 * Builds Thrift service clients for API endpoints. createClients walks a list of endpoints and
 * asks one shared RequestFactory for each. createClient hands a single endpoint to that same
 * resolver. The resolver gets a binary protocol for the endpoint and base URL from
 * ThriftClientProvider, then picks the client class with a switch on the endpoint. A transport
 * failure or an endpoint with no case is logged and yields null rather than an exception, and
 * createClients stores that null as the map value.
 */
package com.quanerio;

import android.util.Log;

import com.fenrivan.ThriftProtocolAdapter;
import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.api.RequestFactory;
import com.clients.AdaptableFormsClient;
import com.clients.BadgesClient;
import com.clients.BleDevicesClient;
import com.clients.ContentClient;
import com.drarorio.client.CoreServiceClient;
import com.clients.DevicesClient;
import com.drarorio.client.DiagnosticsServiceClient;
import com.drarorio.client.DiscountsServiceClient;
import com.drarorio.client.DriversServiceClient;
import com.clients.EmailClient;
import com.drarorio.client.EventTrackingServiceClient;
import com.clients.FaqClient;
import com.clients.FormsClient;
import com.clients.GeocodeClient;
import com.drarorio.client.GeofeatureApiClient;
import com.clients.InviteClient;
import com.drarorio.client.JourneyClient;
import com.clients.LeaderboardsClient;
import com.clients.MessagingClient;
import com.drarorio.client.NotificationClient;
import com.drarorio.client.PauseClient;
import com.drarorio.client.PolicyClient;
import com.clients.RewardsClient;
import com.drarorio.client.ScoresClient;
import com.drarorio.client.ServiceApiClient;
import com.clients.TermsClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.client.TimeServiceClient;
import com.clients.TrialClient;
import com.clients.TriggersClient;
import com.drarorio.client.UsersServiceClient;
import com.clients.VehiclesClient;

import java.util.EnumMap;
import java.util.List;
import java.util.Map;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TTransportException;

/**
 * Factory class for creating clients for {@link ApiEndpoint}s
 */
public class ApiClientFactory {

    /**
     * A single resolver serves every call; ClientResolver has no fields, so every client it
     * returns is built fresh by its switch.
     */
    private static RequestFactory resolver = new ClientResolver();

    public static Map<ApiEndpoint, ThriftServiceClient> createClients(List<ApiEndpoint> endpoints, String baseUrl) {
        // EnumMap keeps keys in the enum's declaration order and accepts null values, so an
        // endpoint whose client could not be built still gets an entry.
        Map<ApiEndpoint, ThriftServiceClient> clients = new EnumMap<>(ApiEndpoint.class);
        // A null list gives an empty map instead of an exception.
        if (endpoints != null) {
            for (ApiEndpoint target : endpoints) {
                // Null entries and repeats are skipped; for [USERS_API, null, USERS_API, CORE_API]
                // the map gets two keys and the USERS_API client is built once, and an entry
                // already holding null stops a repeat from trying again.
                if (target != null && !clients.containsKey(target)) {
                    ThriftServiceClient client = createClient(target, baseUrl);
                    clients.put(target, client);
                }
            }
        }
        return clients;
    }

    public static ThriftServiceClient createClient(ApiEndpoint target, String baseUrl) {
        // The result is null when the resolver could not build a client, so callers receive null
        // rather than an exception.
        return resolver.createRequest(target, baseUrl);
    }

    private static class ClientResolver implements RequestFactory {

        private ThriftServiceClient instantiate(ApiEndpoint target, String baseUrl) throws TTransportException {
            // The protocol is created before the switch, so a TTransportException from
            // createProtocol takes the same path as an unrecognised endpoint and ends in
            // createRequest's catch.
            TBinaryProtocol protocol = ThriftClientProvider.createProtocol(target, baseUrl);
            // Every case wraps the same protocol; CSAA_SMARTTREK_API is served by
            // ThriftProtocolAdapter, while every other case builds a dedicated client class.
            switch (target) {
                case ADAPTABLE_FORMS_API:
                    return new AdaptableFormsClient(protocol);
                case CSAA_SMARTTREK_API:
                    return new ThriftProtocolAdapter(protocol);
                case DEVICES_API:
                    return new DevicesClient(protocol);
                case VEHICLES_API:
                    return new VehiclesClient(protocol);
                case POLICIES_API:
                    return new PolicyClient(protocol);
                case DRIVERS_API:
                    return new DriversServiceClient(protocol);
                case USERS_API:
                    return new UsersServiceClient(protocol);
                case CORE_API:
                    return new CoreServiceClient(protocol);
                case GEOFEATURE_API:
                    return new GeofeatureApiClient(protocol);
                case LEADERBOARDS_API:
                    return new LeaderboardsClient(protocol);
                case EVENT_TRACKING_API:
                    return new EventTrackingServiceClient(protocol);
                case DIAGNOSTICS_API:
                    return new DiagnosticsServiceClient(protocol);
                case TIME_API:
                    return new TimeServiceClient(protocol);
                case JOURNEYS_API:
                    return new JourneyClient(protocol);
                case NOTIFICATIONS_API:
                    return new NotificationClient(protocol);
                case SERVICE_API:
                    return new ServiceApiClient(protocol);
                case MESSAGING_API:
                    return new MessagingClient(protocol);
                case PAUSES_API:
                    return new PauseClient(protocol);
                case FORMS_API:
                    return new FormsClient(protocol);
                case TERMS_API:
                    return new TermsClient(protocol);
                case SCORES_API:
                    return new ScoresClient(protocol);
                case BADGES_API:
                    return new BadgesClient(protocol);
                case FAQ_API:
                    return new FaqClient(protocol);
                case REWARDS_API:
                    return new RewardsClient(protocol);
                case TRIGGERS_API:
                    return new TriggersClient(protocol);
                case INVITE_API:
                    return new InviteClient(protocol);
                case GEOCODE_API:
                    return new GeocodeClient(protocol);
                case BLE_DEVICES_API:
                    return new BleDevicesClient(protocol);
                case TRIAL_API:
                    return new TrialClient(protocol);
                case EMAIL_API:
                    return new EmailClient(protocol);
                case CONTENT_API:
                    return new ContentClient(protocol);
                case DISCOUNTS_API:
                    return new DiscountsServiceClient(protocol);
                default:
                    // Any endpoint without a case lands here, and the exception is logged and
                    // converted to null by createRequest.
                    throw new TTransportException("ApiClient '" + target + "' not recognised");
            }
        }

        @Override
        public ThriftServiceClient createRequest(ApiEndpoint target, String baseUrl) {
            try {
                return instantiate(target, baseUrl);
            } catch (TTransportException e) {
                // The failure is logged with the endpoint name and not rethrown, so createClients
                // carries on with the remaining endpoints.
                ApiManager.log(Log.ERROR, "ApiClientResolver", "Failed to create a Client for '" + target + "'", e);
            }
            return null;
        }
    }
}
