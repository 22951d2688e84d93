/*
 * Static helpers for an Android media app, grouped in the companion of an abstract row writer. The
 * row writer's subclasses supply an insert statement and its bindings, and writeRow runs that
 * statement once per non-null payload. The helpers parse HLS playlists for merging separate video
 * and audio, find external video players, parse loose catalog, episode and actor JSON, and lay out
 * focusable actor grids. Other helpers parse HTTP status lines and host names, size memory budgets
 * for the native player, check permissions with app ops, and open downloaded files. Several
 * helpers read or write small SharedPreferences files, so values stay consistent between calls.
 */
package app.lift.util

import android.app.Activity
import android.app.ActivityManager
import android.app.AppOpsManager
import android.app.Service
import android.app.UiModeManager
import android.content.ComponentName
import android.content.Context
import android.content.Intent
import android.content.pm.PackageManager
import android.graphics.Color
import android.graphics.Rect
import android.graphics.Typeface
import android.graphics.drawable.Drawable
import android.graphics.drawable.GradientDrawable
import android.net.Uri
import android.os.Binder
import android.os.Build
import android.os.Bundle
import android.os.Handler
import android.os.Looper
import android.os.Process
import android.text.SpannableStringBuilder
import android.text.Spanned
import android.view.Gravity
import android.view.LayoutInflater
import android.view.View
import android.view.ViewGroup
import android.view.inputmethod.EditorInfo
import android.widget.GridLayout
import android.widget.ImageView
import android.widget.LinearLayout
import android.widget.TextView
import android.widget.Toast
import androidx.sqlite.SQLiteConnection
import androidx.sqlite.SQLiteStatement
import androidx.work.impl.WorkDatabase
import androidx.work.impl.background.systemjob.SystemJobService
import app.catalog.CatalogItem
import app.catalog2.NativeDetailsActor
import app.catalog2.NativeDetailsEpisode
import app.catalog3.MediaTypeFilter
import app.chip.RoundOutlineProvider
import app.download2.DownloadSettings
import app.favorites.FavoriteSectionSummary
import app.media.SegmentMerger
import app.media.CastSelection
import app.media.DownloadCleanup as HlsPlaylists
import app.playback.LoadedContent
import app.media.Segment2
import app.playback.CachePreset
import app.playback.MemoryMode
import app.playback.NativePlayerLaunchParams
import app.playback.NativePlayerMemorySnapshot
import app.playback.NoBackupSqliteOpenHelperFactory
import app.playback.Player as PlayerInfo
import app.playback.ResourceLoader
import app.player.PlayerUtils
import app.poster.GridVisibilityTracker
import app.poster.TrackedImage
import app.nordavio.HoverFocusListener
import app.nordavio.OverlayDetachListener
import app.nordavio.OverlayPreDrawListener
import app.update.UiMode
import com.google.common.base.Preconditions
import io.lift.app.player.mobile.MobileNativePlayerActivity
import io.lift.app.player.tv.TvNativePlayerActivity
import java.io.IOException
import java.io.Serializable
import java.lang.reflect.Field
import java.net.IDN
import java.net.InetAddress
import java.net.ProtocolException
import java.net.URI
import java.net.URISyntaxException
import java.util.Locale
import kotlin.math.abs
import okhttp3.Protocol
import okhttp3.internal.parseHexDigit
import okio.Buffer
import org.json.JSONArray
import org.json.JSONException
import org.json.JSONObject

/**
 * Writes one database row per payload: a subclass supplies the SQL and the parameter binding, and
 * writeRow prepares, binds and steps the statement once.
 */
abstract class BrowseFragment {

    /**
     * Insert statement prepared on each writeRow call; bindRow must bind exactly the parameters
     * this SQL declares.
     */
    abstract val insertSql: String

    /**
     * Binds payload fields into the prepared statement; it is called only with a non-null payload,
     * before the single step.
     */
    @Throws(IOException::class)
    abstract fun bindRow(cursor: SQLiteStatement, payload: Any?)

    /**
     * A null payload writes nothing. Otherwise a fresh statement is prepared from insertSql,
     * filled by bindRow and stepped once, so each call inserts at most one row.
     */
    @Throws(IOException::class)
    fun writeRow(connection: SQLiteConnection, payload: Any?) {
        payload ?: return

        val cursor = connection.prepare(insertSql)

        // use closes the statement even when bindRow or step throws, so a failing payload does not
        // leave a prepared statement open on the connection.
        cursor.use {
            bindRow(cursor, payload)
            cursor.step()
        }
    }

    companion object {
        @JvmField
        var lookupField: Field? = null

        @JvmField
        var lookupFieldFetched = false

        @JvmField
        var lookupClass: Class<*>? = null

        @JvmField
        var lookupClassFetched = false

        @JvmField
        var targetField: Field? = null

        @JvmField
        var targetFieldFetched = false

        @JvmField
        var holderField: Field? = null

        @JvmField
        var holderFieldFetched = false

        /**
         * Takes a master playlist with a separate audio rendition and returns a SegmentMerger
         * holding the video and audio segment lists and the frame size. Both media playlists are
         * downloaded through responses and parsed by parseHlsSegments. Any missing piece throws
         * with a message meant for the user, and total durations that disagree also throw.
         */
        @JvmStatic
        @Throws(URISyntaxException::class)
        fun parseHlsMaster(
            service: Service,
            masterText: String,
            masterUrl: String,
            resolver: CastSelection,
            responses: ResourceLoader,
        ): SegmentMerger {
            // The master text is first rewritten against its own URL, then split into trimmed
            // lines so that the prefix checks below ignore indentation and trailing spaces.
            val variants = HlsPlaylists.rewriteHlsPlaylist(masterText, masterUrl, resolver) { it }
                .lines()
                .map { it.trim() }
            // The first line passing the prefix test is taken as the variant's attribute line;
            // when none passes, the playlist is rejected as not being a master playlist.
            val streamInfoIndex = variants.indexOfFirst { it.startsWith("") }

            if (streamInfoIndex < 0) {
                throw IllegalArgumentException(
                    "Объединение: нужен главный HLS-плейлист с отдельной озвучкой",
                )
            }

            // LinkedHashMap keeps the attributes in playlist order; for a repeated name, the later
            // value wins. Surrounding quotes are stripped from each value.
            val streamAttributes = LinkedHashMap<String, String>()

            for (match in Regex("").findAll(variants[streamInfoIndex])) {
                streamAttributes[match.groupValues[1]] = match.groupValues[2].trim('"')
            }

            // The variant's playlist URL is the first non-blank line after the attribute line that
            // is not a tag or a comment.
            val videoPlaylistUrl = variants.drop(streamInfoIndex + 1).firstOrNull {
                !it.isBlank() && !it.startsWith('#')
            }
                ?: throw IllegalStateException("Объединение: нет видеоплейлиста")
            // The AUDIO attribute names the group whose rendition is paired with the video.
            // Without it there is no separate audio to merge, so the method fails.
            val audioGroupId = streamAttributes["AUDIO"]
                ?: throw IllegalStateException("Объединение: отдельная аудиогруппа не указана")
            // Each candidate media line is parsed into its attributes; only audio renditions in
            // the variant's group remain.
            val audioTracks = variants
                .filter { it.startsWith("") }
                .map { line ->
                    val tags = LinkedHashMap<String, String>()

                    for (match in Regex("").findAll(line)) {
                        tags[match.groupValues[1]] = match.groupValues[2].trim('"')
                    }

                    tags
                }
                .filter { it["TYPE"] == "AUDIO" && it["GROUP-ID"] == audioGroupId }
            // Preference order: the rendition marked DEFAULT=YES, else the first rendition in the
            // group, else an error.
            val audioTrack = audioTracks.firstOrNull { it["DEFAULT"] == "YES" }
                ?: audioTracks.firstOrNull()
                ?: throw IllegalStateException("Объединение: выбранная озвучка не найдена в аудиогруппе")
            val audioPlaylistUrl = audioTrack["URI"]
                ?: throw IllegalStateException("Объединение: нет аудиоплейлиста")

            // Video and audio playlists are fetched one after the other with the same arguments;
            // each response's own URL then serves as the base for resolving segment paths.
            val videoResponse = responses.downloadSegment(
                videoPlaylistUrl,
                4194304,
                null,
            )
            val videoPlaylist = String(videoResponse.bytes, Charsets.UTF_8)
            val audioResponse = responses.downloadSegment(
                audioPlaylistUrl,
                4194304,
                null,
            )
            val audioPlaylist = String(audioResponse.bytes, Charsets.UTF_8)
            val videoSegments = parseHlsSegments(videoPlaylist, videoResponse.url)
            val audioSegments = parseHlsSegments(audioPlaylist, audioResponse.url)
            // Each total is the sum of its segment durations, for example 100 segments of 6.0
            // seconds giving 600.0.
            val videoDuration = videoSegments.sumOf { it.duration }
            val audioDuration = audioSegments.sumOf { it.duration }

            // The totals must differ by less than two seconds: 600.0 against 601.5 passes, 600.0
            // against 602.0 throws. The negated comparison also rejects a NaN total.
            if (!(abs(videoDuration - audioDuration) < 2.0)) {
                throw IllegalArgumentException(
                    "Объединение: длительности видео и звука не совпадают",
                )
            }

            // The width and height come from the RESOLUTION attribute's first two parts; a part
            // that is missing or not an integer becomes 0 and is rejected below.
            val resolution = streamAttributes["RESOLUTION"]
                .orEmpty()
                .split(*charArrayOf())
            val width = resolution.getOrNull(0)?.toIntOrNull() ?: 0
            val height = resolution.getOrNull(1)?.toIntOrNull() ?: 0

            if (width <= 0 || height <= 0) {
                throw IllegalArgumentException("MP4: в плейлисте отсутствует разрешение")
            }

            service.applicationContext

            return SegmentMerger(
                videoSegments,
                audioSegments,
                width,
                height,
                responses,
            )
        }

        /**
         * Turns a finished media playlist into segments with cumulative start offsets. Only plain
         * playlists are accepted: with an end marker, no byte ranges or discontinuities, every key
         * with METHOD NONE, and absolute http or https segment URIs.
         */
        @JvmStatic
        @Throws(URISyntaxException::class)
        fun parseHlsSegments(text: String, baseUrl: String): ArrayList<Segment2> {
            // A playlist without the end marker is rejected because a live playlist has no final
            // length to merge.
            require(
                text
                    .trimStart()
                    .startsWith("") &&
                    text.contains("#EXT-X-ENDLIST"),
            ) {
                ""
            }

            // Only plain playlists without encryption, byte ranges or discontinuities can be merged.
            val supported = !text.contains("") &&
                !text.contains("#EXT-X-BYTERANGE") &&
                !text.contains("#EXT-X-DISCONTINUITY") &&
                !text.contains("") &&
                text.lineSequence()
                    .filter { it.startsWith("#EXT-X-KEY") }
                    .all { line ->
                        val attributes = LinkedHashMap<String, String>()

                        for (match in Regex("").findAll(line)) {
                            attributes[match.groupValues[1]] = match.groupValues[2].trim('"')
                        }

                        attributes["METHOD"] == "NONE"
                    }

            // Each rejected feature gets the same message, so the caller cannot tell which check
            // failed.
            if (!supported) {
                throw IllegalArgumentException(
                    "Объединение: шифрование, fMP4, Range и разрывы потока пока не поддерживаются",
                )
            }

            val segments = ArrayList<Segment2>()
            // Start time of the next segment, the running sum of the durations accepted so far.
            var offset = 0.0
            // Duration from the latest duration tag, waiting to be used by the next URI; it is
            // reset after each segment so that one tag never applies to two URIs.
            var duration: Double? = null
            val lines = text.lineSequence().map { it.trim() }

            for (line in lines) {
                // For a tag such as a 6.006 second entry with a title after the comma, the text
                // between the colon and the comma is parsed; an unparsable value leaves null,
                // which fails at the next URI.
                if (line.startsWith("#EXTINF:")) {
                    duration = line
                        .substringAfter(':')
                        .substringBefore(',')
                        .toDoubleOrNull()

                    continue
                }

                // Blank lines and all other tags are skipped, so only URI lines create segments.
                if (line.isBlank() || line.startsWith('#')) {
                    continue
                }

                // A URI without a preceding duration tag makes error throw IllegalStateException.
                val segmentDuration = duration ?: error("Объединение: нет длительности сегмента")

                // Durations must be finite and within (0, 60] seconds: 0.0, 75.0 and NaN are all
                // rejected.
                if (!segmentDuration.isFinite() || !(segmentDuration > 0.0) || !(segmentDuration <= 60.0)) {
                    throw IllegalArgumentException("Объединение: неподдерживаемая длительность сегмента")
                }

                // Relative paths resolve against the playlist's URL, so a playlist fetched from a
                // directory URL and a line naming a file yields that file inside the same
                // directory.
                val uri = URI(baseUrl).resolve(line)

                if (uri.scheme !in listOf("http", "https") || !uri.path.endsWith("", ignoreCase = true)) {
                    throw IllegalArgumentException("Объединение: поддерживаются только MPEG-TS сегменты")
                }

                // Example: two six second entries followed by one of 4.5 give offsets 0.0, 6.0 and
                // 12.0, and the next offset becomes 16.5.
                segments += Segment2(uri.toString(), offset, segmentDuration)
                offset += segmentDuration

                // Capped at 10000 segments to bound memory for very long playlists.
                require(segments.size <= 10000) {
                    "Объединение: слишком длинный плейлист"
                }

                duration = null
            }

            // A playlist with tags but no URIs is rejected here rather than producing an empty
            // merge.
            if (segments.isEmpty()) {
                throw IllegalArgumentException("Объединение: пустой плейлист")
            }

            return segments
        }

        /**
         * Returns the label shown for the stored external player choice: a fixed text when nothing
         * is stored, the installed app's label, or a fallback text when the stored package is no
         * longer installed.
         */
        @JvmStatic
        fun getPlayerLabel(context: Context): String {
            val selected = getSelectedPlayerPackage(context)

            // An empty stored package is the same key that buildPlayerChoices pairs with the
            // ask-at-launch choice.
            if (selected.isEmpty()) {
                return "Выбирать при запуске"
            }

            // NameNotFoundException is thrown when the stored package was uninstalled, so it is
            // mapped to a text that asks the user to pick another player.
            return try {
                context.packageManager
                    .getApplicationLabel(context.packageManager.getApplicationInfo(selected, 0))
                    .toString()
            } catch (e: PackageManager.NameNotFoundException) {
                "Плеер недоступен — выбрать другой"
            }
        }

        /**
         * Queries activities that can view a local stream URL and turns them into player entries.
         * The entries are deduplicated per package, with browsers and this app removed, and sorted
         * by label without regard to case.
         */
        @JvmStatic
        fun findVideoPlayers(context: Context, exceptPackage: String?): List<PlayerInfo> {
            val pm = context.packageManager
            // A generic browsable https view intent identifies browsers, which also answer video
            // intents and are excluded from the player list.
            val browserIntent = Intent(Intent.ACTION_VIEW, Uri.parse("https://example.com/"))
                .addCategory(Intent.CATEGORY_BROWSABLE)

            val localBrowserPackages = pm.queryIntentActivities(browserIntent, PackageManager.MATCH_DEFAULT_ONLY)
                .map { it.activityInfo.packageName }
                .toSet()
            // A non-null exceptPackage is used as the only format in the probe URL; otherwise two
            // formats are probed.
            val formats = if (exceptPackage != null) listOf(exceptPackage) else listOf("", "")
            val candidates = formats
                .flatMap { format ->
                    listOf(
                        "video/*",
                        if (format == "") "application/dash+xml" else "application/vnd.apple.mpegurl",
                    ).flatMap { mime ->
                        pm.queryIntentActivities(
                            Intent(Intent.ACTION_VIEW).setDataAndType(
                                Uri.parse(
                                    "http://127.0.0.1/stream.$format",
                                ),
                                mime,
                            ),
                            PackageManager.MATCH_DEFAULT_ONLY,
                        )
                    }
                }

            return candidates
                .filter { activity ->
                    val info = activity.activityInfo

                    // Only exported and enabled activities of enabled apps can be launched by
                    // another app; this app's own package is removed too.
                    info.exported &&
                        info.enabled &&
                        info.applicationInfo.enabled &&
                        info.packageName != context.packageName &&
                        info.packageName !in localBrowserPackages
                }.distinctBy { it.activityInfo.packageName }.map { activity ->
                    PlayerInfo(
                        activity.activityInfo.packageName,
                        activity.loadLabel(pm).toString(),
                        ComponentName(
                            activity.activityInfo.packageName,
                            activity.activityInfo.name,
                        ),
                    )
                }.sortedBy { it.label.lowercase() }
        }

        /**
         * Choices as key and label pairs: the built-in player first, then the blank key for asking
         * at launch, then each installed player keyed by package name.
         */
        @JvmStatic
        fun buildPlayerChoices(context: Context): List<Pair<String, String>> = listOf(
            Pair(
                "internal",
                "Встроенный Lift",
            ),
            Pair("", "Выбирать при запуске"),
        ) + findVideoPlayers(context, null).map { Pair(it.packageName, it.label) }

        /**
         * Expanded mode returns eight fine-grained filters, compact mode three broad ones; ALL is
         * first in both lists.
         */
        @JvmStatic
        fun catalogCategories(expanded: Boolean): List<MediaTypeFilter> {
            if (expanded) {
                return listOf(
                    MediaTypeFilter.ALL,
                    MediaTypeFilter.FILMS_ONLY,
                    MediaTypeFilter.CARTOONS,
                    MediaTypeFilter.CARTOON_SERIES,
                    MediaTypeFilter.SERIES_ONLY,
                    MediaTypeFilter.TVSHOWS,
                    MediaTypeFilter.ANIME_FILMS,
                    MediaTypeFilter.ANIME_SERIES,
                )
            }

            return listOf(MediaTypeFilter.ALL, MediaTypeFilter.SERIES, MediaTypeFilter.FILMS)
        }

        /**
         * Returns the strings of the first key that yields any. Arrays contribute their trimmed
         * non-blank items, and strings are split and trimmed. Duplicates are removed while
         * first-seen order is kept. Example: with keys a and b and an object holding an empty
         * array under a and x, " x ", y under b, the result is x, y.
         */
        @JvmStatic
        fun optStringList(obj: JSONObject, vararg keys: String): List<String> {
            for (key in keys) {
                when (val raw = obj.opt(key)) {
                    is JSONArray -> {
                        val list = buildList {
                            for (index in 0 until raw.length()) {
                                val value = raw.optString(index, "").trim()

                                if (!value.isBlank()) {
                                    add(value)
                                }
                            }
                        }

                        // An array with no usable items does not stop the search; the next key is
                        // tried.
                        if (list.isNotEmpty()) {
                            return list.distinct()
                        }
                    }
                    is String -> {
                        val values = raw.split(*charArrayOf())
                            .map { it.trim() }
                            .filter { !it.isBlank() }

                        if (values.isNotEmpty()) {
                            return values.distinct()
                        }
                    }
                }
            }

            // Empty when no key holds a usable array or string, or when the object has none of the
            // keys.
            return emptyList()
        }

        /**
         * Builds the sorted episode list from a JSON array that may mix objects and bare values.
         * Blocked entries, entries without a number and JSON nulls are dropped.
         */
        @JvmStatic
        fun parseEpisodes(episodes: JSONArray?): List<NativeDetailsEpisode> {
            if (episodes == null) {
                return emptyList()
            }

            val list = ArrayList<NativeDetailsEpisode>()

            for (index in 0 until episodes.length()) {
                val raw = episodes.opt(index)

                // Object entries marked blocked are skipped, and their number is the first
                // non-blank of the listed keys.
                if (raw is JSONObject) {
                    if (!raw.optBoolean("blocked", false)) {
                        val number = optFirstString(raw, "episode", "number", "")

                        if (!number.isBlank()) {
                            list.add(NativeDetailsEpisode(12, number, optFirstString(raw, "title", "name"), null))
                        }
                    }
                } else if (raw != null && raw != JSONObject.NULL) {
                    // Bare numbers and strings become the episode number through their text, so 3
                    // and "3" yield the same number.
                    val number = raw.toString().trim()

                    if (!number.isBlank()) {
                        list.add(NativeDetailsEpisode(14, number, null, null))
                    }
                }
            }

            // Episodes are ordered by number, numerically where both numbers parse.
            val byNumber = Comparator<String> { left, right ->
                val leftNumber = left.toIntOrNull()
                // Two integers compare numerically, so 2 sorts before 10; otherwise the text
                // comparison ignores case, so 2 sorts before a. This gives 2, 10, a for that
                // input.
                val rightNumber = right.toIntOrNull()

                if (leftNumber != null && rightNumber != null) {
                    leftNumber.compareTo(rightNumber)
                } else {
                    left.compareTo(right, ignoreCase = true)
                }
            }

            // sortedWith returns a new list and is stable, so episodes with equal numbers keep
            // their array order.
            return list.sortedWith(compareBy(byNumber) { it.episode })
        }

        /**
         * Returns the first value among keys that is non-blank after trimming and not the text
         * null; returns an empty string when none qualifies.
         */
        @JvmStatic
        fun optFirstString(obj: JSONObject, vararg keys: String): String {
            for (key in keys) {
                val value = obj.optString(key, "")
                val stripped = value.trim()

                // optString turns a JSON null into the text null, so that text is treated as
                // missing here.
                if (!stripped.isBlank() && stripped != "null") {
                    return stripped
                }
            }

            return ""
        }

        /**
         * Returns the first finite numeric value among keys and accepts numbers or numeric
         * strings; NaN or infinite values fall through to the next key, and the result is 0.0 when
         * none qualifies.
         */
        @JvmStatic
        fun optDouble(obj: JSONObject, vararg keys: String): Double {
            for (key in keys) {
                val raw = obj.opt(key)
                // Example: a key holding " 7.4 " yields 7.4 after trimming, and a key holding true
                // yields null and the next key is tried.
                val value = when (raw) {
                    is Number -> {
                        raw.toDouble()
                    }
                    is String -> {
                        raw.trim().toDoubleOrNull()
                    }
                    else -> {
                        null
                    }
                }

                if (value != null && value.isFinite()) {
                    return value
                }
            }

            return 0.0
        }

        /**
         * Reads one key as an integer: numbers are truncated, so 7.9 gives 7, while a string must
         * be a whole integer, so "7.5" gives 0.
         */
        @JvmStatic
        fun optInt(key: String, obj: JSONObject): Int {
            when (val raw = obj.opt(key)) {
                is Number -> {
                    return raw.toInt()
                }
                is String -> {
                    val value = raw.trim().toIntOrNull()

                    if (value != null) {
                        return value
                    }
                }
            }

            // 0 for a missing key, a non-numeric string or any other JSON type; callers cannot
            // tell 0 stored from 0 missing.
            return 0
        }

        /**
         * Parses catalog items from a response whose shape varies: a top-level array, or an object
         * whose list lives under items, data or data.items. Malformed JSON throws JSONException;
         * blank text gives an empty list.
         */
        @JvmStatic
        @Throws(JSONException::class)
        fun parseMovieItems(text: String): List<CatalogItem> {
            val cleanedText = text.trim()

            if (cleanedText.isBlank()) {
                return emptyList()
            }

            // A leading bracket marks a bare array; any other text must parse as an object.
            val itemsArray = when {
                cleanedText.startsWith("[") -> {
                    JSONArray(cleanedText)
                }
                else -> {
                    val root = JSONObject(cleanedText)
                    val direct = root.optJSONArray("items")

                    // Search order: items, a data array, then items inside a data object; if none
                    // exist, an empty array gives an empty result instead of an error.
                    direct ?: root.optJSONArray("data")
                        ?: root.optJSONObject("data")
                            ?.optJSONArray("items")
                        ?: JSONArray()
                }
            }

            return buildList {
                for (index in 0 until itemsArray.length()) {
                    // Elements that are not objects are skipped rather than failing the whole
                    // list.
                    val raw = itemsArray.optJSONObject(index) ?: continue
                    // An element may wrap its payload under item, result or data; otherwise the
                    // element itself is the payload.
                    val wrapped = raw.optJSONObject("item")
                        ?: raw.optJSONObject("result")
                        ?: raw.optJSONObject("data")
                        ?: raw

                    // Missing info becomes an empty object, so the info lookups below just return
                    // blanks.
                    val info = wrapped.optJSONObject("info")
                        ?: JSONObject()
                    // The identifier is looked up on the unwrapped payload first, then on the
                    // outer element; items with neither are skipped.
                    val kinopoiskId = optFirstString(wrapped, "", "franchise_id").ifBlank {
                        optFirstString(raw, "", "franchise_id")
                    }

                    if (kinopoiskId.isBlank()) {
                        continue
                    }

                    // Each field prefers one object and falls back to the other: title from the
                    // payload then info, with a placeholder when both are blank; year from info
                    // first; poster from info first; quality and serial status from the payload
                    // first.
                    add(
                        CatalogItem(
                            kinopoiskId,
                            optFirstString(wrapped, "name", "title", "")
                                .ifBlank {
                                    optFirstString(
                                        info,
                                        "name",
                                    )
                                }
                                .ifBlank { "Без названия" },
                            optFirstString(info, "year").ifBlank {
                                optFirstString(
                                    wrapped,
                                    "year",
                                    "release_year",
                                )
                            },
                            optDouble(
                                wrapped,
                                "kp_rating",
                                "",
                                "",
                            ),
                            optDouble(wrapped, "imdb_rating", ""),
                            optFirstString(info, "poster_big", "poster")
                                .ifBlank {
                                    optFirstString(
                                        wrapped,
                                        "poster",
                                        "poster_url",
                                        "image",
                                    )
                                },
                            optFirstString(wrapped, "quality", "video_quality")
                                .ifBlank {
                                    optFirstString(
                                        info,
                                        "quality",
                                    )
                                },
                            optFirstString(wrapped, "serial_status", "serialStatus")
                                .ifBlank {
                                    optFirstString(
                                        info,
                                        "serial_status",
                                    )
                                },
                            optInt("type", wrapped).takeIf { it in 1..7 },
                        ),
                    )
                }
            }
        }

        /**
         * Parses an actor list from an array of names or actor objects; any other input gives an
         * empty list. The result is deduplicated, first entry kept.
         */
        @JvmStatic
        fun parseActors(raw: Any?): List<NativeDetailsActor> {
            // A non-array value, including null, yields an empty list instead of an exception.
            val array = raw as? JSONArray ?: return emptyList()
            val actors = buildList {
                for (index in 0 until array.length()) {
                    when (val item = array.opt(index)) {
                        is String -> {
                            val name = item.trim()

                            if (!name.isBlank()) {
                                add(
                                    NativeDetailsActor(name, null, 0L, null, null, null, null, 126),
                                )
                            }
                        }
                        is JSONObject -> {
                            // Objects without a usable name are skipped, as names are what the
                            // cards display.
                            val name = optFirstString(item, "name", "title", "actor")

                            if (name.isBlank()) {
                                continue
                            }

                            // The identifier is forced to be zero or more; 0 means no known
                            // identifier and switches deduplication to the name.
                            val id = item.optLong("", 0L).coerceAtLeast(0L)
                            // Non-blank string characters are joined with a comma and a space; a
                            // missing array gives an empty string.
                            val characters = item.optJSONArray("characters")?.let { values ->
                                val shortened = (0 until values.length())
                                    .mapNotNull { position ->
                                        (values.opt(position) as? String)?.takeUnless { it.isBlank() }
                                    }
                                shortened.joinToString(", ")
                            }.orEmpty()
                            val profileUrl = optFirstString(item, "avatar_url")
                            // The first non-blank of several photo keys is used, so avatar_url can
                            // serve both as the profile value and as a late photo fallback.
                            val posterUrl = optFirstString(
                                item,
                                "photo_url",
                                "profile_url",
                                "avatar_url",
                                "photo",
                                "image",
                                "poster",
                                "avatar",
                            )

                            add(
                                NativeDetailsActor(
                                    name,
                                    posterUrl,
                                    id,
                                    characters,
                                    profileUrl, null, null, 96,
                                ),
                            )
                        }
                    }
                }
            }

            // Actors with a positive identifier deduplicate by it, others by lowercased name. The
            // name: prefix keeps a name such as 123 from colliding with identifier 123.
            return actors.distinctBy {
                if (it.personId > 0L) "" + it.personId else "name:" + it.name.lowercase()
            }
        }

        /**
         * Rebuilds the actor section inside container: nothing when the list is empty and loading
         * did not fail, a header with an error text on failure, otherwise a header and a grid of
         * focusable cards. Images are queued on a visibility tracker, and columns and focus links
         * are set by relayoutGrid once the grid has a width.
         */
        @JvmStatic
        fun renderActors(
            host: app.host.HostActivity,
            container: LinearLayout,
            actors: List<NativeDetailsActor>,
            tvMode: Boolean,
            loadFailed: Boolean,
            onActorClick: (NativeDetailsActor) -> Unit,
        ) {
            // Clearing first makes repeated calls replace the section instead of appending a
            // second copy.
            container.removeAllViews()
            container.orientation = LinearLayout.VERTICAL
            // The section stays visible on failure even with no actors, so that the error message
            // can be shown.
            container.visibility = if (actors.isEmpty() && !loadFailed) View.GONE else View.VISIBLE

            if (actors.isEmpty() && !loadFailed) {
                return
            }

            val header = TextView(host)

            header.text = ""
            header.textSize = if (tvMode) 24f else 21f
            header.setTextColor(Color.WHITE)
            header.typeface = Typeface.DEFAULT_BOLD
            header.setPadding(dpToPixels(host, 8), dpToPixels(host, 20), 0, dpToPixels(host, 12))
            container.addView(header)

            // On failure the method returns before building a grid, so the actors argument is
            // ignored.
            if (loadFailed) {
                val message = TextView(host)

                message.text = "Не удалось загрузить актёров. Повторите поиск."
                message.setTextColor(Color.WHITE)
                message.textSize = if (tvMode) 18f else 14f
                message.setPadding(dpToPixels(host, 8), 0, dpToPixels(host, 8), dpToPixels(host, 16))
                container.addView(message)

                return
            }

            // The grid starts with one column; relayoutGrid sets the real column count after
            // measurement.
            val grid = GridLayout(host)

            grid.columnCount = 1
            grid.orientation = GridLayout.HORIZONTAL
            grid.tag = "search_actor_cards"
            grid.clipChildren = false
            grid.clipToPadding = false
            grid.setPadding(dpToPixels(host, 8), dpToPixels(host, 8), dpToPixels(host, 8), dpToPixels(host, 12))

            // The tracker is bound to this grid; cards register their image views below so that
            // images load as they come into view.
            val tracker = GridVisibilityTracker(grid, host)

            for (actor in actors) {
                val card: LinearLayout
                val photo: ImageView

                // TV cards are inflated from a layout with name, initials and round-clipped photo
                // views; phone cards are built in code with a rounded photo area above a bold
                // name.
                if (tvMode) {
                    card = LayoutInflater.from(host).inflate(2131558572, LinearLayout(host), false) as LinearLayout
                    card.findViewById<TextView>(2131362254).text = actor.name

                    val initialsView = card.findViewById<TextView>(2131362253)
                    // Initials are the first characters of at most two words of the trimmed name.
                    val words = actor.name.trim().split(Regex(""))
                    val initials = words.take(2).mapNotNull { it.firstOrNull()?.toString() }

                    initialsView.text = initials.joinToString("")
                    photo = card.findViewById(2131362255)
                    // The TV photo view is hidden when the actor has no image of either kind,
                    // leaving the initials visible.
                    photo.visibility = if (actor.avatar.isBlank() && actor.photo.isBlank()) View.GONE else View.VISIBLE
                    photo.outlineProvider = RoundOutlineProvider(host, 1)
                    photo.clipToOutline = true
                } else {
                    card = LinearLayout(host)
                    card.orientation = LinearLayout.VERTICAL

                    val cardParams = LinearLayout.LayoutParams(dpToPixels(host, 106), ViewGroup.LayoutParams.WRAP_CONTENT)

                    cardParams.marginEnd = dpToPixels(host, 12)
                    card.layoutParams = cardParams
                    photo = ImageView(host)

                    val background = GradientDrawable()

                    background.setColor(Color.rgb(20, 38, 65))
                    background.cornerRadius = dpToPixels(host, 12).toFloat()
                    photo.background = background
                    photo.clipToOutline = true
                    card.addView(photo, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, dpToPixels(host, 150)))

                    val nameView = TextView(host)

                    nameView.text = actor.name
                    nameView.textSize = 14f
                    nameView.typeface = Typeface.DEFAULT_BOLD
                    nameView.setTextColor(Color.WHITE)
                    nameView.setPadding(0, dpToPixels(host, 7), 0, 0)
                    card.addView(nameView, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
                }

                photo.scaleType = ImageView.ScaleType.FIT_CENTER
                photo.contentDescription = actor.name

                // The avatar URL is preferred, and the photo URL is used only when the avatar is
                // blank.
                var imageUrl = actor.avatar

                if (imageUrl.isBlank()) {
                    imageUrl = actor.photo
                }

                // Nothing is queued once the tracker reports it is detached, and actors without
                // any URL are never queued.
                if (!tracker.detached && !imageUrl.isBlank()) {
                    tracker.entries.add(TrackedImage(photo, imageUrl))
                    tracker.scheduleCheck()
                }

                card.id = View.generateViewId()
                card.isFocusable = true
                card.isClickable = true
                // Blocking descendant focus makes the whole card the focus target, so D-pad moves
                // and clicks act on the card instead of its inner views.
                card.descendantFocusability = ViewGroup.FOCUS_BLOCK_DESCENDANTS
                card.contentDescription = actor.name
                card.setOnClickListener { onActorClick(actor) }

                // On TV a hover listener is attached so that pointer hover can interact with
                // focus.
                if (tvMode) {
                    card.setOnHoverListener(HoverFocusListener(3))
                }

                val cellParams = GridLayout.LayoutParams()

                // Initial cell widths match relayoutGrid's card widths, 116 dp on TV and 106 dp
                // otherwise.
                cellParams.width = dpToPixels(host, if (tvMode) 116 else 106)
                cellParams.height = ViewGroup.LayoutParams.WRAP_CONTENT
                grid.addView(card, cellParams)
            }

            // A relayout runs only when the grid's width changes, since only width alters the
            // column count; height changes are ignored.
            grid.addOnLayoutChangeListener { _, left, _, right, _, oldLeft, _, oldRight, _ ->
                if (right - left != oldRight - oldLeft) {
                    relayoutGrid(grid, tvMode, host)
                }
            }
            container.addView(grid, LinearLayout.LayoutParams(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT))
            // Posting defers the first layout until the grid has been measured; before that its
            // width is 0 and relayoutGrid would return without changes.
            grid.post { relayoutGrid(grid, tvMode, host) }
        }

        /**
         * Shows whether one audio section is selected, through the action text, the background
         * drawable and the row's accessibility description, all derived from the same membership
         * test.
         */
        @JvmStatic
        fun bindSelectionState(
            selectedAudioKeys: LinkedHashSet<String>,
            audio: FavoriteSectionSummary,
            actionText: TextView,
            row: LinearLayout,
        ) {
            // Membership is by sectionId, so two sections sharing an identifier show the same
            // state.
            val selected = audio.sectionId in selectedAudioKeys

            actionText.text = if (selected) "" else ""

            actionText.setBackgroundResource(
                if (selected) {
                    2131230871
                }
                else {
                    2131230870
                },
            )

            val state = if (selected) "" else "не выбран"

            row.contentDescription = "${audio.name}: $state"
        }

        /**
         * Parses an HTTP status line into protocol, code and message. Any deviation from the
         * expected layout throws ProtocolException with the whole line.
         */
        @JvmStatic
        @Throws(ProtocolException::class)
        fun parseStatusLine(statusLine: String): okhttp3.internal.http.StatusLine {
            var startIndex: Int

            // For HTTP/1.x the minor version digit at index 7 picks 1.0 or 1.1, index 8 must be a
            // space, and the code starts at 9. Example: a 1.1 line with code 200 and message OK
            // gives HTTP_1_1.
            val protocol = when {
                statusLine.startsWith("HTTP/1.") -> {
                    startIndex = 9

                    when {
                        statusLine.length < 9 || statusLine[8] != ' ' -> {
                            throw ProtocolException("Unexpected status line: $statusLine")
                        }
                    }

                    when (statusLine[7] - '0') {
                        0 -> {
                            Protocol.HTTP_1_0
                        }
                        1 -> {
                            Protocol.HTTP_1_1
                        }
                        else -> {
                            throw ProtocolException("Unexpected status line: $statusLine")
                        }
                    }
                }
                // Any line that passes the other prefix test has its code read from index 4 and is
                // reported as HTTP/1.0.
                statusLine.startsWith("") -> {
                    startIndex = 4
                    Protocol.HTTP_1_0
                }
                else -> {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
            }
            // The status code is always exactly three characters long.
            val endIndex = startIndex + 3
            val code: Int

            when {
                statusLine.length < endIndex -> {
                    throw ProtocolException("Unexpected status line: $statusLine")
                }
            }

            // A non-numeric code such as 2x0 makes toInt throw, and that is rethrown as
            // ProtocolException.
            code = try {
                statusLine.substring(startIndex, endIndex).toInt()
            } catch (e: NumberFormatException) {
                throw ProtocolException("Unexpected status line: $statusLine")
            }
            val message: String

            // After the code there must be a space, and the message is the rest of the line; a
            // line ending right after the code has an empty message. A code followed directly by
            // text such as 200OK throws.
            when {
                statusLine.length > endIndex -> {
                    when {
                        statusLine[endIndex] != ' ' -> {
                            throw ProtocolException("Unexpected status line: $statusLine")
                        }
                    }

                    message = statusLine.substring(startIndex + 4)
                }
                else -> {
                    message = ""
                }
            }

            return okhttp3.internal.http.StatusLine(
                protocol,
                code,
                message,
            )
        }

        /**
         * Closes closeable after a block ends. A null closeable is ignored; with no pending error
         * a close failure propagates; with a pending error, a close failure is attached to it as
         * suppressed, so the original error keeps priority.
         */
        @JvmStatic
        fun closeQuietly(closeable: AutoCloseable?, payload: Throwable?) {
            when {
                closeable == null -> {
                }
                payload == null -> {
                    closeable.close()
                }
                else -> {
                    try {
                        closeable.close()
                    } catch (closeException: Throwable) {
                        payload.addSuppressed(closeException)
                    }
                }
            }
        }

        /**
         * Converts dp to pixels, truncating: 12 dp at density 2.625 is 31.5 and becomes 31.
         */
        @JvmStatic
        fun dpToPixels(host: androidx.appcompat.app.AppCompatActivity, value: Int): Int = (value * host.resources.displayMetrics.density).toInt()

        /**
         * Same conversion and truncation as dpToPixels.
         */
        @JvmStatic
        fun dpToPx(host: androidx.appcompat.app.AppCompatActivity, value: Int): Int = (value * host.resources.displayMetrics.density).toInt()

        /**
         * Sets the grid's column count from its inner width, places each card in its cell with
         * centering margins, and links D-pad focus between neighbours. The compact flag selects
         * the larger TV sizes here.
         */
        @JvmStatic
        fun relayoutGrid(grid: GridLayout, compact: Boolean, host: androidx.appcompat.app.AppCompatActivity) {
            val cardWidth = if (compact) dpToPixels(
                host,
                116,
            ) else dpToPixels(host, 106)
            // Inner width excludes padding; a grid that has not been measured yet has no room, so
            // the method returns and waits for a later layout change.
            val availableW = grid.width - grid.paddingLeft - grid.paddingRight

            if (availableW <= 0) {
                return
            }

            // Each column needs at least spanMin pixels. Example at density 2 with compact set:
            // spanMin is 268, so an inner width of 1000 gives 3 columns; a width below 268 still
            // gives 1.
            val spanMin = if (compact) dpToPixels(
                host,
                134,
            ) else dpToPixels(host, 118)
            val columnCount = (availableW / spanMin).coerceAtLeast(1)

            // Every child's row and column is cleared first, so positions from the old column
            // count cannot conflict with the new count before they are reassigned.
            for (index in 0
                until grid.childCount) {
                val lp = grid.getChildAt(index).layoutParams as GridLayout.LayoutParams

                lp.rowSpec = GridLayout.spec(Int.MIN_VALUE)
                lp.columnSpec = GridLayout.spec(Int.MIN_VALUE)
                grid.getChildAt(index).layoutParams = lp
            }

            grid.columnCount = columnCount

            // Children fill rows left to right: with 3 columns, child 4 goes to row 1 and column
            // 1.
            for (index in 0
                until grid.childCount) {
                val child = grid.getChildAt(index)
                val row = index / columnCount
                val column = index % columnCount
                val params = GridLayout.LayoutParams(
                    GridLayout.spec(
                        row,
                        GridLayout.TOP,
                    ),
                    GridLayout.spec(column, GridLayout.CENTER),
                )

                params.width = cardWidth
                params.height = ViewGroup.LayoutParams.WRAP_CONTENT

                // Leftover cell space is split into equal side margins: a 333 pixel cell and a 232
                // pixel card give 50 on each side; a card wider than its cell gets 0.
                val cellWidth = availableW / columnCount
                val horizontalMargin = ((cellWidth - cardWidth) / 2).coerceAtLeast(0)

                params.setMargins(
                    horizontalMargin,
                    dpToPixels(host, 6),
                    horizontalMargin,
                    dpToPixels(host, 18),
                )
                child.layoutParams = params

                // Focus links use the card ids that renderActors generates; a child without an id
                // would link to no view.
                fun cellId(i: Int): Int = grid.getChildAt(i).id

                // At the row's edges left and right point back to the card itself, so focus stays
                // in the grid instead of jumping to views beside it.
                child.nextFocusLeftId = if (column > 0) {
                    cellId(index - 1)
                }
                else {
                    child.id
                }
                // The last card of a short final row also points right to itself.
                child.nextFocusRightId = if (column < columnCount - 1 && index + 1 < grid.childCount) {
                    cellId(index + 1)
                }
                else {
                    child.id
                }

                // The first row sets no up target, so the system picks the next view above the
                // grid, such as the header or search field.
                child.nextFocusUpId = if (index >= columnCount) {
                    cellId(index - columnCount)
                }
                else {
                    -1
                }
                // Down goes to the card directly below, or to the last card when the row below is
                // shorter. Example with 7 cards in 3 columns: card 5 goes down to card 6. The last
                // row points to itself.
                child.nextFocusDownId = if ((row + 1) * columnCount < grid.childCount) {
                    val target = (index + columnCount).coerceAtMost(
                        grid.childCount - 1,
                    )
                    cellId(target)
                }
                else {
                    child.id
                }
            }
        }

        /**
         * Creates a bold centered chip; selected only picks one of two background drawables, and
         * the chip stores no selection state of its own.
         */
        @JvmStatic
        fun createChipView(host: androidx.appcompat.app.AppCompatActivity, text: String, selected: Boolean, onClick: () -> Unit): TextView = TextView(host).apply {
                    this.text = text
                    setTextColor(Color.WHITE)
                    textSize = 17f
                    typeface = Typeface.DEFAULT_BOLD
                    includeFontPadding = false
                    gravity = Gravity.CENTER
                    isClickable = true
                    isFocusable = true
                    setBackgroundResource(
                        if (selected) {
                            2131230873
                        }
                        else {
                            2131230875
                        },
                    )
                    setOnClickListener {
                        onClick()
                    }
                }

        /**
         * Resolves the stored category type names to a filter that is currently shown. Order: an
         * exact type-set match in the current mode, then broad fallbacks, then the first visible
         * filter.
         */
        @JvmStatic
        fun pickCatalogCategory(context: Context, stored: List<String>): MediaTypeFilter {
            // In expanded mode the visible list comes from preferences; compact mode always shows
            // the three broad filters.
            val visible = if (isCatalogExpanded(context)) {
                visibleCatalogCategories(context)
            }
            else {
                catalogCategories(
                    false,
                )
            }
            val expanded = isCatalogExpanded(context)
            // Never fails in practice, since visibleCatalogCategories falls back to ALL and the
            // compact list is fixed; the check still guards first() below.
            require(visible.isNotEmpty())

            // Stored names are trimmed, blanks are dropped, and the result is compared as a set,
            // so order and duplicates do not matter.
            val requested = stored.map { it.trim() }
                .filter { it.isNotEmpty() }
                .toSet()
            val exactMatch = catalogCategories(
                expanded,
            ).firstOrNull {
                it.types.split(*charArrayOf()).toSet() == requested
            }

            // Fallbacks: no names, or a set containing all, gives ALL; a set contained in the film
            // list gives the film filter of the current mode, a set contained in the series list
            // gives the series filter; anything else gives ALL.
            val matched = exactMatch ?: when {
                requested.isEmpty() ||
                        "all" in requested -> {
                    MediaTypeFilter.ALL
                }
                "films,cartoons,anime_films".split(*charArrayOf()).toSet()
                        .containsAll(requested) -> {
                    if (expanded) {
                        MediaTypeFilter.FILMS_ONLY
                    }
                    else {
                        MediaTypeFilter.FILMS
                    }
                }
                "series,cartoon_series,tvshows,anime_series".split(*charArrayOf()).toSet()
                        .containsAll(requested) -> {
                    if (expanded) {
                        MediaTypeFilter.SERIES_ONLY
                    }
                    else {
                        MediaTypeFilter.SERIES
                    }
                }
                else -> {
                    MediaTypeFilter.ALL
                }
            }

            // A match the user has hidden is replaced by the first visible filter, so the result
            // is always one of the shown filters.
            return matched.takeIf { it in visible } ?: visible.first()
        }

        /**
         * Stores the surrounding text and selection in EditorInfo extras under the
         * EditorInfoCompat keys, so input methods using the compat API can read them.
         */
        @JvmStatic
        fun setSurroundingText(outAttrs: EditorInfo, source: CharSequence?, selectionStart: Int, selectionEnd: Int) {
            // extras may be null on a fresh EditorInfo, so a bundle is created before anything is
            // written.
            if (outAttrs.extras == null) {
                outAttrs.extras = Bundle()
            }

            // Copying into a SpannableStringBuilder keeps later edits to the source from changing
            // what was stored; a null source stores null.
            val text = source?.let { SpannableStringBuilder(it) }

            outAttrs.extras.putCharSequence(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SURROUNDING_TEXT",
                text,
            )
            outAttrs.extras.putInt(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_HEAD",
                selectionStart,
            )
            outAttrs.extras.putInt(
                "androidx.core.view.inputmethod.EditorInfoCompat.CONTENT_SELECTION_END",
                selectionEnd,
            )
        }

        /**
         * Applies the tint to the drawable in place; a drawable shared with other views shows the
         * tint there too.
         */
        @JvmStatic
        fun applyTint(drawable: Drawable, color: Int) {
            drawable.setTint(color)
        }

        /**
         * Sets span on start to end with exclusive flags after removing spans of the same class on
         * exactly that range with the same flags, so repeated calls do not pile up equal spans.
         */
        @JvmStatic
        fun replaceSpan(builder: SpannableStringBuilder, span: Any, start: Int, end: Int) {
            // Drop an identical exclusive span on the same range before setting the new one.
            for (existing in builder.getSpans(start, end, span.javaClass)) {
                if (builder.getSpanStart(existing) == start &&
                    builder.getSpanEnd(existing) == end &&
                    builder.getSpanFlags(existing) == Spanned.SPAN_EXCLUSIVE_EXCLUSIVE
                ) {
                    builder.removeSpan(existing)
                }
            }

            builder.setSpan(span, start, end, Spanned.SPAN_EXCLUSIVE_EXCLUSIVE)
        }

        /**
         * Wraps a sequence builder as a lazy iterator: the block runs only as far as needed to
         * produce each item pulled.
         */
        @JvmStatic
        fun newDeferred(block: suspend SequenceScope<Any?>.() -> Unit): Iterator<Any?> = iterator(block)

        /**
         * Maps a protocol identifier to the okhttp Protocol value; unrecognised text throws
         * IOException with the text.
         */
        @JvmStatic
        @Throws(IOException::class)
        fun parseProtocol(protocol: String): Protocol = when (protocol) {
            "http/1.0" -> {
                Protocol.HTTP_1_0
            }
            "http/1.1" -> {
                Protocol.HTTP_1_1
            }
            "h2_prior_knowledge" -> {
                Protocol.H2_PRIOR_KNOWLEDGE
            }
            "" -> {
                Protocol.HTTP_2
            }
            "spdy/3.1" -> {
                Protocol.SPDY_3
            }
            "quic" -> {
                Protocol.QUIC
            }
            else -> {
                throw IOException("Unexpected protocol: $protocol")
            }
        }

        /**
         * Sizes the native player's memory budgets from heap and system RAM. Heap use and limit
         * and the device's total and available RAM give a memory mode, a cache preset and a
         * pressure reason. These in turn pick the auto-destroy delay, the preview refresh interval
         * and the thumbnail byte budget.
         */
        @JvmStatic
        fun getMemoryState(context: Context): NativePlayerMemorySnapshot {
            // The ActivityManager may be missing; then MemoryInfo keeps its zero fields and the
            // RAM checks below are skipped.
            val activityManager = context.getSystemService(ActivityManager::class.java)
            val runtime = Runtime.getRuntime()
            // The heap limit is at least 1 so that later divisions and ratios work even on an odd
            // runtime.
            val maxMemoryBytes = runtime.maxMemory().coerceAtLeast(1L)
            // Heap in use is allocated minus free, never below zero.
            val usedMemoryBytes = (runtime.totalMemory() - runtime.freeMemory()).coerceAtLeast(0L)
            val memoryInfo = ActivityManager.MemoryInfo()

            // A null manager leaves every field of memoryInfo at its default value.
            activityManager?.getMemoryInfo(memoryInfo)

            val systemTotalBytes = memoryInfo.totalMem.coerceAtLeast(0L)
            val systemAvailableBytes = memoryInfo.availMem.coerceAtLeast(0L)
            // A zero total or available value means unknown, and these flags keep unknown values
            // from counting as low.
            val systemRamAvailable = systemTotalBytes > 0L
            val systemAvailableAvailable = systemAvailableBytes > 0L
            // The low-RAM flag only counts when the total RAM is unknown.
            val lowRamDevice = activityManager != null && activityManager.isLowRamDevice
            val systemLowMemory = memoryInfo.lowMemory

            // CRITICAL: system low-memory flag, total RAM under 1200 MiB or available RAM under
            // 384 MiB. LIMITED: total under 2560 MiB, available under 768 MiB, heap limit at most
            // 256 MiB, or a low-RAM device with unknown total. Otherwise NORMAL.
            val memoryMode = when {
                systemLowMemory ||
                        (systemRamAvailable &&
                                systemTotalBytes < 1_258_291_200L) ||
                        (systemAvailableAvailable &&
                                systemAvailableBytes < 402_653_184L) -> {
                    MemoryMode.CRITICAL
                }
                (systemRamAvailable &&
                        systemTotalBytes < 2_684_354_560L) ||
                        (systemAvailableAvailable &&
                                systemAvailableBytes < 805_306_368L) ||
                        maxMemoryBytes <= 268_435_456L ||
                        (!systemRamAvailable &&
                                lowRamDevice) -> {
                    MemoryMode.LIMITED
                }
                else -> {
                    MemoryMode.NORMAL
                }
            }
            // Names the first critical reason; the available RAM threshold here is 400 MiB, not
            // 384 MiB, so 390 MiB available gives ram_available while the mode stays LIMITED.
            val pressureSource = when {
                systemLowMemory -> {
                    "system_low_memory"
                }
                systemRamAvailable &&
                        systemTotalBytes < 1_258_291_200L -> {
                    "ram_total"
                }
                systemAvailableAvailable &&
                        systemAvailableBytes < 419_430_400L -> {
                    "ram_available"
                }
                else -> {
                    ""
                }
            }
            // Any pressure reason disables the cache; otherwise the cache uses the same LIMITED
            // tests as the memory mode, so a NORMAL mode always pairs with a NORMAL preset.
            val cachePreset = when {
                pressureSource.isNotEmpty() -> {
                    CachePreset.DISABLED
                }
                (systemRamAvailable &&
                        systemTotalBytes < 2_684_354_560L) ||
                        (systemAvailableAvailable &&
                                systemAvailableBytes < 805_306_368L) ||
                        maxMemoryBytes <= 268_435_456L ||
                        (!systemRamAvailable &&
                                lowRamDevice) -> {
                    CachePreset.LIMITED
                }
                else -> {
                    CachePreset.NORMAL
                }
            }
            // 45 s for CRITICAL, 120 s for a limited cache, 240 s otherwise. The 60 s case needs
            // LIMITED mode without a limited cache, which only happens with available RAM from 384
            // to just under 400 MiB, where the cache is disabled.
            val autoDestroyDelayMs = when {
                memoryMode == MemoryMode.CRITICAL -> {
                    45_000
                }
                cachePreset == CachePreset.LIMITED -> {
                    120_000
                }
                memoryMode == MemoryMode.LIMITED -> {
                    60_000
                }
                else -> {
                    240_000
                }
            }
            // Preview updates run every 30 s only in NORMAL mode; 0 is used for every other mode.
            val previewUpdateIntervalMs = when {
                memoryMode == MemoryMode.NORMAL -> {
                    30_000
                }
                else -> {
                    0
                }
            }
            // Per-mode upper bounds of 32, 64 and 192 MiB.
            val thumbnailMaxBytes = when (memoryMode) {
                MemoryMode.CRITICAL -> {
                    33_554_432L
                }
                MemoryMode.LIMITED -> {
                    67_108_864L
                }
                MemoryMode.NORMAL -> {
                    201_326_592L
                }
            }
            // Per-mode shares of the heap limit: one fifth, one quarter and 40 percent.
            val thumbnailCacheBytes = when (memoryMode) {
                MemoryMode.CRITICAL -> {
                    maxMemoryBytes / 5L
                }
                MemoryMode.LIMITED -> {
                    maxMemoryBytes / 4L
                }
                MemoryMode.NORMAL -> {
                    40L * maxMemoryBytes / 100L
                }
            }
            // Per-mode lower bounds of 12, 16 and 64 MiB.
            val thumbnailMinBytes = when (memoryMode) {
                MemoryMode.CRITICAL -> {
                    12_582_912L
                }
                MemoryMode.LIMITED -> {
                    16_777_216L
                }
                MemoryMode.NORMAL -> {
                    67_108_864L
                }
            }
            // The budget is capped by both the maximum and the heap share, and raised to the lower
            // bound unless that exceeds the share. Example NORMAL with a 512 MiB heap: 192 MiB.
            // CRITICAL with a 32 MiB heap: the share of 6.4 MiB wins over the 12 MiB floor. The
            // result fits an Int because it never exceeds 192 MiB.
            val thumbnailBudgetBytes = thumbnailMaxBytes
                .coerceAtMost(thumbnailCacheBytes)
                .coerceAtLeast(thumbnailMinBytes.coerceAtMost(thumbnailCacheBytes))
                .toInt()

            return NativePlayerMemorySnapshot(
                usedMemoryBytes,
                maxMemoryBytes,
                systemTotalBytes,
                systemAvailableBytes,
                lowRamDevice,
                systemLowMemory,
                memoryMode,
                cachePreset,
                pressureSource,
                autoDestroyDelayMs,
                previewUpdateIntervalMs,
                thumbnailBudgetBytes,
            )
        }

        /**
         * Returns the expanded filters the user left visible, in the fixed order of
         * catalogCategories rather than stored order. With nothing stored all eight are returned;
         * when nothing stored matches, only ALL is returned.
         */
        @JvmStatic
        fun visibleCatalogCategories(context: Context): List<MediaTypeFilter> {
            val defaults = catalogCategories(true)
            val stored = context.applicationContext
                .getSharedPreferences(
                    "native_tv_catalog_ui",
                    Context.MODE_PRIVATE,
                ).getStringSet(
                    "visible_catalog_categories",
                    null,
                )
                ?: return defaults

            // Filters are matched by their types text against the stored set, so renamed or
            // unknown entries are ignored.
            return catalogCategories(true).filter { it.types in stored }.ifEmpty {
                listOf(
                    MediaTypeFilter.ALL,
                )
            }
        }

        /**
         * Reads the expanded-category switch from the same preferences file as the visible list;
         * it defaults to compact.
         */
        @JvmStatic
        fun isCatalogExpanded(context: Context): Boolean = context.applicationContext
                .getSharedPreferences(
                    "native_tv_catalog_ui",
                    Context.MODE_PRIVATE,
                ).getBoolean(
                    "expanded_catalog_categories",
                    false,
                )

        /**
         * Stored package of the chosen external player; an empty string means none is stored, and
         * orEmpty makes sure the result is never null.
         */
        @JvmStatic
        fun getSelectedPlayerPackage(context: Context): String = context.applicationContext
                .getSharedPreferences(
                    "external_player_selection",
                    Context.MODE_PRIVATE,
                ).getString(
                    "package",
                    "",
                )
                .orEmpty()

        /**
         * Tests whether actual begins with expectedPrefix: a null prefix gives false, an empty
         * prefix gives true, and a prefix longer than actual gives false.
         */
        @JvmStatic
        fun startsWithBytes(actual: ByteArray, expectedPrefix: ByteArray?): Boolean {
            expectedPrefix ?: return false

            if (actual.size < expectedPrefix.size) {
                return false
            }

            for (index in expectedPrefix.indices) {
                when {
                    actual[index] != expectedPrefix[index]
                     -> {
                        return false
                    }
                }
            }

            return true
        }

        /**
         * Checks a permission together with its app op for this process. Returns -1 when the
         * permission is denied or no package can be found, -2 when the app op is not allowed, and
         * 0 when granted or when the permission has no app op.
         */
        @JvmStatic
        fun checkPermissionOp(context: Context, permission: String): Int {
            val myPid = Process.myPid()
            val myUid = Process.myUid()
            var packageName: String? = context.packageName
            // The runtime permission is checked first; a denial stops here without touching app
            // ops.
            val permissionState = context.checkPermission(permission, myPid, myUid)

            if (permissionState == PackageManager.PERMISSION_DENIED) {
                return -1
            }

            // Permissions without an app op are fully decided by the permission check.
            val op = AppOpsManager.permissionToOp(permission) ?: return 0

            // A package is looked up by uid only when the context reports none, and the first
            // package of the uid is taken.
            if (packageName == null) {
                val packages = context.packageManager.getPackagesForUid(
                    myUid,
                )

                if (packages == null || packages.isEmpty()) {
                    return -1
                }

                packageName = packages[0]
            }

            val noteOp: Int

            if (Process.myUid() == myUid && context.packageName == packageName) {
                // From API 29 the op is checked for the calling uid and then for this uid with the
                // op package name; both must allow. Outside a binder call the calling uid is this
                // process's own uid.
                if (Build.VERSION.SDK_INT >= 29) {
                    val appOps = context.getSystemService(AppOpsManager::class.java)
                    val callingUid = Binder.getCallingUid()
                    var mode = appOps?.checkOpNoThrow(op, callingUid, packageName) ?: AppOpsManager.MODE_IGNORED

                    if (mode == AppOpsManager.MODE_ALLOWED) {
                        val opPackageName = context.opPackageName

                        mode = appOps?.checkOpNoThrow(op, myUid, opPackageName) ?: AppOpsManager.MODE_IGNORED
                    }

                    noteOp = mode
                } else {
                    // Before API 29 the op is noted as a proxy operation for the package, and that
                    // mode is the result.
                    noteOp = context.getSystemService(AppOpsManager::class.java)
                        .noteProxyOpNoThrow(op, packageName)
                }
            } else {
                noteOp = context.getSystemService(AppOpsManager::class.java)
                    .noteProxyOpNoThrow(op, packageName)
            }

            // Every mode other than allowed, including ignored and errors, maps to -2.
            if (noteOp != AppOpsManager.MODE_ALLOWED) {
                return -2
            }

            return 0
        }

        /**
         * Rejects a window size or step below 1; the message names both values when they differ,
         * so size 0 and step 3 reports both, while size 0 and step 0 reports only the size.
         */
        @JvmStatic
        fun checkSizeAndStep(size: Int, step: Int) {
            if (size <= 0 || step <= 0) {
                val message = if (size != step) {
                    "Both size $size and step $step must be greater than zero."
                } else {
                    "size $size must be greater than zero."
                }

                throw IllegalArgumentException(message)
            }
        }

        /**
         * Accepts only 0 to 255: shifting right by 8 leaves 0 only in that range, and negative
         * values leave -1. 200 passes and is stored as the signed byte -56.
         */
        @JvmStatic
        fun toUnsignedByteChecked(value: Long): Byte {
            Preconditions.checkArgument(value shr 8 == 0L, "out of range: %s", value)

            return value.toByte()
        }

        /**
         * Widens an IntArray into a new LongArray, returns a LongArray as is, and returns null for
         * any other type.
         */
        @JvmStatic
        fun toLongArray(serializable: Serializable?): LongArray? {
            if (serializable is IntArray) {
                val result = LongArray(serializable.size)

                for (index in serializable.indices) {
                    result[index] = serializable[index].toLong()
                }

                return result
            }

            if (serializable is LongArray) {
                return serializable
            }

            return null
        }

        /**
         * Returns the canonical form of a host, or null when it is invalid. IPv6 literals, with or
         * without brackets, are parsed and printed in compressed lowercase hex. Other hosts are
         * converted to ASCII with IDN, lowercased and checked for forbidden characters.
         */
        @JvmStatic
        fun canonicalizeHost(host: String): String? {
            // A colon can only appear in an IPv6 literal, since ports are already separated from
            // the host.
            if (host.contains(":")) {
                val address = (
                    if (host.startsWith("[") && host.endsWith("]")) {
                        parseIpv6Address(host, 1, host.length - 1)
                    } else {
                        parseIpv6Address(host, 0, host.length)
                    }
                ) ?: return null
                // getByAddress returns a four-byte address for an IPv4-mapped input, so both sizes
                // are handled below.
                val bytes = address.address

                if (bytes.size == 16) {
                    // The longest run of at least two zero groups is written as "::".
                    var longestRunOffset = -1
                    var longestRunLength = 0
                    var i = 0

                    while (i < bytes.size) {
                        var runEnd = i

                        // Counts consecutive zero bytes two at a time from an even offset, so
                        // runLength is twice the number of zero groups.
                        while (runEnd < 16 && bytes[runEnd].toInt() == 0 && bytes[runEnd + 1].toInt() == 0) {
                            runEnd += 2
                        }

                        val runLength = runEnd - i

                        // Only runs of at least two groups, 4 bytes, are compressed, and on ties
                        // the earlier run wins because the comparison is strict.
                        if (runLength > longestRunLength && runLength >= 4) {
                            longestRunOffset = i
                            longestRunLength = runLength
                        }

                        // Skips past the run and the nonzero group that ended it; that group
                        // cannot start a run.
                        i = runEnd + 2
                    }

                    val result = Buffer()

                    i = 0

                    while (i < bytes.size) {
                        // Example: 2001:db8:0:0:0:0:0:1 writes 2001, :db8, then a colon for the
                        // run of ten bytes, then :1, giving 2001:db8::1.
                        if (i == longestRunOffset) {
                            result.writeByte(':'.code)
                            i += longestRunLength

                            // A run reaching the end needs a second colon, as in 1::, because no
                            // group follows to write one.
                            if (i == 16) {
                                result.writeByte(':'.code)
                            }
                        } else {
                            // Each group after the first is preceded by a colon; after a run this
                            // gives the second colon of ::.
                            if (i > 0) {
                                result.writeByte(':'.code)
                            }

                            // Each two bytes form one group written as hex without leading zeros,
                            // so 0x0db8 prints as db8.
                            val group = (bytes[i].toInt() and 0xff) shl 8 or (bytes[i + 1].toInt() and 0xff)

                            result.writeHexadecimalUnsignedLong(group.toLong())
                            i += 2
                        }
                    }

                    return result.readUtf8()
                }

                if (bytes.size != 4) {
                    throw AssertionError("Invalid IPv6 address: '$host'")
                }

                // An IPv4-mapped address is printed in dotted form.
                return address.hostAddress
            }

            // IDN.toASCII throws IllegalArgumentException for labels it cannot convert, and that
            // maps to null.
            try {
                val ascii = IDN.toASCII(host)
                // Locale.US keeps case mapping independent of the device locale.
                val result = ascii.lowercase(Locale.US)

                if (result.isEmpty()) {
                    return null
                }

                // Control characters, DEL, non-ASCII characters and the listed characters all make
                // the host invalid.
                for (c in result) {
                    if (c <= '\u001f' || c >= '\u007f' || "".indexOf(c) != -1) {
                        return null
                    }
                }

                return result
            } catch (e: IllegalArgumentException) {
                return null
            }
        }

        /**
         * Parses input from pos up to limit as an IPv6 address into 16 bytes and returns null on
         * any syntax error. One :: may stand for a zero run, and an IPv4 tail in dotted form may
         * fill the last four bytes.
         */
        @JvmStatic
        fun parseIpv6Address(input: String, pos: Int, limit: Int): InetAddress? {
            val address = ByteArray(16)
            var b = 0
            // Byte index where :: occurred; -1 while none has been seen.
            var compress = -1
            var groupOffset = -1
            var i = pos

            while (i < limit) {
                // More groups remain after all 16 bytes are filled, so the address is too long.
                if (b == 16) {
                    return null
                }

                // A second :: is invalid, since the zero run's length could not be known.
                if (i + 2 <= limit && input.startsWith("::", i)) {
                    if (compress != -1) {
                        return null
                    }

                    // Two bytes are reserved for the compression and compress records where it
                    // ends; the bytes after it are moved to the end of the address later.
                    i += 2
                    b += 2
                    compress = b

                    if (i == limit) {
                        break
                    }
                } else if (b != 0) {
                    // Groups after the first must be preceded by a colon, or a dot when the last
                    // group began an IPv4 tail.
                    if (input.startsWith(":", i)) {
                        i++
                    } else if (input.startsWith(".", i)) {
                        // An embedded IPv4 address fills the last four bytes.
                        val addressOffset = b - 2
                        var ipv4Byte = addressOffset
                        var position = groupOffset

                        while (position < limit) {
                            if (ipv4Byte == 16) {
                                return null
                            }

                            // Every part after the first must follow a dot.
                            if (ipv4Byte != addressOffset) {
                                if (input[position] != '.') {
                                    return null
                                }

                                position++
                            }

                            var value = 0
                            var end = position

                            while (end < limit) {
                                val c = input[end]

                                if (c < '0' || c > '9') {
                                    break
                                }

                                // A digit after a leading zero is rejected, so 01 is invalid while
                                // 0 alone is accepted.
                                if (value == 0 && position != end) {
                                    return null
                                }

                                value = value * 10 + (c - '0')

                                // Each dotted part must fit in a byte, so 256 is rejected.
                                if (value > 255) {
                                    return null
                                }

                                end++
                            }

                            // An empty part, as in 1..2, is invalid.
                            if (end - position == 0) {
                                return null
                            }

                            address[ipv4Byte] = value.toByte()
                            ipv4Byte++
                            position = end
                        }

                        // Exactly four parts are required: the tail must end two bytes past the
                        // group it replaced.
                        if (ipv4Byte != b + 2) {
                            return null
                        }

                        // The group slot that was read as hex is replaced by the four IPv4 bytes,
                        // so b advances by two more.
                        b += 2

                        break
                    } else {
                        return null
                    }
                }

                // A group holds one to four hex digits, read most significant first.
                var value = 0

                groupOffset = i

                while (i < limit) {
                    val hexDigit = input[i].parseHexDigit()

                    if (hexDigit == -1) {
                        break
                    }

                    value = (value shl 4) + hexDigit
                    i++
                }

                val groupLength = i - groupOffset

                if (groupLength == 0 || groupLength > 4) {
                    return null
                }

                // Each group is stored big-endian in two bytes.
                address[b++] = (value ushr 8 and 0xff).toByte()
                address[b++] = (value and 0xff).toByte()
            }

            // Too few bytes without :: is invalid; with :: the bytes after the compression point
            // move to the end and the gap is zero-filled. Example ::1: the two bytes of group 1
            // move from index 2 to 14, giving 0 through 0, 1.
            if (b != 16) {
                if (compress == -1) {
                    return null
                }

                System.arraycopy(address, compress, address, 16 - (b - compress), b - compress)
                address.fill(0.toByte(), compress, compress + (16 - b))
            }

            return InetAddress.getByAddress(address)
        }

        /**
         * Returns the last value the progression from start toward end with step reaches without
         * passing end. Example: 1 to 10 step 3 gives 10, 0 to 10 step 3 gives 9. Empty
         * progressions return end.
         */
        @JvmStatic
        fun lastProgressionElement(start: Int, end: Int, step: Int): Int {
            // Both remainders are taken in 0 up to step, even for negative values, so the distance
            // end minus difference always has the same remainder as start.
            if (step > 0) {
                if (start < end) {
                    val endMod = (end % step).let { if (it < 0) it + step else it }
                    val startMod = (start % step).let { if (it < 0) it + step else it }
                    val difference = ((endMod - startMod) % step).let { if (it < 0) it + step else it }

                    return end - difference
                }
            } else {
                // A zero step throws; any other negative step counts downward.
                if (step >= 0) {
                    throw IllegalArgumentException("Step is zero.")
                }

                // Mirrors the upward case: 10 down to 0 step -3 has a difference of 1 and returns
                // 1, the last of 10, 7, 4, 1.
                if (start > end) {
                    val divisor = -step
                    val startMod = (start % divisor).let { if (it < 0) it + divisor else it }
                    val endMod = (end % divisor).let { if (it < 0) it + divisor else it }
                    val difference = ((startMod - endMod) % divisor).let { if (it < 0) it + divisor else it }

                    return difference + end
                }
            }

            return end
        }

        /**
         * Returns the number of rows changed by the latest insert, update or delete on this
         * connection, using SQLite's changes() function. Statement use closes the statement after
         * the read.
         */
        @JvmStatic
        fun countChangedRows(connection: SQLiteConnection): Int {
            val statement = connection.prepare("SELECT changes()")
            val changes = statement.use {
                it.step()
                it.getLong(0)
            }

            return changes.toInt()
        }

        /**
         * Attaches a rounded focus outline to root. A transparent drawable with a stroke of 3 dp
         * and corners of 20 dp is handed, together with a 4 dp inset and shared scratch objects,
         * to a pre-draw listener. The detach listener receives the same listener and drawable.
         */
        @JvmStatic
        fun attachFocusOverlay(root: ViewGroup) {
            // Sizes scale with screen density; at density 2 the inset is 8 pixels, the stroke 6
            // pixels and the corner radius 40.
            val density = root.resources.displayMetrics.density
            val inset = (4 * density).toInt()
            val drawable = GradientDrawable()

            drawable.setColor(0)

            val strokeWidth = (3 * density).toInt()

            // The stroke is at least one pixel so that low-density screens still draw the outline.
            drawable.setStroke(strokeWidth.coerceAtLeast(1), -117440513)
            drawable.cornerRadius = 20 * density

            val rect = Rect()
            // The flag and the Rect are created once here and shared with the pre-draw listener,
            // so no new objects are made on each frame.
            val focusedView = kotlin.jvm.internal.Ref.BooleanRef()
            val preDrawListener = OverlayPreDrawListener(root, inset, focusedView, drawable, rect)

            // Registration is on the view tree observer of root, so the listener runs before every
            // draw of that tree.
            root.viewTreeObserver.addOnPreDrawListener(preDrawListener)
            root.addOnAttachStateChangeListener(OverlayDetachListener(root, preDrawListener, drawable))
        }

        /**
         * Opens a downloaded file in the native player chosen for the current UI mode; paths that
         * are not in the download list only show a toast.
         */
        @JvmStatic
        fun openDownloadedFile(context: Context, path: String) {
            val entries = DownloadSettings.getFiles(context) as List<app.download2.FileEntry>

            // Only a path equal to a stored entry's uri is opened, so arbitrary paths are never
            // passed to the player.
            if (entries.any { it.uri == path }) {
                val preferences = context.getSharedPreferences("lift_ui_mode_prefs", Context.MODE_PRIVATE)
                val storedMode = preferences.getString("ui_mode_override", null)
                // A stored override is matched by identifier; a missing or unknown value gives
                // null, which falls back to detecting the UI mode.
                val override = UiMode.entries.firstOrNull { it.identifier == storedMode }
                val activityClass = when (override) {
                    UiMode.TV -> {
                        TvNativePlayerActivity::class.java
                    }
                    UiMode.MOBILE -> {
                        MobileNativePlayerActivity::class.java
                    }
                    // Without an override the TV player is used only when the system reports
                    // television mode; a missing UiModeManager gives the mobile player.
                    null -> {
                        val manager = context.getSystemService(Context.UI_MODE_SERVICE) as? UiModeManager

                        if (manager == null || manager.currentModeType != android.content.res.Configuration.UI_MODE_TYPE_TELEVISION) {
                            MobileNativePlayerActivity::class.java
                        } else {
                            TvNativePlayerActivity::class.java
                        }
                    }
                }
                // The path is the only value set in the launch parameters; the read permission
                // flag lets the player open a content URI.
                val intent = PlayerUtils.createPlaybackIntent(
                    context,
                    activityClass,
                    NativePlayerLaunchParams(0, "", null, null, null, null, null, null, null, path),
                ).addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION)

                // Starting an activity from a context that is not an Activity requires a new task.
                if (context !is Activity) {
                    intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK)
                }

                // Launch failures are caught and shown as a toast with the error message instead
                // of crashing.
                val error = runCatching { context.startActivity(intent) }.exceptionOrNull()

                if (error != null) {
                    Toast.makeText(
                        context,
                        "Не удалось открыть файл: ${error.message}",
                        Toast.LENGTH_LONG,
                    ).show()
                }

                return
            }

            // Shown when the path matches no entry in the download list.
            Toast.makeText(
                context,
                "Файл не найден в скачанном",
                Toast.LENGTH_LONG,
            ).show()
        }
    }
}
