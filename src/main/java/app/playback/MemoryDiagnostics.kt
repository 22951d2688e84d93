package app.playback

import java.util.Locale

/** The last memory sample taken during playback, and the MiB format the debug overlay uses. */
object MemoryDiagnostics {
    class Sample(val takenAt: Long, val text: String)

    @Volatile
    @JvmField
    var lastSample: Sample? = null

    @JvmStatic
    fun formatMb(bytes: Long): String = String.format(Locale.US, "%.1f", bytes / (1024.0 * 1024.0))
}
