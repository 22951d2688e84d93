package app.playback

import android.os.Build
import android.util.Log
import android.view.SurfaceView
import android.view.ViewGroup
import androidx.media3.common.Player
import androidx.media3.exoplayer.ExoPlayer
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext
import state.SessionState

/**
 * The names the playback host's jobs (domain failover, auto skip, resume prompt, offline open)
 * call its parts by, each mapped to the part of PlaybackHostController that does the work.
 */

/** The title's prepared playback as the failover and variant steps name it. */
typealias ManifestInfo = PreparedPlayback

/** What the title knows (session state) under the name the failover and auto skip use. */
val PlaybackHostController.mediaRegistry: SessionState get() = sessionState

/** The domain failover of the video CDN. */
val PlaybackHostController.recoveryController: VideoDomainFailover get() = domainFailover

/** The surface the analytics events are sent for (tv, mobile ...). */
val PlaybackHostController.sessionId: String get() = platform

val PlaybackHostController.analyticsReporter: media.PlaybackAnalytics get() = analytics

fun media.PlaybackAnalytics.logEvent(
    event: String,
    platform: String,
    session: PlaybackSession?,
    player: Player?,
    params: Map<String, String>,
) = track(event, platform, session, player, params)

/** The session playing now, or null when nothing is open. */
fun PlaybackHostController.playableSessions(): PlaybackSession? = currentSession()

/** The screen the host reports to. */
val PlaybackHostController.hostBridge: PlayerHost get() = host

/** Told the screen's resume prompt: accept applies the server's progress, decline keeps playing. */
fun PlayerHost.send(progress: RemoteProgress, onAccept: () -> Any?, onDecline: () -> Any?) =
    onResumePrompt(progress, { onAccept() }, { onDecline() })

/** After a failover swapped the items: the screen gets the session again. */
val PlaybackHostController.heartbeat: PlayerHost get() = host

fun PlayerHost.scheduleUpdate(session: PlaybackSession) = onSessionUpdated(session)

/** The loading indicator while a title opens or a retry runs. */
fun PlaybackHostController.setWantsPlay(loading: Boolean) = setLoading(loading)

fun PlaybackHostController.reportError(error: Throwable, stage: String) = reportPlaybackError(error, stage)

fun PlaybackHostController.playerError(error: Throwable, stage: String) = reportPlaybackError(error, stage)

/** The player moved to another item: the session follows that item's episode. */
fun PlaybackHostController.onMediaItemIndexChanged(index: Int) = updateEpisode(index)

/**
 * Ends a domain failover retry: the retry job is dropped and the loading indicator set as given
 * (false once the retry has done its work).
 */
fun PlaybackHostController.scheduleRecoveryReset(loading: Boolean) {
    domainFailover.retryJob = null
    setLoading(loading)
}

/** The item the auto episode switch last left (switched once per item); reset at each open. */
var PlaybackHostController.autoSwitchedFromIndex: Int?
    get() = lastReportedIndex
    set(value) {
        lastReportedIndex = value
    }

/** The auto-skip state of the item playing: the sections already skipped. */
val PlaybackHostController.pendingSelections: SkipMarkerCache get() = skipMarkers

/** The title's prepared playback (manifest), its episode refs (metadata) and entries (episodes). */
var SessionState.manifest: PreparedPlayback?
    get() = playback
    set(value) {
        playback = value
    }

var SessionState.metadata: List<PlaybackEpisodeRef>
    get() = refs
    set(value) {
        refs = value
    }

var SessionState.episodes: List<PlaybackEntry>
    get() = entries
    set(value) {
        entries = value
    }

/** The source of the prepared playback. */
val SessionState.source: SourceDescriptor? get() = playback?.source

/** A streamed source's URL; offline sources have none. */
val SourceDescriptor.baseUrl: String? get() = (this as? OnlineSource)?.streamUrl

val PreparedPlayback.metadata: List<PlaybackEpisodeRef> get() = refs

val PreparedPlayback.episodes: List<PlaybackEntry> get() = entries

/** The entry's duration from the manifest, when known. */
val PlaybackEntry.manifestDurationMs: Long? get() = durationMs

/** The codec variant the entry plays. */
fun PlaybackEntry.selectedVariant(): VideoCodec = codec

/** The entry's sections (intro, credits ...) that may be skipped. */
val PlaybackEntry.skipSections: List<PlaybackSkipSectionDto> get() = skipSegments

/** The auto-skip section types under the auto skip loop's names. */
object SkipSectionTypes {
    /** The normalized non-blank keys of the enabled types. */
    fun normalize(types: Set<String>): Set<String> = SkipTypes.enabledOf(types)

    /** A section's type key: lowercase and trimmed, "" for none. */
    fun typeKey(type: String?): String = SkipTypes.normalize(type)
}

/** The recovery watchdog, as the host's own steps call it. */
fun PlaybackRecovery.reset() = resetState()

fun PlaybackRecovery.attach(player: Player) = attachPlayer(player)

fun PlaybackRecovery.detach(player: Player) = detachPlayer(player)

/** A seek or item switch made by the host: the watchdog restarts its check for that reason. */
fun PlaybackRecovery.record(player: Player, reason: String) = restartWithReason(player, reason)

fun PlaybackRecovery.onAutoSeek(player: Player, reason: String) = restartWithReason(player, reason)

/** A network-like player error is retried by the watchdog; false when it is not retried. */
fun PlaybackRecovery.tryScheduleRecovery(player: Player, error: androidx.media3.common.PlaybackException): Boolean =
    handlePlayerError(player, error)

/** The player the holder plays on. */
val PlaybackController.engine: ExoPlayer get() = player

/** The position in ms, never below 0. */
fun Player.positionMs(): Long = currentPosition.coerceAtLeast(0L)

/** Holds playback while the resume prompt is up; accepting plays from the server's position. */
fun PlaybackController.showLoader() = pause()

/**
 * The stored progress of a title on the server (the /sync/progress snapshot), or null: none
 * stored, sync turned off, or no API base URL.
 */
suspend fun FavoriteSyncClient.loadProgress(apiBaseUrl: String, playlistId: Int): NativeProgressSyncSnapshot? =
    checkFavorite(apiBaseUrl, playlistId)

/** The position saved on this device for a title (a movie, or the series' last episode). */
fun WatchdogService.fetchSaved(playlistId: Int): SavedProgress? =
    when (val saved = contextHolder.playbackSettings(playlistId)) {
        is app.favorites.Movie -> SavedMovieProgress(saved.positionMs)
        is app.favorites.Series -> SavedEpisodeProgress(saved.season, saved.episode, saved.positionMs)
        else -> null
    }

/** An offline session's stored file (its download). */
val PlaybackSession.localPath: String? get() = downloadId

/** The p2p hook lists the items to play for a resolved title. */
typealias P2pPrepareRequest = NativePlaybackResolvedContext

@Suppress("UNCHECKED_CAST")
fun PlayerBackend.prepareItems(request: P2pPrepareRequest): List<androidx.media3.common.MediaItem> =
    listCandidates(request) as List<androidx.media3.common.MediaItem>

/** The watched episodes of a series (the episode picker marks them), loaded on IO. */
suspend fun WatchHistory.load(host: PlaybackHostController, playlistId: Int, onLoaded: (Any) -> Unit) {
    val context = host.activity.applicationContext
    val watched = withContext(Dispatchers.IO) {
        app.favorites.LocalSyncRepository.getInstance(context).getWatchedSeriesSections(playlistId)
    }
    onLoaded(watched)
}

/** A recovery retry starts: the loading indicator goes up and the attempt is reported. */
fun PlaybackHostController.onRecoveryAttempt(event: NativePlaybackRecoveryEvent) {
    setLoading(true)
    val session = currentSession() ?: return
    analytics.track(
        "playback_recovery_attempt",
        platform,
        session,
        engine.player,
        mapOf(
            "reason" to event.reason,
            "attempt" to event.attempt.toString(),
            "media_item_index" to event.mediaItemIndex.toString(),
            "position_ms" to event.positionMs.toString(),
        ),
    )
}

/** A recovery retry ended: the indicator follows the player again and the end is reported. */
fun PlaybackHostController.onRecoveryFinished() {
    setLoading(false)
    val session = currentSession() ?: return
    analytics.track("playback_recovery_finished", platform, session, engine.player, emptyMap())
}

/**
 * Swaps the player view's video SurfaceView for a new one in the same parent (a frozen surface).
 * The new surface gets the output before the old one is hidden; an earlier replacement is removed.
 * True only when every step ran.
 */
fun PlaybackHostController.recoverSurface(): Boolean {
    val holder = engine
    var recovered = false
    val playerView = holder.playerView
    val surfaceView = playerView?.videoSurfaceView as? SurfaceView
    val parent = surfaceView?.parent as? ViewGroup
    if (playerView != null && surfaceView != null && parent != null) {
        val attempt = runCatching {
            val previous = holder.surfaceView
            val replacement = SurfaceView(playerView.context)
            replacement.layoutParams = ViewGroup.LayoutParams(-1, -1)
            replacement.visibility = 0
            if (Build.VERSION.SDK_INT >= 26) {
                replacement.setZOrderOnTop(false)
            }
            parent.addView(replacement)
            holder.player.setVideoSurfaceView(replacement)
            holder.surfaceView = replacement
            surfaceView.visibility = 4
            if (previous != null && previous !== replacement) {
                (previous.parent as? ViewGroup)?.removeView(previous)
            }
            true
        }
        attempt.exceptionOrNull()?.let { Log.w("PlaybackEngine", "SurfaceView recovery failed", it) }
        recovered = attempt.getOrDefault(false)
    }
    val session = currentSession()
    if (session != null) {
        analytics.track("surface_recovery", platform, session, engine.player, mapOf("recovered" to recovered.toString()))
    }
    return recovered
}

/** Removes a download of the store by its key (the exit cleanup's remove). */
fun app.download.NativeDownloadRepo.remove(downloadId: String): Boolean = removeDownload(downloadId)

/** The user declined the server's position: the flags are cleared, the refusal reported, playback goes on. */
fun PlaybackHostController.ignoreRemoteProgress(token: Long) {
    if (token != loadGeneration) return
    progressRestored = false
    progressTracker.stopped = false
    val session = currentSession()
    if (session != null) {
        analytics.track("remote_progress_ignored", platform, session, engine.player, emptyMap())
    }
    play()
}

