// Stand-in for the app's web API (written from the app's callers, not the real service):
// a small JDK HTTP server answering /mobile/... and /api/web/v2/... from an in-memory store.
package webapi;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UncheckedIOException;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.HashMap;
import java.util.Map;
import java.util.concurrent.Executors;

/**
 * The server: one context on "/", whatever the Host header. Each area class registers its paths
 * in {@link #routes}; a request is parsed into a {@link Req}, checked (signed {@code token} where
 * {@code time} is sent) and handed to its route, whose answer map is written as JSON.
 */
public class WebApiServer {
    /** Status of success: the app's utils.HttpUtil.SUCCEED when on the class path, else its literal "1". */
    public static final String SUCCEED = succeed();

    final Map<String, Api.Route> routes = new HashMap<>();
    final Store store;
    private final HttpServer server;
    private final Gson gson = new GsonBuilder().disableHtmlEscaping().serializeNulls().create();

    private WebApiServer(int port, Store store) throws IOException {
        this.store = store;
        AccountRoutes.register(this);
        CourseRoutes.register(this);
        SnsRoutes.register(this);
        TeamRoutes.register(this);
        MallRoutes.register(this);
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        server.setExecutor(Executors.newFixedThreadPool(4));
        server.start();
    }

    /** Starts a server on 127.0.0.1 (port 0 = a free port), seeded from the seed file. */
    public static WebApiServer start(int port) {
        try {
            return new WebApiServer(port, Store.load());
        } catch (IOException e) {
            throw new UncheckedIOException(e);
        }
    }

    public int getPort() {
        return server.getAddress().getPort();
    }

    /** Base URL to put in the app's paradise.server property. */
    public String getBaseUrl() {
        return "http://127.0.0.1:" + getPort();
    }

    public void stop() {
        server.stop(0);
        ((java.util.concurrent.ExecutorService) server.getExecutor()).shutdownNow();
    }

    /** The store behind the answers (tests may look at what was stored). */
    public Store getStore() {
        return store;
    }

    /** The last SMS code "sent" to a phone (there is no SMS gateway here), or null. */
    public String lastSmsCode(String phone) {
        return store.smsCodes.get(phone);
    }

    private static String succeed() {
        try {
            Class<?> c = Class.forName("com.elvatix.luck.paradisegolf.utils.HttpUtil");
            return String.valueOf(c.getField("SUCCEED").get(null));
        } catch (Exception | LinkageError e) {
            return "1";
        }
    }

    void add(String path, Api.Route route) {
        routes.put(path, route);
    }

    private void handle(HttpExchange ex) throws IOException {
        try {
            String path = URLDecoder.decode(ex.getRequestURI().getRawPath(), "UTF-8").trim();
            while (path.length() > 1 && path.endsWith("/")) path = path.substring(0, path.length() - 1);
            Api.Route route = routes.get(path);
            if (route == null) {
                byte[] file = "GET".equals(ex.getRequestMethod()) ? store.file(path) : null;
                if (file != null) {
                    send(ex, 200, "application/octet-stream", file);
                } else {
                    send(ex, 404, "application/json; charset=utf-8",
                            json(Api.fail("404", "接口不存在：" + path)));
                }
                return;
            }
            Req req = new Req(store, path);
            req.parseQuery(ex.getRequestURI().getRawQuery());
            if ("POST".equals(ex.getRequestMethod())) {
                String type = ex.getRequestHeaders().getFirst("Content-Type");
                req.parseBody(type == null ? "" : type, readAll(ex.getRequestBody()));
            }
            Map<String, Object> answer;
            synchronized (store) {
                try {
                    Api.checkSignature(req);
                    answer = route.handle(req);
                } catch (Api.ApiError e) {
                    answer = Api.fail(e.status, e.getMessage());
                }
            }
            System.out.println("[webapi] " + path + " " + req.params.keySet() + " -> " + answer.get("status"));
            send(ex, 200, "application/json; charset=utf-8", json(answer));
        } catch (Exception e) {
            e.printStackTrace();
            send(ex, 500, "application/json; charset=utf-8", json(Api.fail("500", "服务器错误：" + e)));
        }
    }

    private byte[] json(Object o) {
        return gson.toJson(o).getBytes(StandardCharsets.UTF_8);
    }

    private static void send(HttpExchange ex, int code, String type, byte[] body) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(code, body.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(body);
        }
    }

    static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream bout = new ByteArrayOutputStream();
        byte[] buf = new byte[8192];
        int n;
        while ((n = in.read(buf)) > 0) bout.write(buf, 0, n);
        return bout.toByteArray();
    }

    /** Serves on the port given as args[0] (default 8099) until killed. */
    public static void main(String[] args) {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8099;
        WebApiServer s = start(port);
        System.out.println("[webapi] serving on " + s.getBaseUrl());
    }
}
