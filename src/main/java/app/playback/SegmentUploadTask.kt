package app.playback

/**
 * Stores one sampled progress segment of the internal player on the device (run on the progress
 * queue): a movie's row, which also cancels a queued server delete of its id, or a series episode's
 * row together with the title's row.
 */
class SegmentUploadTask(
    private val segment: NativeProgressSyncSnapshot,
    private val watchdog: WatchdogService,
) : suspend () -> Unit {
    override suspend fun invoke() {
        val probe = watchdog.contextHolder
        val s = segment
        if (s.contentType == "series") {
            probe.applySeriesPlayback(
                s.franchiseId, s.season, s.episode, s.positionMs, s.durationMs, s.audioTitle, s.audioTrack,
                s.subtitleLabel, s.subtitlesDisabled, true,
            )
        } else {
            probe.clearPendingState(s.franchiseId)
            probe.applyMoviePlayback(
                s.franchiseId, s.positionMs, s.durationMs, s.audioTitle, s.audioTrack, s.subtitleLabel, s.subtitlesDisabled,
            )
        }
    }
}
