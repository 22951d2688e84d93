/*
 * Runs on the discovery handler for each service NsdManager reports. It drops the service when the
 * flag held as discoveryActive is set, when 32 names are already recorded, or when its name was
 * seen before. Otherwise it queues the service and calls NsdDiscovery.resolveNext with the shared
 * state.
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

public final class ServiceFoundTask implements Runnable {
    public final Ref.BooleanRef discoveryActive;
    public final LinkedHashSet foundNames;
    public final NsdServiceInfo serviceInfo;
    public final ArrayDeque pendingQueue;
    public final Ref.BooleanRef resolveActive;
    public final NsdManager nsdManager;
    public final Handler handler;
    public final LinkedHashMap resultsByUrl;

    public ServiceFoundTask(Ref.BooleanRef discoveryActive, LinkedHashSet foundNames, NsdServiceInfo serviceInfo, ArrayDeque pendingQueue, Ref.BooleanRef resolveActive, NsdManager nsdManager, Handler handler, LinkedHashMap resultsByUrl) {
        this.discoveryActive = discoveryActive;
        this.foundNames = foundNames;
        this.serviceInfo = serviceInfo;
        this.pendingQueue = pendingQueue;
        this.resolveActive = resolveActive;
        this.nsdManager = nsdManager;
        this.handler = handler;
        this.resultsByUrl = resultsByUrl;
    }

    @Override
    public final void run() {
        Ref.BooleanRef discoveryActiveHolder = this.discoveryActive;
        if (discoveryActiveHolder.element) {
            return;
        }
        LinkedHashSet linkedHashSet = this.foundNames;
        // Once the shared set holds 32 names, every further service is ignored, even one with a
        // new name.
        if (linkedHashSet.size() >= 32) {
            return;
        }
        NsdServiceInfo nsdServiceInfo = this.serviceInfo;
        String serviceName = nsdServiceInfo.getServiceName();
        Intrinsics.checkNotNullExpressionValue(serviceName, "getServiceName(...)");
        // Duplicates are detected by service name only, so a second service with the same name is
        // dropped even if it runs on another host.
        if (!linkedHashSet.add(serviceName)) {
            return;
        }
        ArrayDeque arrayDeque = this.pendingQueue;
        arrayDeque.add(nsdServiceInfo);
        // The flag goes in the same position where ServiceResolvedTask passes its isStopped
        // holder.
        NsdDiscovery.resolveNext(this.nsdManager, this.handler, discoveryActiveHolder, this.resolveActive, arrayDeque, this.resultsByUrl);
    }
}
