package stubs.sdk;

import com.drarorio.api.v3.definition.services.Core;
import com.drarorio.api.v3.definition.services.Diagnostics;
import com.drarorio.api.v3.definition.services.Discounts;
import com.drarorio.api.v3.definition.services.DriversService;
import com.drarorio.api.v3.definition.services.EventTracking;
import com.drarorio.api.v3.definition.services.GeofeatureApi;
import com.drarorio.api.v3.definition.services.Journeys;
import com.drarorio.api.v3.definition.services.Notifications;
import com.drarorio.api.v3.definition.services.Pauses;
import com.drarorio.api.v3.definition.services.Policies;
import com.drarorio.api.v3.definition.services.Scores;
import com.drarorio.api.v3.definition.services.ServiceApi;
import com.drarorio.api.v3.definition.services.TimeService;
import com.drarorio.api.v3.definition.services.Users;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.security.KeyPair;
import java.security.MessageDigest;
import java.util.Base64;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

import org.apache.thrift.TException;
import org.apache.thrift.TProcessor;
import org.apache.thrift.protocol.TBinaryProtocol;
import org.apache.thrift.transport.TIOStreamTransport;

import stubs.StandInTls;

/**
 * Stand-in for the telematics SDK's server (it can't be had here): Thrift (TBinaryProtocol) over
 * HTTPS POST on 127.0.0.1, one processor per /v3/&lt;service&gt; path, built from the same IDL
 * (src/main/thrift) as the SDK. Its certificate is made at start; {@link #trustStore()} and
 * {@link #pin()} are what the SDK's trust and pin settings take. What it answers comes from
 * {@link SdkStore}, which keeps what it receives.
 *
 * Run on its own: {@code java stubs.sdk.SdkStandInServer [port] [apiKey user password]} (test class
 * path); it prints the URL to store as key_url_&lt;apiKey&gt;, the pin and the trust store file.
 */
public class SdkStandInServer {

    public static final String TRUST_STORE_PASSWORD = "stand-in";

    private final HttpsServer server;
    private final ExecutorService executor = Executors.newCachedThreadPool();
    private final SdkStore store = new SdkStore();
    private final File trustStore;
    private final String pin;
    private final String logPublicKey;

    private SdkStandInServer(int port) throws Exception {
        StandInTls tls = new StandInTls("SDK stand-in");
        KeyPair keys = tls.keys;
        trustStore = File.createTempFile("sdk-stand-in-trust", ".p12");
        trustStore.deleteOnExit();
        try (OutputStream out = new FileOutputStream(trustStore)) {
            tls.trustStore().store(out, TRUST_STORE_PASSWORD.toCharArray());
        }
        pin = Base64.getEncoder().encodeToString(
                MessageDigest.getInstance("SHA-256").digest(keys.getPublic().getEncoded()));

        server = tls.server(port);
        server.setExecutor(executor);
        SdkHandlers handlers = new SdkHandlers(store, keys.getPrivate());
        logPublicKey = Base64.getEncoder().encodeToString(keys.getPublic().getEncoded());
        serve("/v3/core", new Core.Processor<>(handlers.core));
        serve("/v3/service", new ServiceApi.Processor<>(handlers.serviceApi));
        serve("/v3/time", new TimeService.Processor<>(handlers.time));
        serve("/v3/users", new Users.Processor<>(handlers.users));
        serve("/v3/drivers", new DriversService.Processor<>(handlers.drivers));
        serve("/v3/policies", new Policies.Processor<>(handlers.policies));
        serve("/v3/journeys", new Journeys.Processor<>(handlers.journeys));
        serve("/v3/scores", new Scores.Processor<>(handlers.scores));
        serve("/v3/pause", new Pauses.Processor<>(handlers.pauses));
        serve("/v3/event_tracking", new EventTracking.Processor<>(handlers.eventTracking));
        serve("/v3/notifications", new Notifications.Processor<>(handlers.notifications));
        serve("/v3/diagnostics", new Diagnostics.Processor<>(handlers.diagnostics));
        serve("/v3/discounts", new Discounts.Processor<>(handlers.discounts));
        serve("/v3/geofeature", new GeofeatureApi.Processor<>(handlers.geofeatures));
        server.start();
    }

    /** Starts on a free port of 127.0.0.1. */
    public static SdkStandInServer start() throws Exception {
        return new SdkStandInServer(0);
    }

    public void stop() {
        server.stop(0);
        executor.shutdownNow();
    }

    /** The base URL that the SDK stores under key_url_&lt;apiKey&gt;. */
    public String url() {
        return "https://127.0.0.1:" + server.getAddress().getPort();
    }

    public File trustStore() {
        return trustStore;
    }

    /** Base64 SHA-256 of the certificate's public key (SPKI), as the SDK's pins are written. */
    public String pin() {
        return pin;
    }

    /** Base64 X.509 of the key the SDK wraps its log keys with (its setting com.drarorio.logs.publickey). */
    public String logPublicKey() {
        return logPublicKey;
    }

    public SdkStore store() {
        return store;
    }

    private void serve(String path, TProcessor processor) {
        server.createContext(path, exchange -> answer(exchange, processor));
    }

    private static void answer(HttpExchange exchange, TProcessor processor) throws IOException {
        try {
            byte[] request = exchange.getRequestBody().readAllBytes();
            ByteArrayOutputStream reply = new ByteArrayOutputStream();
            TBinaryProtocol protocol = new TBinaryProtocol(
                    new TIOStreamTransport(new ByteArrayInputStream(request), reply));
            processor.process(protocol, protocol);
            exchange.getResponseHeaders().set("Content-Type", "application/x-thrift");
            exchange.sendResponseHeaders(200, reply.size());
            exchange.getResponseBody().write(reply.toByteArray());
        } catch (TException error) {
            exchange.sendResponseHeaders(400, -1);
        } finally {
            exchange.close();
        }
    }

    public static void main(String[] args) throws Exception {
        SdkStandInServer server = new SdkStandInServer(args.length > 0 ? Integer.parseInt(args[0]) : 0);
        if (args.length > 3) {
            server.store().addAccount(args[1], args[2], args[3], null);
        }
        System.out.println("SDK stand-in at " + server.url());
        System.out.println("pin " + server.pin() + " trust store " + server.trustStore()
                + " (password " + TRUST_STORE_PASSWORD + ")");
        System.out.println("log key " + server.logPublicKey());
    }
}
