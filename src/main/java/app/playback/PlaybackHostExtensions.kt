package app.playback

/** The feature hooks the player screens hand to the playback host (p2p, offline, ads, downloads). */
typealias PlaybackExtensions = PlayerFeatureHooks

/** The p2p hook: attaches to the player, lists the items to play for a resolved title, releases. */
val PlayerFeatureHooks.p2p: PlayerBackend get() = p2pHook

/** Tracks each rendered frame for the recovery watchdog. */
typealias FrameMetadataTracker = VideoFrameListener

/** Ticks the mobile layout's progress once a second while its scope is active. */
object ProgressTicker {
    suspend fun run(host: PlaybackHostController) {
        kotlinx.coroutines.coroutineScope { pollTickLoop(this, host) }
    }
}

/** Handles the player's events for the host (tracks, errors, state, item changes). */
typealias PlayerEventListener = PlaybackListener

/** The shared loader's status reporter of the engine stays active until it is closed. */
val StreamStatsReporter.isActive: Boolean get() = !closed

/** The loader and P2P proxy status, as the debug overlay shows it. */
val StreamStatsReporter.statusLine: String? get() = buildStatusReport()
