package app.playback

import s4.t0_2

internal class StreamRefreshJob(
    private val scope: t0_2?,
    private val repository: FavoriteSyncClient,
    private val videoKey: String,
    private val config: PlaybackSession,
    private val timeoutMs: Long,
) {

    suspend fun run() {
        // f0 runs before the favorite sync; with a null scope only the sync happens.
        scope?.f0()
        repository.syncFavorite(
            videoKey = videoKey,
            franchiseId = config.franchiseId,
            timeoutMs = timeoutMs,
        )
    }
}
