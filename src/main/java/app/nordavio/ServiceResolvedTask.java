/*
 * Turns one resolved service into a Found entry and then moves the resolve queue on. On the
 * handler thread it builds an http URL from the host address and port. It skips hosts without an
 * address and ports outside 1 to 65535. It stores the entry in the shared map keyed by that URL,
 * then clears isResolving and calls NsdDiscovery.resolveNext.
 */
package app.nordavio;

import android.net.nsd.NsdManager;
import android.net.nsd.NsdServiceInfo;
import android.os.Handler;

import kotlin.text.StringsKt;
import kotlin.text.StringsKt;
import kotlin.jvm.internal.Ref;

import java.net.InetAddress;
import java.util.ArrayDeque;
import java.util.LinkedHashMap;

public final class ServiceResolvedTask implements Runnable {
    public final Ref.BooleanRef isStopped;
    public final NsdServiceInfo serviceInfo;
    public final LinkedHashMap resultsByUrl;
    public final Ref.BooleanRef isResolving;
    public final ArrayDeque pendingQueue;
    public final NsdManager nsdManager;
    public final Handler handler;

    public ServiceResolvedTask(Ref.BooleanRef isStopped, NsdServiceInfo serviceInfo, LinkedHashMap resultsByUrl, Ref.BooleanRef isResolving, ArrayDeque pendingQueue, NsdManager nsdManager, Handler handler) {
        this.isStopped = isStopped;
        this.serviceInfo = serviceInfo;
        this.resultsByUrl = resultsByUrl;
        this.isResolving = isResolving;
        this.pendingQueue = pendingQueue;
        this.nsdManager = nsdManager;
        this.handler = handler;
    }

    @Override
    public final void run() {
        Ref.BooleanRef stoppedFlagHolder = this.isStopped;
        boolean stopped = stoppedFlagHolder.element;
        LinkedHashMap resultsMap = this.resultsByUrl;
        // When the discovery is stopped, the result is discarded, but the steps after this block still
        // run.
        if (!stopped) {
            NsdServiceInfo info = this.serviceInfo;
            String hostString = null;
            InetAddress addr = info.getHost();
            if (addr != null) {
                hostString = addr.getHostAddress();
            }
            if (hostString != null && !StringsKt.isBlank(hostString)) {
                int port = info.getPort();
                boolean validPort = false;
                // A port of 0, a negative port or one above 65535 leaves the service out of the
                // results.
                if (1 <= port && port < 65536) {
                    validPort = true;
                }
                if (validPort) {
                    String hostAddr;
                    // IPv6 addresses are bracketed and their zone separator escaped
                    if (StringsKt.contains(hostString, ':', false)) {
                        hostAddr = "[" + StringsKt.replace(hostString, "%", "%25", false) + "]";
                    } else {
                        hostAddr = hostString;
                    }
                    String url = "http://" + hostAddr + ":" + info.getPort();
                    String serviceName = info.getServiceName();
                    // A blank service name is shown as NordaVio.
                    String nameStr = StringsKt.isBlank(serviceName) ? "NordaVio" : serviceName;
                    // Entries are keyed by URL, so a later service at the same address and port
                    // replaces the earlier entry and its name.
                    resultsMap.put(url, new Found(nameStr, url));
                }
            }
        }

        // isResolving is cleared before resolveNext so that the next queued service can start;
        // this also happens after a stop or a skipped address.
        this.isResolving.element = false;
        NsdDiscovery.resolveNext(this.nsdManager, this.handler, stoppedFlagHolder, this.isResolving, this.pendingQueue, resultsMap);
    }
}
