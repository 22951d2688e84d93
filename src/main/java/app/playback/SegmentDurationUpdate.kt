/*
 * Fills in a missing manifest duration for one segment by fetching the manifest of its selected
 * variant and parsing the duration from it. A bad index, an already positive duration, no variant
 * URL, no manifest or no positive parsed duration each return the request unchanged. Otherwise it
 * returns a copy with only that segment changed.
 */
package app.playback

internal suspend fun segmentDurationUpdate(
    request: VideoRequest,
    segmentIndex: Int,
    resolver: DomainResolver,
): VideoRequest {
    val segment = request.segments.getOrNull(segmentIndex) ?: return request

    if ((segment.manifestDurationMs ?: 0L) > 0L) return request

    val url = segment.selectedVariant()?.url ?: return request

    val manifest = resolver.fetchManifest(url) ?: return request
    val duration = MpdParser.INSTANCE.parseDurationMs(manifest.text)?.takeIf { it > 0L } ?: return request

    return request.copy(
        segments = request.segments.mapIndexed { index, item ->
            if (index == segmentIndex) {
                item.copy(manifestDurationMs = duration)
            } else {
                item
            }
        },
    )
}
