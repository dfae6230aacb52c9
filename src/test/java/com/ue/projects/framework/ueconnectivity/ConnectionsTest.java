/*
 * Tests Connections' URL rewriting for a local server and its cached download with
 * modification-time revalidation, against an in-process HttpServer. The test class is itself the
 * ConnectionResult callback: each callback appends to results. fetch() clears that list, starts
 * the async download and idles the main looper until a result arrives. The server records every
 * If-Modified-Since header. It answers 404 for paths containing "missing", 304 when the header is
 * present, and otherwise 200 with the current body.
 */
package com.ue.projects.framework.ueconnectivity;

import static org.junit.Assert.*;

import com.sun.net.httpserver.HttpServer;
import com.ue.projects.framework.ueconnectivity.cache.CacheManager;
import com.ue.projects.framework.ueconnectivity.interfaces.ConnectionResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import es.telvaro.gazzanet.stubs.ContentServer;

/** The local-server setting and the cached, revalidated download. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest implements ConnectionResult {

    private static final String URL = "https://search.news-portal.example/cerca?titolo=Juve";
    private final List<String> results = new CopyOnWriteArrayList<>();
    private HttpServer server;

    @After
    public void tearDown() {
        // The local server is static state, so it is reset here; otherwise later tests would still
        // rewrite URLs to this port.
        Connections.setLocalServer(null);
        server.stop(0);
    }

    @Override
    public void onConnectionSuccess(String response) {
        results.add(response);
    }

    @Override
    public void onConnectionError(int retCode) {
        results.add("error " + retCode);
    }

    /** The body, or "error <code>". */
    private String fetch(String url) {
        results.clear();
        Connections.getJsonAsyncFromURLConnection(RuntimeEnvironment.getApplication(), url, "UTF-8",
                CacheManager.CacheType.PERSISTENT, Connections.CachePolicy.MODIFICATION_TIME_CHECK, false, this);
        // Gives up after 10000 ms; if no callback arrived, get(0) then fails.
        ContentServer.idleMainUntil(() -> !results.isEmpty(), 10000);
        return results.get(0);
    }

    @Test
    public void resolvesUrlsAndRevalidatesTheCachedBody() throws Exception {
        // With no local server set, the URL comes back unchanged.
        assertEquals(URL, Connections.resolveUrl(URL));
        // A one-slot array lets the handler lambda see a body that the test swaps later.
        String[] body = {"{\"v\":\"è1\"}"};
        List<String> since = new CopyOnWriteArrayList<>();
        // Port 0 lets the system pick a free port, read back when building host.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String header = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            since.add(String.valueOf(header));
            byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
            // Example: the first request has no header and gets 200; the repeat carries
            // Last-Modified back and gets 304.
            int code = exchange.getRequestURI().getPath().contains("missing") ? 404 : header != null ? 304 : 200;
            exchange.getResponseHeaders().set("Last-Modified", "Tue, 01 Apr 2025 10:00:00 GMT");
            // A length of -1 tells HttpServer that no body follows, as used for 304 and 404.
            exchange.sendResponseHeaders(code, code == 200 ? bytes.length : -1);
            if (code == 200) {
                exchange.getResponseBody().write(bytes);
            }
            exchange.close();
        });
        server.start();
        String host = "127.0.0.1:" + server.getAddress().getPort();
        Connections.setLocalServer(host);
        assertEquals("http://" + host + "/search.news-portal.example/cerca?titolo=Juve", Connections.resolveUrl(URL));
        assertNull(Connections.resolveUrl(null));

        assertEquals("{\"v\":\"è1\"}", fetch(URL));
        body[0] = "{\"v\":2}";
        assertEquals("{\"v\":\"è1\"}", fetch(URL)); // 304: the cached copy
        // String.valueOf turns the missing first header into "null"; the second request sends the
        // Last-Modified value.
        assertEquals(List.of("null", "Tue, 01 Apr 2025 10:00:00 GMT"), since);
        assertEquals("error 404", fetch("https://feeds.example/missing.json"));
        server.stop(0);
        // With the server down, the persistent cache still answers for the URL it holds.
        assertEquals("{\"v\":\"è1\"}", fetch(URL)); // offline: the cached copy
        // This URL was never cached, so the failure reaches onConnectionError as -1.
        assertEquals("error -1", fetch("https://feeds.example/other.json"));
    }
}
