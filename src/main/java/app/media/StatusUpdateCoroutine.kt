/*
 * Syncs one video's favorite status through the reporter's lazily created FavoriteSyncClient.
 */
package app.media

import app.playback.FavoriteSyncClient

suspend fun StatusUpdateCoroutine(
    progressReporter: ProgressReporter,
    videoId: String,
    status: Int,
    tvOffset: Long,
) {

    val client =
        progressReporter.lazy.value as FavoriteSyncClient

    client.syncFavorite(
        videoId,
        status,
        tvOffset,
    )
}
