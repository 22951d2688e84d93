/*
 * Runs ApiDomainPinger.probeHost for one domain while holding the given mutex, so probes that
 * share it never overlap.
 */
package app.api

import kotlinx.coroutines.sync.Mutex
import kotlinx.coroutines.sync.withLock

class ProbeDomain(
    private val lock: Mutex,
    private val fetcher: ApiClient,
    private val domainName: String
) {
    suspend operator fun invoke(): PingResult {
        return lock.withLock {
            ApiDomainPinger.probeHost(fetcher, domainName)
        }
    }
}
