package com.evvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.api.ApiManager;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.services.ServiceConfiguration;
import com.drarorio.testing.SdkServerTestBase;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job 2: the SDK configuration for the API key (the server time: com.vallarex.ServerTimeCacheTest). */
public class ConfigurationAndTimeTest extends SdkServerTestBase {

    private CompletableFuture<ServiceConfiguration> fetchSdkConfiguration(String apiKey) {
        installApi(storedUrl(), PASSWORD);
        CompletableFuture<ServiceConfiguration> result = new CompletableFuture<>();
        ApiManager.sendRequest(new SdkConfigurationTransaction(apiKey, into(result)));
        return result;
    }

    @Test
    public void theConfigurationOfTheApiKeyIsFetchedWithoutSigningIn() throws Exception {
        ServiceConfiguration configuration = fetchSdkConfiguration(API_KEY).get(20, TimeUnit.SECONDS);

        assertEquals("scope-" + API_KEY, configuration.scope);
        assertTrue(configuration.autoStartDefault);
    }

    @Test(expected = AuthenticationException.class)
    public void anUnknownApiKeyGetsNoConfiguration() throws Throwable {
        try {
            fetchSdkConfiguration("unknown-key").get(20, TimeUnit.SECONDS);
        } catch (ExecutionException error) {
            throw error.getCause();
        }
    }
}
