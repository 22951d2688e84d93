package state

import app.playback.PlaybackEntry
import app.playback.ItemRef
import app.playback.PlaybackEpisodeRef
import app.playback.MediaItemRef
import app.playback.VideoCodec
import androidx.media3.common.MediaItem
import app.playback.PlaybackRequest
import app.playback.PlaybackSession
import app.playback.PreparedPlayback
import app.playback.SelectionProvider

/**
 * What the playback host knows about the title it plays: the request, the prepared playback, its
 * episode refs and entries (by media item index), the session and the probed durations.
 */
class SessionState(val selectionProvider: SelectionProvider) {
    var request: PlaybackRequest? = null
    var playback: PreparedPlayback? = null
    var session: PlaybackSession? = null
    var refs: List<PlaybackEpisodeRef> = emptyList()
    var entries: List<PlaybackEntry> = emptyList()
    val durations = HashMap<Int, Long>()

    /** The title's items with their stream variants and video active areas (from the playlist). */
    @JvmField var mediaItems: List<MediaItemRef> = emptyList()

    /** The item the player plays as [item] (same media id), or null. */
    fun itemFor(item: MediaItem?): MediaItemRef? = mediaItems.firstOrNull { it.mediaId() == item?.mediaId }

    /** The tier the entries now have for the item's episode, else the tier the item was built with. */
    fun tierFor(item: MediaItemRef): VideoCodec = entries.firstOrNull { it.session == item.session }?.codec ?: item.selectedTier

    /** The video active areas of an item are keyed by the same tier. */
    fun codecFor(item: MediaItemRef): VideoCodec = tierFor(item)

    /**
     * The session as it stands for the item playing now: an entry's own session (an offline file
     * of its own) wins for the episode it belongs to; otherwise the session itself.
     */
    fun resolve(session: PlaybackSession): PlaybackSession {
        val entry = entries.firstOrNull {
            it.session.season == session.season && it.session.episode == session.episode
        }
        return if (entry != null && entry.session.isOffline) entry.session else session
    }

    /** The prepared media items as the player listener reads them, by media item index. */
    val itemRefs: List<ItemRef>
        get() = playback?.mediaItems.orEmpty().mapIndexed { index, item ->
            ItemRef.of(item, entries.getOrNull(index), refs.getOrNull(index))
        }
}
