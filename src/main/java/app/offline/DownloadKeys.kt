package app.offline

/**
 * The offline download id of one episode: "episode:<playlist>:<season>:<episode>", beside the
 * "movie:<playlist>" id of a film (DownloadRepository writes and looks up both).
 */
fun episodeDownloadKey(episode: String, playlistId: Int, season: Int): String {
    if (playlistId <= 0) throw IllegalArgumentException("Invalid playlist id")
    return "episode:$playlistId:$season:$episode"
}
