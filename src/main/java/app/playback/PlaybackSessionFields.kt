package app.playback

/** The names the playback host uses for PlaybackSession's fields. */
val PlaybackSession.id: String get() = sessionId

val PlaybackSession.playlistId: Int get() = franchiseId

val PlaybackSession.audioLabel: String? get() = audioTitle

/** A copy with the playback choices replaced; identity, source and offline fields are kept. */
fun PlaybackSession.copy(
    season: Int? = this.season,
    episode: String? = this.episode,
    audioLabel: String? = this.audioTitle,
    audioTrack: Int? = this.audioTrack,
    subtitleLabel: String? = this.subtitleLabel,
    subtitlesDisabled: Boolean = this.subtitlesDisabled,
): PlaybackSession = PlaybackSession(
    sessionId, franchiseId, contentType, season, episode, audioLabel, audioTrack, subtitleLabel,
    subtitlesDisabled, sourceType, isOffline, downloadId, offlineQualityLabel,
)

/** The info of an episode ref: its episode record. */
val PlaybackEpisodeRef.info: PlaybackEpisodeDto get() = episode

/** The episode's key ("1", "2" ...), as refs are matched by it. */
val PlaybackEpisodeDto.key: String get() = episode

/** The episode's original name (the API's "name", beside the shown "title"). */
val PlaybackEpisodeDto.originalTitle: String? get() = name
