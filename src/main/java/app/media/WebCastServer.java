/*
 * Runs a small HTTP server that a TV browser polls to play media and report back. The constructor
 * binds a socket to the given host and a stored port. acceptLoop then hands each connection to
 * handleSocket on a bounded pool, which serves the receiver page, its player scripts and a state
 * endpoint under a random token prefix. loadSource and setCommand change what the next state
 * response tells the client, while updateAndGetStatus stores the client's reports in playback,
 * support and choiceQueue for CastTask to read. close stops the loop, open connections and the
 * pool.
 */
package app.media;

import android.content.SharedPreferences;
import android.os.SystemClock;

import app.task.HashUtils;
import app.media3.ViewUtils;

import io.lift.app.cast.WebCastService;

import java.io.BufferedInputStream;
import java.io.BufferedReader;
import java.io.InputStream;
import java.io.InputStreamReader;
import java.io.OutputStream;
import java.net.URI;
import java.net.URLDecoder;
import java.nio.charset.StandardCharsets;
import java.util.Arrays;
import java.io.ByteArrayOutputStream;
import java.io.Closeable;
import java.io.IOException;
import java.net.BindException;
import java.net.InetAddress;
import java.net.InetSocketAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.SocketException;
import java.net.UnknownHostException;
import java.util.LinkedHashMap;
import java.util.UUID;
import java.util.concurrent.ArrayBlockingQueue;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ThreadPoolExecutor;
import java.util.concurrent.TimeUnit;
import java.util.regex.Pattern;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Mutable fields are either volatile, for reads from other threads, or changed only inside the
 * synchronized methods.
 */
public final class WebCastServer implements Closeable, AutoCloseable {

    public final WebCastService service;
    public final ServerSocket serverSocket;
    public final ThreadPoolExecutor executor;
    public final ConcurrentHashMap.KeySetView<Socket, Boolean> sockets;
    /**
     * Holds at most 8 pending choices; updateAndGetStatus offers them and CastTask polls them.
     */
    public final ArrayBlockingQueue choiceQueue;
    /**
     * Every path except "/" must start with "/" plus this token plus "/".
     */
    public final String token;
    public final String urlRoot;
    public volatile boolean closed;
    public final String host;
    public final String baseUrl;
    /**
     * Id of the last choice CastTask handled, sent back to the client with choiceError, which is
     * empty on success.
     */
    public volatile long choiceAck;
    public volatile String choiceError;
    /**
     * Highest choice id accepted into the queue; ids not above it are ignored, so a client that
     * resends a choice queues it only once.
     */
    public long lastChoiceId;
    /**
     * Bumped by each loadSource; reports, support data and choices from the client count only when
     * they carry this value.
     */
    public long version;
    public boolean paused;
    public boolean dash;
    public String url;
    public String title;
    public long startTime;
    public String command;
    public long target;
    /**
     * Grows on every command, so the client can tell a new command from a repeat with the same
     * name and target.
     */
    public long commandId;
    /**
     * Empty until the first valid client id arrives; after that, requests with any other id are
     * rejected.
     */
    public String clientId;
    public volatile Report playback;
    public volatile String controls;
    public volatile String support;
    public final int port;

    public WebCastServer(final WebCastService webCastService, final String host) throws SocketException, UnknownHostException {
        try {
            Integer valueOf;
            final SharedPreferences sharedPreferences = webCastService.getSharedPreferences("lift_web_cast", 0);
            // A stored port outside 1024 to 65535 falls back to 8080; for example a stored 80
            // becomes 8080.
            final int int1 = sharedPreferences.getInt("port", 8080);
            if (1024 <= int1 && int1 < 65536) {
                valueOf = int1;
            }
            else {
                valueOf = null;
            }
            final int intValue = (valueOf != null) ? valueOf : 8080;
            this.service = webCastService;
            this.host = host;
            this.port = intValue;
            final ServerSocket serverSocket = new ServerSocket();
            try {
                if (1024 <= intValue && intValue < 65536) {
                    // Reuse is set before bind so a port just freed by an earlier server can be
                    // bound again; the backlog is 8 pending connections.
                    serverSocket.setReuseAddress(true);
                    serverSocket.bind(new InetSocketAddress(InetAddress.getByName(host), intValue), 8);
                }
                else {
                    throw new IllegalArgumentException("Порт должен быть от 1024 до 65535");
                }
            }
            catch (final Exception t) {
                try {
                    // The unbound socket is closed before the failure is rethrown, and a close
                    // error is dropped so the original failure is the one reported.
                    serverSocket.close();
                }
                catch (final Throwable t2) {
                    kotlin.ResultKt.createFailure(t2);
                }
                // A port already in use becomes an IllegalStateException whose message names the
                // port; other errors are rethrown as they are.
                if (t instanceof BindException) {
                    throw new IllegalStateException(HashUtils.joinNumber(intValue, "Не удалось занять порт ", ". Возможно, он используется другим приложением. Выберите другой в настройке «Порт браузера ТВ»."), t);
                }
                throw t;
            }
            this.serverSocket = serverSocket;
            // Takes a random UUID, removes its dashes and keeps the first 12 hex characters.
            this.token = kotlin.text.StringsKt.take(kotlin.text.StringsKt.replace(UUID.randomUUID().toString(), "-", "", false), 12);
            this.baseUrl = "http://" + host + ":" + this.serverSocket.getLocalPort();
            this.urlRoot = ViewUtils.concatTwo(this.baseUrl, "/");
            // Runs 2 to 4 worker threads with room for 16 queued connections; idle threads above 2
            // end after 30 seconds.
            this.executor = new ThreadPoolExecutor(2, 4, 30L, TimeUnit.SECONDS, new ArrayBlockingQueue(16));
            this.sockets = ConcurrentHashMap.newKeySet();
            this.clientId = "";
            this.command = "play";
            this.url = "";
            this.title = "Lift";
            this.controls = "{}";
            this.support = "{}";
            this.choiceQueue = new ArrayBlockingQueue(8);
            this.choiceError = "";
            // The starting report has at set to 0, which CastTask treats as no report yet.
            this.playback = new Report(0L, 0L, 0L, "waiting", 0L, "");
        }
        catch (final Throwable undeclared) {
            // Rethrows anything from the body unchanged, including checked exceptions that are not
            // declared.
            throw sneakyThrow(undeclared);
        }
    }

    // Reads one header line (up to LF) and strips a trailing CR.
    public static final String readHeaderLine(final BufferedInputStream stream) throws IOException {
        final ByteArrayOutputStream buffer = new ByteArrayOutputStream();
        // Each line may hold up to 8192 bytes before the LF; a longer line throws, and end of
        // stream returns what was read so far.
        while (buffer.size() < 8192) {
            final int read = stream.read();
            if (read < 0 || read == 10) {
                return kotlin.text.StringsKt.trimEnd(buffer.toString("UTF-8"), '\r');
            }
            buffer.write(read);
        }
        throw new IllegalStateException("Header too long");
    }

    /**
     * Synchronized with updateAndGetStatus, so a status response never sees a new command with the
     * old target.
     */
    public final synchronized void setCommand(final long target, final String command) {
        this.command = command;
        this.target = target;
        ++this.commandId;
    }

    @Override
    public final void close() {
        // The flag is set first so that when the closed socket makes accept throw, acceptLoop does
        // not go on waiting.
        this.closed = true;
        try {
            this.serverSocket.close();
        }
        catch (final Throwable t) {
            kotlin.ResultKt.createFailure(t);
        }
        // Closing each tracked connection unblocks its worker's reads; close errors are dropped so
        // every socket still gets closed.
        for (final Socket socket : this.sockets) {
            try {
                socket.close();
            }
            catch (final Throwable t2) {
                kotlin.ResultKt.createFailure(t2);
            }
        }
        // shutdownNow interrupts running workers and drops queued ones; any later execute call is
        // rejected.
        this.executor.shutdownNow();
    }

    /**
     * Starts a new video: the version bump and the fresh waiting report make old reports and
     * choices from the client stale.
     */
    public final synchronized void loadSource(final String url, final String title, final long startTime, final boolean dash, final boolean paused) {
        this.paused = paused;
        this.dash = dash;
        final long version = this.version + 1L;
        this.version = version;
        this.url = url;
        this.title = title;
        this.startTime = startTime;
        // The seek target is reset to the start time along with the load command.
        this.target = startTime;
        this.command = "load";
        ++this.commandId;
        this.playback = new Report(version, 0L, 0L, "waiting", 0L, "");
    }

    public final synchronized String updateAndGetStatus(final LinkedHashMap<String, String> linkedHashMap) throws JSONException {
        final String s2 = linkedHashMap.get("client");
        String s3;
        if (s2 != null) {
            s3 = s2;
        }
        else {
            s3 = "";
        }
        // Client ids must be 8 to 80 letters, digits, underscores or dashes; anything else, or no
        // id, falls through to the exception at the end.
        final Pattern compile = Pattern.compile("[A-Za-z0-9_-]{8,80}");
        if (compile.matcher(s3).matches()) {
            if (this.clientId.length() == 0) {
                this.clientId = s3;
            }
            // The first matching id claims the server; a request with a different valid id is
            // refused until the server is replaced.
            if (!kotlin.jvm.internal.Intrinsics.areEqual(this.clientId, s3)) {
                throw new IllegalArgumentException("\u0414\u0440\u0443\u0433\u043e\u0439 \u0431\u0440\u0430\u0443\u0437\u0435\u0440 \u0443\u0436\u0435 \u043f\u043e\u0434\u043a\u043b\u044e\u0447\u0451\u043d. \u041e\u0441\u0442\u0430\u043d\u043e\u0432\u0438\u0442\u0435 \u0438 \u0437\u0430\u043f\u0443\u0441\u0442\u0438\u0442\u0435 \u0440\u0435\u0436\u0438\u043c \u0437\u0430\u043d\u043e\u0432\u043e.");
            }
            final String s4 = linkedHashMap.get("version");
            Long o0;
            if (s4 != null) {
                o0 = kotlin.text.StringsKt.toLongOrNull(s4);
            }
            else {
                o0 = null;
            }
            final String s5 = linkedHashMap.get("position");
            Double l0;
            if (s5 != null) {
                l0 = kotlin.text.StringsKt.toDoubleOrNull(s5);
            }
            else {
                l0 = null;
            }
            final String s6 = linkedHashMap.get("duration");
            Double l2;
            if (s6 != null) {
                l2 = kotlin.text.StringsKt.toDoubleOrNull(s6);
            }
            else {
                l2 = null;
            }
            if (o0 != null && o0 == this.version) {
                if (l0 != null) {
                    final double d0 = l0;
                    // The abs check rejects NaN and infinities; positions must lie from 0 to
                    // 604800 seconds, one week, or the report is ignored.
                    if (Math.abs(d0) <= Double.MAX_VALUE && 0.0 <= d0 && d0 <= 604800.0) {
                        long duration = 0L;
                        if (l2 != null) {
                            final double d2 = l2;
                            // An invalid or missing duration is stored as 0 and does not reject
                            // the report; fractional seconds are truncated.
                            if (Math.abs(d2) <= Double.MAX_VALUE && 0.0 <= d2 && d2 <= 604800.0) {
                                duration = (long)d2;
                            }
                        }
                        final String state = linkedHashMap.get("state");
                        final String error = linkedHashMap.get("error");
                        // State is cut to 20 characters and the error text to 200, and at records
                        // the receive time for the staleness check in CastTask.
                        this.playback = new Report(this.version, (long)d0, duration, kotlin.text.StringsKt.take(state == null ? "" : state, 20), SystemClock.elapsedRealtime(), kotlin.text.StringsKt.take(error == null ? "" : error, 200));
                    }
                }
            }
            final String s7 = linkedHashMap.get("support");
            // Support data over 4096 characters or from a stale version is ignored; invalid JSON
            // keeps the previous value.
            if (s7 != null && o0 != null && o0 == this.version && s7.length() <= 4096) {
                try {
                    this.support = new JSONObject(s7).toString();
                }
                catch (final Throwable t) {
                    kotlin.ResultKt.createFailure(t);
                }
            }
            final String s8 = linkedHashMap.get("choice_id");
            Long choiceId;
            long longValue;
            if (s8 != null && (choiceId = kotlin.text.StringsKt.toLongOrNull(s8)) != null) {
                longValue = choiceId;
            }
            else {
                longValue = 0L;
            }
            // A missing or unparsable choice_id counts as 0 and queues nothing.
            if (longValue > this.lastChoiceId && longValue > 0L) {
                final String s9 = linkedHashMap.get("choice");
                String s10;
                if (s9 == null) {
                    s10 = "";
                }
                else {
                    s10 = s9;
                }
                final String s11 = linkedHashMap.get("value");
                String s12;
                if (s11 == null) {
                    s12 = "";
                }
                else {
                    s12 = s11;
                }
                // The action must be one of the eight listed names and the value at most 160
                // characters; otherwise the request fails.
                if (!kotlin.collections.CollectionsKt.listOf(new String[] { "episode", "next", "previous", "source", "quality", "audio", "subtitle", "fallback" }).contains(s10)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                if (s12.length() <= 160) {
                    // When the queue is full the offer fails and lastChoiceId stays unchanged, so
                    // the client can send the same id again later.
                    if (this.choiceQueue.offer(new Choice(longValue, (o0 != null) ? ((long)o0) : -1L, s10, s12))) {
                        this.lastChoiceId = longValue;
                    }
                }
                else {
                    throw new IllegalArgumentException("Failed requirement.");
                }
            }
            // start sends the last reported position once the client has reported a position above
            // 0 or a playing or paused state, and the load start time otherwise.
            return new JSONObject().put("controls", new JSONObject(this.controls)).put("choiceAck", this.choiceAck).put("choiceError", this.choiceError).put("version", this.version).put("url", this.url).put("title", this.title).put("dash", this.dash).put("paused", this.paused).put("start", (this.playback.at > 0L && (this.playback.position > 0L || kotlin.collections.CollectionsKt.listOf(new String[] { "playing", "paused" }).contains(this.playback.state))) ? this.playback.position : this.startTime).put("commandId", this.commandId).put("command", this.command).put("target", this.target).toString();
        }
        throw new IllegalArgumentException("Failed requirement.");
    }

    /**
     * Accepts TV browser connections until close(); each one is answered on the executor. A
     * connection the full executor refuses is closed at once.
     */
    public final void acceptLoop() {
        while (!this.closed) {
            final Socket socket;
            try {
                socket = this.serverSocket.accept();
            } catch (final IOException e) {
                return;
            }
            // The socket is tracked before it is handed to a worker, so close can reach it even
            // while it waits in the pool queue.
            this.sockets.add(socket);
            try {
                this.executor.execute(() -> handleSocket(socket));
            } catch (final RuntimeException e) {
                this.sockets.remove(socket);
                try {
                    socket.close();
                } catch (final IOException ignored) {
                }
            }
        }
    }

    /**
     * Answers one GET or HEAD: "/" is the receiver page, "/<token>/hls.min.js" and
     * "/<token>/dash.all.min.js" its players, "/<token>/state" the status exchange
     * (updateAndGetStatus). Anything else, or a request that breaks the limits, gets 403.
     */
    public final void handleSocket(final Socket socket) {
        try {
            try {
                // A 5 second read timeout frees the worker from a client that stops sending; the
                // timeout ends in the 403 path.
                socket.setSoTimeout(5000);
                final InputStream inputStream = socket.getInputStream();
                final BufferedInputStream stream = inputStream instanceof BufferedInputStream
                        ? (BufferedInputStream) inputStream : new BufferedInputStream(inputStream, 8192);
                final String[] split = readHeaderLine(stream).split(" ");
                // The request line needs at least a method and a target; only GET and HEAD are
                // served.
                if (split.length < 2 || !Arrays.asList("GET", "HEAD").contains(split[0])) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                // Skips the remaining header lines, limiting their total length.
                int headerLength = 0;
                while (true) {
                    final String headerLine = readHeaderLine(stream);
                    if (headerLine.length() == 0) {
                        break;
                    }
                    headerLength += headerLine.length();
                    // The remaining header lines may total fewer than 16384 characters; an empty
                    // line ends them.
                    if (headerLength >= 16384) {
                        throw new IllegalArgumentException("Failed requirement.");
                    }
                }
                // An unparsable target throws URISyntaxException and gets 403.
                final URI uri = new URI(split[1]);
                final String path = uri.getPath();
                final String prefix = "/" + this.token + "/";
                final boolean isRoot = "/".equals(path);
                if (!isRoot && !path.startsWith(prefix)) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                final String rawQuery = uri.getRawQuery();
                final LinkedHashMap<String, String> query = new LinkedHashMap<>();
                // Pairs without "=" are dropped, a repeated key keeps its last value, and
                // URLDecoder turns "+" into a space.
                for (final String pair : (rawQuery == null ? "" : rawQuery).split("&")) {
                    final int equals = pair.indexOf('=');
                    if (equals >= 0) {
                        query.put(URLDecoder.decode(pair.substring(0, equals), "UTF-8"),
                                URLDecoder.decode(pair.substring(equals + 1), "UTF-8"));
                    }
                }
                // For example "/<token>/state" yields "state"; deeper paths such as "/<token>/a/b"
                // yield "a/b" and hit the default branch.
                final String name = isRoot ? "" : path.substring(prefix.length());
                final String contentType;
                final byte[] body;
                switch (name) {
                    case "hls.min.js":
                    case "dash.all.min.js": {
                        try (InputStream open = this.service.getAssets().open("lift_receiver/" + name)) {
                            body = kotlin.io.ByteStreamsKt.readBytes(open);
                        }
                        contentType = "application/javascript";
                        break;
                    }
                    case "": {
                        final String html;
                        try (BufferedReader reader = new BufferedReader(new InputStreamReader(
                                this.service.getAssets().open("lift_receiver/index.html"), StandardCharsets.UTF_8), 8192)) {
                            html = kotlin.io.TextStreamsKt.readText(reader);
                        }
                        // Relative asset links resolve under the token directory.
                        body = html.replace("<title>", "<base href=\"" + prefix + "\"><title>").getBytes(StandardCharsets.UTF_8);
                        contentType = "text/html; charset=utf-8";
                        break;
                    }
                    case "state": {
                        // Rejections from updateAndGetStatus throw here, so a wrong client, a bad
                        // choice or an invalid JSON value ends in 403.
                        body = updateAndGetStatus(query).getBytes(StandardCharsets.UTF_8);
                        contentType = "application/json";
                        break;
                    }
                    default:
                        throw new IllegalStateException("Unknown path");
                }
                final OutputStream outputStream = socket.getOutputStream();
                outputStream.write(("HTTP/1.1 200 OK\r\nContent-Type: " + contentType
                        + "\r\nContent-Length: " + body.length
                        + "\r\nCache-Control: no-store\r\nReferrer-Policy: no-referrer\r\nConnection: close\r\n\r\n")
                        .getBytes(StandardCharsets.UTF_8));
                // A HEAD request gets the same headers, including the full Content-Length, but no
                // body.
                if ("GET".equals(split[0])) {
                    outputStream.write(body);
                }
            } catch (final Exception ex) {
                // Any rejected or failed request is answered with 403; write errors are ignored.
                try {
                    socket.getOutputStream().write("HTTP/1.1 403 Forbidden\r\nContent-Length: 0\r\nConnection: close\r\n\r\n"
                            .getBytes(StandardCharsets.UTF_8));
                } catch (final IOException ignored) {
                }
            }
        } finally {
            // The socket is untracked and closed on every path, so close never sees a finished
            // connection.
            this.sockets.remove(socket);
            try {
                socket.close();
            } catch (final IOException ignored) {
            }
        }
    }

    // Rethrows any throwable without declaring it.
    private static <T extends Throwable> RuntimeException sneakyThrow(final Throwable thrown) throws T {
        throw (T) thrown;
    }
}
