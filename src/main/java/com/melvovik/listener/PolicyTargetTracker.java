/*
 * Holds the policy's driver and vehicle targets, loaded through an ApiCache, and checks
 * identifiers against them. setService creates the cache and at once feeds its stored value
 * through onSuccess. refreshTargets and validateTarget request refreshes. onSuccess replaces all
 * four target fields from the response, then either switches tracking on or checks the active
 * telematics context. After clearService the cache is gone, so refreshes are skipped and
 * validation uses the last targets held.
 */
package com.melvovik.listener;

import com.vallarex.ApiCache;
import com.vallarex.ApiCacheItem;
import com.vallarex.ApiCacheListener;
import com.vallarex.PolicyTargetsCache;
import com.galnezo.service.FloSdkServiceImpl;
import com.galnezo.service.ScoreTarget;
import com.drarorio.api.v3.definition.services.PolicyTargetsResponse;
import com.drarorio.sdk.FloService;
import com.drarorio.sdk.enums.FloErrorCode;
import com.drarorio.sdk.exceptions.FloInvalidParameterException;
import com.drarorio.sdk.exceptions.FloInvalidStateException;
import com.drarorio.sdk.internal.BaseService;
import com.drarorio.sdk.wrappers.FloTelematicsContext;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.List;

/** Wrapper to impose Policy Target rules on SDK interface */
public class PolicyTargetTracker extends BaseService implements ApiCacheListener {

    /**
     * Defaults are empty, so validation before any response rejects every driver and vehicle
     * identifier.
     */
    private String driverId = "";
    private String policyId = "";
    private List<String> driverIds = new ArrayList<>();
    private List<String> vehicleIds = new ArrayList<>();
    /**
     * Non-null only between setService and clearService.
     */
    private ApiCache apiCache;

    @Override
    public void clearService() {
        super.clearService();
        apiCache = null;
    }

    @Override
    public void setService(FloSdkServiceImpl svc) {
        super.setService(svc);
        // This tracker is passed to the cache as its listener.
        apiCache = new ApiCache(this, svc, null);

        PolicyTargetsCache tc = new PolicyTargetsCache();
        // A null stored value is ignored by onSuccess, leaving the empty defaults in place.
        Serializable res = apiCache.readStored(tc);
        onSuccess(tc, res);
    }

    public void refreshTargets(boolean reset) {
        if (apiCache != null) {
            // With reset, the age is reset before the refresh is requested. Without an apiCache
            // nothing happens.
            if (reset) {
                apiCache.resetAge(new PolicyTargetsCache());
            }

            apiCache.refresh(new PolicyTargetsCache());
        }
    }

    /**
     * For the provided target and identifier, check validity against the stored targets.
     * @param target which type of target to verify
     * @param identifier the value assigned to that target for verification
     * @throws FloInvalidParameterException if the identified target is invalid
     */
    public void validateTarget(ScoreTarget target, String identifier) throws FloInvalidParameterException {
        // The refresh is only requested here, and the checks that follow read the fields as they
        // are at that moment.
        if (apiCache != null) {
            apiCache.refresh(new PolicyTargetsCache());
        }

        // For example, DRIVER with "d2" against driver IDs ["d1"] throws. A null target, or any
        // other target type, passes without a check.
        if (target == ScoreTarget.DRIVER && !getDriverIds().contains(identifier)) {
            throw new FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Driver ID not found: "+identifier);
        }
        if (target == ScoreTarget.VEHICLE && !getVehicleIds().contains(identifier)) {
            throw new FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Vehicle ID not found: "+identifier);
        }
        // The policy comparison ignores case, so "POL1" matches "pol1". A null identifier never
        // matches and throws.
        if (target == ScoreTarget.POLICY && !getPolicyId().equalsIgnoreCase(identifier)) {
            throw new FloInvalidParameterException(FloErrorCode.INVALID_PARAMETER, "Policy ID not found: "+identifier);
        }
    }

    @Override
    public void onSuccess(ApiCacheItem item, Serializable responseData) {
        // Responses with no data, for other cache items, or arriving while there is no service are
        // ignored.
        if (responseData != null && item instanceof PolicyTargetsCache && service != null) {
            // Assumes the data stored for PolicyTargetsCache is a PolicyTargetsResponse; anything
            // else throws ClassCastException.
            PolicyTargetsResponse targets = (PolicyTargetsResponse) responseData;
            this.driverId = targets.getDriverId();
            this.policyId = targets.getPolicyId();
            this.driverIds = targets.getDriverIds();
            this.vehicleIds = targets.getVehicleIds();

            // If the tracker's own driver ID is missing from the target list, tracking is switched
            // on. Otherwise an active context is reported as invalid unless both its driver and
            // its vehicle are among the targets.
            if (!driverIds.contains(driverId)) {
                service.setTracking(true);
            } else {
                // check if there's something in the context
                try {
                    FloTelematicsContext context = FloService.getTelematicsManager().getTelematicsContext();

                    if (context != null && context.isActive()) {
                        if (!driverIds.contains(context.getDriverId()) || !vehicleIds.contains(context.getVehicleId())) {
                            service.reportInvalidContext();
                        }
                    }
                }
                catch (FloInvalidStateException ise) {
                    // fine, nothing can have been set
                }
            }
        }
    }

    /**
     * A failed refresh keeps the previous targets.
     */
    @Override
    public void onFailure(ApiCacheItem item, Throwable throwable) {
        // no application action
    }

    public String getDriverId() {
        return driverId;
    }

    public String getPolicyId() {
        return policyId;
    }

    /**
     * Returns the list held in the field itself, which is replaced on each successful response.
     */
    public List<String> getDriverIds() {
        return driverIds;
    }

    public List<String> getVehicleIds() {
        return vehicleIds;
    }
}
