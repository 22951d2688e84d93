package app.network.fetch

import app.api.UrlPolicy

/**
 * Requests each of [paths] in turn using [manager], passing the API base URL of each response
 * on to the next request, and returns the last base URL with all response bodies.
 *
 * Throws [IllegalArgumentException] if no paths are provided and [IllegalStateException]
 * if no API endpoint is available or a response is not usable.
 *
 * @param apiPath Optional API base URL to start with.
 * @return [ApiResponse] containing endpoint information and response bodies.
 */
internal suspend fun DetailsRepository.fetchFirstUsable(
    paths: List<String>,
    apiPath: String?,
): ApiResponse {
    require(paths.isNotEmpty()) { "API paths are empty" }

    // The whole trimmed value is kept. A value the policy rejects becomes null.
    var hostHint = apiPath?.trim()?.takeIf(UrlPolicy::isAllowedBaseUrl)

    val responses = paths.map { path ->
        val apiResponse =
            manager.sendRequest(client, path, hostHint, options, ::isUsableJsonResponse)
                ?: error("нет доступного API")

        val response = apiResponse.response

        // One unusable response aborts the whole call, and no partial list is returned.
        check(isUsableJsonResponse(response)) { response.error ?: "ошибка API ${response.status}" }

        // Each later request starts from the base URL the previous response reported.
        hostHint = apiResponse.apiBaseUrl

        response.body
    }

    return ApiResponse(hostHint.orEmpty(), responses)
}
