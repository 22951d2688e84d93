/*
 * Chooses a reachable video host for the selected item before playback starts and rewrites the
 * request onto it. Candidates are the original URL's host followed by the item's domains,
 * deduplicated ignoring case, and reserve domains are derived from them through filterCandidates.
 * A current domain that is still listed and not failed is tested first and kept if it answers;
 * otherwise main domains are probed, then reserve ones. On success the domain goes into
 * currentDomain, currentOrigin is cleared and the tiers are rebased. If every domain fails,
 * useApiDomain is called with forceApi set, and the unchanged request is kept if that returns
 * null.
 */
package app.playback

import android.util.Log

internal suspend fun DomainResolver.prepareInitial(request: VideoRequest, key: String): VideoRequest {
    currentOrigin = null
    // The lower bound of 0 keeps the range valid for an empty list (lastIndex is -1), and
    // getOrNull below then returns the request unchanged; with three items, a selectedIndex of 5
    // becomes 2.
    val index = request.selectedIndex.coerceIn(0, request.items.lastIndex.coerceAtLeast(0))
    val item = request.items.getOrNull(index) ?: return request
    val originalUrl = item.selectedVariant()?.originalUrl ?: item.selectedVariant()?.url ?: return request

    val originHost = extractDomain(originalUrl)
    val domains = distinctIgnoreCase(
        buildList {
            if (!originHost.isNullOrBlank()) add(originHost)
            addAll(item.videoDomains)
        }
    )
    val reserveDomains = filterCandidates(item.videoDomainsReserve, domains)
    Log.d("VideoDomainResolver", "prepareInitial domains=$domains reserve=$reserveDomains originalHost=$originHost originalUrl=$originalUrl")
    if (domains.isEmpty() && reserveDomains.isEmpty()) {
        Log.w("VideoDomainResolver", "prepareInitial skipped: no domains and no host from originalUrl=$originalUrl")
        return useApiDomain(request, key, forceApi = true, reason = "prepare_empty_domains") ?: request
    }

    val currentReachable = currentDomain
        ?.takeIf { current -> domains.any { it.equals(current, ignoreCase = true) } }
        ?.takeUnless(::isFailed)
    if (!currentReachable.isNullOrBlank()) {
        val currentResult = testDomain(currentReachable, originalUrl)
        if (currentResult != null) {
            currentDomain = currentResult.domain
            currentOrigin = null
            Log.d("VideoDomainResolver", "prepareInitial selected active=${currentResult.domain} manifest=${currentResult.manifestUrl} chunk=${currentResult.firstChunkUrl}")
            return rebaseTiers(request, currentResult.domain, index = index, manifestDurationMs = currentResult.manifestDurationMs)
        }
    }

    // Non-failed domains are probed first, and all of them, failed ones included, are retried only
    // if none of those answers.
    val fromMain = probeCandidates(domains.filterNot(::isFailed), originalUrl)
        ?: probeCandidates(domains, originalUrl)
    val fromReserve = if (fromMain == null) {
        probeCandidates(reserveDomains.filterNot(::isFailed), originalUrl)
            ?: probeCandidates(reserveDomains, originalUrl)
    } else {
        null
    }
    val result = fromMain ?: fromReserve
    if (result == null) {
        Log.w("VideoDomainResolver", "prepareInitial no working video domain domains=$domains reserve=$reserveDomains originalUrl=$originalUrl")
        return useApiDomain(request, key, forceApi = true, reason = "prepare_no_live_video_domain") ?: request
    }
    currentDomain = result.domain
    currentOrigin = null
    Log.d("VideoDomainResolver", "prepareInitial selected=${result.domain} reserve=${fromReserve != null} manifest=${result.manifestUrl} chunk=${result.firstChunkUrl}")
    return rebaseTiers(request, result.domain, index = index, manifestDurationMs = result.manifestDurationMs)
}
