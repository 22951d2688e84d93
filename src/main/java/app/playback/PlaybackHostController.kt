/*
 * Drives one player screen's playback around a PlayerEngine and a SessionState. open validates a
 * request and hands loading to PlaybackLoader, while openPlayback takes a prepared playback and
 * does the rest: it resets per-load caches, rewires listeners, trackers and analytics to the
 * engine's current player, sets the media items and starts sync, resume and tickers. The stopped
 * and released flags gate play, recovery, the loading indicator and surface reattachment, so
 * onStop, onStart and release must keep them in step. When the engine swaps its ExoPlayer,
 * onPlayerReplaced moves the attachments over. Track, subtitle and quality choices are stored per
 * playlist id in the settings, with skip keys against repeat work.
 */
package app.playback

import android.media.audiofx.LoudnessEnhancer
import android.os.Build
import android.os.Handler
import android.os.Looper
import android.os.SystemClock
import android.util.Log
import android.view.SurfaceHolder
import android.view.SurfaceView
import androidx.lifecycle.LifecycleCoroutineScope
import androidx.media3.common.PlaybackException
import androidx.media3.common.TrackSelectionOverride
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.ui.PlayerView
import cleanup.PlayerExitPolicy
import com.google.common.collect.ImmutableList
import core.AspectRatioController
import app.dispatch.ContentProbe as LocalProgressStore
import diagnostics.PlayerDebug
import downloads.DownloadDatabase
import downloads.DownloadQueue
import downloads.DownloadStore
import io.lift.app.player.core.NativeAudioDynamicsApi28
import java.io.IOException
import java.net.SocketTimeoutException
import java.net.UnknownHostException
import java.util.Locale
import kotlinx.coroutines.CoroutineScope
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.Job
import kotlinx.coroutines.SupervisorJob
import kotlinx.coroutines.launch
import media.AudioDynamicsController
import media.PlaybackAnalytics
import p2p.P2pBufferPool
import p2p.P2pPeerStats
import state.SessionState

/**
 * Host for one player screen. trackListener, eventListener and dataSourceFactory go straight to
 * PlayerEngine, and debugLines adds extra lines to debugInfo. host receives the outward callbacks:
 * errors, progress, loading, session, quality and player changes. disableAudioRestore is passed to
 * the engine and also switches off the audio half of restoreTrackPreferences.
 */
class PlaybackHostController(
    val activity: androidx.appcompat.app.AppCompatActivity,
    val disableAudioRestore: Boolean,
    val lifecycleScope: LifecycleCoroutineScope,
    val platform: String,
    val statsAuth: StatsAuthProvider,
    val extensions: PlaybackExtensions,
    dataSourceFactory: androidx.media3.datasource.DataSource.Factory,
    trackListener: (Any?, Any?, Any?) -> Unit,
    eventListener: (Any?, Any?) -> Unit,
    val selectionProvider: SelectionProvider,
    val debugLines: () -> Collection<String>,
    val host: PlayerHost,
) {
    /**
     * Job running ProgressTicker. openPlayback launches it only when isMobileLayout, and it is
     * cancelled before each relaunch and in release.
     */
    var progressTickerJob: Job? = null
    /**
     * Job running StatsTicker. openPlayback cancels the previous one and clears lastReportedIndex
     * before launching the next, so reopening does not leave the old ticker running.
     */
    var statsJob: Job? = null
    /**
     * The DurationProbe in flight. fetchDurationIfMissing cancels it before launching another, and
     * openPlayback and release cancel it too.
     */
    var durationJob: Job? = null
    /**
     * Cleared on each open and on release, at the points where the stats ticker is restarted or
     * stopped.
     */
    var lastReportedIndex: Int? = null
    /**
     * Kept so the same PlayerEventListener can be removed from the player on reopen and release,
     * and moved across in onPlayerReplaced.
     */
    var playerListener: PlayerEventListener? = null
    /**
     * Created by attachView for the current PlayerView. onPlayerReplaced reattaches it to the new
     * player, and release detaches and drops it.
     */
    var aspectController: AspectRatioController? = null
    /**
     * Skip key for track-preference restoring. restoreTrackPreferences stores
     * playlistId:itemIndex:trackRevision after it applies something and returns early while the
     * key is unchanged. applyRemoteTrackPreferences resets it before applying and writes a
     * playlistId:itemIndex key on success.
     */
    var lastAudioSelectionKey: String? = null
    /**
     * Skip key for restoreQuality, built from the item index, the target height and the track
     * signature. open and toggleAv1 null it, so the next restoreQuality picks again.
     */
    var lastQualityKey: String? = null
    /**
     * Used only as part of restoreTrackPreferences' key; a new value makes the saved choices
     * eligible to be applied again for the same item.
     */
    var trackRevision: Long = 0L
    /**
     * The server-resume job from openPlayback or maybeResumeFromServer. It is cancelled on reopen,
     * on a manual episode choice on mobile and TV, and on release.
     */
    var resumeJob: Job? = null
    /**
     * Reset on every openPlayback and on release; maybeResumeFromServer does nothing while it is
     * true.
     */
    var resumeHandled = false
    /**
     * Load counter raised by openPlayback, by selectEpisode on mobile and TV, and by release.
     * openPlayback hands the new value to progressSync.restoreRemote.
     */
    var loadGeneration: Long = 0L
    /**
     * When true, openPlayback launches no server resume and switches progress sync off, and
     * maybeResumeFromServer stays idle. open sets it for offline files or skipResume, and
     * selectEpisode sets it on mobile and TV.
     */
    var suppressAutoResume = false
    /**
     * The display frame rate last pushed by updateFrameRate, or null when none is applied. On TV
     * it is kept null.
     */
    var appliedFrameRate: Float? = null
    /**
     * elapsedRealtime of the last frame-rate change; updateFrameRate refuses unforced changes
     * within 3000 ms of it.
     */
    var frameRateAppliedAt: Long = 0L
    /**
     * Output channel count reported by the engine's channel callback, 0 while unknown.
     * applyAudioDynamics does nothing until it is positive. Plain track switches, renderer
     * recreation and player replacement reset it to 0.
     */
    var audioChannelCount = 0
    var audioRecoveryAttempts = 0
    var audioRendererRecreating = false
    /**
     * A channel-count change waiting for recreateAudioRendererIfNeeded. Both values must be
     * positive for it to act, and 0 means nothing is pending.
     */
    var pendingChannelsFrom = 0
    var pendingChannelsTo = 0
    var pendingOfflineKey: String? = null
    /**
     * True between onStop and the surface-ready step of onStart. While it is set, play does
     * nothing, openPlayback stops instead of playing, recovery is refused and the loading
     * indicator stays hidden.
     */
    var stopped = false
    /**
     * Whether onStart should call play once the surface is back. onStop records it from the
     * player, pause clears it, and openPlayback sets it when a load finishes while stopped.
     */
    var resumeOnStart = false
    /**
     * Session id and item index last sent to WatchHistory.report; a repeat for the same pair is
     * dropped.
     */
    var lastHistoryKey: String? = null
    /**
     * The caller's wish to show the loading indicator; updateLoadingIndicator also shows it while
     * the player buffers.
     */
    var loadingRequested = false
    /**
     * Set at the start of release and not cleared anywhere in this class, so a released host
     * ignores play, onStart, onStop and recovery.
     */
    var released = false

    val isTv: Boolean
    val isMobile: Boolean
    @JvmField val settings: PlayerSettingsRepository
    @JvmField val sessionState: SessionState
    val domainFailover: VideoDomainFailover
    val analytics: PlaybackAnalytics
    val engine: PlayerEngine
    val volumeBoost: VolumeBoost
    val audioDynamics: AudioDynamicsController
    val skipMarkers: SkipMarkerCache
    val failureLog: PlaybackFailureLog
    val eventDedup: PlaybackEventDedup
    val isMobileLayout: Boolean
    val ioScope: CoroutineScope
    @JvmField val playerListeners: PlaybackRecovery
    val progressStore: LocalProgressStore
    val progressSync: ProgressSync
    val mainHandler: Handler
    /**
     * Sources to clean up on exit when PlayerExitPolicy allows it. Entries prefixed local-file:
     * are file paths deleted on a background thread, and any other entry is removed from
     * DownloadStore. release clears the set either way.
     */
    val localSources: LinkedHashSet<String>

    init {
        // Platform strings are compared ignoring case: tv or android_tv count as TV, and mobile as
        // mobile. Any other value is neither, which turns off the TV and mobile branches below.
        val tv = platform.equals("tv", ignoreCase = true) || platform.equals("android_tv", ignoreCase = true)
        isTv = tv
        val mobile = platform.equals("mobile", ignoreCase = true)
        isMobile = mobile
        settings = PlayerSettingsRepository.getInstance(activity.applicationContext)
        val current = settings.current
        // Only av1, vp9 or h264 survive as the preferred codec after lowercasing; any other value
        // becomes null.
        val codec = current.preferredCodec?.lowercase(Locale.ROOT)
            ?.takeIf { it == "av1" || it == "vp9" || it == "h264" }
        // Compat mode comes from the TV or mobile setting and is off on every other platform.
        val compatMode = if (tv) current.tvCompatMode else if (mobile) current.mobileCompatMode else false
        // Channel cap for the engine. Mobile gets 2. On TV, audioOutputMode 1 gives 2 and mode 2
        // gives 6. Every other mode, and every other platform, gives 0.
        val maxAudioChannels = if (!mobile) {
            if (tv) {
                when (current.audioOutputMode) {
                    1 -> 2
                    2 -> 6
                    else -> 0
                }
            } else {
                0
            }
        } else {
            2
        }
        // Mode 3 on TV is the same mode that isPassthroughLatencyMode and adjustSeekPosition test.
        val latencyPassthrough = tv && current.audioOutputMode == 3
        // False only below API 29 with a preferred codec other than vp9 and compat mode off. For
        // example, API 28 with av1 or no preferred codec gives false, so the engine flag (tv ||
        // mobile) && !modernDecoders is on for TV and mobile.
        val modernDecoders = !(Build.VERSION.SDK_INT < 29 && codec != "vp9" && !compatMode)
        sessionState = SessionState(selectionProvider)
        // Domain failover is enabled for TV and mobile unless compat mode is on.
        domainFailover = VideoDomainFailover(activity.applicationContext, settings, (tv || mobile) && !compatMode)
        val statsContext = activity.applicationContext
        // Analytics shares the lifecycle scope, the stats auth and the application context;
        // openPlayback later builds its PlaybackTracker from these three.
        val reporting = PlaybackAnalytics()
        reporting.scope = lifecycleScope
        reporting.auth = statsAuth
        reporting.appContext = statsContext.applicationContext
        analytics = reporting
        // The channel lambda keeps audioChannelCount current, which applyAudioDynamics needs
        // before it will act. The libvpx-only flag is read from the TV setting on TV and from the
        // mobile setting elsewhere.
        engine = PlayerEngine(
            activity.applicationContext,
            disableAudioRestore,
            compatMode,
            compatMode,
            (tv || mobile) && !modernDecoders,
            maxAudioChannels,
            latencyPassthrough,
            tv,
            platform.equals("mobile", ignoreCase = true),
            trackListener,
            { channels: Int -> audioChannelCount = channels },
            eventListener,
            mobile || tv,
            if (tv) current.tvVp9LibvpxOnly else current.mobileVp9LibvpxOnly,
            current.allowAv1,
            dataSourceFactory,
        )
        volumeBoost = VolumeBoost()
        audioDynamics = AudioDynamicsController()
        skipMarkers = SkipMarkerCache()
        failureLog = PlaybackFailureLog()
        eventDedup = PlaybackEventDedup()
        isMobileLayout = platform.equals("mobile", ignoreCase = true)
        // IO scope for watch-history reports; the SupervisorJob keeps one failed report from
        // cancelling the others.
        ioScope = CoroutineScope(SupervisorJob() + Dispatchers.IO)
        // The recovery callbacks route back into this host. The last lambda lets recovery proceed
        // only while the host is neither stopped nor released.
        playerListeners = PlaybackRecovery(
            lifecycleScope,
            { event: Any? -> onRecoveryAttempt(event as NativePlaybackRecoveryEvent) },
            { onRecoveryFinished() },
            { recoverSurface() },
            { !stopped && !released },
        )
        progressStore = LocalProgressStore(activity.applicationContext)
        // Progress sync gets the local store, a remote client and a history callback that reports
        // without force.
        progressSync = ProgressSync(
            progressStore,
            lifecycleScope,
            RemoteProgressClient(activity.applicationContext),
            { session: PlaybackSession -> syncWatchHistory(session, false) },
        )
        // Main-thread handler; release drops all its callbacks and messages.
        mainHandler = Handler(Looper.getMainLooper())
        // Engine errors are classified and reported with the stage player.
        engine.errorCallback = { error: Throwable -> reportPlaybackError(error, "player") }
        localSources = LinkedHashSet()
    }

    /** The Java screens' name for engine (set after init). */
    @JvmField val playerHolder: PlayerEngine = engine

    /** The host's record of the tier each item plays (the session state), as the Java screens read it. */
    @JvmField val selectionCache: SessionState = sessionState

    /**
     * Applies progress fetched from the server. It seeks to the matching episode or position,
     * merges season, episode and track choices into the session, re-applies the track preferences,
     * logs analytics, records the position and starts playing.
     */
    fun applyRemoteProgress(progress: RemoteProgress) {
        val player = engine.player
        var position = progress.positionMs
        // A negative server position is treated as 0.
        if (position < 0L) {
            position = 0L
        }
        val isSeries = progress.contentType == "series"
        val episode = progress.episode
        val state = sessionState
        val season = progress.season
        // The episode is looked up only for series with a positive season and a non-blank episode.
        // Keys go through compactKey, so "Episode 3" and " episode3 " match the same ref.
        val index: Int? = if (isSeries && season > 0 && !episode.isBlank()) {
            val key = compactKey(episode)
            val found = state.refs.indexOfFirst { it.season == season && compactKey(it.info.key) == key }
            if (found < 0) null else found
        } else {
            null
        }
        // A found episode is always seeked to, even at position 0. Without one, the seek happens
        // only for a positive position, so an unknown episode at 0 leaves playback where it is.
        if (index != null) {
            player.seekTo(index, position)
            updateEpisode(index)
        } else if (position > 0L) {
            player.seekTo(position)
        }
        val session = state.session
        if (session != null) {
            // Server values win only when set: the season only if positive, the episode only if
            // non-blank, and track fields only if non-null. When subtitles are disabled, the
            // subtitle label is cleared.
            state.session = session.copy(
                season = (if (season > 0) season else null) ?: session.season,
                episode = (if (!episode.isBlank()) episode else null) ?: session.episode,
                audioLabel = progress.audioLabel ?: session.audioLabel,
                audioTrack = progress.audioTrack ?: session.audioTrack,
                subtitleLabel = if (!progress.subtitlesDisabled) progress.subtitleLabel ?: session.subtitleLabel else null,
                subtitlesDisabled = progress.subtitlesDisabled,
            )
            // Runs after the session copy so it sees the merged session. The host is notified with
            // the updated session after the tracks are applied.
            applyRemoteTrackPreferences(progress)
            val updated = state.session!!
            host.onSessionUpdated(updated)
        } else {
            applyRemoteTrackPreferences(progress)
        }
        val current = currentSession()
        if (current != null) {
            // Without a matched episode, analytics report the player's current item index.
            val itemIndex = index ?: player.currentMediaItemIndex
            analytics.track(
                "remote_progress_applied",
                platform,
                current,
                player,
                mapOf(
                    "season" to season.toString(),
                    "episode" to episode,
                    "position_ms" to position.toString(),
                    "media_item_index" to itemIndex.toString(),
                ),
            )
        }
        // Records the new position with recovery and progress sync before play, which may itself
        // run error recovery.
        playerListeners.record(player, "remote_progress")
        progressSync.capture(player)
        play()
    }

    /**
     * Maps a throwable to one of the failure types, reports it to the host, then logs player_error
     * when a session exists. The checks run in order and the first match wins.
     */
    fun reportPlaybackError(error: Throwable, stage: String) {
        val message = error.message ?: ""
        val details = "stage=" + stage + "; " + error.javaClass.simpleName + ": " + message
        // The offline marker in the message is checked first and gives a source-unavailable
        // failure with a fixed user message.
        val failure = if (message.contains("offline_playback_not_available", ignoreCase = true)) {
            SourceUnavailableError(
                "\u0421\u043a\u0430\u0447\u0430\u043d\u043d\u043e\u0435 \u0432\u0438\u0434\u0435\u043e \u043d\u0435 \u043d\u0430\u0439\u0434\u0435\u043d\u043e",
                details,
                error,
            )
        } else if (error is UnknownHostException || error is SocketTimeoutException || error is IOException) {
            // UnknownHostException and SocketTimeoutException are both IOExceptions, so every
            // IOException lands here before the text tests below.
            NetworkPlaybackError(details, error)
        } else if (error is PlaybackException) {
            // A PlaybackException is classed by type, so one whose message says 404 still becomes
            // PlayerEngineError.
            PlayerEngineError(details, error)
        } else if (message.contains("404", ignoreCase = true) || message.contains("not found", ignoreCase = true)) {
            // Only errors that are neither IOException nor PlaybackException reach the text tests.
            // "404" or "not found" anywhere in the message, ignoring case, wins over the stream
            // test below.
            NotFoundPlaybackError(details, error)
        } else if (message.contains("no playable", ignoreCase = true) ||
            message.contains("no stream", ignoreCase = true) ||
            message.contains("stream", ignoreCase = true)
        ) {
            // Any message containing stream, which also covers the two longer phrases, gives a
            // source-unavailable failure with a second fixed user message.
            SourceUnavailableError(
                "\u041d\u0435\u0442 \u0434\u043e\u0441\u0442\u0443\u043f\u043d\u043e\u0433\u043e \u0438\u0441\u0442\u043e\u0447\u043d\u0438\u043a\u0430 \u0432\u0438\u0434\u0435\u043e",
                details,
                error,
            )
        } else {
            UnknownPlaybackError(details, error)
        }
        // The host is told before analytics, even when no session exists.
        host.onError(failure)
        val session = currentSession()
        if (session != null) {
            val player = engine.player
            // Analytics prefers the user message and falls back to the debug message.
            val text = failure.userMessage() ?: failure.debugMessage()
            analytics.track("player_error", platform, session, player, mapOf("stage" to stage, "error" to text))
        }
    }

    /**
     * Starts a prepared playback. It clears per-load caches, resolves the video domain, and
     * rewires recovery, frame tracking, analytics and the player listener to the engine's current
     * player. It then loads saved progress for the start position, sets and prepares the media
     * items, and starts sync, resume, P2P and ticker work. It suspends for the domain check and
     * the saved-progress fetch.
     */
    suspend fun openPlayback(request: PlaybackRequest, prepared: PreparedPlayback, apiBaseUrl: String) {
        var playback = prepared
        var baseUrl = apiBaseUrl
        // Skip markers, the failure log and event dedup are per-load state, so each load starts
        // with them empty.
        skipMarkers.markers.clear()
        failureLog.failures.clear()
        failureLog.notified = false
        eventDedup.lastKey = null
        eventDedup.keys.clear()
        // A pending domain retry and duration probe from the previous load are stopped before the
        // new state is installed.
        domainFailover.cancel()
        durationJob?.cancel()
        durationJob = null
        val initialSession = prepared.session
        // A load counts as offline when the session says so, or when its sourceType or the
        // prepared source type is OFFLINE.
        val offline = if (!initialSession.isOffline) {
            initialSession.sourceType == SourceType.OFFLINE || prepared.source.type == SourceType.OFFLINE
        } else {
            true
        }
        val localFile = request.offlineFile != null
        // Passthrough is preferred only on TV, online, not for a local file, with no direct URL,
        // and with audioOutputMode 4, the mode isAc3Passthrough tests.
        engine.setPassthroughPreferred(
            isTv && !offline && !localFile && request.directUrl == null && settings.current.audioOutputMode == 4,
        )
        // Only online, non-local loads go through the domain check; the others keep the prepared
        // playback as it is.
        if (!offline && !localFile) {
            // A failed domain check keeps the originally prepared playback.
            playback = runCatching { domainFailover.resolveInitial(prepared, apiBaseUrl) }.getOrElse { error ->
                Log.w("PlaybackHostController", "Video domain initial check failed, using original playback", error)
                prepared
            }
        }
        // Markers load asynchronously for a positive playlist id. The cache was cleared above, so
        // markers from the previous load are not shown meanwhile.
        val markerPlaylistId = playback.session.playlistId
        if (markerPlaylistId > 0) {
            lifecycleScope.launch { skipMarkers.load(markerPlaylistId) }
        }
        // Recovery tracking starts over and is attached to the current player.
        playerListeners.reset()
        playerListeners.attach(engine.player)
        // The previous frame tracker is unregistered before the new one is set, so one metadata
        // listener stays on the player.
        val frameTracker = FrameMetadataTracker(this)
        val previousTracker = engine.frameTracker
        if (previousTracker != null) {
            engine.player.clearVideoFrameMetadataListener(previousTracker)
        }
        engine.frameTracker = frameTracker
        engine.player.setVideoFrameMetadataListener(frameTracker)
        // Any running server resume is cancelled and a new generation begins; the generation
        // captured here is the one handed to restoreRemote below.
        resumeJob?.cancel()
        resumeJob = null
        resumeHandled = false
        val generation = loadGeneration + 1L
        loadGeneration = generation
        val sync = progressSync
        // Offline loads switch sync off. Online loads also drop the pending sync job and the
        // unsent progress of the previous load.
        val syncEnabled = !offline
        sync.syncEnabled = syncEnabled
        if (syncEnabled) {
            sync.syncJob?.cancel()
            sync.syncJob = null
            sync.pendingProgress = null
        }
        // The session state is replaced as a whole. Media items come from the prepared value,
        // while the session, refs and entries come from the playback returned by the domain check.
        val state = sessionState
        state.session = playback.session
        state.refs = playback.refs
        state.entries = playback.entries
        state.playback = playback
        state.mediaItems = prepared.items
        state.durations.clear()
        lastReportedIndex = null
        manualTrackItemIndex = -1
        val player = engine.player
        // An empty base URL makes the stats URL below null for offline loads.
        if (offline) {
            baseUrl = ""
        }
        val sessionProvider = { currentSession() }
        // The previous reporter is detached before a new one is built, since the stats URL can
        // differ per load.
        analytics.reporter?.detach(player)
        analytics.reporter = null
        // Surrounding spaces and trailing slashes are removed before /stats is appended, so "
        // base/ " becomes base/stats; a blank base gives no stats URL.
        val trimmedUrl = baseUrl.trim().trimEnd('/')
        val statsUrl = if (trimmedUrl.isBlank()) null else "$trimmedUrl/stats"
        val reporter = PlaybackTracker(analytics.appContext, statsUrl, analytics.scope, analytics.auth)
        reporter.attach(player, sessionProvider)
        analytics.reporter = reporter
        // The old PlayerEventListener is removed before a new one is added, so events are not
        // delivered twice.
        val previousListener = playerListener
        if (previousListener != null) {
            engine.player.removeListener(previousListener)
        }
        val listener = PlayerEventListener(this)
        playerListener = listener
        engine.player.addListener(listener)
        // Speed and pause-at-end are applied before the items are set.
        applyPlayerSettings()
        val savedPlaylistId = playback.session.playlistId
        // Saved progress is fetched through PlaybackIo, and only for a positive playlist id.
        val saved = if (savedPlaylistId <= 0) null else PlaybackIo.run { progressSync.fetchSaved(savedPlaylistId) }
        val session = playback.session
        val contentType = session.contentType
        var startPosition = 0L
        // A movie uses its saved position directly. A series uses it only when the saved season
        // and the normalized episode title both match the session; for example, a saved season 1
        // while season 2 plays gives 0.
        val savedPosition = if (contentType == "movie" && saved is SavedMovieProgress) {
            saved.positionMs
        } else if (contentType == "series" && saved is SavedEpisodeProgress) {
            val sameSeason = saved.season == (session.season ?: 0)
            val sameEpisode = ProgressSync.normalizeTitle(saved.episode) ==
                ProgressSync.normalizeTitle(session.episode ?: "")
            if (sameSeason && sameEpisode) saved.positionMs else 0L
        } else {
            0L
        }
        // A negative saved position leaves the start at 0.
        if (savedPosition >= 0L) {
            startPosition = savedPosition
        }
        val startIndex = playback.startIndex
        var items = playback.mediaItems
        // Online, non-local items pass through the P2P extension, and the items it returns are the
        // ones set on the player.
        if (!offline && !localFile) {
            val prepareRequest = P2pPrepareRequest(request, session, items, startIndex, playback.extras)
            items = extensions.p2p.prepareItems(prepareRequest)
        }
        // The P2P buffer peak is reset to the current size under its lock, so debugInfo reports
        // the peak for this load.
        engine.pendingError = null
        synchronized(P2pBufferPool.lock) {
            P2pBufferPool.peakBytes = P2pBufferPool.currentBytes()
        }
        synchronized(P2pPeerStats.lock) {}
        // Items, start index and start position are set together before prepare.
        engine.player.setMediaItems(items, startIndex, startPosition)
        engine.player.prepare()
        // Probes the start item, the one prepare starts on.
        fetchDurationIfMissing(playback.startIndex)
        applyVolumeBoost()
        applyAudioDynamics()
        updateEpisode(engine.player.currentMediaItemIndex)
        // The base URL lambda returns an empty string for offline loads; the session and duration
        // are read lazily on each sync.
        progressSync.start(
            engine.player,
            { if (offline) "" else request.apiBaseUrl },
            { currentSession() },
            { duration() },
        )
        // If the screen was stopped while loading, playback is paused and the player stopped, and
        // resumeOnStart makes onStart play once the surface is back.
        if (stopped) {
            resumeOnStart = true
            engine.pause()
            engine.player.stop()
        } else {
            engine.play()
        }
        // Server resume runs only online and when not suppressed; otherwise sync is switched off
        // for this load.
        if (!offline && !suppressAutoResume) {
            val resumePlaylistId = playback.session.playlistId
            resumeJob = lifecycleScope.launch {
                progressSync.restoreRemote(this@PlaybackHostController, generation, resumePlaylistId, request)
            }
        } else {
            progressSync.syncEnabled = false
        }
        // P2P attaches only for online, non-local loads and publishes progress on its updates.
        if (!offline && !localFile) {
            extensions.p2p.attach(engine.player) { publishProgress() }
        }
        progressTickerJob?.cancel()
        progressTickerJob = null
        applyVolumeBoost()
        applyAudioDynamics()
        publishProgress()
        // The progress ticker exists only for the mobile layout, matching publishProgress, which
        // returns early elsewhere.
        if (isMobileLayout) {
            progressTickerJob = lifecycleScope.launch { ProgressTicker.run(this@PlaybackHostController) }
        }
        statsJob?.cancel()
        statsJob = null
        lastReportedIndex = null
        // The stats ticker runs on every platform.
        statsJob = lifecycleScope.launch { StatsTicker.run(this@PlaybackHostController) }
        val features = playback.features
        analytics.track(
            "player_open",
            platform,
            currentSession(),
            engine.player,
            mapOf(
                "ads_supported" to false.toString(),
                "p2p_supported" to features.p2p.toString(),
                "offline_supported" to features.offline.toString(),
            ),
        )
        // The start event, the opened and session callbacks and loading-off come last, so the host
        // sees the finished state.
        trackStart("open")
        host.onPlaybackOpened(playback)
        val opened = currentSession()
        if (opened != null) {
            host.onSessionUpdated(opened)
        }
        setLoading(false)
    }

    /**
     * Returns the first positive value among the entry's duration, its fallback duration, the
     * probed cache and the player's duration, or 0 when none is known. The player's duration is
     * that of its current item, whatever index is asked for.
     */
    fun durationAt(index: Int): Long {
        val state = sessionState
        val entry = state.entries.getOrNull(index)
        if (entry != null) {
            val known = entry.durationMs
            if (known != null && known > 0L) {
                return known
            }
        }
        val fallback = state.entries.getOrNull(index)?.fallbackDurationMs
        if (fallback != null && fallback > 0L) {
            return fallback
        }
        // The cache is cleared on each openPlayback and on release.
        val cached = state.durations[index]
        if (cached != null && cached > 0L) {
            return cached
        }
        // ExoPlayer reports an unknown duration as a negative value, so the positive check skips
        // it.
        val playerDuration = engine.player.duration
        if (playerDuration > 0L) {
            return playerDuration
        }
        return 0L
    }

    /**
     * Reports the session to watch history once per session id and item index; the report runs on
     * the IO scope.
     */
    fun syncWatchHistory(session: PlaybackSession, force: Boolean) {
        val key = session.id + ":" + engine.player.currentMediaItemIndex
        // The key is stored before the launch, so a second call for the same item is dropped even
        // if the first report fails.
        if (lastHistoryKey == key) {
            return
        }
        lastHistoryKey = key
        // Offline sessions report with an empty base URL.
        val baseUrl = if (!session.isOffline) sessionState.request?.apiBaseUrl ?: "" else ""
        ioScope.launch { WatchHistory.report(this@PlaybackHostController, session, force, baseUrl) }
    }

    /**
     * True only on TV with audioOutputMode 3. In this mode seeks are shifted back, and volume
     * boost and dynamics are skipped.
     */
    fun isPassthroughLatencyMode(): Boolean {
        return isTv && settings.current.audioOutputMode == 3
    }

    /**
     * True only on TV with audioOutputMode 4 while the player's current audio format is audio/ac3.
     * Boost and dynamics then stand down.
     */
    fun isAc3Passthrough(): Boolean {
        if (isTv && settings.current.audioOutputMode == 4) {
            if (engine.player.audioFormat?.sampleMimeType == "audio/ac3") {
                return true
            }
        }
        return false
    }

    /**
     * Without a positive playlist id, the callback gets an empty set at once. Otherwise the
     * position is captured first and the history loads on the lifecycle scope.
     */
    fun loadWatchHistory(onLoaded: (Any) -> Unit) {
        val session = currentSession()
        val playlistId = if (session != null && session.playlistId > 0) session.playlistId else null
        if (playlistId == null) {
            onLoaded(emptySet<Any>())
            return
        }
        progressSync.capture(engine.player)
        lifecycleScope.launch { WatchHistory.load(this@PlaybackHostController, playlistId, onLoaded) }
    }

    /**
     * Local file path for an offline session: the current entry's path first, then the session's,
     * both trimmed. Returns null for online sessions, or when both paths are blank.
     */
    fun offlineLocalPath(): String? {
        val state = sessionState
        val session = state.session ?: return null
        if (!session.isOffline) {
            return null
        }
        val entryPath = state.entries.getOrNull(engine.player.currentMediaItemIndex)?.session?.localPath?.trim()
        if (entryPath != null && !entryPath.isBlank()) {
            return entryPath
        }
        val sessionPath = session.localPath?.trim()
        if (sessionPath != null && !sessionPath.isBlank()) {
            return sessionPath
        }
        return null
    }

    /**
     * Undoes onStop. When the host is stopped and not released, it waits for the video surface to
     * be valid, reattaches the player to the view, clears stopped and plays if resumeOnStart is
     * set.
     */
    fun onStart() {
        if (!released && stopped) {
            // stopped is cleared here, only once the surface is ready, and before play, whose
            // stopped check would otherwise refuse.
            val onReady = {
                stopped = false
                if (resumeOnStart) {
                    play()
                }
            }
            // Any earlier surface wait is cancelled first, so one wait is pending at a time.
            engine.cancelSurfaceWait()
            val playerView = engine.playerView
            if (playerView != null) {
                // Prefers the engine's surface view, else the view's own SurfaceView. With no
                // surface to wait for, playback resumes at once.
                val surface = engine.surfaceView ?: (playerView.videoSurfaceView as? SurfaceView)
                if (surface == null) {
                    onReady()
                    return
                }
                val holder = surface.holder
                var attached = false
                var callback: SurfaceHolder.Callback? = null
                // Resumes only once the surface is valid again.
                val attach = Runnable {
                    // The attached flag makes the runnable act once, whether the post or the
                    // callback triggers it.
                    if (!attached && holder.surface.isValid) {
                        attached = true
                        callback?.let { holder.removeCallback(it) }
                        engine.surfaceWaitCancel = null
                        playerView.player = engine.player
                        onReady()
                    }
                }
                // The callback is given the same runnable, so a surface created later also
                // finishes the wait.
                val readyCallback = SurfaceReadyCallback(surface, attach)
                callback = readyCallback
                // The cancel hook marks the wait done and removes both the callback and the posted
                // runnable; cancelSurfaceWait runs it.
                engine.surfaceWaitCancel = {
                    attached = true
                    callback?.let { holder.removeCallback(it) }
                    surface.removeCallbacks(attach)
                }
                holder.addCallback(readyCallback)
                // The runnable is also posted, so an already valid surface is picked up on the
                // next main-loop pass without waiting for a callback.
                surface.post(attach)
            } else {
                onReady()
            }
        }
    }

    /**
     * Stops playback when the screen goes to the background. It remembers whether playback was
     * running, marks the host stopped, stops recovery and failover, saves progress and stops the
     * player. It does nothing when the host is already stopped or released.
     */
    fun onStop() {
        // A pending surface wait from onStart is cancelled even when the host is already stopped.
        engine.cancelSurfaceWait()
        if (!released && !stopped) {
            val player = engine.player
            // Recorded before pausing, since the pause changes playWhenReady.
            resumeOnStart = player.playWhenReady || player.isPlaying
            stopped = true
            playerListeners.reset()
            domainFailover.cancel()
            setLoading(false)
            val sync = progressSync
            sync.capture(player)
            // With server sync off, progress captured while playing is pushed right away.
            if (!sync.syncEnabled && player.isPlaying) {
                val progress = sync.capture(player)
                if (progress != null) {
                    sync.push(progress, false)
                }
            }
            // Pause comes before stop. ExoPlayer's stop keeps the playlist, so play can later see
            // the idle state and prepare again.
            engine.pause()
            player.stop()
        }
    }

    /**
     * Validates and records a playback request, then loads it asynchronously through
     * PlaybackLoader with the loading indicator on.
     */
    fun open(
        playlistId: Int,
        apiBaseUrl: String,
        startSeason: Int?,
        startEpisode: String?,
        skipResume: Boolean,
        offlineFile: String?,
        torrentTitle: String,
        torrentFile: String?,
        directUrl: String?,
    ) {
        // A request needs a positive playlist id or a direct URL; otherwise the host gets an
        // InvalidRequestError and nothing loads.
        if (playlistId <= 0 && directUrl == null) {
            host.onError(InvalidRequestError("playlistId=$playlistId; apiBaseUrl=$apiBaseUrl"))
            return
        }
        val request = PlaybackRequest(
            playlistId,
            apiBaseUrl,
            startSeason,
            startEpisode,
            platform,
            offlineFile,
            torrentTitle,
            torrentFile,
            directUrl,
        )
        sessionState.request = request
        // An offline file always suppresses server resume. skipResume counts only on mobile and
        // TV, since && binds tighter than ||.
        suppressAutoResume = offlineFile != null || (isMobile || isTv) && skipResume
        // Forces restoreQuality to pick a quality for the new load.
        lastQualityKey = null
        setLoading(true)
        lifecycleScope.launch {
            PlaybackLoader.load(
                this@PlaybackHostController,
                apiBaseUrl,
                request,
                directUrl,
                offlineFile,
                playlistId,
                startSeason,
                startEpisode,
            )
        }
    }

    /**
     * Pauses on user action. It clears resumeOnStart so a return from the background stays paused,
     * resets recovery tracking, and keeps the loading indicator on only while a domain retry is
     * running.
     */
    fun pause() {
        resumeOnStart = false
        playerListeners.reset()
        engine.pause()
        val retry = domainFailover.retryJob
        setLoading(retry != null && retry.isActive)
    }

    /**
     * Plays unless the host is stopped or released. With a player error, recovery is tried, and
     * the player is prepared again if recovery declines. An idle player (state 1) that still has
     * items is prepared again.
     */
    fun play() {
        if (!released && !stopped) {
            val player = engine.player
            val error = player.playerError
            engine.play()
            if (error != null) {
                if (!tryRecoverFromError(error)) {
                    engine.player.prepare()
                    return
                }
            } else if (engine.player.playbackState == 1 && engine.player.mediaItemCount > 0) {
                engine.player.prepare()
            }
        }
    }

    /**
     * Moves by delta items. Targets outside the episode refs are ignored, for example delta -1 on
     * item 0.
     */
    fun skipEpisode(delta: Int) {
        val target = engine.player.currentMediaItemIndex + delta
        if (target >= 0 && target < sessionState.refs.size) {
            selectEpisode(target)
        }
    }

    /**
     * Jumps to an episode by index within the refs. On mobile and TV a manual choice also cancels
     * server resume, bumps the load generation, switches sync off and suppresses later
     * auto-resume.
     */
    fun selectEpisode(index: Int) {
        if (index >= 0 && index < sessionState.refs.size) {
            if (isMobile || isTv) {
                suppressAutoResume = true
                resumeJob?.cancel()
                resumeJob = null
                loadGeneration += 1L
                progressSync.syncEnabled = false
            }
            engine.seekToItem(index)
            playerListeners.record(engine.player, "episode_selected")
            updateEpisode(index)
            val session = currentSession()
            if (session != null) {
                host.onSessionUpdated(session)
                analytics.track(
                    "episode_selected",
                    platform,
                    session,
                    engine.player,
                    mapOf("platform" to platform, "reason" to "manual"),
                )
            }
        }
    }

    /**
     * Moves per-player attachments from the old ExoPlayer to the new one after the engine swaps
     * players: sync, recovery, the listener, the analytics reporter, the aspect controller and
     * P2P. It then resets audio effects and notifies the host.
     */
    fun onPlayerReplaced(oldPlayer: ExoPlayer, newPlayer: ExoPlayer) {
        domainFailover.cancel()
        val sync = progressSync
        // Sync stops on the old player first, and restarts below only when a request exists.
        sync.stop(oldPlayer)
        val tracker = playerListeners
        tracker.detach(oldPlayer)
        val listener = playerListener
        if (listener != null) {
            oldPlayer.removeListener(listener)
            newPlayer.addListener(listener)
        }
        val sessionProvider = { currentSession() }
        val reporter = analytics.reporter
        if (reporter != null) {
            reporter.detach(oldPlayer)
            reporter.attach(newPlayer, sessionProvider)
        }
        val controller = aspectController
        if (controller != null) {
            controller.detach()
            controller.attach(newPlayer)
        }
        // Audio effects bound to the old session are dropped. Volume is reset on the old player,
        // ignoring failures, and the boost state is cleared so applyVolumeBoost rebuilds it for
        // the new session.
        audioDynamics.release()
        val boost = volumeBoost
        runCatching { oldPlayer.volume = 1.0f }
        boost.release()
        boost.sessionId = 0
        boost.level = 0
        // The channel count is unknown until the new player's renderer reports it.
        audioChannelCount = 0
        tracker.attach(newPlayer)
        val request = sessionState.request
        if (request != null) {
            val session = currentSession()
            val offline = session != null && session.isOffline
            sync.start(
                newPlayer,
                { if (offline) "" else request.apiBaseUrl },
                { currentSession() },
                { duration() },
            )
        }
        val session = currentSession()
        // P2P attaches unless the session is offline; with no session at all it still attaches.
        if (session == null || !session.isOffline) {
            extensions.p2p.attach(newPlayer) { publishProgress() }
        }
        host.onPlayerReplaced(newPlayer)
        // Recomputes the indicator from the new player's state.
        updateLoadingIndicator()
    }

    /**
     * Acts on a pending channel-count change by recreating the audio renderer for the selected
     * track. Returns false when nothing is pending, when a recreation is running, or when no track
     * is selected; in the last case the pending change is kept for a later call.
     */
    fun recreateAudioRendererIfNeeded(): Boolean {
        var recreated = false
        if (!audioRendererRecreating) {
            val from = pendingChannelsFrom
            val to = pendingChannelsTo
            if (from > 0 && to > 0) {
                val selected = engine.audioTracks().firstOrNull { it.selected } ?: return recreated
                pendingChannelsFrom = 0
                pendingChannelsTo = 0
                val trackIndex = selected.index
                Log.i(
                    "PlaybackHostController",
                    "Recreate audio renderer: channels $from -> $to, track=$trackIndex",
                )
                recreated = recreateAudioRenderer(trackIndex)
                // On failure the pending change is restored, so a later call can retry.
                if (!recreated) {
                    pendingChannelsFrom = from
                    pendingChannelsTo = to
                    Log.w("PlaybackHostController", "Audio renderer recreation failed: $from -> $to")
                }
                return recreated
            }
        }
        return recreated
    }

    /**
     * Recreates the audio renderer through engine.replacePlayer, which passes the old and new
     * players to onPlayerReplaced. The recreating flag blocks a second call and track updates
     * until the done callback clears it and reapplies boost and dynamics.
     */
    fun recreateAudioRenderer(trackIndex: Int): Boolean {
        if (audioRendererRecreating) {
            return false
        }
        val previousChannels = audioChannelCount
        pendingChannelsFrom = 0
        pendingChannelsTo = 0
        audioRendererRecreating = true
        audioChannelCount = 0
        audioDynamics.release()
        val onRecreated = { audioRendererRecreating = false }
        val onAudioReady = {
            applyVolumeBoost()
            applyAudioDynamics()
        }
        // The done callback clears the flag before reapplying the effects.
        val recreated = engine.replacePlayer(trackIndex, { old: Any?, new: Any? -> onPlayerReplaced(old as ExoPlayer, new as ExoPlayer) }, { onRecreated(); onAudioReady() })
        // A refused replacement restores the previous channel count and reapplies the effects at
        // once.
        if (!recreated) {
            audioRendererRecreating = false
            audioChannelCount = previousChannels
            applyVolumeBoost()
            applyAudioDynamics()
        }
        return recreated
    }

    /**
     * Tears the host down for good. It cancels all jobs, bumps the generation, and detaches sync,
     * recovery, listeners, the reporter, effects, frame tracking and views from the player. It
     * then releases the player, optionally cleans local sources, and clears the session state.
     * released is set near the top, so callbacks running during teardown see it.
     */
    fun release() {
        var viewOwnsPlayer = true
        released = true
        updateLoadingIndicator()
        progressTickerJob?.cancel()
        progressTickerJob = null
        statsJob?.cancel()
        statsJob = null
        durationJob?.cancel()
        durationJob = null
        lastReportedIndex = null
        resumeJob?.cancel()
        resumeJob = null
        resumeHandled = false
        // The generation moves on, as it does for each new load.
        loadGeneration += 1L
        domainFailover.cancel()
        progressSync.stop(engine.player)
        progressSync.syncEnabled = false
        playerListeners.detach(engine.player)
        aspectController?.detach()
        aspectController = null
        val listener = playerListener
        if (listener != null) {
            engine.player.removeListener(listener)
        }
        extensions.p2p.release()
        audioDynamics.release()
        val boost = volumeBoost
        val player = engine.player
        // Volume is reset to 1 on the player, ignoring failures, before the boost is released.
        runCatching { player.volume = 1.0f }
        boost.release()
        boost.sessionId = 0
        boost.level = 0
        mainHandler.removeCallbacksAndMessages(null)
        val reportedPlayer = engine.player
        analytics.reporter?.detach(reportedPlayer)
        analytics.reporter = null
        engine.errorCallback = null
        val frameTracker = engine.frameTracker
        if (frameTracker != null) {
            engine.player.clearVideoFrameMetadataListener(frameTracker)
        }
        engine.frameTracker = null
        engine.setFrameRate(null)
        appliedFrameRate = null
        frameRateAppliedAt = 0L
        engine.streamSession?.close()
        engine.streamSession = null
        engine.retryHandler.removeCallbacksAndMessages(null)
        engine.cancelSurfaceWait()
        engine.detachView()
        engine.overlayRenderer.release()
        DecoderFlags.softwareFallback.set(false)
        DecoderFlags.hardwareFailed.set(false)
        engine.pendingError = null
        // The engine is marked released before its handlers are emptied.
        engine.released = true
        engine.uiHandler.removeCallbacksAndMessages(null)
        engine.watchdogHandler.removeCallbacksAndMessages(null)
        val playerView = engine.playerView
        // The view's player is cleared only when the view holds this engine's player. Otherwise,
        // or without a view, the player's own video surface is cleared instead.
        if (playerView != null) {
            if (playerView.player !== engine.player) {
                viewOwnsPlayer = false
            }
            if (viewOwnsPlayer) {
                playerView.player = null
            }
            playerView.keepScreenOn = false
        } else {
            viewOwnsPlayer = false
        }
        engine.playerView = null
        engine.errorCallback = null
        engine.setFrameRate(null)
        if (!viewOwnsPlayer) {
            engine.player.clearVideoSurface()
        }
        val analyticsListener = engine.analyticsListener
        if (analyticsListener != null) {
            engine.player.removeAnalyticsListener(analyticsListener)
        }
        engine.analyticsListener = null
        // The player is released after the listeners and the view have been detached from it.
        engine.player.release()
        // Cleanup runs only when PlayerExitPolicy allows it, and a failure removing one download
        // does not stop the rest.
        if (PlayerExitPolicy.shouldCleanup(activity)) {
            val applicationContext = activity.applicationContext
            val appContext = applicationContext.applicationContext
            val storageContext = appContext.applicationContext
            DownloadDatabase(storageContext)
            val downloads = DownloadStore(storageContext)
            DownloadQueue(storageContext)
            val torrentContext = appContext.applicationContext
            DownloadQueue(torrentContext)
            PlayerSettingsRepository.getInstance(appContext)
            for (source in localSources) {
                if (source.startsWith("local-file:")) {
                    val path = source.removePrefix("local-file:")
                    val fileContext = activity.applicationContext
                    Thread { LocalFiles.delete(fileContext, path) }.start()
                    continue
                }
                runCatching { downloads.remove(source) }
            }
        }
        localSources.clear()
        pendingOfflineKey = null
        playerListener = null
        // Session state and track keys are cleared, so a reused host starts empty.
        val state = sessionState
        state.session = null
        state.refs = emptyList()
        state.entries = emptyList()
        state.playback = null
        state.mediaItems = emptyList()
        state.request = null
        state.durations.clear()
        lastAudioSelectionKey = null
        lastQualityKey = null
        audioChannelCount = 0
        audioRecoveryAttempts = 0
        audioRendererRecreating = false
        pendingChannelsFrom = 0
        pendingChannelsTo = 0
    }

    /**
     * Starts a DurationProbe for an item whose duration is not known, except for offline-file
     * requests and offline entries. A known positive duration is trusted unless AV1 is disallowed
     * and the entry is AV1; such an item is probed again.
     */
    fun fetchDurationIfMissing(index: Int) {
        val state = sessionState
        if (state.request?.offlineFile == null) {
            val playback = state.playback
            if (playback != null) {
                val entry = playback.entries.getOrNull(index)
                if (entry != null) {
                    if (settings.current.allowAv1 || entry.codec != VideoCodec.AV1) {
                        val known = entry.durationMs
                        if (known != null && known > 0L) {
                            return
                        }
                    }
                    if (!entry.session.isOffline) {
                        durationJob?.cancel()
                        durationJob = lifecycleScope.launch {
                            DurationProbe.load(this@PlaybackHostController, index, playback, entry)
                        }
                        return
                    }
                }
            }
        }
    }

    /**
     * Label for the saved resize mode. zoom counts as crop_active and unknown values as fit, as in
     * setResizeMode and attachView.
     */
    fun resizeModeLabel(): String {
        val mode = when (settings.current.resizeMode) {
            "stretch" -> "stretch"
            "fill" -> "fill"
            "zoom" -> "crop_active"
            "crop_active" -> "crop_active"
            else -> "fit"
        }
        return when (mode) {
            "crop_active" -> "\u0423\u0431\u0440\u0430\u0442\u044c \u043f\u043e\u043b\u043e\u0441\u044b"
            "fill" -> "\u0417\u0430\u043f\u043e\u043b\u043d\u0438\u0442\u044c"
            "stretch" -> "\u0420\u0430\u0441\u0442\u044f\u043d\u0443\u0442\u044c"
            else -> "\u041f\u043e \u0440\u0430\u0437\u043c\u0435\u0440\u0443"
        }
    }

    /**
     * Seeks back by stepMs, never before 0, and a negative step counts as 0. Example: position
     * 4000 with step 10000 gives 0, which then goes through adjustSeekPosition.
     */
    fun seekBack(stepMs: Long) {
        val position = engine.player.currentPosition
        val target = position.coerceAtLeast(0L) - stepMs.coerceAtLeast(0L)
        engine.seekTo(adjustSeekPosition(target.coerceAtLeast(0L)))
        playerListeners.record(engine.player, "seek_back")
    }

    /**
     * Seeks forward, capped at the known duration. Example: 95000 plus 10000 with a 100000
     * duration seeks to 100000; with duration 0 there is no cap.
     */
    fun seekForward(stepMs: Long) {
        val total = duration()
        val position = engine.player.currentPosition
        val target = position.coerceAtLeast(0L) + stepMs.coerceAtLeast(0L)
        engine.seekTo(adjustSeekPosition(if (total > 0L) target.coerceAtMost(total) else target))
        playerListeners.record(engine.player, "seek_forward")
    }

    /**
     * Negative targets become 0 before the passthrough adjustment.
     */
    fun seekTo(positionMs: Long) {
        val target = adjustSeekPosition(positionMs.coerceAtLeast(0L))
        engine.seekTo(target)
        playerListeners.record(engine.player, "seek_to")
    }

    /**
     * Selects an audio track by index and can remember it for the playlist. Returns false when the
     * track is unknown, is hidden on mobile (6 or more channels without downmix), or the switch
     * fails. An already selected track counts as success.
     */
    fun selectAudioTrack(trackIndex: Int, remember: Boolean): Boolean {
        val track = engine.audioTracks().firstOrNull { it.index == trackIndex } ?: return false
        val mobile = isMobile
        val channels = track.channels
        val downmix = track.supportsDownmix
        if (!downmix && mobile && channels >= 6) {
            return false
        }
        val selected = track.selected
        // Downmix tracks switch without renderer recreation; remembering stores the resolved label
        // when there is one, else the track's own label.
        if (downmix) {
            if (!selected && !engine.selectAudioTrack(trackIndex)) {
                return false
            }
            if (remember) {
                manualTrackItemIndex = engine.player.currentMediaItemIndex
                val rememberedLabel = audioTrackLabel(trackIndex) ?: track.label
                updateTrackPreferences { it.copy(audioTrack = trackIndex, audioLabel = rememberedLabel) }
            }
        } else {
            var label = track.label
            if (!selected) {
                val current = engine.audioTracks().firstOrNull { it.selected }
                val currentChannels = current?.channels ?: 0
                // Switching between stereo and multichannel layouts on other platforms needs a new renderer.
                val needsRecreate = !(mobile || isTv || currentChannels <= 0 || channels <= 0 ||
                    (currentChannels > 2) == (channels > 2))
                // Example for needsRecreate off mobile and TV: 2 to 6 channels gives true, while 6
                // to 8, or a count of 0 on either side, gives false.
                val resolved = audioTrackLabel(trackIndex)
                if (resolved != null) {
                    label = resolved
                }
                val applied = if (needsRecreate) {
                    recreateAudioRenderer(trackIndex)
                } else {
                    // For a plain switch the channel count is reset and dynamics are released, so
                    // they are reapplied once the new count is reported.
                    audioChannelCount = 0
                    audioDynamics.release()
                    engine.selectAudioTrack(trackIndex)
                }
                // Remembering also marks the item as hand-picked, so hasManualTrackSelection holds
                // while it plays.
                if (applied && remember) {
                    manualTrackItemIndex = engine.player.currentMediaItemIndex
                    val rememberedLabel = label
                    updateTrackPreferences { it.copy(audioTrack = trackIndex, audioLabel = rememberedLabel) }
                }
                return applied
            }
            // A non-downmix track that is already selected is only remembered.
            if (remember) {
                manualTrackItemIndex = engine.player.currentMediaItemIndex
                val rememberedLabel = audioTrackLabel(trackIndex) ?: label
                updateTrackPreferences { it.copy(audioTrack = trackIndex, audioLabel = rememberedLabel) }
            }
        }
        return true
    }

    /**
     * Applies the volume setting. Levels -5 to -1 lower the player volume in 3 dB steps, levels 1
     * to 5 add a LoudnessEnhancer on the audio session in 300 mB steps, and level 0 keeps volume 1
     * with no enhancer. Passthrough modes force volume 1 and drop the enhancer.
     */
    fun applyVolumeBoost() {
        val latencyMode = isPassthroughLatencyMode()
        val boost = volumeBoost
        var gain = 0
        if (!latencyMode && !isAc3Passthrough()) {
            val player = engine.player
            val sessionId = player.audioSessionId
            val level = settings.current.volumeLevel.coerceIn(-5, 5)
            // Example: level -2 is -6 dB, so 10^(-6/20) ≈ 0.501 becomes the player volume; level
            // -5 gives ≈ 0.178.
            val volume = if (level < 0) {
                val decibels = when (level) {
                    -5 -> -15.0
                    -4 -> -12.0
                    -3 -> -9.0
                    -2 -> -6.0
                    -1 -> -3.0
                    else -> 0.0
                }
                Math.pow(10.0, decibels / 20.0).toFloat().coerceIn(0.0f, 1.0f)
            } else {
                1.0f
            }
            runCatching { player.volume = volume }
            // A boost needs a known audio session id. Otherwise, or at level 0 or below, any
            // enhancer is released and the state records the session and level.
            if (sessionId > 0 && level > 0) {
                // The enhancer is rebuilt only when the session, the level or the enhancer itself
                // has changed, so repeated calls keep the existing one.
                if (boost.sessionId != sessionId || boost.level != level || boost.enhancer == null) {
                    boost.release()
                    boost.sessionId = sessionId
                    boost.level = level
                    // setTargetGain takes millibels, so level 3 is 900 mB, that is +9 dB.
                    when (level.coerceIn(0, 5)) {
                        1 -> gain = 300
                        2 -> gain = 600
                        3 -> gain = 900
                        4 -> gain = 1200
                        5 -> gain = 1500
                    }
                    val result = runCatching {
                        val enhancer = LoudnessEnhancer(sessionId)
                        enhancer.setTargetGain(gain)
                        enhancer.enabled = true
                        boost.enhancer = enhancer
                    }
                    // If the enhancer cannot be created or configured, the partial state is
                    // released and playback continues without a boost.
                    if (result.exceptionOrNull() != null) {
                        boost.release()
                    }
                }
            } else {
                boost.release()
                boost.sessionId = sessionId
                boost.level = level
            }
        } else {
            val player = engine.player
            boost.level = 0
            runCatching { player.volume = 1.0f }
            boost.release()
        }
    }

    /**
     * Selects a subtitle track from engine.subtitleTracks and remembers its label for the session
     * and the playlist. The override is set only for a group of type 3 with a valid index, but the
     * label is saved whenever the option exists.
     */
    fun selectSubtitle(groupIndex: Int, trackIndex: Int) {
        val option = engine.subtitleTracks().firstOrNull {
            it.groupIndex == groupIndex && it.trackIndex == trackIndex
        } ?: return
        val group = engine.player.currentTracks.groups.getOrNull(groupIndex)
        if (group != null) {
            val trackGroup = group.mediaTrackGroup
            if (trackGroup.type == 3 && trackIndex >= 0 && trackIndex < group.length) {
                val player = engine.player
                player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                    .setTrackTypeDisabled(3, false)
                    .setOverrideForType(TrackSelectionOverride(trackGroup, trackIndex))
                    .build()
            }
        }
        // The label is stored with subtitles marked enabled; the playlist store is written only
        // when a session exists.
        val state = sessionState
        val session = state.session
        state.session = session?.copy(subtitleLabel = option.label, subtitlesDisabled = false)
        val updated = state.session
        if (updated != null) {
            val store = settings.selections
            val playlistId = updated.playlistId
            store.put(playlistId, store.get(playlistId).copy(subtitleLabel = option.label, subtitlesDisabled = false))
        }
    }

    /**
     * Runs the native dynamics processor on API 28 and up, outside the passthrough modes, once the
     * channel count is known. dynamicsLevel 1 to 5 picks a mode; any other level, or a missing
     * audio session, releases the processor.
     */
    fun applyAudioDynamics() {
        val sdk = Build.VERSION.SDK_INT
        val dynamics = audioDynamics
        if (sdk >= 28 && !isPassthroughLatencyMode() && !isAc3Passthrough()) {
            // With the channel count unknown, the method returns and leaves the processor as it
            // is; the next call after the count arrives applies the mode.
            val channels = if (audioChannelCount > 0) audioChannelCount else null
            if (channels != null) {
                val sessionId = engine.player.audioSessionId
                val off = DynamicsMode.OFF
                val mode = when (settings.current.dynamicsLevel) {
                    1 -> DynamicsMode.LIGHT
                    2 -> DynamicsMode.MEDIUM
                    3 -> DynamicsMode.STRONG
                    4 -> DynamicsMode.DIALOGUE
                    5 -> DynamicsMode.MAXIMUM
                    else -> off
                }
                if (mode != off && sessionId > 0 && sdk >= 28) {
                    var processor = dynamics.processor
                    // The processor is created lazily and reused across calls; a failed apply
                    // releases it.
                    if (processor == null) {
                        processor = NativeAudioDynamicsApi28()
                        dynamics.processor = processor
                    }
                    val result = runCatching { processor.apply(sessionId, mode, channels) }
                    if (result.exceptionOrNull() != null) {
                        dynamics.release()
                    }
                } else {
                    dynamics.release()
                }
            }
            return
        }
        dynamics.release()
    }

    /**
     * Applies a video track. When a label comes back, it saves the label's title and height as the
     * preferred quality, updates the frame rate and tells the host. Returns false when the track
     * was not applied or has no label.
     */
    fun selectQuality(groupIndex: Int, trackIndex: Int): Boolean {
        val label = applyVideoTrack(groupIndex, trackIndex)
        if (label != null && !label.isBlank()) {
            val title = qualityTitle(label)
            // Example: the label "1080p • 8 Mbps" gives the title "1080p" and the height 1080.
            val height = qualityHeight(title ?: label)
            if (title != null && !title.isBlank()) {
                settings.update { it.copy(preferredQuality = title, preferredQualityHeight = height) }
                applyPlayerSettings()
            }
            updateFrameRate(false)
            host.onQualityApplied(label)
            return true
        }
        return false
    }

    /**
     * Pause at the end of each item is on when autoplay-next is off, and speed is clamped to 0.25
     * to 3.0.
     */
    fun applyPlayerSettings() {
        val current = settings.current
        engine.player.pauseAtEndOfMediaItems = !current.autoPlayNext
        engine.setSpeed(current.playbackSpeed.coerceIn(0.25f, 3.0f))
    }

    /**
     * Forces one video track through a track-selection override, clearing other video overrides
     * and size limits. Returns the option's label only when the override was set. A non-video
     * group, a bad index or an unsupported format gives null, and so does a blank label.
     */
    fun applyVideoTrack(groupIndex: Int, trackIndex: Int): String? {
        val option = engine.videoTracks().firstOrNull {
            it.groupIndex == groupIndex && it.trackIndex == trackIndex
        }
        var label = option?.label
        if (option == null || label == null || label.isBlank()) {
            label = null
        }
        val group = engine.player.currentTracks.groups.getOrNull(groupIndex)
        var applied = false
        if (group != null) {
            val trackGroup = group.mediaTrackGroup
            if (trackGroup.type == 2 && trackIndex >= 0 && trackIndex < group.length) {
                val format = group.getTrackFormat(trackIndex)
                // Unsupported formats are refused without changing the selection.
                if (!engine.isUnsupported(format)) {
                    val override = TrackSelectionOverride(trackGroup, ImmutableList.of(trackIndex))
                    val player = engine.player
                    player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
                        .clearOverridesOfType(2)
                        .setTrackTypeDisabled(2, false)
                        .clearVideoSizeConstraints()
                        .addOverride(override)
                        .build()
                    applied = true
                }
            }
        }
        if (!applied) {
            return null
        }
        return label
    }

    /**
     * Picks the video track closest to the saved quality. The height comes from
     * preferredQualityHeight, else from the preferredQuality label; with no height, the first
     * listed track is used. Example: preferred 1080 with tracks 2160, 720 and 480 gives 720, and
     * preferred 360 with 720 and 480 gives 480.
     */
    fun restoreQuality() {
        val tracks = engine.videoTracks()
        if (!tracks.isEmpty()) {
            val current = settings.current
            val storedHeight = current.preferredQualityHeight
            val height = if (storedHeight != null && storedHeight > 0) storedHeight else qualityHeight(current.preferredQuality)
            val signature = tracks.joinToString("|") { "${it.groupIndex}:${it.trackIndex}:${it.label}" }
            // The key covers the item, the target height and the track list, so a new item or a
            // changed track list picks again.
            val key = "${engine.player.currentMediaItemIndex}:${height ?: 0}:$signature"
            // Tracks whose labels carry no height are left out of the height search.
            if (lastQualityKey != key) {
                val target: VideoQualityOption? = if (height != null) {
                    val withHeights = tracks.mapNotNull { option ->
                        val optionHeight = qualityHeight(option.label)
                        if (optionHeight != null) option to optionHeight else null
                    }
                    // Exact height first, then the closest lower one, then the closest higher one.
                    withHeights.firstOrNull { it.second == height }?.first
                        ?: withHeights.filter { it.second < height }.maxByOrNull { it.second }?.first
                        ?: withHeights.filter { it.second > height }.minByOrNull { it.second }?.first
                } else {
                    tracks.firstOrNull()
                }
                var label: String? = null
                if (target != null) {
                    label = applyVideoTrack(target.groupIndex, target.trackIndex)
                }
                if (label != null && !label.isBlank()) {
                    // The key is stored only after a track was applied, so a failed attempt is
                    // retried on the next call.
                    lastQualityKey = key
                    updateFrameRate(false)
                    host.onQualityApplied(label)
                }
            }
        }
    }

    /**
     * Persists the debug overlay setting and updates the engine; setStatsEnabled changes only the
     * engine.
     */
    fun setDebugStatsEnabled(enabled: Boolean) {
        settings.update { it.copy(debugOverlay = enabled) }
        engine.debugStatsEnabled = enabled
        engine.updateDebugStats()
    }

    /**
     * Stores the server's track choices for the playlist and applies them now, which needs a
     * session with a positive playlist id. Blank labels count as missing, and a field the server
     * leaves out keeps the saved value.
     */
    fun applyRemoteTrackPreferences(progress: RemoteProgress) {
        val session = sessionState.session ?: return
        val playlistId = if (session.playlistId > 0) session.playlistId else return
        var audioLabel = progress.audioLabel
        if (audioLabel == null || audioLabel.isBlank()) {
            audioLabel = null
        }
        var subtitleLabel = progress.subtitleLabel
        if (subtitleLabel == null || subtitleLabel.isBlank()) {
            subtitleLabel = null
        }
        var applied = true
        val audioTrack = progress.audioTrack
        // hasAudio holds with a track index or a label, and hasSubtitle with disabled subtitles or
        // a label.
        val hasAudio = !(audioTrack == null && (audioLabel == null || audioLabel.isBlank()))
        val subtitlesDisabled = progress.subtitlesDisabled
        val hasSubtitle = subtitlesDisabled || !(subtitleLabel == null || subtitleLabel.isBlank())
        if (hasAudio || hasSubtitle) {
            val store = settings.selections
            val saved = store.get(playlistId)
            // When subtitles are disabled the saved label is cleared; the disabled flag changes
            // only when the server sent subtitle information.
            store.put(
                playlistId,
                TrackPreferences(
                    audioTrack ?: saved.audioTrack,
                    audioLabel ?: saved.audioLabel,
                    if (subtitlesDisabled) null else subtitleLabel ?: saved.subtitleLabel,
                    if (hasSubtitle) subtitlesDisabled else saved.subtitlesDisabled,
                ),
            )
            lastAudioSelectionKey = null
            // A track index is tried first. A label is matched against both the generated label
            // and the raw track label.
            val audioApplied = if (audioTrack != null) {
                selectAudioTrack(audioTrack, true)
            } else if (audioLabel != null && !audioLabel.isBlank()) {
                val context = titleContext("\u0412\u0438\u0434\u0435\u043e")
                val match = availableAudioTracks().firstOrNull {
                    labelsMatch(AudioTrackLabels.label(it, context.labels, context.languages), audioLabel) ||
                        labelsMatch(it.label, audioLabel)
                }
                if (match != null) selectAudioTrack(match.index, true) else false
            } else {
                false
            }
            if (subtitlesDisabled) {
                disableSubtitles()
            } else if (subtitleLabel != null && !subtitleLabel.isBlank()) {
                val match = engine.subtitleTracks().firstOrNull {
                    val trackLabel = normalizeSubtitleLabel(it.label)
                    val wanted = normalizeSubtitleLabel(subtitleLabel)
                    trackLabel != null && wanted != null && trackLabel == wanted
                }
                if (match != null) {
                    selectSubtitle(match.groupIndex, match.trackIndex)
                } else {
                    // When no subtitle is applied, success rests on the audio result; a disabled
                    // or matched subtitle counts as success on its own.
                    applied = audioApplied
                }
            } else {
                applied = audioApplied
            }
            // On success, the playlist and item are recorded as handled.
            if (applied) {
                lastAudioSelectionKey = playlistId.toString() + ":" + engine.player.currentMediaItemIndex
            }
        }
    }

    /**
     * Records the request and recomputes visibility, which also depends on buffering, stopped and
     * released.
     */
    fun setLoading(loading: Boolean) {
        loadingRequested = loading
        updateLoadingIndicator()
    }

    /**
     * Matches the display frame rate to the selected video track when frame-rate matching is on,
     * and never on TV. With matching off, it clears a rate applied earlier. Unforced calls do
     * nothing when the rate is unchanged or within 3000 ms of the last change; force bypasses both
     * checks.
     */
    fun updateFrameRate(force: Boolean) {
        val tv = isTv
        val allowed = !tv
        val matching = settings.current.frameRateMatching
        var rate: Float? = null
        // On TV nothing is pushed and the remembered rate is dropped.
        if (tv) {
            appliedFrameRate = null
            return
        }
        if (matching) {
            val groups = engine.player.currentTracks.groups
            search@ for (group in groups) {
                if (group.mediaTrackGroup.type == 2) {
                    for (i in 0 until group.length) {
                        if (group.isTrackSelected(i)) {
                            var fps = group.getTrackFormat(i).frameRate
                            if (fps > 0.0f && fps.isFinite()) {
                                // Snaps to the nearest standard rate when it is close enough.
                                val nearest = listOf(23.976f, 24.0f, 25.0f, 29.97f, 30.0f, 50.0f, 59.94f, 60.0f)
                                    .minByOrNull { Math.abs(it - fps) }
                                if (nearest != null) {
                                    // A rate within 0.15 fps of a standard one is snapped to it.
                                    // Example: 23.98 becomes 23.976, while 27.0 is 2.0 away from
                                    // 25 and stays 27.0.
                                    if (Math.abs(nearest - fps) <= 0.15f) {
                                        rate = nearest
                                    }
                                    val snapped = rate
                                    if (snapped != null) {
                                        fps = snapped
                                    }
                                }
                                // The first selected video track with a finite positive rate
                                // decides. Without one, rate stays null and the rate is cleared
                                // below.
                                rate = fps
                                break@search
                            }
                        }
                    }
                }
            }
            val previous = appliedFrameRate
            if (rate == previous && !force) {
                return
            }
            val now = SystemClock.elapsedRealtime()
            val elapsed = now - frameRateAppliedAt
            // && binds first, so an unforced change inside 3000 ms returns before setFrameRate is
            // called. Otherwise a refused setFrameRate leaves the state unchanged.
            if (!force && elapsed < 3000L || !engine.setFrameRate(rate)) {
                return
            }
            appliedFrameRate = rate
            frameRateAppliedAt = now
            val session = currentSession()
            if (session != null) {
                analytics.track(
                    "surface_frame_rate_applied",
                    platform,
                    session,
                    engine.player,
                    mapOf(
                        "frame_rate" to (rate?.toString() ?: "clear"),
                        "afr_allowed" to allowed.toString(),
                        "afr_enabled" to matching.toString(),
                    ),
                )
            }
            return
        }
        // With matching off, a previously applied rate is cleared once and the time is recorded.
        if (appliedFrameRate != null) {
            engine.setFrameRate(null)
            appliedFrameRate = null
            frameRateAppliedAt = SystemClock.elapsedRealtime()
            return
        }
    }

    /**
     * Speed is clamped to 0.25 to 3.0 before it is applied and saved, so 4.0 is stored as 3.0.
     */
    fun setPlaybackSpeed(speed: Float) {
        val clamped = speed.coerceIn(0.25f, 3.0f)
        engine.setSpeed(clamped)
        settings.update { it.copy(playbackSpeed = clamped) }
        applyPlayerSettings()
    }

    /**
     * Re-applies the saved audio and subtitle choices for the current item, once per playlist,
     * item and revision. Audio tries the saved index, then the saved label, then the best-scored
     * track. Subtitles use the saved choice, else the session's.
     */
    fun restoreTrackPreferences() {
        val session = sessionState.session ?: return
        val playlistId = if (session.playlistId > 0) session.playlistId else return
        val key = playlistId.toString() + ":" + engine.player.currentMediaItemIndex + ":" + trackRevision
        if (lastAudioSelectionKey == key) {
            return
        }
        val saved = settings.selections.get(playlistId)
        var applied: Boolean
        // disableAudioRestore skips the audio half; subtitles are still restored.
        if (!disableAudioRestore) {
            var audioLabel = saved.audioLabel?.trim()
            if (audioLabel == null || audioLabel.isBlank()) {
                audioLabel = null
            }
            val savedTrack = saved.audioTrack
            // Candidates narrow to the tracks the title's hints prefer, when any exist. A saved
            // index is used only if it is among them and, when a label was saved, that label still
            // matches.
            val byIndex = if (savedTrack != null) {
                var tracks: List<AudioTrackOption> = availableAudioTracks()
                if (!tracks.isEmpty()) {
                    val context = titleContext("\u0412\u0438\u0434\u0435\u043e")
                    val preferred = tracks.filter { AudioTrackLabels.isPreferred(it, context.preferred, context.languages) }
                    if (!preferred.isEmpty()) {
                        tracks = preferred
                    }
                    val match = tracks.firstOrNull { it.index == savedTrack }
                    if (match != null && (audioLabel == null ||
                            labelsMatch(AudioTrackLabels.label(match, context.labels, context.languages), audioLabel))
                    ) {
                        selectAudioTrack(match.index, false)
                    } else {
                        false
                    }
                } else {
                    false
                }
            } else {
                false
            }
            applied = if (byIndex) {
                true
            } else if (audioLabel != null) {
                var tracks: List<AudioTrackOption> = availableAudioTracks()
                if (!tracks.isEmpty()) {
                    val context = titleContext("\u0412\u0438\u0434\u0435\u043e")
                    val preferred = tracks.filter { AudioTrackLabels.isPreferred(it, context.preferred, context.languages) }
                    if (!preferred.isEmpty()) {
                        tracks = preferred
                    }
                    val match = tracks.firstOrNull {
                        labelsMatch(AudioTrackLabels.label(it, context.labels, context.languages), audioLabel)
                    }
                    // When no track matches the saved label, the track with the highest labelScore
                    // is selected instead.
                    val best = tracks.sortedByDescending { AudioTrackLabels.labelScore(it, context) }.firstOrNull()
                    if (match == null) {
                        if (best == null) false else selectAudioTrack(best.index, false)
                    } else {
                        selectAudioTrack(match.index, false)
                    }
                } else {
                    false
                }
            } else {
                // With no saved audio, the track with the highest preferenceScore is selected,
                // from the preferred tracks if any, else from all tracks.
                val tracks = availableAudioTracks()
                if (!tracks.isEmpty()) {
                    val context = titleContext("\u0412\u0438\u0434\u0435\u043e")
                    val preferred = tracks.filter { AudioTrackLabels.isPreferred(it, context.preferred, context.languages) }
                    val candidates = if (!preferred.isEmpty()) preferred else tracks
                    val best = candidates.sortedByDescending { AudioTrackLabels.preferenceScore(it, context) }.firstOrNull()
                    if (best != null) selectAudioTrack(best.index, false) else false
                } else {
                    false
                }
            }
        } else {
            applied = false
        }
        var savedSubtitle = saved.subtitleLabel?.trim()
        if (savedSubtitle == null || savedSubtitle.isBlank()) {
            savedSubtitle = null
        }
        var sessionSubtitle = session.subtitleLabel?.trim()
        if (sessionSubtitle == null || sessionSubtitle.isBlank()) {
            sessionSubtitle = null
        }
        var subtitlesDisabled = saved.subtitlesDisabled
        val hasSaved = subtitlesDisabled || savedSubtitle != null
        var subtitle = savedSubtitle
        // A saved choice wins. Otherwise the session's label is used, and the session's disabled
        // flag counts only when the session has no label.
        if (!hasSaved) {
            subtitle = sessionSubtitle
            subtitlesDisabled = session.subtitlesDisabled && sessionSubtitle == null
        }
        if (!subtitlesDisabled) {
            if (subtitle != null) {
                val match = engine.subtitleTracks().firstOrNull {
                    val trackLabel = normalizeSubtitleLabel(it.label)
                    val wanted = normalizeSubtitleLabel(subtitle)
                    trackLabel != null && wanted != null && trackLabel == wanted
                }
                // A label with no matching track leaves applied at the audio result.
                if (match != null) {
                    selectSubtitle(match.groupIndex, match.trackIndex)
                    applied = true
                }
            }
        } else {
            disableSubtitles()
            applied = true
        }
        // When nothing was applied the key is not stored, so a later call with more tracks can try
        // again.
        if (applied) {
            lastAudioSelectionKey = key
        }
    }

    /**
     * Saves the resize mode, mapping zoom to crop_active and unknown keys to fit, and applies it
     * to the aspect controller when a view is attached.
     */
    fun setResizeMode(key: String) {
        var resolved = "fit"
        val mode = when (key) {
            "stretch" -> "stretch"
            "fill" -> "fill"
            "zoom" -> "crop_active"
            "crop_active" -> "crop_active"
            else -> "fit"
        }
        val updated = settings.update { it.copy(resizeMode = mode) }
        applyPlayerSettings()
        val controller = aspectController
        if (controller != null) {
            when (updated.resizeMode) {
                "stretch" -> resolved = "stretch"
                "fill" -> resolved = "fill"
                "zoom" -> resolved = "crop_active"
                "crop_active" -> resolved = "crop_active"
                else -> {}
            }
            controller.mode = resolved
            controller.apply()
        }
    }

    /**
     * Fixed label for each volume level from -5 to 5; 0 and any out-of-range value get the off
     * label.
     */
    fun volumeBoostLabel(): String {
        return when (settings.current.volumeLevel) {
            -5 -> "\u041a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438: -15 dB"
            -4 -> "\u041a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438: -12 dB"
            -3 -> "\u041a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438: -9 dB"
            -2 -> "\u041a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438: -6 dB"
            -1 -> "\u041a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438: -3 dB"
            1 -> "\u041a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438: +3 dB"
            2 -> "\u041a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438: +6 dB"
            3 -> "\u041a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438: +9 dB"
            4 -> "\u041a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438: +12 dB"
            5 -> "\u041a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438: +15 dB"
            else -> "\u041a\u043e\u0440\u0440\u0435\u043a\u0446\u0438\u044f \u0433\u0440\u043e\u043c\u043a\u043e\u0441\u0442\u0438: \u0432\u044b\u043a\u043b"
        }
    }

    /**
     * Decides whether a player error is worth a domain retry and starts one if so. Returns false
     * when stopped, released or offline, for a timeout anywhere in the cause chain, or for an
     * error that looks unrelated to the network. Returns true while a retry runs or once a new one
     * is launched.
     */
    fun tryRecoverFromError(error: PlaybackException): Boolean {
        if (!stopped && !released) {
            val session = currentSession()
            if (session == null || !session.isOffline) {
                val failover = domainFailover
                if (generateSequence<Throwable>(error) { it.cause }.any { it is androidx.media3.exoplayer.ExoTimeoutException }) {
                    return false
                }
                // The listed error codes go straight to retry. Any other code needs a
                // network-looking word in its code name, its message, its cause's message or its
                // cause's class name. Example: an unlisted code whose cause message contains
                // "connect" is retried.
                val code = error.errorCode
                if (code != 2001 && code != 2002 && code != 2004 && code != 2005 && code != 2007 && code != 2008 &&
                    code != 3002 && code != 3004
                ) {
                    val text = StringBuilder()
                        .append(error.errorCodeName).append(' ')
                        .append(error.message ?: "").append(' ')
                        .append(error.cause?.message ?: "").append(' ')
                        .append(error.cause?.javaClass?.name ?: "")
                        .toString()
                        .lowercase(Locale.ROOT)
                    if (!text.contains("http") && !text.contains("timeout") && !text.contains("manifest") &&
                        !text.contains("chunk") && !text.contains("segment") && !text.contains("unknownhost") &&
                        !text.contains("connect") && !text.contains("socket")
                    ) {
                        return false
                    }
                }
                // An active retry is reported as handled rather than started twice.
                val retry = failover.retryJob
                if (retry != null && retry.isActive) {
                    return true
                }
                val playback = sessionState.playback ?: return false
                val player = engine.player
                val currentIndex = player.currentMediaItemIndex
                // An out-of-range current index falls back to the start index.
                val index = if (currentIndex < 0 || currentIndex >= playback.mediaItems.size) {
                    playback.startIndex
                } else {
                    currentIndex
                }
                val position = player.currentPosition.coerceAtLeast(0L)
                val mediaItem = player.currentMediaItem
                val lastRetryAt = failover.lastRetryAt
                // The loading indicator is shown before the retry starts.
                setLoading(true)
                failover.retryJob = lifecycleScope.launch {
                    failover.retry(this@PlaybackHostController, lastRetryAt, player, playback, index, mediaItem, error, position)
                }
                return true
            }
        }
        return false
    }

    /**
     * Label for the dynamics level; below API 28 a fixed unsupported label is returned whatever
     * the setting is.
     */
    fun dynamicsLabel(): String {
        if (Build.VERSION.SDK_INT < 28) {
            return "\u0421\u0433\u043b\u0430\u0436\u0438\u0432\u0430\u043d\u0438\u0435 \u0437\u0432\u0443\u043a\u0430: \u043d\u0435\u0442 \u043f\u043e\u0434\u0434\u0435\u0440\u0436\u043a\u0438 (\u043d\u0443\u0436\u0435\u043d Android 9+)"
        }
        return when (settings.current.dynamicsLevel) {
            1 -> "\u0421\u0433\u043b\u0430\u0436\u0438\u0432\u0430\u043d\u0438\u0435 \u0437\u0432\u0443\u043a\u0430: \u0441\u043b\u0430\u0431\u0430\u044f"
            2 -> "\u0421\u0433\u043b\u0430\u0436\u0438\u0432\u0430\u043d\u0438\u0435 \u0437\u0432\u0443\u043a\u0430: \u0441\u0440\u0435\u0434\u043d\u044f\u044f"
            3 -> "\u0421\u0433\u043b\u0430\u0436\u0438\u0432\u0430\u043d\u0438\u0435 \u0437\u0432\u0443\u043a\u0430: \u0441\u0438\u043b\u044c\u043d\u0430\u044f"
            4 -> "\u0421\u0433\u043b\u0430\u0436\u0438\u0432\u0430\u043d\u0438\u0435 \u0437\u0432\u0443\u043a\u0430: \u0434\u0438\u0430\u043b\u043e\u0433\u0438"
            5 -> "\u0421\u0433\u043b\u0430\u0436\u0438\u0432\u0430\u043d\u0438\u0435 \u0437\u0432\u0443\u043a\u0430: \u043c\u0430\u043a\u0441\u0438\u043c\u0430\u043b\u044c\u043d\u043e\u0435"
            else -> "\u0421\u0433\u043b\u0430\u0436\u0438\u0432\u0430\u043d\u0438\u0435 \u0437\u0432\u0443\u043a\u0430: \u0432\u044b\u043a\u043b"
        }
    }

    /**
     * Decides by playWhenReady, so a buffering player counts as playing and is paused.
     */
    fun togglePlayPause() {
        if (engine.player.playWhenReady) {
            pause()
            return
        }
        play()
    }

    /**
     * Generated label for an available track, trimmed. Returns null for hidden or unknown tracks
     * and for blank labels.
     */
    fun audioTrackLabel(trackIndex: Int): String? {
        val context = titleContext("\u0412\u0438\u0434\u0435\u043e")
        val track = availableAudioTracks().firstOrNull { it.index == trackIndex }
        if (track != null) {
            val label = AudioTrackLabels.label(track, context.labels, context.languages)
            if (label != null) {
                val trimmed = label.trim()
                if (!trimmed.isBlank()) {
                    return trimmed
                }
            }
        }
        return null
    }

    /**
     * Flips one skip type in the settings. A type that normalizes to blank is not stored, though
     * settings are still reapplied.
     */
    fun toggleSkipType(type: String) {
        val normalized = SkipTypes.normalize(type)
        val enable = !settings.skipTypes().contains(normalized)
        val skipKey = SkipTypes.normalize(normalized)
        if (!skipKey.isBlank()) {
            settings.update { it.copy(skipTypes = if (enable) it.skipTypes + skipKey else it.skipTypes - skipKey) }
        }
        applyPlayerSettings()
    }

    /**
     * Summary of the enabled skip types, plus a marker for whether the current item has a usable
     * segment: enabled, of a known type, and ending after it starts. Known types show their label
     * and blank ones a fixed fallback, and the labels are sorted.
     */
    fun skipSummary(): String {
        val entry = sessionState.entries.getOrNull(engine.player.currentMediaItemIndex)
        val segments = entry?.skipSegments ?: emptyList()
        val available = if (segments.any {
                it.enabled && !SkipTypes.normalize(it.type).isBlank() && it.endMs > it.startMs
            }
        ) {
            "\u0435\u0441\u0442\u044c"
        } else {
            "\u043d\u0435\u0442"
        }
        val enabled = SkipTypes.enabledOf(settings.skipTypes())
        val summary = if (enabled.isEmpty()) {
            "\u041f\u0440\u043e\u043f\u0443\u0441\u043a\u0438: \u0432\u044b\u043a\u043b"
        } else {
            val labels = enabled.map { typeKey ->
                var label = SkipTypes.normalize(typeKey)
                val known = SkipTypes.all.firstOrNull { it.key == label }
                if (known != null) {
                    label = known.label
                } else if (label.isBlank()) {
                    label = "\u0414\u0440\u0443\u0433\u043e\u0435"
                }
                label
            }
            "\u041f\u0440\u043e\u043f\u0443\u0441\u043a\u0438: " + labels.sorted().joinToString(", ")
        }
        return "$summary ($available)"
    }

    /**
     * Toggles AV1 and pushes it to the engine, probes the duration again, clears the quality key,
     * then picks quality and frame rate again, the frame rate with force.
     */
    fun toggleAv1() {
        val updated = settings.update { it.copy(allowAv1 = !it.allowAv1) }
        applyPlayerSettings()
        engine.allowAv1 = updated.allowAv1
        fetchDurationIfMissing(engine.player.currentMediaItemIndex)
        lastQualityKey = null
        restoreQuality()
        updateFrameRate(true)
        val session = currentSession()
        if (session != null) {
            host.onSessionUpdated(session)
        }
    }

    /**
     * Example: a 6-channel track without downmix is listed on TV but not on mobile.
     */
    fun availableAudioTracks(): ArrayList<AudioTrackOption> {
        val tracks = engine.audioTracks()
        val result = ArrayList<AudioTrackOption>()
        for (track in tracks) {
            // Multichannel tracks without downmix are hidden on phones.
            if (!track.supportsDownmix && isMobile && track.channels >= 6) {
                continue
            }
            result.add(track)
        }
        return result
    }

    /**
     * Decoder summary built from the engine's last values, with fixed fallbacks when a decoder
     * name or the audio format is blank.
     */
    fun decoderSummary(): String {
        val builder = StringBuilder()
        val videoDecoder = engine.videoDecoderName
        builder.append(
            "\u0412\u0438\u0434\u0435\u043e-\u0434\u0435\u043a\u043e\u0434\u0435\u0440: " +
                (if (videoDecoder.isBlank()) "\u043d\u0435 \u0438\u043d\u0438\u0446\u0438\u0430\u043b\u0438\u0437\u0438\u0440\u043e\u0432\u0430\u043d" else videoDecoder),
        ).append('\n')
        builder.append(
            "\u0412\u0438\u0434\u0435\u043e: " + engine.videoMime + "; " + engine.videoCodecs + "; " +
                engine.videoWidth + "x" + engine.videoHeight + "; fps=" + engine.videoFrameRate,
        ).append('\n')
        val audioDecoder = engine.audioDecoderName
        builder.append(
            "\u0410\u0443\u0434\u0438\u043e-\u0434\u0435\u043a\u043e\u0434\u0435\u0440: " +
                (if (!audioDecoder.isBlank()) audioDecoder else "\u043d\u0435 \u0438\u043d\u0438\u0446\u0438\u0430\u043b\u0438\u0437\u0438\u0440\u043e\u0432\u0430\u043d"),
        ).append('\n')
        val audioFormat = engine.audioFormatInfo
        return builder.append(
            "\u0410\u0443\u0434\u0438\u043e: " +
                (if (audioFormat.isBlank()) "\u0444\u043e\u0440\u043c\u0430\u0442 \u043d\u0435 \u043f\u043e\u043b\u0443\u0447\u0435\u043d" else audioFormat),
        ).append('\n').toString()
    }

    /**
     * Binds the engine to a new PlayerView. It cancels a surface wait, detaches the old view,
     * hides the built-in controller, attaches the overlay, and replaces the aspect controller with
     * one using the saved resize mode.
     */
    fun attachView(playerView: PlayerView) {
        engine.cancelSurfaceWait()
        engine.detachView()
        engine.playerView = playerView
        playerView.player = engine.player
        playerView.useController = false
        engine.overlayRenderer.attach(engine.player, playerView)
        aspectController?.detach()
        val controller = AspectRatioController(playerView) { applyPlayerSettings() }
        controller.mode = when (settings.current.resizeMode) {
            "stretch" -> "stretch"
            "fill" -> "fill"
            "zoom" -> "crop_active"
            "crop_active" -> "crop_active"
            else -> "fit"
        }
        controller.apply()
        controller.attach(engine.player)
        aspectController = controller
    }

    /**
     * Logs player_start with the given reason, only when a session exists.
     */
    fun trackStart(reason: String) {
        val session = currentSession()
        if (session != null) {
            val player = engine.player
            analytics.track(
                "player_start",
                platform,
                session,
                player,
                mapOf("platform" to platform, "reason" to reason),
            )
        }
    }

    /**
     * Starts a server resume only when a request and an online session exist, auto-resume is not
     * suppressed, the base URL is set and no resume has been handled yet. An already active resume
     * job is left to run instead.
     */
    fun maybeResumeFromServer() {
        val request = sessionState.request
        if (request != null) {
            val session = currentSession()
            if (session != null && !suppressAutoResume && !session.isOffline && !request.apiBaseUrl.isBlank() &&
                !resumeHandled
            ) {
                val job = resumeJob
                if (job == null || !job.isActive) {
                    resumeJob = lifecycleScope.launch {
                        progressSync.resume(this@PlaybackHostController, request, session)
                    }
                }
            }
        }
    }

    /**
     * Snapshot for the track menu: the visible audio, subtitle and video tracks, the provider's
     * fields, and flags for the non-empty lists.
     */
    fun trackMenuState(): TrackMenuState {
        val provider = selectionProvider
        val audio = availableAudioTracks()
        val subtitles = engine.subtitleTracks()
        val video = engine.videoTracks()
        return TrackMenuState(
            audio,
            subtitles,
            video,
            provider.title,
            provider.groupIndex,
            provider.language,
            provider.isSelected,
            !audio.isEmpty(),
            !subtitles.isEmpty(),
            !video.isEmpty(),
        )
    }

    /**
     * Builds the context used to label and rank audio tracks for the current item. A non-blank
     * fallbackTitle is used as the title, else the entry title, else a fixed default. Track hints
     * come from the ref's info, else from the entry; with no ref, only the entry's hints are used.
     */
    fun titleContext(fallbackTitle: String): TitleContext {
        val index = engine.player.currentMediaItemIndex
        val state = sessionState
        val entry = state.entries.getOrNull(index)
        var title: String? = if (fallbackTitle.isBlank()) null else fallbackTitle
        if (title == null) {
            val entryTitle = entry?.title()
            title = if (entryTitle == null || entryTitle.isBlank()) null else entryTitle
            if (title == null) {
                title = "\u0412\u0438\u0434\u0435\u043e"
            }
        }
        val ref = state.refs.getOrNull(engine.player.currentMediaItemIndex)
        val refs = state.refs
        val entryHints = entry?.trackHints
        if (ref == null) {
            val resolvedTitle = if (title.isBlank()) "\u0412\u0438\u0434\u0435\u043e" else title
            return TitleContext(
                null,
                null,
                resolvedTitle,
                null,
                null,
                entryHints?.labels ?: emptyList(),
                entryHints?.languages ?: emptyList(),
                entryHints?.preferred ?: emptyList(),
                refsBySeason(refs),
                episodeKeysBySeason(refs),
                titlesByEpisode(refs),
            )
        }
        val resolvedTitle = if (title.isBlank()) "\u0412\u0438\u0434\u0435\u043e" else title
        val info = ref.info
        val infoTitle = info.title
        val displayTitle = if (infoTitle != null && !infoTitle.isBlank()) infoTitle else null
        val infoOriginal = info.originalTitle
        val originalTitle = if (infoOriginal != null && !infoOriginal.isBlank()) infoOriginal else null
        val hints = info.trackHints ?: entryHints
        return TitleContext(
            displayTitle,
            originalTitle,
            resolvedTitle,
            ref.season,
            info.key,
            hints?.labels ?: emptyList(),
            hints?.languages ?: emptyList(),
            hints?.preferred ?: emptyList(),
            refsBySeason(refs),
            episodeKeysBySeason(refs),
            titlesByEpisode(refs),
        )
    }

    /**
     * Applies update to the playlist's stored preferences; without a session nothing is stored.
     */
    fun updateTrackPreferences(update: (TrackPreferences) -> TrackPreferences) {
        val session = sessionState.session
        if (session != null) {
            val store = settings.selections
            val playlistId = session.playlistId
            store.put(playlistId, update(store.get(playlistId)))
        }
    }

    /**
     * The stored session passed through SessionState.resolve; null before a load and after
     * release.
     */
    fun currentSession(): PlaybackSession? {
        val state = sessionState
        val session = state.session ?: return null
        return state.resolve(session)
    }

    /**
     * Moves the session to the ref's season and episode; an index outside the refs changes
     * nothing.
     */
    fun updateEpisode(index: Int) {
        val state = sessionState
        val ref = state.refs.getOrNull(index) ?: return
        state.session = state.session?.copy(season = ref.season, episode = ref.info.key)
    }

    /**
     * Stored choices for the session's playlist, or defaults when there is no session.
     */
    fun trackPreferences(): TrackPreferences {
        val session = sessionState.session
        if (session != null) {
            return settings.selections.get(session.playlistId)
        }
        return TrackPreferences()
    }

    /**
     * Builds the debug text and switches the engine's stats collection on, leaving it on. With the
     * debug overlay set, P2P buffer usage and the last memory sample are added. Host lines, stream
     * status and audio output state follow, then player, format, decoder and drop figures.
     */
    fun debugInfo(): String {
        engine.debugStatsEnabled = true
        engine.updateDebugStats()
        val p2pLines: List<String>
        if (settings.current.debugOverlay) {
            var current = 0L
            var peak = 0L
            var bufferCount = 0
            // The peak is raised to the current size under the pool lock, the same lock
            // openPlayback resets it under.
            synchronized(P2pBufferPool.lock) {
                current = P2pBufferPool.currentBytes()
                peak = Math.max(P2pBufferPool.peakBytes, current)
                P2pBufferPool.peakBytes = peak
                bufferCount = P2pBufferPool.buffers.size
            }
            val bufferLine = "P2P-\u0431\u0443\u0444\u0435\u0440\u044b: " + MemoryDiagnostics.formatMb(current) +
                " \u041c\u0438\u0411 \u00b7 \u043f\u0438\u043a " + MemoryDiagnostics.formatMb(peak) +
                " \u041c\u0438\u0411 \u00b7 \u0431\u0443\u0444\u0435\u0440\u043e\u0432 " + bufferCount
            val sample = MemoryDiagnostics.lastSample
            p2pLines = if (sample == null) {
                listOf("memory breakdown: waiting for playback sample", bufferLine)
            } else {
                // Age in whole seconds, so 4500 ms shows as 4s.
                val age = SystemClock.elapsedRealtime() - sample.takenAt
                listOf(
                    "memory sample age=" + age.coerceAtLeast(0L) / 1000 + "s (overlapping metrics)",
                    sample.text,
                    bufferLine,
                )
            }
        } else {
            p2pLines = emptyList()
        }
        val player = engine.player
        currentSession()
        val boostLabel = volumeBoostLabel()
        val surface = platform
        val stats = if (!engine.debugStatsEnabled) {
            DecoderStats("", "", 0L, "", "", 0, 0, 0, 0.0f, 0, 0, 0L, 0.0f, "")
        } else {
            DecoderStats(
                engine.videoDecoderName,
                engine.videoDecoderType,
                engine.decoderInitMs,
                engine.videoMime,
                engine.videoCodecs,
                engine.videoWidth,
                engine.videoHeight,
                engine.videoBitrate,
                engine.videoFrameRate,
                engine.droppedFrames,
                engine.lastDropCount,
                engine.lastDropDurationMs,
                engine.avgProcessingMs,
                engine.codecError,
            )
        }
        val extraLines = debugLines()
        var streamSession = engine.streamSession
        // A stream session that is no longer active contributes no status line.
        if (streamSession != null && !streamSession.isActive) {
            streamSession = null
        }
        val streamStatus = streamSession?.statusLine
        val lines = extraLines + listOfNotNull(streamStatus) + p2pLines
        val output = AudioOutputProbe.status
        var outputLine: String? = null
        // The output line appears only while the probe is active. It shows AC3 with its bitrate in
        // kbps, plain passthrough, or PCM fallback with its reason.
        if (output.active) {
            if (output.passthrough) {
                val bitrate = output.bitrate
                outputLine = if (bitrate > 0) {
                    "audio output: AC3 5.1 / " + bitrate / 1000 + "kbps / " + (output.deviceName ?: "")
                } else {
                    "audio output: AC3 passthrough"
                }
            } else {
                outputLine = "audio output: PCM fallback / " +
                    (output.fallbackReason ?: "AC3 \u043d\u0435\u0434\u043e\u0441\u0442\u0443\u043f\u0435\u043d")
            }
        }
        val allLines = lines + listOfNotNull(outputLine)
        val videoFormat = PlayerDebug.selectedFormat(player, 2)
        val audioFormat = PlayerDebug.selectedFormat(player, 1)
        val videoSize = player.videoSize
        val builder = StringBuilder()
        builder.append("Vela Native Player\n")
        builder.append("surface: $surface")
        builder.append('\n')
        for (line in allLines.filter { !it.isBlank() }) {
            builder.append(line)
            builder.append('\n')
        }
        val state = when (player.playbackState) {
            1 -> "idle"
            2 -> "buffering"
            3 -> "ready"
            4 -> "ended"
            else -> "unknown"
        }
        builder.append("state: " + state + " / playing=" + player.isPlaying)
        builder.append('\n')
        // The index is shown 1-based, for example 1/5 for the first item.
        builder.append("index: " + (player.currentMediaItemIndex + 1) + "/" + player.mediaItemCount)
        builder.append('\n')
        builder.append(
            "position: " + PlayerDebug.formatTime(player.currentPosition) + " / " + PlayerDebug.formatTime(player.duration),
        )
        builder.append('\n')
        // Buffer ahead is the buffered position minus the current one, never below 0.
        val ahead = (player.bufferedPosition - player.currentPosition).coerceAtLeast(0L)
        builder.append("buffered to: " + PlayerDebug.formatTime(player.bufferedPosition))
        builder.append('\n')
        builder.append("buffer ahead: " + PlayerDebug.formatTime(ahead))
        builder.append('\n')
        builder.append("repeat: " + player.repeatMode)
        builder.append('\n')
        builder.append("shuffle: " + player.shuffleModeEnabled)
        builder.append('\n')
        val locale = Locale.US
        builder.append("speed: " + String.format(locale, "%.2f", player.playbackParameters.speed) + "x")
        builder.append('\n')
        builder.append("audio boost: $boostLabel")
        builder.append('\n')
        val sizeText = if (videoSize.width > 0 && videoSize.height > 0) {
            videoSize.width.toString() + "x" + videoSize.height
        } else {
            "-"
        }
        builder.append("video size: $sizeText")
        builder.append('\n')
        val videoText = if (videoFormat == null) {
            "-"
        } else {
            val height = videoFormat.height
            val width = videoFormat.width
            val resolution = if (width > 0 && height > 0) {
                width.toString() + "x" + height
            } else if (height > 0) {
                height.toString() + "p"
            } else {
                "-"
            }
            val bitrate = videoFormat.bitrate
            val bitrateText = if (bitrate > 0) (bitrate / 1000).toString() + " kbps" else "-"
            val codecs = videoFormat.codecs ?: "-"
            val fps = videoFormat.frameRate
            val fpsText = if (fps > 0.0f) String.format(locale, "%.2f", fps) + " fps" else "-"
            "$resolution / $fpsText / $bitrateText / $codecs"
        }
        builder.append("video: $videoText")
        builder.append('\n')
        val audioText = if (audioFormat == null) {
            "-"
        } else {
            val name = audioFormat.label ?: audioFormat.language ?: "-"
            val codecs = audioFormat.codecs ?: "-"
            val channels = audioFormat.channelCount
            val channelsText = if (channels > 0) channels.toString() + "ch" else "-"
            val sampleRate = audioFormat.sampleRate
            val sampleRateText = if (sampleRate > 0) sampleRate.toString() + "Hz" else "-"
            "$name / $channelsText / $sampleRateText / $codecs"
        }
        builder.append("audio: $audioText")
        builder.append('\n')
        val decoderName = if (stats.decoderName.isBlank()) "-" else stats.decoderName
        val decoderType = if (stats.decoderType.isBlank()) "-" else stats.decoderType
        val initMs = stats.initMs
        val decoderText = decoderName + " / " + decoderType + " / init=" + (if (initMs > 0L) initMs.toString() + "ms" else "-")
        builder.append("current decoder: $decoderText")
        builder.append('\n')
        PlayerDebug.appendDecoders(builder, "AV1 decoders", DecoderCatalog.decoders("video/av01"))
        PlayerDebug.appendDecoders(builder, "VP9 decoders", DecoderCatalog.decoders("video/x-vnd.on2.vp9"))
        val lastDrops = stats.lastDropCount
        val lastDropText = if (lastDrops > 0) lastDrops.toString() + " in " + stats.lastDropMs + "ms" else "-"
        val dropsText = "total=" + stats.droppedFrames + ", last=" + lastDropText
        builder.append("drops: $dropsText")
        builder.append('\n')
        val processing = stats.avgProcessingMs
        builder.append(
            "processing: " + (if (processing != 0.0f) String.format(locale, "%.2f", processing) + "ms avg" else "-"),
        )
        builder.append('\n')
        val codecError = stats.codecError
        if (!codecError.isBlank()) {
            builder.append("codec error: $codecError")
            builder.append('\n')
        }
        return builder.toString()
    }

    /**
     * Disables track type 3 and clears its overrides, then marks subtitles off in the session and,
     * when a session exists, in the playlist's stored choices.
     */
    fun disableSubtitles() {
        val player = engine.player
        player.trackSelectionParameters = player.trackSelectionParameters.buildUpon()
            .clearOverridesOfType(3)
            .setTrackTypeDisabled(3, true)
            .build()
        val state = sessionState
        state.session = state.session?.copy(subtitleLabel = null, subtitlesDisabled = true)
        val updated = state.session
        if (updated != null) {
            val store = settings.selections
            val playlistId = updated.playlistId
            store.put(playlistId, store.get(playlistId).copy(subtitleLabel = null, subtitlesDisabled = true))
        }
    }

    /**
     * Shown only while the host is neither released nor stopped and loading is either requested or
     * buffering (state 2).
     */
    fun updateLoadingIndicator() {
        val visible = !released && !stopped && (loadingRequested || engine.player.playbackState == 2)
        host.onLoadingChanged(visible)
    }

    /**
     * Sends position, duration, buffer and ratios to the host, only for the mobile layout. The
     * duration prefers duration(), and values are clamped so that 0 ≤ position ≤ buffered ≤ total
     * when the total is known.
     */
    fun publishProgress() {
        if (!isMobileLayout) {
            return
        }
        val player = engine.player
        val knownDuration = duration()
        val playerDuration = player.duration
        var total = if (playerDuration > 0L) playerDuration else 0L
        if (knownDuration > 0L) {
            total = knownDuration
        }
        var position = player.currentPosition
        if (position < 0L) {
            position = 0L
        }
        // Example: total 100000, position 120000 and buffered 90000 give position 100000, buffered
        // 100000, and played and loaded both 1.0.
        if (total > 0L && position > total) {
            position = total
        }
        var buffered = player.bufferedPosition
        if (buffered < position) {
            buffered = position
        }
        if (total > 0L && buffered > total) {
            buffered = total
        }
        // With no known total, both ratios are 0.
        val played = if (total > 0L) (position.toFloat() / total).coerceIn(0.0f, 1.0f) else 0.0f
        val loaded = if (total > 0L) (buffered.toFloat() / total).coerceIn(0.0f, 1.0f) else 0.0f
        val progress = PlaybackProgress(
            player.isPlaying,
            player.playbackState == 2,
            player.playbackState == 4,
            position,
            total,
            buffered,
            player.currentMediaItemIndex,
            player.mediaItemCount,
            played,
            loaded,
        )
        host.onProgress(progress)
    }

    /**
     * In passthrough latency mode, seeks land 750 ms earlier, floored at 0: 10000 becomes 9250 and
     * 500 becomes 0.
     */
    fun adjustSeekPosition(positionMs: Long): Long {
        if (!isPassthroughLatencyMode()) {
            return positionMs
        }
        // Compensates the output latency of passthrough audio.
        val adjusted = positionMs - 750L
        if (adjusted < 0L) {
            return 0L
        }
        return adjusted
    }

    /**
     * Duration of the current item through durationAt.
     */
    fun duration(): Long {
        return durationAt(engine.player.currentMediaItemIndex)
    }

    /** One tick of the progress ticker (pollTickLoop): publishes the current progress. */
    fun updateProgressTick() {
        publishProgress()
    }

    /**
     * Label and key helpers shared with the Java screens.
     */
    companion object {
        @JvmStatic
        fun qualityHeight(label: String?): Int? {
            if (label != null && !label.isBlank()) {
                // Text after a bullet is dropped before matching. 4k, 2160p or uhd give 2160;
                // otherwise the height is the first 3 or 4 digits before a p. Example: "720p • 3
                // Mbps" gives 720, and "HD" gives null.
                val normalized = label.substringBefore("\u2022", label).trim().lowercase(Locale.ROOT)
                if (normalized.contains("4k") || normalized.contains("2160p") || normalized.contains("uhd")) {
                    return 2160
                }
                val match = Regex("(\\d{3,4})p", RegexOption.IGNORE_CASE).find(normalized)
                if (match != null) {
                    val digits = match.groupValues.getOrNull(1)
                    if (digits != null) {
                        val height = digits.toIntOrNull()
                        if (height != null && height > 0) {
                            return height
                        }
                    }
                }
            }
            return null
        }

        /**
         * Trims, collapses whitespace runs to one space and lowercases; blank input gives null.
         */
        @JvmStatic
        fun normalizeLabel(value: String?): String? {
            if (value != null) {
                val collapsed = Regex("\\s+").replace(value.trim(), " ").lowercase(Locale.ROOT)
                if (!collapsed.isBlank()) {
                    return collapsed
                }
            }
            return null
        }

        /**
         * Trims, lowercases and removes all whitespace, so " Episode 3 " becomes episode3.
         */
        @JvmStatic
        fun compactKey(value: String): String {
            val lowered = value.trim().lowercase(Locale.ROOT)
            return Regex("\\s+").replace(lowered, "")
        }

        /**
         * Same normalization as normalizeLabel, used for subtitle matching.
         */
        @JvmStatic
        fun normalizeSubtitleLabel(value: String?): String? {
            if (value != null) {
                val collapsed = Regex("\\s+").replace(value.trim(), " ").lowercase(Locale.ROOT)
                if (!collapsed.isBlank()) {
                    return collapsed
                }
            }
            return null
        }

        /**
         * Text before the first bullet, trimmed; null when blank.
         */
        @JvmStatic
        fun qualityTitle(value: String?): String? {
            if (value != null) {
                val title = value.substringBefore("\u2022", value).trim()
                if (!title.isBlank()) {
                    return title
                }
            }
            return null
        }

        /**
         * Equal only when both normalize to non-null strings, so two blanks do not match.
         */
        @JvmStatic
        fun labelsMatch(first: String?, second: String?): Boolean {
            val left = normalizeLabel(first)
            val right = normalizeLabel(second)
            return left != null && right != null && left == right
        }
    }

    // The names the Java screens (TV/mobile player activities, overlays, media-session callbacks)
    // call these members by.
    fun seekEpisodeBy(delta: Int) = skipEpisode(delta)

    /**
     * Reapplies speed and pause-at-end after a settings change.
     */
    fun onSettingsChanged() = applyPlayerSettings()

    fun attachPlayerView(playerView: PlayerView) = attachView(playerView)

    fun release2() = release()

    /**
     * The Java stop step, the same as onStop.
     */
    fun stopPlayback() = onStop()

    fun setVideoScale(key: String) = setResizeMode(key)

    /**
     * Stored track choices for the current playlist.
     */
    fun currentSettings(): TrackPreferences = trackPreferences()

    fun activeDuration(): Long = duration()

    /**
     * Java entry point with the same arguments and checks as open.
     */
    fun openPlaylist(
        playlistId: Int,
        apiBaseUrl: String,
        startSeason: Int?,
        startEpisode: String?,
        skipResume: Boolean,
        offlineFile: String?,
        torrentTitle: String,
        torrentFile: String?,
        directUrl: String?,
    ) = open(playlistId, apiBaseUrl, startSeason, startEpisode, skipResume, offlineFile, torrentTitle, torrentFile, directUrl)

    /** After the TV screen comes back to the foreground (posted from onResume): undoes onStop. */
    fun refreshPlayback() = onStart()

    /** The mobile screen's name for the same step (posted from onResume, not in picture-in-picture). */
    fun attachSurface() = onStart()

    /**
     * The audio tracks the screens list (Java calls this playableSessions(); Kotlin's
     * playableSessions() is the session extension): the playable ones, as availableAudioTracks.
     */
    @JvmName("playableSessions")
    fun playableAudioTracks(): ArrayList<AudioTrackOption> = availableAudioTracks()

    /** The TV overlay's subtitle row: that subtitle track is selected and remembered. */
    fun applyTrackOverride(groupIndex: Int, trackIndex: Int) = selectSubtitle(groupIndex, trackIndex)

    /** The TV overlay's "off" subtitle row. */
    fun disableOverrides() = disableSubtitles()

    /** The quality rows (TV overlay, mobile quality list): true when the video track was applied. */
    fun selectSubtitleLanguage(groupIndex: Int, trackIndex: Int): Boolean = selectQuality(groupIndex, trackIndex)

    /** The TV overlay's HDR row (hdrEnabled, which also allows AV1): toggled and the stream re-chosen. */
    fun reloadStream() = toggleAv1()

    /** Back after a minute or more in the background: the server's progress is checked again. */
    fun startPrefetch() = maybeResumeFromServer()

    /** The progress recorder under the name the screens read it by (the same object). */
    @JvmField
    val progressTracker: ProgressSync = progressSync

    /** Stops or starts collecting the debug statistics without changing the saved setting. */
    fun setStatsEnabled(enabled: Boolean) {
        // Engine-only; the saved debug overlay setting stays as it was.
        engine.debugStatsEnabled = enabled
        engine.updateDebugStats()
    }

    // The player listener (PlaybackListener) reads these under its own names.

    /** The TV screen's stats overlay; the listener refreshes it when the tracks change. */
    @JvmField var overlay: app.tv.display.RuntimeOverlayController? = null

    /** Track updates wait while the audio renderer is being recreated. */
    fun isTrackUpdateBlocked(): Boolean = audioRendererRecreating

    /** New tracks may bring a new frame rate: the display follows them. */
    fun refreshTrackUi(force: Boolean) = updateFrameRate(force)

    /**
     * Java name for currentSession.
     */
    fun currentItem(): PlaybackSession? = currentSession()

    /** Items already reloaded without subtitles after a subtitle error. */
    @JvmField val subtitleFallback = SubtitleFallback()

    /** Items switched to another codec after a decoder error. */
    @JvmField val codecFallback = codec.CodecFallback()

    /** The application context the watch-history check reads its preference from. */
    @JvmField val context: android.content.Context = activity.applicationContext

    /** The watch key of the item playing when it counts for watch history (set at each item change). */
    @JvmField var lastWatchKey: String? = null

    /** The items of this host watched to the end (ended, or left by the automatic switch), by watch key. */
    @JvmField val watchedKeys = LinkedHashSet<String>()

    /** The media item whose audio track the user picked by hand (selectAudioTrack with remember), or -1. */
    var manualTrackItemIndex = -1

    /** The saved track choices are not re-applied over a hand-picked track while its item plays. */
    fun hasManualTrackSelection(): Boolean =
        manualTrackItemIndex >= 0 && manualTrackItemIndex == engine.player.currentMediaItemIndex

    /** A new item plays: its duration and stream variant are probed when not known yet. */
    fun syncSelection(index: Int) = fetchDurationIfMissing(index)

    /**
     * Playback reached its end: the item is reported to the watch history; seriesFinished (the last
     * episode of the last season ended) lets a finished series leave the favourites.
     */
    fun onPlaybackEnded(item: PlaybackSession, seriesFinished: Boolean) = syncWatchHistory(item, seriesFinished)

    /** The Java screens' name for updateFrameRate (force pushes the rate at once). */
    fun applyFrameRate(force: Boolean) = updateFrameRate(force)

    /** The playing position in ms, never below 0. */
    fun currentPosition(): Long = engine.player.currentPosition.coerceAtLeast(0L)
}
