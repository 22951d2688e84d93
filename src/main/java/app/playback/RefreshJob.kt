/*
 * Uploads progress for key and records tag as lastKey only on success. It then clears skipJob and
 * resubmits any pendingSegment queued in the meantime, unless the state is stopped.
 */
package app.playback

internal suspend fun refreshJob(
    repository: FavoriteSyncClient,
    key: String,
    options: NativeProgressSyncSnapshot,
    state: PlaybackTracker2,
    tag: String,
) {
    val ok = repository.uploadProgress(key, options)

    if (ok) {
        state.lastKey = tag
    }

    state.skipJob = null

    val pending = state.pendingSegment
    state.pendingSegment = null

    if (pending != null && !state.stopped) {
        state.submit(pending, true)
    }
}
