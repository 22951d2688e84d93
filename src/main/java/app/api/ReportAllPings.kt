/*
 * Starts one PingStatsReporter per PingResult on the IO dispatcher and returns their Results in
 * input order. Send failures come back as failed Results, and the shared mutex sends one report at
 * a time.
 */
package app.api

import app.playback3.StatsSender
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Mutex

class ReportAllPings(
    private val domains: List<PingResult>,
    private val lock: Mutex,
    private val reporter: StatsSender,
    private val baseUrl: String
) {
    suspend operator fun invoke(scope: CoroutineScope): List<Result<Unit>> {
        return domains.map { domain ->
            scope.async(Dispatchers.IO) {
                PingStatsReporter(lock, domain, reporter, baseUrl).invoke()
            }
        }.awaitAll()
    }
}
