/*
 * Runs the client end to end against a local HttpServer on a free loopback port, started once for
 * the class. The server answers /gzip with the request's query, gzip-compressed and with a
 * repeated header. It answers /form with the request body and the Authorization header joined by
 * |, and anything else with 404. Tests go through HttpClientWrapper, so they also check that the
 * Apache-backed response class is the one in use.
 */
package twitter4j.internal.http.alternative;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.util.Arrays;
import java.util.Scanner;
import java.util.zip.GZIPOutputStream;

import org.junit.AfterClass;
import org.junit.BeforeClass;
import org.junit.Test;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import twitter4j.TwitterException;
import twitter4j.http.BasicAuthorization;
import twitter4j.internal.http.HttpClientWrapper;
import twitter4j.internal.http.HttpParameter;
import twitter4j.internal.http.HttpResponse;

public class HttpClientImplTest {
    private static HttpServer server;
    private static String base;
    /**
     * One wrapper is shared by all tests and shut down once in stopServer, before the server
     * stops.
     */
    private static final HttpClientWrapper http = new HttpClientWrapper();

    @BeforeClass
    public static void startServer() throws IOException {
        // Port 0 lets the system pick a free port; base is built from the real port once the
        // server has started.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String path = exchange.getRequestURI().getPath();
            if (path.equals("/gzip")) {
                exchange.getResponseHeaders().put("X-Repeat", Arrays.asList("first", "second"));
                exchange.getResponseHeaders().set("Content-Encoding", "gzip");
                ByteArrayOutputStream zipped = new ByteArrayOutputStream();
                try (GZIPOutputStream gzip = new GZIPOutputStream(zipped)) {
                    gzip.write(exchange.getRequestURI().getQuery().getBytes("UTF-8"));
                }
                reply(exchange, 200, zipped.toByteArray());
            } else if (path.equals("/form")) {
                // The \A delimiter reads the whole body as one token.
                String body = new Scanner(exchange.getRequestBody(), "UTF-8").useDelimiter("\\A").next();
                reply(exchange, 200, (body + "|" + exchange.getRequestHeaders().getFirst("Authorization")).getBytes("UTF-8"));
            } else {
                reply(exchange, 404, "not here".getBytes("UTF-8"));
            }
        });
        server.start();
        base = "http://127.0.0.1:" + server.getAddress().getPort();
    }

    private static void reply(HttpExchange exchange, int status, byte[] body) throws IOException {
        // Sending the exact length before the body lets the client know where the reply ends.
        exchange.sendResponseHeaders(status, body.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(body);
        }
    }

    @AfterClass
    public static void stopServer() {
        http.shutdown();
        server.stop(0);
    }

    @Test
    public void getUnwrapsGzipAndReadsFirstHeader() throws Exception {
        HttpResponse res = http.get(base + "/gzip", new HttpParameter[] {new HttpParameter("q", "a b"), new HttpParameter("n", 2)});
        assertTrue(res instanceof ApacheHttpClientHttpResponseImpl);
        assertEquals(200, res.getStatusCode());
        // When a header is sent twice, getResponseHeader returns the first value; it returns null
        // for a header that is absent.
        assertEquals("first", res.getResponseHeader("X-Repeat"));
        assertNull(res.getResponseHeader("X-Absent"));
        // The decoded body is the query the server saw. This shows the response was unzipped and
        // the parameters were form-encoded, with spaces as +.
        assertEquals("q=a+b&n=2", res.asString().trim());
    }

    @Test
    public void postSendsFormAndAuthorization() throws Exception {
        HttpResponse res = http.post(base + "/form", new HttpParameter[] {new HttpParameter("status", "think big")},
                new BasicAuthorization("ceo", "secret"));
        // POST parameters arrive as a form-encoded body. The part after | is the Basic header
        // built from the given user and password.
        assertEquals("status=think+big|Basic Y2VvOnNlY3JldA==", res.asString().trim());
    }

    @Test
    public void notFoundThrowsWithStatus() {
        try {
            http.get(base + "/missing");
            fail();
        } catch (TwitterException expected) {
            // The 404 reply becomes an exception that still carries the status code.
            assertEquals(404, expected.getStatusCode());
        }
    }
}
