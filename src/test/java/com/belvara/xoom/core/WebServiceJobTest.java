package com.belvara.xoom.core;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertTrue;

import com.belvara.testing.XoomTestBase;
import com.belvara.xoom.XTypes;
import com.belvara.xoom.api.XOOMApplication;
import com.belvara.xoom.models.db.Parameters;
import com.sun.net.httpserver.HttpServer;

import org.junit.After;
import org.junit.Before;
import org.junit.Test;
import org.robolectric.annotation.Config;

import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.concurrent.atomic.AtomicReference;

/** Job 3: service() sends a GET with parameters and a POST with a JSON body; the answer goes to the listener, a non-200 answer as "". */
@Config(application = XOOMApplication.class)
public class WebServiceJobTest extends XoomTestBase {

    private HttpServer server;
    private final AtomicReference<String> received = new AtomicReference<>();
    private String url;

    @Before
    public void startServer() throws Exception {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/", exchange -> {
            String body = new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
            received.set(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " "
                    + exchange.getRequestHeaders().getFirst("Content-Type") + " " + body);
            boolean fail = exchange.getRequestURI().getPath().endsWith("/fail");
            byte[] answer = (fail ? "{\"error\":true}" : "{\"ok\":true}").getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(fail ? 500 : 200, answer.length);
            exchange.getResponseBody().write(answer);
            exchange.close();
        });
        server.start();
        url = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    @After
    public void stopServer() {
        server.stop(0);
    }

    private String call(BindingProbeActivity screen, XTypes.HTTP http, String path, Object json, String... params) {
        AtomicReference<String> heard = new AtomicReference<>();
        WebServiceInterface.UserInterface request = screen.serviceApi().setURL(url + path).setHttp(http)
                .setType(XTypes.Service.Synchronous).setListener((result, dialog) -> heard.set(result));
        if (params.length > 0) request.setParameter(params);
        if (json != null) request.setComplexParameter(json);
        String returned = request.execute();
        assertEquals("the listener gets what execute returns", returned, heard.get());
        return returned;
    }

    @Test
    public void getWithParametersAndPostWithJson() {
        BindingProbeActivity screen = BindingProbeActivity.start();

        assertEquals("{\"ok\":true}", call(screen, XTypes.HTTP.GET, "/search", null, "q", "car wash", "page", "2"));
        assertTrue(received.get(), received.get().startsWith("GET /search?"));
        assertTrue(received.get(), received.get().contains("q=car+wash") && received.get().contains("page=2"));

        Parameters p = new Parameters();
        p.ID = "City";
        p.Value = "Bandung";
        assertEquals("{\"ok\":true}", call(screen, XTypes.HTTP.POST, "/save", p));
        assertTrue(received.get(), received.get().startsWith("POST /save application/json"));
        assertTrue(received.get(), received.get().contains("\"ID\":\"City\"") && received.get().contains("\"Value\":\"Bandung\""));
    }

    @Test
    public void aNon200AnswerGivesTheEmptyBody() {
        BindingProbeActivity screen = BindingProbeActivity.start();
        assertEquals("", call(screen, XTypes.HTTP.POST, "/fail", new Parameters()));
        assertTrue(received.get().startsWith("POST /fail"));
    }
}
