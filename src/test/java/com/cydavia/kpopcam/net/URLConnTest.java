/*
 * Runs a local HTTP server whose handler echoes the request method and body followed by a newline
 * and "end", and replies with the status named by the URL path. Each test therefore picks the
 * reply status with the path number. The tests check when URLConn uses GET or POST, how it encodes
 * values, and what it returns on success, on an error status and on a refused connection.
 */
package com.cydavia.kpopcam.net;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URL;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/** GET or POST by the parameter map, and which replies count as success. */
public class URLConnTest {
    private static HttpServer server;

    @BeforeClass
    public static void echo() throws Exception {
        // Port 0 lets the system pick a free port, and url() reads the chosen port back from the
        // server address.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String body = exchange.getRequestMethod() + " "
                    + new String(exchange.getRequestBody().readAllBytes(), StandardCharsets.UTF_8) + "\nend";
            int status = Integer.parseInt(exchange.getRequestURI().getPath().substring(1));
            byte[] bytes = body.getBytes(StandardCharsets.UTF_8);
            exchange.sendResponseHeaders(status, bytes.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        });
        server.start();
    }

    @AfterClass
    public static void stop() {
        server.stop(0);
    }

    private static URL url(int status) throws Exception {
        return new URL("http://127.0.0.1:" + server.getAddress().getPort() + "/" + status);
    }

    @Test
    public void nullParamsGetAndAnyMapPostsItsEncodedValues() throws Exception {
        URLConn conn = new URLConn();
        assertEquals(200, conn.UrlConn(url(200), null));
        // The server sends "GET \nend", yet the result is "GET end", so getInputStreamToString
        // joins the lines it reads without a separator.
        assertEquals("GET end", conn.getInputStreamToString());

        // An empty map still counts as parameters and switches the request to POST; only null
        // gives GET.
        assertEquals(200, conn.UrlConn(url(200), new HashMap<>()));
        assertEquals("POST end", conn.getInputStreamToString());

        Map<String, Object> params = new HashMap<>();
        params.put("q", "a b&c");
        assertEquals(200, conn.UrlConn(url(200), params));
        // The space becomes + and & becomes %26, form encoding, so the value cannot split into a
        // second parameter.
        assertEquals("POST q=a+b%26cend", conn.getInputStreamToString());
    }

    @Test
    public void a302ReadsAsSuccessAndOtherStatusesAreReturnedWithoutABody() throws Exception {
        URLConn conn = new URLConn();
        // A 302 reply is reported as 200 and its body is still read.
        assertEquals(200, conn.UrlConn(url(302), null));
        assertEquals("GET end", conn.getInputStreamToString());

        URLConn failed = new URLConn();
        assertEquals(404, failed.UrlConn(url(404), null));
        // A 404 comes back as its own code and leaves no body to read; an unreachable port gives
        // -1 instead of an exception.
        assertNull(failed.getInputStreamToString());
        assertEquals(-1, failed.UrlConn(new URL("http://127.0.0.1:1/"), null));
    }
}
