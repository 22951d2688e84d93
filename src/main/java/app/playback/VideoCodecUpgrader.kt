/*
 * Replaces an AV1 item with its VP9 variant when HDR is off in settings, the AV1 tracks contain
 * HDR video but no SDR video the device supports, and the VP9 tracks contain supported SDR video.
 * Any unmet condition returns the original request unchanged, so the method is a no-op by default.
 */
package app.playback

import app.format.dynamicRange
import app.format.isVideoTrack

internal class VideoCodecUpgrader(
    private val skipCheck: Boolean,
    private val playbackState: VideoRequest,
    private val trackIndex: Int,
    private val repository: DomainResolver,
) {
    suspend fun upgrade(): VideoRequest {
        val currentState = playbackState
        // Either skipCheck or HDR enabled in settings leaves the request as it is.
        if (skipCheck || PlayerSettingsRepository.getInstance(repository.appContext).current.hdrEnabled) {
            return currentState
        }
        // An out-of-range trackIndex also yields the unchanged state.
        val currentItem = currentState.items.getOrNull(trackIndex) ?: return currentState
        if (currentItem.selectedTier != VideoCodec.AV1) {
            return currentState
        }
        val currentVariant = currentItem.selectedVariant() ?: return currentState
        val sdrCandidate = currentItem.variants.firstOrNull { it.tier == VideoCodec.VP9 } ?: return currentState
        val currentTracks = repository.cachedResolve(currentVariant.url)
        val appContext = repository.appContext
        val hasUnsupportedHdr = currentTracks.any { it.isVideoTrack() && it.dynamicRange() == VideoDynamicRange.HDR }
        val hasSupportedSdr = currentTracks.any { track ->
            track.isVideoTrack() && track.dynamicRange() == VideoDynamicRange.SDR && appContext.supportsFormat(track)
        }
        // Proceed only when HDR video is present and no playable SDR video is available in the
        // current variant.
        if (!hasUnsupportedHdr || hasSupportedSdr) {
            return currentState
        }
        val candidateTracks = repository.cachedResolve(sdrCandidate.url)
        val supportsFallback = candidateTracks.any { track ->
            track.isVideoTrack() && track.dynamicRange() == VideoDynamicRange.SDR && appContext.supportsFormat(track)
        }
        if (!supportsFallback) {
            return currentState
        }
        // The tag carries the new tier alongside the replaced URI.
        val updatedRequest = currentItem.mediaItem.buildUpon()
            .setUri(sdrCandidate.url)
            .setTag(sdrCandidate.tier)
            .build()
        // toMutableList creates new lists, so the original state's lists are not modified.
        return currentState.copy(
            mediaRequests = currentState.mediaRequests.toMutableList().apply {
                this[trackIndex] = updatedRequest
            },
            mediaItems = currentState.items.toMutableList().apply {
                this[trackIndex] = currentItem.copy(
                    mediaItem = updatedRequest,
                    selectedTier = VideoCodec.VP9,
                )
            },
            fallbackSource = if (trackIndex == currentState.activeIndex) {
                // The fallback source follows the swap only when the changed item is the active
                // one.
                OnlineSource(sdrCandidate.url)
            } else {
                currentState.fallbackSource
            },
        )
    }
}
