package app.p2p;

import h4.Callback;
import kotlin.Unit;
import U4.TrackerConnection;

/**
 * Sends a completion for one index and path on the tracker connection, but only while its
 * generation is still current.
 */
public final class FinishWriteTask implements Callback {
    public final TrackerClient owner;
    public final long generation;
    public final int index;
    public final String path;
    public final TrackerConnection sink;

    public FinishWriteTask(TrackerClient owner, long generation, int index, String path,
                           TimedSession tracker, TrackerConnection sink) {
        super();
        this.owner = owner;
        this.generation = generation;
        this.index = index;
        this.path = path;
        this.sink = sink;
    }

    @Override
    public final Object run() {
        final TrackerClient owner = this.owner;
        final long generation = this.generation;
        // A stale generation sends nothing.
        if (owner.isCurrentGeneration(generation)) {
            final TrackerConnection sink = this.sink;
            final String capturedPath = this.path;
            sink.complete(index, capturedPath);
            // When failAttempt reports true for this generation, the sink is closed and a
            // reconnect is scheduled.
            if (owner.failAttempt(generation)) {
                sink.close();
                owner.scheduleReconnect();
            }
        }
        return Unit.INSTANCE;
    }
}
