/*
 * Tracks one outstanding request to a peer for a segment, optionally narrowed by a start/end range
 * and a piece bitmap. Threads coordinate through doneLatch, which starts at a count of one and so
 * releases waiters after a single countDown. lastActivity and error are volatile, so a write from
 * one thread is seen by threads waiting on the result. Completion is read from closed, which both
 * isCompleted and succeeded return.
 */
package app.p2p;

import android.os.SystemClock;

import kotlin.jvm.internal.Intrinsics;

import java.util.concurrent.CountDownLatch;

public final class PeerRequest {
    public final long id;
    public final NativeP2pPeer peer;
    public final SegmentKey request;
    public final Integer startId;
    public final Integer endId;
    public PieceBitmap pieces;
    public long requestedAt;
    /**
     * Created with count 1 in the constructor; one countDown releases every thread awaiting it.
     */
    public final CountDownLatch doneLatch;
    public volatile long lastActivity;
    public long receivedBytes;
    public long expectedBytes;
    public PieceHeader state;
    public int receivedChunks;
    public long endTime;
    public boolean closed;
    /**
     * Volatile, so a failure recorded by one thread is visible to a thread woken by the latch.
     */
    public volatile Throwable error;
    /** Send time of the request (elapsedRealtime), the start of its transfer duration. */
    public long sentAt;

    public PeerRequest(long requestId, NativeP2pPeer peer, SegmentKey request, Integer rangeStart, Integer rangeEnd, PieceBitmap ranges) {
        Intrinsics.checkNotNullParameter(peer, "peer");
        this.id = requestId;
        this.peer = peer;
        this.request = request;
        this.startId = rangeStart;
        this.endId = rangeEnd;
        this.pieces = ranges;
        // The latch is created per request and is never replaced, so getLatch and latch always
        // return the same object.
        this.doneLatch = new CountDownLatch(1);
        SystemClock.elapsedRealtime();
    }

    public final boolean isCompleted() {
        return this.closed;
    }

    public final CountDownLatch getLatch() {
        return this.doneLatch;
    }

    public final long getRequestId() {
        return this.id;
    }

    /**
     * Returns the same latch object as getLatch.
     */
    public final CountDownLatch latch() {
        return this.doneLatch;
    }

    /**
     * Returns the request id, the same value as getRequestId, not anything read from peer.
     */
    public final long peerId() {
        return this.id;
    }

    /** A request succeeded when all its chunks arrived (closed); failures only set error. */
    public final boolean succeeded() {
        return this.closed;
    }
}
