package app.playback

import android.app.Dialog
import android.content.Context
import android.content.Intent
import androidx.appcompat.app.AlertDialog
import androidx.appcompat.app.AppCompatActivity
import kotlin.coroutines.CoroutineContext
import kotlinx.coroutines.CoroutineScope

// The names the playback tasks (watchContinuationJob, RefreshSeriesSet, queueFinalizeJob,
// playlistPrepareTask) call their steps by, each mapped to the class that does the work.

/** The title's place in the local library's "continue watching". */
internal object PlaylistMediaSessionService {
    /**
     * Marks the playlist as started in the local library under the player's surface (tv or
     * mobile), as the details screens do; false when nothing was stored.
     */
    fun addLocalTrack(playlistId: Int, controller: PlaybackHostController): Boolean =
        controller.progressStore.localRepository.markStarted(playlistId.toString(), controller.platform)
}

/**
 * The fallback search of ManifestUrlResolver (DomainResolver.resolveFallback) as a suspend block:
 * the manifest URL is moved to a working video domain, the API origin tried last.
 */
@Suppress("UNCHECKED_CAST")
internal fun ResolveFallbackCoroutine(
    webDomainOrigins: LinkedHashSet<String>,
    resolver: DomainResolver,
    domains: List<*>,
    apiBaseUrl: String,
    reserveDomains: List<*>,
    failedUrl: String,
    manifestUrl: String,
): suspend () -> String? = {
    resolver.resolveFallback(
        webDomainOrigins,
        domains as List<String>,
        manifestUrl,
        reserveDomains as List<String>,
        failedUrl,
        apiBaseUrl,
    )
}

/** The external players' result work runs one block at a time on the progress queue. */
internal typealias ResultRepository = NativeProgressQueue

internal val NativeProgressQueue.instance: NativeProgressQueue get() = this

/**
 * The end of an external player's queue: once the current episode is watched, the stored progress
 * moves on to the queued next episode (ProgressIntentJob, mode 0).
 */
internal suspend fun ExternalProgress.finalizeQueue(intent: Intent, context: Context) {
    @Suppress("UNCHECKED_CAST")
    (ProgressIntentJob(intent, context, null, 0) as suspend () -> Unit)()
}

/**
 * The stream check of an external launch (StreamCheck, once ContentActionRunner case 3): the items are tried in the
 * codec preference's order and the first one whose manifest loads is returned.
 */
internal fun ContentActionRunner(
    context: Context,
    items: List<ExternalPlaybackSource>,
    coroutineContext: CoroutineContext,
): StreamCheck = StreamCheck(context, items, coroutineContext)

/**
 * Dismisses the dialog, then launches the chosen source in the preferred external player or shows
 * the player chooser (PlayerChooserTask).
 */
internal suspend fun CoroutineScope.playerChooserTask(
    dialog: Dialog,
    activity: AppCompatActivity,
    request: Any?,
    preferredPackage: String?,
) {
    @Suppress("UNCHECKED_CAST")
    (PlayerChooserTask(dialog as AlertDialog, activity, request as ExternalPlaybackSource, preferredPackage, null)
        as suspend CoroutineScope.() -> Unit)(this)
}

/** The relay session whose source contextBootstrap picks from its alternatives. */
internal typealias PlaybackOwner = StreamSession
