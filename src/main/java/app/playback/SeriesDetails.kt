package app.playback

/**
 * The /playlist answer for a series: franchise title and id, the default video id, the episode to
 * start from, the seasons with their episodes, the video domains and the optional P2P setup.
 */
data class SeriesDetails(
    @JvmField val franchiseTitle: String,
    @JvmField val franchiseId: Int,
    @JvmField val defaultVideoId: Int,
    @JvmField val current: PlaybackCurrentDto?,
    @JvmField val seasons: java.util.ArrayList<PlaybackSeasonDto>,
    @JvmField val videoDomains: List<String>,
    @JvmField val videoDomainsReserve: List<String>,
    @JvmField val p2pConfig: P2pSessionConfig?,
)
