/*
 * Builds Thrift binary protocols over PinnedHttpClient from static settings shared by every client
 * it creates: pinned keys, an SSL context, a trust store and an app info header. Each client
 * captures the current settings when it is built, so the setters must run before createProtocol,
 * and later changes affect only clients created afterwards.
 */
package com.quanerio;

import android.os.Bundle;
import android.text.TextUtils;
import android.util.Log;

import com.api.ApiEndpoint;
import com.api.ApiManager;
import com.api.DiagnosticCode;

import java.util.HashSet;
import java.util.List;
import java.util.Set;
import java.util.concurrent.TimeUnit;

import java.security.GeneralSecurityException;
import java.security.KeyStore;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransportException;

public class ThriftClientProvider {
    /**
     * 30 000 ms, used for both the connect and the read timeout.
     */
    private static final int connectTimeoutMs = (int) TimeUnit.SECONDS.toMillis(30);

    private static String appInfo;
    private static Set<String> pinnedKeys;
    private static SSLContext sslContext;
    static KeyStore trustStore;

    static TBinaryProtocol createProtocol(final ApiEndpoint endpoint, final String endpointUrl) throws TTransportException {
        try {
            // The URL is the base and the endpoint path joined with no separator added, so one of
            // them must supply the slash.
            final THttpClient client = new PinnedHttpClient(endpointUrl + endpoint.getApiUrl(), sslContext, pinnedKeys);
            client.setConnectTimeout(connectTimeoutMs);
            client.setReadTimeout(connectTimeoutMs);

            // The header is left out when appInfo is null or empty.
            if (!TextUtils.isEmpty(appInfo)) {
                client.setCustomHeader("X-App-Info", appInfo);
            }

            return new TBinaryProtocol(client);
        } catch (TTransportException error) {
            ApiManager.log(Log.ERROR, "ThriftClientProvider", "Failed to create http client for '" + endpoint + "'");
            Bundle info = new Bundle();
            info.putString("Client", endpoint.getName());
            ApiManager.logDiagnostic(DiagnosticCode.API_THRIFT_FAILURE, info);
            throw error;
        }
    }

    /**
     * Sets the SPKI fingerprints to use for certificate pinning
     *
     * @param keys A list of fingerprints that match the current pins for the target
     */
    public static void setPinnedKeys(List<String> keys) {
        // Copying into a new set means later changes to the caller's list are not seen; a null
        // list makes the HashSet constructor throw.
        ThriftClientProvider.pinnedKeys = new HashSet<>(keys);
    }

    /**
     * Trusts only the certificates of the given store (instead of the platform's) for the TLS
     * handshake and the chain that pins are checked against.
     */
    public static void setTrustStore(KeyStore store) throws GeneralSecurityException {
        final TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(store);
        final SSLContext context = SSLContext.getInstance("TLS");
        context.init(null, tmf.getTrustManagers(), null);
        // Assigned only after the context has initialised, so a store that fails leaves both
        // earlier values in place.
        trustStore = store;
        sslContext = context;
    }

    static void setAppInfo(final String appInfo) {
        ThriftClientProvider.appInfo = appInfo;
    }
}
