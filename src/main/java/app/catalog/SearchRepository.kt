/*
 * Builds catalog requests and sends them through a DetailsRepository client. fetchCategories turns
 * BrowseFilters into a /list/categories query with clamped paging, ratings and years. searchMovies
 * trims the query and hands it to MovieSearchCall, which also starts the actor search. Movie
 * bodies are parsed by parseResponse, which turns any parse failure into ApiException. encodeQuery
 * and apiClient are shared with the search call classes.
 */
package app.catalog

import android.content.Context
import app.network.fetch.DetailsRepository
import app.media.ApiException
import app.player.PlayerUtils
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.coroutineScope
import kotlinx.coroutines.withContext
import java.net.URLEncoder

internal class SearchRepository(context: Context) {
    val appContext = context.applicationContext
    val apiClient = DetailsRepository(context.applicationContext)
    fun encodeQuery(value: String): String {
        // Uses form encoding: "new york" becomes "new+york" and the commas in joined lists become
        // %2C.
        return URLEncoder.encode(value, "UTF-8")
    }

        suspend fun fetchCategories(
        filters: BrowseFilters,
        page: Int,
        limit: Int,
        apiKey: String,
    ): BrowseResult {
        // Page 0 becomes 1; a limit of 100 becomes 50, and a limit of 0 becomes 1.
        val fetchPage = page.coerceAtLeast(1)
        val fetchLimit = limit.coerceIn(1, 50)
        val kpMin = filters.kpMin.coerceIn(0.0, 10.0)
        // Each maximum is clamped against its already clamped minimum, so an inverted range
        // collapses. For example, kpMin 7 with kpMax 5 sends kpMin=7 and kpMax=7.
        val kpMax = filters.kpMax.coerceIn(kpMin, 10.0)
        val imdbMin = filters.imdbMin.coerceIn(0.0, 10.0)
        val imdbMax = filters.imdbMax.coerceIn(imdbMin, 10.0)
        val yearFrom = filters.yearFrom.coerceIn(1895, 2030)
        // Years follow the same rule within 1895..2030: yearFrom 2010 with yearTo 2000 gives
        // yearTo 2010.
        val yearTo = filters.yearTo.coerceIn(yearFrom, 2030)
        // Trimmed blank entries are dropped, and an empty list becomes "all". For example, ["
        // drama ", ""] gives "drama".
        val categories = filters.categories.map { it.trim() }.filter { it.isNotEmpty() }.ifEmpty { listOf("all") }.joinToString(",")
        val requestPath = buildString {
            append("/list/categories?")
            append("category=").append(encodeQuery(categories))
            append("&page=").append(fetchPage)
            append("&limit=").append(fetchLimit)
            append("&sort=").append(encodeQuery(filters.sort))
            if (filters.popular) append("&last=true")
            if (filters.qualities.isNotEmpty()) append("&quality=").append(encodeQuery(filters.qualities.joinToString(",")))
            if (filters.genres.isNotEmpty()) append("&genre=").append(encodeQuery(filters.genres.joinToString(",")))
            if (filters.countries.isNotEmpty()) append("&country=").append(encodeQuery(filters.countries.joinToString(",")))
            if (filters.exceptCountries.isNotEmpty()) append("&exceptCountry=").append(encodeQuery(filters.exceptCountries.joinToString(",")))
            // Bounds left at their limits (0, 10, 1895, 2030) are omitted, so only narrowed ranges
            // reach the query.
            if (kpMin > 0.0) append("&kpMin=").append(kpMin)
            if (kpMax < 10.0) append("&kpMax=").append(kpMax)
            if (imdbMin > 0.0) append("&imdbMin=").append(imdbMin)
            if (imdbMax < 10.0) append("&imdbMax=").append(imdbMax)
            if (yearFrom > 1895) append("&yearFrom=").append(yearFrom)
            if (yearTo < 2030) append("&yearTo=").append(yearTo)
        }
        val response = apiClient.fetch(listOf(requestPath), apiKey)
        // JSON parsing runs on Dispatchers.Default rather than the caller's dispatcher.
        val movies = withContext(Dispatchers.Default) { parseResponse(response.bodies.first()) }
        return BrowseResult(
            response.apiBaseUrl,
            movies,
            fetchPage,
            movies.size >= fetchLimit,
            emptyList(),
            false,
        )
    }

        suspend fun searchMovies(query: String, apiKey: String): BrowseResult {
        val normalizedQuery = query.trim()
        // A blank query fails before any request is sent.
        if (normalizedQuery.isBlank()) throw IllegalArgumentException("пустой поисковый запрос")
        // coroutineScope gives MovieSearchCall a scope, so the async actor search belongs to this
        // call and finishes before it returns.
        return coroutineScope { MovieSearchCall(this@SearchRepository, normalizedQuery, apiKey).execute(this) }
    }

    /**
     * Any exception from PlayerUtils.parseItems is replaced by ApiException with code 0 and a
     * fixed message.
     */
    fun parseResponse(json: String) = runCatching {
        PlayerUtils.parseItems(json)
    }.getOrElse { throw ApiException(0, "ошибка ответа API") }
}
