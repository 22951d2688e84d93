package app.playback

/**
 * Progress of a title as the server keeps it: position, the episode for a series (season above
 * 0 and a non-blank episode), and the audio and subtitle choices when they were saved.
 */
data class RemoteProgress(
    val contentType: String,
    val season: Int,
    val episode: String,
    val positionMs: Long,
    val audioTrack: Int?,
    val audioLabel: String?,
    val subtitleLabel: String?,
    val subtitlesDisabled: Boolean,
)

/** A position saved on this device for a title. */
sealed class SavedProgress {
    abstract val positionMs: Long
}

/** The saved position of a movie. */
data class SavedMovieProgress(override val positionMs: Long) : SavedProgress()

/** The saved position of a series, with the episode it belongs to. */
data class SavedEpisodeProgress(val season: Int, val episode: String, override val positionMs: Long) : SavedProgress()
