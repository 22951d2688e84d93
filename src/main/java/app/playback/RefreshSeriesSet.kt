/*
 * On the IO dispatcher, runs a ResolveFallbackCoroutine with the id set and the resolver's network
 * helper, domains, API, reserve domains and manifest URL, and returns whatever it yields.
 */
package app.playback

import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

class RefreshSeriesSet(
    private val refreshTarget: ManifestUrlResolver,
    private val requestId: String,
    private val idSet: LinkedHashSet<String>
) {
    suspend fun run(): Any? = withContext(Dispatchers.IO) {
        ResolveFallbackCoroutine(
            idSet,
            refreshTarget.networkHelper,
            refreshTarget.domains,
            refreshTarget.api,
            refreshTarget.reserveDomains,
            requestId,
            refreshTarget.manifestUrl
        ).invoke()
    }
}
