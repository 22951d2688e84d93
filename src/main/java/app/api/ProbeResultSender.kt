/*
 * Fetches the domain plus path through ApiClient.fetch and sends the outcome and the milliseconds
 * elapsed since startedAt to the out channel.
 */
package app.api

import android.os.SystemClock
import kotlinx.coroutines.channels.Channel

class ProbeResultSender(private val repo: ApiClient, private val domain: String, private val headers: String, private val store: Map<String, String>, private val body: ApiAuth, private val transform: Boolean, private val out: Channel<HedgedAttempt>, private val startedAt: Long) {
    suspend fun run() = out.send(HedgedAttempt(domain, ApiClient.fetch(repo, domain + headers, store, body, true, transform), SystemClock.elapsedRealtime() - startedAt))
}
