package app.p2p;

import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;

/**
 * One-shot wait for a tracker hash response. The latch releases after a single countDown. finished
 * and response are volatile so other threads see their writes.
 */
public final class PendingRequest {
    public final String infoHash;
    public final CountDownLatch latch;
    public final long createdAt;
    public volatile boolean finished;
    public volatile NativeP2pTrackerHashResponse response;

    public PendingRequest(String infoHash) {
        this.infoHash = infoHash;
        this.latch = new CountDownLatch(1);
        this.createdAt = SystemClock.elapsedRealtime();
    }
}
