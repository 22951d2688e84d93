package app.p2p;

import android.os.SystemClock;

import java.util.concurrent.CountDownLatch;

/**
 * One-shot wait for a tracker hash response. The latch releases after a single countDown. done
 * and outcome are volatile so other threads see their writes.
 */
public final class PendingRequest {
    public final String name;
    public final CountDownLatch latch;
    public final long startedAt;
    public volatile boolean done;
    public volatile NativeP2pTrackerHashResponse outcome;

    public PendingRequest(String infoHash) {
        this.name = infoHash;
        this.latch = new CountDownLatch(1);
        this.startedAt = SystemClock.elapsedRealtime();
    }
}
