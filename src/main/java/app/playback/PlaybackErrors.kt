package app.playback

/** Failure kinds the host reports (the PlaybackFailure subclasses of this package). */
typealias SourceUnavailableError = NoPlayableSourceError
typealias NetworkPlaybackError = NetworkError
typealias NotFoundPlaybackError = NotFoundError
typealias PlayerEngineError = PlaybackError
typealias UnknownPlaybackError = VideoOpenFailure

fun PlaybackFailure.userMessage(): String? = getUserMessage()

fun PlaybackFailure.debugMessage(): String = getTechnicalMessage()
