package com.evvatro;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.alvanex.callback.Callback;
import com.api.ApiManager;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.services.ServiceConfiguration;
import com.drarorio.testing.SdkServerTestBase;
import com.quanerio.ApiAuthController;

import java.util.concurrent.CompletableFuture;
import java.util.concurrent.ExecutionException;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job 2: the SDK configuration for the API key (the server time: com.vallarex.ServerTimeCacheTest). */
public class ConfigurationAndTimeTest extends SdkServerTestBase {

    private CompletableFuture<ServiceConfiguration> fetchSdkConfiguration(String apiKey) {
        Platform platform = new Platform(storedUrl(), PASSWORD);
        ApiManager.install(new ApiAuthController(platform), platform);
        CompletableFuture<ServiceConfiguration> result = new CompletableFuture<>();
        ApiManager.sendRequest(new SdkConfigurationTransaction(apiKey, new Callback<ServiceConfiguration>() {
            @Override public void onSuccess(ServiceConfiguration response) { result.complete(response); }
            @Override public void onFailure(Throwable throwable) { result.completeExceptionally(throwable); }
        }));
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
