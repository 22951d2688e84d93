/*
 * Owns one WebRTC peer connection and its single ordered DataChannel for one numeric peer id, plus
 * the bookkeeping around signalling. Answers and remote candidates arriving from the tracker are
 * held under lock until remoteDescriptionSet and candidatesReady allow them to be applied, while
 * local candidates go out through sendCandidate. close and releaseOnce each run their body at most
 * once through compareAndSet on closed and disposed. releaseOnce removes the peer from P2pRuntime,
 * and close defers final teardown to the main thread.
 */
package app.p2p;

import app.playback.P2pIceServer;
import app.media3.ViewUtils;

import android.os.Handler;
import android.os.Looper;
import android.os.SystemClock;
import android.util.Log;

import java.nio.ByteBuffer;
import java.util.ArrayList;
import java.util.LinkedHashMap;
import java.util.List;
import java.util.Locale;
import java.util.Map;
import java.util.Objects;
import java.util.concurrent.atomic.AtomicBoolean;
import java.util.regex.Matcher;
import java.util.regex.Pattern;

import livekit.org.webrtc.DataChannel;
import livekit.org.webrtc.IceCandidate;
import livekit.org.webrtc.PeerConnection;
import livekit.org.webrtc.PeerConnectionFactory;
import livekit.org.webrtc.SessionDescription;

import org.json.JSONException;
import org.json.JSONObject;

/**
 * Один WebRTC peer с DataChannel для обмена данными.
 *
 * - принимает answer SDP и ICE candidate из сигналов tracker и применяет их;
 * - считает локальные и удалённые ICE кандидаты по типу и протоколу;
 * - отправляет свои ICE кандидаты через tracker;
 * - открывает DataChannel и отправляет по нему строковые сообщения.
 */
public final class NativeP2pPeer {
    public final TrackerClient tracker;
    public final List<P2pIceServer> iceConfigs;
    public final P2pRuntime listener;
    public final PeerConnection connection;
    public DataChannel dataChannel;
    /**
     * Guards the candidate counters, the pending lists, remoteSdp and the checks of the two
     * readiness flags.
     */
    public final Object lock = new Object();
    public final long peerId;
    public final LinkedHashMap<String, Integer> localCandidateCounts = new LinkedHashMap<>();
    public final LinkedHashMap<String, Integer> remoteCandidateCounts = new LinkedHashMap<>();
    /**
     * closed is set once by close and makes signal handling, candidate adds and error reports
     * return early. disposed separately ensures releaseOnce runs its body only once.
     */
    public final AtomicBoolean closed = new AtomicBoolean(false);
    public final AtomicBoolean ready = new AtomicBoolean(false);
    public final Handler mainHandler = new Handler(Looper.getMainLooper());
    public final AtomicBoolean disposed = new AtomicBoolean(false);
    public final ArrayList<IceCandidate> pendingMessages = new ArrayList<>();
    public final ArrayList<IceCandidate> pendingCandidates = new ArrayList<>();
    /**
     * While false, an incoming answer is stored in remoteSdp instead of being applied.
     */
    public volatile boolean remoteDescriptionSet = false;
    /**
     * While false, remote candidates are queued in pendingCandidates instead of being added to the
     * connection.
     */
    public volatile boolean candidatesReady = false;
    public String remoteSdp = null;
    public volatile String networkInfo = null;

    public NativeP2pPeer(
            final PeerConnectionFactory factory,
            final long peerId,
            final TrackerClient tracker,
            final List<P2pIceServer> iceConfigs,
            final P2pRuntime listener
    ) {
        super();
        this.peerId = peerId;
        this.tracker = tracker;
        this.iceConfigs = iceConfigs;
        this.listener = listener;
        SystemClock.elapsedRealtime();
        // Non-positive ids are rejected before any WebRTC object is created, so nothing needs
        // disposing on this failure.
        if (peerId <= 0L) {
            throw new IllegalArgumentException("p2p_peer_id_invalid");
        }
        // URL каждого сервера обрезаются, пустые отбрасываются, дубликаты убираются;
        // серверы без URL или с ошибкой сборки пропускаются.
        final ArrayList<PeerConnection.IceServer> iceServers = new ArrayList<>();
        // For example, the urls " stun:a ", " " and "stun:a" reduce to the single url "stun:a".
        for (final P2pIceServer iceConfig : iceConfigs) {
            final Iterable<String> rawUrls = iceConfig.urls;
            final ArrayList<String> trimmedUrls = new ArrayList<>(kotlin.collections.CollectionsKt.collectionSizeOrDefault(rawUrls, 10));
            for (final String url : rawUrls) {
                trimmedUrls.add(kotlin.text.StringsKt.trim(url).toString());
            }
            final ArrayList<String> nonBlankUrls = new ArrayList<>();
            for (final String url : trimmedUrls) {
                if (!kotlin.text.StringsKt.isBlank(url)) {
                    nonBlankUrls.add(url);
                }
            }
            final List<String> urls = kotlin.collections.CollectionsKt.distinct(nonBlankUrls);
            PeerConnection.IceServer iceServer = null;
            if (!urls.isEmpty()) {
                Object resultOf;
                try {
                    resultOf = PeerConnection.IceServer
                            .builder(urls)
                            .setUsername(iceConfig.username)
                            .setPassword(iceConfig.credential)
                            .createIceServer();
                } catch (final Throwable error) {
                    resultOf = kotlin.ResultKt.createFailure(error);
                }
                if (!(resultOf instanceof kotlin.Result.Failure)) {
                    iceServer = (PeerConnection.IceServer) resultOf;
                }
            }
            if (iceServer != null) {
                iceServers.add(iceServer);
            }
        }
        // Список всех URL собирается, но дальше не используется.
        final List<String> allTurnUrlsLog = new ArrayList<>();
        for (final P2pIceServer iceConfig : this.iceConfigs) {
            kotlin.collections.CollectionsKt.addAll(allTurnUrlsLog, iceConfig.urls);
        }
        // IceTransportsType.ALL allows non-relay candidates as well as relay ones. Gathering also
        // continues after the first pass, and TCP candidates are enabled.
        final PeerConnection.RTCConfiguration config = new PeerConnection.RTCConfiguration(iceServers);
        config.sdpSemantics = PeerConnection.SdpSemantics.UNIFIED_PLAN;
        config.iceTransportsType = PeerConnection.IceTransportsType.ALL;
        config.continualGatheringPolicy = PeerConnection.ContinualGatheringPolicy.GATHER_CONTINUALLY;
        config.tcpCandidatePolicy = PeerConnection.TcpCandidatePolicy.ENABLED;
        final PeerConnection createdConnection = factory.createPeerConnection(config, new PeerConnectionObserver(this));
        if (createdConnection == null) {
            throw new IllegalStateException("p2p_peer_connection_creation_failed");
        }
        this.connection = createdConnection;
        // The channel is ordered and negotiated in-band rather than with a pre-agreed id. The
        // value -1 for both fields leaves the retransmission limits unset.
        final DataChannel.Init channelInit = new DataChannel.Init();
        channelInit.ordered = true;
        channelInit.negotiated = false;
        channelInit.maxRetransmits = -1;
        channelInit.maxRetransmitTimeMs = -1;
        final DataChannel createdChannel = this.connection.createDataChannel("data", channelInit);
        // The connection is disposed before throwing, so a failed channel does not leave it open.
        if (createdChannel == null) {
            this.connection.dispose();
            throw new IllegalStateException("p2p_data_channel_creation_failed");
        }
        this.dataChannel = createdChannel;
        createdChannel.registerObserver(new DataChannelMessageObserver(this, createdChannel));
        this.networkInfo = "ip=unavailable";
    }

    // Ошибка peer: отмечаем стадию и, пока runtime не освобождён, передаём ему ошибку и закрываем peer.
    public static final void onPeerError(final NativeP2pPeer peer, final IllegalStateException error) {
        // A peer that is already closed reports nothing, so errors arriving after close are
        // ignored.
        if (peer.closed.get()) {
            return;
        }
        peer.reportStage("error");
        Log.e("NativeP2pPeer", "Peer error id=" + peer.peerId, error);
        final P2pRuntime runtime = peer.listener;
        final long peerId = peer.peerId;
        if (!runtime.closed) {
            Log.w("NativeP2pRuntime",
                    "P2P peer error channel=" + runtime.channel + " peer=" + peerId + ": "
                    + error.getClass().getSimpleName() + " - " + error.getMessage());
            runtime.failPeerRequest(peerId, error);
            runtime.closePeer(peerId);
        }
    }

    public final void addRemoteCandidate(final IceCandidate ice) {
        if (this.closed.get()) {
            return;
        }
        // The boolean from addIceCandidate, or false when it throws, decides whether the stage
        // reads candidate_added or candidate_rejected. A rejected candidate is not retried.
        Object resultOf;
        try {
            resultOf = this.connection.addIceCandidate(ice);
        } catch (final Throwable error) {
            resultOf = kotlin.ResultKt.createFailure(error);
        }
        if (resultOf instanceof kotlin.Result.Failure) {
            resultOf = Boolean.FALSE;
        }
        final boolean added = (Boolean) resultOf;
        final String eventLabel;
        synchronized (this.lock) {
            eventLabel = added ? "candidate_added" : "candidate_rejected";
        }
        this.reportStage(eventLabel);
    }

    // Считает кандидата по ключу «тип/протокол», разобранному из строки SDP кандидата.
    public final void countCandidate(final String line, final boolean local) {
        // For example, a line whose third field is UDP and whose field after typ is srflx gives
        // the key srflx/udp.
        final String trimmed = kotlin.text.StringsKt.trim(line).toString();
        final Pattern pattern = Pattern.compile("\\s+");
        kotlin.text.StringsKt.requireNonNegativeLimit(0);
        final Matcher matcher = pattern.matcher(trimmed);
        final List<String> parts;
        // The split behaves like a regex split without a limit. A line with no whitespace yields
        // one part, and because the line was trimmed there are no empty leading or trailing parts.
        if (!matcher.find()) {
            parts = kotlin.collections.CollectionsKt.listOf(trimmed);
        } else {
            final ArrayList<String> pieces = new ArrayList<>(10);
            int start = 0;
            do {
                pieces.add(trimmed.subSequence(start, matcher.start()).toString());
                start = matcher.end();
            } while (matcher.find());
            pieces.add(trimmed.subSequence(start, trimmed.length()).toString());
            parts = pieces;
        }
        // Type falls back to unknown in three cases. When typ is missing, index -1 reads parts[0]
        // but is then rejected. It also falls back when typ is the last word, or when the word
        // after it is not host, srflx, prflx or relay.
        final int typIndex = parts.indexOf("typ");
        String type = (String) kotlin.collections.CollectionsKt.getOrNull(parts, typIndex + 1);
        if (type == null) {
            type = "unknown";
        } else if (typIndex < 0) {
            type = null;
        } else if (!kotlin.collections.ArraysKt.toSet(new String[]{"host", "srflx", "prflx", "relay"}).contains(type)) {
            type = null;
        }
        if (type == null) {
            type = "unknown";
        }
        // The protocol is taken from the third field, lowercased, and kept only if it is udp or
        // tcp, so TCP becomes tcp. A line with fewer than three fields counts as unknown.
        String rawProtocol = (String) kotlin.collections.CollectionsKt.getOrNull(parts, 2);
        if (rawProtocol == null) {
            rawProtocol = "unknown";
        } else {
            String protocol = rawProtocol.toLowerCase(Locale.ROOT);
            if (!protocol.equals("udp") && !protocol.equals("tcp")) {
                protocol = null;
            }
            if (protocol != null) {
                rawProtocol = protocol;
            } else {
                rawProtocol = "unknown";
            }
        }
        final String key = ViewUtils.concatThree(type, "/", rawProtocol);
        // A new key starts at 1, and the map keeps keys in first-seen order.
        synchronized (this.lock) {
            final LinkedHashMap<String, Integer> target = local ? this.localCandidateCounts : this.remoteCandidateCounts;
            final Integer currentCount = target.get(key);
            target.put(key, (currentCount != null ? currentCount : 0) + 1);
        }
    }

    public final void handleSignal(final JSONObject data) {
        if (this.closed.get()) {
            return;
        }
        // type is trimmed and lowercased, so " Answer " counts as answer. A blank sdp is treated
        // as absent.
        final String type = kotlin.text.StringsKt.trim(data.optString("type")).toString().toLowerCase(Locale.ROOT);
        final String rawSdp = data.optString("sdp");
        final String sdp = !kotlin.text.StringsKt.isBlank(rawSdp) ? rawSdp : null;
        final String eventType = kotlin.collections.ArraysKt.toSet(new String[]{"offer", "answer"}).contains(type) ? type : null;
        // Any type other than offer or answer is reported as signal_candidate, even when the
        // message carries no candidate.
        this.reportStage("signal_" + (eventType != null ? eventType : "candidate"));
        // An offer is only reported. The answer is acted on only when its sdp is non-blank.
        if (type.equals("answer") && sdp != null) {
            // Пока флаг не выставлен, answer только запоминается и применяется позже.
            final boolean canApply;
            synchronized (this.lock) {
                if (!this.remoteDescriptionSet) {
                    this.remoteSdp = sdp;
                    canApply = false;
                } else {
                    canApply = true;
                }
            }
            // closed is checked again because close may run between leaving the lock and applying
            // the answer.
            if (canApply && !this.closed.get()) {
                final SessionDescription description = new SessionDescription(SessionDescription.Type.ANSWER, sdp);
                this.connection.setRemoteDescription(new P2pSdpObserver(this, 0), description);
            }
        }
        // Candidates are read from the same message whatever its type, so an answer may carry one
        // too. A blank candidate string ends handling.
        final JSONObject candidate = data.optJSONObject("candidate");
        if (candidate != null) {
            final String rawCandidate = candidate.optString("candidate");
            final String sdpCandidate = !kotlin.text.StringsKt.isBlank(rawCandidate) ? rawCandidate : null;
            final String sdpCandidate2 = sdpCandidate;
            if (sdpCandidate2 == null) {
                return;
            }
            // A JSON null or blank sdpMid becomes null, and a missing sdpMLineIndex becomes 0,
            // matching what sendCandidate writes.
            final String mid = (!candidate.isNull("sdpMid") && !kotlin.text.StringsKt.isBlank(candidate.optString("sdpMid")))
                    ? candidate.optString("sdpMid")
                    : null;
            final int index = candidate.optInt("sdpMLineIndex", 0);
            final IceCandidate iceCandidate = new IceCandidate(mid, index, sdpCandidate2);
            // Remote candidates are counted on arrival, whether they are applied now or queued.
            this.countCandidate(sdpCandidate2, false);
            // До готовности кандидаты откладываются в очередь.
            synchronized (this.lock) {
                if (!this.candidatesReady) {
                    this.pendingCandidates.add(iceCandidate);
                    return;
                }
            }
            this.addRemoteCandidate(iceCandidate);
        }
    }

    public final boolean isChannelOpen() {
        // The field is read once, so the null check and the state call use the same channel.
        final DataChannel channel = this.dataChannel;
        return !this.closed.get() && channel != null && channel.state() == DataChannel.State.OPEN;
    }

    // Снимок счётчиков берётся под блокировкой; стадия никуда не передаётся.
    public final void reportStage(final String event) {
        synchronized (this.lock) {
            final Map<String, Integer> localCounts = this.localCandidateCounts;
            final Map<String, Integer> remoteCounts = this.remoteCandidateCounts;
            this.pendingMessages.size();
            this.pendingCandidates.size();
            Objects.toString(localCounts);
            Objects.toString(remoteCounts);
        }
    }

    public final void close() {
        // compareAndSet lets only the first call proceed; later or racing calls return at once.
        if (!this.closed.compareAndSet(false, true)) {
            return;
        }
        // Clearing under lock drops queued candidates and any stored answer, so they cannot be
        // applied after close.
        synchronized (this.lock) {
            this.pendingMessages.clear();
            this.pendingCandidates.clear();
            this.remoteSdp = null;
        }
        this.releaseOnce();
        // PeerTeardownTask runs on the main looper one second later.
        this.mainHandler.postDelayed(new PeerTeardownTask(this), 1000L);
    }

    // Однократно убирает peer из runtime и отменяет ожидающие его запросы.
    public final void releaseOnce() {
        // If removePeer returns this same instance after close began, the nested close returns
        // immediately because closed is already true.
        if (this.disposed.compareAndSet(false, true)) {
            final NativeP2pPeer removed = this.listener.removePeer(this.peerId);
            this.listener.failPeerRequest(this.peerId, new IllegalStateException("p2p_peer_closed"));
            if (removed != null) {
                removed.close();
            }
            // Cooldown, rescheduling and state publishing happen only when a peer was really
            // removed and the runtime is still open.
            if (!this.listener.closed && removed != null) {
                this.listener.markCooldown(this.peerId);
                this.listener.scheduleRequests();
                this.listener.publishState();
            }
        }
    }

    public final void sendCandidate(final IceCandidate ice) {
        // Writes the shape handleSignal reads: an object under "candidate" holding candidate,
        // sdpMLineIndex and, when not blank, sdpMid.
        final JSONObject candidate = new JSONObject();
        final JSONObject data = new JSONObject();
        try {
        candidate.put("candidate", ice.sdp);
        candidate.put("sdpMLineIndex", ice.sdpMLineIndex);
        final String mid = ice.sdpMid;
        if (mid != null && !kotlin.text.StringsKt.isBlank(mid)) {
            candidate.put("sdpMid", mid);
        }
        data.put("candidate", candidate);
        } catch (JSONException e) {
            throw new IllegalStateException(e);
        }
        final TrackerClient tracker = this.tracker;
        final long peerId = this.peerId;
        // A failed send is only reported as a stage, and the candidate is not queued for a retry.
        if (!tracker.sendSignal(peerId, data)) {
            synchronized (this.lock) {
            }
            this.reportStage("candidate_send_failed");
        }
    }

    // Отправляет непустую строку байтами по открытому DataChannel; при ошибке возвращает false.
    public final boolean sendMessage(final String message) {
        if (kotlin.text.StringsKt.isBlank(message) || !this.isChannelOpen()) {
            return false;
        }
        // The message is encoded as UTF-8, and binary=false sends it as a text message. An
        // exception from send also yields false.
        final byte[] bytes = message.getBytes(kotlin.text.Charsets.UTF_8);
        Object resultOf;
        try {
            final DataChannel data = this.dataChannel;
            resultOf = data != null && data.send(new DataChannel.Buffer(ByteBuffer.wrap(bytes), false));
        } catch (final Throwable error) {
            resultOf = kotlin.ResultKt.createFailure(error);
        }
        if (resultOf instanceof kotlin.Result.Failure) {
            resultOf = Boolean.FALSE;
        }
        return (Boolean) resultOf;
    }
}
