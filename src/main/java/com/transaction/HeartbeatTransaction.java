package com.transaction;

import android.util.Log;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.drarorio.client.EventTrackingServiceClient;
import com.drarorio.client.ServiceApiClient;
import com.drarorio.client.ThriftServiceClient;
import com.alvanex.callback.ResultCallback;
import com.drarorio.api.v3.definition.data.Service;
import com.drarorio.api.v3.definition.services.AppHeartbeatRequest;
import com.drarorio.api.v3.definition.services.HeartbeatRequest;
import com.drarorio.api.v3.definition.services.ServiceConfiguration;
import com.drarorio.api.v3.definition.services.ServiceConfigurationRequest;

import java.util.Arrays;
import java.util.List;
import java.util.Map;

import org.apache.thrift.TException;

/**
 * Handles the device heartbeat:
 * <ul>
 * <li>
 * {@link #getScopes()} lists the API clients needed for the heartbeat.
 * </li>
 * <li>
 * {@link #execute(String, Map)} retrieves the current service configuration.
 *
 * @see ServiceConfiguration
 * </li>
 * <li>
 * If the service configuration defines a heartbeat feature with a non-zero check frequency, the heartbeat is sent
 * and the larger of the default interval and the check frequency is returned. Otherwise the quiet interval is returned.
 * </li>
 * <li>
 * {@link #onIntervalUpdated(Long)} passes the interval to the {@link HeartbeatListener}.
 * </li>
 * </ul>
 * <p>
 * Failures are passed to the listener through {@link #onFailure(Throwable)}.
 *
 * @see HeartbeatListener
 */
public class HeartbeatTransaction implements ResultCallback<Long> {

    private static final String TAG = "Ds/HeartBeatTransaction";

    private final AppHeartbeatRequest heartbeatRequest;
    private final String appId;
    private final String appVersion;
    private final long defaultInterval;
    private final long quietInterval;
    private final HeartbeatListener listener;

    /**
     * Intervals are in milliseconds. The same heartbeat request is reused on every execute.
     */
    public HeartbeatTransaction(String appId,
                                String appVersion,
                                AppHeartbeatRequest heartbeatRequest,
                                long defaultServiceCheckFrequencyMillis,
                                long quietServiceCheckFrequencyMillis,
                                HeartbeatListener listener) {
        this.appId = appId;
        this.appVersion = appVersion;
        this.heartbeatRequest = heartbeatRequest;
        defaultInterval = defaultServiceCheckFrequencyMillis;
        quietInterval = quietServiceCheckFrequencyMillis;
        this.listener = listener;
    }

    @Override
    public List<ApiEndpoint> getScopes() {
        return Arrays.asList(ApiEndpoint.SERVICE_API, ApiEndpoint.EVENT_TRACKING_API);
    }

    @Override
    public Long execute(String anyAccessToken, Map<ApiEndpoint, ThriftServiceClient> clients) throws TException {
        ServiceConfigurationRequest configurationRequest = new ServiceConfigurationRequest(appId, appVersion, Service.APP);
        // The cast relies on the clients map holding a ServiceApiClient under SERVICE_API, one of
        // the scopes listed in getScopes.
        ServiceApiClient serviceApiClient = (ServiceApiClient) clients.get(ApiEndpoint.SERVICE_API);
        ServiceConfiguration serviceConfiguration = serviceApiClient.getUserConfiguration(anyAccessToken,
                configurationRequest);

        // A missing configuration aborts as an error instead of falling back to the quiet
        // interval.
        if (serviceConfiguration == null) {
            ApiManager.log(Log.VERBOSE, TAG, "Null service config! Throwing an exception and aborting this heartbeat.");
            throw new TException("Null Service Configuration");
        }

        long delayed = 0;

        // The heartbeat is only sent when the feature is present and its check frequency is
        // non-zero.
        if (serviceConfiguration.isSetHeartbeatFeature() &&
                (serviceConfiguration.getHeartbeatFeature().getCheckFrequency() != 0)) {

            // The message for the heartbeat is set once, on creation by the caller
            EventTrackingServiceClient eventClient = (EventTrackingServiceClient) clients.get(ApiEndpoint.EVENT_TRACKING_API);
            eventClient.heartbeat(anyAccessToken, HeartbeatRequest.appHeartbeatRequest(heartbeatRequest));

            // The interval never drops below the default. With a default of 60000, a frequency of
            // 30000 gives 60000 and one of 120000 gives 120000.
            delayed = Math.max(defaultInterval, serviceConfiguration.getHeartbeatFeature().getCheckFrequency());

            ApiManager.log(Log.VERBOSE, TAG, "Heartbeat success. returning new interval of " + delayed);
        } else {
            ApiManager.log(Log.VERBOSE, TAG, "No heartbeat feature set or check frequency is 0, not heartbeating and returning heartbeat " +
                    "interval of 0 (Quell heartbeats)");
            // No heartbeat is sent. The configured quiet interval is returned whatever the service
            // asked for.
            delayed = quietInterval;
        }

        return delayed;
    }

    @Override
    public String getServiceName() {
        // Uses the runtime class, so a subclass reports its own name.
        return HeartbeatTransaction.this.getClass().getSimpleName();
    }

    @Override
    public void onSuccess(Long interval) {
        // The listener is optional. With none, interval updates are dropped.
        if (listener != null) {
            listener.onIntervalUpdated(interval);
        }
    }

    @Override
    public void onFailure(Throwable t) {
        ApiManager.log(Log.VERBOSE, TAG, "Heartbeat transaction failed", t);
        if (listener != null) {
            listener.onError(t);
        }
    }

    @Override
    public String getDescription() {
        return "heartbeat";
    }

    @Override
    public boolean isEnabled() {
        return true;
    }

    /**
     * Interface to monitor service heartbeat events.
     */
    public interface HeartbeatListener {

        /**
         * Called when the current service heartbeat is updated.
         *
         * @param intervalMillis The length of time until the next heartbeat.
         */
        void onIntervalUpdated(Long intervalMillis);

        /**
         * Called when the heartbeat transaction fails.
         *
         * @param e The exception that caused the heartbeat to fail
         */
        void onError(Throwable e);
    }
}
