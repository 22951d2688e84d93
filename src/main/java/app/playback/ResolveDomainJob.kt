/*
 * Picks a working manifest URL for a video by trying three tiers in turn. First come the embed
 * domain plus the filter domains, then the configured domains as filtered by the resolver, then
 * the root of fallbackUrl. Each tier returns its first hit, and an IOException is thrown when all
 * of them fail.
 */
package app.playback

import java.io.IOException
import okhttp3.HttpUrl.Companion.toHttpUrl

internal class ResolveDomainJob(
    private val resolver: DomainResolver,
    private val videoId: String,
    private val filters: List<String>,
    private val domains: List<String>,
    private val fallbackUrl: String,
) {

    suspend fun run(): String {
        val embedDomain = resolver.extractDomain(videoId)
        val embedDomains = listOfNotNull(embedDomain)
        val candidates = embedDomains + filters
        // Duplicates are removed ignoring case, and the embed domain is placed before the filters.
        val primary = DomainResolver.distinctIgnoreCase(candidates)
        val usable = resolver.filterCandidates(domains, primary)

        val pick1 = resolver.probeCandidates(primary, videoId)
        if (pick1 != null) return pick1.manifestUrl

        val pick2 = resolver.probeCandidates(usable, videoId)
        if (pick2 != null) return pick2.manifestUrl

        val fallback = (try {
            fallbackUrl.toHttpUrl()
        } catch (_: IllegalArgumentException) {
            null
        })
        if (fallback != null) {
            val toBuilder = fallback.newBuilder()
            toBuilder.encodedPath("/")
            toBuilder.query(null)
            toBuilder.fragment(null)
            val rootUrl = toBuilder.build()
            val domain = rootUrl.toString().removeSuffix("/")
            val url = DomainResolver.buildUrl(videoId, domain, fallback.scheme)
            if (url != null) {
                val selected = resolver.testDomain(domain, url)
                if (selected != null) return selected.manifestUrl
            }
        }
        throw IOException("Нет доступного видеодомена: не удалось загрузить манифест или первый сегмент")
    }
}
