/*
 * Runs the actor search only when the "actors_enabled" preference is true; the preference defaults
 * to false. The search is given at most 15 seconds. The caller gets an ActorSearchResult in every
 * case: 3 when disabled, 1 on timeout or exception, otherwise the call's own result.
 */
package app.catalog

import android.content.Context
import kotlinx.coroutines.withTimeoutOrNull
import java.util.concurrent.CancellationException

internal class ActorSearchWithTimeout(
    private val repository: SearchRepository,
    private val query: String,
    private val apiKey: String,
) {
    suspend fun execute(): ActorSearchResult {
        if (!repository.appContext.applicationContext.getSharedPreferences("native_search_preferences", Context.MODE_PRIVATE).getBoolean("actors_enabled", false)) {
            return ActorSearchResult(null, 3)
        }
        // A timeout or error only marks the actor part as failed; the movie search goes on.
        return try {
            withTimeoutOrNull(15_000) {
                ActorSearchCall(repository, query, apiKey).execute()
            } ?: ActorSearchResult(null, 1)
        } catch (cause: CancellationException) {
            throw cause
        } catch (_: Exception) {
            ActorSearchResult(null, 1)
        }
    }
}
