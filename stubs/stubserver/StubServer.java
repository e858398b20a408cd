/*
 * Stand-in for the servers the app talks to, which can't be had here: one small HTTP server on
 * 127.0.0.1 at a free port, started in-process by the tests and by the README's start command. It
 * keeps its data in memory; tests add their own through its methods.
 *
 * Served so far: GET /photos, the photo list of the base library's demo screen.
 */
package stubserver;

import com.google.gson.Gson;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;

public final class StubServer {
    /** The system property that points the demo screen's client at this server. */
    public static final String DEMO_BASE_URL = "demo.base_url";

    private static StubServer instance;

    private final HttpServer server;
    private final Gson gson = new Gson();
    private final List<Map<String, Object>> photos = new ArrayList<>();
    private volatile boolean photosFailing;

    private StubServer() throws IOException {
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        server.createContext("/photos", this::photos);
        server.start();
    }

    /** The server of this process, started on first use; the app's settings point at it. */
    public static synchronized StubServer start() {
        if (instance == null) {
            try {
                instance = new StubServer();
            } catch (IOException e) {
                throw new IllegalStateException("stub server did not start", e);
            }
            System.setProperty(DEMO_BASE_URL, instance.baseUrl());
        }
        return instance;
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public synchronized void addPhoto(String title, String url) {
        Map<String, Object> photo = new LinkedHashMap<>();
        photo.put("id", photos.size() + 1);
        photo.put("title", title);
        photo.put("url", url);
        photos.add(photo);
    }

    public synchronized void clearPhotos() {
        photos.clear();
    }

    /** While set, /photos answers 500. */
    public void setPhotosFailing(boolean failing) {
        photosFailing = failing;
    }

    private void photos(HttpExchange exchange) throws IOException {
        if (photosFailing) {
            send(exchange, 500, "{\"message\":\"photos unavailable\"}");
            return;
        }
        String body;
        synchronized (this) {
            body = gson.toJson(photos);
        }
        send(exchange, 200, body);
    }

    private static void send(HttpExchange exchange, int status, String json) throws IOException {
        byte[] bytes = json.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
