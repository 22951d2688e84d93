package app.p2p;

import kotlin.jvm.functions.Function0;
import kotlin.Unit;
import okhttp3.WebSocket;

/**
 * Answers the tracker's close (index is its close code, path its reason) and ends the attempt, but
 * only while its generation is still current.
 */
public final class FinishWriteTask implements Function0 {
    public final TrackerClient owner;
    public final long generation;
    public final int index;
    public final String path;
    public final WebSocket sink;

    public FinishWriteTask(TrackerClient owner, long generation, int index, String path,
                           TimedSession tracker, WebSocket sink) {
        super();
        this.owner = owner;
        this.generation = generation;
        this.index = index;
        this.path = path;
        this.sink = sink;
    }

    @Override
    public final Object invoke() {
        final TrackerClient owner = this.owner;
        final long generation = this.generation;
        // A stale generation sends nothing.
        if (owner.isCurrentGeneration(generation)) {
            final WebSocket sink = this.sink;
            final String capturedPath = this.path;
            // The tracker's code is echoed; a close frame without one arrives as 1005, which okhttp
            // refuses to send, so that is answered with a normal closure (1000).
            sink.close(index == 1005 ? 1000 : index, capturedPath);
            // When failAttempt reports true for this generation, the sink is closed and a
            // reconnect is scheduled.
            if (owner.failAttempt(generation)) {
                sink.cancel();
                owner.scheduleReconnect();
            }
        }
        return Unit.INSTANCE;
    }
}
