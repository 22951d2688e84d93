/*
 * Runs the /country probe against a list of distinct base paths, with at most five fetches in
 * flight. Each result is added to collected. After every JSON success, the callback receives all
 * successful bases so far, fastest first, so it may be called several times with a growing list.
 * Each finished fetch launches the next pending path. Once none are active, leftover jobs are
 * cancelled and the channel closed.
 */
package app.api

import java.util.ArrayDeque
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.channels.Channel
import kotlinx.coroutines.launch

class BatchFetchCoroutine(
    private val paths: List<String>,
    private val collected: ArrayList<HedgedAttempt>,
    private val service: AppApiDomainManager,
    private val callback: (List<String>?) -> Unit,
    private val api: ApiClient
) {

    /**
     * As an extension of CoroutineScope, the launched fetches become children of the caller's
     * scope.
     */
    suspend fun CoroutineScope.run() {
        val pending = ArrayDeque<String>(paths.distinct())
        // An unlimited channel means a finished fetch never suspends on send.
        val results = Channel<HedgedAttempt>(Channel.UNLIMITED)
        val jobs = mutableListOf<Job>()
        var active = 0
        // With 7 paths, five start here and two wait in the queue.
        repeat(minOf(5, pending.size)) {
            if (launchNextFetch(pending, jobs, this, api, results)) active++
        }
        try {
            while (active > 0) {
                val attempt = results.receive()
                collected.add(attempt)
                if (service.isJsonSuccess(attempt.response)) {
                    val bases = collected
                        .filter { service.isJsonSuccess(it.response) }
                        .sortedWith(compareBy { it.elapsedMs })
                        .map { it.apiBaseUrl }
                    callback(bases)
                }
                active--
                if (launchNextFetch(pending, jobs, this, api, results)) active++
            }
        } finally {
            // This also runs when receive is cancelled or the callback throws.
            jobs.forEach(Job::cancel)
            results.close()
        }
    }

    companion object {
        /**
         * Returns false when the queue is empty, so active counts only jobs actually launched.
         */
        private fun launchNextFetch(
            deque: ArrayDeque<String>,
            list: MutableList<Job>,
            scope: CoroutineScope,
            api: ApiClient,
            channel: Channel<HedgedAttempt>
        ): Boolean {
            val path = deque.pollFirst() ?: return false
            list += scope.launch(Dispatchers.IO) {
                CountryFetchCoroutine(path, api, channel).run()
            }
            return true
        }
    }
}
