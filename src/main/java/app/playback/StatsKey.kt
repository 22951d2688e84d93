package app.playback

/**
 * What one /stats "load" event is counted under: stream category (dash, dasha, hls), track type
 * (video, audio), level, video key, video host and the source the bytes came from.
 */
data class StatsKey(
    @JvmField val category: String?,
    @JvmField val type: String?,
    @JvmField val track: String?,
    @JvmField val videoId: String?,
    @JvmField val videoHost: String?,
    @JvmField val source: String?,
)
