/*
 * Switches playback to another video host after a failure on the item at the given index. It marks
 * the active domain failed, then tests main domains one by one through prioritizeCurrent, skipping
 * any marked failed, and falls back to reserve domains only if none answers. The first domain that
 * answers becomes currentDomain and the request is rebased onto it. If none answers, useApiDomain
 * decides with forceApi off, and its result, which may be null, is returned.
 */
package app.playback

import android.util.Log

internal suspend fun DomainResolver.recoverSequential(
    index: Int,
    request: VideoRequest,
    key: String
): VideoRequest? {
    // Falls back from index to selectedIndex to 0: with three items, an index of 7 and a
    // selectedIndex of 1 give 1.
    val targetIndex = index.takeIf { it in request.items.indices } ?: request.selectedIndex.takeIf { it in request.items.indices } ?: 0
    val item = request.items.getOrNull(targetIndex) ?: return null
    val originalUrl = item.selectedVariant()?.originalUrl ?: item.selectedVariant()?.url ?: return null

    val originHost = extractDomain(originalUrl)
    val rawDomains = buildList {
        addAll(item.videoDomains)
        if (!originHost.isNullOrBlank()) add(originHost)
    }
    val domains = distinctIgnoreCase(rawDomains)
    val reserveDomains = filterCandidates(item.videoDomainsReserve, domains)
    Log.d("VideoDomainResolver", "recoverSequential domains=$domains reserve=$reserveDomains originalHost=$originHost originalUrl=$originalUrl activeDomain=$currentDomain")
    if (domains.isEmpty() && reserveDomains.isEmpty()) {
        Log.w("VideoDomainResolver", "recoverSequential skipped: no domains and no host from originalUrl=$originalUrl")
        return useApiDomain(request, key, forceApi = false, reason = "recover_empty_domains")
    }

    currentDomain?.let(::markFailed)
    // Thử các domain chính trước, sau đó tới reserve; bỏ qua domain đã lỗi.
    val fromMain = prioritizeCurrent(domains)
        .firstNotNullOfOrNull { if (isFailed(it)) null else testDomain(it, originalUrl) }
    val fromReserve = if (fromMain == null) {
        prioritizeCurrent(reserveDomains)
            .firstNotNullOfOrNull { if (isFailed(it)) null else testDomain(it, originalUrl) }
    } else {
        null
    }
    // Unlike the initial preparation, failed domains are never retried here, so an empty result
    // goes straight to the API fallback.
    val new = fromMain ?: fromReserve
    if (new == null) {
        Log.w("VideoDomainResolver", "recoverSequential no working video domain domains=$domains reserve=$reserveDomains originalUrl=$originalUrl")
        return useApiDomain(request, key, forceApi = false, reason = "recover_no_live_video_domain")
    }
    currentDomain = new.domain
    currentOrigin = null
    Log.d("VideoDomainResolver", "recoverSequential selected=${new.domain} reserve=${fromReserve != null} manifest=${new.manifestUrl} chunk=${new.firstChunkUrl}")
    return rebaseTiers(request, new.domain, index = targetIndex, manifestDurationMs = new.manifestDurationMs)
}
