package diagnostics

import androidx.media3.common.Format
import androidx.media3.exoplayer.ExoPlayer
import androidx.media3.exoplayer.mediacodec.MediaCodecInfo
import java.util.Locale

/** Helpers for the player's debug text. */
object PlayerDebug {
    /** The format of the first selected track of the given type (1 audio, 2 video), or null. */
    @JvmStatic
    fun selectedFormat(player: ExoPlayer, trackType: Int): Format? {
        for (group in player.currentTracks.groups) {
            if (group.type != trackType) {
                continue
            }
            for (i in 0 until group.length) {
                if (group.isTrackSelected(i)) {
                    return group.getTrackFormat(i)
                }
            }
        }
        return null
    }

    /** m:ss, or h:mm:ss from an hour on; an unknown (negative) time shows as "-". */
    @JvmStatic
    fun formatTime(ms: Long): String {
        if (ms < 0L) {
            return "-"
        }
        val totalSeconds = ms / 1000L
        val hours = totalSeconds / 3600L
        val minutes = totalSeconds % 3600L / 60L
        val seconds = totalSeconds % 60L
        return if (hours > 0L) {
            String.format(Locale.US, "%d:%02d:%02d", hours, minutes, seconds)
        } else {
            String.format(Locale.US, "%d:%02d", minutes, seconds)
        }
    }

    /** One line: the title, then each decoder's name with (hw) or (sw), or "-" when there is none. */
    @JvmStatic
    fun appendDecoders(builder: StringBuilder, title: String, decoders: List<MediaCodecInfo>) {
        builder.append(title).append(": ")
        if (decoders.isEmpty()) {
            builder.append("-")
        } else {
            builder.append(decoders.joinToString(", ") { it.name + if (it.hardwareAccelerated) " (hw)" else " (sw)" })
        }
        builder.append('\n')
    }
}
