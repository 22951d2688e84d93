package app.playback

import app.favorites.HistoryRemoveOption

/**
 * The recorder's (WatchdogService's) writes to the local progress store, run one at a time on
 * NativeProgressQueue.
 */

/**
 * A movie watched to the end leaves the progress list unless KEEP_BOTH is chosen; REMOVE_BOTH also
 * marks it unwatched. Removing the row queues its deletion on the server.
 */
suspend fun removeWatchedMovie(service: WatchdogService, movie: PlaybackSession, mode: HistoryRemoveOption) {
    if (mode == HistoryRemoveOption.KEEP_BOTH || movie.franchiseId <= 0) return
    val store = service.contextHolder
    check(store.removeCompletedEntry(movie.franchiseId)) { "completed progress not removed" }
    if (mode == HistoryRemoveOption.REMOVE_BOTH) {
        store.localRepository.markUnwatched(movie.franchiseId.toString(), "native_tv_player")
    }
}

/**
 * Stores a progress sample on this device: the movie's row, or the episode's row and the series'
 * own row. A new resume point cancels a queued server delete of the same title.
 */
suspend fun saveProgressSample(service: WatchdogService, segment: NativeProgressSyncSnapshot) {
    val store = service.contextHolder
    store.clearPendingState(segment.franchiseId)
    if (segment.contentType == "series") {
        store.applySeriesPlayback(
            segment.franchiseId, segment.season, segment.episode, segment.positionMs, segment.durationMs,
            segment.audioTitle, segment.audioTrack, segment.subtitleLabel, segment.subtitlesDisabled, true,
        )
    } else {
        store.applyMoviePlayback(
            segment.franchiseId, segment.positionMs, segment.durationMs, segment.audioTitle, segment.audioTrack,
            segment.subtitleLabel, segment.subtitlesDisabled,
        )
    }
}
