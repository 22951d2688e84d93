package app.playback

import kotlinx.coroutines.CoroutineScope

// The names Category (the video domain failover: codec choice, resolve, codec upgrade and
// segment-duration steps) uses for its settings and for the steps it runs on the IO dispatcher.

/** The player settings Category reads. */
typealias Lookup = SettingsRepository

/** The current player settings. */
val SettingsRepository.settings: PlayerGlobalPreferences get() = current

/** The AV1 to VP9 swap for HDR streams is skipped while HDR output is enabled. */
val PlayerGlobalPreferences.upgradeCodec: Boolean get() = hdrEnabled

/** The item a request starts at: the one the codec upgrade checks. */
val VideoRequest.port: Int get() = selectedIndex

/** The initial domain check of a request (DomainResolver.prepareInitial), as a coroutine body. */
internal fun PrepareInitialCoroutine(
    repository: DomainResolver,
    request: VideoRequest,
    key: String,
): suspend CoroutineScope.() -> VideoRequest = { repository.prepareInitial(request, key) }

/** The AV1 to VP9 swap of one item (VideoCodecUpgrader.upgrade), as a coroutine body of Category. */
internal fun Category.VideoCodecUpgrader(
    config: Boolean,
    request: VideoRequest,
    trackIndex: Int,
    repository: DomainResolver,
): suspend CoroutineScope.() -> VideoRequest = {
    CodecUpgradeStep(config, request, trackIndex, repository).upgrade()
}

/** The codec upgrade class itself (the factory above takes its name). */
private typealias CodecUpgradeStep = VideoCodecUpgrader

/** The manifest-duration update of one item (segmentDurationUpdate), as a coroutine body. */
internal fun SegmentDurationUpdate(
    request: VideoRequest,
    segmentIndex: Int,
    resolver: DomainResolver,
): suspend CoroutineScope.() -> VideoRequest = { segmentDurationUpdate(request, segmentIndex, resolver) }
