package app.playback

import okhttp3.HttpUrl.Companion.toHttpUrlOrNull

private fun originOf(url: String): String? {
    val parsed = url.toHttpUrlOrNull() ?: return null
    return "${parsed.scheme}://${parsed.host}:${parsed.port}"
}

internal suspend fun DomainResolver.resolveFallback(
    webDomainOrigins: LinkedHashSet<String>,
    domains: List<String>,
    baseUrl: String,
    reserveDomains: List<String>,
    failedUrl: String,
    fallbackBaseUrl: String
): String? {
    // Origin của các web domain — domain nào trỏ tới các origin này thì bỏ qua
    val webOrigins = webDomainOrigins.mapNotNull { originOf(it) }.toSet()
    val proposedHost = extractDomain(baseUrl)
    val fallbackDomains = distinctIgnoreCase(domains + listOfNotNull(proposedHost))
    val candidateReserveDomains = filterCandidates(reserveDomains, fallbackDomains)
    val allDomains = fallbackDomains + candidateReserveDomains

    // Domain hiện tại là domain mà failedUrl đang dùng
    currentDomain = allDomains.firstOrNull { domain ->
        buildUrl(baseUrl, domain, null)?.let { originOf(it) } == originOf(failedUrl)
    } ?: normalizeOrigin(failedUrl)
    // Marked before prioritizing so the search below skips it.
    currentDomain?.let { markFailed(it) }
    val prioritizedDomains = prioritizeCurrent(fallbackDomains)
    // Tìm domain khả dụng, bỏ qua domain đã lỗi và domain trỏ tới web origin
    val newDomain = prioritizedDomains.firstNotNullOfOrNull { domain ->
        val url = buildUrl(baseUrl, domain, null) ?: return@firstNotNullOfOrNull null
        if (isFailed(domain)) return@firstNotNullOfOrNull null
        if (originOf(url) in webOrigins) return@firstNotNullOfOrNull null
        testDomain(domain, baseUrl)
    }
        ?: prioritizeCurrent(candidateReserveDomains).firstNotNullOfOrNull { domain ->
            val url = buildUrl(baseUrl, domain, null) ?: return@firstNotNullOfOrNull null
            if (isFailed(domain)) return@firstNotNullOfOrNull null
            if (originOf(url) in webOrigins) return@firstNotNullOfOrNull null
            testDomain(domain, baseUrl)
        }
    if (newDomain != null) {
        currentDomain = newDomain.domain
        currentOrigin = null
        return newDomain.manifestUrl
    }
    // Không còn domain nào dùng được — thử origin của fallbackBaseUrl làm phương án cuối
    val parsed = fallbackBaseUrl.toHttpUrlOrNull() ?: return null
    val fallbackOrigin = parsed.newBuilder().encodedPath("/").query(null).fragment(null).build().toString().removeSuffix("/")
    val fallbackUrl = buildUrl(baseUrl, fallbackOrigin, parsed.scheme) ?: return null
    if (originOf(fallbackUrl) in webOrigins) {
        return null
    }
    // Origin này đã được thử ở lần trước
    if (currentOrigin == fallbackOrigin) {
        return null
    }
    currentOrigin = fallbackOrigin
    val fallbackDomain = (if (parsed.scheme == "http") fallbackOrigin else normalizeOrigin(fallbackOrigin))
        ?.let { fallbackOrigin -> testDomain(fallbackOrigin, fallbackUrl) }
        ?: return null
    return fallbackDomain.manifestUrl
}
