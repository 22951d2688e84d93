/*
 * Wraps a manager so that running the task triggers its initial probe.
 */
package app.api

internal class DiscoveryRefreshTask(
    private val discovery: AppApiDomainManager
) {
    suspend fun run() {
        discovery.runInitialProbe()
    }
}
