/*
 * Finds servers advertising the _nordavio._tcp. service on the local network through Android NSD,
 * while also probing this device, and returns both after a fixed wait. Found services are queued
 * and resolved one at a time: discovery callbacks hop onto the main looper, and resolveNext starts
 * a resolve only when none is running. The queue, the queued names, the results map and the
 * stopped and resolving flags are shared between the listener, resolveNext and the resolve
 * listener. On the way out, the stopped flag is raised so that late callbacks add no work.
 */
package app.nordavio

import android.content.Context
import android.net.nsd.NsdManager
import android.net.nsd.NsdServiceInfo
import android.os.Handler
import android.os.Looper
import java.util.ArrayDeque
import kotlin.jvm.internal.Ref
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.delay

private const val SERVICE_TYPE = "_nordavio._tcp."

class NsdDiscovery(private val context: Context) {

    suspend fun discover(scope: CoroutineScope): List<Found> {
        val results = linkedMapOf<String, Found>()  // key → found, preserving order
        val nsdManager = context.applicationContext.getSystemService(Context.NSD_SERVICE) as? NsdManager
        val handler = Handler(Looper.getMainLooper())
        val resolveQueue = ArrayDeque<NsdServiceInfo>()
        val queuedKeys = mutableSetOf<String>()
        // Ref boxes let the listener lambdas and the static resolveNext share these mutable flags
        // by reference.
        val discoveryStopped = Ref.BooleanRef()
        val resolving = Ref.BooleanRef()

        val discoveryListener: NsdManager.DiscoveryListener =
            object : NsdManager.DiscoveryListener {
                override fun onStartDiscoveryFailed(serviceType: String?, errorCode: Int) {}
                override fun onStopDiscoveryFailed(serviceType: String?, errorCode: Int) {}
                override fun onDiscoveryStarted(serviceType: String?) {}
                override fun onDiscoveryStopped(serviceType: String?) {}

                override fun onServiceFound(serviceInfo: NsdServiceInfo?) {
                    if (serviceInfo == null) return
                    handler.post {
                        // Services reported after the scan has ended are dropped.
                        if (discoveryStopped.element) return@post
                        val key = serviceInfo.serviceName
                        // Deduplication is by service name, so a name reported twice is queued
                        // once, even after its first resolve has finished.
                        if (queuedKeys.add(key)) {
                            resolveQueue.add(serviceInfo)
                            resolveNext(nsdManager, handler, discoveryStopped, resolving,
                                resolveQueue, results)
                        }
                    }
                }

                override fun onServiceLost(serviceInfo: NsdServiceInfo?) {}
            }

        // Run 127.0.0.1:8090 probe in parallel (IO dispatcher)
        val probeDeferred = scope.async(Dispatchers.IO) { probe() }

        var started = false
        try {
            try {
                if (nsdManager != null) {
                    nsdManager.discoverServices(SERVICE_TYPE, NsdManager.PROTOCOL_DNS_SD, discoveryListener)
                    started = true
                }
            } catch (_: Exception) {
                // NSD unavailable — continue with probe-only
            }

            // The scan always lasts eight seconds; whatever has been resolved by then, plus the
            // probe result, is returned.
            delay(8_000)
            val probeResult = probeDeferred.await()
            // The probe entry is keyed by its URL and replaces any entry already stored under that
            // same key.
            if (probeResult != null) results[probeResult.url] = probeResult
            return results.values.toList()
        } finally {
            // Posted to the main looper so the flag and queue change on the same thread as the
            // found-callback tasks.
            handler.post {
                discoveryStopped.element = true
                resolveQueue.clear()
            }
            // Stopping is skipped when NsdManager was absent or discoverServices threw; a failure
            // to stop is ignored.
            if (started && nsdManager != null) {
                runCatching { nsdManager.stopServiceDiscovery(discoveryListener) }
            }
        }
    }

    companion object {
        /** The Java resolve tasks (ServiceFoundTask, ServiceResolvedTask) take the next queued service here. */
        @JvmStatic fun resolveNext(
            nsdManager: NsdManager?, handler: Handler, isStopped: Ref.BooleanRef, isResolving: Ref.BooleanRef,
            queue: ArrayDeque<NsdServiceInfo>, results: LinkedHashMap<String, Found>
        ) = app.nordavio.resolveNext(nsdManager, handler, isStopped, isResolving, queue, results)
    }
}

fun resolveNext(
    nsdManager: NsdManager?,
    handler: Handler,
    isStopped: Ref.BooleanRef,
    isResolving: Ref.BooleanRef,
    queue: ArrayDeque<NsdServiceInfo>,
    results: LinkedHashMap<String, Found>
) {
    // A call made while a resolve is in flight does nothing, so queued services wait for a later
    // call.
    if (isStopped.element || isResolving.element || queue.isEmpty() || nsdManager == null) return
    isResolving.element = true
    val next = queue.removeFirst()

    val resolveListener = ServiceResolveListener(nsdManager, handler, isResolving, isStopped, queue, results)
    try {
        nsdManager.resolveService(next, resolveListener)
    } catch (_: Exception) {
        isResolving.element = false
        // If resolveService throws, the flag is cleared and the next queued service is tried so
        // one bad entry does not stall the queue; each step removes an item, so this recursion
        // ends when the queue empties.
        resolveNext(nsdManager, handler, isStopped, isResolving, queue, results)
    }
}
