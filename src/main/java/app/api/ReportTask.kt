/*
 * Holds the pooled lock chosen by permitIndex while starting discovery and selecting a base URL
 * from the given list with the parser. The lock is released in finally.
 */
package app.api


internal suspend fun reportTask(permitIndex: Int, discovery: AppApiDomainManager, client: ApiClient, instanceId: String, baseUrls: List<String>, fixedBaseUrl: String?, extra: ApiAuth, parser: (AppApiResponse) -> Boolean): ApiDomainBatchResponse? {
    val permit = AppApiDomainManager.clientPool[permitIndex]
    permit.lock()
    try {
        discovery.ensureStarted()
        return discovery.selectApiBaseUrl(client, instanceId, baseUrls, fixedBaseUrl, extra, parser)
    } finally {
        permit.unlock()
    }
}
