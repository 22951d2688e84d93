package app.playback

import app.compat.MultiTypeHolder
import app.favorites.DetailsExtras

// The names the loaders (loadStreamList, loadSeriesList) read MultiTypeHolder.buildMediaContent's
// VideoRequest by.

/** The playlist items, one per episode (or the one video), each with its stream variants. */
val VideoRequest.groups: List<MediaItemRef> get() = items

/** The label the external player shows for the request: the title. */
val VideoRequest.playlistId: String get() = title

/** The item's session: content type, season and episode. */
val MediaItemRef.episode: PlaybackSession get() = session
val MediaItemRef.item: PlaybackSession get() = session

/** The playlist's duration of the item, else the manifest's. */
val MediaItemRef.durationMs: Long? get() = preferredDurationMs ?: manifestDurationMs

/** buildMediaContent as loadSeriesList names its arguments. */
fun MultiTypeHolder.buildMediaContent(
    payload: LoadResult,
    fromSeason: Int?,
    fromEpisode: String?,
    titleResolver: DetailsExtras?,
): VideoRequest = buildMediaContent(payload, fromSeason, fromEpisode, titleResolver)
