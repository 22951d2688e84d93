/*
 * Picks healthy API domains in up to three tiers and stops at the first tier that finds any: saved
 * domains with a 15 s timeout, then the defaults at 7 s, then discovered domains at 7 s, with
 * unhealthy results merged across the tiers tried.
 */
package app.api

class DomainProbeCollector(private val repo: AppApiDomainManager) {
    suspend fun run(): ProbeRanking {
        // Saved entries that fail normalization are dropped and duplicates are removed before
        // probing.
        val storedDomains = repo.domainStore.savedEntries().map { repo.domainStore.toDomain(it) }
            .mapNotNull { AppApiDomainManager.normalizeDomain(it) }.distinct()
        val fastKnown = repo.probeDomainsFast(storedDomains, timeoutMs = 15_000L, onBatch = repo::publishProbeProgress)
        if ((fastKnown.healthy as List<*>).isNotEmpty()) return fastKnown
        val remoteApi = repo.probeDomainsFast(repo.defaultDomains(), timeoutMs = 7_000L, onBatch = repo::publishProbeProgress)
        if ((remoteApi.healthy as List<*>).isNotEmpty()) return ProbeRanking(remoteApi.healthy as List<*>, fastKnown.unhealthy as List<*> + remoteApi.unhealthy as List<*>)
        // Discovery is seeded from the saved domains; if this tier also finds nothing healthy, the
        // healthy list returned is empty.
        val discovered = repo.discoverDomains(storedDomains)
        val fastDiscovered = repo.probeDomainsFast(discovered, timeoutMs = 7_000L, onBatch = repo::publishProbeProgress)
        return ProbeRanking(fastDiscovered.healthy as List<*>, fastKnown.unhealthy as List<*> + remoteApi.unhealthy as List<*> + fastDiscovered.unhealthy as List<*>)
    }
}
