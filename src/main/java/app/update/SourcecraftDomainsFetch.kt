/*
 * Runs the repository's fetchSourcecraftDomains call under an 8000 ms timeout. A timeout becomes
 * an empty result marked sourcecraft_timeout instead of an exception.
 */
package app.update

import app.coroutines.DomainRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

class SourcecraftDomainsFetch(repository: DomainRepository) : suspend (CoroutineScope) -> DomainsFetchResult {
    val repository: DomainRepository
    init {
        this.repository = repository
    }

    override suspend fun invoke(scope: CoroutineScope): DomainsFetchResult {
        // withTimeoutOrNull returns null on timeout, which the check below replaces.
        var r: DomainsFetchResult? = withTimeoutOrNull(8000L, LocalDomainsTask(repository))
        // a timed-out fetch yields an empty result with an error marker
        if (r == null) {
            r = DomainsFetchResult("sourcecraft_timeout", emptyList())
        }
        return r
    }
}
