package stubs.app;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.File;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.lang.reflect.Method;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Collections;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;

/**
 * Stand-in for the app's own server, which can't be had (not the real one). One JDK HTTP server on
 * a free loopback port. It keeps every request the app sends ({@link #received}), keeps data in
 * named tables ({@link #table}: filled from {@code seed.json} beside this class as a resource and
 * by what the app posts), and answers from them through routes.
 * <p>
 * Route registry: a route is a path below the server root (as {@code codes.Constants} builds it,
 * e.g. {@code "api/get_banner"}) and a {@link Route}. Every class of this package whose name ends
 * in {@code Routes} and that has {@code public static void register(AppServer server)} is found
 * when the server starts and registers its routes there: {@code AppRoutes} (start, push, sync) is
 * one; another part adds e.g. {@code AccountRoutes} in its own file, and nothing else changes.
 * A path without a route answers 404.
 * <p>
 * {@link #shared()} starts one server per JVM and points the app at it by setting the system
 * property {@code otocare.server}, which {@code codes.Constants} reads; {@link #reset()} brings
 * back the seed between tests.
 */
public final class AppServer {

    /** Handles one request; returns the answer (a String as it is, anything else as JSON), or null for 404. */
    public interface Route {
        Object answer(Request request) throws Exception;
    }

    /** One request as the app sent it. */
    public static final class Request {
        public final String method;
        public final String path;
        public final Map<String, String> query;
        public final String body;

        Request(String method, String path, Map<String, String> query, String body) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.body = body;
        }

        /** A query or form parameter, or null. */
        public String param(String name) {
            return query.get(name);
        }

        /** The body read as JSON. */
        public JsonElement json() {
            return JsonParser.parseString(body);
        }

        @Override
        public String toString() {
            return method + " " + path + " " + query + (body.isEmpty() ? "" : " " + body);
        }
    }

    public static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static AppServer shared;

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, JsonArray> tables = new ConcurrentHashMap<>();
    private final JsonObject values = new JsonObject();
    public final List<Request> received = Collections.synchronizedList(new ArrayList<>());

    public AppServer() throws Exception {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        http.createContext("/", this::handle);
        registerRouteClasses();
        reset();
        http.start();
    }

    /** The one server of this JVM, started on first use; the app's setting points at it. */
    public static synchronized AppServer shared() throws Exception {
        if (shared == null) {
            shared = new AppServer();
            System.setProperty("otocare.server", shared.url());
        }
        return shared;
    }

    /** Base URL, ending in "/". */
    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort() + "/";
    }

    public void route(String path, Route route) {
        routes.put(path, route);
    }

    /** Forgets what the app sent and loads the seed again. */
    public synchronized void reset() throws Exception {
        received.clear();
        tables.clear();
        for (String key : new ArrayList<>(values.keySet())) values.remove(key);
        try (InputStream in = AppServer.class.getResourceAsStream("seed.json")) {
            JsonObject seed = JsonParser.parseReader(new InputStreamReader(in, StandardCharsets.UTF_8)).getAsJsonObject();
            for (Map.Entry<String, JsonElement> e : seed.entrySet()) {
                if (e.getValue().isJsonArray()) tables.put(e.getKey(), e.getValue().getAsJsonArray().deepCopy());
                else values.add(e.getKey(), e.getValue().deepCopy());
            }
        }
    }

    /** A named table of rows (seeded or kept from what the app sent); made empty when new. */
    public JsonArray table(String name) {
        return tables.computeIfAbsent(name, n -> new JsonArray());
    }

    /** A single seeded value (e.g. "storeVersion"), or null. */
    public JsonElement value(String name) {
        return values.get(name);
    }

    /** The requests received on a path, oldest first. */
    public List<Request> received(String path) {
        List<Request> list = new ArrayList<>();
        synchronized (received) {
            for (Request r : received) if (r.path.equals(path)) list.add(r);
        }
        return list;
    }

    private void handle(HttpExchange exchange) {
        try {
            String path = exchange.getRequestURI().getPath().replaceFirst("^/", "");
            Map<String, String> query = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), query);
            String body;
            try (InputStream in = exchange.getRequestBody()) {
                body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
            }
            String type = String.valueOf(exchange.getRequestHeaders().getFirst("Content-type"));
            if (type.startsWith("application/x-www-form-urlencoded")) parseForm(body, query);
            Request request = new Request(exchange.getRequestMethod(), path, query, body);
            Route route = routes.get(path);
            Object answer;
            try {
                answer = route == null ? null : route.answer(request);
            } finally {
                received.add(request); // kept once handled, so a test that sees it also sees what it stored
            }
            int status = answer == null ? 404 : 200;
            String text = answer == null ? "" : answer instanceof String ? (String) answer : GSON.toJson(answer);
            byte[] bytes = text.getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
            exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
            try {
                exchange.sendResponseHeaders(500, -1);
            } catch (Exception ignored) {
            }
        } finally {
            exchange.close();
        }
    }

    /** Adds the pairs of a query string or url-encoded form, decoded, to into. */
    public static void parseForm(String raw, Map<String, String> into) {
        if (raw == null || raw.isEmpty()) return;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            String value = eq < 0 ? "" : pair.substring(eq + 1);
            into.put(URLDecoder.decode(key, StandardCharsets.UTF_8), URLDecoder.decode(value, StandardCharsets.UTF_8));
        }
    }

    /** Finds the *Routes classes of this package (a directory on the class path) and calls their register. */
    private void registerRouteClasses() throws Exception {
        File dir = new File(AppServer.class.getResource("AppServer.class").toURI()).getParentFile();
        String[] names = dir.list((d, name) -> name.endsWith("Routes.class"));
        if (names == null) return;
        java.util.Arrays.sort(names);
        for (String name : names) {
            Class<?> type = Class.forName("stubs.app." + name.substring(0, name.length() - ".class".length()));
            Method register = type.getMethod("register", AppServer.class);
            register.invoke(null, this);
        }
    }
}
