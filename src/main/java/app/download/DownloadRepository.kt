/*
 * Prepares, starts and looks up offline video downloads for movies and series episodes.
 * buildDownloadRequest turns a target into a resolved stream by parsing the playlist through the
 * API and choosing a codec from the stored player settings. fetchDownloadInfo and downloadVideo
 * both build on that result. fetchDownloadInfo probes the manifest with a media3 DownloadHelper to
 * list audio tracks and video qualities, and hides 4K when no hardware decoder can play it.
 * downloadVideo turns the resolved stream into a download request plus metadata. Lookups match
 * entries from itemRepository by a download id of the form "movie:<id>", or by the episode key.
 */
package app.download

import android.content.Context
import android.os.Build
import androidx.media3.common.MediaItem
import androidx.media3.common.MimeTypes
import androidx.media3.exoplayer.DefaultRenderersFactory
import androidx.media3.exoplayer.mediacodec.MediaCodecUtil
import androidx.media3.exoplayer.offline.DownloadHelper
import app.common.DownloadController
import app.download.VideoDownloader as DownloadOptionsLoader
import app.compat.MultiTypeHolder
import app.offline.episodeDownloadKey
import app.playback.CodecUtils
import app.playback.MovieItem2
import app.playback.Series
import app.playback.StateStore
import app.playback.StreamApi
import app.playback.ParseVideoJob
import app.playback.VideoCodec
import app.download.DownloadActionEvents as DownloadActionStats
import app.download2.StorageType
import kotlinx.coroutines.CancellationException
import kotlinx.coroutines.Dispatchers
import kotlinx.coroutines.currentCoroutineContext
import kotlinx.coroutines.ensureActive
import kotlinx.coroutines.runInterruptible
import kotlinx.coroutines.withTimeout
import java.util.Locale

class DownloadRepository(context: Context) {
    /**
     * The application context is kept rather than the caller's context, so the repository and the
     * objects built from it below do not hold on to an Activity.
     */
    val appContext: Context = context.applicationContext
    val downloadController = DownloadController(appContext)
    @JvmField val itemRepository = NativeDownloadRepo(appContext)
    /** The getter form Java callers (DownloadQueryAction) use; DownloadActionInvoker reads the field. */
    fun getItemRepository(): NativeDownloadRepo = itemRepository
    /**
     * Player settings read from here decide 4K permission, the codec ceiling and decoder
     * preferences.
     */
    val database = StateStore.getInstance(appContext)

    /**
     * Returns null, without touching the repository, when playlistId is zero or negative.
     * Otherwise it computes the same download id that buildDownloadRequest produces and matches it
     * against a freshly refreshed item list.
     */
    suspend fun findDownloadItem(target: NativeDownloadTarget): DownloadItem? {
        val downloadId = if (target.playlistId <= 0) {
            null
        } else {
            // Episode is trimmed, so a value of " 3 " with season 1 and playlist 42 becomes
            // episodeDownloadKey("3", 42, 1). A missing season, a season of zero or less, or a
            // blank episode falls through to the movie id "movie:42".
            val episode = target.episode?.trim() ?: ""
            val playlistId = target.playlistId
            val season = target.season
            if (season != null && season > 0 && episode.isNotEmpty()) {
                episodeDownloadKey(episode, playlistId, season)
            } else {
                if (playlistId <= 0) throw IllegalArgumentException("Invalid playlist id")
                "movie:$playlistId"
            }
        } ?: return null
        return itemRepository.refresh().firstOrNull { it.downloadId == downloadId }
    }

    /**
     * Despite the parameter name, the answer is whether 4K at 24, 25 or 30 fps can be decoded in
     * hardware for the codec's MIME type. Any exception from the codec query yields false.
     */
    fun isCodecSupported(tier: VideoCodec): Boolean {
        // До Android 9 скачивание в 4K возможно, только если пользователь включил поддержку 4K принудительно
        if (Build.VERSION.SDK_INT < 28 && !database.playerState.legacy4KEnabled) {
            return false
        }

        val mime = when (tier) {
            VideoCodec.AV1 -> MimeTypes.VIDEO_AV1
            VideoCodec.VP9 -> MimeTypes.VIDEO_VP9
            VideoCodec.H264 -> MimeTypes.VIDEO_H264
        }

        return try {
            val decoders = MediaCodecUtil.getDecoderInfos(mime, false, false)
            // An empty decoder list means the device cannot decode this format at all, so 4K is
            // refused immediately.
            if (decoders.isEmpty()) return false

            // Software decoders are skipped. A single hardware decoder that accepts 3840x2160 at
            // any of the three frame rates is enough, and a decoder whose size check throws counts
            // as unsupported.
            decoders.any { decoderInfo ->
                if (!CodecUtils.isHardwareDecoder(decoderInfo)) return@any false

                // Поиск хотя бы одного поддерживаемого 4K режима
                runCatching {
                    decoderInfo.isVideoSizeAndRateSupportedV21(3840, 2160, 30.0) ||
                    decoderInfo.isVideoSizeAndRateSupportedV21(3840, 2160, 25.0) ||
                    decoderInfo.isVideoSizeAndRateSupportedV21(3840, 2160, 24.0)
                }.getOrDefault(false)
            }
        } catch (e: Throwable) { false }
    }

    /**
     * Produces the choices shown before a download starts: audio tracks, video qualities with one
     * preselected, the codec name, and any already existing item with the same download id.
     */
    suspend fun fetchDownloadInfo(apiBaseUrl: String, target: NativeDownloadTarget): NativeDownloadPreparedOptions {
        // Content with a known fileCodec is prepared without resolving streams through the API.
        if (target.fileCodec != null) {
            return runInterruptible(Dispatchers.IO) { buildSyncedDownloadOptions(target, apiBaseUrl, appContext) }
        }
        val resolved = buildDownloadRequest(apiBaseUrl, target)
        val streamUrl = resolved.streamUrl
        val quality = target.quality
        val optionsLoader = downloadController.optionsLoader
        // Only HTTPS stream URLs are accepted. The check runs before any manifest is fetched.
        if (!streamUrl.startsWith("https://")) {
            throw IllegalArgumentException("Only HTTPS downloads are allowed")
        }
        val mimeType = resolved.manifestMimeType
        // Only DASH and HLS manifests are accepted, which are the two MIME types
        // buildDownloadRequest can assign.
        if (mimeType != MimeTypes.APPLICATION_MPD && mimeType != MimeTypes.APPLICATION_M3U8) {
            throw IllegalArgumentException("Unsupported download mime type")
        }
        // The target quality must be one of the heights the options loader supports, otherwise
        // preparation stops here.
        if (quality !in DownloadOptionsLoader.SUPPORTED_HEIGHTS) {
            throw IllegalArgumentException("Unsupported video height")
        }
        // Lifts the size cap and allows tracks beyond what the renderers report, so the helper
        // lists every quality in the manifest instead of only those it would play.
        val trackSelectionParameters = DownloadHelper.DEFAULT_TRACK_SELECTOR_PARAMETERS_WITHOUT_CONTEXT.buildUpon()
            .setMaxVideoSize(Int.MAX_VALUE, Int.MAX_VALUE)
            .setExceedRendererCapabilitiesIfNecessary(true)
            .setForceHighestSupportedBitrate(true)
            .build()
        val mediaItem = MediaItem.Builder()
            .setMediaId("download-options")
            .setUri(streamUrl)
            .setMimeType(mimeType)
            .build()
        val loaderContext = optionsLoader.appContext
        val downloadHelper = DownloadHelper.forMediaItem(
            mediaItem,
            trackSelectionParameters,
                DefaultRenderersFactory(loaderContext)
                    .setExtensionRendererMode(DefaultRenderersFactory.EXTENSION_RENDERER_MODE_ON)
                    .setEnableDecoderFallback(true),
            DownloadRuntime.createDownloadManagerFactory(loaderContext)
        )
        // Manifest loading and track collection are bounded at 30 seconds. If that limit is hit,
        // withTimeout throws a timeout cancellation to the caller instead of returning partial
        // options.
        val options = withTimeout(30000L) {
            optionsLoader.collectOptions(downloadHelper, resolved.audioMetadata, quality)
        }

        // Блокируем выбор 4K видео, если кодек не поддерживается или это Legacy Android без флага разрешения.
        // Если у цели известен fileCodec, ограничение не применяется.
        val hasKnownFileCodec = !target.fileCodec.isNullOrBlank()
        val restrictedVideoQualities = if (hasKnownFileCodec || isCodecSupported(resolved.codecTier)) {
            options.videoQualities
        } else {
            // Without 4K decoding support, 2160p and taller entries are dropped, so for heights
            // 720, 1080 and 2160 only 720 and 1080 remain.
            options.videoQualities.filter { it.height < 2160 }
        }

        // Выставляем selected=true для высшего доступного качества, если ни одно качество не выбрано
        val finalVideoQualities = if (restrictedVideoQualities.isNotEmpty() && restrictedVideoQualities.none { it.selected }) {
            // When nothing is preselected, every entry at the tallest height is marked selected.
            // With 720 and 1080 unselected, 1080 becomes selected, and duplicate 1080 entries
            // would all be selected.
            val maxReq = restrictedVideoQualities.maxOf { it.height }
            restrictedVideoQualities.map { it.copy(selected = it.height == maxReq) }
        } else {
            restrictedVideoQualities
        }

        return nativeDownloadPreparedOptions(
            offlineDownloadId = resolved.downloadId,
            fileCodec = resolved.codecTier.name.lowercase(Locale.US),
            audioTracks = options.audioTracks,
            videoQualities = finalVideoQualities,
            existingItem = itemRepository.refresh().firstOrNull { it.downloadId == resolved.downloadId },
            cachedFiles = emptyList()
        )
    }

    /**
     * Runs the playlist parse against the API, picks a codec and stream, checks that the requested
     * episode matches what was resolved, and derives the download id and manifest type from the
     * result.
     */
    suspend fun buildDownloadRequest(
        apiBaseUrl: String,
        target: NativeDownloadTarget
    ): ResolvedTarget {
        val playlistId = target.playlistId
        if (playlistId <= 0) throw IllegalArgumentException("download_invalid_playlist_id")

        // The base URL is trimmed, and a blank URL fails before any network work.
        val safeApi = apiBaseUrl.trim().ifEmpty { throw IllegalStateException("api_base_url_unavailable") }
        val mediaContent = ParseVideoJob(StreamApi(appContext, safeApi), playlistId).run()
        val playerState = database.playerState
        // The stored codec ceiling is matched case-insensitively. A missing or unknown value
        // becomes null, which is then passed to CodecUtils.selectCodec.
        val maxCodec = playerState.maxCodecTierKey?.trim()?.lowercase().let { key ->
            when (key) {
                "av1" -> VideoCodec.AV1
                "vp9" -> VideoCodec.VP9
                "h264" -> VideoCodec.H264
                else -> null
            }
        }
        // An unrecognised fileCodec string fails the whole request, while a null fileCodec leaves
        // the choice to the player settings.
        val requestedCodec: VideoCodec? = when (target.fileCodec) {
            null -> null
            "h264" -> VideoCodec.H264
            "vp9" -> VideoCodec.VP9
            "av1" -> VideoCodec.AV1
            else -> throw IllegalStateException("Неизвестный кодек скачивания")
        }
        // With an explicitly requested codec the content is built preferring AV1; the stream is picked below
        val codecTier = if (requestedCodec != null) {
            VideoCodec.AV1
        } else {
            CodecUtils.selectCodec(
                maxCodec,
                !playerState.softwareDecodingForced && !playerState.libvpxVp9Enabled,
                playerState.hdrEnabled
            )
        }
        val resolvedMediaContent = MultiTypeHolder(
            preferredVideoCodec = codecTier
        ).buildMediaContent(mediaContent, target.season, target.episode, null)
        val selectedMediaItem = resolvedMediaContent.mediaItem
        val item = selectedMediaItem.getOrNull(resolvedMediaContent.selectedAudio)
            ?: throw IllegalStateException("download_media_item_not_found")
        val stream = if (requestedCodec != null) {
            // With a requested codec, the stream must match that tier exactly. There is no
            // fallback to another codec, and the message tells the user to pick a different one.
            item.streams.firstOrNull { it.tier == requestedCodec }
                ?: throw IllegalStateException("Для выбранного видео нет потока ${target.fileCodec?.uppercase(Locale.ROOT)}. Выберите другой кодек в настройках скачивания.")
        } else {
            item.bestStream() ?: throw IllegalStateException("download_stream_not_found")
        }
        val session = item.session
        if (target.season != null && !target.episode.isNullOrBlank()) {
            // Guards against the content builder returning a different episode than the one asked
            // for, for example when the requested episode does not exist.
            if (session.season != target.season || session.episode != target.episode) {
                throw IllegalStateException("Выбранная серия недоступна: сезон ${target.season}, серия ${target.episode}")
            }
        }
        val downloadId = when (mediaContent) {
            is MovieItem2 -> {
                val movieId = mediaContent.id
                if (movieId <= 0) throw IllegalArgumentException("Invalid playlist id")
                "movie:$movieId"
            }
            is Series -> {
                // Series ids come from the resolved session, not the target, so season and episode
                // must both be present in the session.
                val season = session.season ?: throw IllegalStateException("download_season_not_found")
                val episode = session.episode?.takeIf { it.isNotBlank() }
                    ?: throw IllegalStateException("download_episode_not_found")
                episodeDownloadKey(episode, mediaContent.id, season)
            }
            else -> throw IllegalStateException("download_content_unknown")
        }
        return NativeDownloadResolvedTarget(
            downloadId = downloadId,
            playbackUrl = resolvedMediaContent.url,
            franchiseId = session.franchiseId,
            contentType = session.contentType,
            season = session.season,
            episode = session.episode,
            playbackTitle = item.title,
            streamUrl = stream.url,
            manifestMimeType = when (stream.tier) {
                // The manifest type follows the chosen stream: AV1 and VP9 streams are treated as
                // DASH and H264 as HLS, which is what fetchDownloadInfo later validates.
                VideoCodec.AV1, VideoCodec.VP9 -> MimeTypes.APPLICATION_MPD
                VideoCodec.H264 -> MimeTypes.APPLICATION_M3U8
            },
            codecTier = stream.tier,
            audioMetadata = item.audioMetadata,
            subtitleUrls = item.subtitleUrls
        )
    }

    /**
     * Returns the id reported by downloadController inside a Result, with resolution, validation
     * and enqueue errors captured as failures.
     */
    suspend fun downloadVideo(
        apiBaseUrl: String,
        request: NativeDownloadTarget
    ): Result<String> = runCatching {
        // The controller is initialised before anything else so that the downloadSubtitles call at
        // the end has a ready controller.
        downloadController.ensureInitialized()
        val resolved = buildDownloadRequest(apiBaseUrl, request)
        // Requests of 2160p or more are rejected up front when the resolved codec cannot be
        // hardware-decoded in 4K.
        if (request.quality >= 2160 && !isCodecSupported(resolved.codecTier)) {
            throw IllegalStateException("download_4k_not_supported")
        }
        // The title falls back from the request's trimmed title to the playback title, and then to
        // the episode title if the playback title is blank.
        val fallbackTitle = request.title.trim().ifEmpty {
            resolved.playbackTitle.ifBlank { resolved.episodeTitle }
        }
        // A blank base URL is stored as null rather than as an empty string.
        val savedApiBaseUrl = apiBaseUrl.trim().ifEmpty { null }
        val metadata = downloadMetadata(
            playlistId = request.playlistId,
            franchiseId = resolved.franchiseId,
            contentId = request.contentId.trim().ifEmpty { resolved.franchiseId.toString() },
            contentType = resolved.contentType,
            favoriteType = request.favoriteType,
            title = fallbackTitle,
            poster = request.poster.trim().ifEmpty { null },
            year = request.year.trim().ifEmpty { null },
            season = resolved.season,
            episode = resolved.episode,
            episodeTitle = resolved.episodeTitle,
            quality = "${request.quality}p",
            fileCodec = resolved.codecTier.name.lowercase(Locale.US),
            audioTrack = request.audioTrack,
            audioLanguage = request.audioTitle,
            apiBaseUrl = savedApiBaseUrl
        )
        val downloadRequest = NativeDownloadRequest(
            mediaId = resolved.downloadId,
            streamUrl = resolved.streamUrl,
            mimeType = resolved.manifestMimeType,
            metadata = metadata,
            preferredQuality = request.quality,
            preferredAudioTrack = request.audioTrack
        )
        val downloadedId = downloadController.downloadSubtitles(downloadRequest, resolved.subtitleUrls)
        // The event is recorded only after downloadSubtitles returns, so failed requests produce
        // no event.
        DownloadActionStats.enqueueDownloadEvent(
            context = appContext,
            apiBaseUrl = apiBaseUrl,
            storageType = StorageType.OFFLINE,
            playlistId = request.playlistId,
            season = resolved.season,
            episode = resolved.episode
        )
        // runCatching also catches cancellation. The onFailure check rethrows it when the calling
        // coroutine was cancelled, so cancellation is not reported as an ordinary failure.
        downloadedId
    }.onFailure { if (it is CancellationException) currentCoroutineContext().ensureActive() }
}
