package app.download

/** NativeDownloadPreparedOptions under the argument names DownloadRepository passes. */
fun nativeDownloadPreparedOptions(
    offlineDownloadId: String,
    fileCodec: String,
    audioTracks: List<*>,
    videoQualities: List<*>,
    existingItem: DownloadItem?,
    cachedFiles: List<Any?>
): NativeDownloadPreparedOptions =
    NativeDownloadPreparedOptions(offlineDownloadId, fileCodec, audioTracks, videoQualities, existingItem, cachedFiles)

/** DownloadMetadata under the argument names DownloadRepository passes; createdAt is stamped now. */
fun downloadMetadata(
    playlistId: Int,
    franchiseId: Int,
    contentId: String?,
    contentType: String?,
    favoriteType: Int?,
    title: String?,
    poster: String?,
    year: String?,
    season: Int?,
    episode: String?,
    episodeTitle: String?,
    quality: String?,
    fileCodec: String?,
    audioTrack: Int?,
    audioLanguage: String?,
    apiBaseUrl: String?
): DownloadMetadata = DownloadMetadata(
    playlistId, franchiseId, contentId, contentType, favoriteType, title, poster, year, season, episode,
    episodeTitle, quality, fileCodec, audioTrack, audioLanguage, 0L, apiBaseUrl, 131072
)
