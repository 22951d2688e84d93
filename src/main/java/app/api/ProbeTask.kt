/*
 * Holds the pooled lock chosen by permitIndex while starting discovery and resolving a base URL
 * with retries. The lock is released in finally, even when resolution throws.
 */
package app.api


internal suspend fun probeTask(permitIndex: Int, discovery: AppApiDomainManager, client: ApiClient, instanceId: String, fixedBaseUrl: String?, extra: ApiAuth, forceRefresh: Boolean, retryPredicate: (AppApiResponse) -> Boolean): AppApiDomainResponse? {
    val permit = AppApiDomainManager.clientPool[permitIndex]
    permit.lock()
    try {
        discovery.ensureStarted()
        return discovery.resolveWithRetry(client, instanceId, fixedBaseUrl, emptyMap(), extra, forceRefresh, retryPredicate)
    } finally {
        permit.unlock()
    }
}
