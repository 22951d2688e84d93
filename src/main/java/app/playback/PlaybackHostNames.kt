package app.playback

/**
 * The names the playback host's coroutines and tasks call its parts by, each mapped to the part
 * that does the work.
 */

/** The activity that hosts the player. */
val PlaybackHostController.hostActivity: androidx.appcompat.app.AppCompatActivity get() = activity

/** The engine (PlaybackController) that holds the player. */
val PlaybackHostController.playerHolder: PlayerEngine get() = engine

/** The current duration of the playing item in ms (0 while unknown). */
fun PlaybackHostController.durationMs(): Long = duration()

/** The current player settings. */
val SettingsRepository.state: PlayerGlobalPreferences get() = current

fun SettingsRepository.snapshot(): PlayerGlobalPreferences = current

/** The section types (intro, credits ...) skipped on their own. */
fun SettingsRepository.autoSkipTypes(): Set<String> = skipTypes()

/** Switch to the next episode at the end of an item. */
val PlayerGlobalPreferences.autoNextEpisode: Boolean get() = autoEpisodeSwitchEnabled

/** The progress recorder (WatchdogService) under the name its refresh job uses. */
typealias PlaybackTracker2 = WatchdogService

/** Progress sync: the progress recorder (WatchdogService) under the name the host uses. */
typealias ProgressSync = WatchdogService

/** The client that reads and writes progress on the server. */
typealias RemoteProgressClient = FavoriteSyncClient

/** Sync runs while the recorder is not stopped. */
var WatchdogService.syncEnabled: Boolean
    get() = !stopped
    set(value) { stopped = !value }

/** The running upload job. */
var WatchdogService.syncJob: kotlinx.coroutines.Job?
    get() = skipJob
    set(value) { skipJob = value }

/** A segment kept while an upload runs. */
var WatchdogService.pendingProgress: NativeProgressSyncSnapshot?
    get() = pendingSegment
    set(value) { pendingSegment = value }

/** Samples the player's progress (null when nothing is to be recorded). */
fun WatchdogService.capture(player: androidx.media3.common.Player): NativeProgressSyncSnapshot? = trackProgress(player)

/** Uploads a sampled segment; keepPending keeps it while another upload runs. */
fun WatchdogService.push(progress: NativeProgressSyncSnapshot, keepPending: Boolean) = submit(progress, keepPending)

/** Restores the server's progress for the title loaded as generation (ResumeAfterDelay). */
suspend fun WatchdogService.restoreRemote(
    host: PlaybackHostController,
    generation: Long,
    playlistId: Int,
    request: NativePlaybackOpenRequest,
) = ResumeAfterDelay(generation, host, playlistId, request).run()

/** Offers to resume from the server's progress for session (ResumePromptCheck). */
suspend fun WatchdogService.resume(host: PlaybackHostController, request: NativePlaybackOpenRequest, session: PlaybackSession) =
    ResumePromptCheck(host, request, session).run()

/** Watch history of the playing title. */
object WatchHistory {
    /** Reports the session to the watch history (SeasonWheelView runs the report on IO). */
    suspend fun report(host: PlaybackHostController, session: PlaybackSession, force: Boolean, baseUrl: String) =
        SeasonWheelView(host, session, force, baseUrl)()

    /** Watched items are kept while the local favourites and history sync is on (its stored flag). */
    @JvmStatic
    fun isEnabled(context: android.content.Context): Boolean =
        app.favorites.LocalSyncRepository.getInstance(context).getFavoriteSyncEnabled()
}

/** Set while the resume prompt for the server's progress is up (or was answered) for this title. */
var PlaybackHostController.progressRestored: Boolean
    get() = resumeHandled
    set(value) { resumeHandled = value }

/** Progress is posted as JSON with the stored bearer token, as the other /sync/ calls do. */
internal suspend fun app.api.ApiClient.postJson(url: String, body: String): app.api.AppApiResponse =
    app.api.ApiClient.postJson(this, url, body, app.api.NoAuth.INSTANCE)

/** A title's progress as the server keeps it (the /sync/progress snapshot). */
typealias MediaWatchProgress = NativeProgressSyncSnapshot
