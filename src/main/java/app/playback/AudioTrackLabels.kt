package app.playback

/**
 * Audio track labels and choices from the title's audio hints, as TrackLabels works them out:
 * labels are the names, languages the playlist order, preferred the visibility of each track.
 */
object AudioTrackLabels {
    @JvmStatic
    fun label(track: AudioTrackOption, labels: List<String>, languages: List<Int>): String? =
        TrackLabels.trackLabel(track, labels, languages)

    @JvmStatic
    fun isPreferred(track: AudioTrackOption, preferred: List<Boolean>, languages: List<Int>): Boolean =
        TrackLabels.isTrackVisible(track, preferred, languages)

    /** Higher for tracks earlier in the playlist's audio order. */
    @JvmStatic
    fun labelScore(track: AudioTrackOption, context: TitleContext): Int =
        -TrackLabels.sortIndex(track, context.languages)

    /** The default choice: the first track of the playlist's audio order scores highest. */
    @JvmStatic
    fun preferenceScore(track: AudioTrackOption, context: TitleContext): Int =
        -TrackLabels.sortIndex(track, context.languages)
}
