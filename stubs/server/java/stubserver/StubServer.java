// Stand-in for the app's own server (its real one can't be had): the HTTP server and its endpoint registry.
package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;

/**
 * The app's server stand-in on 127.0.0.1: {@code /app/<path>} answers the {@code Common.URL_*}
 * requests (POST, JSON body) through the registered {@link Endpoint}s, {@code
 * /web-imageInterface/upload.do} takes multipart image uploads ({@link Uploads}) and {@code /img/}
 * serves uploaded files and plain placeholder PNGs ({@link Images}). State lives in {@link Store}.
 *
 * <p>To add an endpoint: {@code register(path, request -> ok(...))} in one of the {@code *Endpoints}
 * classes, or add such a class and call its {@code install} in the constructor.
 */
public final class StubServer {

    /** The fixed port of the stand-in (app_service_url is http://127.0.0.1:7082/app). */
    public static final int PORT = 7082;
    public static final String OK = "000000";
    public static final String FAIL = "000001";

    static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private static StubServer shared;

    private final Map<String, Endpoint> endpoints = new HashMap<>();
    private HttpServer http;

    public StubServer() {
        UserEndpoints.install(this);
        NewsEndpoints.install(this);
        CommentEndpoints.install(this);
        FollowEndpoints.install(this);
        ChannelEndpoints.install(this);
        ChoserEndpoints.install(this);
        CollectEndpoints.install(this);
        LogEndpoints.install(this);
        IntegralEndpoints.install(this);
        IntegralMallEndpoints.install(this);
        AgricultureEndpoints.install(this);
        AgriServiceEndpoints.install(this);
        VideoEndpoints.install(this);
        MyEndpoints.install(this);
        PersonalCenterEndpoints.install(this);
        ServiceTabEndpoints.install(this);
        PostEndpoints.install(this);
        ShellEndpoints.install(this);
        OldServiceEndpoints.install(this);
        FoodTradeEndpoints.install(this);
        ServiceCenterEndpoints.install(this);
        OldEndpoints.install(this);
    }

    /** Serves {@code endpoint} at {@code path}, a {@code Common.URL_*} value such as "/login". */
    public void register(String path, Endpoint endpoint) {
        endpoints.put(path, endpoint);
    }

    /** Seeds the {@link Store} from the data files and listens on 127.0.0.1:{@code port}. */
    public synchronized void start(int port) {
        if (http != null) {
            return;
        }
        Store.reset();
        try {
            http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        } catch (IOException e) {
            throw new UncheckedIOException("stubserver: can't listen on port " + port + " (in use?)", e);
        }
        http.createContext("/app/", this::serveApp);
        http.createContext("/web-imageInterface/upload.do", Uploads::serve);
        http.createContext("/img/", Images::serve);
        http.start();
        System.out.println("stubserver: listening on http://127.0.0.1:" + port);
    }

    public synchronized void stop() {
        if (http != null) {
            http.stop(0);
            http = null;
        }
        synchronized (StubServer.class) {
            if (shared == this) {
                shared = null;
            }
        }
    }

    /**
     * Starts the one shared instance on port 7082 unless it runs already (tests and the launcher).
     * Its threads are daemons, so it never keeps the JVM alive.
     */
    public static synchronized StubServer startOnce() {
        if (shared == null) {
            StubServer server = new StubServer();
            RuntimeException[] failure = new RuntimeException[1];
            // The server's dispatcher thread inherits the daemon flag of the thread that starts it.
            Thread starter = new Thread(() -> {
                try {
                    server.start(PORT);
                } catch (RuntimeException e) {
                    failure[0] = e;
                }
            }, "stubserver-start");
            starter.setDaemon(true);
            starter.start();
            try {
                starter.join();
            } catch (InterruptedException e) {
                Thread.currentThread().interrupt();
            }
            if (failure[0] != null) {
                throw failure[0];
            }
            shared = server;
        }
        return shared;
    }

    /** Runs the stand-in alone: {@code java stubserver.StubServer [port]}. */
    public static void main(String[] args) {
        new StubServer().start(args.length > 0 ? Integer.parseInt(args[0]) : PORT);
    }

    // ---- replies ----

    /** Success with {@code data} (may be null: no "data" key). */
    public static JsonObject ok(JsonElement data) {
        return ok(data, "成功");
    }

    public static JsonObject ok(JsonElement data, String msg) {
        JsonObject reply = reply(OK, msg);
        if (data != null) {
            reply.add("data", data);
        }
        return reply;
    }

    /** Failure with code 000001 and the message the app shows. */
    public static JsonObject error(String msg) {
        return error(FAIL, msg);
    }

    public static JsonObject error(String code, String msg) {
        return reply(code, msg);
    }

    private static JsonObject reply(String code, String msg) {
        JsonObject base = new JsonObject();
        base.addProperty("code", code);
        base.addProperty("msg", msg);
        JsonObject reply = new JsonObject();
        reply.add("base", base);
        return reply;
    }

    // ---- request fields ----

    /** The request's "param" object (empty when absent). */
    public static JsonObject param(JsonObject request) {
        JsonElement p = request.get("param");
        return p != null && p.isJsonObject() ? p.getAsJsonObject() : new JsonObject();
    }

    /** A field as trimmed text, "" when absent or null. */
    public static String str(JsonObject o, String key) {
        JsonElement e = o.get(key);
        return e == null || e.isJsonNull() ? "" : e.getAsString().trim();
    }

    /** A field as a number ("12" is fine), {@code def} when absent or not a number. */
    public static long num(JsonObject o, String key, long def) {
        try {
            String s = str(o, key);
            return s.isEmpty() ? def : (long) Double.parseDouble(s);
        } catch (NumberFormatException e) {
            return def;
        }
    }

    // ---- HTTP ----

    private void serveApp(HttpExchange ex) throws IOException {
        String path = ex.getRequestURI().getPath().substring("/app".length());
        Endpoint endpoint = endpoints.get(path);
        String body = new String(ex.getRequestBody().readAllBytes(), StandardCharsets.UTF_8);
        JsonObject reply;
        int status = 200;
        if (endpoint == null) {
            status = 404;
            reply = error("no endpoint " + path);
        } else {
            JsonObject request;
            try {
                JsonElement parsed = JsonParser.parseString(body);
                request = parsed.isJsonObject() ? parsed.getAsJsonObject() : new JsonObject();
            } catch (RuntimeException e) {
                request = new JsonObject();
            }
            try {
                synchronized (Store.class) {
                    reply = endpoint.handle(request);
                }
            } catch (RuntimeException e) {
                e.printStackTrace();
                status = 500;
                reply = error(String.valueOf(e));
            }
        }
        System.out.println("stubserver: " + path + " " + body + " -> "
                + reply.getAsJsonObject("base").get("code").getAsString());
        send(ex, status, "application/json; charset=utf-8", GSON.toJson(reply).getBytes(StandardCharsets.UTF_8));
    }

    static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
