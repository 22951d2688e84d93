/*
 * Fetches candidate domains from two sources at once in the caller's scope, each under its own
 * timeout, and merges them into one normalized list without duplicates. lastError is cleared at
 * the start and set only when the merged list is empty.
 */
package app.update

import android.util.Log
import app.coroutines.DomainRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll

class DomainRepositoryLoader(val repository: DomainRepository) : suspend (CoroutineScope) -> List<String> {
    override suspend fun invoke(scope: CoroutineScope): List<String> {
        repository.lastError = null
        val async = scope.async(block = GistDomainsFetch(repository))
        val async2 = scope.async(block = SourcecraftDomainsFetch(repository))
        // Waits for both fetches; the results keep the launch order.
        val results = awaitAll(async, async2)
        val collected = ArrayList<String>()
        for (result in results) {
            collected.addAll(result.domains)
        }
        val normalized = collected.map { repository.normalizeDomain(it) }
        // Domains that normalize to an empty string are dropped, and distinct keeps the first
        // occurrence in order.
        val uniqueDomains =
                normalized
                        .filter { it.length > 0 }
                        .distinct()

        // Blank errors are ignored, so a timeout marker plus a blank error gives lastError equal
        // to that marker alone.
        val errors = results.mapNotNull { it.error }.filter { !it.isBlank() }
        // errors are only kept when no source delivered a domain
        if (uniqueDomains.isEmpty() && errors.isNotEmpty()) {
            repository.lastError = errors.joinToString(";")
        }
        Log.d(
                "DomainRepository",
                "Remote candidate domains: $uniqueDomains"
            )
        return uniqueDomains
    }
}
