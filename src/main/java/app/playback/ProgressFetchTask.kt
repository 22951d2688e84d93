/*
 * Fetches stored progress for one item without authorization, preferring the given token as the
 * source.
 */
package app.playback

import app.api.NoAuth
import app.api.sendRequest

internal suspend fun progressFetchTask(
    client: FavoriteSyncClient,
    id: Int,
    token: String,
): MediaWatchProgress? {
    val response = client.store.sendRequest(
        base = client.httpClient,
        path = "/sync/progress?id=$id",
        preferredSource = token,
        credentialMode = NoAuth.INSTANCE,
        retryPolicy = client.store::isJsonSuccess,
    )
    // Only an ok response with a non-blank body is parsed, and a parse failure also yields null.
    val body = response?.response?.takeIf { it.ok }?.body
    return if (body.isNullOrBlank()) {
        null
    } else {
        runCatching {
            client.parseProgress(body, id)
        }.getOrNull()
    }
}
