// Stands in for the app's backend (all API hosts of ApiConfig, the H5 host's files and the crash
// collector) on the JDK's HTTP server: it reads the app's protocol (AES-encrypted JSON body, the
// "sign" header; plain forms for evcos-api), keeps its state in memory and answers each call from
// the request and that state. Each business adds its routes in its own *Endpoints class.
package com.wm.getngo.server;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.io.UnsupportedEncodingException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.Executors;

public final class BackendServer {

    /** Answers one call. */
    public interface Handler {
        Reply handle(Request request) throws Exception;
    }

    /** JPush's servers: a custom message with its extras (JSON) to the devices whose alias is alias. */
    public interface Pusher {
        void push(String alias, String message, String extras);
    }

    private enum Kind {
        /** The app's API client: signed; encrypted unless the path is of evcos-api. */
        APP,
        /** Plain JSON client without signature (the crash / event collector). */
        PLAIN,
        /** Files and pages, by path prefix. */
        RAW
    }

    private static final class Route {
        final Kind kind;
        final Handler handler;

        Route(Kind kind, Handler handler) {
            this.kind = kind;
            this.handler = handler;
        }
    }

    public static final Gson GSON = new GsonBuilder().disableHtmlEscaping().create();

    private final HttpServer http;
    private final Map<String, Route> routes = new ConcurrentHashMap<>();
    private final Map<String, Route> prefixRoutes = new ConcurrentHashMap<>();
    private final Accounts accounts = new Accounts();
    private volatile Pusher pusher = (alias, message, extras) ->
            System.out.println("[backend] push to " + alias + ": " + message + " " + extras);
    private final List<Endpoints> businesses = Arrays.asList(
            new UserEndpoints(), new AccountEndpoints(), new CouponEndpoints(), new PayEndpoints(),
            new EvcosEndpoints(), new EvcosOrderEndpoints(), new TravelEndpoints(), new ImmediateEndpoints(), new OrderErEndpoints(), new NetcarEndpoints(),
            new DriveEndpoints(), new ShareEndpoints(), new MiscEndpoints());

    private BackendServer(int port) throws IOException {
        http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        http.setExecutor(Executors.newCachedThreadPool(r -> {
            Thread t = new Thread(r, "backend-stand-in");
            t.setDaemon(true);
            return t;
        }));
        http.createContext("/", this::serve);
        for (Endpoints business : businesses) {
            business.attach(this);
        }
    }

    /** Starts on the local port (0 = a free one). */
    public static BackendServer start(int port) throws IOException {
        BackendServer server = new BackendServer(port);
        server.http.start();
        return server;
    }

    public String url() {
        return "http://127.0.0.1:" + http.getAddress().getPort();
    }

    public void stop() {
        http.stop(0);
    }

    public Accounts accounts() {
        return accounts;
    }

    /** The business part of the given class (for its state). */
    public <T extends Endpoints> T endpoints(Class<T> type) {
        for (Endpoints business : businesses) {
            if (type.isInstance(business)) {
                return type.cast(business);
            }
        }
        throw new IllegalArgumentException(type.getName());
    }

    List<Endpoints> businesses() {
        return businesses;
    }

    /** Where pushes go (by default they are only logged: no device is reachable). */
    public void setPusher(Pusher pusher) {
        this.pusher = pusher;
    }

    /** Pushes a message to the user's devices (the app sets the user's phone as its JPush alias). */
    void push(Accounts.User user, String message, Map<String, Object> extras) {
        pusher.push(user.phone, message, GSON.toJson(extras));
    }

    /** A call of the app's API client at path. */
    public void route(String path, Handler handler) {
        routes.put(path, new Route(Kind.APP, handler));
    }

    /** A plain JSON call (no signature, no encryption) at path. */
    public void routePlain(String path, Handler handler) {
        routes.put(path, new Route(Kind.PLAIN, handler));
    }

    /** Calls of the app's API client under pathPrefix (paths that end in an id). */
    public void routePrefix(String pathPrefix, Handler handler) {
        prefixRoutes.put(pathPrefix, new Route(Kind.APP, handler));
    }

    /** Raw content under pathPrefix (handlers answer with Reply.raw). */
    public void routeRaw(String pathPrefix, Handler handler) {
        prefixRoutes.put(pathPrefix, new Route(Kind.RAW, handler));
    }

    private Route find(String path) {
        Route route = routes.get(path);
        if (route != null) {
            return route;
        }
        String best = null;
        for (String prefix : prefixRoutes.keySet()) {
            if (path.startsWith(prefix) && (best == null || prefix.length() > best.length())) {
                best = prefix;
            }
        }
        return best == null ? null : prefixRoutes.get(best);
    }

    private void serve(HttpExchange exchange) throws IOException {
        try {
            String path = exchange.getRequestURI().getPath();
            Route route = find(path);
            if (route == null) {
                send(exchange, 404, "text/plain; charset=utf-8", ("no route " + path).getBytes(StandardCharsets.UTF_8));
                return;
            }
            byte[] body = readAll(exchange.getRequestBody());
            Map<String, String> headers = new LinkedHashMap<>();
            for (Map.Entry<String, List<String>> h : exchange.getRequestHeaders().entrySet()) {
                headers.put(h.getKey().toLowerCase(), h.getValue().isEmpty() ? "" : h.getValue().get(0));
            }
            boolean encrypted = route.kind == Kind.APP && !path.contains("evcos-api");
            Map<String, String> params = new LinkedHashMap<>();
            parseForm(exchange.getRequestURI().getRawQuery(), params);
            String contentType = headers.getOrDefault("content-type", "");
            if (contentType.contains("x-www-form-urlencoded")) {
                parseForm(new String(body, StandardCharsets.UTF_8), params);
            } else if (encrypted && body.length > 0 && contentType.contains("application/json")) {
                JsonObject fields = JsonParser.parseString(Protocol.decrypt(new String(body, StandardCharsets.UTF_8))).getAsJsonObject();
                for (Map.Entry<String, JsonElement> f : fields.entrySet()) {
                    params.put(f.getKey(), f.getValue().isJsonNull() ? null
                            : f.getValue().isJsonPrimitive() ? f.getValue().getAsString() : f.getValue().toString());
                }
            }
            Request request = new Request(this, exchange.getRequestMethod(), path, params, headers, body);
            Reply reply;
            if (route.kind == Kind.APP && !Protocol.signOk(headers.get("timestamp"), headers.get("sign"))) {
                reply = Reply.error("403", "签名错误");
            } else {
                try {
                    reply = route.handler.handle(request);
                } catch (Reply.Failure failure) {
                    reply = Reply.error(failure.status, failure.getMessage());
                }
            }
            if (reply.raw != null) {
                send(exchange, reply.httpCode, reply.contentType, reply.raw);
                return;
            }
            Map<String, Object> envelope = new LinkedHashMap<>();
            envelope.put("status", reply.status);
            envelope.put("msg", reply.msg);
            envelope.put("data", reply.data);
            String json = GSON.toJson(envelope);
            if (encrypted) {
                Map<String, Object> outer = new LinkedHashMap<>();
                outer.put("status", reply.status);
                outer.put("msg", reply.msg);
                outer.put("data", Protocol.encrypt(json));
                json = GSON.toJson(outer);
            }
            send(exchange, 200, "application/json; charset=utf-8", json.getBytes(StandardCharsets.UTF_8));
        } catch (Exception e) {
            e.printStackTrace();
            send(exchange, 500, "text/plain; charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            exchange.close();
        }
    }

    private static void send(HttpExchange exchange, int code, String contentType, byte[] body) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", contentType);
        exchange.sendResponseHeaders(code, body.length == 0 ? -1 : body.length);
        if (body.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(body);
            }
        }
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        byte[] buffer = new byte[8192];
        int len;
        while ((len = in.read(buffer)) != -1) {
            out.write(buffer, 0, len);
        }
        return out.toByteArray();
    }

    private static void parseForm(String text, Map<String, String> into) throws UnsupportedEncodingException {
        if (text == null || text.isEmpty()) {
            return;
        }
        for (String pair : text.split("&")) {
            int eq = pair.indexOf('=');
            String name = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), "UTF-8");
            String value = eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), "UTF-8");
            into.put(name, value);
        }
    }

    /** Open orders and records of the user from every business, and the business of the latest order (initializeV2). */
    Map<String, Object> initInfo(Accounts.User user, String flag, String orderType) {
        Map<String, Object> init = new LinkedHashMap<>();
        long latest = 0;
        for (Endpoints business : businesses) {
            business.initInfo(user, flag, orderType, init);
            long time = user == null ? 0 : business.latestOrderTime(user);
            if (time > latest) {
                latest = time;
                init.put("latestOrder", business.latestOrderCode());
            }
        }
        return init;
    }

    /** The first business that stops the user from ordering, or null (checkUser). */
    Map<String, Object> checkUser(Accounts.User user, String type) {
        List<Map<String, Object>> reasons = new ArrayList<>();
        for (Endpoints business : businesses) {
            Map<String, Object> reason = business.checkUser(user, type);
            if (reason != null) {
                reasons.add(reason);
            }
        }
        return reasons.isEmpty() ? null : reasons.get(0);
    }

    /** Runs the stand-in on the port of args[0] (default 8080) until the process ends. */
    public static void main(String[] args) throws IOException, InterruptedException {
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 8080;
        BackendServer server = start(port);
        System.out.println("[backend] listening on " + server.url() + " (-Dgetngo.server=" + server.url() + ")");
        Thread.currentThread().join();
    }
}
