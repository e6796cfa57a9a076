/*
 * Replaces THttpClient's flush so each buffered Thrift request goes out over an HttpURLConnection
 * that can use a custom SSL socket factory and check SPKI pins before any request bytes are
 * written. When pins are given, the constructor takes the first X509 trust manager from a factory
 * built on ThriftClientProvider.trustStore. It also uses reflection to reach the superclass's
 * private fields for the url, the timeouts, the headers, the request buffer and the input stream.
 * flush empties the buffer, sets up the connection from those fields, connects, checks the pins,
 * posts the data and stores the response stream back in the superclass for reading. verifyPins
 * walks the chain the trust manager validated and accepts the first certificate whose public key
 * hash is pinned.
 */
package com.quanerio;

import android.net.http.X509TrustManagerExtensions;
import android.util.Base64;
import android.util.Log;

import com.api.ApiManager;
import com.app.errors.PeerVerificationException;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.lang.reflect.Field;
import java.net.HttpURLConnection;
import java.net.URL;
import java.security.KeyStore;
import java.security.KeyStoreException;
import java.security.MessageDigest;
import java.security.NoSuchAlgorithmException;
import java.security.cert.Certificate;
import java.security.cert.CertificateException;
import java.security.cert.X509Certificate;
import java.util.Arrays;
import java.util.HashMap;
import java.util.List;
import java.util.Map;
import java.util.Set;

import javax.net.ssl.HttpsURLConnection;
import javax.net.ssl.SSLContext;
import javax.net.ssl.SSLException;
import javax.net.ssl.TrustManager;
import javax.net.ssl.TrustManagerFactory;
import javax.net.ssl.X509TrustManager;

import org.apache.thrift.transport.THttpClient;
import org.apache.thrift.transport.TTransportException;

/**
 * Wrapper class for the Apache THttpClient transport in Thrift that allows for overriding of a number
 * of values required to implement additional functionality such as SPKI certificate pinning
 */

public class PinnedHttpClient extends THttpClient {
    /**
     * Looked up once in the constructor; if one lookup fails, it is logged and the fields after it
     * in that order stay null.
     */
    private Field urlField;
    private Field connectTimeoutField;
    private Field readTimeoutField;
    private Field customHeadersField;
    private Field inputStreamField;
    private Field requestBufferField;

    /**
     * When null, the connection keeps its default socket factory.
     */
    private SSLContext sslContext;
    private X509TrustManager trustManager;
    /**
     * Base64 SHA-256 hashes of encoded public keys; when null, both the trust manager setup and
     * the pin check are skipped.
     */
    private Set<String> pinnedKeys;

    public PinnedHttpClient(final String url, final SSLContext context, final Set<String> keys) throws TTransportException {
        super(url);
        pinnedKeys = keys;
        sslContext = context;

        if (keys != null) {
            TrustManager[] trustManagers;

            try {
                final TrustManagerFactory tmf = TrustManagerFactory.getInstance(
                        TrustManagerFactory.getDefaultAlgorithm()
                );

                // A null KeyStore (no trust store setting) makes the factory use the platform's
                // default trusted certificates.
                tmf.init(ThriftClientProvider.trustStore);
                trustManagers = tmf.getTrustManagers();

                // The first X509TrustManager returned is the one used for chain validation.
                for (TrustManager tm : trustManagers) {
                    if (tm instanceof X509TrustManager) {
                        trustManager = (X509TrustManager) tm;
                        break;
                    }
                }
            } catch (NoSuchAlgorithmException | KeyStoreException certError) {
                ApiManager.log(Log.ERROR, "FloTHttpClient", "SPKI validation error", certError);
            }
        }

        try {
            // This is the direct parent of the runtime class, which is THttpClient only for
            // instances of this class itself.
            final Class aClass = getClass().getSuperclass();

            this.urlField = aClass.getDeclaredField("url_");
            this.urlField.setAccessible(true);

            this.connectTimeoutField = aClass.getDeclaredField("connectTimeout_");
            this.connectTimeoutField.setAccessible(true);

            this.readTimeoutField = aClass.getDeclaredField("readTimeout_");
            this.readTimeoutField.setAccessible(true);

            this.customHeadersField = aClass.getDeclaredField("customHeaders_");
            this.customHeadersField.setAccessible(true);

            this.inputStreamField = aClass.getDeclaredField("inputStream_");
            this.inputStreamField.setAccessible(true);

            this.requestBufferField = aClass.getDeclaredField("requestBuffer_");
            this.requestBufferField.setAccessible(true);
        } catch (NoSuchFieldException error) {
            ApiManager.log(Log.ERROR, "FloTHttpClient", "Field not found", error);
        }
    }

    //region SPKI Methods
    private List<X509Certificate> validateChain(final HttpsURLConnection connection) throws SSLException {
        final Certificate[] certificates = connection.getServerCertificates();
        final X509Certificate[] s = Arrays.copyOf(certificates, certificates.length, X509Certificate[].class);

        try {
            final X509TrustManagerExtensions tme = new X509TrustManagerExtensions(trustManager);
            // Returns the chain the trust manager built and validated for this host, which may
            // differ from the raw array the server sent.
            return tme.checkServerTrusted(s, "RSA", connection.getURL().getHost());
        } catch (CertificateException e) {
            // Wrapped as an SSLException so flush turns it into a TTransportException.
            throw new SSLException(e);
        }
    }

    private void verifyPins(final HttpsURLConnection connection) throws SSLException {
        String digestStr;

        try {
            final MessageDigest digester = MessageDigest.getInstance("SHA-256");

            for (final X509Certificate certificate : validateChain(connection)) {
                final byte[] bytes = certificate.getPublicKey().getEncoded();
                digester.update(bytes, 0, bytes.length);
                // digest() resets the digester, so each certificate's hash starts from a fresh
                // state.
                digestStr = Base64.encodeToString(digester.digest(), Base64.NO_WRAP);

                // A match on any certificate in the validated chain, whether leaf, intermediate or
                // root, is enough to accept the connection.
                if (pinnedKeys.contains(digestStr)) {
                    return;
                }
            }
        } catch (NoSuchAlgorithmException error) {
            throw new SSLException(error);
        }

        // ApiTransaction and AuthRequest check for this type as the cause of a caught exception
        // and then set the auth-in-progress flag.
        throw new PeerVerificationException("SPKI pinning failure");
    }
    //endregion

    @Override
    public void flush() throws TTransportException {
        try {
            // Each reply starts a new message, so its size counts from zero.
            resetConsumedMessageSize(-1);
            // The bytes are copied out and the buffer emptied before sending, so the next write
            // starts a new request however this send ends.
            final ByteArrayOutputStream byteOut = (ByteArrayOutputStream) requestBufferField.get(this);
            final byte[] data = byteOut.toByteArray();
            byteOut.reset();

            final URL url = (URL) urlField.get(this);
            final HttpURLConnection connection = (HttpURLConnection) url.openConnection();

            // Without a context the connection keeps the platform's default socket factory.
            if (sslContext != null) {
                if (connection instanceof HttpsURLConnection) {
                    try {
                        ((HttpsURLConnection) connection).setSSLSocketFactory(sslContext.getSocketFactory());
                    } catch (IllegalStateException error) {
                        throw new TTransportException("SSLContext is not initialized");
                    }
                }
            }

            // A timeout of zero or less leaves the connection's own default in place.
            if (this.connectTimeoutField.getInt(this) > 0) {
                connection.setConnectTimeout(this.connectTimeoutField.getInt(this));
            }

            if (this.readTimeoutField.getInt(this) > 0) {
                connection.setReadTimeout(this.readTimeoutField.getInt(this));
            }

            connection.setRequestMethod("POST");
            connection.setRequestProperty("Content-Type", "application/x-thrift");
            connection.setRequestProperty("Accept", "application/x-thrift");
            connection.setRequestProperty("User-Agent", "Java/THttpClient");

            Map<String, String> customHeaders = (HashMap) customHeadersField.get(this);

            if (customHeaders != null) {
                for (final Map.Entry<String, String> header : customHeaders.entrySet()) {
                    connection.setRequestProperty(header.getKey(), header.getValue());
                }
            }

            connection.setDoOutput(true);
            // Connecting before writing lets the pins be checked after the TLS handshake but
            // before any request body leaves.
            connection.connect();

            // Plain HTTP connections and clients without pins skip the check.
            if (pinnedKeys != null && connection instanceof HttpsURLConnection) {
                try {
                    verifyPins((HttpsURLConnection) connection);
                } catch (SSLException error) {
                    // Disconnects so the connection that failed the pin check is not used to send
                    // anything.
                    connection.disconnect();
                    throw error;
                }
            }

            connection.getOutputStream().write(data);
            int responseCode = connection.getResponseCode();

            // Any code but 200 fails, including other 2xx codes.
            if (responseCode != 200) {
                connection.disconnect();
                throw new TTransportException("HTTP Response code: " + responseCode);
            }

            // Stored in the superclass field so the inherited read methods consume this response.
            inputStreamField.set(this, connection.getInputStream());
        } catch (SSLException error) {
            throw new TTransportException(error);
        } catch (IOException error) {
            ApiManager.log(Log.ERROR, "FloTHttpClient", "Tx failed", error);
            throw new TTransportException(error);
        } catch (IllegalAccessException error) {
            ApiManager.log(Log.ERROR, "FloTHttpClient", "Illegal access", error);
        }
    }
}
