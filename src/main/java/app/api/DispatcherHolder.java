/*
 * Holds one process-wide shared flow: a writable source for emitters and a read-only view of it
 * for collectors.
 */
package app.api;

import kotlinx.coroutines.channels.BufferOverflow;
import kotlinx.coroutines.flow.FlowKt;
import kotlinx.coroutines.flow.MutableSharedFlow;
import kotlinx.coroutines.flow.SharedFlow;
import kotlinx.coroutines.flow.SharedFlowKt;

public abstract class DispatcherHolder {
    public static final MutableSharedFlow dispatcher;
    public static final SharedFlow dispatcherWrapper;

    static {
        // No replay, so a new collector sees no earlier values. There is one extra buffer slot,
        // and an emitter suspends when that slot is full.
        MutableSharedFlow source = SharedFlowKt.MutableSharedFlow(0, 1, BufferOverflow.SUSPEND);
        dispatcher = source;
        dispatcherWrapper = FlowKt.asSharedFlow(source);
    }
}
