package nordavio;

import com.sun.net.httpserver.HttpExchange;
import com.sun.net.httpserver.HttpServer;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

import java.io.ByteArrayOutputStream;
import java.io.IOException;
import java.io.InputStream;
import java.io.OutputStream;
import java.net.InetSocketAddress;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.nio.file.Files;
import java.nio.file.Path;
import java.util.Base64;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.CopyOnWriteArrayList;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

/**
 * Stand-in for a NordaVio torrent engine server (the HTTP API app.nordavio.NordaVioClient and
 * NordaVioDataSource speak): GET /echo (version text), POST /torrents with {"action": "list" | "add"
 * (link: a magnet) | "get" (hash)}, GET /stream?link=HASH&index=N&play (the file's bytes, with HTTP
 * Range). It has no swarm: an added magnet becomes a torrent named by its dn with one video file, or with the
 * files a test seeded for its hash (seed), each of them the
 * API stand-in's stubs/servers/api/segment.ts (2 s of H.264 and AAC in MPEG-TS), read under the system property
 * lift.root (the tests set it), else the working folder (a start by hand from the checkout's root).
 * With a username it answers 401 to requests without that Basic login.
 * By hand: java -cp <android-all jar> stubs/servers/nordavio/NordaVioStub.java [port]
 */
public final class NordaVioStub {
    private static final Pattern BTIH = Pattern.compile("xt=urn:btih:([0-9a-fA-F]{40})");
    private final HttpServer server;
    private final String authorization;
    private final byte[] file;
    private final Map<String, JSONObject> torrents = new LinkedHashMap<>();
    /** The file paths of the torrents a test seeded, by hash. */
    private final Map<String, List<String>> seeded = new java.util.concurrent.ConcurrentHashMap<>();
    /** Every request line served ("POST /torrents add"). */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    private NordaVioStub(int port, String username, String password) throws IOException {
        server = HttpServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        server.createContext("/", this::handle);
        authorization = username == null ? null : "Basic " + Base64.getEncoder()
                .encodeToString((username + ":" + password).getBytes(StandardCharsets.UTF_8));
        file = Files.readAllBytes(Path.of(System.getProperty("lift.root", "."), "stubs/servers/api/segment.ts"));
    }

    /** Starts on port (0: any free one); a non-null username makes every request need that login. */
    public static NordaVioStub start(int port, String username, String password) throws IOException {
        NordaVioStub stub = new NordaVioStub(port, username, password);
        stub.server.start();
        return stub;
    }

    /** A torrent in the swarm: its magnet, once added, lists these paths (in this order) as its files 1..n. */
    public void seed(String hash, String... paths) {
        seeded.put(hash.toLowerCase(Locale.ROOT), List.of(paths));
    }

    public String baseUrl() {
        return "http://127.0.0.1:" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
    }

    public static void main(String[] args) throws Exception {
        NordaVioStub stub = start(args.length > 0 ? Integer.parseInt(args[0]) : 8090, null, null);
        System.out.println("NordaVio stub on " + stub.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String path = exchange.getRequestURI().getRawPath();
        byte[] body = readAll(exchange.getRequestBody());
        try {
            if (authorization != null && !authorization.equals(exchange.getRequestHeaders().getFirst("Authorization"))) {
                requests.add(exchange.getRequestMethod() + " " + exchange.getRequestURI() + " 401");
                send(exchange, 401, "text/plain", new byte[0]);
            } else if (path.equals("/echo")) {
                requests.add("GET /echo");
                send(exchange, 200, "text/plain", "NordaVio stub 1.0".getBytes(StandardCharsets.UTF_8));
            } else if (path.equals("/torrents") && exchange.getRequestMethod().equals("POST")) {
                JSONObject request = new JSONObject(new String(body, StandardCharsets.UTF_8));
                requests.add("POST /torrents " + request.optString("action"));
                Object reply = torrents(request);
                if (reply == null) send(exchange, 404, "text/plain", new byte[0]);
                else send(exchange, 200, "application/json", reply.toString().getBytes(StandardCharsets.UTF_8));
            } else if (path.startsWith("/stream")) {
                requests.add("GET " + exchange.getRequestURI());
                stream(exchange, query(exchange.getRequestURI().getRawQuery()));
            } else {
                send(exchange, 404, "text/plain", new byte[0]);
            }
        } catch (JSONException | RuntimeException e) {
            send(exchange, 400, "text/plain", String.valueOf(e.getMessage()).getBytes(StandardCharsets.UTF_8));
        }
    }

    private synchronized Object torrents(JSONObject request) throws JSONException {
        switch (request.optString("action")) {
            case "list":
                return new JSONArray(torrents.values());
            case "add": {
                String link = request.getString("link");
                Matcher hash = BTIH.matcher(link);
                if (!hash.find()) throw new IllegalArgumentException("bad magnet");
                Map<String, String> params = query(link.substring(link.indexOf('?') + 1));
                String name = params.getOrDefault("dn", hash.group(1));
                JSONArray files = new JSONArray();
                for (String path : seeded.getOrDefault(hash.group(1).toLowerCase(Locale.ROOT), List.of(name + "/" + name + ".ts"))) {
                    files.put(new JSONObject().put("id", files.length() + 1).put("path", path).put("length", file.length));
                }
                JSONObject torrent = new JSONObject().put("hash", hash.group(1).toLowerCase(Locale.ROOT)).put("title", name)
                        .put("stat", 3).put("file_stats", files);
                torrents.put(torrent.getString("hash"), torrent);
                return torrent;
            }
            case "get":
                return torrents.get(request.getString("hash").toLowerCase(Locale.ROOT));
            default:
                throw new IllegalArgumentException("unknown action");
        }
    }

    private void stream(HttpExchange exchange, Map<String, String> q) throws IOException {
        JSONObject torrent;
        synchronized (this) {
            torrent = torrents.get(q.getOrDefault("link", "").toLowerCase(Locale.ROOT));
        }
        int index = torrent == null ? 0 : Integer.parseInt(q.getOrDefault("index", "0"));
        if (index < 1 || index > torrent.optJSONArray("file_stats").length()) {
            send(exchange, 404, "text/plain", new byte[0]);
            return;
        }
        byte[] bytes = file;
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Accept-Ranges", "bytes");
        if (range != null && range.startsWith("bytes=")) {
            String[] span = range.substring(6).split("-");
            int from = Integer.parseInt(span[0]);
            int to = span.length > 1 && !span[1].isEmpty() ? Math.min(bytes.length - 1, Integer.parseInt(span[1])) : bytes.length - 1;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            send(exchange, 206, "video/mp2t", java.util.Arrays.copyOfRange(bytes, from, to + 1));
            return;
        }
        send(exchange, 200, "video/mp2t", bytes);
    }

    private static Map<String, String> query(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = eq < 0 ? pair : pair.substring(0, eq);
            out.put(URLDecoder.decode(key, StandardCharsets.UTF_8), eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static void send(HttpExchange exchange, int status, String type, byte[] bytes) throws IOException {
        exchange.getResponseHeaders().set("Content-Type", type);
        exchange.sendResponseHeaders(status, bytes.length == 0 ? -1 : bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            if (bytes.length > 0) out.write(bytes);
        }
    }
}
