package app.compat

import android.content.ClipData
import android.media.MediaCodec
import android.net.Uri
import android.os.Build
import android.os.Bundle
import android.view.ContentInfo
import android.view.View
import android.view.accessibility.AccessibilityNodeInfo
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
import I0.t_2
import io.lift.app.player.core.NativeAudioDynamicsApi28
import java.io.IOException
import java.util.Collections
import java.util.Objects
import java.util.concurrent.ConcurrentLinkedQueue
import java.util.concurrent.CopyOnWriteArrayList
import java.util.concurrent.SynchronousQueue
import java.util.concurrent.ThreadPoolExecutor
import java.util.concurrent.TimeUnit
import L4.o_2
import app.datasource.x_2
import N.n0_2
import app.media3.o0_2
import v4.z_2

/**
 * Shared holder whose behaviour depends on [type]; [value] keeps the wrapped object.
 */
class MultiTypeHolder(val type: Int, var value: Any?) : N.n_2, A0.u_2, O.q_2, p0.p0_2, E2.a_2, G4.a_2, G0.d_2, I0.l,
    J1.b_2, M2.f_2, N.c_2, N.e_2, N.h_2 {
    companion object {
        /**
         * Null becomes "", then whitespace is trimmed, case is lowered and all inner whitespace is
         * removed, so " The Pilot " and "thepilot" compare equal. Kotlin's lowercase() does not
         * depend on the device locale.
         */
        fun normalizeKey(value: String?): String {
            return value
                .orEmpty()
                .trim()
                .lowercase()
                .replace("\\s+".toRegex(), "")
        }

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
         * Variants are ordered AV1, VP9, H264. Null or blank URLs are left out, so the list may be
         * empty.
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

    constructor(marker: Char, type: Int) : this(type, null)

    /** The playlist builder (type 12): value is the preferred VideoCodec that buildMediaContent falls back from. */
    constructor(requestTypeValue: Int, currentMediaVersion: VideoCodec) : this(requestTypeValue, currentMediaVersion as Any?)

    constructor(preferredVideoCodec: VideoCodec) : this(12, preferredVideoCodec)

    constructor(openHelper: K1.d_2) : this(18, openHelper)

    /**
     * API 30 and above uses N.s_2, which also keeps the view. Older levels use N.q_2.
     */
    constructor(view: View) : this(24, null) {
        if (Build.VERSION.SDK_INT >= 30) {
            val controller = N.s_2(view)
            controller.b = view
            value = controller
        } else {
            value = N.q_2(view)
        }
    }

    constructor(type: Int, marker: Byte) : this(type, null) {
        value = when (type) {
            13 -> o_2(K4.d_2.i)
            14 -> CopyOnWriteArrayList<Any>()
            17 -> null
            26 -> if (Build.VERSION.SDK_INT >= 26) {
                O.i_2(this)
            } else {
                O.h_2(this)
            }
            else -> j1.a_2()
        }
    }

    /**
     * Core size 0 with a SynchronousQueue hands every task straight to a thread, creating a new
     * one when none is idle. Idle threads exit after 60 seconds.
     */
    constructor(threadFactory: I4.a_2) : this(
        16,
        ThreadPoolExecutor(0, Int.MAX_VALUE, 60L, TimeUnit.SECONDS, SynchronousQueue<Runnable>(), threadFactory)
    )

    constructor(info: ContentInfo) : this(23, info)

    constructor(size: Int) : this(6, z_2(IntArray(size)))

    constructor(data: ClipData, source: Int) : this(22, A0.b_2.i(data, source))

    private fun idle() {}

    /** Closes and drops every pooled connection that carries no calls. */
    fun evictAll() {
        // A connection with no calls is removed and flagged while its lock is held. Its socket is
        // closed only after the lock is released, so closing cannot block others waiting on the
        // connection.
        val pool = value as o_2
        val iterator = (pool.l as ConcurrentLinkedQueue<*>).iterator()
        while (iterator.hasNext()) {
            val connection = iterator.next() as L4.n_2
            val socket = synchronized(connection) {
                if (connection.p.isEmpty()) {
                    iterator.remove()
                    connection.j = true
                    connection.d!!
                } else {
                    null
                }
            }
            if (socket != null) {
                I4.b_2.e(socket)
            }
        }
        // Once the pool holds no connections, pool.j is told through a().
        if ((pool.l as ConcurrentLinkedQueue<*>).isEmpty()) {
            (pool.j as K4.c_2).a()
        }
    }

    fun getFallbackInfoAt(n: Int): O.g? {
        return null
    }

    /**
     * Optimistic update: copy the version array, add 1 at every index in ids, and retry if the
     * swap fails because another writer replaced the array first. Ids outside the array's indices
     * are ignored. An empty set returns without touching the array.
     */
    fun bumpTableVersions(ids: Set<Int>) {
        if (!ids.isEmpty()) {
            do {
                val tv = value as z_2
                var expect: Any? = w4.c_2.b
                var current: Any? = z_2.m.get(tv)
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
            } while (!tv.g(expect, next))
        }
    }

    fun handleCommand(n: Int, n1: Int, bundle: Bundle?): Boolean {
        return false
    }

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
            val stream = pickPreferredStream(streams) ?: throw IllegalStateException("missing_movie_stream_url")
            val subtitleConfigurations = Subtitles.toConfigurations(details.subtitles)
            val mediaId = details.id.toString()
            val url = stream.url
            val uri = if (url == null) null else Uri.parse(url)
            val metadataBuilder = MediaMetadata.Builder()
            val title = details.title
            // A blank title is replaced with a fixed placeholder, both here and in the session
            // below.
            metadataBuilder.setTitle(if (title.isBlank()) "Видео" else title)
            val mediaItem = MediaItem.Builder().setMediaId(mediaId).setUri(uri).setMediaMetadata(metadataBuilder.build())
                .setSubtitleConfigurations(subtitleConfigurations).setTag(stream.codec).build()
            val sourceId = details.sourceId
            // A positive sourceId takes precedence over the content's own id.
            val contentId = if (sourceId > 0L) sourceId.toInt() else content.id
            val metadata = PlaybackMetadata(
                contentId, "movie", null, null, null, null, null, false, playbackSource, false, null, null
            )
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
                // Same fallback chain as pickPreferredStream. A URL that is blank but not null
                // passes this filter, but buildStreamList drops it, so such an episode can still
                // yield no stream below.
                val url = when (value as VideoCodec) {
                    VideoCodec.AV1 -> episode.av1Url ?: episode.vp9Url ?: episode.h264Url
                    VideoCodec.VP9 -> episode.vp9Url ?: episode.h264Url
                    VideoCodec.H264 -> episode.h264Url
                }
                url != null
            }
            val resume = if (scope is SeriesResumeState) scope else null
            // An explicit argument wins over the resume state. A stored season counts only if it
            // is positive, and a stored title only if it is not blank.
            val targetSeason = attempt ?: resume?.season?.takeIf { it > 0 }
            val targetTitle = preferredOverride ?: resume?.episodeTitle?.takeIf { !it.isBlank() }
            if (playable.isEmpty()) {
                throw IllegalStateException("missing_series_stream_url")
            }
            val normalizedTitle = normalizeKey(targetTitle)
            // A requested episode needs both a season and a title. The title is matched after
            // normalizeKey against either the title or the original title.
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
            // Unlike the requested match above, this compares the raw title exactly. No match
            // falls back to the first playable episode.
            var resumeIndex = playable.indexOfFirst {
                lastSeason != null && it.seasonNumber == lastSeason && it.episode.episode == lastTitle
            }
            if (resumeIndex < 0) {
                resumeIndex = 0
            }
            val startIndex = if (requestedIndex >= 0) {
                requestedIndex
            } else if (resumeIndex >= 0 && resumeIndex < playable.size) {
                resumeIndex
            } else {
                0
            }
            val built = ArrayList<Triple<SeasonEpisode, MediaItem, QueueEntry>>()
            for (item in playable) {
                val episode = item.episode
                val streams = buildStreamList(episode.h264Url, episode.vp9Url, episode.av1Url)
                val stream = pickPreferredStream(streams)
                // Episodes with no usable stream are skipped, so built can be shorter than
                // playable.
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
                    val metadata = PlaybackMetadata(
                        details.id, "series", item.seasonNumber, episode.episode, resume?.audioTitle,
                        resume?.audioTrack, resume?.subtitleLabel, resume?.subtitlesDisabled ?: false,
                        playbackSource, false, null, null
                    )
                    // Non-positive or missing durations become null. 90 seconds becomes 90000 ms.
                    val durationSeconds = episode.durationSeconds?.takeIf { it > 0 }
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
            // This is reached only when every playable episode had blank URLs.
            if (mediaItems.isEmpty()) {
                throw IllegalStateException("missing_series_media_items")
            }
            // startIndex counts positions in playable, while mediaItems comes from built, which
            // may have lost entries. Clamping keeps the index inside mediaItems.
            val index = startIndex.coerceIn(0, mediaItems.lastIndex)
            val current = items.getOrNull(index) ?: items.first()
            val entry = entries.getOrNull(index)
            val currentUrl = entry?.selectedVariant()?.url ?: ""
            // A non-positive series id falls back to the content's id.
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
            // Only movie and series content can be played.
            throw NoWhenBranchMatchedException()
        }
    }

    /**
     * value must be a VideoCodec. The preferred codec is tried first, then only codecs below it:
     * with VP9 preferred and streams [AV1, H264], H264 is picked. An H264 preference never falls
     * back, and no match returns null.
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

    override fun a(): N.f_2 = N.f_2(MultiTypeHolder((value as ContentInfo.Builder).build()))

    /**
     * Arguments are forwarded to MediaCodec as index, size, presentation time and flags. The
     * offset into the buffer is always 0.
     */
    override fun b(atIndex: Int, inputBufferIndex: Int, offset: Int, timestamp: Long) {
        (value as MediaCodec).queueInputBuffer(atIndex, 0, inputBufferIndex, timestamp, offset)
    }

    override fun c(atIndex: Int, info: n0.c_2, timestamp: Long, offset: Int) {
        (value as MediaCodec).queueSecureInputBuffer(atIndex, 0, info.i, timestamp, offset)
    }

    override fun d(): Int = (value as ContentInfo).flags

    override fun e(): ClipData = (value as ContentInfo).clip

    /**
     * The view is moved one full width toward the dismiss side and made invisible. Direction 0
     * under RTL, or direction 1 under LTR, moves it left. A layoutDirection of 1 is
     * View.LAYOUT_DIRECTION_RTL.
     */
    override fun f(view: View): Boolean {
        val behavior = value as SwipeDismissBehavior<View>
        if (behavior.r(view)) {
            val rtl = view.layoutDirection == 1
            val direction = behavior.d
            view.offsetLeftAndRight(if (direction == 0 && rtl || direction == 1 && !rtl) -view.width else view.width)
            view.alpha = 0.0f
            return true
        }
        return false
    }

    override fun flush() {
    }

    /**
     * Loads are never retried by the loader itself, because dontRetry is always returned. Any
     * reload is scheduled separately. Errors that are not x_2 get Int.MAX_VALUE and take the
     * generic branch.
     */
    override fun g(n: I0.n_2, timestamp1: Long, timestamp2: Long, error: IOException, errorCount: Int): I0.k {
        val t = n as t_2
        val j = value as J0.e_2
        val dontRetry = I0.q_2.m
        if (!j.a) {
            return dontRetry
        }
        val responseCode = if (error is x_2) error.k else Int.MAX_VALUE
        val delayMs: Long
        // 410 schedules nothing. The sentinel delay makes noRetry true for the listeners.
        if (responseCode == 410) {
            (j.j as I0.q_2).d(null)
            (j.e as i0.J_2).f()
            delayMs = -9223372036854775807L
        } else {
            var retryDelay = 300000L
            if (responseCode == 429) {
                val values = t.l.l.get("Retry-After") as List<*>?
                if (values != null) {
                    try {
                        // Retry-After is read as seconds, so "30" gives 30000 ms. The HTTP-date
                        // form of the header fails to parse and keeps the 300000 ms default.
                        retryDelay = (values[0] as String).toLong() * 1000L
                    } catch (e: NumberFormatException) {
                        i0.b_2.l("SteeringManifestTracker", "Retry-After header string doesn't contain a parsable long")
                    }
                }
            } else {
                val cVar = j.i as J0.c_2?
                if (cVar != null) {
                    val b = cVar.b
                    // The sentinel means no interval was given, so the 300000 ms default stays.
                    if (b != -9223372036854775807L) {
                        retryDelay = b
                    }
                }
            }
            delayMs = retryDelay
        }
        if (delayMs != -9223372036854775807L) {
            (j.e as i0.J_2).a.postDelayed(J0.d_2(j, 1), delayMs)
        }
        val noRetry = delayMs == -9223372036854775807L
        (j.d as i0.J_2).e(C0.f_2(this, error, noRetry))
        val x = J0.e_2.a(t, timestamp1, timestamp2)
        (j.h as E.d_2).q(x, 8, error, noRetry)
        return dontRetry
    }

    /**
     * After a successful load, the new result replaces j.i, and the next reload is scheduled after
     * its interval, or after 300000 ms when the interval holds the sentinel.
     */
    override fun h(n: I0.n_2, timestamp1: Long, timestamp2: Long) {
        val t = n as t_2
        if (!(value as J0.e_2).a) {
            return
        }
        val cVar = t.n as J0.c_2
        val j = value as J0.e_2
        j.i = cVar
        (j.d as i0.J_2).e(A0.d_2(this, 19, cVar))
        val j2 = value as J0.e_2
        var uri = j2.f as Uri
        val uri1 = cVar.c
        if (uri1 != null) {
            val s = uri1.toString()
            uri = if (i0.e_2.f(s)[0] != -1) {
                uri1
            } else {
                i0.e_2.j(uri.toString(), uri1.toString())
            }
        }
        j2.f = uri
        val b = cVar.b
        val b1 = if (b == -9223372036854775807L) {
            300000L
        } else {
            b
        }
        ((value as J0.e_2).e as i0.J_2).a.postDelayed(J0.d_2(value as J0.e_2, 0), b1)
        val x = J0.e_2.a(t, timestamp1, timestamp2)
        ((value as J0.e_2).h as E.d_2).n(x, 8)
    }

    /**
     * When no database name is set, the driver is in-memory, and only ":memory:" is accepted.
     * Otherwise the names must match, either in full or by their last path segment:
     * "/data/x/app.db" accepts "app.db".
     */
    override fun i(fileName: String): J1.a_2 {
        val d = value as K1.d_2
        val dbName = d.getDatabaseName()
        if (dbName == null) {
            if (fileName != ":memory:") {
                throw IllegalArgumentException("This driver is configured to open an in-memory database but a file-based named '$fileName' was requested.")
            }
        } else if (dbName != fileName && dbName.substringAfterLast('/') != fileName.substringAfterLast('/')) {
            throw IllegalArgumentException("This driver is configured to open a database named '" + d.getDatabaseName() + "' but '" + fileName + "' was requested.")
        }
        return M1.a_2(d.n0())
    }

    override fun j(bundle: Bundle?) {
        A0.b_2.x(value as ContentInfo.Builder, bundle)
    }

    override fun k() {
    }

    /**
     * A zero velocity is not handled. Otherwise any running scroll animation is stopped before the
     * fling, and the velocity is truncated to an Int.
     */
    override fun l(n: Float): Boolean {
        return if (n == 0.0f) {
            false
        } else {
            s()
            (value as NestedScrollView).j(n.toInt())
            true
        }
    }

    override fun m(): ContentInfo {
        return value as ContentInfo
    }

    override fun n(uri: Uri?) {
        A0.b_2.w(value as ContentInfo.Builder, uri)
    }

    override fun o(n: I0.n_2, timestamp1: Long, timestamp2: Long, eos: Boolean) {
        val t = n as t_2
        val j = value as J0.e_2
        if (!j.a) {
            return
        }
        val x = J0.e_2.a(t, timestamp1, timestamp2)
        (j.h as E.d_2).m(x, 8, -1, null, 0, null, -9223372036854775807L, -9223372036854775807L)
    }

    override fun p(): Int = (value as ContentInfo).source

    override fun q(): Float {
        return -(value as NestedScrollView).verticalScrollFactorCompat
    }

    /**
     * The option's position is shifted by range.b before the transform and shifted back after it.
     * With options [x, y, z] and b = 1, "y" is sent as 2, and a result of 3 maps to "z". An
     * unknown option is sent as b - 1.
     */
    override fun r(element: Any?, selector: Any?): Any? {
        val newValue = selector as String
        val m = value as E4.m_2
        val transform = m.a.a
        val options = m.b
        val index = options.indexOf(newValue)
        val range = m.a
        val a = transform.r(element, index + range.b) as Int?
        return if (a != null) options[a - range.b] as String else null
    }

    /**
     * Type 5 keeps its value. Other types release it, ignore any exception, and clear value, so a
     * second call does nothing.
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

    override fun s() {
        (value as NestedScrollView).l.abortAnimation()
    }

    override fun setParameters(bundle: Bundle?) {
        (value as MediaCodec).setParameters(bundle)
    }

    override fun shutdown() {
    }

    override fun size(): Int {
        return (value as Array<o0_2>).size
    }

    override fun start() {
    }

    override fun t(): Boolean = true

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

    override fun u(n: I0.n_2, timestamp1: Long, timestamp2: Long, error: Int) {
        val t = n as t_2
        val j = value as J0.e_2
        if (!j.a) {
            return
        }
        val x = J0.e_2.a(t, timestamp1, timestamp2)
        (j.h as E.d_2).s(
            x,
            8,
            -1,
            null,
            0,
            null,
            -9223372036854775807L,
            -9223372036854775807L,
            error
        )
    }

    override fun v(view: View, insets: n0_2): n0_2 {
        val c = value as CoordinatorLayout
        // Work, including requestLayout, happens only when the insets differ from the stored ones.
        if (!Objects.equals(c.v, insets)) {
            c.v = insets
            val flag = insets.d() > 0
            c.w = flag
            c.setWillNotDraw(!flag && c.background == null)
            val a = insets.a
            if (!a.n()) {
                val childCount = c.childCount
                for (n in 0 until childCount) {
                    val view1 = c.getChildAt(n)
                    if (view1.fitsSystemWindows && (view1.layoutParams as A.f_2).a != null && a.n()) {
                        break
                    }
                }
            }
            c.requestLayout()
        }
        return insets
    }

    override fun w(flags: Int) {
        A0.b_2.v(value as ContentInfo.Builder, flags)
    }

    suspend fun collectInto(collector: C1.X_2) {
        (value as z_2).a(collector)
    }

    fun getFallbackInfo(n: Int): O.g? {
        return null
    }

    override fun z(): Array<o0_2> {
        return value as Array<o0_2>
    }
}
