/*
 * Cache entry for policy targets, kept one day under a fixed key and not locale dependent. Unlike
 * the other entries it fetches through a PolicyTargetsFetcher and forwards success or failure to
 * this cache's callback, passing the cache itself as the entry.
 */
package com.vallarex;

import com.alvanex.callback.ResultCallback;
import com.solvonex.PolicyTargetsFetcher;
import com.drarorio.api.v3.definition.services.PolicyTargetsResponse;

public class PolicyTargetsCache extends ApiCacheItem<PolicyTargetsResponse> {

    @Override
    public long getTtl() {
        return ONE_DAY_MILLIS;
    }

    @Override
    public PolicyTargetsResponse fromBytes(byte[] bytes) {
        return deserialize(new PolicyTargetsResponse(), bytes);
    }

    @Override
    public ResultCallback<PolicyTargetsResponse> createRequest(Object param) {
        // The param argument is not used here.
        return new PolicyTargetsFetcher() {

            @Override
            public void onSuccess(PolicyTargetsResponse response) {
                // getCallback() is read when the response arrives, so whichever callback is set at
                // that moment receives it.
                PolicyTargetsCache.this.getCallback().onSuccess(PolicyTargetsCache.this, response);
            }

            @Override
            public void onFailure(Throwable e) {
                PolicyTargetsCache.this.getCallback().onFailure(PolicyTargetsCache.this, e);
            }
        };
    }

    @Override
    public byte[] toBytes(PolicyTargetsResponse obj) {
        return serialize(obj);
    }

    @Override
    public String getKey() {
        return "PolicyTargetsCache";
    }

    @Override
    public boolean isLarge() {
        return false;
    }

    @Override
    public boolean isLocaleDependent() {
        return false;
    }
}
