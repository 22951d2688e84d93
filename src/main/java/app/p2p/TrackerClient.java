/*
 * Keeps one WebSocket connection to a signaling tracker for a channel, with backoff reconnects, a
 * per-attempt timeout and failover from a primary to a backup wss URL. Each connect attempt takes
 * a new generation number under stateLock. Timeouts, failures and late sockets compare their
 * captured generation with the current one, so stale attempts are ignored. Scheduled work runs on
 * one single-thread scheduler, which close shuts down. Peer filters are copied under peersLock and
 * sent once a connection has synced, and signals reach peers through ids mapped by
 * TrackerEndpoints.
 */
package app.p2p;

import app.lift.util.AppHelpers;
import app.playback.DispatchTask;
import app.playback.NamedThreadFactory;
import kotlin.Result;

import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.Regex;
import kotlin.text.StringsKt;

import okhttp3.OkHttpClient;
import okhttp3.Request;
import okhttp3.WebSocket;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class TrackerClient {
    /**
     * Hex digest shapes, in either letter case: 32 characters for MD5 and 64 for SHA-256.
     */
    public static final Regex md5Pattern = new Regex("^[0-9a-fA-F]{32}$");
    public static final Regex sha256Pattern = new Regex("^[0-9a-fA-F]{64}$");
    /**
     * Delay before the timeout task that connect schedules for each attempt's generation runs.
     */
    private static final long timeoutMs = 8000;
    /**
     * Number of primary failures needed before switching to the backup; failureCount is capped at
     * this value.
     */
    private static final int maxFailures = 3;
    /**
     * Upper bound on retryCount, which picks the backoff delay in scheduleReconnect.
     */
    private static final int maxRetries = 5;

    public final OkHttpClient httpClient;
    public final String channel;
    public final String deviceId;
    public final P2pRuntime listener;
    public final ScheduledExecutorService scheduler;
    public final Object stateLock = new Object();
    public final Object peersLock = new Object();
    public final TrackerEndpoints urls;
    public final AtomicBoolean reconnectScheduled = new AtomicBoolean(false);

    public volatile boolean closed;
    /**
     * Reset to 0 whenever an attempt fails or the client closes; updatePeers sends only while it
     * is positive.
     */
    public volatile long lastSyncMs;
    public boolean waitingForUrl;
    public boolean connecting;
    public WebSocket connection;
    /**
     * Raised by each connect, each counted failure and close; an attempt whose captured value no
     * longer matches is stale.
     */
    public long generation;
    public int retryCount;
    public ScheduledFuture timeoutFuture;
    public JSONObject peerFilter;

    public TrackerClient(OkHttpClient httpClient, String primaryUrl, String channel,
                         JSONObject peerFilter, String deviceId, P2pRuntime listener,
                         String backupUrl) throws JSONException {
        Intrinsics.checkNotNullParameter(httpClient, "httpClient");
        Intrinsics.checkNotNullParameter(channel, "channel");
        Intrinsics.checkNotNullParameter(deviceId, "device");
        Intrinsics.checkNotNullParameter(listener, "listener");
        this.httpClient = httpClient;
        this.channel = channel;
        this.deviceId = deviceId;
        this.listener = listener;
        this.scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(5));

        // The filter is deep-copied through its JSON text, so later changes to the caller's object
        // do not affect it; a null peerFilter throws here.
        this.peerFilter = new JSONObject(peerFilter.toString());
        String primary = StringsKt.trim(primaryUrl).toString();
        String backup = StringsKt.trim(backupUrl).toString();
        String validBackup = null;
        if (StringsKt.startsWith(backup, "wss://", true)) {
            Object res;
            try {
                Request.Builder builder = new Request.Builder();
                builder.url(backup);
                res = builder.build();
            } catch (Throwable th) {
                res = AppHelpers.wrapFailure(th);
            }
            if (!(res instanceof Result.Failure)) {
                validBackup = backup;
            }
        }
        if (validBackup == null) {
            validBackup = "";
        }
        this.urls = new TrackerEndpoints(primary, validBackup);
    }

    public final void sendMessage(Function0 callback) {
        if (closed) return;
        try {
            // Work is handed to the scheduler thread; if submission throws, for example after
            // shutdown, the error is caught and dropped.
            scheduler.execute(callback::invoke);
        } catch (Throwable th) {
            AppHelpers.wrapFailure(th);
        }
    }

    /**
     * Returns false for a closed client or a stale generation, so only the first failure of an
     * attempt counts. Otherwise it cancels the timeout, raises retryCount to at most 5, counts a
     * primary failure and advances the generation, so anything still holding the old value is
     * ignored.
     */
    public final boolean failAttempt(long gen) {
        synchronized (stateLock) {
            if (closed || generation != gen) {
                return false;
            }
            if (timeoutFuture != null) {
                timeoutFuture.cancel(false);
            }
            timeoutFuture = null;
            int nextRetryCount = retryCount + 1;
            retryCount = nextRetryCount > maxRetries ? maxRetries : nextRetryCount;
            // After repeated failures switch to a distinct, non-blank backup tracker
            if (!urls.usingBackup) {
                urls.failureCount = Math.min(urls.failureCount + 1, maxFailures);
                // failureCount stops at 3, so the switch condition stays true on later failures.
                // The id maps are cleared so mapPeerId hands out fresh backup ids, but usedIds is
                // kept, so those new ids skip every id already handed out.
                if (urls.failureCount >= maxFailures && !StringsKt.isBlank(urls.backupUrl)
                        && !urls.backupUrl.equals(urls.primaryUrl)) {
                    urls.usingBackup = true;
                    urls.idMap.clear();
                    urls.reverseIdMap.clear();
                }
            }
            generation++;
            connecting = false;
            connection = null;
            lastSyncMs = 0L;
            return true;
        }
    }

    public final boolean isCurrentGeneration(long gen) {
        synchronized (stateLock) {
            return !closed && generation == gen;
        }
    }

    /**
     * Runs in three locked steps: claim the attempt and a new generation, pick the URL, then arm
     * the timeout. The generation is checked again before arming because close or a failure may
     * act between the blocks.
     */
    public final void connect() {
        long gen;
        String targetUrl;
        synchronized (stateLock) {
            // A call made while an attempt is in flight or a socket is open does nothing.
            if (closed || connecting || connection != null) {
                return;
            }
            connecting = true;
            gen = ++generation;
        }

        synchronized (stateLock) {
            waitingForUrl = false;
            targetUrl = urls.usingBackup ? urls.backupUrl : urls.primaryUrl;
        }

        synchronized (stateLock) {
            if (closed || generation != gen) {
                return;
            }
            timeoutFuture = scheduler.schedule(new DispatchTask(3, gen, this),
                    timeoutMs, TimeUnit.MILLISECONDS);
        }

        // A URL without the wss scheme, including an empty backup, fails the attempt at once; the
        // error is reported and a reconnect scheduled only if the attempt was still current.
        if (!StringsKt.startsWith(targetUrl, "wss://", true)) {
            if (failAttempt(gen)) {
                listener.reportError(new IllegalStateException("p2p_tracker_url_invalid"));
                scheduleReconnect();
            }
            return;
        }

        // If building the request or opening the socket throws, the error is reported only while
        // this attempt is current, and the finally block still schedules a reconnect if reporting
        // throws.
        WebSocket conn;
        try {
            Request.Builder builder = new Request.Builder();
            builder.url(targetUrl);
            Request req = builder.build();
            conn = httpClient.newWebSocket(req, new TimedSession(this, gen));
        } catch (Exception e) {
            if (failAttempt(gen)) {
                try {
                    listener.reportError(e);
                } finally {
                    scheduleReconnect();
                }
            }
            return;
        }

        boolean accepted;
        // The socket is adopted only if no failure or close changed the generation meanwhile;
        // otherwise it is cancelled below, so no unowned connection stays open.
        synchronized (stateLock) {
            if (closed || generation != gen) {
                accepted = false;
            } else {
                connection = conn;
                connecting = false;
                accepted = true;
            }
        }

        if (!accepted) {
            conn.cancel();
        }
    }

    /**
     * Only the first call has any effect. Under the lock it marks the client closed, cancels the
     * timeout, advances the generation and detaches the socket. The scheduler shutdown and socket
     * cancel happen after the lock is released.
     */
    public final void close() {
        WebSocket conn;
        synchronized (stateLock) {
            if (closed) return;
            closed = true;
            if (timeoutFuture != null) {
                timeoutFuture.cancel(false);
            }
            timeoutFuture = null;
            generation++;
            connecting = false;
            lastSyncMs = 0L;
            conn = connection;
            connection = null;
        }
        this.scheduler.shutdownNow();
        reconnectScheduled.set(false);

        if (conn != null) {
            conn.cancel();
        }
    }

    /**
     * An empty filter is ignored. Any other filter is stored even when it cannot be sent yet.
     * Nothing is sent while the client is unconnected or unsynced, or if the connection changed
     * between the two locked reads. Otherwise the result is the WebSocket send result.
     */
    public final boolean updatePeers(JSONObject peers) {
        try {
            if (closed || peers.length() == 0) {
                return false;
            }
            JSONObject snapshot = new JSONObject(peers.toString());
            synchronized (peersLock) {
                peerFilter = snapshot;
            }

            WebSocket conn;
            synchronized (stateLock) {
                conn = connection;
            }
            if (conn == null || lastSyncMs <= 0L) {
                return false;
            }

            synchronized (stateLock) {
                if (closed || connection != conn) {
                    return false;
                }
            }

            JSONObject payload = new JSONObject();
            payload.put("action", "peers");
            payload.put("c", channel);
            // A second copy goes into the payload, so the message does not share the object stored
            // in peerFilter.
            payload.put("q", new JSONObject(snapshot.toString()));
            payload.put("geo", new JSONArray());
            String msg = payload.toString();
            Intrinsics.checkNotNullExpressionValue(msg, "toString(...)");
            return conn.send(msg);
        } catch (JSONException e) {
            throw sneakyThrow(e);
        }
    }

    public final void scheduleReconnect() {
        long delay;
        synchronized (stateLock) {
            if (closed || connecting || connection != null) {
                return;
            }
            int count = retryCount;
            // Backoff by retryCount: 0 or 1 gives 1.5 s, 2 gives 3 s, 3 gives 6 s, 4 gives 12 s
            // and 5 gives 30 s. For example, after three counted failures retryCount is 3 and the
            // wait is 6 s.
            delay = (count <= 1) ? 1500L :
                    (count == 2) ? 3000L :
                            (count == 3) ? 6000L :
                                    (count == 4) ? 12000L : 30000L;
        }

        // The flag allows only one pending reconnect. The task clears the flag before calling
        // connect. If scheduling throws, the flag is cleared and the error reported unless the
        // client is closed.
        if (reconnectScheduled.compareAndSet(false, true)) {
            Object res;
            try {
                res = scheduler.schedule(() -> { reconnectScheduled.set(false); if (!closed) connect(); }, delay, TimeUnit.MILLISECONDS);
            } catch (Throwable th) {
                res = AppHelpers.wrapFailure(th);
            }
            Throwable t = res instanceof Result.Failure ? ((Result.Failure) res).exception : null;
            if (t != null) {
                reconnectScheduled.set(false);
                if (!closed) {
                    listener.reportError(t);
                }
            }
        }
    }

    /**
     * targetPeerId is looked up as a key of reverseIdMap, which maps an id produced by mapPeerId
     * back to its local peer id, and that local id is sent as to_peer_id. Ids of zero or below,
     * unknown ids and a missing connection all give false.
     */
    public final boolean sendSignal(long targetPeerId, JSONObject signal) {
        if (closed || targetPeerId <= 0L) return false;

        synchronized (stateLock) {
            Long mappedId = urls.reverseIdMap.get(targetPeerId);
            if (mappedId == null) return false;

            JSONObject payload = new JSONObject();
            try {
            payload.put("action", "signal");
            payload.put("to_peer_id", mappedId.longValue());
            payload.put("data", signal);
            } catch (JSONException e) {
                throw sneakyThrow(e);
            }

            WebSocket conn = connection;
            // The send happens while stateLock is held, so close cannot detach the connection
            // between this read and the send.
            return conn != null && conn.send(payload.toString());
        }
    }

    // Rethrows a checked exception without declaring it.
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
