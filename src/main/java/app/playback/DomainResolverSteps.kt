package app.playback

/**
 * The names the resolver's steps (prepareInitial, recoverSequential, resolveFallback) call it by.
 */

/** The host[:port] of a URL, as the domain lists hold it. */
fun DomainResolver.extractDomain(url: String): String? = hostOf(url)

/** Probes the candidates; the first one, in list order, whose manifest and first chunk load. */
suspend fun DomainResolver.probeCandidates(domains: List<String>, videoUrl: String): DomainTestResult? =
    testDomains(domains, videoUrl)

fun DomainResolver.distinctIgnoreCase(values: List<String>): List<String> =
    DomainResolver.distinctIgnoreCase(values)

fun DomainResolver.normalizeOrigin(url: String): String? = DomainResolver.normalizeOrigin(url)

fun DomainResolver.buildUrl(source: String, domain: String, scheme: String?): String? =
    DomainResolver.buildUrl(source, domain, scheme)

/**
 * Falls back to the API's own origin as the video domain. forceApi lets the same origin be used
 * again (the current chunk failed on every video domain).
 */
fun DomainResolver.useApiDomain(request: VideoRequest, apiBaseUrl: String, forceApi: Boolean, reason: String?): VideoRequest? =
    useApiDomain(request, apiBaseUrl, failedThisChunk = forceApi, reason = reason)

/**
 * Re-bases every item onto the domain and records the probed manifest duration for the item at
 * index (a missing or non-positive duration leaves the item's own).
 */
fun DomainResolver.rebaseTiers(request: VideoRequest, domain: String, index: Int, manifestDurationMs: Long?): VideoRequest {
    val rebased = rebaseTiers(request, domain)
    if (manifestDurationMs == null || manifestDurationMs <= 0L) return rebased
    return rebased.copy(
        items = rebased.items.mapIndexed { i, item ->
            if (i == index) item.copy(manifestDurationMs = manifestDurationMs) else item
        },
    )
}
