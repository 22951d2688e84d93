/*
 * Wraps one object in value and chooses behaviour by which constructor built it, with type as a
 * numeric tag. Each method casts value to the class its role needs, so calling a method that
 * belongs to another role fails on the cast. The main logic turns a movie or series load result
 * into a VideoRequest. buildStreamList gathers the non-blank codec URLs, pickPreferredStream walks
 * a fallback chain that starts from the VideoCodec held in value, and buildMediaContent builds the
 * MediaItems, the queue entries and the start position. The remaining methods forward to a
 * ConnectionPool, a MutableStateFlow of table versions, a MediaCodec, a ContentInfo or its
 * builder, a SupportSQLiteOpenHelper or a renderer-capabilities array.
 */
package app.compat

import android.content.ClipData
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
import androidx.core.view.ContentInfoCompat
import androidx.core.view.SoftwareKeyboardControllerCompat
import androidx.core.view.accessibility.AccessibilityNodeInfoCompat
import androidx.media3.decoder.CryptoInfo
import androidx.media3.exoplayer.RendererCapabilitiesList
import androidx.room.driver.SupportSQLiteConnection
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteDriver
import androidx.sqlite.db.SupportSQLiteOpenHelper
import java.util.concurrent.ThreadFactory
import kotlinx.coroutines.flow.FlowCollector
import androidx.coordinatorlayout.widget.CoordinatorLayout
import androidx.core.widget.NestedScrollView
import com.google.android.material.behavior.SwipeDismissBehavior
import app.playback.OnlineSource as CurrentStream
import app.playback.MovieItem2 as MovieContent
import app.playback.LoadResult as PlayableContent
import app.playback.VideoRequest
import app.compat.playlist.*
import app.playback.PlaybackSession
import app.playback.SourceType as PlaybackSource
import content.PlayerFeatures
import app.playback.MediaItemRef as QueueEntry
import app.favorites.DetailsExtras as ResumeState
import content.SeasonEpisode
import app.playback.Series as SeriesContent
import app.favorites.Series as SeriesResumeState
import app.playback.NativeStreamVariant as StreamVariant
import content.Subtitles
import app.playback.VideoCodec
import androidx.media3.common.MediaItem
import androidx.media3.common.MediaMetadata
import io.lift.app.player.core.NativeAudioDynamicsApi28
import java.io.IOException
import java.util.Collections
import java.util.Objects
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import okhttp3.ConnectionPool
import androidx.media3.exoplayer.RendererCapabilities
import kotlinx.coroutines.flow.MutableStateFlow

/**
 * Shared holder whose behaviour depends on [type]; [value] keeps the wrapped object.
 *
 * The app's own role is the playlist builder (type 12: buildMediaContent). The others are library
 * roles R8 merged in: 5 RendererCapabilitiesList, 6 a table-version MutableStateFlow, 13 okhttp's
 * ConnectionPool, 16 a thread pool, 18 SQLiteDriver over a SupportSQLiteOpenHelper, 22/23
 * ContentInfoCompat (builder / info), 24 SoftwareKeyboardControllerCompat, 25 a CollectionItemInfo,
 * and a MediaCodec input queue. Roles on library-private members (media3 1.6 content steering,
 * CoordinatorLayout insets, NestedScrollView fling, SwipeDismissBehavior, kotlinx-datetime
 * fields) are left to the libraries themselves.
 */
class MultiTypeHolder(val type: Int, @JvmField var value: Any?) : CodecInputQueue, RendererCapabilitiesList, SQLiteDriver,
    ContentInfoBuilderRole, ContentInfoRole {
    companion object {
        /**
         * Turns null into an empty string, then trims, lowercases and strips all inner whitespace,
         * so titles compare loosely; for example " Pilot  Episode " becomes "pilotepisode".
         */
        fun normalizeKey(value: String?): String {
            return value
                .orEmpty()
                .trim()
                .lowercase()
                .replace("\\s+".toRegex(), "")
        }

        /**
         * Wraps a framework CollectionItemInfo under type 25, with the heading flag always passed
         * as false and selected passed last.
         */
        fun obtainCollectionItemInfo(
            selected: Boolean,
            rowIndex: Int,
            rowSpan: Int,
            columnIndex: Int,
            columnSpan: Int
        ): MultiTypeHolder {
            return MultiTypeHolder(
                25,
                AccessibilityNodeInfo.CollectionItemInfo.obtain(rowIndex, rowSpan, columnIndex, columnSpan, false, selected)
            )
        }

        /**
         * Emits variants in the order AV1, VP9, H264 and skips null or blank URLs; each kept URL
         * is passed twice to StreamVariant. For example, h264 "a", vp9 "" and av1 null yield one
         * H264 variant.
         */
        fun buildStreamList(h264Url: String?, vp9Url: String?, av1Url: String?): List<StreamVariant> {
            return buildList {
                av1Url?.takeIf { it.isNotBlank() }?.let {
                    add(StreamVariant(VideoCodec.AV1, it, it))
                }
                vp9Url?.takeIf { it.isNotBlank() }?.let {
                    add(StreamVariant(VideoCodec.VP9, it, it))
                }
                h264Url?.takeIf { it.isNotBlank() }?.let {
                    add(StreamVariant(VideoCodec.H264, it, it))
                }
            }
        }
    }

    /**
     * Leaves value null, so any method that casts value fails until value is assigned.
     */
    constructor(marker: Char, type: Int) : this(type, null)

    /** The playlist builder (type 12): value is the preferred VideoCodec that buildMediaContent falls back from. */
    constructor(requestTypeValue: Int, currentMediaVersion: VideoCodec) : this(requestTypeValue, currentMediaVersion as Any?)

    /**
     * Type 12 is the tag that buildMediaContent and pickPreferredStream expect, because both cast
     * value to VideoCodec.
     */
    constructor(preferredVideoCodec: VideoCodec) : this(12, preferredVideoCodec)

    /**
     * Type 18; open() reads the database name from this helper and opens its writable database.
     */
    constructor(openHelper: SupportSQLiteOpenHelper) : this(18, openHelper)

    /**
     * SoftwareKeyboardControllerCompat keeps the view (API 30 and above) or wraps it (older levels).
     */
    constructor(view: View) : this(24, null) {
        value = SoftwareKeyboardControllerCompat(view)
    }

    /**
     * No core threads, an unbounded maximum and a 60 second idle keep-alive; the SynchronousQueue
     * holds no tasks, so each submitted task goes to an idle thread or starts a new one.
     */
    constructor(threadFactory: ThreadFactory) : this(
        16,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
    )

    /**
     * Type 23; d, e, m, p and toString read this ContentInfo.
     */
    constructor(info: ContentInfo) : this(23, info)

    /**
     * Type 6: a flow whose initial array has size zeroed slots, one version counter per table id;
     * bumpTableVersions and collectInto use it.
     */
    constructor(size: Int) : this(6, MutableStateFlow(IntArray(size)))

    /**
     * Type 22; a, j, n and w build on this ContentInfo.Builder.
     */
    constructor(data: ClipData, source: Int) : this(22, ContentInfo.Builder(data, source))

    private fun idle() {}

    /** Closes and drops every pooled connection that carries no calls. */
    fun evictAll() {
        (value as ConnectionPool).evictAll()
    }

    fun getFallbackInfoAt(n: Int): AccessibilityNodeInfoCompat? {
        return null
    }

    /**
     * Copies the current array, adds one to every slot whose index is in ids, and tries to swap
     * the copy in with compareAndSet, repeating from a fresh read if another writer replaced the
     * array first. Ids outside the array are ignored; for example [0,3,5] with {1,7} becomes
     * [0,4,5]. An empty set changes nothing.
     */
    fun bumpTableVersions(ids: Set<Int>) {
        if (!ids.isEmpty()) {
            do {
                // Reading the flow inside the loop lets each retry start from the latest array.
                val tv = value as MutableStateFlow<IntArray>
                var expect: Any? = null
                var current: Any? = tv.value
                if (current === expect) {
                    current = null
                }
                val curVersions = current as IntArray
                val next = IntArray(curVersions.size)
                for (tid in curVersions.indices) {
                    next[tid] = if (ids.contains(tid)) curVersions[tid] + 1 else curVersions[tid]
                }
                if (current != null) {
                    expect = current
                }
            } while (!tv.compareAndSet(expect as IntArray, next))
        }
    }

    /**
     * Always reports the command as not handled.
     */
    fun handleCommand(n: Int, n1: Int, bundle: Bundle?): Boolean {
        return false
    }

    /**
     * Movie results give a one-item request and series results a multi-episode queue. A missing
     * stream or an empty queue throws IllegalStateException with a short code, and any other
     * content type throws NoWhenBranchMatchedException.
     */
    fun buildMediaContent(
        content: PlayableContent,
        attempt: Int?,
        preferredOverride: String?,
        scope: ResumeState?
    ): VideoRequest {
        val playbackSource = PlaybackSource.ONLINE
        if (content is MovieContent) {
            val details = content.movie
            val subtitle = details.socket?.takeIf { it.url.trim().startsWith("wss://", ignoreCase = true) }
            val streams = buildStreamList(details.h264Url, details.vp9Url, details.av1Url)
            // Throws when no variant matches any codec in the preferred fallback chain.
            val stream = pickPreferredStream(streams) ?: throw IllegalStateException("missing_movie_stream_url")
            val subtitleConfigurations = Subtitles.toConfigurations(details.subtitles)
            val mediaId = details.id.toString()
            val url = stream.url
            val uri = if (url == null) null else Uri.parse(url)
            val metadataBuilder = MediaMetadata.Builder()
            val title = details.title
            // A blank title is replaced by a fixed fallback title, here and in the returned
            // request.
            metadataBuilder.setTitle(if (title.isBlank()) "Видео" else title)
            val mediaItem = MediaItem.Builder().setMediaId(mediaId).setUri(uri).setMediaMetadata(metadataBuilder.build())
                .setSubtitleConfigurations(subtitleConfigurations).setTag(stream.codec).build()
            val sourceId = details.sourceId
            // A positive sourceId wins and is narrowed to Int; otherwise the content's own id is
            // used.
            val contentId = if (sourceId > 0L) sourceId.toInt() else content.id
            val metadata = PlaybackMetadata(
                contentId, "movie", null, null, null, null, null, false, playbackSource, false, null, null
            )
            // A movie always yields one queue entry, and the request starts at position 0.
            val entries = listOf(
                QueueEntry(
                    mediaItem, metadata, streams, stream.codec, null, details.genres, details.countries,
                    subtitleConfigurations, details.markers, details.properties, details.chapters
                )
            )
            return VideoRequest(
                if (title.isBlank()) "Видео" else title,
                listOf(mediaItem),
                0,
                metadata,
                CurrentStream(url),
                null,
                PlayerFeatures(5, subtitle != null),
                entries,
                subtitle
            )
        } else if (content is SeriesContent) {
            val details = content.series
            val subtitle = details.socket?.takeIf { it.url.trim().startsWith("wss://", ignoreCase = true) }
            // Drops hidden seasons, orders seasons by number and episodes by id, then flattens
            // them, pairing each episode with its season number.
            val episodes = details.seasons
                .filter { !it.hidden }
                .sortedBy { it.number }
                .flatMap { season ->
                    season.episodeItems
                        .sortedBy { it.id }
                        .map { episode -> SeasonEpisode(season.number, episode) }
                }
            // Keep only episodes that have a stream for the preferred codec or one of its fallbacks.
            val playable = episodes.filter { item ->
                val episode = item.episode
                // Uses the same fallback chain as pickPreferredStream; for example, with H264
                // preferred an episode that has only an AV1 URL is dropped.
                val url = when (value as VideoCodec) {
                    VideoCodec.AV1 -> episode.av1Url ?: episode.vp9Url ?: episode.h264Url
                    VideoCodec.VP9 -> episode.vp9Url ?: episode.h264Url
                    VideoCodec.H264 -> episode.h264Url
                }
                url != null
            }
            val resume = if (scope is SeriesResumeState) scope else null
            // An explicit attempt overrides the saved season, and a saved season counts only when
            // it is positive; likewise the override title beats a non-blank saved title.
            val targetSeason = attempt ?: resume?.season?.takeIf { it > 0 }
            val targetTitle = preferredOverride ?: resume?.episodeTitle?.takeIf { !it.isBlank() }
            if (playable.isEmpty()) {
                throw IllegalStateException("missing_series_stream_url")
            }
            val normalizedTitle = normalizeKey(targetTitle)
            // Searches only when both a season and a non-blank title are known. The title may
            // match the episode name or its original title after normalizeKey, so season 2 with
            // "The  End" matches "the end". With no match the result is -1.
            val requestedIndex = if (targetSeason != null && !normalizedTitle.isBlank()) {
                playable.indexOfFirst {
                    it.seasonNumber == targetSeason &&
                        (normalizeKey(it.episode.episode) == normalizedTitle ||
                            normalizeKey(it.episode.originalTitle) == normalizedTitle)
                }
            } else {
                -1
            }
            val lastWatched = details.lastWatched
            val lastSeason = lastWatched?.season
            val lastTitle = lastWatched?.episodeTitle
            // Unlike the requested match, this compares the last watched title exactly, without
            // normalizeKey; with no match the resume position falls back to 0.
            var resumeIndex = playable.indexOfFirst {
                lastSeason != null && it.seasonNumber == lastSeason && it.episode.episode == lastTitle
            }
            if (resumeIndex < 0) {
                resumeIndex = 0
            }
            // A requested episode takes priority over the last watched one.
            val startIndex = if (requestedIndex >= 0) {
                requestedIndex
            } else if (resumeIndex >= 0 && resumeIndex < playable.size) {
                resumeIndex
            } else {
                0
            }
            // Each triple keeps the source pair, its MediaItem and its queue entry together, so
            // the three lists split from it stay aligned by index. Episodes for which
            // pickPreferredStream finds nothing are skipped.
            val built = ArrayList<Triple<SeasonEpisode, MediaItem, QueueEntry>>()
            for (item in playable) {
                val episode = item.episode
                val streams = buildStreamList(episode.h264Url, episode.vp9Url, episode.av1Url)
                val stream = pickPreferredStream(streams)
                val triple = if (stream == null) {
                    null
                } else {
                    val subtitleConfigurations = Subtitles.toConfigurations(episode.subtitles)
                    val name = episode.displayTitle ?: "Видео"
                    val mediaId = episode.id.toString()
                    val url = stream.url
                    val uri = if (url == null) null else Uri.parse(url)
                    val mediaMetadata = MediaMetadata.Builder().setTitle(name).build()
                    val mediaItem = MediaItem.Builder().setMediaId(mediaId).setUri(uri).setMediaMetadata(mediaMetadata)
                        .setSubtitleConfigurations(subtitleConfigurations).setTag(stream.codec).build()
                    // Every episode carries the saved audio and subtitle choices, with subtitles
                    // counted as enabled when no saved state exists.
                    val metadata = PlaybackMetadata(
                        details.id, "series", item.seasonNumber, episode.episode, resume?.audioTitle,
                        resume?.audioTrack, resume?.subtitleLabel, resume?.subtitlesDisabled ?: false,
                        playbackSource, false, null, null
                    )
                    val durationSeconds = episode.durationSeconds?.takeIf { it > 0 }
                    // Converts seconds to milliseconds, for example 1500 to 1500000; a missing or
                    // non-positive duration stays null.
                    val durationMs = durationSeconds?.let { it * 1000L }
                    val entry = QueueEntry(
                        mediaItem, metadata, streams, stream.codec, durationMs, details.genres, details.countries,
                        subtitleConfigurations, episode.markers, episode.properties, episode.chapters
                    )
                    Triple(item, mediaItem, entry)
                }
                if (triple != null) {
                    built.add(triple)
                }
            }
            val items = built.map { it.first }
            val mediaItems = built.map { it.second }
            val entries = built.map { it.third }
            if (mediaItems.isEmpty()) {
                throw IllegalStateException("missing_series_media_items")
            }
            // startIndex counts positions in playable, while mediaItems comes from built, which
            // may have lost entries. Counting the built items that come before startIndex in
            // playable gives the position in mediaItems, and clamping keeps it inside mediaItems.
            val before = playable.subList(0, startIndex)
            // Items are compared by identity. For example, if startIndex is 3 and one of the first
            // three playable items was skipped, index becomes 2.
            val index = items.count { item -> before.any { it === item } }.coerceIn(0, mediaItems.lastIndex)
            val current = items.getOrNull(index) ?: items.first()
            val entry = entries.getOrNull(index)
            // An empty URL is passed on when no entry or selected variant exists at index.
            val currentUrl = entry?.selectedVariant()?.url ?: ""
            // The series id is used when positive; otherwise the content's own id is used.
            val contentId = details.id.takeIf { it > 0 } ?: content.id
            val metadata = PlaybackMetadata(
                contentId, "series", current.seasonNumber, current.episode.episode, resume?.audioTitle,
                resume?.audioTrack, resume?.subtitleLabel, resume?.subtitlesDisabled ?: false,
                playbackSource, false, null, null
            )
            val title = details.title
            return VideoRequest(
                if (title.isBlank()) "Сериал" else title,
                mediaItems,
                index,
                metadata,
                CurrentStream(currentUrl),
                items,
                PlayerFeatures(5, subtitle != null),
                entries,
                subtitle
            )
        } else {
            // Reached for any result that is neither a movie nor a series.
            throw NoWhenBranchMatchedException()
        }
    }

    /**
     * Returns the first variant whose codec comes earliest in the chain that starts at the
     * preferred codec. With AV1 preferred and only H264 present, H264 is returned; with H264
     * preferred and only AV1 present, null is returned.
     */
    fun pickPreferredStream(streams: List<StreamVariant>): StreamVariant? {
        for (codec in when (value as VideoCodec) {
            VideoCodec.AV1 -> listOf(VideoCodec.AV1, VideoCodec.VP9, VideoCodec.H264)
            VideoCodec.VP9 -> listOf(VideoCodec.VP9, VideoCodec.H264)
            VideoCodec.H264 -> listOf(VideoCodec.H264)
        }) {
            streams.firstOrNull { it.codec == codec }?.let { return it }
        }
        return null
    }

    /**
     * Builds a new ContentInfo from the builder on each call and wraps it for the compat API.
     */
    override fun a(): ContentInfoCompat = ContentInfoCompat.toContentInfoCompat((value as ContentInfo.Builder).build())

    /**
     * Forwards with the buffer offset fixed at zero. The second argument is passed as the byte
     * count, the fourth as presentation time and the third as the flags.
     */
    override fun b(atIndex: Int, inputBufferIndex: Int, offset: Int, timestamp: Long) {
        (value as MediaCodec).queueInputBuffer(atIndex, 0, inputBufferIndex, timestamp, offset)
    }

    /**
     * Same mapping as b: offset zero, the framework CryptoInfo taken from the media3 wrapper,
     * timestamp as presentation time and the last argument as the flags.
     */
    override fun c(atIndex: Int, info: CryptoInfo, timestamp: Long, offset: Int) {
        (value as MediaCodec).queueSecureInputBuffer(atIndex, 0, info.frameworkCryptoInfo, timestamp, offset)
    }

    override fun d(): Int = (value as ContentInfo).flags

    override fun e(): ClipData = (value as ContentInfo).clip

    override fun flush() {
    }

    /**
     * A helper with no database name is in-memory and accepts only ":memory:". A named helper
     * accepts the same path or the same last path segment, so "app.db" matches "/data/x/app.db".
     * Any other request throws IllegalArgumentException.
     */
    override fun open(fileName: String): SQLiteConnection {
        val d = value as SupportSQLiteOpenHelper
        val dbName = d.databaseName
        if (dbName == null) {
            if (fileName != ":memory:") {
                throw IllegalArgumentException("This driver is configured to open an in-memory database but a file-based named '$fileName' was requested.")
            }
        } else if (dbName != fileName && dbName.substringAfterLast('/') != fileName.substringAfterLast('/')) {
            throw IllegalArgumentException("This driver is configured to open a database named '" + d.databaseName + "' but '" + fileName + "' was requested.")
        }
        // Getting the writable database from the helper may create or upgrade the database before
        // the connection is returned.
        return SupportSQLiteConnection(d.writableDatabase)
    }

    /**
     * Stores the extras on the type 22 builder; a() reads them when it builds.
     */
    override fun j(bundle: Bundle?) {
        (value as ContentInfo.Builder).setExtras(bundle)
    }

    fun k() {
    }

    /**
     * Returns the wrapped ContentInfo itself, with no copy.
     */
    override fun m(): ContentInfo {
        return value as ContentInfo
    }

    /**
     * Sets the link URI on the type 22 builder before a() builds.
     */
    override fun n(uri: Uri?) {
        (value as ContentInfo.Builder).setLinkUri(uri)
    }

    override fun p(): Int = (value as ContentInfo).source

    /**
     * Type 5 keeps its array. Every other type tries to release value as a
     * NativeAudioDynamicsApi28, with runCatching absorbing a failed cast or release, and then
     * clears value, so later calls on that holder fail.
     */
    override fun release() {
        when (type) {
            5 -> {
            }
            else -> {
                runCatching {
                    (value as NativeAudioDynamicsApi28?)?.release()
                }
                value = null
            }
        }
    }

    /**
     * Passes the bundle straight to the wrapped MediaCodec.
     */
    override fun setParameters(bundle: Bundle?) {
        (value as MediaCodec).setParameters(bundle)
    }

    override fun shutdown() {
    }

    /**
     * Counts entries in the type 5 renderer-capabilities array.
     */
    override fun size(): Int {
        return (value as Array<RendererCapabilities>).size
    }

    override fun start() {
    }

    fun t(): Boolean = true

    /**
     * Type 23 prints the wrapped ContentInfo inside a ContentInfoCompat label; other types use the
     * default Object text.
     */
    override fun toString(): String {
        return when (type) {
            23 -> {
                "ContentInfoCompat{${value as ContentInfo}}"
            }
            else -> {
                super.toString()
            }
        }
    }

    /**
     * Sets the flags on the type 22 builder; a() carries them into the built ContentInfo.
     */
    override fun w(flags: Int) {
        (value as ContentInfo.Builder).setFlags(flags)
    }

    /**
     * Emits the current version array and then each replacement array. Because a StateFlow never
     * completes, this suspends until the caller is cancelled.
     */
    suspend fun collectInto(collector: FlowCollector<IntArray>) {
        (value as MutableStateFlow<IntArray>).collect(collector)
    }

    fun getFallbackInfo(n: Int): AccessibilityNodeInfoCompat? {
        return null
    }

    /**
     * Returns the stored array itself, so changes made by a caller show up in later calls.
     */
    override fun getRendererCapabilities(): Array<RendererCapabilities> {
        return value as Array<RendererCapabilities>
    }
}
