package com.auth;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNotNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.drarorio.api.v3.definition.data.SDKCredentials;
import com.drarorio.api.v3.definition.exceptions.AuthenticationException;
import com.drarorio.api.v3.definition.services.ServiceConfiguration;
import com.drarorio.client.ThriftServiceClient;
import com.drarorio.testing.SdkServerTestBase;
import com.evvatro.UserConfigurationTransaction;
import com.quanerio.ApiClientFactory;

import java.util.Collections;
import java.util.Map;
import java.util.concurrent.CompletableFuture;
import java.util.concurrent.TimeUnit;

import org.junit.Test;

/** Job 1: sign-in with good and wrong credentials, and a new sign-in once a token has expired. */
public class AuthenticationTest extends SdkServerTestBase {

    private static Map<ApiEndpoint, ThriftServiceClient> core() {
        return ApiClientFactory.createClients(Collections.singletonList(ApiEndpoint.CORE_API), storedUrl());
    }

    @Test
    public void goodCredentialsGiveATokenAndTheScope() throws Exception {
        AuthenticationTransaction auth = new AuthenticationTransaction(new SDKCredentials(API_KEY, USER, PASSWORD), null);
        String token = auth.execute(null, core());

        assertNotNull(token);
        assertEquals(account, server.store().session(token));
        assertEquals(account.userId, auth.getResult().getScope());
    }

    @Test
    public void wrongCredentialsThrowAuthenticationException() throws Exception {
        AuthenticationTransaction auth = new AuthenticationTransaction(new SDKCredentials(API_KEY, USER, "wrong"), null);
        try {
            auth.execute(null, core());
            fail("signed in with a wrong password");
        } catch (AuthenticationException expected) {
            assertEquals("invalid_credentials", expected.getMessage());
        }
    }

    @Test
    public void aCallWithAnExpiredTokenSignsInAgainAndIsSentAgain() throws Exception {
        installApi(storedUrl(), PASSWORD);
        assertEquals(account.configuration, fetchUserConfiguration().get(20, TimeUnit.SECONDS));

        int signIns = server.store().signIns();
        server.store().expireTokens();
        assertEquals(account.configuration, fetchUserConfiguration().get(20, TimeUnit.SECONDS));
        assertEquals(signIns + 1, server.store().signIns());
    }

    @Test
    public void aWrongPasswordFailsQueuedCalls() throws Exception {
        installApi(storedUrl(), "wrong");
        try {
            fetchUserConfiguration().get(20, TimeUnit.SECONDS);
            fail("a call went through without a valid sign-in");
        } catch (java.util.concurrent.ExecutionException expected) {
            assertTrue(expected.getCause() instanceof AuthenticationException);
            assertEquals("invalid_credentials", expected.getCause().getMessage());
        }
    }

    private CompletableFuture<ServiceConfiguration> fetchUserConfiguration() {
        CompletableFuture<ServiceConfiguration> result = new CompletableFuture<>();
        ApiManager.sendRequest(new UserConfigurationTransaction(account.userId, "device-1", into(result)));
        return result;
    }
}
