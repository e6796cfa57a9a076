package com.vallarex;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertSame;
import static org.junit.Assert.assertTrue;

import com.drarorio.testing.SdkServerTestBase;

import java.io.Serializable;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job 2 (server time): the SDK's time cache item fetches the server clock as an offset, and keeps it as bytes. */
public class ServerTimeCacheTest extends SdkServerTestBase {

    @Test
    public void theServerTimeBecomesAnOffsetThatReadsBackFromItsBytes() throws Exception {
        installApi(storedUrl(), PASSWORD);
        ServerTimeCache item = new ServerTimeCache();
        CompletableFuture<Serializable> result = new CompletableFuture<>();

        item.start(new ApiCacheListener() {
            @Override public void onSuccess(ApiCacheItem<?> source, Serializable offset) {
                assertSame(item, source);
                result.complete(offset);
            }
            @Override public void onFailure(ApiCacheItem<?> source, Throwable error) { result.completeExceptionally(error); }
        }, null);
        Long offset = (Long) result.get(20, TimeUnit.SECONDS);

        assertTrue("offset " + offset, Math.abs(offset) < TimeUnit.SECONDS.toMillis(5));
        assertEquals(offset, item.fromBytes(item.toBytes(offset)));
    }
}
