/*
 * Sends POST bodies through the generic timed fetch, or, for the info/batch path only, as one
 * concurrent batch on a hashed slot that must return a usable reply per body.
 */
package app.network.fetch

import app.api.AppApiDomainManager
import app.api.AppApiResponse
import app.api.UrlPolicy
import app.api.reportTask
import kotlinx.coroutines.withTimeoutOrNull

internal suspend fun DetailsRepository.postBatch(
    apiPath: String?,
    path: String,
    request: List<Any?>,
): ApiResponse {
    require(request.isNotEmpty()) {
        "API request bodies are empty"
    }

    val hostHint = apiPath?.trim()?.takeIf(UrlPolicy::isAllowedBaseUrl)
    // The leading slash and query are ignored, so "/info/batch?x=1" and "info/batch" both take the
    // batch route.
    if (path.substringBefore('?').removePrefix("/") != "info/batch") {
        // This 30-second cap also covers fetchWithTimeout's unlimited retry.
        return withTimeoutOrNull(30_000L) { fetchWithTimeout(hostHint, path, request) }
            ?: error("нет доступного API")
    }
    require(request.isNotEmpty()) {
        "API request bodies are empty"
    }
    val batchPath = if (path.startsWith('/')) path else "/".plus(path)
    require(batchPath.substringBefore('?') == "/info/batch") {
        "Only read-only /info/batch may use concurrent POST requests"
    }

    // Picks one of the manager's batch slots from a hash of the path and the request bodies
    val slot = (("POST_BATCH|" + batchPath + "|" + request.hashCode()).hashCode() and 0x7fffffff) %
        // Masking the sign bit keeps the remainder non-negative, so the index falls in 0 until
        // batchSlots.size.
        AppApiDomainManager.batchSlots.size

    val response = withTimeoutOrNull(30_000L) {
        reportTask(slot, manager, client, batchPath, request.map { it.toString() }, hostHint, options, this@postBatch::isUsableJsonResponse)
    } ?: error("нет доступного API")

    val batchResponse = response.responses.map { it as AppApiResponse }
    // A short or failed batch raises IllegalStateException.
    check(batchResponse.size == request.size && batchResponse.all(this@postBatch::isUsableJsonResponse)) {
        "ошибка ответа API"
    }
    return ApiResponse(
        response.apiBaseUrl,
        batchResponse.map { it.body },
    )
}
