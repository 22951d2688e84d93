/*
 * Runs the movie search and the actor search concurrently in the given scope. The actor search is
 * started with async before the movie request is sent. It is awaited only after the movie response
 * arrives. Both results are then packed into a BrowseResult for page 1, with the has-more flag
 * false.
 */
package app.catalog

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.async

internal class MovieSearchCall(
    private val repository: SearchRepository,
    private val query: String,
    private val apiKey: String,
) {
    suspend fun execute(scope: CoroutineScope): BrowseResult {
        val actorsAsync = scope.async { ActorSearchWithTimeout(repository, query, apiKey).execute() }
        val encoded = repository.encodeQuery(query)
        val response = repository.apiClient.fetch(listOf("/search?q=$encoded"), apiKey)
        // Awaiting here lets both requests overlap. The total wait is the longer of the two rather
        // than their sum.
        val actorsResult = actorsAsync.await()
        return BrowseResult(
            response.apiBaseUrl,
            repository.parseResponse(response.bodies.first()),
            1,
            false,
            actorsResult.actors,
            actorsResult.failed,
        )
    }
}
