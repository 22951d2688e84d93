/*
 * Runs one GET against the domains in list order and returns the first reply that isSuccess
 * accepts, or null once every attempt has failed. It starts the next domain in two cases: 3
 * seconds pass with no reply, or an attempt finishes without success. No more than five attempts
 * run at once. Each attempt runs ProbeResultSender on the IO dispatcher and posts to one unbounded
 * channel. Only this loop reads that channel and changes the counters, so they need no locking. On
 * success the reply is cached and the manager is told, then all other jobs and the channel are
 * cancelled.
 */
package app.api

import android.os.SystemClock
import android.util.Log
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch
import kotlinx.coroutines.withTimeoutOrNull
import java.util.ArrayDeque

/**
 * Hedged GET: sends requests to multiple domains, waits up to 3s for each,
 * then launches the next. The first success (valid response) cancels the rest.
 */
internal class HedgedGetRequest(
    private val domains: List<String>,
    private val resultHolder: kotlin.jvm.internal.Ref.ObjectRef<Any?>,
    private val fetcher: ApiClient,
    private val path: String,
    private val headers: Map<String, String>,
    private val stats: ApiAuth,
    private val manager: AppApiDomainManager,
    private val hedgeEnabled: Boolean,
    private val isSuccess: (AppApiResponse) -> Boolean
) {
    suspend fun invoke(scope: CoroutineScope): AppApiDomainResponse? {
        val queue = ArrayDeque(domains.toList())
        var running = 0
        var lastStartedAt = 0L
        val channel = Channel<HedgedAttempt>(Channel.UNLIMITED)
        val jobs = mutableListOf<Job>()
        val startTimes = mutableMapOf<String, Long>()

        fun launchNext() {
            val domain = queue.pollFirst() ?: return
            val domainStartedAt = SystemClock.elapsedRealtime()
            
            jobs.add(scope.launch(Dispatchers.IO) {
                ProbeResultSender(fetcher, domain, path, headers, stats, hedgeEnabled, channel, domainStartedAt).run()
            })
            
            running += 1
            startTimes[domain] = domainStartedAt
            // Despite its name, lastStartedAt holds the hedge deadline: 3000 ms after this launch.
            lastStartedAt = domainStartedAt + 3000L
            
            val shortPath = path.substringBefore('?')
            if (running > 1) {
                Log.d("AppApiDomainManager", "GET hedge path=$shortPath domain=$domain running=$running")
            }
        }

        launchNext()

        try {
            while (running > 0) {
                // At most 5 parallel attempts; otherwise wait for the next domain's hedge deadline
                val result = if (running < 5 && queue.isNotEmpty()) {
                    // Example: launched at 10_000, now 11_200, so it waits 1_800 ms; a deadline
                    // already passed gives 1 ms, so the next domain starts almost at once.
                    val waitMs = (lastStartedAt - SystemClock.elapsedRealtime()).coerceAtLeast(1L)
                    withTimeoutOrNull(waitMs) { channel.receive() }
                } else {
                    channel.receive()
                }
                // Null means the deadline passed with no reply, so running is left unchanged and
                // another domain starts.
                if (result == null) {
                    launchNext()
                    continue
                }
                running -= 1

                val domain = result.apiBaseUrl
                // If the entry is missing, as when a domain is listed twice, the start time falls
                // back to now minus the attempt's elapsed time.
                val startTime = startTimes.remove(domain)
                    ?: (SystemClock.elapsedRealtime() - result.elapsedMs)

                val response = AppApiDomainResponse(domain, result.response)
                // Set for every reply, so after a null return the holder still has the last failed
                // response.
                resultHolder.element = response

                // An isSuccess that throws counts as a failure.
                if (runCatching { isSuccess(result.response) }.getOrDefault(false)) {
                    fetcher.cacheResponse(domain + path, headers, stats, result.response)
                    manager.handleSuccess(domain, startTime, startTimes)
                    Log.d("AppApiDomainManager", "GET completed path=${path.substringBefore('?')} domain=$domain elapsed_ms=${result.elapsedMs}")
                    for (job in jobs) { job.cancel() }
                    channel.cancel()
                    return response
                }

                if (result.response.ok) {
                    manager.reportFailure(domain, null)
                } else {
                    manager.reportFailure(domain, result.response)
                }

                if (queue.isNotEmpty()) {
                    launchNext()
                }
            }
        } catch (t: Throwable) {
            for (job in jobs) { job.cancel() }
            channel.cancel()
            throw t
        }
        
        // If we exit here, all domains failed
        for (job in jobs) { job.cancel() }
        channel.cancel()
        return null
    }
}
