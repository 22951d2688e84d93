package app.playback;

import android.content.Context;
import android.net.Uri;
import android.os.SystemClock;
import android.util.Base64;
import android.util.Log;

import java.io.ByteArrayInputStream;
import java.io.IOException;
import java.io.InterruptedIOException;
import java.io.OutputStream;
import java.io.StringWriter;
import java.net.InetAddress;
import java.net.ServerSocket;
import java.net.Socket;
import java.net.URI;
import java.net.URISyntaxException;
import java.nio.charset.StandardCharsets;
import java.util.ArrayDeque;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Collection;
import java.util.Collections;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Map;
import java.util.UUID;
import java.util.concurrent.ConcurrentHashMap;
import java.util.concurrent.ExecutorService;
import java.util.concurrent.Executors;
import java.util.concurrent.Semaphore;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import javax.xml.parsers.DocumentBuilder;
import javax.xml.parsers.DocumentBuilderFactory;
import javax.xml.parsers.ParserConfigurationException;
import javax.xml.transform.Transformer;
import javax.xml.transform.TransformerException;
import javax.xml.transform.TransformerFactory;
import javax.xml.transform.dom.DOMSource;
import javax.xml.transform.stream.StreamResult;

import org.w3c.dom.Document;
import org.w3c.dom.Element;
import org.w3c.dom.Node;
import org.xml.sax.SAXException;

import app.dispatch.ContentProbe;
import kotlin.collections.CollectionsKt;
import kotlin.sequences.SequencesKt;
import kotlin.text.Regex;
import kotlin.text.StringsKt;
import kotlinx.coroutines.BuildersKt;
import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.Job;
import kotlinx.coroutines.JobKt;
import network.AppUtils;
import okhttp3.HttpUrl;

public final class ExternalPlaybackRelay {
    /**
     * Sole instance. The synchronized instance methods lock this object and the static code locks
     * INSTANCE explicitly, so both use one monitor for the sessions map and the log.
     */
    public static final ExternalPlaybackRelay INSTANCE = new ExternalPlaybackRelay();
    /**
     * Cached pool that runs each accept loop and every ResourceCloser task, so releasing a loader
     * never blocks the thread that holds the monitor.
     */
    public static final ExecutorService executor = Executors.newCachedThreadPool();
    /**
     * Open client sockets. startPlayback and stopRelay close every one of them, iterating over a
     * toList snapshot so that concurrent removals cannot disturb the loop.
     */
    public static final ConcurrentHashMap.KeySetView<Socket, Boolean> connections = ConcurrentHashMap.newKeySet();
    public static final Semaphore downloadSlots = new Semaphore(2, true);
    /**
     * Keyed by session token in insertion order. The map is not thread-safe, so every read and
     * write in this class happens under the INSTANCE monitor.
     */
    public static final LinkedHashMap<String, StreamSession> sessions = new LinkedHashMap<>();

    /**
     * Session of the request being served on this thread. buildSegmentUrl, buildProxyUrl and
     * serveContent throw IllegalStateException when it is unset, and resolveRequestUrl returns
     * null.
     */
    public static final ThreadLocal<StreamSession> currentRequest = new ThreadLocal<StreamSession>();
    public static volatile Context appContext;
    /**
     * Token of the most recent session: a UUID with its dashes removed, giving 32 hex characters.
     * stopRelay resets it to an empty string.
     */
    public static volatile String sessionId = "";

    /**
     * Bounded by logEvent to the 14 newest messages.
     */
    public static final ArrayDeque<String> messageLog = new ArrayDeque<>();
    public static ServerSocket serverSocket;
    /**
     * Ephemeral port chosen when the socket binds. It is part of every relay URL, so URLs built
     * before the socket is reopened keep the old port. stopRelay sets it to 0.
     */
    public static volatile int serverPort;
    /**
     * elapsedRealtime of the last start, or of the last ready-flag change made by
     * setSessionPaused.
     */
    public static volatile long lastActivityMs;
    /**
     * Reporter most recently returned by acquireSession. releaseSessions sets it to null.
     */
    public static volatile StreamStatsReporter currentSession;
    public static volatile boolean released;
    public static int eventCount;

    /**
     * Tears down every session and then empties the map. This method takes no lock of its own, so
     * callers must hold the INSTANCE monitor; startPlayback and stopRelay both do.
     */
    public static void releaseSessions() {
        for (StreamSession streamSession : sessions.values()) {
            Job work = streamSession.job;
            if (work != null) {
                // Cancelling the job aborts a bootstrap that initSessionSource is blocked on, and
                // that call then fails instead of storing a source.
                work.cancel(null);
            }
            StreamStatsReporter streamSessionV3 = streamSession.resource;
            if (streamSessionV3 != null) {
                // The closed flag is set before loader operations are cancelled, so a serveContent
                // call that has not yet attached a loader throws instead of creating a new one.
                streamSessionV3.closed = true;
                ResourceLoader resourceSessionV3 = streamSessionV3.session;
                if (resourceSessionV3 != null) {
                    resourceSessionV3.cancelOperations();
                }
                // The actual close runs on the executor, so slow network teardown does not hold
                // the monitor.
                executor.execute(new ResourceCloser(streamSessionV3, 1));
            }
        }
        sessions.clear();
        currentSession = null;
    }

    /**
     * Flags 10 are URL_SAFE|NO_WRAP, the same alphabet the relay URLs use. An unpadded input from
     * the encoder's flags 11 still decodes. Any decoding error returns null rather than throwing,
     * and resolveRequestUrl then rejects the path.
     */
    public static String decodeBase64(String encoded) {
        String decoded;
        try {
            byte[] decode = Base64.decode(encoded, 10);
            decoded = new String(decode, StandardCharsets.UTF_8);
        } catch (Throwable failure) {
            decoded = null;
        }
        return decoded;
    }

    // Relay URL that carries the base directory, so relative paths below it keep resolving.
    public static String buildSegmentUrl(URI baseUrl, boolean inline) {
        // resolve(".") drops the last path segment and the query. For example, /v/a/seg.mp4?t=1
        // becomes /v/a/.
        URI parent = baseUrl.resolve(".");
        String fileName;
        // In inline mode the file name and query stay in clear text after the encoded directory,
        // and the d/ branch of resolveRequestUrl resolves them against it. Otherwise the URL ends
        // in "/", and the player appends relative names itself.
        if (inline) {
            String str = baseUrl.getRawPath();
            fileName = StringsKt.substringAfterLast(str, '/', str);
        } else {
            fileName = "";
        }
        String segmentQuery = "";
        if (inline) {
            String rawQuery = baseUrl.getRawQuery();
            if (rawQuery != null) {
                segmentQuery = "?".concat(rawQuery);
            }
        }
        int port = ExternalPlaybackRelay.serverPort;
        StreamSession streamSession = currentRequest.get();
        if (streamSession == null) {
            throw new IllegalStateException("Required value was null.");
        }
        // Flags 11 add NO_PADDING, so no '=' appears in the path segment. For example, base /v/a/
        // with inline seg.mp4?t=1 gives /s/<token>/d/<encoded /v/a/>/seg.mp4?t=1.
        return "http://127.0.0.1:" + port
                + "/s/" + streamSession.token + "/d/"
                + Base64.encodeToString(parent.toString().getBytes(StandardCharsets.UTF_8), 11)
                + "/" + fileName + segmentQuery;
    }

    /**
     * Yields the text after the last dot of the path, or "bin". A path without a dot, a null path,
     * or a suffix that is not 1 to 8 ASCII alphanumerics all fall back to "bin". For "/a.b/seg"
     * the suffix "b/seg" fails the pattern, so the result is "bin".
     */
    public static String getFileExtension(URI uri) {
        String path = uri.getPath();
        String ext = StringsKt.substringAfterLast(path == null ? "" : path, '.', "bin");
        boolean alnum = Pattern.compile("[a-zA-Z0-9]{1,8}").matcher(ext).matches();
        return alnum ? ext : "bin";
    }

    /**
     * Ignores the query. It matches the relay's own "root." file name (case-sensitive) or a path
     * ending in .mpd or .m3u8 (case-insensitive). serveContent uses it to choose the smaller
     * download limit.
     */
    public static boolean isRootManifestUrl(String url) {
        String pathPart = StringsKt.substringBefore(url, '?', url);
        String filename = StringsKt.substringAfterLast(pathPart, '/', pathPart);
        return StringsKt.startsWith(filename, "root.", false) ||
                StringsKt.endsWith(StringsKt.substringBefore(url, '?', url), ".mpd", true) ||
                StringsKt.endsWith(StringsKt.substringBefore(url, '?', url), ".m3u8", true);
    }

    /**
     * Lazily boots the session's source using double-checked locking. The per-session lock lets
     * only one thread bootstrap, and the INSTANCE lock publishes the job so that releaseSessions
     * can cancel it. It throws IllegalStateException when the session has been replaced or there
     * is no context.
     */
    public static void initSessionSource(StreamSession streamSession) {
        if (streamSession.source != null) return;
        synchronized (streamSession) {
            if (streamSession.source != null) return;
            CompletableJob coroutineHandle = JobKt.Job(null);
            LinkedHashMap<String, StreamSession> map;
            Context context;
            synchronized (INSTANCE) {
                map = sessions;
                if (map.get(streamSession.token) != streamSession) {
                    throw new IllegalStateException("Сеанс заменён");
                }
                streamSession.job = coroutineHandle;
                context = appContext;
                if (context == null) {
                    throw new IllegalStateException("Required value was null.");
                }
            }
            try {
                // runBlocking blocks this thread until contextBootstrap finishes or the job is
                // cancelled.
                Object obj = BuildersKt.runBlocking(coroutineHandle, (scope, cont) -> ContextBootstrapKt.contextBootstrap(context, streamSession, (kotlin.coroutines.Continuation) cont));
                synchronized (INSTANCE) {
                    // Checks again after the wait: if the session was replaced or its job was
                    // cancelled meanwhile, the result is discarded rather than stored.
                    if (map.get(streamSession.token) != streamSession || !coroutineHandle.isActive()) {
                        throw new IllegalStateException("Сеанс заменён");
                    }
                    streamSession.source = (ExternalPlaybackSource) obj;
                }
            } catch (Throwable th) {
                synchronized (INSTANCE) {
                    // The job is cleared only if it is still this attempt's job, so a newer handle
                    // is never wiped. The job is then cancelled on both the failure path and the
                    // success path.
                    if (streamSession.job == coroutineHandle) streamSession.job = null;
                }
                coroutineHandle.cancel(null);
                // Rethrows the original throwable unchanged, including a checked one.
                throw rethrow(th);
            }
            synchronized (INSTANCE) {
                if (streamSession.job == coroutineHandle) streamSession.job = null;
            }
            coroutineHandle.cancel(null);
        }
    }

    /**
     * Builds the u/ form, in which the whole upstream URL, query included, is encoded. The "."
     * suffix only gives the player a file type, and resolveRequestUrl strips it. For example,
     * suffix "ts" gives /s/<token>/u/<encoded>.ts.
     */
    public static String buildProxyUrl(String url, String filenameSuffix) {
        int port = serverPort;
        StreamSession streamSession = currentRequest.get();
        if (streamSession == null) {
            throw new IllegalStateException("Required value was null.");
        }
        return "http://127.0.0.1:" + port + "/s/" + streamSession.token + "/u/"
                + Base64.encodeToString(url.getBytes(StandardCharsets.UTF_8), 11) + "." + filenameSuffix;
    }

    /**
     * Maps a relay request target back to its upstream URL. It returns null for anything that is
     * not under the calling thread's session token, that fails to decode or parse, or that does
     * not end as an http(s) URL with a host and no user-info.
     */
    public static String resolveRequestUrl(String requestLine) {
        if (!StringsKt.startsWith(requestLine, '/', false)) {
            return null;
        }
        String result = null;
        URI uri;
        try {
            // Prefixing the loopback origin lets URI parse a bare request target such as
            // /s/abc/u/x.ts?y=1. A target without a leading '/' was rejected above.
            uri = new URI("http://127.0.0.1".concat(requestLine));
        } catch (Throwable th) {
            uri = null;
        }
        if (uri == null) {
            return null;
        }
        String tokenPath = uri.getRawPath();
        if (tokenPath == null) {
            tokenPath = "";
        }
        StreamSession streamSession = currentRequest.get();
        if (streamSession == null) {
            return null;
        }
        String token = streamSession.token;
        if (token == null) {
            return null;
        }
        // Only the thread's own token is accepted, so a path that carries another session's token
        // returns null.
        String tokenPrefix = "/s/" + token + "/";
        if (!StringsKt.startsWith(tokenPath, tokenPrefix, false)) {
            return null;
        }
        String relativeUrl = StringsKt.removePrefix(tokenPath, tokenPrefix);
        if (StringsKt.startsWith(relativeUrl, "u/", false)) {
            String encodedRemainder = StringsKt.removePrefix(relativeUrl, "u/");
            // The URL-safe Base64 alphabet has no '.', so cutting at the last dot removes only the
            // added suffix.
            result = decodeBase64(StringsKt.substringBeforeLast(encodedRemainder, '.', encodedRemainder));
        } else if (StringsKt.startsWith(relativeUrl, "d/", false)) {
            String encodedRemainder = StringsKt.removePrefix(relativeUrl, "d/");
            String baseUrl = decodeBase64(StringsKt.substringBefore(encodedRemainder, '/', encodedRemainder));
            if (baseUrl == null) {
                return null;
            }
            // Everything after the encoded base is resolved against it. For example, "seg/1.m4s"
            // against /v/a/ gives /v/a/seg/1.m4s. A blank remainder returns the base itself.
            String relativeSegment = StringsKt.substringAfter(encodedRemainder, '/', "");
            if (StringsKt.isBlank(relativeSegment)) {
                result = baseUrl;
            } else {
                String binding;
                try {
                    binding = new URI(baseUrl).resolve(relativeSegment).toString();
                } catch (Throwable th2) {
                    binding = null;
                }
                result = binding;
            }
        }
        if (result == null) {
            return null;
        }
        String rawQuery = uri.getRawQuery();
        // The request's own query is appended. For example, result /x.m3u8?a=1 with query b=2
        // gives /x.m3u8?a=1&b=2, and a result without '?' gets "?b=2".
        if (rawQuery != null && rawQuery.length() != 0) {
            String separator = StringsKt.contains(result, '?', false) ? "&" : "?";
            result = result + separator + rawQuery;
        }
        URI decodedUri;
        try {
            decodedUri = new URI(result);
        } catch (Throwable th3) {
            decodedUri = null;
        }
        if (decodedUri == null) {
            return null;
        }
        String scheme = decodedUri.getScheme();
        // A relative result has a null scheme, which the list does not contain, so it is rejected.
        if (!Arrays.asList("http", "https").contains(scheme)) {
            return null;
        }
        String host = decodedUri.getHost();
        if (host == null || StringsKt.isBlank(host)) {
            return null;
        }
        if (decodedUri.getUserInfo() != null) {
            return null;
        }
        return result;
    }

    /**
     * Rewrites one manifest reference. data: URIs (any case) and references that fail to resolve
     * are returned as written. A result that is not http(s) is returned as the original text. An
     * http(s) result becomes a u/ relay URL with its path extension.
     */
    public static String proxyUrl(URI baseUri, String maybeRelativeUrl) {
        URI targetUri;
        if (StringsKt.startsWith(maybeRelativeUrl, "data:", true)) {
            return maybeRelativeUrl;
        }
        try {
            targetUri = baseUri.resolve(maybeRelativeUrl);
        } catch (Throwable th) {
            targetUri = null;
        }
        URI resolvedUri = targetUri;
        if (resolvedUri == null) {
            return maybeRelativeUrl;
        }
        String scheme = resolvedUri.getScheme();
        return Arrays.asList("http", "https").contains(scheme)
                ? buildProxyUrl(resolvedUri.toString(), getFileExtension(resolvedUri))
                : maybeRelativeUrl;
    }

    /**
     * Uses the session source's manifest extension, or else that of the first alternative.
     * CollectionsKt.first throws on an empty list. The "root." file name is what isRootManifestUrl
     * and serveContent look for.
     */
    public static String buildRootUrl(StreamSession streamSession) {
        String extension;
        ExternalPlaybackSource source = streamSession.source;
        if (source == null || (extension = source.manifestExtension) == null) {
            extension = ((ExternalPlaybackSource) CollectionsKt.first(streamSession.alternatives)).manifestExtension;
        }
        return "http://127.0.0.1:" + serverPort + "/s/" + streamSession.token + "/root." + extension;
    }

    /**
     * Writes only the header block, with every line ending in CRLF and the bytes encoded as
     * ISO-8859-1. Connection: close makes each socket carry one response. The caller writes the
     * body and flushes.
     */
    public static void writeResponseHeaders(OutputStream out, int statusCode,
            String contentType, Long contentLength,
            String contentRange, String acceptRanges) throws IOException {
        StringBuilder headers = new StringBuilder();
        headers.append("HTTP/1.1 " + statusCode + " Response\r\n");
        headers.append("Content-Type: " + contentType + "\r\n");
        headers.append("Content-Length: " + contentLength + "\r\n");
        if (contentRange != null) {
            headers.append("Content-Range: " + contentRange + "\r\n");
        }
        if (acceptRanges != null) {
            headers.append("Accept-Ranges: " + acceptRanges + "\r\n");
        }
        headers.append("Connection: close\r\n\r\n");
        byte[] headerBytes = headers.toString().getBytes(StandardCharsets.ISO_8859_1);
        out.write(headerBytes);
    }


    /**
     * Returns the session's reporter, creating one if needed, while keeping at most two sessions
     * that hold one. Sessions that hold a reporter and have zero attempts can be evicted, oldest
     * timestamp first. If none can, it throws IllegalStateException. It also throws when the
     * session has been replaced or no context or source is present, so initSessionSource must have
     * run.
     */
    public final synchronized StreamStatsReporter acquireSession(StreamSession streamSession) {
        if (sessions.get(streamSession.token) != streamSession) {
            throw new IllegalStateException("Сеанс заменён");
        }
        if (streamSession.resource == null) {
            while (true) {
                Collection<StreamSession> values = sessions.values();
                int activeSessions = 0;
                if (!values.isEmpty()) {
                    for (StreamSession it : values) {
                        // ++activeSessions < 0 is a count-overflow guard that triggers only past
                        // Integer.MAX_VALUE.
                        if ((it.resource != null) && (++activeSessions < 0)) {
                            CollectionsKt.throwCountOverflow();
                            throw null;
                        }
                    }
                }
                if (activeSessions < 2) {
                    break;
                }
                LinkedHashMap<String, StreamSession> linkedHashMap = sessions;
                Collection<StreamSession> collection = linkedHashMap.values();
                ArrayList result = new ArrayList();
                for (Object obj : collection) {
                    StreamSession it2 = (StreamSession) obj;
                    if (((it2.resource != null) && (it2.attempts == 0))) {
                        result.add(obj);
                    }
                }
                // Linear scan for the smallest timestamp. For example, with A at 100 and B at 50,
                // both at zero attempts, B is evicted.
                Iterator it4 = result.iterator();
                Object maxElem = null;
                if (it4.hasNext()) {
                    maxElem = it4.next();
                    if (it4.hasNext()) {
                        long m = ((StreamSession) maxElem).timestamp;
                        do {
                            Object e = it4.next();
                            long m2 = ((StreamSession) e).timestamp;
                            if (m > m2) {
                                maxElem = e;
                                m = m2;
                            }
                        } while (it4.hasNext());
                    }
                }
                StreamSession victim = (StreamSession) maxElem;
                if (victim == null) {
                    throw new IllegalStateException("Загрузчики заняты");
                }
                StreamStatsReporter victimStats = victim.resource;
                if (victimStats != null) {
                    victimStats.closed = true;
                    ResourceLoader loader = victimStats.session;
                    if (loader != null) {
                        loader.cancelOperations();
                    }
                    executor.execute(new ResourceCloser(victimStats, 2));
                }
                // Clearing the resource lowers the count, so each pass evicts one session until
                // fewer than two hold a reporter.
                victim.resource = null;
            }
            Context ctx = appContext;
            if (ctx == null) {
                throw new IllegalStateException("Required value was null.");
            }
            ExternalPlaybackSource ms = streamSession.source;
            if (ms == null) {
                throw new IllegalStateException("Required value was null.");
            }
            // The x-nb value of the source URI is taken as the session's starting value. The
            // recorded host limits where serveContent re-attaches it.
            streamSession.networkId = ms.uri.getQueryParameter("x-nb");
            streamSession.host = ms.uri.getHost();
            streamSession.resource = new StreamStatsReporter(ctx, ms);
        }
        // Each acquisition increments attempts. A session whose attempts is above zero is never
        // chosen for eviction.
        streamSession.attempts = streamSession.attempts + 1;
        streamSession.timestamp = SystemClock.elapsedRealtime();
        StreamStatsReporter newStats = streamSession.resource;
        if (newStats == null) {
            throw new IllegalStateException("Required value was null.");
        }
        currentSession = newStats;
        return newStats;
    }

    /**
     * Empties the log, sets the counter to zero and records a start message.
     */
    public final synchronized void reset() {
        messageLog.clear();
        eventCount = 0;
        logEvent("Начат запуск внешнего плеера");
    }

    /**
     * The token is the segment after "/s/" up to the next '/'. For example, /s/abc/root.mpd gives
     * "abc". A missing prefix or an unknown token returns null.
     */
    public final synchronized StreamSession findSessionByPath(String path) {
        if (!StringsKt.startsWith(path, "/s/", false)) {
            return null;
        }
        String rest = StringsKt.removePrefix(path, "/s/");
        return sessions.get(StringsKt.substringBefore(rest, '/', rest));
    }

    /**
     * Serves one request. It attaches the session's x-nb value, gets or creates the shared loader,
     * downloads, checks that the session is still current, rewrites a manifest if needed, applies
     * any range and writes the response. It needs currentRequest set, and it throws
     * InterruptedIOException once the reporter is closed.
     */
    public final void serveContent(OutputStream out, String method, String url, String resolvedUrl,
            String rangeHeader, String indexHint,
            StreamStatsReporter streamStats)
            throws
            IOException, URISyntaxException, ParserConfigurationException, TransformerException, SAXException {
        StreamSession streamSession = currentRequest.get();
        if (streamSession == null) {
            throw new IllegalStateException("Required value was null.");
        }

        HttpUrl parsedUrl = HttpUrl.parse(url);
        if (parsedUrl == null) {
            throw new IllegalArgumentException("Invalid upstream URL");
        }
        String currentUrl = url;
        // x-nb is sticky. A URL that carries it updates the session. A URL without it, on the
        // session's host (compared case-insensitively), gets the session's value added. For
        // example, seg.ts on that host becomes seg.ts?x-nb=N, while other hosts are left
        // unchanged.
        String queryNetworkId = parsedUrl.queryParameter("x-nb");
        if (queryNetworkId != null) {
            streamSession.networkId = queryNetworkId;
            streamSession.host = parsedUrl.host();
        }
        String sessionNetworkId = streamSession.networkId;
        if (queryNetworkId == null) {
            if (StringsKt.equals(parsedUrl.host(), streamSession.host, true)) {
                if (sessionNetworkId != null) {
                    HttpUrl.Builder urlBuilder = parsedUrl.newBuilder();
                    urlBuilder.setQueryParameter("x-nb", sessionNetworkId);
                    currentUrl = urlBuilder.build().toString();
                }
            }
        }
        // Limit of 8 MiB for root manifests and 32 MiB for anything else, passed to
        // downloadSegment.
        int downloadLimit = isRootManifestUrl(resolvedUrl) ? 8388608 : 33554432;
        ResourceLoader loader;
        // Locking the reporter makes concurrent requests share one loader. closed is checked again
        // after creation because releaseSessions and acquireSession set it without this lock, and
        // a loader created too late is closed instead of being kept.
        synchronized (streamStats) {
            if (streamStats.closed) {
                throw new InterruptedIOException("Передача остановлена");
            }
            loader = streamStats.session;
            if (loader == null) {
                ConcurrentHashMap.KeySetView videoExtractorBridgeSet = ResourceLoader.activeLoaders;
                Context ctx4 = streamStats.context;
                ExternalPlaybackSource source2 = streamStats.source;
                int resourceType = source2.playlistId;
                String baseUrl = source2.apiBaseUrl;
                String urlString = source2.uri.toString();
                ResourceLoader newLoader = AppUtils.loadPlaylistSource(ctx4, resourceType, baseUrl, urlString, streamStats.source.tier, true);
                StatsReporter statsReporter = newLoader.cacheSettings;
                if (statsReporter != null) {
                    statsReporter.p2pActive = true;
                    statsReporter.enabled = true;
                }
                loader = newLoader;
                if (streamStats.closed) {
                    loader.close();
                    throw new InterruptedIOException("Передача остановлена");
                }
                streamStats.session = loader;
            }
        }
        // The download runs outside every lock, so requests on the shared loader proceed in
        // parallel.
        LoadedContent loadedContent = loader.downloadSegment(currentUrl, downloadLimit, null);
        boolean activeSession;
        // A download can take long. A session replaced in the meantime makes the request throw
        // instead of writing the stale bytes.
        synchronized (this) {
            activeSession = sessions.get(streamSession.token) == streamSession;
        }

        if (activeSession) {
            // The Content-Type lookup ignores case and takes the header's first value. A missing
            // header becomes an empty string.
            Map.Entry<String, List<String>> contentTypeHeader = null;
            Iterator<Map.Entry<String, List<String>>> iter = loadedContent.headers.entrySet().iterator();
            while (iter.hasNext()) {
                Map.Entry<String, List<String>> entry = iter.next();
                if (StringsKt.equals(entry.getKey(), "Content-Type", true)) {
                    contentTypeHeader = entry;
                    break;
                }
            }
            List<String> values = contentTypeHeader != null ? contentTypeHeader.getValue() : null;
            String contentType = values != null ? CollectionsKt.firstOrNull(values) : null;
            if (contentType == null) {
                contentType = "";
            }
            String responseUrl = loadedContent.url;
            HttpUrl parsedCurrentUrl = HttpUrl.parse(responseUrl);
            if (parsedCurrentUrl != null) {
                // x-nb found on the final response URL also updates the session.
                String updatedNetworkId = parsedCurrentUrl.queryParameter("x-nb");
                if (updatedNetworkId != null) {
                    streamSession.networkId = updatedNetworkId;
                    streamSession.host = parsedCurrentUrl.host();
                }
            }
            String responsePath = parsedCurrentUrl != null ? parsedCurrentUrl.encodedPath() : null;
            if (responsePath == null) {
                responsePath = "";
            }
            ExternalPlaybackSource source3;
            String requestPath = StringsKt.substringBefore(resolvedUrl, '?', resolvedUrl);
            String urlFilename = StringsKt.substringAfterLast(requestPath, '/', requestPath);
            String manifestFormat;
            // For the relay's root file, the declared extension decides the format. Otherwise the
            // request path, the response path or the content type does. For example, /v/list
            // served as application/vnd.apple.mpegurl counts as HLS.
            if (StringsKt.startsWith(urlFilename, "root.", false) && (source3 = streamSession.source) != null) {
                manifestFormat = source3.manifestExtension;
            } else {
                manifestFormat = null;
            }
            boolean isHlsManifest;
            if (manifestFormat != null) {
                isHlsManifest = manifestFormat.equals("m3u8");
            } else {
                isHlsManifest = (StringsKt.endsWith(StringsKt.substringBefore(resolvedUrl, '?', resolvedUrl), ".m3u8", true)
                        || StringsKt.endsWith(responsePath, ".m3u8", true)) || StringsKt.contains(contentType, "mpegurl", true);
            }
            boolean isDashManifest;
            if (manifestFormat != null) {
                isDashManifest = manifestFormat.equals("mpd");
            } else {
                isDashManifest = (StringsKt.endsWith(StringsKt.substringBefore(resolvedUrl, '?', resolvedUrl), ".mpd", true)
                        || StringsKt.endsWith(responsePath, ".mpd", true)) || StringsKt.contains(contentType, "dash+xml", true);
            }
            byte[] responseBody;
            if (isHlsManifest || isDashManifest) {
                byte[] bodyBytes = loadedContent.bytes;
                // A manifest over 8 MiB is rejected with IllegalArgumentException. Otherwise
                // ContentProbe.rewrite runs first, with the DASH flag.
                if (!(bodyBytes.length > 8388608)) {
                    String bodyString = new String(bodyBytes, StandardCharsets.UTF_8);
                    String rewrittenManifest = new ContentProbe(streamStats.context, streamStats.source).rewrite(bodyString, isDashManifest);
                    String manifestText;
                    if (isHlsManifest) {
                        // References are resolved against the response URL, so a redirected
                        // playlist resolves relative to where it ended up.
                        URI manifestUri = new URI(responseUrl);
                        Regex uriPattern = new Regex("URI=\"([^\"]+)\"");
                        // Routes playlist entries and URI="..." attributes through the relay
                        manifestText = SequencesKt.joinToString(StringsKt.lineSequence(rewrittenManifest), "\n", "", "", -1, "...",
                                line -> {
                                    // In a tag line only URI="..." attributes are rewritten, and
                                    // the other tags stay verbatim.
                                    if (line.startsWith("#")) {
                                        return uriPattern.replace(line,
                                                match -> "URI=\"" + proxyUrl(manifestUri, match.getGroupValues().get(1)) + "\"");
                                    }
                                    if (StringsKt.isBlank(line)) {
                                        return line;
                                    }
                                    // A URI line is trimmed before it is proxied. Joining with
                                    // "\n" also turns CRLF input into LF.
                                    return proxyUrl(manifestUri, StringsKt.trim((CharSequence) line).toString());
                                });
                    } else {
                        DocumentBuilderFactory factory = DocumentBuilderFactory.newInstance();
                        // Namespace awareness is required because rewriteManifestNode matches
                        // getLocalName, which is null for nodes parsed without it.
                        factory.setNamespaceAware(true);
                        factory.setExpandEntityReferences(false);
                        // Each setFeature call is attempted on its own. A parser that rejects one
                        // feature simply leaves it unset, and parsing still proceeds.
                        try {
                            boolean b = true;
                            factory.setFeature("http://apache.org/xml/features/disallow-doctype-decl", b);
                        } catch (Throwable th) {
                            // feature not supported by this parser
                        }
                        try {
                            boolean b2 = true;
                            factory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", b2);
                        } catch (Throwable th2) {
                            // feature not supported by this parser
                        }
                        try {
                            boolean b3 = false;
                            factory.setFeature("http://xml.org/sax/features/external-general-entities", b3);
                        } catch (Throwable th3) {
                            // feature not supported by this parser
                        }
                        try {
                            boolean b4 = false;
                            factory.setFeature("http://xml.org/sax/features/external-parameter-entities", b4);
                        } catch (Throwable th4) {
                            // feature not supported by this parser
                        }
                        DocumentBuilder documentBuilder = factory.newDocumentBuilder();
                        documentBuilder.setEntityResolver(new XmlEntityResolver(2));

                        byte[] manifestBytes = rewrittenManifest.getBytes(StandardCharsets.UTF_8);
                        Document document = documentBuilder.parse(new ByteArrayInputStream(manifestBytes));
                        Element docElement = document.getDocumentElement();
                        // As with HLS, DASH references resolve against the response URL.
                        URI docUri = new URI(responseUrl);
                        rewriteManifestNode(docElement, docUri);

                        TransformerFactory transformerFactory = TransformerFactory.newInstance();
                        try {
                            boolean b5 = true;
                            transformerFactory.setFeature("http://javax.xml.XMLConstants/feature/secure-processing", b5);
                        } catch (Throwable th5) {
                            // feature not supported by this transformer
                        }
                        StringWriter xmlWriter = new StringWriter();
                        Transformer transformer = transformerFactory.newTransformer();
                        // The output is declared UTF-8 to match the getBytes encoding applied
                        // below.
                        transformer.setOutputProperty("encoding", "UTF-8");
                        transformer.transform(new DOMSource(document), new StreamResult(xmlWriter));
                        manifestText = xmlWriter.toString();
                    }
                    responseBody = manifestText.getBytes(StandardCharsets.UTF_8);
                } else {
                    throw new IllegalArgumentException("Manifest exceeds size limit");
                }
            } else {
                responseBody = loadedContent.bytes;
            }

            // Ranges apply only to non-manifest bodies requested without indexHint. A manifest
            // body is rewritten, so upstream offsets no longer match.
            String requestedRange = (isHlsManifest || isDashManifest || indexHint != null) ? null : rangeHeader;
            Slice range;
            long bodyLength = responseBody.length;
            if (!(bodyLength >= 0L)) {
                throw new IllegalArgumentException("Failed requirement.");
            }
            rangeParse:
            {
                // Without a Range header the slice covers the whole body, 0 to length-1.
                if (requestedRange == null) {
                    range = new Slice(0L, bodyLength - 1L);
                } else if (bodyLength == 0L) {
                    range = null;
                } else {
                    // Flags 66 are CASE_INSENSITIVE|UNICODE_CASE. Only a single range matches, so
                    // "bytes=0-1,5-6" gets a 416.
                    Pattern rangePattern = Pattern.compile("bytes=([0-9]*)-([0-9]*)", 66);
                    String trimmedLine = StringsKt.trim((CharSequence) requestedRange).toString();
                    Matcher matcher = rangePattern.matcher(trimmedLine);
                    if (!matcher.matches()) {
                        range = null;
                    } else {
                        String startGroup = matcher.group(1);
                        String endGroup = matcher.group(2);
                        // Suffix form: "bytes=-500" on a 1200-byte body gives 700 to 1199. A
                        // suffix longer than the body starts at 0. "-0", "bytes=-" and digits too
                        // long for a long all give no range.
                        if (startGroup.length() == 0) {
                            Long suffixLength = StringsKt.toLongOrNull(endGroup);
                            if (suffixLength != null) {
                                if (suffixLength.longValue() <= 0) {
                                    suffixLength = null;
                                }
                                if (suffixLength == null) {
                                    range = null;
                                } else {
                                    long rangeStart = bodyLength - suffixLength.longValue();
                                    if (rangeStart < 0L) {
                                        rangeStart = 0L;
                                    }
                                    range = new Slice(rangeStart, bodyLength - 1L);
                                }
                            } else {
                                range = null;
                            }
                        } else {
                            // "bytes=100-" on 1200 bytes gives 100 to 1199, and "bytes=100-5000"
                            // clamps the end to 1199. A start at or past the length, or an end
                            // before the start, gives no range.
                            Long startVal = StringsKt.toLongOrNull(startGroup);
                            if (startVal != null) {
                                if (startVal.longValue() >= bodyLength) {
                                    startVal = null;
                                }
                                if (startVal == null) {
                                    range = null;
                                } else {
                                    long rangeStart = startVal.longValue();
                                    long rangeEnd;
                                    if (endGroup.length() == 0) {
                                        rangeEnd = bodyLength - 1L;
                                    } else {
                                        Long endVal = StringsKt.toLongOrNull(endGroup);
                                        if (endVal == null) {
                                            range = null;
                                            break rangeParse;
                                        }
                                        rangeEnd = Math.min(endVal.longValue(), bodyLength - 1L);
                                    }
                                    if (rangeEnd >= rangeStart) {
                                        range = new Slice(rangeStart, rangeEnd);
                                    } else {
                                        range = null;
                                    }
                                }
                            } else {
                                range = null;
                            }
                        }
                    }
                }
            }
            if (range == null) {
                String contentRange = "bytes */" + responseBody.length;
                String responseContentType = "application/octet-stream";
                writeResponseHeaders(out, 416, responseContentType, Long.valueOf(0L), contentRange, "bytes");
            } else {
                String displayContentType;
                if (isHlsManifest) {
                    displayContentType = "application/vnd.apple.mpegurl";
                } else if (isDashManifest) {
                    displayContentType = "application/dash+xml";
                } else {
                    // Manifests get fixed MIME types because their bodies were rewritten. Other
                    // bodies keep the upstream type, or octet-stream when it is blank.
                    displayContentType = StringsKt.isBlank(contentType) ? "application/octet-stream" : contentType;
                }
                // 206 with, for example, "bytes 100-1199/1200" when a range was applied, and 200
                // with no Content-Range otherwise.
                int statusCode = requestedRange != null ? 206 : 200;
                long length = range.length();
                Long contentLength = length;
                String contentRange = requestedRange != null ? "bytes " + range.start + "-" + range.end + "/" + responseBody.length : null;
                // Accept-Ranges is omitted for manifests because ranges on them are ignored.
                String acceptRanges = (isHlsManifest || isDashManifest) ? null : "bytes";
                writeResponseHeaders(out, statusCode, displayContentType, contentLength, contentRange, acceptRanges);
                // Methods other than GET, such as HEAD, receive only the headers. The casts to int
                // fit because the body is a byte array.
                if ("GET".equals(method) && range.length() > 0L) {
                    out.write(responseBody, (int) range.start, (int) range.length());
                }
                out.flush();
                String protocol = isHlsManifest ? "HLS" : (isDashManifest ? "DASH" : "Сегмент");
                ResourceLoader resourceLoader = streamStats.session;
                String responseProtocol = resourceLoader != null ? resourceLoader.responseProtocol : null;
                if (responseProtocol == null) {
                    responseProtocol = "HTTP";
                }
                long bytesServed = range.length();
                logEvent(protocol + ": " + responseProtocol + " · " + bytesServed + " байт");
            }
        } else {
            throw new IllegalStateException("Сеанс заменён");
        }
    }

    /**
     * Returns the ready flag of the session named by the target's path. A malformed URI or an
     * unknown token yields false.
     */
    public final synchronized boolean isPaused(String segment) {
        boolean result;
        try {
            String pathWithQuery = new URI(segment).getRawPath();
            StreamSession s = findSessionByPath(pathWithQuery == null ? "" : pathWithQuery);
            result = s != null && s.ready;
        } catch (Throwable err) {
            result = false;
        }
        return result;
    }

    /**
     * Keeps the 14 newest messages by dropping the oldest first, and also writes each one to
     * logcat.
     */
    public final synchronized void logEvent(String msg) {
        ArrayDeque<String> arrayDeque = messageLog;
        if (arrayDeque.size() >= 14) {
            arrayDeque.removeFirst();
        }
        arrayDeque.addLast(msg);
        Log.i("ExternalPlaybackRelay", msg);
    }

    // Rewrites BaseURL texts and URL attributes of a DASH manifest to relay URLs, recursively.
    public final void rewriteManifestNode(Element element, URI base) {
        Element element2 = element;
        // Only the direct element children are collected. Text, comments and attributes are
        // skipped.
        int nodeCount = element.getChildNodes().getLength();
        ArrayList nodeList = new ArrayList();
        for (int index = 0; index < nodeCount; index++) {
            Element elem = null;
            Node domNode = element2.getChildNodes().item(index);
            if (domNode instanceof Element) {
                elem = (Element) domNode;
            }
            if (elem != null) {
                nodeList.add(elem);
            }
        }
        URI currentBase = base;
        ArrayList baseUrlList = new ArrayList();
        for (Object item : nodeList) {
            if ("BaseURL".equals(((Element) item).getLocalName())) {
                baseUrlList.add(item);
            }
        }

        // Each BaseURL child is resolved against the incoming base. Only the first one, if it
        // resolves, becomes the base for attributes and children. Directory URLs become d/ URLs so
        // names below them keep resolving, and file URLs become u/ URLs.
        int idx = 0;
        Iterator baseIter = baseUrlList.iterator();
        while (baseIter.hasNext()) {
            Element baseNode = (Element) baseIter.next();
            int nextIdx = idx + 1;
            // Index-overflow guard that triggers only past Integer.MAX_VALUE.
            if (idx < 0) {
                CollectionsKt.throwIndexOverflow();
                throw null;
            }
            URI resolvedUri;
            try {
                String nodeTextContent = baseNode.getTextContent();
                resolvedUri = base.resolve(StringsKt.trim((CharSequence) nodeTextContent).toString());
            } catch (Throwable th) {
                resolvedUri = null;
            }
            if (resolvedUri != null) {
                if (idx == 0) {
                    currentBase = resolvedUri;
                }
                String rawPath = resolvedUri.getPath();
                if (rawPath == null) {
                    rawPath = "";
                }
                String rewritten = StringsKt.endsWith(rawPath, '/', false) ? buildSegmentUrl(resolvedUri, false) : buildProxyUrl(resolvedUri.toString(), getFileExtension(resolvedUri));
                baseNode.setTextContent(rewritten);
            }
            idx = nextIdx;
        }

        // An MPD root without any BaseURL gets one inserted as its first child. It points at the
        // manifest's directory through the relay, so the player's relative segment URLs also go
        // through the relay. Reusing the root namespace keeps its local name BaseURL.
        if ("MPD".equals(element.getLocalName()) && baseUrlList.isEmpty()) {
            Document document = element.getOwnerDocument();
            String namespace = element.getNamespaceURI();
            Element node = document.createElementNS(namespace, "BaseURL");
            node.setTextContent(buildSegmentUrl(base, false));
            element.insertBefore(node, element.getFirstChild());
        }

        // Only absolute http(s), root-relative or "../" values are rewritten, resolved against the
        // chosen base. Plain relative values are left for the player to resolve against the
        // rewritten BaseURL. Inline mode keeps the file name clear, so placeholders such as
        // $Number$ stay substitutable.
        Iterable<String> attrNames = Arrays.asList("media", "initialization", "index", "sourceURL", "href");
        Iterator attrIter = attrNames.iterator();
        while (attrIter.hasNext()) {
            String attrName = (String) attrIter.next();
            if (element.hasAttribute(attrName)) {
                String attrValue = element.getAttribute(attrName);
                if ((StringsKt.startsWith(attrValue, "http://", false) || StringsKt.startsWith(attrValue, "https://", false))
                        || (StringsKt.startsWith(attrValue, '/', false) || StringsKt.startsWith(attrValue, "../", false))) {
                    URI uri;
                    try {
                        uri = currentBase.resolve(attrValue);
                    } catch (Throwable th2) {
                        uri = null;
                    }
                    URI resolvedAttrUri = uri;
                    if (resolvedAttrUri != null) {
                        Iterable<String> allowedSchemes = Arrays.asList("http", "https");
                        String uriScheme = resolvedAttrUri.getScheme();
                        if (((List<String>) allowedSchemes).contains(uriScheme)) {
                            element.setAttribute(attrName, buildSegmentUrl(resolvedAttrUri, true));
                        }
                    }
                }
            }
        }

        // Non-BaseURL children are processed recursively with this level's base, so a nested
        // BaseURL resolves relative to its parent's.
        ArrayList filteredChildren = new ArrayList();
        for (Object item : nodeList) {
            if (!"BaseURL".equals(((Element) item).getLocalName())) {
                filteredChildren.add(item);
            }
        }

        Iterator childIter = filteredChildren.iterator();
        while (childIter.hasNext()) {
            Element childNode = (Element) childIter.next();
            INSTANCE.rewriteManifestNode(childNode, currentBase);
        }
    }

    /**
     * Header-only reply with Content-Length 0 and plain-text type, flushed at once.
     */
    public final void writeStatus(OutputStream out, int statusCode) throws IOException {
        writeResponseHeaders(out, statusCode, "text/plain", 0L, null, null);
        out.flush();
    }

    /**
     * Sets the ready flag and updates lastActivityMs only when the session is found. A malformed
     * URI or an unknown token is ignored.
     */
    public final synchronized void setSessionPaused(String segment, boolean ready) {
        StreamSession session;
        try {
            String pathWithQuery = new URI(segment).getRawPath();
            session = findSessionByPath(pathWithQuery == null ? "" : pathWithQuery);
        } catch (Throwable err) {
            session = null;
        }
        if (session != null) {
            session.ready = ready;
            lastActivityMs = SystemClock.elapsedRealtime();
        }
    }

    /**
     * Everything runs under the monitor. It checks the scheme and extension, closes client
     * sockets, releases sessions, opens the server socket if it is absent or closed, registers a
     * new session and returns its root URL. Any failure is rethrown unchanged, with
     * IllegalArgumentException for an unsupported scheme or extension.
     */
    public final Uri startPlayback(Context ctx, Uri srcUri, String extension, ExternalPlaybackSource optionsSource) {
        Uri rootUri;
        try {
            synchronized (this) {
                if (!"http".equals(srcUri.getScheme()) && !"https".equals(srcUri.getScheme())) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                if (!extension.equals("mpd") && !extension.equals("m3u8")) {
                    throw new IllegalArgumentException("Failed requirement.");
                }
                ConcurrentHashMap.KeySetView<Socket, Boolean> activeSockets = connections;
                // Errors while closing are ignored, because the socket is discarded either way.
                for (Socket sock : CollectionsKt.toList(activeSockets)) {
                    try {
                        sock.close();
                    } catch (Throwable th) {
                        // the socket is dropped anyway
                    }
                }
                releaseSessions();
                appContext = ctx.getApplicationContext();
                ServerSocket srvSocket = serverSocket;
                if (srvSocket != null) {
                    if (srvSocket.isClosed()) {
                        ServerSocket newSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
                        serverSocket = newSocket;
                        serverPort = newSocket.getLocalPort();
                        executor.execute(new RelayAcceptLoop(newSocket));
                    }
                } else {
                    ServerSocket newSocket = new ServerSocket(0, 16, InetAddress.getByName("127.0.0.1"));
                    serverSocket = newSocket;
                    serverPort = newSocket.getLocalPort();
                    executor.execute(new RelayAcceptLoop(newSocket));
                }
                // A fresh token per start, so relay URLs from the earlier session no longer find a
                // session.
                String sid = UUID.randomUUID().toString();
                String strippedId = StringsKt.replace(sid, "-", "", false);
                sessionId = strippedId;
                lastActivityMs = SystemClock.elapsedRealtime();
                released = false;
                ExternalPlaybackSource sessionSource;
                // When no source is given, one is built from srcUri and extension.
                if (optionsSource == null) {
                    sessionSource = new ExternalPlaybackSource("Видео", srcUri, extension, 0, null, null, 0L, 0, null, 0, null, 0L, 16376);
                } else {
                    sessionSource = optionsSource;
                }
                String newSessionId = sessionId;
                StreamSession newSession = new StreamSession(newSessionId, Collections.singletonList(sessionSource), sessionSource);
                LinkedHashMap<String, StreamSession> sessionCache = sessions;
                sessionCache.put(newSessionId, newSession);
                String rootUrl = buildRootUrl(newSession);
                // Re-entering the same monitor is allowed, and it clears the log before the start
                // message is written.
                synchronized (this) {
                    messageLog.clear();
                    eventCount = 0;
                }
                String msg2 = "Запуск: " + extension + "; x-nb в исходной ссылке: " + (newSession.networkId != null ? "есть" : "нет");
                logEvent(msg2);
                rootUri = Uri.parse(rootUrl);
            }
        } catch (Throwable th) {
            throw rethrow(th);
        }
        return rootUri;
    }

    /**
     * Closes every client socket, releases all sessions, clears the token, closes the server
     * socket and sets the port to 0, all under the monitor. Any failure is rethrown unchanged.
     */
    public final synchronized void stopRelay() {
        try {
            ConcurrentHashMap.KeySetView<Socket, Boolean> activeSocks = connections;
            Iterator iterator = CollectionsKt.toList(activeSocks).iterator();
            while (iterator.hasNext()) {
                try {
                    ((Socket) iterator.next()).close();
                } catch (Throwable th) {
                    // the socket is dropped anyway
                }
            }

            releaseSessions();
            sessionId = "";

            ServerSocket srvSocket = serverSocket;
            if (srvSocket != null) {
                srvSocket.close();
            }
            serverSocket = null;
            serverPort = 0;
            logEvent("Передача остановлена");
        } catch (Throwable th2) {
            throw rethrow(th2);
        }
    }

    // Rethrows any throwable, checked ones included, without declaring it.
    private static <T extends Throwable> RuntimeException rethrow(Throwable thrown) throws T {
        // The cast to T is erased, so the throwable propagates as it is. The return type lets
        // callers write "throw rethrow(th)" so the compiler sees the path end.
        throw (T) thrown;
    }
}
