/*
 * Loads remote progress from the tracker's repository using the request's API base URL and the
 * given position; a null result passes through.
 */
package app.playback

class FetchItemStatus(
    private val playback: PlaybackHostController,
    private val episode: NativePlaybackOpenRequest,
    private val position: Int
) {
    suspend fun run(): NativeProgressSyncSnapshot? =
        playback.progressTracker.repository.loadProgress(
            episode.apiBaseUrl,
            position,
        )
}
