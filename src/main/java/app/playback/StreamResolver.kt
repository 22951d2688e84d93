package app.playback

/**
 * The /playlist client as the loaders name it: loadPlaylistOnIo gives the parsed playlist (a
 * MovieItem2 or a Series), baseUrl the API domain that last answered.
 */
internal typealias StreamResolver = StreamApi

/** A stream variant's codec tier. */
internal val NativeStreamVariant.codec: VideoCodec get() = tier

/** The /playlist client as loadManifestEntry names it. */
internal typealias ManifestManager = StreamApi

/** The parsed playlist of one playlist id, fetched on the IO dispatcher. */
internal suspend fun StreamApi.loadEntry(playlistId: Int): LoadResult = loadPlaylistOnIo(playlistId)
