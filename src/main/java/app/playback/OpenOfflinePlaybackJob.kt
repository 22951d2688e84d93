/*
 * Resolves what to play for a request and opens it on the controller. A non-null metadataSource
 * wins over torrentSource; otherwise an offline index match is used, falling back to loading a
 * playlist and building offline media content only when the base URL is not blank. Failures stop
 * playback and report under "open"; success stores the updated request in the session state before
 * opening the session.
 */
package app.playback

import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.withContext

/**
 * Resolves a playable source for [request] and opens it in [controller];
 * on failure playback is stopped and the error is reported.
 */
internal suspend fun openOfflinePlaybackJob(
    apiBaseUrl: String,
    request: NativePlaybackOpenRequest,
    controller: PlaybackHostController,
    metadataSource: String?,
    torrentSource: String?,
    itemCount: Int,
    selectedIndex: Int?,
    selectedId: String?
) {
    // Starts as the given URL and is replaced by the tracker's baseUrl only in the network branch;
    // the success path writes it into the copied request.
    var resolvedPlaylistId = apiBaseUrl
    // Any exception during resolution goes to the failure branch; only cancellation propagates.
    val resolvedPlayableUrl = runCatching {
        when {
            metadataSource != null -> withContext(Dispatchers.IO) {
                MatadataLoader.loadMetadataFromUri(controller, request)
            }

            torrentSource != null -> buildTorrentPlayback(request)

            else -> {
                val file = controller.storage.offlineIndex.findPlayable(request)
                    ?: if (!apiBaseUrl.isBlank()) {
                        val tracker = StreamResolver(
                            controller.hostActivity.applicationContext,
                            apiBaseUrl
                        )
                        val data = tracker.loadPlaylistOnIo(itemCount)
                        resolvedPlaylistId = tracker.baseUrl

                        // A positive count reported by the loaded data replaces the requested one
                        val layoutCount = when (data) {
                            is MovieItem2 -> data.video.franchiseId.takeIf { it > 0L }?.toInt() ?: itemCount
                            is Series -> data.playlist.franchiseId.takeIf { it > 0 } ?: itemCount
                        }
                        val exceptionResponse = controller.progressTracker.loadItemsFromDir(layoutCount)
                        val sortOutcome = DataResolver(12, controller.settings.snapshot()).buildMediaContentOffline(
                            data,
                            selectedIndex,
                            selectedId,
                            exceptionResponse
                        )

                        sortOutcome
                    } else {
                        // A blank base URL with no offline index match ends here, routing to the
                        // failure branch below.
                        throw IllegalStateException("offline_playback_not_available")
                    }

                file
            }
        }
    }
    resolvedPlayableUrl.onFailure {
        if (it is CancellationException) throw it
        controller.setWantsPlay(false)
        controller.reportError(it, "open")
    }
    resolvedPlayableUrl.onSuccess { playableUrl ->
        val nextOpen = request.copy(apiBaseUrl = resolvedPlaylistId)
        controller.sessionState.request = nextOpen
        controller.openSession(nextOpen, playableUrl, resolvedPlaylistId)
    }
}
