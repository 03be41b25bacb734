// Stand-in for the app's travel-API server, which can't be had: a small JDK HTTP server on 127.0.0.1 at a free
// port. The app posts its request envelope {serviceName, header, clientInfo, body} as JSON to POST_URL_TC plus a
// service path ("/Order/SubOrder"); older screens post to POST_URL_TC itself with serviceName set, and then the
// server dispatches on serviceName. Every answer is computed from the request and the data file travel-data.json
// (on the test class path, from stubs/data) and is sent in the reply envelope
// {"header":{"rspType","rspCode","rspDesc"},"body":{...}}: rspType "0"/rspCode "000" when it went through,
// rspType "1" with a code and the reason when the input was refused. What clients write is kept in the Store.
// Services live in their own classes and are listed in Services; plain GET pages and downloads are Pages.
package com.qq.travel.stub;

import com.google.gson.Gson;
import com.google.gson.JsonElement;
import com.google.gson.JsonObject;
import com.google.gson.JsonParseException;
import com.google.gson.JsonParser;
import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.io.Reader;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.LinkedHashMap;
import java.util.Map;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.zip.GZIPInputStream;

public final class TravelServer {
    /** The API's path on the server; baseUrl() ends with it, as POST_URL_TC does. */
    public static final String API_PATH = "/qqtravelappapi/api";
    public static final String DATA_FILE = "/travel-data.json";

    private final Gson gson = new Gson();
    private final Map<String, Service> services = new ConcurrentHashMap<>();
    private final Map<String, Page> pages = new ConcurrentHashMap<>();
    private final Map<String, String> pageTypes = new ConcurrentHashMap<>();
    private final Store store;
    private HttpServer http;
    private ExecutorService executor;

    private TravelServer(JsonObject data) {
        store = new Store(data);
    }

    /** Starts a server on the data file from the class path, with every service of Services. */
    public static TravelServer start() {
        try (InputStream in = TravelServer.class.getResourceAsStream(DATA_FILE)) {
            if (in == null) throw new IllegalStateException(DATA_FILE + " is not on the class path");
            try (Reader r = new InputStreamReader(in, StandardCharsets.UTF_8)) {
                return start(JsonParser.parseReader(r).getAsJsonObject());
            }
        } catch (IOException e) {
            throw new IllegalStateException("cannot read " + DATA_FILE, e);
        }
    }

    /** Starts a server on the given data (a test's own), with every service of Services. */
    public static TravelServer start(JsonObject data) {
        TravelServer server = new TravelServer(data);
        Services.registerAll(server);
        try {
            server.http = HttpServer.create(new InetSocketAddress(InetAddress.getLoopbackAddress(), 0), 0);
        } catch (IOException e) {
            throw new IllegalStateException("cannot open a port on 127.0.0.1", e);
        }
        server.executor = Executors.newSingleThreadExecutor(r -> {
            Thread t = new Thread(r, "travel-server");
            t.setDaemon(true);
            return t;
        });
        server.http.setExecutor(server.executor);
        server.http.createContext("/", server::exchange);
        server.http.start();
        server.store.rootUrl = "http://127.0.0.1:" + server.http.getAddress().getPort();
        return server;
    }

    public void stop() {
        http.stop(0);
        executor.shutdownNow();
    }

    /** What to set POST_URL_TC to: http://127.0.0.1:PORT/qqtravelappapi/api */
    public String baseUrl() {
        return store.rootUrl + API_PATH;
    }

    /** A path on this server ("/pay/page") as a full URL. */
    public String url(String path) {
        return store.url(path);
    }

    public Store store() {
        return store;
    }

    /** Adds a service under its path ("/Order/SubOrder") or bare serviceName ("AddFavorite"). */
    public TravelServer register(String name, Service service) {
        services.put(key(name), service);
        return this;
    }

    /** Adds a GET page or download at an exact path ("/download/qqtravel.apk"). */
    public TravelServer registerPage(String path, String contentType, Page page) {
        pages.put(path, page);
        pageTypes.put(path, contentType);
        return this;
    }

    /** The reply envelope for one posted request: path is the URL's path, text the posted JSON. */
    public JsonObject answer(String path, String text) {
        JsonObject envelope;
        try {
            JsonElement e = JsonParser.parseString(text);
            if (!e.isJsonObject()) return refusal("002", "bad request: not a JSON object");
            envelope = e.getAsJsonObject();
        } catch (JsonParseException e) {
            return refusal("002", "bad request: not JSON");
        }
        String name = path.startsWith(API_PATH) ? path.substring(API_PATH.length()) : path;
        if (key(name).isEmpty()) {
            JsonElement sn = envelope.get("serviceName");
            name = sn != null && sn.isJsonPrimitive() ? sn.getAsString() : "";
        }
        String key = key(name);
        store.calls.add(key);
        Service service = services.get(key);
        if (service == null) return refusal("404", "unknown service " + (key.isEmpty() ? "(none named)" : name));
        try {
            JsonElement body = service.handle(new Request(envelope), store);
            JsonObject reply = new JsonObject();
            reply.add("header", header("0", "000", "success"));
            reply.add("body", body == null ? new JsonObject() : body);
            return reply;
        } catch (Refusal r) {
            return refusal("001", r.getMessage());
        } catch (RuntimeException e) {
            e.printStackTrace();
            return refusal("999", "server error: " + e);
        }
    }

    private static JsonObject refusal(String code, String desc) {
        JsonObject reply = new JsonObject();
        reply.add("header", header("1", code, desc));
        reply.add("body", new JsonObject());
        return reply;
    }

    private static JsonObject header(String type, String code, String desc) {
        JsonObject h = new JsonObject();
        h.addProperty("rspType", type);
        h.addProperty("rspCode", code);
        h.addProperty("rspDesc", desc);
        return h;
    }

    private static String key(String name) {
        return name == null ? "" : name.replaceAll("^/+|/+$", "");
    }

    private void exchange(HttpExchange ex) throws IOException {
        try {
            String path = ex.getRequestURI().getPath();
            String method = ex.getRequestMethod();
            if (method.equals("GET")) {
                Page page = pages.get(path);
                if (page == null) {
                    send(ex, 404, "text/plain;charset=utf-8", ("no page " + path).getBytes(StandardCharsets.UTF_8));
                    return;
                }
                try {
                    send(ex, 200, pageTypes.get(path), page.serve(query(ex.getRequestURI().getRawQuery()), store));
                } catch (Refusal r) {
                    send(ex, 404, "text/plain;charset=utf-8", r.getMessage().getBytes(StandardCharsets.UTF_8));
                }
            } else if (method.equals("POST")) {
                InputStream in = ex.getRequestBody();
                if ("gzip".equalsIgnoreCase(ex.getRequestHeaders().getFirst("Content-Encoding"))) {
                    in = new GZIPInputStream(in);
                }
                String text = new String(readAll(in), StandardCharsets.UTF_8);
                // The app decodes replies with the platform's default charset, so send pure ASCII: every
                // character past it as a JSON unicode escape.
                send(ex, 200, "application/json;charset=utf-8", ascii(gson.toJson(answer(path, text))));
            } else {
                send(ex, 405, "text/plain", new byte[0]);
            }
        } catch (RuntimeException | IOException e) {
            e.printStackTrace();
            send(ex, 500, "text/plain;charset=utf-8", String.valueOf(e).getBytes(StandardCharsets.UTF_8));
        } finally {
            ex.close();
        }
    }

    private static byte[] ascii(String json) {
        StringBuilder sb = new StringBuilder(json.length());
        for (char c : json.toCharArray()) {
            if (c < 0x80) sb.append(c);
            else sb.append(String.format("\\u%04x", (int) c));
        }
        return sb.toString().getBytes(StandardCharsets.US_ASCII);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> q = new LinkedHashMap<>();
        if (raw == null) return q;
        for (String pair : raw.split("&")) {
            if (pair.isEmpty()) continue;
            int eq = pair.indexOf('=');
            String k = eq < 0 ? pair : pair.substring(0, eq);
            String v = eq < 0 ? "" : pair.substring(eq + 1);
            q.put(URLDecoder.decode(k, StandardCharsets.UTF_8), URLDecoder.decode(v, StandardCharsets.UTF_8));
        }
        return q;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange ex, int status, String type, byte[] bytes) throws IOException {
        ex.getResponseHeaders().set("Content-Type", type);
        ex.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = ex.getResponseBody()) {
            out.write(bytes);
        }
    }
}
