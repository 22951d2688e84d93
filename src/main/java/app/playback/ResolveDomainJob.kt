package app.playback

import java.io.IOException

internal class ResolveDomainJob(
    private val resolver: DomainResolver,
    private val videoId: String,
    private val filters: List<String>,
    private val domains: List<String>,
    private val fallbackUrl: String,
) {

    suspend fun run(): String {
        val embedDomain = DomainResolver.extractDomain(resolver, videoId)
        val embedDomains = S3.n_2.y0(embedDomain)
        val candidates = S3.m_2.e1(embedDomains, filters)
        val primary = DomainResolver.distinctIgnoreCase(candidates)
        val usable = DomainResolver.filterCandidates(resolver, domains, primary)

        // Order of tries: primary candidates, then the filtered usable list, then the fallback
        // URL's domain.
        val pick1 = DomainResolver.probeCandidates(resolver, primary, videoId)
        if (pick1 != null) return pick1.manifestUrl

        val pick2 = DomainResolver.probeCandidates(resolver, usable, videoId)
        if (pick2 != null) return pick2.manifestUrl

        // An unparseable fallbackUrl yields null, skipping straight to the exception.
        val fallback = (try {
            val b = H4.p_2()
            b.g(null, fallbackUrl)
            b.c()
        } catch (_: IllegalArgumentException) {
            null
        })
        if (fallback != null) {
            val toBuilder = fallback.f()
            toBuilder.e("/")
            toBuilder.g = null
            toBuilder.h = null
            val rootUrl = toBuilder.c()
            // The domain comes from the fallback reduced to path "/", and must pass the same test
            // as the other candidates.
            val domain = q4.k.P0(rootUrl.i, "/")
            val url = DomainResolver.buildUrl(videoId, domain, fallback.a)
            if (url != null) {
                val selected = DomainResolver.testDomain(resolver, domain, url)
                if (selected != null) return selected.manifestUrl
            }
        }
        // Reached when every probe fails or the fallback cannot be used.
        throw IOException("Нет доступного видеодомена: не удалось загрузить манифест или первый сегмент")
    }
}
