/*
 * Caches geofeatures for one day in the file cache, requesting them with the value given at
 * construction as the lastUpdated field.
 */
package com.vallarex;

import com.api.ApiEndpoint;
import com.alvanex.callback.ResultCallback;
import com.drarorio.client.GeofeatureApiClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.services.GeofeaturesRequest;
import com.drarorio.api.v3.definition.services.GeofeaturesResponse;
import com.vallalio.ObserverTransaction;

import org.apache.thrift.TException;

public class GeofeaturesCacheItem extends ApiCacheItem<GeofeaturesResponse> {

    /**
     * Not part of getKey, so items built with different values share one cache entry and one
     * pending fetch.
     */
    private final long requestKey;

    public GeofeaturesCacheItem(long requestKey) {
        super();

        this.requestKey = requestKey;
    }

    @Override
    public boolean isLocaleDependent() {
        return false;
    }

    @Override
    public boolean isLarge() {
        return true;
    }

    @Override
    public ResultCallback<GeofeaturesResponse> createRequest(final Object arg) {
        return new ObserverTransaction<GeofeaturesResponse>(this, ApiEndpoint.GEOFEATURE_API, "getGeofeatures") {
            @Override
            public GeofeaturesResponse doExecute(String token, ThriftServiceClient client) throws TException {
                // Cleared first so a flag from an earlier call does not carry over.
                GeofeaturesCacheItem.this.setForceRefresh(false);

                GeofeaturesResponse response = ((GeofeatureApiClient) client).getGeofeatures(
                        token,
                        GeofeaturesRequest.lastUpdated(GeofeaturesCacheItem.this.requestKey)
                );

                if (response != null) {
                    // Only a response with both fields set is returned. One without updatedAt sets
                    // forceRefresh and yields null; if that null reaches ApiCache.onSuccess it is
                    // handled as a failure, the stored copy is republished and its age re-stamped,
                    // so no refetch happens for another day.
                    if (response.isSetUpdatedAt() && response.isSetGeofeatures()) {
                        return response;
                    } else if (!response.isSetUpdatedAt()) {
                        GeofeaturesCacheItem.this.setForceRefresh(true);
                    }
                }

                return null;
            }
        };
    }

    @Override
    public byte[] toBytes(GeofeaturesResponse result) {
        return serialize(result);
    }

    @Override
    public GeofeaturesResponse fromBytes(byte[] data) {
        return deserialize(new GeofeaturesResponse(), data);
    }

    @Override
    public long getTtl() {
        return ONE_DAY_MILLIS;
    }

    @Override
    public String getKey() {
        // As a large item this is stored in the file cache as "geofeatures.bytes", which FileCache
        // names "geofeatures.bytes.cache".
        return "geofeatures";
    }
}
