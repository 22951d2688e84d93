package app.playback

/**
 * The /playlist client as the loaders name it: loadPlaylistOnIo gives the parsed playlist (a
 * MovieItem2 or a Series), baseUrl the API domain that last answered.
 */
internal typealias StreamResolver = StreamApi

/** A stream variant's codec tier. */
internal val NativeStreamVariant.codec: VideoCodec get() = tier
