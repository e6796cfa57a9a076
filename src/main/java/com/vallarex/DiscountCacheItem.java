/*
 * Caches the current user's discount for one hour, in persistent storage rather than the file
 * cache, with no locale check.
 */
package com.vallarex;

import com.api.ApiEndpoint;
import com.alvanex.callback.ResultCallback;
import com.drarorio.client.DiscountsServiceClient;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.api.v3.definition.data.EmptyRequest;
import com.drarorio.api.v3.definition.services.Discount;
import com.drarorio.api.v3.definition.services.DiscountCodeRequest;
import com.vallalio.ObserverTransaction;

import org.apache.thrift.TException;

public class DiscountCacheItem extends ApiCacheItem<Discount> {

    public DiscountCacheItem() {
        super();
    }

    @Override
    public boolean isLocaleDependent() {
        return false;
    }

    @Override
    public boolean isLarge() {
        return false;
    }

    @Override
    public long getTtl() {
        return ONE_HOUR_MILLIS;
    }

    @Override
    public ResultCallback<Discount> createRequest(final Object arg) {
        // Asks the discounts service for the discount of the current user, using the token it is
        // given.
        return new ObserverTransaction<Discount>(this, ApiEndpoint.DISCOUNTS_API, "getDiscount") {
            @Override
            public Discount doExecute(String token, ThriftServiceClient client) throws TException {
                DiscountCodeRequest request = new DiscountCodeRequest();
                request.setByCurrentUser(new EmptyRequest());

                Discount response = ((DiscountsServiceClient) client).getDiscount(token, request);
                // A response with no discount set throws instead of being returned, so an empty
                // discount is never a result.
                if (response != null && response.isSetDiscount()) {
                    return response;
                } else {
                    throw new TException("Discount is not set");
                }
            }
        };
    }

    @Override
    public byte[] toBytes(Discount result) {
        return serialize(result);
    }

    @Override
    public Discount fromBytes(byte[] data) {
        return deserialize(new Discount(), data);
    }

    @Override
    public String getKey() {
        // With the cache prefix this gives keys such as "com.drarorio.core.apicacher.Discount.age"
        // for the age and "com.drarorio.core.apicacher.Discount.bytes" for the payload.
        return "Discount";
    }
}
