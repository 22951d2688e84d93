/*
 * Passes endpoints, path and bodies unchanged to fetchInternal, returning its result.
 */
package app.network.fetch

internal suspend fun DetailsRepository.fetchRequest(
    endpoints: List<String>,
    path: String,
    request: List<Any?>,
): ApiResponse = fetchInternal(endpoints, path, request)
