package app.playback;

import android.os.SystemClock;

import app.lift.util.AppHelpers;

import java.io.BufferedReader;
import java.io.InputStreamReader;
import java.net.Socket;
import java.nio.charset.StandardCharsets;
import java.util.List;
import java.util.concurrent.Semaphore;
import java.util.concurrent.TimeUnit;

import kotlin.collections.CollectionsKt;
import kotlin.text.StringsKt;

/**
 * Serves one request of the external player on the relay: a GET or HEAD of a session's root
 * manifest or of a proxied upstream URL, within one of the relay's download slots.
 */
public final class RelayRequestTask implements Runnable {
    public final Socket socket;

    public RelayRequestTask(Socket socket) {
        this.socket = socket;
    }

    @Override
    public void run() {
        ExternalPlaybackRelay relay = ExternalPlaybackRelay.INSTANCE;
        // The socket stays in connections for its whole handling, so stopRelay can close it.
        ExternalPlaybackRelay.connections.add(socket);
        try {
            try {
                serve(relay);
            } catch (Exception e) {
                relay.logEvent("Ошибка запроса: " + e.getClass().getSimpleName());
                try {
                    relay.writeStatus(socket.getOutputStream(), 502);
                } catch (Throwable th) {
                    AppHelpers.wrapFailure(th);
                }
            }
            try {
                socket.close();
            } catch (Throwable th) {
                AppHelpers.wrapFailure(th);
            }
        } finally {
            ExternalPlaybackRelay.connections.remove(socket);
        }
    }

    private void serve(ExternalPlaybackRelay relay) throws Exception {
        // A client that stops sending makes readLine throw after 15 s; that is answered with 502.
        socket.setSoTimeout(15000);
        BufferedReader reader = new BufferedReader(new InputStreamReader(socket.getInputStream(), StandardCharsets.ISO_8859_1), 8192);
        String requestLine = reader.readLine();
        // A client that closes before sending a request line gets no response.
        if (requestLine == null) {
            return;
        }
        List<String> parts = StringsKt.split(requestLine, new char[]{' '}, false, 3);
        if (parts.size() < 3 || !CollectionsKt.listOf("GET", "HEAD").contains(parts.get(0))) {
            relay.writeStatus(socket.getOutputStream(), 405);
            return;
        }
        String target = parts.get(1);
        String range = null;
        String ifRange = null;
        // At most 64 header lines; only Range and If-Range are kept, the last value winning.
        for (int index = 0; index < 64; index++) {
            String header = reader.readLine();
            if (header == null || header.length() == 0) {
                break;
            }
            if (StringsKt.startsWith(header, "Range:", true)) {
                range = StringsKt.trim(StringsKt.substringAfter(header, ':', header)).toString();
            }
            if (StringsKt.startsWith(header, "If-Range:", true)) {
                ifRange = StringsKt.trim(StringsKt.substringAfter(header, ':', header)).toString();
            }
        }
        StreamSession session = relay.findSessionByPath(target);
        // A target that maps to no known session gets 403 before any slot is taken.
        if (session == null) {
            relay.logEvent("Запрос отклонён: локальный адрес не распознан");
            relay.writeStatus(socket.getOutputStream(), 403);
            return;
        }
        synchronized (relay) {
            ExternalPlaybackRelay.eventCount++;
        }
        relay.logEvent("Плеер обратился за " + (ExternalPlaybackRelay.isRootManifestUrl(target) ? "манифестом" : "сегментом"));
        // Activity is recorded before waiting for a slot, so requests that end with 503 count.
        ExternalPlaybackRelay.released = true;
        ExternalPlaybackRelay.lastActivityMs = SystemClock.elapsedRealtime();
        Semaphore downloadSlots = ExternalPlaybackRelay.downloadSlots;
        if (!downloadSlots.tryAcquire(30L, TimeUnit.SECONDS)) {
            ExternalPlaybackRelay.writeResponseHeaders(socket.getOutputStream(), 503, "text/plain", 0L, null, null);
            return;
        }
        try {
            ExternalPlaybackRelay.initSessionSource(session);
            StreamStatsReporter stats = relay.acquireSession(session);
            try {
                // Executor threads are reused, so the session is bound to this request only.
                ExternalPlaybackRelay.currentRequest.set(session);
                String pathWithoutQuery = StringsKt.substringBefore(target, '?', target);
                String upstream;
                // "root." targets are served from the session's source; others are resolved.
                if (StringsKt.startsWith(StringsKt.substringAfterLast(pathWithoutQuery, '/', pathWithoutQuery), "root.", false)) {
                    ExternalPlaybackSource source = session.source;
                    if (source == null) {
                        throw new IllegalStateException("Required value was null.");
                    }
                    upstream = source.uri.toString();
                } else {
                    upstream = ExternalPlaybackRelay.resolveRequestUrl(target);
                }
                if (upstream == null) {
                    relay.writeStatus(socket.getOutputStream(), 403);
                } else {
                    relay.serveContent(socket.getOutputStream(), parts.get(0), upstream, target, range, ifRange, stats);
                }
            } finally {
                ExternalPlaybackRelay.currentRequest.remove();
                synchronized (relay) {
                    session.attempts--;
                    session.timestamp = SystemClock.elapsedRealtime();
                }
            }
        } finally {
            downloadSlots.release();
        }
    }
}
