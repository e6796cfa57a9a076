package stubs.google;

import com.google.gson.JsonArray;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpsServer;

import java.io.ByteArrayInputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.security.KeyStore;
import java.security.cert.CertificateFactory;
import java.util.ArrayList;
import java.util.Base64;
import java.util.Comparator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;

import javax.net.ssl.SSLContext;
import javax.net.ssl.TrustManagerFactory;

import stubs.StandInTls;
import stubs.app.AppServer;

/**
 * Stand-in for Google's web APIs that the code calls at https://maps.googleapis.com/ (not the real
 * ones): Places nearby search (place/nearbysearch and the older place/search), place details,
 * place autocomplete, and directions. It holds the places of {@code places.json} (a seed beside this
 * class as a resource) and answers in the JSON shape of those APIs: places of the asked type within
 * the radius of the location sent, nearest first; a place's details; the places whose name holds the
 * text typed; and a route from the origin to the destination sent, a straight line (encoded as a
 * Google polyline) with its length and the time it takes at 40 km/h.
 * <p>
 * The code keeps its addresses: the JDK's setting {@code jdk.net.hosts.file} points the host name at
 * an address of this machine (the build writes that file, see pom.xml), where this server listens on
 * port 443; clients trust it through {@link #start()}.
 */
public final class GoogleApisServer {

    public static final String HOST = "maps.googleapis.com";
    /** Driving speed of the stand-in's routes, metres a second (40 km/h). */
    private static final double SPEED = 40 / 3.6;

    /**
     * The system property that holds the running server's certificate (Base64 DER): one server a
     * JVM, on port 443, while Robolectric's sandboxes each load this class.
     */
    private static final String CERTIFICATE = "stubs.google.certificate";

    private final HttpsServer server;
    private final List<JsonObject> places = new ArrayList<>();

    private GoogleApisServer(StandInTls tls, InetAddress address) throws Exception {
        try (InputStreamReader in = new InputStreamReader(GoogleApisServer.class.getResourceAsStream("places.json"), StandardCharsets.UTF_8)) {
            for (JsonElement place : JsonParser.parseReader(in).getAsJsonArray()) places.add(place.getAsJsonObject());
        }
        server = tls.server(new InetSocketAddress(address, 443));
        server.createContext("/maps/api/", this::handle);
        server.start();
    }

    /**
     * Starts the server of this JVM unless it runs, and answers a TLS context that trusts it, for
     * the client side.
     */
    public static SSLContext start() throws Exception {
        synchronized (System.getProperties()) {
            String held = System.getProperty(CERTIFICATE);
            if (held == null) {
                InetAddress address = InetAddress.getByName(HOST);
                if (!address.isLoopbackAddress())
                    throw new IllegalStateException(HOST + " is not pointed at this machine: set jdk.net.hosts.file (see pom.xml)");
                StandInTls tls = new StandInTls("Google APIs stand-in", HOST);
                new GoogleApisServer(tls, address);
                held = Base64.getEncoder().encodeToString(tls.certificate.getEncoded());
                System.setProperty(CERTIFICATE, held);
            }
            KeyStore trust = KeyStore.getInstance("PKCS12");
            trust.load(null, null);
            trust.setCertificateEntry("stand-in", CertificateFactory.getInstance("X.509")
                    .generateCertificate(new ByteArrayInputStream(Base64.getDecoder().decode(held))));
            TrustManagerFactory tmf = TrustManagerFactory.getInstance(TrustManagerFactory.getDefaultAlgorithm());
            tmf.init(trust);
            SSLContext context = SSLContext.getInstance("TLS");
            context.init(null, tmf.getTrustManagers(), null);
            return context;
        }
    }

    private void handle(HttpExchange exchange) {
        try {
            Map<String, String> params = new LinkedHashMap<>();
            AppServer.parseForm(exchange.getRequestURI().getRawQuery(), params);
            String path = exchange.getRequestURI().getPath();
            JsonObject answer;
            if (path.equals("/maps/api/place/nearbysearch/json") || path.equals("/maps/api/place/search/json")) answer = nearby(params);
            else if (path.equals("/maps/api/place/details/json")) answer = details(params);
            else if (path.equals("/maps/api/place/autocomplete/json")) answer = autocomplete(params);
            else if (path.equals("/maps/api/directions/json")) answer = directions(params);
            else {
                exchange.sendResponseHeaders(404, -1);
                return;
            }
            byte[] bytes = answer.toString().getBytes(StandardCharsets.UTF_8);
            exchange.getResponseHeaders().set("Content-Type", "application/json; charset=UTF-8");
            exchange.sendResponseHeaders(200, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        } catch (Exception e) {
            e.printStackTrace();
        } finally {
            exchange.close();
        }
    }

    /** Places of the type (or one of "a|b") within the radius (metres) of location, nearest first. */
    private JsonObject nearby(Map<String, String> params) {
        double[] at = point(params.get("location"));
        if (at == null) return status("INVALID_REQUEST");
        double radius = number(params.get("radius"), 50000);
        String type = params.containsKey("type") ? params.get("type") : params.get("types");
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places)
            if (distance(at, at(place)) <= radius && (type == null || type.isEmpty() || hasType(place, type))) found.add(place);
        found.sort(Comparator.comparingDouble(place -> distance(at, at(place))));
        JsonArray results = new JsonArray();
        for (JsonObject place : found) {
            JsonObject result = summary(place);
            result.addProperty("vicinity", place.get("vicinity").getAsString());
            result.add("types", place.get("types"));
            results.add(result);
        }
        JsonObject answer = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        answer.add("results", results);
        return answer;
    }

    private JsonObject details(Map<String, String> params) {
        String id = params.containsKey("placeid") ? params.get("placeid") : params.get("place_id");
        JsonObject place = place(id);
        if (place == null) return status(id == null ? "INVALID_REQUEST" : "NOT_FOUND");
        JsonObject result = summary(place);
        result.addProperty("formatted_address", place.get("vicinity").getAsString());
        if (place.has("international_phone_number"))
            result.add("international_phone_number", place.get("international_phone_number"));
        JsonObject answer = status("OK");
        answer.add("result", result);
        return answer;
    }

    /** The places whose name or address holds the text typed (any letter case), nearest to location first where one is sent. */
    private JsonObject autocomplete(Map<String, String> params) {
        String input = params.getOrDefault("input", "").trim().toLowerCase(Locale.ROOT);
        if (input.isEmpty()) return status("INVALID_REQUEST");
        double[] at = point(params.get("location"));
        List<JsonObject> found = new ArrayList<>();
        for (JsonObject place : places)
            if ((name(place) + " " + place.get("vicinity").getAsString()).toLowerCase(Locale.ROOT).contains(input)) found.add(place);
        if (at != null) found.sort(Comparator.comparingDouble(place -> distance(at, at(place))));
        JsonArray predictions = new JsonArray();
        for (JsonObject place : found) {
            JsonObject prediction = new JsonObject();
            prediction.addProperty("place_id", place.get("place_id").getAsString());
            prediction.addProperty("description", name(place) + ", " + place.get("vicinity").getAsString());
            JsonObject formatting = new JsonObject();
            formatting.addProperty("main_text", name(place));
            formatting.addProperty("secondary_text", place.get("vicinity").getAsString());
            prediction.add("structured_formatting", formatting);
            predictions.add(prediction);
        }
        JsonObject answer = status(found.isEmpty() ? "ZERO_RESULTS" : "OK");
        answer.add("predictions", predictions);
        return answer;
    }

    /** One route of one leg and one step: the straight line from origin to destination. */
    private JsonObject directions(Map<String, String> params) {
        double[] from = point(params.get("origin")), to = point(params.get("destination"));
        if (from == null || to == null) {
            JsonObject answer = status(params.containsKey("origin") && params.containsKey("destination") ? "NOT_FOUND" : "INVALID_REQUEST");
            answer.add("routes", new JsonArray());
            return answer;
        }
        double metres = distance(from, to);
        JsonObject step = leg(from, to, metres);
        JsonObject line = new JsonObject();
        line.addProperty("points", encode(from, to));
        step.add("polyline", line);
        JsonObject leg = leg(from, to, metres);
        JsonArray steps = new JsonArray();
        steps.add(step);
        leg.add("steps", steps);
        JsonObject route = new JsonObject();
        JsonArray legs = new JsonArray();
        legs.add(leg);
        route.add("legs", legs);
        route.add("overview_polyline", line);
        JsonArray routes = new JsonArray();
        routes.add(route);
        JsonObject answer = status("OK");
        answer.add("routes", routes);
        return answer;
    }

    /** A leg or step's ends, distance and duration, as value and text ("1.2 km", "12 mins"). */
    private static JsonObject leg(double[] from, double[] to, double metres) {
        JsonObject leg = new JsonObject();
        leg.add("start_location", location(from[0], from[1]));
        leg.add("end_location", location(to[0], to[1]));
        long seconds = Math.round(metres / SPEED);
        long minutes = Math.max(1, Math.round(seconds / 60.0));
        leg.add("distance", valueText(Math.round(metres),
                metres < 1000 ? Math.round(metres) + " m" : String.format(Locale.ROOT, "%.1f km", metres / 1000)));
        leg.add("duration", valueText(seconds, minutes < 60 ? minutes + (minutes == 1 ? " min" : " mins")
                : minutes / 60 + (minutes / 60 == 1 ? " hour " : " hours ") + minutes % 60 + (minutes % 60 == 1 ? " min" : " mins")));
        return leg;
    }

    /** Google's encoded polyline of the points: each coordinate in 1e-5 degrees, as a delta from the last, 5 bits a character. */
    static String encode(double[]... points) {
        StringBuilder out = new StringBuilder();
        long lastLat = 0, lastLng = 0;
        for (double[] point : points) {
            long lat = Math.round(point[0] * 1e5), lng = Math.round(point[1] * 1e5);
            encode(lat - lastLat, out);
            encode(lng - lastLng, out);
            lastLat = lat;
            lastLng = lng;
        }
        return out.toString();
    }

    private static void encode(long delta, StringBuilder out) {
        long value = delta < 0 ? ~(delta << 1) : delta << 1;
        while (value >= 0x20) {
            out.append((char) ((0x20 | (value & 0x1f)) + 63));
            value >>= 5;
        }
        out.append((char) (value + 63));
    }

    private JsonObject place(String id) {
        for (JsonObject place : places)
            if (place.get("place_id").getAsString().equals(id)) return place;
        return null;
    }

    private static JsonObject summary(JsonObject place) {
        JsonObject result = new JsonObject();
        result.addProperty("place_id", place.get("place_id").getAsString());
        result.addProperty("id", place.get("place_id").getAsString());
        result.addProperty("name", name(place));
        JsonObject geometry = new JsonObject();
        geometry.add("location", location(place.get("lat").getAsDouble(), place.get("lng").getAsDouble()));
        result.add("geometry", geometry);
        return result;
    }

    private static boolean hasType(JsonObject place, String asked) {
        for (String type : asked.split("\\|"))
            for (JsonElement held : place.getAsJsonArray("types"))
                if (held.getAsString().equals(type.trim())) return true;
        return false;
    }

    private static String name(JsonObject place) {
        return place.get("name").getAsString();
    }

    private static double[] at(JsonObject place) {
        return new double[] {place.get("lat").getAsDouble(), place.get("lng").getAsDouble()};
    }

    /** "lat,lng" (spaces allowed) as two numbers, or null. */
    private static double[] point(String text) {
        if (text == null) return null;
        String[] parts = text.split(",");
        try {
            return parts.length == 2 ? new double[] {Double.parseDouble(parts[0].trim()), Double.parseDouble(parts[1].trim())} : null;
        } catch (NumberFormatException e) {
            return null;
        }
    }

    private static double number(String text, double otherwise) {
        try {
            return Double.parseDouble(text);
        } catch (RuntimeException e) {
            return otherwise;
        }
    }

    /** Metres on the great circle between two points. */
    private static double distance(double[] a, double[] b) {
        double dLat = Math.toRadians(b[0] - a[0]), dLng = Math.toRadians(b[1] - a[1]);
        double h = Math.pow(Math.sin(dLat / 2), 2) + Math.cos(Math.toRadians(a[0])) * Math.cos(Math.toRadians(b[0])) * Math.pow(Math.sin(dLng / 2), 2);
        return 2 * 6371008.8 * Math.asin(Math.sqrt(h));
    }

    private static JsonObject location(double lat, double lng) {
        JsonObject location = new JsonObject();
        location.addProperty("lat", lat);
        location.addProperty("lng", lng);
        return location;
    }

    private static JsonObject valueText(long value, String text) {
        JsonObject field = new JsonObject();
        field.addProperty("value", value);
        field.addProperty("text", text);
        return field;
    }

    private static JsonObject status(String status) {
        JsonObject answer = new JsonObject();
        answer.addProperty("status", status);
        return answer;
    }
}
