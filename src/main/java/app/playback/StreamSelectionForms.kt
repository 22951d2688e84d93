package app.playback

import androidx.media3.common.MediaItem
import state.SessionState

// The names selectStreamVariant (the host's duration probe of one entry) uses for the prepared
// playback, the session state and the player.

/** One entry of a prepared playback with the media item the player plays for it. */
class PlaybackGroup(val entry: PlaybackEntry, val request: MediaItem) {
    /** The codec tier the entry plays. */
    val tier: VideoCodec get() = entry.codec
}

/** The playback's entries, each with its media item (by item index). */
val PreparedPlayback.groups: List<PlaybackGroup>
    get() = entries.zip(mediaItems) { entry, item -> PlaybackGroup(entry, item) }

/** The known durations of the playback's entries, by item index. */
val PreparedPlayback.duration: Map<Int, Long>
    get() = entries.withIndex()
        .mapNotNull { (index, entry) -> entry.durationMs?.takeIf { it > 0L }?.let { index to it } }
        .toMap()

/** An entry's codec tier. */
val PlaybackEntry.tier: VideoCodec get() = codec

/** The entries the session state holds, set from a refreshed playback's groups. */
var SessionState.groups: List<PlaybackGroup>
    get() = (playback?.mediaItems ?: emptyList()).let { items -> entries.zip(items) { entry, item -> PlaybackGroup(entry, item) } }
    set(value) {
        entries = value.map { it.entry }
    }

/** The probed durations by item index; a refreshed playback's known durations are added. */
var SessionState.duration: Map<Int, Long>
    get() = durations
    set(value) {
        durations.putAll(value)
    }

/** The host's record of the tier each entry plays (the session state). */
val PlaybackHostController.selectionCache: SessionState get() = sessionState

/** The tier the session state now has for the entry's episode, or null when it has none. */
fun SessionState.tierFor(entry: PlaybackEntry): VideoCodec? = entries.firstOrNull { it.session == entry.session }?.codec
