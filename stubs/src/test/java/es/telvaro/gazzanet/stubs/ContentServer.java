// Stand-in for the publisher's servers (content, search, register, login, logout), for the start and the tests.
package es.telvaro.gazzanet.stubs;

import static java.nio.charset.StandardCharsets.UTF_8;
import static org.robolectric.Shadows.shadowOf;

import android.os.Looper;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;
import com.ue.projects.framework.ueconnectivity.Connections;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;
import org.junit.Assert;

import java.io.File;
import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.file.Files;
import java.time.Duration;
import java.util.ArrayList;
import java.util.HashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.locks.LockSupport;
import java.util.function.BooleanSupplier;

/**
 * Stand-in for the publisher's servers, on 127.0.0.1: stubs/data/&lt;host&gt;/&lt;path&gt; ("/" serves
 * index.json) plus search, register, login and logout. Starting it points the app at it.
 */
public class ContentServer {

    /**
     * Resolved against the working directory, so the run must start from the folder that holds
     * stubs/data.
     */
    private static final File DATA = new File("stubs/data");

    private interface Endpoint {
        void handle(HttpExchange ex) throws IOException, JSONException;
    }

    private final HttpServer server;
    /** e-mail -> {password, userId} */
    private final Map<String, JSONObject> users = new HashMap<>();
    /** sessionId -> userId */
    private final Map<String, String> sessions = new HashMap<>();

    private ContentServer() throws IOException {
        // Port 0 lets the OS choose a free port; a backlog of 0 means the system default.
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", 0), 0);
        // HttpServer routes each request to the longest matching context prefix, so search and
        // users take precedence over "/" and every other path is served from files.
        context("/", this::serveFile);
        context("/search.news-portal.example/webapi/rest/cerca/titolo", this::search);
        context("/www.publisher.example/api/users/", this::users);
        server.start();
        // The port is read from the bound address, so it is the one the OS chose.
        Connections.setLocalServer("127.0.0.1:" + getPort());
    }

    public static ContentServer start() {
        try {
            return new ContentServer();
        } catch (IOException e) {
            // Wrapping the IOException lets callers start the server without declaring it.
            throw new UncheckedIOException(e);
        }
    }

    public void stop() {
        // The app is pointed away from the server before stop(0) closes it at once, without
        // waiting for exchanges in progress.
        Connections.setLocalServer(null);
        server.stop(0);
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Idles the main looper (10 ms a step) until done holds; fails the test on timeout. */
    public static void idleMainUntil(BooleanSupplier done, long timeoutMs) {
        long end = System.currentTimeMillis() + timeoutMs;
        // A condition that already holds returns without idling; each step takes at least 10 ms of
        // real time, so a 30 000 ms timeout allows at most about 3000 steps.
        while (!done.getAsBoolean()) {
            if (System.currentTimeMillis() > end) {
                Assert.fail("timed out after " + timeoutMs + " ms waiting on the main looper");
            }
            // idleFor moves the paused main looper's clock forward and runs the tasks that are
            // due, and parkNanos gives other threads, such as the HTTP server's, real time to
            // answer.
            shadowOf(Looper.getMainLooper()).idleFor(Duration.ofMillis(10));
            LockSupport.parkNanos(10_000_000);
        }
    }

    /** An unreadable request gets a 400 error JSON. */
    private void context(String path, Endpoint endpoint) {
        server.createContext(path, ex -> {
            try {
                endpoint.handle(ex);
            } catch (JSONException | RuntimeException e) {
                send(ex, 400, error("Richiesta non valida"));
            }
        });
    }

    private void serveFile(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath();
        // A trailing slash serves index.json, so "/host/" reads stubs/data/host/index.json; the
        // first segment of the path names the host's folder.
        File file = new File(DATA, path.endsWith("/") ? path + "index.json" : path);
        if (file.isFile()) {
            send(ex, 200, Files.readString(file.toPath()));
        } else {
            send(ex, 404, error("Non trovato: " + path));
        }
    }

    /** Articles whose title contains titolo (ignoring case), 10 from start. */
    private void search(HttpExchange ex) throws IOException, JSONException {
        Map<String, String> query = new HashMap<>();
        String raw = ex.getRequestURI().getRawQuery();
        // Pairs without "=" are dropped, only the values are URL-decoded, and a repeated key keeps
        // its last value.
        for (String pair : raw == null ? new String[0] : raw.split("&")) {
            String[] kv = pair.split("=", 2);
            if (kv.length > 1) query.put(kv[0], URLDecoder.decode(kv[1], UTF_8));
        }
        String title = query.getOrDefault("titolo", "").toLowerCase(Locale.ROOT);
        int start = Integer.parseInt(query.getOrDefault("start", "0"));
        // The articles file is read again for each request.
        JSONArray articles = new JSONObject(Files.readString(new File(DATA, "search.news-portal.example/articles.json").toPath()))
                .getJSONArray("articles");
        List<Object> found = new ArrayList<>();
        for (int i = 0; i < articles.length(); i++) {
            // An empty titolo matches nothing rather than everything.
            if (!title.isEmpty() && articles.getJSONObject(i).optString("titolo").toLowerCase(Locale.ROOT).contains(title)) {
                found.add(articles.get(i));
            }
        }
        // Both bounds are clamped to the found count: with 23 found, start=20 gives results 20 to
        // 22, start=30 gives an empty page, and start=-5 gives results 0 to 4.
        List<Object> page = found.subList(Math.max(0, Math.min(start, found.size())), Math.max(0, Math.min(start + 10, found.size())));
        send(ex, 200, new JSONObject().put("resultsFound", found.size()).put("results", new JSONArray(page)).toString());
    }

    /** The registration stored for that e-mail (the request's fields), or null. */
    public JSONObject getUser(String email) {
        return users.get(email);
    }

    /** POST users/{providerId}/register, users/{providerId}/login, users/{userId}/logout. */
    private void users(HttpExchange ex) throws IOException, JSONException {
        String[] path = ex.getRequestURI().getPath().split("/"); // "", host, "api", "users", id, action
        String id = path[4];
        // A body that is not a JSON object throws JSONException, which becomes a 400.
        JSONObject body = new JSONObject(new String(ex.getRequestBody().readAllBytes(), UTF_8));
        String email = body.optString("email");
        String password = body.optString("password");
        switch (path[5]) {
            case "register": {
                // The email and password errors are both collected, and the duplicate check runs
                // only when neither applies.
                List<String> errors = new ArrayList<>();
                if (email.isEmpty()) errors.add("l'indirizzo email è obbligatorio");
                if (password.length() < 8) errors.add("la password deve contenere almeno 8 caratteri");
                if (errors.isEmpty() && users.containsKey(email)) errors.add("l'indirizzo email è già registrato");
                if (errors.isEmpty()) {
                    // Ids follow the number of registrations, so the first user is u1 and the
                    // second u2; for register, the id in the path is not read.
                    String userId = "u" + (users.size() + 1);
                    // The request body itself, password included, is stored with the new userId
                    // added, and getUser returns that same object.
                    users.put(email, body.put("userId", userId));
                    send(ex, 200, new JSONObject().put("status", 0).put("userId", userId).toString());
                } else {
                    send(ex, 400, error("Registrazione non riuscita", errors.toArray(new String[0])));
                }
                return;
            }
            case "login": {
                JSONObject user = users.get(email);
                // An unknown email and a wrong password give the same 401.
                if (user == null || !user.optString("password").equals(password)) {
                    send(ex, 401, error("Accesso non riuscito", "email o password errata"));
                } else {
                    // Each login adds a new random session, so one user can hold several sessions
                    // at once.
                    String sessionId = UUID.randomUUID().toString();
                    sessions.put(sessionId, user.getString("userId"));
                    send(ex, 200, new JSONObject().put("status", 0).put("sessionId", sessionId)
                            .put("userId", user.getString("userId")).put("email", email).toString());
                }
                return;
            }
            case "logout": {
                // remove(key, value) deletes the session only when it belongs to the id in the
                // path; a failed logout still answers 200, with status 1.
                if (sessions.remove(body.optString("sessionId"), id)) {
                    send(ex, 200, "{\"status\":0}");
                } else {
                    send(ex, 200, "{\"status\":1,\"error\":{\"errorDescription\":\"Sessione non valida\"}}");
                }
                return;
            }
            default:
                // Any other action is a 404.
                send(ex, 404, error("Non trovato"));
        }
    }

    /** {"error":{"errorDescription":description,"errorList":[{"errorDescription":each sub-error}]}} */
    private static String error(String description, String... subErrors) {
        List<Map<String, String>> list = new ArrayList<>();
        for (String subError : subErrors) list.add(Map.of("errorDescription", subError));
        // error("Non trovato") gives {"error":{"errorDescription":"Non trovato","errorList":[]}},
        // although JSONObject does not fix the order of the keys.
        return new JSONObject(Map.of("error", Map.of("errorDescription", description, "errorList", list))).toString();
    }

    private static void send(HttpExchange ex, int status, String json) throws IOException {
        // The length is counted in bytes, because letters such as "è" take two bytes in UTF-8.
        byte[] bytes = json.getBytes(UTF_8);
        // Headers have to be set before sendResponseHeaders, which also fixes Content-Length to
        // the positive length given.
        ex.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        ex.sendResponseHeaders(status, bytes.length);
        // Closing the response body completes the exchange.
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
