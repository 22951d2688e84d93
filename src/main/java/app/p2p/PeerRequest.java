package app.p2p;

import android.os.SystemClock;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CountDownLatch;

/**
 * State of one request to a peer. The latch starts at 1, so waiters block until a single
 * countDown. error and lastActivityAt are volatile for cross-thread reads; the other mutable
 * fields are not. A null peer is rejected.
 */
public final class PeerRequest {
    public final long requestId;
    public final NativeP2pPeer peer;
    public final SegmentKey request;
    public final Integer rangeStart;
    public final Integer rangeEnd;
    public PieceBitmap ranges;
    public long requestedAt;
    public final CountDownLatch latch;
    public volatile long lastActivityAt;
    public long receivedBytes;
    public long expectedBytes;
    public PieceHeader header;
    public int attempts;
    public long finishedAt;
    public boolean completed;
    public volatile Throwable error;

    public PeerRequest(long requestId, NativeP2pPeer peer, SegmentKey request, Integer rangeStart, Integer rangeEnd, PieceBitmap ranges) {
        Intrinsics.checkNotNullParameter(peer, "peer");
        this.requestId = requestId;
        this.peer = peer;
        this.request = request;
        this.rangeStart = rangeStart;
        this.rangeEnd = rangeEnd;
        this.ranges = ranges;
        this.latch = new CountDownLatch(1);
        SystemClock.elapsedRealtime();
    }

    public final boolean isCompleted() {
        return this.completed;
    }

    public final CountDownLatch getLatch() {
        return this.latch;
    }

    public final long getRequestId() {
        return this.requestId;
    }
}
