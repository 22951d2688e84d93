/*
 * Races a domain test across all hosts and returns the first non-null result. It returns null when
 * the list is empty or every test yields null.
 */
package app.playback

import kotlinx.coroutines.CompletableDeferred
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.launch

internal suspend fun CoroutineScope.resolveAllTask(
    activeHosts: List<String>,
    resolver: DomainResolver,
    videoId: String,
): DomainTestResult? {
    if (activeHosts.isEmpty()) {
        return null
    }
    val winner = CompletableDeferred<DomainTestResult?>()
    val probeJobs =
        activeHosts.map { host ->
            async(Dispatchers.IO) {
                resolver.testDomain(host, videoId)?.let(winner::complete)
            }
        }
    // Completes with null only when no probe succeeded, because complete is ignored once a winner
    // exists.
    launch {
        probeJobs.awaitAll()
        winner.complete(null)
    }
    return try {
        winner.await()
    } finally {
        // Any probes still running are cancelled once a result is in.
        probeJobs.forEach { it.cancel() }
    }
}
