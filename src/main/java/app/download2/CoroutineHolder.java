/*
 * Builds process-wide coroutine state once, in the static initializer: a main-thread scope, plus a
 * shared flow that emitters use through channel and collectors through its read-only view
 * channelSender.
 */
package app.download2;



import kotlinx.coroutines.CompletableJob;
import kotlinx.coroutines.CoroutineScope;
import java.util.concurrent.atomic.AtomicBoolean;

import kotlinx.coroutines.*;
import kotlinx.coroutines.flow.*;

public abstract class CoroutineHolder {
    public static final AtomicBoolean started;
    public static final CoroutineScope scope;
    public static final MutableSharedFlow channel;
    public static final SharedFlow channelSender;

    static {
        AtomicBoolean atomicBoolean = new AtomicBoolean(false);
        started = atomicBoolean;
        final CompletableJob job = SupervisorKt.SupervisorJob(null);
        final CoroutineDispatcher dispatcher = Dispatchers.getDefault();
        // Work runs on the main thread, immediately when already there, under a SupervisorJob so
        // one failing child does not cancel the others.
        scope = CoroutineScopeKt.CoroutineScope(job.plus(Dispatchers.getMain().getImmediate()));
        // There is no replay, so new subscribers see only later values, and there is one extra
        // buffer slot; emitters suspend while that slot is full.
        channel = SharedFlowKt.MutableSharedFlow(0, 1, kotlinx.coroutines.channels.BufferOverflow.SUSPEND);
        channelSender = FlowKt.asSharedFlow(channel);
    }
}
