/*
 * Sends the request over candidate endpoints within 18 seconds; on timeout, retries once without a
 * limit over the refreshed domain list.
 */
package app.network.fetch

import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun DetailsRepository.fetchWithTimeout(
    apiPath: String?,
    path: String,
    request: List<Any?>,
): ApiResponse {
    manager.ensureStarted()
    val endpoints = manager.buildCandidates(apiPath)
    return withTimeoutOrNull(18000) {
        fetchRequest(endpoints,path,request)
    } ?: fetchInternal(manager.refreshDomains(
        endpoints
    ),path,request)
}
