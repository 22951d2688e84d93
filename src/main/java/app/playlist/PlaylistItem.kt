package app.playlist

import androidx.media3.common.Timeline
import androidx.media3.exoplayer.source.MediaSource
import app.compat.ContentRepository
import app.playback.PlaybackEntry

/**
 * What ContentRepository's playlist-item builder role builds: its entry, and the timeline and
 * period id set on the builder when it was built.
 */
class PlaylistItem(builder: ContentRepository) {
    @JvmField val entry: PlaybackEntry = builder.primary as PlaybackEntry
    @JvmField val timeline: Timeline = builder.tertiary as Timeline
    @JvmField val periodId: MediaSource.MediaPeriodId? = builder.quaternary as MediaSource.MediaPeriodId?
}
