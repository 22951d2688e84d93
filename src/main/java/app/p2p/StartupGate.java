package app.p2p;

import app.time.ElapsedClock;

import java.util.concurrent.atomic.AtomicBoolean;

/**
 * One per P2pRuntime: the first request waits for peers until firstDeadline (8 s after the runtime
 * was built, on clock); once that wait is over the gate is warm and later requests only get a
 * short grace period (see P2pProxy.awaitStartup).
 */
public final class StartupGate {
    public final ElapsedClock clock;
    public final long firstDeadline;
    public final AtomicBoolean warmedUp;

    public StartupGate(ElapsedClock clock, long firstDeadline) {
        this.clock = clock;
        this.firstDeadline = firstDeadline;
        this.warmedUp = new AtomicBoolean(false);
    }
}
