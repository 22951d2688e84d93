package util

/**
 * Picks the stream a whole-file download takes from a title's sources, given their format labels
 * ("HLS · H.264", "DASH · VP9", "DASH · AV1"; blank where the source has no URL).
 */
object CodecSelector {
    /**
     * The index of the first source whose label names the codec ("h264", "vp9", "av1"; dots are
     * ignored, so "H.264" matches "h264"). With no codec, or "auto", the first source that has a
     * URL. Null when no source fits.
     */
    @JvmStatic
    fun findSourceIndex(codec: String?, formats: List<String>): Int? {
        val index = if (codec == null || codec == "auto") {
            formats.indexOfFirst { format -> format.isNotBlank() }
        } else {
            formats.indexOfFirst { format -> format.isNotBlank() && format.replace(".", "").contains(codec, ignoreCase = true) }
        }
        return index.takeIf { it >= 0 }
    }
}
