/*
 * Waits for an optional preceding Job to finish, then syncs the favorite for the video key and the
 * session's franchise id with the given timeout.
 */
package app.playback

import kotlinx.coroutines.Job

internal class StreamRefreshJob(
    private val scope: Job?,
    private val repository: FavoriteSyncClient,
    private val videoKey: String,
    private val config: PlaybackSession,
    private val timeoutMs: Long,
) {

    suspend fun run() {
        scope?.join()
        repository.syncFavorite(
            videoKey,
            config.franchiseId,
            timeoutMs,
        )
    }
}
