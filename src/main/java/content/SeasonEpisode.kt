package content

import app.playback.PlaybackEpisodeDto

/** One episode of a series playlist with the number of the season it belongs to. */
data class SeasonEpisode(val seasonNumber: Int, val episode: PlaybackEpisodeDto)
