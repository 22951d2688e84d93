/*
 * Starts one ProbeDomain per domain on the IO dispatcher and returns the PingResults in input
 * order; the shared mutex lets only one probe run at a time.
 */
package app.api

import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.async
import kotlinx.coroutines.awaitAll
import kotlinx.coroutines.sync.Mutex

class ProbeAllDomains(
    private val domains: List<String>,
    private val lock: Mutex,
    private val fetcher: ApiClient
) {
    suspend operator fun invoke(scope: CoroutineScope): List<PingResult> {
        return domains.map { domain ->
            scope.async(Dispatchers.IO) {
                ProbeDomain(lock, fetcher, domain).invoke()
            }
        }.awaitAll()
    }
}
