package app.playback

/**
 * Progress of a title as the server keeps it (the /sync/progress snapshot): position, the episode
 * for a series (season above 0 and a non-blank episode), and the audio and subtitle choices when
 * they were saved.
 */
typealias RemoteProgress = NativeProgressSyncSnapshot

val NativeProgressSyncSnapshot.audioLabel: String? get() = audioTitle

/** A position saved on this device for a title. */
sealed class SavedProgress {
    abstract val positionMs: Long
}

/** The saved position of a movie. */
data class SavedMovieProgress(override val positionMs: Long) : SavedProgress()

/** The saved position of a series, with the episode it belongs to. */
data class SavedEpisodeProgress(val season: Int, val episode: String, override val positionMs: Long) : SavedProgress()
