/*
 * Processes one text frame from the tracker and drops it when its generation is no longer current.
 * The JSON is routed by content: a positive i marks the hello, which is recorded in lastSyncMs and
 * answered with a channel join. Hash responses become NativeP2pTrackerHashResponse results for the
 * listener. Channel and peers responses reset retry state, keep peers whose advertised ranges
 * cover the wanted position, map them to local ids and queue new ones in P2pRuntime, and signal
 * actions are forwarded to the mapped peer. Client state is touched under stateLock, the filter
 * under peersLock, and runtime peer maps under the runtime's stateLock.
 */
package app.p2p;

import android.os.SystemClock;
import android.util.Log;

import java.util.ArrayList;
import java.util.Collection;
import java.util.Iterator;
import java.util.LinkedHashSet;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.concurrent.Future;

import org.json.JSONArray;
import org.json.JSONObject;

import app.download.QueryMapper;
import app.lift.util.AppHelpers;
import kotlin.sequences.SequencesKt;
import kotlin.jvm.functions.Function0;
import kotlin.jvm.internal.Intrinsics;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import kotlin.Unit;
import kotlin.collections.CollectionsKt;
import kotlin.collections.SetsKt;
import okhttp3.WebSocket;

public final class TrackerMessageTask implements Function0 {
    public final TrackerClient owner;
    public final long generation;
    public final WebSocket sink;
    public final String message;

    public TrackerMessageTask(TrackerClient owner, long generation,
                              WebSocket sink, String message) {
        super();
        this.owner = owner;
        this.generation = generation;
        this.sink = sink;
        this.message = message;
    }

    @Override
    public final Object invoke() {
        // invoke cannot declare checked exceptions, so any Throwable, including JSONException from
        // the org.json calls, is rethrown unchanged through sneakyThrow.
        try {
            final TrackerClient owner = this.owner;
            final long generation = this.generation;
            final WebSocket sink = this.sink;
            final String message = this.message;
            // Frames from a replaced connection are ignored.
            if (!owner.isCurrentGeneration(generation)) {
                return Unit.INSTANCE;
            }
            Object parsedResult;
            // Bad JSON is captured as a Result failure, then logged and ignored instead of thrown.
            try {
                parsedResult = new JSONObject(message);
            } catch (Throwable e) {
                parsedResult = AppHelpers.createFailure(e);
            }

            Throwable error = parsedResult instanceof kotlin.Result.Failure ? ((kotlin.Result.Failure) parsedResult).exception : null;
            if (error != null) {
                Log.w("NativeP2pTracker", "Invalid tracker message", error);
                return Unit.INSTANCE;
            }

            JSONObject d = (JSONObject) parsedResult;

            // optLong gives 0 for a missing or non-numeric i, so only a positive value marks the
            // hello. Ids equal to this value are later removed from peer lists, so it is treated
            // as this client's own id, and peer lists are ignored while it is still 0.
            long hello = d.optLong("i", 0);
            if (hello > 0) {
                owner.lastSyncMs = hello;
                owner.listener.status = "\u041f\u043e\u0434\u043a\u043b\u044e\u0447\u0451\u043d";
                final String channel = owner.channel;
                // With a blank channel nothing is sent, and the frame still ends here.
                if (!StringsKt.isBlank(channel)) {
                    JSONObject requestBody = new JSONObject();
                    requestBody.put("action", "channel");
                    requestBody.put("c", channel);
                    requestBody.put("live", false);
                    JSONObject peerFilterCopy;
                    synchronized (owner.peersLock) {
                        // The filter is copied through its string form under peersLock, so the
                        // request holds a separate object that later filter changes cannot alter.
                        peerFilterCopy = new JSONObject(owner.peerFilter.toString());
                    }
                    requestBody.put("q", peerFilterCopy);
                    requestBody.put("geo", new JSONArray());
                    requestBody.put("device", owner.deviceId);
                    requestBody.put("netType", "");
                    String json = requestBody.toString();
                    Intrinsics.checkNotNullExpressionValue(json, "toString(...)");
                    sink.send(json);
                }
                return Unit.INSTANCE;
            }

            String response = d.optString("response");
            Intrinsics.checkNotNullExpressionValue(response, "optString(...)");
            // Both fields are trimmed and lowercased, so Hash or hash_error in either response or
            // action selects the hash branch.
            String normalizedResponse = StringsKt.trim(response).toString().toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(normalizedResponse, "toLowerCase(...)");

            String actionField = d.optString("action");
            Intrinsics.checkNotNullExpressionValue(actionField, "optString(...)");
            String normalizedAction = StringsKt.trim(actionField).toString().toLowerCase(Locale.ROOT);
            Intrinsics.checkNotNullExpressionValue(normalizedAction, "toLowerCase(...)");

            boolean hashResponse = normalizedResponse.equals("hash");
            boolean hashNotFoundResponse = normalizedResponse.equals("hash_not_found");
            boolean hashErrorResponse = normalizedResponse.equals("hash_error");
            boolean hashErrorAction = normalizedAction.equals("hash_error");
            boolean hashActionPart = normalizedAction.equals("hash");
            boolean notFoundAction = normalizedAction.equals("hash_not_found");
            boolean isHashMsg = hashResponse || hashNotFoundResponse || hashErrorResponse
                    || hashErrorAction || hashActionPart || notFoundAction;

            if (isHashMsg) {
                String rawPath = d.optString("path");
                Intrinsics.checkNotNullExpressionValue(rawPath, "optString(...)");
                String normalized = StringsKt.trim(rawPath).toString();
                // Whitespace and then outer slashes are stripped, so " /a/b.ts/ " becomes a/b.ts.
                // A blank result or one over 4096 chars drops the frame with no result.
                String path = StringsKt.trim(normalized, new char[]{'/'});
                if (StringsKt.isBlank(path) || path.length() > 4096) {
                    return Unit.INSTANCE;
                }

                String status = d.optString("status");
                Intrinsics.checkNotNullExpressionValue(status, "optString(...)");
                String statusLower = StringsKt.trim(status).toString().toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(statusLower, "toLowerCase(...)");

                String error2 = d.optString("error");
                Intrinsics.checkNotNullExpressionValue(error2, "optString(...)");
                String errorLower = StringsKt.trim(error2).toString().toLowerCase(Locale.ROOT);
                Intrinsics.checkNotNullExpressionValue(errorLower, "toLowerCase(...)");

                if (hashErrorResponse || hashErrorAction) {
                    String reasonToUse = null;
                    // Only the four known error codes pass through; anything else, including an
                    // empty error, is reported as unknown. For example, " Timeout" gives timeout
                    // and disk_full gives unknown.
                    if (SetsKt.setOf(new String[]{"busy", "timeout", "upstream_error", "invalid_path"})
                            .contains(errorLower)) {
                        reasonToUse = errorLower;
                    }

                    String reason;
                    if (reasonToUse == null) {
                        reason = "unknown";
                    } else {
                        reason = reasonToUse;
                    }

                    // Error results carry size 0, no algorithm and no hash, only the reason.
                    owner.listener.onHashResult(new NativeP2pTrackerHashResponse(path, HashStatus.ERROR, 0L, null, null, reason, 28));
                    return Unit.INSTANCE;
                }

                // Not-found can come from response, action, status or error. A found field matters
                // only when present, and then only when it reads false.
                boolean notFoundCommand = hashNotFoundResponse
                        || notFoundAction
                        || statusLower.equals("not_found")
                        || errorLower.equals("not_found");

                if (!notFoundCommand && (!d.has("found") || d.optBoolean("found", true))) {
                    long size = d.optLong("size", 0);

                    String hashField = d.optString("hash");
                    Intrinsics.checkNotNullExpressionValue(hashField, "optString(...)");
                    String hashLower = StringsKt.trim(hashField).toString().toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(hashLower, "toLowerCase(...)");

                    String md5Field = d.optString("md5");
                    Intrinsics.checkNotNullExpressionValue(md5Field, "optString(...)");
                    String md5Lower = StringsKt.trim(md5Field).toString().toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(md5Lower, "toLowerCase(...)");
                    // When md5 is empty, the generic hash field fills it if it matches md5Pattern;
                    // sha256 is filled the same way below.
                    if (StringsKt.isBlank(md5Lower)) {
                        String md5Candidate = null;
                        if (TrackerClient.md5Pattern.matches(hashLower)) {
                            md5Candidate = hashLower;
                        }
                        if (md5Candidate != null) {
                            md5Lower = md5Candidate;
                        } else {
                            md5Lower = "";
                        }
                    }

                    String sha256Field = d.optString("sha256");
                    Intrinsics.checkNotNullExpressionValue(sha256Field, "optString(...)");
                    String sha256Lower = StringsKt.trim(sha256Field).toString().toLowerCase(Locale.ROOT);
                    Intrinsics.checkNotNullExpressionValue(sha256Lower, "toLowerCase(...)");
                    if (StringsKt.isBlank(sha256Lower)) {
                        String sha256Candidate = null;
                        if (TrackerClient.sha256Pattern.matches(hashLower)) {
                            sha256Candidate = hashLower;
                        }
                        if (sha256Candidate != null) {
                            sha256Lower = sha256Candidate;
                        } else {
                            sha256Lower = "";
                        }
                    }

                    String selectedHash;
                    HashAlgorithm algo;
                    // MD5 wins when both fields hold valid values. A value failing both patterns
                    // leaves no algorithm and an empty hash.
                    if (TrackerClient.md5Pattern.matches(md5Lower)) {
                        algo = HashAlgorithm.MD5;
                        selectedHash = md5Lower;
                    } else if (TrackerClient.sha256Pattern.matches(sha256Lower)) {
                        algo = HashAlgorithm.SHA256;
                        selectedHash = sha256Lower;
                    } else {
                        algo = null;
                        selectedHash = "";
                    }

                    HashStatus hashStatus;
                    // A non-positive or missing size, or no valid hash, gives INVALID. For
                    // example, size 1024 with only a valid sha256 gives FOUND with SHA256.
                    if (size <= 0 || algo == null) {
                        hashStatus = HashStatus.INVALID;
                    } else {
                        hashStatus = HashStatus.FOUND;
                    }

                    owner.listener.onHashResult(new NativeP2pTrackerHashResponse(path, hashStatus, size, algo, selectedHash, null, 32));
                    return Unit.INSTANCE;
                }

                // Reached when any not-found signal is present or found reads false.
                owner.listener.onHashResult(new NativeP2pTrackerHashResponse(path, HashStatus.NOT_FOUND, 0L, null, null, null, 60));
                return Unit.INSTANCE;
            }

            // Unlike the hash branch, these checks compare the raw response exactly, so Peers or "
            // peers" is not handled here.
            boolean channelResponse = Intrinsics.areEqual(d.optString("response"), "channel");
            boolean peersResponse = Intrinsics.areEqual(d.optString("response"), "peers");
            boolean shouldProcessPeers;
            if (!channelResponse && !peersResponse) {
                shouldProcessPeers = false;
            } else {
                shouldProcessPeers = true;
            }

            if (shouldProcessPeers) {
                // Peer lists are ignored until a hello has set lastSyncMs.
                if (owner.lastSyncMs <= 0) {
                    return Unit.INSTANCE;
                }

                synchronized (owner.stateLock) {
                    // Once the client is closed, nothing else is done for this frame, including
                    // the signal handling below.
                    if (owner.closed) {
                        return Unit.INSTANCE;
                    }

                    // A peer list counts as success: the client is marked waiting for a URL, the
                    // retry and URL failure counters return to 0, and any pending timeout is
                    // cancelled without interrupting it.
                    owner.waitingForUrl = true;
                    owner.retryCount = 0;
                    owner.urls.failureCount = 0;
                    Future urlTimeout = owner.timeoutFuture;
                    if (urlTimeout != null) {
                        urlTimeout.cancel(false);
                    }
                    owner.timeoutFuture = null;
                }

                // The LinkedHashSet drops duplicate ids while keeping arrival order.
                Collection<Long> peerIds = new LinkedHashSet<>();
                JSONObject peerFilterForLog;
                synchronized (owner.peersLock) {
                    peerFilterForLog = new JSONObject(owner.peerFilter.toString());
                }

                JSONArray peersInfo = d.optJSONArray("peersInfo");
                // Without peersInfo, the ids come unfiltered from peers as numbers (truncated to
                // long) or numeric strings. Only positive ones are kept, and a warning lists them
                // all.
                if (peersInfo == null) {
                    JSONArray peersArray = d.optJSONArray("peers");
                    if (peersArray != null) {
                        int length = peersArray.length();
                        for (int i = 0; i < length; i++) {
                            Object value = peersArray.opt(i);
                            Long id = null;
                            if (value instanceof Number) {
                                id = Long.valueOf(((Number) value).longValue());
                            } else if (value instanceof String) {
                                id = StringsKt.toLongOrNull((String) value);
                            }
                            if (id != null) {
                                if (id > 0) {
                                    peerIds.add(id);
                                }
                            }
                        }
                    }

                    String channel2 = owner.channel;
                    String sample = CollectionsKt.joinToString(peerIds, ",", "", "", -1, "...", null);
                    Log.w("NativeP2pTracker",
                            "Peers response has no peersInfo; cannot filter before connection" + " channel="
                                    + channel2 + " query=" + peerFilterForLog + " ids=" + sample);
                } else {
                    int length = peersInfo.length();
                    for (int i = 0; i < length; i++) {
                        JSONObject peer = peersInfo.optJSONObject(i);
                        if (peer != null) {
                            // A missing peer_id reads as 0, and such a peer is never added.
                            long peerId = peer.optLong("peer_id", 0);
                            JSONObject levels = peer.optJSONObject("levels");
                            PeerQueryMatch queryMatch;
                            if (levels == null) {
                                queryMatch = new PeerQueryMatch("levels_missing", false);
                            } else {
                                boolean missingRequirement = false;
                                PeerQueryMatch checkResult = null;

                                // A peer is accepted when one of its [start, end] pairs covers the next wanted position
                                Iterator<String> keys = peerFilterForLog.keys();
                                // Each filter value v at or above 0 wants position v+1 under the
                                // same key in levels, which is read as flat start,end pairs.
                                // Example: filter {v1080: 41} wants 42, and levels [0,10,30,50]
                                // skip 0-10 and accept 30-50, giving the reason
                                // covered:v1080:42:30-50. Pairs with a negative start, or an end
                                // before the start, are skipped, and a trailing odd element is
                                // ignored.
                                while (keys.hasNext()) {
                                    String key = keys.next();
                                    // Negative or non-numeric filter values are skipped and do not
                                    // count as requirements.
                                    long filterValue = peerFilterForLog.optLong(key, -1);
                                    if (filterValue < 0) {
                                        continue;
                                    }
                                    long position = filterValue + 1;

                                    JSONArray ranges = levels.optJSONArray(key);
                                    if (ranges != null) {
                                        int rangeLength = ranges.length();

                                        int j = 0;
                                        while (true) {
                                            int next = j + 1;
                                            if (next >= rangeLength) {
                                                break;
                                            }

                                            long start = ranges.optLong(j, -1);
                                            long end = ranges.optLong(next, -1);
                                            if (start < 0 || end < start) {
                                                j += 2;
                                                continue;
                                            }

                                            if (start <= position && position <= end) {
                                                PeerQueryMatch covered = new PeerQueryMatch("covered:" + key + ":" + position + ":" + start + "-" + end, true);
                                                checkResult = covered;
                                                break;
                                            }
                                            j += 2;
                                        }
                                    }

                                    // The first covering key accepts the peer. A key with no
                                    // covering pair, or with no ranges at all, marks a requirement
                                    // as missing.
                                    if (checkResult != null) {
                                        break;
                                    }
                                    missingRequirement = true;
                                }

                                // The reason distinguishes a filter whose usable positions were
                                // not covered from a filter with no usable value at all.
                                if (checkResult != null) {
                                    queryMatch = checkResult;
                                } else if (missingRequirement) {
                                    queryMatch = new PeerQueryMatch("required_position_not_covered", false);
                                } else {
                                    queryMatch = new PeerQueryMatch("query_has_no_usable_requirements", false);
                                }
                            }

                            PeerQueryMatch checked = queryMatch;
                            if (checked.accepted && peerId > 0) {
                                peerIds.add(peerId);
                            }
                        }
                    }
                }

                long watchedAt = owner.lastSyncMs;

                // Ids pass the QueryMapper(18) filter, those equal to the hello value are removed,
                // and nulls are dropped. An empty result skips the runtime entirely.
                List list = SequencesKt.toList(SequencesKt.filterNotNull(SequencesKt.filter(SequencesKt.filter(CollectionsKt.asSequence((Iterable<?>) peerIds), new QueryMapper(18)), (kotlin.jvm.functions.Function1) id -> ((Long) id).longValue() != watchedAt)));
                if (!list.isEmpty()) {
                    P2pRuntime manager = owner.listener;
                    ArrayList localIds;
                    synchronized (owner.stateLock) {
                        // Tracker ids are converted to local ids by urls.mapPeerId under the
                        // client's stateLock, the same lock the signal path below uses.
                        localIds = new ArrayList<>(CollectionsKt.collectionSizeOrDefault(list, 10));
                        Iterator iterator = list.iterator();
                        while (iterator.hasNext()) {
                            long id = ((Number) iterator.next()).longValue();
                            localIds.add(Long.valueOf(owner.urls.mapPeerId(id)));
                        }
                    }
                    // A closed runtime gets nothing queued and no fillPeers or scheduleRequests
                    // call.
                    if (!manager.closed) {
                        long elapsedRealtime = SystemClock.elapsedRealtime();
                        synchronized (manager.stateLock) {
                            // Drop entries whose time has passed
                            Iterator iterator = manager.cooldowns.entrySet().iterator();
                            while (iterator.hasNext()) {
                                Map.Entry entry = (Map.Entry) iterator.next();
                                if (((Number) entry.getValue()).longValue() <= elapsedRealtime) {
                                    iterator.remove();
                                }
                            }
                            // Candidates must pass QueryMapper(12) and be absent from peers,
                            // pendingIds and active cooldowns. An id without a cooldown counts as
                            // deadline 0.
                            Iterator candidates = SequencesKt.filterNotNull(SequencesKt.filter(SequencesKt.filter(SequencesKt.filter(SequencesKt.filter(CollectionsKt.asSequence(localIds),
                                    new QueryMapper(12)), (kotlin.jvm.functions.Function1) id -> !manager.peers.containsKey(id)), (kotlin.jvm.functions.Function1) id -> !manager.pendingIds.contains(id)),
                                    (kotlin.jvm.functions.Function1) id -> { Long until = (Long) manager.cooldowns.get(id); return (until != null ? until : 0L) <= elapsedRealtime; })).iterator();
                            while (candidates.hasNext()) {
                                long localId = ((Number) candidates.next()).longValue();
                                manager.queuedIds.add(localId);
                            }
                        }
                        // These calls happen after the runtime lock is released.
                        manager.fillPeers();
                        manager.scheduleRequests();
                    }
                }
            }

            // Peer frames fall through to here. The prefix check is case-sensitive, and any other
            // action ends the frame.
            String actionFrom = d.optString("action");
            if (!StringsKt.startsWith(actionFrom, "signal", false)) {
                return Unit.INSTANCE;
            }

            long fromPeerId = d.optLong("from_peer_id", 0);
            JSONObject payload = d.optJSONObject("data");
            // A signal needs a positive from_peer_id and a data object; otherwise it is dropped.
            if (fromPeerId > 0 && payload != null) {
                P2pRuntime manager = owner.listener;
                long localId;
                synchronized (owner.stateLock) {
                    localId = owner.urls.mapPeerId(fromPeerId);
                }
                manager.forwardMessage(localId, payload);
            }
            return Unit.INSTANCE;
        } catch (Throwable undeclared) {
            throw sneakyThrow(undeclared);
        }
    }

    // Rethrows checked exceptions without declaring them
    private static <T extends Throwable> RuntimeException sneakyThrow(Throwable thrown) throws T {
        throw (T) thrown;
    }
}
