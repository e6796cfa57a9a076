package com.quanerio;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.app.errors.PeerVerificationException;
import com.drarorio.client.TimeServiceClient;
import com.drarorio.testing.SdkServerTestBase;

import javax.net.ssl.SSLException;

import org.apache.thrift.transport.TTransportException;
import org.junit.Test;

/** Job 4: the transport takes HTTPS only, and only a certificate that its trust and pins accept. */
public class TransportTest extends SdkServerTestBase {

    private long serverTime() throws Exception {
        String token = server.store().authenticate(API_KEY, USER, PASSWORD);
        TimeServiceClient client = (TimeServiceClient) ApiClientFactory.createClient(ApiEndpoint.TIME_API, storedUrl());
        return client.getCurrentTime(token).getCurrentTime();
    }

    @Test
    public void theStandInIsReachedWithItsTrustAndPin() throws Exception {
        assertTrue(serverTime() > 0);
    }

    @Test
    public void aPlainHttpUrlIsRefused() {
        try {
            installApi(storedUrl().replace("https:", "http:"), PASSWORD);
            fail("a plain http: URL was taken");
        } catch (RuntimeException expected) {
            assertEquals("Please use HTTPS URLs for all API comms", expected.getMessage());
        }
    }

    @Test
    public void aCertificateOutsideTheTrustIsRefused() throws Exception {
        System.clearProperty(ApiManager.TRUST_STORE_SETTING);
        ApiManager.initPinning();
        try {
            serverTime();
            fail("a certificate no trusted authority signed was taken");
        } catch (TTransportException expected) {
            assertTrue(expected.getCause() instanceof SSLException);
        }
    }

    @Test
    public void aTrustedCertificateWhoseKeyIsNotPinnedIsRefused() throws Exception {
        ApiManager.applyPinning(true);
        try {
            serverTime();
            fail("a key that no pin names was taken");
        } catch (TTransportException expected) {
            assertTrue(expected.getCause() instanceof PeerVerificationException);
        }
    }
}
