package com.ue.projects.framework.ueconnectivity;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertNull;

import com.sun.net.httpserver.HttpServer;
import com.ue.projects.framework.ueconnectivity.cache.CacheManager;
import com.ue.projects.framework.ueconnectivity.interfaces.ConnectionResult;

import org.junit.After;
import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.CopyOnWriteArrayList;

import es.telvaro.gazzanet.stubs.ContentServer;

/** The local-server setting and the cached, revalidated download. */
@RunWith(RobolectricTestRunner.class)
public class ConnectionsTest {

    private static final String URL = "https://search.news-portal.example/webapi/rest/cerca/titolo?titolo=Juve";
    private HttpServer server;

    @After
    public void tearDown() {
        Connections.setLocalServer(null);
        if (server != null) {
            server.stop(0);
        }
    }

    @Test
    public void resolveUrlKeepsTheHostAsFirstSegment() {
        assertEquals(URL, Connections.resolveUrl(URL));
        Connections.setLocalServer("127.0.0.1:8080");
        assertEquals("http://127.0.0.1:8080/search.news-portal.example/webapi/rest/cerca/titolo?titolo=Juve",
                Connections.resolveUrl(URL));
        assertNull(Connections.resolveUrl(null));
    }

    /** Downloads URL and returns the body, or "error <code>". */
    private static String fetch(String url) {
        final List<String> result = new ArrayList<>();
        Connections.getJsonAsyncFromURLConnection(RuntimeEnvironment.getApplication(), url, "UTF-8",
                CacheManager.CacheType.PERSISTENT, Connections.CachePolicy.MODIFICATION_TIME_CHECK, false,
                new ConnectionResult() {
                    @Override
                    public void onConnectionSuccess(String response) {
                        result.add(response);
                    }

                    @Override
                    public void onConnectionError(int retCode) {
                        result.add("error " + retCode);
                    }
                });
        ContentServer.idleMainUntil(() -> !result.isEmpty(), 10000);
        return result.get(0);
    }

    @Test
    public void cachedBodyIsRevalidatedAndUsedOffline() throws Exception {
        final String[] body = {"{\"v\":\"è1\"}"};
        final List<String> ifModifiedSince = new CopyOnWriteArrayList<>();
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        server.createContext("/", exchange -> {
            String since = exchange.getRequestHeaders().getFirst("If-Modified-Since");
            ifModifiedSince.add(since);
            if (exchange.getRequestURI().getPath().contains("missing")) {
                exchange.sendResponseHeaders(404, -1);
            } else if (since != null) {
                exchange.sendResponseHeaders(304, -1);
            } else {
                byte[] bytes = body[0].getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Last-Modified", "Tue, 01 Apr 2025 10:00:00 GMT");
                exchange.sendResponseHeaders(200, bytes.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(bytes);
                }
            }
            exchange.close();
        });
        server.start();
        Connections.setLocalServer("127.0.0.1:" + server.getAddress().getPort());

        assertEquals("{\"v\":\"è1\"}", fetch(URL));
        assertNull(ifModifiedSince.get(0));
        body[0] = "{\"v\":2}";
        assertEquals("{\"v\":\"è1\"}", fetch(URL)); // 304: the cached copy
        assertEquals("Tue, 01 Apr 2025 10:00:00 GMT", ifModifiedSince.get(1));
        assertEquals("error 404", fetch("https://feeds.example/missing.json"));

        server.stop(0);
        server = null;
        assertEquals("{\"v\":\"è1\"}", fetch(URL)); // offline: the cached copy
        assertEquals("error -1", fetch("https://feeds.example/other.json"));
    }
}
