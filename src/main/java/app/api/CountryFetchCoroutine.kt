/*
 * Times one no-cache GET of path/country on the elapsedRealtime clock and sends the response with
 * its duration to the shared channel.
 */
package app.api

import android.os.SystemClock
import kotlinx.coroutines.channels.Channel

class CountryFetchCoroutine(
    private val path: String,
    private val api: ApiClient,
    private val results: Channel<HedgedAttempt>
) {

    suspend fun run() {
        val start = SystemClock.elapsedRealtime()
        val response = ApiClient.fetch(api, "$path/country", mapOf("Cache-Control" to "no-cache"), BasicAuth())
        val elapsed = SystemClock.elapsedRealtime() - start
        results.send(HedgedAttempt(path, response, elapsed))
    }
}
