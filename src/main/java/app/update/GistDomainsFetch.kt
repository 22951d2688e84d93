/*
 * Runs the repository's fetchGistDomains call under an 8000 ms timeout. A timeout becomes an empty
 * result marked gist_timeout instead of an exception.
 */
package app.update

import app.coroutines.DomainRepository
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.withTimeoutOrNull

class GistDomainsFetch(repository: DomainRepository) : suspend (CoroutineScope) -> DomainsFetchResult {
    val repository: DomainRepository
    init {
        this.repository = repository
    }

    override suspend fun invoke(scope: CoroutineScope): DomainsFetchResult {
        // withTimeoutOrNull returns null on timeout rather than throwing.
        var r: DomainsFetchResult? = withTimeoutOrNull(8000L, RemoteDomainsTask(repository))
        // a timed-out fetch yields an empty result with an error marker
        if (r == null) {
            r = DomainsFetchResult("gist_timeout", emptyList())
        }
        return r
    }
}
