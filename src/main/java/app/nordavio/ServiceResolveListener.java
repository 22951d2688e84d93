/*
 * Receives the outcome of resolving one discovered service and hands it back to the handler
 * thread, where the shared queue, results and flags are used. Success posts a ServiceResolvedTask
 * that records the address; failure posts a DeferredActionRunnable built from the same state with
 * the argument 1.
 */
package app.nordavio;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;

import app.playback.DeferredActionRunnable;
import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;

public final class ServiceResolveListener implements NsdManager.ResolveListener {
    public final Handler handler;
    public final Ref.BooleanRef isResolving;
    public final Ref.BooleanRef isStopped;
    public final LinkedHashMap resultsByUrl;
    public final ArrayDeque pendingQueue;
    public final NsdManager nsdManager;

    /**
     * Constructor parameters come in a different order from the fields: manager and handler first,
     * then isResolving, isStopped, the queue and the results.
     */
    public ServiceResolveListener(NsdManager nsdManager, Handler handler, Ref.BooleanRef isResolving, Ref.BooleanRef isStopped, ArrayDeque pendingQueue, LinkedHashMap resultsByUrl) {
        this.handler = handler;
        this.isResolving = isResolving;
        this.isStopped = isStopped;
        this.resultsByUrl = resultsByUrl;
        this.pendingQueue = pendingQueue;
        this.nsdManager = nsdManager;
    }

    @Override
    public final void onResolveFailed(NsdServiceInfo info, int errorCode) {
        Intrinsics.checkNotNullParameter(info, "info");
        LinkedHashMap resultsMap = this.resultsByUrl;
        Ref.BooleanRef isResolving = this.isResolving;
        Ref.BooleanRef isStopped = this.isStopped;
        ArrayDeque queue = this.pendingQueue;
        NsdManager manager = this.nsdManager;
        Handler handler = this.handler;
        // On failure only the shared state is passed on, not the failed service or its error code.
        this.handler.post(new DeferredActionRunnable(isResolving, isStopped, queue, manager, handler, resultsMap, 1));
    }

    @Override
    public final void onServiceResolved(NsdServiceInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        Ref.BooleanRef isStopped = this.isStopped;
        LinkedHashMap resultsMap = this.resultsByUrl;
        Ref.BooleanRef isResolving = this.isResolving;
        ArrayDeque queue = this.pendingQueue;
        NsdManager manager = this.nsdManager;
        Handler handler = this.handler;
        this.handler.post(new ServiceResolvedTask(isStopped, info, resultsMap, isResolving, queue, manager, handler));
    }
}
