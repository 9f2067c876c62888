// Stand-in for the app's backend server (not in the project): the HTTP server behind Config.UserUrl.
package backend;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpHandler;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.File;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.CountDownLatch;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;

/**
 * POST /api takes the app's JSON body (or form-urlencoded, as transferForSingle sends it), dispatches on "remote"
 * and answers {"status":"SUCCESS","code":0,"codes":0,"msg":"ok","data":...}; failures carry their code and msg.
 * Other paths are routed by the ops classes through {@link #route}.
 */
public final class BackendServer {
    private static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final ExecutorService executor;
    private final Store store;
    private final Map<String, Op> ops = new HashMap<>();
    private final CountDownLatch stopped = new CountDownLatch(1);

    private BackendServer(HttpServer http, ExecutorService executor, Store store) {
        this.http = http;
        this.executor = executor;
        this.store = store;
    }

    /** Starts on 127.0.0.1:port (0 = a free port) with the seed of system property stubs.seedDir. */
    public static BackendServer start(int port) {
        return start(port, new File(System.getProperty("stubs.seedDir", "stubs/server/seed")));
    }

    public static BackendServer start(int port, File seedDir) {
        try {
            HttpServer http = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
            Store store = new Store(seedDir, "http://127.0.0.1:" + http.getAddress().getPort());
            ExecutorService executor = Executors.newCachedThreadPool(r -> {
                Thread t = new Thread(r, "backend-stub");
                t.setDaemon(true);
                return t;
            });
            http.setExecutor(executor);
            BackendServer server = new BackendServer(http, executor, store);
            http.createContext("/api", server::api);
            Ops.registerAll(server.ops, server);
            http.start();
            return server;
        } catch (IOException e) {
            throw new IllegalStateException("cannot start the backend stand-in on port " + port, e);
        }
    }

    public int port() {
        return http.getAddress().getPort();
    }

    public Store store() {
        return store;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
        stopped.countDown();
    }

    /** Serves the paths starting with pathPrefix (other than /api) with h. */
    public void route(String pathPrefix, HttpHandler h) {
        http.createContext(pathPrefix, h);
    }

    public static void main(String[] args) throws InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : Integer.getInteger("stubs.port", 8680);
        BackendServer server = start(port);
        System.out.println("backend stand-in listening on http://127.0.0.1:" + server.port() + "/api");
        server.stopped.await();
    }

    private void api(HttpExchange ex) throws IOException {
        try {
            if (!"/api".equals(ex.getRequestURI().getPath()) && !"/api/".equals(ex.getRequestURI().getPath())) {
                send(ex, 404, "text/plain; charset=utf-8", "not found");
                return;
            }
            JsonObject req = request(ex);
            JsonObject resp = dispatch(req);
            send(ex, 200, "application/json; charset=utf-8", GSON.toJson(resp));
        } catch (RuntimeException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain; charset=utf-8", String.valueOf(e));
        }
    }

    /** Runs one request (as parsed from the body) and builds the envelope. */
    public JsonObject dispatch(JsonObject req) {
        String remote = Store.str(req, "remote");
        Op op = ops.get(remote);
        if (op == null) {
            return envelope(1, "unknown remote", null);
        }
        try {
            Object data;
            synchronized (store) {
                data = op.handle(store, req);
            }
            if (data instanceof Reply) {
                return envelope(0, ((Reply) data).msg, ((Reply) data).data);
            }
            return envelope(0, "ok", data);
        } catch (Fail f) {
            if (f.data() == Fail.NO_DATA) {
                JsonObject o = envelope(f.code(), f.getMessage(), null);
                o.remove("data");
                return o;
            }
            return envelope(f.code(), f.getMessage(), f.data());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return envelope(-1, "服务器错误: " + e, null);
        }
    }

    private static JsonObject envelope(int code, String msg, Object data) {
        JsonObject o = new JsonObject();
        o.addProperty("status", "SUCCESS");
        o.addProperty("code", code);
        o.addProperty("codes", code);
        o.addProperty("msg", msg == null ? "" : msg);
        JsonElement d;
        if (data == null) {
            d = new JsonObject();
        } else if (data instanceof JsonElement) {
            d = (JsonElement) data;
        } else {
            d = GSON.toJsonTree(data);
        }
        o.add("data", d);
        return o;
    }

    /** The request's fields: the JSON body, or form-urlencoded body and query parameters (values as strings). */
    static JsonObject request(HttpExchange ex) throws IOException {
        String body = readAll(ex.getRequestBody());
        JsonObject req = new JsonObject();
        String trimmed = body.trim();
        if (trimmed.startsWith("{")) {
            try {
                req = JsonParser.parseString(trimmed).getAsJsonObject();
            } catch (RuntimeException e) {
                req = new JsonObject();
            }
        } else {
            parseForm(trimmed, req);
        }
        String query = ex.getRequestURI().getRawQuery();
        if (query != null) {
            JsonObject q = new JsonObject();
            parseForm(query, q);
            for (Map.Entry<String, JsonElement> e : q.entrySet()) {
                if (!req.has(e.getKey())) {
                    req.add(e.getKey(), e.getValue());
                }
            }
        }
        return req;
    }

    static void parseForm(String text, JsonObject into) {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            if (pair.isEmpty()) {
                continue;
            }
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            into.addProperty(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
    }

    static String readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) {
            out.write(buf, 0, n);
        }
        return new String(out.toByteArray(), StandardCharsets.UTF_8);
    }

    /** Sends a complete answer. */
    public static void send(HttpExchange ex, int status, String contentType, String body) throws IOException {
        send(ex, status, contentType, body.getBytes(StandardCharsets.UTF_8));
    }

    public static void send(HttpExchange ex, int status, String contentType, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", contentType);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream os = ex.getResponseBody()) {
                os.write(bytes);
            }
        }
        ex.close();
    }

    /** The query/form fields and body of a non-/api request (for routed handlers). */
    public static JsonObject params(HttpExchange ex) throws IOException {
        return request(ex);
    }
}
