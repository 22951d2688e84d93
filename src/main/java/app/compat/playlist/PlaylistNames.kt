package app.compat.playlist

import androidx.media3.common.MediaItem
import app.playback.MediaItemRef
import app.playback.MovieItem2
import app.playback.NativeSingleVideoDto
import app.playback.NativeStreamVariant
import app.playback.P2pSessionConfig
import app.playback.PlaybackAudioDto
import app.playback.PlaybackCurrentDto
import app.playback.PlaybackEpisodeDto
import app.playback.PlaybackSeasonDto
import app.playback.PlaybackSession
import app.playback.Series
import app.playback.SeriesDetails
import app.playback.SourceDescriptor
import app.playback.SourceType
import app.playback.VideoCodec
import app.playback.VideoRequest
import content.PlayerFeatures
import content.SeasonEpisode

// The names MultiTypeHolder.buildMediaContent reads the /playlist models (StreamApi/ParseVideoJob) by.

/** A single video's playlist. */
internal val MovieItem2.movie: NativeSingleVideoDto get() = video
internal val MovieItem2.id: Int get() = playlistId
/** A series' playlist. */
internal val Series.series: SeriesDetails get() = playlist
internal val Series.id: Int get() = playlistId

/** The P2P setup; its tracker is reached over a socket (wss://). */
internal val NativeSingleVideoDto.socket: P2pSessionConfig? get() = p2pConfig
internal val SeriesDetails.socket: P2pSessionConfig? get() = p2pConfig
internal val P2pSessionConfig.url: String get() = trackerUrl

internal val NativeSingleVideoDto.id: Long get() = videoKey
/** The franchise the video belongs to (0 when unknown). */
internal val NativeSingleVideoDto.sourceId: Long get() = franchiseId
internal val NativeSingleVideoDto.h264Url: String? get() = hls
internal val NativeSingleVideoDto.vp9Url: String? get() = dashVp9
internal val NativeSingleVideoDto.av1Url: String? get() = dashAv1
internal val NativeSingleVideoDto.subtitles: List<*>? get() = cc as List<*>?
internal val NativeSingleVideoDto.genres: List<String> get() = videoDomains.filterIsInstance<String>()
internal val NativeSingleVideoDto.countries: List<String> get() = videoDomainsReserve.filterIsInstance<String>()
internal val NativeSingleVideoDto.markers: PlaybackAudioDto? get() = audio
internal val NativeSingleVideoDto.properties: Map<*, *> get() = infos as Map<*, *>
internal val NativeSingleVideoDto.chapters: List<*> get() = sections as List<*>

internal val SeriesDetails.id: Int get() = franchiseId
internal val SeriesDetails.title: String get() = franchiseTitle
/** The episode the series was last watched at (season and episode). */
internal val SeriesDetails.lastWatched: PlaybackCurrentDto? get() = current
internal val SeriesDetails.genres: List<String> get() = videoDomains
internal val SeriesDetails.countries: List<String> get() = videoDomainsReserve
internal val PlaybackCurrentDto.episodeTitle: String? get() = episode
internal val app.favorites.Series.episodeTitle: String? get() = episode

internal val PlaybackSeasonDto.hidden: Boolean get() = blocked
internal val PlaybackSeasonDto.number: Int get() = season
internal val PlaybackSeasonDto.episodeItems: List<PlaybackEpisodeDto> get() = episodes.filterIsInstance<PlaybackEpisodeDto>()

internal val PlaybackEpisodeDto.h264Url: String? get() = hls
internal val PlaybackEpisodeDto.vp9Url: String? get() = dashVp9
internal val PlaybackEpisodeDto.av1Url: String? get() = dashAv1
internal val PlaybackEpisodeDto.originalTitle: String? get() = episodeLabel
/** The episode's title for the player, its label when it has no title or name. */
internal val PlaybackEpisodeDto.displayTitle: String? get() = title ?: name ?: episodeLabel
internal val PlaybackEpisodeDto.subtitles: List<*>? get() = cc
internal val PlaybackEpisodeDto.durationSeconds: Int? get() = duration
internal val PlaybackEpisodeDto.markers: PlaybackAudioDto? get() = audio
internal val PlaybackEpisodeDto.properties: Map<*, *> get() = infos ?: emptyMap<Any, Any>()
internal val PlaybackEpisodeDto.chapters: List<*> get() = sections ?: emptyList<Any>()

internal val NativeStreamVariant.codec: VideoCodec get() = tier

/** The playback session of one item: a fresh session id, the other fields as given. */
internal fun PlaybackMetadata(
    franchiseId: Int, contentType: String, season: Int?, episode: String?, audioTitle: String?, audioTrack: Int?,
    subtitleLabel: String?, subtitlesDisabled: Boolean, sourceType: SourceType, isOffline: Boolean,
    downloadId: String?, offlineQualityLabel: String?,
): PlaybackSession = PlaybackSession(
    franchiseId, contentType, season, episode, audioTitle, audioTrack, subtitleLabel, subtitlesDisabled,
    sourceType, isOffline, downloadId, offlineQualityLabel, 0
)

/** One item with its stream variants; durationMs is the playlist's duration (the manifest's is not known yet). */
internal fun QueueEntry(
    mediaItem: MediaItem, session: PlaybackSession, variants: List<NativeStreamVariant>, selectedTier: VideoCodec,
    durationMs: Long?, videoDomains: List<String>, videoDomainsReserve: List<String>,
    subtitleConfigurations: List<MediaItem.SubtitleConfiguration>, audio: PlaybackAudioDto?, videoActiveAreas: Map<*, *>,
    skipSections: List<*>,
): MediaItemRef = MediaItemRef(
    mediaItem, session, variants, selectedTier, null, durationMs, videoDomains, videoDomainsReserve,
    subtitleConfigurations, audio, videoActiveAreas, skipSections
)

/**
 * The request handed to the player. VideoRequest keeps the title, media items, start index, session,
 * source and items; the episode list, features and P2P setup are not part of it.
 */
internal fun VideoRequest(
    title: String, mediaItems: List<MediaItem>, currentIndex: Int, session: PlaybackSession, source: SourceDescriptor,
    episodes: List<SeasonEpisode>?, features: PlayerFeatures, items: List<MediaItemRef>, p2pConfig: P2pSessionConfig?,
): VideoRequest = VideoRequest(title, mediaItems, currentIndex, session, source, items)
