/*
 * Adapts repository.fetchGistDomains to a suspend block over a CoroutineScope so it can run under
 * a timeout; the scope is ignored.
 */
package app.update

import app.coroutines.DomainRepository
import kotlinx.coroutines.CoroutineScope

class RemoteDomainsTask(repository: DomainRepository) : suspend (CoroutineScope) -> DomainsFetchResult {
    val repository: DomainRepository
    init {
        this.repository = repository
    }

    override suspend fun invoke(scope: CoroutineScope): DomainsFetchResult {
        return repository.fetchGistDomains()
    }
}
