package com.galnezo.service;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.drarorio.testing.SdkServerTestBase;
import com.sdk.settings.SdkPreferences;

import java.util.concurrent.CompletableFuture;

import org.junit.Test;
import org.robolectric.RuntimeEnvironment;

/** Job 1, the key's URL: from storage, else from the key's TXT record (then kept); a key with neither is refused. */
public class ApiKeyResolutionTest extends SdkServerTestBase {

    @Test
    public void theUrlComesFromStorageOrTheKeysTxtRecordAndAKeyWithNeitherIsRefused() throws Exception {
        dns.putTxt("dns-key.sdk.service.example", server.url() + "/");

        assertEquals(server.url(), resolve(API_KEY));
        // one trailing '=' of the key and one trailing '/' of the record are dropped
        assertEquals(server.url(), resolve("dns-key="));
        assertEquals(server.url(), new SdkPreferences(RuntimeEnvironment.getApplication()).getApiUrl("dns-key="));
        assertNull(resolve("unknown-key"));
    }

    /** What the key resolves to, as startup asks for it; null when it is refused. */
    private static String resolve(String apiKey) throws Exception {
        SdkPreferences preferences = new SdkPreferences(RuntimeEnvironment.getApplication());
        CompletableFuture<String> result = new CompletableFuture<>();
        SdkUtils.fetchApiUrlAsync(RuntimeEnvironment.getApplication(), apiKey, () -> {
            try {
                result.complete(preferences.getApiUrl(apiKey));
            } catch (Exception e) {
                result.completeExceptionally(e);
            }
        }, () -> result.complete(null)).join(20000);
        return result.getNow(null);
    }
}
