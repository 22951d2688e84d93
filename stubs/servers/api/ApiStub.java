package api;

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
import java.time.Instant;
import java.time.temporal.ChronoUnit;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.CopyOnWriteArrayList;

/**
 * Stand-in for the app's API server, its update mirror and its video CDN (loopback only).
 *
 * It answers from catalog.json beside this file by the request's own parameters: lists page and
 * filter, search searches, details, playlists and people come from the data, accounts are kept in
 * memory (a login checks the password it was registered with), sync stores what it is sent.
 * Accounts are free unless setPremium records a payment. The _ap_* signing parameters are accepted as sent; the body hash
 * (_ap_body) is checked. Streams are tiny HLS playlists whose segments are all segment.ts beside this
 * file (two seconds of 96x54 H.264 and mono AAC in MPEG-TS, made once with ffmpeg's test sources).
 * A DASH manifest (manifest.mpd, SegmentTimeline) names a VP9 set and a 5.1 Opus set whose WebM headers and 2 s
 * segments (video_init.webm, video_N.webm, audio_init.webm, audio_N.webm) are made here too.
 * /torrents/plugin names the torrent plugin's APK when the data has a "torrent_plugin": aapt packs it (its package
 * and version) once, the CDN serves it as /media/lift-torrent.apk and the API gives the SHA-256 of that file.
 *
 * Run: java -cp android-all.jar stubs/servers/api/ApiStub.java [port] (default 8080, http://127.0.0.1:8080).
 */
public final class ApiStub {
    private final JSONObject data;
    private final Path dataDir;
    private final HttpServer server;
    private HttpServer tlsServer;
    private final java.util.Set<String> withdrawnApks = ConcurrentHashMap.newKeySet();
    private volatile String updateApkUrl = "/media/app-update.apk";
    /** The torrent plugin's APK on the CDN and the SHA-256 the API publishes (of the build packed first). */
    private byte[] pluginApk;
    private String pluginSha256;
    /** The mirror list that domains.example and the gist on api.github.com publish (one URL a line), null until published. */
    private volatile String publishedDomains;
    private final Map<String, JSONObject> users = new ConcurrentHashMap<>();
    private final Map<String, String> tokens = new ConcurrentHashMap<>();
    private final Map<String, JSONObject> syncStores = new ConcurrentHashMap<>();
    /** The cast pairing relay (https://service.example/api/phone/...): phones by token, TV decisions by request id. */
    private final Map<String, JSONObject> phones = new ConcurrentHashMap<>();
    public final Map<String, Boolean> tvDecisions = new ConcurrentHashMap<>();
    /** Every request line served, for tests and the log ("GET /list?..."). */
    public final List<String> requests = new CopyOnWriteArrayList<>();

    public ApiStub(Path dataFile, int port) throws IOException, JSONException {
        this(dataFile, "127.0.0.1", port);
    }

    /** On another loopback address: 127.0.0.2:8080 is the app's other allowed loopback origin (UrlPolicy). */
    public ApiStub(Path dataFile, String host, int port) throws IOException, JSONException {
        data = new JSONObject(new String(Files.readAllBytes(dataFile), StandardCharsets.UTF_8));
        dataDir = dataFile.toAbsolutePath().getParent();
        server = HttpServer.create(new InetSocketAddress(host, port), 0);
        server.createContext("/", this::handle);
    }

    public static ApiStub start(Path dataFile, int port) throws IOException, JSONException {
        ApiStub stub = new ApiStub(dataFile, port);
        stub.server.start();
        return stub;
    }

    /**
     * Also answers https on the port (443 for the update mirrors' https://updates-a.example/ ... names and the other hosts, which the test
     * JVM's hosts file maps here), with the certificate in tls.p12 beside this file (self-signed for those names;
     * trust.p12 holds it for the client).
     */
    public ApiStub listenTls(int port) throws Exception {
        java.security.KeyStore keys = java.security.KeyStore.getInstance("PKCS12");
        try (InputStream in = Files.newInputStream(dataDir.resolve("tls.p12"))) {
            keys.load(in, "liftstub".toCharArray());
        }
        javax.net.ssl.KeyManagerFactory kmf = javax.net.ssl.KeyManagerFactory.getInstance("SunX509");
        kmf.init(keys, "liftstub".toCharArray());
        // Under Robolectric Conscrypt is the first provider and SunJSSE's handshake fails to start there (its EC
        // groups), so the stub takes the TLS of Conscrypt when it is present.
        javax.net.ssl.SSLContext tls = javax.net.ssl.SSLContext.getInstance("TLS",
                java.security.Security.getProvider("Conscrypt") != null ? "Conscrypt" : "SunJSSE");
        tls.init(kmf.getKeyManagers(), null, null);
        com.sun.net.httpserver.HttpsServer https = com.sun.net.httpserver.HttpsServer.create(new InetSocketAddress("127.0.0.1", port), 0);
        https.setHttpsConfigurator(new com.sun.net.httpserver.HttpsConfigurator(tls));
        https.createContext("/", this::handle);
        https.start();
        tlsServer = https;
        return this;
    }

    public static ApiStub start(Path dataFile, String host, int port) throws IOException, JSONException {
        ApiStub stub = new ApiStub(dataFile, host, port);
        stub.server.start();
        return stub;
    }

    public String baseUrl() {
        return "http://" + server.getAddress().getAddress().getHostAddress() + ":" + server.getAddress().getPort();
    }

    public void stop() {
        server.stop(0);
        if (tlsServer != null) tlsServer.stop(0);
    }

    /** A mirror loses its copy of the update APK: its host (e.g. "api.updates-a.example") answers 404 for it from now on. */
    public void withdrawUpdateApk(String host) {
        withdrawnApks.add(host);
    }

    /** The update info names its APK at this URL (absolute, or a path on the mirror asked) from now on. */
    public void publishUpdateApkAt(String url) {
        updateApkUrl = url;
    }

    /** A new build of the torrent plugin (this version) replaces the CDN's copy; the API still publishes the first one's hash. */
    public synchronized void replacePluginBuild(String versionName) throws IOException {
        JSONObject plugin = data.optJSONObject("torrent_plugin");
        pluginApk();
        pluginApk = aaptPack(plugin.optString("package"), plugin.optLong("versionCode") + 1, versionName);
    }

    /** The project publishes a new mirror list: domains.example's domains.txt and the gist's file serve these URLs. */
    public void publishDomains(String... urls) {
        publishedDomains = String.join("\n", urls) + "\n";
    }

    /** The code a registration mailed: tests read it here, as a person reads the mail. */
    public String verificationCode(String email) {
        JSONObject user = users.get(email.toLowerCase(Locale.ROOT));
        return user == null ? null : user.optString("code", null);
    }

    /** The billing side records a payment (its time): 30 days of Premium from now, as session-usage reports; unpaid drops it. */
    public void setPremium(String email, boolean paid) throws JSONException {
        JSONObject user = users.get(email.toLowerCase(Locale.ROOT));
        if (paid) user.put("paidAt", System.currentTimeMillis());
        else user.remove("paidAt");
    }

    /** A new episode comes out: it is added to the title's season in the data (the season is made when missing). */
    public synchronized void release(int titleId, int season, int episode, String title) throws JSONException {
        JSONObject t = findTitle(titleId);
        JSONArray seasons = t.getJSONArray("seasons");
        JSONObject target = null;
        for (int i = 0; i < seasons.length(); i++) if (seasons.getJSONObject(i).getInt("season") == season) target = seasons.getJSONObject(i);
        if (target == null) seasons.put(target = new JSONObject().put("season", season).put("episodes", new JSONArray()));
        target.getJSONArray("episodes").put(new JSONObject().put("episode", episode).put("title", title)
                .put("video_key", titleId * 100 + season * 10 + episode));
    }

    public static void main(String[] args) throws Exception {
        Path dir = Path.of(System.getProperty("stub.dir", "stubs/servers/api"));
        ApiStub stub = start(dir.resolve("catalog.json"), args.length > 0 ? Integer.parseInt(args[0]) : 8080);
        System.out.println("API stub on " + stub.baseUrl());
    }

    private void handle(HttpExchange exchange) throws IOException {
        String method = exchange.getRequestMethod();
        String path = exchange.getRequestURI().getRawPath();
        Map<String, String> query = parseQuery(exchange.getRequestURI().getRawQuery());
        byte[] bodyBytes = readAll(exchange.getRequestBody());
        requests.add(method + " " + exchange.getRequestURI());
        try {
            if (query.containsKey("_ap_body") && !query.get("_ap_body").isEmpty()
                    && !query.get("_ap_body").equalsIgnoreCase(sha256(bodyBytes))) {
                send(exchange, 400, "{\"error\":\"body_hash_mismatch\"}");
                return;
            }
            if (path.startsWith("/media/")) {
                serveMedia(exchange, path);
                return;
            }
            if (path.equals("/") && String.valueOf(exchange.getRequestHeaders().getFirst("Host")).startsWith("updates-")) {
                // An update mirror's own site: the page its probe looks for.
                byte[] page = "<!doctype html><html><body>Lift updates</body></html>".getBytes(StandardCharsets.UTF_8);
                exchange.getResponseHeaders().set("Content-Type", "text/html; charset=utf-8");
                exchange.sendResponseHeaders(200, page.length);
                try (OutputStream out = exchange.getResponseBody()) {
                    out.write(page);
                }
                return;
            }
            String host = String.valueOf(exchange.getRequestHeaders().getFirst("Host"));
            if (host.equals("domains.example") && path.equals("/domains/domains.txt")) {
                send(exchange, publishedDomains == null ? 404 : 200, publishedDomains == null ? "" : publishedDomains);
                return;
            }
            if (host.equals("api.github.com") && path.startsWith("/gists/")) {
                // A gist: its files by name, each with its content inline.
                if (publishedDomains == null) send(exchange, 404, new JSONObject().put("message", "Not Found"));
                else send(exchange, 200, new JSONObject().put("files", new JSONObject().put("domains.txt",
                        new JSONObject().put("filename", "domains.txt").put("truncated", false).put("content", publishedDomains))));
                return;
            }
            JSONObject body = bodyBytes.length == 0 ? new JSONObject() : new JSONObject(new String(bodyBytes, StandardCharsets.UTF_8));
            Object reply = route(method, path, query, body, exchange);
            if (reply instanceof Reply) {
                send(exchange, ((Reply) reply).status, ((Reply) reply).body);
            } else {
                send(exchange, 200, reply);
            }
        } catch (JSONException e) {
            send(exchange, 400, "{\"error\":\"bad_json\"}");
        }
    }

    private Object route(String method, String path, Map<String, String> q, JSONObject body, HttpExchange exchange) throws JSONException {
        if (path.equals("/") || path.equals("/country")) {
            return path.equals("/") ? new JSONObject().put("ok", true) : data.getJSONArray("countries");
        }
        if (path.equals("/genre")) return data.getJSONArray("genres");
        if (path.equals("/stats") || path.equals("/report")) return new JSONObject().put("ok", true);
        if (path.equals("/list") || path.equals("/list/categories")) return list(q);
        if (path.equals("/search")) return search(q);
        if (path.equals("/info/batch")) return batch(body);
        if (path.startsWith("/info/")) return info(path.substring(6), q);
        if (path.startsWith("/person/")) return person(path.substring(8), q);
        if (path.equals("/playlist")) return playlist(q);
        if (path.equals("/release/updates")) return releases(body);
        if (path.equals("/app/attestation/challenge")) {
            long now = System.currentTimeMillis();
            return new JSONObject().put("challenge", UUID.randomUUID().toString()).put("serverTimeMs", now)
                    .put("expiresAtMs", now + 300_000);
        }
        if (path.equals("/app/update.json")) {
            return new JSONObject(data.getJSONObject("update").toString()).put("downloadUrl", updateApkUrl);
        }
        if (path.startsWith("/auth/")) return auth(path.substring(6), body, exchange);
        if (path.startsWith("/sync/")) return sync(method, path.substring(6), q, body, exchange);
        if (path.startsWith("/torrents/")) return torrents(path.substring(10), q);
        if (path.startsWith("/api/phone/") && method.equals("POST")) return phone(path.substring(11), body);
        return new Reply(404, new JSONObject().put("error", "not_found"));
    }

    // ---- cast pairing relay ----

    /** A TV browser on the relay's site enters a phone's code: its request waits on that phone (the id is returned). */
    public String requestTv(String code, String label) throws JSONException {
        for (JSONObject phone : phones.values()) {
            if (phone.getString("code").equals(code)) {
                String id = UUID.randomUUID().toString();
                phone.getJSONArray("pending").put(new JSONObject().put("id", id).put("label", label));
                return id;
            }
        }
        return null;
    }

    private synchronized Object phone(String action, JSONObject body) throws JSONException {
        if (action.equals("register")) {
            String token = UUID.randomUUID().toString();
            String code = String.format(Locale.ROOT, "%06d", java.util.concurrent.ThreadLocalRandom.current().nextInt(1_000_000));
            phones.put(token, new JSONObject().put("url", body.getString("url")).put("code", code).put("pending", new JSONArray()));
            return new JSONObject().put("token", token).put("code", code);
        }
        JSONObject phone = phones.get(body.optString("token"));
        if (phone == null) return new Reply(401, new JSONObject().put("error", "unknown_token"));
        if (action.equals("poll")) return new JSONObject().put("code", phone.getString("code")).put("pending", phone.getJSONArray("pending"));
        if (action.equals("close")) {
            phones.remove(body.getString("token"));
            return new JSONObject().put("ok", true);
        }
        if (!action.equals("approve")) return new Reply(404, new JSONObject().put("error", "not_found"));
        JSONArray pending = phone.getJSONArray("pending");
        for (int i = 0; i < pending.length(); i++) {
            if (pending.getJSONObject(i).getString("id").equals(body.getString("id"))) {
                tvDecisions.put(body.getString("id"), body.getBoolean("allow"));
                pending.remove(i);
                return new JSONObject().put("ok", true);
            }
        }
        return new Reply(404, new JSONObject().put("error", "no_such_request"));
    }

    // ---- catalog ----

    private List<JSONObject> titles() throws JSONException {
        JSONArray array = data.getJSONArray("titles");
        List<JSONObject> out = new ArrayList<>();
        for (int i = 0; i < array.length(); i++) out.add(array.getJSONObject(i));
        return out;
    }

    private JSONObject card(JSONObject t) throws JSONException {
        return new JSONObject().put("id", t.getInt("id")).put("title", t.getString("title"))
                .put("year", t.optInt("year")).put("kp", t.optDouble("kp")).put("imdb", t.optDouble("imdb"))
                .put("poster", baseMedia() + "poster/" + t.getInt("id") + ".png").put("quality", t.optString("quality"))
                .put("serial_status", t.optString("serial_status")).put("type", t.optInt("type"));
    }

    private boolean isSerial(JSONObject t) {
        return t.has("seasons");
    }

    private JSONObject list(Map<String, String> q) throws JSONException {
        List<JSONObject> found = new ArrayList<>();
        String category = q.getOrDefault("category", "all");
        for (JSONObject t : titles()) {
            if (q.containsKey("type") && q.get("type").equals("film") == isSerial(t)) continue;
            if (!category.equals("all") && !List.of(category.split(",")).contains(t.getString("category"))) continue;
            if (q.containsKey("country") && !t.optString("country").equals(q.get("country"))) continue;
            if (q.containsKey("exceptCountry") && t.optString("country").equals(q.get("exceptCountry"))) continue;
            if (q.containsKey("genre") && !t.getJSONArray("genres").toString().contains("\"" + q.get("genre") + "\"")) continue;
            if (q.containsKey("quality") && !t.optString("quality").equals(q.get("quality"))) continue;
            if (!inRange(t.optDouble("kp"), q.get("kpMin"), q.get("kpMax"))) continue;
            if (!inRange(t.optDouble("imdb"), q.get("imdbMin"), q.get("imdbMax"))) continue;
            if (!inRange(t.optInt("year"), q.get("yearFrom"), q.get("yearTo"))) continue;
            found.add(t);
        }
        String sort = q.containsKey("last") ? "updated" : q.getOrDefault("sort", "popular");
        String key = sort.startsWith("kp") ? "kp" : sort.startsWith("imdb") ? "imdb" : sort.startsWith("release") ? "year" : "updated";
        found.sort((a, b) -> Double.compare(b.optDouble(key), a.optDouble(key)));
        int limit = Math.min(50, Integer.parseInt(q.getOrDefault("limit", "20")));
        int page = Math.max(1, Integer.parseInt(q.getOrDefault("page", "1")));
        JSONArray items = new JSONArray();
        for (int i = (page - 1) * limit; i < Math.min(found.size(), page * limit); i++) items.put(card(found.get(i)));
        return new JSONObject().put("items", items).put("page", page).put("total", found.size());
    }

    private static boolean inRange(double value, String min, String max) {
        return (min == null || value >= Double.parseDouble(min)) && (max == null || value <= Double.parseDouble(max));
    }

    private JSONObject search(Map<String, String> q) throws JSONException {
        String needle = q.getOrDefault("q", "").trim().toLowerCase(Locale.ROOT);
        if ("actors".equals(q.get("type"))) {
            JSONArray actors = new JSONArray();
            JSONArray people = data.getJSONArray("people");
            for (int i = 0; i < people.length(); i++) {
                JSONObject p = people.getJSONObject(i);
                if (!needle.isEmpty() && p.getString("name").toLowerCase(Locale.ROOT).contains(needle)) {
                    actors.put(actor(p));
                }
            }
            return new JSONObject().put("actors", actors);
        }
        JSONArray items = new JSONArray();
        for (JSONObject t : titles()) {
            String names = (t.getString("title") + " " + t.optString("origin_name")).toLowerCase(Locale.ROOT);
            if (!needle.isEmpty() && names.contains(needle)) items.put(card(t));
        }
        return new JSONObject().put("items", items);
    }

    private JSONObject actor(JSONObject p) throws JSONException {
        return new JSONObject().put("id", p.getInt("id")).put("name", p.getString("name"))
                .put("photo_url", baseMedia() + "person/" + p.getInt("id") + ".png").put("birthday", p.optString("birthday"))
                .put("deathday", p.optString("deathday"));
    }

    private JSONObject findTitle(int id) throws JSONException {
        for (JSONObject t : titles()) if (t.getInt("id") == id) return t;
        return null;
    }

    private JSONObject findPerson(int id) throws JSONException {
        JSONArray people = data.getJSONArray("people");
        for (int i = 0; i < people.length(); i++) if (people.getJSONObject(i).getInt("id") == id) return people.getJSONObject(i);
        return null;
    }

    private Object info(String rest, Map<String, String> q) throws JSONException {
        String[] parts = rest.split("/");
        JSONObject t = findTitle(parseInt(parts[0]));
        if (t == null) return new Reply(404, new JSONObject().put("error", "not_found"));
        JSONArray actors = new JSONArray();
        JSONArray ids = t.getJSONArray("actors");
        for (int i = 0; i < ids.length(); i++) actors.put(actor(findPerson(ids.getInt(i))).put("characters", new JSONArray()));
        if (parts.length > 1 && parts[1].equals("actors")) {
            int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
            int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
            JSONArray page = new JSONArray();
            for (int i = offset; i < Math.min(actors.length(), offset + limit); i++) page.put(actors.get(i));
            boolean more = offset + limit < actors.length();
            return new JSONObject().put("items", page).put("has_more", more).put("next_offset", offset + page.length());
        }
        return details(t, actors);
    }

    private JSONObject details(JSONObject t, JSONArray actors) throws JSONException {
        JSONObject info = new JSONObject().put("name", t.getString("title")).put("year", t.optInt("year"))
                .put("description", t.optString("description")).put("poster_big", baseMedia() + "poster/" + t.getInt("id") + ".png")
                .put("poster", baseMedia() + "poster/" + t.getInt("id") + ".png").put("quality", t.optString("quality"))
                .put("serial_status", t.optString("serial_status"));
        JSONObject d = card(t).put("franchise_id", t.getInt("id")).put("name", t.getString("title"))
                .put("origin_name", t.optString("origin_name")).put("description", t.optString("description"))
                .put("time", t.optInt("time")).put("age", t.optString("age")).put("country", t.optString("country"))
                .put("genres", t.getJSONArray("genres")).put("actors", actors).put("kp_rating", t.optDouble("kp"))
                .put("imdb_rating", t.optDouble("imdb")).put("parts", t.optJSONArray("parts") == null ? new JSONArray() : t.getJSONArray("parts"))
                .put("info", info).put("actors_pagination", new JSONObject().put("has_more", false).put("next_offset", actors.length()));
        if (isSerial(t)) {
            JSONArray seasons = new JSONArray();
            JSONArray source = t.getJSONArray("seasons");
            for (int i = 0; i < source.length(); i++) {
                JSONObject s = source.getJSONObject(i);
                JSONArray episodes = new JSONArray();
                for (int e = 0; e < s.getJSONArray("episodes").length(); e++) {
                    JSONObject ep = s.getJSONArray("episodes").getJSONObject(e);
                    episodes.put(new JSONObject().put("episode", ep.getInt("episode")).put("title", ep.getString("title")).put("blocked", false));
                }
                seasons.put(new JSONObject().put("season", s.getInt("season")).put("blocked", false).put("episodes", episodes));
            }
            d.put("seasons", seasons);
            // Announced episodes with their release dates (catalog.json "scheduled_episodes").
            if (t.has("scheduled_episodes")) d.put("scheduled_episodes", t.getJSONArray("scheduled_episodes"));
        }
        return d;
    }

    private JSONArray batch(JSONObject body) throws JSONException {
        JSONArray ids = body.optJSONArray("ids");
        JSONArray out = new JSONArray();
        for (int i = 0; ids != null && i < ids.length() && i < 50; i++) {
            JSONObject t = findTitle(ids.optInt(i));
            if (t != null) out.put(details(t, new JSONArray()));
        }
        return out;
    }

    private Object person(String rest, Map<String, String> q) throws JSONException {
        String[] parts = rest.split("/");
        JSONObject p = findPerson(parseInt(parts[0]));
        if (p == null) return new Reply(404, new JSONObject().put("error", "not_found"));
        if (parts.length == 1) {
            return actor(p).put("profile_url", baseMedia() + "person/" + p.getInt("id") + ".png").put("place_of_birth", p.optString("place_of_birth"));
        }
        String needle = q.getOrDefault("q", "").toLowerCase(Locale.ROOT);
        String mediaType = q.getOrDefault("media_type", "");
        List<JSONObject> found = new ArrayList<>();
        for (JSONObject t : titles()) {
            String type = isSerial(t) ? "tv" : "movie";
            if (!t.getJSONArray("actors").toString().matches(".*\\b" + p.getInt("id") + "\\b.*")) continue;
            if (!mediaType.isEmpty() && !mediaType.equals("all") && !mediaType.equals(type)) continue;
            if (!t.getString("title").toLowerCase(Locale.ROOT).contains(needle)) continue;
            found.add(new JSONObject().put("media_type", type).put("tmdb_id", t.getInt("id") + 9000)
                    .put("franchise_id", t.getInt("id")).put("available", true).put("title", t.getString("title"))
                    .put("original_title", t.optString("origin_name")).put("year", t.optInt("year"))
                    .put("kp_rating", t.optDouble("kp")).put("imdb_rating", t.optDouble("imdb"))
                    .put("poster_url", baseMedia() + "poster/" + t.getInt("id") + ".png"));
        }
        // The filmography's sort: year_desc (the default), year_asc, kp, imdb; popularity keeps the data's order.
        String sort = q.getOrDefault("sort", "year_desc");
        String sortKey = sort.startsWith("year") ? "year" : sort.equals("kp") ? "kp_rating" : sort.equals("imdb") ? "imdb_rating" : null;
        if (sortKey != null) {
            found.sort((a, b) -> Double.compare(b.optDouble(sortKey), a.optDouble(sortKey)) * (sort.equals("year_asc") ? -1 : 1));
        }
        int offset = Integer.parseInt(q.getOrDefault("offset", "0"));
        int limit = Integer.parseInt(q.getOrDefault("limit", "20"));
        JSONArray items = new JSONArray();
        for (int i = offset; i < Math.min(found.size(), offset + limit); i++) items.put(found.get(i));
        return new JSONObject().put("items", items).put("has_more", offset + limit < found.size()).put("status", "ready");
    }

    private JSONObject stream(JSONObject t, int videoKey) throws JSONException {
        JSONObject infos = new JSONObject();
        JSONArray heights = t.getJSONArray("heights");
        for (int i = 0; i < heights.length(); i++) {
            int h = heights.getInt(i);
            infos.put(String.valueOf(h), new JSONObject().put("width", h * 16 / 9).put("height", h)
                    .put("active_width", h * 16 / 9).put("active_height", h).put("active_x", 0).put("active_y", 0)
                    .put("active_has_crop", false));
        }
        return new JSONObject().put("video_key", videoKey)
                .put("streams", new JSONObject().put("hls", (t.has("cdn") ? t.getString("cdn") + "/media/" : baseMedia()) + videoKey + "/master.m3u8"))
                .put("infos", new JSONObject().put("hls", infos))
                .put("audio", new JSONObject().put("order", new JSONArray().put(0)).put("names", new JSONArray().put("Оригинал"))
                        .put("visible", new JSONArray().put(true)))
                .put("cc", new JSONArray()).put("sections", new JSONArray());
    }

    private String baseMedia() {
        return baseUrl() + "/media/";
    }

    private Object playlist(Map<String, String> q) throws JSONException {
        JSONObject t = findTitle(parseInt(q.getOrDefault("id", "0")));
        if (t == null) return new Reply(404, new JSONObject().put("error", "not_found"));
        JSONArray domains = new JSONArray().put("127.0.0.1:" + server.getAddress().getPort());
        if (!isSerial(t)) {
            return stream(t, t.getInt("video_key")).put("title", t.getString("title")).put("franchise_id", t.getInt("id"))
                    .put("video_domains", domains).put("video_domains_reserve", new JSONArray()).put("p2p", t.opt("p2p"));
        }
        JSONArray seasons = new JSONArray();
        JSONArray source = t.getJSONArray("seasons");
        for (int i = 0; i < source.length(); i++) {
            JSONObject s = source.getJSONObject(i);
            JSONArray episodes = new JSONArray();
            for (int e = 0; e < s.getJSONArray("episodes").length(); e++) {
                JSONObject ep = s.getJSONArray("episodes").getJSONObject(e);
                episodes.put(stream(t, ep.getInt("video_key")).put("episode", ep.getInt("episode"))
                        .put("episode_label", String.valueOf(ep.getInt("episode"))).put("title", ep.getString("title"))
                        .put("id", ep.getInt("video_key")).put("duration", t.optInt("time") * 60));
            }
            seasons.put(new JSONObject().put("season", s.getInt("season")).put("blocked", false).put("episodes", episodes));
        }
        return new JSONObject().put("title", t.getString("title")).put("franchise_id", t.getInt("id")).put("id", t.getInt("id"))
                .put("current", new JSONObject().put("season", 1).put("episode", 1)).put("seasons", seasons)
                .put("video_domains", domains).put("video_domains_reserve", new JSONArray());
    }

    private JSONObject releases(JSONObject body) throws JSONException {
        JSONArray ids = body.optJSONArray("ids");
        int minHeight = body.optInt("min_height", 0);
        JSONArray items = new JSONArray();
        for (int i = 0; ids != null && i < ids.length(); i++) {
            JSONObject t = findTitle(ids.optInt(i));
            if (t == null || !isSerial(t)) continue;
            JSONObject episodes = new JSONObject();
            JSONArray seasons = t.getJSONArray("seasons");
            for (int s = 0; s < seasons.length(); s++) {
                JSONArray list = new JSONArray();
                JSONArray eps = seasons.getJSONObject(s).getJSONArray("episodes");
                for (int e = 0; e < eps.length(); e++) list.put(String.valueOf(eps.getJSONObject(e).getInt("episode")));
                episodes.put(String.valueOf(seasons.getJSONObject(s).getInt("season")), list);
            }
            items.put(new JSONObject().put("id", t.getInt("id")).put("name", t.getString("title")).put("episodes", episodes));
        }
        return new JSONObject().put("min_height", minHeight).put("items", items);
    }

    // ---- accounts ----

    private String bearerUser(HttpExchange exchange) {
        String header = exchange.getRequestHeaders().getFirst("Authorization");
        if (header == null || !header.startsWith("Bearer ")) return null;
        return tokens.get(header.substring(7).trim());
    }

    private JSONObject session(String email) throws JSONException {
        String token = UUID.randomUUID().toString();
        tokens.put(token, email);
        users.get(email).getJSONArray("sessions").put(new JSONObject().put("id", token.substring(0, 8))
                .put("token", token).put("userAgent", "Lift").put("ip", "127.0.0.1")
                .put("createdAt", Instant.now().toString()).put("lastSeenAt", Instant.now().toString()));
        return new JSONObject().put("token", token).put("emailVerified", true).put("expiresIn", 86_400)
                .put("user", new JSONObject().put("email", email).put("emailVerified", true));
    }

    private Object auth(String action, JSONObject body, HttpExchange exchange) throws JSONException {
        String email = body.optString("email", "").trim().toLowerCase(Locale.ROOT);
        JSONObject user = users.get(email);
        switch (action) {
            case "check-email":
                return new JSONObject().put("exists", user != null).put("emailVerified", user != null && user.getBoolean("verified"));
            case "register": {
                if (email.isEmpty() || body.optString("password").length() < 6) return error(400, "invalid_input");
                if (user != null) return error(409, "email_taken");
                users.put(email, new JSONObject().put("password", body.getString("password")).put("verified", false)
                        .put("code", String.format(Locale.ROOT, "%06d", Math.abs(email.hashCode()) % 1_000_000))
                        .put("sessions", new JSONArray()));
                return new JSONObject().put("ok", true).put("verifyRequired", true).put("emailVerified", false);
            }
            case "login":
                if (user == null || !user.getString("password").equals(body.optString("password"))) return error(401, "invalid_credentials");
                if (!user.getBoolean("verified")) return error(403, "email_not_verified");
                return session(email);
            case "verify-email":
                if (user == null || !user.getString("code").equals(body.optString("code"))) return error(400, "invalid_code");
                user.put("verified", true);
                return session(email);
            case "resend-verification":
            case "forgot-password":
                return new JSONObject().put("ok", true);
            case "reset-password":
                if (user == null || !user.getString("code").equals(body.optString("code"))) return error(400, "invalid_code");
                user.put("password", body.optString("password"));
                return new JSONObject().put("ok", true);
            default:
                break;
        }
        String owner = bearerUser(exchange);
        if (owner == null) return error(401, "unauthorized");
        JSONArray sessions = users.get(owner).getJSONArray("sessions");
        String current = exchange.getRequestHeaders().getFirst("Authorization").substring(7).trim();
        switch (action) {
            case "sessions/list": {
                JSONArray out = new JSONArray();
                for (int i = 0; i < sessions.length(); i++) {
                    JSONObject s = new JSONObject(sessions.getJSONObject(i).toString());
                    s.put("current", current.equals(s.remove("token")));
                    out.put(s);
                }
                return new JSONObject().put("sessions", out);
            }
            case "sessions/revoke":
            case "logout": {
                String id = action.equals("logout") ? current.substring(0, 8) : body.optString("id");
                for (int i = sessions.length() - 1; i >= 0; i--) {
                    if (sessions.getJSONObject(i).getString("id").equals(id)) {
                        tokens.remove(sessions.getJSONObject(i).getString("token"));
                        sessions.remove(i);
                    }
                }
                return new JSONObject().put("ok", true);
            }
            case "session-usage": {
                JSONObject premium = new JSONObject().put("active", false).put("expired", false);
                long paidAt = users.get(owner).optLong("paidAt", -1);
                if (paidAt >= 0) {
                    Instant expires = Instant.ofEpochMilli(paidAt).plus(30, ChronoUnit.DAYS);
                    boolean live = expires.isAfter(Instant.now());
                    premium.put("active", live).put("expired", !live)
                            .put("plan", "premium").put("name", "Premium").put("lifetime", false).put("expiresAt", expires.toString());
                }
                return new JSONObject().put("activeSessions", sessions.length()).put("sessionLimit", 3).put("premium", premium)
                        .put("favoriteLimit", 200).put("favoriteSectionLimit", 5).put("progressLimit", 50);
            }
            default:
                return error(404, "not_found");
        }
    }

    // ---- sync ----

    private Object sync(String method, String rest, Map<String, String> q, JSONObject body, HttpExchange exchange) throws JSONException {
        String owner = bearerUser(exchange);
        if (owner == null) return error(401, "unauthorized");
        JSONObject store = syncStores.computeIfAbsent(owner, k -> {
            try {
                return new JSONObject().put("favorites", new JSONObject()).put("watched", new JSONObject())
                        .put("favoriteSections", new JSONObject()).put("favoriteSectionItems", new JSONObject())
                        .put("progress", new JSONObject());
            } catch (JSONException e) {
                throw new IllegalStateException(e);
            }
        });
        synchronized (store) {
            if (rest.equals("pull")) {
                JSONObject out = new JSONObject().put("progress", store.getJSONObject("progress"));
                for (String kind : new String[]{"favorites", "watched", "favoriteSections", "favoriteSectionItems"}) {
                    JSONArray list = new JSONArray();
                    JSONObject items = store.getJSONObject(kind);
                    for (java.util.Iterator<String> it = items.keys(); it.hasNext(); ) list.put(items.get(it.next()));
                    out.put(kind, list);
                }
                return out;
            }
            if (rest.equals("batch")) {
                JSONObject out = new JSONObject();
                for (String kind : new String[]{"favorites", "watched", "favoriteSections", "favoriteSectionItems"}) {
                    JSONObject change = body.optJSONObject(kind);
                    if (change == null) continue;
                    int applied = apply(store.getJSONObject(kind), change.optJSONArray("add"), true)
                            + apply(store.getJSONObject(kind), change.optJSONArray("remove"), false);
                    out.put(kind, new JSONObject().put("applied", applied));
                }
                return out;
            }
            if (rest.startsWith("progress")) {
                JSONObject progress = store.getJSONObject("progress");
                if (rest.equals("progress/batch")) {
                    JSONArray items = body.optJSONArray("items");
                    for (int i = 0; items != null && i < items.length(); i++) {
                        progress.put(String.valueOf(items.getJSONObject(i).getInt("id")), items.getJSONObject(i));
                    }
                    return new JSONObject().put("ok", true);
                }
                if (method.equals("POST")) {
                    progress.put(String.valueOf(body.getInt("id")), body);
                    return new JSONObject().put("ok", true);
                }
                if (method.equals("DELETE")) {
                    return progress.remove(q.getOrDefault("id", "")) == null ? error(404, "not_found") : new JSONObject().put("ok", true);
                }
                JSONObject record = progress.optJSONObject(q.getOrDefault("id", ""));
                return record == null ? error(404, "not_found") : new JSONObject().put("progress", record);
            }
            String[] parts = rest.split("/");
            if (!store.has(parts[0])) return error(404, "not_found");
            if (method.equals("DELETE") && parts.length > 1) {
                store.getJSONObject(parts[0]).remove(key(parts[0], new JSONObject().put("id", parts[1])));
            } else {
                apply(store.getJSONObject(parts[0]), new JSONArray().put(body), true);
            }
            return new JSONObject().put("ok", true);
        }
    }

    private static String key(String kind, JSONObject item) {
        return kind.equals("favoriteSectionItems") ? item.optString("sectionId") + ":" + item.optString("id") : item.optString("id");
    }

    private static int apply(JSONObject items, JSONArray change, boolean add) throws JSONException {
        int applied = 0;
        for (int i = 0; change != null && i < change.length(); i++) {
            JSONObject item = change.getJSONObject(i);
            String kind = item.has("sectionId") ? "favoriteSectionItems" : "";
            if (add) items.put(key(kind, item), item);
            else items.remove(key(kind, item));
            applied++;
        }
        return applied;
    }

    // ---- torrents index ----

    private Object torrents(String action, Map<String, String> q) throws JSONException {
        switch (action) {
            case "search": {
                JSONObject t = findTitle(parseInt(q.getOrDefault("franchise_id", "0")));
                JSONArray items = new JSONArray();
                if (t != null) {
                    String hash = String.format(Locale.ROOT, "%040x", t.getInt("id"));
                    items.put(new JSONObject().put("id", "t" + t.getInt("id")).put("tracker", "stub")
                            .put("title", t.getString("title") + " " + t.optString("quality")).put("hash", hash)
                            .put("size", 1_048_576).put("seeders", 3).put("quality", parseInt(t.optString("quality").replace("p", "")))
                            .put("magnet", "magnet:?xt=urn:btih:" + hash + "&dn=" + t.getInt("id")));
                    // The title's other releases (catalog.json "torrents": tracker and quality).
                    JSONArray more = t.optJSONArray("torrents");
                    for (int i = 0; more != null && i < more.length(); i++) {
                        JSONObject r = more.getJSONObject(i);
                        String h = String.format(Locale.ROOT, "%040x", t.getInt("id") * 100 + i + 1);
                        items.put(new JSONObject().put("id", "t" + t.getInt("id")).put("tracker", r.getString("tracker"))
                                .put("title", t.getString("title") + " " + r.getString("quality")).put("hash", h)
                                .put("size", 1_048_576).put("seeders", 1).put("quality", parseInt(r.getString("quality").replace("p", "")))
                                .put("magnet", "magnet:?xt=urn:btih:" + h + "&dn=" + t.getInt("id")));
                    }
                }
                // The filter values the screen offers: the releases' trackers and qualities.
                JSONObject trackers = new JSONObject();
                java.util.TreeSet<Integer> qualities = new java.util.TreeSet<>(java.util.Collections.reverseOrder());
                for (int i = 0; i < items.length(); i++) {
                    trackers.put(items.getJSONObject(i).getString("tracker"), items.getJSONObject(i).getString("tracker"));
                    qualities.add(items.getJSONObject(i).getInt("quality"));
                }
                return new JSONObject().put("items", items).put("warnings", new JSONObject())
                        .put("trackers", trackers).put("qualities", new JSONArray(qualities));
            }
            case "resolve": {
                String id = q.getOrDefault("id", "");
                JSONObject t = id.startsWith("t") ? findTitle(parseInt(id.substring(1))) : null;
                if (t == null) return error(404, "not_found");
                return new JSONObject().put("magnet", "magnet:?xt=urn:btih:" + String.format(Locale.ROOT, "%040x", t.getInt("id")));
            }
            case "tracker-proxy":
                return new JSONObject().put("enabled", false);
            case "plugin": {
                JSONObject plugin = data.optJSONObject("torrent_plugin");
                if (plugin == null) return error(404, "not_found");
                pluginApk();
                return new JSONObject().put("url", plugin.getString("cdn") + "/media/lift-torrent.apk").put("sha256", pluginSha256);
            }
            default:
                return error(404, "not_found");
        }
    }

    // ---- CDN: a tiny HLS stream, posters, the update APK ----

    private void serveMedia(HttpExchange exchange, String path) throws IOException {
        String rest = path.substring("/media/".length());
        byte[] bytes;
        String type;
        if (rest.endsWith("master.m3u8")) {
            bytes = ("#EXTM3U\n#EXT-X-STREAM-INF:BANDWIDTH=200000,RESOLUTION=640x360\nindex.m3u8\n").getBytes(StandardCharsets.UTF_8);
            type = "application/x-mpegURL";
        } else if (rest.endsWith("index.m3u8")) {
            bytes = ("#EXTM3U\n#EXT-X-VERSION:3\n#EXT-X-TARGETDURATION:2\n#EXT-X-MEDIA-SEQUENCE:0\n"
                    + "#EXTINF:2.0,\nseg0.ts\n#EXTINF:2.0,\nseg1.ts\n#EXT-X-ENDLIST\n").getBytes(StandardCharsets.UTF_8);
            type = "application/x-mpegURL";
        } else if (rest.endsWith(".ts")) {
            bytes = tsSegment();
            type = "video/mp2t";
        } else if (rest.endsWith("manifest.mpd")) {
            bytes = dashManifest().getBytes(StandardCharsets.UTF_8);
            type = "application/dash+xml";
        } else if (rest.endsWith("audio_init.webm")) {
            bytes = opusHeader();
            type = "audio/webm";
        } else if (rest.endsWith("video_init.webm")) {
            bytes = vp9Header();
            type = "video/webm";
        } else if (rest.matches(".*(video|audio)_\\d+\\.webm")) {
            bytes = webmSegment(rest.contains("video_"), Integer.parseInt(rest.replaceAll(".*_(\\d+)\\.webm", "$1")));
            type = rest.contains("video_") ? "video/webm" : "audio/webm";
        } else if (rest.equals("lift-torrent.apk") && data.has("torrent_plugin")) {
            bytes = pluginApk();
            type = "application/vnd.android.package-archive";
        } else if (rest.endsWith(".apk") && !withdrawnApks.contains(String.valueOf(exchange.getRequestHeaders().getFirst("Host")))) {
            bytes = updateApk();
            type = "application/vnd.android.package-archive";
        } else if (rest.endsWith(".png")) {
            bytes = Files.readAllBytes(dataDir.resolve("poster.png"));
            type = "image/png";
        } else {
            exchange.sendResponseHeaders(404, -1);
            exchange.close();
            return;
        }
        String range = exchange.getRequestHeaders().getFirst("Range");
        exchange.getResponseHeaders().set("Content-Type", type);
        if (range != null && range.startsWith("bytes=")) {
            String[] span = range.substring(6).split("-");
            int from = Integer.parseInt(span[0]);
            int to = span.length > 1 && !span[1].isEmpty() ? Math.min(bytes.length - 1, Integer.parseInt(span[1])) : bytes.length - 1;
            exchange.getResponseHeaders().set("Content-Range", "bytes " + from + "-" + to + "/" + bytes.length);
            byte[] part = java.util.Arrays.copyOfRange(bytes, from, to + 1);
            exchange.sendResponseHeaders(206, part.length);
            try (OutputStream out = exchange.getResponseBody()) {
                out.write(part);
            }
            return;
        }
        exchange.sendResponseHeaders(200, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }

    /** A four-second DASH title: VP9 video and a 5.1 Opus (WebM) audio set, two 2 s segments each, URLs relative to the manifest. */
    private static String dashManifest() {
        return "<?xml version=\"1.0\" encoding=\"UTF-8\"?>\n"
                + "<MPD xmlns=\"urn:mpeg:dash:schema:mpd:2011\" type=\"static\" mediaPresentationDuration=\"PT4S\" minBufferTime=\"PT2S\""
                + " profiles=\"urn:mpeg:dash:profile:isoff-live:2011\">\n<Period id=\"0\" start=\"PT0S\">\n"
                + "<AdaptationSet contentType=\"video\" mimeType=\"video/webm\">\n"
                + "<Representation id=\"v360\" codecs=\"vp09.00.21.08\" bandwidth=\"500000\" width=\"640\" height=\"360\">\n"
                + "<SegmentTemplate timescale=\"1000\" startNumber=\"1\" initialization=\"video_init.webm\" media=\"video_$Number$.webm\">"
                + "<SegmentTimeline><S t=\"0\" d=\"2000\" r=\"1\"/></SegmentTimeline></SegmentTemplate>\n"
                + "</Representation>\n</AdaptationSet>\n"
                + "<AdaptationSet contentType=\"audio\" mimeType=\"audio/webm\" lang=\"ru\">\n"
                + "<Representation id=\"a51\" codecs=\"opus\" bandwidth=\"256000\" audioSamplingRate=\"48000\">\n"
                + "<AudioChannelConfiguration schemeIdUri=\"urn:mpeg:dash:23003:3:audio_channel_configuration:2011\" value=\"6\"/>\n"
                + "<SegmentTemplate timescale=\"1000\" startNumber=\"1\" initialization=\"audio_init.webm\" media=\"audio_$Number$.webm\">"
                + "<SegmentTimeline><S t=\"0\" d=\"2000\" r=\"1\"/></SegmentTimeline></SegmentTemplate>\n"
                + "</Representation>\n</AdaptationSet>\n</Period>\n</MPD>\n";
    }

    /** The audio set's WebM header: EBML head, Segment with Info and one A_OPUS track of 6 channels (OpusHead, mapping family 1). */
    private static byte[] opusHeader() {
        byte[] opusHead = {'O', 'p', 'u', 's', 'H', 'e', 'a', 'd', 1, 6, 0x38, 0x01, (byte) 0x80, (byte) 0xBB, 0, 0, 0, 0, 1, 4, 2, 0, 4, 1, 2, 3, 5};
        byte[] audio = ebml(0xE1, ebml(0xB5, new byte[]{0x40, (byte) 0xE7, 0x70, 0, 0, 0, 0, 0}), ebml(0x9F, new byte[]{6}));
        byte[] track = ebml(0xAE, ebml(0xD7, new byte[]{1}), ebml(0x83, new byte[]{2}), ebml(0x86, "A_OPUS".getBytes(StandardCharsets.US_ASCII)),
                ebml(0x63A2, opusHead), ebml(0x56AA, new byte[]{0x63, 0x2E, (byte) 0xA0}), audio);
        byte[] info = ebml(0x1549A966, ebml(0x2AD7B1, new byte[]{0x0F, 0x42, 0x40}));
        return concat(ebml(0x1A45DFA3, ebml(0x4286, new byte[]{1}), ebml(0x4282, "webm".getBytes(StandardCharsets.US_ASCII))),
                ebml(0x18538067, info, ebml(0x1654AE6B, track)));
    }

    /** The video set's WebM header: EBML head, Segment with Info and one V_VP9 track of 640x360. */
    private static byte[] vp9Header() {
        byte[] track = ebml(0xAE, ebml(0xD7, new byte[]{1}), ebml(0x83, new byte[]{1}), ebml(0x86, "V_VP9".getBytes(StandardCharsets.US_ASCII)),
                ebml(0xE0, ebml(0xB0, new byte[]{2, (byte) 0x80}), ebml(0xBA, new byte[]{1, 0x68})));
        byte[] info = ebml(0x1549A966, ebml(0x2AD7B1, new byte[]{0x0F, 0x42, 0x40}));
        return concat(ebml(0x1A45DFA3, ebml(0x4286, new byte[]{1}), ebml(0x4282, "webm".getBytes(StandardCharsets.US_ASCII))),
                ebml(0x18538067, info, ebml(0x1654AE6B, track)));
    }

    /**
     * Media segment number (from 1) of a set: one 2 s Cluster of SimpleBlocks on track 1, video at 25 frames/s
     * (a VP9 key frame first, inter frames after) or Opus at 20 ms a packet (TOC 0xFC: one 960-sample frame).
     */
    private static byte[] webmSegment(boolean video, int number) {
        ByteArrayOutputStream blocks = new ByteArrayOutputStream();
        for (int t = 0; t < 2000; t += video ? 40 : 20) {
            byte[] frame = !video ? new byte[]{(byte) 0xFC, (byte) t} : t == 0 ? new byte[]{(byte) 0x82, 0x49, (byte) 0x83, 0x42} : new byte[]{(byte) 0x86, (byte) t};
            blocks.writeBytes(ebml(0xA3, new byte[]{(byte) 0x81, (byte) (t >> 8), (byte) t, (byte) (!video || t == 0 ? 0x80 : 0)}, frame));
        }
        int start = (number - 1) * 2000;
        return ebml(0x1F43B675, ebml(0xE7, new byte[]{(byte) (start >> 8), (byte) start}), blocks.toByteArray());
    }

    /** One EBML element: its id as written, a two-byte size, then the children's bytes. */
    private static byte[] ebml(int id, byte[]... children) {
        byte[] body = concat(children);
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (int shift = 24; shift >= 0; shift -= 8) {
            if ((id >>> shift) != 0) out.write(id >>> shift);
        }
        out.write(0x40 | body.length >> 8);
        out.write(body.length);
        out.writeBytes(body);
        return out.toByteArray();
    }

    private static byte[] concat(byte[]... parts) {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        for (byte[] part : parts) out.writeBytes(part);
        return out.toByteArray();
    }

    /**
     * The update APK: aapt packs a manifest of the app's package with the version of the data's "update" (no code, and
     * unsigned: no key of the app is here).
     */
    private byte[] updateApk() throws IOException {
        JSONObject update = data.optJSONObject("update");
        return aaptPack("io.lift.app", update.optLong("versionCode"), update.optString("versionName"));
    }

    /** The torrent plugin's APK as the CDN has it: packed once, so the file served is the file hashed. */
    private synchronized byte[] pluginApk() {
        if (pluginApk == null) {
            JSONObject plugin = data.optJSONObject("torrent_plugin");
            try {
                pluginApk = aaptPack(plugin.optString("package"), plugin.optLong("versionCode"), plugin.optString("versionName"));
            } catch (IOException e) {
                throw new java.io.UncheckedIOException(e);
            }
            pluginSha256 = sha256(pluginApk);
        }
        return pluginApk;
    }

    /** An APK of just a manifest with this package and version, packed by aapt. */
    private static byte[] aaptPack(String packageName, long versionCode, String versionName) throws IOException {
        Path dir = Files.createTempDirectory("stub-apk");
        Path manifest = dir.resolve("AndroidManifest.xml");
        Files.writeString(manifest, "<manifest xmlns:android=\"http://schemas.android.com/apk/res/android\" package=\"" + packageName + "\""
                + " android:versionCode=\"" + versionCode + "\" android:versionName=\"" + versionName
                + "\"><application/></manifest>\n");
        Path apk = dir.resolve("package.apk");
        try {
            Process aapt = new ProcessBuilder("aapt", "package", "-f", "-M", manifest.toString(), "-I",
                    "/usr/share/android-framework-res/framework-res.apk", "-F", apk.toString()).inheritIO().start();
            if (aapt.waitFor() != 0) throw new IOException("aapt failed");
            return Files.readAllBytes(apk);
        } catch (InterruptedException e) {
            throw new IOException(e);
        }
    }

    /** The one media segment every playlist names (segment.ts beside catalog.json). */
    private byte[] tsSegment() throws IOException {
        return Files.readAllBytes(dataDir.resolve("segment.ts"));
    }

    // ---- plumbing ----

    private static final class Reply {
        final int status;
        final Object body;

        Reply(int status, Object body) {
            this.status = status;
            this.body = body;
        }
    }

    private static Reply error(int status, String code) throws JSONException {
        return new Reply(status, new JSONObject().put("ok", false).put("error", code).put("message", code));
    }

    private static int parseInt(String s) {
        try {
            return Integer.parseInt(s.trim());
        } catch (NumberFormatException e) {
            return -1;
        }
    }

    private static Map<String, String> parseQuery(String raw) {
        Map<String, String> out = new LinkedHashMap<>();
        if (raw == null) return out;
        for (String pair : raw.split("&")) {
            int eq = pair.indexOf('=');
            String key = URLDecoder.decode(eq < 0 ? pair : pair.substring(0, eq), StandardCharsets.UTF_8);
            out.put(key, eq < 0 ? "" : URLDecoder.decode(pair.substring(eq + 1), StandardCharsets.UTF_8));
        }
        return out;
    }

    private static byte[] readAll(InputStream in) throws IOException {
        ByteArrayOutputStream out = new ByteArrayOutputStream();
        in.transferTo(out);
        return out.toByteArray();
    }

    private static String sha256(byte[] bytes) {
        try {
            StringBuilder hex = new StringBuilder();
            for (byte b : java.security.MessageDigest.getInstance("SHA-256").digest(bytes)) hex.append(String.format("%02x", b));
            return hex.toString();
        } catch (java.security.NoSuchAlgorithmException e) {
            throw new IllegalStateException(e);
        }
    }

    private static void send(HttpExchange exchange, int status, Object body) throws IOException {
        byte[] bytes = String.valueOf(body).getBytes(StandardCharsets.UTF_8);
        exchange.getResponseHeaders().set("Content-Type", "application/json; charset=utf-8");
        exchange.sendResponseHeaders(status, bytes.length);
        try (OutputStream out = exchange.getResponseBody()) {
            out.write(bytes);
        }
    }
}
