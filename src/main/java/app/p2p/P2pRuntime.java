/*
 * Runs one channel's peer-to-peer session. The constructor opens the tracker connection. Tracker
 * and peer callbacks (forwardMessage, applyPeerLevel, onPeerError, onHashResult) update shared
 * maps that are split across several monitors. scheduleRequests, createPeer, closePeer, fillPeers
 * and refreshPeers grow and trim the peer set, using how many upcoming segments the connected
 * peers advertise, which buildPeerSummary measures. fetchPieces, sendBatch and registerBatch send
 * range requests to peers chosen by selectPeers and the ChunkScheduler, and block on per-request
 * latches. prefetchFromUrl and lookupHash send path lookups to the tracker, and shutdown releases
 * every waiter.
 */
package app.p2p;

import app.download.QueryMapper;
import app.playback.DispatchTask;
import app.time.ElapsedClock;
import app.playback.NamedThreadFactory;

import android.content.Context;
import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.Set;
import java.util.concurrent.Executors;
import java.util.concurrent.ScheduledExecutorService;
import java.util.concurrent.ScheduledFuture;
import java.util.concurrent.TimeUnit;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.concurrent.locks.ReentrantLock;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import livekit.org.webrtc.MediaConstraints;
import livekit.org.webrtc.PeerConnectionFactory;

import org.json.JSONArray;
import org.json.JSONException;
import org.json.JSONObject;

public final class P2pRuntime {

    public final P2pProxy config;

    public final ConfiguredState state;

    public final String channel;

    public final TrackerClient tracker;

    /**
     * Volatile text that starts as the connecting message and is overwritten by reportError with
     * the error's simple class name.
     */
    public volatile String status;

    /**
     * Set once by shutdown; most methods test it on entry and again inside their lock, because
     * shutdown can run between the two checks.
     */
    public volatile boolean closed;

    /**
     * Guards peers, pendingIds, queuedIds, cooldowns, retryCounts, pendingMessages, timeouts,
     * peerTimes and lastRefresh.
     */
    public final Object stateLock;

    public final ReentrantLock lock;

    public final ReentrantLock pieceLock;

    /**
     * Per-peer throughput estimates and sent markers; every access here synchronizes on the
     * ChunkScheduler object itself rather than on one of the runtime's locks.
     */
    public final ChunkScheduler scores;

    /**
     * Guards inFlight; latches are counted down only after this monitor is released.
     */
    public final Object requestLock;

    /**
     * Guards lookupTimes, hashCache and pendingLookups.
     */
    public final Object lookupLock;

    /**
     * Path to the elapsedRealtime of its last lookup attempt, kept to at most 64 entries by
     * evicting in insertion order.
     */
    public final LinkedHashMap lookupTimes;

    /**
     * Only FOUND tracker hash responses, keyed by response path and capped at 256 entries, oldest
     * inserted first out.
     */
    public final LinkedHashMap hashCache;

    /**
     * At most one open lookup per path; an entry older than 2000 ms counts as stale and is
     * released and replaced.
     */
    public final LinkedHashMap pendingLookups;

    /**
     * Guards peerLevels, localLevels and remoteLevels; every update of the two source maps is
     * followed by a rebuild of peerLevels inside the same lock.
     */
    public final Object peerLock;

    /**
     * Per peer, the union of its local and remote stream lists as built by mergeLists; this is the
     * map every availability check reads.
     */
    public final LinkedHashMap peerLevels;

    public final LinkedHashMap localLevels;

    public final LinkedHashMap remoteLevels;

    /**
     * Connected peer objects by id; an id usually stays in pendingIds as well, so countPeers
     * counts pending ids only when they are absent here.
     */
    public final LinkedHashMap peers;

    /**
     * Ids reserved by scheduleRequests before createPeer runs outside the lock; removePeer and
     * shutdown are the shown places that clear them.
     */
    public final LinkedHashSet pendingIds;

    /**
     * Candidate ids waiting for a connection slot, consumed in iteration order by scheduleRequests
     * and checked by refreshPeers.
     */
    public final LinkedHashSet queuedIds;

    /**
     * Id to the elapsedRealtime before which scheduleRequests skips that id, set 10000 ms ahead by
     * markCooldown.
     */
    public final LinkedHashMap cooldowns;

    /**
     * Consecutive failed requests per peer; acknowledgeBatch clears it on success and closes the
     * peer when it reaches 3.
     */
    public final LinkedHashMap retryCounts;

    /**
     * Signaling messages for ids with no peer object yet, at most 32 per id; createPeer replays
     * them after creating the peer.
     */
    public final LinkedHashMap pendingMessages;

    /**
     * One scheduled timeout per pending peer, replaced by schedulePeerTimeout and cancelled by
     * removePeer and shutdown.
     */
    public final LinkedHashMap timeouts;

    /**
     * Per-peer elapsedRealtime stamps; pickPeer and scheduleRequests treat a peer whose entry is
     * missing or under 3000 ms old as too new to judge.
     */
    public final LinkedHashMap peerTimes;

    /**
     * Current video position for this channel, read and replaced under channelLock; null when the
     * session was opened for audio.
     */
    public SegmentKey videoRequest;

    public SegmentKey audioRequest;

    public final Object channelLock;

    /**
     * Guards lastPayload, lastHash and lastTick, which publishState uses to limit tracker updates.
     */
    public final Object statusLock;

    /**
     * Serializes fillPeers and refreshPeers so that two evictions cannot be decided from the same
     * snapshot.
     */
    public final Object fillLock;

    /**
     * Single-thread executor for peer timeouts; after shutdownNow it rejects new tasks, which
     * schedulePeerTimeout catches.
     */
    public final ScheduledExecutorService scheduler;

    public long lastRefresh;

    public final long startupDeadline;

    public final StartupGate startupGate;

    public long lastTick;

    public String lastPayload;

    public String lastHash;

    /**
     * Peer id to its one outstanding PeerRequest; removals compare by identity so that a late
     * failure cannot remove a newer request for the same peer.
     */
    public final LinkedHashMap inFlight;

    /**
     * Takes channel and the first video or audio position from the request, builds the tracker
     * client with an initial level map, and starts the tracker connection unless the client is
     * already closed, the URL is not a wss URL, or a connection exists.
     */
    public P2pRuntime(P2pProxy config, ConfiguredState state, SegmentKey request) throws JSONException {
        this.config = config;
        this.state = state;
        this.channel = request.channel;
        this.status = "Подключение";
        this.stateLock = new Object();
        this.lock = new ReentrantLock();
        this.pieceLock = new ReentrantLock();
        this.scores = new ChunkScheduler(config.maxRequestPeers);
        this.requestLock = new Object();
        this.lookupLock = new Object();
        this.lookupTimes = new LinkedHashMap();
        this.hashCache = new LinkedHashMap();
        this.pendingLookups = new LinkedHashMap();
        this.peerLock = new Object();
        this.peerLevels = new LinkedHashMap();
        this.localLevels = new LinkedHashMap();
        this.remoteLevels = new LinkedHashMap();
        this.peers = new LinkedHashMap();
        this.pendingIds = new LinkedHashSet();
        this.queuedIds = new LinkedHashSet();
        this.cooldowns = new LinkedHashMap();
        this.retryCounts = new LinkedHashMap();
        this.pendingMessages = new LinkedHashMap();
        this.timeouts = new LinkedHashMap();
        this.peerTimes = new LinkedHashMap();
        this.channelLock = new Object();
        this.statusLock = new Object();
        this.fillLock = new Object();
        this.scheduler = Executors.newSingleThreadScheduledExecutor(new NamedThreadFactory(4));
        // A type compared case-insensitively with "audio" selects the audio slot, and any other
        // type, including an empty one, selects video, so exactly one of the two slots is set.
        this.videoRequest = !kotlin.text.StringsKt.equals(request.type, "audio", true) ? request : null;
        this.audioRequest = kotlin.text.StringsKt.equals(request.type, "audio", true) ? request : null;
        this.startupDeadline = SystemClock.elapsedRealtime() + (long) 1500;
        ElapsedClock handshakeFactory = new ElapsedClock();
        // The gate gets the clock and a point 8000 ms past that clock's current reading.
        StartupGate handshakeCache = new StartupGate(handshakeFactory, handshakeFactory.invoke() + (long) 8000);
        this.startupGate = handshakeCache;
        this.lastPayload = "";
        this.lastHash = "";
        this.inFlight = new LinkedHashMap();
        okhttp3.OkHttpClient httpClient = config.httpClient;
        String trackerUrl = state.config.trackerUrl;
        String reserveTrackerUrl = state.config.reserveTrackerUrl;
        JSONObject levels = new JSONObject();
        // The tracker starts with a single level entry, request.typeKey() mapped to the request's
        // sequence number.
        levels.put(request.typeKey(), request.sequenceNumber);
        this.tracker = new TrackerClient(httpClient, trackerUrl, this.channel, levels, config.deviceType, this, reserveTrackerUrl);
        TrackerClient client = this.tracker;
        if (client.closed) {
            return;
        }
        if (!kotlin.text.StringsKt.startsWith(trackerUrl, "wss://", true)) {
            this.reportError(new IllegalStateException("p2p_tracker_url_invalid"));
            return;
        }
        // Checked under the client's own lock, so a connection that already exists is not opened a
        // second time.
        synchronized (client.stateLock) {
            if (client.connection != null) {
                return;
            }
        }
        // The connect call is handed to the client's sendMessage instead of being called directly
        // on this thread.
        client.sendMessage(() -> { client.connect(); return kotlin.Unit.INSTANCE; });
    }

    /**
     * True when any stream the peer advertises in the given snapshot matches the request's type
     * and level at the given sequence number; a peer absent from the map counts as having no
     * streams.
     */
    public static final boolean hasMatchingFilter(LinkedHashMap available, long peerId, SegmentKey request, int sequenceNumber) {
        List streams = (List) available.get(peerId);
        if (streams == null) {
            streams = kotlin.collections.CollectionsKt.emptyList();
        }
        if (!streams.isEmpty()) {
            for (AvailableStream stream : (List<AvailableStream>) streams) {
                if (stream.matches(request.type, request.level, sequenceNumber)) {
                    return true;
                }
            }
        }
        return false;
    }

    /**
     * Scores a peer by how much of the next 11 sequence numbers it covers, worth 1 per audio match
     * and 2 per match of any other type; a video request the peer holds at 3 of its 11 positions
     * adds 6.
     */
    public static final int countWeight(ArrayList requests, LinkedHashMap available, long peerId) {
        int total = 0;
        Iterator iterator = requests.iterator();

        while (iterator.hasNext()) {
            SegmentKey request = (SegmentKey) iterator.next();
            boolean isAudio = kotlin.text.StringsKt.equals(request.type, "audio", true);
            int base = isAudio ? 1 : 2;

            for (int offset = 0; offset < 11; ++offset) {
                int sequenceNumber = request.sequenceNumber + offset;
                if (hasMatchingFilter(available, peerId, request, sequenceNumber)) {
                    total += base;
                }
            }
        }

        return total;
    }

    // mask bit 2 drops the local list, bit 4 drops the remote list
    public static void updateLevels(P2pRuntime runtime, long peerId, ArrayList local, ArrayList remote, int mask) {
        if ((mask & 2) != 0) {
            local = null;
        }
        if ((mask & 4) != 0) {
            remote = null;
        }
        synchronized (runtime.peerLock) {
            if (!runtime.closed) {
                if (local != null) {
                    runtime.localLevels.put(peerId, local);
                }
                if (remote != null) {
                    runtime.remoteLevels.put(peerId, remote);
                }
                List storedLocal = (List) runtime.localLevels.get(peerId);
                List storedRemote = (List) runtime.remoteLevels.get(peerId);
                runtime.peerLevels.put(peerId, mergeLists(storedLocal == null ? kotlin.collections.CollectionsKt.emptyList() : storedLocal,
                        storedRemote == null ? kotlin.collections.CollectionsKt.emptyList() : storedRemote));
            }
        }
    }

    /**
     * Returns a changed copy and leaves the input list alone. Streams are identified by
     * case-insensitive type plus a level within 0.0001. Adding a number to an unknown stream
     * appends a one-number stream. Removing a stream's last number drops the stream, and removing
     * from an unknown stream returns the copy unchanged.
     */
    public static ArrayList applyLevel(List streams, String type, double level, int sequenceNumber, boolean add) {
        ArrayList updated = new ArrayList(streams);
        int index = -1;
        for (int position = 0; position < updated.size(); position++) {
            AvailableStream stream = (AvailableStream) updated.get(position);
            if (stream.type.equalsIgnoreCase(type) && Math.abs(stream.level - level) <= 0.0001) {
                index = position;
                break;
            }
        }
        if (add) {
            if (index < 0) {
                updated.add(new AvailableStream(type, level, kotlin.collections.SetsKt.setOf(Integer.valueOf(sequenceNumber))));
                return updated;
            }
            AvailableStream existing = (AvailableStream) updated.get(index);
            Set sequences = kotlin.collections.SetsKt.plus(existing.sequenceNumbers, sequenceNumber);
            updated.set(index, new AvailableStream(existing.type, existing.level, sequences));
            return updated;
        }
        if (index < 0) {
            return updated;
        }
        AvailableStream existing = (AvailableStream) updated.get(index);
        Set remaining = kotlin.collections.SetsKt.minus(existing.sequenceNumbers, sequenceNumber);
        if (remaining.isEmpty()) {
            updated.remove(index);
            return updated;
        }
        updated.set(index, new AvailableStream(existing.type, existing.level, remaining));
        return updated;
    }

    /**
     * Unions the sequence sets of streams that share a case-insensitive type and a level within
     * 0.0001, keeping first-seen order and the first stream's type and level. Merging [video 1.0
     * {3}] with [VIDEO 1.00005 {4}] gives [video 1.0 {3,4}].
     */
    public static ArrayList mergeLists(List... lists) {
        ArrayList merged = new ArrayList();
        for (List list : lists) {
            for (Object item : list) {
                AvailableStream stream = (AvailableStream) item;
                int index = -1;
                for (int position = 0; position < merged.size(); position++) {
                    AvailableStream existing = (AvailableStream) merged.get(position);
                    if (existing.type.equalsIgnoreCase(stream.type) && Math.abs(existing.level - stream.level) <= 0.0001) {
                        index = position;
                        break;
                    }
                }
                if (index < 0) {
                    merged.add(stream);
                } else {
                    AvailableStream existing = (AvailableStream) merged.get(index);
                    Set sequences = kotlin.collections.SetsKt.plus(existing.sequenceNumbers, (Iterable) stream.sequenceNumbers);
                    merged.set(index, new AvailableStream(existing.type, existing.level, sequences));
                }
            }
        }
        return merged;
    }

    /**
     * Returns ids of peers whose channel is open and that advertise the exact current video
     * position, or an empty set when there is no video request; the id snapshot and the level
     * check run under two separate locks.
     */
    public final Set matchingPeers() {
        SegmentKey targetVideo;
        synchronized (channelLock) {
            targetVideo = videoRequest;
        }

        if (targetVideo == null) {
            return kotlin.collections.SetsKt.emptySet();
        }
        Iterable candidates;
        synchronized (stateLock) {
            LinkedHashMap ready = new LinkedHashMap();
            for (Map.Entry entry : (Set<Map.Entry>) peers.entrySet()) {
                if (((NativeP2pPeer) entry.getValue()).isChannelOpen()) {
                    ready.put(entry.getKey(), entry.getValue());
                }
            }
            candidates = kotlin.collections.CollectionsKt.toSet(ready.keySet());
        }

        LinkedHashSet found;
        synchronized (peerLock) {
            found = new LinkedHashSet();
            for (Object candidate : candidates) {
                long peerId = ((Number) candidate).longValue();
                List streams = (List) peerLevels.get(peerId);
                if (streams == null) {
                    streams = kotlin.collections.CollectionsKt.emptyList();
                }
                if (streams.isEmpty()) {
                    continue;
                }
                for (AvailableStream stream : (List<AvailableStream>) streams) {
                    if (stream.matches(targetVideo.type, targetVideo.level, targetVideo.sequenceNumber)) {
                        found.add(candidate);
                        break;
                    }
                }
            }
        }
        return found;
    }

    /**
     * Schedules the peer's timeout task 30000 ms ahead. The task is kept only if the runtime is
     * open and the peer is still pending, in which case any earlier task is cancelled. Otherwise
     * the new task is cancelled at once, and a rejected schedule stores nothing.
     */
    public final void schedulePeerTimeout(long peerId) {
        ScheduledFuture task;
        try {
            task = scheduler.schedule(new DispatchTask(2, peerId, this), 30000L, TimeUnit.MILLISECONDS);
        } catch (Throwable error) {
            task = null;
        }

        if (task != null) {
            boolean stored;
            synchronized (stateLock) {
                if (!closed && pendingIds.contains(peerId)) {
                    ScheduledFuture existing = (ScheduledFuture) timeouts.remove(Long.valueOf(peerId));
                    if (existing != null) {
                        existing.cancel(false);
                    }

                    timeouts.put(peerId, task);
                    stored = true;
                } else {
                    stored = false;
                }
            }

            if (!stored) {
                task.cancel(false);
            }
        }
    }

    /**
     * Chooses a peer to evict, or null. Needs at least one active channel and two or more peers.
     * Peers with an in-flight request or a ChunkScheduler sent marker are excluded, and with
     * respectCooldown also peers whose peerTimes entry is missing or under 3000 ms old. The least
     * valued survivor is returned, preferring peers that are not the sole holder of anything
     * upcoming.
     */
    public final Long pickPeer(boolean respectCooldown) {
        ArrayList channels = this.activeChannels();
        if (!channels.isEmpty()) {
            long now = SystemClock.elapsedRealtime();
            Set ids = this.peerIds();
            if (ids.size() > 1) {
                LinkedHashMap available = this.buildLevelMap(ids);
                Set inFlightIds;
                synchronized (requestLock) {
                    inFlightIds = kotlin.collections.CollectionsKt.toSet(inFlight.keySet());
                }

                ArrayList sentIds = new ArrayList();
                for (Object id : ids) {
                    long peerId = ((Number) id).longValue();
                    ChunkScheduler chunkScheduler = this.scores;
                    boolean sent;
                    synchronized (chunkScheduler) {
                        sent = chunkScheduler.sentKeys.contains(peerId);
                    }
                    if (sent) {
                        sentIds.add(id);
                    }
                }
                Set busyIds = kotlin.collections.SetsKt.plus(inFlightIds, sentIds);
                Map times;
                synchronized (stateLock) {
                    times = kotlin.collections.MapsKt.toMap(peerTimes);
                }

                ArrayList idle = new ArrayList();
                for (Object id : ids) {
                    long peerId = ((Number) id).longValue();
                    if (!busyIds.contains(peerId)) {
                        if (respectCooldown) {
                            Long seen = (Long) times.get(peerId);
                            // A missing timestamp defaults to now, which yields 0 ms and so counts
                            // as too recent.
                            if (now - (seen != null ? seen.longValue() : now) < 3000L) {
                                continue;
                            }
                        }
                        idle.add(id);
                    }
                }

                if (!idle.isEmpty()) {
                    // prefer peers that are not the only holder of an upcoming segment
                    ArrayList replaceable = new ArrayList();
                    candidates:
                    for (Object id : idle) {
                        long peerId = ((Number) id).longValue();
                        for (Object item : channels) {
                            SegmentKey request = (SegmentKey) item;
                            // Checks the request's sequence number and the 10 after it; a peer
                            // that is the only holder of any of these is kept out of the
                            // replaceable pool.
                            for (int offset = 0; offset < 11; offset++) {
                                int sequenceNumber = request.sequenceNumber + offset;
                                if (hasMatchingFilter(available, peerId, request, sequenceNumber)) {
                                    int holders = 0;
                                    for (Object other : ids) {
                                        if (hasMatchingFilter(available, ((Number) other).longValue(), request, sequenceNumber)) {
                                            holders++;
                                        }
                                    }
                                    if (holders <= 1) {
                                        continue candidates;
                                    }
                                }
                            }
                        }
                        replaceable.add(id);
                    }

                    // Falls back to every idle peer when each of them is the sole holder of some
                    // upcoming segment.
                    ArrayList pool = !replaceable.isEmpty() ? replaceable : idle;
                    PeerCoverageComparator byCoverage = new PeerCoverageComparator(channels, available);
                    return (Long) kotlin.collections.CollectionsKt.minWithOrNull((Iterable) pool, new PeerScoreTieBreak(byCoverage, this));
                }
            }
        }
        return null;
    }

    /**
     * Closes peers one at a time while more than minPeers remain and buildPeerSummary stays empty,
     * which means every active channel has more than 10 consecutive upcoming segments covered. Any
     * shortfall, a missing pick or a close stops the loop, and the summary is rebuilt after each
     * eviction.
     */
    public final void fillPeers() {
        if (closed || buildPeerSummary().length() > 0) {
            return;
        }
        P2pProxy config = this.config;
        synchronized (fillLock) {
            while (!closed) {
                if (peerIds().size() <= config.minPeers) {
                    return;
                }

                if (buildPeerSummary().length() > 0) {
                    return;
                }

                Long peerId = pickPeer(false);
                if (peerId == null) {
                    return;
                }

                closePeer(peerId);
            }
        }
    }

    /**
     * Settles finished requests. A request with closed set feeds its throughput into the estimate,
     * is acknowledged to the peer with PIECE_ACK and clears the retry count. Any other request
     * halves the peer's estimate and adds one failure; the third consecutive failure closes the
     * peer.
     */
    public final void acknowledgeBatch(List requests) throws JSONException {
        PeerRequest request;
        for (Iterator iterator = requests.iterator(); iterator.hasNext(); ) {
            request = (PeerRequest) iterator.next();
            long peerId;
            if (request.closed) {
                ChunkScheduler chunkScheduler = this.scores;
                peerId = request.id;
                long bytes = request.receivedBytes;
                // endTime - sentAt is the duration in ms, clamped to at least 1 so the division
                // below is defined.
                long duration = request.endTime - request.sentAt;
                if (duration < 1L) {
                    duration = 1L;
                }

                synchronized (chunkScheduler) {
                    if (bytes >= 32000L && duration > 0L) {
                        // Blends at 30 percent new: 64000 bytes in 500 ms gives 128000 bytes/s,
                        // and with a stored 100000 the new estimate is 38400 + 70000 = 108400.
                        // Transfers under 32000 bytes leave the estimate alone.
                        double throughput = bytes * 1000.0 / duration;
                        Double current = (Double) chunkScheduler.cache.get(peerId);
                        if (current != null) {
                            throughput = throughput * 0.3 + current * 0.7;
                        }
                        chunkScheduler.cache.put(peerId, throughput);
                    }
                }

                NativeP2pPeer p = request.peer;
                long size = request.receivedBytes;
                JSONObject receipt = new JSONObject();
                receipt.put("event", "PIECE_ACK");
                // The reported size is clamped to the unsigned 32-bit range 0 to 0xffffffff.
                receipt.put("size", kotlin.ranges.RangesKt.coerceIn(size, 0L, 0xffffffffL));
                String receiptCopy = receipt.toString();
                p.sendMessage(receiptCopy);
                peerId = request.id;
                synchronized (stateLock) {
                    retryCounts.remove(Long.valueOf(peerId));
                }
            } else {
                ChunkScheduler chunkScheduler = this.scores;
                peerId = request.id;
                synchronized (chunkScheduler) {
                    Double throughput = (Double) chunkScheduler.cache.get(peerId);
                    if (throughput != null) {
                        double current = throughput.doubleValue();
                        chunkScheduler.cache.put(peerId, current * 0.5D);
                    }
                }

                peerId = request.id;
                int value;
                synchronized (stateLock) {
                    Integer failureCount = (Integer) retryCounts.get(peerId);
                    value = (failureCount != null ? failureCount.intValue() : 0) + 1;
                    retryCounts.put(peerId, value);
                }

                if (value >= 3) {
                    closePeer(request.id);
                }
            }
        }
    }

    /**
     * Applies one peer announcement. With primary set, the sequence number is added to the peer's
     * local list; otherwise it is removed from both lists. The announcement is ignored unless the
     * channel matches after trimming, the type is not blank, the level is finite (NaN and
     * infinities fail the MAX_VALUE test) and sn is 0 or more. After the merged view is rebuilt,
     * the method signals the timing tracker, trims peers and republishes, and after a removal it
     * also tries a refresh.
     */
    public final void applyPeerLevel(long peerId, JSONObject payload, boolean primary) {
        if (!closed) {
            String cleanChannel = kotlin.text.StringsKt.trim(payload.optString("channel")).toString();
            String type = kotlin.text.StringsKt.trim(payload.optString("type")).toString();
            String normalized = type.toLowerCase(Locale.ROOT);
            double level = payload.optDouble("level", Double.NaN);
            int sequenceNumber = payload.optInt("sn", -1);
            if (Objects.equals(cleanChannel, channel) && !kotlin.text.StringsKt.isBlank(normalized) && Math.abs(level) <= Double.MAX_VALUE && sequenceNumber >= 0) {
                synchronized (peerLock) {
                    if (closed) {
                        return;
                    }

                    List local = (List) localLevels.get(peerId);
                    localLevels.put(peerId, applyLevel(local == null ? kotlin.collections.CollectionsKt.emptyList() : local, normalized, level, sequenceNumber, primary));
                    if (!primary) {
                        List remote = (List) remoteLevels.get(peerId);
                        remoteLevels.put(peerId, applyLevel(remote == null ? kotlin.collections.CollectionsKt.emptyList() : remote, normalized, level, sequenceNumber, false));
                    }

                    List storedLocal = (List) localLevels.get(peerId);
                    List storedRemote = (List) remoteLevels.get(peerId);
                    peerLevels.put(peerId, mergeLists(storedLocal == null ? kotlin.collections.CollectionsKt.emptyList() : storedLocal,
                            storedRemote == null ? kotlin.collections.CollectionsKt.emptyList() : storedRemote));
                }

                config.timingTracker.signal();
                fillPeers();
                publishState();
                if (!primary) {
                    refreshPeers();
                }
            }
        }
    }

    /**
     * Treats the error payload as a removal of that segment from the peer's advertised set, then
     * fails the peer's in-flight request only if channel, type (ignoring case), level (within
     * 0.0001) and sequence number all match it.
     */
    public final void onPeerError(long peerId, String message, JSONObject payload) {
        applyPeerLevel(peerId, payload, false);
        String channel = kotlin.text.StringsKt.trim(payload.optString("channel")).toString();
        String type = kotlin.text.StringsKt.trim(payload.optString("type")).toString();
        double level = payload.optDouble("level", Double.NaN);
        int sequenceNumber = payload.optInt("sn", -1);
        PeerRequest target;
        synchronized (requestLock) {
            target = (PeerRequest) inFlight.get(peerId);
            if (target != null && Objects.equals(channel, target.request.channel) && kotlin.text.StringsKt.equals(type, target.request.type, true)
                    && Math.abs(level) <= Double.MAX_VALUE && !(Math.abs(level - target.request.level) > 0.0001)
                    && sequenceNumber == target.request.sequenceNumber) {
                target.error = new IllegalStateException(message);
                inFlight.remove(Long.valueOf(peerId));
            } else {
                target = null;
            }
        }

        if (target != null) {
            target.doneLatch.countDown();
        }
    }

    /**
     * Fails whatever request is in flight for the peer id, with no identity check; the latch is
     * released after requestLock is let go.
     */
    public final void failPeerRequest(long peerId, IllegalStateException error) {
        PeerRequest request;
        synchronized (requestLock) {
            request = (PeerRequest) inFlight.remove(Long.valueOf(peerId));
            if (request == null) {
                return;
            }
            request.error = error;
        }
        request.doneLatch.countDown();
    }

    /**
     * Fails the request only while that exact object is still registered, so it cannot hit a newer
     * request that reused the peer id; returns silently otherwise.
     */
    public final void failRequest(PeerRequest request, IllegalStateException error) {
        boolean removed;
        synchronized (requestLock) {
            if (inFlight.get(request.id) == request) {
                inFlight.remove(Long.valueOf(request.id));
                request.error = error;
                removed = true;
            } else {
                removed = false;
            }
        }

        if (removed) {
            request.doneLatch.countDown();
        }
    }

    /**
     * Registers and waits for the batch, then settles it through acknowledgeBatch. Whatever
     * happens, including exceptions, any item still registered afterwards is failed as aborted and
     * its peer closed, and every item's sent marker is removed.
     */
    public final boolean sendBatch(SegmentKey request, List requests, long deadline) throws JSONException {
        boolean registered;
        try {
            registered = this.registerBatch(request, requests, deadline, true);
            if (registered) {
                acknowledgeBatch(requests);
            }
        } finally {
            try {
                for (PeerRequest item : (List<PeerRequest>) requests) {
                    boolean pending;
                    synchronized (requestLock) {
                        pending = inFlight.get(Long.valueOf(item.id)) == item;
                    }

                    if (pending) {
                        this.failRequest(item, new IllegalStateException("p2p_batch_aborted"));
                        this.closePeer(item.id);
                    }
                }
            } finally {
                ChunkScheduler chunkScheduler = scores;
                ArrayList ids = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(requests, 10));
                Iterator iterator = requests.iterator();
                while (iterator.hasNext()) {
                    ids.add(Long.valueOf(((PeerRequest) iterator.next()).id));
                }
                chunkScheduler.removeSent(ids);
                this.config.timingTracker.signal();
            }
        }
        return registered;
    }

    /**
     * Returns false without sending if the runtime is closed, any peer in the batch already has a
     * request in flight, or the batch repeats a peer id; otherwise all items are registered at
     * once. An empty batch returns true with nothing done. With wait set, every item is awaited up
     * to the shared deadline, and an item that times out while still registered is failed and its
     * peer closed.
     */
    public final boolean registerBatch(SegmentKey request, List requests, long deadline, boolean wait) throws JSONException {
        if (!requests.isEmpty()) {
            boolean accepted = false;
            synchronized (requestLock) {
                if (!closed) {
                    boolean duplicate = false;
                    for (PeerRequest item : (List<PeerRequest>) requests) {
                        if (inFlight.containsKey(item.id)) {
                            duplicate = true;
                            break;
                        }
                    }
                    if (!duplicate) {
                        ArrayList ids = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(requests, 10));
                        Iterator iterator = requests.iterator();
                        while (iterator.hasNext()) {
                            ids.add(Long.valueOf(((PeerRequest) iterator.next()).id));
                        }
                        if (kotlin.collections.CollectionsKt.distinct(ids).size() == requests.size()) {
                            for (PeerRequest item : (List<PeerRequest>) requests) {
                                inFlight.put(item.id, item);
                            }
                            accepted = true;
                        }
                    }
                }
            }
            if (!accepted) {
                return false;
            }

            for (PeerRequest item : (List<PeerRequest>) requests) {
                // sentAt is later the start of the duration used for throughput.
                item.sentAt = SystemClock.elapsedRealtime();
                NativeP2pPeer statsPeer = item.peer;
                if (!statsPeer.closed.get()) {
                    try {
                        // Requests connection stats from the peer before sending, and ignores any
                        // failure to do so.
                        statsPeer.connection.getStats(new PeerStatsCallback(statsPeer));
                    } catch (Throwable ignored) {
                    }
                }

                NativeP2pPeer sendPeer = item.peer;
                Integer startId = item.startId;
                Integer endId = item.endId;
                String itemChannel = request.channel;
                if (kotlin.text.StringsKt.isBlank(itemChannel)) {
                    throw new IllegalArgumentException("p2p_channel_empty");
                }
                String itemType = request.type;
                if (kotlin.text.StringsKt.isBlank(itemType)) {
                    throw new IllegalArgumentException("p2p_type_empty");
                }
                int itemSequence = request.sequenceNumber;
                if (itemSequence < 0) {
                    throw new IllegalArgumentException("p2p_sequence_negative");
                }
                int itemStart = startId;
                int itemEnd = endId;
                if (itemStart < 0) {
                    throw new IllegalArgumentException("p2p_range_start_negative");
                }
                if (itemEnd < itemStart) {
                    throw new IllegalArgumentException("p2p_range_invalid");
                }
                JSONObject message = new JSONObject();
                // The wire request carries act "req", the channel, type, level and sn, plus a
                // two-element range array of the inclusive start and end piece indexes.
                message.put("act", "req");
                message.put("channel", itemChannel);
                message.put("type", itemType);
                message.put("level", request.level);
                message.put("sn", itemSequence);
                JSONArray range = new JSONArray();
                range.put(itemStart);
                range.put(itemEnd);
                message.put("range", range);
                // A failed send fails only that item; the loop goes on sending to the rest of the
                // batch.
                if (!sendPeer.sendMessage(message.toString())) {
                    this.failRequest(item, new IllegalStateException("p2p_request_send_failed"));
                }
            }

            if (wait) {
                for (PeerRequest item : (List<PeerRequest>) requests) {
                    // All items share one absolute deadline, so items awaited later get whatever
                    // time remains, possibly 0.
                    long timeout = deadline - SystemClock.elapsedRealtime();
                    if (timeout < 0L) {
                        timeout = 0L;
                    }

                    boolean completed;
                    try {
                        completed = item.doneLatch.await(timeout, TimeUnit.MILLISECONDS);
                    } catch (InterruptedException error) {
                        // Restores the interrupt flag and returns false; sendBatch's finally then
                        // aborts any items still registered.
                        Thread.currentThread().interrupt();
                        return false;
                    } catch (Throwable error) {
                        completed = false;
                    }

                    if (!completed) {
                        boolean timedOut;
                        synchronized (requestLock) {
                            if (inFlight.get(item.id) == item) {
                                inFlight.remove(Long.valueOf(item.id));
                                item.error = new IllegalStateException("p2p_piece_timeout");
                                timedOut = true;
                            } else {
                                timedOut = false;
                            }
                        }

                        if (timedOut) {
                            item.doneLatch.countDown();
                            this.closePeer(item.id);
                        }
                    }
                }
            }
        }

        return true;
    }

    /**
     * Fetches one segment's pieces and returns every request issued. Without a buffer, a first
     * single-peer request is sent; its pieces bitmap becomes the target and fetching resumes at
     * piece 1, and a failure there ends the call. Video then runs a parallel range queue until the
     * deadline. Audio sends sequential batches, each starting after the highest end index reached
     * so far.
     */
    public final ArrayList fetchPieces(SegmentKey request, List candidates, PieceBitmap buffer, long deadline, long expectedSize) throws JSONException {
        ArrayList fetched = new ArrayList();
        int start;
        PieceBitmap target;
        if (buffer == null) {
            // The expected size is passed as assignPieces' last argument.
            List first = assignPieces(request, kotlin.collections.CollectionsKt.take(candidates, 1), null, 0, expectedSize);
            if (first.isEmpty()) {
                return fetched;
            }
            kotlin.collections.CollectionsKt.joinToString((Iterable) first, ",", "", "", -1, "...", new QueryMapper(17));
            if (!sendBatch(request, first, deadline)) {
                return fetched;
            }
            kotlin.collections.CollectionsKt.addAll(fetched, first);
            PeerRequest head = (PeerRequest) kotlin.collections.CollectionsKt.single((List) first);
            if (!head.closed) {
                return fetched;
            }
            target = head.pieces;
            if (target == null) {
                return fetched;
            }
            start = 1;
        } else {
            target = buffer;
            start = 0;
        }

        if (!kotlin.text.StringsKt.equals(request.type, "audio", true)) {
            // Each queue entry is a WorkRange of inclusive start and end piece indexes plus an
            // attempt count; only attempt-0 ranges are requeued after a failure.
            kotlin.collections.ArrayDeque queue = new kotlin.collections.ArrayDeque();
            boolean[] pieces = target.pieceFlags;
            if (start < pieces.length) {
                queue.addLast(new WorkRange(start, pieces.length - 1, 0));
            }
            LinkedHashMap active = new LinkedHashMap();
            ArrayList issued = new ArrayList();
            // Up to 4 requests run at once, fewer if maxRequestPeers is smaller.
            int parallel = Math.min(4, config.maxRequestPeers);
            long lastStallCheck = 0L;
            try {
                try {
                    while (!closed && SystemClock.elapsedRealtime() < deadline && !(queue.isEmpty() && active.isEmpty())) {
                        long now = SystemClock.elapsedRealtime();
                        // Speed checks run at most every 100 ms and fail at most one active
                        // request per pass.
                        if (now - lastStallCheck >= 100L) {
                            boolean noCandidates = selectPeers(request, config.maxRequestPeers).isEmpty();
                            synchronized (requestLock) {
                                ArrayList fast = new ArrayList();
                                for (Object item : issued) {
                                    PeerRequest sent = (PeerRequest) item;
                                    // Counts as a reference for speed only when an issued request
                                    // has at least 32000 bytes, no error and activity within the
                                    // last 2000 ms.
                                    if (sent.receivedBytes >= 32000L && sent.error == null && now - sent.lastActivity < 2000L) {
                                        fast.add(sent);
                                    }
                                }
                                // drop one stalled or much slower request per check
                                for (Object key : active.keySet()) {
                                    PeerRequest current = (PeerRequest) key;
                                    if (inFlight.get(current.id) != current) {
                                        continue;
                                    }
                                    Double best = null;
                                    for (Object item : fast) {
                                        PeerRequest other = (PeerRequest) item;
                                        if (other.id == current.id) {
                                            continue;
                                        }
                                        long end = other.closed ? other.endTime : now;
                                        long elapsed = end - other.sentAt;
                                        double rate = other.receivedBytes * 1000.0 / (elapsed < 1L ? 1L : elapsed);
                                        best = best == null ? rate : Math.max(best, rate);
                                    }
                                    double bestRate = best != null ? best.doubleValue() : 0.0;
                                    boolean othersActive = false;
                                    for (Object otherKey : active.keySet()) {
                                        PeerRequest other = (PeerRequest) otherKey;
                                        if (other.id != current.id && other.error == null && other.receivedBytes > 0L
                                                && now - other.lastActivity < 2000L) {
                                            othersActive = true;
                                            break;
                                        }
                                    }
                                    String reason = null;
                                    // A request is judged only if another peer is available or
                                    // another active request is moving, and only once sentAt is
                                    // set. Stalled means 2000 ms without activity. Slow means at
                                    // least 3000 ms old and under a quarter of the best rate:
                                    // 40000 bytes in 4000 ms is 10000 bytes/s, which fails against
                                    // a best rate of 60000 bytes/s because the limit is 15000.
                                    if ((!noCandidates || othersActive) && current.sentAt > 0L) {
                                        long elapsed = now - current.sentAt;
                                        if (now - Math.max(current.sentAt, current.lastActivity) >= 2000L) {
                                            reason = "p2p_peer_stalled";
                                        } else if (elapsed >= 3000L && !(bestRate <= 0.0)
                                                && current.receivedBytes * 1000.0 / elapsed < bestRate / 4.0) {
                                            reason = "p2p_peer_slow";
                                        }
                                    }
                                    if (reason != null) {
                                        failRequest(current, new IllegalStateException(reason));
                                        break;
                                    }
                                }
                            }
                            lastStallCheck = now;
                        }

                        ArrayList finished = new ArrayList();
                        for (Object key : active.keySet()) {
                            if (((PeerRequest) key).doneLatch.getCount() == 0L) {
                                finished.add(key);
                            }
                        }
                        for (Object item : finished) {
                            PeerRequest done = (PeerRequest) item;
                            WorkRange range = (WorkRange) kotlin.collections.MapsKt.getValue(active, done);
                            try {
                                acknowledgeBatch(kotlin.collections.CollectionsKt.listOf(done));
                                // A request without closed set counts as failed, and its peer is
                                // closed.
                                if (!done.closed) {
                                    closePeer(done.id);
                                    if (range.attempt == 0) {
                                        // requeue the still missing parts of a failed first-pass range
                                        synchronized (requestLock) {
                                            int next;
                                            // Splits the range into runs of still-missing pieces:
                                            // with range 5..12 and pieces 7 and 8 received, it
                                            // requeues 5..6 and 9..12 as attempt 1.
                                            for (int index = range.start; index <= range.end; index = next) {
                                                while (index <= range.end && pieces[index]) {
                                                    index++;
                                                }
                                                for (next = index; next <= range.end && !pieces[next]; next++) {
                                                }
                                                if (index < next) {
                                                    queue.addLast(new WorkRange(index, next - 1, 1));
                                                }
                                            }
                                        }
                                    }
                                }
                            } finally {
                                active.remove(done);
                                scores.removeSent(kotlin.collections.CollectionsKt.listOf(done.peerId()));
                                config.timingTracker.signal();
                            }
                        }

                        // Fills free slots from the head of the queue; if no peer can take the
                        // head range, it stays queued and the loop goes on to wait.
                        while (active.size() < parallel && !queue.isEmpty() && !closed && SystemClock.elapsedRealtime() < deadline) {
                            WorkRange range = (WorkRange) queue.first();
                            List available = selectPeers(request, config.maxRequestPeers);
                            List batch = scores.selectChunks(available, new QueryMapper(7),
                                    new RequestMapper(parallel, active, range, request, target, expectedSize),
                                    new QueryMapper(8), false, kotlin.collections.SetsKt.emptySet());
                            PeerRequest next = (PeerRequest) kotlin.collections.CollectionsKt.firstOrNull(batch);
                            if (next == null) {
                                break;
                            }
                            queue.removeFirst();
                            Integer end = next.endId;
                            if (end == null) {
                                throw new IllegalArgumentException("Required value was null.");
                            }
                            int endIndex = end.intValue();
                            // A request that covers only part of the range puts the rest back at
                            // the front: range 1..20 with endId 6 leaves 1..6 active and queues
                            // 7..20 with the same attempt.
                            if (endIndex < range.end) {
                                queue.addFirst(new WorkRange(endIndex + 1, range.end, range.attempt));
                            }
                            active.put(next, new WorkRange(range.start, endIndex, range.attempt));
                            issued.add(next);
                            // Registers without waiting; on rejection the request is marked failed
                            // and its latch released, so the next pass handles it as a finished
                            // failure.
                            if (!registerBatch(request, batch, deadline, false)) {
                                next.error = new IllegalStateException("p2p_queue_registration_failed");
                                next.latch().countDown();
                            }
                        }
                        if (active.isEmpty() && queue.isEmpty()) {
                            break;
                        }
                        long remaining = deadline - SystemClock.elapsedRealtime();
                        if (remaining < 0L) {
                            remaining = 0L;
                        }
                        // Waits at most 5 ms per pass, on the first unfinished latch, or sleeps
                        // when nothing is active but ranges are still queued.
                        long wait = Math.min(5L, remaining);
                        if (wait > 0L) {
                            PeerRequest waiting = null;
                            for (Object key : active.keySet()) {
                                if (((PeerRequest) key).latch().getCount() > 0L) {
                                    waiting = (PeerRequest) key;
                                    break;
                                }
                            }
                            if (waiting != null) {
                                waiting.latch().await(wait, TimeUnit.MILLISECONDS);
                            } else if (active.isEmpty()) {
                                Thread.sleep(wait);
                            }
                        }
                    }
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            } finally {
                // Requests left active when the loop ends are acknowledged if finished and
                // successful; otherwise they are failed as aborted and their peer closed, and each
                // sent marker is removed either way.
                for (PeerRequest pending : (List<PeerRequest>) kotlin.collections.CollectionsKt.toList(active.keySet())) {
                    try {
                        if (pending.latch().getCount() == 0L && pending.succeeded()) {
                            acknowledgeBatch(kotlin.collections.CollectionsKt.listOf(pending));
                        } else {
                            failRequest(pending, new IllegalStateException("p2p_video_queue_aborted"));
                            closePeer(pending.peerId());
                        }
                    } finally {
                        scores.removeSent(kotlin.collections.CollectionsKt.listOf(pending.peerId()));
                    }
                }
                config.timingTracker.signal();
            }
            kotlin.collections.CollectionsKt.addAll(fetched, issued);
            return fetched;
        }

        Integer lastIndex;
        // Each pass starts after the highest endId of the previous batch and stops when no peer
        // matches, no pieces are assigned, the send fails or no end index is known.
        for (; start < target.pieceFlags.length && SystemClock.elapsedRealtime() < deadline; start = lastIndex.intValue() + 1) {
            List available = selectPeers(request, config.maxRequestPeers);
            if (available.isEmpty()) {
                break;
            }
            List batch = assignPieces(request, available, target, start, expectedSize);
            if (batch.isEmpty()) {
                break;
            }
            kotlin.collections.CollectionsKt.joinToString((Iterable) batch, ",", "", "", -1, "...", new QueryMapper(17));
            if (!sendBatch(request, batch, deadline)) {
                break;
            }
            kotlin.collections.CollectionsKt.addAll(fetched, batch);
            ArrayList ends = new ArrayList();
            Iterator iterator = batch.iterator();
            while (iterator.hasNext()) {
                ends.add(((PeerRequest) iterator.next()).endId);
            }
            lastIndex = (Integer) kotlin.collections.CollectionsKt.maxOrNull((Iterable<Integer>) ends);
            if (lastIndex == null) {
                break;
            }
        }
        return fetched;
    }

    /**
     * Decides a connection target and starts peers up to it. The target is maxPeers only when
     * coverage is short (the summary is non-empty), at least minPeers peers exist, and at least
     * minPeers of them either advertise levels or have a peerTimes stamp at least 3000 ms old;
     * otherwise it is minPeers. Ids are reserved under stateLock, and createPeer runs after the
     * lock is released.
     */
    public final void scheduleRequests() {
        if (closed) {
            return;
        }
        ArrayList work = new ArrayList();
        int target;
        if (this.buildPeerSummary().length() != 0) {
            Set ids = this.peerIds();
            if (ids.size() >= this.config.minPeers) {
                LinkedHashSet active;
                synchronized (peerLock) {
                    active = new LinkedHashSet();
                    for (Object id : ids) {
                        long peerId = ((Number) id).longValue();
                        if (!localLevels.containsKey(peerId) && !remoteLevels.containsKey(peerId)) {
                            continue;
                        }
                        active.add(id);
                    }
                }
                Map times;
                synchronized (stateLock) {
                    times = kotlin.collections.MapsKt.toMap(peerTimes);
                }
                long now = SystemClock.elapsedRealtime();
                int count = 0;
                for (Object id : ids) {
                    long peerId = ((Number) id).longValue();
                    if (!active.contains(peerId)) {
                        Long seen = (Long) times.get(peerId);
                        if (now - (seen != null ? seen.longValue() : now) < 3000L) {
                            continue;
                        }
                    }
                    count++;
                }
                P2pProxy config = this.config;
                if (count >= config.minPeers) {
                    target = config.maxPeers;
                } else {
                    target = this.config.minPeers;
                }
            } else {
                target = this.config.minPeers;
            }
        } else {
            target = this.config.minPeers;
        }

        long now = SystemClock.elapsedRealtime();
        synchronized (stateLock) {
            // Expired cooldowns are dropped first, so that an id whose cooldown has ended can be
            // picked in the same pass.
            Iterator expired = cooldowns.entrySet().iterator();
            while (expired.hasNext()) {
                Map.Entry entry = (Map.Entry) expired.next();
                if (((Number) entry.getValue()).longValue() <= now) {
                    expired.remove();
                }
            }

            while (this.countPeers() < target) {
                Iterator queued = queuedIds.iterator();
                Long eligibleId = null;
                while (queued.hasNext()) {
                    long peerId = ((Number) queued.next()).longValue();
                    // Each id taken from the queue is removed even when it is skipped, so ids with
                    // a non-positive value, ids already connected or pending, and ids still
                    // cooling down are dropped from the queue rather than kept.
                    queued.remove();
                    Long until = (Long) cooldowns.get(peerId);
                    long cooldownUntil = until != null ? until.longValue() : 0L;
                    if (peerId <= 0L || peers.containsKey(peerId) || pendingIds.contains(peerId) || cooldownUntil > now) {
                        continue;
                    }
                    eligibleId = peerId;
                    break;
                }
                if (eligibleId == null) {
                    break;
                }
                pendingIds.add(eligibleId);
                work.add(eligibleId);
            }
        }

        for (Object id : work) {
            createPeer(((Number) id).longValue());
        }
    }

    /**
     * Adds connected peers to pending ids not yet in peers, so a peer that is in both is counted
     * once; callers hold stateLock.
     */
    public final int countPeers() {
        int size = peers.size();
        int pendingOnly = 0;
        for (Object id : pendingIds) {
            if (!peers.containsKey(((Number) id).longValue())) {
                pendingOnly++;
            }
        }
        return size + pendingOnly;
    }

    /**
     * The name P2pProxy asks by: a segment is ready once some peer advertises it (hasPeerFor).
     */
    public final boolean isReady(SegmentKey request) {
        return hasPeerFor(request);
    }

    /**
     * False when closed, when the channel differs, or when no peer passes the filter; otherwise
     * true once any peer's merged streams match the exact type, level and sequence number.
     */
    public final boolean hasPeerFor(SegmentKey request) {
        boolean found = false;
        if (closed) {
            return false;
        } else if (!Objects.equals(request.channel, channel)) {
            return false;
        } else {
            Set ids;
            synchronized (stateLock) {
                Set entries = peers.entrySet();
                ids = kotlin.sequences.SequencesKt.toSet(kotlin.sequences.SequencesKt.map(kotlin.sequences.SequencesKt.filter(kotlin.collections.CollectionsKt.asSequence(entries), new QueryMapper(3)), new QueryMapper(11)));
            }

            if (ids.isEmpty()) {
                return false;
            }
            synchronized (peerLock) {
                candidates:
                for (Long peerId : (Set<Long>) ids) {
                    List streams = (List) peerLevels.get(peerId);
                    if (streams == null) {
                        streams = kotlin.collections.CollectionsKt.emptyList();
                    }
                    for (AvailableStream stream : (List<AvailableStream>) streams) {
                        if (stream.matches(request.type, request.level, request.sequenceNumber)) {
                            found = true;
                            break candidates;
                        }
                    }
                }
            }
            return found;
        }
    }

    /**
     * Non-positive ids are ignored; a valid id is also taken off the candidate queue, so it needs
     * to be queued again after the 10000 ms cooldown.
     */
    public final void markCooldown(long peerId) {
        if (peerId <= 0L) {
            return;
        }
        long cooldownUntil = SystemClock.elapsedRealtime() + (long) 10000;
        synchronized (stateLock) {
            queuedIds.remove(peerId);
            cooldowns.put(peerId, cooldownUntil);
        }
    }

    /**
     * The status changes even after shutdown; only the warning log is skipped once the runtime is
     * closed.
     */
    public final void reportError(Throwable error) {
        status = "Ошибка: " + error.getClass().getSimpleName();
        if (closed) {
            return;
        }
        Log.w("NativeP2pRuntime", "Tracker error channel=" + channel + ": " + error.getClass().getSimpleName());
    }

    public final Set peerIds() {
        Set ids;
        synchronized (stateLock) {
            Set entries = peers.entrySet();
            ids = kotlin.sequences.SequencesKt.toSet(kotlin.sequences.SequencesKt.map(kotlin.sequences.SequencesKt.filter(kotlin.collections.CollectionsKt.asSequence(entries), new QueryMapper(15)), new QueryMapper(16)));
        }
        return ids;
    }

    /**
     * Copies each id's merged stream list under peerLock, with an empty list for unknown ids, so
     * callers can scan the snapshot without holding the lock.
     */
    public final LinkedHashMap buildLevelMap(Set ids) {
        LinkedHashMap levels;
        synchronized (peerLock) {
            int capacity = kotlin.collections.MapsKt.mapCapacity(kotlin.collections.CollectionsKt.collectionSizeOrDefault(ids, 10));
            levels = new LinkedHashMap(capacity < 16 ? 16 : capacity);
            for (Object id : ids) {
                List streams = (List) peerLevels.get(((Number) id).longValue());
                if (streams == null) {
                    streams = kotlin.collections.CollectionsKt.emptyList();
                }
                levels.put(id, kotlin.collections.CollectionsKt.toList(streams));
            }
        }
        return levels;
    }

    /**
     * Returns the non-null video and audio requests in that order, copied under channelLock.
     */
    public final ArrayList activeChannels() {
        ArrayList channels;
        synchronized (channelLock) {
            channels = (ArrayList) kotlin.collections.ArraysKt.filterNotNull(new SegmentKey[]{videoRequest, audioRequest});
        }
        return channels;
    }

    /**
     * Starts tracker hash lookups for the given URL's path. When the file name begins with an
     * optional "seg-" and digits, lookups also cover the next five positions. Each number is the
     * request's sequence number plus 0 to 5, zero-padded to the width of the original digit run.
     * With sn 42 and "a/seg-0042.m4s" that gives "a/seg-0042.m4s" through "a/seg-0047.m4s".
     */
    public final void prefetchFromUrl(String segmentUrl) throws JSONException {
        if (!closed) {
            List urls = kotlin.collections.CollectionsKt.emptyList();
            SegmentKey request = SegmentUrls.parseSegmentKey(segmentUrl);
            if (request != null) {
                String path = SegmentUrls.extractPath(segmentUrl);
                if (path != null) {
                    String fileName = kotlin.text.StringsKt.substringAfterLast(path, '/', path);
                    Pattern lookupPattern = Pattern.compile("^(?:seg-)?([0-9]+)");
                    Matcher matcher = lookupPattern.matcher(fileName);
                    kotlin.text.MatchResult match = new kotlin.text.Regex(lookupPattern).find(fileName, 0);
                    if (match == null) {
                        urls = kotlin.collections.CollectionsKt.listOf(path);
                    } else {
                        kotlin.text.MatchGroup number = match.getGroups().get(1);
                        if (number == null) {
                            urls = kotlin.collections.CollectionsKt.listOf(path);
                        } else {
                            // the file name and the following five sequence numbers
                            String directory = kotlin.text.StringsKt.substringBeforeLast(path, '/', "");
                            List names = kotlin.collections.CollectionsKt.createListBuilder();
                            int last = kotlin.internal.ProgressionUtilKt.getProgressionLastElement(0, 5, 1);
                            if (last >= 0) {
                                int i = 0;
                                while (true) {
                                    long valueLong = (long) request.sequenceNumber + i;
                                    // Stops adding names past Integer.MAX_VALUE instead of
                                    // wrapping to a negative number.
                                    if (valueLong > 2147483647L) {
                                        break;
                                    }
                                    String value = String.valueOf(valueLong);
                                    String replaced = kotlin.text.StringsKt.padStart(value, number.getValue().length(), '0');
                                    kotlin.ranges.IntRange range = number.getRange();
                                    value = kotlin.text.StringsKt.replaceRange((CharSequence) fileName, range.getFirst(), range.getLast() + 1, (CharSequence) replaced).toString();
                                    if (directory.length() != 0) {
                                        value = directory + '/' + value;
                                    }
                                    names.add(value);
                                    if (i == last) {
                                        break;
                                    }
                                    i++;
                                }
                            }
                            urls = kotlin.collections.CollectionsKt.build(names);
                        }
                    }
                }
            }

            for (String url : (List<String>) urls) {
                boolean shouldLookup;
                synchronized (lookupLock) {
                    long now = SystemClock.elapsedRealtime();
                    Iterator iterator = pendingLookups.entrySet().iterator();
                    while (iterator.hasNext()) {
                        Map.Entry entry = (Map.Entry) iterator.next();
                        // Lookups pending for 2000 ms or more are removed and their waiters
                        // released before the new candidates are judged.
                        if (now - ((PendingRequest) entry.getValue()).startedAt >= 2000L) {
                            iterator.remove();
                            ((PendingRequest) entry.getValue()).latch.countDown();
                        }
                    }

                    Long last = (Long) lookupTimes.get(url);
                    // A path is looked up only if it has no cached hash, no open lookup, no
                    // attempt in the last 2000 ms, and fewer than 64 lookups are open.
                    if (!hashCache.containsKey(url) && !pendingLookups.containsKey(url) && (last == null || now - last >= 2000L) && pendingLookups.size() < 64) {
                        lookupTimes.put(url, now);

                        // Evicts in insertion order; putting an existing key again does not move
                        // it, so the oldest first attempt goes first.
                        while (lookupTimes.size() > 64) {
                            Set keys = lookupTimes.keySet();
                            lookupTimes.remove(kotlin.collections.CollectionsKt.first(keys));
                        }

                        shouldLookup = true;
                    } else {
                        shouldLookup = false;
                    }
                }

                if (shouldLookup) {
                    lookupHash(url);
                }
            }
        }
    }

    /**
     * Waits out what is left of the 2000 ms window from startedAt, but only for a sent lookup with
     * no outcome yet. It then unregisters the lookup if it is still the one mapped for its name
     * and returns its outcome, which may be null.
     */
    public final NativeP2pTrackerHashResponse awaitLookup(PendingRequest request) {
        if (request == null) {
            return null;
        }
        if (request.outcome == null && request.done) {
            long elapsed = SystemClock.elapsedRealtime() - request.startedAt;
            long remaining = 2000L - (elapsed < 0L ? 0L : elapsed);
            if (remaining < 0L) {
                remaining = 0L;
            }

            if (remaining > 0L) {
                try {
                    request.latch.await(remaining, TimeUnit.MILLISECONDS);
                } catch (InterruptedException e) {
                    Thread.currentThread().interrupt();
                }
            }
        }

        synchronized (lookupLock) {
            if (pendingLookups.get(request.name) == request) {
                pendingLookups.remove(request.name);
            }
        }
        return request.outcome;
    }

    /**
     * Normalizes the path by trimming it and stripping leading slashes, then returns a finished
     * lookup for a cached hash. A fresh open lookup under 2000 ms old is returned as is, so
     * callers share it, while a stale one is released and replaced. The new lookup is sent over
     * the tracker socket only if the tracker is open, has synced and has a connection, and the
     * path is at most 4096 characters. An unsent lookup is unregistered, released and returned
     * with done false.
     */
    public final PendingRequest lookupHash(String requestedPath) throws JSONException {
        boolean sent = false;
        if (requestedPath != null) {
            String path = kotlin.text.StringsKt.trimStart(kotlin.text.StringsKt.trim(requestedPath).toString(), '/');
            if (!kotlin.text.StringsKt.isBlank(path)) {
                PendingRequest lookup = new PendingRequest(path);
                synchronized (lookupLock) {
                    NativeP2pTrackerHashResponse cached = (NativeP2pTrackerHashResponse) hashCache.get(path);
                    if (cached != null) {
                        lookup.outcome = cached;
                        lookup.done = true;
                        lookup.latch.countDown();
                        return lookup;
                    }

                    PendingRequest pending = (PendingRequest) pendingLookups.get(path);
                    if (pending != null && SystemClock.elapsedRealtime() - pending.startedAt < 2000L) {
                        return pending;
                    }

                    if (pending != null) {
                        pending.latch.countDown();
                    }

                    // Marked done before the send so that a concurrent awaitLookup on this entry
                    // waits; it is reset from the actual send result below.
                    lookup.done = true;
                    pendingLookups.put(path, lookup);
                }

                TrackerClient client = tracker;
                if (!client.closed && client.lastSyncMs > 0L) {
                    String trimmed = kotlin.text.StringsKt.trimStart(kotlin.text.StringsKt.trim(path).toString(), '/');
                    if (!kotlin.text.StringsKt.isBlank(trimmed) && trimmed.length() <= 4096) {
                        JSONObject payload = new JSONObject();
                        payload.put("action", "hash");
                        payload.put("path", trimmed);
                        okhttp3.WebSocket connection;
                        synchronized (client.stateLock) {
                            connection = client.connection;
                        }

                        if (connection != null) {
                            sent = connection.send(payload.toString());
                        }
                    }
                }

                lookup.done = sent;
                if (!sent) {
                    synchronized (lookupLock) {
                        if (pendingLookups.get(path) == lookup) {
                            pendingLookups.remove(path);
                        }
                    }

                    lookup.latch.countDown();
                }
                return lookup;
            }
        }
        return null;
    }

    /**
     * For each active channel, counts the consecutive sequence numbers from its current position
     * that some peer holds, up to 300, and includes the channel only when that count is 10 or
     * less. The value is the last held number, or the position minus one when nothing is held,
     * floored at 0. Holding 100..104 from position 100 records 104, while holding 100..120 leaves
     * the channel out, so an empty result means coverage is ample everywhere.
     */
    public final JSONObject buildPeerSummary() {
        try {
            ArrayList channels = this.activeChannels();
            if (channels.isEmpty()) {
                return new JSONObject();
            }
            LinkedHashMap available = this.buildLevelMap(this.peerIds());
            JSONObject summary = new JSONObject();
            for (Object item : channels) {
                SegmentKey request = (SegmentKey) item;
                int sequence = request.sequenceNumber;
                int count = 0;
                // count the consecutive sequence numbers held by some peer
                scan:
                while (count < 300) {
                    Collection values = available.values();
                    if (values.isEmpty()) {
                        break;
                    }
                    for (Object streams : values) {
                        for (Object stream : (List) streams) {
                            if (((AvailableStream) stream).matches(request.type, request.level, sequence)) {
                                count++;
                                sequence++;
                                continue scan;
                            }
                        }
                    }
                    break;
                }
                sequence--;
                if (count <= 10) {
                    summary.put(request.typeKey(), sequence < 0 ? 0 : sequence);
                }
            }
            return summary;
        } catch (Throwable error) {
            // Rethrows the caught exception, including the checked JSONException, without
            // declaring it.
            throw sneakyThrow(error);
        }
    }

    /**
     * Unregisters the lookup only if it is still the mapped one, but releases its waiters in every
     * case.
     */
    public final void cancelLookup(PendingRequest lookup) {
        if (lookup == null) {
            return;
        }
        synchronized (lookupLock) {
            if (pendingLookups.get(lookup.name) == lookup) {
                pendingLookups.remove(lookup.name);
            }
        }
        lookup.latch.countDown();
    }

    /**
     * Opens a connection for a reserved id. The shared factory is created on first use with
     * double-checked locking. The new peer is kept only if the runtime is open, the id is still
     * pending and the id is not already connected; otherwise it is closed. Buffered signals are
     * drained and replayed after the timeout is scheduled and an offer is created. On failure the
     * id is released, put on cooldown, and scheduling runs again.
     */
    public final void createPeer(long peerId) {
        if (closed) {
            synchronized (stateLock) {
                pendingIds.remove(peerId);
            }
            return;
        }
        P2pProxy config = this.config;
        NativeP2pPeer peer;
        Throwable error;
        try {
            Context context = config.appContext;
            PeerConnectionFactory factory = PeerConnectionFactoryHolder.peerConnectionFactory;
            if (factory == null) {
                synchronized (PeerConnectionFactoryHolder.lock) {
                    factory = PeerConnectionFactoryHolder.peerConnectionFactory;
                    if (factory == null) {
                        PeerConnectionFactory.initialize(PeerConnectionFactory.InitializationOptions.builder(context.getApplicationContext())
                                .createInitializationOptions());
                        factory = PeerConnectionFactory.builder().createPeerConnectionFactory();
                        PeerConnectionFactoryHolder.peerConnectionFactory = factory;
                    }
                }
            }
            peer = new NativeP2pPeer(factory, peerId, tracker, state.config.iceServers, this);
            error = null;
        } catch (Throwable e) {
            peer = null;
            error = e;
        }

        if (error == null) {
            boolean added;
            synchronized (stateLock) {
                if (!closed && pendingIds.contains(peerId) && !peers.containsKey(peerId)) {
                    peers.put(peerId, peer);
                    added = true;
                } else {
                    added = false;
                }
            }
            if (!added) {
                peer.close();
                return;
            }
            Iterable buffered;
            synchronized (stateLock) {
                // Buffered messages are taken under the same lock that forwardMessage uses to add
                // them, so a message is either in this snapshot or is delivered directly to the
                // now-registered peer.
                kotlin.collections.ArrayDeque queue = (kotlin.collections.ArrayDeque) pendingMessages.remove(Long.valueOf(peerId));
                if (queue != null) {
                    buffered = kotlin.collections.CollectionsKt.toList(queue);
                } else {
                    buffered = null;
                }
                if (buffered == null) {
                    buffered = kotlin.collections.CollectionsKt.emptyList();
                }
            }
            schedulePeerTimeout(peerId);
            if (!peer.closed.get()) {
                P2pSdpObserver observer = new P2pSdpObserver(peer, 1);
                MediaConstraints constraints = new MediaConstraints();
                peer.connection.createOffer(observer, constraints);
            }
            for (JSONObject message : (Iterable<JSONObject>) buffered) {
                peer.handleSignal(message);
            }
            return;
        }

        synchronized (stateLock) {
            pendingIds.remove(peerId);
        }
        this.markCooldown(peerId);
        Log.w("NativeP2pRuntime", "Unable to create P2P peer=" + peerId, error);
        this.scheduleRequests();
        this.publishState();
    }

    /**
     * Cooldown comes first so the rescheduling below cannot pick the same id again at once.
     */
    public final void closePeer(long peerId) {
        this.markCooldown(peerId);
        NativeP2pPeer p = this.removePeer(peerId);
        if (p != null) {
            p.close();
        }

        if (!closed) {
            this.scheduleRequests();
            this.publishState();
        }
    }

    /**
     * Clears every per-peer record under each owning lock in turn (state, scheduler, levels) and
     * cancels the timeout outside the lock; returns the peer object for the caller to close, or
     * null.
     */
    public final NativeP2pPeer removePeer(long peerId) {
        ScheduledFuture timeout;
        NativeP2pPeer removed;
        synchronized (stateLock) {
            pendingIds.remove(peerId);
            queuedIds.remove(peerId);
            peerTimes.remove(Long.valueOf(peerId));
            retryCounts.remove(Long.valueOf(peerId));
            pendingMessages.remove(Long.valueOf(peerId));
            timeout = (ScheduledFuture) timeouts.remove(Long.valueOf(peerId));
            removed = (NativeP2pPeer) peers.remove(Long.valueOf(peerId));
        }
        if (timeout != null) {
            timeout.cancel(false);
        }

        ChunkScheduler chunkScheduler = scores;
        synchronized (chunkScheduler) {
            chunkScheduler.cache.remove(Long.valueOf(peerId));
        }

        synchronized (peerLock) {
            peerLevels.remove(Long.valueOf(peerId));
            localLevels.remove(Long.valueOf(peerId));
            remoteLevels.remove(Long.valueOf(peerId));
        }

        config.timingTracker.signal();
        return removed;
    }

    /**
     * Replaces one connected peer when all of these hold: candidates are queued, nothing is
     * pending, the peer count is at maxPeers, at least 5000 ms have passed since the last refresh,
     * and coverage is short. The evicted peer is picked with the cooldown rule, and closePeer then
     * schedules the queued candidate into the freed slot.
     */
    public final void refreshPeers() {
        if (closed) {
            return;
        }
        P2pProxy config = this.config;
        synchronized (fillLock) {
            long now = SystemClock.elapsedRealtime();
            boolean due;
            synchronized (stateLock) {
                due = !queuedIds.isEmpty() && pendingIds.isEmpty() && this.countPeers() >= config.maxPeers && now - lastRefresh >= 5000L;
            }

            if (due) {
                if (this.buildPeerSummary().length() == 0) {
                    return;
                }
                Long peerId = this.pickPeer(true);
                if (peerId != null) {
                    synchronized (stateLock) {
                        lastRefresh = now;
                    }

                    this.closePeer(peerId.longValue());
                }
            }
        }
    }

    /**
     * Returns peers that advertise the exact segment, ordered by ChunkScoreComparator, excluding
     * peers with a sent marker. Audio gets at most one peer and, while the scheduler has requests
     * in flight, none that match the current video position. Every fifth non-empty selection moves
     * the first peer without a throughput estimate to the front.
     */
    public final List selectPeers(SegmentKey request, int limit) {
        if (limit <= 0) {
            return kotlin.collections.CollectionsKt.emptyList();
        }
        List candidates;
        synchronized (stateLock) {
            Set entries = peers.entrySet();
            candidates = kotlin.sequences.SequencesKt.toList(kotlin.sequences.SequencesKt.map(kotlin.sequences.SequencesKt.filter(kotlin.collections.CollectionsKt.asSequence(entries), new QueryMapper(4)), new QueryMapper(5)));
        }
        if (candidates.isEmpty()) {
            return kotlin.collections.CollectionsKt.emptyList();
        }

        ArrayList matching;
        synchronized (peerLock) {
            matching = new ArrayList();
            for (Object candidate : candidates) {
                long peerId = ((Number) ((kotlin.Pair) candidate).getFirst()).longValue();
                List streams = (List) peerLevels.get(peerId);
                if (streams == null) {
                    streams = kotlin.collections.CollectionsKt.emptyList();
                }
                if (streams.isEmpty()) {
                    continue;
                }
                for (AvailableStream stream : (List<AvailableStream>) streams) {
                    if (stream.matches(request.type, request.level, request.sequenceNumber)) {
                        matching.add(candidate);
                        break;
                    }
                }
            }
        }

        if (kotlin.text.StringsKt.equals(request.type, "audio", true)) {
            ChunkScheduler chunkScheduler = scores;
            Set videoPeers = matchingPeers();
            synchronized (chunkScheduler) {
                if (chunkScheduler.inFlight > 0) {
                    ArrayList filtered = new ArrayList();
                    for (Object candidate : matching) {
                        if (!videoPeers.contains(((Number) ((kotlin.Pair) candidate).getFirst()).longValue())) {
                            filtered.add(candidate);
                        }
                    }
                    matching = filtered;
                }
            }
        }

        ChunkScheduler chunkScheduler = scores;
        QueryMapper idOf = new QueryMapper(6);
        Iterable ordered;
        synchronized (chunkScheduler) {
            ArrayList unsent = new ArrayList();
            for (Object candidate : matching) {
                if (!chunkScheduler.sentKeys.contains(idOf.invoke(candidate))) {
                    unsent.add(candidate);
                }
            }
            if (unsent.isEmpty()) {
                ordered = kotlin.collections.CollectionsKt.emptyList();
            } else {
                // Incremented only when some peer is left to order, so the every-fifth rule counts
                // non-empty selections.
                chunkScheduler.lastTime += 1L;
                ordered = kotlin.collections.CollectionsKt.sortedWith(unsent, new ChunkScoreComparator(chunkScheduler, idOf));
                // every fifth selection moves a peer without a throughput estimate to the front
                Object probe = null;
                if (chunkScheduler.lastTime % 5L == 0L) {
                    for (Object candidate : ordered) {
                        if (!chunkScheduler.cache.containsKey(idOf.invoke(candidate))) {
                            probe = candidate;
                            break;
                        }
                    }
                }
                if (probe != null) {
                    List first = kotlin.collections.CollectionsKt.listOf(probe);
                    ArrayList rest = new ArrayList();
                    for (Object candidate : ordered) {
                        if (((Number) idOf.invoke(candidate)).longValue() == ((Number) idOf.invoke(probe)).longValue()) {
                            continue;
                        }
                        rest.add(candidate);
                    }
                    ordered = kotlin.collections.CollectionsKt.plus(first, rest);
                }
            }
        }
        return kotlin.collections.CollectionsKt.take(ordered, kotlin.text.StringsKt.equals(request.type, "audio", true) ? 1 : limit);
    }

    /**
     * Delegates the split to ChunkScheduler.selectChunks, passing whether the request is audio and
     * the peers currently serving the video position.
     */
    public final List assignPieces(SegmentKey request, List requests, PieceBitmap buffer, int startIndex, long deadline) {
        QueryMapper idOf = new QueryMapper(9);
        RangeRequestMapper factory = new RangeRequestMapper(this, request, buffer, startIndex, deadline);
        QueryMapper rangeOf = new QueryMapper(10);
        boolean audio = kotlin.text.StringsKt.equals(request.type, "audio", true);
        Set videoPeers = this.matchingPeers();
        return this.scores.selectChunks(requests, idOf, factory, rangeOf, audio, videoPeers);
    }

    /**
     * Accepts sizes from 1 up to both cacheBytes and Integer.MAX_VALUE, with one flag per
     * 16000-byte piece: 40000 bytes gives 39999 / 16000 + 1 = 3 pieces. The array is registered in
     * P2pByteTotals, whose byteTotal keeps the highest total seen, and null is returned when the
     * size is out of range or memory runs out.
     */
    public final PieceBitmap allocateBuffer(long size) {
        if (size > 0L && size <= this.config.cacheBytes && size <= 2147483647L) {
            long pieceCount = (size - 1L) / 16000 + 1L;
            if (pieceCount <= 2147483647L) {
                int length = (int) size;
                try {
                    byte[] data = new byte[length];
                    synchronized (P2pByteTotals.INSTANCE) {
                        P2pByteTotals.registry.put(data, (long) length);
                        P2pByteTotals.byteTotal = Math.max(P2pByteTotals.byteTotal, P2pByteTotals.totalBytes());
                    }
                    boolean[] received = new boolean[(int) pieceCount];
                    return new PieceBitmap(data, received);
                } catch (OutOfMemoryError e) {
                    return null;
                }
            }
        }
        return null;
    }

    /**
     * Passes the signal straight to a known peer. For an unknown positive id, a copy parsed back
     * from the text is buffered, keeping the newest 32 messages. Non-positive unknown ids are
     * dropped.
     */
    public final void forwardMessage(long senderId, JSONObject payload) throws JSONException {
        if (closed) {
            return;
        }
        NativeP2pPeer p;
        synchronized (stateLock) {
            p = (NativeP2pPeer) peers.get(senderId);
            if (p == null && senderId > 0L) {
                Long key = senderId;
                Object pending = pendingMessages.get(key);
                if (pending == null) {
                    pending = new kotlin.collections.ArrayDeque();
                    pendingMessages.put(key, pending);
                }

                kotlin.collections.ArrayDeque pendingMessage = (kotlin.collections.ArrayDeque) pending;
                while (pendingMessage.size() >= 32) {
                    pendingMessage.removeFirst();
                }

                pendingMessage.addLast(new JSONObject(payload.toString()));
            }
        }

        if (p != null) {
            p.handleSignal(payload);
        }
    }

    /**
     * Only requests for this channel are accepted; the type picks the audio or video slot, and
     * then trimming, publishing and scheduling react to the new position.
     */
    public final void setChannelRequest(SegmentKey request) {
        if (!closed && Objects.equals(request.channel, channel)) {
            synchronized (channelLock) {
                if (kotlin.text.StringsKt.equals(request.type, "audio", true)) {
                    audioRequest = request;
                } else {
                    videoRequest = request;
                }
            }

            fillPeers();
            publishState();
            scheduleRequests();
        }
    }

    /**
     * Caches FOUND responses (at most 256, oldest inserted evicted) and completes the open lookup
     * for the path with any status; the latch is released outside lookupLock.
     */
    public final void onHashResult(NativeP2pTrackerHashResponse response) {
        if (closed) {
            return;
        }
        PendingRequest pending;
        synchronized (lookupLock) {
            if (response.status == HashStatus.FOUND) {
                hashCache.put(response.path, response);

                while (hashCache.size() > 256) {
                    Set keys = hashCache.keySet();
                    String path = (String) kotlin.collections.CollectionsKt.firstOrNull(keys);
                    if (path == null) {
                        break;
                    }

                    hashCache.remove(path);
                }
            }

            pending = (PendingRequest) pendingLookups.remove(response.path);
            if (pending != null) {
                pending.outcome = response;
            }
        }

        if (pending != null) {
            pending.latch.countDown();
        }
    }

    /**
     * Publishes the summary only when it is non-empty. The update goes out when the set of active
     * channel keys differs from the last one sent, when nothing has been published yet, or when at
     * least 5000 ms have passed. The stored values change only if the tracker accepts the update.
     */
    public final void publishState() {
        if (closed) {
            return;
        }
        JSONObject payload = this.buildPeerSummary();
        if (payload.length() == 0) {
            return;
        }
        String payloadText = payload.toString();
        ArrayList requests = this.activeChannels();
        ArrayList keys = new ArrayList(kotlin.collections.CollectionsKt.collectionSizeOrDefault(requests, 10));
        Iterator iterator = requests.iterator();

        while (iterator.hasNext()) {
            SegmentKey request = (SegmentKey) iterator.next();
            keys.add(request.typeKey());
        }

        // The signature is the sorted, de-duplicated type keys joined with "|", so position
        // changes alone do not alter it.
        String signature = kotlin.collections.CollectionsKt.joinToString(kotlin.collections.CollectionsKt.sorted(kotlin.collections.CollectionsKt.distinct(keys)), "|", "", "", -1, "...", null);
        long now = SystemClock.elapsedRealtime();
        synchronized (statusLock) {
            if ((lastHash.length() > 0 && !Objects.equals(signature, lastHash) || (lastPayload.length() <= 0 || now - lastTick >= 5000L))
                    && tracker.updatePeers(payload)) {
                lastPayload = payloadText;
                lastHash = signature;
                lastTick = now;
            }
        }
    }

    /**
     * Sets closed first so that other entry points stop, then closes the tracker and scheduler and
     * empties all maps under their locks. Peers are closed, in-flight requests are failed as
     * released, and lookups are freed, all after the locks are let go, which wakes every blocked
     * caller.
     */
    public final void shutdown() {
        if (closed) {
            return;
        }
        closed = true;
        tracker.close();
        scheduler.shutdownNow();
        Iterable removedPeers;
        synchronized (stateLock) {
            for (Object task : timeouts.values()) {
                ((ScheduledFuture) task).cancel(false);
            }

            timeouts.clear();
            queuedIds.clear();
            cooldowns.clear();
            retryCounts.clear();
            pendingMessages.clear();
            peerTimes.clear();
            removedPeers = kotlin.collections.CollectionsKt.toList(peers.values());
            peers.clear();
            pendingIds.clear();
        }

        synchronized (peerLock) {
            peerLevels.clear();
            localLevels.clear();
            remoteLevels.clear();
        }

        config.timingTracker.signal();

        for (NativeP2pPeer peer : (Iterable<NativeP2pPeer>) removedPeers) {
            peer.close();
        }

        Iterable requests;
        synchronized (requestLock) {
            requests = kotlin.collections.CollectionsKt.toList(inFlight.values());
            inFlight.clear();
            for (PeerRequest request : (Iterable<PeerRequest>) requests) {
                request.error = new IllegalStateException("p2p_channel_session_released");
            }
        }

        for (PeerRequest request : (Iterable<PeerRequest>) requests) {
            request.doneLatch.countDown();
        }

        Iterable lookups;
        synchronized (lookupLock) {
            lookups = kotlin.collections.CollectionsKt.toList(pendingLookups.values());
            pendingLookups.clear();
            hashCache.clear();
            lookupTimes.clear();
        }

        for (PendingRequest lookup : (Iterable<PendingRequest>) lookups) {
            lookup.latch.countDown();
        }
    }

    // rethrows a checked exception without declaring it
    @SuppressWarnings("unchecked")
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        // The cast to the type parameter is erased, so the exception is thrown unchecked; the
        // RuntimeException return type only lets callers write throw in front of the call.
        throw (T) thrown;
    }
}
