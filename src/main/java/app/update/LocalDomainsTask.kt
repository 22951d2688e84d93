/*
 * Adapts repository.fetchSourcecraftDomains to a suspend block over a CoroutineScope, so a caller
 * can run it under a timeout; the scope is unused.
 */
package app.update

import app.coroutines.DomainRepository
import kotlinx.coroutines.CoroutineScope

class LocalDomainsTask(repository: DomainRepository) : suspend (CoroutineScope) -> DomainsFetchResult {
    val repository: DomainRepository
    init {
        this.repository = repository
    }

    override suspend fun invoke(scope: CoroutineScope): DomainsFetchResult {
        return repository.fetchSourcecraftDomains()
    }
}
