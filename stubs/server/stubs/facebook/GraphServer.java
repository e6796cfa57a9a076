package stubs.facebook;

import com.google.gson.JsonArray;
import com.google.gson.JsonObject;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.OutputStream;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubs.StandInTls;
import stubs.app.AppServer;

/**
 * Stand-in for Facebook's Graph API (not the real one), which the served Facebook SDK asks for the
 * signed-in person ("me": the SDK's profile after a log-in, and FBCore's user info). One JDK HTTPS
 * server on a free loopback port with a certificate made at start. It holds the people who sign in,
 * each under the access token the log-in gave them ({@link #addUser}), and answers "me" with the
 * asked fields it holds, "me/friends" with the friends it holds for them (a page at a time), and
 * their pictures ({@link #addPicture}); an unknown token gets Graph's OAuth
 * error. The SDK reaches it through its
 * domain setting ({@code FacebookSdk.setFacebookDomain(domain())}) and trusts it through
 * {@link #sslContext()}.
 */
public final class GraphServer {

    private static GraphServer shared;

    private final HttpsServer server;
    private final SSLContext clientContext;
    private final Map<String, JsonObject> users = new ConcurrentHashMap<>();
    private final Map<String, byte[]> pictures = new ConcurrentHashMap<>();
    /** The paths asked for, with their parameters, oldest first. */
    public final List<String> received = Collections.synchronizedList(new ArrayList<>());

    private GraphServer() throws Exception {
        StandInTls tls = new StandInTls("Graph stand-in");
        TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
        tmf.init(tls.trustStore());
        clientContext = SSLContext.getInstance("TLS");
        clientContext.init(null, tmf.getTrustManagers(), null);

        server = tls.server(0);
        server.createContext("/", this::handle);
        server.start();
    }

    /** The one server of this JVM, started on first use. */
    public static synchronized GraphServer shared() throws Exception {
        if (shared == null) shared = new GraphServer();
        return shared;
    }

    /**
     * The SDK's domain setting that points its Graph URLs here: the SDK writes "https://graph." and
     * the domain, so "graph.facebook.com" stays as the URL's user part and the host is this machine.
     */
    public String domain() {
        return "facebook.com@127.0.0.1:" + server.getAddress().getPort();
    }

    /** A TLS context that trusts this server's certificate, for the client side. */
    public SSLContext sslContext() {
        return clientContext;
    }

    /** Someone who signed in and got this access token: id, name, email and the like, as Graph names them. */
    public void addUser(String accessToken, JsonObject user) {
        users.put(accessToken, user);
    }

    /** Someone's picture; answers its URL, as Graph's picture field gives it. */
    public String addPicture(String id, byte[] image) {
        pictures.put(id, image);
        return "https://127.0.0.1:" + server.getAddress().getPort() + "/picture/" + id;
    }

    public void reset() {
        users.clear();
        pictures.clear();
        received.clear();
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            AppServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
            AppServer.parseForm(new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8), params);
            String path = exchange.getRequestURI().getPath();
            received.add(path + " " + params);
            byte[] picture = path.startsWith("/picture/") ? pictures.get(path.substring("/picture/".length())) : null;
            if (picture != null) {
                exchange.getResponseHeaders().set("Content-Type", "image/jpeg");
                exchange.sendResponseHeaders(200, picture.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(picture);
                }
                return;
            }
            JsonObject user = users.get(String.valueOf(params.get("access_token")));
            JsonObject answer = new JsonObject();
            int status = 200;
            if (!path.matches("(/v[0-9.]+)?/me(/friends)?")) {
                status = 400;
                answer.add("error", error("Unsupported request", 100));
            } else if (user == null) {
                status = 400;
                answer.add("error", error("Invalid OAuth access token.", 190));
            } else if (path.endsWith("/friends")) {
                // The friends the person holds, "limit" a page from the cursor "after" (an index).
                JsonArray friends = user.has("friends") ? user.getAsJsonArray("friends") : new JsonArray(), data = new JsonArray();
                int from = params.containsKey("after") ? Integer.parseInt(params.get("after")) : 0;
                int to = Math.min(friends.size(), from + Integer.parseInt(params.getOrDefault("limit", "25")));
                for (int i = from; i < to; i++) data.add(select(friends.get(i).getAsJsonObject(), params));
                JsonObject cursors = new JsonObject(), paging = new JsonObject();
                cursors.addProperty("before", String.valueOf(from));
                cursors.addProperty("after", String.valueOf(to));
                paging.add("cursors", cursors);
                if (to < friends.size()) paging.addProperty("next", "https://" + domain() + path + "?after=" + to);
                answer.add("data", data);
                answer.add("paging", paging);
            } else {
                answer = select(user, params);
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /**
     * The asked fields that the person holds: "picture.width(800).height(800).as(picture_large)"
     * asks for the field picture under the name picture_large.
     */
    private static JsonObject select(JsonObject person, Map<String, String> params) {
        JsonObject answer = new JsonObject();
        for (String field : params.getOrDefault("fields", "id,name").split(",")) {
            String name = field.trim().replaceFirst("[.{].*", "");
            String as = field.matches(".*\\.as\\((\\w+)\\).*") ? field.replaceFirst(".*\\.as\\((\\w+)\\).*", "$1") : name;
            if (person.has(name)) answer.add(as, person.get(name));
        }
        return answer;
    }

    private static JsonObject error(String message, int code) {
        JsonObject error = new JsonObject();
        error.addProperty("message", message);
        error.addProperty("type", "OAuthException");
        error.addProperty("code", code);
        return error;
    }
}
