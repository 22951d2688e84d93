package content

import androidx.media3.common.MediaItem
import app.playback.DashUtil

/** The playlist's subtitle entries ("cc": PlaybackSubtitle url and name) as media3 configurations. */
object Subtitles {
    /** Entries with a blank url are left out (DashUtil.toSubtitleTracks). */
    @Suppress("UNCHECKED_CAST")
    fun toConfigurations(subtitles: List<*>?): List<MediaItem.SubtitleConfiguration> =
        DashUtil.toSubtitleTracks(subtitles ?: emptyList<Any>()) as List<MediaItem.SubtitleConfiguration>
}
