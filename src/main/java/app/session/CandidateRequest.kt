/*
 * Sends a JSON POST to one API path across a list of base URLs, moving to the next only on network
 * failures. tokenStore builds the list, seeded with cachedEmail when UrlPolicy allows it. A
 * success records the winning URL in tokenStore and cachedEmail. If every candidate fails with a
 * network error, refreshDomains supplies one more list to try.
 */
package app.session

import app.api.ApiClient
import app.api.NoAuth
import app.api.UrlPolicy
import org.json.JSONObject

// Picks a base URL, tries candidates until one works, and throws NativeAuthException when none does.
internal suspend fun AuthApiClient.requestWithCandidates(
    endpoint: String,
    params: JSONObject,
    authenticated: Boolean,
): JSONObject {
    tokenStore.ensureStarted()
    val path = if (endpoint.startsWith('/')) endpoint else "/$endpoint"
    // Trailing slashes are stripped so joining with path never doubles a slash; a value UrlPolicy
    // rejects becomes null.
    val baseUrl = cachedEmail.trim().trimEnd('/').let { raw ->
        if (UrlPolicy.isAllowedBaseUrl(raw)) raw else null
    }
    val candidates = tokenStore.buildCandidates(baseUrl)
    var error = "no_api_candidates"

    // Returns the first successful response, or null once every candidate failed with a network error.
    suspend fun tryCandidates(candidateList: List<String>): JSONObject? {
        for (candidate in candidateList) {
            val response = ApiClient.postJson(
                networkClient,
                candidate + path,
                params.toString(),
                if (authenticated) NoAuth.INSTANCE else mutex,
            )
            // A blank body becomes an empty object; unparsable text is kept as message, cut to 300
            // characters.
            val json = if (response.body.isBlank()) {
                JSONObject()
            } else {
                runCatching { JSONObject(response.body) }
                    .getOrElse { JSONObject().put("message", response.body.take(300)) }
            }
            if (response.ok) {
                tokenStore.setActiveUrl(candidate)
                // An HTTP success whose body has "ok": false still throws; a missing "ok" counts
                // as true.
                if (!json.optBoolean("ok", true)) throw AuthApiClient.buildError(json, "api_error")
                cachedEmail = candidate
                return json
            }

            // Other 4xx codes are final: the candidate is marked active and the error is thrown,
            // while 408, 429 and 5xx fall through.
            if (response.status in 400..499 && response.status != 408 && response.status != 429) {
                val message = response.error ?: ("http_" + response.status)
                tokenStore.setActiveUrl(candidate)
                throw AuthApiClient.buildError(json, message)
            }

            tokenStore.reportFailure(candidate, response)
            error = response.error ?: ("http_" + response.status)
            // Only network errors move on to the next candidate; any other failure throws at once.
            if (!tokenStore.isNetworkError(response)) {
                throw NativeAuthException(error, error)
            }
        }
        return null
    }

    val first = tryCandidates(candidates)
    if (first != null) return first
    val refreshed = tokenStore.refreshDomains(candidates)
    // The thrown message is the last recorded failure's message.
    return tryCandidates(refreshed) ?: throw NativeAuthException(error, error)
}
