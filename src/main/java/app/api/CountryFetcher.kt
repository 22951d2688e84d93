/*
 * Requests the country endpoint under the base URL via ApiClient.fetch, with a no-cache header and
 * a new BasicAuth.
 */
package app.api

class CountryFetcher(
    private val baseUrl: String,
    private val client: ApiClient
) {
    suspend operator fun invoke(): Any? {
        val url = "$baseUrl/country"
        val headers = mapOf("Cache-Control" to "no-cache")
        return ApiClient.fetch(client, url, headers, BasicAuth())
    }
}
