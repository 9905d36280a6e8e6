package stubserver;

import com.google.gson.Gson;
import com.google.gson.GsonBuilder;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.nio.charset.StandardCharsets;
import java.util.ArrayList;
import java.util.List;
import java.util.concurrent.Executors;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stands in for the vehicle service's REST server (the one that commands the cars), which can't
 * be had here. A small in-process HTTP server on a free localhost port: it keeps accounts,
 * vehicles, remote requests, alerts, schedules and preferences in memory ({@link Store}) and
 * answers each path the app calls with the JSON its callers read, computed from that state.
 * <p/>
 * Seeded account: user {@value Store#DEMO_USER}, password {@value Store#DEMO_PASSWORD}, remote
 * PIN {@value Store#DEMO_PIN}, security answer {@value Store#DEMO_ANSWER} (question 1); two
 * vehicles, VIN {@value Store#DEMO_VIN} (2018 car, default) and {@value Store#DEMO_VIN_2}
 * (2016 car).
 * <p/>
 * The app reaches it through the system property tornevio.server.url (read by
 * ConnectionManager), set to the URL {@link #start()} returns. Tests call start()/stop(); the
 * start command runs {@link #main}. Sessions: a login answers an "authToken", sent back as
 * "Authorization: Bearer &lt;token&gt;". Errors answer {"errorCode": n, "errorMessage": text}.
 */
public final class StubServer {

    static final Gson GSON = new GsonBuilder().serializeNulls().create();

    private static HttpServer server;
    private static Store store;
    private static final List<Route> ROUTES = new ArrayList<>();

    private StubServer() {
    }

    /**
     * Starts the server with freshly seeded state on a free localhost port and returns its base
     * URL (no trailing slash), for example "http://127.0.0.1:40123". A running server is stopped
     * first.
     */
    public static synchronized String start() {
        stop();
        try {
            store = new Store();
            server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
            server.createContext("/", StubServer::handle);
            server.setExecutor(Executors.newCachedThreadPool());
            server.start();
            return baseUrl();
        } catch (IOException e) {
            throw new IllegalStateException("stub server did not start", e);
        }
    }

    public static synchronized void stop() {
        if (server != null) {
            server.stop(0);
            server = null;
        }
    }

    public static synchronized String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    /**
     * The state of the running server, for tests that check what a request changed.
     */
    public static synchronized Store store() {
        return store;
    }

    /**
     * Runs the server until the process ends. The first argument, when given, is the port.
     */
    public static void main(String[] args) throws IOException {
        store = new Store();
        int port = args.length > 0 ? Integer.parseInt(args[0]) : 0;
        server = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), port), 0);
        server.createContext("/", StubServer::handle);
        server.setExecutor(Executors.newCachedThreadPool());
        server.start();
        System.out.println("Stub vehicle service at " + baseUrl()
                + "  (run the app with -Dtornevio.server.url=" + baseUrl() + ")");
        System.out.println("Account " + Store.DEMO_USER + " / " + Store.DEMO_PASSWORD);
    }

    // ---------------------------------------------------------------- routing

    /** One request as the handlers see it. */
    static final class Call {
        final String method;
        final String path;
        final String query;
        final String[] params;
        final JsonObject body;
        final String rawBody;
        final String token;
        Store.Account account;

        Call(String method, String path, String query, String[] params, String rawBody, String token) {
            this.method = method;
            this.path = path;
            this.query = query;
            this.params = params;
            this.rawBody = rawBody;
            this.body = parseObject(rawBody);
            this.token = token;
        }

        String param(int i) {
            return params[i];
        }

        String queryParam(String name) {
            if (query == null) {
                return null;
            }
            for (String pair : query.split("&")) {
                int eq = pair.indexOf('=');
                if (eq > 0 && pair.substring(0, eq).equals(name)) {
                    return pair.substring(eq + 1);
                }
            }
            return null;
        }
    }

    /** A status and a JSON body. */
    static final class Reply {
        final int status;
        final String body;

        Reply(int status, String body) {
            this.status = status;
            this.body = body;
        }
    }

    interface Handler {
        Reply handle(Store store, Call call);
    }

    private static final class Route {
        final String method;
        final Pattern pattern;
        final boolean needsSession;
        final Handler handler;

        Route(String method, Pattern pattern, boolean needsSession, Handler handler) {
            this.method = method;
            this.pattern = pattern;
            this.needsSession = needsSession;
            this.handler = handler;
        }
    }

    /**
     * Adds a route. In the template "{}" matches one path segment, handed to the handler as a
     * parameter in order.
     */
    static void route(String method, String template, boolean needsSession, Handler handler) {
        String regex = Pattern.quote(template).replace("{}", "\\E([^/]*)\\Q");
        ROUTES.add(new Route(method, Pattern.compile(regex), needsSession, handler));
    }

    static {
        AccountRoutes.register();
        VehicleRoutes.register();
        AlertRoutes.register();
        ReportRoutes.register();
    }

    private static void handle(HttpExchange exchange) throws IOException {
        Reply reply;
        try {
            reply = dispatch(exchange);
        } catch (RuntimeException e) {
            e.printStackTrace();
            reply = error(500, 500, "Internal server error: " + e);
        }
        byte[] bytes = reply.body.getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(reply.status, bytes.length == 0 ? -1 : bytes.length);
        if (bytes.length > 0) {
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(bytes);
            }
        }
        exchange.close();
    }

    private static Reply dispatch(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String rawPath = exchange.getRequestURI().getRawPath();
        String path = java.net.URLDecoder.decode(rawPath.replace("+", "%2B"), "UTF-8").trim();
        String query = exchange.getRequestURI().getRawQuery();
        String body;
        try (InputStream in = exchange.getRequestBody()) {
            body = new String(in.readAllBytes(), StandardCharsets.UTF_8);
        }
        String auth = exchange.getRequestHeaders().getFirst("Authorization");
        String token = auth != null && auth.startsWith("Bearer ") ? auth.substring(7).trim() : null;

        boolean pathKnown = false;
        for (Route route : ROUTES) {
            Matcher m = route.pattern.matcher(path);
            if (!m.matches()) {
                continue;
            }
            pathKnown = true;
            if (!route.method.equals(method)) {
                continue;
            }
            String[] params = new String[m.groupCount()];
            for (int i = 0; i < params.length; i++) {
                params[i] = m.group(i + 1);
            }
            Call call = new Call(method, path, query, params, body, token);
            Store current = store;
            synchronized (current) {
                call.account = current.accountForToken(token);
                if (route.needsSession && call.account == null) {
                    return error(401, 401, "Session Expired");
                }
                return route.handler.handle(current, call);
            }
        }
        return pathKnown ? error(405, 405, "Method " + method + " not allowed on " + path)
                : error(404, 404, "No such path: " + path);
    }

    // ---------------------------------------------------------------- replies

    static Reply ok(JsonElement body) {
        return new Reply(200, GSON.toJson(body));
    }

    static Reply error(int httpStatus, int errorCode, String message) {
        JsonObject body = new JsonObject();
        body.addProperty("errorCode", errorCode);
        body.addProperty("errorMessage", message);
        return new Reply(httpStatus, GSON.toJson(body));
    }

    static JsonObject parseObject(String text) {
        if (text == null || text.trim().isEmpty()) {
            return new JsonObject();
        }
        try {
            JsonElement element = JsonParser.parseString(text);
            return element.isJsonObject() ? element.getAsJsonObject() : new JsonObject();
        } catch (RuntimeException e) {
            return new JsonObject();
        }
    }

    /**
     * Builds an object from name/value pairs; values may be JsonElements, strings, numbers,
     * booleans or null.
     */
    static JsonObject obj(Object... pairs) {
        JsonObject o = new JsonObject();
        for (int i = 0; i < pairs.length; i += 2) {
            put(o, (String) pairs[i], pairs[i + 1]);
        }
        return o;
    }

    static void put(JsonObject o, String name, Object value) {
        if (value == null) {
            o.add(name, com.google.gson.JsonNull.INSTANCE);
        } else if (value instanceof JsonElement) {
            o.add(name, (JsonElement) value);
        } else if (value instanceof Number) {
            o.addProperty(name, (Number) value);
        } else if (value instanceof Boolean) {
            o.addProperty(name, (Boolean) value);
        } else {
            o.addProperty(name, value.toString());
        }
    }

    static String str(JsonObject o, String name) {
        if (o == null || !o.has(name) || o.get(name).isJsonNull()) {
            return null;
        }
        JsonElement e = o.get(name);
        return e.isJsonPrimitive() ? e.getAsString() : e.toString();
    }

    static JsonObject child(JsonObject o, String name) {
        return o != null && o.has(name) && o.get(name).isJsonObject() ? o.getAsJsonObject(name) : null;
    }
}
