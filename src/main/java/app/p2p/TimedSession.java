package app.p2p;

/**
 * lastActivityMs is volatile because other threads read it. A non-positive value means no activity
 * yet.
 */
public final class TimedSession {
    public volatile long lastActivityMs;
    public final TrackerClient owner;
    public final long token;

    public TimedSession(TrackerClient owner, long token) {
        super();
        this.owner = owner;
        this.token = token;
    }
}
