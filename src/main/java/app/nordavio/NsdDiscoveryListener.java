/*
 * Network service discovery callback that feeds found services into a resolve pipeline. NsdManager
 * calls it on its own thread. onServiceFound only posts a ServiceFoundTask to the handler, so the
 * shared name set, pending queue, result map and flags are read and changed on the handler's
 * thread, together with the resolve tasks. The other callbacks only check their arguments.
 */
package app.nordavio;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;

import kotlin.jvm.internal.Ref;
import kotlin.jvm.internal.Intrinsics;

import java.util.ArrayDeque;
import java.util.LinkedHashMap;
import java.util.LinkedHashSet;

public final class NsdDiscoveryListener implements NsdManager.DiscoveryListener {
    public final Handler handler;
    /**
     * The flag holders and collections are shared by reference with every task and listener in the
     * chain, so all of them see and change the same state.
     */
    public final Ref.BooleanRef discoveryActive;
    public final LinkedHashSet foundNames;
    public final ArrayDeque pendingQueue;
    public final Ref.BooleanRef resolveActive;
    public final NsdManager nsdManager;
    public final LinkedHashMap resultsByUrl;

    public NsdDiscoveryListener(Handler handler, Ref.BooleanRef discoveryActive, LinkedHashSet foundNames, ArrayDeque pendingQueue, Ref.BooleanRef resolveActive, NsdManager nsdManager, LinkedHashMap resultsByUrl) {
        this.handler = handler;
        this.discoveryActive = discoveryActive;
        this.foundNames = foundNames;
        this.pendingQueue = pendingQueue;
        this.resolveActive = resolveActive;
        this.nsdManager = nsdManager;
        this.resultsByUrl = resultsByUrl;
    }

    @Override
    public final void onDiscoveryStarted(String serviceType) {
        Intrinsics.checkNotNullParameter(serviceType, "type");
    }

    @Override
    public final void onServiceFound(NsdServiceInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
        Ref.BooleanRef discoveryActiveHolder = this.discoveryActive;
        LinkedHashSet linkedHashSet = this.foundNames;
        ArrayDeque arrayDeque = this.pendingQueue;
        Ref.BooleanRef resolveActiveHolder = this.resolveActive;
        Handler handler = this.handler;
        LinkedHashMap linkedHashMap = this.resultsByUrl;
        // Each found service gets its own task holding this service and the same shared
        // references; deduplication and queueing happen when the handler runs it.
        this.handler.post(new ServiceFoundTask(discoveryActiveHolder, linkedHashSet, info, arrayDeque, resolveActiveHolder, this.nsdManager, handler, linkedHashMap));
    }

    @Override
    public final void onServiceLost(NsdServiceInfo info) {
        Intrinsics.checkNotNullParameter(info, "info");
    }

    @Override
    public final void onDiscoveryStopped(String serviceType) {
        Intrinsics.checkNotNullParameter(serviceType, "type");
    }

    @Override
    public final void onStartDiscoveryFailed(String serviceType, int errorCode) {
        Intrinsics.checkNotNullParameter(serviceType, "type");
    }

    @Override
    public final void onStopDiscoveryFailed(String serviceType, int errorCode) {
        Intrinsics.checkNotNullParameter(serviceType, "type");
    }
}
