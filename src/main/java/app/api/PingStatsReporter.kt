/*
 * Sends one api_domain_ping stats event for a single PingResult while holding the shared mutex, so
 * reports that share it go out one at a time. The event carries the host, a description of the
 * base URL and any error, the elapsed time clamped to the Int range, and the status. A failed send
 * is logged and returned as a failed Result, not thrown.
 */
package app.api

import android.net.Uri
import android.util.Log
import app.playback3.StatsSender
import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class PingStatsReporter(
    private val probeLock: Mutex,
    private val domain: PingResult,
    private val reporter: StatsSender,
    private val baseUrl: String
) {
    suspend operator fun invoke(): Result<Unit> {
        return probeLock.withLock {
            val description = buildString {
                append("domain=").append(domain.baseUrl)
                domain.error?.let {
                    // Long errors are cut to 160 characters.
                    append("; error=").append(it.take(160))
                }
            }
            runCatching {
                val url = "$baseUrl/stats"
                reporter.sendStats(
                    url,
                    "api_domain_ping",
                    if (domain.error == null) "success" else "failure",
                    mapOf(
                        "host" to (Uri.parse(domain.baseUrl).host ?: ""),
                        "description" to description,
                        "time" to domain.elapsedMs.coerceIn(0L, Int.MAX_VALUE.toLong()).toString(),
                        "value" to domain.status.toString()
                    )
                )
            }.onFailure { t ->
                Log.w("AppApiDomainPingStats", "Unable to report ping for ${domain.baseUrl}", t)
            }
        }
    }
}
