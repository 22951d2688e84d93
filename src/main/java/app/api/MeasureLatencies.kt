/*
 * Posts prefix plus suffix to each host in turn and keeps every response until the predicate
 * rejects one or throws. It then sends one HedgedBatchAttempt to the reporter with the time
 * elapsed since startTime, the prefix and the collected responses.
 */
package app.api

import android.os.SystemClock
import kotlinx.coroutines.channels.Channel

class MeasureLatencies(
    private val hosts: List<String>,
    private val client: ApiClient,
    private val prefix: String,
    private val suffix: String,
    private val callback: ApiAuth,
    private val reporter: Channel<HedgedBatchAttempt>,
    private val startTime: Long,
    private val predicate: (AppApiResponse) -> Boolean,
) {
    suspend fun run() {
        // Holds at most hosts.size responses, including the one that stopped the loop, and none
        // only when hosts is empty.
        val responses = ArrayList<AppApiResponse>(hosts.size)
        for (host in hosts) {
            val response = ApiClient.postJson(client, prefix + suffix, host, callback)
            responses.add(response)
            // A predicate that throws counts as a request to stop.
            val shouldContinue = runCatching { predicate(response) }.getOrDefault(false)
            if (!shouldContinue) {
                break
            }
        }
        // The report is sent whether the loop stopped early or not, and send suspends until the
        // channel accepts it; startTime must come from SystemClock.elapsedRealtime for the
        // difference to be a duration.
        reporter.send(
            HedgedBatchAttempt(
                SystemClock.elapsedRealtime() - startTime,
                prefix,
                responses,
            )
        )
    }
}
