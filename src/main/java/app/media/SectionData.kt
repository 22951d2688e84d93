package app.media

import app.download.NativeDownloadPreparedOptions

/**
 * Receives the options a whole-file download offers (codec, audio tracks, qualities) once
 * DownloadCleanup.createDownloadIntent has read the stream's manifest; a null receiver skips
 * that step.
 */
fun interface SectionData {
    fun submit(options: NativeDownloadPreparedOptions)
}
