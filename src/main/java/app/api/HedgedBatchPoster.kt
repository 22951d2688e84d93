/*
 * Posts one batch with hedging: one domain starts, and another is added whenever none reports
 * within 3 s, up to 5 at once. Attempts report through an unlimited channel. The first result
 * whose responses all pass headers is recorded as a success and returned. Every other result is
 * recorded as a failure and replaced by the next queued domain.
 */
package app.api

import android.os.SystemClock
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.ArrayDeque
import kotlin.jvm.internal.Ref

class HedgedBatchPoster(private val domains: List<String>, private val store: Ref.ObjectRef<Any?>, private val items: List<String>, private val storage: AppApiDomainManager, private val postPath: String, private val client: ApiClient, private val body: ApiAuth, private val headers: (AppApiResponse) -> Boolean) {
    private var ch: Channel<HedgedBatchAttempt>? = null; private var queue: ArrayDeque<String>? = null; private var jobs: MutableList<Job>? = null; private var starts: MutableMap<String, Long>? = null
    private var inFlight: Ref.IntRef? = null; private var nextHedgeAt: Ref.LongRef? = null; private var url: CoroutineScope? = null

    private fun dispatchHedge() {
        val domain = queue!!.pollFirst() ?: return
        val started = SystemClock.elapsedRealtime()
        jobs!! += url!!.launch(Dispatchers.IO) { MeasureLatencies(items, client, domain, postPath, body, ch!!, started, headers).run() }
        // Each dispatch moves the next hedge deadline to 3 s after its own start, so a start at
        // 10000 ms sets it to 13000 ms.
        inFlight!!.element++; starts!![domain] = started; nextHedgeAt!!.element = started + 3000L
        if (inFlight!!.element > 1) android.util.Log.d("AppApiDomainManager", "POST batch hedge path=$postPath domain=$domain running=${inFlight!!.element}")
    }

    suspend fun run(scope: CoroutineScope): Any? {
        queue = ArrayDeque(domains.distinct()); jobs = arrayListOf()
        ch = Channel(Channel.UNLIMITED)
        starts = mutableMapOf(); inFlight = Ref.IntRef(); nextHedgeAt = Ref.LongRef(); url = scope
        dispatchHedge()
        try {
            while (inFlight!!.element > 0) {
                // The loop waits with a timeout only while another domain can still start. The
                // wait is at least 1 ms, so a deadline that has already passed times out almost at
                // once.
                val r = if (inFlight!!.element < 5 && !queue!!.isEmpty()) { val waitMs = (nextHedgeAt!!.element - SystemClock.elapsedRealtime()).coerceAtLeast(1L); withTimeoutOrNull(waitMs) { ch!!.receive() } } else ch!!.receive()
                // Nothing arrived before the hedge deadline: start the next domain
                if (r == null) { dispatchHedge(); continue }
                // store keeps the latest result even when it fails. The start time falls back to
                // now minus the attempt's elapsed time.
                inFlight!!.element--; val start = starts!!.remove(r.apiBaseUrl) ?: (SystemClock.elapsedRealtime() - r.elapsedMs); store.element = ApiDomainBatchResponse(r.apiBaseUrl, r.responses)
                if (r.responses.size == items.size) {
                    if (r.responses.all { runCatching { headers.invoke(it as AppApiResponse) }.getOrDefault(false) }) {
                        storage.recordSuccess(r.apiBaseUrl, start, starts!!); android.util.Log.d("AppApiDomainManager", "POST batch completed path=$postPath domain=${r.apiBaseUrl} elapsed_ms=${r.elapsedMs}")
                        val out = store.element; return out
                    }
                }
                // A response whose headers check throws counts as failing. That response is passed
                // to recordFailure only when it is not ok.
                val failed = (r.responses.firstOrNull { !runCatching { headers.invoke(it as AppApiResponse) }.getOrDefault(false) } as AppApiResponse?)
                if (failed != null && !failed.ok) storage.recordFailure(r.apiBaseUrl, failed) else storage.recordFailure(r.apiBaseUrl, null)
                if (!queue!!.isEmpty()) dispatchHedge()
            }
            return null
        } finally {
            // Cancels the attempts that are still running, both after a winner returns and after
            // the loop ends.
            jobs!!.forEach { it.cancel() }; ch!!.close()
        }
    }
}
